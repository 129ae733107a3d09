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

    public String getWifiSSID() {
        return wifiSSID;
    }

    public int getWifiType() {
        return wifiType;
    }

    public void setWifiType(int wifiType) {
        this.wifiType = wifiType;
    }

    public String getWifiAccount() {
        return wifiAccount;
    }

    public void setWifiAccount(String wifiAccount) {
        this.wifiAccount = wifiAccount;
    }

    public String getWifiPwd() {
        return wifiPwd;
    }

    public void setWifiPwd(String wifiPwd) {
        this.wifiPwd = wifiPwd;
    }
}
