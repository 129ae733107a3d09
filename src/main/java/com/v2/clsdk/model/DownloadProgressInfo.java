package com.v2.clsdk.model;

/**
 * How far a camera has downloaded its firmware update, in bytes.
 */
public class DownloadProgressInfo {
    private String srcId;
    private long totalSize;
    private long downloadedSize;

    public static DownloadProgressInfo parse(String srcId, long total, long progress) {
        DownloadProgressInfo info = new DownloadProgressInfo();
        info.srcId = srcId;
        info.totalSize = total;
        info.downloadedSize = progress;
        return info;
    }

    public String getSrcId() {
        return srcId;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }
}
