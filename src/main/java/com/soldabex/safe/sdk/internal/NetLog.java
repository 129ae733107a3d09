package com.soldabex.safe.sdk.internal;

import com.android.volley.VolleyLog;

/**
 * Log settings of the request queue; setting them also sets Volley's.
 */
public final class NetLog {

    public static String tag = VolleyLog.TAG;

    public static boolean debug = VolleyLog.DEBUG;

    static void apply() {
        VolleyLog.setTag(tag);
        VolleyLog.DEBUG = debug;
    }
}
