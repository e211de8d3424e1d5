/*
 * Formats millisecond timestamps and counts the days between dates.
 */
package com.zalletra.library.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 时间工具
 */
public class TimeUtils {
    private static final long ONE_DAY = 24 * 60 * 60 * 1000L;

    /**
     * 毫秒 → "yyyy-MM-dd"
     */
    public static String nosLongToData(long time) {
        // Uses the default locale and time zone, so the same instant can give a different date on
        // another device.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
    }

    /**
     * 毫秒 → cookie用的GMT时间，如 "Thu, 01 Jan 2026 00:00:00 GMT"
     */
    public static String longToData(long time) {
        // Locale.US keeps day and month names in English whatever the device language.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date(time));
    }

    /**
     * startDate 到 endDate 相隔的天数，end在后为正
     */
    public static int getGapCount(Date startDate, Date endDate) {
        // Rounds rather than truncates, so a 23-hour span across a clock change still counts as 1
        // day, and 36 hours gives 2.
        return (int) Math.round((endDate.getTime() - startDate.getTime()) / (double) ONE_DAY);
    }
}
