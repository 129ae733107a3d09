/*
 * Stand-in for the 360 camera SDK (com.qihoo.jiasdk), which is not served anywhere.
 * Only the members the app calls; the camera and its cloud are not rebuilt: cameras,
 * their activation by wave id, settings and SD records are kept in memory (CameraCmdApi).
 */
package com.qihoo.jiasdk.play;

import com.qihoo.jiasdk.entity.BindResult;
import com.qihoo.jiasdk.entity.Camera;
import com.qihoo.jiasdk.entity.CameraSettings;
import com.qihoo.jiasdk.entity.Record;
import com.qihoo.jiasdk.entity.SDRecordData;

import java.util.HashMap;
import java.util.Map;

/**
 * Camera commands. The in-memory cameras live here: a wave made by Qihoo360Camera.createWav
 * activates a new camera SN; each SN has its settings and its SD card (16 GB, two recorded
 * spans in the last three hours).
 */
public class CameraCmdApi {

    private static final Map<String, String> waves = new HashMap<String, String>();
    private static final Map<String, CameraSettings> settings = new HashMap<String, CameraSettings>();
    private static final Map<String, SDRecordData> sdCards = new HashMap<String, SDRecordData>();
    private static int nextSn = 1;

    public static synchronized String newWave(String ssid, String pwd) {
        String waveId = Long.toHexString(System.nanoTime()) + Integer.toHexString((ssid + pwd).hashCode());
        waves.put(waveId, String.format("360%09d", nextSn++));
        return waveId;
    }

    public static synchronized BindResult adkIfCameraActivated(String waveId) {
        String sn = waveId == null ? null : waves.get(waveId);
        if (sn == null) {
            return new BindResult(-1, null);
        }
        return new BindResult(0, sn);
    }

    static synchronized CameraSettings settingsOf(String sn) {
        CameraSettings s = settings.get(sn);
        if (s == null) {
            s = new CameraSettings();
            settings.put(sn, s);
        }
        return s;
    }

    public static CameraSettings getCameraSetting(Camera camera) {
        return settingsOf(camera.getSn());
    }

    public static synchronized SDRecordData getSDRecordData(Camera camera) {
        SDRecordData d = sdCards.get(camera.getSn());
        if (d == null) {
            d = new SDRecordData();
            d.sdTotalMB = 16000;
            d.sdFreeMB = 12000;
            long now = System.currentTimeMillis() / 1000;
            d.index.add(new Record(now - 3 * 3600, now - 2 * 3600));
            d.index.add(new Record(now - 5400, now - 600));
            sdCards.put(camera.getSn(), d);
        }
        return d;
    }

    /** Sets one setting by key; returns 0, or -1 for an unknown key. */
    public static synchronized int setCmd(Camera camera, String key, int value) {
        CameraSettings s = settingsOf(camera.getSn());
        if ("sound".equals(key)) {
            s.sound = value;
        } else if ("wakeup".equals(key)) {
            s.wakeup = value;
        } else if ("mute".equals(key)) {
            s.mute = value;
        } else if ("light".equals(key)) {
            s.light = value;
        } else if ("inversion".equals(key)) {
            s.inversion = value;
        } else if ("online".equals(key)) {
            s.online = value;
        } else if ("offline".equals(key)) {
            s.offline = value;
        } else if ("check".equals(key)) {
            s.check = value;
        } else if ("upgrade".equals(key)) {
            s.upgrade = value;
        } else {
            return -1;
        }
        return 0;
    }
}
