package com.v2.clsdk.xmpp;

import com.v2.clsdk.model.PtzPositionInfo;

import org.json.JSONArray;

/**
 * A camera's answer about its lens position: value is [pan, tilt].
 */
public class XmppLensPresetMessage extends XmppGenericResponse {

    public XmppLensPresetMessage(String srcId, String json) {
        super(srcId, json);
    }

    /**
     * Null when the answer carries no position.
     */
    public PtzPositionInfo getPosition() {
        JSONArray value = content.optJSONArray("value");
        if (value == null || value.length() < 2) {
            return null;
        }
        return new PtzPositionInfo(value.optInt(0), value.optInt(1));
    }
}
