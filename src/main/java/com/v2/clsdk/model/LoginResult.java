package com.v2.clsdk.model;

/**
 * Result code of a login and the account it was for.
 */
public class LoginResult {
    private int code;
    private String account;

    public LoginResult(int code, String account) {
        this.code = code;
        this.account = account;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getAccount() {
        return account;
    }
}
