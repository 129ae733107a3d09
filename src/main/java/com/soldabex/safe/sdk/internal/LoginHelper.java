/*
 * Registers a phone number with the server. buildLoginParams wraps the phone and both push
 * identifiers into a request with uuid 15, and HttpClient posts it. A 200 response stores the
 * phone, the first-register flag and the registration time in UserSession, then posts a
 * login_state_change event carrying true.
 */
package com.soldabex.safe.sdk.internal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LoginHelper {

    /**
     * 登录到服务器
     *
     * @param phone 手机号
     */
    public static void login(String phone) {
        String params = buildLoginParams(phone);
        HttpClient.postJson(params, new TaskCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                ResponseParser.Response env = ResponseParser.parse(response);
                // Only code 200 counts as success. Any other code leaves the session unchanged and
                // posts no event.
                if (env.getCode() != 400 && env.getCode() == 200) {
                    UserSession.getInstance().setSelfPhone(phone);
                    UserSession.getInstance().setFirstRegister(true);

                    long createDate = ConnectResponses.parseCreateDate(response);
                    // A create date of 0 is treated as absent and replaced by the local clock, so
                    // the stored registration time is not left at 0.
                    if (createDate == 0) {
                        createDate = System.currentTimeMillis();
                    }
                    UserSession.getInstance().setRegisterTime(createDate);

                    EventBus.getInstance()
                            .post(new Event("login_state_change", true));

                }
            }

            @Override
            public void onFailure(Throwable error) {
                error.printStackTrace();
                // A failed request clears the first-register flag but keeps any previously stored
                // phone.
                UserSession.getInstance().setFirstRegister(false);
            }

        }, null);
    }

    private static String buildLoginParams(final String phone) {
        return JsonRequest.buildRequest(new JsonRequest.JsonBodyBuilder() {

            @Override
            public void fillMessageBody(JSONArray array) throws JSONException {
                final JSONObject datum = new JSONObject();
                datum.put("phone", phone);
                datum.put("code", "0");
                datum.put("type", "0");
                datum.put("registrationID", PushManagerImpl.getInstance()
                        .getPluginData(AppConstants.PUSH_TYPE_JPUSH));
                datum.put("geTuiID",
                        PushManagerImpl.getInstance().getPluginData("Getui"));
                datum.put("channel", "PingTai");
                datum.put("brand", Constants.BRAND);
                datum.put("product", Constants.PRODUCT);

                // The message body array carries exactly one object describing this device and
                // phone.
                array.put(datum);
            }

            @Override
            public int getUuid() {
                return 15;
            }
        });
    }

}
