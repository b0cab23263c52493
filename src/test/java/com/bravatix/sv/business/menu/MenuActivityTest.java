/*
 * Drives MenuActivity opened from Home, with balances served by the StubServer that
 * AppHost.backend() returns. The first test checks the member fields and the balances, including
 * after a pull to refresh. It also checks the step count from a broadcast, that each entry starts
 * FragmentHolderActivity with the right fragment, the store link, and the review question after
 * the statistics screen. Last, each tab entry must finish the menu with RESULT_OK and select its
 * Home tab. The second test checks that a failed balance read shows the network error overlay, and
 * that a refresh after expired tokens recovers. Asynchronous results are awaited with
 * HomeHost.pump, which the tests treat as done once the check returns non-null.
 */
package com.bravatix.sv.business.menu;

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
import com.bravatix.sv.appcommon.realm.GetSignedMember;
import com.bravatix.sv.business.announce.AnnounceFragment;
import com.bravatix.sv.business.countrytotalcoin.CountryTodayCoinFragment;
import com.bravatix.sv.business.earningratestatistics.EarningRateStatisticsFragment;
import com.bravatix.sv.business.earningratestatistics.UserEarningStatisticsFragment;
import com.bravatix.sv.business.exchange.ExchangeCompletedFragment;
import com.bravatix.sv.business.exchange.ExchangeFragment;
import com.bravatix.sv.business.home.HomeActivity;
import com.bravatix.sv.business.home.HomeHost;
import com.bravatix.sv.business.invest.InvestRuleFragment;
import com.bravatix.sv.business.invest.InvestTimeEachCountryFragment;
import com.bravatix.sv.business.marketprice.MarketPriceFragment;
import com.bravatix.sv.business.profit.ProfitableManager;
import com.bravatix.sv.business.stockcomment.StockCommentFragment;
import com.bravatix.sv.demo.DemoFragment;
import com.bravatix.sv.member.MemberProfileFragment;
import com.bravatix.sv.member.MemberRealm;
import com.bravatix.sv.tutorial.TutorialBaseFragment;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import stub.server.StubServer;

