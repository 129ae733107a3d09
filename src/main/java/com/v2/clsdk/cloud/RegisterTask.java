/*
 * Creates a cloud account from an account string and password and returns a RegisterResult. A
 * non-empty check code marks the account as a mobile number sent with that code; otherwise it is
 * sent as an email. Account, password and account info are set on the result only when the cloud
 * returns 0; for any other code, only the code is set.
 */
package com.v2.clsdk.cloud;

import android.text.TextUtils;

import com.arcsoft.coreapi.sdk.CoreCloudAPI;
import com.arcsoft.coreapi.sdk.CoreCloudDef;
import com.v2.clsdk.Log;

class RegisterTask {
    private final String account;
    private final String password;
    private final String checkCode;
    private final String personTag;

    public RegisterTask(String account, String password, String checkCode, String personTag) {
        this.account = account;
        this.password = password;
        this.checkCode = checkCode;
        this.personTag = personTag;
    }

    public RegisterResult register() {
        RegisterResult result = new RegisterResult();

        CoreCloudDef.CoreAccountInfo info = new CoreCloudDef.CoreAccountInfo();
        CoreCloudDef.CoreRegisterParam param = new CoreCloudDef.CoreRegisterParam();
        if (!TextUtils.isEmpty(checkCode)) {
            param.szMobile = account;
            param.szCheckCode = checkCode;
        } else {
            param.szEmail = account;
        }
        param.szPassword = password;

        // 账号名字最长50，超出时用"Undefined"
        param.szUserName = account.length() <= 50 ? account : "Undefined";
        // The account is activated at once, and no activation email is sent.
        param.bDirectlyActivate = true;
        param.bSendActivateEmail = false;
        // The person tag is set only when one is given; otherwise the param keeps its default.
        if (!TextUtils.isEmpty(personTag)) {
            param.szPersonTag = personTag;
        }
        Log.d("REGISTERTASK", String.format("RegisterAccount, email=[%s]", account));
        int ret = CoreCloudAPI.getInstance().register(param, info);
        Log.d("REGISTERTASK", String.format("RegisterAccount, ret=[%s]", ret));
        result.setCode(ret);
        if (ret == 0) {
            result.setAccount(account);
            result.setPassword(password);
            result.setAccountInfo(info);
        }
        return result;
    }
}
