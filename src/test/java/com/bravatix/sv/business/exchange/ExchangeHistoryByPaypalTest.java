/*
 * Covers the exchange history and the gift-card chooser. The first test seeds three requests in
 * three states and opens the history screen by Intent, as the coin account's button would. It
 * waits for exactly three rows, lays them out, and compares the joined visible text and each row's
 * local-currency visibility. It then taps the cancelled row to open its receipt. The second test
 * reaches the exchange chooser from the side menu, taps the gift-card option, and checks that the
 * four card blocks and their images are visible.
 */
package com.bravatix.sv.business.exchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bravatix.sv.AppHost;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.fragmentholder.FragmentHolderActivity;
import com.bravatix.sv.business.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.ExchangeEndpoints;
import stub.server.StubServer;

/** The PayPal exchange history with a receipt, and the gift-card screen. */
@RunWith(RobolectricTestRunner.class)
public class ExchangeHistoryByPaypalTest {

    @Test
    public void historyShowsEachRequestsStateAndItsReceipt() throws Exception {
        StubServer server = AppHost.backend();
        HomeActivity home = ExchangeScreens.home("xhis1", "xhis1@example.com", "Secret-123");
        server.setCoins("xhis1", 100000);
        ExchangeEndpoints x = ExchangeEndpoints.of(server);
        x.addRequest("xhis1", 10000, "KRW", "a@example.com");
        x.settle("xhis1", true);                                      // paid
        x.addRequest("xhis1", 6000, "USD", "b@example.com");
        x.settle("xhis1", false);                                     // cancelled, coins back
        x.addRequest("xhis1", 7000, "KRW", "c@example.com");          // requested
        // 100,000 − 10,000 paid − 7,000 still requested = 83,000; the cancelled 6,000 has been
        // returned.
        assertEquals(83000, server.memberState("xhis1").get("vank_coin_balance").getAsLong());

        // as the coin account's history button opens it
        Activity history = ExchangeScreens.open(new Intent(home, FragmentHolderActivity.class)
                .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, ExchangeHistoryByPaypalFragment.class.getCanonicalName()));
        RecyclerView list = history.findViewById(R.id.ehbpf_rv_history);
        // Exactly 3: one row per request, whatever its state.
        assertNotNull(server.requestLog().toString(), AppHost.runUntil(() -> null != list.getAdapter() && 3 == list.getAdapter().getItemCount() ? true : null));
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        String shown = ExchangeScreens.shown(history);
        // The row's date is copied from the third " | "-separated field of the shown text into the
        // expected string, so the check does not depend on the day of the run. Rows run newest
        // first: the pending 7,000, the cancelled 6,000, and the paid 10,000, whose text ends the
        // screen. Both KRW amounts are 1.3 times their coins (7,000 to 9,100, 10,000 to 13,000),
        // and the USD figure is coins / 1,000.
        assertTrue(shown, shown.contains("Requested | December 14, 2026 | Coins | 7,000 | Amount | 9,100 | KRW | USD | 7 | Cancelled".replace("December 14, 2026", shown.split(" \\| ")[2]))
                && shown.matches(".*Cancelled.*6,000 \\| USD \\| 6 \\| This exchange was cancelled\\. \\| Completed.*10,000 \\| Amount \\| 13,000 \\| KRW \\| USD \\| 10$"));
        // the USD row hides its local line, the KRW rows show theirs
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.ehbpi_ll_user).getVisibility());
        // Child 1 is the cancelled USD request.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.ehbpi_ll_user).getVisibility());

        // Tapping the cancelled USD row opens its receipt, not the paid one.
        list.getChildAt(1).findViewById(R.id.ehbpi_ll_item).performClick();
        Activity receipt = ExchangeScreens.open(ExchangeScreens.next(history, FragmentHolderActivity.class));
        // the receipt: the coins taken (negated, as the wizard's review shows them), the amount, the payee's details
        String receiptShown = ExchangeScreens.shown(receipt);
        assertTrue(receiptShown, receiptShown.contains("Amount to receive | 6 | USD | Coins | -6,000 | Name | xhis1 | Country | United States"
                + " | Phone | +12025550100 | Email | xhis1@example.com | PayPal account | b@example.com"));
        // a USD request hides the USD line, which would repeat the amount (the stand-in's USD symbol is "$", as in COUNTRY)
        assertEquals(View.GONE, receipt.findViewById(R.id.ebpif_ll_usd_currency).getVisibility());
    }

    @Test
    public void giftCardScreenShowsItsFourCards() throws Exception {
        HomeActivity home = ExchangeScreens.home("xgift1", "xgift1@example.com", "Secret-123");
        // The chooser is the screen the menu's exchange entry opens.
        Activity chooser = ExchangeScreens.fromMenu(home, R.id.mf_ll_exchange);
        Activity cards = ExchangeScreens.tap(chooser, R.id.ef_tv_option_giftcard);
        // Both the card containers and their images are checked, so a card hidden at either level
        // is caught.
        for (int id : new int[] { R.id.ebgf_ll_amazon, R.id.ebgf_ll_appstore, R.id.ebgf_ll_ebay, R.id.ebgf_ll_google }) {
            assertEquals(View.VISIBLE, cards.findViewById(id).getVisibility());
        }
        for (int id : new int[] { R.id.ebgf_iv_amazon, R.id.ebgf_iv_appstore, R.id.ebgf_iv_ebay, R.id.ebgf_iv_google }) {
            assertEquals(View.VISIBLE, cards.findViewById(id).getVisibility());
        }
    }
}
