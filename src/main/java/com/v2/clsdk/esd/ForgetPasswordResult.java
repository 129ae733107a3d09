package com.v2.clsdk.esd;

/**
 * Result code of asking for a password reset mail.
 */
public class ForgetPasswordResult {
    private int code;

    public ForgetPasswordResult(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
