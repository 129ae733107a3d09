package com.fenvavel.opensdk.setup.conn;

public enum SetupStatus {
    SETUP_SUCCESS,
    REGISTER_FAIL,
    CONF_CONNECTDEV_FAIL,
    CONNECT_DEV_FAIL,
    CONNECT_WIFI_FAIL,
    SETUP_FAIL
}
