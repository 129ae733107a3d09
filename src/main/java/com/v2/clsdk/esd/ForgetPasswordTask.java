/*
 * Asks the LeCam service to start password recovery for an account, sending the current locale and
 * the SDK app id, and wraps the returned status as a ForgetPasswordResult.
 */
package com.v2.clsdk.esd;

import com.arcsoft.esd.LeCam;
import com.v2.clsdk.CameraSdk;
import com.v2.clsdk.Log;
import com.v2.clsdk.utils.LocaleUtils;

class ForgetPasswordTask {

	private final String account;
	private static final String TAG = "FORGETPASSWORDTASK";
	
	public ForgetPasswordTask(String account) {
		this.account = account;
	}
	
	public ForgetPasswordResult forgetPassword() {
		Log.d(TAG, String.format("Forget password start, account=[%s]", account));
		
		int status = LeCam.ForgetPassword(account, LocaleUtils.getLocale(), CameraSdk.getAppId());
		ForgetPasswordResult result = new ForgetPasswordResult(status);
		
		Log.d(TAG, String.format("Forget password end, result=[%s]", result.getCode()));
		return result;
	}
	
}
