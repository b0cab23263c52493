package androidbase.localize;

import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * LocalizeDate and Localize{@literal Time's} Help functions
 */
public class LocalizeDateTime {
    /**
     * TYPE 는 {@link LocalizeDateTime} Date Format 의 타입을 결정하기 위한 UI Type 입니다.<br>
     * 아래 설명 중 Format 은 Android {@link DateFormat#getBestDateTimePattern(Locale, String)} 에 넘겨지는 skeleton 입니다.
     * <ul>
     * <li>YEAR_SHORT("yy"): Format: yy</li>
     * <li>YEAR("yyyy"): Format: yyyy</li>
     * <li>MONTH_SHORT("MM"): Format: MM</li>
     * <li>MONTH("MMMM"): Format: MMMM</li>
     * <li>DAY("dd"): Format: dd</li>
     * <li>HOUR("hh"): Format: hh</li>
     * <li>MIN("mm"): Format: mm</li>
     * <li>HM("hh:mm"): Format: hh:mm</li>
     * <li>WEEK_SHORT("EE"): Format: EE</li>
     * <li>WEEK("EEEE"): Format: EEEE</li>
     * <li>YM_SHORT("yyMM"): Format: yyMM</li>
     * <li>YM_1("yyMMMM"): Format: yyMMMM</li>
     * <li>YM_2("yyyyMM"): Format: yyyyMM</li>
     * <li>YM("yyyyMMMM"): Format: yyyyMMMM</li>
     * <li>YMD_SHORT("yyMMdd"): Format: yyMMdd</li>
     * <li>YMD_MEDIUM("yyMMMMdd"): Format: yyMMMMdd</li>
     * <li>YMD("yyyyMMMMdd"): Format: yyyyMMMMdd</li>
     * <li>YMDHM_SHORT("yyMMdd hh:mm"): Format: yyMMdd hh:mm</li>
     * <li>YMDHM_MEDIUM("yyMMMMdd hh:mm"): Format: yyMMMMdd hh:mm</li>
     * <li>YMDHM("yyyyMMMMdd hh:mm"): Format: yyyyMMMMdd hh:mm</li>
     * <li>YMDE_SHORT("yyMMddEE"): Format: yyMMddEE</li>
     * <li>YMDE_1("yyMMddEEEE"): Format: yyMMddEEEE</li>
     * <li>YMDE_2("yyMMMMddEE"): Format: yyMMMMddEE</li>
     * <li>YMDE_3("yyyyMMddEE"): Format: yyyyMMddEE</li>
     * <li>YMDE_4("yyyyMMddEEEE"): Format: yyyyMMddEEEE</li>
     * <li>YMDE_5("yyyyMMMMddEE"): Format: yyyyMMMMddEE</li>
     * <li>YMDE("yyyyMMMMddEEEE"): Format: yyyyMMMMddEEEE</li>
     * <li>YMDEHM_SHORT("yyMMddEE hh:mm"): Format: yyMMddEE hh:mm</li>
     * <li>YMDEHM_1("yyMMddEEEE hh:mm"): Format: yyMMddEEEE hh:mm</li>
     * <li>YMDEHM_2("yyMMMMddEE hh:mm"): Format: yyMMMMddEE hh:mm</li>
     * <li>YMDEHM_3("yyyyMMddEE hh:mm"): Format: yyyyMMddEE hh:mm</li>
     * <li>YMDEHM_4("yyyyMMddEEEE hh:mm"): Format: yyyyMMddEEEE hh:mm</li>
     * <li>YMDHME_5("yyyyMMMMddEE hh:mm"): Format: yyyyMMMMddEE hh:mm</li>
     * <li>YMDEHM("yyyyMMMMddEEEE hh:mm"): Format: yyyyMMMMddEEEE hh:mm</li>
     * <li>MD_SHORT("MMdd"): Format: MMdd</li>
     * <li>MD("MMMMdd"): Format: MMMMdd</li>
     * <li>MDHM_SHORT("MMdd hh:mm"): Format: MMdd hh:mm</li>
     * <li>MDHM("MMMMdd hh:mm"): Format: MMMMdd hh:mm</li>
     * <li>MDE_SHORT("MMddEE"): Format: MMddEE</li>
     * <li>MDE_1("MMddEEEE"): Format: MMddEEEE</li>
     * <li>MDE_2("MMMMddEE"): Format: MMMMddEE</li>
     * <li>MDE("MMMMddEEEE"): Format: MMMMddEEEE</li>
     * <li>MDEHM_SHORT("MMddEE hh:mm"): Format: MMddEE hh:mm</li>
     * <li>MDEHM_1("MMddEEEE hh:mm"): Format: MMddEEEE hh:mm</li>
     * <li>MDEHM_2("MMMMddEE hh:mm"): Format: MMMMddEE hh:mm</li>
     * <li>MDEHM("MMMMddEEEE hh:mm"): Format: MMMMddEEEE hh:mm</li>
     * <li>MS("mm:ss"): Format: mm:ss</li>
     * </ul>
     * @see LocalizeDateTime
     */
    public enum TYPE {
        YEAR_SHORT("yy"),
        YEAR("yyyy"),
        MONTH_SHORT("MM"),
        MONTH("MMMM"),
        DAY("dd"),
        HOUR("hh"),
        MIN("mm"),
        HM("hh:mm"),
        WEEK_SHORT("EE"),
        WEEK("EEEE"),
        YM_SHORT("yyMM"),
        YM_1("yyMMMM"),
        YM_2("yyyyMM"),
        YM("yyyyMMMM"),
        YMD_SHORT("yyMMdd"),
        YMD_MEDIUM("yyMMMMdd"),
        YMD("yyyyMMMMdd"),
        YMDHM_SHORT("yyMMdd hh:mm"),
        YMDHM_MEDIUM("yyMMMMdd hh:mm"),
        YMDHM("yyyyMMMMdd hh:mm"),
        YMDE_SHORT("yyMMddEE"),
        YMDE_1("yyMMddEEEE"),
        YMDE_2("yyMMMMddEE"),
        YMDE_3("yyyyMMddEE"),
        YMDE_4("yyyyMMddEEEE"),
        YMDE_5("yyyyMMMMddEE"),
        YMDE("yyyyMMMMddEEEE"),
        YMDEHM_SHORT("yyMMddEE hh:mm"),
        YMDEHM_1("yyMMddEEEE hh:mm"),
        YMDEHM_2("yyMMMMddEE hh:mm"),
        YMDEHM_3("yyyyMMddEE hh:mm"),
        YMDEHM_4("yyyyMMddEEEE hh:mm"),
        YMDHME_5("yyyyMMMMddEE hh:mm"),
        YMDEHM("yyyyMMMMddEEEE hh:mm"),
        MD_SHORT("MMdd"),
        MD("MMMMdd"),
        MDHM_SHORT("MMdd hh:mm"),
        MDHM("MMMMdd hh:mm"),
        MDE_SHORT("MMddEE"),
        MDE_1("MMddEEEE"),
        MDE_2("MMMMddEE"),
        MDE("MMMMddEEEE"),
        MDEHM_SHORT("MMddEE hh:mm"),
        MDEHM_1("MMddEEEE hh:mm"),
        MDEHM_2("MMMMddEE hh:mm"),
        MDEHM("MMMMddEEEE hh:mm"),
        MS("mm:ss");

        public final String VALUE;

        TYPE(String value) {
            this.VALUE = value;
        }
    }

    /**
     * Shared by every overload without a Locale parameter. It is null until prepare runs and again
     * after clear, and it is passed on as is.
     */
    private static Locale locale;

    public static void clear() {
        locale = null;
    }

    /**
     * The name may use '-' or '_' as the separator, so "ko-KR" and "ko_KR" give the same locale. A
     * name without a country part, such as "ko", has no codes[1] and falls back to the default
     * locale. A null name throws before the try block.
     */
    public static void prepare(String localeName) {
        String key = localeName.replaceAll("-", "_");
        String[] codes = key.split("_");
        try {
            locale = new Locale(codes[0], codes[1]);
        } catch (Exception e) {
            locale = Locale.getDefault();
        }
    }

    /**
     * 현재 UTC Time을 LocalizedTime으로 변경합니다.
     * @param type {@link TYPE}
     * @return Localized date string.
     */
    public static String getNow(TYPE type) {
        // Formats in the device's default time zone. The locale only chooses the pattern and the
        // names.
        long current = Calendar.getInstance().getTimeInMillis();
        // getBestDateTimePattern reorders the skeleton and adds separators for the locale, so the
        // same TYPE can give different field orders in different locales.
        SimpleDateFormat format = new SimpleDateFormat(
                DateFormat.getBestDateTimePattern(locale, type.VALUE), locale);
        return format.format(current);
    }

    /**
     * 현재 UTC Time을 LocalizedTime으로 변경합니다.
     * @param locale {@link Locale}
     * @param type {@link TYPE}
     * @return Localized date string.
     */
    public static String getNow(Locale locale, TYPE type) {
        long current = Calendar.getInstance().getTimeInMillis();
        SimpleDateFormat format = new SimpleDateFormat(
                DateFormat.getBestDateTimePattern(locale, type.VALUE), locale);
        return format.format(current);
    }

    /**
     * UTC Time을 LocalizedTime으로 변경합니다.
     * @param type {@link TYPE}
     * @param time UTC Time
     * @return Localized date string.
     */
    public static String get(TYPE type, long time) {
        // Uses the locale from prepare. Pass a Locale to the other overload to format for a
        // different one.
        SimpleDateFormat format = new SimpleDateFormat(
                DateFormat.getBestDateTimePattern(locale, type.VALUE), locale);
        return format.format(time);
    }

    /**
     * UTC Time을 LocalizedTime으로 변경합니다.
     * @param locale Change to LocalzedTime using this locale.
     * @param type {@link TYPE}
     * @param time UTC Time
     * @return Localized date string.
     */
    public static String get(Locale locale, TYPE type, long time) {
        SimpleDateFormat format = new SimpleDateFormat(
                DateFormat.getBestDateTimePattern(locale, type.VALUE), locale);
        return format.format(time);
    }

    /**
     * 2018.4.1 ~ 2018.4.7 기준의 일~토 데이터를 Localized type으로 얻습니다.
     * @param dayOfWeek 2018.4.1 부터 일(1)~토(7)
     * @return locale 기준 요일 이름. 범위 밖이면 빈 문자열입니다.
     */
    public static String getDayOfWeek(int dayOfWeek) {
        Calendar calendar = Calendar.getInstance();
        switch (dayOfWeek) {
            // Any other value, such as 0 or 8, matches no case and yields "".
            case Calendar.SUNDAY:
                calendar.set(2018, 3, 1);
                return get(TYPE.WEEK, calendar.getTimeInMillis());
            case Calendar.MONDAY:
                calendar.set(2018, 3, 2);
                return get(TYPE.WEEK, calendar.getTimeInMillis());
            case Calendar.TUESDAY:
                calendar.set(2018, 3, 3);
                return get(TYPE.WEEK, calendar.getTimeInMillis());
            case Calendar.WEDNESDAY:
                calendar.set(2018, 3, 4);
                return get(TYPE.WEEK, calendar.getTimeInMillis());
            case Calendar.THURSDAY:
                calendar.set(2018, 3, 5);
                return get(TYPE.WEEK, calendar.getTimeInMillis());
            case Calendar.FRIDAY:
                calendar.set(2018, 3, 6);
                return get(TYPE.WEEK, calendar.getTimeInMillis());
            case Calendar.SATURDAY:
                calendar.set(2018, 3, 7);
                return get(TYPE.WEEK, calendar.getTimeInMillis());
        }
        return "";
    }

    /**
     * 2018.4.1 ~ 2018.4.7 기준의 일~토 데이터를 Localized type의 SHORT 형태로 얻습니다.
     * @param dayOfWeek 2018.4.1 부터 일(1)~토(7)
     * @return locale 기준 짧은 요일 이름. 범위 밖이면 빈 문자열입니다.
     */
    public static String getDayOfWeek_short(int dayOfWeek) {
        Calendar calendar = Calendar.getInstance();
        switch (dayOfWeek) {
            case Calendar.SUNDAY:
                calendar.set(2018, 3, 1);
                return get(TYPE.WEEK_SHORT, calendar.getTimeInMillis());
            case Calendar.MONDAY:
                calendar.set(2018, 3, 2);
                return get(TYPE.WEEK_SHORT, calendar.getTimeInMillis());
            case Calendar.TUESDAY:
                calendar.set(2018, 3, 3);
                return get(TYPE.WEEK_SHORT, calendar.getTimeInMillis());
            case Calendar.WEDNESDAY:
                calendar.set(2018, 3, 4);
                return get(TYPE.WEEK_SHORT, calendar.getTimeInMillis());
            case Calendar.THURSDAY:
                calendar.set(2018, 3, 5);
                return get(TYPE.WEEK_SHORT, calendar.getTimeInMillis());
            case Calendar.FRIDAY:
                calendar.set(2018, 3, 6);
                return get(TYPE.WEEK_SHORT, calendar.getTimeInMillis());
            case Calendar.SATURDAY:
                calendar.set(2018, 3, 7);
                return get(TYPE.WEEK_SHORT, calendar.getTimeInMillis());
        }
        return "";
    }

    /**
     * 2018.1 ~ 2018.12 기준의 월 데이터를 Localized type 으로 얻습니다.
     * @param month 0(1월) ~ 11(12월)
     * @return locale 기준 월 이름. 범위 밖이면 빈 문자열입니다.
     */
    public static String getMonth(int month) {
        // The month argument uses Calendar's zero-based constants, for example getMonth(0) gives
        // January. Values outside 0 to 11 return "".
        Calendar calendar = Calendar.getInstance();
        switch (month) {
            case Calendar.JANUARY:
                calendar.set(2018, 0, 1);
                return get(TYPE.MONTH, calendar.getTimeInMillis());
            case Calendar.FEBRUARY:
                calendar.set(2018, 1, 1);
                return get(TYPE.MONTH, calendar.getTimeInMillis());
            case Calendar.MARCH:
                calendar.set(2018, 2, 1);
                return get(TYPE.MONTH, calendar.getTimeInMillis());
            case Calendar.APRIL:
                calendar.set(2018, 3, 1);
                return get(TYPE.MONTH, calendar.getTimeInMillis());
            case Calendar.MAY:
                calendar.set(2018, 4, 1);
                return get(TYPE.MONTH, calendar.getTimeInMillis());
            case Calendar.JUNE:
                calendar.set(2018, 5, 1);
                return get(TYPE.MONTH, calendar.getTimeInMillis());
            case Calendar.JULY:
                calendar.set(2018, 6, 1);
                return get(TYPE.MONTH, calendar.getTimeInMillis());
            case Calendar.AUGUST:
                calendar.set(2018, 7, 1);
                return get(TYPE.MONTH, calendar.getTimeInMillis());
            case Calendar.SEPTEMBER:
                calendar.set(2018, 8, 1);
                return get(TYPE.MONTH, calendar.getTimeInMillis());
            case Calendar.OCTOBER:
                calendar.set(2018, 9, 1);
                return get(TYPE.MONTH, calendar.getTimeInMillis());
            case Calendar.NOVEMBER:
                calendar.set(2018, 10, 1);
                return get(TYPE.MONTH, calendar.getTimeInMillis());
            case Calendar.DECEMBER:
                calendar.set(2018, 11, 1);
                return get(TYPE.MONTH, calendar.getTimeInMillis());
        }
        return "";
    }

    /**
     * 2018.1 ~ 2018.12 기준의 월 데이터를 Localized type의 SHORT 형태로 얻습니다.
     * @param month 0(1월) ~ 11(12월)
     * @return locale 기준 짧은 월 표기. 범위 밖이면 빈 문자열입니다.
     */
    public static String getMonth_short(int month) {
        Calendar calendar = Calendar.getInstance();
        switch (month) {
            case Calendar.JANUARY:
                calendar.set(2018, 0, 1);
                return get(TYPE.MONTH_SHORT, calendar.getTimeInMillis());
            case Calendar.FEBRUARY:
                calendar.set(2018, 1, 1);
                return get(TYPE.MONTH_SHORT, calendar.getTimeInMillis());
            case Calendar.MARCH:
                calendar.set(2018, 2, 1);
                return get(TYPE.MONTH_SHORT, calendar.getTimeInMillis());
            case Calendar.APRIL:
                calendar.set(2018, 3, 1);
                return get(TYPE.MONTH_SHORT, calendar.getTimeInMillis());
            case Calendar.MAY:
                calendar.set(2018, 4, 1);
                return get(TYPE.MONTH_SHORT, calendar.getTimeInMillis());
            case Calendar.JUNE:
                calendar.set(2018, 5, 1);
                return get(TYPE.MONTH_SHORT, calendar.getTimeInMillis());
            case Calendar.JULY:
                calendar.set(2018, 6, 1);
                return get(TYPE.MONTH_SHORT, calendar.getTimeInMillis());
            case Calendar.AUGUST:
                calendar.set(2018, 7, 1);
                return get(TYPE.MONTH_SHORT, calendar.getTimeInMillis());
            case Calendar.SEPTEMBER:
                calendar.set(2018, 8, 1);
                return get(TYPE.MONTH_SHORT, calendar.getTimeInMillis());
            case Calendar.OCTOBER:
                calendar.set(2018, 9, 1);
                return get(TYPE.MONTH_SHORT, calendar.getTimeInMillis());
            case Calendar.NOVEMBER:
                calendar.set(2018, 10, 1);
                return get(TYPE.MONTH_SHORT, calendar.getTimeInMillis());
            case Calendar.DECEMBER:
                calendar.set(2018, 11, 1);
                return get(TYPE.MONTH_SHORT, calendar.getTimeInMillis());
        }
        return "";
    }

    /**
     * 현재 Time 을 Format yyyy 로 변경합니다.
     * @return yyyy format
     */
    public static String getOnlyNum_yyyy() {
        return getOnlyNum_yyyy(GregorianCalendar.getInstance().getTimeInMillis());
    }

    /**
     * 주어진 Time 을 Format yyyy 로 변경합니다.
     * @param currentTime UTC Time
     * @return yyyy format
     */
    public static String getOnlyNum_yyyy(long currentTime) {
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTimeInMillis(currentTime);
        String year = String.valueOf(calendar.get(GregorianCalendar.YEAR));
        return year;
    }

    /**
     * 현재 Time 을 Format yyyyMM 로 변경합니다.
     * @return yyyyMM format
     */
    public static String getOnlyNum_yyyymm() {
        return getOnlyNum_yyyymm(GregorianCalendar.getInstance().getTimeInMillis());
    }

    /**
     * 주어진 Time 을 Format yyyyMM 로 변경합니다.
     * @param currentTime UTC Time
     * @return yyyyMM format
     */
    public static String getOnlyNum_yyyymm(long currentTime) {
        String result;
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTimeInMillis(currentTime);
        String year = String.valueOf(calendar.get(GregorianCalendar.YEAR));
        // Calendar.MONTH is zero-based, hence the +1. For March, the index is 2, which gives "3"
        // and then "03".
        String month = String.valueOf(calendar.get(GregorianCalendar.MONTH) + 1);
        // Pads to two digits so the result always has a fixed width after the year. For example,
        // April 2018 gives "201804".
        if(Integer.valueOf(month) < 10) {
            month = "0" + month;
        }
        result = year + month;
        return result;
    }

    /**
     * 현재 Time 을 Format yyyyMMdd 로 변경합니다.
     * @return yyyyMMdd format
     */
    public static String getOnlyNum_yyyymmdd() {
        return getOnlyNum_yyyymmdd(GregorianCalendar.getInstance().getTimeInMillis());
    }

    /**
     * 주어진 Time 을 Format yyyyMMdd 로 변경합니다.
     * @param currentTime UTC Time
     * @return yyyyMMdd format
     */
    public static String getOnlyNum_yyyymmdd(long currentTime) {
        String result;
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTimeInMillis(currentTime);
        String year = String.valueOf(calendar.get(GregorianCalendar.YEAR));
        String month = String.valueOf(calendar.get(GregorianCalendar.MONTH) + 1);
        if(Integer.valueOf(month) < 10) {
            month = "0" + month;
        }
        month = "" + month;
        String day = String.valueOf(calendar.get(GregorianCalendar.DAY_OF_MONTH));
        if(Integer.valueOf(day) < 10) {
            day = "0" + day;
        }
        day = "" + day;
        result = year + month + day;
        return result;
    }

    /**
     * 현재 Time 을 Format yy 로 변경합니다.
     * @return yy format
     */
    public static String getOnlyNum_yy() {
        return getOnlyNum_yy(GregorianCalendar.getInstance().getTimeInMillis());
    }

    /**
     * 주어진 Time 을 Format yy 로 변경합니다.
     * @param currentTime UTC Time
     * @return yy format
     */
    public static String getOnlyNum_yy(long currentTime) {
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTimeInMillis(currentTime);
        // Keeps the last two digits, for example 2018 gives "18". A year with fewer than two
        // digits makes substring throw.
        String year = String.valueOf(calendar.get(GregorianCalendar.YEAR));
        return year.substring(year.length() - 2, year.length());
    }

    /**
     * 현재 Time 을 Format yyMM 로 변경합니다.
     * @return yyMM format
     */
    public static String getOnlyNum_yymm() {
        return getOnlyNum_yymm(GregorianCalendar.getInstance().getTimeInMillis());
    }

    /**
     * 주어진 Time 을 Format yyMM 로 변경합니다.
     * @param currentTime UTC Time
     * @return yyMM format
     */
    public static String getOnlyNum_yymm(long currentTime) {
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTimeInMillis(currentTime);
        String year = String.valueOf(calendar.get(GregorianCalendar.YEAR));
        String month = String.valueOf(calendar.get(GregorianCalendar.MONTH) + 1);
        if(Integer.valueOf(month) < 10) {
            month = "0" + month;
        }
        // For example, April 2018 gives "1804".
        return year.substring(year.length() - 2, year.length()) + month;
    }

    /**
     * 현재 Time 을 Format yyMMdd 로 변경합니다.
     * @return yyMMdd format
     */
    public static String getOnlyNum_yymmdd() {
        return getOnlyNum_yymmdd(GregorianCalendar.getInstance().getTimeInMillis());
    }

    /**
     * 주어진 Time 을 Format yyMMdd 로 변경합니다.
     * @param currentTime UTC Time
     * @return yyMMdd format
     */
    public static String getOnlyNum_yymmdd(long currentTime) {
        String result;
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTimeInMillis(currentTime);
        String year = String.valueOf(calendar.get(GregorianCalendar.YEAR));
        String month = String.valueOf(calendar.get(GregorianCalendar.MONTH) + 1);
        if(Integer.valueOf(month) < 10) {
            month = "0" + month;
        }
        month = "" + month;
        String day = String.valueOf(calendar.get(GregorianCalendar.DAY_OF_MONTH));
        if(Integer.valueOf(day) < 10) {
            day = "0" + day;
        }
        day = "" + day;
        // For example, April 7 2018 gives "180407".
        result = year.substring(year.length() - 2, year.length()) + month + day;
        return result;
    }

}
