package com.v2.clsdk.model;

/**
 * A camera's report that its mechanical shutter opened or closed.
 */
public class MechanicalShutterInfo {
    private final String srcId;
    private final boolean on;

    public MechanicalShutterInfo(String srcId, boolean on) {
        this.srcId = srcId;
        this.on = on;
    }
}
