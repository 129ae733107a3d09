package com.unicom.wohome.device.bean;

import java.io.Serializable;

/**
 * One thumbnail of a camera: picture url and time (epoch seconds).
 */
public class DevicePiclist implements Serializable {
    private String url;
    private int time;

    public String getUrl() {
        return url;
    }

    public int getTime() {
        return time;
    }
}
