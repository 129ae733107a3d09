/*
 * Stand-in for the 360 camera SDK (com.qihoo.jiasdk), which is not served anywhere.
 * Only the members the app calls; the camera and its cloud are not rebuilt: cameras,
 * their activation by wave id, settings and SD records are kept in memory (CameraCmdApi).
 */
package com.qihoo.jiasdk.entity;

import java.io.Serializable;

public class Camera implements Serializable {
    private String sn;
    private String snToken;

    public Camera() {
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getSnToken() {
        return snToken;
    }

    public void setSnToken(String snToken) {
        this.snToken = snToken;
    }
}
