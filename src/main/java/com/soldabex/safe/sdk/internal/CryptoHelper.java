package com.soldabex.safe.sdk.internal;

import android.content.Context;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

/**
 * Encrypts stored preference values with a key bound to the app's package name:
 * AES/CBC/PKCS5Padding, Base64 text. decrypt returns null for a value it cannot read.
 */
final class CryptoHelper {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private final String key;

    CryptoHelper(Context context) {
        this.key = context.getPackageName();
    }

    byte[] encrypt(byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, CryptoUtils.keySpec(key), new IvParameterSpec(new byte[16]));
            return Base64.encode(cipher.doFinal(data), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    byte[] decrypt(byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, CryptoUtils.keySpec(key), new IvParameterSpec(new byte[16]));
            return cipher.doFinal(Base64.decode(data, Base64.NO_WRAP));
        } catch (Exception e) {
            return null;
        }
    }
}
