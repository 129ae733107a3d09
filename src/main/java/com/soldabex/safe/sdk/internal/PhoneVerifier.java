/*
 * Asks the server whether the phone stored in UserSession is still valid. buildPhoneParams sends
 * the phone in a request with uuid 39. The callback receives true only when the first message-body
 * entry has status 1, and false when the request fails. Any other successful response produces no
 * callback at all.
 */
package com.soldabex.safe.sdk.internal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PhoneVerifier {

    /**
     * 提交本地用户手机号，服务器返回 status 为 1 时回调 true，请求失败时回调 false
     *
     * @param callback 请求结果回调
     */
    public static void checkPhoneStatus(final Callback callback) {
        String params = buildPhoneParams();
        HttpClient.postJson(params, new TaskCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                ResponseParser.Response env = ResponseParser.parse(response);
                // The result stays false unless the envelope is a success and its body's first
                // entry is an object with status 1. optInt yields 0 when status is missing, so a
                // missing status also gives false.
                boolean result = false;
                if (env.isSuccess()) {
                    JSONArray data = env.getMessageBody();
                    if (data != null && data.length() != 0) {
                        JSONObject datum = data.optJSONObject(0);
                        result = datum != null && datum.optInt("status") == 1;
                    }
                }
                // A successful request with a negative answer is never reported, so a caller
                // waiting for the callback gets nothing in that case.
                if (result && callback != null) {
                    callback.onResult(true);
                }
            }

            @Override
            public void onFailure(Throwable trace) {
                // A null callback is allowed; the failure is then only printed.
                if (callback != null) {
                    callback.onResult(false);
                }
                trace.printStackTrace();
            }

        }, null);
    }

    private static String buildPhoneParams() {
        return JsonRequest.buildRequest(new JsonRequest.JsonBodyBuilder() {
            @Override
            public void fillMessageBody(JSONArray array) throws JSONException {
                final JSONObject datum = new JSONObject();
                // The phone is read when the request is built, so it reflects the session at call
                // time and is empty after a confirmed logout.
                String phoneNumber = UserSession.getInstance().getSelfPhone();
                datum.put("phone", phoneNumber);
                array.put(datum);
            }

            @Override
            public int getUuid() {
                return 39;
            }
        });
    }

    public interface Callback {
        void onResult(boolean matches);
    }
}
