package com.soldabex.safe.sdk.internal;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化
 */
public final class DateFormatter {

    public enum DateFormatPattern {
        yyyy_MM_dd_HH_mm_ss("yyyy-MM-dd HH:mm:ss"),
        yyyy_MM_dd("yyyy-MM-dd"),
        MM_dd_HH_mm("MM-dd HH:mm"),
        MM_dd1("MM月dd日"),
        hh_MM("HH:mm");

        final String pattern;

        DateFormatPattern(String pattern) {
            this.pattern = pattern;
        }
    }

    public static String format(DateFormatPattern pattern, long time) {
        return new SimpleDateFormat(pattern.pattern, Locale.CHINA).format(new Date(time));
    }

    /**
     * For example 83000 ms gives "01:23", 3723000 ms gives "1:02:03".
     */
    public static String formatDuration(long millis) {
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        long secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.CHINA, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.CHINA, "%02d:%02d", minutes, secs);
    }

    public static boolean isSameDay(long first, long second) {
        Calendar a = Calendar.getInstance();
        a.setTimeInMillis(first);
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(second);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
