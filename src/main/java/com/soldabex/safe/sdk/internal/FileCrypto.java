/*
 * Decrypts a file with AES/CBC/PKCS5Padding, streaming it through a CipherInputStream into the
 * output file. The key is derived on every call with PBKDF2WithHmacSHA1 from a fixed passphrase
 * and a Base64 salt, and the IV is a fixed Base64 value, so every file uses the same key and IV. A
 * failure while building the cipher is printed and makes createCipher return null, and decryptFile
 * then returns without opening either file.
 */
package com.soldabex.safe.sdk.internal;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public final class FileCrypto {

    /**
     * Used as the PBKDF2 iteration count. Changing it changes the derived key, so files encrypted
     * under the old count would no longer decrypt.
     */
    private static int iterationCount = 65536;


    /**
     * 解密文件
     *
     * @param inputFile 加密后的文件
     * @param outFile   解密后的文件
     */
    public static void decryptFile(File inputFile, File outFile) throws IOException {
        CipherInputStream cis = null;
        FileOutputStream fos = null;

        // 128 is the key length in bits, which gives AES-128. The whole cipher, including the
        // costly key derivation, is rebuilt on each decryptFile call.
        Cipher cipher = createCipher(false, 128);

        if (cipher != null) {
            try {
                cis = new CipherInputStream(new FileInputStream(inputFile), cipher);
                fos = new FileOutputStream(outFile);
                // An 8 KB copy buffer. Only the first len bytes of each read are written, and read
                // returns -1 at the end of the stream.
                byte[] b = new byte[1024 * 8];
                int len;
                while ((len = cis.read(b)) != -1) {
                    fos.write(b, 0, len);
                }

            } finally {
                // The output is closed before the input. Close errors are printed rather than
                // thrown, so they do not replace an exception raised in the copy loop.
                try {
                    if (fos != null) {
                        fos.close();
                    }
                    if (cis != null) {
                        cis.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    private static Cipher createCipher(boolean encryptMode, int keyLength) {
        byte[] iv = decodeBase64("62HZfHR+xBnygXesV7+UTg==");
        IvParameterSpec ivSpec = new IvParameterSpec(iv);

        SecretKeySpec key = deriveKey("YOUR_AES_PASSPHRASE", "mUuQHKB8OezKRtRhaB+qi1GbH/4=", keyLength);

        // The flag picks the encrypt or decrypt mode on the same key and IV; decryptFile passes
        // false.
        int cipherMode = (encryptMode ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE);

        Cipher cipher = null;
        try {
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(cipherMode, key, ivSpec);
            return cipher;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }

        return null;
    }


    private static SecretKeySpec deriveKey(String passphrase, String salt, int keyLength) {

        try {
            byte[] saltBytes = decodeBase64(salt);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            // keyLength is in bits, so 128 yields 16 key bytes from the 65536-iteration
            // derivation.
            KeySpec keySpec = new PBEKeySpec(passphrase.toCharArray(), saltBytes, iterationCount, keyLength);
            SecretKey secretKey = keyFactory.generateSecret(keySpec);
            byte[] keyBytes = secretKey.getEncoded();
            SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");

            return key;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * 反编码 Base64
     */
    private static byte[] decodeBase64(String input) {
        // Uses android.util.Base64 with DEFAULT flags. Malformed input makes decode throw
        // IllegalArgumentException.
        return Base64.decode(input, Base64.DEFAULT);
    }
}
