/*
 * Computes day boundaries in the time zone captured when the class loads, and holds shared date
 * formatters. The zone is read once in the static block, so later changes to the default zone do
 * not affect getStartOfDay or getEndOfDay.
 */
package com.v2.clsdk.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public final class DateUtils
{
	private static final DateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
	private static DateFormat hourMinuteFormat = new SimpleDateFormat("HH:mm");
	private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
	private static SimpleDateFormat timeZoneFormat = new SimpleDateFormat("HH:mm:ss z");
	private static SimpleDateFormat hourFormat = new SimpleDateFormat("HH:00");
	private static SimpleDateFormat hourZoneFormat = new SimpleDateFormat("HH:00 z");
	private static SimpleDateFormat zoneFormat = new SimpleDateFormat("z");
	private static SimpleDateFormat fileNameFormat = new SimpleDateFormat("HHmm_MM-dd-yyyy");

	private static DateFormat pendingFormat = null;
	private static DateFormat pendingFormat2 = null;
	private static TimeZone defaultTimeZone = null;
	private static String timeZoneName;
	static
	{
		defaultTimeZone = Calendar.getInstance().getTimeZone();
		timeZoneName = Calendar.getInstance().getTimeZone().getDisplayName();
	}

	/**
	 * Keeps the calendar date of time in defaultTimeZone and moves the clock to 23:59:59.999, the
	 * last millisecond of that day. For example, 10:30 local time maps to 23:59:59.999 on the same
	 * date. On days without a daylight-saving shift, the end of a day is 86399999 ms after its
	 * start.
	 */
	public static Long getEndOfDay(long time)
	{
		Calendar day = new GregorianCalendar(defaultTimeZone);
		Date searchDate = new Date(time);
		day.setTime(searchDate);
		day.set(Calendar.HOUR_OF_DAY, 23);
		day.set(Calendar.MINUTE, 59);
		day.set(Calendar.SECOND, 59);
		day.set(Calendar.MILLISECOND, 999);
		return day.getTimeInMillis();
	}

	public static DateFormat getHourMinuteFormat()
	{
		return hourMinuteFormat;
	}

	/**
	 * Moves to 00:00:00.000 on the same local date, so getStartOfDay(t) <= t <= getEndOfDay(t) for
	 * any t.
	 */
	public static Long getStartOfDay(long time)
	{
		Calendar day = new GregorianCalendar(defaultTimeZone);
		Date searchDate = new Date(time);
		day.setTime(searchDate);
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		return day.getTimeInMillis();
	}
}
