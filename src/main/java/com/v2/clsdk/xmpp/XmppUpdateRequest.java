package com.v2.clsdk.xmpp;

import com.v2.clsdk.Log;

import org.json.JSONObject;

/**
 * Tells a camera to update its firmware from the given url; the camera answers with its progress.
 */
public class XmppUpdateRequest implements XmppRequest {
    private final String url;
    private final int urlType;
    private final String checksum;
    private int responseFlag = 1;
    private long timeout = 30000;

    public XmppUpdateRequest(String url, int urlType, String checksum) {
        this.url = url;
        this.urlType = urlType;
        this.checksum = checksum;
    }

    @Override
    public int getRequest() {
        return XmppDef.Request_AutoUpdate;
    }

    @Override
    public int getSubRequest() {
        return XmppDef.Subrequest_Unknown;
    }

    @Override
    public int getResponseRequest() {
        return XmppDef.Request_AutoUpdate;
    }

    @Override
    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    @Override
    public void setResponseFlag(int flag) {
        this.responseFlag = flag;
    }

    @Override
    public String getMessage() {
        try {
            JSONObject value = new JSONObject();
            value.put("url", url);
            value.put("urlType", urlType);
            value.put("checksum", checksum);
            JSONObject content = new JSONObject();
            content.put("request", getRequest());
            content.put("subRequest", getSubRequest());
            content.put("responseRequest", getResponseRequest());
            content.put("responseFlag", responseFlag);
            content.put("value", value);
            JSONObject json = new JSONObject();
            json.put("msgCategory", "camera");
            json.put("msgContent", content);
            return json.toString();
        } catch (Exception e) {
            Log.info("XMPPUPDATEREQUEST", e, "getMessage");
            return null;
        }
    }
}
