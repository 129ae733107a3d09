/*
 * Receives callbacks from the P2P library and passes them to the OnCameraMessageListener lists
 * held by P2pManager. User events are split by id: ids that start with CAMLS_ update the LAN
 * camera list, and other valid ids update the online camera map and notify either the own or the
 * friend listeners. Message events are JSON strings sent to a MessageType according to their
 * action field, and messages of the camera category are handed to XmppMessageParser. A remote
 * connect starts a RemoteConnectTask for the last 18 characters of the peer id. Each notifier
 * copies its listener list into an array and loops over that copy.
 */
package com.v2.clsdk.p2p;

import android.text.TextUtils;

import com.arcsoft.p2p.P2PWrapper;
import com.arcsoft.p2p.P2PWrapperCallback;
import com.arcsoft.p2p.TransSessionEvent;
import com.v2.clsdk.Log;
import com.v2.clsdk.model.CameraNotificationInfo;
import com.v2.clsdk.xmpp.XmppMessageParser;

import java.util.List;
import java.util.concurrent.ConcurrentMap;

import org.json.JSONObject;

class P2pCallbackHandler implements P2PWrapperCallback {
    private static final String TAG = "P2PCALLBACK";

    /**
     * Event 0x0011 adds the id to the LAN list once, skipping duplicates, and reports the camera
     * online; 0x0010 removes it and reports it offline; any other value is ignored. Listeners
     * receive the full id with its CAMLS_ prefix.
     */
    private void dispatchLanEvent(P2PWrapper wrapper, String fullAppResId, int event) {
        Log.d(TAG, String.format("CBHandleUserEvent in lan, full=[%s], status=[%s]", fullAppResId, event));

        List<String> lanOnlineCameraResoureIdList = P2pManager.getInstance().getInLanCameraList();
        List<OnCameraMessageListener> messageListeners = P2pManager.getInstance().getMessageListener();

        if (event == 0x0011) {
            // The LAN list may be null, in which case only the listeners are told.
            if (lanOnlineCameraResoureIdList != null &&
                    !lanOnlineCameraResoureIdList.contains(fullAppResId)) {
                lanOnlineCameraResoureIdList.add(fullAppResId);
            }

            OnCameraMessageListener[] listeners = new OnCameraMessageListener[messageListeners.size()];
            messageListeners.toArray(listeners);

            for (OnCameraMessageListener listener : listeners) {
                if (listener != null) {
                    listener.onCameraOnline(fullAppResId);
                }
            }
        } else if (event == 0x0010) {
            if (lanOnlineCameraResoureIdList != null) {
                lanOnlineCameraResoureIdList.remove(fullAppResId);
            }
            OnCameraMessageListener[] listeners = new OnCameraMessageListener[messageListeners.size()];
            messageListeners.toArray(listeners);

            for (OnCameraMessageListener listener : listeners) {
                if (listener != null) {
                    listener.onCameraOffline(fullAppResId);
                }
            }
        }
    }

    /**
     * optString returns an empty string when unifiedId is absent, so listeners then receive "" and
     * not null.
     */
    private void notifyAccountRemoved(JSONObject json){
        String uid = json.optString("unifiedId");
        Log.d(TAG, "WebsocketManager invoke callback for account remove: " + uid);

        OnCameraMessageListener[] listeners = new OnCameraMessageListener[P2pManager.getInstance().getMessageListener().size()];
        P2pManager.getInstance().getMessageListener().toArray(listeners);

        for (OnCameraMessageListener listener : listeners) {
            if (listener != null) {
                listener.onCameraMessage(OnCameraMessageListener.MessageType.RemoveAccount, uid);
            }
        }
    }

    /**
     * Only own-account listeners get AddNewCamera, with the deviceid field or "" when it is
     * missing.
     */
    private void notifyDeviceInserted(JSONObject json, String action){
        String did = json.optString("deviceid");
        Log.d(TAG, "CBHandleMessageEvent invoke callback for insert did: " + did);

        OnCameraMessageListener[] listeners = new OnCameraMessageListener[P2pManager.getInstance().getMessageListener().size()];
        P2pManager.getInstance().getMessageListener().toArray(listeners);

        for (OnCameraMessageListener listener : listeners) {
            if (listener != null) {
                listener.onCameraMessage(OnCameraMessageListener.MessageType.AddNewCamera, did);
            }
        }
    }

