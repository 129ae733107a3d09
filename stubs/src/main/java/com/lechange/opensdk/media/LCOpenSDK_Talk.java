// Stand-in for the Lechange open SDK's talk-back (the SDK and the camera are not served). A talk to an
// online camera with the "AudioTalk" ability answers "4" (ready); any other answers an error.
package com.lechange.opensdk.media;

import android.os.Handler;
import android.os.Looper;

import com.lechange.opensdk.api.LCOpenSDK_Api;
import com.lechange.opensdk.listener.LCOpenSDK_TalkerListener;

public class LCOpenSDK_Talk {
    private static LCOpenSDK_TalkerListener sListener;
    /** Device id of the running talk, or null. */
    public static String talkingDevice;

    public static void setListener(LCOpenSDK_TalkerListener listener) {
        sListener = listener;
    }

    public static void playTalk(String token, final String deviceId, String encryptKey) {
        LCOpenSDK_Api.Device d = LCOpenSDK_Api.devices.get(deviceId);
        final boolean ok = token != null && d != null && d.online && d.ability != null && d.ability.contains("AudioTalk");
        if (ok) {
            talkingDevice = deviceId;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                LCOpenSDK_TalkerListener l = sListener;
                if (l == null) {
                    return;
                }
                if (ok) {
                    l.onTalkResult("4", 0);
                    l.onTalkPlayReady();
                } else {
                    l.onTalkResult("-1000", 99);
                }
            }
        });
    }

    public static void stopTalk() {
        talkingDevice = null;
    }
}
