/*
 * Checks the direct-invest tab end to end. Two members hold coins in stock 1005 and the US market
 * is open. The test opens the investing list from the empty tab, filters it with a mixed-case term
 * and picks the stock. It then checks that the tab shows the member's own coins, the total across
 * members and a USD value, and that the invest button opens the input screen for that stock. The
 * list's result is set on FragmentHolderActivity and handed to Home with receiveResult.
 */
package com.bravatix.sv.business.invest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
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

/** The direct-invest tab (Home tab 2), a stock picked from the investing list. */
@RunWith(RobolectricTestRunner.class)
public class InvestDirectFragmentTest {

    @Test
    public void aStockPickedFromTheInvestingListShowsTheCoinsAndOpensInvest() throws Exception {
        StubServer server = AppHost.backend();
        InvestEndpoints.setMarketOpen(server, "US", true);
        HomeActivity home = InvestHost.home("investdirect");
        // The member holds 5,000 in 1005 and 2,000 in 1001, so the investing list should have two
        // rows.
        AccountEndpoints.invest(server, "investdirect", 1005, 5000);
        AccountEndpoints.invest(server, "investdirect", 1001, 2000);
        // A second member's 7,000 in the same stock makes the total 5,000 + 7,000 = 12,000, shown
        // below as "12,000".
        AppHost.registerMember("investdirectother", "investdirectother@example.com", "Secret-123");
        AccountEndpoints.invest(server, "investdirectother", 1005, 7000);

        StockListHost.tap(((TabLayout) home.findViewById(R.id.ha_tablayout)).getTabAt(2).view);
        // Before a stock is picked, the tab shows its empty state.
        assertEquals(View.VISIBLE, home.findViewById(R.id.idf_ll_empty).getVisibility());

        // The investing list: the stocks the member holds; a mixed-case term finds the stock.
        StockListHost.tap(home.findViewById(R.id.idf_ll_investing_list));
        FragmentHolderActivity list = InvestHost.open(home, InvestInvestingListFragment.class);
        RecyclerView rows = list.findViewById(R.id.iilf_rv);
        // Waits until both held stocks are listed before filtering.
        HomeHost.pump(() -> null != rows.getAdapter() && 2 == rows.getAdapter().getItemCount() ? true : null);
        ((EditText) list.findViewById(R.id.iilf_ase_search)).setText("TeSLa");
        // Waits until the filter leaves one item and one laid-out row, so getChildAt(0) below is
        // that row.
        HomeHost.pump(() -> 1 == rows.getAdapter().getItemCount() && 1 == rows.getChildCount() ? true : null);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("5,000", ((TextView) rows.getChildAt(0).findViewById(R.id.iii_ast_vankcoin)).getText().toString());
        rows.getChildAt(0).findViewById(R.id.iii_ll_a_stock_outer).performClick();
        // Tapping the row must finish the list with RESULT_OK and the picked stock's number.
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        Intent picked = shadowOf(list).getResultIntent();
        assertEquals(1005, picked.getIntExtra(InvestInvestingListFragment.RESULT_PARAM_STOCK_CODE_NO, 0));

        // Back on the tab: the stock, all members' coins in it and the member's own.
        shadowOf(home).receiveResult(list.getIntent(), Activity.RESULT_OK, picked);
        // Waits until Home shows the member's own amount for the picked stock before reading the
        // other fields.
        String mine = HomeHost.pump(() -> InvestHost.text(home.getWindow().getDecorView(), R.id.idf_tv_my_input_vank_coin));
        assertEquals("5,000", mine);
        assertEquals("TSLA", ((TextView) home.findViewById(R.id.idf_tv_stock_code)).getText().toString());
        assertEquals("12,000", ((TextView) home.findViewById(R.id.idf_tv_total_input_vank_coin)).getText().toString());
        assertEquals("0.05 USD", ((TextView) home.findViewById(R.id.idf_tv_my_input_vank_coin_by_usd_currency)).getText().toString());

        // Invest opens the input screen for it.
        StockListHost.tap(home.findViewById(R.id.idf_tv_go_input));
        FragmentHolderActivity input = InvestHost.open(home, InvestInputFragment.class);
        assertNotNull(input);
        // The input screen must be opened for the picked stock's number.
        assertEquals(1005, input.getIntent().getIntExtra(InvestInputFragment.REQUEST_PARAM_STOCK_CODE_NO, 0));
    }
}
