package com.v2.clsdk.esd;

/**
 * Result code of changing the account password.
 */
public class ChangePasswordResult {
    private int code;

    public ChangePasswordResult(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
