/*
 * Checks the investment history reached from the account tab and the result screen of one settled
 * investment. The server gets day closes for stocks 1005 and 1009, the member invests in both, and
 * both markets are settled before any screen opens, so every figure shown comes from settlement.
 * History rows are matched by invested amount. Each row opens InvestResultFragment, whose amounts,
 * rate, multiple and currency labels are compared as displayed text.
 */
package com.bravatix.sv.business.invest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravatix.sv.AppHost;
import com.bravatix.sv.R;
import com.bravatix.sv.business.home.HomeHost;
import com.bravatix.sv.appbase.fragmentholder.FragmentHolderActivity;
import com.bravatix.sv.business.home.HomeActivity;
import com.bravatix.sv.business.search.StockListHost;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.AccountEndpoints;
import stub.server.InvestEndpoints;
import stub.server.StubServer;

/** The investment history (from the account tab) and a settled investment's result. */
@RunWith(RobolectricTestRunner.class)
public class InvestHistoryFragmentTest {

    @Test
    public void aSettledInvestmentIsInTheHistoryAndItsResultShowsTheFigures() throws Exception {
        StubServer server = AppHost.backend();
        // Closes of 100 then 120 give +20% for 1005; 2000 then 2100 give +5% for 1009.
        InvestEndpoints.setCloses(server, 1005, 100, 120);
        InvestEndpoints.setCloses(server, 1009, 2000, 2100);
        HomeActivity home = InvestHost.home("investhistory", "KR"); // a member in Korea: coins shown in KRW
        // Starts the member at 20,000 coins before investing.
        server.setCoins("investhistory", 20_000);
        // The only holder of Tesla: multiple 1.00; +20% gives +2,000 on 10,000 at the day's end. Toyota: +5% on 5,000.
        AccountEndpoints.invest(server, "investhistory", 1005, 10_000);
        AccountEndpoints.invest(server, "investhistory", 1009, 5_000);
        InvestEndpoints.settle(server, "US");
        InvestEndpoints.settle(server, "JP");
        // Balance after settlement: 20,000 − 10,000 − 5,000 + 12,000 + 5,250 = 22,250.
        assertEquals(22_250, server.memberState("investhistory").get("vank_coin_balance").getAsLong());

        StockListHost.tap(((TabLayout) home.findViewById(R.id.ha_tablayout)).getTabAt(1).view);
        // Waits until the account tab's list shows at least two items and its second row carries
        // the history link.
        View summary = HomeHost.pump(() -> {
            RecyclerView rv = home.findViewById(R.id.maf_rv);
            View row = null != rv && rv.isShown() && null != rv.getAdapter() && rv.getAdapter().getItemCount() >= 2 ? StockListHost.row(rv, 1) : null;
            return null != row && null != row.findViewById(R.id.mais_tv_go_investment_history) ? row : null;
        });
        StockListHost.tap(summary.findViewById(R.id.mais_tv_go_investment_history));
        FragmentHolderActivity history = InvestHost.open(home, InvestHistoryFragment.class);
        RecyclerView rows = history.findViewById(R.id.ihf_rv_history);
        // Finds the row by the invested amount it shows, not by position.
        View row = HomeHost.pump(() -> rowOf(rows, "10,000"));
        // 10,000 invested plus the 2,000 gain.
        assertEquals("12,000", text(row, R.id.ihi_tv_final_coin));

        StockListHost.tap(row.findViewById(R.id.ihi_ll_invested_stock));
        FragmentHolderActivity result = InvestHost.open(history, InvestResultFragment.class);
        // Waits until the final coins are shown before reading the rest of the screen.
        HomeHost.pump(() -> InvestHost.text(result.getWindow().getDecorView(), R.id.irf_tv_final_coin));
        View root = result.getWindow().getDecorView();
        assertEquals("10,000", text(root, R.id.irf_tv_invested_coin));
        assertEquals("+2,000", text(root, R.id.irf_tv_result_coin));
        assertEquals("12,000", text(root, R.id.irf_tv_final_coin));
        assertEquals("+20.0%", text(root, R.id.irf_tv_rate));
        assertEquals("x1.0", text(root, R.id.irf_tv_multiple));
        // Only the part after the colon is checked.
        assertTrue(text(root, R.id.irf_tv_profit_rate), text(root, R.id.irf_tv_profit_rate).endsWith(":20.0%"));
        // a US stock: its close in USD, the final coins in KRW and USD, and no third currency
        assertEquals("USD", text(root, R.id.irf_ast_stock_currency_code));
        assertEquals("KRW", text(root, R.id.irf_tv_user_currency_code));
        assertFalse(root.findViewById(R.id.irf_ll_stock_currency_outer).isShown());

        // a Japanese stock: its close and its final coins' value in JPY
        StockListHost.tap(HomeHost.pump(() -> rowOf(rows, "5,000")).findViewById(R.id.ihi_ll_invested_stock));
        View toyota = InvestHost.open(history, InvestResultFragment.class).getWindow().getDecorView();
        // 5,000 invested plus 5% is 5,250.
        assertEquals("5,250", HomeHost.pump(() -> InvestHost.text(toyota, R.id.irf_tv_final_coin)));
        assertEquals("JPY", text(toyota, R.id.irf_ast_stock_currency_code));
        assertTrue(toyota.findViewById(R.id.irf_ll_stock_currency_outer).isShown());
        assertEquals("JPY", text(toyota, R.id.irf_tv_stock_currency_code));
    }

    /** The history row of this invested amount, once shown. */
    private static View rowOf(RecyclerView rows, String invested) {
        // Scans only laid-out children, so a row not yet shown gives null and pump tries again.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (invested.equals(text(rows.getChildAt(i), R.id.ihi_tv_invested_coin))) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Returns the text of the TextView with this id under root; it throws if the id is absent or
     * the view is not a TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
