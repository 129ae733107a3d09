package com.cms.fenvavel.cms;

/**
 * Security type of a Wi-Fi network.
 */
public class WifiType {
    public static final int OPEN = 0;
    public static final int WEP = 1;
    public static final int WPA = 2;
    public static final int EAP = 3;
}
