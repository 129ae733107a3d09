/*
 * Converts big-endian byte arrays to Java integers and back, and decodes NUL-terminated byte
 * buffers into strings. The numeric conversions throw P2pException instead of reading past a short
 * array. String decoding logs any exception and returns null rather than throwing.
 */
package com.v2.clsdk.utils;

import com.v2.clsdk.Log;
import com.v2.clsdk.p2p.P2pException;

public class ByteUtils
{
	/* Convert a 4-byte big-endian array to a long */
	public static final long bytesToLong(byte[] dwordRaw) throws P2pException
	{
		long answer = 0;

		// Only the first four bytes are read; a longer array is accepted and the rest is ignored.
		if (dwordRaw.length < 4) // Error could not convert
		{
			throw new P2pException("Byte array too short!");
		}
		// Each byte is masked with 0xFF before widening so that negative bytes do not sign-extend.
		// For example, {0x00,0x00,0x01,0xFF} gives 256 + 255 = 511. The top byte is shifted as a
		// long, so the result stays within 0..4294967295.
		answer = (((long) (dwordRaw[0] & 0xFF)) << 24) + ((long) ((dwordRaw[1] & 0xFF)) << 16) + ((long) ((dwordRaw[2] & 0xFF)) << 8) + ((long) (dwordRaw[3] & 0xFF));

		return answer;
	}

	public static String byteArrayToString(byte[] value, int index, int length)
	{
		return byteArrayToStringCharset(value, index, length, "UTF-8");
	}

	/**
	 * A negative length means scan to the end of the array; otherwise the limit is clamped to
	 * index + length or the array end, whichever is smaller. The string stops at the first NUL
	 * byte in that range, so {'h','i',0,'x'} with index 0 gives "hi". It returns null when the
	 * scan stops at position 0, or when decoding throws.
	 */
	public static String byteArrayToStringCharset(byte[] value, int index, int length, String charset)
	{
		String ret = null;

		int end = index < 0 ? 0 : index;

		try
		{
			if (length < 0)
			{
				length = value.length;
			}
			else
			{
				length = Math.min(index + length, value.length);
			}

			// Stop at the first NUL byte
			while (end < length)
			{
				if (value[end] == 0)
				{
					break;
				}

				end++;
			}

			if (end > 0)
			{
				ret = new String(value, index, end - index, charset);
			}

		}
		catch (Exception e)
		{
			Log.info("ByteUtils", e, "ByteUtils byteArrayToString error");
		}

		return ret;
	}

	public static final byte[] intToBytes(int dword) throws P2pException
	{
		byte[] bytes = new byte[4];

		if (dword > Math.pow(2, 63) || dword < -Math.pow(2, 63)) // Error could
																	// not
																	// convert
		{
			throw new P2pException("Integer value " + dword + " is larger than 2^63");
		}

		// Unsigned shifts take the bytes from most to least significant, so 0x01020304 becomes
		// {1,2,3,4}.
		bytes[0] = (byte) ((dword >>> 24) & 0xFF);
		bytes[1] = (byte) ((dword >>> 16) & 0xFF);
		bytes[2] = (byte) ((dword >>> 8) & 0xFF);
		bytes[3] = (byte) (dword & 0xFF);

		return bytes;
	}

	public static final long bytesToLong8(byte[] dwordRaw) throws P2pException
	{
		long answer = 0;

		if (dwordRaw.length < 8) // Error could not convert
		{
			throw new P2pException("Byte array too short!");
		}
		// Uses the same masking as bytesToLong but over eight bytes. A first byte of 0x80 or more
		// makes the result negative, because it lands in the sign bit.
		answer = (((long) (dwordRaw[0] & 0xFF)) << 56) + ((long) (dwordRaw[1] & 0xFF) << 48) + ((long) ((dwordRaw[2] & 0xFF)) << 40) + ((long) (dwordRaw[3] & 0xFF) << 32) + ((long) ((dwordRaw[4] & 0xFF)) << 24) + ((long) ((dwordRaw[5] & 0xFF)) << 16) + ((long) ((dwordRaw[6] & 0xFF)) << 8) + ((long) (dwordRaw[7] & 0xFF));

		return answer;
	}
}
