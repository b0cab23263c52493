/*
 * Claims a bonus from the menu after the backend has expired the member's tokens. The request log
 * must show the claim's PUT answered 401 and then, sent again, answered 200. The balance must also
 * rise by the 20 granted.
 */
package com.bravatix.sv.appbase.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.bravatix.sv.AppHost;
import com.bravatix.sv.R;
import com.bravatix.sv.business.home.HomeActivity;
import com.bravatix.sv.business.menu.MenuActivity;
import com.bravatix.sv.business.profit.ProfitableDT;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.StubServer;

/** AppbaseActivity.reqProfit: a claim answered 401 is sent again after the re-sign-in, and pays. */
@RunWith(RobolectricTestRunner.class)
public class ProfitClaimAfter401Test {

    @Test
    public void aClaimWithAnExpiredTokenIsRetriedAndPaid() throws Exception {
        StubServer server = AppHost.backend();
        // As in a new app process: no profit request of an earlier test still counts as in flight.
        java.lang.reflect.Field inFlight = AppbaseActivity.class.getDeclaredField("reqThread_profit");
        inFlight.setAccessible(true);
        // set(null, ...) writes the static field. setAccessible lets the test reach a field
        // declared on AppbaseActivity even though its access modifier would block it.
        inFlight.set(null, null);
        Intent next = AppHost.signIn("pia", "pia@example.com", "Secret-123");
        server.grantProfit("pia", ProfitableDT.TYPE.BONUS.NO, 20);
        HomeActivity home = AppHost.follow(next, HomeActivity.class);
        // A tab tap signs in again once in 30 minutes and reloads the profit list; the tokens expire after that.
        TabLayout tabs = home.findViewById(R.id.ha_tablayout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        // Gives the tab's sign-in and reload time to run before the next click.
        Thread.sleep(850);
        ((View) home.findViewById(R.id.ha_iv_headLeft).getParent()).performClick();
        // Home starts the menu for a result, but Robolectric does not create it. The test builds
        // the menu itself from the recorded intent.
        Intent menuIntent = shadowOf(home).getNextStartedActivityForResult().intent;
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, menuIntent).setup().get();
        View bonus = menu.findViewById(R.id.mf_iv_bonus_icon);
        // runUntil keeps polling while the lambda returns null. A tag of ENABLE on the bonus icon
        // means the claimable bonus has loaded.
        assertNotNull(AppHost.runUntil(() -> ProfitableDT.STS.ENABLE == bonus.getTag() ? true : null));
        Thread.sleep(1100);
        // The tokens expire only after the menu has loaded, so the claim is the first request to
        // meet a 401. Clearing the log keeps sign-in traffic out of the assertions.
        server.expireTokens("pia");
        server.clearRequestLog();
        Thread.sleep(850);
        menu.findViewById(R.id.mf_rl_bonus).performClick();

        // 1020 is the start balance of 1000 plus the 20 granted. Waiting on it proves the retried
        // claim finished before the log is checked.
        assertNotNull(AppHost.runUntil(() -> 1020 == server.memberState("pia").get("vank_coin_balance").getAsLong() ? true : null));
        // On failure the whole log is the message, so it shows which requests ran.
        assertTrue(server.requestLog().toString(), server.requestLog().contains("PUT /api/v1/cash/putUserCashBonusPopupMine -> 401"));
        assertTrue(server.requestLog().contains("PUT /api/v1/cash/putUserCashBonusPopupMine -> 200"));
    }
}
