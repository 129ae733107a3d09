/*
 * Wraps AES in CBC mode with PKCS7 padding behind string-in, bytes-out helpers, using a key
 * stretched from a password with PBKDF2-HMAC-SHA1. deriveKey must produce the key first. Both
 * encrypt and decrypt pass through cipherDo, which picks how to decode the input from the isText
 * flag. Key derivation uses the same salt contents and 100 iterations on every call, so a given
 * password and length reproduce the same key each time, which lets data written earlier be read
 * back later.
 */
package com.v2.clsdk.utils;

import android.util.Base64;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils
{
	private static final int[] highBitMasks;
	private static final int[] lowBitMasks;
	private static final int[] shiftTable24;
	private static final int[] shiftTable56;
	private static final int[] shiftTableReverse;

	static
	{
		highBitMasks = new int[] { Integer.MIN_VALUE, 8388608, 32768, 128 };
		shiftTable56 = new int[] { 0, 40, 48, 56 };
		shiftTable24 = new int[] { 0, 8, 16, 24 };
		shiftTableReverse = new int[] { 0, 24, 16, 8 };
		lowBitMasks = new int[] { -1, 16777215, 65535, 255 };
	}

	/**
	 * keyLength is in bytes and is multiplied by 8 for PBEKeySpec, so 16 asks for 128 bits and
	 * yields an AES-128 key. The derived bytes are rewrapped as a SecretKeySpec so that Cipher
	 * accepts them as an AES key. Any factory failure, such as a missing algorithm, is rethrown
	 * unchecked.
	 */
	public static SecretKey deriveKey(String password, int keyLength)
	{
		PBEKeySpec keySpec = new PBEKeySpec(password.toCharArray(), getSalt(), 100, 8 * keyLength);
		try
		{
			SecretKey secretKey;
			secretKey = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(keySpec);
			return new SecretKeySpec(secretKey.getEncoded(), "AES");

		}
		catch (Exception e)
		{
			throw new RuntimeException("Deal with exceptions properly!", e);
		}

	}

	private static byte[] getSalt()
	{
		return new byte[32];
	}

	/**
	 * With isText true the text must be the Base64 of the ciphertext; otherwise it must be hex. A
	 * wrong key or bad padding surfaces as a RuntimeException from cipherDo.
	 */
	public static byte[] decrypt(String text, SecretKey key, boolean isText)
	{

		return cipherDo(text, key, false, isText);
	}

	/*
	 * When isText is false the input is hex; otherwise encryption takes the raw
	 * string and decryption takes Base64.
	 */
	private static byte[] cipherDo(String text, SecretKey key, boolean encrypt, boolean isText)
	{
		try
		{
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7PADDING");
			// CBC needs an IV of exactly one AES block, which is 16 bytes.
			cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, key, new IvParameterSpec(new byte[16]));

			if (isText)
			{
				if (encrypt)
				{
					// getBytes uses the platform default charset, so decoding after decryption has
					// to use the same charset.
					return cipher.doFinal(text.getBytes());
				}else{
					return cipher.doFinal(Base64.decode(text, Base64.DEFAULT));
				}
			}

			return cipher.doFinal(CipherUtils.hexToBytes(text));

		}
		catch (GeneralSecurityException e)
		{
			throw new RuntimeException("This is unconceivable!", e);
		}

	}

	/**
	 * Returns raw ciphertext bytes. With isText true the string's own bytes are encrypted;
	 * otherwise the string is first read as hex.
	 */
	public static byte[] encrypt(String text, SecretKey key, boolean isText)
	{
		return cipherDo(text, key, true, isText);
	}

}
