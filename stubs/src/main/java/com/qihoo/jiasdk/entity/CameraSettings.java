/*
 * Stand-in for the 360 camera SDK (com.qihoo.jiasdk), which is not served anywhere.
 * Only the members the app calls; the camera and its cloud are not rebuilt: cameras,
 * their activation by wave id, settings and SD records are kept in memory (CameraCmdApi).
 */
package com.qihoo.jiasdk.entity;

public class CameraSettings {
    public int errorCode;
    public int inversion;
    public int light = 1;
    public int sound = 50;
    public int online = 1;
    public int offline = 1;
    public int check = 1;
    public int mute;
    public int upgrade = 1;
    public int poweroff;
    public int wakeup = 1;
    public String versionName = "360_camera_fw_v_1.0.0.0";

    public int getInversion() {
        return inversion;
    }

    public int getLight() {
        return light;
    }

    public int getSound() {
        return sound;
    }

    public int getOnline() {
        return online;
    }

    public int getOffline() {
        return offline;
    }

    public int getCheck() {
        return check;
    }
}
