/*
 * Claims profits from MenuActivity against a StubServer that grants each profit type an amount and
 * asks for the pattern captcha. The claim helper waits until a button is enabled and opens any
 * screen the claim shows first. It then passes the captcha that arrives with request code 17436,
 * checks that the coin overlay names the amount, and closes it. The tests check the resulting
 * balances on the server and in MenuActivity.ec_total, the invite reward taken on Home's invite
 * tab, and the message for a claim the server refuses. They also check that on every third claim
 * an interstitial is shown first and that only one claim request is sent.
 */
package com.bravatix.sv.business.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bravatix.sv.AppHost;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.fragmentholder.FragmentHolderActivity;
import com.bravatix.sv.appbase.storage.SP;
import com.bravatix.sv.appcommon.captcha.PatternCaptchaActivity;
import com.bravatix.sv.business.connectedapp.ConnectedAppFragment;
import com.bravatix.sv.business.home.HomeActivity;
import com.bravatix.sv.business.home.HomeHost;
import com.bravatix.sv.business.profit.ProfitableDT;
import com.bravatix.sv.business.profit.ProfitableManager;
import com.bravatix.sv.business.queto.QuetoFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.inmobi.sdk.InMobiSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import stub.server.HomeEndpoints;
import stub.server.LearnEndpoints;
import stub.server.SettingEndpoints;
import stub.server.StubServer;

