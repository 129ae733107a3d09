// Stand-in for the camera SDK's facade (not served): a thin layer over com.v2's own CameraSdk, whose
// SDKProtocol methods getInstance() hands out.
package com.arcsoft.closeli;

import android.content.Context;

import com.v2.clsdk.CameraSdk;
import com.v2.clsdk.ServerEnv;
import com.v2.proxy.SDKProtocol;

public class Closeli {

    public static boolean init(Context context, String productKey, String productSecret, ServerEnv env) {
        return CameraSdk.init(context, productKey, productSecret, env);
    }

    public static void setDebugLogLevel(int level) {
        CameraSdk.setLogLevel(level);
    }

    public static SDKProtocol getInstance() {
        return CameraSdk.getInstance();
    }
}
