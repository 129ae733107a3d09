/*
 * Supplies two request kinds as anonymous JsonBodyBuilder implementations passed to
 * JsonRequest.buildRequest, each with a fixed uuid and one message-body object.
 */
package com.soldabex.safe.sdk.internal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建请求数据的 帮助类
 *
 */
public final class RequestBuilder {

    /**
     * 向平台发送的请求
     */
    public static String buildPlatformRequest() {
        return JsonRequest.buildRequest(new JsonRequest.JsonBodyBuilder() {
            @Override
            public int getUuid() {
                return 1;
            }

            @Override
            public void fillMessageBody(JSONArray msgBody) throws JSONException {
                JSONObject jsonObject = new JSONObject();
                // The body carries a fixed channel string and the brand and product constants,
                // separate from the brand and product that the header takes from PlatformConfig.
                jsonObject.put("channel", "PingTai");
                jsonObject.put("brand", Constants.BRAND);
                jsonObject.put("product", Constants.PRODUCT);
                msgBody.put(jsonObject);
            }
        });
    }

    /**
     * 按 id 和类型构建请求
     */
    public static String buildTypeRequest(final String id, final String type) {
        return JsonRequest.buildRequest(new JsonRequest.JsonBodyBuilder() {
            @Override
            public int getUuid() {
                return 48;
            }

            @Override
            public void fillMessageBody(JSONArray msgBody) throws JSONException {
                JSONObject jsonObject = new JSONObject();
                // A null id or type is dropped by JSONObject.put, so that field is simply missing
                // from the body.
                jsonObject.put("id", id);
                jsonObject.put("type", type);
                msgBody.put(jsonObject);
            }
        });
    }
}
