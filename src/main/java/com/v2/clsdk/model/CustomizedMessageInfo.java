package com.v2.clsdk.model;

/**
 * A customized message a camera answered with.
 */
public class CustomizedMessageInfo {
    private final String srcId;
    private final String content;

    public CustomizedMessageInfo(String srcId, String content) {
        this.srcId = srcId;
        this.content = content;
    }
}
