/*
 * Owns the process's single UPNS client. register initialises it on first use and then runs a
 * RegisterNotificationServiceTask on the calling thread, which sleeps and retries. unregister uses
 * the client to change the subscription, and logout drops it so the next register initialises
 * again. The device id the server assigns is kept in PreferenceStore under UpnsDeviceId, with -1
 * meaning none; the task reads and writes it through saveDeviceId, getDeviceId and clearDeviceId.
 */
package com.v2.clsdk.upns;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.arcsoft.upns.Result;
import com.arcsoft.upns.UPNS;
import com.v2.clsdk.CameraSdk;
import com.v2.clsdk.Log;
import com.v2.clsdk.ServerConfig;
import com.v2.clsdk.p2p.P2pManager;
import com.v2.clsdk.utils.ClientInfo;
import com.v2.clsdk.utils.PathUtils;
import com.v2.clsdk.utils.PreferenceStore;

public class UpnsManager {

    private static UpnsManager instance;
    private UPNS upns;

    /**
     * Created lazily; reset() clears it, so the next call creates a fresh manager with no UPNS
     * client.
     */
    public static UpnsManager getInstance() {
        if (instance == null) {
            instance = new UpnsManager();
        }
        return instance;
    }

    static {
        // Loaded when the class is initialized. A missing library is logged.
        try {
            System.loadLibrary("UPNS");
        } catch (UnsatisfiedLinkError e) {
            Log.w("UPNSMANAGER", "load libs for UPNS error: " + e.getMessage());
        }
    }

    public void initNotification(Context context, String accessId, String accessKey) {
        Log.d("UPNSMANAGER", "notification init");
    }

    public static void reset() {
        instance = null;
    }

    private String getSdkVersion() {
        if (upns != null) {
            return upns.GetSDKVersion();
        } else {
            return "";
        }
    }

    /**
     * Init runs only while no client exists. Once it succeeds, later calls reuse that client and
     * their server, port and uid are not used.
     */
    public RegisterNotificationServiceResult register(Context context, String server, String port, String uid, String senderId, boolean isAll) {
        if (upns == null) {
            upns = new UPNS();
            int code;
            if (!TextUtils.isEmpty(uid)) {
                // With a uid, Init receives the uid and true; otherwise it receives the port and
                // false in the same position.
                code = this.upns.Init(PathUtils.getFilesDir() + "cloud.ini",
                        ServerConfig.getCertFilePath(),
                        CameraSdk.getUpnsServer(),
                        CameraSdk.getUpnsPort(),
                        server, true, uid, true,
                        P2pManager.getSelfSrcId(context),
                        Build.MODEL, false);

            } else {
                code = upns.Init(PathUtils.getFilesDir() + "cloud.ini",
                        ServerConfig.getCertFilePath(),
                        CameraSdk.getUpnsServer(),
                        CameraSdk.getUpnsPort(),
                        server, true, port, false,
                        P2pManager.getSelfSrcId(context), Build.MODEL, false);
            }
            // Clearing the client on a non-zero code lets the next register try Init again. That
            // code is returned without starting any registration.
            if (code != 0) {
                upns = null;
                return new RegisterNotificationServiceResult(code);
            }

            Log.d("UPNSMANAGER","UPNS version: " + getSdkVersion());
            upns.SetFlowInfo(ClientInfo.flowInfo);

        }

        // isRegister is always true here, and isAll becomes the task's retryUntilRegistered flag.
        return new RegisterNotificationServiceTask(context, upns, senderId, true, isAll).startRegister();
    }

    public RegisterNotificationServiceResult unregister(Context context) {
        if (upns == null) {
            Log.d("UPNSMANAGER", "mUpns is null");
            // -100 is returned without a client, and the stored device id is left unchanged.
            return new RegisterNotificationServiceResult(-100);
        }
        String app = context.getApplicationContext().getPackageName();
        Log.d("UPNSMANAGER", String.format("unregisterUPNS bundleId: %s", app));
        // The stored device id is sent, or -1 if none was saved. The stored id is cleared only
        // when the server returns 0.
        Result setSubscribeTypeResult = upns.SetSubscribeType(UpnsManager.getInstance().getDeviceId(context), 2, app, true);
        Log.d("UPNSMANAGER",String.format("unregisterUPNS result: %s, %s, %s", setSubscribeTypeResult.iRetCode, setSubscribeTypeResult.strDetail, setSubscribeTypeResult.strError));
        if (setSubscribeTypeResult.iRetCode == 0) {
            UpnsManager.getInstance().saveDeviceId(context, -1);
        }
        return new RegisterNotificationServiceResult(setSubscribeTypeResult.iRetCode);
    }

    public void saveDeviceId(Context context, int deviceId) {
        PreferenceStore.getInstance().putInt("UpnsDeviceId", deviceId);
    }

    public void logout() {
        Log.d("UPNSMANAGER", "upns logout");
        // The stored UpnsDeviceId survives logout, so a later platform 10 registration may only
        // refresh the old id instead of registering again.
        upns = null;
    }

    public int getDeviceId(Context context) {
        // -1 is returned when no id was ever saved or it was cleared.
        return PreferenceStore.getInstance()
                .getInt("UpnsDeviceId", -1);
    }

    public void clearDeviceId(Context context) {
        saveDeviceId(context, -1);
    }
}
