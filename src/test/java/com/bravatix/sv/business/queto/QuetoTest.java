/*
 * Checks the sayings flow: QuetoCheckService fetches a locale's sayings from the server and stores
 * them as LockScreenWiseRealm rows in the default Realm. The menu's wise item opens a screen that
 * shows one of those sayings and then pays the granted coins. The first test goes through Home,
 * running started services until the service appears. The second starts the service directly with
 * the extras Home uses, to check forced fetches, versioned fetches and empty answers. Each test
 * begins with no stored sayings and ends with ProfitableManager cleared, since both outlive a
 * single test.
 */
package com.bravatix.sv.business.queto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bravatix.sv.AppHost;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.fragmentholder.FragmentHolderActivity;
import com.bravatix.sv.business.home.HomeActivity;
import com.bravatix.sv.business.home.HomeHost;
import com.bravatix.sv.business.lockscreen.LockScreenWiseRealm;
import com.bravatix.sv.business.menu.MenuActivity;
import com.bravatix.sv.business.profit.ProfitableDT;
import com.bravatix.sv.business.profit.ProfitableManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import io.realm.Realm;
import stub.server.ScheduleEndpoints;
import stub.server.StubServer;

/** Home's version check fetches the sayings (QuetoCheckService), the menu's wise item shows one, then pays. */
@RunWith(RobolectricTestRunner.class)
public class QuetoTest {

    /**
     * Sayings stay in the default Realm between tests, so they are deleted first. Otherwise a
     * saying from an earlier run could satisfy the lookups.
     */
    @Before
    public void freshDevice() {
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(r -> r.delete(LockScreenWiseRealm.class));
        }
    }

    /**
     * Clears ProfitableManager after each test so that its state does not carry into the next one.
     */
    @After
    public void tearDown() {
        ProfitableManager.clear();
    }

    @Test
    public void homeFetchesTheSayingsAndTheMenuShowsOneThenPays() throws Exception {
        StubServer server = AppHost.backend();
        // The version returned here must come back as the stored saying's version_last.
        int version = ScheduleEndpoints.addSaying("en-US", "Quote42a for this run.", "Author42a");
        Intent homeIntent = HomeHost.signInToHome("quote42a", "quote42a@example.com", "Secret-123");
        // Nine coins are granted for the wise item. That number appears in the menu's description
        // after paying, and it is added to the member's balance, which is checked at 1009.
        server.grantProfit("quote42a", ProfitableDT.TYPE.WISE.NO, 9);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup().get();

        List<Intent> run = new ArrayList<>();
        // runStartedServices throws a checked exception that the lambda cannot throw, so it is
        // wrapped. Every intent run is kept across rounds, so a service run in an earlier round
        // still counts.
        assertNotNull(HomeHost.pump(() -> {
            try {
                run.addAll(AppHost.runStartedServices());
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            return run.stream().anyMatch(i -> QuetoCheckService.class.getName().equals(i.getComponent().getClassName())) ? true : null;
        }));
        LockScreenWiseRealm stored = HomeHost.pump(() -> saying("Quote42a for this run."));
        assertNotNull(stored);
        assertEquals("Author42a", stored.getAuthor());
        assertEquals("en-US", stored.getLocale());
        assertEquals(version, stored.getVersion_last());

        MenuActivity menu = HomeHost.openMenu(home);
        View icon = menu.findViewById(R.id.mf_iv_wise_icon);
        // The icon's tag turns ENABLE once the grant is loaded, before the item is tapped to pay.
        assertNotNull(HomeHost.pump(() -> ProfitableDT.STS.ENABLE == icon.getTag() ? true : null));
        HomeHost.aSecondLater();
        menu.findViewById(R.id.mf_rl_wise).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(8632, opened.requestCode);
        // The intent the menu started is built into a real FragmentHolderActivity so that its text
        // views can be read.
        FragmentHolderActivity screen = Robolectric.buildActivity(FragmentHolderActivity.class, opened.intent).setup().get();
        String ment = ((TextView) screen.findViewById(R.id.qf_tv_ment)).getText().toString();
        String author = ((TextView) screen.findViewById(R.id.qf_tv_author)).getText().toString();
        // The screen may show any stored saying, so it is looked up by its text and its author
        // compared, rather than expecting the one added above.
        LockScreenWiseRealm shown = saying(ment);
        assertNotNull("not a stored saying: " + ment, shown);
        assertEquals(shown.getAuthor(), author);

        // Even a cancelled result from the wise screen leads to the payout description on the
        // menu.
        shadowOf(menu).receiveResult(opened.intent, Activity.RESULT_CANCELED, null);
        assertNotNull(HomeHost.pump(() -> View.VISIBLE == menu.findViewById(R.id.abo_ast_desc).getVisibility() ? true : null));
        assertTrue(((TextView) menu.findViewById(R.id.abo_ast_desc)).getText().toString().contains("9"));
        assertEquals(1009, server.memberState("quote42a").get("vank_coin_balance").getAsLong());
    }

    @Test
    public void aNewerVersionAddsOnlyTheNewSayingsAndAnEmptyAnswerKeepsThem() throws Exception {
        AppHost.backend();
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // no saying on the device: Home's forced upsert stores the locale's sayings
        fetch(app, "en-US", true);
        LockScreenWiseRealm first = HomeHost.pump(() -> saying("Well begun is half done."));
        assertNotNull(first);

        // the server has a newer one: only it is asked for and added, the stored ones stay
        int version = ScheduleEndpoints.addSaying("en-US", "Quote42b, newer.", "Author42b");
        fetch(app, "en-US", false);
        LockScreenWiseRealm added = HomeHost.pump(() -> saying("Quote42b, newer."));
        assertNotNull(added);
        assertEquals(version, added.getVersion_last());
        // The old saying keeps its version, which shows the second fetch did not rewrite it.
        assertEquals(first.getVersion_last(), saying("Well begun is half done.").getVersion_last());

        // a locale the server has no sayings for answers an empty list: nothing is deleted
        fetch(app, "xx-YY", true);
        // One pump round lets the service's handling of the empty answer finish before the test
        // checks that nothing was deleted.
        HomeHost.pump(() -> true);
        assertNotNull(saying("Quote42b, newer."));
        assertNotNull(saying("Well begun is half done."));
    }

    /** Starts QuetoCheckService as HomeActivity.checkWiseSaying does, and runs it as the device would. */
    private static void fetch(android.app.Application app, String locale, boolean forced) throws Exception {
        app.startService(new Intent(app, QuetoCheckService.class)
                .putExtra("REQUEST_PARAM_SIGNEND_MEMBER_LOCALE", locale).putExtra("REQUEST_PARAM_FORCED_UPSERT", forced));
        // startService under Robolectric only records the intent, so the recorded services are run
        // here.
        AppHost.runStartedServices();
    }

    /**
     * copyFromRealm returns a detached copy, so the saying stays readable after the try block
     * closes the Realm. Returns null when no row has exactly that text.
     */
    static LockScreenWiseRealm saying(String ment) {
        try (Realm realm = Realm.getDefaultInstance()) {
            LockScreenWiseRealm row = realm.where(LockScreenWiseRealm.class).equalTo("ment", ment).findFirst();
            return null == row ? null : realm.copyFromRealm(row);
        }
    }
}
