package com.fenvavel.opensdk.setup.model;

public enum ScanStatus {
    WIFI_DISABLED,
    SCAN_FAIL
}
