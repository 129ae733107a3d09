/*
 * Adds a camera by broadcasting Wi-Fi credentials and link data through SmartLinkManager, then
 * waiting up to three minutes for a P2P add-camera message. start() checks SDK setup and login,
 * and uses the running flag to turn away a second concurrent call. It then configures the
 * broadcast and starts it, registers the listener, and waits on waitLock. The listener thread
 * writes the result and notifies the lock. start() then stops the broadcast, unregisters the
 * listener and returns the code, turning an untouched -1 into TIMEOUT.
 */
package com.v2.clsdk.addcamera;

import android.text.TextUtils;

import com.v2.clsdk.ErrorDef;
import com.v2.clsdk.CameraSdk;
import com.v2.clsdk.Log;
import com.v2.clsdk.cloud.CloudManager;
import com.v2.clsdk.p2p.OnCameraMessageListener;
import com.v2.clsdk.p2p.P2pManager;
import com.v2.clsdk.slink.SmartLinkInfo;
import com.v2.clsdk.slink.SmartLinkManager;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class AddCameraBySmartLinkTask {

    /**
     * 60 * 3 * 1000 = 180000 ms, three minutes.
     */
    private static final int WAIT_ADD_SUCCESS_TIMEOUT = 60 * 3 * 1000;
    private static final int QR_ADDED_BYSELF = 1112;
    private static final String TAG = "AddCameraBySmartLinkTask";

    /**
     * The object the listener writes; start() replaces it only when no run is in progress, so a
     * rejected concurrent call leaves the active run's result alone.
     */
    private AddCameraResult result;
    private SmartLinkInfo smartLinkInfo;
    private SmartLinkManager smartLink;
    /**
     * Set before the broadcast opens and cleared in stopSmartLink; while true, further start()
     * calls return ALREADY_RUNNING.
     */
    private boolean running = false;

    private final Object waitLock = new Object();

    public AddCameraBySmartLinkTask(SmartLinkInfo info) {
        smartLinkInfo = info;
    }

    private void handleCameraMessage(OnCameraMessageListener.MessageType type, Object msg) {
        if (type == OnCameraMessageListener.MessageType.AddNewCamera) {
            String deviceId = String.valueOf(msg);
            if (!TextUtils.isEmpty(deviceId)) {
                Log.d(TAG, "onAddNewCamera deviceId: " + deviceId);
                if (result != null) {
                    result.setCode(0);
                    result.setDeviceId(deviceId);
                }

                synchronized (waitLock) {
                    waitLock.notifyAll();
                }
            }
        } else if (type == OnCameraMessageListener.MessageType.AddNewCameraError) {
            int errorCode = Integer.valueOf(((JSONObject) msg).optString("errorcode"));

            if (errorCode == QR_ADDED_BYSELF) {
                //扫描自己的二维码
                if (result != null) {
                    result.setCode(0);
                    result.setDeviceId(((JSONObject) msg).optString("deviceid"));
                }
            } else {
                if (result != null) {
                    result.setCode(ErrorDef.UNDER_ANOTHER_ACCOUNT);
                    result.setDeviceId(((JSONObject) msg).optString("deviceid"));
                    result.setAddByAnotherAccount(((JSONObject) msg).optString("oldmobile"));
                }
            }

            synchronized (waitLock) {
                waitLock.notifyAll();
            }
        }
    }

    /**
     * Acts only while running with a manager held, and clears both so a later start() can run
     * again.
     */
    private void stopSmartLink() {
        if (running && smartLink != null) {
            Log.d(TAG, "stopSmartLink");
            running = false;
            smartLink.stopBroadcast();
            smartLink = null;
        }
    }

    public AddCameraResult start() {
        Log.d(TAG, "AddCameraBySmartLinkTask start!");
        // This local object is returned to the caller; when no run is active it is also the one
        // the listener updates.
        AddCameraResult result = new AddCameraResult(-1, null);
        if (!running) {
            this.result = result;
        }

        if (TextUtils.isEmpty(CameraSdk.getAppKey())) {
            result.setCode(ErrorDef.NOT_INITED);
        } else if (TextUtils.isEmpty(CloudManager.getInstance().getAccount()) || (TextUtils.isEmpty(CloudManager.getInstance().getPassword())
                && TextUtils.isEmpty(CloudManager.getInstance().getToken()))) {
            result.setCode(ErrorDef.NOT_LOGIN);
        } else {
            // A concurrent call returns at once without touching the broadcast or the listener.
            if (running) {
                result.setCode(ErrorDef.ALREADY_RUNNING);
                return result;
            }

            running = true;

            smartLink = SmartLinkManager.getInstance();
            smartLink.open();

            Log.d(TAG, "SmartLink open end!");
            try {
                smartLinkInfo.setEncryptType(true);
                byte[] message = smartLinkInfo.toString().getBytes("UTF8");

                if (message == null) {
                    result.setCode(ErrorDef.INVALID_PARAMS);
                    return result;
                }

                Log.d(TAG, "send message: " + message);

                //设置Wifi密钥
                if (!TextUtils.isEmpty(smartLinkInfo.getWifiSSID())) {
                    String key = smartLinkInfo.getWifiPassword();
                    smartLink.setRouteInfo(key.getBytes(), new byte[0], -1);
                }

                //设置transport
                smartLink.setTransportMode(smartLinkInfo.getSendModel(), smartLinkInfo.getSendType());

                smartLink.setContent(message);
                smartLink.startBroadcast();

                Log.d(TAG, "start SmartLink!");

            } catch (UnsupportedEncodingException e) {
                // On this failure nothing is broadcast, but start() still registers the listener
                // and waits.
                Log.d(TAG, "UnsupportedEncodingException");
            }


            // 添加P2P事件通知
            P2pManager.getInstance().addMessageListener(messageListener);

            // 等待P2P添加摄像头消息
            if (running) {
                try {
                    synchronized (waitLock) {
                        Log.d(TAG, "wait add camera message");
                        // Ended early by handleCameraMessage's notifyAll, otherwise after three
                        // minutes.
                        waitLock.wait(WAIT_ADD_SUCCESS_TIMEOUT);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // -1 means no add message or error arrived before the wait ended.
                if (result.getCode() == -1) {
                    result.setCode(ErrorDef.TIMEOUT);
                }
            } else {
                result.setCode(ErrorDef.TIMEOUT);
            }

            // Stops the broadcast before the listener is removed.
            stopSmartLink();
            // 注销P2P事件通知
            P2pManager.getInstance().removeMessageListener(messageListener);
            Log.d(TAG, "add camera result: " + result.getCode());
        }
        return result;
    }

    private OnCameraMessageListener messageListener = new OnCameraMessageListener() {

        @Override
        public void onCameraOnline(String accountId) {

        }

        @Override
        public void onCameraOffline(String accountId) {

        }

        @Override
        public void onCameraMessage(MessageType type, Object msg) {
            handleCameraMessage(type, msg);
        }
    };

}
