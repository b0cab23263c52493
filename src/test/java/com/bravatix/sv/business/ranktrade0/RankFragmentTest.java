package com.bravatix.sv.business.ranktrade0;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravatix.sv.AppHost;
import com.bravatix.sv.R;
import com.bravatix.sv.business.home.HomeActivity;
import com.bravatix.sv.business.invest.InvestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stub.server.AccountEndpoints;
import stub.server.InvestEndpoints;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RankFragmentTest {

    /** J13: the US market's stocks by rate (closes chosen here), and page 2 of the page bar. */
    @Test
    public void ranksTheMarketByRateAndPage() throws Exception {
        StubServer server = AppHost.backend();
        InvestEndpoints.setMarketOpen(server, "US", true);
        double[][] closes = { { 1001, 100, 110 }, { 1002, 100, 95 }, { 1003, 100, 102 }, { 1004, 100, 100 }, { 1005, 100, 120 } };
        for (int other = 1015; other < 1100; other++) {
            // Stocks other tests add to the list rank below these five.
            InvestEndpoints.setCloses(server, other, 100, 50);
        }
        for (double[] c : closes) {
            InvestEndpoints.setCloses(server, (int) c[0], c[1], c[2]);
        }
        AppHost.registerMember("rankother", "rankother@example.com", "Secret-123");
        AccountEndpoints.invest(server, "rankother", 1001, 5000);

        HomeActivity home = InvestHost.home("ranka");

        // Mode 4, rate, descending: page 0 holds the three best rates.
        assertEquals(List.of("Tesla Inc.|+20%", "Apple Inc.|+10%", "Amazon.com Inc.|+2%"), rows(home, 3));
        assertEquals("United States", ((TextView) home.findViewById(R.id.rf_tv_selected_country)).getText().toString());

        // The page bar: pages of three; the second starts with the fourth.
        home.findViewById(R.id.rf_ll_page_opener).performClick();
        RecyclerView pages = home.findViewById(R.id.rf_rv_page);
        InvestHost.pump(() -> pages.getChildCount() >= 2 ? true : null);
        assertTrue(((TextView) pages.getChildAt(1).findViewById(R.id.rpi_ast_page_desc)).getText().toString().startsWith("4-"));
        pages.getChildAt(1).performClick();
        InvestHost.pump(() -> rows(home, 2).get(0).startsWith("Alphabet") ? true : null);
        assertEquals(List.of("Alphabet Inc.|0%", "Microsoft Corporation|-5%"), rows(home, 2));

        // Every rank request asks for the ten-second bucket of the time source's second.
        Pattern sec = Pattern.compile("/ranking/tradetype/0/country/US/type/RATE/page/(\\d)/sec/(\\d+)/order/(\\d)");
        List<String> asked = new ArrayList<>();
        for (String line : server.requestLog()) {
            Matcher m = sec.matcher(line);
            if (m.find()) {
                assertEquals(0, Integer.parseInt(m.group(2)) % 10);
                asked.add(m.group(1) + "/" + m.group(3));
            }
        }
        assertTrue(asked.toString(), asked.contains("0/0") && asked.contains("1/0"));
    }

    /** "name|rate" of the first n rows, once that many are bound. */
    static List<String> rows(HomeActivity home, int n) {
        List<String> rows = new ArrayList<>();
        try {
            InvestHost.pump(() -> ((RecyclerView) home.findViewById(R.id.rf_rv)).getChildCount() >= n
                    && !((TextView) ((RecyclerView) home.findViewById(R.id.rf_rv)).getChildAt(n - 1).findViewById(R.id.rmi_tv_stock_name)).getText().toString().isEmpty() ? true : null);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        RecyclerView list = home.findViewById(R.id.rf_rv);
        for (int i = 0; i < n && i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.rmi_tv_stock_name)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.rmi_tv_stock_rate)).getText());
        }
        return rows;
    }
}
