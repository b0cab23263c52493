/*
 * Receives Firebase Cloud Messaging events for the signed-in member and turns them into token
 * registrations, forced sign-outs or system notifications. When a new token arrives, it is stored
 * in a Realm settings row and then sent with a PUT to the server, but only if a member row is
 * flagged as signed in. Incoming messages need a signed-in member and a notification payload. The
 * lower-cased action_type data value selects a handler, and each handler builds an
 * IntroSplashActivity intent with extras parsed from the data map. All notifications go through
 * one helper that owns the channel setup and uses the notify id as the PendingIntent request code.
 */
package com.bravatix.sv.appcommon.service;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import androidbase.log.LOG;
import androidbase.network.Nandler;
import androidbase.network.Network;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.activity.AppbaseActivity;
import com.bravatix.sv.appbase.api.Api;
import com.bravatix.sv.appbase.storage.SP;
import com.bravatix.sv.appbase.stringresource.SRMapper;
import com.bravatix.sv.appcommon.push.PushType;
import com.bravatix.sv.appcommon.realm.SettingRealm;
import com.bravatix.sv.business.dialog.ForcedSignout_499Dialog;
import com.bravatix.sv.intro.IntroSplashActivity;
import com.bravatix.sv.member.MemberRealm;
import com.bravatix.sv.member.MemberSignoutHelper;

import io.realm.Realm;

import java.util.Map;
import java.util.Random;

