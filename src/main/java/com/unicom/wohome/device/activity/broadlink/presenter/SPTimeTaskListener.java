package com.unicom.wohome.device.activity.broadlink.presenter;

/**
 * Told on the UI thread about each task change sent to a socket.
 */
public interface SPTimeTaskListener {
    void controlStart();

    void controlSuccess();

    void controlFail();
}
