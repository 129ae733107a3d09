package com.fenvavel.opensdk.api.response;

import com.fenvavel.opensdk.api.model.LiveMedia;

import org.json.JSONObject;

/**
 * Reply of method=liveplay: url and connect_type; an empty LiveMedia on error.
 */
public class LiveMediaResponse {
    private int errorCode;
    private LiveMedia liveMedia = new LiveMedia();

    public static LiveMediaResponse parseResponse(String body) {
        LiveMediaResponse r = new LiveMediaResponse();
        try {
            JSONObject o = new JSONObject(body);
            r.errorCode = o.optInt("error_code");
            r.liveMedia.setPlayUrl(o.optString("url"));
            r.liveMedia.setType(o.optInt("connect_type"));
        } catch (Exception e) {
            return parseResponseError(e);
        }
        return r;
    }

    public static LiveMediaResponse parseResponseError(Exception e) {
        LiveMediaResponse r = new LiveMediaResponse();
        r.errorCode = -1;
        return r;
    }

    public LiveMedia getLiveMedia() {
        return liveMedia;
    }
}
