/*
 * Stand-in for the 360 camera SDK (com.qihoo.jiasdk), which is not served anywhere.
 * Only the members the app calls; the camera and its cloud are not rebuilt: cameras,
 * their activation by wave id, settings and SD records are kept in memory (CameraCmdApi).
 */
package com.qihoo.jiasdk.log;

import android.util.Log;

public class LogReporter {
    public static final int TYPE_PUSH = 3;
    private static final LogReporter instance = new LogReporter();

    public static LogReporter getInstance() {
        return instance;
    }

    public void report(String sn, String taskid, int type, int code, int subCode, String msg) {
        Log.w("LogReporter", sn + " " + taskid + " " + type + " " + code + " " + subCode + " " + msg);
    }
}
