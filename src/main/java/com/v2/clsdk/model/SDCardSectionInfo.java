package com.v2.clsdk.model;

import com.arcsoft.fullrelayjni.TimelineDef;

/**
 * A recorded section on the camera's SD card.
 */
public class SDCardSectionInfo extends SectionInfo {
    private TimelineDef.SectionInfo sectionInfo;

    public SDCardSectionInfo(TimelineDef.SectionInfo sectionInfo, long channelid, String downloadServer) {
        super(downloadServer, channelid);
        this.sectionInfo = sectionInfo;
    }

    @Override
    public long getEndTime() {
        return sectionInfo.llEndTime;
    }

    @Override
    public String getSectionId() {
        return String.valueOf(sectionInfo.llStartTime);
    }

    @Override
    public long getStartTime() {
        return sectionInfo.llStartTime;
    }
}
