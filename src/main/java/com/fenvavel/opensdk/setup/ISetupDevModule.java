package com.fenvavel.opensdk.setup;

import android.net.wifi.ScanResult;

import com.fenvavel.opensdk.setup.model.CamDev;
import com.fenvavel.opensdk.setup.model.CamDevConf;

import java.util.List;

/**
 * Camera setup: scan the phone's Wi-Fi list, search cameras, put one on the chosen network and
 * register it. Results come to the OnSetupDevListeners on the main thread.
 */
public interface ISetupDevModule {

    void scanWifi();

    void quitScanWifi();

    List<ScanResult> getScanWifi();

    void addSetupDevListener(OnSetupDevListener listener);

    void scanCam(CamDevConf conf);

    List<CamDev> getScanCamDev();

    void connectCam(CamDev dev, boolean isReset, CamDevConf conf);

    void quitScanCam();
}
