package com.fenvavel.opensdk.lan.impl;

/**
 * A NAS (memory card) device on the LAN, by its address.
 */
public class NasDevImpl {
    private final String address;

    public NasDevImpl(String address) {
        this.address = address;
    }
}
