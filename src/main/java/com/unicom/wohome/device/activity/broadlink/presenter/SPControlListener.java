package com.unicom.wohome.device.activity.broadlink.presenter;

import cn.com.broadlink.sdk.result.BLBaseResult;

/**
 * Told on the UI thread about a socket's power state and about each switch command.
 */
public interface SPControlListener {
    void deviceStatusShow(int pwr);

    void controlStart(int pwr);

    void controlEnd();

    void controlSuccess(int pwr);

    void controlFail(BLBaseResult result);
}
