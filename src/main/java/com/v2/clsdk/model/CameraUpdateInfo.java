/*
 * Captures the result of an update check for one camera: current and new app and firmware
 * versions, download URL, URL type, checksum and update type. Instances come only from parse,
 * since the constructor is private. CameraInfo holds one and reads its URL, URL type and checksum
 * to build the update request.
 */
package com.v2.clsdk.model;

import android.text.TextUtils;

import com.arcsoft.esd.CheckCameraRet;

public class CameraUpdateInfo {

    /**
     * Values for urlType, which is copied unchanged from the check result's iUrlType.
     */
    public static final int UrlType_App = 0x02;

    public static final int UrlType_Firmware = 0x01;
    private static final int UPDATE_TYPE_AVAILABLE = 1;
    private static final int UPDATE_TYPE_FORCE = 2;
    private String checksum;
    private String currentAppVersion;
    private String currentFwVersion;
    private String newAppVersion;
    private String newFwVersion;
    private String srcId;
    private UpdateType updateType;
    private String updateUrl;

    private int urlType;

    private CameraUpdateInfo() {
        // do nothing.
    }

    /**
     * Returns null when srcId is empty or the check result is null. iUpdateType 1 maps to
     * Available, 2 to ForceUpdate, and any other value to NotAvailable, so this method never
     * yields Unknown.
     */
    public static CameraUpdateInfo parse(String srcId, CheckCameraRet xmppCamera) {
        if (TextUtils.isEmpty(srcId) || xmppCamera == null) {
            return null;
        }

        CameraUpdateInfo updateInfo = new CameraUpdateInfo();
        updateInfo.srcId = srcId;
        updateInfo.currentAppVersion = xmppCamera.sCCameraAppVersion;
        updateInfo.currentFwVersion = xmppCamera.sCFirmwareVersion;
        updateInfo.newAppVersion = xmppCamera.sNCameraAppVersion;
        updateInfo.newFwVersion = xmppCamera.sNFirmwareVersion;
        updateInfo.checksum = xmppCamera.sChecksum;
        updateInfo.updateUrl = xmppCamera.sUrl;
        updateInfo.urlType = xmppCamera.iUrlType;

        if (xmppCamera.iUpdateType == UPDATE_TYPE_AVAILABLE) {
            updateInfo.updateType = UpdateType.Available;
        } else if (xmppCamera.iUpdateType == UPDATE_TYPE_FORCE) {
            updateInfo.updateType = UpdateType.ForceUpdate;
        } else {
            updateInfo.updateType = UpdateType.NotAvailable;
        }

        return updateInfo;
    }

    public String getChecksum() {
        return checksum;
    }

    public String getCurrentAppVersion() {
        return currentAppVersion;
    }

    public String getCurrentFirmwareVersion() {
        return currentFwVersion;
    }

    public String getNewAppVersion() {
        return newAppVersion;
    }

    public String getNewFirmwareVersion() {
        return newFwVersion;
    }

    public String getSrcId() {
        return srcId;
    }

    public UpdateType getUpdateType() {
        return updateType;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public int getUrlType() {
        return urlType;
    }

    public enum UpdateType {
        NotAvailable,
        Available,
        ForceUpdate,
        Unknown
    }
}
