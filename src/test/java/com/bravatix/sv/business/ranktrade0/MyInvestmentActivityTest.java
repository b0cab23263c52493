/*
 * Opens My investments from the ranking tab and checks its list against the server's data. The
 * test sets market state and closing prices, invests for the signed-in member, and clicks the
 * entry on Home. It then builds MyInvestmentActivity from the intent Home started. The rows helper
 * waits until the RecyclerView has bound enough rows, then reads the name and coins of every
 * child.
 */
package com.bravatix.sv.business.ranktrade0;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravatix.sv.AppHost;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.fragmentholder.FragmentHolderActivity;
import com.bravatix.sv.business.fragment.StockFragment;
import com.bravatix.sv.business.home.HomeActivity;
import com.bravatix.sv.business.home.HomeHost;
import com.bravatix.sv.business.invest.InvestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stub.server.AccountEndpoints;
import stub.server.InvestEndpoints;
import stub.server.StubServer;

/** My investments, opened from the ranking tab as the app opens it (MyInvestmentActivity, for result 11241). */
@RunWith(RobolectricTestRunner.class)
public class MyInvestmentActivityTest {

    /**
     * Closes from 100 to 110, 95 and 120 give +10%, -5% and +20%, so by rate the order is 1005,
     * 1001, 1002. Stock 1012 is held too but is outside the US market. Sorted by coins, the order
     * becomes 20,000, 5,000, 1,000.
     */
    @Test
    public void myStocksInTheMarketSortedAndARowOpensTheStock() throws Exception {
        StubServer server = AppHost.backend();
        InvestEndpoints.setMarketOpen(server, "US", true);
        InvestEndpoints.setCloses(server, 1001, 100, 110);
        InvestEndpoints.setCloses(server, 1002, 100, 95);
        InvestEndpoints.setCloses(server, 1005, 100, 120);
        HomeActivity home = InvestHost.home("myinvest");
        // The investments are made after Home is up but before the screen opens, so its first load
        // already sees them.
        AccountEndpoints.invest(server, "myinvest", 1005, 5000);
        AccountEndpoints.invest(server, "myinvest", 1001, 20000);
        AccountEndpoints.invest(server, "myinvest", 1002, 1000);
        AccountEndpoints.invest(server, "myinvest", 1012, 3000);

        home.findViewById(R.id.fr_ll_my_investment).performClick();
        Intent opened = HomeHost.started(home, MyInvestmentActivity.class);
        assertNotNull(opened);
        MyInvestmentActivity mine = Robolectric.buildActivity(MyInvestmentActivity.class, opened).setup().get();

        // The US stocks held (not the Hong Kong one), by rate, descending.
        assertEquals(List.of("Tesla Inc.|5,000", "Apple Inc.|20,000", "Microsoft Corporation|1,000"), rows(mine, 3));

        // By coins: the request changes and so does the order.
        server.clearRequestLog();
        mine.findViewById(R.id.mif_tv_mode4_sort_coin).performClick();
        // The old rows stay bound until the new answer arrives, so the test waits for the first
        // row to change.
        HomeHost.pump(() -> rows(mine, 1).get(0).startsWith("Apple") ? true : null);
        assertEquals(List.of("Apple Inc.|20,000", "Tesla Inc.|5,000", "Microsoft Corporation|1,000"), rows(mine, 3));
        // The trailing space ends the request path, so only a path ending in /US/0 matches.
        assertTrue(server.requestLog().toString(), server.requestLog().stream().anyMatch(l -> l.contains("/getUserInvestListOrderByVankCoin/US/0 ")));

        // A row opens the stock screen for it.
        ((RecyclerView) mine.findViewById(R.id.mif_rv)).getChildAt(0).performClick();
        Intent stock = HomeHost.started(mine, FragmentHolderActivity.class);
        assertEquals(StockFragment.class.getCanonicalName(), stock.getStringExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT));
        assertEquals(1001, stock.getIntExtra("REQUEST_PARAM_REAL_STOCK_CODE_NO", 0));
    }

    /** "name|coins" of the rows bound (waits until at least n are). */
    private static List<String> rows(MyInvestmentActivity mine, int n) {
        // rows is also called inside pump lambdas, which cannot throw InterruptedException, so it
        // is wrapped. The check on row n-1's name waits for binding, not just layout. All bound
        // children are read afterwards, which may be more than n.
        try {
            HomeHost.pump(() -> {
                RecyclerView list = mine.findViewById(R.id.mif_rv);
                return null != list && list.getChildCount() >= n
                        && !((TextView) list.getChildAt(n - 1).findViewById(R.id.rmi_tv_stock_name)).getText().toString().isEmpty() ? true : null;
            });
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        List<String> rows = new ArrayList<>();
        RecyclerView list = mine.findViewById(R.id.mif_rv);
        for (int i = 0; null != list && i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.rmi_tv_stock_name)).getText() + "|" + ((TextView) row.findViewById(R.id.rmi_tv_stock_vank_coin)).getText());
        }
        return rows;
    }
}
