/*
 * Stand-in for the 360 camera SDK (com.qihoo.jiasdk), which is not served anywhere.
 * Only the members the app calls; the camera and its cloud are not rebuilt: cameras,
 * their activation by wave id, settings and SD records are kept in memory (CameraCmdApi).
 */
package com.qihoo.jiasdk.net;

import com.qihoo.jiasdk.entity.Push;

import java.util.ArrayList;
import java.util.List;

/** Keeps the task results pushed by the cloud. */
public class TaskResultDispatcher {
    private static final List<Push.Value> results = new ArrayList<Push.Value>();

    public static synchronized void dispatch(Push.Value value) {
        results.add(value);
    }
}
