package com.v2.clsdk.esd;

import com.arcsoft.esd.Ret_ShareDevice;
import com.v2.clsdk.model.PublicCameraInfo;

/**
 * Result of sharing a camera publicly: the code and the shared camera with its public link.
 */
public class ShareCameraPublicResult {
    private int code;
    private PublicCameraInfo publicCamera;

    public static ShareCameraPublicResult parse(Ret_ShareDevice ret) {
        ShareCameraPublicResult result = new ShareCameraPublicResult();
        if (ret == null) {
            result.code = -1;
            return result;
        }
        result.code = ret.ret;
        if (ret.shareDevices != null && ret.shareDevices.length > 0) {
            result.publicCamera = PublicCameraInfo.parse(ret.shareDevices[0]);
        }
        return result;
    }

    public int getCode() {
        return code;
    }
}
