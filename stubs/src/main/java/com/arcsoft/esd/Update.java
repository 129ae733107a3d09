// Stand-in for the camera firmware update SDK (native, not served): no update is ever offered.
package com.arcsoft.esd;

public class Update {

    public static void UpdateInit(String ini, String cert, int debug, int timeout, boolean b, String s) {
    }

    public static void SetFlowInfo(String flowInfo) {
    }

    public static CheckCameraRet[] CheckMultiCamera(String locale, int flag, CheckCameraInfo[] cameras) {
        CheckCameraRet[] ret = new CheckCameraRet[cameras.length];
        for (int i = 0; i < cameras.length; i++) {
            ret[i] = new CheckCameraRet();
            ret[i].sCCameraAppVersion = "1.0";
            ret[i].sNCameraAppVersion = "1.0";
            ret[i].sCFirmwareVersion = "1.0";
            ret[i].sNFirmwareVersion = "1.0";
            ret[i].sUrl = "";
            ret[i].sChecksum = "";
        }
        return ret;
    }
}
