/*
 * Follows the coin market price calculator from Home through the side menu into
 * MarketPriceFragment hosted by FragmentHolderActivity. The test waits for seven currency rows and
 * lets the screen's own delayed selection run. It then types coin amounts and checks the converted
 * value, each row's price, change and percentage, and the effect of picking a country from the
 * country list. The expected strings follow from fixed rates: a million coins are 10 USD today and
 * 9.5 yesterday.
 */
package com.bravatix.sv.business.marketprice;

import static com.bravatix.sv.business.search.StockListHost.row;
import static com.bravatix.sv.business.search.StockListHost.started;
import static com.bravatix.sv.business.search.StockListHost.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravatix.sv.AppHost;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.fragmentholder.FragmentHolderActivity;
import com.bravatix.sv.business.home.HomeActivity;
import com.bravatix.sv.business.menu.MenuActivity;
import com.bravatix.sv.business.search.StockListHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The coin market price calculator, from the launcher through sign-in, Home and the side menu. */
@RunWith(RobolectricTestRunner.class)
public class MarketPriceFragmentTest {

    @Test
    public void typedCoinsGiveTheirValueInThePickedCurrency() throws Exception {
        // Here the sign-in helper returns Home already built, so the menu can be opened from its
        // header.
        HomeActivity home = StockListHost.signInToHome("mp_j21");
        // The tap goes to the parent of the header's left image rather than the image itself.
        tap((View) home.findViewById(R.id.ha_iv_headLeft).getParent());
        // started() gives the intent Home launched, and the menu is built from that same intent.
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, started(home, MenuActivity.class)).setup().get();
        tap(menu.findViewById(R.id.mf_ll_vankcoin_mp));
        Intent toPrice = started(menu, MarketPriceFragment.class);
        // Every screen opened here runs in FragmentHolderActivity, so the fragment is named by
        // this extra, not by the component.
        assertEquals(MarketPriceFragment.class.getCanonicalName(), toPrice.getStringExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT));
        FragmentHolderActivity screen = Robolectric.buildActivity(FragmentHolderActivity.class, toPrice).setup().get();

        // One row a currency, the member's (USD) first: a million coins are 10 USD today, 9.5 yesterday.
        RecyclerView rows = AppHost.runUntil(() -> {
            RecyclerView rv = screen.findViewById(R.id.mpf_rv_content_outer);
            return 7 == rv.getAdapter().getItemCount() ? rv : null;
        });
        // 200 ms after the list comes, the screen picks the member's row itself, which hides the country name; a user
        // types after that.
        StockListHost.pass(200);
        ((EditText) screen.findViewById(R.id.mpf_ase_input)).setText("5000");
        // 5000 coins at 10 USD a million: 5000 / 1,000,000 × 10 = 0.05.
        assertEquals("0.05", text(screen, R.id.mpf_tv_currency_val));
        assertEquals("USD", text(screen, R.id.mpf_tv_currency_code));
        assertEquals(View.GONE, screen.findViewById(R.id.mpf_tv_country_name).getVisibility());
        View usd = row(rows, 0);
        assertEquals("USD", text(usd, R.id.mpi_tv_currency_code));
        // 1,000,000 coins at 10 USD, shown with the dollar sign.
        assertEquals("$ 10", text(usd, R.id.mpi_tv_price_vc));
        // The change is today minus yesterday, 10 − 9.5 = 0.5, and the arrow shows it went up.
        assertEquals("▲ 0.5", text(usd, R.id.mpi_tv_price_gap));
        // The rate is the change over yesterday's price: 0.5 / 9.5 = 5.263…%, shown to two places.
        assertEquals("5.26%", text(usd, R.id.mpi_tv_rate_gap));

        // KRW: 1,300 a dollar today, 1,290 yesterday.
        View krw = row(rows, 1);
        assertEquals("KRW", text(krw, R.id.mpi_tv_currency_code));
        // 10 USD × 1,300 = 13,000 KRW, shown with a thousands separator.
        assertEquals("₩ 13,000", text(krw, R.id.mpi_tv_price_vc));
        // Yesterday was 9.5 × 1,290 = 12,255 KRW, so the change is 13,000 − 12,255 = 745.
        assertEquals("▲ 745", text(krw, R.id.mpi_tv_price_gap));
        tap(krw.findViewById(R.id.mpi_ll));
        // Tapping the row switches the input's currency. The 5000 coins already typed now give
        // 5000 / 1,000,000 × 13,000 = 65.
        assertEquals("65", text(screen, R.id.mpf_tv_currency_val));
        assertEquals("KRW", text(screen, R.id.mpf_tv_currency_code));

        // A country from the list picks its currency: Japan, 150 yen a dollar.
        tap(screen.findViewById(R.id.mpf_rl_country_opener));
        RecyclerView countries = screen.findViewById(R.id.mpf_rv_country_content_outer);
        View japan = null;
        // The loop stops at the first row whose code is JPY; the null check ends it as soon as one
        // is found.
        for (int i = 0; null == japan && i < countries.getAdapter().getItemCount(); i++) {
            View candidate = row(countries, i);
            if ("JPY".equals(text(candidate, R.id.acc_tv_currency_code))) {
                japan = candidate;
            }
        }
        tap(japan.findViewById(R.id.acc_ll_select_btn));
        // Picking a country closes the country list and shows its name again.
        assertEquals(View.GONE, screen.findViewById(R.id.mpf_ll_country).getVisibility());
        assertEquals("Japan", text(screen, R.id.mpf_tv_country_name));
        ((EditText) screen.findViewById(R.id.mpf_ase_input)).setText("2000");
        // At 150 yen a dollar, a million coins are 1,500 yen, so 2000 coins give 2000 / 1,000,000
        // × 1,500 = 3.
        assertEquals("3", text(screen, R.id.mpf_tv_currency_val));
    }

    /**
     * Takes either a View or an Activity as the root. Any other object fails the Activity cast
     * with a ClassCastException.
     */
    static String text(Object root, int id) {
        View view = root instanceof View ? ((View) root).findViewById(id) : ((android.app.Activity) root).findViewById(id);
        return ((TextView) view).getText().toString();
    }
}
