package com.fensaria.fensaria.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts for the screens; times are epoch milliseconds, shown in the device time zone.
 */
public class DateUtils {

    public static final long DAY = 24 * 60 * 60 * 1000L;

    private static final String[] WEEKS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /**
     * Order lists and order time, e.g. 2019-05-01 10:00.
     */
    public static String formatTime(long time) {
        return format("yyyy-MM-dd HH:mm", time);
    }

    /**
     * e.g. 05月01日 10:00
     */
    public static String formatOrderDetail(long time) {
        return format("MM月dd日 HH:mm", time);
    }

    /**
     * e.g. 2019年05月01日 10:00
     */
    public static String formatOrderPlace(long time) {
        return format("yyyy年MM月dd日 HH:mm", time);
    }

    /**
     * e.g. 05-01 10:00
     */
    public static String formatCarTime(long time) {
        return format("MM-dd HH:mm", time);
    }

    /**
     * e.g. 05月01日
     */
    public static String formatHomeMonth(long time) {
        return format("MM月dd日", time);
    }

    /**
     * e.g. 10:00
     */
    public static String formatHomeTime(long time) {
        return format("HH:mm", time);
    }

    /**
     * Licence validity, e.g. 2015.01.01
     */
    public static String formatSchedules(long time) {
        return format("yyyy.MM.dd", time);
    }

    /**
     * Same form as the OCR dates, e.g. 20150101, so parseLicence reads it back.
     */
    public static String formatLicence(long time) {
        return format("yyyyMMdd", time);
    }

    /**
     * Calendar.DAY_OF_WEEK (1 = Sunday) to 周日..周六.
     */
    public static String getWeek(int dayOfWeek) {
        return WEEKS[(dayOfWeek - 1) % 7];
    }

    /**
     * Rental days from start to end: a started day counts as a whole one, and at least 1.
     */
    public static int getDValue(long start, long end) {
        long diff = end - start;
        long days = diff / DAY;
        if (diff % DAY > 0) days++;
        return days < 1 ? 1 : (int) days;
    }

    /**
     * OCR date text such as 20150101 (separators are ignored) to the start of that day; 0 when
     * the text is missing or not a date.
     */
    public static long parseLicence(String date) {
        if (date == null) return 0;
        String digits = date.replaceAll("\\D", "");
        if (digits.length() < 8) return 0;
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        format.setLenient(false);
        try {
            return format.parse(digits.substring(0, 8)).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
