/*
 * Wraps a cloud LecamCloudDef.EventInfo record as a timeline event, reading times, name, tag and
 * status straight from it. It builds playback and thumbnail URLs from the inherited server and
 * channel plus the app id, app key and current cloud token. Playback URLs carry an MD5 signature
 * over the alphabetically ordered query parameters; thumbnail URLs do not. ServerConfig picks the
 * download API path and which record field serves as the event id.
 */
package com.v2.clsdk.model;

import com.arcsoft.coreapi.sdk.LecamCloudDef;
import com.v2.clsdk.ServerConfig;
import com.v2.clsdk.CameraSdk;
import com.v2.clsdk.cloud.CloudManager;
import com.v2.clsdk.utils.Md5Utils;

/**
 * Class for describing camera event.
 */

public class TimelineEventInfo extends EventInfo {

    /**
     * Signed string with the parameters in alphabetical order, apart from the order the URL itself
     * uses.
     */
    private static final String PARAMS_FORMATTER_SECTION_PLAYING_URL = "channel_id=%s&client_id=%s&device_id=%s&token=%s";

    private LecamCloudDef.EventInfo eventInfo;

    public TimelineEventInfo(LecamCloudDef.EventInfo eventInfo, long channelid, String downloadServer){
        super(eventInfo.szType, downloadServer, channelid);
        this.eventInfo = eventInfo;
    }

    /**
     * The signature is the MD5 of the app key, "&" and the parameter string, so the key appears
     * only inside the hash. This static form always uses Channel_720p.
     */
    public static String formatPlayUrl(String downloadServer, String deviceId){
        String urlParams = String.format(PARAMS_FORMATTER_SECTION_PLAYING_URL, SectionInfo.Channel_720p, CameraSdk.getAppId(), deviceId, CloudManager.getInstance().getToken());
        String sig = Md5Utils.md5(CameraSdk.getAppKey() + "&" + urlParams);
        return String.format(getSectionDownloadUrl(), downloadServer, CameraSdk.getAppId(), CloudManager.getInstance().getToken(), deviceId, SectionInfo.Channel_720p, sig);
    }

    /**
     * Timeline version 1 selects the v1 path and any other value v2; the six placeholders take
     * server, app id, token, device id, channel and signature in that order.
     */
    private static String getSectionDownloadUrl(){
        String PARAMS_FORMATTER_SECTION_DOWNLOAD_URL;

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

    /**
     * Same as the static form, but with this event's own channel.
     */
    public String formatPlayUrl(String deviceId) {
        String urlParams = String.format(PARAMS_FORMATTER_SECTION_PLAYING_URL, channelid, CameraSdk.getAppId(), deviceId, CloudManager.getInstance().getToken());
        String sig = Md5Utils.md5(CameraSdk.getAppKey() + "&" + urlParams);
        return String.format(getSectionDownloadUrl(), downloadServer, CameraSdk.getAppId(), CloudManager.getInstance().getToken(), deviceId, channelid, sig);
    }

    @Override
    public long getEndTime() {
        return eventInfo.llEndTime;
    }

    @Override
    public String getEventId() {
        String ret = null;
        // Timeline event version 2 uses szCKey; any other value uses szEventId.
        switch (ServerConfig.getTimelineEventVersion()){
            case 2:
                ret = eventInfo.szCKey;
                break;
            default:
                ret = eventInfo.szEventId;
                break;
        }
        return ret;
    }

    @Override
    public String getName() {
        return eventInfo.szName;
    }

    @Override
    public long getStartTime() {
        return eventInfo.llStartTime;
    }

    public int getStatus() {
        return eventInfo.lStatus;
    }

    @Override
    public String getTag() {
        return eventInfo.szTag;
    }

    @Override
    public int getThumbnailCount() {
        // One when there is no thumbnail array, which matches getThumbnailPath(int) falling back
        // to the single event thumbnail; an empty array gives zero.
        return eventInfo.thumbnailInfo != null ? eventInfo.thumbnailInfo.length : 1;
    }

    /**
     * Always keyed by szEventId whatever getEventId returns, and unsigned.
     */
    public String getThumbnailPath() {
        String PARAMS_FORMATTER_EVENT_THUMBNAIL_URL = "%s/lecam/v1/event/thumbnail?client_id=%s&token=%s&event_id=%s";
        return String.format(PARAMS_FORMATTER_EVENT_THUMBNAIL_URL, downloadServer, CameraSdk.getAppId(),  CloudManager.getInstance().getToken(),  eventInfo.szEventId);
    }

    public String getThumbnailPath(int index) {
        // A negative or out-of-range index, or a missing thumbnail array, falls back to the
        // event-level URL.
        if(index >= 0 && eventInfo.thumbnailInfo != null && index < eventInfo.thumbnailInfo.length) {
            String PARAMS_FORMATTER_EVENT_THUMBNAIL_URL = "%s/lecam/v1/event/thumbnail?client_id=%s&token=%s&thumbnail_id=%s";
            return String.format(PARAMS_FORMATTER_EVENT_THUMBNAIL_URL, downloadServer, CameraSdk.getAppId(), CloudManager.getInstance().getToken(), eventInfo.thumbnailInfo[index].szThumbnailID);
        }else{
            return getThumbnailPath();
        }
    }
}
