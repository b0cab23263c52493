package androidbase.localize;

import android.content.Context;

import androidbase.log.LOG;

import java.text.NumberFormat;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.util.Locale;

/**
 * Number {@link LocalizeNumber} Format 의 도움 메소드입니다.
 *
 * 본 NumberFormat 을 사용하려면, 사전에 prepare 로 Locale 이 설정되어야 합니다.
 *
 * <pre>
 * ex) Application이 실행될 때
 * LocalizeNumber.prepare(getResources().getConfiguration().locale.toString());
 * </pre>
 */
public class LocalizeNumber {
    /**
     * Shared by every overload without a locale argument. It is null until prepare or
     * setNumberFormat runs, and again after clear.
     */
    private static NumberFormat numberFormat = null;

    /**
     * NumberFormat 이 아직 없을 때만 설정합니다.
     * @param localeName {Lang}_{Country} (ex: ko_KR, ko-KR)
     */
    public static void prepare(String localeName) {
        // Only the first call wins. Later prepare calls with a different name are ignored until
        // clear runs; setNumberFormat replaces the format unconditionally.
        if (numberFormat == null) {
            setNumberFormat(localeName);
        }
    }

    /**
     * 설정된 NumberFormat 을 초기화합니다.
     */
    public static void clear() { numberFormat = null; }

    /**
     * 해당 국가의 Locale.name을 얻어 NumberFormat을 재정의하는 메소드입니다.
     * 해석할 수 없으면 기본 Locale 을 사용합니다.
     * @param localeName {Lang}_{Country} (ex: ko-KR)
     */
    public static void setNumberFormat(String localeName) {
        // Accepts '-' or '_'. A name with no country part, such as "en", throws on codes[1] and
        // falls back to the default locale's format. A null name throws before the try block.
        String key = localeName.replaceAll("-", "_");
        String[] codes = key.split("_");
        try {
            numberFormat = NumberFormat.getInstance(new Locale(codes[0], codes[1]));
        } catch (Exception e) {
            numberFormat = NumberFormat.getInstance(Locale.getDefault());
        }
    }

