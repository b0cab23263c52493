/*
 * Checks the market country picker end to end: a member signs in and MarketCountrySelectorFragment
 * is opened inside FragmentHolderActivity. The test waits until the list has seven rows and checks
 * that the shown names are in ascending order. It then taps the row whose name is the activity's
 * country name for "JP". The activity's result intent must carry "JP" under COUNTRY's canonical
 * class name.
 */
package com.bravatix.sv.business.marketcountryselector;

import static com.bravatix.sv.business.search.StockListHost.row;
import static com.bravatix.sv.business.search.StockListHost.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravatix.sv.AppHost;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.fragmentholder.FragmentHolderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import androidbase.constant.COUNTRY;

/** The market country picker the stock feed opens, listing the markets of getStockDailyTime. */
@RunWith(RobolectricTestRunner.class)
public class MarketCountrySelectorFragmentTest {

    @Test
    public void theMarketsAreListedByNameAndThePickedOneReturned() throws Exception {
        AppHost.signIn("mc_j24", "mc_j24@example.com", "Secret-123");
        // resTime is a static field, so it is set before the activity is built and keeps its value
        // for any later test in the same JVM.
        MarketCountrySelectorFragment.resTime = -1;
        FragmentHolderActivity picker = Robolectric.buildActivity(FragmentHolderActivity.class, new Intent()
                .setClassName("com.bravatix.sv", FragmentHolderActivity.class.getName())
                .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, MarketCountrySelectorFragment.class.getCanonicalName()))
                .setup().get();
        // The rows load after setup, so the check is retried until the adapter holds exactly seven
        // items, and only then is the RecyclerView returned.
        RecyclerView rows = AppHost.runUntil(() -> {
            RecyclerView rv = picker.findViewById(R.id.mcsf_rv);
            return 7 == rv.getAdapter().getItemCount() ? rv : null;
        });
        String previous = "";
        int japan = -1;
        for (int i = 0; i < 7; i++) {
            String name = ((TextView) row(rows, i).findViewById(R.id.mci_tv)).getText().toString();
            // String.compareTo is case-sensitive and compares UTF-16 units. Starting from "" lets
            // the first row pass, and each later name must not sort before the one above it, e.g.
            // "China" then "Japan".
            assertEquals(true, previous.compareTo(name) <= 0);
            previous = name;
            // If no row matches, japan stays -1 and no valid row is tapped below.
            if (name.equals(picker.getCountryName("JP"))) {
                japan = i;
            }
        }
        tap(row(rows, japan).findViewById(R.id.mci_ll));
        // The picked market comes back as the two-letter code, not the displayed name.
        assertEquals("JP", shadowOf(picker).getResultIntent().getStringExtra(COUNTRY.class.getCanonicalName()));
    }
}
