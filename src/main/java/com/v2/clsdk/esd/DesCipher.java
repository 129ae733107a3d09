/*
 * Encrypts a string with DES under a fixed key and returns the ciphertext as lowercase hex.
 * PurchaseUrlBuilder uses it to produce the payload it places in purchase URLs.
 */
package com.v2.clsdk.esd;

import android.annotation.SuppressLint;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class DesCipher {

	private static String ALGORITHM = "DES";
	private static String DES_KEY = "YOUR_DES_KEY";

	@SuppressLint("TrulyRandom")
	public static String encrypt(String message) throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		Key key = buildKey(DES_KEY.getBytes());
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(Cipher.ENCRYPT_MODE, key);
		// Both the message and the key string are turned into bytes with the platform default
		// charset.
		byte[] bytes = message.getBytes();
		byte[] cipherText = cipher.doFinal(bytes);
		return toHexString(cipherText);
	}

	/**
	 * Each byte becomes two lowercase hex digits, so the output is twice the input length. For
	 * example, -1 is lifted to 255 and gives "ff", while 10 gets a leading zero and gives "0a".
	 */
	public static String toHexString(byte[] b) {
		int len = b.length;
		StringBuffer sb = new StringBuffer(len * 2);
		for (int i = 0; i < len; i++) {
			int x = (int) b[i];
			while (x < 0)
				x += 256;
			if (x < 16)
				sb.append("0");
			sb.append(Integer.toString(x, 16));
		}

		return sb.toString();
	}

	/**
	 * Builds an 8-byte DES key from the first bytes of the key string.
	 */
	private static Key buildKey(byte[] key) {
		// Keys shorter than 8 bytes leave the remaining bytes zero; longer keys are cut to their
		// first 8 bytes.
		byte[] result = new byte[8];
		for (int j = 0; j < key.length && j < result.length; j++) {
			result[j] = key[j];
		}
		return new SecretKeySpec(result, ALGORITHM);
	}

}
