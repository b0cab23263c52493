/*
 * Runs invest and withdraw trades against the stub server, checking both what the screens show and
 * the member's ledger on the server. Market state and the stock's closes are set on the server
 * before Home is built; coins are set for the member afterwards. Each screen is built from the
 * intent its parent started, and results are handed back by hand with receiveResult, since every
 * activity is built separately. The second test takes the same path to the invest screen, then
 * changes the server underneath it: the market closes, or the balance drops after the screen has
 * shown it.
 */
package com.bravatix.sv.business.invest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravatix.sv.AppHost;
import com.bravatix.sv.R;
import com.bravatix.sv.business.home.HomeHost;
import com.bravatix.sv.appbase.fragmentholder.FragmentHolderActivity;
import com.bravatix.sv.business.fragment.StockFragment;
import com.bravatix.sv.business.home.HomeActivity;
import com.bravatix.sv.business.search.StockListHost;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.InvestEndpoints;
import stub.server.StubServer;

/** Invest from the stock screen (typed coins clamped to the balance), then withdraw all through the 403 confirmation. */
@RunWith(RobolectricTestRunner.class)
public class InvestTradeTest {

    @Test
    public void investClampsToTheBalanceAndWithdrawingAllEndsInTheHouseAd() throws Exception {
        // The test changes this server's state directly, and the app reads it over HTTP.
        StubServer server = AppHost.backend();
        InvestEndpoints.setMarketOpen(server, "US", true);
        // 1005 is the stock id that the ranking row's tag and the DELETE path below both carry.
        InvestEndpoints.setCloses(server, 1005, 100, 120);
        HomeActivity home = InvestHost.home("investtrade");
        // The input screen's wait below expects exactly this balance, shown grouped as 10,000.
        server.setCoins("investtrade", 10_000);

        // The ranking's first row (Tesla) opens the stock; its invest button the input screen.
        RecyclerView ranks = home.findViewById(R.id.rf_rv);
        // Waits until the first ranking row is tagged with stock id 1005. If a row for another
        // stock fills first, the wait keeps going.
        HomeHost.pump(() -> ranks.getChildCount() > 0 && Integer.valueOf(1005).equals(ranks.getChildAt(0).getTag()) ? true : null);
        ranks.getChildAt(0).performClick();
        FragmentHolderActivity stock = InvestHost.open(home, StockFragment.class);
        // Waits for the close-time label to carry a tag, which the test treats as the stock data
        // being loaded.
        HomeHost.pump(() -> stock.findViewById(R.id.sf_tv_stock_close_time).getTag());
        StockListHost.tap(stock.findViewById(R.id.sf_tv_go_input));
        FragmentHolderActivity input = InvestHost.open(stock, InvestInputFragment.class);
        // Before any input, the investable label shows the full balance.
        HomeHost.pump(() -> "10,000".equals(InvestHost.text(input.getWindow().getDecorView(), R.id.iif_tv_investable_coin)) ? true : null);

        // More than the balance is cut to the balance; 3,000 leaves 7,000.
        EditText coins = input.findViewById(R.id.iif_et_input);
        // The field is rewritten to the balance itself, so 25000 becomes 10000. That leaves 10,000
        // − 10,000 = 0 investable.
        coins.setText("25000");
        assertEquals("10000", coins.getText().toString());
        assertEquals("0", InvestHost.text(input.getWindow().getDecorView(), R.id.iif_tv_investable_coin));
        // Then 10,000 − 3,000 = 7,000, shown with grouping.
        coins.setText("3000");
        assertEquals("7,000", InvestHost.text(input.getWindow().getDecorView(), R.id.iif_tv_investable_coin));
        // The header's right button submits the investment.
        StockListHost.tap(input.findViewById(R.id.ahd_ll_right_btn));
        // Waits for the aobowt_ll overlay that the trade's answer brings up, before checking the
        // result and the ledger.
        HomeHost.pump(() -> View.VISIBLE == input.findViewById(R.id.aobowt_ll).getVisibility() ? true : null);
        assertEquals(View.VISIBLE, input.findViewById(R.id.aobowt_ll).getVisibility());
        assertEquals(Activity.RESULT_OK, shadowOf(input).getResultCode());
        // After the trade the server holds a balance of 10,000 − 3,000 = 7,000 and 3,000 invested.
        assertEquals(7_000, server.memberState("investtrade").get("vank_coin_balance").getAsLong());
        assertEquals(3_000, server.memberState("investtrade").get("vank_coin_invest").getAsLong());

        // OK goes back through the stock screen to Home, which shows the account tab; its Tesla row withdraws.
        shadowOf(stock).receiveResult(input.getIntent(), Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(stock).getResultCode());
        assertTrue(stock.isFinishing());
        shadowOf(home).receiveResult(stock.getIntent(), Activity.RESULT_OK, null);
        // Tab index 1 is the account tab.
        StockListHost.tap(((TabLayout) home.findViewById(R.id.ha_tablayout)).getTabAt(1).view);
        RecyclerView account = HomeHost.pump(() -> {
            RecyclerView rv = home.findViewById(R.id.maf_rv);
            // The list is looked up afresh on each poll because it may not exist yet. The wait
            // needs it shown, holding three items, with item index 2 showing its withdraw button.
            View tesla = null != rv && rv.isShown() && 3 == rv.getAdapter().getItemCount() ? StockListHost.row(rv, 2) : null;
            return null != tesla && null != tesla.findViewById(R.id.maisi_tv_go_output) ? rv : null;
        });
        StockListHost.tap(StockListHost.row(account, 2).findViewById(R.id.maisi_tv_go_output));
        FragmentHolderActivity output = InvestHost.open(home, InvestOutputFragment.class);

        // Withdrawing 2,950 would leave less than the least holding; the confirmation sells all 3,000, and
        // that trade's answer brings the invest ad overlay: no ad network fills, so it ends in the house ad.
        ((EditText) output.findViewById(R.id.iof_et_input)).setText("2950");
        // Keeping 3,000 − 2,950 = 50 is what the confirmation steps in for.
        StockListHost.tap(output.findViewById(R.id.ahd_ll_right_btn));
        HomeHost.pump(() -> View.VISIBLE == output.findViewById(R.id.aobtwt_ll).getVisibility() ? true : null);
        // The confirmation names the whole holding, 3,000, rather than the typed amount.
        assertTrue(InvestHost.text(output.getWindow().getDecorView(), R.id.aobtwt_tv_message).contains("3,000"));
        // The confirmation's right button accepts selling everything.
        StockListHost.tap(output.findViewById(R.id.aobtwt_tv_right_btn));
        // Waits for the abio_ll overlay and for allFailedImage to hold a drawable, which the test
        // takes as the house ad being shown.
        HomeHost.pump(() -> View.VISIBLE == output.findViewById(R.id.abio_ll).getVisibility()
                && null != ((ImageView) output.findViewById(R.id.allFailedImage)).getDrawable() ? true : null);
        assertEquals(View.VISIBLE, output.findViewById(R.id.abio_ll).getVisibility());
        assertTrue(null != ((ImageView) output.findViewById(R.id.allFailedImage)).getDrawable());
        // Selling all returns the whole holding: 7,000 + 3,000 = 10,000 balance and 0 invested.
        assertEquals(10_000, server.memberState("investtrade").get("vank_coin_balance").getAsLong());
        assertEquals(0, server.memberState("investtrade").get("vank_coin_invest").getAsLong());
        // The DELETE path carries the typed 2950 and sellType 2, and the server answered 201,
        // although the ledger shows all 3,000 returned.
        assertTrue(server.requestLog().stream().anyMatch(l -> l.startsWith("DELETE ") && l.contains("/stock/1005/amount/2950/sellType/2 -> 201")));

        // OK closes the screen with OK.
        output.findViewById(R.id.abio_ast_ok).performClick();
        // The abio_ast_ok button closes the overlay and the screen, finishing it with OK.
        assertEquals(Activity.RESULT_OK, shadowOf(output).getResultCode());
        assertTrue(output.isFinishing());
    }

