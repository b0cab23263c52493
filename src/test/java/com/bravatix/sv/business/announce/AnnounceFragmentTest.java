/*
 * Checks the announcement list opened from Home's header bell against announcements seeded on the
 * stub server. The first test checks the first page of 20 under a new header, then a
 * pull-to-refresh that splits new from old, and what a tap opens for a like, a rank comment and a
 * market-open action. The second test scrolls to the end twice and checks both the rows added and
 * the exact sequence of getAnnounce requests. RecyclerView rows exist only once laid out, so each
 * read is preceded by a scroll, a Looper idle and a wait for the view holder.
 */
package com.bravatix.sv.business.announce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import androidbase.constant.COUNTRY;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravatix.sv.AppHost;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.fragmentholder.FragmentHolderActivity;
import com.bravatix.sv.appbase.storage.SP;
import com.bravatix.sv.business.earningstatistics.EarningStatisticsCommentFragment;
import com.bravatix.sv.business.home.HomeActivity;
import com.bravatix.sv.business.ranktrade0.RankFragment;
import com.bravatix.sv.business.setting.SettingHost;
import com.bravatix.sv.business.stockcomment.StockCommentFragment;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stub.server.SettingEndpoints;

/** Announcements from Home's bell: new and old sections, refresh, and the screens the actions open. */
@RunWith(RobolectricTestRunner.class)
public class AnnounceFragmentTest {

    /**
     * pairs alternate key and value, and every value is stored through toString. For example,
     * action("x", "a", 71) gives {"action_type":"x","a":"71"}; an odd number of pairs makes
     * pairs[i + 1] throw.
     */
    static JsonObject action(String type, Object... pairs) {
        JsonObject json = new JsonObject();
        json.addProperty("action_type", type);
        for (int i = 0; i < pairs.length; i += 2) {
            json.addProperty((String) pairs[i], pairs[i + 1].toString());
        }
        return json;
    }

    static String text(RecyclerView list, int position, int id) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so this
        // throws unless the row is on screen.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void sectionsPagesRefreshAndActions() throws Exception {
        HomeActivity home = SettingHost.home("annj35");
        // Timestamps start 100 s in the past and rise by 1 ms per item, so "notice 23" is the
        // newest of the 24.
        long t = System.currentTimeMillis() - 100000;
        for (int i = 0; i < 24; i++) {
            SettingEndpoints.addAnnouncement("annj35", "notice " + i, false, t + i, null);
        }

        Thread.sleep(850);
        ((View) home.findViewById(R.id.ha_iv_headRight).getParent()).performClick();
        Intent toList = SettingHost.nextScreenOf(home, FragmentHolderActivity.class);
        FragmentHolderActivity holder = Robolectric.buildActivity(FragmentHolderActivity.class, toList).setup().get();
        AnnounceFragment screen = AppHost.runUntil(() -> SettingHost.fragment(holder, AnnounceFragment.class));
        RecyclerView list = screen.getView().findViewById(R.id.af_rv_announce);

        // first page: all new (nothing seen yet), newest first, 20 a page
        assertTrue(AppHost.runUntil(() -> 21 == list.getAdapter().getItemCount() ? true : null));
        assertEquals("notice 23", text(list, 1, R.id.aic_ast_content));
        // The stored timestamp is the newest one seen, t + 23, and later pages and refreshes are
        // split against it.
        assertEquals(t + 23, SP.instance.getAnnounceTimestamp(holder));

        // three newer ones with actions, then pull to refresh: they form the new section above the old one
        SettingEndpoints.addAnnouncement("annj35", "liked", false, t + 100, action("view_feed_good", "stock_comment_no", 71, "real_stock_code_no", 1001));
        SettingEndpoints.addAnnouncement("annj35", "ranked", false, t + 101, action("view_rank_feed", "user_trade_status_no", 5, "rank_comment_no", 81, "rank_comment_no_parent", 80, "rank_comment_type", 1, "stock_comment_no_parent", 999));
        // With the flag true, the row shows the text of the string resource STAA0166 (checked
        // below), not the raw content.
        SettingEndpoints.addAnnouncement("annj35", "STAA0166", true, t + 102, action("market_start", "country_code", "KR"));
        screen.announce_refreshListener.onRefresh();
        // 22 rows here: the new header, the 3 added items (newest first), the old header and 17
        // older items, which fills the 20-item page.
        AppHost.runUntil(() -> 22 == list.getAdapter().getItemCount() ? true : null);
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        AppHost.runUntil(() -> null != list.findViewHolderForAdapterPosition(4) ? true : null);
        assertEquals(holder.getString(R.string.STAA0167), text(list, 0, R.id.ait_ast_title));
        // Position 1 holds t + 102, the newest item, so the market-open row comes before the
        // ranked one (2) and the liked one (3).
        assertEquals(holder.getString(R.string.STAA0166), text(list, 1, R.id.aic_ast_content));
        assertEquals("liked", text(list, 3, R.id.aic_ast_content));
        assertEquals(holder.getString(R.string.STAA0168), text(list, 4, R.id.ait_ast_title));
        assertFalse(HomeActivity.hasNewAnnounce);

