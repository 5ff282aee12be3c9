package com.zentevel.lxm.atp9101.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间格式化（毫秒时间戳）
 */
public class DateTimeUtil {

    /** yyyy-MM-dd, the format the date pickers show. */
    public static String formatDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
    }

    public static String formatDateTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    /** A stamp that is safe in a file name. */
    public static String formatFileStamp(long millis) {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(millis));
    }

    public static String formatUnderscoreDateTime(long millis) {
        return new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(new Date(millis));
    }

    /**
     * Calendar days from the day of start to the day of end; negative when end lies on an earlier
     * day.
     */
    public static int daysBetween(long start, long end) {
        return (int) Math.round((startOfDay(end) - startOfDay(start)) / (24 * 60 * 60 * 1000.0));
    }

    private static long startOfDay(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
