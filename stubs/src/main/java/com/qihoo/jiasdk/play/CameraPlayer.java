/*
 * Stand-in for the 360 camera SDK (com.qihoo.jiasdk), which is not served anywhere.
 * Only the members the app calls; the camera and its cloud are not rebuilt: cameras,
 * their activation by wave id, settings and SD records are kept in memory (CameraCmdApi).
 */
package com.qihoo.jiasdk.play;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.qihoo.jiasdk.CameraVideoView;
import com.qihoo.jiasdk.entity.Camera;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Plays a camera: no stream is decoded; states, record and snapshot files are reported. */
public class CameraPlayer {
    private final Camera camera;
    private final PlayerCallback callback;
    private CameraVideoView videoView;
    private boolean playing;
    private boolean mute;
    private boolean talking;
    private int talkMode;
    private int quality;
    private long playTime;
    private File recordFile;

    public CameraPlayer(Camera camera, PlayerCallback callback) {
        this.camera = camera;
        this.callback = callback;
    }

    public String getSn() {
        return camera.getSn();
    }

    public void setVideoView(CameraVideoView view) {
        this.videoView = view;
    }

    public void startPlay() {
        callback.updatePlayStatus(PlayEnums.PlayStatus.PlayerConnecting, "");
        if (CameraCmdApi.settingsOf(camera.getSn()).poweroff == 1) {
            playing = false;
            callback.updatePlayStatus(PlayEnums.PlayStatus.SoftSwitchOff, "");
            return;
        }
        playing = true;
        callback.updatePlayStatus(PlayEnums.PlayStatus.Playing, "");
        callback.updateQualityMode(quality);
    }

    public void stopPlay() {
        playing = false;
    }

    public void setPlayTime(long timeMs) {
        playTime = timeMs;
        callback.updatePlayTime(timeMs);
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void setTalkMode(int mode) {
        this.talkMode = mode;
    }

    public void changeQuality(int quality) {
        this.quality = quality;
        callback.updateQualityMode(quality);
    }

    public void beginTalk() {
        talking = true;
    }

    public void endTalk() {
        talking = false;
    }

    public void beginRecord(String dir, String name) {
        recordFile = new File(dir, name + ".mp4");
        try {
            new File(dir).mkdirs();
            recordFile.createNewFile();
            callback.updateRecordStatus(true, 0, "", recordFile.getAbsolutePath());
        } catch (IOException e) {
            callback.updateRecordStatus(false, -1, e.getMessage(), recordFile.getAbsolutePath());
            recordFile = null;
        }
    }

    public void endRecord() {
        if (recordFile != null) {
            callback.updateRecordStatus(false, 0, "", recordFile.getAbsolutePath());
            recordFile = null;
        }
    }

    public void snapShot(String dir, String name) {
        File f = new File(dir, name + ".jpeg");
        try {
            new File(dir).mkdirs();
            Bitmap bmp = Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888);
            bmp.eraseColor(Color.DKGRAY);
            FileOutputStream out = new FileOutputStream(f);
            bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
            callback.updateSnapShot(0, "", f.getAbsolutePath());
        } catch (IOException e) {
            callback.updateSnapShot(-1, e.getMessage(), f.getAbsolutePath());
        }
    }

    public void onDestroy() {
        playing = false;
        videoView = null;
    }
}
