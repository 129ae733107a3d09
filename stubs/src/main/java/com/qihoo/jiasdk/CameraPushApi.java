/*
 * Stand-in for the 360 camera SDK (com.qihoo.jiasdk), which is not served anywhere.
 * Only the members the app calls; the camera and its cloud are not rebuilt: cameras,
 * their activation by wave id, settings and SD records are kept in memory (CameraCmdApi).
 */
package com.qihoo.jiasdk;

import com.qihoo.jiasdk.entity.Event;

public class CameraPushApi {
    public interface QihooPushCallback {
        void onMsgSocketStateChanged(int state, String msg);

        void onEventArrived(Event event);
    }

    private static QihooPushCallback callback;

    public static QihooPushCallback getQihooPushCallback() {
        return callback;
    }
}
