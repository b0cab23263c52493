/*
 * Covers three routes out of the splash. With the local stock list emptied, sign-in goes through
 * the CDN download screen before home, which fills the list. A notification tap goes through the
 * splash to home. Home keeps the target in static fields and opens that comment's reply screen.
 * After a sign-out that keeps accounts, the launcher opens a one-account screen. After a second
 * kept account it opens a two-account screen, where tapping a row signs that account in.
 */
package com.bravatix.sv.intro;

import static com.bravatix.sv.AppHost.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.bravatix.sv.AppHost;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.fragmentholder.FragmentHolderActivity;
import com.bravatix.sv.appcommon.push.PushType;
import com.bravatix.sv.appcommon.realm.GetSignedMember;
import com.bravatix.sv.business.home.HomeActivity;
import com.bravatix.sv.business.noti.NotificationClickActionListenerActivity;
import com.bravatix.sv.business.search.SearchStockDownloadByCDNActivity;
import com.bravatix.sv.business.search.SearchStockRealm;
import com.bravatix.sv.business.stockcomment.StockCommentReplyFragment;
import com.bravatix.sv.member.MemberSigninActivity;
import com.bravatix.sv.member.MemberSignoutHelper;
import com.bravatix.sv.member.MemberSigninWithOneAccountActivity;
import com.bravatix.sv.member.MemberSigninWithTwoAccountActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.realm.Realm;

/** Where the launcher goes for a signed-in member, with a notification's target, and with saved accounts. */
@RunWith(RobolectricTestRunner.class)
public class IntroSplashRoutingTest {

    private static final String PASSWORD = "Secret-123";

    @Test
    public void theFirstSignInDownloadsTheStockListThenOpensHome() throws Exception {
        // Deleting every SearchStockRealm row sends the next sign-in through the download screen.
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(r -> r.delete(SearchStockRealm.class));
        }
        Intent next = AppHost.signIn("ines", "ines@example.com", PASSWORD);
        // signIn returns the intent of the screen that follows sign-in.
        assertEquals(SearchStockDownloadByCDNActivity.class.getName(), next.getComponent().getClassName());

