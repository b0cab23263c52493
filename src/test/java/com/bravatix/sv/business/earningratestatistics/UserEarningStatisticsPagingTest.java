/*
 * Seeds 25 trades dated yesterday, opens the earnings ranking from the side menu as another
 * member, steps back one day and waits until both pages of the ranking are in the list. The row
 * count and the first and last names show that page two was appended after page one and did not
 * replace it.
 */
package com.bravatix.sv.business.earningratestatistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.bravatix.sv.AppHost;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.fragmentholder.FragmentHolderActivity;
import com.bravatix.sv.business.stockcomment.CommentScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import stub.server.CommentEndpoints;

/** The ranking's paging: a day with more members than a page loads the rest at the end of the list. */
@RunWith(RobolectricTestRunner.class)
public class UserEarningStatisticsPagingTest {

    @Test
    public void theSecondPageIsAppendedAfterTheFirst() throws Exception {
        CommentEndpoints store = CommentEndpoints.of(AppHost.backend());
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        // The day key is yyyyMMdd in Locale.US, so the digits are ASCII whatever the default
        // locale is; it has to be the day the screen shows after one tap on the previous-day
        // button.
        String ymd = new SimpleDateFormat("yyyyMMdd", Locale.US).format(yesterday.getTime());
        for (int i = 1; i <= 25; i++) {
            // The fifth argument falls by 10 per index, so j11r01 gets 1990 and j11r25 gets 1750;
            // the zero-padded ids keep the names in the same order as the checks below expect.
            store.addTrade(String.format("j11r%02d", i), "US", ymd, 1001, 1000, 2000 - i * 10, 100.0, 1f);
        }
        FragmentHolderActivity ranking = CommentScreens.fromMenu(CommentScreens.home("j11ivy"), R.id.mf_ll_ranking_of_earning);
        RecyclerView rows = ranking.findViewById(R.id.uesf_rv_user_amount_ranking);
        // Gives the screen 1500 ms to finish its first load before the day is changed.
        CommentScreens.settle(1500);
        ranking.findViewById(R.id.uesf_ll_day_prev).performClick();

        // all 21 rows of page one fit the screen, so its end is reached and page two follows
        assertTrue(CommentScreens.until(() -> CommentScreens.texts(rows, R.id.uesftpai_ast_userName).size() == 26));
        // 26 texts are one more than the 25 members, with the members at indexes 1 through 25, so
        // index 1 is j11r01 and index 25 is j11r25, whose earnings read +750.
        List<String> names = CommentScreens.texts(rows, R.id.uesftpai_ast_userName);
        assertEquals("j11r01", names.get(1));
        assertEquals("j11r25", names.get(25));
        assertEquals("+750", CommentScreens.texts(rows, R.id.uesftpai_ast_user_EC_num).get(25));
    }
}
