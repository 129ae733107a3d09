/*
 * Sets a new password for an account through the shared cloud API using the given check code, and
 * returns the cloud's result code unchanged.
 */
package com.v2.clsdk.cloud;

import android.text.TextUtils;

import com.arcsoft.coreapi.sdk.CoreCloudAPI;
import com.arcsoft.coreapi.sdk.CoreCloudDef;
import com.v2.clsdk.Log;

class ResetPasswordTask {
    private final String account;
    private final String newPassword;
    private final String checkCode;

    public ResetPasswordTask(String account, String newPassword, String checkCode) {
        this.account = account;
        this.newPassword = newPassword;
        this.checkCode = checkCode;
    }

    public int resetPassword() {
        // 不在日志中输出验证码内容
        Log.d("ResetPasswordTask", String.format("reset password start, phone=[%s], code=[%s]", account, TextUtils.isEmpty(checkCode) ? "" : "***"));
        CoreCloudDef.CoreRestPasswdParam param = new CoreCloudDef.CoreRestPasswdParam();
        param.szAccout = account;
        param.szNewPassword = newPassword;
        param.szCheckCode = checkCode;

        // Nothing is checked beforehand; empty or null values are passed to the cloud as given.
        int result = CoreCloudAPI.getInstance().ResetPassword(param);
        Log.d("ResetPasswordTask", String.format("reset password end, result=[%s]", result));
        return result;
    }
}
