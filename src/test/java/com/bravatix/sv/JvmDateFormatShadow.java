/*
 * Replaces DateFormat.getBestDateTimePattern under Robolectric. It returns ICU's best pattern for
 * the skeleton, with every unquoted stand-alone weekday letter 'c' changed to 'E', which the
 * host's SimpleDateFormat accepts.
 */
package com.bravatix.sv;

import android.icu.text.DateTimePatternGenerator;
import android.text.format.DateFormat;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Locale;

/**
 * Test shadow for a host difference (JVM vs Android), not an app fix. On a device java.text.SimpleDateFormat is ICU's and
 * takes the stand-alone letters that ICU's best patterns use ('c' for the weekday: the skeleton "EE" of
 * LocalizeDateTime.TYPE.WEEK_SHORT gives "ccc", used by the schedule calendar's weekday row); the JVM's SimpleDateFormat
 * rejects them with IllegalArgumentException. This returns the same pattern with the format letter ('E'), which formats
 * the same text. It is the host's part, registered for every run (the start included) in
 * src/test/resources/robolectric.properties (shadows=...), so tests need no @Config.
 */
@Implements(DateFormat.class)
public class JvmDateFormatShadow {

    @Implementation
    protected static String getBestDateTimePattern(Locale locale, String skeleton) {
        // Gets the pattern from the real ICU generator and copies it one character at a time, so
        // the letter rewrite is the only change from ICU's answer.
        String pattern = DateTimePatternGenerator.getInstance(locale).getBestPattern(skeleton);
        StringBuilder out = new StringBuilder();
        // Tracks whether the scan is inside a quoted literal. Each apostrophe flips it, so in
        // "'c'" the c is kept, and an escaped '' flips twice and leaves the state as it was.
        boolean quoted = false;
        for (char ch : pattern.toCharArray()) {
            if ('\'' == ch) {
                quoted = !quoted;
            }
            // Quoted text is literal and kept as it is. Outside quotes, 'c' becomes 'E', so "ccc"
            // turns into "EEE".
            out.append(!quoted && 'c' == ch ? 'E' : ch);
        }
        return out.toString();
    }
}
