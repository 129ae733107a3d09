package com.unicom.wohome.device.activity.broadlink.interfacer;

/**
 * Switches a socket and reads its power state. pwr is 1 for on, 0 for off.
 */
public interface SPControlModel {
    void controlDevPwr(String did, int pwr);

    void queryDevStatus(String did);
}
