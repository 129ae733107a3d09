package com.v2.clsdk.xmpp;

import com.v2.clsdk.Log;
import com.v2.clsdk.model.MagicZoomInfo;
import com.v2.clsdk.model.WifiAccountInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An XMPP request to a camera, or one a camera sent (built from its JSON by the parser). The message is
 * {"msgCategory":"camera","msgContent":{"request","subRequest","responseRequest","responseFlag","value"}};
 * the camera answers with the same request and responseRequest. A sender waits timeout milliseconds
 * for the answer (30 s unless set; 0 does not wait).
 */
public class XmppGenericRequest implements XmppRequest {
    private static final String TAG = "XMPPREQUEST2";
    private String srcId;
    private int request;
    private int subRequest;
    private int responseRequest;
    private int responseFlag = 1;
    private long timeout = 30000;
    private Object value;

    public XmppGenericRequest(int request, int subRequest) {
        this.request = request;
        this.subRequest = subRequest;
        this.responseRequest = request;
    }

    public XmppGenericRequest(int request, int subRequest, int value) {
        this(request, subRequest);
        this.value = value;
    }

    public XmppGenericRequest(int request, int subRequest, int value1, int value2) {
        this(request, subRequest);
        this.value = new JSONArray().put(value1).put(value2);
    }

    public XmppGenericRequest(int request, int subRequest, boolean value) {
        this(request, subRequest);
        this.value = value;
    }

    public XmppGenericRequest(int request, int subRequest, String value) {
        this(request, subRequest);
        this.value = value;
    }

    public XmppGenericRequest(int request, int subRequest, String value1, String value2) {
        this(request, subRequest);
        this.value = new JSONArray().put(value1).put(value2);
    }

    public XmppGenericRequest(int request, int subRequest, MagicZoomInfo value) {
        this(request, subRequest);
        this.value = toJsonObject(value);
    }

    public XmppGenericRequest(int request, int subRequest, WifiAccountInfo value) {
        this(request, subRequest);
        this.value = toJsonObject(value);
    }

    /**
     * A request a camera sent; srcId is the camera's resource id.
     */
    public XmppGenericRequest(String srcId, String json) {
        this.srcId = srcId;
        try {
            JSONObject content = new JSONObject(json).getJSONObject("msgContent");
            this.request = content.optInt("request");
            this.subRequest = content.optInt("subRequest");
            this.responseRequest = content.optInt("responseRequest");
            this.value = content.opt("value");
        } catch (Exception e) {
            Log.info(TAG, e, "parse camera request");
        }
    }

    private static Object toJsonObject(Object obj) {
        try {
            String json = XmppMessageManager.toJson(obj);
            return json != null ? new JSONObject(json) : null;
        } catch (Exception e) {
            Log.info(TAG, e, "toJsonObject");
            return null;
        }
    }

    @Override
    public int getRequest() {
        return request;
    }

    @Override
    public int getSubRequest() {
        return subRequest;
    }

    @Override
    public int getResponseRequest() {
        return responseRequest;
    }

    @Override
    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    @Override
    public void setResponseFlag(int flag) {
        this.responseFlag = flag;
    }

    public String getSrcId() {
        return srcId;
    }

    public Object getValue() {
        return value;
    }

    /**
     * For a battery mode request from a camera: whether the camera runs on battery.
     */
    public boolean getBatteryMode() {
        return value != null && ("1".equals(String.valueOf(value)) || "true".equalsIgnoreCase(String.valueOf(value)));
    }

    @Override
    public String getMessage() {
        try {
            JSONObject content = new JSONObject();
            content.put("request", request);
            content.put("subRequest", subRequest);
            content.put("responseRequest", responseRequest);
            content.put("responseFlag", responseFlag);
            if (value != null) {
                content.put("value", value);
            }
            JSONObject json = new JSONObject();
            json.put("msgCategory", "camera");
            json.put("msgContent", content);
            return json.toString();
        } catch (Exception e) {
            Log.info(TAG, e, "getMessage");
            return null;
        }
    }
}
