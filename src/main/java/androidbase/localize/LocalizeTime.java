/*
 * Turns either the current moment or a given epoch-millisecond value into display text in a chosen
 * style, and names weekdays in a chosen or default locale. Each public formatter switches on
 * DATE_FORMAT_TYPE and builds a fresh formatter for that one call. That formatter is a fixed
 * pattern, an Android best pattern derived from a skeleton, a java.text style instance or a
 * weekday-only pattern, so no formatter state carries over between calls. The variants differ in
 * where the locale comes from (the device default, a Context's resource configuration, or a
 * language string split into language and country) and, for getDateNowInUTC, in the time zone.
 * Weekday names are produced by moving a Calendar to a date in a fixed week that falls on the
 * wanted day and then formatting only the weekday field.
 */
package androidbase.localize;

import android.content.Context;
import android.content.res.Configuration;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The class has no fields, so calls never share state; every method is static except
 * stringToLocale, which needs an instance.
 */
public class LocalizeTime {

    /**
     * Selects the output style for every formatter here. Only YYYYMMDD carries a real pattern in
     * VALUE, and only getDateNow and getDateNowInUTC read it; every other constant holds an empty
     * string and gets its pattern from the switch arms instead. Adding a constant means adding an
     * arm to each switch, because an unmatched constant skips the switch and the method returns
     * its initial empty string.
     */
    public enum DATE_FORMAT_TYPE {
        YYYYMMDD("yyyyMMdd"),
        YEAR_MONTH_DAY_NUMERIC(""), // ex: 01/01/1999
        YEAR_MONTH_DAY_TEXT(""),
        YEAR_MONTH(""),             // ex: tháng 1 2018
        YEAR(""),                   // ex: 2018
        MONTH_DAY(""),
        HOUR_MINUTE(""),            // ex: 10:20
        HOUR_MINUTE_SECOND(""),     // ex: 10:20:45
        STYLE_SHORT(""),
        STYLE_MEDIUM(""),
        STYLE_LONG(""),
        STYLE_FULL(""),
        SHORT_DAY_OF_THE_WEEK(""),  // ex: Sat
        FULL_DAY_OF_THE_WEEK("");   // ex: Saturday

        /**
         * Pattern text for the constant; it is empty for every constant except YYYYMMDD, so it is
         * not a usable pattern for the others.
         */
        public final String VALUE;

        DATE_FORMAT_TYPE(String value) {
            this.VALUE = value;
        }
    }

    /**
     * Weekday selector for getDayOfWeekText. Its ordinals run from 0 for SUNDAY to 6, unlike
     * Calendar's 1 to 7, but no arithmetic uses either, because each constant is mapped to a date
     * by its own switch arm.
     */
    public enum DAY_OF_WEEK_TYPE {
        SUNDAY,
        MONDAY,
        TUESDAY,
        WENDSDAY,
        THURTHDAY,
        FRIDAY,
        SATURDAY;

    }

    /**
     * Chooses the weekday name length: FULL formats with the skeleton EEEE and SHORT with E.
     */
    public enum FULL_NAME_TYPE {
        FULL,
        SHORT
    }

    /**
     * Reads the locale held by the context's resource configuration rather than
     * Locale.getDefault(), so the Context overload of getDateByTimeInMillis follows that
     * configuration even where it differs from the process default.
     */
    public static Locale getLocale(Context context) {
        Configuration config = context.getResources().getConfiguration();
        return config.locale;
    }

