/*
 * Handles permission pushes on the message topic: type 18 is a permission request or change
 * notice, and type 19 is feedback on a request. For type 18 it may ask the user in a dialog, show
 * a system notification, or reply to the server at once via sendPermissionFeedback. For type 19 it
 * maps the permission key to a change code from 1 to 5, posts it on the event bus, and may show a
 * notification. Dialog buttons also send a server reply and post a local permission-change event.
 * The oldOrNew field is overwritten by each handle call and later read by buildPermissionMessage,
 * so message wording depends on the latest push.
 */
package com.soldabex.safe.sdk.internal;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.soldabex.safe.module.heartconnect.presenter.ConnectSettingActivity;

import org.json.JSONObject;

/**
 * Handler for permission related push messages
 */
public final class PermissionPushHandler extends PushHandler
{
    /**
     * Taken from the latest push's oldOrNew flag. It chooses the wording of messages built for the
     * non-fromPhone case.
     */
    private boolean oldOrNew;
    @Override
    public String[] getTopics()
    {
        return new String[]{AppConstants.TYPE_MESSAGE};
    }

    @Override
    public boolean isSupported(int msgType)
    {
        // Only types 18 and 19 are accepted. For example, 20 scans both entries without a match
        // and returns false.
        int[] types = {18, 19};
        boolean isSupport = false;
        for (int type : types)
        {
            if (msgType == type)
            {
                isSupport = true;
                break;
            }
        }
        return isSupport;
    }

