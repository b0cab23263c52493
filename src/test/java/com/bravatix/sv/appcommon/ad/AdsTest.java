/*
 * Tests ad placement on Home, the menu and the pattern captcha. Each test turns the ad SDKs' test
 * fill on or off and sets the backend's ad order for a placement. Banner tests pump the main loop
 * until the expected view sits in the ad slot. Interstitial tests use tap and drain, which share
 * the opened list, to count fragment pages started by the click itself and after the main looper
 * has idled. Fill flags are static, so noFill turns them off after every test.
 */
package com.bravatix.sv.appcommon.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bravatix.sv.R;
import com.bravatix.sv.appbase.fragmentholder.FragmentHolderActivity;
import com.bravatix.sv.business.fragment.StockFragment;
import com.bravatix.sv.business.invest.InvestRuleFragment;
import com.bravatix.sv.business.profit.ProfitableDT;
import com.smaato.soma.BannerView;
import com.bravatix.sv.appcommon.captcha.PatternCaptchaActivity;
import com.bravatix.sv.business.home.HomeActivity;
import com.bravatix.sv.business.home.HomeHost;
import com.bravatix.sv.business.menu.MenuActivity;
import com.bravatix.sv.business.setting.SettingHost;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.sdk.InMobiSdk;
import com.instacart.library.truetime.TrueTime;

import com.bravatix.sv.AppHost;
import com.bravatix.sv.appbase.storage.SP;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stub.server.HomeEndpoints;
import stub.server.InvestEndpoints;
import stub.server.LearnEndpoints;
import stub.server.StubServer;

