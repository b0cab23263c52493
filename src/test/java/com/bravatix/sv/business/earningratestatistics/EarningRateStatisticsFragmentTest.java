/*
 * Seeds two trades for one member on the 15th of last month, one in the US and one in KR. It opens
 * the earnings statistics screen from the side menu, switches to the monthly view and steps back
 * one month, then checks the totals for the US. It checks them again for KR after handing the
 * screen a KR result from the country picker.
 */
package com.bravatix.sv.business.earningratestatistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.bravatix.sv.AppHost;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.fragmentholder.FragmentHolderActivity;
import com.bravatix.sv.business.stockcomment.CommentScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import stub.server.CommentEndpoints;

/** The member's own earnings statistics from the menu, for the period and market chosen. */
@RunWith(RobolectricTestRunner.class)
public class EarningRateStatisticsFragmentTest {

    @Test
    public void lastMonthShowsTheMembersTotalsInTheChosenMarket() throws Exception {
        CommentEndpoints store = CommentEndpoints.of(AppHost.backend());
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        // Setting the day to 15 keeps the date inside the previous month whatever today is.
        // add(MONTH, -1) on March 31 gives February 28, and day 15 then stays in February.
        lastMonth.set(Calendar.DATE, 15);
        // Locale.US keeps the digits ASCII so the date matches the yyyyMMdd form.
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(lastMonth.getTime());
        // US trade: 1,000 invested ends at 1,200, so the profit is +200 and the rate is (1200 -
        // 1000) / 1000 = +20%.
        store.addTrade("j11lou", "US", day, 1001, 1000, 1200, 190.0, 2f);
        // KR trade: 2,000 ends at 1,900, so the profit is -100 and the rate is -100 / 2000 = -5%.
        store.addTrade("j11lou", "KR", day, 1006, 2000, 1900, 70000.0, -1f);

        FragmentHolderActivity stats = CommentScreens.fromMenu(CommentScreens.home("j11lou"), R.id.mf_ll_statistic);
        // Lets the screen settle between taps so each tap acts on the finished state of the last.
        CommentScreens.settle(500);
        stats.findViewById(R.id.ersf_rl_month_btn).performClick();
        CommentScreens.settle(500);
        stats.findViewById(R.id.ersf_ll_month_prev).performClick();
        assertTrue(CommentScreens.until(() -> "+200".equals(CommentScreens.text(stats.findViewById(R.id.ersf_ast_profit_coin)))));
        assertEquals("1,000", CommentScreens.text(stats.findViewById(R.id.ersf_ast_invest_coin)));
        assertEquals("1,200", CommentScreens.text(stats.findViewById(R.id.ersf_ast_accum_coin)));
        assertEquals("+20%", CommentScreens.text(stats.findViewById(R.id.ersf_ast_profit_rate)));

        stats.findViewById(R.id.ersf_ll_country_select).performClick();
        Intent picker = shadowOf(stats).getNextStartedActivity();
        // The picker is never run. receiveResult hands RESULT_OK with "KR" straight to the
        // statistics screen under the extra name it reads.
        shadowOf(stats).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("RESULT_PARAM_COUNTRY_CODES", "KR"));
        assertTrue(CommentScreens.until(() -> "-100".equals(CommentScreens.text(stats.findViewById(R.id.ersf_ast_profit_coin)))));
        assertEquals("2,000", CommentScreens.text(stats.findViewById(R.id.ersf_ast_invest_coin)));
        assertEquals("-5%", CommentScreens.text(stats.findViewById(R.id.ersf_ast_profit_rate)));
    }
}
