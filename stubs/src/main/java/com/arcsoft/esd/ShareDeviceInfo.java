// Stand-in for the ESD device-management cloud SDK (native, not served); fields as its callers in com.v2 use them.
package com.arcsoft.esd;

public class ShareDeviceInfo {
    public String deviceId;
    public String deviceName;
    public String onlineStatus;
    public String shareURL;
    public String shareId;
    public String thumbnailUrlList;
    public String deviceStatus;
}
