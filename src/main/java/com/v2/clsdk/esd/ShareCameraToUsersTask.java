/*
 * Shares one camera privately with several accounts in a single batch call, run in the background
 * and reported through a callback. doInBackground checks its inputs, joins the accounts with
 * commas and calls LeCam.DevicePrivateShareBatch. onPostExecute then passes the result, which may
 * be null, to the callback unless the task was cancelled.
 */
package com.v2.clsdk.esd;

import android.text.TextUtils;

import com.arcsoft.esd.LeCam;
import com.arcsoft.esd.Ret_ShareDevice;
import com.v2.clsdk.AsyncTask;
import com.v2.clsdk.Log;

public class ShareCameraToUsersTask extends AsyncTask<Void, Void, ShareCameraToUsersResult> {
	
	private static final String TAG = "PrivateShare";
	private final String mSrcId;
	private final String mToken;
	private final String[] mAccounts;
	private final String mShareInfos;
	
	private IShareCameraToUsersCallback mCallback;
	
	public ShareCameraToUsersTask(String srcId, String token, String[] accounts, String shareInfos,
            IShareCameraToUsersCallback callback) {
	    
	    mSrcId = srcId;
	    mToken = token;
	    mAccounts = accounts;
	    mShareInfos = shareInfos;
	    mCallback = callback;
	}

	@Override
	protected ShareCameraToUsersResult doInBackground(Void... params) {
	    
	    ShareCameraToUsersResult ret = null;
	    
	    // An empty id or token, or no accounts, returns null without any share call, so the
	    // callback sees the same null as for a failed share.
	    if (TextUtils.isEmpty(mSrcId) || TextUtils.isEmpty(mToken) || mAccounts == null
	            || mAccounts.length <= 0) {
	        return null;
        }
	    
	    // join the accounts with commas
	    String accountStr = "";
        // Appends every account except the last with a trailing comma, then adds the last one;
        // {a,b,c} becomes "a,b,c", and a single account gets no comma.
        for (int i = 0; i < mAccounts.length - 1; i++) {
            accountStr += mAccounts[i] + ",";
        }
        accountStr += mAccounts[mAccounts.length - 1];
        
        Ret_ShareDevice ret_ShareDevice = LeCam.DevicePrivateShareBatch(mToken, mSrcId, accountStr, mShareInfos);

        Log.d(TAG, "share ret = " + ret_ShareDevice.ret);
        // Only return code 0 builds a result; any other code leaves ret null.
        if(ret_ShareDevice.ret==0)
        {
            ret = new ShareCameraToUsersResult(ret_ShareDevice.shareDevices);
        }
        return ret;
	}

	@Override
	protected void onPostExecute(ShareCameraToUsersResult result) {
	    
		if(mCallback != null && !isCancelled()){
			mCallback.onShareEnd(result);
		}
	}
	
	public interface IShareCameraToUsersCallback {
        
        void onShareEnd(ShareCameraToUsersResult result);
    }

}
