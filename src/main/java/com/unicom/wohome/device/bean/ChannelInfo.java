package com.unicom.wohome.device.bean;

import java.io.Serializable;

/**
 * One channel of a Lechange camera as the device list gives it. The uuid is "channelId$deviceId".
 */
public class ChannelInfo implements Serializable {
    private String uuid;
    private String deviceId;
    private int index;
    private String name;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
