/*
 * Checks two rules of the comment feed: what may be posted, and when the country filter reloads. A
 * link is stopped in the app, leaving the write box open. Whitespace-only text is sent, and the
 * server refuses it with 406. Both attempts leave the store's comment count unchanged. Confirming
 * the filter with the same country only closes it, with no comment request. Choosing another
 * country through the picker replaces the list with that country's comments.
 */
package com.bravatix.sv.business.stockcomment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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
import java.util.stream.Collectors;

import stub.server.CommentEndpoints;
import stub.server.StubServer;

/** The rules the stock comments rest on: what a comment may say, and the feed's country filter. */
@RunWith(RobolectricTestRunner.class)
public class StockCommentRulesTest {

    @Test
    public void linksAndBlankCommentsAreRefusedAndTheFilterReloadsOnlyForAnotherCountry() throws Exception {
        StubServer server = AppHost.backend();
        CommentEndpoints store = CommentEndpoints.of(server);
        // A single KR comment lets the reloaded list be compared exactly.
        store.post("/comment", "j11kim", 0, -COUNTRY.KR.CODE_NO, 0, "KR", "Kospi up");
        FragmentHolderActivity feed = CommentScreens.fromMenu(CommentScreens.home("j11hal"), R.id.mf_ll_feed);
        RecyclerView list = feed.findViewById(R.id.scf_rv_aStock_commentList);
        // A fixed wait for the first load, since nothing on screen is awaited here.
        CommentScreens.settle(1500);
        // Store size before posting; both refused attempts must leave it unchanged.
        int before = store.comments("/comment").size();

        // CommentChecker refuses a link on the app side; blank text reaches the server, which refuses it (406)
        feed.findViewById(R.id.scarwa_ll).performClick();
        ((EditText) feed.findViewById(R.id.scwo_et)).setText("see http://dynlink.example/x");
        feed.findViewById(R.id.scwo_ll_send).performClick();
        // The write box stays open, showing that the link was refused before any send.
        assertEquals(View.VISIBLE, feed.findViewById(R.id.scwo_et).getVisibility());
        ((EditText) feed.findViewById(R.id.scwo_et)).setText("   ");
        server.clearRequestLog();
        feed.findViewById(R.id.scwo_ll_send).performClick();
        // The log line format is method, path, arrow and status.
        assertTrue(CommentScreens.until(() -> server.requestLog().contains("POST /api/v1/comment/setCommentMain -> 406")));
        assertEquals(before, store.comments("/comment").size());
        CommentScreens.settle(1000);

        // the same country in the filter only closes it; another country's feed replaces the list
        feed.findViewById(R.id.scf_ll_filter).performClick();
        server.clearRequestLog();
        // Clearing the log right before confirming means only requests caused by the confirmation
        // are seen.
        feed.findViewById(R.id.scfo_ast_complete).performClick();
        CommentScreens.settle(1200);
        assertEquals(View.GONE, feed.findViewById(R.id.scfo_ll).getVisibility());
        // No logged request path contains "/comment/", so keeping the same country fetched
        // nothing.
        assertEquals(List.of(), server.requestLog().stream().filter(line -> line.contains("/comment/")).collect(Collectors.toList()));

        feed.findViewById(R.id.scf_ll_filter).performClick();
        feed.findViewById(R.id.scfo_ll_country_select).performClick();
        Intent picker = shadowOf(feed).getNextStartedActivity();
        // The picker is not run; the test delivers its result itself, keyed by COUNTRY's canonical
        // class name, carrying "KR".
        shadowOf(feed).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(COUNTRY.class.getCanonicalName(), "KR"));
        feed.findViewById(R.id.scfo_ast_complete).performClick();
        // The list equals exactly the single KR comment, so the old feed's rows were replaced, not
        // added to.
        assertTrue(CommentScreens.until(() -> CommentScreens.texts(list, R.id.sci_etv_comment).equals(List.of("Kospi up"))));
        assertFalse(server.requestLog().isEmpty());
    }
}
