/*
 * Describes one Wi-Fi network: bssid, ssid, signal level, encryption text, optional password and a
 * connected flag. Only connected can change after construction, through setConnected, which is
 * what DenghongWifiAdapter.refresh uses. toString prints a fixed mask in place of the password.
 */
package com.unicom.wohome.device.bean;

public class DenghongWifiinfo {
    private String bssid;
    private String ssid;
    private int signal;
    private String encryption;
    private String password;
    private int connected;

    public DenghongWifiinfo(String bssid, String ssid, int signal, String encryption, int connected) {
        this.bssid = bssid;
        this.ssid = ssid;
        this.signal = signal;
        this.encryption = encryption;
        this.connected = connected;
    }

    /**
     * Signal and connected stay 0 with this constructor, so DenghongWifiAdapter would draw such an
     * item with the first signal icon and no selection mark.
     */
    public DenghongWifiinfo(String bssid, String ssid, String encryption, String password) {
        this.bssid = bssid;
        this.ssid = ssid;
        this.encryption = encryption;
        this.password = password;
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

    public String getPassword() {
        return password;
    }

    public int getSignal() {
        return signal;
    }


    public int getConnected() {
        return connected;
    }

    public void setConnected(int connected) {
        this.connected = connected;
    }

    @Override
    public String toString() {
        return "[" +
                String.format("bssid: %s, ", bssid) +
                String.format("ssid: %s, ", ssid) +
                String.format("encryption: %s, ", encryption) +
                String.format("password: %s, ", "******") +
                String.format("signal: %d, ", signal) +
                String.format("connected: %d", connected) +
                "]";

    }

}
