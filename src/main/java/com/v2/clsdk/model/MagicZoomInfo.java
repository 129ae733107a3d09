package com.v2.clsdk.model;

/**
 * The part of the picture to zoom into; sent to the camera as the XMPP message body, so the field
 * names are the message keys.
 */
public class MagicZoomInfo {
    private int x;
    private int y;
    private int zoom;

    public MagicZoomInfo(int x, int y, int zoom) {
        this.x = x;
        this.y = y;
        this.zoom = zoom;
    }
}
