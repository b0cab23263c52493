/*
 * Drives the app under Robolectric from the launcher to a fully set-up Home screen, and lets tests
 * follow the screens that a tap starts. home registers a member, signs in and runs the time
 * service until TrueTime is ready. It passes through the stock download screen when sign-in routes
 * there, then builds Home from the resulting intent. open drains the starting activity's queued
 * intents until one targets the wanted fragment. text gives null until a label is both shown and
 * filled, so both helpers fit inside HomeHost.pump waits that keep polling while the lambda
 * returns null.
 */
package com.bravatix.sv.business.invest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bravatix.sv.AppHost;
import com.bravatix.sv.appbase.fragmentholder.FragmentHolderActivity;
import com.bravatix.sv.appbase.service.NTPService;
import com.bravatix.sv.business.home.HomeActivity;
import com.bravatix.sv.business.home.HomeHost;
import com.bravatix.sv.business.search.SearchStockDownloadByCDNActivity;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserStore;

import com.instacart.library.truetime.TrueTime;

import org.robolectric.Robolectric;


/** Test help for the investment screens: the way from the launcher to Home, the screens a tap opens, time passing. */
public final class InvestHost {

    private InvestHost() {
    }

    /** Launcher, sign-in (and the stock list download on a device without it), then Home, set up. */
    public static HomeActivity home(String username) throws Exception {
        // Defaults the account country to US.
        return home(username, "US");
    }

    /** As home(username), for a member whose account names this country (and so its currency). */
    public static HomeActivity home(String username, String country) throws Exception {
        AppHost.clearMembers();
        AppHost.registerMember(username, username + "@example.com", "Secret-123");
        // The country attribute is stored on the user before sign-in, so the sign-in already reads
        // it.
        CognitoUserStore.setAttribute(username, "custom:user_country_code", country);
        Intent next = AppHost.submitSignIn(AppHost.startToSignIn(), username + "@example.com", "Secret-123");
        // A null intent means sign-in did not move on to any screen.
        assertNotNull(next);
        // As on a device, the time service the launcher started runs (the ranking's clock depends on it).
        HomeHost.runService(HomeHost.startedServices(), NTPService.class);
        // The lambda yields null, and so keeps the wait going, until TrueTime reports initialized.
        HomeHost.pump(() -> TrueTime.isInitialized() ? true : null);
        // Sign-in may route to the stock list download first. That screen is then set up and its
        // own next screen taken, so either way the check below expects Home.
        if (SearchStockDownloadByCDNActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = AppHost.nextScreen(Robolectric.buildActivity(SearchStockDownloadByCDNActivity.class, next).setup().get());
        }
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(HomeActivity.class, next).setup().get();
    }

    /** The next screen the activity starts that hosts this fragment, set up (its result goes back to the starter). */
    public static FragmentHolderActivity open(Activity from, Class<?> fragment) throws InterruptedException {
        // Each poll drains every intent the activity has started so far and returns the first
        // whose target-fragment extra equals the fragment's canonical name. Intents for other
        // screens are consumed and dropped, not kept for a later call.
        Intent next = HomeHost.pump(() -> {
            for (Intent i = shadowOf(from).getNextStartedActivity(); null != i; i = shadowOf(from).getNextStartedActivity()) {
                if (fragment.getCanonicalName().equals(i.getStringExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT))) {
                    return i;
                }
            }
            return null;
        });
        assertNotNull("no screen of " + fragment.getSimpleName(), next);
        // The holder is built from the matched intent itself, so it reads the same target-fragment
        // extra.
        return Robolectric.buildActivity(FragmentHolderActivity.class, next).setup().get();
    }

    /** A text once the view shows it (non-empty and visible), else null. */
    public static String text(View root, int id) {
        View view = root.findViewById(id);
        // A missing or hidden view counts as not shown yet.
        if (null == view || !view.isShown()) {
            return null;
        }
        // Assumes the id belongs to a TextView; any other view type throws ClassCastException.
        String text = ((TextView) view).getText().toString();
        // Empty text also gives null, so a pump waiting on this keeps polling until the label
        // fills.
        return text.isEmpty() ? null : text;
    }
}
