package androidbase.localize;

import androidbase.log.LOG;

import java.text.NumberFormat;
import java.util.Locale;

public class LocalizePercent {
    private static Locale locale;

    public static void clear() {
        locale = null;
    }

    /**
     * Accepts '-' or '_'. A name without a country part falls back to the default locale, and a
     * null name throws before the try block.
     */
    public static void prepare(String name) {
        String key = name.replaceAll("-", "_");
        String[] codes = key.split("_");
        try {
            locale = new Locale(codes[0], codes[1]);
        } catch (Exception e) {
            locale = Locale.getDefault();
        }
    }

    /**
     * 현재 Locale 형식의 퍼센트 문자열로 변환합니다.
     * @param number 1 이 100% 에 해당하는 값
     * @return Localized percent string.
     */
    public static String withFormat(long number) {
        return withFormat(locale, number);
    }

    /**
     * 현재 Locale 형식의 퍼센트 문자열로 변환합니다.
     * @param number 1 이 100% 에 해당하는 값 (ex: 0.01 -> 1%)
     * @return Localized percent string.
     */
    public static String withFormat(double number) {
        return withFormat(locale, number);
    }

    /**
     * 지정 Locale 형식의 퍼센트 문자열로 변환합니다.
     * @param number 1 이 100% 에 해당하는 값
     * @return Localized percent string.
     */
    public static String withFormat(Locale locale, long number) {
        // The percent format multiplies by 100, so 1 gives "100%" and a long can only express
        // whole multiples of 100%.
        return NumberFormat.getPercentInstance(locale).format(number);
    }

    /**
     * 지정 Locale 형식의 퍼센트 문자열로 변환합니다.
     * @param number 1 이 100% 에 해당하는 값 (ex: 0.01 -> 1%)
     * @return Localized percent string.
     */
    public static String withFormat(Locale locale, double number) {
        // For example, 0.256 gives "26%" in en_US, because the percent format shows no fraction
        // digits by default.
        return NumberFormat.getPercentInstance(locale).format(number);
    }

    /**
     * 현재 Locale 형식의 퍼센트 문자열을 Number type 으로 변환합니다.
     * @param number 현재 Locale 형식의 퍼센트 문자열
     * @return Nullable on Exception.
     */
    public static Number withoutFormat(String number) {
        return withoutFormat(locale, number);
    }

    /**
     * 지정 Locale 형식의 퍼센트 문자열을 Number type 으로 변환합니다.
     * @param number 지정 Locale 형식의 퍼센트 문자열
     * @return Nullable on Exception.
     */
    public static Number withoutFormat(Locale locale, String number) {
        Number num = null;
        try {
            // The percent sign is required. For example, "25%" parses to 0.25, while "25" fails
            // and returns null.
            num = NumberFormat.getPercentInstance(locale).parse(number);
        } catch (Exception e) {
            LOG.e(e);
        }
        return num;
    }
}
