package com.bravatix.sv.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.bravatix.sv.appbase.api.Api;
import com.bravatix.sv.appbase.language.LanguageService;
import com.bravatix.sv.appbase.stringresource.StringResourceRealm;
import com.bravatix.sv.member.MemberSigninActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.realm.Realm;
import stub.server.StubServer;

/** J1: the start, from the launcher, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class IntroSplashActivityTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer().start(0);
        System.setProperty(Api.BACKEND_PROPERTY, server.getBaseUrl());
        StubServer.trustLoopbackCertificate();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty(Api.BACKEND_PROPERTY);
    }

    /** The host's part: a bound service gets the binder its onBind returns, as on a device. */
    static void hostBindsLanguageService() {
        Application app = RuntimeEnvironment.getApplication();
        LanguageService service = Robolectric.setupService(LanguageService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
            new ComponentName(app, LanguageService.class), service.onBind(new Intent(app, LanguageService.class)));
    }

    /** Runs the main looper until the screen starts another one (replies come from network threads). */
    static Intent nextScreen(Activity activity) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void aNewUserGetsTheLanguagePackAndTheSignInScreen() throws Exception {
        hostBindsLanguageService();
        IntroSplashActivity splash = Robolectric.buildActivity(IntroSplashActivity.class).setup().get();

        Intent next = nextScreen(splash);
        assertNotNull("the splash went nowhere", next);
        assertEquals(MemberSigninActivity.class.getName(), next.getComponent().getClassName());
        try (Realm realm = Realm.getDefaultInstance()) {
            assertTrue(realm.where(StringResourceRealm.class).count() > 300);
        }
    }
}
