package com.v2.clsdk.cloud;

/**
 * Result code of changing the newsletter subscription.
 */
public class SubscribeNewsletterResult {
    private int code;

    public SubscribeNewsletterResult(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