    @Override
    public void handle(String topic, int msgType, PushMessageTask event)
    {
        final JSONObject jsonObject = event.getJson();
        // The push must carry a nested message object; every field below is read from it with opt
        // getters. Missing values therefore become "", 0 or false.
        final JSONObject message = jsonObject.optJSONObject("message");
        final String phone = message.optString("phone");
        final String followPhone = message.optString("followPhone");
        // Operation 1 marks the request as old. Any other value, including a missing one read as
        // 0, does not.
        int operaion = message.optInt("operation");
        boolean old;
        if (operaion == 1)
        {
            old = true;
        }
        else
        {
            old = false;
        }
        String type = message.optString("type");
        // The boolean is stored under the key named by the type field itself. A missing key gives
        // false and sends the flow down the notice branch below.
        boolean permissionChange = message.optBoolean(type);
        boolean typeValue = message.optBoolean("typeValue");
        String notification = message.optString("notification");
        oldOrNew = message.optBoolean("oldOrNew");
        if (msgType == 18)
        {
            // If the push carries a notification value, "confirm" (case-insensitive) asks the
            // user. Any other value shows a notification and reports the permission as opened with
            // operation 1.
            if (!TextUtils.isEmpty(notification))
            {
                if (notification.equalsIgnoreCase("confirm"))
                    showConfirmDialog(msgType, phone, followPhone, type);
                else {
                    String notificationDes = buildNoticeText(phone, followPhone, type);
                    showConnectNotification(phone, followPhone, notificationDes);
                    reportPermissionChange(type, true, 1);
                    EventBus.getInstance().post(new Event("event_name_heart_connect_permission_change", followPhone));
                }
            }
            else
            {
                Logger.logDebug("nemo","receive permission push request======:" + jsonObject);
                boolean selfIsFollower;
                // The user is the follower only when followPhone is non-empty and equals their own
                // phone.
                if (!TextUtils.isEmpty(followPhone) && followPhone.equals(UserSession.getInstance().getSelfPhone()))
                {
                    selfIsFollower = true;
                }
                else
                {
                    selfIsFollower = false;
                }
                // Decision table. Permission change, user is follower and old: ask in a permission
                // dialog. Permission change otherwise: agree automatically. No change, old and
                // follower: single-button notice dialog. No change otherwise: agree automatically.
                if (permissionChange)
                {
                    if (selfIsFollower && old) {
                        showPermissionDialog(phone, followPhone, type, operaion);
                    }else {
                        sendPermissionFeedback(phone, followPhone, type, true, operaion);
                    }
                }
                else
                {
                    if (old && selfIsFollower) {
                        showNoticeDialog(phone, followPhone, type, operaion);
                    }else {
                        if (notification.equalsIgnoreCase("confirm")){
                            showConfirmDialog(msgType, phone, followPhone, type);
                        }else{
                            sendPermissionFeedback(phone, followPhone, type, true, operaion);
                        }
                    }
                }
            }
        }
        else if (msgType == 19)
        {
            Logger.logDebug("nemo","receive permission push feedback======:" + jsonObject);
            // Status "1" means the other side agreed; any other or missing value counts as
            // refused.
            final boolean status = "1".equals(message.optString("status"));
            ConnectSettingEntity connectSettingEntity = new ConnectSettingEntity();
            // Codes 1 to 5 follow the order of the SafetyFeature checks, which permissionTypeCode
            // repeats. An unknown key leaves 0 and clears no wait flag.
            int changeType = 0;
            if (type.equals(SafetyFeature.ReceiveFraudReminder.getKey()))
            {
                changeType = 1;
                connectSettingEntity.fraudReminderWait = false;
            }
            else if (type.equals(SafetyFeature.KnowNetSafeState.getKey()))
            {
                changeType = 2;
                connectSettingEntity.knowNetWait = false;
            }
            else if (type.equals(SafetyFeature.ArrangeNet.getKey()))
            {
                changeType = 3;
                connectSettingEntity.helpArrangeNetWait = false;
            }
            else if (type.equals(SafetyFeature.SeeLocation.getKey()))
            {
                changeType = 4;
                connectSettingEntity.seeLocationWait = false;
            }
            else if (type.equals(SafetyFeature.SeeTraffic.getKey()))
            {
                changeType = 5;
                connectSettingEntity.seeTrafficWait = false;
            }
            Event detachEvent = new Event("event_name_permission_changed");
            String label = SafetyFeature.labelForKey(type);
            if (!TextUtils.isEmpty(label))
            {
                label = label.replace("",  "");
            }
            // The broadcast uses operation 1 and carries typeValue as the open state.
            detachEvent.setData(1, changeType, typeValue);
            EventBus.getInstance().post(detachEvent);
            // For an old request, the notice names phone and the entity's roles are swapped
            // (followPhone = phone). For operation 2, they keep the push's order. In both cases
            // this happens only when the feature has a label.
            if (old)
            {
                if (!TextUtils.isEmpty(label))
                {
                    String weMessage = buildPermissionMessage(status, typeValue, true, phone, label,operaion);
                    showConnectNotification(followPhone, phone, weMessage);
                    connectSettingEntity.followPhone = phone;
                    connectSettingEntity.phone = followPhone;
                }
            }
            else if (operaion == 2)
            {
                if (!TextUtils.isEmpty(label))
                {
                    String selfMessage = buildPermissionMessage(status, typeValue, false, followPhone, label,operaion);
                    showConnectNotification(phone,followPhone, selfMessage);
                    connectSettingEntity.followPhone = followPhone;
                    connectSettingEntity.phone = phone;
                }

            }
            // The change event carries the other party's number: the entity's followPhone if the
            // user is the entity's phone, else the entity's phone.
            if (UserSession.getInstance().getSelfPhone().equals(connectSettingEntity.phone))
            {
                EventBus.getInstance().post(new Event("event_name_heart_connect_permission_change", connectSettingEntity.followPhone));
            }
            else
            {
                EventBus.getInstance().post(new Event("event_name_heart_connect_permission_change", connectSettingEntity.phone));
            }
        }
    }
    /**
     * Callers pass (phone, followPhone) from the push, so here followPhone holds the push's phone
     * and phone holds its followPhone.
     */
    private void showConfirmDialog(int msgType, String followPhone, String phone,String permission) {
        final ConfirmDialog dialog = new ConfirmDialog(SdkCore.getInstance().getContext());
        dialog.setTitle("");
        dialog.setMessage(buildFeedbackText(phone,permission));
        dialog.setPositiveButton("", new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Positive: sends agreement with operation 2 and reports the permission closed
                // (isOpen false). Negative: sends refusal and reports it open. Both reports use
                // operation 1.
                dialog.dismiss();
                sendPermissionFeedback(phone, followPhone, permission, true,2);
                reportPermissionChange(permission, false, 1);
                EventBus.getInstance().post(new Event("event_name_heart_connect_permission_change", phone));
            }

        });
        dialog.setNegativeButton("", new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                sendPermissionFeedback(phone, followPhone, permission, false,2);
                reportPermissionChange(permission, true, 1);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Display name is the saved nickname for phone, or the number itself when the saved value is
     * an empty string. The text then asks whether to close that feature's permission.
     */
    private String buildFeedbackText(String phone,String permission)
    {

        String followName = "";
        String followNickName = ConnectSettingStore.getConnectSetting(phone);
        if (!"".equals(followNickName))
            followName = followNickName;
        else
            followName = phone;

        String permiss = SafetyFeature.labelForKey(permission);

        return followName + ""+permiss + "的权限，是否关闭？";
    }

    /**
     * Builds the request body and posts it as JSON. Success is only logged when the parsed code is
     * 200; failures are logged and not retried.
     */
    private void sendPermissionFeedback(String phone, String otherPhone, String permission, boolean isAgree, int operation)
    {
        String data = ConnectRequests.buildPermissionStatusRequest(phone, otherPhone, permission, isAgree,operation);
        Logger.logDebug("nemo","permission feedback arguments=====" + data);
        TaskCallback<JSONObject> callback = new TaskCallback<JSONObject>()
        {

            @Override
            public void onSuccess(JSONObject response)
            {
                if (ResponseParser.parse(response).getCode() == 200)
                {
                    Logger.logDebug("nemo","permission feedback success=====");
                }
            }

            @Override
            public void onFailure(Throwable e)
            {
                e.printStackTrace();
                Logger.logDebug("nemo","permission feedback failed=====");
            }};

        HttpClient.postJson(data, callback, null);

    }

    /**
     * Maps a feature key to the same 1–5 code used in handle; an unrecognised key gives 0.
     */
    private int permissionTypeCode(String type)
    {
        int  changType = 0;
        if (type.equals(SafetyFeature.ReceiveFraudReminder.getKey()))
        {
            changType = 1;
        }
        else if (type.equals(SafetyFeature.KnowNetSafeState.getKey()))
        {
            changType = 2;
        }
        else if (type.equals(SafetyFeature.ArrangeNet.getKey()))
        {
            changType = 3;
        }
        else if (type.equals(SafetyFeature.SeeLocation.getKey()))
        {
            changType = 4;
        }
        else if (type.equals(SafetyFeature.SeeTraffic.getKey()))
        {
            changType = 5;
        }
        return changType;
    }

    /**
     * Asks whether to allow the permission. Both buttons reply with the parties ordered
     * (otherPhone, phone) and the incoming operation, then report the choice with operation 2.
     */
    private void showPermissionDialog(String phone, String otherPhone, String permission, int operation)
    {
        ConfirmDialog dialog = new ConfirmDialog(SdkCore.getInstance().getContext());
        dialog.setTitle("");
        String followName = "";
        String followNickName = ConnectSettingStore.getConnectSetting(phone);
        if ("".equals(followNickName))
            followName = phone;
        else
            followName = ConnectSettingStore.getConnectSetting(phone);

        String permiss = SafetyFeature.labelForKey(permission);
        dialog.setMessage(followName +""+permiss+"的权限，是否允许？");

        final ConfirmDialog dia = dialog;
        dialog.setPositiveButton("", new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dia.dismiss();
                sendPermissionFeedback(otherPhone, phone, permission, true,operation);
                reportPermissionChange(permission, true, 2);
            }

        });
        dialog.setNegativeButton("", new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dia.dismiss();
                sendPermissionFeedback(otherPhone, phone, permission, false,operation);
                reportPermissionChange(permission, false, 2);
            }
        });
        dialog.show();
    }
    /**
     * Single-button notice: its only button sends agreement and reports the permission opened with
     * operation 2. Dismissing it another way sends no reply.
     */
    private void showNoticeDialog(String phone, String otherPhone, String permission, int operation)
    {
        ConfirmDialog dialog = new ConfirmDialog(SdkCore.getInstance().getContext());
        dialog.setTitle("");
        String followName = "";
        String followNickName = ConnectSettingStore.getConnectSetting(phone);
        if ("".equals(followNickName))
            followName = phone;
        else
            followName = ConnectSettingStore.getConnectSetting(phone);

        String permiss = SafetyFeature.labelForKey(permission);
        dialog.setMessage(followName +""+permiss+"");

        final ConfirmDialog dia = dialog;
        dialog.setPositiveButton("", new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dia.dismiss();
                sendPermissionFeedback(otherPhone, phone, permission, true,operation);
                reportPermissionChange(permission, true, 2);
            }
        });
        dialog.show();
    }
    private void showConnectNotification(String phone, String followPhone, String message)
    {
        // Notifies only while isFirstRegister() is true; otherwise the message is dropped
        // silently.
        if (UserSession.getInstance().isFirstRegister())
        {
            Context context = SdkCore.getInstance().getContext();
            Intent intent = new Intent(context, ConnectSettingActivity.class);
            // Tapping opens the connect settings screen with a person whose name is phone and
            // whose nickname is followPhone.
            UserSettings person = new UserSettings();
            person.setUserName(phone);
            person.setUserNickname(followPhone);
            intent.putExtra("connectPerson", person);
            // Request code 0 with FLAG_UPDATE_CURRENT makes every such intent reuse one
            // PendingIntent, so the newest extras replace earlier ones.
            PendingIntent pending =
                    PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationHelper.notify("heart_permission_feedback", 155,
                    NotificationHelper.buildNotification(
                            SdkCore.getInstance().getStorage().getResourceId(SkinResourceProvider.ResourceType.mipmap, "common_ic_logo"),
                            SdkCore.getInstance().getStorage().getStringValue("app_name"),
                            message, pending));
        }
    }

    /**
     * Like buildFeedbackText, but the name is resolved from followPhone.
     */
    private String buildNoticeText(String phone, String followPhone, String permission)
    {
        String followName = "";
        String followNickName = ConnectSettingStore.getConnectSetting(followPhone);
        if (!"".equals(followNickName))
            followName = followNickName;
        else
            followName = followPhone;
        String permiss = SafetyFeature.labelForKey(permission);
        return followName + ""+permiss+"";
    }
    /**
     * name is first replaced by its saved nickname when one exists. fromPhone picks the branch
     * that varies with status and permissionChange; the other branch varies with permissionChange
     * and the oldOrNew field.
     */
    private String buildPermissionMessage(boolean status, boolean permissionChange, boolean fromPhone, String name, String permission,int operation)
    {
        if (!"".equals(ConnectSettingStore.getConnectSetting(name))) {
            name = ConnectSettingStore.getConnectSetting(name);
        }

        if (fromPhone)
        {
            if (status)
            {
                if (permissionChange)
                {
                    return name + "" + permission + "";
                }else {
                    return name + "" + permission + "";
                }
            }
            else
            {
                if (permissionChange)
                {
                    return name + "" + permission + "";
                }else {
                    return name + "" + permission + "";
                }
            }
        }
        else
        {
            if (permissionChange)
            {
                if(oldOrNew){
                    return name + "不同意您关闭"+ permission + "";
                }else {
                    return name + "" + permission + "";
                }
            }
            else
            {
                if(oldOrNew){
                    return name + ""+ permission + "";
                }else {
                    return name + "" + permission + "";
                }
            }
        }
    }

    /**
     * Posts event_name_permission_changed with (operation, feature code, isOpen), where the code
     * comes from permissionTypeCode.
     */
    private void reportPermissionChange(String permission, boolean isOpen, int operation)
    {
        Event event = new Event("event_name_permission_changed");
        int changType = permissionTypeCode(permission);
        event.setData(operation, changType, isOpen);
        EventBus.getInstance().post(event);
    }

}
