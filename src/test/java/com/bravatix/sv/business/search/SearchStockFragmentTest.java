/*
 * Tests stock search against the StubServer backend. On a fresh install, sign-in passes through
 * the download screen, which fills SearchStockRealm before Home opens. The search screen then
 * filters that table as text is typed, records opened stocks in its history, and answers each
 * caller in its own way. Two further tests check the background services: SearchStockUpdateService
 * adds rows for stocks the server gained, and CountryOpenListService fetches the open-country list
 * only when the cached rows are missing or older than twelve hours. Async work is awaited with
 * AppHost.runUntil, given a supplier that returns null until the awaited state appears.
 */
package com.bravatix.sv.business.search;

import static com.bravatix.sv.business.search.StockListHost.row;
import static com.bravatix.sv.business.search.StockListHost.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravatix.sv.AppHost;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.fragmentholder.FragmentHolderActivity;
import com.bravatix.sv.appbase.storage.SP;
import com.bravatix.sv.business.countryopen.CountryOpenListRealm;
import com.bravatix.sv.business.countryopen.CountryOpenListService;
import com.bravatix.sv.business.fragment.StockFragment;
import com.bravatix.sv.business.home.HomeActivity;
import com.bravatix.sv.business.invest.InvestDirectFragment;
import com.bravatix.sv.business.stockcomment.StockCommentFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.realm.Realm;
import stub.server.StubServer;

