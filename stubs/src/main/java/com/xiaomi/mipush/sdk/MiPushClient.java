/*
 * Stand-in for the Xiaomi MiPush client (com.xiaomi.mipush.sdk, not served by any registry). A push
 * service can't be had here: this keeps the registration id and whether push is on in memory.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

import java.util.UUID;

public class MiPushClient {

    private static String regId;
    private static boolean enabled;

    public static void registerPush(Context context, String appId, String appKey) {
        enabled = true;
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
        }
    }

    public static String getRegId(Context context) {
        return regId;
    }

    public static void disablePush(Context context) {
        enabled = false;
    }

    public static void unregisterPush(Context context) {
        enabled = false;
        regId = null;
    }
}
