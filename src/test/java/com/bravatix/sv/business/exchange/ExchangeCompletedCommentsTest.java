/*
 * Checks comments on a completed exchange. Another member's exchange is created and settled
 * straight in the server; the viewer then comments on it from the completed-exchange board,
 * replies in that comment's thread, sees the reply count, and finds the comment and the reply in
 * their own lists. CommentEndpoints reads stored comments back to check what the app sent. Each
 * activity is reached from the one before through ExchangeScreens, so the steps have to run in
 * this order.
 */
package com.bravatix.sv.business.exchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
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

import java.util.List;

import stub.server.CommentEndpoints;
import stub.server.ExchangeEndpoints;
import stub.server.StubServer;

/** A comment on another member's completed exchange, a reply in its thread, then my comments and my replies. */
@RunWith(RobolectricTestRunner.class)
public class ExchangeCompletedCommentsTest {

    @Test
    public void aCommentAndAReplyOnAnExchangeShowInTheThreadAndAmongMine() throws Exception {
        StubServer server = AppHost.backend();
        AppHost.registerMember("xcm2", "xcm2@example.com", "Secret-123");
        server.setCoins("xcm2", 50000);
        ExchangeEndpoints x = ExchangeEndpoints.of(server);
        // Adding the request and settling it through the endpoints puts xcm2's exchange on the
        // completed board without running the wizard.
        x.addRequest("xcm2", 30000, "USD", "p@example.com");
        x.settle("xcm2", true);
        HomeActivity home = ExchangeScreens.home("xcm1", "xcm1@example.com", "Secret-123");

        Activity board = ExchangeScreens.fromMenu(home, R.id.mf_ll_exchange_completed);
        RecyclerView rows = board.findViewById(R.id.ecf_rv_exchanged_ranking);
        // Waiting for xcm2's row also makes sure the child at index 1, tapped below, exists.
        assertTrue(CommentScreens.until(() -> CommentScreens.texts(rows, R.id.exri_ast_userName).contains("xcm2")));
        // row 0 is the member's own summary; xcm2's exchange has no comment yet: the write box opens by itself
        rows.getChildAt(1).findViewById(R.id.exri_ll_user_add_comment).performClick();
        // next finds the activity the board started, and open brings it up.
        FragmentHolderActivity comments = ExchangeScreens.open(ExchangeScreens.next(board, FragmentHolderActivity.class));
        assertTrue(CommentScreens.until(() -> View.VISIBLE == comments.findViewById(R.id.scwo_ll).getVisibility()));
        ((EditText) comments.findViewById(R.id.scwo_et)).setText("Congrats on the payout");
        CommentScreens.settle(1000); // the member types
        comments.findViewById(R.id.scwo_ll_send).performClick();
        RecyclerView list = comments.findViewById(R.id.scf_rv_commentList);
        assertTrue(CommentScreens.until(() -> CommentScreens.texts(list, R.id.ecci_etv_comment).equals(List.of("Congrats on the payout"))));
        // The stored comment's owner equals xcm2's statusNo, which ties the comment to that
        // exchange.
        assertEquals(x.statusNo("xcm2"), CommentScreens.stored(CommentEndpoints.of(server), "/exchange/comment", "Congrats on the payout").get("owner").getAsLong());

        // its thread, opened to write
        list.getChildAt(1).findViewById(R.id.ecci_ll_reply).performClick();   // row 0 is the exchange itself
        FragmentHolderActivity thread = ExchangeScreens.open(ExchangeScreens.next(comments, FragmentHolderActivity.class));
        RecyclerView replies = thread.findViewById(R.id.scrf_rv_replyList);
        assertTrue(CommentScreens.until(() -> View.VISIBLE == thread.findViewById(R.id.scwo_ll).getVisibility()));
        ((EditText) thread.findViewById(R.id.scwo_et)).setText("How long did it take?");
        CommentScreens.settle(1000);
        thread.findViewById(R.id.scwo_ll_send).performClick();
        // The thread lists the parent comment first and the reply after it.
        assertTrue(CommentScreens.until(() -> CommentScreens.texts(replies, R.id.ecci_etv_comment)
                .equals(List.of("Congrats on the payout", "How long did it take?"))));
        thread.onBackPressed();
        // Hands the thread's result to the comments screen by hand, after which the count updates.
        ExchangeScreens.returnResult(thread, comments);
        // The first reply-count text belongs to the one comment, and it reads 1 after the single
        // reply.
        assertEquals("1", CommentScreens.texts(list, R.id.ecci_tv_reply_count).get(0));

        // my comments, then my replies
        FragmentHolderActivity mine = ExchangeScreens.tap(comments, R.id.eccf_ll_my_comment);
        RecyclerView myList = mine.findViewById(R.id.scbmf_rv_commentList);
        assertTrue(CommentScreens.until(() -> CommentScreens.texts(myList, R.id.ecci_etv_comment).equals(List.of("Congrats on the payout"))));
        CommentScreens.settle(900); // the app takes one tap each 800 ms
        mine.findViewById(R.id.scbmf_ll_sort).performClick();
        CommentScreens.settle(900);
        mine.findViewById(R.id.scbmso_tv_sort_reply).performClick();
        // After sorting by replies, only the reply is listed and the comment is not.
        assertTrue(CommentScreens.until(() -> CommentScreens.texts(myList, R.id.ecci_etv_comment).equals(List.of("How long did it take?"))));
        // The my-comments screen has set no result, so its result code reads RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(mine).getResultCode());
    }
}
