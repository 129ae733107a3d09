package com.fenvavel.opensdk.setup.model;

/**
 * The Wi-Fi a camera is put on: SSID, type (com.cms.fenvavel.cms.WifiType), account and password.
 */
public class CamDevConf {
    private final String wifiSSID;
    private int wifiType;
    private String wifiAccount;
    private String wifiPwd;

    public CamDevConf(String ssid) {
        this.wifiSSID = ssid;
    }

    public void setWifiType(int wifiType) {
        this.wifiType = wifiType;
    }

    public void setWifiAccount(String wifiAccount) {
        this.wifiAccount = wifiAccount;
    }

    public void setWifiPwd(String wifiPwd) {
        this.wifiPwd = wifiPwd;
    }
}
