package com.v2.clsdk.esd;

/**
 * Result code of changing one camera setting.
 */
public class CameraSettingResult {
    private int code;

    public CameraSettingResult(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