    /** The rules under the invest screen: a market that closed meanwhile ends it; coins spent elsewhere meanwhile are refused. */
    @Test
    public void aMarketClosedOrCoinsSpentMeanwhileLeaveTheAccountAsItWas() throws Exception {
        StubServer server = AppHost.backend();
        InvestEndpoints.setMarketOpen(server, "US", true);
        InvestEndpoints.setCloses(server, 1005, 100, 120);
        HomeActivity home = InvestHost.home("investrules");
        // The invest screen's wait below expects this as 5,000.
        server.setCoins("investrules", 5_000);
        RecyclerView ranks = home.findViewById(R.id.rf_rv);
        HomeHost.pump(() -> ranks.getChildCount() > 0 && Integer.valueOf(1005).equals(ranks.getChildAt(0).getTag()) ? true : null);
        ranks.getChildAt(0).performClick();
        FragmentHolderActivity stock = InvestHost.open(home, StockFragment.class);
        HomeHost.pump(() -> stock.findViewById(R.id.sf_tv_stock_close_time).getTag());

        // The market closes while the stock is shown: the invest screen says so and ends.
        InvestEndpoints.setMarketOpen(server, "US", false);
        // The market is shut only after the stock screen has loaded, so only the invest screen's
        // own check can notice it.
        StockListHost.tap(stock.findViewById(R.id.sf_tv_go_input));
        FragmentHolderActivity closed = InvestHost.open(stock, InvestInputFragment.class);
        // The aobo_ll overlay carries the closed-market notice; its button finishes the screen.
        HomeHost.pump(() -> View.VISIBLE == closed.findViewById(R.id.aobo_ll).getVisibility() ? true : null);
        StockListHost.tap(closed.findViewById(R.id.aobo_tv_btn));
        assertTrue(closed.isFinishing());

        // Open again; the balance the screen shows is then spent on another device: the server refuses (406).
        InvestEndpoints.setMarketOpen(server, "US", true);
        // The stock screen is still alive, so the same button opens a fresh invest screen.
        StockListHost.tap(stock.findViewById(R.id.sf_tv_go_input));
        FragmentHolderActivity input = InvestHost.open(stock, InvestInputFragment.class);
        // Waiting for 5,000 makes sure the screen has read the balance before the server changes
        // it.
        HomeHost.pump(() -> "5,000".equals(InvestHost.text(input.getWindow().getDecorView(), R.id.iif_tv_investable_coin)) ? true : null);
        ((EditText) input.findViewById(R.id.iif_et_input)).setText("4000");
        // The balance drops to 1,000 after the screen showed 5,000, so the typed 4,000 exceeds
        // what the server holds.
        server.setCoins("investrules", 1_000);
        // A cleared log lets the waits below match only requests from this attempt.
        server.clearRequestLog();
        StockListHost.tap(input.findViewById(R.id.ahd_ll_right_btn));
        // Waits first for the 406 answer in the log, then for the aobowt_ll overlay the answer
        // brings up.
        HomeHost.pump(() -> server.requestLog().stream().anyMatch(l -> l.contains("/amount/4000 -> 406")) ? true : null);
        HomeHost.pump(() -> View.VISIBLE == input.findViewById(R.id.aobowt_ll).getVisibility() ? true : null);
        // The whole log is the failure message, so a mismatch shows every request made.
        assertTrue(server.requestLog().toString(), server.requestLog().stream().anyMatch(l -> l.contains("/stock/1005/amount/4000 -> 406")));
        // The refused trade changes nothing: the balance stays at the 1,000 set above and 0 is
        // invested, while the screen's result stays CANCELED.
        assertEquals(1_000, server.memberState("investrules").get("vank_coin_balance").getAsLong());
        assertEquals(0, server.memberState("investrules").get("vank_coin_invest").getAsLong());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(input).getResultCode());
    }
}
