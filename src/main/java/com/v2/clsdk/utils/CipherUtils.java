/*
 * Encrypts and decrypts strings for storage, deriving the AES key from a fixed password on each
 * call and carrying ciphertext as Base64 text. A null input comes back as null in both directions.
 * hexToBytes serves the hex input path of AesUtils.
 */
package com.v2.clsdk.utils;

import android.util.Base64;

import javax.crypto.SecretKey;

public class CipherUtils
{
	public static String encrypt(String encryptedString)
	{
		if (encryptedString == null)
		{
			return null;
		}

		return CipherUtils.encryptToBase64(encryptedString);
	}

	public static String decrypt(String decryptedString)
	{
		if (decryptedString == null)
		{
			return null;
		}
		return CipherUtils.decryptToString(decryptedString);
	}
	
	public static String decryptToString(String encryptString) {
		
		SecretKey secretKey = AesUtils.deriveKey("YOUR_MASTER_KEY_PASSWORD",16);
		if( encryptString == null ){
			return null;
		}
		
		// The input must be Base64 as produced by encryptToBase64. The plaintext is rebuilt with
		// the platform default charset, matching the getBytes call used when encrypting.
		byte[] decryptByte = AesUtils.decrypt(encryptString, secretKey, true);
		
		return new String(decryptByte);
	}
	
	public static String encryptToBase64(String encryptString){
		
		SecretKey secretKey = AesUtils.deriveKey("YOUR_MASTER_KEY_PASSWORD",16);
		if( encryptString == null ){
			return null;
		}
		
		byte[] encryptByte = AesUtils.encrypt(encryptString, secretKey, true);

		// Flag 0 is Base64.DEFAULT, the same mode that AesUtils uses to decode.
		return Base64.encodeToString(encryptByte,0);
	}
	
	/**
	 * Reads two hex digits per byte; a trailing odd digit is dropped and a non-hex pair throws
	 * NumberFormatException. For example, "ff10" gives {-1, 16}, because byteValue wraps 255 to
	 * -1.
	 */
	public static byte[] hexToBytes(String hex)
	{
		int length = hex.length() / 2;
		byte[] bytes = new byte[length];
		for (int i = 0; i < length; i++)
			bytes[i] = Integer.valueOf(hex.substring(i * 2, i * 2 + 2), 16).byteValue();
		return bytes;
	}
}
