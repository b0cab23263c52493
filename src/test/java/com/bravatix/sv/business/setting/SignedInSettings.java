/*
 * A second route to the settings tab for the sign-out tests. home follows the screens after
 * sign-in to Home with AppHost.follow, and open clicks the fifth tab's view and returns the
 * visible SettingFragment. tap waits out the click throttle, clicks a view by id and runs the main
 * looper. PASSWORD and email give every member the same password and an address built from the
 * name.
 */
package com.bravatix.sv.business.setting;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.bravatix.sv.AppHost;
import com.bravatix.sv.R;
import com.bravatix.sv.business.home.HomeActivity;
import com.google.android.material.tabs.TabLayout;


/** The user's way to the settings tab: sign in from the launcher, follow the screens the app opens to Home, tap the tab. */
final class SignedInSettings {

    /**
     * Tests compare the password kept after sign-out with this value.
     */
    static final String PASSWORD = "Secret-123";

    private SignedInSettings() {
    }

    static String email(String user) {
        return user + "@example.com";
    }

    /** A new member signs in from the launcher; the Home the app then keeps open. */
    static HomeActivity home(String user) throws Exception {
        return AppHost.follow(AppHost.signIn(user, email(user), PASSWORD), HomeActivity.class);
    }

    /** Taps Home's settings tab (the fifth). */
    static SettingFragment open(HomeActivity home) {
        TabLayout tabs = home.findViewById(R.id.ha_tablayout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            // Only a SettingFragment reporting itself visible to the user counts. If none does,
            // the test fails with the error below.
            if (fragment instanceof SettingFragment && fragment.getUserVisibleHint()) {
                return (SettingFragment) fragment;
            }
        }
        throw new AssertionError("the settings tab did not open");
    }

    /** A tap as a user makes it, after the app's 800 ms click throttle (OnClickChecker). */
    static void tap(Activity screen, int id) throws InterruptedException {
        Thread.sleep(850);
        View view = screen.findViewById(id);
        view.performClick();
        // Running the looper after the click lets posted work finish before the test checks views
        // or started screens.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
