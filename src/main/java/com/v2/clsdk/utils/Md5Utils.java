/*
 * Computes the lowercase hexadecimal MD5 digest of a string, and returns an empty string instead
 * of null.
 */
package com.v2.clsdk.utils;

import com.v2.clsdk.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils
{
	public final static String md5(String src)
	{
		String str = md5Hex(src);
		if (str == null)
			str = "";
		return str;
	}


	/**
	 * Each digest byte is masked to 0..255 and left-padded to two hex digits, so 0x0a becomes "0a"
	 * and a 16-byte hash gives 32 characters. A null input gives null, and if MD5 is unavailable
	 * the result is an empty string.
	 */
	private static String md5Hex(String src)
	{
		String md5 = null;
		StringBuffer sb = null;

		if (src == null)
		{
			md5 = null;
		}
		else
		{

			sb = new StringBuffer();
			MessageDigest digest = null;
			try
			{
				digest = MessageDigest.getInstance("MD5");
				digest.update(src.getBytes());
				byte[] hash = digest.digest();
				for (int i = 0; i < hash.length; i++)
				{
					String hex = Integer.toHexString(0xFF & hash[i]);
					while (hex.length() < 2)
					{
						hex = "0" + hex;
					}
					sb.append(hex);
				}

			}
			catch (NoSuchAlgorithmException e)
			{
				Log.info("MD5Utils", e, "NoSuchAlgorithmException");
			}

			md5 = sb.toString();
		}
		return md5;

	}

}
