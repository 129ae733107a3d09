package com.fenvavel.opensdk.api.response;

import com.fenvavel.opensdk.api.model.CamLive;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reply of method=meta: the camera in "list"[0] (or the object itself); no CamLive on error.
 */
public class CamMetaResponse {
    private int errorCode;
    private String errorMsg;
    private CamLive camLive;

    public static CamMetaResponse parseResponse(String body) {
        CamMetaResponse r = new CamMetaResponse();
        try {
            JSONObject o = new JSONObject(body);
            if (o.has("error_code")) {
                r.errorCode = o.optInt("error_code");
                r.errorMsg = o.optString("error_msg");
            } else {
                JSONArray list = o.optJSONArray("list");
                r.camLive = CamLive.fromJson(list != null && list.length() > 0 ? list.getJSONObject(0) : o);
            }
        } catch (Exception e) {
            return parseResponseError(e);
        }
        return r;
    }

    public static CamMetaResponse parseResponseError(Exception e) {
        CamMetaResponse r = new CamMetaResponse();
        r.errorCode = -1;
        r.errorMsg = String.valueOf(e);
        return r;
    }

    public CamLive getCamLive() {
        return camLive;
    }
}
