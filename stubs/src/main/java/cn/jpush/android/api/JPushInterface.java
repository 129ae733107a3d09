// Stand-in for the JPush push SDK's entry class (the SDK is not on Maven Central).
// It keeps the debug switch and a registration ID in memory; no push service is started.
package cn.jpush.android.api;

import android.content.Context;

import java.util.UUID;

public class JPushInterface {

    /** Action of the broadcast that carries a custom push message to the app's receiver. */
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.api.ACTION_MESSAGE_RECEIVED";

    /** Extra of that broadcast holding the message text. */
    public static final String EXTRA_MESSAGE = "cn.jpush.android.api.EXTRA_MESSAGE";

    private static boolean debugMode;
    private static String registrationId = "";

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /** Gives this install a registration ID on the first call. */
    public static synchronized void init(Context context) {
        if (registrationId.length() == 0) {
            registrationId = UUID.randomUUID().toString().replace("-", "");
        }
    }

    /** Empty until init has run. */
    public static synchronized String getRegistrationID(Context context) {
        return registrationId;
    }
}
