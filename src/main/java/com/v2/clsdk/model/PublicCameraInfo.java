/*
 * Builds a camera entry for a shared cloud device from an SDK ShareDeviceInfo record. It keeps the
 * share URL, share id and thumbnail list in its own fields, next to the name, id and status that
 * ICameraInfo holds; a null record yields null.
 */
package com.v2.clsdk.model;

import com.arcsoft.esd.ShareDeviceInfo;
import com.v2.clsdk.Log;

/**
 * Public camera info class.
 */

public class PublicCameraInfo extends ICameraInfo {

    private final static String TAG = "PublicCameraInfo";

    private String mPublicUrl;
    private String mShareId;
    private String mThumbnailList;

    public String getPublicUrl() {
        return mPublicUrl;
    }

    @Override
    public boolean isPublicCamera() {
        return true;
    }

    @Override
    public String getShareId() {
        return mShareId;
    }

    public String getThumbnailList() {
        return mThumbnailList;
    }

    public static PublicCameraInfo parse(ShareDeviceInfo shareDeviceInfo) {
        PublicCameraInfo mDevice = null;
        if (shareDeviceInfo != null) {
            mDevice = new PublicCameraInfo();
            mDevice.setSrcId(shareDeviceInfo.deviceId);
            mDevice.setName(shareDeviceInfo.deviceName);
            // Only an onlineStatus equal to "available", ignoring case, counts as online; null or
            // any other value marks the camera offline.
            mDevice.setOnline("available".equalsIgnoreCase(shareDeviceInfo.onlineStatus));
            mDevice.mPublicUrl = shareDeviceInfo.shareURL;
            mDevice.mShareId = shareDeviceInfo.shareId;
            mDevice.mThumbnailList = shareDeviceInfo.thumbnailUrlList;
            try {
                // A missing or non-numeric deviceStatus is only logged, so the inherited default
                // of 1 stays, which isScheduleOn reads as on.
                mDevice.setDeviceStatus(Integer.parseInt(shareDeviceInfo.deviceStatus));
            } catch (Exception e) {
                Log.info(TAG, e, "PublicCameraInfo parse error");
            }
        }
        return mDevice;
    }
}
