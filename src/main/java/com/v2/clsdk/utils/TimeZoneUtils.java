/*
 * Reads the default time zone's offset and ID, and formats durations as clock-style strings.
 * Offsets come from getRawOffset, which leaves out daylight saving time. An exception while
 * reading the zone is logged, and the zero or default values stay in place.
 */
package com.v2.clsdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.arcsoft.upns.TimeZoneSetting;
import com.v2.clsdk.Log;

import java.util.TimeZone;

public class TimeZoneUtils
{
	private static final String TAG = "TimeZoneUtils";

	private TimeZoneUtils()
	{
	}

	public static int getTimeZoneOffset()
	{
		int iCurTimeZoneOffset = 0;

		try
		{
			iCurTimeZoneOffset = TimeZone.getDefault().getRawOffset();
		}
		catch (Exception e)
		{
			Log.info(TAG, e, "getTimeZoneOffset");
		}

		return iCurTimeZoneOffset;
	}

	public static TimeZoneSetting getTimeZoneSetting()
	{
		TimeZoneSetting timeZoneSetting = new TimeZoneSetting();

		try
		{
			// Sets the offset in milliseconds, so UTC+8 gives 28800000.
			timeZoneSetting.iTimeZoneOffset = TimeZone.getDefault().getRawOffset();

			timeZoneSetting.strTimeZoneID = TimeZone.getDefault().getID();
		}
		catch (Exception e)
		{
			Log.info(TAG, e, "getTimeZoneSetting");
		}

		return timeZoneSetting;
	}

	/**
	 * Splits the duration into whole hours, minutes and seconds, and shows the hour field only
	 * when it is nonzero. Each field has at least two digits, so 100 or more hours print in full.
	 * For example, 3725450 ms gives 01:02:05, or 01:02:05.45 with centiseconds.
	 */
	public static String millisecondToTimeString(long milliSeconds, boolean displayCentiSeconds)
	{
		long seconds = milliSeconds / 1000;
		long minutes = seconds / 60;
		long hours = minutes / 60;
		long remainderMinutes = minutes - (hours * 60);
		long remainderSeconds = seconds - (minutes * 60);

		StringBuilder timeStringBuilder = new StringBuilder();

		if (hours > 0)
		{
			if (hours < 10)
			{
				timeStringBuilder.append('0');
			}
			timeStringBuilder.append(hours);

			timeStringBuilder.append(':');
		}

		if (remainderMinutes < 10)
		{
			timeStringBuilder.append('0');
		}
		timeStringBuilder.append(remainderMinutes);
		timeStringBuilder.append(':');
		if (remainderSeconds < 10)
		{
			timeStringBuilder.append('0');
		}
		timeStringBuilder.append(remainderSeconds);

		if (displayCentiSeconds)
		{
			timeStringBuilder.append('.');
			long remainderCentiSeconds = (milliSeconds - (seconds * 1000)) / 10;
			if (remainderCentiSeconds < 10)
			{
				timeStringBuilder.append('0');
			}
			timeStringBuilder.append(remainderCentiSeconds);
		}

		return timeStringBuilder.toString();
	}

	/**
	 * Returns the text before the first space, so "Asia/Shanghai GMT+8" gives "Asia/Shanghai". An
	 * ID with no spaces comes back whole, and a null or empty ID gives an empty string.
	 */
	public static String splitTimezoneContinentPlace(Context context, String timezoneId)
	{
		String continentPlace = "";

		if (!TextUtils.isEmpty(timezoneId))
		{
			String[] splits = timezoneId.split(" ");

			if (splits != null && splits.length > 0)
			{
				continentPlace = splits[0];
			}
		}

		return continentPlace;
	}

}
