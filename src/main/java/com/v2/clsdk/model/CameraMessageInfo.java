package com.v2.clsdk.model;

/**
 * A message a camera pushed: the camera, the message type (request or P2P command id) and its value.
 */
public class CameraMessageInfo {
    private final String srcId;
    private final int type;
    private final Object value;

    public CameraMessageInfo(String srcId, int type, Object value) {
        this.srcId = srcId;
        this.type = type;
        this.value = value;
    }

    public String getSrcId() {
        return srcId;
    }

    public int getType() {
        return type;
    }

    public Object getValue() {
        return value;
    }
}
