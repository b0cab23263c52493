/*
 * Makes the relaunch target unresolvable, then calls restartApp on the sign-in screen and checks
 * two hops: first the Intent for RestartActivity, then that activity's own relaunch of
 * IntroBlankActivity with CLEAR_TASK set.
 */
package com.bravatix.sv.restart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.bravatix.sv.AppHost;
import com.bravatix.sv.intro.IntroBlankActivity;
import com.bravatix.sv.member.MemberSigninActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** A restart whose blank intro screen can't be started falls back to RestartActivity, which relaunches the app. */
@RunWith(RobolectricTestRunner.class)
public class RestartActivityTest {

    @Test
    public void failedRestartGoesThroughRestartActivity() throws Exception {
        MemberSigninActivity screen = AppHost.startToSignIn();
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);
        // With checking on, Robolectric throws ActivityNotFoundException for a start whose
        // component the package manager cannot resolve.
        shadowApp.checkActivities(true);
        // Removing IntroBlankActivity makes the start of it fail.
        shadowOf(app.getPackageManager()).removeActivity(new ComponentName(app, IntroBlankActivity.class));
        // Drops earlier starts so the next started Intent is the one recorded during restartApp.
        shadowApp.clearNextStartedActivities();

        screen.restartApp();

        Intent fallback = shadowApp.getNextStartedActivity();
        assertEquals(RestartActivity.class.getName(), fallback.getComponent().getClassName());
        // Checking is turned off before RestartActivity is built, so its start of the removed
        // IntroBlankActivity is recorded rather than thrown.
        shadowApp.checkActivities(false);
        RestartActivity restart = Robolectric.buildActivity(RestartActivity.class, fallback).setup().get();
        Intent relaunch = shadowOf(restart).getNextStartedActivity();
        assertEquals(IntroBlankActivity.class.getName(), relaunch.getComponent().getClassName());
        // Only the CLEAR_TASK bit is compared; other flags may be set too.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }
}
