package com.v2.clsdk.model;

/**
 * Base Class for describing camera section.
 * A section is about the camera recording content.
 */

public abstract class SectionInfo {

    /**
     * Channel value - QVGA
     */
    public static final long Channel_Qvga = 1;

    /**
     * Channel value - 720P
     */
    public static final long Channel_720p = 2;

    /**
     * Channel the video belongs to
     */
    protected long channelid = Channel_720p;

    /**
     * Server address for downloading section
     */
    protected String downloadServer;

    /**
     * This is the only constructor, so the field's 720p default is always replaced by the caller's
     * channel.
     */
    public SectionInfo(String downloadServer, long channelid){
        this.downloadServer = downloadServer;
        this.channelid = channelid;
    }

    /**
     * Get end time, when the video ends.
     * @return
     */
    public abstract long getEndTime();

    /**
     * Get section id
     * @return section id
     */
    public abstract String getSectionId();

    /**
     * Get server address for downloading section
     * @return
     */
    public String getServer(){
        return downloadServer;
    }

    /**
     * Get start time, when the video starts
     * @return
     */
    public abstract long getStartTime();

}
