package com.oblefen.meng.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the server writes them, "yyyy-MM-dd HH:mm:ss" (or just "yyyy-MM-dd"), and the clock.
 */
public class DateUtil {

    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE = "yyyy-MM-dd";

    public static long currentMillis() {
        return System.currentTimeMillis();
    }

    public static long currentSeconds() {
        return currentMillis() / 1000;
    }

    /**
     * The moment a server date names, in milliseconds; 0 for a missing or unreadable date.
     */
    public static long parseTime(String date) {
        try {
            return parse(date).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    public static long toSeconds(String date) {
        return parseTime(date) / 1000;
    }

    public static long parseSeconds(String date, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(date).getTime() / 1000;
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    public static Date parseDate(String date) {
        return new Date(parseTime(date));
    }

    public static String formatDate(Date date) {
        return new SimpleDateFormat(DATE, Locale.US).format(date);
    }

    public static String getCurrentDate() {
        return getCurrentDate(DATE_TIME);
    }

    public static String getCurrentDate(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    /**
     * The date the given number of days after from.
     */
    public static String addTime(int days, String from) throws ParseException {
        return format(plusDays(parse(from), days));
    }

    public static String dateAfterDays(int days) {
        return format(plusDays(new Date(), days));
    }

    public static String dateAfterDaysFrom(int days, String from) throws ParseException {
        return addTime(days, from);
    }

    /**
     * Whether date is at or after other.
     */
    public static boolean notEarlierThan(String date, String other) {
        return parseTime(date) >= parseTime(other);
    }

    private static Date parse(String date) throws ParseException {
        String pattern = date.length() > DATE.length() ? DATE_TIME : DATE;
        return new SimpleDateFormat(pattern, Locale.US).parse(date);
    }

    private static Date plusDays(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    private static String format(Date date) {
        return new SimpleDateFormat(DATE_TIME, Locale.US).format(date);
    }

    /** The moment of a portal signature, "yyyyMMddHHmmss". */
    public static String getSignDate() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }

    /** The day part of the portal key, "yyyy-MM-dd" (the key "mx_000" + it is 16 bytes). */
    public static String getKeyDate() {
        return new SimpleDateFormat(DATE, Locale.US).format(new Date());
    }
}
