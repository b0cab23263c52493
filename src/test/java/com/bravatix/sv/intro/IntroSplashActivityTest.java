/*
 * Builds the splash with an empty member list and checks its first move: it goes to the sign-in
 * screen, and more than 300 string resources are stored in Realm by then. The server, the cleared
 * members and the bound services must be set up before the splash is built.
 */
package com.bravatix.sv.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.bravatix.sv.AppHost;
import com.bravatix.sv.appbase.stringresource.StringResourceRealm;
import com.bravatix.sv.member.MemberSigninActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.realm.Realm;

/** The start, from the launcher, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class IntroSplashActivityTest {

    @Test
    public void aNewUserGetsTheLanguagePackAndTheSignInScreen() throws Exception {
        AppHost.backend();
        AppHost.clearMembers();
        AppHost.bindServices();
        IntroSplashActivity splash = Robolectric.buildActivity(IntroSplashActivity.class).setup().get();

        Intent next = AppHost.nextScreen(splash);
        assertNotNull("the splash went nowhere", next);
        assertEquals(MemberSigninActivity.class.getName(), next.getComponent().getClassName());
        // try-with-resources closes the Realm instance opened just for the count.
        try (Realm realm = Realm.getDefaultInstance()) {
            assertTrue(realm.where(StringResourceRealm.class).count() > 300);
        }
    }
}
