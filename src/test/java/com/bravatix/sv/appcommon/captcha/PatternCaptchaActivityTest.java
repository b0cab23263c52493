/*
 * Claims a step profit from the menu while the backend asks for a captcha with two tries, and
 * walks the pattern screen through two wrong entries and then a right one. The menu starts the
 * captcha for a result. The test builds that screen from the recorded intent and hands its result
 * back with receiveResult, so the menu reacts as if the screen had returned. setUp and tearDown
 * clear the claim, interstitial and ProfitableManager state held by those helpers.
 */
package com.bravatix.sv.appcommon.captcha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bravatix.sv.AppHost;
import com.bravatix.sv.R;
import com.bravatix.sv.business.home.HomeActivity;
import com.bravatix.sv.business.home.HomeHost;
import com.bravatix.sv.business.menu.MenuActivity;
import com.bravatix.sv.business.profit.ProfitableDT;
import com.bravatix.sv.business.profit.ProfitableManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stub.server.HomeEndpoints;
import stub.server.StubServer;

/** The pattern captcha as the menu's claim opens it: wrong patterns, the tries the server allows, no claim without it. */
@RunWith(RobolectricTestRunner.class)
public class PatternCaptchaActivityTest {

    @Before
    public void setUp() throws Exception {
        HomeHost.noClaimInFlight();
        HomeHost.noInterstitialLoaded();
    }

    @After
    public void tearDown() {
        ProfitableManager.clear();
    }

    @Test
    public void wrongPatternsUseUpTheTriesAndNothingIsClaimed() throws Exception {
        StubServer server = AppHost.backend();
        Intent homeIntent = HomeHost.signInToHome("captcha12c", "captcha12c@example.com", "Secret-123");
        server.grantProfit("captcha12c", ProfitableDT.TYPE.STEP.NO, 5);
        // Two tries, and the last argument is 0. The step profit of 5 takes the balance from 1000
        // to 1005 once it is paid.
        HomeEndpoints.askCaptcha("captcha12c", true, 2, 0);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup().get();
        MenuActivity menu = HomeHost.openMenu(home);
        View stepProfit = menu.findViewById(R.id.mf_ast_step_profit);
        // The step-profit view has no click listener until the menu has loaded the claim. Waiting
        // prevents a click that does nothing.
        assertNotNull(HomeHost.pump(() -> stepProfit.hasOnClickListeners() ? true : null));

        stepProfit.performClick();
        // Looks up the intent the menu started with request code 17436 and checks that it targets
        // the captcha.
        ShadowActivity.IntentForResult asked = HomeHost.startedForResult(menu, 17436);
        assertEquals(PatternCaptchaActivity.class.getName(), asked.intent.getComponent().getClassName());
        PatternCaptchaActivity captcha = Robolectric.buildActivity(PatternCaptchaActivity.class, asked.intent).setup().get();

        // first wrong order: the message, then a new pattern to enter
        HomeHost.enterPattern(captcha, false);
        // A first failure keeps the screen open and shows the aobo_ll message. Its button hides
        // the message for another try.
        assertFalse(captcha.isFinishing());
        assertEquals(View.VISIBLE, captcha.findViewById(R.id.aobo_ll).getVisibility());
        captcha.findViewById(R.id.aobo_tv_btn).performClick();
        assertEquals(View.GONE, captcha.findViewById(R.id.aobo_ll).getVisibility());

        // second wrong order: the server's 2 tries are used up
        HomeHost.enterPattern(captcha, false);
        // The second failure uses up both tries and finishes the screen with RESULT_CANCELED.
        assertTrue(captcha.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(captcha).getResultCode());
        // Handing the cancel back and idling the main looper lets the menu handle it. abo_ll
        // staying hidden and the balance still at 1000 show that nothing was paid.
        shadowOf(menu).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.GONE, menu.findViewById(R.id.abo_ll).getVisibility());
        assertEquals(1000, server.memberState("captcha12c").get("vank_coin_balance").getAsLong());

        // the step profit can still be claimed, with the right pattern
        stepProfit.performClick();
        asked = HomeHost.startedForResult(menu, 17436);
        PatternCaptchaActivity again = Robolectric.buildActivity(PatternCaptchaActivity.class, asked.intent).setup().get();
        HomeHost.enterPattern(again, true);
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        // RESULT_OK handed back makes the menu send the claim. pump waits until the backend
        // balance reaches 1005.
        shadowOf(menu).receiveResult(asked.intent, Activity.RESULT_OK, null);
        assertNotNull(HomeHost.pump(() -> 1005 == server.memberState("captcha12c").get("vank_coin_balance").getAsLong() ? true : null));
    }
}
