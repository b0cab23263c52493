/*
 * Drives the GDPR flow for members at locations the backend reports. answer finds the form started
 * for a result, checks that back does not close it, taps a button and returns the result to the
 * opener. It then catches the consent tool the app starts in a new task. The tool is checked
 * through the URL its WebView last loaded, and pageGivesConsent plays the page's part through the
 * WebViewClient. tearDown puts the location back to US so later tests start outside the EEA.
 */
package com.bravatix.sv.appcommon.gdpr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.bravatix.sv.AppHost;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.storage.SP;
import com.bravatix.sv.appcommon.gdpr.cmpconsenttool.CMPConsentToolActivity;
import com.bravatix.sv.business.home.HomeActivity;
import com.bravatix.sv.business.home.HomeHost;
import com.bravatix.sv.business.setting.SettingHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stub.server.SettingEndpoints;

/** A member in the EEA gets the GDPR form when Home opens, then the consent tool; the same from Settings. */
@RunWith(RobolectricTestRunner.class)
public class GDPRFormActivityTest {

    /** As on a fresh install: no GDPR answer stored (SP keeps its preferences object across tests of one run). */
    @Before
    public void setUp() {
        SP.instance.set_GDPRConsent_version_checked(RuntimeEnvironment.getApplication(), false);
    }

    @After
    public void tearDown() throws Exception {
        AppHost.backend();
        SettingEndpoints.setRequestLocation("US");
    }

    /** Answers the form the activity opened for 2981 and hands its result back; returns the consent tool the app opens. */
    static CMPConsentToolActivity answer(Activity opener, int button) throws Exception {
        // runUntil retries until the form's intent turns up. Any other started-for-result intent
        // is consumed and skipped.
        ShadowActivity.IntentForResult request = AppHost.runUntil(() -> {
            for (ShadowActivity.IntentForResult next = shadowOf(opener).getNextStartedActivityForResult(); null != next;
                    next = shadowOf(opener).getNextStartedActivityForResult()) {
                if (GDPRFormActivity.class.getName().equals(next.intent.getComponent().getClassName())) {
                    return next;
                }
            }
            return null;
        });
        GDPRFormActivity form = Robolectric.buildActivity(GDPRFormActivity.class, request.intent).setup().get();
        // Back must not close the form, so an answer is required.
        form.onBackPressed();
        assertFalse(form.isFinishing());
        form.findViewById(button).performClick();
        assertTrue(form.isFinishing());
        // Either button marks the current version as answered.
        assertTrue(SP.instance.get_GDPRConsent_version_checked(form));
        // Hands the form's result code and data back to the opener, as happens when a screen
        // returns.
        shadowOf(opener).receiveResult(request.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());

        Application app = RuntimeEnvironment.getApplication();
        // The tool is started from the application, not the activity, so it is read from the
        // application's shadow and must carry FLAG_ACTIVITY_NEW_TASK.
        Intent tool = AppHost.runUntil(() -> {
            for (Intent next = shadowOf(app).getNextStartedActivity(); null != next; next = shadowOf(app).getNextStartedActivity()) {
                if (CMPConsentToolActivity.class.getName().equals(next.getComponent().getClassName())) {
                    return next;
                }
            }
            return null;
        });
        assertTrue(0 != (tool.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK));
        return Robolectric.buildActivity(CMPConsentToolActivity.class, tool).setup().get();
    }

    static String loaded(CMPConsentToolActivity tool) {
        return shadowOf((WebView) tool.findViewById(R.id.ccta_wv)).getLastLoadedUrl();
    }

