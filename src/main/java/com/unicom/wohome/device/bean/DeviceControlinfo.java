package com.unicom.wohome.device.bean;

/**
 * Reply of the camera cloud's device control calls (setting, move); only the request id comes back.
 */
public class DeviceControlinfo {
    private String request_id;
}
