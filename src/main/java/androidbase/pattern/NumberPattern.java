/*
 * Inserts a separator into the integer digits of a numeric string, leaving its sign and fraction
 * untouched.
 */
package androidbase.pattern;

/**
 * Groups the digits of a number's integer part, e.g. ("1234567.89", ",", 3) -> "1,234,567.89".
 */
public class NumberPattern {

    /**
     * Inserts pattern every position digits of the integer part, counted from its right end. A
     * leading sign and everything from the first "." on are kept as they are. position <= 0 or an
     * empty pattern returns the number unchanged.
     */
    public static String getPatternedNumber(String number, String pattern, int position) {
        if (null == number || null == pattern || "".equals(pattern) || 0 >= position) {
            return number;
        }

        String sign = "";
        String integer = number;
        if (integer.startsWith("-") || integer.startsWith("+")) {
            sign = integer.substring(0, 1);
            integer = integer.substring(1);
        }

        String rest = "";
        int dot = integer.indexOf('.');
        if (0 <= dot) {
            rest = integer.substring(dot);
            integer = integer.substring(0, dot);
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < integer.length(); i++) {
            // A separator goes before digit i when i is not the first digit and the digits from i
            // to the end are a whole multiple of position. For example, "1234567" with 3 gets one
            // before i=1 (6 digits left) and one before i=4 (3 left), giving "1,234,567".
            if (0 < i && 0 == (integer.length() - i) % position) {
                sb.append(pattern);
            }
            sb.append(integer.charAt(i));
        }
        return sign + sb + rest;
    }
}
