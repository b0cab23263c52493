/*
 * Opens a stock's detail from the home ranking's first row, after seeding closes and two members'
 * investments on the stub server. It reads the detail's labels for code, country, total and own
 * coins, close rate and multiple. It also checks that the input button is visible while the member
 * holds coins in the stock. InvestHost supplies Home and the opened detail screen, and
 * HomeHost.pump waits for asynchronous loads.
 */
package com.bravatix.sv.business.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravatix.sv.AppHost;
import com.bravatix.sv.R;
import com.bravatix.sv.business.home.HomeHost;
import com.bravatix.sv.appbase.fragmentholder.FragmentHolderActivity;
import com.bravatix.sv.business.home.HomeActivity;
import com.bravatix.sv.business.invest.InvestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.AccountEndpoints;
import stub.server.InvestEndpoints;
import stub.server.StubServer;

/** A stock's detail, opened from the ranking's row. */
@RunWith(RobolectricTestRunner.class)
public class StockFragmentTest {

    @Test
    public void theStockShowsItsCoinsRateAndMultipleAndTheWithdrawButtonWhenHeld() throws Exception {
        StubServer server = AppHost.backend();
        InvestEndpoints.setMarketOpen(server, "US", true);
        // Closes of 100 then 120 give (120 − 100) / 100 = +20%, the rate asserted below.
        InvestEndpoints.setCloses(server, 1005, 100, 120);
        HomeActivity home = InvestHost.home("stockdetail");
        // Tesla holds half the market's coins: multiple 1 + 2 x (1 - 0.5) = 2.
        AccountEndpoints.invest(server, "stockdetail", 1005, 4_000);
        AppHost.registerMember("stockdetailother", "stockdetailother@example.com", "Secret-123");
        // 4,000 + 6,000 puts 10,000 on stock 1005; the other member's 10,000 on 1001 makes a
        // market of 20,000, half of it on 1005.
        AccountEndpoints.invest(server, "stockdetailother", 1005, 6_000);
        AccountEndpoints.invest(server, "stockdetailother", 1001, 10_000);

        RecyclerView ranks = home.findViewById(R.id.rf_rv);
        // The click waits until row 0 carries tag 1005, so the detail that opens is this stock's.
        HomeHost.pump(() -> ranks.getChildCount() > 0 && Integer.valueOf(1005).equals(ranks.getChildAt(0).getTag()) ? true : null);
        ranks.getChildAt(0).performClick();
        FragmentHolderActivity stock = InvestHost.open(home, StockFragment.class);
        View root = stock.getWindow().getDecorView();
        // Waits until the output button has text, by which time the detail's labels have been
        // filled.
        HomeHost.pump(() -> InvestHost.text(root, R.id.sf_tv_go_output));

        assertEquals("TSLA", text(root, R.id.sf_tv_stock_code));
        // The expected country comes from the activity's own getCountryName, so the check does not
        // depend on its wording.
        assertEquals(stock.getCountryName("US"), text(root, R.id.sf_tv_stock_country));
        assertEquals("10,000", text(root, R.id.sf_tv_total_input_vank_coin));
        assertEquals("4,000", text(root, R.id.sf_tv_my_input_vank_coin));
        assertEquals("+20%", text(root, R.id.sf_tv_amount_close_rate));
        assertEquals("x2", text(root, R.id.sf_tv_multiple_rate));
        // sf_tv_go_input is visible because this member holds 4,000 coins in the stock.
        assertEquals(View.VISIBLE, root.findViewById(R.id.sf_tv_go_input).getVisibility());
    }

    /**
     * Reads a label's text, with the id's view cast to TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
