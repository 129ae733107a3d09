package com.v2.clsdk.qrcode;

import com.v2.clsdk.utils.CipherUtils;

/**
 * Encrypts the whole QR code text when QRCodeInfo asks for it, with the SDK's own cipher.
 */
public class QRCodeCipher {

    public static String encrypt(String text) {
        return CipherUtils.encrypt(text);
    }
}
