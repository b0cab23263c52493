/*
 * Exercises how the app handles special server answers, starting from a signed-in Home. A forced
 * 406 with string keys hits the terms request, maintenance mode meets a settings change, a raised
 * minimum version meets the next start, and a review answer first meets an expired token. showing
 * polls for the latest dialog of a given class, and storeOpenings drains an activity's started
 * intents and keeps the store views. tearDown turns maintenance off and sets the minimum version
 * back to 0 on the shared stub server.
 */
package com.bravatix.sv.business.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bravatix.sv.AppHost;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.fragmentholder.FragmentHolderActivity;
import com.bravatix.sv.business.home.HomeActivity;
import com.bravatix.sv.business.home.HomeHost;
import com.bravatix.sv.business.setting.SettingHost;
import com.bravatix.sv.business.terms.TermsFragment;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.instacart.library.truetime.TrueTime;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stub.server.StubServer;

/** The server's 406, 503 and 505 answers as the member meets them, and the review dialog. */
@RunWith(RobolectricTestRunner.class)
public class ServerDialogTest {

    @After
    public void tearDown() throws Exception {
        // Both are reset here even when an assertion fails before the test turns them back itself.
        AppHost.backend().setMaintenance(false);
        AppHost.backend().setMinimumVersionCode(0);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static <T extends Dialog> T showing(Class<T> type) throws InterruptedException {
        // Only the most recent dialog is checked, so an older dialog still showing behind a newer
        // one is not found.
        return HomeHost.pump(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing()
                ? type.cast(ShadowDialog.getLatestDialog()) : null);
    }

    /** The store pages the activity opened (market: or the web listing). */
    static List<Intent> storeOpenings(android.app.Activity activity) {
        List<Intent> store = new ArrayList<>();
        // Drains the whole queue, including non-store intents, so a later call sees only starts
        // made after this one. The "details?id=" test matches both the market: URI and a web
        // listing.
        for (Intent next = shadowOf(activity).getNextStartedActivity(); null != next; next = shadowOf(activity).getNextStartedActivity()) {
            if (Intent.ACTION_VIEW.equals(next.getAction()) && String.valueOf(next.getData()).contains("details?id=")) {
                store.add(next);
            }
        }
        return store;
    }

    @Test
    public void a406MessageThenMaintenanceThenAForcedUpdate() throws Exception {
        StubServer server = AppHost.backend();
        HomeActivity home = SettingHost.home("dlgj39");

        // 406 with is_code: the terms screen shows the named strings in its message overlay, not the network error
        JsonObject error = new JsonObject();
        // With is_code true, title, content and button carry string resource names; the screen is
        // expected to show the strings they name.
        error.addProperty("is_code", true);
        error.addProperty("title", "STAA0147");
        error.addProperty("content", "STAB0592");
        error.addProperty("btn", "SUIN0007");
        error.addProperty("toast", "");
        JsonObject body = new JsonObject();
        body.add("error", error);
        // Only the next request to the terms path gets the 406 with this body.
        server.forceNextStatus("/common/getTerm/", 406, body);
        SettingHost.settingTab(home).getView().findViewById(R.id.sf_rl_agreement).performClick();
        View terms = SettingHost.hold(SettingHost.nextScreenOf(home, FragmentHolderActivity.class), TermsFragment.class).getView();
        // Polls until the message overlay becomes visible on the terms screen.
        assertNotNull(HomeHost.pump(() -> View.VISIBLE == terms.findViewById(R.id.aobowt_ll).getVisibility() ? true : null));
        assertEquals(home.getString(R.string.STAA0147), text(terms, R.id.aobowt_tv_title));
        assertEquals(home.getString(R.string.STAB0592), text(terms, R.id.aobowt_tv_message));
        assertEquals(home.getString(R.string.SUIN0007), text(terms, R.id.aobowt_tv_btn));
        terms.findViewById(R.id.aobowt_tv_btn).performClick();
        // The overlay's button hides it again without leaving the screen.
        assertEquals(View.GONE, terms.findViewById(R.id.aobowt_ll).getVisibility());

        // 503 while the server is in maintenance: a settings change meets the maintenance dialog; its button closes the app
        server.setMaintenance(true);
        View settings = SettingHost.settingTab(home).getView();
        // Any settings change that reaches the server will do; the public-name switch is used.
        settings.findViewById(R.id.sf_s_public_name).performClick();
        ServerUnderstructure_503Dialog maintenance = showing(ServerUnderstructure_503Dialog.class);
        assertNotNull("no maintenance dialog", maintenance);
        assertEquals("Maintenance", text(maintenance.getWindow().getDecorView(), R.id.su5d_ast_title));
        assertEquals("The server is under maintenance. Please try again later.", text(maintenance.getWindow().getDecorView(), R.id.su5d_ast_message));
        maintenance.findViewById(R.id.su5d_ast_btn).performClick();
        assertFalse(maintenance.isShowing());
        // Home finishing is how the app closes after the maintenance dialog.
        assertTrue(home.isFinishing());
        server.setMaintenance(false);

        // 505 for an app older than the server wants: the next start shows the forced update; the store opens once
        server.setMinimumVersionCode(Integer.MAX_VALUE);
        // A new Home built from the old intent stands for the app's next start.
        HomeActivity next = Robolectric.buildActivity(HomeActivity.class, home.getIntent()).setup().get();
        ForcedUpdate_505Dialog update = showing(ForcedUpdate_505Dialog.class);
        assertNotNull("no forced update dialog", update);
        assertEquals("A new version of the app is required.", text(update.getWindow().getDecorView(), R.id.fu5d_ast_message));
        // This call only drains earlier starts, so the later count covers just the button press.
        storeOpenings(next);
        update.findViewById(R.id.fu5d_ast_btn).performClick();
        assertTrue(next.isFinishing());
        List<Intent> store = storeOpenings(next);
        // Exactly one store intent proves the store opens once.
        assertEquals(1, store.size());
        assertEquals("market://details?id=" + next.getPackageName(), store.get(0).getDataString());
    }

    @Test
    public void reviewOpensTheStoreOnceEvenWhenTheAnswerNeedsANewSignIn() throws Exception {
        StubServer server = AppHost.backend();
        // Returns the Home intent rather than an activity, so the review request can be queued
        // before Home is created.
        Intent homeIntent = HomeHost.signInToHome("dlgj39r", "dlgj39r@example.com", "Secret-123");
        server.requestReview("dlgj39r");
        // TrueTime is initialised before Home is created; its now() cannot be used until
        // initialisation has run.
        TrueTime.build().initialize();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup().get();
        // Any showing latest dialog is accepted here; the class is not checked.
        Dialog review = HomeHost.pump(() -> null != ShadowDialog.getLatestDialog() && ShadowDialog.getLatestDialog().isShowing()
                ? ShadowDialog.getLatestDialog() : null);
        assertNotNull("no review dialog", review);
        // Drains the starts made so far so the final count covers only the button press.
        storeOpenings(home);

        // the answer's token has expired: the app signs in again and resends it (ReviewDialog.java:85 opened the store twice)
        server.forceNextStatus("/user/setReviewStatus", 401);
        review.findViewById(R.id.dr_tv_first_btn).performClick();
        // isJsonNull guards a JSON null, on which getAsString would throw. The wait ends only when
        // the stored review_status is "1".
        assertNotNull(HomeHost.pump(() -> {
            JsonElement sts = server.memberState("dlgj39r").get("review_status");
            return null != sts && !sts.isJsonNull() && "1".equals(sts.getAsString()) ? true : null;
        }));
        assertFalse(review.isShowing());
        // One store opening, though the answer went out twice because of the retry.
        assertEquals(1, storeOpenings(home).size());
    }
}
