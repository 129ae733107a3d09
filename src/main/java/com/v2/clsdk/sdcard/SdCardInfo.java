package com.v2.clsdk.sdcard;

import com.arcsoft.fullrelayjni.SDCardInfo;

/**
 * The camera's SD card: status and sizes in bytes.
 */
public class SdCardInfo {
    private int status;
    private long totalSize;
    private long freeSize;

    public static SdCardInfo parse(SDCardInfo.SDCardUsage usage) {
        SdCardInfo info = new SdCardInfo();
        info.status = usage.status;
        info.totalSize = usage.totalSize;
        info.freeSize = usage.freeSize;
        return info;
    }

    @Override
    public String toString() {
        return String.format("[status=%s, total=%s, free=%s]", status, totalSize, freeSize);
    }
}
