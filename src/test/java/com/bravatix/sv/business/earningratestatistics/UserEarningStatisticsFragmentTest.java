/*
 * Seeds the day's trades for two ranked members, signs a third member in, and opens the earnings
 * ranking from the side menu. It checks that the day is ordered by profit and posts a comment on
 * the top member through the comment screen, reading back the returned count. It then follows the
 * second member's day into one trade's result screen. Every until failure message carries the stub
 * server's request log.
 */
package com.bravatix.sv.business.earningratestatistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.bravatix.sv.AppHost;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.fragmentholder.FragmentHolderActivity;
import com.bravatix.sv.business.home.HomeActivity;
import com.bravatix.sv.business.stockcomment.CommentScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import stub.server.CommentEndpoints;

/** The earnings ranking from the menu, and a comment on a ranked member's day. */
@RunWith(RobolectricTestRunner.class)
public class UserEarningStatisticsFragmentTest {

    @Test
    public void theRankingOrdersTheDayByProfitAndTakesACommentOnAMember() throws Exception {
        CommentEndpoints store = CommentEndpoints.of(AppHost.backend());
        // Trades are dated today, the day the ranking is expected to show.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        AppHost.registerMember("j11cat", "j11cat@example.com", "Secret-123");
        AppHost.registerMember("j11dan", "j11dan@example.com", "Secret-123");
        // j11cat gains 1300 - 1000 = +300. j11dan gains +50 on one trade and loses -20 on the
        // other, +30 net, so j11cat ranks first. The returned id is kept to match the comment's
        // owner.
        long cat = store.addTrade("j11cat", "US", today, 1001, 1000, 1300, 190.5, 3.2f);
        store.addTrade("j11dan", "US", today, 1002, 500, 550, 410.0, 1.1f);
        store.addTrade("j11dan", "US", today, 1003, 400, 380, 120.0, -0.5f);

        HomeActivity home = CommentScreens.home("j11eve");
        FragmentHolderActivity ranking = CommentScreens.fromMenu(home, R.id.mf_ll_ranking_of_earning);
        RecyclerView rows = ranking.findViewById(R.id.uesf_rv_user_amount_ranking);
        // row 0 is the member's own summary (no trade today), then the day's ranking
        assertTrue(AppHost.backend().requestLog().toString(), CommentScreens.until(() -> CommentScreens.texts(rows, R.id.uesftpai_ast_userName).size() == 3));
        assertEquals(List.of("j11cat", "j11dan"), CommentScreens.texts(rows, R.id.uesftpai_ast_userName).subList(1, 3));
        assertEquals(List.of("+300", "+30"), CommentScreens.texts(rows, R.id.uesftpai_ast_user_EC_num).subList(1, 3));

        rows.getChildAt(1).findViewById(R.id.uesftpai_ll_comment).performClick();
        FragmentHolderActivity comments = CommentScreens.open(ranking);
        assertTrue(AppHost.backend().requestLog().toString(), CommentScreens.until(() -> "j11cat".equals(CommentScreens.text(comments.findViewById(R.id.escpai_ast_userName)))));
        ((EditText) comments.findViewById(R.id.scwo_et)).setText("Nice call on AAPL");
        CommentScreens.settle(1000); // the member types
        comments.findViewById(R.id.scwo_ll_send).performClick();
        RecyclerView list = comments.findViewById(R.id.scf_rv_commentList);
        assertTrue(AppHost.backend().requestLog().toString(), CommentScreens.until(() -> CommentScreens.texts(list, R.id.esci_etv_comment).equals(List.of("Nice call on AAPL"))));
        // The stored comment's owner is j11cat's trade id, so the comment is tied to that member's
        // day.
        assertEquals(cat, CommentScreens.stored(store, "/rank/comment", "Nice call on AAPL").get("owner").getAsLong());

        comments.onBackPressed();
        // -1 is the fallback when the extra is missing, so the assertion also shows that the count
        // was returned.
        assertEquals(1L, shadowOf(comments).getResultIntent().getLongExtra("RESULT_PARAM_TOTAL_COMMENT_COUNT", -1));

        // the member's day: the stocks invested in, then one trade's result
        CommentScreens.texts(rows, R.id.uesftpai_ast_userName);
        // Child 2 is j11dan's row, the member with two trades.
        rows.getChildAt(2).findViewById(R.id.uesftpai_ll_show_user_detail).performClick();
        FragmentHolderActivity history = CommentScreens.open(ranking);
        RecyclerView trades = history.findViewById(R.id.ihf_rv_history);
        assertTrue(AppHost.backend().requestLog().toString(), CommentScreens.until(() -> CommentScreens.texts(trades, R.id.ihi_tv_final_coin).size() == 2));
        // j11dan's trades appear in the order they were added: 500 then 400 invested.
        assertEquals(List.of("500", "400"), CommentScreens.texts(trades, R.id.ihi_tv_invested_coin));
        assertEquals(List.of("550", "380"), CommentScreens.texts(trades, R.id.ihi_tv_final_coin));
        trades.getChildAt(1).findViewById(R.id.ihi_ll_invested_stock).performClick();
        FragmentHolderActivity result = CommentScreens.open(history);
        // 380 - 400 = -20, the loss on the second trade.
        assertTrue(AppHost.backend().requestLog().toString(), CommentScreens.until(() -> "-20".equals(CommentScreens.text(result.findViewById(R.id.irf_tv_result_coin)))));
        assertEquals("400", CommentScreens.text(result.findViewById(R.id.irf_tv_invested_coin)));
        assertEquals("380", CommentScreens.text(result.findViewById(R.id.irf_tv_final_coin)));
        assertEquals("-0.5%", CommentScreens.text(result.findViewById(R.id.irf_tv_rate)));
        // what the screen computes from them: the loss over the stock's move, the floored profit rate, no comments yet
        assertEquals("x10.0", CommentScreens.text(result.findViewById(R.id.irf_tv_multiple)));
        // -20 / 400 = -5.0%. The actual text is passed as the failure message so a mismatch shows
        // it.
        assertTrue(CommentScreens.text(result.findViewById(R.id.irf_tv_profit_rate)), CommentScreens.text(result.findViewById(R.id.irf_tv_profit_rate)).endsWith(":-5.0%"));
        // The stock price 120.0 passed to addTrade is expected to show as "120".
        assertEquals("120", CommentScreens.text(result.findViewById(R.id.irf_ast_close_price)));
        assertEquals("0", CommentScreens.text(result.findViewById(R.id.irf_tv_comment)));
    }
}
