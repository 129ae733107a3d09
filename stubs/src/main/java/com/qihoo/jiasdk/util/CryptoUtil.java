/*
 * Stand-in for the 360 camera SDK (com.qihoo.jiasdk), which is not served anywhere.
 * Only the members the app calls; the camera and its cloud are not rebuilt: cameras,
 * their activation by wave id, settings and SD records are kept in memory (CameraCmdApi).
 */
package com.qihoo.jiasdk.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** Decrypts a push body: Base64 of AES/ECB/PKCS5 with the user's push key (first 16 bytes). */
public class CryptoUtil {
    public static String decrypt(String key, String data) throws Exception {
        byte[] k = new byte[16];
        byte[] kb = key.getBytes("UTF-8");
        System.arraycopy(kb, 0, k, 0, Math.min(16, kb.length));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "AES"));
        return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), "UTF-8");
    }
}