        // a like opens the stock comment; a rank-feed comment opens its thread with the rank comment's parent
        ShadowActivity shadow = shadowOf(holder);
        ((ViewGroup) list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.aic_ll)).getChildAt(0).performClick();
        Intent feed = shadow.getNextStartedActivity();
        assertEquals(StockCommentFragment.class.getCanonicalName(), feed.getStringExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT));
        assertEquals(71L, feed.getLongExtra("REQUEST_PARAM_STOCK_COMMENT_NO", 0));
        assertEquals(1001, feed.getIntExtra("REQUEST_PARAM_STOCK_CODE_NO", 0));
        ((ViewGroup) list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.aic_ll)).getChildAt(0).performClick();
        Intent rank = shadow.getNextStartedActivity();
        assertEquals(EarningStatisticsCommentFragment.class.getCanonicalName(), rank.getStringExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT));
        assertEquals(81L, rank.getLongExtra("REQUEST_PARAM_COMMENT_NO", 0));
        assertEquals(80L, rank.getLongExtra("REQUEST_PARAM_COMMENT_NO_PARANT", 0));

        // a market opening goes back to Home's rank tab on that market
        ((ViewGroup) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.aic_ll)).getChildAt(0).performClick();
        // This action does not start a screen; it returns RESULT_OK with a TARGET extra to the
        // activity that opened the list.
        assertTrue(holder.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(RankFragment.class.getCanonicalName(), shadow.getResultIntent().getStringExtra("TARGET"));
        // Passing US as the fallback means a result of KR can only come from the value stored by
        // the tap.
        assertEquals("KR", SP.instance.getRankPage_selectedMarketCountry(holder, COUNTRY.US).CODE);
    }

    /** The text of a row once it is scrolled into view. */
    static String shown(RecyclerView list, int position, int id) throws InterruptedException {
        // The scroll only happens after a layout pass, which the Looper idle provides before the
        // view holder is polled.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        AppHost.runUntil(() -> null != list.findViewHolderForAdapterPosition(position) ? true : null);
        return text(list, position, id);
    }

    @Test
    public void scrollingToTheEndLoadsTheOlderPagesUntilTheLast() throws Exception {
        HomeActivity home = SettingHost.home("annj35p");
        long t = System.currentTimeMillis() - 100000;
        for (int i = 0; i < 45; i++) {
            SettingEndpoints.addAnnouncement("annj35p", "notice " + i, false, t + i, null);
        }
        // Clearing the log first means only this screen's requests are compared at the end.
        AppHost.backend().clearRequestLog();
        Thread.sleep(850);
        ((View) home.findViewById(R.id.ha_iv_headRight).getParent()).performClick();
        FragmentHolderActivity holder = Robolectric.buildActivity(FragmentHolderActivity.class,
                SettingHost.nextScreenOf(home, FragmentHolderActivity.class)).setup().get();
        AnnounceFragment screen = AppHost.runUntil(() -> SettingHost.fragment(holder, AnnounceFragment.class));
        RecyclerView list = screen.getView().findViewById(R.id.af_rv_announce);
        assertTrue(AppHost.runUntil(() -> 21 == list.getAdapter().getItemCount() ? true : null));

        // each scroll to the end asks for the items older than the last one shown: 20, then the last 5 under "old"
        int[] counts = { 42, 47 };
        for (int count : counts) {
            // Scrolling to the last adapter row is what triggers the next page request.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertTrue(AppHost.runUntil(() -> count == list.getAdapter().getItemCount() ? true : null));
        }
        assertEquals("notice 0", shown(list, 46, R.id.aic_ast_content));
        assertEquals("notice 24", shown(list, 22, R.id.aic_ast_content));
        assertEquals(holder.getString(R.string.STAA0168), shown(list, 21, R.id.ait_ast_title));
        // Each later request uses the timestamp of the last row shown: notice 25 is t + 25 after
        // the first page and notice 5 is t + 5 after the second; the first request uses 0.
        assertEquals(List.of("GET /api/v1/user/getAnnounce/0 -> 200", "GET /api/v1/user/getAnnounce/" + (t + 25) + " -> 200",
                "GET /api/v1/user/getAnnounce/" + (t + 5) + " -> 200"), AppHost.backend().requestLog().stream()
                .filter(line -> line.contains("getAnnounce")).collect(Collectors.toList()));
    }
}
