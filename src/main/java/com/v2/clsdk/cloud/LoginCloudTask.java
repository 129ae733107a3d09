/*
 * Signs in to the cloud account in one of two ways and packs the outcome into a CloudLoginResult.
 * A non-empty token takes priority: it is set on the shared cloud API and checked, and the
 * returned fields are copied into an account-info object. Otherwise account and password go
 * through a normal login that fills that object directly. The code from whichever call ran becomes
 * the result code.
 */
package com.v2.clsdk.cloud;

import android.text.TextUtils;

import com.arcsoft.coreapi.sdk.CoreCloudAPI;
import com.arcsoft.coreapi.sdk.CoreCloudDef;
import com.v2.clsdk.Log;
import com.v2.clsdk.p2p.P2pManager;
import com.v2.clsdk.utils.LocaleUtils;

/**
 * 登录云端，有token时用token免登录，结果中带回密码
 */
class LoginCloudTask  {
    private final String account;
    private final String password;
    private final String token;
    /**
     * Applied only when zero or above; a negative value leaves the login param's own default in
     * place.
     */
    private final int loginType;

    public LoginCloudTask(String account, String password, String token, int loginType) {
        this.account = account;
        this.password = password;
        this.token = token;
        this.loginType = loginType;
    }

    public CloudLoginResult login() {
        int ret;
        CoreCloudDef.CoreAccountInfo info = new CoreCloudDef.CoreAccountInfo();
        if (!TextUtils.isEmpty(token)) {
            CoreCloudDef.CoreAccessTokenResultParam param = new CoreCloudDef.CoreAccessTokenResultParam();
            Log.d("LOGINCLOUDTASK", String.format("LoginCloud with token, account=[%s]", account));

            // The token is set on the API first because accessToken itself takes no token
            // argument.
            CoreCloudAPI.getInstance().setAccessToken(token);
            // Sends the current locale and this device's own peer resource id; param is filled
            // with the account details.
            ret = CoreCloudAPI.getInstance().accessToken(LocaleUtils.getLocale(), P2pManager.getInstance().getSelfResourceId(), param);

            Log.d("LOGINCLOUDTASK", String.format("LoginCloud with token, ret=[%s]", ret));
            info.szEmail = param.szEmail;
            // The numeric product id is kept as text, so 12 becomes "12".
            info.szProductID = String.valueOf(param.ulProductID);
            // The caller's token is stored as the account token; the response param is not read
            // for one.
            info.szToken = token;
            info.szUserName = param.szUserName;
            info.szUnifiedId = param.szUnifiedId;
            info.ulUserID = param.ulUserID;
            info.nSubscribe = param.nSubscribe;
            info.szMobile = param.szMobile;
            info.szShortToken = param.szShortToken;
            // 不在日志中输出token内容
            Log.d("LOGINCLOUDTASK", String.format("LoginCloud with token, shortToken=[%s]", TextUtils.isEmpty(info.szShortToken) ? "" : "***"));
        } else {
            CoreCloudDef.CoreLoginParam param = new CoreCloudDef.CoreLoginParam();
            // The account string is sent in the email field.
            param.szEmail = account;
            param.szPassword = password;
            if (loginType >= 0) {
                param.nLoginType = loginType;
            }

            Log.d("LOGINCLOUDTASK", String.format("LoginCloud, account=[%s]", account));
            ret = CoreCloudAPI.getInstance().login(param, info);
            Log.d("LOGINCLOUDTASK", String.format("LoginCloud, ret=[%s]", ret));
        }

        // The info is passed on whatever ret is, holding whatever the call left in it.
        return new CloudLoginResult(ret, account, info, password);
    }
}
