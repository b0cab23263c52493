/*
 * Three scenarios on the tutorial screen, each from a member signed in through HomeHost and a Home
 * built by LearnHost. The tutorial is TutorialBaseFragment inside a FragmentHolderActivity
 * obtained through SettingHost.hold. Its lists come from the StubServer backend, so waits go
 * through HomeHost.pump, with lambdas returning true when ready and null before.
 */
package com.bravatix.sv.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bravatix.sv.AppHost;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.fragmentholder.FragmentHolderActivity;
import com.bravatix.sv.business.home.HomeActivity;
import com.bravatix.sv.business.home.HomeHost;
import com.bravatix.sv.business.setting.SettingHost;
import com.bravatix.sv.demo.DemoFragment;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.StubServer;

/** The tutorial from the side menu, its category tabs and lists, the player, and the first-run back dialog. */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

    @Test
    public void theMenuTutorialListsTheServersVideosByCategoryAndPlaysTheTappedOneAndItsNeighbours() throws Exception {
        HomeActivity home = LearnHost.home(HomeHost.signInToHome("tuto43a", "tuto43a@example.com", "Secret-123"));
        Intent next = LearnHost.fromMenu(home, R.id.mf_ll_tutorial);
        // The menu entry must open the holder with TutorialBaseFragment named as its target
        // fragment.
        assertEquals(TutorialBaseFragment.class.getCanonicalName(), next.getStringExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT));
        TutorialBaseFragment tutorial = SettingHost.hold(next, TutorialBaseFragment.class);
        FragmentHolderActivity holder = (FragmentHolderActivity) tutorial.getActivity();

        // one tab a category, in category_order, named by the string the server names
        TabLayout tabs = holder.findViewById(R.id.tbf_tablayout);
        // Waits for exactly two tabs; their names and order come from the backend's answer.
        assertNotNull(HomeHost.pump(() -> 2 == tabs.getTabCount() ? true : null));
        assertEquals("Getting started", tabText(tabs, 0));
        assertEquals("Investing", tabText(tabs, 1));

        // the first category's videos: title, description and length
        RecyclerView list = ((ViewPager) holder.findViewById(R.id.tbf_viewpager)).getChildAt(0).findViewById(R.id.tbdf_rv);
        // The first page's list must settle at two rows, the second being the later video of that
        // category.
        assertNotNull(HomeHost.pump(() -> 2 == list.getChildCount() ? true : null));
        View second = list.getChildAt(1);
        assertEquals("Claiming profits", text(second, R.id.tbi_ast_title));
        assertEquals("Where your daily profits come from", text(second, R.id.tbi_ast_desc));
        // The length shows hours, then minutes and seconds each padded to two digits.
        assertEquals("1:02:05", text(second, R.id.tbi_ast_duration));

        // tapping it plays it; previous plays the one before, and the list ends there
        second.findViewById(R.id.tbi_ll).performClick();
        // The row tap starts the player from the holder, and the player is built from that Intent.
        Intent play = shadowOf(holder).getNextStartedActivity();
        TutorialVideoViewActivity player = Robolectric.buildActivity(TutorialVideoViewActivity.class, play).setup().get();
        SimpleExoPlayer exo = ((PlayerView) player.findViewById(R.id.tvva_pv)).getPlayer();
        assertEquals("Claiming profits", ((TextView) player.findViewById(R.id.ahd_tv_title)).getText().toString());
        // The media source's Uri ends in the video's file under /files/tutorial/, and playback
        // must be set to start without another tap.
        assertTrue(uri(exo).endsWith("/files/tutorial/SXTU0113.mp4"));
        assertTrue(exo.getPlayWhenReady());
        // Next is hidden because the tapped video is the last of its category's two.
        assertEquals(View.INVISIBLE, player.findViewById(R.id.tvva_tv_next).getVisibility());
        player.findViewById(R.id.tvva_tv_prev).performClick();
        assertEquals("Your first coins", ((TextView) player.findViewById(R.id.ahd_tv_title)).getText().toString());
        assertTrue(uri(exo).endsWith("/files/tutorial/SXTU0111.mp4"));
        // After stepping back to the first video, prev is hidden and next visible again.
        assertEquals(View.INVISIBLE, player.findViewById(R.id.tvva_tv_prev).getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.tvva_tv_next).getVisibility());
    }

    @Test
    public void backOnTheFirstRunTutorialAsksAndOffersTheDemo() throws Exception {
        // after sign-up the app opens Home as a first sign-in, and Home stacks the tutorial on it
        Intent homeIntent = HomeHost.signInToHome("tuto43b", "tuto43b@example.com", "Secret-123")
                .putExtra(HomeActivity.REQUEST_PARAM_REQ_AUTO_SIGNIN_IS_FIRST, true);
        HomeActivity home = LearnHost.home(homeIntent);
        Intent first = SettingHost.nextScreenOf(home, FragmentHolderActivity.class);
        assertEquals(TutorialBaseFragment.class.getCanonicalName(), first.getStringExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT));
        TutorialBaseFragment tutorial = SettingHost.hold(first, TutorialBaseFragment.class);
        FragmentHolderActivity holder = (FragmentHolderActivity) tutorial.getActivity();

        // The header's left button acts as back; on a first run it shows the confirm dialog rather
        // than closing.
        holder.findViewById(R.id.ahd_ll_left_btn).performClick();
        assertEquals(View.VISIBLE, holder.findViewById(R.id.aobtwt_ll).getVisibility());
        assertEquals("Leave the tutorial?", ((TextView) holder.findViewById(R.id.aobtwt_tv_title)).getText().toString());
        // Confirming with the right button finishes the holder and starts another holder targeting
        // DemoFragment.
        holder.findViewById(R.id.aobtwt_tv_right_btn).performClick();
        assertTrue(holder.isFinishing());
        Intent demo = shadowOf(holder).getNextStartedActivity();
        assertEquals(DemoFragment.class.getCanonicalName(), demo.getStringExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT));

        // opened from the menu, back just closes it
        TutorialBaseFragment again = SettingHost.hold(LearnHost.fromMenu(home, R.id.mf_ll_tutorial), TutorialBaseFragment.class);
        // Opened from the menu, the same button finishes at once, with no dialog and no further
        // screen.
        again.getActivity().findViewById(R.id.ahd_ll_left_btn).performClick();
        assertTrue(again.getActivity().isFinishing());
        assertEquals(null, shadowOf(again.getActivity()).getNextStartedActivity());
    }

    @Test
    public void aTutorialListTheServerCannotGiveShowsTheNetworkErrorWhoseButtonCloses() throws Exception {
        StubServer server = AppHost.backend();
        HomeActivity home = LearnHost.home(HomeHost.signInToHome("tuto43c", "tuto43c@example.com", "Secret-123"));
        TutorialBaseFragment.resTime_tutorialList = 0; // no list fetched in the last 5 minutes (a new app process)
        // Both a server error and a not-found answer must end in the same network error panel.
        for (int status : new int[] { 500, 404 }) {
            server.forceNextStatus("/common/getTutorial_7/android", status);
            // A new tutorial is opened through the menu for each status.
            TutorialBaseFragment tutorial = SettingHost.hold(LearnHost.fromMenu(home, R.id.mf_ll_tutorial), TutorialBaseFragment.class);
            View root = tutorial.getView();
            assertNotNull("no error for " + status, HomeHost.pump(() -> View.VISIBLE == root.findViewById(R.id.aobowt_ll).getVisibility() ? true : null));
            assertEquals("Network error", text(root, R.id.aobowt_tv_title));
            // A failed answer creates no tabs, and the panel's button finishes the holder.
            assertEquals(0, ((TabLayout) root.findViewById(R.id.tbf_tablayout)).getTabCount());
            root.findViewById(R.id.aobowt_tv_btn).performClick();
            assertTrue(tutorial.getActivity().isFinishing());
        }
    }

    private static String tabText(TabLayout tabs, int index) {
        // Tab text lives in each tab's custom view under tbt_ast; a tab without a custom view
        // would throw a NullPointerException.
        return ((TextView) tabs.getTabAt(index).getCustomView().findViewById(R.id.tbt_ast)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String uri(SimpleExoPlayer exo) {
        // The cast assumes the player was given an ExtractorMediaSource; any other source type
        // fails with ClassCastException.
        return ((ExtractorMediaSource) exo.getMediaSource()).getUri().toString();
    }
}
