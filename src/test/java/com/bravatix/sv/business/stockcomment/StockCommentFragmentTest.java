/*
 * Drives one member through the stock comment feed from start to finish. A comment seeded on the
 * server by another member must appear. The signed-in member then posts one, likes the seeded
 * comment, replies to it in its thread, finds their own comment under my comments and leaves the
 * feed. Each step is checked twice: on the rendered rows and on what the CommentEndpoints store
 * recorded. The server's request log serves as the failure message, so a timed-out wait shows what
 * the app asked for. The steps must run in this order, because later ones address rows by position
 * and read counts that earlier steps stored.
 */
package com.bravatix.sv.business.stockcomment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.bravatix.sv.AppHost;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.fragmentholder.FragmentHolderActivity;
import com.bravatix.sv.business.home.HomeActivity;

import androidbase.constant.COUNTRY;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stub.server.CommentEndpoints;
import stub.server.StubServer;

/** The stock comment feed from the menu, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StockCommentFragmentTest {

    @Test
    public void aMemberWritesLikesAndFindsTheCommentsOnTheFeedAndInMyComments() throws Exception {
        StubServer server = AppHost.backend();
        CommentEndpoints store = CommentEndpoints.of(server);
        AppHost.registerMember("j11bea", "j11bea@example.com", "Secret-123");
        // The comment goes straight into the store, so the feed has to fetch it. Its returned id
        // is kept to check the reply's parent. The same negated US code and 0 are passed to count
        // at the end, so both calls address the same feed.
        long others = store.post("/comment", "j11bea", 0, -COUNTRY.US.CODE_NO, 0, "US", "Rates fall soon");

        HomeActivity home = CommentScreens.home("j11ann");
        FragmentHolderActivity feed = CommentScreens.fromMenu(home, R.id.mf_ll_feed);
        RecyclerView list = feed.findViewById(R.id.scf_rv_aStock_commentList);
        // until polls its condition, so the assertion waits out the asynchronous feed load rather
        // than judging the first empty frame.
        assertTrue(AppHost.backend().requestLog().toString(), CommentScreens.until(() -> CommentScreens.texts(list, R.id.sci_etv_comment).contains("Rates fall soon")));

        feed.findViewById(R.id.scarwa_ll).performClick();
        ((EditText) feed.findViewById(R.id.scwo_et)).setText("  Buy the dip  ");
        CommentScreens.settle(1000); // the member types
        // The typed text has surrounding spaces, yet the row's text must equal "Buy the dip"
        // exactly, both here and in the subList check, so the posted comment is trimmed on its way
        // to the list.
        feed.findViewById(R.id.scwo_ll_send).performClick();
        assertTrue(AppHost.backend().requestLog().toString(), CommentScreens.until(() -> CommentScreens.texts(list, R.id.sci_etv_comment).contains("Buy the dip")));
        // newest first (other tests may have left older comments on this market's feed)
        assertEquals(List.of("Buy the dip", "Rates fall soon"), CommentScreens.texts(list, R.id.sci_etv_comment).subList(0, 2));

        // With the new comment on top, index 1 holds the seeded one; the like and the get(1) on
        // the like counts both address that row. getChildAt counts attached child views, which
        // match adapter positions here because the top rows are on screen.
        list.getChildAt(1).findViewById(R.id.sci_ll_good).performClick();
        assertTrue(AppHost.backend().requestLog().toString(), CommentScreens.until(() -> "1".equals(CommentScreens.texts(list, R.id.sci_tv_good_count).get(1))));
        // stored finds the comment by its text in the store, so this checks the server's like
        // count, not just the row.
        assertEquals(1, CommentScreens.stored(store, "/comment", "Rates fall soon").get("good").getAsInt());

        // a reply in the thread; back on the feed the row counts it
        list.getChildAt(1).findViewById(R.id.sci_ll_reply).performClick();
        // The thread runs in its own FragmentHolderActivity, obtained from the feed through open.
        FragmentHolderActivity thread = CommentScreens.open(feed);
        RecyclerView replies = thread.findViewById(R.id.scrf_rv_replyList);
        // The thread's write box must be visible before the test types into it and taps send.
        assertTrue(AppHost.backend().requestLog().toString(), CommentScreens.until(() -> thread.findViewById(R.id.scwo_ll).getVisibility() == android.view.View.VISIBLE));
        ((EditText) thread.findViewById(R.id.scwo_et)).setText("Not this year");
        CommentScreens.settle(1000);
        thread.findViewById(R.id.scwo_ll_send).performClick();
        // The thread lists the parent comment first, then its replies in order.
        assertTrue(AppHost.backend().requestLog().toString(), CommentScreens.until(() -> CommentScreens.texts(replies, R.id.sci_etv_comment).equals(List.of("Rates fall soon", "Not this year"))));
        thread.onBackPressed();
        // Robolectric does not hand a finished activity's result to its caller, so the test passes
        // the thread's result code and intent to the feed. The reply count checked next depends on
        // that result.
        shadowOf(feed).receiveResult(thread.getIntent(), shadowOf(thread).getResultCode(), shadowOf(thread).getResultIntent());
        assertEquals("1", CommentScreens.texts(list, R.id.sci_tv_reply_count).get(1));
        // The reply is stored with the seeded comment's id as its parent.
        assertEquals(others, CommentScreens.stored(store, "/comment", "Not this year").get("parent").getAsLong());

        feed.findViewById(R.id.scf_ll_my_comment).performClick();
        FragmentHolderActivity mine = CommentScreens.open(feed);
        RecyclerView myList = mine.findViewById(R.id.scbmf_rv_commentList);
        // My comments holds only the member's top-level comment; their reply in the thread is not
        // listed.
        assertTrue(AppHost.backend().requestLog().toString(), CommentScreens.until(() -> CommentScreens.texts(myList, R.id.sci_etv_comment).equals(List.of("Buy the dip"))));

        feed.onBackPressed();
        // Leaving the feed returns the US feed's total comment count as an extra. The expected
        // value is recomputed from the store because other tests may have added comments. The
        // default of -1 makes a missing extra fail.
        assertEquals(store.family("/comment").count(-COUNTRY.US.CODE_NO, 0), shadowOf(feed).getResultIntent().getLongExtra("RESULT_PARAM_TOTAL_COMMENT_COUNT", -1));
    }
}
