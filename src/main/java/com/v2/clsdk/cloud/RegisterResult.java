package com.v2.clsdk.cloud;

import com.arcsoft.coreapi.sdk.CoreCloudDef;

/**
 * Registration outcome plus the new account's fields and password; every account getter returns null
 * when accountInfo is null.
 */
public class RegisterResult {
    private int code;
    private String account;
    private String password;
    private boolean loggedIn;
    private CoreCloudDef.CoreAccountInfo accountInfo;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setAccountInfo(CoreCloudDef.CoreAccountInfo accountInfo) {
        this.accountInfo = accountInfo;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public String getEmail() {
        return accountInfo != null ? accountInfo.szEmail : null;
    }

    public String getPhoneNumber() {
        return accountInfo != null ? accountInfo.szMobile : null;
    }

    public String getUnifiedId() {
        return accountInfo != null ? accountInfo.szUnifiedId : null;
    }

    public String getToken() {
        return accountInfo != null ? accountInfo.szToken : null;
    }

    public String getShortToken() {
        return accountInfo != null ? accountInfo.szShortToken : null;
    }

    public String getUserName() {
        return accountInfo != null ? accountInfo.szUserName : null;
    }
}
