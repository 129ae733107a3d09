package com.fenvavel.opensdk.setup;

import com.fenvavel.opensdk.setup.conn.SetupStatus;
import com.fenvavel.opensdk.setup.model.CamDev;
import com.fenvavel.opensdk.setup.model.ScanStatus;

import java.util.List;

/**
 * Setup callbacks; override the ones needed.
 */
public abstract class OnSetupDevListener {

    public void onScanWifiList() {
    }

    public void onScanFail(ScanStatus status) {
    }

    public void onScanCamList(List<CamDev> list) {
    }

    public void onSetupStatus(SetupStatus status) {
    }

    public void onUpdateProgress(int progress) {
    }
}
