/*
 * Date helpers for schedules, working with the default locale and time zone. Two helpers find the
 * first and last day of the whole weeks that cover a month, which suits a month grid. The rest
 * convert times to and from a packed long called ymdhm, whose decimal digits read yyyyMMddHHmm.
 * The builders format a Calendar, the current time or the given numbers into that form, adding
 * "0000" or "2359" for the start or end of a day. getYear through getMinute split a value back
 * apart by division and remainder, and getTimestampUsingYmdhm turns one into epoch milliseconds.
 */
package com.bravatix.sv.business.schedule;

import androidbase.log.LOG;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class ScheduleUtil {

    /**
     * month is passed straight to Calendar.set, so it is zero-based here. The result is midnight
     * on the first day of the week containing the 1st of that month, so it may fall in the
     * previous month. For example, with weeks starting on Sunday and the 1st falling on a
     * Wednesday, the result is the Sunday three days earlier.
     */
    public static Calendar getFirstYmdInCalendar(int year, int month) {
        Calendar firstYmd = GregorianCalendar.getInstance(Locale.getDefault());
        firstYmd.set(year, month, 1);
        firstYmd.set(Calendar.HOUR_OF_DAY, 0);
        // Calendar.set(year, month, day) leaves the current time's minute, second and millisecond
        // fields as they were, so these are cleared here.
        firstYmd.clear(Calendar.MINUTE);
        firstYmd.clear(Calendar.SECOND);
        firstYmd.clear(Calendar.MILLISECOND);
        LOG.e("getTime() 1 [" + firstYmd.getTime() + "] getTimeInMillis [" + firstYmd.getTimeInMillis() + "]");

        // Setting DAY_OF_WEEK to the locale's first weekday moves the date back within its week to
        // the start of that week.
        firstYmd.set(Calendar.DAY_OF_WEEK, firstYmd.getFirstDayOfWeek());
        LOG.e("getTime() 2 [" + firstYmd.getTime() + "] getTimeInMillis [" + firstYmd.getTimeInMillis() + "]");
        return firstYmd;
    }

    /**
     * month is zero-based, as in Calendar. The result is 23:59:59 on the last day of the week
     * containing the month's last day.
     */
    public static Calendar getLastYmdInCalendar(int year, int month) {
        Calendar lastYmd = GregorianCalendar.getInstance(Locale.getDefault());
        // set(year, month, 1, 23, 59, 59) does not touch milliseconds, so they are cleared first
        // to keep them at zero.
        lastYmd.clear(Calendar.MILLISECOND);
        lastYmd.set(year, month, 1, 23, 59, 59);
        lastYmd.set(Calendar.DAY_OF_MONTH, lastYmd.getActualMaximum(Calendar.DAY_OF_MONTH));

        // Jumping ahead one week, going back to that week's first day and then subtracting one day
        // gives the end of the original week. For example, with Sunday-first weeks, if the month
        // ends on a Thursday, the Thursday a week later moves back to the Sunday before it, and
        // one day earlier is the Saturday two days after the month's end. If the month ends on a
        // Saturday, the same steps return that Saturday.
        lastYmd.add(Calendar.WEEK_OF_YEAR, 1);
        lastYmd.set(Calendar.DAY_OF_WEEK, lastYmd.getFirstDayOfWeek());
        lastYmd.add(Calendar.DAY_OF_MONTH, -1);

        return lastYmd;
    }

    /**
     * Pads each part and parses the joined digits, without checking ranges or shifting the month.
     * For example, (123, 4, 5, 6, 7) gives "012304050607", which parses to 12304050607 because the
     * leading zero is lost.
     */
    public static long combineYmdhm(int year, int month, int day, int hour, int minute) {
        return Long.parseLong(String.format("%04d", year) + String.format("%02d", month) + String.format("%02d", day) + String.format("%02d", hour) + String.format("%02d", minute));
    }

    /**
     * Same digits as combineYmdhm, but as a String, so leading zeros are kept.
     */
    public static String combineYmdhmByString(int year, int month, int day, int hour, int minute) {
        return String.format("%04d", year) + String.format("%02d", month) + String.format("%02d", day) + String.format("%02d", hour) + String.format("%02d", minute);
    }

    /**
     * yyyyMMddHHmm
     */
    public static long getYmdhmNow() {
        // SimpleDateFormat's "MM" gives months 1 to 12, so values built here are one-based, unlike
        // the Calendar months used above.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmm", Locale.getDefault());
        return Long.parseLong(simpleDateFormat.format(System.currentTimeMillis()));
    }

    /**
     * yyyyMMdd0000
     */
    public static long getYmdhmCurrStart() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        // Adding "0000" gives 00:00 of the current day. The getYmdhmCurrLast variant adds "2359"
        // instead.
        return Long.parseLong(simpleDateFormat.format(System.currentTimeMillis()) + "0000");
    }

    /**
     * yyyyMMdd2359
     */
    public static long getYmdhmCurrLast() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        return Long.parseLong(simpleDateFormat.format(System.currentTimeMillis()) + "2359");
    }

    /**
     * yyyyMMdd0000
     */
    public static long getYmdhmStart(Calendar calendar) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        // Takes only the calendar's date, so its time of day does not affect the result.
        return Long.parseLong(simpleDateFormat.format(calendar.getTimeInMillis()) + "0000");
    }

    /**
     * yyyyMMdd0000
     */
    public static String getYmdhmStartByString(Calendar calendar) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        return simpleDateFormat.format(calendar.getTimeInMillis()) + "0000";
    }

    /**
     * yyyyMMdd2359
     */
    public static long getYmdhmLast(Calendar calendar) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        return Long.parseLong(simpleDateFormat.format(calendar.getTimeInMillis()) + "2359");
    }

    /**
     * yyyyMMdd2359
     */
    public static String getYmdhmLastByString(Calendar calendar) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        return simpleDateFormat.format(calendar.getTimeInMillis()) + "2359";
    }

    /**
     * Maps the calendar's weekday to a lowercase three-letter key. It returns an empty string for
     * any value outside SUNDAY to SATURDAY.
     */
    public static String getDayOfWeek(Calendar day) {
        String t = "";
        switch (day.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                t = "sun";
                break;
            case Calendar.MONDAY:
                t = "mon";
                break;
            case Calendar.TUESDAY:
                t = "tue";
                break;
            case Calendar.WEDNESDAY:
                t = "wed";
                break;
            case Calendar.THURSDAY:
                t = "thu";
                break;
            case Calendar.FRIDAY:
                t = "fri";
                break;
            case Calendar.SATURDAY:
                t = "sat";
                break;
        }
        return t;
    }

    /**
     * Same mapping as getDayOfWeek, but with the first letter in upper case.
     */
    public static String getDayOfWeekFirstUpperCase(Calendar day) {
        String t = "";
        switch (day.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                t = "Sun";
                break;
            case Calendar.MONDAY:
                t = "Mon";
                break;
            case Calendar.TUESDAY:
                t = "Tue";
                break;
            case Calendar.WEDNESDAY:
                t = "Wed";
                break;
            case Calendar.THURSDAY:
                t = "Thu";
                break;
            case Calendar.FRIDAY:
                t = "Fri";
                break;
            case Calendar.SATURDAY:
                t = "Sat";
                break;
        }
        return t;
    }

    /**
     * yyyyMMddHHmm
     */
    public static int getYear(long ymdhm) {
        // For example, 12304050607 / 100000000 gives year 123. The following getters split the
        // same value into month 4, day 5, hour 6 and minute 7.
        return (int) (ymdhm / 100000000);
    }

    /**
     * yyyyMMddHHmm
     */
    public static int getMonth(long ymdhm) {
        return (int) ((ymdhm % 100000000) / 1000000);
    }

    /**
     * yyyyMMddHHmm
     */
    public static int getDay(long ymdhm) {
        return (int) ((ymdhm % 1000000) / 10000);
    }

    /**
     * yyyyMMddHHmm
     */
    public static int getHour(long ymdhm) {
        return (int) ((ymdhm % 10000) / 100);//HH
    }

    /**
     * yyyyMMddHHmm
     */
    public static int getMinute(long ymdhm) {
        return (int) (ymdhm % 100);
    }

    /**
     * Reads the value in the default time zone, with seconds and milliseconds set to zero.
     * Out-of-range parts such as minute 75 are not rejected, because a lenient Calendar rolls them
     * into the next unit.
     */
    public static long getTimestampUsingYmdhm(long ymdhm) {
        Calendar ymdhmCalendar = GregorianCalendar.getInstance(Locale.getDefault());
        // The stored month is one-based, as "MM" produces it, while Calendar.set expects
        // zero-based months, hence the minus one.
        ymdhmCalendar.set(getYear(ymdhm), (getMonth(ymdhm) - 1), getDay(ymdhm), getHour(ymdhm), getMinute(ymdhm), 0);
        ymdhmCalendar.clear(Calendar.MILLISECOND);
        return ymdhmCalendar.getTimeInMillis();
    }
}
