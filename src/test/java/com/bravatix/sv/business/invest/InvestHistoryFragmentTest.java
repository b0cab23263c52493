package com.bravatix.sv.business.invest;

import static org.junit.Assert.assertEquals;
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

/** J18: the investment history (from the account tab) and a settled investment's result. */
@RunWith(RobolectricTestRunner.class)
public class InvestHistoryFragmentTest {

    @Test
    public void aSettledInvestmentIsInTheHistoryAndItsResultShowsTheFigures() throws Exception {
        StubServer server = AppHost.backend();
        InvestEndpoints.setCloses(server, 1005, 100, 120);
        HomeActivity home = InvestHost.home("investhistory");
        server.setCoins("investhistory", 20_000);
        // The only holder of Tesla: multiple 1.00; +20% gives +2,000 on 10,000 at the day's end.
        AccountEndpoints.invest(server, "investhistory", 1005, 10_000);
        InvestEndpoints.settle(server, "US");
        assertEquals(22_000, server.memberState("investhistory").get("vank_coin_balance").getAsLong());

        StockListHost.tap(((TabLayout) home.findViewById(R.id.ha_tablayout)).getTabAt(1).view);
        View summary = HomeHost.pump(() -> {
            RecyclerView rv = home.findViewById(R.id.maf_rv);
            View row = null != rv && rv.isShown() && null != rv.getAdapter() && rv.getAdapter().getItemCount() >= 2 ? StockListHost.row(rv, 1) : null;
            return null != row && null != row.findViewById(R.id.mais_tv_go_investment_history) ? row : null;
        });
        StockListHost.tap(summary.findViewById(R.id.mais_tv_go_investment_history));
        FragmentHolderActivity history = InvestHost.open(home, InvestHistoryFragment.class);
        RecyclerView rows = history.findViewById(R.id.ihf_rv_history);
        View row = HomeHost.pump(() -> rows.getChildCount() > 0 ? rows.getChildAt(0) : null);
        assertEquals("10,000", text(row, R.id.ihi_tv_invested_coin));
        assertEquals("12,000", text(row, R.id.ihi_tv_final_coin));

        StockListHost.tap(row.findViewById(R.id.ihi_ll_invested_stock));
        FragmentHolderActivity result = InvestHost.open(history, InvestResultFragment.class);
        HomeHost.pump(() -> InvestHost.text(result.getWindow().getDecorView(), R.id.irf_tv_final_coin));
        View root = result.getWindow().getDecorView();
        assertEquals("10,000", text(root, R.id.irf_tv_invested_coin));
        assertEquals("+2,000", text(root, R.id.irf_tv_result_coin));
        assertEquals("12,000", text(root, R.id.irf_tv_final_coin));
        assertEquals("+20.0%", text(root, R.id.irf_tv_rate));
        assertEquals("x1.0", text(root, R.id.irf_tv_multiple));
        assertTrue(text(root, R.id.irf_tv_profit_rate), text(root, R.id.irf_tv_profit_rate).endsWith(":20.0%"));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
