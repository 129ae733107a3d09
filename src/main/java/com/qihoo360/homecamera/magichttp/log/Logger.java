package com.qihoo360.homecamera.magichttp.log;

import android.util.Log;

/**
 * MagicHttp logger: logcat plus the asynchronous file log when enabled.
 */
public final class Logger {

    private static final String TAG = "MagicHttp";
    private static boolean enabled = false;

    private Logger() {
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
            LogUtil.getInstance().writeAsync(tag + "\t" + msg);
        }
    }
}
