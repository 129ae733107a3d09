/*
 * Stand-in for the 360 camera SDK (com.qihoo.jiasdk), which is not served anywhere.
 * Only the members the app calls; the camera and its cloud are not rebuilt: cameras,
 * their activation by wave id, settings and SD records are kept in memory (CameraCmdApi).
 */
package com.qihoo.jiasdk.push;

import com.qihoo.jiasdk.push.model.PushMessage;

import java.util.List;

public interface QihooPushListener {
    void onConnected();

    void onConnectionLost();

    void onMessagesArrived(String uid, List<PushMessage> messages);
}
