package com.v2.clsdk.esd;

import android.text.TextUtils;

import com.arcsoft.esd.LeCam;
import com.v2.clsdk.ErrorDef;
import com.v2.clsdk.AsyncTask;
import com.v2.clsdk.Log;

/**
 * Ends one private share off the main thread: type 4 when the owner stops sharing to the user, 5 when
 * the user drops a camera shared to it. The result is the device call's code, 4097 for incomplete input.
 */
public class ShareCameraCancelShareTask extends AsyncTask<Void, Void, Integer> {

	private static final String TAG = "PrivateShare";
	private final String mSrcId;
	private final String mToken;
	private final String mUser;
	private final int mType;
	private IShareCameraCancelShareCallback mCallback;

	public ShareCameraCancelShareTask(String srcId, String token, String user, int type,
			IShareCameraCancelShareCallback callback) {
		mSrcId = srcId;
		mToken = token;
		mUser = user;
		mType = type;
		mCallback = callback;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		if (TextUtils.isEmpty(mSrcId) || TextUtils.isEmpty(mToken) || TextUtils.isEmpty(mUser)) {
			return ErrorDef.INVALID_PARAMS;
		}
		int ret = LeCam.DevicePrivateShareCancel(mToken, mSrcId, mUser, mType);
		Log.d(TAG, "cancel share ret = " + ret);
		return ret;
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (mCallback != null && !isCancelled()) {
			mCallback.onCancelShareEnd(result);
		}
	}

	public interface IShareCameraCancelShareCallback {
		void onCancelShareEnd(int result);
	}
}
