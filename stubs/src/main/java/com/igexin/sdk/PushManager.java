/*
 * Stand-in for the Getui push SDK's PushManager (com.igexin.sdk, not served by any registry). A push
 * service can't be had here: this keeps in memory whether push is on and the client id it hands
 * out, and gives that id to the registered GTIntentService the way the service would.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class PushManager {

    private static final PushManager instance = new PushManager();

    private boolean turnedOn;
    private String clientId;
    private Class<? extends GTIntentService> serviceClass;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return instance;
    }

    public void initialize(Context context) {
        turnedOn = true;
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
        }
        deliverClientId(context);
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> cls) {
        serviceClass = cls;
        deliverClientId(context);
    }

    public boolean isPushTurnedOn(Context context) {
        return turnedOn;
    }

    public void turnOffPush(Context context) {
        turnedOn = false;
        clientId = null;
    }

    /** The receipt for a delivered message can only be sent while push is on. */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return turnedOn;
    }

    private void deliverClientId(Context context) {
        if (turnedOn && serviceClass != null) {
            context.startService(new Intent(context, serviceClass).putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId));
        }
    }
}
