// Stand-in for the ESD device-management cloud SDK (native, not served); fields as its callers in com.v2 use them.
package com.arcsoft.esd;

public class SETTING_MotionRegionInfo {
    public int left;
    public int top;
    public int right;
    public int bottom;
    public int enable;
}
