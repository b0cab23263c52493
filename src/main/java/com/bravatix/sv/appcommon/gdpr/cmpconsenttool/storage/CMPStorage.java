/*
 * Static helpers that write and read the consent values in the default preferences. Each setter
 * commits with apply, so the write reaches disk in the background while later reads in the same
 * process already see the new value.
 */
package com.bravatix.sv.appcommon.gdpr.cmpconsenttool.storage;

import android.content.Context;
import android.preference.PreferenceManager;

import com.bravatix.sv.appcommon.gdpr.cmpconsenttool.model.SubjectToGdpr;

/**
 * The consent values in the default SharedPreferences under the IAB consent framework keys, where
 * ad SDKs read them. Besides the present flag set by HomeActivity/SettingFragment, the consent
 * tool screen keeps the subject-to-GDPR flag and the consent string here.
 */
public class CMPStorage {

    private static final String IAB_CONSENT_CMP_PRESENT = "IABConsent_CMPPresent";
    private static final String IAB_CONSENT_SUBJECT_TO_GDPR = "IABConsent_SubjectToGDPR";
    private static final String IAB_CONSENT_CONSENT_STRING = "IABConsent_ConsentString";

    public static void setCmpPresentValue(Context context, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(IAB_CONSENT_CMP_PRESENT, value).apply();
    }

    public static void setSubjectToGdpr(Context context, SubjectToGdpr subjectToGdpr) {
        // Stored as a string, not a number; for example, CMPGDPREnabled is written as "1".
        // subjectToGdpr must not be null.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(IAB_CONSENT_SUBJECT_TO_GDPR, subjectToGdpr.getValue()).apply();
    }

    public static void setConsentString(Context context, String consentString) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(IAB_CONSENT_CONSENT_STRING, consentString).apply();
    }

    public static String getConsentString(Context context) {
        // null when no consent string has been saved yet, which CMPConsentToolActivity takes as no
        // earlier choice to pass on.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(IAB_CONSENT_CONSENT_STRING, null);
    }
}
