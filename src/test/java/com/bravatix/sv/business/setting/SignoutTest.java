/*
 * Robolectric tests of leaving an account from the settings tab, each starting from a newly
 * signed-in member through SignedInSettings. The tests tap through the sign-out or delete views
 * and take the restart Intent Home starts. They then check the StubServer's member state and
 * request log, the MemberRealm row on the device, and the screen reached by following the restart.
 * The 499 and 401 tests open the tab first, wait over a second, and only then change the server
 * state, so the delete taps meet a forced sign-out or expired tokens. Small Realm readers at the
 * end return detached copies or plain values.
 */
package com.bravatix.sv.business.setting;

import static com.bravatix.sv.business.setting.SignedInSettings.email;
import static com.bravatix.sv.AppHost.follow;
import static com.bravatix.sv.business.setting.SignedInSettings.home;
import static com.bravatix.sv.business.setting.SignedInSettings.open;
import static com.bravatix.sv.business.setting.SignedInSettings.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bravatix.sv.AppHost;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.storage.SP;
import com.bravatix.sv.appcommon.realm.LogRealm;
import com.bravatix.sv.business.home.HomeHost;
import com.bravatix.sv.business.lockscreen.StepRealm;
import com.bravatix.sv.business.home.HomeActivity;
import com.bravatix.sv.intro.IntroBlankActivity;
import com.bravatix.sv.intro.IntroSplashActivity;
import com.bravatix.sv.member.MemberRealm;
import com.bravatix.sv.member.MemberSigninActivity;
import com.bravatix.sv.member.MemberSigninWithOneAccountActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import io.realm.Realm;
import stub.server.StubServer;

/** Sign out and delete the account from the settings tab; the server's 499 and 401 answers on the way. */
@RunWith(RobolectricTestRunner.class)
public class SignoutTest {

    @Test
    public void signingOutWithoutKeepingTheInfoForgetsThePasswordAndOpensTheSignInForm() throws Exception {
        HomeActivity home = home("sofia");
        open(home);
        tap(home, R.id.sf_rl_signout);
        // The sign-out options appear as a layout inside Home, not as a new screen.
        assertEquals(View.VISIBLE, home.findViewById(R.id.mso_ll).getVisibility());
        tap(home, R.id.mso_ast_signout);

        Intent restart = AppHost.nextScreen(home);
        assertEquals(IntroBlankActivity.class.getName(), restart.getComponent().getClassName());
        MemberRealm row = row(email("sofia"));
        assertFalse(row.isSignin());
        assertFalse(row.isSigninInfoSave_whenSignOut());
        // Without the keep-info tick, the row loses both its password and its access token.
        assertNull(row.getPassword());
        assertNull(row.getAwsCognitoAccessToken());
        // With nothing kept, following the restart ends at the full sign-in form.
        assertNotNull(follow(restart, MemberSigninActivity.class));
    }