    /**
     * 설정된 Locale 형식의 숫자 문자열을 float 으로 변환합니다. 해석할 수 없으면 0 을 반환합니다.
     * @param number Localized Number string.
     * @return float number.
     */
    public static float parseFloat(String number) {
        float value = 0;

        // Only ParseException is caught, so a null number or an unprepared format still throws. On
        // failure the result is 0, which cannot be told apart from a real "0".
        try {
            value = numberFormat.parse(number).floatValue();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * 설정된 Locale 형식의 숫자 문자열을 int 로 변환합니다. 해석할 수 없으면 0 을 반환합니다.
     * @param number Localized Number string.
     * @return integer number.
     */
    public static int parseInteger(String number) {
        int value = 0;

        try {
            // intValue truncates toward zero. For example, "12.9" gives 12.
            value = numberFormat.parse(number).intValue();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * 설정된 Locale 형식의 문자열로 변경해줍니다.
     * @param number 변환할 숫자
     * @return Localized Number string.
     */
    public static String withFormat(int number) {
        return numberFormat.format(number);
    }

    /**
     * 설정된 Locale 형식의 문자열로 변경해줍니다.
     * @param number 변환할 숫자
     * @return Localized Number string.
     */
    public static String withFormat(long number) {
        return numberFormat.format(number);
    }

    /**
     * 설정된 Locale 형식의 문자열로 변경해줍니다.
     * @param number 변환할 숫자
     * @return Localized Number string.
     */
    public static String withFormat(float number) {
        return numberFormat.format(number);
    }

    /**
     * 설정된 Locale 형식의 문자열로 변경해줍니다.
     * @param number 변환할 숫자
     * @param pointLimit 남길 소수점 자릿수
     * @return Localized Number string.
     */
    public static String withFormat(float number, int pointLimit) {
        return numberFormat.format(getPointLimit(number, pointLimit));
    }

    /**
     * 설정된 Locale 형식의 문자열로 변경해줍니다.
     * @param number 변환할 숫자
     * @return Localized Number string.
     */
    public static String withFormat(double number) {
        return numberFormat.format(number);
    }

    /**
     * 설정된 Locale 형식의 문자열로 변경해줍니다.
     * @param number 변환할 숫자
     * @param pointLimit 남길 소수점 자릿수
     * @return Localized Number string.
     */
    public static String withFormat(double number, int pointLimit) {
        return numberFormat.format(getPointLimit(number, pointLimit));
    }

    /**
     * Context 의 언어설정에 따라 지역화된 문자열로 변경해줍니다.
     * @param context 참조할 Context 객체
     * @param number 변환할 숫자
     * @return Localized Number string.
     */
    public static String withFormat(Context context, int number) {
        // A null context falls back to the locale set by prepare.
        if (context == null) {
            return withFormat(number);
        }
        // Builds a new NumberFormat from the context's configuration locale on every call,
        // independent of the prepared format.
        Locale locale = context.getResources().getConfiguration().locale;
        return NumberFormat.getInstance(locale).format(number);
    }

    /**
     * Context 의 언어설정에 따라 지역화된 문자열로 변경해줍니다.
     * @param context 참조할 Context 객체
     * @param number 변환할 숫자
     * @return Localized Number string.
     */
    public static String withFormat(Context context, long number) {
        if (context == null) {
            return withFormat(number);
        }
        Locale locale = context.getResources().getConfiguration().locale;
        return NumberFormat.getInstance(locale).format(number);
    }

    /**
     * Context 의 언어설정에 따라 지역화된 문자열로 변경해줍니다.
     * @param context 참조할 Context 객체
     * @param number 변환할 숫자
     * @return Localized Number string.
     */
    public static String withFormat(Context context, float number) {
        if (context == null) {
            return withFormat(number);
        }
        Locale locale = context.getResources().getConfiguration().locale;
        return NumberFormat.getInstance(locale).format(number);
    }

    /**
     * Context 의 언어설정에 따라 지역화된 문자열로 변경해줍니다.
     * @param context 참조할 Context 객체
     * @param number 변환할 숫자
     * @param pointLimit 남길 소수점 자릿수
     * @return Localized Number string.
     */
    public static String withFormat(Context context, float number, int pointLimit) {
        if (context == null) {
            return withFormat(number, pointLimit);
        }
        Locale locale = context.getResources().getConfiguration().locale;
        return NumberFormat.getInstance(locale).format(getPointLimit(number, pointLimit));
    }

    /**
     * Context 의 언어설정에 따라 지역화된 문자열로 변경해줍니다.
     * @param context 참조할 Context 객체
     * @param number 변환할 숫자
     * @return Localized Number string.
     */
    public static String withFormat(Context context, double number) {
        if (context == null) {
            return withFormat(number);
        }
        Locale locale = context.getResources().getConfiguration().locale;
        return NumberFormat.getInstance(locale).format(number);
    }

    /**
     * Context 의 언어설정에 따라 지역화된 문자열로 변경해줍니다.
     * @param context 참조할 Context 객체
     * @param number 변환할 숫자
     * @param pointLimit 남길 소수점 자릿수
     * @return Localized Number string.
     */
    public static String withFormat(Context context, double number, int pointLimit) {
        if (context == null) {
            return withFormat(number, pointLimit);
        }
        Locale locale = context.getResources().getConfiguration().locale;
        return NumberFormat.getInstance(locale).format(getPointLimit(number, pointLimit));
    }

    /**
     * 지역명을 이용하여 지역화된 숫자 문자열로 변경해줍니다.
     * @param localeName 지역명 (ex: ko_KR, ko-KR)
     * @param number 변환할 숫자
     * @return Localized Number string.
     */
    public static String withFormat(String localeName, int number) {
        // A null or empty name falls back to the prepared format. A name without a country part,
        // such as "ko", uses the language alone.
        if (localeName == null || "".equals(localeName)) {
            return withFormat(number);
        }
        String key = localeName.replaceAll("-", "_");
        String[] codes = key.split("_");
        Locale locale = new Locale(codes[0], codes.length > 1 ? codes[1] : "");
        return NumberFormat.getInstance(locale).format(number);
    }

    /**
     * 지역명을 이용하여 지역화된 숫자 문자열로 변경해줍니다.
     * @param localeName 지역명 (ex: ko_KR, ko-KR)
     * @param number 변환할 숫자
     * @return Localized Number string.
     */
    public static String withFormat(String localeName, long number) {
        if (localeName == null || "".equals(localeName)) {
            return withFormat(number);
        }
        String key = localeName.replaceAll("-", "_");
        String[] codes = key.split("_");
        Locale locale = new Locale(codes[0], codes.length > 1 ? codes[1] : "");
        return NumberFormat.getInstance(locale).format(number);
    }

    /**
     * 지역명을 이용하여 지역화된 숫자 문자열로 변경해줍니다.
     * @param localeName 지역명 (ex: ko_KR, ko-KR)
     * @param number 변환할 숫자
     * @return Localized Number string.
     */
    public static String withFormat(String localeName, float number) {
        if (localeName == null || "".equals(localeName)) {
            return withFormat(number);
        }
        String key = localeName.replaceAll("-", "_");
        String[] codes = key.split("_");
        Locale locale = new Locale(codes[0], codes.length > 1 ? codes[1] : "");
        return NumberFormat.getInstance(locale).format(number);
    }

    /**
     * 지역명을 이용하여 지역화된 숫자 문자열로 변경해줍니다.
     * @param localeName 지역명 (ex: ko_KR, ko-KR)
     * @param number 변환할 숫자
     * @param pointLimit 남길 소수점 자릿수
     * @return Localized Number string.
     */
    public static String withFormat(String localeName, float number, int pointLimit) {
        if (localeName == null || "".equals(localeName)) {
            return withFormat(number, pointLimit);
        }
        String key = localeName.replaceAll("-", "_");
        String[] codes = key.split("_");
        Locale locale = new Locale(codes[0], codes.length > 1 ? codes[1] : "");
        return NumberFormat.getInstance(locale).format(getPointLimit(number, pointLimit));
    }

    /**
     * 지역명을 이용하여 지역화된 숫자 문자열로 변경해줍니다.
     * @param localeName 지역명 (ex: ko_KR, ko-KR)
     * @param number 변환할 숫자
     * @return Localized Number string.
     */
    public static String withFormat(String localeName, double number) {
        if (localeName == null || "".equals(localeName)) {
            return withFormat(number);
        }
        String key = localeName.replaceAll("-", "_");
        String[] codes = key.split("_");
        Locale locale = new Locale(codes[0], codes.length > 1 ? codes[1] : "");
        return NumberFormat.getInstance(locale).format(number);
    }

    /**
     * 지역명을 이용하여 지역화된 숫자 문자열로 변경해줍니다.
     * @param localeName 지역명 (ex: ko_KR, ko-KR)
     * @param number 변환할 숫자
     * @param pointLimit 남길 소수점 자릿수
     * @return Localized Number string.
     */
    public static String withFormat(String localeName, double number, int pointLimit) {
        if (localeName == null || "".equals(localeName)) {
            return withFormat(number, pointLimit);
        }
        String key = localeName.replaceAll("-", "_");
        String[] codes = key.split("_");
        Locale locale = new Locale(codes[0], codes.length > 1 ? codes[1] : "");
        return NumberFormat.getInstance(locale).format(getPointLimit(number, pointLimit));
    }

    /**
     * 국가별 Locale형식을 이용하여 지역화된 숫자 문자열로 변경해줍니다.
     * @param locale 국가별 Locale
     * @param number 변환할 숫자
     * @return Localized Number string.
     */
    public static String withFormat(Locale locale, int number) {
        if (locale == null || "".equals(locale)) {
            return withFormat(number);
        }
        return NumberFormat.getInstance(locale).format(number);
    }

    /**
     * 국가별 Locale형식을 이용하여 지역화된 숫자 문자열로 변경해줍니다.
     * @param locale 국가별 Locale
     * @param number 변환할 숫자
     * @return Localized Number string.
     */
    public static String withFormat(Locale locale, long number) {
        if (locale == null || "".equals(locale)) {
            return withFormat(number);
        }
        return NumberFormat.getInstance(locale).format(number);
    }

    /**
     * 국가별 Locale형식을 이용하여 지역화된 숫자 문자열로 변경해줍니다.
     * @param locale 국가별 Locale
     * @param number 변환할 숫자
     * @return Localized Number string.
     */
    public static String withFormat(Locale locale, float number) {
        if (locale == null || "".equals(locale)) {
            return withFormat(number);
        }
        return NumberFormat.getInstance(locale).format(number);
    }

    /**
     * 국가별 Locale형식을 이용하여 지역화된 숫자 문자열로 변경해줍니다.
     * @param locale 국가별 Locale
     * @param number 변환할 숫자
     * @param pointLimit 남길 소수점 자릿수
     * @return Localized Number string.
     */
    public static String withFormat(Locale locale, float number, int pointLimit) {
        if (locale == null || "".equals(locale)) {
            return withFormat(number, pointLimit);
        }
        return NumberFormat.getInstance(locale).format(getPointLimit(number, pointLimit));
    }

    /**
     * 국가별 Locale형식을 이용하여 지역화된 숫자 문자열로 변경해줍니다.
     * @param locale 국가별 Locale
     * @param number 변환할 숫자
     * @return Localized Number string.
     */
    public static String withFormat(Locale locale, double number) {
        if (locale == null || "".equals(locale)) {
            return withFormat(number);
        }
        return NumberFormat.getInstance(locale).format(number);
    }

    /**
     * 국가별 Locale형식을 이용하여 지역화된 숫자 문자열로 변경해줍니다.
     * @param locale 국가별 Locale
     * @param number 변환할 숫자
     * @param pointLimit 남길 소수점 자릿수
     * @return Localized Number string.
     */
    public static String withFormat(Locale locale, double number, int pointLimit) {
        if (locale == null || "".equals(locale)) {
            return withFormat(number, pointLimit);
        }
        return NumberFormat.getInstance(locale).format(getPointLimit(number, pointLimit));
    }

    /**
     * 현재 Locale 형식의 숫자 문자열을 Number type 으로 변환합니다.
     * @param number 현재 Locale 형식의 숫자 문자열
     * @return Nullable on Exception.
     */
    public static Number withoutFormat(String number) {
        Number num = null;
        try {
            num = numberFormat.parse(number);
        } catch (Exception e) {
            LOG.w(e);
        }
        return num;
    }

    /**
     * 지정 Context 의 Locale 형식의 숫자 문자열을 Number type 으로 변환합니다.
     * @param context 참조할 Context 객체
     * @param number Context Locale 형식의 숫자 문자열
     * @return Nullable on Exception.
     */
    public static Number withoutFormat(Context context, String number) {
        Number num = null;
        // A null context throws inside the try block, so it is logged and null is returned.
        try {
            Locale locale = context.getResources().getConfiguration().locale;
            num = NumberFormat.getInstance(locale).parse(number);

        } catch (Exception e) {
            LOG.w(e);
        }
        return num;
    }

    /**
     * 지정 Locale 형식의 숫자 문자열을 Number type 으로 변환합니다.
     * @param locale 참조할 Locale
     * @param number 지정 Locale 형식의 숫자 문자열
     * @return Nullable on Exception.
     */
    public static Number withoutFormat(Locale locale, String number) {
        Number num = null;
        try {

            num = NumberFormat.getInstance(locale).parse(number);

        } catch (Exception e) {
            LOG.w(e);
        }
        return num;
    }

    /**
     * 지정 Locale 형식의 숫자 문자열을 Number type 으로 변환합니다.
     * @param localeName Locale의 [{언어코드}_{국가코드}] 형태의 문자열 (ex: ko_KR, ko-KR)
     * @param number 지정 Locale 형식의 숫자 문자열
     * @return Nullable on Exception.
     */
    public static Number withoutFormat(String localeName, String number) {
        Number num = null;
        try {
            // Both the fallback and any failure to split or parse the name end up as a logged
            // warning and a null result.
            if (localeName == null || "".equals(localeName)) {
                num = withoutFormat(number);
            } else {
                String key = localeName.replaceAll("-", "_");
                String[] codes = key.split("_");
                Locale locale = new Locale(codes[0], codes[1]);
                num = NumberFormat.getInstance(locale).parse(number);
            }
        } catch (Exception e) {
            LOG.w(e);
        }
        return num;
    }

    /**
     * value 를 depth 자리의 소수점까지 남기고 나머지는 버립니다.
     * @param value double type value.
     * @param depth 표현하고자 하는 소수점의 자릿수
     * @return depth 자리수의 소수점까지 표현된 value
     */
    public static double getPointLimit(double value, int depth) {
        // A negative depth is treated as 0, which keeps only the integer part.
        if (depth <= 0) {
            depth = 0;
        }
        // num is 10^depth in int arithmetic, so it stays exact only up to depth 9.
        int num = 1;
        for (int i = 0 ; i < depth ; i++) {
            num *= 10;
        }
        double number = num;

        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return Math.floor(value * number) / number;
        }
        return new BigDecimal(Double.toString(value)).setScale(depth, RoundingMode.DOWN).doubleValue();
    }

    private static double getPointLimit(float value, int depth) {
        return getPointLimit(Double.parseDouble(Float.toString(value)), depth);
    }
}
