package com.fenvavel.opensdk.api.response;

import org.json.JSONObject;

/**
 * Reply of method=register. errorCode is the cloud's error_code (e.g. 31350 = already
 * registered), 1 when the reply carries none (registered), -1 when the call failed.
 */
public class RegisterDevResponse {
    private int errorCode;
    private String errorMsg;
    private int connectType;
    private String connectId;
    private String streamId;

    public static RegisterDevResponse parseResponse(String body) {
        RegisterDevResponse r = new RegisterDevResponse();
        try {
            JSONObject o = new JSONObject(body);
            if (o.has("error_code")) {
                r.errorCode = o.optInt("error_code");
                r.errorMsg = o.optString("error_msg");
            } else {
                r.errorCode = 1;
                r.connectType = o.optInt("connect_type");
                r.connectId = o.optString("connect_cid");
                r.streamId = o.optString("stream_id");
            }
        } catch (Exception e) {
            return parseResponseError(e);
        }
        return r;
    }

    public static RegisterDevResponse parseResponseError(Exception e) {
        RegisterDevResponse r = new RegisterDevResponse();
        r.errorCode = -1;
        r.errorMsg = String.valueOf(e);
        return r;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getConnectType() {
        return connectType;
    }

    public String getConnectId() {
        return connectId;
    }

    public String getStreamId() {
        return streamId;
    }
}
