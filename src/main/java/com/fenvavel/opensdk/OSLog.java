package com.fenvavel.opensdk;

import android.util.Log;

import com.fenvavel.multidex.log.Logger;
import com.fenvavel.multidex.log.LoggerFactory;

/**
 * SDK log, filtered by LoggerFactory's switch and minimum level.
 */
public class OSLog {
    private static final String TAG = "ErmuOpenSDK";

    public static void i(String msg) {
        if (LoggerFactory.isNeedLog && Logger.LogLevel.INFO.getLevel() >= LoggerFactory.minLevel.getLevel()) {
            Log.i(TAG, msg);
        }
    }

    public static void e(String msg, Throwable e) {
        if (LoggerFactory.isNeedLog) {
            Log.e(TAG, msg, e);
        }
    }
}
