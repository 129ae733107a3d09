/*
 * Stand-in for the 360 camera SDK (com.qihoo.jiasdk), which is not served anywhere.
 * Only the members the app calls; the camera and its cloud are not rebuilt: cameras,
 * their activation by wave id, settings and SD records are kept in memory (CameraCmdApi).
 */
package com.qihoo.jiasdk.entity;

public class BindResult {
    public int errorCode;
    private String sn;

    public BindResult(int errorCode, String sn) {
        this.errorCode = errorCode;
        this.sn = sn;
    }

    public String getSN() {
        return sn;
    }
}
