package com.v2.clsdk.model;

/**
 * A camera's cloud storage for saved clips, as recording time in seconds: used and allowed.
 */
public class CloudStorageInfo {
    private final long usedSize;
    private final long totalSize;

    public CloudStorageInfo(long usedTime, long maxTime) {
        this.usedSize = usedTime;
        this.totalSize = maxTime;
    }

    public long getUsedSize() {
        return usedSize;
    }

    public long getTotalSize() {
        return totalSize;
    }
}
