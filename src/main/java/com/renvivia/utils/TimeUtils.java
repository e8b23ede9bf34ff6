/*
 * Formats, parses and compares dates and times for display and for exchange with a server. Each
 * formatter or parser is built fresh for every call with the device's default time zone, except
 * UTCStringToDate, which works in UTC. The pattern constants are meant to be passed as the pattern
 * argument of DateToString, StringToDate and UTCStringToDate.
 */
package com.renvivia.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtils {
    /**
     * The 'T' and 'Z' are quoted, so the Z is matched as a plain letter and not read as an offset;
     * only a UTC formatter, as in UTCStringToDate, makes it mean UTC.
     */
    public static String FORMAT_TIME = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    public static final String PROMO_CODE_FORMAT_DATE = "dd.MM.yy";
    public static final String ORDERS_FORMAT_DATE = "dd MMMM yyyy HH:mm";
    public static final String DEFAULT_FORMAT_DATE = "dd MMMM yyyy";
    public static final String SERVER_FORMAT_DATE = "dd-MM-yyyy";
    public static final String DELIVERY_TO_FORMAT_DATE = "dd MMMM";
    public static final String BUILD_FORMAT_DATE = "dd.MM.yy";
    public static final String DELIVERY_PREORDER = "dd.MM.yyyy";


    /**
     * Both instants are read in the default time zone, so two values 23 hours apart can fall on
     * one calendar day in one zone and on different days in another.
     */
    public static boolean isSameDay(final long one, final long two) {
        final Calendar calendarOne = Calendar.getInstance();
        calendarOne.setTimeInMillis(one);
        final Calendar calendarTwo = Calendar.getInstance();
        calendarTwo.setTimeInMillis(two);
        // Era and year must be compared as well, because DAY_OF_YEAR on its own repeats every
        // year.
        return calendarOne.get(Calendar.ERA) == calendarTwo.get(Calendar.ERA)
                && calendarOne.get(Calendar.YEAR) == calendarTwo.get(Calendar.YEAR)
                && calendarOne.get(Calendar.DAY_OF_YEAR) == calendarTwo.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Hours are dropped: 3,725,000 ms is 3725 s, giving second 5 and minute 62 % 60 = 2, so the
     * result is "02:05".
     */
    public static String formatTime(long millis) {
        final long second = (millis / 1000) % 60;
        final long minute = (millis / (1000 * 60)) % 60;

        String secondStr = String.valueOf(second);
        String minuteStr = String.valueOf(minute);
        if (second < 10) {
            secondStr = "0" + second;
        }

        if (minute < 10) {
            minuteStr = "0" + minute;
        }

        return minuteStr + ':' + secondStr;
    }

    public static String DateToString(String patterns, Date date) {
        if (TextUtils.isEmpty(patterns)) {
            throw new IllegalArgumentException("pattern can't be empty");
        }

        if (date == null) {
            throw new IllegalArgumentException("date can't be null");
        }

        // Month names in the "MMMM" patterns come out in the locale from
        // SiteHelper.getAndroidLocale.
        SimpleDateFormat formatter = new SimpleDateFormat(patterns, SiteHelper.getAndroidLocale());
        formatter.setTimeZone(TimeZone.getDefault());
        return formatter.format(date);
    }

    /**
     * Month is zero-based, as in Calendar, so 0 is January. The time of day is kept from the
     * current moment, and a calendar that is lenient rolls values that are out of range forward,
     * so day 32 of month 0 becomes the first day of month 1.
     */
    public static Date getDate(int year, int month, int day) {
        final Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DATE, day);

        return calendar.getTime();
    }

    public static Date StringToDate(String patterns, String date) throws ParseException {
        if (TextUtils.isEmpty(patterns)) {
            throw new IllegalArgumentException("pattern can't be empty");
        }

        if (TextUtils.isEmpty(date)) {
            throw new IllegalArgumentException("date can't be empty");
        }

        SimpleDateFormat formatter = new SimpleDateFormat(patterns, SiteHelper.getAndroidLocale());
        formatter.setTimeZone(TimeZone.getDefault());
        // Parsing starts at the beginning of the text and may ignore trailing text. It throws
        // ParseException only when no date can be read from the start.
        return formatter.parse(date);
    }

    public static Date UTCStringToDate(String patterns, String milliSeconds) throws ParseException {
        if (TextUtils.isEmpty(patterns)) {
            throw new IllegalArgumentException("pattern can't be empty");
        }

        if (TextUtils.isEmpty(milliSeconds)) {
            throw new IllegalArgumentException("date can't be empty");
        }

        // This formatter has no explicit locale, so it uses the default locale, unlike the other
        // two methods.
        SimpleDateFormat formatter = new SimpleDateFormat(patterns);
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        return formatter.parse(milliSeconds);
    }
}
