/*
 * Drives the completed-exchange flow end to end against the stub server. Another member's two paid
 * requests are seeded first, then Home is reached as a second member. A pending exchange-status
 * push is delivered by pausing and resuming Home. The board that opens is read through its
 * RecyclerView, then one row's detail is tapped and the payout list it opens is checked for
 * amounts and columns. ExchangeScreens turns each started Intent into a built activity, and
 * CommentScreens.until polls until the lists fill.
 */
package com.bravatix.sv.business.exchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.bravatix.sv.AppHost;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.fragmentholder.FragmentHolderActivity;
import com.bravatix.sv.business.home.HomeActivity;
import com.bravatix.sv.business.stockcomment.CommentScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stub.server.ExchangeEndpoints;
import stub.server.StubServer;

/** An exchange-status push without a view type opens the board by recent; a row's detail lists that member's payouts. */
@RunWith(RobolectricTestRunner.class)
public class ExchangeCompletedDetailTest {

    @Test
    public void pushOpensTheBoardAndARowsDetailListsThePayouts() throws Exception {
        StubServer server = AppHost.backend();
        AppHost.registerMember("xdet2", "xdet2@example.com", "Secret-123");
        // 50,000 coins cover both requests (10,000 + 25,000) before they settle.
        server.setCoins("xdet2", 50000);
        ExchangeEndpoints x = ExchangeEndpoints.of(server);
        x.addRequest("xdet2", 10000, "USD", "d@example.com");
        x.settle("xdet2", true);
        x.addRequest("xdet2", 25000, "USD", "d@example.com");
        x.settle("xdet2", true);
        // Home is reached as xdet1 after the seeding, so xdet2's payouts appear as another
        // member's rows.
        HomeActivity home = ExchangeScreens.home("xdet1", "xdet1@example.com", "Secret-123");

        // the push as IntroSplashActivity hands it on (no exchange_status_view_type); Home routes it when it comes back
        HomeActivity.PUSH_EXCHANGE_STATUS = "1";
        // Pausing before resuming keeps a valid lifecycle order, so Home's resume handling runs
        // again and sees the flag set above.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        Activity board = ExchangeScreens.open(ExchangeScreens.next(home, FragmentHolderActivity.class));
        RecyclerView rows = board.findViewById(R.id.ecf_rv_exchanged_ranking);
        // The request log is the failure message, so a missing row shows which calls the board
        // made.
        assertTrue(server.requestLog().toString(), CommentScreens.until(() -> CommentScreens.texts(rows, R.id.exri_ast_userName).contains("xdet2")));
        // The board must have fetched its list with exactly this path and received 200.
        assertTrue(server.requestLog().toString(), server.requestLog().contains("GET /sub/v1/exchange/getExcahngeVankCoin/US/USD/0 -> 200"));
        // by recent: each payout a row (after row 0, the member's own summary), with the member's total
        assertEquals(List.of("25.00", "10.00"), CommentScreens.texts(rows, R.id.exri_ast_user_completed_dollar).subList(1, 3));
        // Both rows show 35.00, the sum of 25.00 + 10.00, so this column is the member's total
        // repeated on every payout row.
        assertEquals(List.of("35.00", "35.00"), CommentScreens.texts(rows, R.id.exri_ast_user_total_currency_num).subList(1, 3));

        // Child 1 is the first payout row, the one right after the summary at 0.
        rows.getChildAt(1).findViewById(R.id.exri_ll_user_detail).performClick();
        Activity detail = ExchangeScreens.open(ExchangeScreens.next(board, FragmentHolderActivity.class));
        RecyclerView payouts = detail.findViewById(R.id.ecdf_rv_exchange_history);
        assertTrue(server.requestLog().toString(), CommentScreens.until(() -> 2 == CommentScreens.texts(payouts, R.id.ecdri_ast_completed_amount_ec).size()));
        // Coins are grouped with commas, while the USD column keeps two decimals: 25,000 coins sit
        // beside 25.00.
        assertEquals(List.of("25,000", "10,000"), CommentScreens.texts(payouts, R.id.ecdri_ast_completed_amount_ec));
        assertEquals(List.of("25.00", "10.00"), CommentScreens.texts(payouts, R.id.ecdri_ast_completed_amount_standard_currency));
        // a US member sees no local-currency column
        assertEquals(List.of(), CommentScreens.texts(payouts, R.id.ecdri_ast_completed_amount_user_currency));
    }
}
