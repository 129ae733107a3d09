package com.v2.clsdk.esd;

/**
 * Result code of removing a camera from the account.
 */
public class RemoveCameraResult {
    private int code;
    private final String srcId;

    public RemoveCameraResult(int code, String srcId) {
        this.code = code;
        this.srcId = srcId;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
