package com.v2.clsdk.model;

import org.json.JSONObject;

/**
 * One Wi-Fi network as the camera reports it, or the account sent to the camera. The field names are
 * the keys of the XMPP message body.
 */
public class WifiAccountInfo {
    private String bssid;
    private String ssid;
    private String encryption;
    private String password;
    private int signal;
    private int connected;

    public WifiAccountInfo(String bssid, String ssid, String encryption, String password) {
        this.bssid = bssid;
        this.ssid = ssid;
        this.encryption = encryption;
        this.password = password;
    }

    /**
     * Reads one entry of the camera's Wi-Fi list.
     */
    public static WifiAccountInfo parse(JSONObject json) {
        WifiAccountInfo info = new WifiAccountInfo(json.optString("bssid"), json.optString("ssid"),
                json.optString("encryption"), null);
        info.signal = json.optInt("signal");
        info.connected = json.optInt("connected");
        return info;
    }

    public String getBssid() {
        return bssid;
    }

    public String getSsid() {
        return ssid;
    }

    public String getEncryption() {
        return encryption;
    }

    public int getSignal() {
        return signal;
    }

    public int getConnected() {
        return connected;
    }

    @Override
    public String toString() {
        return String.format("[bssid=%s, ssid=%s, encryption=%s, signal=%s, connected=%s]", bssid, ssid, encryption,
                signal, connected);
    }
}
