/*
 * One entry in a camera settings list, named either by a CameraSettingType or by a plain title. It
 * holds a value of any type and a configurable flag, which the two-argument constructors set to
 * false. getTitle prefers the title and falls back to the enum constant's name.
 */
package com.unicom.wohome.device.bean;

import android.text.TextUtils;

import com.v2.clsdk.esd.CameraSettingParams;

public class SettingInfo {
    private boolean isConfigurable = false;
    private CameraSettingParams.CameraSettingType settingType;
    private String title;
    private Object data;

    public SettingInfo(CameraSettingParams.CameraSettingType cameraSettingType, Object value, boolean canBeConfigured) {
        this.settingType = cameraSettingType;
        this.data = value;
        this.isConfigurable = canBeConfigured;
    }

    public SettingInfo(String title, Object value, boolean canBeConfigured) {
        this.title = title;
        this.data = value;
        this.isConfigurable = canBeConfigured;
    }
    public SettingInfo(CameraSettingParams.CameraSettingType cameraSettingType, Object value) {
        this(cameraSettingType, value, false);
    }

    public SettingInfo(String title, Object value) {
        this(title, value, false);
    }

    public CameraSettingParams.CameraSettingType getSettingType() {
        return settingType;
    }

    public String getTitle() {
        // Example: built from a type with no title, title is null and the enum's name() is
        // returned; built from a null or empty title, settingType is null and name() throws
        // NullPointerException.
        return !TextUtils.isEmpty(title)?title:settingType.name();
    }

    /**
     * Concatenation turns a null value into the text "null" and otherwise uses the value's
     * toString.
     */
    public String getDataString() {
        return data + "";
    }

    public void setData(Object data) {
        this.data = data;
    }
    public boolean isConfigurable() {
        return isConfigurable;
    }
}