/** Profit claims from the side menu, with the pattern captcha the server asks for, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MenuProfitClaimTest {

    @Before
    public void setUp() throws Exception {
        // No claim from an earlier test may still be running when this one opens the menu.
        HomeHost.noClaimInFlight();
        HomeHost.noInterstitialLoaded();
    }

    @After
    public void tearDown() {
        // InMobi test fill, the connected-app endpoint and ProfitableManager all keep static
        // state, so they are reset after every test.
        InMobiSdk.setTestFill(false);
        SettingEndpoints.setConnectedApps(false, "", new JsonArray(), new JsonArray());
        ProfitableManager.clear();
    }

    @Test
    public void eachClaimPaysWhatTheServerGives() throws Exception {
        StubServer server = AppHost.backend();
        Intent homeIntent = HomeHost.signInToHome("claim12a", "claim12a@example.com", "Secret-123");
        // The nine grants total 40 + 42 + 43 + 10 + 20 + 9 + 8 + 7 + 6 = 185 coins.
        server.grantProfit("claim12a", ProfitableDT.TYPE.MEGA_1.NO, 40);
        server.grantProfit("claim12a", ProfitableDT.TYPE.MEGA_3.NO, 42);
        server.grantProfit("claim12a", ProfitableDT.TYPE.MEGA_4.NO, 43);
        server.grantProfit("claim12a", ProfitableDT.TYPE.INFINITY.NO, 10);
        server.grantProfit("claim12a", ProfitableDT.TYPE.BONUS.NO, 20);
        server.grantProfit("claim12a", ProfitableDT.TYPE.WISE.NO, 9);
        server.grantProfit("claim12a", ProfitableDT.TYPE.CONNECTED_APP_DFT.NO, 8);
        server.grantProfit("claim12a", ProfitableDT.TYPE.CONNECTED_APP_INSTALL.NO, 7);
        server.grantProfit("claim12a", ProfitableDT.TYPE.STEP.NO, 6);
        // Turns the captcha on for this member, so every claim below goes through the helper's
        // captcha step.
        HomeEndpoints.askCaptcha("claim12a", true, 3, 0);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup().get();
        MenuActivity menu = HomeHost.openMenu(home);
        // The claims only start once the menu has read the balance.
        assertNotNull(HomeHost.pump(() -> "1,000".equals(text(menu, R.id.mf_ast_vankCoin)) ? true : null));

        claim(menu, R.id.mf_rl_mega_profit_1, null, 40);
        claim(menu, R.id.mf_rl_mega_profit_3, null, 42);
        claim(menu, R.id.mf_rl_mega_profit_4, null, 43);
        claim(menu, R.id.mf_rl_infinity, null, 10);
        claim(menu, R.id.mf_rl_bonus, null, 20);
        // The wise claim first opens QuetoFragment, which the helper cancels before the captcha.
        claim(menu, R.id.mf_rl_wise, QuetoFragment.class, 9);
        // Connected apps are switched on here, before the claim whose first screen reads them.
        SettingEndpoints.setConnectedApps(true, "Apps", new JsonArray(), new JsonArray());
        claim(menu, R.id.mf_rl_connected_app, ConnectedAppFragment.class, 8);
        // the apps screen stored the open catalog's flag, so the menu opened next shows the apps row; the install button
        // in it has a switch of its own that nothing in the app turns on (SP.setConnectedAppGetEC_inMenuFragment)
        SP.instance.setConnectedAppGetEC_inMenuFragment(home, true);
        // The new menu reads the stored flags when it is built; the menu already open does not
        // show the apps row.
        MenuActivity again = HomeHost.openMenu(home);
        // These two rows are checked for click listeners instead of an ENABLE tag (see the
        // helper).
        claim(again, R.id.mf_ast_connnected_app_profit, null, 7);
        claim(again, R.id.mf_ast_step_profit, null, 6);

        // The starting 1,000 plus the 185 granted gives 1,185.
        assertEquals(1185, server.memberState("claim12a").get("vank_coin_balance").getAsLong());
        assertNotNull(HomeHost.pump(() -> "1,185".equals(text(again, R.id.mf_ast_vankCoin)) ? true : null));
        assertEquals("1,185", text(again, R.id.mf_ast_remained_vankCoin));
        // a claimed item is off until the server offers it again
        assertEquals(ProfitableDT.STS.DISABLE, ((View) menu.findViewById(R.id.mf_rl_mega_profit_1)).getTag());
    }

    @Test
    public void theInviteEntryClaimsTheInviteRewardOnTheInviteTab() throws Exception {
        StubServer server = AppHost.backend();
        Intent homeIntent = HomeHost.signInToHome("claim12d", "claim12d@example.com", "Secret-123");
        // Taken before Home is built, so any profit list Home reads later carries a timestamp at
        // or after it.
        long start = System.currentTimeMillis();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup();
        HomeActivity home = controller.get();
        // the invite is offered once Home has its first profit list: a started invite tab would claim it at once
        assertNotNull(HomeHost.pump(() -> start <= ProfitableManager.timestamp_now ? true : null));
        // The grant comes after Home's first list, so only a later read sees the invite.
        server.grantProfit("claim12d", ProfitableDT.TYPE.INVITE.NO, 30);
        MenuActivity menu = HomeHost.openMenu(home);
        // Home is paused and stopped as it would be under the menu, so its tabs restart when it
        // comes back.
        controller.pause().stop(); // the menu covers Home
        assertNotNull(HomeHost.pump(() -> "1,000".equals(text(menu, R.id.mf_ast_vankCoin)) ? true : null));
        View icon = menu.findViewById(R.id.mf_iv_invite_icon);
        // The menu's own poll must show the invite as enabled before it is tapped.
        assertNotNull(HomeHost.pump(() -> ProfitableDT.STS.ENABLE == icon.getTag() ? true : null));

        HomeHost.aSecondLater();
        menu.findViewById(R.id.mf_rl_invite).performClick();
        assertTrue(menu.isFinishing());
        // Home is restarted before the result is delivered and resumed after it, the order in
        // which an activity gets a result when it comes back.
        controller.restart(); // Home comes back: its tabs start again, the invite tab claims
        shadowOf(home).receiveResult(menu.getIntent(), shadowOf(menu).getResultCode(), shadowOf(menu).getResultIntent());
        controller.resume();

        TabLayout tabs = home.findViewById(R.id.ha_tablayout);
        assertNotNull(HomeHost.pump(() -> 3 == tabs.getSelectedTabPosition() ? true : null));
        assertNotNull(HomeHost.pump(() -> View.VISIBLE == home.findViewById(R.id.abo_ast_desc).getVisibility() ? true : null));
        // The overlay text is also the failure message, so a wrong amount shows what was
        // displayed.
        assertTrue(text(home, R.id.abo_ast_desc), text(home, R.id.abo_ast_desc).contains("30"));
        home.findViewById(R.id.abo_ast_ok).performClick();
        // 1,000 + 30 on the server.
        assertEquals(1030, server.memberState("claim12d").get("vank_coin_balance").getAsLong());
        // MenuActivity.ec_total is static, so it reflects the claim made on Home.
        assertEquals(1030, MenuActivity.ec_total);
        // The claimed invite is marked DISABLE in the shared profit list.
        assertEquals(ProfitableDT.STS.DISABLE, ProfitableManager.getList().get(ProfitableDT.TYPE.INVITE.NO).getSts());
    }

    @Test
    public void aClaimTheServerRefusesShowsItsMessage() throws Exception {
        StubServer server = AppHost.backend();
        Intent homeIntent = HomeHost.signInToHome("claim12b", "claim12b@example.com", "Secret-123");
        server.grantProfit("claim12b", ProfitableDT.TYPE.MEGA_2.NO, 41);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup().get();
        // The polls counted before the menu opens form the baseline, so the menu's own poll is the
        // one awaited below.
        int polls = polls(server);
        MenuActivity menu = HomeHost.openMenu(home);
        // the menu's own poll is answered and handled before the other device claims
        java.lang.reflect.Field inFlight = MenuActivity.class.getDeclaredField("mineListThread");
        inFlight.setAccessible(true);
        assertNotNull(HomeHost.pump(() -> {
            try {
                return polls(server) > polls && null == inFlight.get(null) ? true : null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }));
        assertNotNull(HomeHost.pump(() -> ProfitableDT.STS.ENABLE == menu.findViewById(R.id.mf_rl_mega_profit_2).getTag() ? true : null));

        // the member's other device takes it first; this one's list still shows it
        assertEquals(200, HomeHost.putAsOtherDevice("/api/v1/cash/putUserCashMediaMegaMine", "{\"point_type_no\":213}"));
        HomeHost.aSecondLater();
        menu.findViewById(R.id.mf_rl_mega_profit_2).performClick();

        assertNotNull(HomeHost.pump(() -> View.VISIBLE == menu.findViewById(R.id.aobowt_ll).getVisibility() ? true : null));
        assertEquals("This profit is not available now.", text(menu, R.id.aobowt_tv_message));
        // The coin overlay stays hidden; only the error overlay is shown.
        assertEquals(View.GONE, menu.findViewById(R.id.abo_ll).getVisibility());
        // The server's 1,041 comes from the other device's claim.
        assertEquals(1041, server.memberState("claim12b").get("vank_coin_balance").getAsLong());
        // This menu's total does not take the 41 that the server refused to pay it.
        assertEquals(1041 - 41, MenuActivity.ec_total);
    }

    @Test
    public void everyThirdClaimShowsTheProfitInterstitialAndClaimsOnceWhenItCloses() throws Exception {
        StubServer server = AppHost.backend();
        Intent homeIntent = HomeHost.signInToHome("claim12c", "claim12c@example.com", "Secret-123");
        for (int slot = 103; slot <= 105; slot++) {
            LearnEndpoints.addAdOrder(5, slot); // InMobi in the three profit slots
        }
        // With test fill on, the InMobi interstitial loads and can be shown.
        InMobiSdk.setTestFill(true);
        server.grantProfit("claim12c", ProfitableDT.TYPE.MEGA_1.NO, 11);
        server.grantProfit("claim12c", ProfitableDT.TYPE.MEGA_2.NO, 12);
        server.grantProfit("claim12c", ProfitableDT.TYPE.MEGA_3.NO, 13);
        HomeEndpoints.askCaptcha("claim12c", true, 3, 0);
        MenuActivity menu = HomeHost.openMenu(Robolectric.buildActivity(HomeActivity.class, homeIntent).setup().get());
        // The menu's poll stores the captcha status, and 1 is awaited before the first claim.
        assertNotNull(HomeHost.pump(() -> 1 == SP.instance.getPatternCapchaStatus(menu) ? true : null)); // the menu's poll

        // the server's cycle is 3 claims: the first two go straight to the captcha
        // (a shown interstitial moves the placement slot on; the slot number is what tells it was shown)
        claim(menu, R.id.mf_rl_mega_profit_1, null, 11);
        // The slot after the first claim is the baseline; the second claim must leave it
        // unchanged.
        int slot = SP.instance.getAdInterstitial_ProfitOrder(menu);
        claim(menu, R.id.mf_rl_mega_profit_2, null, 12);
        assertEquals(slot, SP.instance.getAdInterstitial_ProfitOrder(menu));

        // the third: the interstitial first (its close opens the captcha once), then one claim
        server.clearRequestLog();
        claim(menu, R.id.mf_rl_mega_profit_3, null, 13);
        assertEquals("the interstitial was not shown", slot + 1, SP.instance.getAdInterstitial_ProfitOrder(menu));
        // The helper already took the captcha intent, so any further one with its request code
        // would be a second captcha.
        for (ShadowActivity.IntentForResult next = shadowOf(menu).getNextStartedActivityForResult(); null != next;
                next = shadowOf(menu).getNextStartedActivityForResult()) {
            assertTrue("a second captcha", 17436 != next.requestCode);
        }
        // The interstitial's close and the captcha must together lead to exactly one PUT claim.
        assertEquals(1, server.requestLog().stream().filter(line -> line.startsWith("PUT") && line.contains("putUserCashMediaMegaMine")).count());
        // 1,000 + 11 + 12 + 13 = 1,036.
        assertEquals(1036, server.memberState("claim12c").get("vank_coin_balance").getAsLong());
    }

    /**
     * Taps the claim (after the screen it opens first, if any), passes the captcha when asked, waits for the coin overlay
     * with the amount and closes it.
     */
    private static void claim(MenuActivity menu, int button, Class<?> firstScreen, long coins) throws Exception {
        // view is what gets clicked; icon is what carries the ENABLE tag.
        View view = menu.findViewById(button);
        // For infinity, bonus, wise and connected app the tag sits on a separate icon view; for
        // every other button it sits on the row itself.
        View icon = R.id.mf_rl_infinity == button ? menu.findViewById(R.id.mf_iv_infinity_icon)
                : R.id.mf_rl_bonus == button ? menu.findViewById(R.id.mf_iv_bonus_icon)
                : R.id.mf_rl_wise == button ? menu.findViewById(R.id.mf_iv_wise_icon)
                : R.id.mf_rl_connected_app == button ? menu.findViewById(R.id.mf_iv_connected_app_icon) : view;
        // The two text buttons carry no status tag, so a click listener is awaited instead.
        if (R.id.mf_ast_connnected_app_profit != button && R.id.mf_ast_step_profit != button) {
            assertNotNull("not enabled: " + coins, HomeHost.pump(() -> ProfitableDT.STS.ENABLE == icon.getTag() ? true : null));
        } else {
            assertNotNull(HomeHost.pump(() -> view.hasOnClickListeners() ? true : null));
        }
        HomeHost.aSecondLater();
        // isShown also needs every ancestor to be visible, so a button inside a hidden row fails
        // here.
        assertTrue("not on the screen: " + coins, view.isShown());
        view.performClick();
        ShadowActivity shadow = shadowOf(menu);
        if (null != firstScreen) {
            // QuetoFragment is expected under request code 8632 and ConnectedAppFragment under
            // 8633.
            ShadowActivity.IntentForResult opened = HomeHost.startedForResult(menu, QuetoFragment.class == firstScreen ? 8632 : 8633);
            assertEquals(FragmentHolderActivity.class.getName(), opened.intent.getComponent().getClassName());
            assertEquals(firstScreen.getCanonicalName(), opened.intent.getStringExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT));
            if (ConnectedAppFragment.class == firstScreen) {
                // The apps screen is built so that it stores its flag, which is awaited before it
                // is closed.
                FragmentHolderActivity apps = Robolectric.buildActivity(FragmentHolderActivity.class, opened.intent).setup().get();
                assertNotNull(HomeHost.pump(() -> SP.instance.isConnectedAppEnable_inMenuFragment(apps) ? true : null));
            }
            // Returning RESULT_CANCELED lets the claim go on to the captcha.
            shadow.receiveResult(opened.intent, Activity.RESULT_CANCELED, null);
        }
        ShadowActivity.IntentForResult asked = HomeHost.startedForResult(menu, 17436);
        assertNotNull("no captcha before the claim of " + coins, asked);
        // The captcha is built from the menu's intent, and its result code is handed back to the
        // menu below.
        PatternCaptchaActivity captcha = Robolectric.buildActivity(PatternCaptchaActivity.class, asked.intent).setup().get();
        HomeHost.enterPattern(captcha, true);
        assertTrue(captcha.isFinishing());
        shadow.receiveResult(asked.intent, shadowOf(captcha).getResultCode(), null);

        // The claim ends with the coin overlay, whose text must include the amount.
        assertNotNull(HomeHost.pump(() -> View.VISIBLE == menu.findViewById(R.id.abo_ast_desc).getVisibility() ? true : null));
        assertTrue(text(menu, R.id.abo_ast_desc), text(menu, R.id.abo_ast_desc).contains(String.valueOf(coins)));
        // Closing the overlay leaves the menu ready for the next claim.
        menu.findViewById(R.id.abo_ast_ok).performClick();
    }

    private static int polls(StubServer server) {
        // Counts only the GET lines of the mine-list endpoint in the server's request log.
        return (int) server.requestLog().stream().filter(line -> line.startsWith("GET /sub/v1/cash/getUserCashMineList")).count();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
