/*
 * Extends DeviceInfo with a display name, an extra configuration string, an array of SubDevice
 * children and a flag for whether the latest device-list fetch changed this device's info.
 */
package com.common.app.bean;

public class Device extends DeviceInfo
{
    private String extConfig;

    private String devName;

    private SubDevice []subDevs;

    private boolean deviceInfoUpdated; //此次获取设备列表，设备信息是否有更新

    public String getDevName() {
        // Maps a null name to an empty string, so callers can show or compare it without a null
        // check; the other getters here can return null.
        return devName == null ? "" : devName;
    }
    public void setDevName(String devName) {
        this.devName = devName;
    }
    public String getExtConfig() {
        return extConfig;
    }
    public void setExtConfig(String extConfig) {
        this.extConfig = extConfig;
    }
    public SubDevice[] getSubDevs() {
        return subDevs;
    }
    public void setSubDevs(SubDevice[] subDevs) {
        this.subDevs = subDevs;
    }

    public boolean isDeviceInfoUpdated() {
        return deviceInfoUpdated;
    }

    public void setDeviceInfoUpdated(boolean deviceInfoUpdated) {
        this.deviceInfoUpdated = deviceInfoUpdated;
    }
}
