/*
 * Stand-in for the 360 camera SDK (com.qihoo.jiasdk), which is not served anywhere.
 * Only the members the app calls; the camera and its cloud are not rebuilt: cameras,
 * their activation by wave id, settings and SD records are kept in memory (CameraCmdApi).
 */
package com.qihoo.jiasdk.entity;

/** One recorded span on the SD card, in seconds since the epoch. */
public class Record {
    public long from;
    public long to;

    public Record(long from, long to) {
        this.from = from;
        this.to = to;
    }

    @Override
    public String toString() {
        return "from:" + from + " to:" + to;
    }
}
