package com.bravatix.sv.appcommon.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.bravatix.sv.R;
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

import stub.server.StubServer;

/** J45: ads on the stand-in SDKs: Home's bottom banner waterfall, the menu's common interstitial, the captcha banner. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @After
    public void noFill() {
        InMobiSdk.setTestFill(false);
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
        controller.pause().resume();
        assertNotNull(HomeHost.pump(() -> slot.findViewById(R.id.adViewBanner) instanceof InMobiBanner ? true : null));
        assertEquals(1, slot.getChildCount());
    }

    @Test
    public void theCaptchaLineBannerFallsPastSmaatoToTheHouseAd() throws Exception {
        Intent homeIntent = HomeHost.signInToHome("ads45c", "ads45c@example.com", "Secret-123");
        TrueTime.build().initialize();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup().get();
        MenuActivity menu = HomeHost.openMenu(home);
        PatternCaptchaActivity captcha = Robolectric.buildActivity(PatternCaptchaActivity.class, new Intent(menu, PatternCaptchaActivity.class)).setup().get();
        ViewGroup slot = captcha.findViewById(R.id.pca_fl_ad);
        assertNotNull(HomeHost.pump(() -> null != slot.findViewById(R.id.allFailedLayout) ? true : null));
        assertEquals(View.VISIBLE, slot.findViewById(R.id.allFailedLayout).getVisibility());
    }

    @Test
    public void homeSendsTheAdvertisingIdOnceADay() throws Exception {
        StubServer server = AppHost.backend();
        Intent homeIntent = HomeHost.signInToHome("ads45d", "ads45d@example.com", "Secret-123");
        TrueTime.build().initialize();
        HomeHost.startedServices();
        Robolectric.buildActivity(HomeActivity.class, homeIntent).setup();
        List<Intent> started = HomeHost.startedServices();
        // the last upload from this device (if any) was yesterday
        SP.instance.setSendTime_googleId(RuntimeEnvironment.getApplication(), System.currentTimeMillis() - 25 * 3600 * 1000L);
        assertNotNull(HomeHost.runService(started, AdGoogleIdService.class));
        assertNotNull(HomeHost.pump(() -> !server.memberState("ads45d").get("madid").isJsonNull() ? true : null));
        assertTrue(!server.memberState("ads45d").get("madid").getAsString().isEmpty());
        assertNotNull(HomeHost.pump(() -> System.currentTimeMillis() - 3600 * 1000L < SP.instance.getSendTime_googleId(RuntimeEnvironment.getApplication()) ? true : null));

        // the next start on the same day sends nothing
        server.clearRequestLog();
        HomeHost.runService(started, AdGoogleIdService.class);
        SettingHost.settle();
        assertTrue(server.requestLog().stream().noneMatch(line -> line.contains("putUserAdid")));
    }
}
