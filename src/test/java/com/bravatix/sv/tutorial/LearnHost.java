/*
 * Two helpers for the tutorial tests: one builds Home from an after-sign-in Intent once TrueTime
 * is initialized, and the other goes through HomeHost's side menu and returns the Intent a tapped
 * entry starts.
 */
package com.bravatix.sv.tutorial;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bravatix.sv.business.home.HomeActivity;
import com.bravatix.sv.business.home.HomeHost;
import com.bravatix.sv.business.menu.MenuActivity;
import com.instacart.library.truetime.TrueTime;

import org.robolectric.Robolectric;

/** Test help for the learn jobs: Home of a signed-in member, and a side-menu entry tapped there. */
final class LearnHost {

    private LearnHost() {
    }

    /** Home built from the Intent the app opens after sign-in (the time sync answered, as RankFragment needs). */
    static HomeActivity home(Intent homeIntent) throws Exception {
        TrueTime.build().initialize();
        return Robolectric.buildActivity(HomeActivity.class, homeIntent).setup().get();
    }

    /** Opens the side menu from Home, taps the entry and returns the screen it starts. */
    static Intent fromMenu(HomeActivity home, int entry) throws Exception {
        MenuActivity menu = HomeHost.openMenu(home);
        // Cleared before the tap, so the Intent returned is the one the entry started, or null if
        // it started nothing.
        shadowOf(menu).clearNextStartedActivities();
        HomeHost.aSecondLater();
        menu.findViewById(entry).performClick();
        return shadowOf(menu).getNextStartedActivity();
    }
}
