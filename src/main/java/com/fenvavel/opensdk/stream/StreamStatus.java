package com.fenvavel.opensdk.stream;

import com.fenvavel.opensdk.api.model.LiveMedia;

/**
 * Status of one stream handed to StreamLiveListener.onStreamStatus, with its item and media.
 */
public enum StreamStatus {
    STREAM_OK;

    private StreamItem streamItem;
    private LiveMedia liveMedia;

    public StreamStatus setStreamItem(StreamItem item) {
        this.streamItem = item;
        return this;
    }

    public StreamStatus setLiveMedia(LiveMedia media) {
        this.liveMedia = media;
        return this;
    }
}