/** The side menu opened from Home, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    @Before
    public void setUp() throws Exception {
        // Clears any interstitial left loaded, so the menu taps below are not taken over by one.
        HomeHost.noInterstitialLoaded();
    }

    @After
    public void tearDown() {
        // ProfitableManager holds static state, which is cleared so the next test starts with no
        // profit list.
        ProfitableManager.clear();
    }

    @Test
    public void theMenuShowsTheMemberAndOpensEachEntry() throws Exception {
        StubServer server = AppHost.backend();
        Intent homeIntent = HomeHost.signInToHome("menu11a", "menu11a@example.com", "Secret-123");
        // The coins are set after sign-in but before Home and the menu are built, so their first
        // balance read sees 2,500.
        server.setCoins("menu11a", 2500);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup().get();
        MenuActivity menu = HomeHost.openMenu(home);

        MemberRealm me = GetSignedMember.getMemberSignedIn();
        assertEquals(me.getUser_name(), text(menu, R.id.mf_ast_name));
        assertEquals("menu11a", text(menu, R.id.mf_ast_tagId));
        assertEquals("menu11a", text(menu, R.id.mf_ast_bravatixCode));
        // The "? true : null" turns the condition into pump's non-null result. The balance arrives
        // after setup, so it is polled rather than read once.
        assertNotNull(HomeHost.pump(() -> "2,500".equals(text(menu, R.id.mf_ast_vankCoin)) ? true : null));
        assertEquals("2,500", text(menu, R.id.mf_ast_remained_vankCoin));
        // Nothing has been invested, so the whole balance is shown as remaining.
        assertEquals("0", text(menu, R.id.mf_ast_invested_vankCoin));

        // pull to refresh reads the balances again
        server.setCoins("menu11a", 2600);
        // The listener is called directly instead of simulating a swipe, and it must fetch the new
        // 2,600.
        menu.refreshListener.onRefresh();
        assertNotNull(HomeHost.pump(() -> "2,600".equals(text(menu, R.id.mf_ast_vankCoin)) ? true : null));

        // live steps from the step service
        menu.sendBroadcast(new Intent("LockScreenService.STEP_REGIST_ACTIVITY").putExtra("stepCount", 4321));
        // Only the start is checked: the count is shown with a thousands separator and followed by
        // a space and more text.
        assertNotNull(HomeHost.pump(() -> text(menu, R.id.mf_ast_step_count).startsWith("4,321 ") ? true : null));

        // entries that open a screen over the menu
        Map<Integer, String> screens = new LinkedHashMap<>();
        screens.put(R.id.mf_ll_statistic, EarningRateStatisticsFragment.class.getCanonicalName());
        screens.put(R.id.mf_ll_vankcoin_mp, MarketPriceFragment.class.getCanonicalName());
        screens.put(R.id.mf_ll_exchange, ExchangeFragment.class.getCanonicalName());
        screens.put(R.id.mf_ll_exchange_completed, ExchangeCompletedFragment.class.getCanonicalName());
        screens.put(R.id.mf_ll_feed, StockCommentFragment.class.getCanonicalName());
        screens.put(R.id.mf_ll_ranking_of_earning, UserEarningStatisticsFragment.class.getCanonicalName());
        screens.put(R.id.mf_ll_investment_time, InvestTimeEachCountryFragment.class.getCanonicalName());
        screens.put(R.id.mf_ll_daily_vkc, CountryTodayCoinFragment.class.getCanonicalName());
        screens.put(R.id.mf_ll_investment_rule, InvestRuleFragment.class.getCanonicalName());
        screens.put(R.id.mf_ll_mock_investment, DemoFragment.class.getCanonicalName());
        screens.put(R.id.mf_ll_notifications, AnnounceFragment.class.getCanonicalName());
        screens.put(R.id.mf_ll_tutorial, TutorialBaseFragment.class.getCanonicalName());
        screens.put(R.id.mf_iv_profile, MemberProfileFragment.class.getCanonicalName());
        // Activities started before this point are dropped, so getNextStartedActivity returns the
        // one each click started.
        shadowOf(menu).clearNextStartedActivities();
        for (Map.Entry<Integer, String> entry : screens.entrySet()) {
            // Time moves on a second before every click, so no two clicks arrive back to back.
            HomeHost.aSecondLater();
            menu.findViewById(entry.getKey()).performClick();
            Intent next = shadowOf(menu).getNextStartedActivity();
            assertNotNull("entry " + entry.getValue() + " opened nothing", next);
            assertEquals(FragmentHolderActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(entry.getValue(), next.getStringExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT));
        }
        HomeHost.aSecondLater();
        menu.findViewById(R.id.mf_ll_ratings).performClick();
        assertEquals("market://details?id=com.bravatix.sv", shadowOf(menu).getNextStartedActivity().getDataString());

        // back from the statistics with OK: the store-review question, whose answer the server keeps
        ShadowActivity.IntentForResult statistics = HomeHost.startedForResult(menu, 951);
        assertNotNull(statistics);
        // (the holder's intents differ only in extras, so the result is handed with the request code)
        menu.onActivityResult(statistics.requestCode, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.aoprr_ll).getVisibility());
        menu.findViewById(R.id.aoprr_tv_third_btn).performClick();
        // memberState gives JSON values, so the stored string prints with its quotes, as "300".
        assertNotNull(HomeHost.pump(() -> "\"300\"".equals(String.valueOf(server.memberState("menu11a").get("review_status"))) ? true : null));

        // entries that close the menu on a Home tab
        Map<Integer, Integer> tabs = new LinkedHashMap<>();
        tabs.put(R.id.mf_ll_my_coin_account, 1);
        tabs.put(R.id.mf_ll_free_invest, 2);
        tabs.put(R.id.mf_ll_settings, 4);
        tabs.put(R.id.mf_rl_invite, 3);
        tabs.put(R.id.mf_ll_investment, 0);
        TabLayout tabLayout = home.findViewById(R.id.ha_tablayout);
        for (Map.Entry<Integer, Integer> entry : tabs.entrySet()) {
            // Each tab entry finishes the menu, so a fresh menu is opened on every pass.
            MenuActivity tabMenu = HomeHost.openMenu(home);
            Intent menuIntent = tabMenu.getIntent();
            HomeHost.aSecondLater();
            tabMenu.findViewById(entry.getKey()).performClick();
            assertTrue(tabMenu.isFinishing());
            ShadowActivity shadow = shadowOf(tabMenu);
            assertEquals(Activity.RESULT_OK, shadow.getResultCode());
            // Robolectric does not deliver results by itself. The result is handed to Home with
            // the intent that started this menu, so it matches Home's pending request.
            shadowOf(home).receiveResult(menuIntent, shadow.getResultCode(), shadow.getResultIntent());
            int tab = entry.getValue();
            // tab is a local copy of the map value, so the lambda can capture it.
            assertNotNull("tab " + tab, HomeHost.pump(() -> tab == tabLayout.getSelectedTabPosition() ? true : null));
        }
    }

    @Test
    public void balancesThatCannotBeReadShowTheNetworkError() throws Exception {
        StubServer server = AppHost.backend();
        Intent homeIntent = HomeHost.signInToHome("menu11b", "menu11b@example.com", "Secret-123");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup().get();
        MenuActivity menu = HomeHost.openMenu(home);
        // A new member starts with 1,000 coins here.
        assertNotNull(HomeHost.pump(() -> "1,000".equals(text(menu, R.id.mf_ast_vankCoin)) ? true : null));

        server.setCoins("menu11b", 1500);
        // Only the next getUserInfo call fails with HTTP 500; later calls succeed again.
        server.forceNextStatus("/user/getUserInfo", 500);
        menu.refreshListener.onRefresh();
        assertNotNull(HomeHost.pump(() -> View.VISIBLE == menu.findViewById(R.id.aobowt_ll).getVisibility() ? true : null));
        // The failed read leaves the old balance on screen, although the server now holds 1,500.
        assertEquals("1,000", text(menu, R.id.mf_ast_vankCoin));

        // a token that has expired is renewed by signing in again, and the balances come
        server.expireTokens("menu11b");
        // This refresh meets the expired tokens and must still end with the server's 1,500.
        menu.refreshListener.onRefresh();
        assertNotNull(HomeHost.pump(() -> "1,500".equals(text(menu, R.id.mf_ast_vankCoin)) ? true : null));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
