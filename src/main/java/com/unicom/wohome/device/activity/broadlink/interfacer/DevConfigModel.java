package com.unicom.wohome.device.activity.broadlink.interfacer;

import cn.com.broadlink.sdk.param.controller.BLDeviceConfigParam;

import com.unicom.wohome.device.activity.broadlink.presenter.DevConfigListener;

/**
 * Sends the Wi-Fi settings to a device in configuration mode.
 */
public interface DevConfigModel {
    void startConfig(BLDeviceConfigParam param, DevConfigListener listener);
}
