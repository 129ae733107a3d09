/*
 * Holds a JSON payload and a type tag for a push request. getJson and getType return whatever
 * setData and setTag stored, and return null until those are called.
 */
package com.soldabex.safe.sdk.internal;

import org.json.JSONObject;

public abstract class BaseRequestData implements PushPayload {

    private JSONObject data;

    private String tag;

    @Override
    public JSONObject getJson() {
        return data;
    }

    @Override
    public String getType() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

}
