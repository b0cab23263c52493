/*
 * Drives a comment flow on the earnings ranking. One member has a trade today and another member
 * comments on it; the viewer then opens that member's comments, replies to the other's comment in
 * its thread, and checks the reply count and the my-replies list. Setup writes go straight into
 * the store through CommentEndpoints, and the same store is read back afterwards to check what the
 * app sent. Each screen is reached from the one before it through CommentScreens.open, so the
 * activities are used in that order.
 */
package com.bravatix.sv.business.earningstatistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.bravatix.sv.AppHost;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.fragmentholder.FragmentHolderActivity;
import com.bravatix.sv.business.stockcomment.CommentScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import stub.server.CommentEndpoints;

/** From the earnings ranking to a ranked member's comments, a reply in the thread, then my comments and my replies. */
@RunWith(RobolectricTestRunner.class)
public class EarningStatisticsCommentThreadTest {

    @Test
    public void aReplyInTheThreadIsCountedAndListedAmongMyReplies() throws Exception {
        CommentEndpoints store = CommentEndpoints.of(AppHost.backend());
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        AppHost.registerMember("j12fay", "j12fay@example.com", "Secret-123");
        AppHost.registerMember("j12gil", "j12gil@example.com", "Secret-123");
        // The value addTrade returns is passed as the fourth argument of both posts, which ties
        // those comments to this trade's row.
        long day = store.addTrade("j12fay", "US", today, 1004, 800, 1000, 150.0, 2.5f);
        // lucky is the stored comment's key, compared later with the reply's parent.
        long lucky = store.post("/rank/comment", "j12gil", 0, day, 0, "US", "Lucky day");
        FragmentHolderActivity ranking = CommentScreens.fromMenu(CommentScreens.home("j12hal"), R.id.mf_ll_ranking_of_earning);
        // Posted after the ranking opens but before the comments screen loads, so it still comes
        // back in that list; the expected order below puts it first.
        store.post("/rank/comment", "j12hal", 0, day, 0, "US", "Me too");   // written earlier on another device

        RecyclerView rows = ranking.findViewById(R.id.uesf_rv_user_amount_ranking);
        assertTrue(CommentScreens.until(() -> CommentScreens.texts(rows, R.id.uesftpai_ast_userName).contains("j12fay")));
        // The row is found by name because its position in the ranking is not fixed; getChildAt
        // only reaches rows that are laid out.
        rows.getChildAt(CommentScreens.texts(rows, R.id.uesftpai_ast_userName).indexOf("j12fay")).findViewById(R.id.uesftpai_ll_comment).performClick();
        FragmentHolderActivity comments = CommentScreens.open(ranking);
        RecyclerView list = comments.findViewById(R.id.scf_rv_commentList);
        // Waiting for both comments also makes sure that the child at index 1, used below, exists.
        assertTrue(CommentScreens.until(() -> CommentScreens.texts(list, R.id.esci_etv_comment).equals(List.of("Me too", "Lucky day"))));

        // the thread of another's comment, opened to write: the reply shows under it
        list.getChildAt(1).findViewById(R.id.esci_ll_reply).performClick();
        // Tapping reply on Lucky day, at index 1, opens its thread; the write box turning visible
        // shows that the thread opened ready to write.
        FragmentHolderActivity thread = CommentScreens.open(comments);
        RecyclerView replies = thread.findViewById(R.id.scrf_rv_replyList);
        assertTrue(CommentScreens.until(() -> thread.findViewById(R.id.scwo_ll).getVisibility() == View.VISIBLE));
        ((EditText) thread.findViewById(R.id.scwo_et)).setText("Skill, not luck");
        CommentScreens.settle(1000); // the member types
        thread.findViewById(R.id.scwo_ll_send).performClick();
        assertTrue(CommentScreens.until(() -> CommentScreens.texts(replies, R.id.esci_etv_comment).equals(List.of("Lucky day", "Skill, not luck"))));
        // The stored reply's parent must equal lucky, which shows it went into that thread and not
        // onto the ranked day.
        assertEquals(lucky, CommentScreens.stored(store, "/rank/comment", "Skill, not luck").get("parent").getAsLong());
        thread.onBackPressed();
        // Robolectric does not deliver a finished activity's result by itself, so receiveResult
        // passes the thread's result code and intent to the comments screen, and the reply count
        // then updates.
        shadowOf(comments).receiveResult(thread.getIntent(), shadowOf(thread).getResultCode(), shadowOf(thread).getResultIntent());
        // Lucky day is at index 1, and its count reads 1 after the single reply.
        assertEquals("1", CommentScreens.texts(list, R.id.esci_tv_reply_count).get(1));

        // my comments on ranked days, then my replies
        comments.findViewById(R.id.scf_ll_my_comment).performClick();
        FragmentHolderActivity mine = CommentScreens.open(comments);
        RecyclerView myList = mine.findViewById(R.id.scbmf_rv_commentList);
        assertTrue(CommentScreens.until(() -> CommentScreens.texts(myList, R.id.esci_etv_comment).equals(List.of("Me too"))));
        CommentScreens.settle(900); // the app takes one tap each 800 ms
        mine.findViewById(R.id.scbmf_ll_sort).performClick();
        CommentScreens.settle(900);
        mine.findViewById(R.id.scbmso_tv_sort_reply).performClick();
        // The failure message carries the list and the server's request log. After sorting by
        // replies, only the reply is expected and the viewer's own comment is not.
        assertTrue(CommentScreens.texts(myList, R.id.esci_etv_comment) + "" + AppHost.backend().requestLog(), CommentScreens.until(() -> CommentScreens.texts(myList, R.id.esci_etv_comment).equals(List.of("Skill, not luck"))));
    }
}
