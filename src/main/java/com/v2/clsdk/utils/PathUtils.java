/*
 * Captures the app's data, files and cache directory paths from a Context, each made to end with a
 * slash. init must run before getFilesDir, which returns null until then.
 */
package com.v2.clsdk.utils;

import android.content.Context;

public class PathUtils
{
	private static String dataDir;
	private static String filesDir;
	private static String cacheDir;
	private static String libDir;

	public static String getFilesDir()
	{
		return filesDir;
	}

	public static void init(Context context)
	{
		dataDir = context.getApplicationInfo().dataDir;
		if (!dataDir.endsWith("/"))
		{
			dataDir = dataDir + "/";
		}

		filesDir = context.getFilesDir().getAbsolutePath();
		if (!filesDir.endsWith("/"))
		{
			filesDir = filesDir + "/";
		}

		cacheDir = context.getCacheDir().getAbsolutePath();
		if (!cacheDir.endsWith("/"))
		{
			cacheDir = cacheDir + "/";
		}

		// Relies on dataDir already ending in a slash, so the result has the form <dataDir>/lib/.
		libDir = dataDir + "lib/";
	}

}
