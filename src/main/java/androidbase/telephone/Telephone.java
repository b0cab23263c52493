/*
 * Reads SIM and line details through the system telephony service and maps every missing value to
 * an empty string, so callers need no null checks.
 */
package androidbase.telephone;

import android.content.Context;
import android.telephony.TelephonyManager;

import androidbase.log.LOG;

import java.util.Locale;

/**
 * SIM country and line number from TelephonyManager. Both return "" when unknown or not
 * permitted (the number needs READ_PHONE_STATE).
 */
public enum Telephone {
    /**
     * Single enum constant, so the one instance is created once when the enum class is loaded.
     */
    instance;

    /**
     * ISO 3166-1 alpha-2 country code of the SIM in upper case, e.g. "US", or "".
     */
    public String getSimCountryCode(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String iso = null == tm ? null : tm.getSimCountryIso();
        return null == iso ? "" : iso.toUpperCase(Locale.US);
    }

    /**
     * The line 1 phone number, or "" (also when READ_PHONE_STATE is not granted: SecurityException).
     */
    public String getNumber(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // tm is not null-checked here. A missing service throws NullPointerException, which
            // the catch below also turns into "".
            String number = tm.getLine1Number();
            return null == number ? "" : number;
        } catch (Exception e) {
            LOG.e(e);
            return "";
        }
    }
}
