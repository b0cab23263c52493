/*
 * Walks from a signed-in Home through the side menu to the per-country coin screen and reads the
 * earth total and Germany's figure. It then invests 7,000 coins on the stub server and polls,
 * advancing time, until both totals rise by exactly that amount. Tapping Korea is then checked for
 * its result intent and for the ranking country it stores in SP.
 */
package com.bravatix.sv.business.countrytotalcoin;

import static com.bravatix.sv.business.search.StockListHost.pass;
import static com.bravatix.sv.business.search.StockListHost.started;
import static com.bravatix.sv.business.search.StockListHost.tap;
import static com.bravatix.sv.business.search.StockListHost.withTag;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bravatix.sv.AppHost;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.fragmentholder.FragmentHolderActivity;
import com.bravatix.sv.appbase.storage.SP;
import com.bravatix.sv.business.home.HomeActivity;
import com.bravatix.sv.business.menu.MenuActivity;
import com.bravatix.sv.business.search.StockListHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import androidbase.constant.COUNTRY;
import stub.server.AccountEndpoints;
import stub.server.StubServer;

/** Today's coins per country, from the launcher through sign-in, Home and the side menu. */
@RunWith(RobolectricTestRunner.class)
public class CountryTodayCoinFragmentTest {

    @Test
    public void theEarthAndEachCountryFollowTheInvestedCoinsAndATapPicksTheRankCountry() throws Exception {
        StubServer server = AppHost.backend();
        HomeActivity home = StockListHost.signInToHome("tc_j22");
        // The tap goes to the header icon's parent, the clickable container.
        tap((View) home.findViewById(R.id.ha_iv_headLeft).getParent());
        // The menu is built from the intent Home recorded, because Robolectric records starts
        // without creating the activity.
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, started(home, MenuActivity.class)).setup().get();
        tap(menu.findViewById(R.id.mf_ll_daily_vkc));
        Intent toCoins = started(menu, CountryTodayCoinFragment.class);
        assertEquals(CountryTodayCoinFragment.class.getCanonicalName(), toCoins.getStringExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT));
        FragmentHolderActivity screen = Robolectric.buildActivity(FragmentHolderActivity.class, toCoins).setup().get();

        View rows = screen.findViewById(R.id.ctcf_ll_continent_outer);
        // Polls until the earth text parses as a whole number, that is, until the first answer has
        // arrived.
        Long earth = AppHost.runUntil(() -> coins(screen.findViewById(R.id.ctcf_tv_earth_vank_coin)));
        // The Germany row is found by its DE tag, and the coin text sits in the parent of the
        // tagged view.
        long germany = coins(((View) withTag(rows, "DE").getParent()).findViewById(R.id.ctcfurci_tv_country_vank_coin));

        // 7,000 coins more in SAP (Germany): the next ten-second answer moves both the earth and Germany.
        server.setCoins("tc_j22", 7000);
        // The member is given 7,000 coins and invests all of them, so both totals should rise by
        // 7,000.
        AccountEndpoints.invest(server, "tc_j22", 1014, 7000);
        assertEquals(Long.valueOf(earth + 7000), AppHost.runUntil(() -> {
            // Each round advances 1,000 ms before reading, so repeated rounds reach the screen's
            // next periodic request.
            pass(1000);
            Long now = coins(screen.findViewById(R.id.ctcf_tv_earth_vank_coin));
            // Only an exact match with earth + 7000 ends the wait; any other value keeps polling.
            return null != now && now == earth + 7000 ? now : null;
        }));
        // Germany is read once, after the earth total matched, so both figures come from the same
        // answer.
        assertEquals(germany + 7000, (long) coins(((View) withTag(rows, "DE").getParent()).findViewById(R.id.ctcfurci_tv_country_vank_coin)));

        // A tap on Korea makes it the ranking's country and returns it.
        tap(withTag(rows, "KR"));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("KR", shadowOf(screen).getResultIntent().getStringExtra("country_code"));
        // COUNTRY.US is the default returned when nothing is stored; KR proves the tap wrote the
        // value.
        assertEquals(COUNTRY.KR, SP.instance.getRankPage_selectedMarketCountry(screen, COUNTRY.US));
    }

    private static Long coins(View view) {
        String text = ((TextView) view).getText().toString().replace(",", "");
        // Removes grouping commas, so "12,345" becomes 12345. Empty text, a minus sign or any
        // other character fails the digits-only match and gives null.
        return text.matches("\\d+") ? Long.valueOf(text) : null;
    }
}
