/*
 * Drives HomeActivity under Robolectric against the backend that AppHost.backend() returns. It
 * checks what Home does when it starts and when the member comes back to it: the agreement popup,
 * the dialog the server asked for, the profit poll behind the menu icon, the pedometer restore,
 * the stock-list and wise-saying service starts, push pages, start-content extras and the
 * announcement bell. Each test reaches Home through HomeHost.signInToHome with its own member
 * name. It then seeds the server, builds the activity and uses HomeHost.pump to run the main
 * looper until the expected effect appears.
 */
package com.bravatix.sv.business.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravatix.sv.AppHost;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.fragmentholder.FragmentHolderActivity;
import com.bravatix.sv.business.announce.AnnounceFragment;
import com.bravatix.sv.business.lockscreen.LockScreenService;
import com.bravatix.sv.business.lockscreen.LockScreenWiseRealm;
import com.bravatix.sv.business.lockscreen.StepRealm;
import com.bravatix.sv.business.profit.ProfitableDT;
import com.bravatix.sv.business.profit.ProfitableManager;
import com.bravatix.sv.business.queto.QuetoCheckService;
import com.bravatix.sv.business.search.SearchStockRealm;
import com.bravatix.sv.business.search.SearchStockUpdateService;
import com.bravatix.sv.business.setting.SettingFragment;
import com.bravatix.sv.intro.IntroSplashActivity;
import com.bravatix.sv.member.MemberProfileFragment;
import com.bravatix.sv.webviewactivity.PushWebViewActivity;
import com.bravatix.sv.webviewactivity.ServiceAlertActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import io.realm.Realm;
import stub.server.HomeEndpoints;
import stub.server.SettingEndpoints;
import stub.server.StubServer;

