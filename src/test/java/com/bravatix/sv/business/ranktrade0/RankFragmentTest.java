/*
 * Checks the ranking tab on Home against the server's ranking endpoints. Each test sets closing
 * prices and other members' investments, opens Home with InvestHost.home, and reads the first rows
 * of the RecyclerView as name and rate. Each tap on a sort, mode or page view is followed by a
 * wait on the first row. The test then checks the request log, whose lines carry the type, page,
 * time bucket and order that were asked for. RankFragment.order is static, so it is reset before
 * each test. The helpers read only bound rows, waiting or returning "" while the list is empty.
 */
package com.bravatix.sv.business.ranktrade0;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravatix.sv.AppHost;
import com.bravatix.sv.R;
import com.bravatix.sv.business.home.HomeHost;
import com.bravatix.sv.business.home.HomeActivity;
import com.bravatix.sv.business.invest.InvestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Locale;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stub.server.AccountEndpoints;
import stub.server.InvestEndpoints;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RankFragmentTest {

    /** As in a new app process: no sort order of an earlier test is kept (the order is static). */
    @Before
    public void newProcess() {
        RankFragment.order = null;
    }

    /** The US market's stocks by rate (closes chosen here), and page 2 of the page bar. */
    @Test
    public void ranksTheMarketByRateAndPage() throws Exception {
        StubServer server = AppHost.backend();
        InvestEndpoints.setMarketOpen(server, "US", true);
        // Each entry is stock code, earlier close and last close. Against 100, the closes 110, 95,
        // 102, 100 and 120 give +10%, -5%, +2%, 0% and +20%. The rate order is therefore 1005,
        // 1001, 1003, 1004, 1002.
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
        HomeHost.pump(() -> pages.getChildCount() >= 2 ? true : null);
        // With pages of three, the second page entry covers rows 4 to 6, so its text begins "4-".
        assertTrue(((TextView) pages.getChildAt(1).findViewById(R.id.rpi_ast_page_desc)).getText().toString().startsWith("4-"));
        pages.getChildAt(1).performClick();
        HomeHost.pump(() -> rows(home, 2).get(0).startsWith("Alphabet") ? true : null);
        // Page 1 holds only the last two of the five, at 0% and -5%.
        assertEquals(List.of("Alphabet Inc.|0%", "Microsoft Corporation|-5%"), rows(home, 2));

        // Every rank request asks for the ten-second bucket of the time source's second.
        Pattern sec = Pattern.compile("/ranking/tradetype/0/country/US/type/RATE/page/(\\d)/sec/(\\d+)/order/(\\d)");
        List<String> asked = new ArrayList<>();
        for (String line : server.requestLog()) {
            Matcher m = sec.matcher(line);
            if (m.find()) {
                // The second must be a multiple of ten: 1234567890 passes and 1234567895 fails.
                assertEquals(0, Integer.parseInt(m.group(2)) % 10);
                // Each request is kept as "page/order", so "0/0" and "1/0" show both pages were
                // asked in order 0, the descending one.
                asked.add(m.group(1) + "/" + m.group(3));
            }
        }
        assertTrue(asked.toString(), asked.contains("0/0") && asked.contains("1/0"));
    }

    /** A sort tap asks again in the other order or type; the mode tap changes the list mode; the banner shows the coins held. */
    @Test
    public void sortAndModeTapsAskAgainAndTheBannerShowsTheCoinsHeld() throws Exception {
        // Another member holds 70,000 in 1002, 30,000 in 1004 and 1 in 1001, leaving 1003 and 1005
        // with none. Descending by coins gives 1002 then 1004. Ascending starts with the two at
        // zero, 1003 before 1005 by code. Mode 2's rate sort, kept ascending, starts at -5%, which
        // is 1002 again.
        StubServer server = AppHost.backend();
        InvestEndpoints.setMarketOpen(server, "US", true);
        double[][] closes = { { 1001, 100, 110 }, { 1002, 100, 95 }, { 1003, 100, 102 }, { 1004, 100, 100 }, { 1005, 100, 120 } };
        for (double[] c : closes) {
            InvestEndpoints.setCloses(server, (int) c[0], c[1], c[2]);
        }
        AppHost.registerMember("ranksortother", "ranksortother@example.com", "Secret-123");
        AccountEndpoints.invest(server, "ranksortother", 1002, 70000);
        AccountEndpoints.invest(server, "ranksortother", 1004, 30000);
        AccountEndpoints.invest(server, "ranksortother", 1001, 1);
        HomeActivity home = InvestHost.home("ranksort");
        assertEquals("Tesla Inc.|+20%", rows(home, 1).get(0));

        // Another sort starts descending: by coins, the most first.
        server.clearRequestLog();
        home.findViewById(R.id.rf_tv_mode4_sort_coin).performClick();
        HomeHost.pump(() -> first(home).startsWith("Microsoft") ? true : null);
        assertEquals(List.of("Microsoft Corporation|-5%", "Alphabet Inc.|0%"), rows(home, 2));
        // The 70,000 shown is the other member's holding in 1002.
        assertEquals("70,000", ((TextView) ((RecyclerView) home.findViewById(R.id.rf_rv)).getChildAt(0).findViewById(R.id.rmi_tv_stock_vank_coin)).getText().toString());
        assertTrue(server.requestLog().toString(), asked(server, "COIN", 0));

        // The same sort tapped again turns the order: the fewest coins first (none; ties by code).
        home.findViewById(R.id.rf_tv_mode4_sort_coin).performClick();
        HomeHost.pump(() -> first(home).startsWith("Amazon") ? true : null);
        assertEquals(List.of("Amazon.com Inc.|+2%", "Tesla Inc.|+20%"), rows(home, 2));
        assertTrue(server.requestLog().toString(), asked(server, "COIN", 1));

        // The mode tap goes from mode 4 to mode 2, which asks with its own sort (rate) in the order kept.
        server.clearRequestLog();
        // The order stays 1 from the last sort tap, which is why the -5% stock leads in mode 2.
        home.findViewById(R.id.fr_ll_mode).performClick();
        HomeHost.pump(() -> first(home).startsWith("Microsoft") ? true : null);
        assertEquals(View.VISIBLE, home.findViewById(R.id.rf_ll_mode2_outer).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.rf_ll_mode4_outer).getVisibility());
        assertTrue(server.requestLog().toString(), asked(server, "RATE", 1));

        // The banner turns through the countries with coins: the US shows what the server counts there.
        // It turns on the device's clock second, so a loaded machine may need more than one wait.
        String us = null;
        // The loop allows up to three waits: pump gives null when the banner has not reached the
        // US in time, and the loop then tries again.
        for (int wait = 0; wait < 3 && null == us; wait++) {
            us = HomeHost.pump(() -> "United States".equals(InvestHost.text(home.getWindow().getDecorView(), R.id.rftc_tv_today_country_name))
                    ? InvestHost.text(home.getWindow().getDecorView(), R.id.rftc_tv_today_country_vank_coin) : null);
        }
        JsonObject all = JsonParser.parseString(get(server.getBaseUrl() + "/cdn/v1/20/stock/ranking/all/tradetype/0/sec/10")).getAsJsonObject();
        // The first value of the US array under ec_values is the server's coin count for the US,
        // which the banner must show.
        long usCoins = all.getAsJsonObject("ec_values").getAsJsonArray("US").get(0).getAsLong();
        // The count is at least the 100,001 this test's other member invested (70,000 + 30,000 +
        // 1), and more if investments from other tests are still held.
        assertTrue(usCoins >= 100_001);
        // The banner's text is compared with the same grouping format, so 100001 becomes
        // "100,001".
        assertEquals(String.format(Locale.US, "%,d", usCoins), us);
    }

    private static boolean asked(StubServer server, String type, int order) {
        // Only page 0 requests count. The space after the order digit ends the path, so "/order/1
        // " cannot match a longer number.
        return server.requestLog().stream().anyMatch(l -> l.contains("/country/US/type/" + type + "/page/0/") && l.contains("/order/" + order + " "));
    }

    private static String get(String url) throws Exception {
        // Reads the whole response body as UTF-8 text, and try-with-resources closes the stream.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** "name|rate" of the first row now, "" when none is bound. */
    static String first(HomeActivity home) {
        RecyclerView list = home.findViewById(R.id.rf_rv);
        // Returning "" rather than null keeps startsWith in the wait predicates from failing
        // before the first row is bound.
        if (null == list || 0 == list.getChildCount()) {
            return "";
        }
        View row = list.getChildAt(0);
        return ((TextView) row.findViewById(R.id.rmi_tv_stock_name)).getText() + "|" + ((TextView) row.findViewById(R.id.rmi_tv_stock_rate)).getText();
    }

    /** "name|rate" of the first n rows, once that many are bound. */
    static List<String> rows(HomeActivity home, int n) {
        List<String> rows = new ArrayList<>();
        try {
            // Waits until n rows exist and row n-1 has a name, meaning it is bound.
            // InterruptedException is wrapped because rows is also called inside pump lambdas.
            HomeHost.pump(() -> ((RecyclerView) home.findViewById(R.id.rf_rv)).getChildCount() >= n
                    && !((TextView) ((RecyclerView) home.findViewById(R.id.rf_rv)).getChildAt(n - 1).findViewById(R.id.rmi_tv_stock_name)).getText().toString().isEmpty() ? true : null);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        RecyclerView list = home.findViewById(R.id.rf_rv);
        // At most n rows are read, even when more are bound.
        for (int i = 0; i < n && i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.rmi_tv_stock_name)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.rmi_tv_stock_rate)).getText());
        }
        return rows;
    }
}
