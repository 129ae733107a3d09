package com.soldabex.safe.sdk.internal;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parsers for response envelopes. Only code 200 counts as success; any other code yields the
 * method's default (null, 0, false, or no action).
 */
public final class ConnectResponses {

    /**
     * Returns null when the code is not 200, the data is null, or the first entry is not an
     * object. An object without "status" gives "", because optString falls back to an empty
     * string.
     */
    public static String parseStatus(JSONObject response) {
        String status = null;
        ResponseParser.Response envelope = ResponseParser.parse(response);
        if (envelope.getCode() == 200) {
            JSONArray array = envelope.getMessageBody();
            if (array != null) {
                JSONObject object = array.optJSONObject(0);
                if (object != null) {
                    status = object.optString("status");
                }
            }
        }
        return status;
    }

    public static UserSettings parseContact(JSONObject response) {
        UserSettings contact = null;
        ResponseParser.Response envelope = ResponseParser.parse(response);
        if (envelope.getCode() == 200) {
            JSONArray array = envelope.getMessageBody();
            if (array != null) {
                UserSettings parsed = new UserSettings();
                JSONObject object = array.optJSONObject(0);
                if (object != null) {
                    // The "status" field is stored as userPhone and "duanxin" as email.
                    parsed.setUserPhone(object.optString("status"));
                    parsed.setEmail(object.optString("duanxin"));
                    contact = parsed;
                }
            }
        }
        return contact;
    }


