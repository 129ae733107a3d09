package com.v2.clsdk.p2p;

public class P2pException2 extends Exception {
    public P2pException2(String message) {
        super(message);
    }
}
