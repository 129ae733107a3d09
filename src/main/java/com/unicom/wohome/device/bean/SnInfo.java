package com.unicom.wohome.device.bean;

import java.util.Map;

/**
 * Reply of the 360 open API /camera/info: errorCode "0" on success, and per SN a map with "sn"
 * and "fw_status" (0 latest, 1 upgradable, 2 upgrading, 3 failed, 4 forced).
 */
public class SnInfo {
    private String errorCode;
    private String errorMsg;
    private Map<String, Map<String, String>> snData;

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public Map<String, Map<String, String>> getSnData() {
        return snData;
    }
}
