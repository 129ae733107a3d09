package com.v2.clsdk.esd;

import com.v2.clsdk.model.CameraInfo;

import java.util.List;

/**
 * The account's cameras and the result code; the list is null when the query was not made.
 */
public class GetCameraListResult {
    private final int code;
    private final List<CameraInfo> cameraList;

    public GetCameraListResult(int code, List<CameraInfo> cameraList) {
        this.code = code;
        this.cameraList = cameraList;
    }

    public int getCode() {
        return code;
    }

    public List<CameraInfo> getCameraList() {
        return cameraList;
    }
}
