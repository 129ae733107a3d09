/*
 * Stand-in for the 360 camera SDK (com.qihoo.jiasdk), which is not served anywhere.
 * Only the members the app calls; the camera and its cloud are not rebuilt: cameras,
 * their activation by wave id, settings and SD records are kept in memory (CameraCmdApi).
 */
package com.qihoo.jiasdk.play;

public interface PlayerCallback {
    void updatePlayTime(long time);

    void updatePlayStatus(PlayEnums.PlayStatus status, String msg);

    void updateQualityMode(int reso);

    void updateStreamFlow(int dkbps, int dvfps);

    void updateRecordStatus(boolean isRecord, int code, String msg, String filePath);

    void updateRecordTime(int time);

    void updateVolume(float volume);

    void notifyStreamBrake();

    void updateSnapShot(int errorCode, String errorMsg, String filePath);
}
