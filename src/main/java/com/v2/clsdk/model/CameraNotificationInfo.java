package com.v2.clsdk.model;

/**
 * A push notification about a camera: title, message and the time it was sent.
 */
public class CameraNotificationInfo {
    private final String srcId;
    private final String title;
    private final String message;
    private final long time;

    public CameraNotificationInfo(String srcId, String title, String message, long time) {
        this.srcId = srcId;
        this.title = title;
        this.message = message;
        this.time = time;
    }
}
