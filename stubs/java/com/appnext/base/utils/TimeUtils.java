// Stand-in for the AppNext SDK: converts an interval value and its unit to milliseconds.
package com.appnext.base.utils;

import java.util.Locale;

public class TimeUtils {
    /**
     * value is a whole number, unit one of second(s), minute(s), hour(s), day(s).
     * Answers -1 for a missing, unparsable or non-positive value or an unknown unit.
     */
    public static long toIntervalMillis(String value, String unit) {
        if (value == null || unit == null) {
            return -1;
        }
        long amount;
        try {
            amount = Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
        if (amount <= 0) {
            return -1;
        }
        String u = unit.trim().toLowerCase(Locale.ROOT);
        if (u.endsWith("s")) {
            u = u.substring(0, u.length() - 1);
        }
        long unitMillis;
        switch (u) {
            case "second":
                unitMillis = 1000L;
                break;
            case "minute":
                unitMillis = 60 * 1000L;
                break;
            case "hour":
                unitMillis = 60 * 60 * 1000L;
                break;
            case "day":
                unitMillis = 24 * 60 * 60 * 1000L;
                break;
            default:
                return -1;
        }
        return amount * unitMillis;
    }
}
