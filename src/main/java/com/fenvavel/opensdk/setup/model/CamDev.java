package com.fenvavel.opensdk.setup.model;

/**
 * A camera found by the scan.
 */
public class CamDev {
    private final String devID;
    private final int devType;
    private final int connectType;

    public CamDev(String devID, int devType, int connectType) {
        this.devID = devID;
        this.devType = devType;
        this.connectType = connectType;
    }

    public String getDevID() {
        return devID;
    }

    public int getDevType() {
        return devType;
    }

    public int getConnectType() {
        return connectType;
    }
}
