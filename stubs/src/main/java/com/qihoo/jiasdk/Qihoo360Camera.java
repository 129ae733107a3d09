/*
 * Stand-in for the 360 camera SDK (com.qihoo.jiasdk), which is not served anywhere.
 * Only the members the app calls; the camera and its cloud are not rebuilt: cameras,
 * their activation by wave id, settings and SD records are kept in memory (CameraCmdApi).
 */
package com.qihoo.jiasdk;

import com.qihoo.jiasdk.entity.Camera;
import com.qihoo.jiasdk.play.CameraCmdApi;
import com.qihoo.jiasdk.play.CameraPlayer;
import com.qihoo.jiasdk.play.PlayerCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Qihoo360Camera {

    public interface QihooCallback {
        void onMsgSocketStateChanged(int state, String msg);

        void onErrorMsg(int code, String msg);
    }

    public static class UserToken {
        private String uid = "";
        private String pushKey = "";

        public String getUid() {
            return uid;
        }

        public String getPushKey() {
            return pushKey;
        }
    }

    private static QihooCallback qihooCallback;
    private static final UserToken userToken = new UserToken();

    public static QihooCallback getQihooCallback() {
        return qihooCallback;
    }

    public static UserToken getUserToken() {
        return userToken;
    }

    public static CameraPlayer createCameraPlayer(Camera camera, PlayerCallback callback) {
        return new CameraPlayer(camera, callback);
    }

    /**
     * Writes the pairing sound (a short 16-bit mono WAV) to dir/fileName and returns its wave id,
     * or null when the file cannot be written. The in-memory camera that "hears" it is activated
     * under that wave id.
     */
    public static String createWav(String dir, String fileName, String ssid, String pwd) {
        String waveId = CameraCmdApi.newWave(ssid, pwd);
        int rate = 8000;
        int samples = rate / 2;
        byte[] pcm = new byte[samples * 2];
        int seed = (ssid + pwd).hashCode();
        for (int i = 0; i < samples; i++) {
            double f = 1000 + ((seed >>> ((i / 400) % 28)) & 0xF) * 100;
            short v = (short) (Math.sin(2 * Math.PI * f * i / rate) * 8000);
            pcm[2 * i] = (byte) v;
            pcm[2 * i + 1] = (byte) (v >> 8);
        }
        try {
            File d = new File(dir);
            d.mkdirs();
            FileOutputStream out = new FileOutputStream(new File(d, fileName));
            out.write(wavHeader(pcm.length, rate));
            out.write(pcm);
            out.close();
        } catch (IOException e) {
            return null;
        }
        return waveId;
    }

    private static byte[] wavHeader(int dataLen, int rate) {
        byte[] h = new byte[44];
        put(h, 0, "RIFF");
        le(h, 4, 36 + dataLen, 4);
        put(h, 8, "WAVEfmt ");
        le(h, 16, 16, 4);
        le(h, 20, 1, 2);
        le(h, 22, 1, 2);
        le(h, 24, rate, 4);
        le(h, 28, rate * 2, 4);
        le(h, 32, 2, 2);
        le(h, 34, 16, 2);
        put(h, 36, "data");
        le(h, 40, dataLen, 4);
        return h;
    }

    private static void put(byte[] b, int off, String s) {
        for (int i = 0; i < s.length(); i++) {
            b[off + i] = (byte) s.charAt(i);
        }
    }

    private static void le(byte[] b, int off, int v, int n) {
        for (int i = 0; i < n; i++) {
            b[off + i] = (byte) (v >> (8 * i));
        }
    }
}
