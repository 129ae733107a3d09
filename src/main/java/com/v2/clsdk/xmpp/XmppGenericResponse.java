package com.v2.clsdk.xmpp;

import com.v2.clsdk.Log;
import com.v2.clsdk.model.WifiAccountInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A camera's answer to a request: msgContent carries the request and responseRequest it answers, the
 * sub-request in responseSubRequest, the result code in response and any data in value.
 */
public class XmppGenericResponse implements XmppResponse {
    private final String srcId;
    protected JSONObject content = new JSONObject();

    public XmppGenericResponse(String srcId, String json) {
        this.srcId = srcId;
        try {
            content = new JSONObject(json).getJSONObject("msgContent");
        } catch (Exception e) {
            Log.info("XMPPGENERICRESPONSE", e, "parse response");
        }
    }

    public String getSrcId() {
        return srcId;
    }

    @Override
    public int getResponse() {
        return content.optInt("response", -1);
    }

    public int getResultCode() {
        return getResponse();
    }

    @Override
    public int getRequest() {
        return content.optInt("request");
    }

    @Override
    public int getSubRequest() {
        return content.optInt("responseSubRequest");
    }

    @Override
    public int getResponseRequest() {
        return content.optInt("responseRequest");
    }

    /**
     * The answer's data as text.
     */
    public String getContent() {
        return content.optString("value", null);
    }

    /**
     * The networks the camera sees, for a Wi-Fi list request; empty when none came back.
     */
    public List<WifiAccountInfo> getWiFiList() {
        List<WifiAccountInfo> list = new ArrayList<WifiAccountInfo>();
        JSONArray array = content.optJSONArray("value");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    list.add(WifiAccountInfo.parse(item));
                }
            }
        }
        return list;
    }
}
