package com.bravatix.sv.business.schedule;

import android.icu.text.DateTimePatternGenerator;
import android.text.format.DateFormat;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Locale;

/**
 * The host's part: a device's java.text.SimpleDateFormat takes the stand-alone letters ICU's best patterns use ('c' for
 * the weekday, as in "ccc"), the JVM's does not; the host gives the same pattern with the format letter ('E'), which
 * formats the same text.
 */
@Implements(DateFormat.class)
public class JvmDateFormatShadow {

    @Implementation
    protected static String getBestDateTimePattern(Locale locale, String skeleton) {
        String pattern = DateTimePatternGenerator.getInstance(locale).getBestPattern(skeleton);
        StringBuilder out = new StringBuilder();
        boolean quoted = false;
        for (char ch : pattern.toCharArray()) {
            if ('\'' == ch) {
                quoted = !quoted;
            }
            out.append(!quoted && 'c' == ch ? 'E' : ch);
        }
        return out.toString();
    }
}
