/*
 * Walks the mock-investment demo opened from the side menu. The path runs through four intro
 * pages, the invest button on the last page, the company picker, an animation that asks the server
 * for a result, and the result text. SettingHost.hold turns an intent into the hosted fragment of
 * the given class, so each screen is built from the intent the previous one started. The first
 * test checks the result text against the single draw the server recorded for the member. The
 * second forces the exercise call to fail, then checks that the animation neither moves on nor
 * finishes and that nothing is recorded.
 */
package com.bravatix.sv.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bravatix.sv.AppHost;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.fragmentholder.FragmentHolderActivity;
import com.bravatix.sv.business.home.HomeActivity;
import com.bravatix.sv.business.home.HomeHost;
import com.bravatix.sv.business.invest.InvestDirectFragment;
import com.bravatix.sv.business.setting.SettingHost;
import com.instacart.library.truetime.TrueTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stub.server.LearnEndpoints;
import stub.server.StubServer;

/** The demo's four pages from the side menu, the mock investment, its animation and the server's result. */
@RunWith(RobolectricTestRunner.class)
public class DemoTest {

    @Test
    public void theMockInvestmentShowsTheOutcomeTheServerDrew() throws Exception {
        HomeActivity home = home("demo44a");
        DemoFragment demo = SettingHost.hold(fromMenu(home), DemoFragment.class);
        FragmentHolderActivity demoScreen = (FragmentHolderActivity) demo.getActivity();

        // four pages; the invest button shows on the last one only
        ViewPager pager = demoScreen.findViewById(R.id.viewPager_intro_demo);
        // The pager has four pages, indexes 0 to 3.
        assertEquals(4, pager.getAdapter().getCount());
        View button = demoScreen.findViewById(R.id.invest_simulation_button);
        // Three arrow taps move from page 0 to page 3; before each tap the button is still gone.
        for (int page = 1; page < 4; page++) {
            assertEquals(View.GONE, button.getVisibility());
            demoScreen.findViewById(R.id.arrow_onboarding_r).performClick();
            HomeHost.pump(() -> true);
        }
        assertEquals(3, pager.getCurrentItem());
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        // Tapping invest finishes the demo screen and starts the simulation.
        assertTrue(demoScreen.isFinishing());

        // pick a company and invest
        DemoInvestSimulationFragment simulation = SettingHost.hold(shadowOf(demoScreen).getNextStartedActivity(), DemoInvestSimulationFragment.class);
        FragmentHolderActivity simulationScreen = (FragmentHolderActivity) simulation.getActivity();
        ViewGroup corps = simulationScreen.findViewById(R.id.disf_ll_corps);
        assertEquals(3, corps.getChildCount());
        // Invest stays disabled until a company is picked.
        assertTrue(!simulationScreen.findViewById(R.id.disf_tv_invest).isEnabled());
        // The second of the three companies is picked; its name travels to the animation as the
        // "corp" extra.
        corps.getChildAt(1).performClick();
        simulationScreen.findViewById(R.id.disf_tv_invest).performClick();
        Intent animationIntent = shadowOf(simulationScreen).getNextStartedActivity();
        assertEquals(DemoInvestAnimationFragment.class.getCanonicalName(), animationIntent.getStringExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT));
        assertEquals("Blue River Foods", animationIntent.getStringExtra("corp"));

        // the animation asks the server, which draws the stock's move; the result screen shows that draw
        InvestDirectFragment.forcedRefresh = false;
        FragmentHolderActivity animation = Robolectric.buildActivity(FragmentHolderActivity.class, animationIntent).setup().get();
        // The animation starts the result screen only after the server answers, so the test polls
        // for that intent.
        Intent resultIntent = HomeHost.pump(() -> shadowOf(animation).getNextStartedActivity());
        assertNotNull(resultIntent);
        // exercises returns the outcomes stored for this member. Exactly one must exist, and its
        // value selects the expected text.
        List<Boolean> drawn = LearnEndpoints.exercises("demo44a");
        assertEquals(1, drawn.size());
        assertTrue(InvestDirectFragment.forcedRefresh);
        DemoInvestSimulationResultFragment result = SettingHost.hold(resultIntent, DemoInvestSimulationResultFragment.class);
        String shown = ((TextView) result.getActivity().findViewById(R.id.disrf_tv_result)).getText().toString();
        // For example, a drawn true expects the profit sentence, and false the loss sentence.
        assertEquals(drawn.get(0) ? "Blue River Foods went up. Your mock investment made a profit!"
                : "Blue River Foods went down. Your mock investment made a loss.", shown);
    }

    @Test
    public void aMockInvestmentTheServerFailsLeavesTheAnimationLooping() throws Exception {
        StubServer server = AppHost.backend();
        HomeActivity home = home("demo44b");
        Intent animationIntent = new Intent(home, FragmentHolderActivity.class)
                .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, DemoInvestAnimationFragment.class.getCanonicalName())
                .putExtra("corp", "Alpha Motors");

        // Only the next request to this path answers 500.
        server.forceNextStatus("/cash/putUserCashExerciseMine", 500);
        FragmentHolderActivity failed = Robolectric.buildActivity(FragmentHolderActivity.class, animationIntent).setup().get();
        // After pending work runs, no result screen was started and the animation is not
        // finishing, so it stays on its loop.
        SettingHost.settle();
        assertEquals(null, shadowOf(failed).getNextStartedActivity());
        assertTrue(!failed.isFinishing());
        // A failed call records no outcome for the member.
        assertTrue(LearnEndpoints.exercises("demo44b").isEmpty());

    }


    /**
     * Signs a fresh member in and initializes TrueTime before building home from the sign-in's
     * next intent.
     */
    private static HomeActivity home(String username) throws Exception {
        Intent homeIntent = HomeHost.signInToHome(username, username + "@example.com", "Secret-123");
        TrueTime.build().initialize();
        return Robolectric.buildActivity(HomeActivity.class, homeIntent).setup().get();
    }

    /**
     * Earlier started activities are cleared, so the intent returned is the one the
     * mock-investment item started.
     */
    private static Intent fromMenu(HomeActivity home) throws Exception {
        com.bravatix.sv.business.menu.MenuActivity menu = HomeHost.openMenu(home);
        shadowOf(menu).clearNextStartedActivities();
        HomeHost.aSecondLater();
        menu.findViewById(R.id.mf_ll_mock_investment).performClick();
        return shadowOf(menu).getNextStartedActivity();
    }
}
