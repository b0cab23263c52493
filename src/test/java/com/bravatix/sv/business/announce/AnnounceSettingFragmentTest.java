/*
 * Checks the push-alarm settings screen reached from the settings tab, including how the saved
 * settings flow into the member's record and into Firebase topics. It also checks the alarm for
 * the next market open or close and the notification that alarm posts. The market chosen is the
 * one behind the earliest upcoming alarm stored in Realm, so the notification path is certain to
 * involve it. The test saves the settings, replays the result into Home, takes the scheduled alarm
 * from the shadow AlarmManager and delivers its intent straight to the receiver. Finally it
 * follows the notification tap through the splash.
 */
package com.bravatix.sv.business.announce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import androidbase.constant.COUNTRY;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.bravatix.sv.AppHost;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.fragmentholder.FragmentHolderActivity;
import com.bravatix.sv.appbase.storage.SP;
import com.bravatix.sv.appcommon.realm.GetSignedMember;
import com.bravatix.sv.business.home.HomeActivity;
import com.bravatix.sv.business.setting.SettingHost;
import com.bravatix.sv.intro.IntroSplashActivity;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import io.realm.Realm;
import io.realm.Sort;

/** Push-alarm settings from the settings tab, then the market open/close alarm they drive. */
@RunWith(RobolectricTestRunner.class)
public class AnnounceSettingFragmentTest {

    @Test
    public void savedSettingsDriveTopicsAndTheMarketNotification() throws Exception {
        HomeActivity home = SettingHost.home("annj34");
        Thread.sleep(850);
        SettingHost.settingTab(home).getView().findViewById(R.id.sf_rl_push_alarm).performClick();
        Intent toSettings = SettingHost.nextScreenOf(home, FragmentHolderActivity.class);
        FragmentHolderActivity holder = Robolectric.buildActivity(FragmentHolderActivity.class, toSettings).setup().get();
        AnnounceSettingFragment screen = AppHost.runUntil(() -> SettingHost.fragment(holder, AnnounceSettingFragment.class));

        // the next market alarm Home stored from getOpenDefault: that market is the one chosen
        AnnounceMarketOpenCloseRealm next;
        try (Realm realm = Realm.getDefaultInstance()) {
            // copyFromRealm detaches the row, because a managed Realm object cannot be read once
            // the try block closes the realm.
            next = realm.copyFromRealm(realm.where(AnnounceMarketOpenCloseRealm.class)
                    .greaterThanOrEqualTo("sv_stock_openClose_alarm_time", System.currentTimeMillis())
                    .sort("sv_stock_openClose_alarm_time", Sort.ASCENDING).findFirst());
        }
        String country = next.getCountry_code();

        // market: only that country (the country selector's answer), profit off, others on
        screen.getView().findViewById(R.id.asf_rl_market_alarm_conditional).performClick();
        Intent toSelector = SettingHost.nextScreenOf(holder, FragmentHolderActivity.class);
        // This replays the country selector returning just this one country code.
        shadowOf(holder).receiveResult(toSelector, Activity.RESULT_OK, new Intent().putExtra("RESULT_PARAM_COUNTRY_CODES", country));
        screen.getView().findViewById(R.id.asf_rl_profit_alarm_disable).performClick();
        screen.getView().findViewById(R.id.ahd_ll_right_btn).performClick();
        assertTrue(AppHost.runUntil(() -> holder.isFinishing() ? true : null));
        // pm1 2 with pm2 {country: 1} limits market alarms to the chosen country, and pp 0 records
        // the profit alarm switched off.
        String expected = "{\"po\":1,\"no\":1,\"to\":1,\"pm\":{\"pm1\":2,\"pm2\":{\"" + country + "\":1}},\"pp\":0,\"pe\":1}";
        // The strings are compared as parsed JSON, so key order and spacing do not matter.
        assertEquals(JsonParser.parseString(expected), JsonParser.parseString(GetSignedMember.getMemberSignedIn().getExtraAttributes()));
        assertEquals(JsonParser.parseString(expected), JsonParser.parseString(SettingHost.attribute("annj34", "custom:extra_attributes")));

        // back in the settings tab: the topics follow the settings and the next market alarm is set exactly
        shadowOf(home).receiveResult(toSettings, Activity.RESULT_OK, null);
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("push_etc"));
        AlarmManager alarms = (AlarmManager) home.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        long fires = next.getSv_stock_openClose_alarm_time() + AnnounceMarketOpenCloseRegister.ANNOUNCE_MARKET_OPEN_CLOSE_ALARM_DFT_DELAY;
        // The trigger must fall 10 s to 58 s after fires; for example, with fires at T the
        // accepted range is T + 10000 to T + 58000 inclusive.
        assertTrue(alarm.getTriggerAtMs() >= fires + 10000 && alarm.getTriggerAtMs() <= fires + 58000);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertTrue(alarm.isAllowWhileIdle());

        // the alarm fires: the member's market gets its notification, whose tap opens the splash on that market
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        // The extra holds the stored time plus the default delay, not the stored time alone.
        assertEquals(fires, fired.getLongExtra("sv_stock_openClose_alarm_time", 0));
        // Calling onReceive directly stands for the alarm firing, with the intent the alarm would
        // deliver.
        new AnnounceMarketOpenCloseBR().onReceive(RuntimeEnvironment.getApplication(), fired);
        NotificationManager notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(notifications).getNotification(100);
        assertFalse(shadowOf(shown).getContentTitle().toString().isEmpty());
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(IntroSplashActivity.class.getName(), tap.getComponent().getClassName());
        IntroSplashActivity splash = Robolectric.buildActivity(IntroSplashActivity.class, tap).setup().get();
        assertEquals(HomeActivity.class.getName(), AppHost.nextScreen(splash).getComponent().getClassName());
        // The fallback is always the other market, so the assert can pass only if the tap stored
        // this country.
        assertEquals(country, SP.instance.getRankPage_selectedMarketCountry(splash, "KR".equals(country) ? COUNTRY.US : COUNTRY.KR).CODE);
    }
}