    /**
     * Returns null on a non-200 code or null data, but an empty list for an empty data array.
     * HomeDataBin treats these two cases differently. Entries that are not objects are skipped.
     */
    public static List<UserSettings> parseContactList(JSONObject response) {
        List<UserSettings> contacts = null;
        ResponseParser.Response envelope = ResponseParser.parse(response);
        if (envelope.getCode() == 200) {
            JSONArray array = envelope.getMessageBody();
            if (array != null) {
                contacts = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    if (object != null) {
                        UserSettings contact = new UserSettings();
                        // Field mapping: status goes to userPhone, phone to userName, followPhone
                        // to userNickname, followRole to address. Missing strings become "".
                        String myPhone = object.optString("status");
                        contact.setUserPhone(myPhone);
                        String otherPhone = object.optString("phone");
                        contact.setUserName(otherPhone);
                        String userNickname = object.optString("followPhone");
                        contact.setUserNickname(userNickname);
                        String id = object.optString("followRole");
                        contact.setAddress(id);
                        // A missing connectTime gives 0.
                        long connectTime = object.optLong("connectTime");
                        contact.setUpdateTime(connectTime);
                        // loginType is always 3 for server contacts.
                        int type = 3;
                        contact.setLoginType(type);
                        // isLogin is stored through setGuideShown. parseFirstContact does not read
                        // it.
                        boolean status = object.optBoolean("isLogin");
                        contact.setGuideShown(status);
                        contact.setUserPhone(myPhone);
                        // Permission flags land on differently named setters: swindleWarn on push,
                        // networkController on vibrate, lookPlace on light, lookFlow on
                        // autoUpdate, lookeNetworkContent on sound. A missing flag reads as false.
                        boolean pushState = object.optBoolean("swindleWarn");
                        contact.setPushEnabled(pushState);
                        boolean vibrate = object.optBoolean("networkController");
                        contact.setVibrateEnabled(vibrate);
                        boolean lookPlace = object.optBoolean("lookPlace");
                        contact.setLightEnabled(lookPlace);
                        boolean lookFlow = object.optBoolean("lookFlow");
                        contact.setAutoUpdateEnabled(lookFlow);
                        boolean lookeNetworkContent = object.optBoolean("lookeNetworkContent");
                        contact.setSoundEnabled(lookeNetworkContent);
                        String followGroup = object.optString("followGroup");
                        contact.followGroup = followGroup;
                        contacts.add(contact);
                    }
                }
            }
        }
        return contacts;
    }

    /**
     * Uses the same mapping as parseContactList but keeps only the first entry that is an object.
     * Returns null if there is none.
     */
    public static UserSettings parseFirstContact(JSONObject response) {
        UserSettings contact = null;
        ResponseParser.Response envelope = ResponseParser.parse(response);
        if (envelope.getCode() == 200) {
            JSONArray array = envelope.getMessageBody();
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    if (object != null) {
                        contact = new UserSettings();
                        String myPhone = object.optString("status");
                        contact.setUserPhone(myPhone);
                        String otherPhone = object.optString("phone");
                        contact.setUserName(otherPhone);
                        String userNickname = object.optString("followPhone");
                        contact.setUserNickname(userNickname);
                        String id = object.optString("followRole");
                        contact.setAddress(id);
                        long connectTime = object.optLong("connectTime");
                        contact.setUpdateTime(connectTime);
                        int type = 3;
                        contact.setLoginType(type);
                        boolean pushState = object.optBoolean("swindleWarn");
                        contact.setPushEnabled(pushState);
                        boolean vibrate = object.optBoolean("networkController");
                        contact.setVibrateEnabled(vibrate);
                        boolean lookPlace = object.optBoolean("lookPlace");
                        contact.setLightEnabled(lookPlace);
                        boolean lookFlow = object.optBoolean("lookFlow");
                        contact.setAutoUpdateEnabled(lookFlow);
                        boolean lookeNetworkContent = object.optBoolean("lookeNetworkContent");
                        contact.setSoundEnabled(lookeNetworkContent);
                        String followGroup = object.optString("followGroup");
                        contact.followGroup = followGroup;
                        break;
                    }
                }
            }
        }
        return contact;
    }

    /**
     * Before createDate is read, this stores scanNumber and scanSMS in SettingsStore as a side effect.
     * A non-200 code leaves SettingsStore untouched and returns 0.
     */
    public static long parseCreateDate(JSONObject response) {
        long createDate = 0;
        ResponseParser.Response envelope = ResponseParser.parse(response);
        if (envelope.getCode() == 200) {
            JSONArray array = envelope.getMessageBody();
            JSONObject object = (JSONObject) array.opt(0);
            String number = object.optString("scanNumber");
            SettingsStore.setTrafficQueryNumber(number);
            String code = object.optString("scanSMS");
            SettingsStore.setTrafficQueryCode(code);
            createDate = object.optLong("createDate");
        }
        return createDate;
    }

    public static FileInfo parseFileInfo(JSONObject response) {
        FileInfo fileInfo = null;
        ResponseParser.Response envelope = ResponseParser.parse(response);
        if (envelope.getCode() == 200) {
            JSONArray array = envelope.getMessageBody();
            if (array != null) {
                fileInfo = new FileInfo();
                JSONObject object = array.optJSONObject(0);
                // url is stored in value and size in timestamp.
                String url = object.optString("url");
                fileInfo.value = url;
                long size = object.optLong("size");
                fileInfo.timestamp = size;
                String encrypt = object.optString("encrypt");
                // Boolean.parseBoolean is true only for "true" in any case. A missing encrypt
                // reads as "" and so gives false.
                boolean enabled = Boolean.parseBoolean(encrypt);
                fileInfo.enabled = enabled;
            }
        }
        return fileInfo;
    }


    /**
     * Gives the same result as isOk.
     */
    public static boolean isSuccess(JSONObject response) {
        ResponseParser.Response envelope = ResponseParser.parse(response);
        return envelope.getCode() == 200;
    }

    /**
     * Returns the envelope code as is, including codes other than 200.
     */
    public static int getResultCode(JSONObject response) {
        ResponseParser.Response envelope = ResponseParser.parse(response);
        return envelope.getCode();
    }

    public static boolean isOk(JSONObject response) {
        ResponseParser.Response envelope = ResponseParser.parse(response);
        return envelope.getCode() == 200;
    }

    /**
     * For each entry, the "content" string is parsed as JSON and sent on the push_message channel,
     * keyed by uuid (0 if absent). If one entry fails (not an object, no content, bad JSON), the
     * error is printed and the loop goes on with the next.
     */
    public static void handleOmitPush(JSONObject response) {
        ResponseParser.Response envelope = ResponseParser.parse(response);
        if (envelope.getCode() == 200) {
            JSONArray array = envelope.getMessageBody();
            if (array != null && array.length() != 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    try {
                        Logger.logDebug("push", "parseOmitPush: " + object.toString());
                        String content = object.getString("content");
                        JSONObject contentObject = new JSONObject(content);
                        // noWarn is set before the message is built, so the dispatched content
                        // carries it.
                        contentObject.put("noWarn", true);
                        int uuid = contentObject.optInt("uuid");
                        BundleRequestData pushMessage = new BundleRequestData(null);
                        String pushID = contentObject.optString("pushID");
                        pushMessage.setTag(pushID);
                        pushMessage.setData(contentObject);
                        RequestUtils.dispatch(AppConstants.TYPE_MESSAGE, uuid, new PushMessageTask(pushMessage));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Returns false on a non-200 code, null data, or any JSONException, such as a missing first
     * entry or a missing smsController key.
     */
    public static boolean parseSmsController(JSONObject result) {
        boolean status = false;

        ResponseParser.Response responseEnvelope = ResponseParser.parse(result);
        if (responseEnvelope.getCode() == 200) {
            JSONArray array = responseEnvelope.getMessageBody();
            if (array != null) {
                try {
                    JSONObject jsonObject = array.getJSONObject(0);
                    status = jsonObject.getBoolean("smsController");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return status;
    }
}