    /**
     * The full id decides both which listener list is used (friend or own) and the relation code
     * that keys the online map.
     */
    private void handleFriendUserEvent(P2PWrapper wrapper, String fullAppResId, int event){
        boolean isFriendType = P2pManager.isFriendFullResouceId(fullAppResId);
        String appRelationCode = P2pManager.parseResourceId(fullAppResId);

        // updateOnlineMap below puts friends' cameras in the own map too, so they go offline from there
        ConcurrentMap<String, String> map = P2pManager.getInstance().getOnlineCameraMap();
        List<OnCameraMessageListener> messageListeners = isFriendType ? P2pManager.getInstance().getFriendMessageListeners() : P2pManager.getInstance().getMessageListener();

        // Only 0x0001 counts as online; every other event value takes the offline branch.
        if(event == 0x0001){
            //device online
            P2pManager.getInstance().updateOnlineMap(appRelationCode, fullAppResId);

            OnCameraMessageListener[] listeners = new OnCameraMessageListener[messageListeners.size()];
            messageListeners.toArray(listeners);

            for(OnCameraMessageListener listener : listeners){
                if(listener != null) {
                    listener.onCameraOnline(appRelationCode);
                }
            }
        }else{
            //device offline
            if(map.containsKey(appRelationCode)) {
                map.remove(appRelationCode);


                OnCameraMessageListener[] listeners = new OnCameraMessageListener[messageListeners.size()];
                messageListeners.toArray(listeners);

                for(OnCameraMessageListener listener : listeners){
                    if(listener != null) {
                        listener.onCameraOffline(appRelationCode);
                    }
                }
            }
        }
    }

    /**
     * Unlike the other notifiers, this passes the whole JSON object as the payload, so listeners
     * can read errorcode and any other fields.
     */
    private void notifyAddCameraError(JSONObject json, String action){
        Log.d(TAG, "CBHandleMessageEvent invoke callback for add new camera error: " + json.optString("errorcode"));

        OnCameraMessageListener[] listeners = new OnCameraMessageListener[P2pManager.getInstance().getMessageListener().size()];
        P2pManager.getInstance().getMessageListener().toArray(listeners);

        for(OnCameraMessageListener listener : listeners){
            if(listener != null) {
                listener.onCameraMessage(OnCameraMessageListener.MessageType.AddNewCameraError, json);
            }
        }
    }

    private void notifyDeviceDeleted(JSONObject json, String action){
        String did = json.optString("deviceid");
        Log.d(TAG, "CBHandleMessageEvent invoke callback for delete deviceId: " + did);

        OnCameraMessageListener[] listeners = new OnCameraMessageListener[P2pManager.getInstance().getMessageListener().size()];
        P2pManager.getInstance().getMessageListener().toArray(listeners);

        for(OnCameraMessageListener listener : listeners){
            if(listener != null) {
                listener.onCameraMessage(OnCameraMessageListener.MessageType.DeleteCamera, did);
            }
        }
    }

    /**
     * The payload is null, so listeners must handle a null value for ChangePassword.
     */
    private void notifyPasswordChanged(JSONObject json, String action){
        Log.d(TAG, "CBHandleMessageEvent invoke callback for change password");

        OnCameraMessageListener[] listeners = new OnCameraMessageListener[P2pManager.getInstance().getMessageListener().size()];
        P2pManager.getInstance().getMessageListener().toArray(listeners);

        for(OnCameraMessageListener listener : listeners){
            if(listener != null) {
                listener.onCameraMessage(OnCameraMessageListener.MessageType.ChangePassword, null);
            }
        }
    }

    /**
     * Sends ServiceExpired with the deviceid, or "" when it is missing.
     */
    private void notifyServiceExpired(JSONObject json, String action){
        String did = json.optString("deviceid");
        Log.d(TAG, "CBHandleMessageEvent invoke callback for dvr expired: " + did);

        OnCameraMessageListener[] listeners = new OnCameraMessageListener[P2pManager.getInstance().getMessageListener().size()];
        P2pManager.getInstance().getMessageListener().toArray(listeners);

        for(OnCameraMessageListener listener : listeners){
            if(listener != null) {
                listener.onCameraMessage(OnCameraMessageListener.MessageType.ServiceExpired, did);
            }
        }
    }

    /**
     * serviceid is only logged; listeners receive just the device id.
     */
    private void notifyServiceUpgraded(JSONObject json, String action){
        String did = json.optString("deviceid");
        String serviceId = json.optString("serviceid");
        Log.d(TAG, String.format("CBHandleMessageEvent invoke callback for dvr upgrade: did=%s, serviceId=%s", did, serviceId));

        OnCameraMessageListener[] listeners = new OnCameraMessageListener[P2pManager.getInstance().getMessageListener().size()];
        P2pManager.getInstance().getMessageListener().toArray(listeners);

        for(OnCameraMessageListener listener : listeners){
            if(listener != null) {
                listener.onCameraMessage(OnCameraMessageListener.MessageType.ServiceUpgraded, did);
            }
        }
    }

    /**
     * The source id comes from the key "DeviceID", unlike "deviceid" in the other messages, and
     * optLong gives 0 when msgDateTime is absent.
     */
    private void notifyNotification(JSONObject json, String action){
        String message = json.optString("context");
        String srcId = json.optString("DeviceID");
        String title = json.optString("title");
        long messageTime = json.optLong("msgDateTime");

        Log.d(TAG, String.format("Received notification: srcId=[%s], title=[%s], message=[%s], time=[%s]", srcId, title, message, messageTime));

        CameraNotificationInfo info = new CameraNotificationInfo(srcId, title, message, messageTime);

        OnCameraMessageListener[] listeners = new OnCameraMessageListener[P2pManager.getInstance().getMessageListener().size()];
        P2pManager.getInstance().getMessageListener().toArray(listeners);

        for(OnCameraMessageListener listener : listeners){
            if(listener != null) {
                listener.onCameraMessage(OnCameraMessageListener.MessageType.CameraNotification, info);
            }
        }
    }

