// Stand-in for the ESD device-management cloud SDK (native, not served); fields as its callers in com.v2 use them.
package com.arcsoft.esd;

public class ValueInfo {
    public boolean bStatus;
    public int iValueId;
    public String sActiveStartTime;
    public String sActiveEndTime;
    public String sStartTime;
    public String sEndTime;
    public int iRepeat;
    public int iRepeatType;
}
