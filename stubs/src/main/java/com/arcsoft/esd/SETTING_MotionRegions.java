// Stand-in for the ESD device-management cloud SDK (native, not served); fields as its callers in com.v2 use them.
package com.arcsoft.esd;

public class SETTING_MotionRegions {
    public int num;
    public SETTING_MotionRegionInfo[] list;
}
