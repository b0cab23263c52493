/*
 * Seeds a paid exchange for a second member, then signs in a first member, funds it and settles
 * its own request, so the board lists both members. The board is opened from the side menu. After
 * waiting for at least three adapter items and laying the list out at a fixed size, the test
 * checks that the other member's name is visible. It then opens the comment editor from row 0,
 * saves a comment, and expects RESULT_OK plus the PUT call in the stub log.
 */
package com.bravatix.sv.business.exchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.bravatix.sv.AppHost;
import com.bravatix.sv.R;
import com.bravatix.sv.business.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.ExchangeEndpoints;
import stub.server.StubServer;

/** The completed-exchange board from the side menu, and the member's own exchange comment. */
@RunWith(RobolectricTestRunner.class)
public class ExchangeCompletedTest {

    @Test
    public void boardListsPaidExchangesAndSavesTheOwnComment() throws Exception {
        StubServer server = AppHost.backend();
        AppHost.registerMember("xbrd2", "xbrd2@example.com", "Secret-123");
        server.setCoins("xbrd2", 50000);
        ExchangeEndpoints x = ExchangeEndpoints.of(server);
        x.addRequest("xbrd2", 20000, "USD", "p2@example.com");
        x.settle("xbrd2", true);
        HomeActivity home = ExchangeScreens.home("xbrd1", "xbrd1@example.com", "Secret-123");
        // The own request is added and settled after Home is up; the board is opened from the menu
        // only afterwards, so its first load includes it.
        server.setCoins("xbrd1", 50000);
        x.addRequest("xbrd1", 10000, "USD", "p1@example.com");
        x.settle("xbrd1", true);

        Activity board = ExchangeScreens.fromMenu(home, R.id.mf_ll_exchange_completed);
        RecyclerView list = board.findViewById(R.id.ecf_rv_exchanged_ranking);
        // runUntil keeps polling while the lambda gives null, so assertNotNull fails if the
        // adapter never reaches three items.
        assertNotNull(server.requestLog().toString(), AppHost.runUntil(() -> null != list.getAdapter() && 3 <= list.getAdapter().getItemCount() ? true : null));
        // Measuring and laying out at 1080 x 8000 px makes the RecyclerView bind its rows to child
        // views; without it getChildAt and the shown text would find nothing.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        String shown = ExchangeScreens.shown(board);
        assertTrue(shown, shown.contains("xbrd2"));

        // Row 0 is the one carrying the member's own add-comment control.
        list.getChildAt(0).findViewById(R.id.exri_ll_my_add_comment).performClick();
        Activity edit = ExchangeScreens.open(ExchangeScreens.next(board, com.bravatix.sv.appbase.fragmentholder.FragmentHolderActivity.class));
        ((EditText) edit.findViewById(R.id.eccf_et_my_exchange_comment)).setText("Paid in a day");
        // The header's right button saves; the test then waits for the editor to finish.
        edit.findViewById(R.id.ahd_ll_right_btn).performClick();
        assertNotNull(AppHost.runUntil(() -> edit.isFinishing() ? true : null));
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(edit).getResultCode());
        assertTrue(server.requestLog().toString(), server.requestLog().contains("PUT /api/v1/exchange/modifyMyExchangedComment -> 200"));
    }
}
