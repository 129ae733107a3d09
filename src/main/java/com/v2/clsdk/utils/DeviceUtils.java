/*
 * Supplies device identity strings: a readable device name built from Build, and two formats of a
 * MAC-style address that InstallationUtils derives from the per-install ID. Each MAC format is
 * cached in a static field after its first non-empty result.
 */
package com.v2.clsdk.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

public class DeviceUtils
{
	private static String macLower;
	private static String macUpper;

	public static int getSdkVersion()
	{
		return Build.VERSION.SDK_INT;
	}

	/**
	 * Strips the colons and lowercases the rest, so A1:B2:C3:D4:E5:F6 becomes a1b2c3d4e5f6. If the
	 * source is empty, this returns null and the next call tries again.
	 */
	public static String getMacLower(Context context)
	{
		if (!TextUtils.isEmpty(macLower))
		{
			return macLower;
		}

		String mac = InstallationUtils.getMacAddress();

		if (!TextUtils.isEmpty(mac))
		{
			macLower = mac.replace(":", "");
			macLower = macLower.toLowerCase();
		}

		return macLower;
	}

	/**
	 * Uppercases the first letter at the start and after any whitespace, leaving every other
	 * character as it is; "galaxy s9" becomes "Galaxy S9".
	 */
	private static String capitalizeWords(String str)
	{
		if (TextUtils.isEmpty(str))
		{
			return str;
		}
		char[] arr = str.toCharArray();
		boolean capitalizeNext = true;

		String phrase = "";
		for (char c : arr)
		{
			if (capitalizeNext && Character.isLetter(c))
			{
				phrase += Character.toUpperCase(c);
				capitalizeNext = false;
				continue;
			}
			else if (Character.isWhitespace(c))
			{
				capitalizeNext = true;
			}
			phrase += c;
		}
		return phrase;
	}

	public static String getDeviceName()
	{
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		// The comparison is case-sensitive. When the model already starts with the manufacturer,
		// the manufacturer is not added a second time.
		if (model.startsWith(manufacturer))
		{
			return capitalizeWords(model);
		}
		else
		{
			return capitalizeWords(manufacturer) + " " + model;
		}
	}

	/**
	 * Caches the same way as getMacLower, but uses dashes and upper case, as in A1-B2-C3-D4-E5-F6.
	 */
	public static String getMacUpper(Context context)
	{
		if (!TextUtils.isEmpty(macUpper))
		{
			return macUpper;
		}

		String mac = InstallationUtils.getMacAddress();

		if (!TextUtils.isEmpty(mac))
		{
			macUpper = mac.replace(":", "-");
			macUpper = macUpper.toUpperCase();
		}

		return macUpper;
	}
}
