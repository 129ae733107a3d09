package com.soldabex.safe.sdk.internal;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static builders for JSON request strings. Each one puts a single parameter object into the array
 * and returns a fixed request type number. Android's org.json drops a key whose value is null
 * instead of writing it, so a null argument leaves that field out of the body.
 */
public final class ConnectRequests {

    public static String buildFollowRequest(final String phone,
                                            final String followPhone,
                                            final String followRole,
                                            final String followLabel,
                                            final String followGroup) {
        return JsonRequest.buildFallbackRequest(new JsonRequest.JsonBodyBuilder() {
            @Override
            public void fillMessageBody(JSONArray array) throws JSONException {

                JSONObject params = new JSONObject();
                params.put("phone", phone);
                params.put("followPhone", followPhone);
                params.put("followRole", followRole);
                // followLabel and followGroup are sent only as a pair. If either is null or empty,
                // both are left out, so the server never gets a label without a group or a group
                // without a label.
                if (!TextUtils.isEmpty(followLabel) && !TextUtils.isEmpty(followGroup)) {
                    params.put("followLabel", followLabel);
                    params.put("followGroup", followGroup);
                }
                array.put(params);
            }

            @Override
            public int getUuid() {
                return 16;
            }
        });

    }


    /**
     * Sends only the phone under request type 17. buildFollowPairRequest uses the same type number
     * and adds a followPhone field.
     */
    public static String buildPhoneRequest(final String phone) {
        return JsonRequest.buildFallbackRequest(new JsonRequest.JsonBodyBuilder() {
            @Override
            public void fillMessageBody(JSONArray array) throws JSONException {

                JSONObject params = new JSONObject();
                params.put("phone", phone);

                array.put(params);
            }

            @Override
            public int getUuid() {
                return 17;
            }
        });
    }


    /**
     * time and place are passed through as given; no formatting happens here.
     */
    public static String buildPushRequest(final String phone,
                                          final String pushPhone,
                                          final String time,
                                          final String place) {
        return JsonRequest.buildFallbackRequest(new JsonRequest.JsonBodyBuilder() {
            @Override
            public void fillMessageBody(JSONArray array) throws JSONException {
                JSONObject params = new JSONObject();
                params.put("phone", phone);
                params.put("pushPhone", pushPhone);

                params.put("time", time);

                params.put("place", place);

                array.put(params);
            }

            @Override
            public int getUuid() {
                return 19;
            }
        });

    }

    /**
     * Parameter order is followPhone, then phone, the reverse of most builders here, so a
     * positional swap at a call site goes unnoticed.
     */
    public static String buildFollowStatusRequest(final String followPhone, final String phone,
                                                  final String status) {

        return JsonRequest.buildFallbackRequest(new JsonRequest.JsonBodyBuilder() {
            @Override
            public void fillMessageBody(JSONArray array) throws JSONException {
                JSONObject params = new JSONObject();
                params.put("followPhone", followPhone);
                params.put("phone", phone);
                params.put("status", status);

                array.put(params);
            }

            @Override
            public int getUuid() {
                return 23;
            }
        });

    }

    /**
     * The requestType string is a body field, separate from the numeric type 30 returned below.
     * requestTime goes out as a JSON number. HomeDataBin passes "3" and
     * System.currentTimeMillis().
     */
    public static String buildTargetRequest(final String phone,
                                            final String targetPhone, final String requestType,
                                            final long requestTime) {

        return JsonRequest.buildFallbackRequest(new JsonRequest.JsonBodyBuilder() {
            @Override
            public void fillMessageBody(JSONArray array) throws JSONException {
                JSONObject params = new JSONObject();
                params.put("phone", phone);
                params.put("targetPhone", targetPhone);
                params.put("requestType", requestType);
                params.put("requestTime", requestTime);

                array.put(params);
            }

            @Override
            public int getUuid() {
                return 30;
            }
        });
    }


    /**
     * Same fields as buildTargetRequest plus msg, addr and coordinates, under type 31. org.json
     * rejects NaN or infinite doubles, so such a longitude or latitude makes appendTo throw
     * JSONException.
     */
    public static String buildLocationRequest(final String phone, final String targetPhone,
                                              final String requestType, final long requestTime,
                                              final String msg, final String addr,
                                              final double longitude, final double latitude) {
        return JsonRequest.buildFallbackRequest(new JsonRequest.JsonBodyBuilder() {
            @Override
            public void fillMessageBody(JSONArray array) throws JSONException {

                JSONObject params = new JSONObject();
                params.put("phone", phone);
                params.put("targetPhone", targetPhone);
                params.put("requestType", requestType);
                params.put("requestTime", requestTime);
                params.put("addr", addr);
                params.put("msg", msg);
                params.put("longitude", longitude);
                params.put("latitude", latitude);

                array.put(params);
            }

            @Override
            public int getUuid() {
                return 31;
            }
        });

    }


    /**
     * operation is sent as given. Callers choose which number goes in phone and which in
     * followPhone; see ConnectActionPresenter.changePermission.
     */
    public static String buildPermissionRequest(final String phone, final String followPhone, final int operation, final int type, final boolean enabled) {

        return JsonRequest.buildRequest(new JsonRequest.JsonBodyBuilder() {
            @Override
            public void fillMessageBody(JSONArray array) throws JSONException {
                JSONObject params = new JSONObject();
                params.put("followPhone", followPhone);
                params.put("phone", phone);
                params.put("operation", operation);

                // type selects one named flag, and the name appears twice: as the "type" value and
                // as the key holding enabled. For example, type 4 with true gives
                // "type":"lookPlace","lookPlace":true. A type outside 0 to 5 adds neither key, so
                // only followPhone, phone and operation are sent.
                if (type == 1) {
                    params.put("type", "swindleWarn");
                    params.put("swindleWarn", enabled);
                } else if (type == 2) {
                    params.put("type", "lookeNetworkContent");
                    params.put("lookeNetworkContent", enabled);
                } else if (type == 3) {
                    params.put("type", "networkController");
                    params.put("networkController", enabled);
                } else if (type == 4) {
                    params.put("type", "lookPlace");
                    params.put("lookPlace", enabled);
                } else if (type == 5) {
                    params.put("type", "lookFlow");
                    params.put("lookFlow", enabled);
                } else if (type == 0) {  //全选
                    params.put("type", "all");
                    params.put("all", enabled);
                }
                array.put(params);
            }

            @Override
            public int getUuid() {
                return 28;
            }
        });
    }


