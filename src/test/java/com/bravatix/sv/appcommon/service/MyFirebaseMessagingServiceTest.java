/*
 * Drives the app's push-message service under Robolectric for a signed-in member, checking its
 * effects on Firebase topic subscriptions, the member's push key on the stub backend, posted
 * notifications and the screens a tap leads to. The first test follows one message from token
 * registration through the notification to the comment screen that Home opens after the splash.
 * The second test changes the member's stored push settings between messages and checks which
 * topics stay subscribed and how many notifications appear. It then routes a tray click through
 * the trampoline activity and delivers a logout while Home is on top. Service calls run on a
 * separate thread that is joined, and results that arrive later are polled with AppHost.runUntil.
 */
package com.bravatix.sv.appcommon.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.bravatix.sv.AppHost;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.fragmentholder.FragmentHolderActivity;
import com.bravatix.sv.appbase.stringresource.SRMapper;
import com.bravatix.sv.appcommon.realm.GetSignedMember;
import com.bravatix.sv.business.dialog.ForcedSignout_499Dialog;
import com.bravatix.sv.business.home.HomeActivity;
import com.bravatix.sv.business.home.HomeHost;
import com.bravatix.sv.business.noti.NotificationClickActionListenerActivity;
import com.bravatix.sv.business.setting.SettingHost;
import com.bravatix.sv.business.stockcomment.StockCommentFragment;
import com.bravatix.sv.intro.IntroSplashActivity;
import com.bravatix.sv.member.MemberRealm;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import io.realm.Realm;

