/*
 * A single shared store over SharedPreferences that encrypts both keys and values through
 * CipherUtils before writing them. init must be called with a Context before getInstance, which
 * returns null until then. Numbers are stored as decimal strings and parsed when read.
 */
package com.v2.clsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore
{
	private SharedPreferences preferences;

	private static PreferenceStore instance;

	public static PreferenceStore getInstance()
	{
		return instance;
	}

	public static void init(Context context)
	{
		instance = new PreferenceStore(context);
	}

	private PreferenceStore(Context context)
	{
		preferences = context.getSharedPreferences("", 0);
	}

	public void putInt(String key, int value)
	{
		putString(key, String.valueOf(value));
	}

	public void putLong(String key, long value)
	{
		putString(key, String.valueOf(value));
	}

	/**
	 * Encrypting the same plaintext key gives the same stored key every time, which is how
	 * getString finds the entry again. commit writes synchronously.
	 */
	public void putString(String key, String value)
	{
		key = CipherUtils.encrypt(key);
		value = CipherUtils.encrypt(value);
		this.preferences.edit().putString(key, value).commit();
	}

	public int getInt(String key, int defaultValue)
	{
		try
		{
			// A missing key returns the default as a string, which is parsed back, so 5
			// round-trips to 5. A stored value that is not a valid int prints the exception and
			// returns the caller's default.
			defaultValue = Integer.parseInt(getString(key, String.valueOf(defaultValue)));
		}
		catch (NumberFormatException e)
		{
			e.printStackTrace();
		}

		return defaultValue;
	}

	public long getLong(String key, long defaultValue)
	{
		try
		{
			// Uses the same fallback as getInt, so an unparsable stored value yields defaultValue.
			defaultValue = Long.parseLong(getString(key, String.valueOf(defaultValue)));

		}
		catch (NumberFormatException e)
		{
			e.printStackTrace();
		}

		return defaultValue;
	}

	/**
	 * The lookup key is encrypted the same way as in putString. Decrypt failures propagate as
	 * RuntimeException.
	 */
	public String getString(String key, String defaultValue)
	{
		key = CipherUtils.encrypt(key);
		String str = this.preferences.getString(key, null);
		if (str != null)
		{
			defaultValue = CipherUtils.decrypt(str);
		}

		return defaultValue;
	}
}
