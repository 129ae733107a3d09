/*
 * Changes an account password through one blocking LeCam call and wraps the returned status in a
 * ChangePasswordResult.
 */
package com.v2.clsdk.esd;

import android.content.Context;

import com.arcsoft.esd.LeCam;
import com.v2.clsdk.Log;
import com.v2.clsdk.cloud.CloudManager;
import com.v2.clsdk.p2p.P2pManager;

class ChangePasswordTask {

	private static final String TAG = "CHANGEPASSWORDTASK";
	private final Context context;
	private final String account;
	private final String newPassword;
	private final String oldPassword;
	
	public ChangePasswordTask(Context context, String account, String newPasswod, String oldPassword) {
		this.context = context;
		this.account = account;
		this.newPassword = newPasswod;
		this.oldPassword = oldPassword;
	}
	
	public ChangePasswordResult changePassword() {
		Log.d(TAG, String.format("Change password start, account=[%s]", account));
		
		// Sends the cloud session token and this device's own P2P source id along with the account
		// and both passwords; the raw status becomes the result code unchanged.
		int status = LeCam.UpdatePassword(CloudManager.getInstance().getToken(), account, oldPassword, newPassword, P2pManager.getSelfSrcId(context));
		ChangePasswordResult result = new ChangePasswordResult(status);
		
		Log.d(TAG, String.format("Change password end, result=[%s]", result.getCode()));
		return result;
	}
	
}