/**
 * Holds two pieces of state across calls: user_code, which onNewToken fills and
 * sendRegistrationToServer reads, and the static etcNotifyId counter, which is shared by every
 * instance in the process.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Firebase gives the token here. It is persisted first and registered with the server second,
     * inside the same write transaction.
     */
    @Override
    public void onNewToken(String NEW_TOKEN) {
        super.onNewToken(NEW_TOKEN);
        LOG.d("MyFirebaseMessagingService onNewToken NEW_TOKEN : " + NEW_TOKEN);

        // An empty or null token falls back to the value kept in SP, so the settings row and the
        // server request still get a token.
        String token = NEW_TOKEN;
        String accessToken = "";

        if (token == null || "".equals(token)) {
            token = SP.instance.getFirebaseToken(this);
        }

        // The row's key is always this class's canonical name, so copyToRealmOrUpdate below
        // overwrites one settings row instead of adding a new one for each token.
        SettingRealm settingRealm = new SettingRealm();
        settingRealm.setPkValue(MyFirebaseMessagingService.class.getCanonicalName());
        settingRealm.setStrValue(token);

        // Only the first member with signin == true is used. With none, user_code keeps its value
        // (initially "N") and accessToken stays empty, so registration is skipped.
        try (Realm realm = Realm.getDefaultInstance()) {
            MemberRealm member = realm.where(MemberRealm.class).equalTo("signin", true).findFirst();
            if (member != null) {
                // Sets the instance field rather than a local, because sendRegistrationToServer
                // reads user_code to decide whether to send at all.
                user_code = member.getUser_code();
                accessToken = member.getAwsCognitoAccessToken();
            }

            final String refreshedToken = token;
            final String refreshedAccessToken = accessToken;
            // Firebase calls onNewToken on a worker thread without a Looper, so the transaction
            // runs synchronously here and sendRegistrationToServer, called inside it, sends the
            // request once the token row is written; the two final copies exist because the
            // anonymous class can only capture effectively final values.
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // Inserts the settings row, or replaces it when a row with the same key
                    // exists. This happens before the network call is started.
                    realm.copyToRealmOrUpdate(settingRealm);

                    // 토큰을 재 전송합니다.
                    sendRegistrationToServer(refreshedToken, refreshedAccessToken);
                }
            });
        }
    }

    /**
     * "N" means no signed-in member is known. It stays "N" unless onNewToken found a signed-in
     * member on this service instance.
     */
    String user_code = "N";

    // 서버에 토큰을 재 전송합니다.
    private void sendRegistrationToServer(String refreshedToken, String accessToken) {
        // With no signed-in member there is nobody to attach the token to, so no request is made.
        if ("N".equals(user_code)) return;

        // The body is a JSON object such as {"push_key":"<token>","user_code":"<code>"}, sent to
        // the main domain's /user/setPushKey. The member's access token goes verbatim into the
        // Authorization header.
        JsonObject json = new JsonObject();
        json.addProperty("push_key", refreshedToken);
        json.addProperty("user_code", user_code);

        // Every response class is handled with an empty callback, so a failed registration is
        // neither retried nor reported. The handler runs on the main looper, as the calling
        // thread has none.
        Network.request.byPut(new Nandler(Looper.getMainLooper()) {
            @Override
            public void res200s(JsonObject headers, JsonArray content) {
            }

            @Override
            public void res100s(JsonObject headers, JsonArray content) {
            }

            @Override
            public void res300s(JsonObject headers, JsonArray content) {
            }

            @Override public void res400s(JsonObject headers, JsonArray content) { }
            @Override public void res500s(JsonObject headers, JsonArray content) { }
            @Override public void res401(JsonObject headers, JsonArray content) { }
            @Override public void res406(JsonObject headers, JsonArray content) { }
            @Override public void res503(JsonObject headers, JsonArray content) { }
            @Override public void res499(JsonObject headers, JsonArray content) { }
            @Override public void res505(JsonObject headers, JsonArray content) { }
        }, Api.getMainDomain() + "/user/setPushKey", new StringBuilder().append(json.toString()))
                .setHeader("Authorization", accessToken)
                .start();
    }

    // 파이어베이스로 전송된 메시지 처리
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Every data key and value is logged for debugging before any filtering happens.
        LOG.d("onMessageReceived : ");
        Map<String, String> data = remoteMessage.getData(); // data가 없다면 null

        if (data != null) {
            for (String key : data.keySet()) {
                LOG.d("key : " + key + ", value : " + data.get(key));
            }
        }

        // Works on a detached copy, so no Realm instance stays open. When nobody is signed in, the
        // message is dropped before any notification is built.
        MemberRealm member = getSignedMember();
        if (null == member) return;

        // Data-only messages, which have no notification block, end here and produce no
        // notification and no action.
        RemoteMessage.Notification notification = remoteMessage.getNotification();

        if (null == notification) {
            return;
        }

        // A missing action_type becomes "" so that toLowerCase below cannot fail. An empty action
        // matches no PushType and falls through to the body-prefix checks and the generic
        // notification.
        String actionType = data.get("action_type");
        if (actionType == null) {
            actionType = "";
        }

        // Builds a debug dump of every notification field. It is logged here and again just before
        // the generic fallback.
        String msg = "Message Notification\r\n"
                + "getBody: " + remoteMessage.getNotification().getBody() + "\r\n"
                + "getTitle: " + remoteMessage.getNotification().getTitle() + "\r\n"
                + "getSound: " + remoteMessage.getNotification().getSound() + "\r\n"
                + "getBodyLocalizationKey: " + remoteMessage.getNotification().getBodyLocalizationKey() + "\r\n"
                + "getClickAction: " + remoteMessage.getNotification().getClickAction() + ", action:" + actionType.toLowerCase() + "\r\n"
                + "getColor: " + remoteMessage.getNotification().getColor() + "\r\n"
                + "getIcon: " + remoteMessage.getNotification().getIcon() + "\r\n"
                + "getTag: " + remoteMessage.getNotification().getTag() + "\r\n"
                + "getTitleLocalizationKey: " + remoteMessage.getNotification().getTitleLocalizationKey() + "\r\n"
                + "getBodyLocalizationArgs: " + remoteMessage.getNotification().getBodyLocalizationArgs() + "\r\n"
                + "getLink: " + remoteMessage.getNotification().getLink() + "\r\n"
                + "getTitleLocalizationArgs: " + remoteMessage.getNotification().getTitleLocalizationArgs();
        LOG.e(msg);

        // Matching is case-insensitive because of the lower-casing. For example, "VIEW_FEED_GOOD"
        // becomes "view_feed_good" and is compared with the enum constant names.
        String text = notification.getBody();
        String action = actionType.toLowerCase();

        // Logout is checked first and needs no body text. It signs the member out without showing
        // the pushed message itself.
        if ("logout".equals(action)) {
            forcedSignout();
            return;
        }
        // Both refund outcomes open the splash screen with the same boolean extra, keyed by
        // refund_success's name. A message without body text skips this branch and falls through
        // to the checks below.
        if (null != text && (PushType.refund_success.name().equals(action) || PushType.refund_cancel.name().equals(action))) {
            // 클릭 시 메인 화면으로 이동한다.
            Intent intent = new Intent(this, IntroSplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .putExtra(PushType.refund_success.name(), true);
            // nextInt(1000) yields 0 to 999, so the id falls between 30000 and 30999. A random id
            // keeps successive refund notifications from replacing each other most of the time.
            sendNotification(text, new Random().nextInt(1000) + 30000, intent);
            return;
        }
        // Both market calculation states put the same extra, keyed by market_calc_finish's name,
        // regardless of which state arrived.
        if (null != text && (PushType.market_calculating.name().equals(action) || PushType.market_calc_finish.name().equals(action))) {
            // 클릭 시 메인 화면으로 이동한다.
            Intent intent = new Intent(this, IntroSplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .putExtra(PushType.market_calc_finish.name(), true);
            sendNotification(text, new Random().nextInt(1000) + 30000, intent);
            return;
        }

        // 원본 주식 피드
        if (PushType.view_feed_good.name().equals(action)) {
            // 원본 주식 피드의 댓글 좋아요 푸시
            feedGood(data, notification.getBody());
            return;
        }
        // From here on, each action name maps to exactly one handler, and the first match returns.
        // These branches do not check whether the body text is null.
        if (PushType.view_feed_reply.name().equals(action)) {
            // 원본 주식 피드의 부모 댓글에 대한 대댓글 푸시
            feedReply(data, notification.getBody());
            return;
        }
        if (PushType.view_feed_good_reply.name().equals(action)) {
            // 원본 주식 피드의 부모 댓글에 대한 대댓글 좋아요 푸시
            feedGoodReply(data, notification.getBody());
            return;
        }
        // 랭킹 주식 피드
        if (PushType.view_rank_feed.name().equals(action)) {
            // 랭킹 주식 피드의 글에 대한 댓글 푸시
            rankFeed(data, notification.getBody());
            return;
        }
        if (PushType.view_rank_feed_good.name().equals(action)) {
            // 랭킹 주식 피드의 댓글 좋아요 푸시
            rankFeedGood(data, notification.getBody());
            return;
        }
        if (PushType.view_rank_feed_reply.name().equals(action)) {
            // 랭킹 주식 피드의 부모 댓글에 대한 대댓글 푸시
            rankFeedReply(data, notification.getBody());
            return;
        }
        if (PushType.view_rank_feed_good_reply.name().equals(action)) {
            // 랭킹 주식 피드의 부모 댓글에 대한 대댓글 좋아요 푸시
            rankFeedGoodReply(data, notification.getBody());
            return;
        }
        // 교환 신청 피드
        if (PushType.view_exchange_feed.name().equals(action)) {
            // 교환 신청 피드의 글에 대한 댓글 푸시
            exchangeFeed(data, notification.getBody());
            return;
        }
        if (PushType.view_exchange_feed_good.name().equals(action)) {
            // 교환 신청 피드의 댓글 좋아요 푸시
            exchangeFeedGood(data, notification.getBody());
            return;
        }
        if (PushType.view_exchange_feed_reply.name().equals(action)) {
            // 교환 신청 피드의 부모 댓글에 대한 대댓글 푸시
            exchangeFeedReply(data, notification.getBody());
            return;
        }
        if (PushType.view_exchange_feed_good_reply.name().equals(action)) {
            // 교환 신청 피드의 부모 댓글에 대한 대댓글 좋아요 푸시
            exchangeFeedGoodReply(data, notification.getBody());
            return;
        }
        // 기타 수신 푸시 목록
        if (PushType.push_etc_main.name().equals(action)) { // 메인 화면
            pushToMain(data, notification.getBody());
            return;
        }
        if (PushType.push_etc_simulated_investment.name().equals(action)) { // 가상 투자
            pushToSimulatedInvestment(data, notification.getBody());
            return;
        }
        if (PushType.push_etc_global_investment_status.name().equals(action)) { // 글로벌 투자 현황
            pushToGlobalInvestmentStatus(data, notification.getBody());
            return;
        }
        if (PushType.push_etc_exchange_status.name().equals(action)) { // 교환 신청 현황
            pushToExchangeStatus(data, notification.getBody());
            return;
        }
        if (PushType.push_etc_profit_ranking.name().equals(action)) { // 수익 랭킹
            pushToProfitRanking(data, notification.getBody());
            return;
        }
        if (PushType.push_etc_stocks.name().equals(action)) { // 주식 / 주가
            pushToStocks(data, notification.getBody());
            return;
        }
        if (PushType.push_etc_tutorial.name().equals(action)) { // 초보자 튜토리얼
            pushToTutorial(data, notification.getBody());
            return;
        }
        if (PushType.push_etc_webview.name().equals(action)) { // 웹뷰
            pushToWebView(data, notification.getBody());
            return;
        }
        if (PushType.push_etc_inviteview.name().equals(action)) { // 초대뷰
            pushToInviteView(data, notification.getBody());
            return;
        }

        // Topic 이름으로 시작하는 본문 처리
        if (text != null && text.startsWith("push_etc")) {
            // Runs only when no action matched and the body text, used here as a topic name,
            // starts with "push_etc". Whether anything is shown then depends on the member's "pe"
            // attribute.
            notiPushEtc(remoteMessage, text);
            return;
        }
        // A body starting with "push_stock_res_" never shows a notification in notiPushStock. It
        // can only end the topic subscription.
        if (text != null && text.startsWith("push_stock_res_")) {
            notiPushStock(remoteMessage, text);
            return;
        }

        LOG.e(msg);

        // This is the fallback for any unmatched message: it uses the default intent and an id
        // from 10000 to 10999. A null body gives a notification with no content text.
        sendNotification(text, new Random().nextInt(1000) + 10000);
    }

    // 원본 주식 피드
    // 원본 주식 피드의 댓글 좋아요 푸시
    private void feedGood(Map<String, String> data, String text) {
        // 클릭 시 주식 피드 화면으로 이동한다.
        Intent intent = new Intent(this, IntroSplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra(IntroSplashActivity.NOTIFICATION_FEED_REAL_STOCK_CODE_NO, Integer.parseInt(data.get("real_stock_code_no")))
                .putExtra(IntroSplashActivity.NOTIFICATION_FEED_STOCK_COMMENT_NO, Long.parseLong(data.get("stock_comment_no")));
        // real_stock_code_no and stock_comment_no must be present and numeric. A missing key makes
        // parseInt or parseLong throw NumberFormatException before any notification is posted. Ids
        // fall in 21000 to 21099.
        sendNotification(text, new Random().nextInt(100) + 21000, intent);
    }
    // 원본 주식 피드의 부모 댓글에 대한 대댓글 푸시
    private void feedReply(Map<String, String> data, String text) {
        // 클릭 시 주식 피드 화면으로 이동한다.
        Intent intent = new Intent(this, IntroSplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra(IntroSplashActivity.NOTIFICATION_FEED_REAL_STOCK_CODE_NO, Integer.parseInt(data.get("real_stock_code_no")))
                .putExtra(IntroSplashActivity.NOTIFICATION_FEED_STOCK_COMMENT_NO, Long.parseLong(data.get("stock_comment_no")))
                .putExtra(IntroSplashActivity.NOTIFICATION_FEED_STOCK_COMMENT_NO_PARENT, Long.parseLong(data.get("stock_comment_no_parent")));
        // Same as feedGood plus the parent comment number, so the screen can open the reply under
        // its parent. Ids fall in 22000 to 22099.
        sendNotification(text, new Random().nextInt(100) + 22000, intent);
    }
    // 원본 주식 피드의 부모 댓글에 대한 대댓글 좋아요 푸시
    private void feedGoodReply(Map<String, String> data, String text) {
        // 클릭 시 주식 피드 화면으로 이동한다.
        Intent intent = new Intent(this, IntroSplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra(IntroSplashActivity.NOTIFICATION_FEED_REAL_STOCK_CODE_NO, Integer.parseInt(data.get("real_stock_code_no")))
                .putExtra(IntroSplashActivity.NOTIFICATION_FEED_STOCK_COMMENT_NO, Long.parseLong(data.get("stock_comment_no")))
                .putExtra(IntroSplashActivity.NOTIFICATION_FEED_STOCK_COMMENT_NO_PARENT, Long.parseLong(data.get("stock_comment_no_parent")));
        // Carries the same three extras as feedReply and differs only in its id band, 23000 to
        // 23099.
        sendNotification(text, new Random().nextInt(100) + 23000, intent);
    }

    // 랭킹 주식 피드
    // 랭킹 주식 피드의 글에 대한 댓글 푸시
    private void rankFeed(Map<String, String> data, String text) {
        // 클릭 시 랭킹 피드 화면으로 이동한다.
        Intent intent = new Intent(this, IntroSplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .putExtra(IntroSplashActivity.NOTIFICATION_FEED_RANK_USER_TRADE_STATUS_NO, Long.parseLong(data.get("user_trade_status_no")))
                .putExtra(IntroSplashActivity.NOTIFICATION_FEED_RANK_COMMENT_NO, Long.parseLong(data.get("rank_comment_no")))
                .putExtra(IntroSplashActivity.NOTIFICATION_FEED_RANK_COMMENT_NO_PARENT, Long.parseLong(data.get("rank_comment_no_parent")))
                .putExtra(IntroSplashActivity.NOTIFICATION_FEED_RANK_COMMENT_TYPE, Integer.parseInt(data.get("rank_comment_type")));
        // All four rank keys are required. For example, rank_comment_type "2" becomes the int
        // extra 2, while a missing key throws. Unlike the stock-feed handlers, the intent uses
        // CLEAR_TASK instead of CLEAR_TOP. Ids fall in 24000 to 24099.
        sendNotification(text, new Random().nextInt(100) + 24000, intent);
    }
    // 랭킹 주식 피드의 댓글 좋아요 푸시
    private void rankFeedGood(Map<String, String> data, String text) {
        // 클릭 시 랭킹 피드 화면으로 이동한다.
        Intent intent = new Intent(this, IntroSplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .putExtra(IntroSplashActivity.NOTIFICATION_FEED_RANK_USER_TRADE_STATUS_NO, Long.parseLong(data.get("user_trade_status_no")))
                .putExtra(IntroSplashActivity.NOTIFICATION_FEED_RANK_COMMENT_NO, Long.parseLong(data.get("rank_comment_no")))
                .putExtra(IntroSplashActivity.NOTIFICATION_FEED_RANK_COMMENT_NO_PARENT, Long.parseLong(data.get("rank_comment_no_parent")))
                .putExtra(IntroSplashActivity.NOTIFICATION_FEED_RANK_COMMENT_TYPE, Integer.parseInt(data.get("rank_comment_type")));
        // Same extras as rankFeed, with ids in 25000 to 25099.
        sendNotification(text, new Random().nextInt(100) + 25000, intent);
    }
    // 랭킹 주식 피드의 부모 댓글에 대한 대댓글 푸시
    private void rankFeedReply(Map<String, String> data, String text) {
        // 클릭 시 랭킹 피드 화면으로 이동한다.
        Intent intent = new Intent(this, IntroSplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .putExtra(IntroSplashActivity.NOTIFICATION_FEED_RANK_USER_TRADE_STATUS_NO, Long.parseLong(data.get("user_trade_status_no")))
                .putExtra(IntroSplashActivity.NOTIFICATION_FEED_RANK_COMMENT_NO, Long.parseLong(data.get("rank_comment_no")))
                .putExtra(IntroSplashActivity.NOTIFICATION_FEED_RANK_COMMENT_NO_PARENT, Long.parseLong(data.get("rank_comment_no_parent")))
                .putExtra(IntroSplashActivity.NOTIFICATION_FEED_RANK_COMMENT_TYPE, Integer.parseInt(data.get("rank_comment_type")));
        // Same extras as rankFeed, with ids in 26000 to 26099.
        sendNotification(text, new Random().nextInt(100) + 26000, intent);
    }
    // 랭킹 주식 피드의 부모 댓글에 대한 대댓글 좋아요 푸시
    private void rankFeedGoodReply(Map<String, String> data, String text) {
        // 클릭 시 랭킹 피드 화면으로 이동한다.
        Intent intent = new Intent(this, IntroSplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .putExtra(IntroSplashActivity.NOTIFICATION_FEED_RANK_USER_TRADE_STATUS_NO, Long.parseLong(data.get("user_trade_status_no")))
                .putExtra(IntroSplashActivity.NOTIFICATION_FEED_RANK_COMMENT_NO, Long.parseLong(data.get("rank_comment_no")))
                .putExtra(IntroSplashActivity.NOTIFICATION_FEED_RANK_COMMENT_NO_PARENT, Long.parseLong(data.get("rank_comment_no_parent")))
                .putExtra(IntroSplashActivity.NOTIFICATION_FEED_RANK_COMMENT_TYPE, Integer.parseInt(data.get("rank_comment_type")));
        // Same extras as rankFeed, with ids in 27000 to 27099.
        sendNotification(text, new Random().nextInt(100) + 27000, intent);
    }

    // 교환 신청 피드
    // 교환 신청 피드의 글에 대한 댓글 푸시
    private void exchangeFeed(Map<String, String> data, String text) {
        // 클릭 시 교환 신청 피드 화면으로 이동한다.
        Intent intent = new Intent(this, IntroSplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .putExtra(IntroSplashActivity.NOTIFICATION_FEED_EXCHANGE_STATUS_NO, Long.parseLong(data.get("exchange_status_no")))
                .putExtra(IntroSplashActivity.NOTIFICATION_FEED_EXCHANGE_COMMENT_NO, Long.parseLong(data.get("exchange_comment_no")))
                .putExtra(IntroSplashActivity.NOTIFICATION_FEED_EXCHANGE_COMMENT_NO_PARENT, Long.parseLong(data.get("exchange_comment_no_parent")));
        // exchange_status_no, exchange_comment_no and exchange_comment_no_parent are all parsed as
        // long and must be present. Ids fall in 28000 to 28099.
        sendNotification(text, new Random().nextInt(100) + 28000, intent);
    }
    // 교환 신청 피드의 댓글 좋아요 푸시
    private void exchangeFeedGood(Map<String, String> data, String text) {
        // 클릭 시 교환 신청 피드 화면으로 이동한다.
        Intent intent = new Intent(this, IntroSplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .putExtra(IntroSplashActivity.NOTIFICATION_FEED_EXCHANGE_STATUS_NO, Long.parseLong(data.get("exchange_status_no")))
                .putExtra(IntroSplashActivity.NOTIFICATION_FEED_EXCHANGE_COMMENT_NO, Long.parseLong(data.get("exchange_comment_no")))
                .putExtra(IntroSplashActivity.NOTIFICATION_FEED_EXCHANGE_COMMENT_NO_PARENT, Long.parseLong(data.get("exchange_comment_no_parent")));
        // Same extras as exchangeFeed, with ids in 29000 to 29099.
        sendNotification(text, new Random().nextInt(100) + 29000, intent);
    }
    // 교환 신청 피드의 부모 댓글에 대한 대댓글 푸시
    private void exchangeFeedReply(Map<String, String> data, String text) {
        // 클릭 시 교환 신청 피드 화면으로 이동한다.
        Intent intent = new Intent(this, IntroSplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .putExtra(IntroSplashActivity.NOTIFICATION_FEED_EXCHANGE_STATUS_NO, Long.parseLong(data.get("exchange_status_no")))
                .putExtra(IntroSplashActivity.NOTIFICATION_FEED_EXCHANGE_COMMENT_NO, Long.parseLong(data.get("exchange_comment_no")))
                .putExtra(IntroSplashActivity.NOTIFICATION_FEED_EXCHANGE_COMMENT_NO_PARENT, Long.parseLong(data.get("exchange_comment_no_parent")));
        // Same extras as exchangeFeed, with ids in 30000 to 30099, a band that lies inside the
        // range used for refund and market notifications.
        sendNotification(text, new Random().nextInt(100) + 30000, intent);
    }
    // 교환 신청 피드의 부모 댓글에 대한 대댓글 좋아요 푸시
    private void exchangeFeedGoodReply(Map<String, String> data, String text) {
        // 클릭 시 교환 신청 피드 화면으로 이동한다.
        Intent intent = new Intent(this, IntroSplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .putExtra(IntroSplashActivity.NOTIFICATION_FEED_EXCHANGE_STATUS_NO, Long.parseLong(data.get("exchange_status_no")))
                .putExtra(IntroSplashActivity.NOTIFICATION_FEED_EXCHANGE_COMMENT_NO, Long.parseLong(data.get("exchange_comment_no")))
                .putExtra(IntroSplashActivity.NOTIFICATION_FEED_EXCHANGE_COMMENT_NO_PARENT, Long.parseLong(data.get("exchange_comment_no_parent")));
        // Same extras as exchangeFeed, with ids in 31000 to 31099.
        sendNotification(text, new Random().nextInt(100) + 31000, intent);
    }


    // 기타 푸시
    private void pushToMain(Map<String, String> data, String text){
        // Opens the splash screen with no extras, so the data map is not read.
        Intent intent = new Intent(this, IntroSplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // Ids fall in 32000 to 32099.
        sendNotification(text, new Random().nextInt(100) + 32000, intent);
    }
    /**
     * The extra's value is a fixed marker string, so the splash screen only has to test whether
     * the key is present. Ids fall in 34000 to 34099.
     */
    private void pushToSimulatedInvestment(Map<String, String> data, String text){
        Intent intent = new Intent(this, IntroSplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .putExtra(IntroSplashActivity.PUSH_SIMULATED_INVESTMENT, "PUSH_SIMULATED_INVESTMENT");

        sendNotification(text, new Random().nextInt(100) + 34000, intent);
    }
    /**
     * Sets a marker extra only. Ids fall in 35000 to 35099.
     */
    private void pushToGlobalInvestmentStatus(Map<String, String> data, String text){
        Intent intent = new Intent(this, IntroSplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .putExtra(IntroSplashActivity.PUSH_GLOBAL_INVESTMENT_STATUS, "PUSH_GLOBAL_INVESTMENT_STATUS");

        sendNotification(text, new Random().nextInt(100) + 35000, intent);
    }
    /**
     * exchange_status_view_type is passed through as a string without parsing, so a missing key
     * just puts a null extra instead of throwing. Ids fall in 35000 to 35099, the same band as
     * pushToGlobalInvestmentStatus.
     */
    private void pushToExchangeStatus(Map<String, String> data, String text){
        Intent intent = new Intent(this, IntroSplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .putExtra(IntroSplashActivity.PUSH_EXCHANGE_STATUS, "PUSH_EXCHANGE_STATUS")
                .putExtra(IntroSplashActivity.EXCHANGE_STATUS_VIEW_TYPE, data.get("exchange_status_view_type"));

        sendNotification(text, new Random().nextInt(100) + 35000, intent);
    }
    /**
     * country_code, profit_date and profit_ranking_view_type are copied as raw strings, and a
     * missing key yields a null extra. Ids fall in 36000 to 36099.
     */
    private void pushToProfitRanking(Map<String, String> data, String text){
        Intent intent = new Intent(this, IntroSplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .putExtra(IntroSplashActivity.PUSH_ETC_PROFIT_RANKING, "PUSH_ETC_PROFIT_RANKING")
                .putExtra(IntroSplashActivity.RANKING_COUNTRY_CODE, data.get("country_code"))
                .putExtra(IntroSplashActivity.PROFIT_DATE, data.get("profit_date"))
                .putExtra(IntroSplashActivity.PROFIT_RANKING_VIEW_TYPE, data.get("profit_ranking_view_type"));

        sendNotification(text, new Random().nextInt(100) + 36000, intent);
    }
    /**
     * The data key country_code is reused here but stored under the stocks extra name, together
     * with stocks_sort and direction. Ids fall in 37000 to 37099.
     */
    private void pushToStocks(Map<String, String> data, String text){
        Intent intent = new Intent(this, IntroSplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .putExtra(IntroSplashActivity.PUSH_STOCKS, "PUSH_STOCKS")
                .putExtra(IntroSplashActivity.STOCKS_COUNTRY_CODE, data.get("country_code"))
                .putExtra(IntroSplashActivity.STOCKS_SORT, data.get("stocks_sort"))
                .putExtra(IntroSplashActivity.STOCKS_DIRECTION, data.get("direction"));

        sendNotification(text, new Random().nextInt(100) + 37000, intent);
    }
    /**
     * Sets a marker extra only. Ids fall in 38000 to 38099.
     */
    private void pushToTutorial(Map<String, String> data, String text){
        Intent intent = new Intent(this, IntroSplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .putExtra(IntroSplashActivity.PUSH_ETC_TUTORIAL, "PUSH_ETC_TUTORIAL");

        sendNotification(text, new Random().nextInt(100) + 38000, intent);
    }
    /**
     * The url value from the data map is passed to the splash screen unchanged. Ids fall in 39000
     * to 39099.
     */
    private void pushToWebView(Map<String, String> data, String text){
        Intent intent = new Intent(this, IntroSplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .putExtra(IntroSplashActivity.PUSH_WEBVIEW, "PUSH_WEBVIEW")
                .putExtra(IntroSplashActivity.PUSH_WEBVIEW_URL, data.get("url"));

        sendNotification(text, new Random().nextInt(100) + 39000, intent);
    }
    /**
     * Sets a marker extra only. Ids fall in 40000 to 40099.
     */
    private void pushToInviteView(Map<String, String> data, String text){
        Intent intent = new Intent(this, IntroSplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .putExtra(IntroSplashActivity.PUSH_INVITE, "PUSH_INVITE");

        sendNotification(text, new Random().nextInt(100) + 40000, intent);
    }

    /**
     * A fixed id, so a second forced sign-out replaces the earlier notification instead of
     * stacking a new one.
     */
    public static int FORCED_SIGNOUT_NOTIFICATION_ID = 42322;
    /**
     * Signs the member out, then either tells a running screen or ends the process, depending on
     * whether this app owns the top task.
     */
    private void forcedSignout() {
        // Stays "" when the task lookup fails, which sends control to the process-kill branch
        // below.
        String clsname = "";
        try {
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            // Reads only the top task's package name. An empty task list or a failing system call
            // is caught below.
            ComponentName topActivity = am.getRunningTasks(1).get(0).topActivity;
            clsname = topActivity.getPackageName();
        } catch (Exception e) {
            LOG.e(e);
        }

        // Runs before the foreground check, so the member is signed out on both paths.
        MemberSignoutHelper.signout(this, true);
        // When this app is in front, the user is shown a notification and a broadcast is sent. A
        // screen that receives it can display the forced sign-out dialog.
        if (getPackageName().equals(clsname)) {
            String message = SRMapper.instance.getStringValue(this, R.string.STAB0592);
            sendNotification(message, FORCED_SIGNOUT_NOTIFICATION_ID);

            // The broadcast action is the receiver class's canonical name, and the extra key is
            // the dialog class's canonical name. Both sides must agree on these strings.
            Intent intent = new Intent(AppbaseActivity.AppbaseActivityBR.class.getCanonicalName())
                    .putExtra(ForcedSignout_499Dialog.class.getCanonicalName(), true);
            sendBroadcast(intent);
        } else {
            // In the background, the process is ended instead of notifying, so the next launch
            // starts without the signed-out session.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * Returns an unmanaged copy of the first signed-in member, or null. Callers can use the result
     * after the Realm instance below has been closed.
     */
    public MemberRealm getSignedMember() {
        MemberRealm member = null;

        try (Realm realm = Realm.getDefaultInstance()) {
            MemberRealm temp = realm.where(MemberRealm.class).equalTo("signin", true).findFirst();
            if (temp != null) {
                // copyFromRealm detaches the object. A managed object would become invalid once
                // try-with-resources closes the realm.
                member = realm.copyFromRealm(temp);
            }
        }
        return member;
    }

    /**
     * The topic argument is the message body. The member's "pp" attribute decides whether to stay
     * subscribed, and no notification is ever shown from here.
     */
    private void notiPushStock(RemoteMessage r, String topic) {
        MemberRealm member = getSignedMember();
        if (null == member) return;

        // Defaults to 0, so a missing "pp" key or a non-numeric value, caught below, counts as
        // opted out.
        int pp = 0;
        try {
            pp = member.getExtraAttributes_asJsonObject().get("pp").getAsInt();
        } catch (Exception e) {
            LOG.e(e);
        }

        // Opted in: the message is accepted without any notification.
        if (1 == pp) {
            // 수신
        } else {
            // Opted out: the device stops receiving this topic, for example "push_stock_res_xyz",
            // from now on.
            FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
        }
    }

    /**
     * A process-wide counter that cycles notification ids for topic pushes. It resets when the
     * service process is restarted.
     */
    private static int etcNotifyId = 0;
    private void notiPushEtc(RemoteMessage r, String topic) {
        MemberRealm member = getSignedMember();
        if (null == member) return;

        // Unlike notiPushStock, a missing "pe" key or a non-numeric value is not caught here, so
        // the exception leaves onMessageReceived.
        int pp = member.getExtraAttributes_asJsonObject().get("pe").getAsInt();
        if (1 == pp) {
            // The reset keeps ids between 30000 and 30999. For example, after id 30999 is used the
            // counter is 1000, and the next call resets it and posts 30000.
            if (999 < etcNotifyId) {
                etcNotifyId = 0;
            }
            // The body text is "", so the notification shows only the title. The post-increment
            // uses the current counter before advancing it.
            sendNotification("", (etcNotifyId++) + 30000);
        } else {
            // Opted out: the device stops receiving the topic named by the body.
            FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
        }
    }

    /**
     * Posts with the default splash intent by passing null to the full overload.
     */
    private void sendNotification(String messageBody, int notifyId) {
        sendNotification(messageBody, notifyId, null);
    }

    // Notification POST
    private void sendNotification(String messageBody, int notifyId, Intent intent) {
        // The default intent opens IntroSplashActivity with CLEAR_TASK and no extras.
        intent = intent == null ? new Intent(this, IntroSplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK) : intent;
        // notifyId doubles as the request code, so each id gets its own PendingIntent.
        // FLAG_UPDATE_CURRENT replaces the extras when an id is reused.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Every notification shares the single "default" channel. On Android O and newer, its low
        // importance keeps notifications silent.
        String channelId = "default";
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.sqaure_logo_130)
                .setContentTitle(SRMapper.instance.getStringValue(this, R.string.SUOB0001))
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Creating a channel with an existing id does not reset its importance, which the user may
        // have changed, so calling this on every post is harmless.
        if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
            NotificationChannel channel = new NotificationChannel(channelId, SRMapper.instance.getStringValue(this, R.string.SUOB0001), NotificationManager.IMPORTANCE_LOW);
            channel.setShowBadge(false);
            notificationManager.createNotificationChannel(channel);
        }
        // Posting with an id already showing replaces that notification. This is what lets the
        // fixed sign-out id and the cycling topic ids overwrite older entries.
        notificationManager.notify(notifyId, notificationBuilder.build());
    }
}