    /** The tool page hands the consent string back as the code expects: by opening consent://<string>. */
    static void pageGivesConsent(CMPConsentToolActivity tool, String consent) {
        WebView web = tool.findViewById(R.id.ccta_wv);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "consent://" + consent));
    }

    @Test
    public void eeaMemberAgreesAtHomeThenDisagreesFromSettings() throws Exception {
        AppHost.backend();
        SettingEndpoints.setRequestLocation("DE");
        HomeActivity home = SettingHost.home("gdprj36");
        SharedPreferences iab = PreferenceManager.getDefaultSharedPreferences(home);

        // Home's config check says EEA: the form opens; agreeing is stored and handed to the ad SDK stand-ins
        CMPConsentToolActivity tool = answer(home, R.id.gf_ast_agree);
        // The DE location is stored as in the EEA, and agreeing sets the stored status and the
        // AppLovin consent to true.
        assertTrue(SP.instance.get_isinEEAorUnknownLocation(home));
        assertTrue(SP.instance.get_GDPRConsent_version_status(home));
        assertTrue(AppLovinPrivacySettings.hasUserConsent(home));
        // The IABConsent_ keys are the IAB framework's names in the default shared preferences.
        assertTrue(iab.getBoolean("IABConsent_CMPPresent", false));
        // With no consent string stored, the tool loads the plain page. Once one is stored, it is
        // passed in the code64 parameter, as checked below.
        assertEquals("https://gdpr.service.example", loaded(tool));
        pageGivesConsent(tool, "BOj8iv4Oj8iwYAHABAENAB-AAAAqR7_");
        assertTrue(tool.isFinishing());
        assertEquals("BOj8iv4Oj8iwYAHABAENAB-AAAAqR7_", iab.getString("IABConsent_ConsentString", null));
        assertEquals("1", iab.getString("IABConsent_SubjectToGDPR", null));

        // from Settings (the row shows for the EEA): disagreeing is stored; the tool opens with the stored consent
        View gdpr = SettingHost.settingTab(home).getView().findViewById(R.id.sf_rl_gdpr);
        assertEquals(View.VISIBLE, gdpr.getVisibility());
        HomeHost.aSecondLater();
        gdpr.performClick();
        tool = answer(home, R.id.gf_ast_disagree);
        // Disagreeing sets the stored status and the AppLovin consent to false.
        assertFalse(SP.instance.get_GDPRConsent_version_status(home));
        assertFalse(AppLovinPrivacySettings.hasUserConsent(home));
        assertEquals("https://gdpr.sampleapp.example?code64=BOj8iv4Oj8iwYAHABAENAB-AAAAqR7_", loaded(tool));
        // The new string from the page replaces the stored one.
        pageGivesConsent(tool, "BOj8iv4Oj8iwYAHABAENAB-AAAAqR7_AA");
        assertEquals("BOj8iv4Oj8iwYAHABAENAB-AAAAqR7_AA", iab.getString("IABConsent_ConsentString", null));
    }

    /** The GDPR forms the activity has opened so far. */
    static int formsOpened(Activity opener) {
        // Counts and consumes every started-for-result intent, so a later call sees only newer
        // starts.
        int forms = 0;
        for (ShadowActivity.IntentForResult next = shadowOf(opener).getNextStartedActivityForResult(); null != next;
                next = shadowOf(opener).getNextStartedActivityForResult()) {
            forms += GDPRFormActivity.class.getName().equals(next.intent.getComponent().getClassName()) ? 1 : 0;
        }
        return forms;
    }

    @Test
    public void anUnknownLocationAsksOnceAndAFailedCheckCountsAsOutside() throws Exception {
        AppHost.backend();
        // ZZ is no country, so the location is unknown and the form is asked as it is for the EEA.
        SettingEndpoints.setRequestLocation("ZZ");
        HomeActivity home = SettingHost.home("gdprj36r");
        answer(home, R.id.gf_ast_agree);

        // the next start in the EEA: the current version was answered, so no form
        SettingEndpoints.setRequestLocation("FR");
        HomeActivity next = Robolectric.buildActivity(HomeActivity.class, home.getIntent()).setup().get();
        SettingHost.settle();
        // The answer given at the ZZ start covers this version. The FR start opens no form but
        // still stores the EEA flag.
        assertEquals(0, formsOpened(next));
        assertTrue(SP.instance.get_isinEEAorUnknownLocation(next));

        // a start whose check fails: stored as outside the EEA, so Settings hides the GDPR row
        AppHost.backend().forceNextStatus("/getconfig/pubvendors", 500);
        HomeActivity failed = Robolectric.buildActivity(HomeActivity.class, home.getIntent()).setup().get();
        // Returning null while the flag is still true keeps runUntil polling until the failed
        // check stores false.
        assertTrue(AppHost.runUntil(() -> SP.instance.get_isinEEAorUnknownLocation(failed) ? null : true));
        // With the flag false, the Settings GDPR row is hidden and no form opens.
        assertEquals(View.GONE, SettingHost.settingTab(failed).getView().findViewById(R.id.sf_rl_gdpr).getVisibility());
        assertEquals(0, formsOpened(failed));
    }
}
