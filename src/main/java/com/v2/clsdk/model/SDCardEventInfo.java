package com.v2.clsdk.model;

import com.arcsoft.fullrelayjni.TimelineDef;

/**
 * An event recorded on the camera's SD card.
 */
public class SDCardEventInfo extends EventInfo {
    private TimelineDef.EventInfo eventInfo;

    public SDCardEventInfo(TimelineDef.EventInfo eventInfo, long channelid, String downloadServer) {
        super(eventInfo.szType, downloadServer, channelid);
        this.eventInfo = eventInfo;
    }

    @Override
    public long getEndTime() {
        return eventInfo.llEndTime;
    }

    @Override
    public String getEventId() {
        return eventInfo.szEventId;
    }

    @Override
    public String getName() {
        return eventInfo.szEventId;
    }

    @Override
    public long getStartTime() {
        return eventInfo.llStartTime;
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public int getThumbnailCount() {
        return 0;
    }
}