/** The Home shell and its start-up sync, from the launcher through sign-in, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Runs after every test. The server's agreement and ProfitableManager's list are not tied to
     * one member, so leaving them set would carry the agreement popup or a lit profit icon into
     * the next test's Home.
     */
    @After
    public void tearDown() throws Exception {
        AppHost.backend().setAgreement(null);
        ProfitableManager.clear();
    }

    /**
     * Seeds everything Home checks on start before the activity is built, then follows each effect
     * in turn. The order of the checks matters because HomeHost.started and
     * HomeHost.startedServices remove what they return from Robolectric's queues of started
     * activities and services.
     */
    @Test
    public void homeStartSyncFollowsTheServer() throws Exception {
        StubServer server = AppHost.backend();
        // Sign-in has to come before the server is seeded, because putAsOtherDevice below sends
        // the token of the member signed in here.
        Intent homeIntent = HomeHost.signInToHome("home10a", "home10a@example.com", "Secret-123");
        assertEquals(HomeActivity.class.getName(), homeIntent.getComponent().getClassName());
        // What the server holds for this member when Home opens: a new agreement, a review request, a claimable
        // profit, a newer stock list, and steps backed up from another device. (A newer language pack starting
        // LanguageUpdateService from Home is LanguageUpdateServiceTest's.)
        JsonObject agreement = new JsonObject();
        agreement.addProperty("agreement_notice", 7);
        agreement.addProperty("agreement_url", server.getBaseUrl() + "/page/agreement/7.html");
        agreement.addProperty("agreement_button_cnt", 2);
        agreement.addProperty("agreement_button_1", "I agree");
        agreement.addProperty("agreement_button_2", "Later");
        agreement.addProperty("agreement_force", false);
        server.setAgreement(agreement);
        server.requestReview("home10a");
        // Grants 30 coins under the MEGA_3 type number; the later check reads that same key back
        // from ProfitableManager's list.
        server.grantProfit("home10a", ProfitableDT.TYPE.MEGA_3.NO, 30);
        // addStock returns the stock's number, which the last check looks up as real_stock_code_no
        // in SearchStockRealm.
        int stockNo = server.addStock("HK", "HMTN", "Home Ten Corp", "Home Ten Corp");
        // Today's date is written as yyyyMMdd, the same form as dateYmd, so one of the two
        // backed-up days is today and its 1234 steps are the count the step service should restart
        // with.
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        // The backup is sent as from the member's other device, so Home has to pull it. Its two
        // days should later give countSteps() == 2.
        assertEquals(200, HomeHost.putAsOtherDevice("/api/v1/user/putBackupPedometer",
                "{\"backup_list\":[{\"dateYmd\":20200102,\"count\":800,\"time\":300},{\"dateYmd\":" + today + ",\"count\":1234,\"time\":600}]}"));

        // setup() runs create, start, resume and visible, so Home's start-up requests begin here;
        // their replies only land as the main looper is pumped.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup().get();

        // agreement popup: agreeing is sent and the popup closes
        Intent alertIntent = HomeHost.started(home, ServiceAlertActivity.class);
        assertNotNull("no agreement popup", alertIntent);
        // The popup's Intent carries the agreement number set on the server, 7.
        assertEquals(7, alertIntent.getIntExtra("agreement_notice", 0));
        ServiceAlertActivity alert = Robolectric.buildActivity(ServiceAlertActivity.class, alertIntent).setup().get();
        // The WebView must load exactly the agreement_url the server gave.
        assertEquals(agreement.get("agreement_url").getAsString(), shadowOf((WebView) alert.findViewById(R.id.saa_wv)).getLastLoadedUrl());
        alert.findViewById(R.id.saa_ast_two_btn_box_b1).performClick();
        // pump returns null if the popup is still not finishing after all its steps, and that null
        // fails the assertion.
        assertNotNull(HomeHost.pump(() -> alert.isFinishing() ? true : null));
        // The server should record one answer, value 1, under agreement 7.
        assertEquals(Map.of(7, 1), HomeEndpoints.agreementAnswers("home10a"));

        // review dialog: the choice is sent as the review status
        Dialog review = HomeHost.pump(() -> null != ShadowDialog.getLatestDialog() && ShadowDialog.getLatestDialog().isShowing() ? ShadowDialog.getLatestDialog() : null);
        assertNotNull("no review dialog", review);
        // After the second button is clicked, the server's member state should show "90" in the
        // status field checked next.
        review.findViewById(R.id.dr_tv_second_btn).performClick();
        assertNotNull(HomeHost.pump(() -> "90".equals(asString(server.memberState("home10a"), "review_status")) ? true : null));
        assertFalse(review.isShowing());

        // profit poll: the menu icon is lit for the claimable profit
        assertNotNull(HomeHost.pump(() -> ProfitableDT.STS.ENABLE == home.findViewById(R.id.ha_iv_headLeft).getTag() ? true : null));
        // The list is keyed by type number; MEGA_3's entry should hold the 30 coins granted above.
        assertEquals(30, ProfitableManager.getList().get(ProfitableDT.TYPE.MEGA_3.NO).getVankCoin());

        // version checks and the pedometer restore
        assertNotNull(HomeHost.pump(() -> countSteps() == 2 ? true : null));
        // Drains every service started so far; a second call would return only services started
        // after this one.
        List<Intent> services = HomeHost.startedServices();
        Intent lockScreen = null;
        // Scans every start and keeps the last LockScreenService start that carries todayCount,
        // because other starts of that service may not have the extra.
        for (Intent service : services) {
            if (LockScreenService.class.getName().equals(service.getComponent().getClassName()) && service.hasExtra("todayCount")) {
                lockScreen = service;
            }
        }
        assertNotNull("the step service was not restarted with today's count", lockScreen);
        // The count must be today's 1234, not the older day's 800.
        assertEquals(1234, lockScreen.getIntExtra("todayCount", 0));
        // runService creates and starts the service from its Intent; a non-null return only proves
        // the service was among the started ones.
        assertNotNull(HomeHost.runService(services, SearchStockUpdateService.class));
        Intent wise = HomeHost.runService(services, QuetoCheckService.class);
        assertNotNull(wise);
        // The wise-saying check is asked for the signed-in member's locale, en-US in this test.
        assertEquals("en-US", wise.getStringExtra("REQUEST_PARAM_SIGNEND_MEMBER_LOCALE"));
        // The new stock is looked for after SearchStockUpdateService has been run above, and its
        // Realm row is polled until it shows up.
        assertNotNull("the new stock", HomeHost.pump(() -> {
            // try-with-resources closes the Realm instance that each poll opens.
            try (Realm realm = Realm.getDefaultInstance()) {
                return null != realm.where(SearchStockRealm.class).equalTo("real_stock_code_no", stockNo).findFirst() ? true : null;
            }
        }));
    }

    /**
     * A tapped push starts the launcher with the PUSH_WEBVIEW extras. Home, reached from the
     * launcher, should open the page in PushWebViewActivity and leave its static PUSH_WEBVIEW
     * empty afterwards.
     */
    @Test
    public void aTappedPushWithAPageOpensIt() throws Exception {
        Intent first = HomeHost.signInToHome("home10b", "home10b@example.com", "Secret-123");
        // A first visit to Home, so the push arrives while the member is already signed in.
        Robolectric.buildActivity(HomeActivity.class, first).setup();
        String page = AppHost.backend().getBaseUrl() + "/page/event/10.html";

        // the notification's tap starts the launcher with the push extras
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), IntroSplashActivity.class)
                .putExtra(IntroSplashActivity.PUSH_WEBVIEW, "PUSH_WEBVIEW").putExtra(IntroSplashActivity.PUSH_WEBVIEW_URL, page);
        IntroSplashActivity splash = Robolectric.buildActivity(IntroSplashActivity.class, tap).setup().get();
        // nextScreen gives the splash's next Intent, and toHome goes through the stock-list
        // download first if the splash chose it.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, HomeHost.toHome(AppHost.nextScreen(splash))).setup().get();

        Intent web = HomeHost.started(home, PushWebViewActivity.class);
        assertNotNull("the push page was not opened", web);
        PushWebViewActivity screen = Robolectric.buildActivity(PushWebViewActivity.class, web).setup().get();
        assertEquals(page, shadowOf((WebView) screen.findViewById(R.id.pwa_wv)).getLastLoadedUrl());
        // After opening the page, Home must leave the static field as an empty string; otherwise a
        // later Home start would see the push again.
        assertEquals("", HomeActivity.PUSH_WEBVIEW);
    }

    /**
     * REQUEST_PARAM_START_CONTENT names a class by its canonical name. An activity is started
     * directly, with the NEW_PARAM value passed on. A fragment selects a Home tab and opens
     * REQUEST_PARAM_START_CONTENT_NEW's fragment in FragmentHolderActivity.
     */
    @Test
    public void startContentOpensActivitiesDirectlyAndFragmentsInTheHolder() throws Exception {
        Intent home = HomeHost.signInToHome("home10c", "home10c@example.com", "Secret-123");
        String page = AppHost.backend().getBaseUrl() + "/page/event/11.html";

        // an activity class: started itself, with the parameter (HomeActivity.java:491 tested an instance of Class)
        HomeActivity first = Robolectric.buildActivity(HomeActivity.class, new Intent(home)
                .putExtra(HomeActivity.REQUEST_PARAM_START_CONTENT, PushWebViewActivity.class.getCanonicalName())
                .putExtra(HomeActivity.REQUEST_PARAM_START_CONTENT_NEW_PARAM, page)).setup().get();
        Intent opened = HomeHost.started(first, PushWebViewActivity.class);
        assertNotNull("the activity was not started itself", opened);
        // The parameter must reach the started activity under the same key.
        assertEquals(page, opened.getStringExtra(HomeActivity.REQUEST_PARAM_START_CONTENT_NEW_PARAM));

        // a tab and a fragment on it (as MemberProfileFragment asks after a country change)
        HomeActivity second = Robolectric.buildActivity(HomeActivity.class, new Intent(home)
                .putExtra(HomeActivity.REQUEST_PARAM_START_CONTENT, SettingFragment.class.getCanonicalName())
                .putExtra(HomeActivity.REQUEST_PARAM_START_CONTENT_NEW, MemberProfileFragment.class.getCanonicalName())).setup().get();
        Intent holder = HomeHost.started(second, FragmentHolderActivity.class);
        // The holder is told which fragment to show by that fragment's canonical name.
        assertEquals(MemberProfileFragment.class.getCanonicalName(), holder.getStringExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT));
        // The tab for SettingFragment is expected at index 4.
        assertNotNull(HomeHost.pump(() -> 4 == ((com.google.android.material.tabs.TabLayout) second.findViewById(R.id.ha_tablayout)).getSelectedTabPosition() ? true : null));
    }

    /**
     * Home should start QuetoCheckService with REQUEST_PARAM_FORCED_UPSERT false when sayings are
     * stored for the locale at an older version. When none are stored it should pass true, asking
     * for a full reload.
     */
    @Test
    public void wiseSayingsAreFetchedInFullForANewLocaleAndFromTheStoredVersionWhenNewer() throws Exception {
        Intent homeIntent = HomeHost.signInToHome("home10d", "home10d@example.com", "Secret-123");
        // Leaves exactly one stored saying, version 0 in en-US, so Home has a stored version to
        // compare against.
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(r -> {
                r.delete(LockScreenWiseRealm.class);
                r.insertOrUpdate(new LockScreenWiseRealm().setKey_nm("W1").setAuthor("A").setMent("M").setVersion(0).setVersion_last(0).setLocale("en-US"));
            });
        }
        Robolectric.buildActivity(HomeActivity.class, homeIntent).setup();
        Intent wise = null;
        // Makes up to 100 rounds, draining the started services each time. pump(() -> true)
        // returns after a single 100 ms looper step because its supplier is never null.
        for (int i = 0; i < 100 && null == wise; i++) {
            HomeHost.pump(() -> true);
            for (Intent service : HomeHost.startedServices()) {
                if (QuetoCheckService.class.getName().equals(service.getComponent().getClassName())) {
                    wise = service;
                }
            }
        }
        assertNotNull(wise);
        // the server's version 1 is newer than the stored 0: an update from the stored version, not a full reload
        // (HomeActivity.java:1471-1472 overwrote the flag with true)
        assertFalse(wise.getBooleanExtra("REQUEST_PARAM_FORCED_UPSERT", true));

        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(r -> r.delete(LockScreenWiseRealm.class));
        }
        // Drains the services the first Home started, so the second search sees only the second
        // Home's starts.
        HomeHost.startedServices();
        Robolectric.buildActivity(HomeActivity.class, homeIntent).setup();
        wise = null;
        for (int i = 0; i < 100 && null == wise; i++) {
            HomeHost.pump(() -> true);
            for (Intent service : HomeHost.startedServices()) {
                if (QuetoCheckService.class.getName().equals(service.getComponent().getClassName())) {
                    wise = service;
                }
            }
        }
        assertNotNull(wise);
        // With nothing stored for the locale, the request must ask for a full reload.
        assertTrue(wise.getBooleanExtra("REQUEST_PARAM_FORCED_UPSERT", false));
    }

    /**
     * After a successful poll lights the icon, a single poll answered with HTTP 500 must turn the
     * icon off and leave the stored entry at DISABLE.
     */
    @Test
    public void aFailedProfitPollTurnsTheMenuIconOff() throws Exception {
        StubServer server = AppHost.backend();
        Intent homeIntent = HomeHost.signInToHome("home10e", "home10e@example.com", "Secret-123");
        // Granted after sign-in but before Home is built, so Home's first poll finds it.
        server.grantProfit("home10e", ProfitableDT.TYPE.MEGA_4.NO, 20);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup();
        HomeActivity home = controller.get();
        assertNotNull(HomeHost.pump(() -> ProfitableDT.STS.ENABLE == home.findViewById(R.id.ha_iv_headLeft).getTag() ? true : null));

        // coming back to Home polls again; a failed poll empties the list
        server.forceNextStatus("/cash/getUserCashMineList", 500);
        // Pausing and resuming triggers the next poll; only that one request gets the 500 forced
        // just before.
        controller.pause().resume();
        assertNotNull(HomeHost.pump(() -> ProfitableDT.STS.DISABLE == home.findViewById(R.id.ha_iv_headLeft).getTag() ? true : null));
        // The MEGA_4 entry is read back from the list with DISABLE status.
        assertEquals(ProfitableDT.STS.DISABLE, ProfitableManager.getList().get(ProfitableDT.TYPE.MEGA_4.NO).getSts());
    }

    /**
     * An unread announcement lights the bell on Home. Coming back from the list to the account tab
     * asks getDefaultInfo again and the bell turns off. A newer announcement lights it again on
     * the next visit to that tab.
     */
    @Test
    public void aNewAnnouncementLightsTheBellUntilTheListShowsIt() throws Exception {
        Intent homeIntent = HomeHost.signInToHome("home10f", "home10f@example.com", "Secret-123");
        // A fixed timestamp in milliseconds; the second announcement below uses a larger one so
        // that it counts as newer.
        SettingEndpoints.addAnnouncement("home10f", "Markets close early on Friday", false, 1_700_000_000_000L, null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup().get();
        // bell() reads the resource id that the bell's background drawable was created from.
        assertNotNull("no badge", HomeHost.pump(() -> R.drawable.notice_icon_w_on == bell(home) ? true : null));

        // the bell opens the list, which shows it
        HomeHost.aSecondLater();
        ((View) home.findViewById(R.id.ha_iv_headRight).getParent()).performClick();
        // The list is started for result under this request code; receiveResult below hands its
        // result back to Home.
        Intent list = HomeHost.startedForResult(home, 23232).intent;
        assertEquals(AnnounceFragment.class.getCanonicalName(), list.getStringExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT));
        FragmentHolderActivity holder = Robolectric.buildActivity(FragmentHolderActivity.class, list).setup().get();
        RecyclerView rows = holder.findViewById(R.id.af_rv_announce);
        assertNotNull(HomeHost.pump(() -> null != rows.getAdapter() && 2 == rows.getAdapter().getItemCount() ? true : null));

        // read: the account tab asks the server again and the bell stays off; a newer one lights it the next time
        shadowOf(home).receiveResult(list, Activity.RESULT_CANCELED, null);
        TabLayout tabs = home.findViewById(R.id.ha_tablayout);
        // The request count is taken before the tab switch so the wait can spot the tab's own
        // getDefaultInfo call.
        int asked = defaultInfoCalls();
        tabs.getTabAt(1).select();
        assertNotNull(HomeHost.pump(() -> defaultInfoCalls() > asked ? true : null));
        com.bravatix.sv.business.setting.SettingHost.settle();
        // notice_icon is the unlit bell. The two lit forms differ: notice_icon_w_on at first,
        // notice_icon_on for the newer announcement.
        assertEquals(R.drawable.notice_icon, bell(home));
        SettingEndpoints.addAnnouncement("home10f", "New markets", false, 1_700_000_100_000L, null);
        // Leaving the tab and selecting it again makes the account tab ask the server once more.
        tabs.getTabAt(0).select();
        tabs.getTabAt(1).select();
        assertNotNull("no badge for the newer one", HomeHost.pump(() -> R.drawable.notice_icon_on == bell(home) ? true : null));
    }

    /**
     * Uses Robolectric's drawable shadow to get the resource the bell view's background came from;
     * tests compare the result with R.drawable ids.
     */
    private static int bell(HomeActivity home) {
        return shadowOf(home.findViewById(R.id.ha_iv_headRight).getBackground()).getCreatedFromResId();
    }

    /**
     * Counts logged backend requests whose line contains /user/getDefaultInfo. A checked exception
     * from requestLog is rethrown as AssertionError, so the method can run inside pump's Supplier.
     */
    private static int defaultInfoCalls() {
        try {
            return (int) AppHost.backend().requestLog().stream().filter(line -> line.contains("/user/getDefaultInfo")).count();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Counts the rows in StepRealm through a Realm instance that is closed on return.
     */
    private static int countSteps() {
        try (Realm realm = Realm.getDefaultInstance()) {
            return (int) realm.where(StepRealm.class).count();
        }
    }

    /**
     * Returns the named field as a string. It returns null when the object is null, lacks the
     * field or holds JSON null, so pump keeps waiting instead of throwing.
     */
    private static String asString(JsonObject json, String name) {
        return null == json || !json.has(name) || json.get(name).isJsonNull() ? null : json.get(name).getAsString();
    }
}
