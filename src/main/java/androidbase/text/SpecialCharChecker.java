/*
 * Checks by code point rather than by char, so a letter outside the Basic Multilingual Plane
 * counts as one letter.
 */
package androidbase.text;

/**
 * Tells whether a text holds anything besides letters and digits (letters of any script count).
 */
public class SpecialCharChecker {

    public static boolean has(String text) {
        return text.codePoints().anyMatch(c -> !Character.isLetterOrDigit(c));
    }
}
