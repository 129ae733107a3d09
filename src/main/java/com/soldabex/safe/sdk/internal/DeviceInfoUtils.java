/*
 * Reads device and subscriber identifiers through Android system services: the subscriber ID and
 * device ID from TelephonyManager, and the Wi-Fi MAC address from WifiManager. The two telephony
 * getters catch any Exception and return an empty string when the service is missing or the value
 * is null. The Wi-Fi getter can return null and catches nothing.
 */
package com.soldabex.safe.sdk.internal;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

public class DeviceInfoUtils {

    private static final String TAG = DeviceInfoUtils.class.getSimpleName();

    /**
     * Returns the subscriber ID, or an empty string when the telephony service is absent or the ID
     * is null. Any Exception thrown by the platform call, such as a SecurityException, is printed
     * and also yields an empty string.
     */
    public static String getImsi(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                String imsi = telephonyManager.getSubscriberId();
                if (imsi != null) {
                    return imsi;
                } else {
                    return "";
                }
            } else {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * Uses the same pattern as getImsi for the device ID, so callers get either the ID or an empty
     * string, never null.
     */
    public static String getImei(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                String imei = telephonyManager.getDeviceId();
                if (imei != null) {
                    return imei;
                } else {
                    return "";
                }
            } else {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Unlike the telephony getters, this returns null rather than an empty string when the Wi-Fi
     * service or its connection info is missing, so callers must check for null.
     */
    public static String getWifiMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        String mac = null;
        if (wifi != null) {
            WifiInfo info = wifi.getConnectionInfo();
            mac = (info != null) ? info.getMacAddress() : null;
        }
        return mac;
    }
}
