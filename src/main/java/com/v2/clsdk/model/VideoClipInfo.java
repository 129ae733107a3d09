package com.v2.clsdk.model;

import android.text.TextUtils;

import com.arcsoft.coreapi.sdk.CoreCloudDef;

/**
 * A clip saved in the cloud from a camera's timeline.
 */
public class VideoClipInfo {
    private String fileId;
    private String fileVersion;
    private String fileName;
    private String srcId;
    private long createTime;
    private long duration;
    private String playingUrl;
    private String downloadUrl;

    /**
     * Returns null for a null file or one without an id.
     */
    public static VideoClipInfo parse(CoreCloudDef.CoreFileInfo file) {
        if (file == null || TextUtils.isEmpty(file.szFileID)) {
            return null;
        }
        VideoClipInfo info = new VideoClipInfo();
        info.fileId = file.szFileID;
        info.fileVersion = file.szFileVersion;
        info.fileName = file.szFileName;
        info.srcId = file.szDeviceID;
        info.createTime = file.llCreateTime;
        info.duration = file.llDuration;
        info.playingUrl = file.szPlayUrl;
        info.downloadUrl = file.szDownloadUrl;
        return info;
    }

    public String getFileId() {
        return fileId;
    }

    public String getFileVersion() {
        return fileVersion;
    }

    public String getFileName() {
        return fileName;
    }

    /** Milliseconds since the epoch. */
    public long getCreateTime() {
        return createTime;
    }

    public String getPlayingUrl() {
        return playingUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