    /**
     * Formats the current moment in the device default locale.
     */
    public static String getDateNow(DATE_FORMAT_TYPE dateFormatType) {
        // Starting value; every current constant has an arm below, so this is returned unchanged
        // only for a constant that has no arm. A null dateFormatType throws NullPointerException
        // at the switch.
        String dateString = "";
        switch (dateFormatType) {
            case YYYYMMDD:
                // This is the only arm that reads VALUE. With yyyyMMdd, 5 March 2018 becomes
                // 20180305, computed in the device's default time zone because no zone is set.
                dateString = new SimpleDateFormat(dateFormatType.VALUE, Locale.getDefault()).format(new Date());
                break;
            case YEAR_MONTH_DAY_NUMERIC:
                // getBestDateTimePattern takes a skeleton that lists only the wanted fields and
                // returns a pattern with those fields ordered and punctuated for the locale. For
                // en_US the skeleton ddMMyyyy yields MM/dd/yyyy, and that pattern then formats the
                // current moment.
                dateString = new SimpleDateFormat(DateFormat.getBestDateTimePattern(Locale.getDefault(), "ddMMyyyy"), Locale.getDefault()).format(new Date());
                break;
            case YEAR_MONTH_DAY_TEXT:
                // MMMM in the skeleton asks for the month as a word, so the month is spelled out
                // in the locale's language instead of shown as digits.
                dateString = new SimpleDateFormat(DateFormat.getBestDateTimePattern(Locale.getDefault(), "ddMMMMyyyy"), Locale.getDefault()).format(new Date());
                break;
            case YEAR_MONTH:
                dateString = new SimpleDateFormat(DateFormat.getBestDateTimePattern(Locale.getDefault(), "MMMMyyyy"), Locale.getDefault()).format(new Date());
                break;
            case YEAR:
                dateString = new SimpleDateFormat(DateFormat.getBestDateTimePattern(Locale.getDefault(), "yyyy"), Locale.getDefault()).format(new Date());
                break;
            case MONTH_DAY:
                // Day and month name with no year; the locale decides which comes first.
                dateString = new SimpleDateFormat(DateFormat.getBestDateTimePattern(Locale.getDefault(), "ddMMMM"), Locale.getDefault()).format(new Date());
                break;
            case HOUR_MINUTE:
                dateString = new SimpleDateFormat(DateFormat.getBestDateTimePattern(Locale.getDefault(), "hh:mm"), Locale.getDefault()).format(new Date());
                break;
            case HOUR_MINUTE_SECOND:
                dateString = new SimpleDateFormat(DateFormat.getBestDateTimePattern(Locale.getDefault(), "hh:mm:ss"), Locale.getDefault()).format(new Date());
                break;
            case STYLE_SHORT:
                // java.text.DateFormat is written in full because the imported DateFormat is the
                // Android one. getDateInstance returns a date-only format at a preset length, so
                // SHORT through FULL never include the time of day.
                dateString = java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT, Locale.getDefault()).format(new Date());
                break;
            case STYLE_MEDIUM:
                dateString = java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM, Locale.getDefault()).format(new Date());
                break;
            case STYLE_LONG:
                dateString = java.text.DateFormat.getDateInstance(java.text.DateFormat.LONG, Locale.getDefault()).format(new Date());
                break;
            case STYLE_FULL:
                dateString = java.text.DateFormat.getDateInstance(java.text.DateFormat.FULL, Locale.getDefault()).format(new Date());
                break;
            case SHORT_DAY_OF_THE_WEEK:
                // EE and EEEE format the weekday alone, abbreviated or spelled out; a single field
                // needs no best-pattern lookup.
                dateString = new SimpleDateFormat("EE", Locale.getDefault()).format(new Date());
                break;
            case FULL_DAY_OF_THE_WEEK:
                dateString = new SimpleDateFormat("EEEE", Locale.getDefault()).format(new Date());
                break;
        }
        return dateString;
    }

    public static String getDateNow(DATE_FORMAT_TYPE dateFormatType, String language) {
        // Accepts tags with either - or _ between parts: vi-VN becomes vi_VN and splits into [vi,
        // VN], giving language vi and country VN. Parts after the second are dropped, so
        // zh_Hans_CN gives language zh and country Hans. A tag with no separator, such as vi,
        // gives a one-element array, so any arm that reads iso[1] throws
        // ArrayIndexOutOfBoundsException; only YYYYMMDD works with it, because that arm never
        // reads iso. A null language throws NullPointerException here, before the switch.
        String[] iso = language.replaceAll("-", "_").split("_");
        String dateString = "";
        switch (dateFormatType) {
            case YYYYMMDD:
                // This arm uses the device default locale and ignores language; it writes VALUE's
                // pattern out literally instead of reading VALUE.
                dateString = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
                break;
            case YEAR_MONTH_DAY_NUMERIC:
                // The Locale built from iso[0] and iso[1] decides both how the skeleton's fields
                // are arranged and which words and symbols appear.
                dateString = new SimpleDateFormat(DateFormat.getBestDateTimePattern(new Locale(iso[0], iso[1]), "ddMMyyyy"), new Locale(iso[0], iso[1])).format(new Date());
                break;
            case YEAR_MONTH_DAY_TEXT:
                dateString = new SimpleDateFormat(DateFormat.getBestDateTimePattern(new Locale(iso[0], iso[1]), "ddMMMMyyyy"), new Locale(iso[0], iso[1])).format(new Date());
                break;
            case YEAR_MONTH:
                dateString = new SimpleDateFormat(DateFormat.getBestDateTimePattern(new Locale(iso[0], iso[1]), "MMMMyyyy"), new Locale(iso[0], iso[1])).format(new Date());
                break;
            case YEAR:
                dateString = new SimpleDateFormat(DateFormat.getBestDateTimePattern(new Locale(iso[0], iso[1]), "yyyy"), new Locale(iso[0], iso[1])).format(new Date());
                break;
            case MONTH_DAY:
                dateString = new SimpleDateFormat(DateFormat.getBestDateTimePattern(new Locale(iso[0], iso[1]), "ddMMMM"), new Locale(iso[0], iso[1])).format(new Date());
                break;
            case HOUR_MINUTE:
                dateString = new SimpleDateFormat(DateFormat.getBestDateTimePattern(new Locale(iso[0], iso[1]), "hh:mm"), new Locale(iso[0], iso[1])).format(new Date());
                break;
            case HOUR_MINUTE_SECOND:
                dateString = new SimpleDateFormat(DateFormat.getBestDateTimePattern(new Locale(iso[0], iso[1]), "hh:mm:ss"), new Locale(iso[0], iso[1])).format(new Date());
                break;
            case STYLE_SHORT:
                // Style instances take only the locale; no skeleton is involved, and the length
                // comes from the style constant.
                dateString = java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT, new Locale(iso[0], iso[1])).format(new Date());
                break;
            case STYLE_MEDIUM:
                dateString = java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM, new Locale(iso[0], iso[1])).format(new Date());
                break;
            case STYLE_LONG:
                dateString = java.text.DateFormat.getDateInstance(java.text.DateFormat.LONG, new Locale(iso[0], iso[1])).format(new Date());
                break;
            case STYLE_FULL:
                dateString = java.text.DateFormat.getDateInstance(java.text.DateFormat.FULL, new Locale(iso[0], iso[1])).format(new Date());
                break;
            case SHORT_DAY_OF_THE_WEEK:
                dateString = new SimpleDateFormat("EE", new Locale(iso[0], iso[1])).format(new Date());
                break;
            case FULL_DAY_OF_THE_WEEK:
                dateString = new SimpleDateFormat("EEEE", new Locale(iso[0], iso[1])).format(new Date());
                break;
        }
        return dateString;
    }

    /**
     * Formats the current time in UTC, in the device's default locale.
     */
    public static String getDateNowInUTC(DATE_FORMAT_TYPE dateFormatType) {
        // Mirrors getDateNow arm for arm, except that each formatter passes through inUTC before
        // format, so the fields are computed in UTC. At 23:30 on 5 March in a zone two hours
        // behind UTC, YYYYMMDD gives 20180306, whereas getDateNow would give 20180305.
        String dateString = "";
        switch (dateFormatType) {
            case YYYYMMDD:
                dateString = inUTC(new SimpleDateFormat(dateFormatType.VALUE, Locale.getDefault())).format(new Date());
                break;
            case YEAR_MONTH_DAY_NUMERIC:
                dateString = inUTC(new SimpleDateFormat(DateFormat.getBestDateTimePattern(Locale.getDefault(), "ddMMyyyy"), Locale.getDefault())).format(new Date());
                break;
            case YEAR_MONTH_DAY_TEXT:
                dateString = inUTC(new SimpleDateFormat(DateFormat.getBestDateTimePattern(Locale.getDefault(), "ddMMMMyyyy"), Locale.getDefault())).format(new Date());
                break;
            case YEAR_MONTH:
                dateString = inUTC(new SimpleDateFormat(DateFormat.getBestDateTimePattern(Locale.getDefault(), "MMMMyyyy"), Locale.getDefault())).format(new Date());
                break;
            case YEAR:
                dateString = inUTC(new SimpleDateFormat(DateFormat.getBestDateTimePattern(Locale.getDefault(), "yyyy"), Locale.getDefault())).format(new Date());
                break;
            case MONTH_DAY:
                dateString = inUTC(new SimpleDateFormat(DateFormat.getBestDateTimePattern(Locale.getDefault(), "ddMMMM"), Locale.getDefault())).format(new Date());
                break;
            case HOUR_MINUTE:
                dateString = inUTC(new SimpleDateFormat(DateFormat.getBestDateTimePattern(Locale.getDefault(), "hh:mm"), Locale.getDefault())).format(new Date());
                break;
            case HOUR_MINUTE_SECOND:
                dateString = inUTC(new SimpleDateFormat(DateFormat.getBestDateTimePattern(Locale.getDefault(), "hh:mm:ss"), Locale.getDefault())).format(new Date());
                break;
            case STYLE_SHORT:
                dateString = inUTC(java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT, Locale.getDefault())).format(new Date());
                break;
            case STYLE_MEDIUM:
                dateString = inUTC(java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM, Locale.getDefault())).format(new Date());
                break;
            case STYLE_LONG:
                dateString = inUTC(java.text.DateFormat.getDateInstance(java.text.DateFormat.LONG, Locale.getDefault())).format(new Date());
                break;
            case STYLE_FULL:
                dateString = inUTC(java.text.DateFormat.getDateInstance(java.text.DateFormat.FULL, Locale.getDefault())).format(new Date());
                break;
            case SHORT_DAY_OF_THE_WEEK:
                dateString = inUTC(new SimpleDateFormat("EE", Locale.getDefault())).format(new Date());
                break;
            case FULL_DAY_OF_THE_WEEK:
                dateString = inUTC(new SimpleDateFormat("EEEE", Locale.getDefault())).format(new Date());
                break;
        }
        return dateString;
    }

    /**
     * Sets the zone on the given formatter and returns that same object, so the call can be
     * chained straight into format. Each caller passes a formatter built just for that call, so
     * the zone change reaches no other call.
     */
    private static java.text.DateFormat inUTC(java.text.DateFormat format) {
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    /**
     * Formats an epoch-millisecond value using the locale from getLocale(context), in the device's
     * default time zone. The long is boxed to Long, and java.text.DateFormat.format(Object)
     * accepts any Number as milliseconds since the epoch. A timeInMillis of 0 with YYYYMMDD gives
     * 19700101 in UTC and 19691231 in any zone west of it.
     */
    public static String getDateByTimeInMillis(DATE_FORMAT_TYPE dateFormatType, Context context, long timeInMillis) {
        String dateString = "";
        switch (dateFormatType) {
            case YYYYMMDD:
                // This arm uses the device default locale, not the context's, so it can differ
                // from the other arms when the two locales differ.
                dateString = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(timeInMillis);
                break;
            case YEAR_MONTH_DAY_NUMERIC:
                // Both the pattern and the symbols come from the context's locale, so a
                // configuration locale that differs from the device default changes both the field
                // order and the words.
                dateString = new SimpleDateFormat(DateFormat.getBestDateTimePattern(getLocale(context), "ddMMyyyy"), getLocale(context)).format(timeInMillis);
                break;
            case YEAR_MONTH:
                dateString = new SimpleDateFormat(DateFormat.getBestDateTimePattern(getLocale(context), "MMMMyyyy"), getLocale(context)).format(timeInMillis);
                break;
            case YEAR:
                dateString = new SimpleDateFormat(DateFormat.getBestDateTimePattern(getLocale(context), "yyyy"), getLocale(context)).format(timeInMillis);
                break;
            case MONTH_DAY:
                dateString = new SimpleDateFormat(DateFormat.getBestDateTimePattern(getLocale(context), "ddMMMM"), getLocale(context)).format(timeInMillis);
                break;
            case HOUR_MINUTE:
                dateString = new SimpleDateFormat(DateFormat.getBestDateTimePattern(getLocale(context), "hh:mm"), getLocale(context)).format(timeInMillis);
                break;
            case HOUR_MINUTE_SECOND:
                dateString = new SimpleDateFormat(DateFormat.getBestDateTimePattern(getLocale(context), "hh:mm:ss"), getLocale(context)).format(timeInMillis);
                break;
            case STYLE_SHORT:
                dateString = java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT, getLocale(context)).format(timeInMillis);
                break;
            case STYLE_MEDIUM:
                dateString = java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM, getLocale(context)).format(timeInMillis);
                break;
            case STYLE_LONG:
                dateString = java.text.DateFormat.getDateInstance(java.text.DateFormat.LONG, getLocale(context)).format(timeInMillis);
                break;
            case STYLE_FULL:
                dateString = java.text.DateFormat.getDateInstance(java.text.DateFormat.FULL, getLocale(context)).format(timeInMillis);
                break;
            case SHORT_DAY_OF_THE_WEEK:
                dateString = new SimpleDateFormat("EE", getLocale(context)).format(timeInMillis);
                break;
            case FULL_DAY_OF_THE_WEEK:
                dateString = new SimpleDateFormat("EEEE", getLocale(context)).format(timeInMillis);
                break;
            // Listed last but matched like any other arm; the order of arms in a switch does not
            // affect which one runs.
            case YEAR_MONTH_DAY_TEXT:
                dateString = new SimpleDateFormat(DateFormat.getBestDateTimePattern(getLocale(context), "ddMMMMyyyy"), getLocale(context)).format(timeInMillis);
                break;
        }
        return dateString;
    }

    /**
     * Has the same arms as the Context overload, but the locale is built from the language string
     * exactly as in getDateNow's language form, with the same separator requirement. The time zone
     * is the device default.
     */
    public static String getDateByTimeInMillis(DATE_FORMAT_TYPE dateFormatType, String language, long timeInMillis) {
        // The split runs before the switch, so a null language fails even for YYYYMMDD, which
        // never uses iso.
        String[] iso = language.replaceAll("-", "_").split("_");
        String dateString = "";
        switch (dateFormatType) {
            case YYYYMMDD:
                // Device default locale here as well, regardless of language.
                dateString = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(timeInMillis);
                break;
            case YEAR_MONTH_DAY_NUMERIC:
                dateString = new SimpleDateFormat(DateFormat.getBestDateTimePattern(new Locale(iso[0], iso[1]), "ddMMyyyy"), new Locale(iso[0], iso[1])).format(timeInMillis);
                break;
            case YEAR_MONTH:
                dateString = new SimpleDateFormat(DateFormat.getBestDateTimePattern(new Locale(iso[0], iso[1]), "MMMMyyyy"), new Locale(iso[0], iso[1])).format(timeInMillis);
                break;
            case YEAR:
                dateString = new SimpleDateFormat(DateFormat.getBestDateTimePattern(new Locale(iso[0], iso[1]), "yyyy"), new Locale(iso[0], iso[1])).format(timeInMillis);
                break;
            case MONTH_DAY:
                dateString = new SimpleDateFormat(DateFormat.getBestDateTimePattern(new Locale(iso[0], iso[1]), "ddMMMM"), new Locale(iso[0], iso[1])).format(timeInMillis);
                break;
            case HOUR_MINUTE:
                dateString = new SimpleDateFormat(DateFormat.getBestDateTimePattern(new Locale(iso[0], iso[1]), "hh:mm"), new Locale(iso[0], iso[1])).format(timeInMillis);
                break;
            case HOUR_MINUTE_SECOND:
                dateString = new SimpleDateFormat(DateFormat.getBestDateTimePattern(new Locale(iso[0], iso[1]), "hh:mm:ss"), new Locale(iso[0], iso[1])).format(timeInMillis);
                break;
            case STYLE_SHORT:
                dateString = java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT, new Locale(iso[0], iso[1])).format(timeInMillis);
                break;
            case STYLE_MEDIUM:
                dateString = java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM, new Locale(iso[0], iso[1])).format(timeInMillis);
                break;
            case STYLE_LONG:
                dateString = java.text.DateFormat.getDateInstance(java.text.DateFormat.LONG, new Locale(iso[0], iso[1])).format(timeInMillis);
                break;
            case STYLE_FULL:
                dateString = java.text.DateFormat.getDateInstance(java.text.DateFormat.FULL, new Locale(iso[0], iso[1])).format(timeInMillis);
                break;
            case SHORT_DAY_OF_THE_WEEK:
                dateString = new SimpleDateFormat("EE", new Locale(iso[0], iso[1])).format(timeInMillis);
                break;
            case FULL_DAY_OF_THE_WEEK:
                dateString = new SimpleDateFormat("EEEE", new Locale(iso[0], iso[1])).format(timeInMillis);
                break;
            case YEAR_MONTH_DAY_TEXT:
                dateString = new SimpleDateFormat(DateFormat.getBestDateTimePattern(new Locale(iso[0], iso[1]), "ddMMMMyyyy"), new Locale(iso[0], iso[1])).format(timeInMillis);
                break;
        }
        return dateString;
    }

    /**
     * Produces, for each constant, the same result as getDateByTimeInMillis called with a language
     * string, because its arms are identical, including the split and the iso[1] requirement.
     */
    public static String test(DATE_FORMAT_TYPE dateFormatType, String language, long timeInMillis) {
        String[] iso = language.replaceAll("-", "_").split("_");
        String dateString = "";
        switch (dateFormatType) {
            case YYYYMMDD:
                dateString = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(timeInMillis);
                break;
            case YEAR_MONTH_DAY_NUMERIC:
                dateString = new SimpleDateFormat(DateFormat.getBestDateTimePattern(new Locale(iso[0], iso[1]), "ddMMyyyy"), new Locale(iso[0], iso[1])).format(timeInMillis);
                break;
            case YEAR_MONTH:
                dateString = new SimpleDateFormat(DateFormat.getBestDateTimePattern(new Locale(iso[0], iso[1]), "MMMMyyyy"), new Locale(iso[0], iso[1])).format(timeInMillis);
                break;
            case YEAR:
                dateString = new SimpleDateFormat(DateFormat.getBestDateTimePattern(new Locale(iso[0], iso[1]), "yyyy"), new Locale(iso[0], iso[1])).format(timeInMillis);
                break;
            case MONTH_DAY:
                dateString = new SimpleDateFormat(DateFormat.getBestDateTimePattern(new Locale(iso[0], iso[1]), "ddMMMM"), new Locale(iso[0], iso[1])).format(timeInMillis);
                break;
            case HOUR_MINUTE:
                dateString = new SimpleDateFormat(DateFormat.getBestDateTimePattern(new Locale(iso[0], iso[1]), "hh:mm"), new Locale(iso[0], iso[1])).format(timeInMillis);
                break;
            case HOUR_MINUTE_SECOND:
                dateString = new SimpleDateFormat(DateFormat.getBestDateTimePattern(new Locale(iso[0], iso[1]), "hh:mm:ss"), new Locale(iso[0], iso[1])).format(timeInMillis);
                break;
            case STYLE_SHORT:
                dateString = java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT, new Locale(iso[0], iso[1])).format(timeInMillis);
                break;
            case STYLE_MEDIUM:
                dateString = java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM, new Locale(iso[0], iso[1])).format(timeInMillis);
                break;
            case STYLE_LONG:
                dateString = java.text.DateFormat.getDateInstance(java.text.DateFormat.LONG, new Locale(iso[0], iso[1])).format(timeInMillis);
                break;
            case STYLE_FULL:
                dateString = java.text.DateFormat.getDateInstance(java.text.DateFormat.FULL, new Locale(iso[0], iso[1])).format(timeInMillis);
                break;
            case SHORT_DAY_OF_THE_WEEK:
                dateString = new SimpleDateFormat("EE", new Locale(iso[0], iso[1])).format(timeInMillis);
                break;
            case FULL_DAY_OF_THE_WEEK:
                dateString = new SimpleDateFormat("EEEE", new Locale(iso[0], iso[1])).format(timeInMillis);
                break;
            case YEAR_MONTH_DAY_TEXT:
                dateString = new SimpleDateFormat(DateFormat.getBestDateTimePattern(new Locale(iso[0], iso[1]), "ddMMMMyyyy"), new Locale(iso[0], iso[1])).format(timeInMillis);
                break;
        }
        return dateString;
    }

    /**
     * Returns the weekday's name in the device default locale by moving a calendar to a date that
     * falls on that day and formatting only the weekday field. A null day or name length throws
     * NullPointerException at its switch.
     */
    public static String getDayOfWeekText(DAY_OF_WEEK_TYPE day_of_week_type, FULL_NAME_TYPE full_name_type){
        // 1-7 April 2018 runs from Sunday to Saturday
        Calendar calendar = Calendar.getInstance();
        switch (day_of_week_type) {
            // Calendar months are zero-based, so month 3 is April. set changes only the year,
            // month and day, so the time of day stays at the current one, which does not change
            // the weekday.
            case SUNDAY:  calendar.set(2018,3,1);  break;
            case MONDAY:  calendar.set(2018,3,2);  break;
            case TUESDAY:  calendar.set(2018,3,3);  break;
            case WENDSDAY:  calendar.set(2018,3,4);  break;
            case THURTHDAY:  calendar.set(2018,3,5);  break;
            case FRIDAY:  calendar.set(2018,3,6);  break;
            case SATURDAY:  calendar.set(2018,3,7);  break;
        }
        String dateString = "";
        switch (full_name_type) {
            case FULL:
                // The one-field skeleton EEEE returns the locale's pattern for the spelled-out
                // weekday, which then formats the chosen date in the device default locale.
                dateString = new SimpleDateFormat(DateFormat.getBestDateTimePattern(Locale.getDefault(), "EEEE"), Locale.getDefault()).format(calendar.getTimeInMillis());
                break;
            case SHORT:
                // Skeleton E asks for the abbreviated weekday, so SHORT gives the locale's short
                // name for the same date.
                dateString = new SimpleDateFormat(DateFormat.getBestDateTimePattern(Locale.getDefault(), "E"), Locale.getDefault()).format(calendar.getTimeInMillis());
                break;
        }
        return dateString;
    }

    /**
     * Takes Calendar's weekday constants, from SUNDAY = 1 to SATURDAY = 7. A value outside that
     * range matches no arm and leaves the calendar on today, so the current weekday's name comes
     * back instead of an error.
     */
    public static String getDayOfWeekText(int day_of_week_type, FULL_NAME_TYPE full_name_type){
        Calendar calendar = Calendar.getInstance();
        switch (day_of_week_type) {
            case Calendar.SUNDAY:  calendar.set(2018,3,1);  break;
            case Calendar.MONDAY:  calendar.set(2018,3,2);  break;
            case Calendar.TUESDAY:  calendar.set(2018,3,3);  break;
            case Calendar.WEDNESDAY:  calendar.set(2018,3,4);  break;
            case Calendar.THURSDAY:  calendar.set(2018,3,5);  break;
            case Calendar.FRIDAY:  calendar.set(2018,3,6);  break;
            case Calendar.SATURDAY:  calendar.set(2018,3,7);  break;
        }
        String dateString = "";
        switch (full_name_type) {
            case FULL:
                dateString = new SimpleDateFormat(DateFormat.getBestDateTimePattern(Locale.getDefault(), "EEEE"), Locale.getDefault()).format(calendar.getTimeInMillis());
                break;
            case SHORT:
                dateString = new SimpleDateFormat(DateFormat.getBestDateTimePattern(Locale.getDefault(), "E"), Locale.getDefault()).format(calendar.getTimeInMillis());
                break;
        }
        return dateString;
    }

    /**
     * Works like the two-argument enum form, but the names come from a locale built from language,
     * as in getDateNow. The pattern is still chosen with the device default locale, so only the
     * symbols follow language. A language with no - or _ throws ArrayIndexOutOfBoundsException at
     * iso[1] for both name lengths.
     */
    public static String getDayOfWeekText(DAY_OF_WEEK_TYPE day_of_week_type, FULL_NAME_TYPE full_name_type, String language){
        String[] iso = language.replaceAll("-", "_").split("_");
        Calendar calendar = Calendar.getInstance();
        switch (day_of_week_type) {
            case SUNDAY:  calendar.set(2018,3,1);  break;
            case MONDAY:  calendar.set(2018,3,2);  break;
            case TUESDAY:  calendar.set(2018,3,3);  break;
            case WENDSDAY:  calendar.set(2018,3,4);  break;
            case THURTHDAY:  calendar.set(2018,3,5);  break;
            case FRIDAY:  calendar.set(2018,3,6);  break;
            case SATURDAY:  calendar.set(2018,3,7);  break;
        }
        String dateString = "";
        switch (full_name_type) {
            case FULL:
                // The first argument sets the pattern layout from the default locale; the second
                // Locale supplies the weekday word that fills it.
                dateString = new SimpleDateFormat(DateFormat.getBestDateTimePattern(Locale.getDefault(), "EEEE"), new Locale(iso[0], iso[1])).format(calendar.getTimeInMillis());
                break;
            case SHORT:
                dateString = new SimpleDateFormat(DateFormat.getBestDateTimePattern(Locale.getDefault(), "E"), new Locale(iso[0], iso[1])).format(calendar.getTimeInMillis());
                break;
        }
        return dateString;
    }

    /**
     * Combines the int weekday mapping of the second overload with the language handling of the
     * third. An out-of-range int still yields today's weekday, and a tag with no separator still
     * throws at iso[1].
     */
    public static String getDayOfWeekText(int day_of_week_type, FULL_NAME_TYPE full_name_type, String language){
        String[] iso = language.replaceAll("-", "_").split("_");
        Calendar calendar = Calendar.getInstance();
        switch (day_of_week_type) {
            case Calendar.SUNDAY:  calendar.set(2018,3,1);  break;
            case Calendar.MONDAY:  calendar.set(2018,3,2);  break;
            case Calendar.TUESDAY:  calendar.set(2018,3,3);  break;
            case Calendar.WEDNESDAY:  calendar.set(2018,3,4);  break;
            case Calendar.THURSDAY:  calendar.set(2018,3,5);  break;
            case Calendar.FRIDAY:  calendar.set(2018,3,6);  break;
            case Calendar.SATURDAY:  calendar.set(2018,3,7);  break;
        }
        String dateString = "";
        switch (full_name_type) {
            case FULL:
                dateString = new SimpleDateFormat(DateFormat.getBestDateTimePattern(Locale.getDefault(), "EEEE"), new Locale(iso[0], iso[1])).format(calendar.getTimeInMillis());
                break;
            case SHORT:
                dateString = new SimpleDateFormat(DateFormat.getBestDateTimePattern(Locale.getDefault(), "E"), new Locale(iso[0], iso[1])).format(calendar.getTimeInMillis());
                break;
        }
        return dateString;
    }

    /**
     * Scans the installed locales in order and returns the first one whose toString equals s
     * exactly, such as en_US. Since toString puts underscores between language and country, a
     * hyphenated tag like en-US finds no match. The method returns null when nothing matches,
     * including when s is null, because equals(null) is false.
     */
    public Locale stringToLocale(String s) {
        Locale[] locales = Locale.getAvailableLocales();
        Locale locale = null;
        for (int i = 0; i < locales.length; i++) {
            // Exact, case-sensitive comparison, so en_us does not match en_US; the break keeps the
            // earliest match.
            if (locales[i].toString().equals(s)) {
                locale = locales[i];
                break;
            }
        }

        return locale;
    }
}
