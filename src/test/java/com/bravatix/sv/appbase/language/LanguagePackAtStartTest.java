/*
 * Starts the splash with an empty string table and a backend whose next language-pack reply is a
 * 200 with a non-pack JSON body. The splash must show its network error with a retry button and
 * store no strings. The retry must then load the real pack and go on to sign-in.
 */
package com.bravatix.sv.appbase.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.bravatix.sv.AppHost;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.stringresource.StringResourceRealm;
import com.bravatix.sv.intro.IntroSplashActivity;
import com.bravatix.sv.member.MemberSigninActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.realm.Realm;

/** The language pack at the start: a pack that breaks off mid-way leaves no strings and no open write, so the retry loads it. */
@RunWith(RobolectricTestRunner.class)
public class LanguagePackAtStartTest {

    @Test
    public void aBrokenPackIsWipedAndTheRetryLoadsIt() throws Exception {
        AppHost.backend();
        AppHost.clearMembers();
        AppHost.bindServices();
        try (Realm realm = Realm.getDefaultInstance()) {
            // Empties the string table, so any row counted before the retry could only come from
            // the broken reply.
            realm.executeTransaction(r -> r.delete(StringResourceRealm.class));
        }
        JsonObject notAPack = new JsonObject();
        notAPack.addProperty("broken", true);
        // Only the next request under that path gets the fake body. The retry therefore receives
        // the real pack.
        AppHost.backend().forceNextStatus("/files/language/", 200, notAPack);

        IntroSplashActivity splash = Robolectric.buildActivity(IntroSplashActivity.class).setup().get();
        View retry = AppHost.runUntil(() -> View.VISIBLE == splash.findViewById(R.id.aobowt_ll).getVisibility()
                ? splash.findViewById(R.id.aobowt_tv_btn) : null);
        assertNotNull("no network error shown", retry);
        // Zero rows proves that no partial write from the broken pack was kept.
        assertEquals(0, strings());

        retry.performClick();
        Intent next = AppHost.nextScreen(splash);
        assertEquals(MemberSigninActivity.class.getName(), next.getComponent().getClassName());
        // 300 is only a floor showing a full pack was written, not the pack's size.
        assertTrue(strings() > 300);
    }

    /**
     * Counts rows in a new Realm instance, which the try block closes.
     */
    private static long strings() {
        try (Realm realm = Realm.getDefaultInstance()) {
            return realm.where(StringResourceRealm.class).count();
        }
    }
}
