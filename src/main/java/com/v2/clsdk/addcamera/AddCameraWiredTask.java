/*
 * Binds a wired camera to the logged-in account by passing the camera id and key, together with
 * the account and short token, to LeCam.BindWiredCameraInfo. If that call returns 0, it waits up
 * to two minutes for the P2P add message. The account and short token are read from CloudManager
 * when the task is constructed, not when start() runs. A single result object lives with the task;
 * the listener thread sets its code and notifies waitLock, and a non-zero bind return is used as
 * the result code directly.
 */
package com.v2.clsdk.addcamera;

import android.text.TextUtils;

import com.arcsoft.esd.LeCam;
import com.arcsoft.esd.Ret_CourseInfo;
import com.v2.clsdk.ErrorDef;
import com.v2.clsdk.Log;
import com.v2.clsdk.cloud.CloudManager;
import com.v2.clsdk.p2p.OnCameraMessageListener;
import com.v2.clsdk.p2p.P2pManager;

import org.json.JSONObject;

public class AddCameraWiredTask {


    private static final String TAG = "ADDCAMERATIWHIDTASK";

    private final String cameraId;
    private final String cameraKey;
    /**
     * Captured once at construction, so a login change afterwards is not picked up by this task.
     */
    private final String account = CloudManager.getInstance().getAccount();
    private final String shortToken = CloudManager.getInstance().getShortToken();

    /**
     * One result per task; start() resets its code to -1 and its device id to cameraId before
     * binding.
     */
    private final AddCameraResult result = new AddCameraResult(-1, null);
    private final Object waitLock = new Object();
    /**
     * 120 * 1000 = 120000 ms, the wait for the add message after a successful bind.
     */
    private int timeoutMs = 120 * 1000;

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

    public AddCameraWiredTask(String cameraId, String cameraKey) {
        super();

        this.cameraId = cameraId;
        this.cameraKey = cameraKey;
    }

    /**
     * Unlike the other add tasks, success keeps the device id start() already set to cameraId
     * instead of taking one from the message.
     */
    private void handleCameraMessage(OnCameraMessageListener.MessageType type, Object msg) {
        if (type == OnCameraMessageListener.MessageType.AddNewCamera) {
            String deviceId = String.valueOf(msg);
            if (!TextUtils.isEmpty(deviceId)) {
                Log.d(TAG, "onAddNewCamera deviceId: " + deviceId);
                result.setCode(0);

                synchronized (waitLock) {
                    waitLock.notifyAll();
                }
            }
        } else if (type == OnCameraMessageListener.MessageType.AddNewCameraError) {
            int errorCode = Integer.valueOf(((JSONObject) msg).optString("errorcode"));

            if (errorCode == 1112) {
                //扫描自己的二维码
                result.setCode(0);
            } else {
                result.setCode(ErrorDef.UNDER_ANOTHER_ACCOUNT);
                result.setDeviceId(((JSONObject) msg).optString("deviceid"));
                result.setAddByAnotherAccount(((JSONObject) msg).optString("oldmobile"));
            }

            synchronized (waitLock) {
                waitLock.notifyAll();
            }
        }
    }

    public AddCameraResult start() {
        // The key itself is never logged: it shows as *** when present, empty otherwise.
        Log.d(TAG, String.format("start, id=[%s], key=[%s]", cameraId, TextUtils.isEmpty(cameraKey) ? "" : "***"));

		/*
         * 判断摄像头编号及密钥
		 */
        if (!CloudManager.getInstance().isLoggedIn()) {
            result.setCode(ErrorDef.NOT_LOGIN);
        } else if (TextUtils.isEmpty(cameraId) || TextUtils.isEmpty(cameraKey)) {
            result.setCode(ErrorDef.INVALID_PARAMS);
        } else {
            result.setDeviceId(cameraId);
            result.setCode(-1);

            int timeout = timeoutMs;
            Ret_CourseInfo info = LeCam.BindWiredCameraInfo(cameraId, account, shortToken, cameraKey);
            Log.d(TAG, String.format("result, ret=[%s], data=[]", info.ret, info.sData));

            // Only a bind return of 0 leads to registering the listener and waiting.
            if (info.ret == 0) {
                // 添加P2P事件通知
                P2pManager.getInstance().addMessageListener(messageListener);

                // 等待P2P添加摄像头消息
                try {
                    synchronized (waitLock) {
                        Log.d(TAG, "wait add camera message");
                        // Woken by handleCameraMessage, otherwise returns after timeoutMs.
                        waitLock.wait(timeout);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    // 注销P2P事件通知
                    P2pManager.getInstance().removeMessageListener(messageListener);
                }

                if (result.getCode() == -1) {
                    result.setCode(ErrorDef.TIMEOUT);
                }
            } else {
                // A non-zero bind return is passed through as the result code, with no wait.
                result.setCode(info.ret);
            }
        }

        Log.d(TAG, String.format("end, ret=[%s]", result.getCode()));
        return result;
    }
}
