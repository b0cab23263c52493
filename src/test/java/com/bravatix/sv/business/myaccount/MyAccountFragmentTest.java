/*
 * Drives Home's account tab end to end against the stub server. Each test first puts coins and
 * investments on the server, then builds HomeActivity and taps the second tab. It waits with
 * AppHost.runUntil until the RecyclerView holds the expected number of items before reading any
 * row. Row 0 is the balance summary, row 1 the invested total, and each later row is one holding.
 * Results from the screens that rows open are passed back by calling the fragment's
 * onActivityResult directly, after the server state those screens would have changed has already
 * been set.
 */
package com.bravatix.sv.business.myaccount;

import static com.bravatix.sv.business.search.StockListHost.row;
import static com.bravatix.sv.business.search.StockListHost.started;
import static com.bravatix.sv.business.search.StockListHost.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravatix.sv.AppHost;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.fragmentholder.FragmentHolderActivity;
import com.bravatix.sv.business.exchange.ExchangeFragment;
import com.bravatix.sv.business.exchange.ExchangeHistoryByPaypalFragment;
import com.bravatix.sv.business.home.HomeActivity;
import com.bravatix.sv.business.invest.InvestInputFragment;
import com.bravatix.sv.business.invest.InvestOutputFragment;
import com.bravatix.sv.business.search.StockListHost;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;

import stub.server.AccountEndpoints;
import stub.server.StubServer;

