package com.unicom.wohome.device.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the camera cloud's method=thumbnail: the thumbnails of a time window.
 */
public class DevicePic {
    private List<DevicePiclist> list = new ArrayList<DevicePiclist>();

    public List<DevicePiclist> getList() {
        return list;
    }
}
