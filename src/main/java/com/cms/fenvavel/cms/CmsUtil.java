package com.cms.fenvavel.cms;

public class CmsUtil {
    /** The WifiType of a ScanResult's capabilities, e.g. "[WPA2-PSK-CCMP][ESS]" gives WPA. */
    public static int getWifiType(String capabilities) {
        if (capabilities == null) {
            return WifiType.OPEN;
        }
        if (capabilities.contains("EAP")) {
            return WifiType.EAP;
        }
        if (capabilities.contains("WPA")) {
            return WifiType.WPA;
        }
        if (capabilities.contains("WEP")) {
            return WifiType.WEP;
        }
        return WifiType.OPEN;
    }
}
