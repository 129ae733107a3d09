/*
 * Wraps a cloud LecamCloudDef.SectionInfo recording span, returning its times and id and building
 * signed URLs for playback and for 320x180 still frames at a given timestamp. Each signature is
 * the MD5 of the app key, "&" and the alphabetically ordered query parameters. The app id and
 * token are fetched from CameraSdk and CloudManager on every call.
 */
package com.v2.clsdk.model;

import com.arcsoft.coreapi.sdk.LecamCloudDef;
import com.v2.clsdk.ServerConfig;
import com.v2.clsdk.CameraSdk;
import com.v2.clsdk.cloud.CloudManager;
import com.v2.clsdk.utils.Md5Utils;

/**
 * Class for describing camera section.
 * A section is about the camera recording content.
 */

public class TimelineSectionInfo extends SectionInfo {

    private static final String PARAMS_FORMATTER_SECTION_PLAYING_URL = "channel_id=%s&client_id=%s&device_id=%s&token=%s";
    /**
     * Signing string for thumbnails; size and timestamp must equal the values placed in the URL,
     * or the signature covers different parameters.
     */
    private static final String PARAMS_FORMATTER_SECTION_URL = "channel_id=%s&client_id=%s&device_id=%s&size=%s&timestamp=%s&token=%s";
    private static final String THUMBNAIL_SIZE = "320x180";

    private LecamCloudDef.SectionInfo sectionInfo;

    public TimelineSectionInfo(LecamCloudDef.SectionInfo sectionInfo, long channelid, String downloadServer) {
        super(downloadServer, channelid);
        this.sectionInfo = sectionInfo;
    }

    /**
     * Static form fixed to Channel_720p, so it needs no instance.
     */
    public static String formatPlayUrl(String downloadServer, String deviceId){
        String urlParams = String.format(PARAMS_FORMATTER_SECTION_PLAYING_URL, Channel_720p, CameraSdk.getAppId(), deviceId, CloudManager.getInstance().getToken());
        String sig = Md5Utils.md5(CameraSdk.getAppKey() + "&" + urlParams);
        return String.format(getSectionDownloadUrl(), downloadServer, CameraSdk.getAppId(), CloudManager.getInstance().getToken(), deviceId, Channel_720p, sig);
    }

    private static String getSectionDownloadUrl(){
        String PARAMS_FORMATTER_SECTION_DOWNLOAD_URL;

        // Version 1 selects the v1 path; any other value selects v2.
        switch (ServerConfig.getTimelineVersion()){
            case 1:
                PARAMS_FORMATTER_SECTION_DOWNLOAD_URL = "ipcamera://%s/lecam/v1/section/download?client_id=%s&token=%s&device_id=%s&channel_id=%s&sig=%s";
                break;
            default:
                PARAMS_FORMATTER_SECTION_DOWNLOAD_URL = "ipcamera://%s/lecam/v2/section/download?client_id=%s&token=%s&device_id=%s&channel_id=%s&sig=%s";
                break;
        }

        return PARAMS_FORMATTER_SECTION_DOWNLOAD_URL;
    }

    public String formatPlayUrl(String deviceId) {
        String urlParams = String.format(PARAMS_FORMATTER_SECTION_PLAYING_URL, channelid, CameraSdk.getAppId(), deviceId, CloudManager.getInstance().getToken());
        String sig = Md5Utils.md5(CameraSdk.getAppKey() + "&" + urlParams);
        return String.format(getSectionDownloadUrl(), downloadServer, CameraSdk.getAppId(), CloudManager.getInstance().getToken(), deviceId, channelid, sig);
    }

    @Override
    public long getEndTime() {
        return sectionInfo.llEndTime;
    }

    @Override
    public String getSectionId() {
        String ret = null;
        // Chosen by the timeline event version, not the timeline version: 2 gives szCKey, and
        // anything else gives szSectionId.
        switch (ServerConfig.getTimelineEventVersion()){
            case 2:
                ret = sectionInfo.szCKey;
                break;
            default:
                ret = sectionInfo.szSectionId;
                break;
        }
        return ret;
    }

    @Override
    public long getStartTime() {
        return sectionInfo.llStartTime;
    }

    /**
     * Signs channel, app id, device, size, timestamp and token in alphabetical order, then places
     * the same values in the URL's own order.
     */
    public String getThumbnailPath(long timestamp, String deviceId) {
        String urlParams = String.format(PARAMS_FORMATTER_SECTION_URL, channelid, CameraSdk.getAppId(), deviceId, THUMBNAIL_SIZE, timestamp, CloudManager.getInstance().getToken());
        String sig = Md5Utils.md5(CameraSdk.getAppKey() + "&" + urlParams);
        String PARAMS_FORMATTER_SECTION_DOWNLOAD_URL = "%s/lecam/v1/section/thumbnail?client_id=%s&token=%s&device_id=%s&channel_id=%s&timestamp=%s&size=%s&sig=%s";
        return String.format(PARAMS_FORMATTER_SECTION_DOWNLOAD_URL, downloadServer, CameraSdk.getAppId(),  CloudManager.getInstance().getToken(), deviceId, channelid, timestamp, THUMBNAIL_SIZE, sig);
    }

}