/** The stock list download, search and update, and the open-country cache, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SearchStockFragmentTest {

    /**
     * This is the real_stock_code_no of the row checked below, used both for the realm lookup and
     * for the extra the search passes on.
     */
    private static final int SAMSUNG = 1006;

    @Test
    public void aFreshInstallDownloadsTheStockListThenTheRankSearchFindsAndRemembersAStock() throws Exception {
        // With the stock table empty, sign-in leads to the download screen instead of Home.
        StockListHost.freshInstallWithoutStocks();
        Intent next = AppHost.signIn("ss_j23", "ss_j23@example.com", "Secret-123");
        assertEquals(SearchStockDownloadByCDNActivity.class.getName(), next.getComponent().getClassName());
        // Finishing the download screen goes on to Home.
        Intent toHome = AppHost.nextScreen(Robolectric.buildActivity(SearchStockDownloadByCDNActivity.class, next).setup().get());
        assertEquals(HomeActivity.class.getName(), toHome.getComponent().getClassName());
        try (Realm realm = Realm.getDefaultInstance()) {
            SearchStockRealm samsung = realm.where(SearchStockRealm.class).equalTo("real_stock_code_no", SAMSUNG).findFirst();
            assertEquals("005930", samsung.getReal_stock_code());
            assertEquals("KR", samsung.getCountry_code());
            assertEquals("삼성전자", samsung.getStock_nm());
            assertEquals("Samsung Electronics", samsung.getStock_nm_trans());
            // At least 14 rows came down, not just the one checked.
            assertTrue(realm.where(SearchStockRealm.class).count() >= 14);
        }

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, toHome).setup().get();
        tap(home.findViewById(R.id.fr_ll_search));
        // Tapping the search bar queues a holder intent whose target is SearchStockFragment.
        Intent toSearch = StockListHost.started(home, SearchStockFragment.class);
        assertEquals(SearchStockFragment.class.getCanonicalName(), toSearch.getStringExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT));
        FragmentHolderActivity search = Robolectric.buildActivity(FragmentHolderActivity.class, toSearch).setup().get();
        EditText query = search.findViewById(R.id.ahe_et_title);

        // Upper case finds the lower-case search value; the row opens the stock and goes into the history.
        query.setText("SAMSUNG");
        RecyclerView current = search.findViewById(R.id.sf_rv_current);
        // Exactly one row matches the upper-case query.
        assertEquals(1, current.getAdapter().getItemCount());
        View row = row(current, 0);
        assertEquals("Samsung Electronics", text(row, R.id.ssi_tv_stock_nm));
        assertEquals("005930", text(row, R.id.ssi_tv_real_stock_code));
        tap(row.findViewById(R.id.ssi_ll));
        Intent toStock = StockListHost.started(search, StockFragment.class);
        assertEquals(StockFragment.class.getCanonicalName(), toStock.getStringExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT));
        // The stock screen gets the row's code under REQUEST_PARAM_REAL_STOCK_CODE_NO; reading the
        // default 0 would mean the extra is missing.
        assertEquals(SAMSUNG, toStock.getIntExtra("REQUEST_PARAM_REAL_STOCK_CODE_NO", 0));
        // Emptying the query shows the history panel instead, with the stock just opened as its
        // first row.
        query.setText("");
        assertEquals(View.VISIBLE, search.findViewById(R.id.sf_fl_search_latest_outer).getVisibility());
        assertEquals("005930", text(row(search.findViewById(R.id.sf_rv_latest), 0), R.id.ssi_tv_real_stock_code));
        // A query with no match shows the parent of sf_tv_search_current_desc.
        query.setText("no such stock");
        assertEquals(View.VISIBLE, ((View) search.findViewById(R.id.sf_tv_search_current_desc).getParent()).getVisibility());
    }

    @Test
    public void eachCallerGetsItsResult() throws Exception {
        StockListHost.homeIntent("ss_j23c");
        // searchFor opens the search directly with a caller extra, so no Home screen is built
        // after homeIntent's sign-in.
        FragmentHolderActivity fromInvest = searchFor(InvestDirectFragment.class.getCanonicalName(), "toyota");
        tap(row(fromInvest.findViewById(R.id.sf_rv_current), 0).findViewById(R.id.ssi_ll));
        assertEquals(Activity.RESULT_OK, shadowOf(fromInvest).getResultCode());
        // For the invest caller, the activity finishes with RESULT_OK and the chosen code is kept
        // in SP; reading the default 0 would mean nothing was stored.
        assertEquals(1009, SP.instance.getLastInvested_stockCodeNo(fromInvest, 0));

        FragmentHolderActivity fromComment = searchFor(StockCommentFragment.class.getCanonicalName(), "sap");
        tap(row(fromComment.findViewById(R.id.sf_rv_current), 0).findViewById(R.id.ssi_ll));
        assertEquals(Activity.RESULT_OK, shadowOf(fromComment).getResultCode());
        // For the comment caller, the code travels back in the result intent's stockCodeNo extra
        // instead.
        assertEquals(1014, shadowOf(fromComment).getResultIntent().getIntExtra("stockCodeNo", 0));
    }

    @Test
    public void aNewerStockListVersionIsFetchedAsADeltaAtHome() throws Exception {
        StubServer server = AppHost.backend();
        Intent toHome = StockListHost.homeIntent("ss_j23u");
        // addStock returns the new row's real_stock_code_no, which the lookup below uses.
        int bmw = server.addStock("DE", "BMW", "BMW AG", "Bayerische Motoren Werke");
        Robolectric.buildActivity(HomeActivity.class, toHome).setup();
        // Home's getDefaultInfo request is awaited first; only after it does the update service
        // show among the started services, as the next line checks.
        AppHost.runUntil(() -> server.requestLog().stream().anyMatch(r -> r.contains("getDefaultInfo")) ? true : null);
        assertTrue(AppHost.runStartedServices().stream().anyMatch(i -> i.getComponent().getClassName().equals(SearchStockUpdateService.class.getName())));
        SearchStockRealm added = AppHost.runUntil(() -> {
            try (Realm realm = Realm.getDefaultInstance()) {
                // copyFromRealm detaches the row so it can still be read after the try block
                // closes the realm.
                SearchStockRealm found = realm.where(SearchStockRealm.class).equalTo("real_stock_code_no", bmw).findFirst();
                return null == found ? null : realm.copyFromRealm(found);
            }
        });
        assertEquals("BMW", added.getReal_stock_code());
        // The search value holds the translated long name in lower case, so a lower-case word of
        // it is found.
        assertTrue(added.getSearchValue().contains("bayerische"));
    }

    @Test
    public void theOpenCountryCacheIsFetchedWhenMissingOrTwelveHoursOld() throws Exception {
        StubServer server = AppHost.backend();
        try (Realm realm = Realm.getDefaultInstance()) {
            // An empty cache forces the first start to fetch.
            realm.executeTransaction(r -> r.delete(CountryOpenListRealm.class));
        }
        // Clearing the log makes the counts below cover only this test's requests.
        server.clearRequestLog();
        Robolectric.buildService(CountryOpenListService.class).create().startCommand(0, 1);
        assertEquals(Long.valueOf(7), AppHost.runUntil(() -> {
            try (Realm realm = Realm.getDefaultInstance()) {
                long n = realm.where(CountryOpenListRealm.class).count();
                // The supplier returns null until all 7 rows are in, so runUntil keeps going.
                return 7 == n ? n : null;
            }
        }));
        Robolectric.buildService(CountryOpenListService.class).create().startCommand(0, 2);
        AppHost.runUntil(() -> null);
        // The second start finds a fresh cache and adds no request, so the count stays at 1.
        assertEquals(1, server.requestLog().stream().filter(r -> r.contains("getCountryListOpen")).count());

        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(r -> {
                for (CountryOpenListRealm row : r.where(CountryOpenListRealm.class).findAll()) {
                    // Each responseTime moves back 13 hours, 46,800,000 ms, past the twelve-hour
                    // limit.
                    row.setResponseTime(row.getResponseTime() - 13 * 3600 * 1000L);
                }
            });
        }
        Robolectric.buildService(CountryOpenListService.class).create().startCommand(0, 3);
        assertEquals(Long.valueOf(2), AppHost.runUntil(() -> {
            long n = server.requestLog().stream().filter(r -> r.contains("getCountryListOpen")).count();
            // The stale cache makes the third start fetch again, raising the count to 2.
            return 2 == n ? n : null;
        }));
    }

    private static FragmentHolderActivity searchFor(String caller, String text) {
        // The holder is built from a bare intent naming only the fragment and the caller, with no
        // screen that would start it.
        FragmentHolderActivity search = Robolectric.buildActivity(FragmentHolderActivity.class, new Intent()
                .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, SearchStockFragment.class.getCanonicalName())
                .putExtra(SearchStockFragment.REQUEST_PARAM_CALLER, caller)).setup().get();
        ((EditText) search.findViewById(R.id.ahe_et_title)).setText(text);
        return search;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