    @Test
    public void signingOutKeepingTheInfoOffersTheAccountAtTheNextStart() throws Exception {
        HomeActivity home = home("kemal");
        String uuid = home.getSignedMember().getUuid();
        // Home's first restore (nothing on the server yet) marks the device's steps as this member's; then the member walks
        assertNotNull(HomeHost.pump(() -> uuid.equals(SP.instance.getPedometer_isFirstBackUpID(home)) ? true : null));
        // Today as an eight-digit int, year then month then day, which is the key StepRealm rows
        // are stored under.
        int today = Integer.parseInt(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()));
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(r -> {
                StepRealm step = new StepRealm().setDateYmd(today);
                step.setCount(2468);
                step.setTime(900);
                // copyToRealmOrUpdate replaces any row already keyed by today.
                r.copyToRealmOrUpdate(step);
            });
        }
        open(home);
        tap(home, R.id.sf_rl_signout);
        // Ticking the keep-info row before confirming is the only tap that differs from the first
        // test.
        tap(home, R.id.mso_rl_saveSigninInfo);
        tap(home, R.id.mso_ast_signout);

        // With step rows on the device, the ticked step backup (PUT putBackupPedometer) comes first.
        Intent restart = AppHost.nextScreen(home);
        assertEquals(2468, AppHost.backend().memberState("kemal").getAsJsonArray("steps").get(0).getAsJsonObject().get("count").getAsInt());
        // stepCount gives 0 when no row exists, so this passes whether the row was deleted or set
        // to zero.
        assertEquals(0, stepCount(today));
        MemberRealm row = row(email("kemal"));
        assertFalse(row.isSignin());
        assertTrue(row.isSigninInfoSave_whenSignOut());
        assertEquals(SignedInSettings.PASSWORD, row.getPassword());
        MemberSigninWithOneAccountActivity saved = follow(restart, MemberSigninWithOneAccountActivity.class);
        // The one-account screen names the kept member on its login button.
        assertTrue(text(saved, R.id.mswoaa_ast_loginAs).contains("kemal"));

        // One tap signs in again with the kept password.
        tap(saved, R.id.mswoaa_ast_loginAs);
        assertNotNull(follow(AppHost.nextScreen(saved), HomeActivity.class));
        assertTrue(row(email("kemal")).isSignin());
        // the same member again: Home restores the steps backed up at sign-out
        assertNotNull(HomeHost.pump(() -> 2468 == stepCount(today) ? true : null));
    }

    @Test
    public void deletingTheAccountRemovesItOnTheServerAndOnTheDevice() throws Exception {
        HomeActivity home = home("dana");
        StubServer server = AppHost.backend();
        // The member must exist on the server first, so the null check after deletion shows a real
        // removal.
        assertNotNull(server.memberState("dana"));
        open(home);
        tap(home, R.id.sf_rl_member_leave);
        tap(home, R.id.mdco_ll_delete);
        tap(home, R.id.mdfo_ast_delete);

        Intent restart = AppHost.nextScreen(home);
        assertEquals(IntroBlankActivity.class.getName(), restart.getComponent().getClassName());
        assertNull(server.memberState("dana"));
        // A null from row means no MemberRealm row with this address is left.
        assertNull(row(email("dana")));
        assertNotNull(follow(restart, MemberSigninActivity.class));
    }

    @Test
    public void a499AnswerSignsOutKeepingTheInfoAndTheDialogGoesToTheSplash() throws Exception {
        HomeActivity home = home("omar");
        StubServer server = AppHost.backend();
        open(home); // a tab tap signs in again once in 30 minutes, before the server signs this member out
        Thread.sleep(1100);
        // From here, the server answers this member's requests with a forced sign-out; the delete
        // taps below are the first requests to meet it.
        server.markForcedSignout("omar");
        tap(home, R.id.sf_rl_member_leave);
        tap(home, R.id.mdco_ll_delete);
        tap(home, R.id.mdfo_ast_delete);
        // The supplier returns null until a dialog exists, so the test waits for the sign-out
        // dialog.
        AppHost.runUntil(() -> ShadowDialog.getLatestDialog());

        assertNotNull("the account is not deleted", server.memberState("omar"));
        MemberRealm row = row(email("omar"));
        assertFalse(row.isSignin());
        assertTrue(row.isSigninInfoSave_whenSignOut());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // With the info kept, the dialog's button goes to the splash, and following it ends at the
        // one-account screen.
        dialog.findViewById(R.id.fs4d_ast_btn).performClick();
        Intent next = AppHost.nextScreen(home);
        assertEquals(IntroSplashActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(follow(next, MemberSigninWithOneAccountActivity.class));
    }

    @Test
    public void a401AnswerSignsInAgainAndRetriesTheRequest() throws Exception {
        HomeActivity home = home("rhea");
        StubServer server = AppHost.backend();
        open(home); // a tab tap signs in again once in 30 minutes, before the tokens expire here
        // Counted before the revocation, so the final assertion measures only the log line the
        // re-sign-in adds.
        long tokenLogs = tokenExpiryLogs();
        Thread.sleep(1100); // the new token is issued in a later second than the revocation
        server.expireTokens("rhea");
        // Clearing the log leaves only the delete flow's requests, so the 401 and 200 lines below
        // both come from that DELETE.
        server.clearRequestLog();
        tap(home, R.id.sf_rl_member_leave);
        tap(home, R.id.mdco_ll_delete);
        tap(home, R.id.mdfo_ast_delete);

        assertNotNull(AppHost.nextScreen(home));
        assertTrue(server.requestLog().toString(), server.requestLog().contains("DELETE /api/v1/user/deactivateSuperVankV2 -> 401"));
        assertTrue(server.requestLog().contains("DELETE /api/v1/user/deactivateSuperVankV2 -> 200"));
        assertNull(server.memberState("rhea"));
        // The re-sign-in logs the new token's times (auth_time, exp, iat) from its payload.
        assertEquals(tokenLogs + 1, tokenExpiryLogs());
    }

    private static long tokenExpiryLogs() {
        try (Realm realm = Realm.getDefaultInstance()) {
            // Counts log rows whose msg holds the marker of the token-time lines.
            return realm.where(LogRealm.class).contains("msg", "aei[").count();
        }
    }

    private static int stepCount(int dateYmd) {
        try (Realm realm = Realm.getDefaultInstance()) {
            StepRealm step = realm.where(StepRealm.class).equalTo("dateYmd", dateYmd).findFirst();
            return null == step ? 0 : step.getCount();
        }
    }

    private static MemberRealm row(String email) {
        try (Realm realm = Realm.getDefaultInstance()) {
            MemberRealm row = realm.where(MemberRealm.class).equalTo("email", email).findFirst();
            // copyFromRealm detaches the row, so its fields stay readable after the instance
            // closes at the end of the try.
            return null == row ? null : realm.copyFromRealm(row);
        }
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
