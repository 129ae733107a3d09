/*
 * Stand-in for the Getui push SDK's GTIntentService (com.igexin.sdk, not served by any registry).
 * The app's subclass is started with what the push service would deliver, and each start is handed
 * to the matching callback:
 *   extra "clientid" (String)            -> onReceiveClientId
 *   extra "payload" (byte[] or String)   -> onReceiveMessageData (optional "taskid", "messageid")
 *   extra "online" (boolean)             -> onReceiveOnlineState
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Process;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends Service {

    static final String EXTRA_CLIENT_ID = "clientid";
    private static final String EXTRA_PAYLOAD = "payload";
    private static final String EXTRA_ONLINE = "online";

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveClientId(Context context, String clientid);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

    @Override
    public void onCreate() {
        super.onCreate();
        onReceiveServicePid(this, Process.myPid());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (intent.hasExtra(EXTRA_CLIENT_ID)) {
                onReceiveClientId(this, intent.getStringExtra(EXTRA_CLIENT_ID));
            }
            if (intent.hasExtra(EXTRA_PAYLOAD)) {
                Object payload = intent.getExtras().get(EXTRA_PAYLOAD);
                byte[] bytes = payload instanceof byte[] ? (byte[]) payload
                        : payload == null ? null : payload.toString().getBytes();
                onReceiveMessageData(this, new GTTransmitMessage(getPackageName(),
                        intent.getStringExtra("taskid"), intent.getStringExtra("messageid"), bytes,
                        getPackageName(), intent.getStringExtra(EXTRA_CLIENT_ID)));
            }
            if (intent.hasExtra(EXTRA_ONLINE)) {
                onReceiveOnlineState(this, intent.getBooleanExtra(EXTRA_ONLINE, false));
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