/** Push messages for a signed-in member: the topics, the token sent to the server, a message and its tap. */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    /**
     * Captured when the test instance is created, before any test changes the JVM-wide default
     * zone.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void tearDown() {
        // TimeZone.setDefault is global to the JVM, so without this restore the St. John's zone
        // would leak into every later test in the same run.
        TimeZone.setDefault(zone);
    }

    /** Firebase calls the service on one of its worker threads (no Looper). */
    static void onFirebaseThread(Runnable call) throws InterruptedException {
        // A plain Thread has no Looper, so the service is exercised the way Firebase calls it and
        // not on Robolectric's main thread.
        Thread thread = new Thread(call);
        thread.start();
        // join blocks until the call ends and makes the service's writes visible to the test
        // thread, so the asserts that follow see them.
        thread.join();
    }

    static Notification posted(String text) throws InterruptedException {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The lambda returns null until a notification with exactly this content text exists, so
        // runUntil keeps waiting for a notification posted asynchronously.
        return AppHost.runUntil(() -> {
            for (Notification n : shadowOf(manager).getAllNotifications()) {
                // String.valueOf turns a null content text into "null", which keeps equals from
                // throwing on notifications that have no text.
                if (text.equals(String.valueOf(shadowOf(n).getContentText()))) {
                    return n;
                }
            }
            return null;
        });
    }

    static String pushKey(String username) throws Exception {
        JsonElement key = AppHost.backend().memberState(username).get("push_key");
        // A missing field and a JSON null both become null, so a caller polling for the key keeps
        // waiting and getAsString never throws.
        return null == key || key.isJsonNull() ? null : key.getAsString();
    }

    @Test
    public void tokenTopicsAndATappedMessageOpenTheComment() throws Exception {
        // The expected zone topic below is built from this offset, for example -3:30 becomes "m"
        // plus "0330".
        TimeZone.setDefault(TimeZone.getTimeZone("America/St_Johns")); // UTC-3:30
        HomeActivity home = SettingHost.home("pushj38");

        // the topics Home subscribes: language, zone (negative offsets as m + hhmm), os, the general one
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().containsAll(
                List.of("condition_lang_en", "condition_zone_m0330", "condition_os_android", "push_etc")));

        // a new token goes to the server for the signed-in member
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // If onNewToken ran on the main thread, the upload would be tested on a thread Firebase
        // never uses.
        onFirebaseThread(() -> service.onNewToken("fcm-token-j38"));
        // The upload is asynchronous, so the backend is polled until it holds this exact token; an
        // older key keeps the lambda returning null.
        assertEquals("fcm-token-j38", AppHost.runUntil(() -> {
            try {
                return "fcm-token-j38".equals(pushKey("pushj38")) ? "fcm-token-j38" : null;
            } catch (Exception e) {
                // The lambda cannot throw the checked exception from pushKey, so it is wrapped and
                // left unchecked.
                throw new IllegalStateException(e);
            }
        }));

        // a like on the member's stock comment: a notification whose tap opens the splash, then Home opens the comment
        onFirebaseThread(() -> service.onMessageReceived(new RemoteMessage(
                Map.of("action_type", "VIEW_FEED_GOOD", "real_stock_code_no", "1001", "stock_comment_no", "7138"),
                new RemoteMessage.Notification("Bravatix", "Someone liked your comment"))));
        // The message's data arrives as strings, and further down the comment number 7138 must
        // come back as a long extra and the stock code 1001 as an int.
        Notification shown = posted("Someone liked your comment");
        // The title comes from the string resource SUOB0001, not from the "Bravatix" title carried
        // in the message.
        assertEquals(SRMapper.instance.getStringValue(home, R.string.SUOB0001), String.valueOf(shadowOf(shown).getContentTitle()));
        // getSavedIntent reads the Intent wrapped inside the PendingIntent, so the tap can be
        // replayed without a real click.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(IntroSplashActivity.class.getName(), tap.getComponent().getClassName());
        IntroSplashActivity splash = Robolectric.buildActivity(IntroSplashActivity.class, tap).setup().get();
        // Home is built from the intent the splash started, which is how the comment's numbers
        // travel from the notification to Home.
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class, HomeHost.toHome(AppHost.nextScreen(splash))).setup().get();
        Intent comment = HomeHost.started(again, FragmentHolderActivity.class);
        assertNotNull("the comment was not opened", comment);
        assertEquals(StockCommentFragment.class.getCanonicalName(), comment.getStringExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT));
        assertEquals(7138L, comment.getLongExtra("REQUEST_PARAM_STOCK_COMMENT_NO", 0));
        assertEquals(1001, comment.getIntExtra("REQUEST_PARAM_STOCK_CODE_NO", 0));
    }

    /**
     * Only counts notifications, so callers compare it against a baseline and not an absolute
     * number.
     */
    static int shownCount() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications().size();
    }

    /**
     * Sends a message with the given data and body through the same joined worker thread as the
     * first test.
     */
    static void receive(MyFirebaseMessagingService service, Map<String, String> data, String body) throws InterruptedException {
        onFirebaseThread(() -> service.onMessageReceived(new RemoteMessage(data, new RemoteMessage.Notification("t", body))));
    }

    @Test
    public void topicMessagesFollowTheSettingsActionsRouteAndLogoutSignsOut() throws Exception {
        // This is a separate member from the first test, so its push key and settings start fresh.
        HomeActivity home = SettingHost.home("pushj38r");
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // Subscribing here first lets the test see afterwards whether the service dropped these
        // topics.
        FirebaseMessaging.getInstance().subscribeToTopic("push_etc_weekly");
        FirebaseMessaging.getInstance().subscribeToTopic("push_stock_res_us");

        // other pushes on (pe=1): a topic message is shown; stock results on (pp=1): kept, not shown
        int before = shownCount();
        // Notifications from signing in may already exist, so the check below counts against the
        // before value: two messages, only one new notification.
        receive(service, Map.of(), "push_etc_weekly");
        receive(service, Map.of(), "push_stock_res_us");
        assertEquals(before + 1, shownCount());
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().containsAll(List.of("push_etc_weekly", "push_stock_res_us")));

        // both off in the member's settings: the topics are left, nothing is shown
        try (Realm realm = Realm.getDefaultInstance()) {
            // Rewrites the signed-in member's settings in Realm with pp and pe at 0 while po, no
            // and to stay at 1, which is what the next two messages are judged by.
            realm.executeTransaction(r -> r.where(MemberRealm.class).equalTo("signin", true).findFirst()
                    .setExtraAttributes("{\"po\":1,\"no\":1,\"to\":1,\"pm\":{\"pm1\":0,\"pm2\":{}},\"pp\":0,\"pe\":0}"));
        }
        receive(service, Map.of(), "push_etc_weekly");
        receive(service, Map.of(), "push_stock_res_us");
        assertEquals(before + 1, shownCount());
        // With the matching setting off, receiving a topic message unsubscribes from that topic
        // instead of showing it.
        assertFalse(FirebaseMessaging.getInstance().getSubscribedTopics().contains("push_etc_weekly"));
        assertFalse(FirebaseMessaging.getInstance().getSubscribedTopics().contains("push_stock_res_us"));

        // a click action from the system tray (a comment on a ranked trade): the thread opens, the comment type an int
        Intent click = new Intent("view_rank_feed").setClass(home, NotificationClickActionListenerActivity.class)
                .putExtra("user_trade_status_no", "5").putExtra("rank_comment_no", "81").putExtra("rank_comment_no_parent", "80")
                .putExtra("rank_comment_type", "1");
        // Every extra is a string, as it would be in a tray click, and the activity must turn them
        // into typed values.
        NotificationClickActionListenerActivity trampoline =
                Robolectric.buildActivity(NotificationClickActionListenerActivity.class, click).setup().get();
        // The trampoline finishes immediately after starting the splash, so it never stays on the
        // back stack.
        assertTrue(trampoline.isFinishing());
        Intent toSplash = shadowOf(trampoline).getNextStartedActivity();
        // The string "1" arrives as int 1; the default -1 shows whether the extra was missing.
        assertEquals(1, toSplash.getIntExtra(IntroSplashActivity.NOTIFICATION_FEED_RANK_COMMENT_TYPE, -1));
        IntroSplashActivity splash = Robolectric.buildActivity(IntroSplashActivity.class, toSplash).setup().get();
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class, HomeHost.toHome(AppHost.nextScreen(splash))).setup().get();
        Intent rank = HomeHost.started(again, FragmentHolderActivity.class);
        assertNotNull("the rank comment was not opened", rank);
        // The string "81" is read as a long and the type "1" as an int, which confirms the
        // conversion survived the splash and Home.
        assertEquals(81L, rank.getLongExtra("REQUEST_PARAM_RANK_COMMENT_NO", 0));
        assertEquals(1, rank.getIntExtra("REQUEST_PARAM_COMMENT_TYPE_NO", -1));

        // "logout" while the app is in front: signed out, told by a notification and the forced sign-out dialog
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // A fake running-task list with Home on top makes the app look as if it is in the
        // foreground when the logout arrives.
        task.topActivity = new ComponentName(again, HomeActivity.class);
        shadowOf((ActivityManager) again.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
        receive(service, Map.of("action_type", "logout"), "signed in elsewhere");
        // The member is signed out locally at once, before the dialog is checked.
        assertNull(GetSignedMember.getMemberSignedIn());
        assertNotNull(posted(SRMapper.instance.getStringValue(again, R.string.STAB0592)));
        // The dialog appears later on the main thread, so pump keeps answering null until the
        // latest dialog is a ForcedSignout_499Dialog that is showing.
        assertNotNull(HomeHost.pump(() -> ShadowDialog.getLatestDialog() instanceof ForcedSignout_499Dialog
                && ShadowDialog.getLatestDialog().isShowing() ? true : null));
    }
}
