package com.v2.clsdk.p2p;

/**
 * Result code of starting LAN mode.
 */
public class StartLanModeResult {
    private int code;

    public StartLanModeResult(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
