/*
 * Wraps the outcome of a cloud login or token check: the result code and account from the parent
 * class, plus the password the caller supplied and the account details the cloud filled in. Each
 * account getter reads through the stored account info and yields null when that info is absent.
 */
package com.v2.clsdk.cloud;

import com.arcsoft.coreapi.sdk.CoreCloudDef;
import com.v2.clsdk.model.LoginResult;

import java.util.Locale;

public class CloudLoginResult extends LoginResult {
    private String password;
    private CoreCloudDef.CoreAccountInfo accountInfo;

    public CloudLoginResult(int code, String account, CoreCloudDef.CoreAccountInfo accountInfo, String password) {
        super(code, account);
        this.password = password;
        this.accountInfo = accountInfo;
    }

    public String getUnifiedId() {
        return accountInfo != null ? accountInfo.szUnifiedId : null;
    }

    public String getEmail() {
        return accountInfo != null ? accountInfo.szEmail : null;
    }

    public String getMobile() {
        return accountInfo != null ? accountInfo.szMobile : null;
    }

    public String getToken() {
        return accountInfo != null ? accountInfo.szToken : null;
    }

    public String getShortToken() {
        return accountInfo != null ? accountInfo.szShortToken : null;
    }

    public String getPassword() {
        return password;
    }

    public String getUserName() {
        return accountInfo != null ? accountInfo.szUserName : null;
    }

    /**
     * Drops the password and account details and keeps only the code and account.
     */
    public LoginResult toLoginResult() {
        return new LoginResult(getCode(), getAccount());
    }

    @Override
    public String toString() {
        // Password and token are shown as "***" when set and as null when absent, so the string
        // never holds their values.
        return String.format(Locale.CHINA, "[unifiedId=%s, password=%s, token=%s]", getUnifiedId(),
                getPassword() != null ? "***" : null, getToken() != null ? "***" : null);
    }
}
