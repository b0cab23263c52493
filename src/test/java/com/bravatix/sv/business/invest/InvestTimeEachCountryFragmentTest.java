/*
 * Checks the side menu's market-times screen against the stub backend's own session data, then the
 * investment-rules page the menu links to. The test reads the session JSON straight from the
 * backend URL, picks the KR entry, and finds the KR row on screen by the country name the screen
 * itself produces. It then compares the open time, close time and investable label. Next it taps
 * the row and checks the stored ranking country and the activity's result. Finally it opens the
 * rules screen and checks both the URL the web view loaded and that the backend really serves that
 * page.
 */
package com.bravatix.sv.business.invest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidbase.constant.COUNTRY;
import androidbase.localize.LocalizeDateTime;

import com.bravatix.sv.AppHost;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.fragmentholder.FragmentHolderActivity;
import com.bravatix.sv.appbase.storage.SP;
import com.bravatix.sv.appbase.stringresource.SRMapper;
import com.bravatix.sv.business.home.HomeActivity;
import com.bravatix.sv.business.home.HomeHost;
import com.bravatix.sv.business.menu.MenuActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The market times per country and the investment rules page, from the side menu. */
@RunWith(RobolectricTestRunner.class)
public class InvestTimeEachCountryFragmentTest {

    @Test
    public void marketTimesShowTheServersSessionsAndATapSetsTheRankingCountry() throws Exception {
        HomeActivity home = InvestHost.home("investtime");
        MenuActivity menu = HomeHost.openMenu(home);
        HomeHost.aSecondLater();
        menu.findViewById(R.id.mf_ll_investment_time).performClick();
        // The menu starts the times screen for result with request code 29348. The holder activity
        // is built from that very intent.
        FragmentHolderActivity times = Robolectric.buildActivity(FragmentHolderActivity.class,
                HomeHost.startedForResult(menu, 29348).intent).setup().get();
        ViewGroup rows = times.findViewById(R.id.itecf_ll_content_outer);
        // Waits until at least seven rows are in the content layout before reading them.
        HomeHost.pump(() -> rows.getChildCount() >= 7 ? true : null);

        // Each row: the session the server gives (open, close, investable) for its country.
        JsonObject kr = null;
        // If several entries carry KR, the last one wins. If none does, kr stays null and the
        // asserts below throw NullPointerException.
        for (JsonElement e : JsonParser.parseString(get("/cdn/v1/300/stock/getStockDailyTime")).getAsJsonObject().getAsJsonArray("values")) {
            if ("KR".equals(e.getAsJsonObject().get("country_code").getAsString())) {
                kr = e.getAsJsonObject();
            }
        }
        ViewGroup krRow = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Matching by the screen's own name for KR keeps the test independent of the locale's
            // wording. The local text helper reads a label even when it is hidden or empty.
            if (times.getCountryName("KR").equals(text((ViewGroup) rows.getChildAt(i), R.id.iteci_tv_country_name))) {
                krRow = (ViewGroup) rows.getChildAt(i);
            }
        }
        assertNotNull(krRow);
        // Both sides use the same LocalizeDateTime YMDHM formatting of the server's long value, so
        // the check is on the value shown, not on the format.
        assertEquals(LocalizeDateTime.get(LocalizeDateTime.TYPE.YMDHM, kr.get("sv_stock_date_open").getAsLong()), text(krRow, R.id.iteci_tv_open));
        assertEquals(LocalizeDateTime.get(LocalizeDateTime.TYPE.YMDHM, kr.get("sv_stock_date_close").getAsLong()), text(krRow, R.id.iteci_tv_close));
        // is_close 0 selects STAB0479; any other value selects STAB0480.
        int investable = 0 == kr.get("is_close").getAsInt() ? R.string.STAB0479 : R.string.STAB0480;
        assertEquals(SRMapper.instance.getStringValue(times, investable), text(krRow, R.id.iteci_tv_investmentable));

        // A tap makes Korea the ranking's market and returns OK.
        krRow.performClick();
        // US is only the fallback returned when nothing is stored, so reading KR proves the tap
        // stored it.
        assertEquals(COUNTRY.KR, SP.instance.getRankPage_selectedMarketCountry(times, COUNTRY.US));
        assertEquals(Activity.RESULT_OK, shadowOf(times).getResultCode());
        assertTrue(times.isFinishing());

        // The rules page: the web view loads the page from the backend the setting points at, which serves it.
        HomeHost.aSecondLater();
        menu.findViewById(R.id.mf_ll_investment_rule).performClick();
        FragmentHolderActivity rules = InvestHost.open(menu, InvestRuleFragment.class);
        // The shadow web view records the last URL handed to it; Robolectric renders no page.
        String url = shadowOf((WebView) rules.findViewById(R.id.irf_wv)).getLastLoadedUrl();
        assertEquals(AppHost.backend().getBaseUrl() + "/page/investment/investment.html", url);
        // Fetches the same path over HTTP and looks for a known phrase, to show the backend serves
        // the page the app points at.
        assertTrue(get("/page/investment/investment.html").contains("Investment rules"));
    }

    /**
     * Unlike InvestHost.text, this returns the text even when it is empty or hidden, and throws if
     * the id is absent from the row.
     */
    private static String text(ViewGroup row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Reads the whole body of a GET on the backend as UTF-8. try-with-resources closes the stream,
     * and an IO failure fails the test.
     */
    private static String get(String path) throws Exception {
        try (InputStream in = new URL(AppHost.backend().getBaseUrl() + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
