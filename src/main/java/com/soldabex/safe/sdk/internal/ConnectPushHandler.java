package com.soldabex.safe.sdk.internal;

import android.content.Context;
import android.content.Intent;

import com.soldabex.safe.module.heartconnect.ConfirmConnectDialogActivity;

import org.json.JSONObject;

/**
 * Opens ConfirmConnectDialogActivity for the pushes it shows, the push type travelling as the
 * contact's gender: 1 connect request, 2 its reply, 3 fraud call, 4 safe report, 20 fraud SMS.
 * The fraud pushes are also kept in the protection log, as the contact's history reads them.
 */
public final class ConnectPushHandler extends PushHandler {

    @Override
    public String[] getTopics() {
        return new String[]{AppConstants.TYPE_MESSAGE};
    }

    @Override
    public boolean isSupported(int action) {
        return action == 1 || action == 2 || action == 3 || action == 4 || action == 20;
    }

    @Override
    public void handle(String topic, int action, PushMessageTask task) {
        if (!UserSession.getInstance().isFirstRegister()) {
            return;
        }
        JSONObject message = task.getJson().optJSONObject("message");
        if (message == null) {
            return;
        }
        UserSettings contact = new UserSettings();
        contact.setGender(action);
        // userName is this phone and userNickname the other one, as in the contact list.
        if (action == 2) {
            contact.setUserName(message.optString("phone"));
            contact.setUserNickname(message.optString("followPhone"));
            contact.setUserPhone(message.optString("status"));
        } else {
            contact.setUserName(UserSession.getInstance().getSelfPhone());
            contact.setUserNickname(message.optString("phone"));
        }
        contact.setSessionToken(message.optString("number"));
        contact.setLastLoginTime(message.optLong("duration"));
        contact.setEmail(message.optString("place"));
        // Once per push id: a push read again from the missed list is not stored twice.
        if ((action == 3 || action == 20)
                && ProtectLogDao.createTableIfMissing().queryByPushId(task.getType()) == null) {
            ProtectLog log = new ProtectLog();
            log.protectType = action == 3 ? ProtectType.SWINDLECALL : ProtectType.SWINDLESMS;
            log.operatorType = 1;
            log.connectNumber = message.optString("phone");
            log.swindleNumber = message.optString("number");
            log.date = message.optLong("createTime");
            log.createTime = log.date;
            log.callDuration = message.optLong("duration");
            log.content = message.optString("content");
            log.pushId = task.getType();
            ProtectLogDao.createTableIfMissing().updateEntity(log);
            HeartLinkStatusStore.getInstance().notifyNewLog(log);
        }
        Context context = SdkCore.getInstance().getContext();
        Intent intent = new Intent(context, ConfirmConnectDialogActivity.class);
        intent.putExtra("connect_user", contact);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
