/*
 * Formats epoch-millisecond timestamps and second counts into display strings, and parses date
 * strings back, creating a new SimpleDateFormat on each call in the default time zone.
 * getTodayString instead uses a fixed GMT+8 zone and, as a side effect, stores today's parts in
 * the static year, month and day fields. The second-count formatters pad parts under 10 with a
 * zero and return an empty string for negative input.
 */
package com.zalletra.talkpicture.util;

import android.text.format.Time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {

	/**
	 * These fields are written only by getTodayString, so they hold zeros or stale values until it
	 * runs.
	 */
	public static int year;
	public static int month;
	public static int day;

    public static String formatDateTime(long timeStamp) {
        Date date = new Date(timeStamp);
        SimpleDateFormat format = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }

    public static String formatDate(long timeStamp) {
        Date date = new Date(timeStamp);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    public static String formatChineseMonthDay(long timeStamp) {
        Date date = new Date(timeStamp);
        SimpleDateFormat format = new SimpleDateFormat("M月d日");
        return format.format(date);
    }

    public static long daysUntil(String dayOfMonthString) {
        long days = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = sdf.parse(dayOfMonthString);

            Date date2 = sdf.parse(formatDate(System.currentTimeMillis()));

            // Both dates are parsed at local midnight, and the millisecond difference is divided
            // by 86,400,000. For example, a target two days after today gives 2, and yesterday
            // gives -1.
            days = (date.getTime() - date2.getTime()) / (24 * 3600 * 1000); // 天数
            System.out.println(days + "天");
        } catch (Exception e) {
            // A string that can't be parsed returns 0, the same result as today.
            return 0;
        }

        return days;
    }

    public static String formatDateHourPath(long ts) {
        Date date = new Date(ts);
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd/HH");
        // The raw timestamp is appended as the final path segment after the year/month/day/hour
        // folders.
        return format.format(date) + "/" + String.valueOf(ts);
    }

    /**
     * 从"M月d日"格式的字符串中取出日
     */
    public static int parseChineseDay(String dayOfMonthString) {
        int day = 0;
        try {
            // Takes the digits between the two markers, so "3月15日" gives 15. A missing marker or
            // non-digit text throws, which is caught, and 0 is returned.
            day = Integer.parseInt(dayOfMonthString.substring(
                    dayOfMonthString.indexOf("月") + 1,
                    dayOfMonthString.indexOf("日")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return day;
    }

    /**
     * 获取现在时间
     * @return 返回时间类型 yyyy-MM-dd
     */
    public static String getTodayString() {
        // Time counts months from 0, hence the +1; for example, month 3 and day 5 give "-03-05".
        Time t=new Time("GMT+8");
        t.setToNow();// 取得系统时间。
        year = t.year;
        month = t.month+1;
        day = t.monthDay;
        if (month<10){
            return day<10?year+"-0"+month+"-0"+day:year+"-0"+month+"-"+day;
        }
        return day<10?year+"-"+month+"-0"+day:year+"-"+month+"-"+day;
    }

    /**
     * 获取现在时间
     * @return 返回时间类型 yyyy-MM-dd HH:mm:ss
     */
    public static String getCurrentDateTime(){
        Date date=new Date();// 获取当前时间
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(date);
    }

    /**
     * 格式化分：秒
     *
     * @param timerCount 秒数
     */
    public static String formatMinutesSeconds(long timerCount) {
        if (timerCount < 0)
            return "";

        // Hours are computed but left out of the result; for example, 3725 seconds give minute 2
        // and second 5, so the result is "02:05".
        long hour = timerCount / 3600;
        String strHour;
        if (hour > 9) {
            strHour = hour + "";
        } else {
            strHour = "0" + hour;
        }

        long minute = (timerCount % 3600) / 60;
        String strMinute;
        if (minute > 9) {
            strMinute = minute + "";
        } else {
            strMinute = "0" + minute;
        }

        long second = ((timerCount % 3600) % 60) % 60;
        String strSecond;
        if (second > 9) {
            strSecond = second + "";
        } else {
            strSecond = "0" + second;
        }

        return strMinute + ":" + strSecond;
    }

    /**
     * 判断收款是否在当天
     *
     * @param receivePayTime
     */
    public static boolean isSameDay(long receivePayTime) {
        boolean isSameDay = false;
        try {
            Date receivePayDate = new Date(receivePayTime);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date(System.currentTimeMillis()));
            // The two instants count as the same day when year and day-of-year match, both read in
            // the default zone; any exception leaves the result false.
            int today = calendar.get(Calendar.DAY_OF_YEAR);
            int thisYear = calendar.get(Calendar.YEAR);
            Calendar receivePayCalendar = Calendar.getInstance();
            receivePayCalendar.setTime(receivePayDate);
            int receivePayDay = receivePayCalendar.get(Calendar.DAY_OF_YEAR);
            int receivePayYear = receivePayCalendar.get(Calendar.YEAR);
            isSameDay = (receivePayYear == thisYear)
                    && ((receivePayDay - today == 0));
        } catch (Exception e) {
        }
        return isSameDay;
    }


    public static Long parseDateTime(String dateTime) throws ParseException {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = df.parse(dateTime);
        // A string that can't be parsed throws ParseException to the caller instead of returning a
        // default.
        return date.getTime();
    }

    public static String formatHms(long timerCount) {
        if (timerCount < 0) return "";
        String strHour = "00";
        long hour = timerCount / 3600;
        if (hour > 9) {
            strHour = hour + "";
        } else {
            strHour = "0" + hour;
        }
        long minute = (timerCount % 3600) / 60;
        String strMinute = "00";
        if (minute > 9) {
            strMinute = minute + "";
        } else {
            strMinute = "0" + minute;
        }
        long second = ((timerCount % 3600) % 60) % 60;
        String strSecond = "00";
        if (second > 9) {
            strSecond = second + "";
        } else {
            strSecond = "0" + second;
        }
        // For example, 3725 gives "01:02:05"; hours above 99 are printed in full without extra
        // padding.
        return strHour + ":" + strMinute + ":" + strSecond;
    }

    /**
     * 格式化时：分
     *
     * @param timerCount
     *
     */
    public static String formatHm(long timerCount) {
        if (timerCount < 0) return "";
        String strHour = "00";
        long hour = timerCount / 3600;
        if (hour > 9) {
            strHour = hour + "";
        } else {
            strHour = "0" + hour;
        }
        long minute = (timerCount % 3600) / 60;
        String strMinute = "00";
        if (minute > 9) {
            strMinute = minute + "";
        } else {
            strMinute = "0" + minute;
        }
        // For example, 3725 gives "01:02"; the leftover seconds are dropped.
        return strHour + ":" + strMinute;
    }

    public static String formatDuration(long durationSeconds) {
        // Zero or negative input gives "00:00:00"; a day or more gives only the whole day count,
        // so 90000 gives "1"; anything else goes to formatHm, so 3725 gives "01:02".
        if (durationSeconds <= 0) return "00:00:00";
        else if( durationSeconds >= 86400 ){
            long days = durationSeconds/86400;
            return String.valueOf(days);
        } else {
            return formatHm(durationSeconds);
        }
    }

}
