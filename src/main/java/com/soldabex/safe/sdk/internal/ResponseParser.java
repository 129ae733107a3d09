/*
 * Turns a backend JSON reply into a Response, filling defaults for missing fields, so a null reply
 * still yields an object whose isSuccess can be tested.
 */
package com.soldabex.safe.sdk.internal;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 返回的结果解析类，将返回的数据解析成实际的对象或数据
 *
 */
public final class ResponseParser {

    /**
     * 解析后台返回
     *
     * @param jsonObject 接收的数据
     */
    public static Response parse(JSONObject jsonObject) {
        Response response;
        if (jsonObject == null) {
            // A null reply gets code 404 and the default message, with key null and uuid 0. A
            // parsed reply missing those fields gets "" and -1 instead.
            response = Response.createDefault();
        } else {
            response = new Response();
            response.setKey(jsonObject.optString("key", ""));
            response.setUuid(jsonObject.optInt("uuid", -1));
            response.setCode(jsonObject.optInt("code", 404));
            response.setMsg(jsonObject.optString("msg", "未知错误"));
            // optJSONArray gives null when MessageBody is absent or is not an array, so
            // getMessageBody can return null even on success.
            response.setMessageBody(jsonObject.optJSONArray("MessageBody"));
        }
        return response;
    }

    public static final class Response {
        private String key;
        private int uuid;
        private int code;
        private String msg;
        private JSONArray messageBody;

        public void setKey(String key) {
            this.key = key;
        }

        public void setUuid(int uuid) {
            this.uuid = uuid;
        }

        public int getCode() {
            return code;
        }

        protected void setCode(int code) {
            this.code = code;
        }

        public boolean isSuccess() {
            // Only code 200 counts as success; a missing code defaults to 404 and fails.
            return 200 == code;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public JSONArray getMessageBody() {
            return messageBody;
        }

        public void setMessageBody(JSONArray messageBody) {
            this.messageBody = messageBody;
        }


        static Response createDefault() {
            Response response = new Response();
            response.setCode(404);
            response.setMsg("未知错误");
            return response;
        }
    }
}
