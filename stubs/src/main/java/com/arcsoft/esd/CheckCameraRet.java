// Stand-in for the ESD device-management cloud SDK (native, not served); fields as its callers in com.v2 use them.
package com.arcsoft.esd;

public class CheckCameraRet {
    public String sCCameraAppVersion;
    public String sCFirmwareVersion;
    public String sNCameraAppVersion;
    public String sNFirmwareVersion;
    public String sChecksum;
    public String sUrl;
    public int iUrlType;
    public int iUpdateType;
}
