/*
 * Checks the comment menu's rules by authorship. Two comments are seeded on the US feed: one by
 * the member who then signs in, one by someone else. Their row positions are found by text and
 * reused for every later click. The member's own comment is edited, which sets its stored modify
 * count to 1, and is finally deleted after confirmation. The other comment is reported twice: the
 * server answers 200 and then 406, and one report stays stored.
 */
package com.bravatix.sv.business.stockcomment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.bravatix.sv.AppHost;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.fragmentholder.FragmentHolderActivity;

import androidbase.constant.COUNTRY;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stub.server.CommentEndpoints;
import stub.server.StubServer;

/** The stock comments' rules of ownership: one's own comment is edited and deleted; another's is reported, once. */
@RunWith(RobolectricTestRunner.class)
public class StockCommentOwnershipTest {

    @Test
    public void ownCommentsAreEditedAndDeletedOthersReportedOnce() throws Exception {
        StubServer server = AppHost.backend();
        CommentEndpoints store = CommentEndpoints.of(server);
        store.post("/comment", "j11jon", 0, -COUNTRY.US.CODE_NO, 0, "US", "Sell everything");
        store.post("/comment", "j11kay", 0, -COUNTRY.US.CODE_NO, 0, "US", "Hold tight");
        FragmentHolderActivity feed = CommentScreens.fromMenu(CommentScreens.home("j11kay"), R.id.mf_ll_feed);
        RecyclerView list = feed.findViewById(R.id.scf_rv_aStock_commentList);
        // At least two rows, not exactly two, because other tests may leave comments on this feed.
        assertTrue(CommentScreens.until(() -> CommentScreens.texts(list, R.id.sci_etv_comment).size() >= 2));
        // Positions come from the rendered texts and are used below as getChildAt indexes.
        int mine = CommentScreens.texts(list, R.id.sci_etv_comment).indexOf("Hold tight");
        int others = CommentScreens.texts(list, R.id.sci_etv_comment).indexOf("Sell everything");

        // own: the menu offers edit and delete, not report
        list.getChildAt(mine).findViewById(R.id.sci_ll_more).performClick();
        // On the member's own comment the menu hides report.
        assertEquals(View.GONE, feed.findViewById(R.id.scmo_tv_comment_report).getVisibility());
        feed.findViewById(R.id.scmo_tv_comment_modify).performClick();
        ((EditText) feed.findViewById(R.id.sceo_et)).setText("Hold tighter");
        feed.findViewById(R.id.sceo_ll_send).performClick();
        assertTrue(CommentScreens.until(() -> CommentScreens.texts(list, R.id.sci_etv_comment).contains("Hold tighter")));
        // One edit leaves modify_cnt at 1 in the store.
        assertEquals(1, CommentScreens.stored(store, "/comment", "Hold tighter").get("modify_cnt").getAsInt());

        // another's: reported once; a second report is refused by the server
        for (int i = 0; i < 2; i++) {
            // The log is cleared on each pass, so the status check can only match this pass's
            // report request.
            server.clearRequestLog();
            list.getChildAt(others).findViewById(R.id.sci_ll_more).performClick();
            assertEquals(View.GONE, feed.findViewById(R.id.scmo_tv_comment_delete).getVisibility());
            feed.findViewById(R.id.scmo_tv_comment_report).performClick();
            feed.findViewById(R.id.scroo_tv_option2).performClick();
            // The first report is accepted with 200; the repeat is refused with 406. Log lines end
            // with the status, so endsWith tells them apart.
            String status = i == 0 ? "200" : "406";
            assertTrue(CommentScreens.until(() -> server.requestLog().stream().anyMatch(r -> r.contains("setCommentReport/") && r.endsWith(status))));
            // Gives the response time to be handled before the next pass opens the menu again.
            CommentScreens.settle(300);
        }
        // The refused second report added nothing, so one report is stored.
        assertEquals(1, CommentScreens.stored(store, "/comment", "Sell everything").get("reports").getAsInt());

        // delete, confirmed: gone from the server and the list
        CommentScreens.texts(list, R.id.sci_etv_comment);
        // Delete asks for confirmation, and the dialog's right button confirms it. The row index
        // found at the start is still used here.
        list.getChildAt(mine).findViewById(R.id.sci_ll_more).performClick();
        feed.findViewById(R.id.scmo_tv_comment_delete).performClick();
        feed.findViewById(R.id.aobtwt_tv_right_btn).performClick();
        assertTrue(CommentScreens.until(() -> !CommentScreens.texts(list, R.id.sci_etv_comment).contains("Hold tighter")));
        assertTrue(CommentScreens.texts(list, R.id.sci_etv_comment).contains("Sell everything"));
        // The store no longer holds the edited text. Its comments, printed, serve as the failure
        // message.
        assertTrue(store.comments("/comment").toString(), !store.comments("/comment").toString().contains("Hold tighter"));
    }
}
