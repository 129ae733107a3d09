package com.v2.clsdk.esd;

import android.text.TextUtils;

import com.arcsoft.esd.LeCam;
import com.arcsoft.esd.Ret_CourseInfo;
import com.v2.clsdk.AsyncTask;
import com.v2.clsdk.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists the accounts one camera is shared with, off the main thread. The list is null when the input
 * is incomplete or the device call does not return 0.
 */
public class ShareCameraGetShareListTask extends AsyncTask<Void, Void, List<String>> {

	private static final String TAG = "PrivateShare";
	private final String mSrcId;
	private final String mToken;
	private IShareCameraGetShareListCallback mCallback;

	public ShareCameraGetShareListTask(String srcId, String token, IShareCameraGetShareListCallback callback) {
		mSrcId = srcId;
		mToken = token;
		mCallback = callback;
	}

	@Override
	protected List<String> doInBackground(Void... params) {
		if (TextUtils.isEmpty(mSrcId) || TextUtils.isEmpty(mToken)) {
			return null;
		}
		Ret_CourseInfo ret = LeCam.GetPrivateShareList(mToken, mSrcId);
		Log.d(TAG, "share list ret = " + ret.ret);
		if (ret.ret != 0) {
			return null;
		}
		List<String> users = new ArrayList<String>();
		if (!TextUtils.isEmpty(ret.sData)) {
			users.addAll(Arrays.asList(ret.sData.split(",")));
		}
		return users;
	}

	@Override
	protected void onPostExecute(List<String> result) {
		if (mCallback != null && !isCancelled()) {
			mCallback.onGetShareListEnd(result);
		}
	}

	public interface IShareCameraGetShareListCallback {
		void onGetShareListEnd(List<String> users);
	}
}