    @Override
    public void CBHandleConnectionEvent(P2PWrapper p2p, String fullAppResId, int eventId) {
    }

    @Override
    public TransSessionEvent CBHandleFileEvent(P2PWrapper p2PWrapper, long sessionId, String filePath, long offset, int softReset, String peerId, boolean jumpQueue) {
        return null;
    }

    /**
     * Every friend request is accepted, whatever its type or message.
     */
    @Override
    public void CBHandleFriendEvent(P2PWrapper p2PWrapper, String peerId, int type, String msg) {
        Log.d(TAG, String.format("CBHandleFriendEvent, email=[%s], event=[%s], msg=[%s]", peerId, type, msg));
        p2PWrapper.FriendAccept(peerId, true);
    }

    @Override
    public void CBHandleMUCEvent(P2PWrapper p2PWrapper, String s, String s1, String s2, int i) {

    }

    /**
     * A null or empty message returns at once; text that is not valid JSON throws inside the try
     * and is only logged.
     */
    @Override
    public void CBHandleMessageEvent(P2PWrapper p2p, String peerId, String message, boolean isOffline, int msgLength) {
        Log.d(TAG, String.format("CBHandleMessageEvent: %s, %s", peerId, message));
        if(TextUtils.isEmpty(message)) return;

        try{
            JSONObject json = new JSONObject(message);
            String action = json.optString("action");

            // Actions are compared without regard to case, so "INSERT" and "insert" go the same
            // way.
            if("insert".equalsIgnoreCase(action)){
                notifyDeviceInserted(json, action);
            }else if("insert_error".equalsIgnoreCase(action)) {
                notifyAddCameraError(json, action);
            }else if("delete".equalsIgnoreCase(action)){
                notifyDeviceDeleted(json, action);
            }else if("changePassword".equalsIgnoreCase(action)){
                notifyPasswordChanged(json, action);
            }else if("expired".equalsIgnoreCase(action)){
                notifyServiceExpired(json, action);
            }else if("upgrade".equalsIgnoreCase(action)){
                notifyServiceUpgraded(json, action);
            }else if("closeAccount".equalsIgnoreCase(action)){
                notifyAccountRemoved(json);
            }else if("upnsNoti".equalsIgnoreCase(action)){
                notifyNotification(json, action);
            }else{
                // Messages with an unknown action are still parsed when msgCategory is camera, on
                // their own XmppMessageParser.
                if("camera".equalsIgnoreCase(json.optString("msgCategory"))){
                    new XmppMessageParser(peerId, message).start();
                }else {
                    Log.w(TAG, "CBHandleMessageEvent nonsupported action: " + action);
                }
            }
        }catch(Exception e){
            Log.info(TAG, e, "CBHandleMessageEvent occur unexpected exception");
        }
    }

    @Override
    public void CBHandleRemoteConnect(P2PWrapper p2PWrapper, long connectId) {
        try {
            String peerId = p2PWrapper.GetPeerId(connectId);
            String deviceAppResId = "";
            // A 20-character peer id gives its last 18 characters; a 17-character or null one is
            // only logged and no task starts.
            if (peerId != null && peerId.length() >= 18) {
                // the last 18 characters of the peer id are the device resource id
                deviceAppResId = peerId.substring(peerId.length() - 18);
                new RemoteConnectTask(deviceAppResId, connectId).start();
            } else {
                Log.d(TAG, "CBHandleRemoteConnect: fullPeerId=" + peerId);
            }
        }catch(Exception e){
            Log.info(TAG, e, "CBHandleRemoteConnect occur unexpected error");
        }
    }

    @Override
    public void CBHandleRemoteData(P2PWrapper p2PWrapper, long l, int i) {
        Log.d(TAG, String.format("CBHandleRemoteData: %s, %s", l, i));
    }

    @Override
    public void CBHandleUserEvent(P2PWrapper p2p, String fullAppResId, int event) {
        // Ids with the CAMLS_ prefix skip the validity check used for the other ids.
        if(fullAppResId.startsWith("CAMLS_")){
            dispatchLanEvent(p2p, fullAppResId, event);
        }else {
            Log.d(TAG, String.format("CBHandleUserEvent, full=[%s], status=[%s]", fullAppResId, event));
            boolean isValid = P2pManager.isValidFullResourceId(fullAppResId);
            // Ids that fail isValidFullResourceId are logged and then dropped.
            if (isValid) {
                handleFriendUserEvent(p2p, fullAppResId, event);
            }
        }
    }
}
