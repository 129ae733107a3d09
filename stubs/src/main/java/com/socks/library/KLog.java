/* Stand-in for the KLog logging library (com.socks.library, not served by any registry): it writes to android.util.Log. */
package com.socks.library;

import android.util.Log;

public final class KLog {
    private static final String TAG = "KLog";
    private static boolean enabled = true;

    private KLog() {
    }

    public static void init(boolean showLog) {
        enabled = showLog;
    }

    public static void d(Object... msg) {
        log(Log.DEBUG, TAG, msg);
    }

    public static void i(Object... msg) {
        log(Log.INFO, TAG, msg);
    }

    public static void e(Object... msg) {
        log(Log.ERROR, TAG, msg);
    }

    public static void d(String tag, Object... msg) {
        log(Log.DEBUG, tag, msg);
    }

    public static void i(String tag, Object... msg) {
        log(Log.INFO, tag, msg);
    }

    public static void e(String tag, Object... msg) {
        log(Log.ERROR, tag, msg);
    }

    public static void json(String tag, String json) {
        log(Log.DEBUG, tag, json);
    }

    private static void log(int priority, String tag, Object... msg) {
        if (!enabled) {
            return;
        }
        if (msg.length == 0) {
            Log.println(priority, TAG, tag);
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (Object o : msg) {
            sb.append(o).append(' ');
        }
        Log.println(priority, tag, sb.toString());
    }
}
