package com.v2.clsdk.model;

/**
 * A pan/tilt position of the camera lens.
 */
public class PtzPositionInfo {
    private final int pan;
    private final int tilt;

    public PtzPositionInfo(int pan, int tilt) {
        this.pan = pan;
        this.tilt = tilt;
    }

    public int getPan() {
        return pan;
    }

    public int getTilt() {
        return tilt;
    }
}
