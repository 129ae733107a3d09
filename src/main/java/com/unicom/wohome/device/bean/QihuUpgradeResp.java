package com.unicom.wohome.device.bean;

/**
 * Reply of the 360 open API /camera/upgradeNewestFW: errorCode "0" on success.
 */
public class QihuUpgradeResp {
    private String errorCode;
    private String errorMsg;

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
