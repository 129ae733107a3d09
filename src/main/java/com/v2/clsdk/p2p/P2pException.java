/*
 * Checked exception declared by the P2P message encoders and parsers.
 */
package com.v2.clsdk.p2p;

public class P2pException extends Exception {
    public P2pException(String message) {
        super(message);
    }
}