/** Ads on the stand-in SDKs: Home's bottom banner waterfall, the menu's common interstitial, the captcha banner. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @After
    public void noFill() {
        InMobiSdk.setTestFill(false);
        BannerView.setTestFill(false);
    }

    @Test
    public void homesBottomBannerFallsThroughToTheHouseAdAndShowsANetworkThatFills() throws Exception {
        Intent homeIntent = HomeHost.signInToHome("ads45a", "ads45a@example.com", "Secret-123");
        TrueTime.build().initialize();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup();
        ViewGroup slot = controller.get().findViewById(R.id.ha_rl_ad);

        // every network answers no fill: the house banner
        assertNotNull(HomeHost.pump(() -> 0 < slot.getChildCount() && "HOUSE_AD".equals(slot.getChildAt(0).getTag()) ? true : null));

        // back on Home with InMobi filling: the waterfall runs again and shows InMobi's banner
        InMobiSdk.setTestFill(true);
        // Pausing and resuming reruns the waterfall on the same activity and slot. A single child
        // afterwards means the house banner was replaced, not joined, by the InMobi banner.
        controller.pause().resume();
        assertNotNull(HomeHost.pump(() -> slot.findViewById(R.id.adViewBanner) instanceof InMobiBanner ? true : null));
        assertEquals(1, slot.getChildCount());
    }

    @Test
    public void theCaptchaBannerIsTheServersRectOrLineAndFallsPastSmaatoToTheHouseAd() throws Exception {
        StubServer server = AppHost.backend();
        Intent homeIntent = HomeHost.signInToHome("ads45c", "ads45c@example.com", "Secret-123");
        TrueTime.build().initialize();
        // Makes Smaato the only network for the rectangle captcha banner. With its fill off, the
        // house ad comes next.
        LearnEndpoints.addAdOrder(AdServiceEnum.Smaato.NO, AdTypeEnum.RECT_CAPCHA.NO);
        // Three mega profits give three separate claims, one for each captcha opened below.
        server.grantProfit("ads45c", ProfitableDT.TYPE.MEGA_1.NO, 5);
        server.grantProfit("ads45c", ProfitableDT.TYPE.MEGA_2.NO, 6);
        server.grantProfit("ads45c", ProfitableDT.TYPE.MEGA_3.NO, 7);
        // The third argument is the number of tries, as in the captcha test. The last picks the
        // banner mode: 1 gives the 250 dp rectangle and 0 the 50 dp line, as the height checks
        // below show.
        HomeEndpoints.askCaptcha("ads45c", true, 3, 1);
        MenuActivity menu = HomeHost.openMenu(Robolectric.buildActivity(HomeActivity.class, homeIntent).setup().get());

        // rectangle (the server's mode): its only network, Smaato, answers no fill and the house ad follows
        PatternCaptchaActivity captcha = HomeHost.tapClaim(menu, R.id.mf_rl_mega_profit_1);
        ViewGroup slot = captcha.findViewById(R.id.pca_fl_ad);
        // allFailedLayout in the slot marks the house ad shown after every network declined.
        assertNotNull(HomeHost.pump(() -> null != slot.findViewById(R.id.allFailedLayout) ? true : null));
        assertEquals(View.VISIBLE, slot.findViewById(R.id.allFailedLayout).getVisibility());
        // the server turns to the line banner; the claim's reply tells the app
        HomeEndpoints.askCaptcha("ads45c", true, 3, 0);
        HomeHost.passCaptcha(menu, captcha);

        // with Smaato filling, the line banner's waterfall stops at Smaato's line banner
        BannerView.setTestFill(true);
        PatternCaptchaActivity line = HomeHost.tapClaim(menu, R.id.mf_rl_mega_profit_2);
        ViewGroup lineSlot = line.findViewById(R.id.pca_fl_ad);
        assertNotNull(HomeHost.pump(() -> lineSlot.findViewById(R.id.adViewBanner) instanceof BannerView ? true : null));
        // The expected height is 50 dp turned into pixels with the screen density, through dp.
        assertEquals(dp(line, 50), lineSlot.findViewById(R.id.adViewBanner).getLayoutParams().height);
        HomeEndpoints.askCaptcha("ads45c", true, 3, 1);
        HomeHost.passCaptcha(menu, line);

        // and the rectangle shows Smaato's rectangle
        PatternCaptchaActivity rect = HomeHost.tapClaim(menu, R.id.mf_rl_mega_profit_3);
        ViewGroup rectSlot = rect.findViewById(R.id.pca_fl_ad);
        assertNotNull(HomeHost.pump(() -> rectSlot.findViewById(R.id.adViewBanner) instanceof BannerView ? true : null));
        assertEquals(dp(rect, 250), rectSlot.findViewById(R.id.adViewBanner).getLayoutParams().height);
        // With the rectangle filled, the fallback layout is never added to the slot.
        assertNull(rectSlot.findViewById(R.id.allFailedLayout));
    }

    @Test
    public void aStockInterstitialRoutesItsCloseOnceAndHoldsBackTheOthersForTheServersCycleAndInterval() throws Exception {
        HomeHost.noInterstitialLoaded();
        StubServer server = AppHost.backend();
        InvestEndpoints.setMarketOpen(server, "US", true);
        InvestEndpoints.setCloses(server, 1001, 100, 110);
        HomeActivity home = withInMobiInterstitials("ads45e");
        String stock = StockFragment.class.getCanonicalName();
        RecyclerView rows = home.findViewById(R.id.rf_rv);
        // Waits for a row with a tag. The tag is the stock code that is later compared with the
        // opened intent's extra.
        assertNotNull(HomeHost.pump(() -> 0 < rows.getChildCount() && null != rows.getChildAt(0).getTag() ? true : null));
        View row = rows.getChildAt(0);

        // a Rank row: the first tap shows the stock interstitial; its close opens the stock once
        assertEquals(List.of(0, 1), tap(home, row, stock));
        // opened.get(0) is the first page drain recorded in this test, the one started when the
        // interstitial closed.
        assertEquals(row.getTag(), opened.get(0).getIntExtra("REQUEST_PARAM_REAL_STOCK_CODE_NO", 0));
        // A second tap, a second later, opens the stock at once with no interstitial in front. The
        // close did not open the stock a second time.
        assertEquals(List.of(1, 0), tap(home, row, stock));

        // the menu's common one starts counting again: its 3rd tap reaches the server's cycle, yet falls within
        // the server's 60 s since the stock one
        MenuActivity menu = HomeHost.openMenu(home);
        String rule = InvestRuleFragment.class.getCanonicalName();
        for (int i = 0; i < 3; i++) {
            // [1, 0] on each of the three taps means every tap opened the page directly and
            // nothing opened after the looper idled.
            assertEquals(List.of(1, 0), tap(menu, menu.findViewById(R.id.mf_ll_investment_rule), rule));
        }
    }

    @Test
    public void theMenusCommonInterstitialOpensThePageOnceWhenItCloses() throws Exception {
        HomeHost.noInterstitialLoaded();
        MenuActivity menu = HomeHost.openMenu(withInMobiInterstitials("ads45f"));
        String rule = InvestRuleFragment.class.getCanonicalName();
        // The first tap opens nothing directly and one page after the interstitial closes. The
        // second tap goes straight to the page.
        assertEquals(List.of(0, 1), tap(menu, menu.findViewById(R.id.mf_ll_investment_rule), rule));
        assertEquals(List.of(1, 0), tap(menu, menu.findViewById(R.id.mf_ll_investment_rule), rule));
    }

    /**
     * The server's ad order puts InMobi (filling) in the common and stock interstitials; Home of the signed-in member,
     * started a second time (the first start keeps the order and the settings: 3 taps, 60 s).
     */
    private static HomeActivity withInMobiInterstitials(String username) throws Exception {
        // Puts InMobi into the order for the common type and the three stock types before sign-in,
        // so the first Home start receives it.
        for (AdTypeEnum type : new AdTypeEnum[] { AdTypeEnum.INTERSTITIAL_COMMON, AdTypeEnum.INTERSTITIAL_STOCK_1,
                AdTypeEnum.INTERSTITIAL_STOCK_2, AdTypeEnum.INTERSTITIAL_STOCK_3 }) {
            LearnEndpoints.addAdOrder(AdServiceEnum.Inmobi.NO, type.NO);
        }
        InMobiSdk.setTestFill(true);
        Intent homeIntent = HomeHost.signInToHome(username, username + "@example.com", "Secret-123");
        TrueTime.build().initialize();
        Robolectric.buildActivity(HomeActivity.class, homeIntent).setup();
        // settle after each start lets that start's background requests finish. The second Home is
        // the one returned.
        SettingHost.settle();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup().get();
        SettingHost.settle();
        return home;
    }

    /**
     * Fragment-page intents recorded by drain, in order, across all taps of one test. JUnit
     * creates a new instance for each test, so the list starts empty.
     */
    private final List<Intent> opened = new java.util.ArrayList<>();

    /**
     * Taps (a second after the last); [screens opened by the tap itself, screens opened once the
     * interstitial's show (the stand-in's displayed and dismissed) has run]. [0, 1] is an interstitial then the page.
     */
    private List<Integer> tap(android.app.Activity screen, View view, String fragment) throws Exception {
        HomeHost.aSecondLater();
        view.performClick();
        // Counts the pages the click started synchronously, before any posted work runs.
        int direct = drain(screen, fragment);
        // Running queued main-thread work lets the interstitial show and close, and that close may
        // start the page.
        shadowOf(Looper.getMainLooper()).idle();
        return List.of(direct, drain(screen, fragment));
    }

    private int drain(android.app.Activity screen, String fragment) {
        int count = 0;
        // Takes each started intent off the shadow until none are left, so a later drain sees only
        // new starts. Intents for other screens are dropped without being counted.
        for (Intent next = shadowOf(screen).getNextStartedActivity(); null != next; next = shadowOf(screen).getNextStartedActivity()) {
            if (fragment.equals(next.getStringExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT))) {
                opened.add(next);
                count++;
            }
        }
        return count;
    }

    private static int dp(android.app.Activity screen, int dp) {
        // Scales dp by the display density and rounds. At density 1.5, 50 dp gives 75 px.
        return Math.round(dp * screen.getResources().getDisplayMetrics().density);
    }

    @Test
    public void homeSendsTheAdvertisingIdOnceADay() throws Exception {
        StubServer server = AppHost.backend();
        Intent homeIntent = HomeHost.signInToHome("ads45d", "ads45d@example.com", "Secret-123");
        TrueTime.build().initialize();
        // This first result is discarded, so the list taken after Home starts holds only the
        // services Home started.
        HomeHost.startedServices();
        Robolectric.buildActivity(HomeActivity.class, homeIntent).setup();
        List<Intent> started = HomeHost.startedServices();
        // the last upload from this device (if any) was yesterday
        SP.instance.setSendTime_googleId(RuntimeEnvironment.getApplication(), System.currentTimeMillis() - 25 * 3600 * 1000L);
        assertNotNull(HomeHost.runService(started, AdGoogleIdService.class));
        // The backend's madid turning non-null, and then non-empty, shows the upload reached it.
        assertNotNull(HomeHost.pump(() -> !server.memberState("ads45d").get("madid").isJsonNull() ? true : null));
        assertTrue(!server.memberState("ads45d").get("madid").getAsString().isEmpty());
        // Waits until the stored send time falls within the last hour, which shows the upload
        // recorded the current time.
        assertNotNull(HomeHost.pump(() -> System.currentTimeMillis() - 3600 * 1000L < SP.instance.getSendTime_googleId(RuntimeEnvironment.getApplication()) ? true : null));

        // the next start on the same day sends nothing
        server.clearRequestLog();
        // Runs the same service intents again. With a send time from just now, no putUserAdid
        // request may appear.
        HomeHost.runService(started, AdGoogleIdService.class);
        SettingHost.settle();
        assertTrue(server.requestLog().stream().noneMatch(line -> line.contains("putUserAdid")));
    }
}
