package com.v2.clsdk.xmpp;

import org.json.JSONObject;

/**
 * A result made on this side (sent without waiting, failed or timed out) for the request message given.
 */
public class XmppResultResponse implements XmppResponse {
    private final int code;
    private JSONObject content = new JSONObject();

    public XmppResultResponse(int code, String message) {
        this.code = code;
        try {
            content = new JSONObject(message).getJSONObject("msgContent");
        } catch (Exception e) {
            // no request to take the ids from
        }
    }

    @Override
    public int getResponse() {
        return code;
    }

    @Override
    public int getRequest() {
        return content.optInt("request", -1);
    }

    @Override
    public int getSubRequest() {
        return content.optInt("subRequest", -1);
    }

    @Override
    public int getResponseRequest() {
        return content.optInt("responseRequest", -1);
    }
}
