package com.v2.clsdk.esd;

import com.arcsoft.esd.ShareDeviceInfo;

/**
 * The shares made by one batch share, one per account the camera went to.
 */
public class ShareCameraToUsersResult {
    private final ShareDeviceInfo[] shareDevices;

    public ShareCameraToUsersResult(ShareDeviceInfo[] shareDevices) {
        this.shareDevices = shareDevices;
    }
}
