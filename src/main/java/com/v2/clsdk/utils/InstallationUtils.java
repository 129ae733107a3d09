/*
 * Keeps a random per-install identifier in a file and turns it into a MAC-style string. On first
 * use getInstallationId creates the file holding a random UUID, reads it back and caches the text
 * in memory. getMacAddress hashes that ID with MD5 and formats the first twelve hex digits as six
 * colon-separated pairs.
 */
package com.v2.clsdk.utils;

import com.v2.clsdk.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

final class InstallationUtils
{
	private static String installationId = null;

	public static String getMacAddress()
	{
		String result = Md5Utils.md5(getInstallationId());

		result = result.substring(0, 12);

		// Holds 17 characters: six pairs plus five separators. Pair i goes at offset 3*i and its
		// colon at 3*i+2, so hex 0123456789ab becomes 01:23:45:67:89:ab.
		char[] ins = new char[6 * 3 - 1];
		for (int i = 0; i < 6; i++)
		{
			result.getChars(2 * i, 2 * i + 2, ins, 3 * i);
			if (i < 5)
			{
				ins[3 * i + 2] = ':';
			}
		}
		result = new String(ins);

		Log.d("INSTALLATIONUTILS", String.format("mac=[%s]", result));
		return result;
	}

	private static String readFile(File file) throws IOException
	{
		RandomAccessFile f = new RandomAccessFile(file, "r");

		byte[] bytes = new byte[(int) f.length()];
		f.readFully(bytes);
		f.close();
		return new String(bytes);
	}

	/**
	 * Synchronized so that two first calls in the process cannot both create the file. Any I/O
	 * failure is rethrown unchecked and nothing is cached, so the next call tries again.
	 */
	public synchronized static String getInstallationId()
	{
		if (installationId == null)
		{
			File installation = new File(PathUtils.getFilesDir(), "INSTALLATIONUTILS");
			try
			{
				if (!installation.exists())
					writeInstallationFile(installation);
				installationId = readFile(installation);
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		}
		return installationId;
	}

	private static void writeInstallationFile(File installation) throws IOException
	{
		FileOutputStream out = new FileOutputStream(installation);
		String id;
		id = UUID.randomUUID().toString();
		out.write(id.getBytes());
		out.close();
	}
}
