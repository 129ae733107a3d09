package com.v2.clsdk.ptz;

import com.v2.clsdk.model.PtzPositionInfo;

/**
 * Result of asking the camera for its lens position: the code and, when 0, the position.
 */
public class GetPtzPositionResult {
    private int code;
    private PtzPositionInfo ptzPositionInfo;

    public void setCode(int code) {
        this.code = code;
    }

    public PtzPositionInfo getPtzPositionInfo() {
        return ptzPositionInfo;
    }

    public void setPtzPositionInfo(PtzPositionInfo ptzPositionInfo) {
        this.ptzPositionInfo = ptzPositionInfo;
    }
}
