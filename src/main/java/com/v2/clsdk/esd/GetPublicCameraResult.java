package com.v2.clsdk.esd;

import com.arcsoft.esd.Ret_ShareDevice;
import com.arcsoft.esd.ShareDeviceInfo;
import com.v2.clsdk.model.PublicCameraInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Publicly shared cameras and the result code. The list is empty, not null, when nothing came back.
 */
public class GetPublicCameraResult {
    private int code;
    private final List<PublicCameraInfo> publicCameraList = new ArrayList<PublicCameraInfo>();

    public static GetPublicCameraResult parse(Ret_ShareDevice ret) {
        GetPublicCameraResult result = new GetPublicCameraResult();
        if (ret == null) {
            result.code = -1;
            return result;
        }
        result.code = ret.ret;
        if (ret.shareDevices != null) {
            for (ShareDeviceInfo info : ret.shareDevices) {
                PublicCameraInfo camera = PublicCameraInfo.parse(info);
                if (camera != null) {
                    result.publicCameraList.add(camera);
                }
            }
        }
        return result;
    }

    public int getCode() {
        return code;
    }

    public List<PublicCameraInfo> getPublicCameraList() {
        return publicCameraList;
    }
}
