package com.fenvavel.opensdk.api.model;

/**
 * A live stream: its play url (RTMP) and connect type.
 */
public class LiveMedia {
    private String playUrl;
    private int type;

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