    /**
     * Unlike buildPermissionRequest, type here is already the flag name string and goes out
     * unchanged.
     */
    public static String buildPermissionStatusRequest(final String phone, final String followPhone, final String type,
                                                      final boolean status, final int operation) {
        return JsonRequest.buildRequest(new JsonRequest.JsonBodyBuilder() {
            @Override
            public void fillMessageBody(JSONArray array) throws JSONException {
                JSONObject params = new JSONObject();
                params.put("followPhone", followPhone);
                params.put("phone", phone);
                params.put("type", type);
                // The boolean is encoded as a string: true becomes "1" and false becomes "2".
                params.put("status", status ? "1" : "2");
                params.put("operation", operation);
                array.put(params);
            }

            @Override
            public int getUuid() {
                return 29;
            }
        });

    }

    /**
     * Uses request type 17, the same number as buildPhoneRequest.
     */
    public static String buildFollowPairRequest(final String phone, final String followPhone) {
        return JsonRequest.buildRequest(new JsonRequest.JsonBodyBuilder() {
            @Override
            public void fillMessageBody(JSONArray array) throws JSONException {
                JSONObject params = new JSONObject();
                params.put("phone", phone);
                params.put("followPhone", followPhone);
                array.put(params);
            }

            @Override
            public int getUuid() {
                return 17;
            }
        });

    }

    /**
     * createTime is sent as a decimal string, not a JSON number. For example, 1500 becomes "1500".
     */
    public static String buildCreateTimeRequest(final long createTime) {
        return JsonRequest.buildRequest(new JsonRequest.JsonBodyBuilder() {
            @Override
            public void fillMessageBody(JSONArray array) throws JSONException {
                JSONObject params = new JSONObject();
                params.put("createTime", String.valueOf(createTime));
                array.put(params);
            }

            @Override
            public int getUuid() {
                return 33;
            }
        });

    }

    /**
     * ConnectActionPresenter passes a contact's userName as phone and its userNickname as
     * followPhone.
     */
    public static String buildUnfollowRequest(final String phone, final String followPhone) {
        return JsonRequest.buildRequest(new JsonRequest.JsonBodyBuilder() {
            @Override
            public void fillMessageBody(JSONArray array) throws JSONException {
                JSONObject params = new JSONObject();
                params.put("followPhone", followPhone);
                params.put("phone", phone);
                array.put(params);
            }

            @Override
            public int getUuid() {
                return 20;
            }
        });
    }

    public static String buildFollowerQueryRequest(final String phone, final String followPhone) {

        return JsonRequest.buildRequest(new JsonRequest.JsonBodyBuilder() {
            @Override
            public void fillMessageBody(JSONArray array) throws JSONException {
                JSONObject params = new JSONObject();
                params.put("followPhone", followPhone);
                params.put("phone", phone);
                array.put(params);
            }

            @Override
            public int getUuid() {
                return 40;
            }
        });
    }

    /**
     * Uses the same phone and followPhone mapping as unfollow. followGroup is omitted when it is
     * null.
     */
    public static String buildGroupChangeRequest(final String phone, final String followPhone, final String followGroup) {
        return JsonRequest.buildRequest(new JsonRequest.JsonBodyBuilder() {
            @Override
            public void fillMessageBody(JSONArray array) throws JSONException {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("phone", phone);
                jsonObject.put("followPhone", followPhone);
                jsonObject.put("followGroup", followGroup);
                array.put(jsonObject);
            }

            @Override
            public int getUuid() {
                return 101;
            }
        });
    }


    /**
     * The phone is read from UserSession inside appendTo, not taken as an argument.
     */
    public static String buildSelfPhoneRequest() {
        return JsonRequest.buildRequest(new JsonRequest.JsonBodyBuilder() {
            @Override
            public void fillMessageBody(JSONArray array) throws JSONException {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("phone", UserSession.getInstance().getSelfPhone());
                array.put(jsonObject);
            }

            @Override
            public int getUuid() {
                return 105;
            }
        });
    }

    /**
     * The own phone again comes from UserSession. smsController is sent as a JSON boolean.
     */
    public static String buildSmsSwitchRequest(final boolean enabled) {
        return JsonRequest.buildRequest(new JsonRequest.JsonBodyBuilder() {
            @Override
            public void fillMessageBody(JSONArray array) throws JSONException {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("phone", UserSession.getInstance().getSelfPhone());
                jsonObject.put("smsController", enabled);
                array.put(jsonObject);
            }

            @Override
            public int getUuid() {
                return 103;
            }
        });

    }

    /**
     * The body holds only toPhone, with no "phone" key.
     */
    public static String buildToPhoneRequest(final String toPhone) {
        return JsonRequest.buildRequest(new JsonRequest.JsonBodyBuilder() {
            @Override
            public void fillMessageBody(JSONArray array) throws JSONException {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("toPhone", toPhone);
                array.put(jsonObject);
            }

            @Override
            public int getUuid() {
                return 104;
            }
        });
    }


}
