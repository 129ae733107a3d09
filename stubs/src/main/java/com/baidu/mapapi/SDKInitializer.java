// Stand-in for the Baidu map SDK (not served from Maven Central): plain Java with only the members the app calls; no map engine, no server.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context context;

    public static void initialize(Context context) {
        SDKInitializer.context = context.getApplicationContext();
    }
}
