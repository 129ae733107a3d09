/*
 * Maps the device's default locale onto one of a fixed set of language_country codes, falling back
 * to en_US.
 */
package com.v2.clsdk.utils;

import com.v2.clsdk.Log;

import java.util.Locale;

public class LocaleUtils
{
	private static final String[] supportedLocales = new String[] { "en_US", "zh_CN", "zh_TW", "de_DE", "it_IT", "ja_JP", "fr_FR", "es_ES" };

	/**
	 * An entry matches when its lowercase form contains both the country and the language, and the
	 * first match wins. Language zh with country TW gives zh_TW, while fr with CA matches nothing
	 * and stays en_US. An empty country is contained in every entry, so language de alone gives
	 * de_DE.
	 */
	public static String getLocale()
	{
		String locale = "en_US";

		try
		{
			String country = Locale.getDefault().getCountry().toLowerCase();
			String language = Locale.getDefault().getLanguage().toLowerCase();

			for (String item : supportedLocales)
			{
				if (item.toLowerCase().contains(country) && item.toLowerCase().contains(language))
				{
					locale = item;
					break;
				}
			}
		}
		catch (Exception e)
		{
			Log.info("LocaleUtils", e, "LocaleUtils getLocale");
		}

		return locale;
	}
}
