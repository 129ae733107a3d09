/*
 * Stand-in for the camera SDK's Wi-Fi setup (the part of ErmuOpenSDK that talks to the camera
 * over its access point / LAN, not served anywhere). The phone's Wi-Fi list comes from
 * WifiManager; the camera search finds the in-memory camera; connecting "puts it on the Wi-Fi"
 * and registers it with the cloud through SetupApiModule (so a registered interceptor is used).
 * Callbacks are posted to the main thread; quitScanWifi (the setup screen closing) drops the listeners.
 */
package com.fenvavel.opensdk.setup.conn;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import com.fenvavel.opensdk.ErmuOpenSDK;
import com.fenvavel.opensdk.setup.ISetupDevModule;
import com.fenvavel.opensdk.setup.OnSetupDevListener;
import com.fenvavel.opensdk.setup.model.CamDev;
import com.fenvavel.opensdk.setup.model.CamDevConf;
import com.fenvavel.opensdk.setup.model.ScanStatus;

import java.util.ArrayList;
import java.util.List;

public class SetupDevModule implements ISetupDevModule {

    /** The camera in reach of the phone (device type 1, connect type 1). */
    public static final List<CamDev> CAMERAS_IN_REACH = new ArrayList<CamDev>();

    static {
        CAMERAS_IN_REACH.add(new CamDev("100000000001", 1, 1));
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<OnSetupDevListener> listeners = new ArrayList<OnSetupDevListener>();
    private List<ScanResult> wifiList = new ArrayList<ScanResult>();
    private List<CamDev> camList = new ArrayList<CamDev>();
    private final ErmuOpenSDK sdk;

    public SetupDevModule(ErmuOpenSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public void scanWifi() {
        Context context = sdk.getApplication();
        final WifiManager wm = context == null ? null
                : (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (wm == null || !wm.isWifiEnabled()) {
                    for (OnSetupDevListener l : new ArrayList<OnSetupDevListener>(listeners)) {
                        l.onScanFail(ScanStatus.WIFI_DISABLED);
                    }
                    return;
                }
                wm.startScan();
                List<ScanResult> r = wm.getScanResults();
                wifiList = r == null ? new ArrayList<ScanResult>() : r;
                for (OnSetupDevListener l : new ArrayList<OnSetupDevListener>(listeners)) {
                    l.onScanWifiList();
                }
            }
        });
    }

    /** Ends the setup session: the listeners added for it are dropped. */
    @Override
    public void quitScanWifi() {
        listeners.clear();
    }

    @Override
    public List<ScanResult> getScanWifi() {
        return wifiList;
    }

    @Override
    public void addSetupDevListener(OnSetupDevListener listener) {
        listeners.add(listener);
    }

    @Override
    public void scanCam(CamDevConf conf) {
        camList = new ArrayList<CamDev>(CAMERAS_IN_REACH);
        final List<CamDev> found = camList;
        main.post(new Runnable() {
            @Override
            public void run() {
                for (OnSetupDevListener l : new ArrayList<OnSetupDevListener>(listeners)) {
                    if (found.isEmpty()) {
                        l.onScanFail(ScanStatus.SCAN_FAIL);
                    } else {
                        l.onScanCamList(found);
                    }
                }
            }
        });
    }

    @Override
    public List<CamDev> getScanCamDev() {
        return camList;
    }

    @Override
    public void connectCam(CamDev dev, boolean isReset, CamDevConf conf) {
        progress(50);
        new RegisterDevRunnable(dev).setRegisterDevListener(new RegisterDevRunnable.RegisterDevListener() {
            @Override
            public void onRegisterDev(final int errorCode, String cid) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        SetupStatus status = errorCode == 1 ? SetupStatus.SETUP_SUCCESS : SetupStatus.REGISTER_FAIL;
                        for (OnSetupDevListener l : new ArrayList<OnSetupDevListener>(listeners)) {
                            l.onUpdateProgress(100);
                            l.onSetupStatus(status);
                        }
                    }
                });
            }
        }).start();
    }

    private void progress(final int p) {
        main.post(new Runnable() {
            @Override
            public void run() {
                for (OnSetupDevListener l : new ArrayList<OnSetupDevListener>(listeners)) {
                    l.onUpdateProgress(p);
                }
            }
        });
    }

    @Override
    public void quitScanCam() {
        camList = new ArrayList<CamDev>();
    }
}