/** The coin account tab, from the launcher through sign-in and Home, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MyAccountFragmentTest {

    /** Tencent (HK) and SAP (DE): 1 million coins are 10 USD at the stand-in's price. */
    private static final int TENCENT = 1012;
    private static final int SAP = 1014;

    /**
     * The item count of 4 is the summary, the invested total and two holdings. From 250,000 coins,
     * investing 120,000 and 30,000 leaves 100,000, which at 10 USD per million coins is 1 USD. The
     * 150,000 invested is 1.5 USD, and the 120,000 in stock 1012 is 1.2 USD.
     */
    @Test
    public void theAccountTabShowsBalanceInvestmentsAndRowsThatInvestWithdrawAndExchange() throws Exception {
        StubServer server = AppHost.backend();
        Intent toHome = StockListHost.homeIntent("acct_j20");
        server.setCoins("acct_j20", 250_000);
        AccountEndpoints.invest(server, "acct_j20", TENCENT, 120_000);
        AccountEndpoints.invest(server, "acct_j20", SAP, 30_000);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, toHome).setup().get();

        // Tab index 1 is the account tab. The list only exists once the fragment is attached, so
        // it is looked up inside the wait rather than before it.
        tap(((TabLayout) home.findViewById(R.id.ha_tablayout)).getTabAt(1).view);
        RecyclerView list = AppHost.runUntil(() -> {
            RecyclerView rv = home.findViewById(R.id.maf_rv);
            return null != rv && 4 == rv.getAdapter().getItemCount() ? rv : null;
        });
        // The fragment is kept so that onActivityResult can be called on it later without going
        // through the activity.
        MyAccountFragment account = (MyAccountFragment) home.getCurrentFragment();
        View summary = row(list, 0);
        assertEquals("100,000", text(summary, R.id.mas_tv_vank_coin));
        assertEquals("1", text(summary, R.id.mas_tv_user_currency));
        assertEquals("USD", text(summary, R.id.mas_tv_user_currency_code));
        assertEquals("acct_j20", text(summary, R.id.mas_tv_name));
        assertEquals("United States", text(summary, R.id.mas_tv_country));
        View invested = row(list, 1);
        assertEquals("150,000", text(invested, R.id.mais_tv_vank_coin));
        assertEquals("1.5", text(invested, R.id.mais_tv_user_currency));

        View tencent = row(list, 2);
        assertEquals("Tencent Holdings", text(tencent, R.id.maisi_tv_stock_name_english));
        assertEquals("0700", text(tencent, R.id.maisi_tv_stock_code));
        assertEquals("120,000", text(tencent, R.id.maisi_tv_my_vank_coin_in_simple));
        assertEquals("1.2", text(tencent, R.id.maisi_tv_calcd_my_coin_to_user_currency));
        // The detail block starts collapsed, and tapping the switch view on the row expands it.
        assertEquals(View.GONE, tencent.findViewById(R.id.maisi_ll_detail).getVisibility());
        tap(tencent.findViewById(R.id.maisi_ll_view_mode_switch));
        assertEquals(View.VISIBLE, tencent.findViewById(R.id.maisi_ll_detail).getVisibility());
        assertEquals("Germany", text(row(list, 3), R.id.maisi_tv_country));

        // Invest from the Tencent row: the input screen opens for it; once it reports OK the account reloads.
        tap(row(list, 2).findViewById(R.id.maisi_tv_go_input));
        Intent input = started(home, InvestInputFragment.class);
        assertEquals(TENCENT, input.getIntExtra("REQUEST_PARAM_STOCK_CODE_NO", 0));
        // The investment the input screen would make is posted to the server here, so the reload
        // after RESULT_OK has a change to show. The row becomes 120,000 + 50,000 = 170,000, and
        // the summary becomes 100,000 − 50,000 = 50,000.
        AccountEndpoints.invest(server, "acct_j20", TENCENT, 50_000);
        account.onActivityResult(19032, Activity.RESULT_OK, new Intent());
        // The reload is asynchronous, so the test waits on the row text. The ternary yields null
        // until the text matches, which keeps runUntil running.
        AppHost.runUntil(() -> "170,000".equals(text(row(list, 2), R.id.maisi_tv_my_vank_coin_in_simple)) ? true : null);
        assertEquals("50,000", text(row(list, 0), R.id.mas_tv_vank_coin));

        // Withdraw from the SAP row: the output screen gets what is invested and the currency to show it in.
        tap(row(list, 3).findViewById(R.id.maisi_tv_go_output));
        Intent output = started(home, InvestOutputFragment.class);
        assertEquals(SAP, output.getIntExtra("REQUEST_PARAM_STOCK_CODE_NO", 0));
        assertEquals(30_000, output.getLongExtra("REQUEST_PARAM_INVESTED_VANK_COIN", 0));
        // Ten is the USD value of a million coins, the same rate the constants are priced at, and
        // it is compared with zero tolerance.
        assertEquals(10.0, output.getDoubleExtra("REQUEST_PARAM_INVESTED_USD_PRICE_VC", 0), 0);

        // Exchange; when it is done the withdrawal history follows.
        tap(row(list, 0).findViewById(R.id.mas_tv_go_exchange));
        assertNotNull(started(home, ExchangeFragment.class));
        // Reporting OK for the exchange screen is what makes the history screen start next.
        account.onActivityResult(10000, Activity.RESULT_OK, new Intent());
        assertNotNull(started(home, ExchangeHistoryByPaypalFragment.class));
    }

    /**
     * Twelve holdings of 1,000 to 12,000 coins take 78,000 from 1,000,000, leaving 922,000. The
     * first load shows the summary, the total and the ten largest holdings (12,000 down to 3,000),
     * so twelve items. The next page adds 2,000 and 1,000, making fourteen.
     */
    @Test
    public void pagesFollowTheLastRowAndTheTabReloadsOnlyWhenHalfAnHourOld() throws Exception {
        StubServer server = AppHost.backend();
        Intent toHome = StockListHost.homeIntent("acct_j20p");
        server.setCoins("acct_j20p", 1_000_000);
        int[] stocks = { 1001, 1002, 1003, 1004, 1005, 1006, 1007, 1008, 1009, 1010, 1011, 1013 };
        for (int i = 0; i < stocks.length; i++) {
            AccountEndpoints.invest(server, "acct_j20p", stocks[i], 1000 * (i + 1));
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, toHome).setup().get();
        TabLayout tabs = home.findViewById(R.id.ha_tablayout);
        tap(tabs.getTabAt(1).view);
        RecyclerView list = AppHost.runUntil(() -> {
            RecyclerView rv = home.findViewById(R.id.maf_rv);
            return null != rv && 12 == rv.getAdapter().getItemCount() ? rv : null;
        });
        // The first page holds the ten largest; scrolling to its end asks for the rows after the last one.
        assertEquals("3,000", text(row(list, 11), R.id.maisi_tv_my_vank_coin_in_simple));
        // Reading row 11 brings the last row into view, which is what asks for the next page. The
        // wait then holds until both extra rows are in.
        assertEquals(Integer.valueOf(14), AppHost.runUntil(() -> 14 == list.getAdapter().getItemCount() ? 14 : null));
        assertEquals("1,000", text(row(list, 13), R.id.maisi_tv_my_vank_coin_in_simple));
        assertEquals("922,000", text(row(list, 0), R.id.mas_tv_vank_coin));

        // Back on the tab within half an hour, the account is not asked again; later it is.
        AccountEndpoints.invest(server, "acct_j20p", 1001, 2000);
        // The log is cleared after the extra 2,000 is invested, which makes the server balance
        // 920,000. From here on, the final count only sees requests made by the tab switches
        // below.
        server.clearRequestLog();
        tap(tabs.getTabAt(0).view);
        tap(tabs.getTabAt(1).view);
        AppHost.runUntil(() -> null == list ? true : null);
        // The summary still shows 922,000: the tab came back within half an hour, so it kept what
        // it had and did not ask the server again.
        assertEquals("922,000", text(row(list, 0), R.id.mas_tv_vank_coin));
        // Half an hour passes (the fragment reads the wall clock, which the host does not move: its answer time is aged).
        Field answered = MyAccountFragment.class.getDeclaredField("lastResTime");
        answered.setAccessible(true);
        // lastResTime is static, hence the null target. Moving it back 31 minutes puts it past the
        // half hour without touching the clock.
        answered.setLong(null, answered.getLong(null) - Duration.ofMinutes(31).toMillis());
        tap(tabs.getTabAt(0).view);
        tap(tabs.getTabAt(1).view);
        AppHost.runUntil(() -> "920,000".equals(text(row(list, 0), R.id.mas_tv_vank_coin)) ? true : null);
        assertEquals("920,000", text(row(list, 0), R.id.mas_tv_vank_coin));
        // There is exactly one account request since the log was cleared: the reload after aging.
        // The first return to the tab made none.
        assertEquals(1, server.requestLog().stream().filter(r -> r.contains("getUserAtypeTradeList/USD/0/0")).count());
    }

    /**
     * Returns null when row() found no bound row, so waiting predicates that use equals stay false
     * instead of throwing.
     */
    static String text(View root, int id) {
        return null == root ? null : ((TextView) root.findViewById(id)).getText().toString();
    }
}
