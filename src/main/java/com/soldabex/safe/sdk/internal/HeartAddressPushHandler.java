/*
 * Turns pushed address messages into a protection log entry, a cached contact address and an
 * in-app event. It listens on the TYPE_MESSAGE topic for action 16 only; handle parses the
 * message, drops pushes whose id already has a log, and hands a UserSettings carrier to
 * notifyAddress, which does the writes and posts "heart_address".
 */
package com.soldabex.safe.sdk.internal;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public final class HeartAddressPushHandler extends PushHandler {

    @Override
    public String[] getTopics() {
        return new String[]{AppConstants.TYPE_MESSAGE};
    }

    @Override
    public boolean isSupported(int action) {
        // Only action 16 is accepted.
        int[] actions = new int[]{16};

        for (int index = 0; index < actions.length; ++index) {
            if (action == actions[index]) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void handle(String topic, int action, PushMessageTask task) {
        Log.d("HeartAddressPushHandler", "handleMessage() called with: action = [" + task.getType());

        try {
            // Nothing is processed unless UserSession reports isFirstRegister as true.
            if (UserSession.getInstance().isFirstRegister()) {
                switch (action) {
                    case 16:
                        // The task type serves as the push id: a log already stored under it means
                        // this push was handled, so it is dropped.
                        ProtectLog log = ProtectLogDao.createTableIfMissing()
                                .queryByPushId(task.getType());
                        if (null == log) {
                            // Expects a "message" object with phone, msg, longitude and latitude;
                            // a missing key throws JSONException, caught below, so no log, address
                            // or event is produced.
                            JSONObject messageJson = task.getJson()
                                    .getJSONObject("message");
                            String sender = messageJson.getString("phone");
                            String message = messageJson.getString("msg");
                            double latitude = messageJson.getDouble("longitude");
                            double longitude = messageJson.getDouble("latitude");
                            UserSettings entity = new UserSettings();
                            entity.setGender(action);
                            entity.setUserNickname(sender);
                            entity.setEmail(message);
                            entity.setLongitude(longitude);
                            entity.setLatitude(latitude);
                            entity.setUserPhone("1");
                            // Carries the push id to notifyAddress, which writes it into the log's
                            // pushId for the duplicate check above.
                            entity.deviceId = task.getType();
                            notifyAddress(entity);
                        }
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * The log is written and the address cached under the sender's phone in the current user's
     * store before the event is posted, so the duplicate check and the home map already see them.
     */
    private void notifyAddress(UserSettings contactInfo) {
        ProtectLog log = new ProtectLog();
        log.protectType = ProtectType.SAFEADDRESS;
        log.operatorType = 2;
        log.date = System.currentTimeMillis();
        log.content = contactInfo.getEmail();
        log.address = contactInfo.getEmail();
        log.locationLat = contactInfo.getLongitude();
        log.locationLog = contactInfo.getLatitude();
        log.connectNumber = contactInfo.getUserNickname();
        log.pushId = contactInfo.deviceId;
        ProtectLogDao.createTableIfMissing().updateEntity(log);
        AddressStore store =
                AddressStore.getInstance(UserSession.getInstance().getSelfPhone());
        store.saveAddress(log.connectNumber, log.locationLat, log.locationLog);

        Event event = new Event("heart_address");
        event.setData(contactInfo);
        // Listeners for "heart_address" receive the UserSettings built in handle, with sender as
        // nickname and message text as email.
        EventBus.getInstance().post(event);

    }
}
