package com.fenvavel.opensdk;

public class WifiUtil {
    /** True for a 5 GHz channel frequency (MHz). */
    public static boolean is5GHz(int freq) {
        return freq > 4900 && freq < 5900;
    }
}
