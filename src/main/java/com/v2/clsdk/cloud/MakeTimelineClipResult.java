package com.v2.clsdk.cloud;

/**
 * Result of making a clip from the timeline: the code and what the cloud returned for the new clip.
 */
public class MakeTimelineClipResult {
    private final int code;
    private final long[] data;

    public MakeTimelineClipResult(int code, long[] data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }
}
