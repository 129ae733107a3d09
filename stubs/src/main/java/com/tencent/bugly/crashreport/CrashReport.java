/*
 * Stand-in for the Bugly crash-reporting SDK. The real one is served, but it reports to its own
 * servers from background threads as soon as it starts; here nothing is sent anywhere, and a
 * crash goes to the default handler as without it.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

    public static void initCrashReport(Context context, String appId, boolean debug) {
    }
}