        HomeActivity home = follow(next, HomeActivity.class);
        // Home was reached after the download and shows five tabs.
        assertEquals(5, ((com.google.android.material.tabs.TabLayout) home.findViewById(R.id.ha_tablayout)).getTabCount());
        try (Realm realm = Realm.getDefaultInstance()) {
            // The downloaded table maps stock code "005930" to its English name and holds at least
            // 14 rows.
            SearchStockRealm samsung = realm.where(SearchStockRealm.class).equalTo("real_stock_code", "005930").findFirst();
            assertEquals("Samsung Electronics", samsung.getStock_nm_en());
            assertTrue(realm.where(SearchStockRealm.class).count() >= 14);
        }
    }

    @Test
    public void aNotificationTapCarriesItsTargetThroughTheSplashToHome() throws Exception {
        // The member is signed in and home reached first, so the splash routes a signed-in member.
        follow(AppHost.signIn("nico", "nico@example.com", PASSWORD), HomeActivity.class);
        Application app = RuntimeEnvironment.getApplication();
        // The tap's ids are strings; the assertions below show them arriving as numbers.
        Intent tap = new Intent(app, NotificationClickActionListenerActivity.class)
                .setAction(PushType.view_feed_reply.name())
                .putExtra("action_type", PushType.view_feed_reply.name())
                .putExtra("real_stock_code_no", "1006")
                .putExtra("stock_comment_no", "77")
                .putExtra("stock_comment_no_parent", "70");
        Intent splash = AppHost.nextScreen(Robolectric.buildActivity(NotificationClickActionListenerActivity.class, tap).setup().get());
        assertEquals(IntroSplashActivity.class.getName(), splash.getComponent().getClassName());

        Intent home = AppHost.nextScreen(Robolectric.buildActivity(IntroSplashActivity.class, splash).setup().get());
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Static fields on HomeActivity carry the target from the splash to home's creation.
        assertEquals(1006, HomeActivity.NOTIFICATION_FEED_REAL_STOCK_CODE_NO);
        assertEquals(77, HomeActivity.NOTIFICATION_FEED_STOCK_COMMENT_NO);
        assertEquals(70, HomeActivity.NOTIFICATION_FEED_STOCK_COMMENT_NO_PARENT);

        // Home opens the reply screen of that comment (its parent first, as Home sends them).
        Intent reply = AppHost.nextScreen(Robolectric.buildActivity(HomeActivity.class, home).setup().get());
        // Traced: the tap carries comment 77 with parent 70. The reply intent holds 70 under
        // REQUEST_PARAM_STOCK_COMMENT_NO and 77 under REQUEST_PARAM_STOCK_COMMENT_NO_PARENT.
        assertEquals(StockCommentReplyFragment.class.getCanonicalName(), reply.getStringExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT));
        assertEquals(1006, reply.getIntExtra("REQUEST_PARAM_REAL_STOCK_CODE_NO", 0));
        assertEquals(70, reply.getLongExtra("REQUEST_PARAM_STOCK_COMMENT_NO", 0));
        assertEquals(77, reply.getLongExtra("REQUEST_PARAM_STOCK_COMMENT_NO_PARENT", 0));
    }

    @Test
    public void accountsKeptAtSignOutOpenTheOneAndTheTwoAccountScreens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHost.signIn("una", "una@example.com", PASSWORD);
        // Signing out with true keeps the account, so the launcher offers it.
        MemberSignoutHelper.signout(app, true);

        MemberSigninWithOneAccountActivity one = follow(launch(), MemberSigninWithOneAccountActivity.class);
        // The kept account's email reaches the one-account screen as an extra.
        assertEquals("una@example.com", one.getIntent().getStringExtra(MemberSigninWithOneAccountActivity.REQUEST_PARAM_REQ_AUTO_SIGNIN_EMAIL));
        assertTrue(text(one, R.id.mswoaa_ast_loginAs).contains("una"));

        // Another account, from the same screen; it is kept too.
        one.findViewById(R.id.mswoaa_ast_goSign).performClick();
        MemberSigninActivity form = follow(AppHost.nextScreen(one), MemberSigninActivity.class);
        // The second member is registered after the form opens and before it is submitted.
        AppHost.registerMember("duo", "duo@example.com", PASSWORD);
        assertNotNull(AppHost.submitSignIn(form, "duo@example.com", PASSWORD));
        // The second sign-out keeps this account too, leaving two kept accounts.
        MemberSignoutHelper.signout(app, true);

        MemberSigninWithTwoAccountActivity two = follow(launch(), MemberSigninWithTwoAccountActivity.class);
        // The order of the two rows is not fixed, so both fields are read together.
        String shown = text(two, R.id.mswtaa_ast_email0) + " " + text(two, R.id.mswtaa_ast_email1);
        assertTrue(shown, shown.contains("una") && shown.contains("duo"));

        // Tapping a row signs that account in with its kept password.
        int row = "duo@example.com".equals(two.getIntent().getStringExtra(MemberSigninWithTwoAccountActivity.REQUEST_PARAM_REQ_AUTO_SIGNIN_EMAIL_0))
                ? R.id.mswtaa_ll_email0_outer : R.id.mswtaa_ll_email1_outer;
        // The row is picked by which extra holds the second account's email.
        two.findViewById(row).performClick();
        Intent auto = AppHost.nextScreen(two);
        // The row starts sign-in with the auto flag set, not the form.
        assertTrue(auto.getBooleanExtra(MemberSigninActivity.REQUEST_PARAM_REQ_AUTO_SIGNIN, false));
        // Building that sign-in activity signs the account in with no typing; the signed member
        // then has the second account's email.
        assertNotNull(AppHost.nextScreen(Robolectric.buildActivity(MemberSigninActivity.class, auto).setup().get()));
        assertEquals("duo@example.com", GetSignedMember.getMemberSignedIn().getEmail());
    }

    /** The launcher's intent. */
    private static Intent launch() {
        return new Intent(RuntimeEnvironment.getApplication(), IntroSplashActivity.class);
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
