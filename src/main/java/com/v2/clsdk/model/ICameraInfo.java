package com.v2.clsdk.model;

import android.text.TextUtils;

/**
 * Camera Info Interface.
 */

public class ICameraInfo {
    /**
     * Camera name, the name of this camera
     */
    protected String name = "";

    /**
     * Share id, if this device is pubic cloud device
     */
    protected String shareId;

    /**
     * Src id, device id, use to identify this camera
     */
    protected String srcId;

    /**
     * Online status, is the camera online
     */
    protected boolean online = true;

    /**
     * Device status, is the camera scheduler on
     */
    protected int deviceStatus = 1;

    /**
     * Get camera name
     * @return camera name
     */
    public String getName() {
        // Never returns null: a null name, or the very "" literal object, comes back as a single
        // space. Other empty strings are returned as they are.
        return (name == null || name == "") ? " " : name;
    }

    /**
     * Get share id, if this device is pubic cloud device
     *
     * @return the camera share id
     */
    public String getShareId() {
        return shareId;
    }

    /**
     * Get src id, device id, use to identify this camera
     *
     * @return device id
     */
    public String getSrcId() {
        return srcId;
    }

    /**
     * Get online status, is the camera online
     *
     * @return camera online status
     */
    public boolean isOnline() {
        return online;
    }

    /**
     * Is scheduler on
     * @return true if scheduler status on
     */
    public boolean isScheduleOn() {
        // Only status 1 counts as scheduler on. Any other value, such as 0 or a negative number,
        // reads as off. The field starts at 1.
        return deviceStatus == 1;
    }

    /**
     * To indicate if this device has new version firmware.
     * @return
     */
    public boolean isHaveUpdate() {
        // The base class always answers false. Subclasses may override this.
        return false;
    }

    /**
     * To indicate if the firmware update is forced.
     * @return
     */
    public boolean isForceUpdate() {
        return false;
    }

    /**
     * Is public camera, if this device is pubic cloud device
     *
     * @return is public camera
     */
    public boolean isPublicCamera() {
        // PublicCameraInfo overrides this to return true.
        return false;
    }

    /**
     * Set camera name
     * @param name new camera name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Set online status
     * @param isOnline
     */
    public void setOnline(boolean isOnline){
        this.online = isOnline;
    }

    /**
     * Set scheduler status
     * @param deviceStatus
     */
    public void setDeviceStatus(int deviceStatus){
        this.deviceStatus = deviceStatus;
    }

    /**
     * Set share id
     * @param shareId
     */
    protected void setShareId(String shareId) {
        this.shareId = shareId;
    }

    /**
     * Set src id, an 18 character id keeps its first 6 characters and lowercases the rest
     * @param srcId
     */
    public void setSrcId(String srcId) {
        // An 18-character id keeps its first 6 characters and lowercases the other 12, e.g.
        // "ABCDEFGHIJKLMNOPQR" becomes "ABCDEFghijklmnopqr". Null, empty or any other length is
        // stored unchanged.
        if(!TextUtils.isEmpty(srcId) && srcId.length() == 18)
            this.srcId = srcId.substring(0,6) + srcId.substring(6,18).toLowerCase();
        else
            this.srcId = srcId;
    }

}
