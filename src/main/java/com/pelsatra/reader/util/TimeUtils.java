/*
 * Converts between second-based Unix timestamps, Date objects and formatted strings, using the
 * device's default locale and time zone. It also turns a past timestamp into a short Chinese
 * relative-time label. Each method builds its own SimpleDateFormat or Calendar, so calls share no
 * state.
 */
package com.pelsatra.reader.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /**
     * 获取当前秒
     */
    public static int currentSeconds() {
        // Integer division drops the sub-second part, so 1700000000999 ms becomes 1700000000 s.
        return (int) (System.currentTimeMillis() / 1000);
    }

    /**
     * Both arguments are in seconds and are scaled to milliseconds for Calendar. Matching both
     * day-of-year and year keeps the same calendar day in different years from comparing equal.
     * Days are judged in the default time zone.
     */
    public static boolean isSameDay(long time1, long time2) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTimeInMillis(time1 * 1000);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTimeInMillis(time2 * 1000);
        return cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR) &&
                cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
    }

    /**
     * 格式化当前时间
     *
     * @param format 格式
     * @return 格式化后的时间
     */
    public static String formatCurrentTime(final String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        return sdf.format(new Date());
    }

    /**
     * 格式化时间
     *
     * @param time 秒
     * @param format 格式
     * @return 格式化后的时间
     */
    public static String formatTimestamp(int time, final String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        Date date = new Date();
        date.setTime(((long) time) * 1000);
        return sdf.format(date);
    }

    public static String formatDate(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // Unlike formatTimestamp, this takes milliseconds, not seconds.
        return sdf.format(time);
    }


    public static Date parseDate(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        try {
            return sdf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Returns null when the text does not match yyyy-MM-dd, so callers must check for null.
        return null;
    }

    /**
     * 将秒级时间戳格式化为相对时间
     *
     * @param time 秒
     * @return str
     */
    public static String formatTimeAgo(int time) {
        int currentTime = TimeUtils.currentSeconds();
        int timeDuration = currentTime - time;
        // Each branch divides timeDuration in place, so it holds seconds, then minutes, then
        // hours, then days. For example, 7200 s fails the first test, becomes 120 minutes, then 2
        // hours, and returns "2小时前". A timestamp in the future gives a negative duration and lands
        // in the first branch.
        if (timeDuration < 60) {// 小于1分钟
            return "刚刚";
        } else if ((timeDuration /= 60) < 60) {// 小于1小时
            return timeDuration + "分钟前";
        } else if ((timeDuration /= 60) < 24) {// 小于1天
            return timeDuration + "小时前";
        } else if ((timeDuration /= 24) < 30) {// 小于1个月
            return timeDuration + "天前";
        } else {// 1个月及以上
            // A month is counted as 30 days. For example, 200 days gives 6 and returns "6个月前",
            // while 210 days gives 7 and falls through to the absolute yyyy-MM-dd date.
            int month = timeDuration / 30;
            if (month < 7) {
                return month + "个月前";
            }
        }
        return TimeUtils.formatTimestamp(time, "yyyy-MM-dd");
    }
}
