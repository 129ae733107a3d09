package com.v2.clsdk.cloud;

/**
 * Result code of removing a saved clip.
 */
public class DeleteClipsResult {
    private int code;

    public DeleteClipsResult(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
