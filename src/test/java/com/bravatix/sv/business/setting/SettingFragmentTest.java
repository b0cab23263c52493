/*
 * Robolectric test of the settings tab. It signs a new member in through SettingHost, opens Home's
 * fifth tab and works its switches and rows. Each switch change is checked twice: in the signed-in
 * member's extra attributes and in the user file the sign-in server writes. The JSON is compared
 * through Gson, so key order does not matter. Each row tap is followed by SettingHost.nextScreenOf
 * to take the Intent Home started. Fragment screens are built with SettingHost.hold before their
 * content or WebView URL is awaited.
 */
package com.bravatix.sv.business.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.bravatix.sv.AppHost;
import com.bravatix.sv.R;
import com.bravatix.sv.appcommon.realm.GetSignedMember;
import com.bravatix.sv.appcommon.realm.LogRealmFunction;
import com.bravatix.sv.business.home.HomeActivity;
import com.bravatix.sv.business.privacypolicy.PrivacyPolicyFragment;
import com.bravatix.sv.business.support.SupportFragment;
import com.bravatix.sv.business.terms.TermsFragment;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The settings tab, from the launcher through sign-in to Home's settings tab. */
@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    /**
     * Sleeps past the 800 ms window and then clicks. Unlike SignedInSettings.tap, it does not run
     * the looper, so callers wait with runUntil or nextScreenOf afterwards.
     */
    static void tap(View view) throws InterruptedException {
        Thread.sleep(850); // OnClickChecker takes one tap in 800 ms, as a user taps
        view.performClick();
    }

    /**
     * Read afresh on every call, so the polling lambdas below see the value once the app has saved
     * it.
     */
    static String extraAttributes() {
        return GetSignedMember.getMemberSignedIn().getExtraAttributes();
    }

    @Test
    public void switchesSaveTheWholeExtraAttributesAndRowsOpenTheirPages() throws Exception {
        HomeActivity home = SettingHost.home("setj33");
        View root = SettingHost.settingTab(home).getView();
        Switch profile = root.findViewById(R.id.sf_s_public_profile);
        Switch name = root.findViewById(R.id.sf_s_public_name);
        // A new member starts with both switches on.
        assertTrue(profile.isChecked() && name.isChecked());

        // the name off (the tag id stays public): no=0, the rest kept
        name.performClick();
        // The supplier stays null until the saved attributes contain "no":0. The string it then
        // returns is the saved JSON.
        String sent = AppHost.runUntil(() -> extraAttributes().contains("\"no\":0") ? extraAttributes() : null);
        assertEquals(JsonParser.parseString("{\"po\":1,\"no\":0,\"to\":1,\"pm\":{\"pm1\":2,\"pm2\":{\"US\":1}},\"pp\":1,\"pe\":1}"), JsonParser.parseString(sent));
        // The same JSON must also reach the server-side user record, which SettingHost.attribute
        // reads from the user file.
        assertEquals(JsonParser.parseString(sent), JsonParser.parseString(SettingHost.attribute("setj33", "custom:extra_attributes")));

        // the profile off: po, no and to all 0, and the name row hidden
        profile.performClick();
        sent = AppHost.runUntil(() -> extraAttributes().contains("\"po\":0") ? extraAttributes() : null);
        assertEquals(JsonParser.parseString("{\"po\":0,\"no\":0,\"to\":0,\"pm\":{\"pm1\":2,\"pm2\":{\"US\":1}},\"pp\":1,\"pe\":1}"), JsonParser.parseString(sent));
        assertEquals(JsonParser.parseString(sent), JsonParser.parseString(SettingHost.attribute("setj33", "custom:extra_attributes")));
        // The name row is GONE rather than INVISIBLE, so it takes no space.
        assertEquals(View.GONE, root.findViewById(R.id.sf_rl_public_name).getVisibility());

        // inquiry mail: the error log written from LogRealm is attached
        LogRealmFunction.saveLogRealm("j33 log line");
        // The attachment checked below is a file on storage, so both storage permissions are
        // granted before the tap.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(root.findViewById(R.id.sf_rl_inquiry));
        // A null type takes whatever Home started next, here the send Intent, which has no
        // component.
        Intent mail = SettingHost.nextScreenOf(home, null);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("support@sampleapp.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("setj33 [android_"));
        // The EXTRA_STREAM Uri's path is opened as a local file, and its text must hold the line
        // saved to LogRealm above.
        File log = new File(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals("errorLog.txt", log.getName());
        assertTrue(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("msg : j33 log line"));

        // terms: one paragraph a getTerm entry
        tap(root.findViewById(R.id.sf_rl_agreement));
        TermsFragment terms = SettingHost.hold(SettingHost.nextScreenOf(home, null), TermsFragment.class);
        // The terms paragraphs are added after the screen is built, so the supplier returns the
        // layout only once it has a child.
        LinearLayout paragraphs = AppHost.runUntil(() -> {
            LinearLayout ll = terms.getView().findViewById(R.id.tf_ll_terms);
            return 0 < ll.getChildCount() ? ll : null;
        });
        assertFalse(((TextView) paragraphs.getChildAt(0)).getText().toString().isEmpty());

        // support, open source and privacy pages load their addresses
        tap(root.findViewById(R.id.sf_rl_custom_center));
        SupportFragment support = SettingHost.hold(SettingHost.nextScreenOf(home, null), SupportFragment.class);
        assertEquals("https://www.service.example/page/support/support.html", loaded(support.getView(), R.id.spf_wv));
        tap(root.findViewById(R.id.sf_rl_license));
        OpenSourceFragment openSource = SettingHost.hold(SettingHost.nextScreenOf(home, null), OpenSourceFragment.class);
        assertEquals("https://www.app.example/page/opensource/opensource.html", loaded(openSource.getView(), R.id.osf_wv));
        tap(root.findViewById(R.id.sf_rl_privacy_policy));
        PrivacyPolicyFragment privacy = SettingHost.hold(SettingHost.nextScreenOf(home, null), PrivacyPolicyFragment.class);
        // Only the https scheme of the privacy page's address is checked.
        assertTrue(loaded(privacy.getView(), R.id.ppf_wv).startsWith("https://"));
    }

    /**
     * getLastLoadedUrl is null until the fragment loads a URL, so runUntil keeps polling until one
     * has been loaded.
     */
    static String loaded(View root, int webViewId) throws InterruptedException {
        WebView webView = root.findViewById(webViewId);
        return AppHost.runUntil(() -> shadowOf(webView).getLastLoadedUrl());
    }
}
