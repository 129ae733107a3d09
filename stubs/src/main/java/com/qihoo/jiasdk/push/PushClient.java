/*
 * Stand-in for the 360 camera SDK (com.qihoo.jiasdk), which is not served anywhere.
 * Only the members the app calls; the camera and its cloud are not rebuilt: cameras,
 * their activation by wave id, settings and SD records are kept in memory (CameraCmdApi).
 */
package com.qihoo.jiasdk.push;

/** The push socket: the push server is not reached; the client counts as started and connected. */
public class PushClient {
    private final String uid;
    private final QihooPushListener listener;
    private boolean started;

    public PushClient(String uid, QihooPushListener listener) {
        this.uid = uid;
        this.listener = listener;
        this.started = true;
        listener.onConnected();
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isConnected() {
        return started;
    }

    public void close() {
        started = false;
    }
}
