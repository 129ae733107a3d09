package com.soldabex.safe.sdk.internal;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Transport encryption of the request and response bodies: AES/CBC/PKCS5Padding, then Base64
 * (no line breaks) so the result can travel as a form field. decrypt reverses both steps and
 * returns null when the input is not such a text.
 */
public final class CryptoUtils {

    private static final String KEY = "CRYPTO_KEY_PLACEHOLDER";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    public static byte[] encrypt(byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec(KEY), new IvParameterSpec(new byte[16]));
            return Base64.encode(cipher.doFinal(data), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] decrypt(byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, keySpec(KEY), new IvParameterSpec(new byte[16]));
            return cipher.doFinal(Base64.decode(data, Base64.NO_WRAP));
        } catch (Exception e) {
            return null;
        }
    }

    /** The first 16 bytes of the SHA-256 of the key text. */
    static SecretKeySpec keySpec(String key) throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
        byte[] aesKey = new byte[16];
        System.arraycopy(hash, 0, aesKey, 0, 16);
        return new SecretKeySpec(aesKey, "AES");
    }
}
