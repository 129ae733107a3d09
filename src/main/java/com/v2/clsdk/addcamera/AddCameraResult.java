package com.v2.clsdk.addcamera;

/**
 * Result of adding a camera: the code, the camera's device id and, when another account already
 * owns the camera, that account.
 */
public class AddCameraResult {
    private int code;
    private String deviceId;
    private String addByAnotherAccount;

    public AddCameraResult(int code, String deviceId) {
        this.code = code;
        this.deviceId = deviceId;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getAddByAnotherAccount() {
        return addByAnotherAccount;
    }

    public void setAddByAnotherAccount(String addByAnotherAccount) {
        this.addByAnotherAccount = addByAnotherAccount;
    }
}
