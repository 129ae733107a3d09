// Stand-in for the Lechange open SDK's smart-config Wi-Fi sender (the SDK and the camera are not served).
// Starting a config makes the in-memory camera join the network a little later: message 1000 reaches
// the handler as the camera's answer on the LAN would, and the camera comes online in the stand-in
// cloud a moment after that, once it has registered there.
package com.lechange.opensdk.configwifi;

import android.os.Handler;
import android.os.Looper;

import com.lechange.opensdk.api.LCOpenSDK_Api;

public class LCOpenSDK_ConfigWifi {
    private static final int CONFIG_TIME = 3000;
    private static final int REGISTER_TIME = 2000;
    private static Handler sHandler;
    private static Runnable sJoin;

    public static void configWifiStart(final String deviceId, String ssid, String password, String capabilities, final Handler handler) {
        configWifiStop();
        sHandler = handler;
        sJoin = new Runnable() {
            @Override
            public void run() {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (LCOpenSDK_Api.class) {
                            LCOpenSDK_Api.Device d = LCOpenSDK_Api.devices.get(deviceId);
                            if (d == null) {
                                d = new LCOpenSDK_Api.Device(deviceId);
                                LCOpenSDK_Api.devices.put(deviceId, d);
                            }
                            d.online = true;
                        }
                    }
                }, REGISTER_TIME);
                handler.obtainMessage(1000).sendToTarget();
            }
        };
        handler.postDelayed(sJoin, CONFIG_TIME);
    }

    public static void configWifiStop() {
        if (sHandler != null) {
            sHandler.removeCallbacks(sJoin);
        }
        sHandler = null;
        sJoin = null;
    }
}
