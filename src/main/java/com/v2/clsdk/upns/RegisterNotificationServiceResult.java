package com.v2.clsdk.upns;

/**
 * Result code of registering or unregistering push notifications.
 */
public class RegisterNotificationServiceResult {
    private int code;

    public RegisterNotificationServiceResult(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
