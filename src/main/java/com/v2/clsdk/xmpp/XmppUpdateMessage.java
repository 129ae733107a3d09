package com.v2.clsdk.xmpp;

/**
 * A camera's report on its firmware update: response is the updating status, value carries total and
 * progress in bytes.
 */
public class XmppUpdateMessage extends XmppGenericResponse {

    public XmppUpdateMessage(String srcId, String json) {
        super(srcId, json);
    }

    public long getTotal() {
        return content.optJSONObject("value") != null ? content.optJSONObject("value").optLong("total") : 0;
    }

    public long getProgress() {
        return content.optJSONObject("value") != null ? content.optJSONObject("value").optLong("progress") : 0;
    }
}
