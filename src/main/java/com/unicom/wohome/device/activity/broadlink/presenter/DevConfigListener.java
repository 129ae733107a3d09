package com.unicom.wohome.device.activity.broadlink.presenter;

/**
 * Told on the UI thread when configuration starts and how it ended.
 */
public interface DevConfigListener {
    void configStart();

    void configend(boolean succeed);
}
