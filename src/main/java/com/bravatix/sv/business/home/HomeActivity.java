/*
 * Runs the five-tab home screen. A HomeViewPager is bound to a TabLayout, the header's color and
 * icons follow the selected tab through the TAB enum, and an ad banner sits at the bottom.
 * onCreate wires the views and starts the GDPR, default-info and profitable-list requests.
 * onResume rebuilds the banner when needed, restarts a 500 ms loop that redraws the left header
 * icon from ProfitableManager, and consumes push targets that other code leaves in the public
 * static fields; each is read and cleared so it acts once. Server replies land in Netback
 * subclasses, and the static ones reach the activity through a WeakReference and stop once it is
 * gone.
 */
package com.bravatix.sv.business.home;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidbase.constant.COUNTRY;
import androidbase.log.LOG;
import androidbase.network.Netback;
import androidbase.network.Network;
import androidbase.view.OnClickChecker;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.activity.AppbaseActivity;
import com.bravatix.sv.appbase.api.Api;
import com.bravatix.sv.appbase.application.App;
import com.bravatix.sv.appbase.fragmentholder.FragmentHolderActivity;
import com.bravatix.sv.appbase.language.LanguageService;
import com.bravatix.sv.appbase.language.LanguageUpdateService;
import com.bravatix.sv.appbase.storage.SP;
import com.bravatix.sv.appbase.stringresource.StringResourceRealm;
import com.bravatix.sv.appcommon.ad.AdBannerBottomTask;
import com.bravatix.sv.appcommon.ad.AdBannerInvestTask;
import com.bravatix.sv.appcommon.ad.AdGoogleIdService;
import com.bravatix.sv.appcommon.ad.AdOptionRealm;
import com.bravatix.sv.appcommon.ad.Ads;
import com.bravatix.sv.appcommon.comment.CommentInitMode;
import com.bravatix.sv.appcommon.common.Utiles;
import com.bravatix.sv.appcommon.gdpr.GDPRFormActivity;
import com.bravatix.sv.appcommon.gdpr.cmpconsenttool.CMPConsentToolActivity;
import com.bravatix.sv.appcommon.gdpr.cmpconsenttool.callbacks.OnCloseCallback;
import com.bravatix.sv.appcommon.gdpr.cmpconsenttool.model.CMPSettings;
import com.bravatix.sv.appcommon.gdpr.cmpconsenttool.model.SubjectToGdpr;
import com.bravatix.sv.appcommon.gdpr.cmpconsenttool.storage.CMPStorage;
import com.bravatix.sv.appcommon.push.PushRegistManager;
import com.bravatix.sv.appcommon.realm.LogRealm;
import com.bravatix.sv.appcommon.realm.LogRealmFunction;
import com.bravatix.sv.appcommon.service.MyFirebaseMessagingService;
import com.bravatix.sv.business.announce.AnnounceFragment;
import com.bravatix.sv.business.countrytotalcoin.CountryTodayCoinFragment;
import com.bravatix.sv.business.dialog.ReviewDialog;
import com.bravatix.sv.business.earningratestatistics.EarningRateStatisticsFragment;
import com.bravatix.sv.business.earningratestatistics.UserEarningStatisticsFragment;
import com.bravatix.sv.business.earningstatistics.EarningStatisticsCommentFragment;
import com.bravatix.sv.business.earningstatistics.EarningStatisticsCommentReplyFragment;
import com.bravatix.sv.business.earningstatistics.EarningStatisticsIntentParam;
import com.bravatix.sv.business.exchange.ExchangeCompletedCommentFragment;
import com.bravatix.sv.business.exchange.ExchangeCompletedCommentReplyFragment;
import com.bravatix.sv.business.exchange.ExchangeCompletedFragment;
import com.bravatix.sv.business.exchange.ExchangeCompletedItemList;
import com.bravatix.sv.business.exchange.ExchangeFragment;
import com.bravatix.sv.business.exchange.ExchangeHistoryByPaypalFragment;
import com.bravatix.sv.business.invest.InvestDirectFragment;
import com.bravatix.sv.business.invest.InvestHistoryFragment;
import com.bravatix.sv.business.lockscreen.LockScreenService;
import com.bravatix.sv.business.lockscreen.LockScreenWiseRealm;
import com.bravatix.sv.business.lockscreen.StepRealm;
import com.bravatix.sv.business.menu.MenuActivity;
import com.bravatix.sv.business.myaccount.MyAccountFragment;
import com.bravatix.sv.business.profit.ProfitableDT;
import com.bravatix.sv.business.profit.ProfitableManager;
import com.bravatix.sv.business.queto.QuetoCheckService;
import com.bravatix.sv.business.ranktrade0.MyInvestmentFragment;
import com.bravatix.sv.business.ranktrade0.RANKING_LIST_MODE;
import com.bravatix.sv.business.ranktrade0.RANKING_ORDER;
import com.bravatix.sv.business.ranktrade0.RANKING_SORT_TYPE;
import com.bravatix.sv.business.ranktrade0.RankFragment;
import com.bravatix.sv.business.search.SearchStockRealm;
import com.bravatix.sv.business.search.SearchStockUpdateService;
import com.bravatix.sv.business.stockcomment.StockCommentFragment;
import com.bravatix.sv.business.stockcomment.StockCommentReplyFragment;
import com.bravatix.sv.business.supervankcode.BravatixCodeFragment;
import com.bravatix.sv.demo.DemoFragment;
import com.bravatix.sv.intro.IntroBlankActivity;
import com.bravatix.sv.tutorial.TutorialBaseFragment;
import com.bravatix.sv.webviewactivity.PushWebViewActivity;
import com.bravatix.sv.webviewactivity.ServiceAlertActivity;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.UUID;

/**
 * Sign-in state, authorization headers, 401 re-sign-in and the 499/503/505 handling that every
 * callback here delegates to are inherited from AppbaseActivity, not declared in this class.
 */
public class HomeActivity extends AppbaseActivity {

    /**
     * Set from has_new_announce in the default-info reply and cleared when the announce button is
     * tapped; changeStyle and DefaultInfoNetback use it to pick HEAD_RIGHT_ICON_ON over
     * HEAD_RIGHT_ICON.
     */
    public static boolean hasNewAnnounce = false;
    /**
     * Holds the most recently created instance for code outside this class. onCreate always
     * assigns it, while onResume assigns it only when it is still null.
     */
    public static HomeActivity homeActivity;
    /**
     * One-shot flag consumed by isFrom_notification_marketOpenClose. That method clears it and
     * ends the onResume chain without opening any screen.
     */
    public static boolean NOTIFICATION_MARKET_OPEN_CLOSE = false;

    /**
     * Notification target numbers, where 0 means none. Each isFrom_notification_* method copies
     * its group and zeroes it as soon as onResume reaches that method, whether or not a screen
     * opens.
     */
    public static long NOTIFICATION_FEED_STOCK_COMMENT_NO = 0;
    public static long NOTIFICATION_FEED_EXCHANGE_STATUS_NO = 0;
    public static long NOTIFICATION_FEED_EXCHANGE_COMMENT_NO = 0;
    public static long NOTIFICATION_FEED_EXCHANGE_COMMENT_NO_PARENT = 0;

    /**
     * Push payload strings, where an empty string means no push. Each is_push_* method reads its
     * group, resets every field of the group to "" and acts only when its main PUSH_ field is
     * non-empty.
     */
    public static String EXCHANGE_STATUS_VIEW_TYPE            = "";
    public static String PUSH_SIMULATED_INVESTMENT        = "";
    public static String PUSH_ETC_TUTORIAL                = "";
    public static String PUSH_EXCHANGE_STATUS             = "";
    public static String PUSH_GLOBAL_INVESTMENT_STATUS    = "";
    public static String RANKING_COUNTRY_CODE             = "";
    public static String STOCKS_COUNTRY_CODE              = "";
    public static String STOCKS_DIRECTION                 = "";
    public static String STOCKS_SORT                      = "";
    public static String PROFIT_DATE                      = "";
    public static String PROFIT_RANKING_VIEW_TYPE         = "";
    public static String PUSH_ETC_PROFIT_RANKING          = "";
    public static String PUSH_STOCKS                      = "";
    public static String PUSH_WEBVIEW                     = "";
    public static String PUSH_WEBVIEW_URL                 = "";
    public static String PUSH_INVITE                      = "";

    /**
     * Paired with NOTIFICATION_FEED_STOCK_COMMENT_NO in both the onCreate check and
     * isFrom_notification_feed; a stock comment screen opens only when both are non-zero.
     */
    public static int NOTIFICATION_FEED_REAL_STOCK_CODE_NO = 0;
    public static long NOTIFICATION_FEED_STOCK_COMMENT_NO_PARENT = 0;
    /**
     * Must be positive for isFrom_notification_rank to open anything. The comment numbers below
     * then choose between the list screen and the reply screen.
     */
    public static long NOTIFICATION_FEED_RANK_USER_TRADE_STATUS_NO = 0;
    public static long NOTIFICATION_FEED_RANK_COMMENT_NO = 0;
    public static long NOTIFICATION_FEED_RANK_COMMENT_NO_PARENT = 0;
    public static int NOTIFICATION_FEED_RANK_COMMENT_TYPE = 0; // default is '0' of NOTIFICATION_FEED_RANK_COMMENT_TYPE;
    /**
     * One-shot flag: isFrom_notification_marketCalc clears it and opens the investment history
     * over the account tab.
     */
    public static boolean NOTIFICATION_MARKET_CALC = false;
    /**
     * One-shot flag: isFrom_connectedApp_exchangePaypal clears it and opens ExchangeFragment over
     * the account tab.
     */
    public static boolean CONNECTED_APP_EXCHANGE_PAYPAL_AT_HOME_ACTIVITY = false;
    /**
     * One-shot flag: isFrom_notification_refund clears it and opens
     * ExchangeHistoryByPaypalFragment over the account tab.
     */
    public static boolean NOTIFICATION_REFUND = false;

    /**
     * Intent extra keys read by onCreate. START_CONTENT names the first screen, START_CONTENT_NEW
     * names a second screen opened over a selected tab, and START_CONTENT_NEW_PARAM is a string
     * forwarded to that screen under the same key.
     */
    public static final String REQUEST_PARAM_START_CONTENT                 = "REQUEST_PARAM_START_CONTENT";
    public static final String REQUEST_PARAM_START_CONTENT_NEW             = "REQUEST_PARAM_START_CONTENT_NEW";
    public static final String REQUEST_PARAM_START_CONTENT_NEW_PARAM       = "REQUEST_PARAM_START_CONTENT_NEW_PARAM";
    /**
     * When this boolean extra is true in the launching intent, onCreate opens the tutorial over
     * the home screen with TutorialBaseFragment.REQUEST_PARAM_REQ_IS_FIRST set.
     */
    public static final String REQUEST_PARAM_REQ_AUTO_SIGNIN_IS_FIRST       = "REQUEST_PARAM_REQ_AUTO_SIGNIN_IS_FIRST";
    /**
     * Filled by DefaultInfoNetback from stock_version_no. checkSearchStock reads the value from
     * the reply directly rather than from this field.
     */
    int stockVersionNo;
    /**
     * Set from has_agreement. When true, agreementInfo holds the agreement_info object whose six
     * fields are forwarded to ServiceAlertActivity.
     */
    boolean hasAgreement;
    JsonObject agreementInfo;
    private RelativeLayout ha_rl_head;
    private ImageView ha_iv_headLeft;
    private ImageView ha_iv_headLogo;
    private ImageView ha_iv_headRight;

    HomeViewPager ha_viewpager;
    private TabLayout ha_tablayout;
    private RelativeLayout ha_rl_ad;
    private AdBannerBottomTask adBannerBottomTask;
    private HomeFragmentAdapter homeFragmentAdapter;
    /**
     * Static so other classes can read it; assigned from the application context in every
     * onCreate.
     */
    public static ConnectivityManager mainConnectivityManager;
    /**
     * Created on the first backUpPedometer call and reused by every later request.
     */
    private PedometerNetback pedometerNetback;

// profitableList 관련 Handler
    private Handler periodJobHandler = new Handler();
    /**
     * The loop runs every 500 ms. Because the repost sits in finally, an exception in
     * checkProfitableList does not end it; only removeCallbacks in onPause stops it.
     */
    private Runnable periodJobRunnable = new Runnable() {
        @Override
        public void run() {
            try{
                checkProfitableList( ha_tablayout.getSelectedTabPosition() );
            }finally {
                if( null != periodJobHandler ) periodJobHandler.postDelayed( periodJobRunnable, 500 );
            }
        }
    };
    /**
     * The in-flight request for the profitable list, or null. It is static, so it outlives the
     * activity; reqProfitableList interrupts any previous request before starting a new one, and
     * handleMessage resets this field to null.
     */
    private static Network.RequestThread profitableListThread;
    /**
     * Wall-clock millis of the last 200 reply, with 0 meaning none. reqProfitableList skips a
     * request within 30 s of it, and onResume sets it to 0 to force a fetch.
     */
    private static long profitableList_resTime;
    /**
     * Created when the default-info reply has is_rt true. The delayed runnable in onCreate checks
     * it before opening the menu.
     */
    private static ReviewDialog reviewDialog;
    /**
     * Called from onResume. It is empty here, so it has an effect only in a subclass that
     * overrides it.
     */
    protected void checkAds(){}
    /**
     * Handles the getUserCashMineList reply. It stores ad settings and the ad order, and it
     * replaces the ProfitableManager list only when the server timestamp is newer.
     */
    private Netback profitableListNetback = new Netback() {
        @Override
        public boolean handleMessage(Message msg) {
            super.handleMessage(msg);
            profitableListThread = null;
            if( 200 != getStatusCode() ){
                ProfitableManager.clear();
                profitableList_resTime = 0;
                return false;
            }
            profitableList_resTime = System.currentTimeMillis();
            return false;
        }
        @Override public void res200s(JsonObject resJO, JsonArray resJA) {
            try {
                // JsonObject.get returns null for an absent key, so a reply without ad_url raises
                // the caught NullPointerException and leaves the stored value as it was.
                SP.instance.set_adURL(HomeActivity.this, resJO.get("ad_url").getAsString());
            }catch(NullPointerException npex){
                LOG.e(npex);
            }
            // Stays -1 when timestamp_now is absent or not numeric.
            long timestamp_now = -1;
            try { timestamp_now = resJO.get("timestamp_now").getAsLong(); }catch (Exception ex){ LOG.e(ex); }
            // The list is applied when no timestamp is held yet (0 or less) or when the reply is
            // newer. For example, with 1000 held, a reply of 1000 is ignored and a reply of 1200
            // is applied and held. A reply of -1 is stored as -1, so the next reply is applied
            // again.
            if( 0 >= ProfitableManager.timestamp_now ){
                setProfitableList( getAsJsonArray(resJO) );
                ProfitableManager.timestamp_now = timestamp_now;
            }else if( ProfitableManager.timestamp_now < timestamp_now ){
                setProfitableList( getAsJsonArray(resJO) );
                ProfitableManager.timestamp_now = timestamp_now;
            }else{
                // DO NOTHING
            }

            // Kept in its own try so a malformed ad_order cannot stop the interval settings that
            // follow.
            try { saveAdOrder( resJO.getAsJsonArray("ad_order") ); }catch(Exception ex){ LOG.w(ex); }
            // The six settings share one try that catches only NullPointerException. An absent key
            // stops the setters after it, while the setters before it keep their new values.
            try {
                SP.instance.setAdStockInterstitialTask_minSec(HomeActivity.this, resJO.get("ad_stock_interstitial_task_min_sec").getAsInt());
                SP.instance.setAdStockInterstitialTask_clickCycle(HomeActivity.this, resJO.get("ad_stock_interstitial_task_click_cycle").getAsInt());

                SP.instance.setAdInterstitial_ProfitMinSec(HomeActivity.this, resJO.get("ad_interstitial_profit_min_sec").getAsInt());
                SP.instance.setAdInterstitial_ProfitClickCycle(HomeActivity.this, resJO.get("ad_interstitial_profit_click_cycle").getAsInt());

                SP.instance.setAdInterstitial_NormalMinSec(HomeActivity.this, resJO.get("ad_interstitial_normal_min_sec").getAsInt());
                SP.instance.setAdInterstitial_NormalClickCycle(HomeActivity.this, resJO.get("ad_interstitial_normal_click_cycle").getAsInt());
            }catch(NullPointerException npex){
                LOG.e(npex);
            }
        }

        // Replies with status 406, 1xx, 3xx, other 4xx and other 5xx are ignored for this request.
        @Override
        public void res406(JsonObject resJO, JsonArray resJA) {
        }
        @Override
        public void res100s(JsonObject resJO, JsonArray resJA){
        }
        @Override
        public void res300s(JsonObject resJO, JsonArray resJA){
        }
        @Override
        public void res400s(JsonObject resJO, JsonArray resJA){
        }
        @Override
        public void res401(JsonObject resJO, JsonArray resJA) {
            // After a successful re-sign-in the list is requested again; when re-sign-in fails,
            // nothing happens.
            reSiginin_when401(new Runnable() { @Override public void run() { reqProfitableList(); } }, new Runnable() { @Override public void run() { } });
        }
        @Override
        public void res499(JsonObject resJO, JsonArray resJA) {
            showForcedSignout_499Dialog();
        }
        @Override
        public void res503(JsonObject resJO, JsonArray resJA) {
            res503_serverUnderstructure(resJO, resJA);
        }
        @Override
        public void res505(JsonObject resJO, JsonArray resJA) {
            res505_forcedUpdate(resJO, resJA);
        }
        @Override
        public void res500s(JsonObject resJO, JsonArray resJA) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LOG.d("onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity);
        // Taken from the application context, so the static field does not hold this activity.
        mainConnectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        homeActivity = this;

        // Started before any view exists. Its reply may open GDPRFormActivity with request code
        // 2981, which onActivityResult handles.
        getGDPR();
        // cookie에 내 나라 언어 정보 넣어주기
        String cookieString = "language = " + getStringResouce_languageCode();
        CookieManager.getInstance().setCookie("https://www.service.example", cookieString);

        // Runs once per install: logRealmClear sets its flag after the first pass.
        logRealmClear();
        // An empty string means no id has been assigned yet, so a random UUID is created exactly
        // once.
        if(SP.instance.getAndroidDeviceUUIDForUser(this).equals("")) {
            SP.instance.setAndroidDeviceUUIDForUser(this, UUID.randomUUID().toString());
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Opening the home screen removes any pending forced sign-out notification.
        notificationManager.cancel(MyFirebaseMessagingService.FORCED_SIGNOUT_NOTIFICATION_ID);

        ha_rl_head      = (RelativeLayout)findViewById(R.id.ha_rl_head);
        ha_iv_headLeft  = (ImageView)findViewById(R.id.ha_iv_headLeft);
        ha_iv_headLogo  = (ImageView)findViewById(R.id.ha_iv_headLogo);
        ha_iv_headRight = (ImageView)findViewById(R.id.ha_iv_headRight);

        ha_tablayout = (TabLayout)findViewById(R.id.ha_tablayout);
        ha_rl_ad     = (RelativeLayout)findViewById(R.id.ha_rl_ad);
        // The banner is built here, and onResume rebuilds it if it is null or its container is
        // hidden.
        adBannerBottomTask = new AdBannerBottomTask(HomeActivity.this, ha_rl_ad);


        homeFragmentAdapter = new HomeFragmentAdapter(getSupportFragmentManager());
        ha_viewpager = (HomeViewPager)findViewById(R.id.ha_viewpager);
        // Keeps up to five pages on each side of the current one, which covers all five tabs.
        ha_viewpager.setOffscreenPageLimit(5);
        ha_viewpager.setAdapter(homeFragmentAdapter);
        // Creates one tab per adapter page. The icon loop below assumes a tab exists at every TAB
        // position, because setIcon on a null tab would throw.
        ha_tablayout.setupWithViewPager( ha_viewpager );

        for (HomeActivity.TAB tab : HomeActivity.TAB.values() ) {
            ha_tablayout.getTabAt(tab.POSITION).setIcon( tab.ICON_OFF );
        }

        ha_tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Every selection restyles the header, runs the per-fragment start and refresh
                // logic, and makes the ad area visible again.
                hideKeyboard();
                changeStyle( tab );// onTabSelected
                controllEachFragment(tab.getPosition());
                ha_rl_ad.setVisibility(View.VISIBLE);
                // Odd positions (1, TAB_MY_ACCOUNT and 3, TAB_BRAVATIX_CARD) refresh the default
                // info and the profitable list whenever they are selected.
                if( 1 == tab.getPosition() % 2 ) {
                    reqCheck_defaultInfo();
                    reqProfitableList();
                }
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                hideKeyboard();
                // Indexes TAB.values() by tab position, which relies on each constant's POSITION
                // matching its declaration order.
                tab.setIcon( HomeActivity.TAB.values()[tab.getPosition()].ICON_OFF );
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) { }
        });
        // If tab 0 is already selected, select() reaches only the empty onTabReselected, so the
        // header is styled directly here first.
        changeStyle(ha_tablayout.getTabAt(0));
        ha_tablayout.getTabAt(0).select();

        ((View)ha_iv_headLeft.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if( !OnClickChecker.isValid() ) return;
                // Request code 45389: when the menu returns RESULT_OK, onActivityResult selects
                // the tab named by its TARGET extra.
                startActivityForResult(new Intent(HomeActivity.this, MenuActivity.class).putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, "REQUEST_FROM_MENU_ACTIVITY"), 45389);
            }
        });
        ((View)ha_iv_headRight.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if( !OnClickChecker.isValid() ) return;
                // Clearing the flag before opening the announcements means the next changeStyle
                // shows the icon without the new-item marker.
                hasNewAnnounce = false;
                // Request code 23232: the returned TARGET either selects a tab or, for
                // ExchangeFragment, selects the account tab and opens the exchange screen.
                startActivityForResult(new Intent(HomeActivity.this, FragmentHolderActivity.class).putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, AnnounceFragment.class.getCanonicalName()), 23232);
            }
        });
        if( getIntent().getBooleanExtra(REQUEST_PARAM_REQ_AUTO_SIGNIN_IS_FIRST, false) ){
            startActivity(new Intent(HomeActivity.this, FragmentHolderActivity.class).putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, TutorialBaseFragment.class.getCanonicalName()).putExtra(TutorialBaseFragment.REQUEST_PARAM_REQ_IS_FIRST, true));
        }
        // A null or empty REQUEST_PARAM_START_CONTENT makes startContent return without opening
        // anything.
        startContent(getIntent().getStringExtra(REQUEST_PARAM_START_CONTENT), getIntent().getStringExtra(REQUEST_PARAM_START_CONTENT_NEW), getIntent().getStringExtra(REQUEST_PARAM_START_CONTENT_NEW_PARAM));// onCreate

        PushRegistManager pushRegistManager = new PushRegistManager(HomeActivity.this);
        pushRegistManager.init();

        //language language version check and default info
        reqCheck_defaultInfo();
        req_getOpenDefault();
        setPushAlarm();

        Intent intent = new Intent(this, AdGoogleIdService.class);
        startService(intent);

        // The branches only read the pending notification and push fields and do nothing else;
        // those fields are consumed later in onResume. The menu may open only when none of them is
        // set. For example, with PUSH_STOCKS = "x" the chain stops at that branch and the menu
        // stays closed.
        if( 0 != NOTIFICATION_FEED_REAL_STOCK_CODE_NO && 0 != NOTIFICATION_FEED_STOCK_COMMENT_NO ){
        } else
        if( 0<NOTIFICATION_FEED_RANK_USER_TRADE_STATUS_NO ){
        } else
        if( 0<NOTIFICATION_FEED_EXCHANGE_STATUS_NO){
        } else
        if( NOTIFICATION_MARKET_CALC ){
        } else
        if( NOTIFICATION_REFUND ){
        } else
        if( NOTIFICATION_MARKET_OPEN_CLOSE ){
        } else
        if( CONNECTED_APP_EXCHANGE_PAYPAL_AT_HOME_ACTIVITY ){
        } else
        if(     0 != PUSH_SIMULATED_INVESTMENT.length() // 시뮬레이션 투자 푸쉬
        ) {
        }else
        if(	    0 != PUSH_GLOBAL_INVESTMENT_STATUS.length()  // 글로벌 동전 투자 푸쉬
        ) {
        }else
        if(	    0 != PUSH_ETC_TUTORIAL.length()  // 튜토리얼 푸쉬
        ) {
        }else
        if(	    0 != PUSH_EXCHANGE_STATUS.length() // 교환상태 푸쉬 (보유-교환관련, 교환-교환상태 종일 때)
        ) {
        }else
        if(	    0 != PUSH_ETC_PROFIT_RANKING.length() // 수익금별 사용자 id 랭킹 종일때
        ) {
        }else
        if(	    0 != PUSH_STOCKS.length() // 주식리스트 종일때
        ) {
        }else
        if(	    0 != PUSH_WEBVIEW.length() // 푸시에 들어 있는 url 별로도로 이동
        ) {
        }else
        if(	    0 != PUSH_INVITE.length()
        ) {
        }else{
            // 리뷰 수익금일 때 수익금 화면으로 전환
            if( null != getSignedMember() && ProfitableManager.hasProfitableItem() ){
                // After 100 ms the runnable clicks the menu header when no review dialog was ever
                // created, or when one exists and is showing. A created but dismissed dialog
                // leaves the menu closed.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if( null != reviewDialog ){
                            if(reviewDialog.reviewDialog.isShowing()){
                                ((View)ha_iv_headLeft.getParent()).performClick();
                            }
                        }else {
                            ((View) ha_iv_headLeft.getParent()).performClick();
                        }
                    }
                }, 100);
            }
        }
    }//onCreate

    /**
     * @param param ==> bravatixFragment에서 필요한 intent parameter 값
     */
    private void startContent(String start_content, String start_content_new, String param){
        // Null or empty means there is no start screen and the home tabs are shown as they are.
        if( null == start_content || "".equals(start_content) ) return;

        // Checks special names first: announcements (result 23232), my investment over the Rank
        // tab, and user earning statistics. Any name that matches a home tab selects that tab and
        // opens START_CONTENT_NEW over it. ExchangeFragment opens over the account tab with
        // request code 10000, which has no branch in onActivityResult. Any other name is treated
        // as a class to start.
        if( AnnounceFragment.class.getCanonicalName().equals( start_content ) ){
            startActivityForResult(new Intent(HomeActivity.this, FragmentHolderActivity.class).putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, AnnounceFragment.class.getCanonicalName()), 23232);
        } else if( MyInvestmentFragment.class.getCanonicalName().equals( start_content ) ){
            selectTargetTab( RankFragment.class.getCanonicalName() );
            HomeActivity.this.startActivity(new Intent(HomeActivity.this, FragmentHolderActivity.class).putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, MyInvestmentFragment.class.getCanonicalName()));
        } else if( UserEarningStatisticsFragment.class.getCanonicalName().equals( start_content ) ){
            startActivity(new Intent(HomeActivity.this, FragmentHolderActivity.class).putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, UserEarningStatisticsFragment.class.getCanonicalName()));
        } else if( isSelectableTargetTab( start_content ) ){
            selectTargetTab( start_content );
            // A null second screen leaves the user on the selected tab.
            if( null != start_content_new ) {
                startActivity(start_content_new, param);
            }
            return;
        } else if( ExchangeFragment.class.getCanonicalName().equals( start_content ) ){
            selectTargetTab( MyAccountFragment.class.getCanonicalName() );
            startActivityForResult(new Intent(HomeActivity.this, FragmentHolderActivity.class).putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, ExchangeFragment.class.getCanonicalName()), 10000);
        } else{
            startActivity(start_content, param);
        }
    }
    /**
     *
     * @param start_content
     * @param param ==> bravatixFragment에서 필요한 intent parameter 값
     */
    private void startActivity(String start_content, String param){
        try {
            // Activity classes are started directly, any other class (a fragment) inside
            // FragmentHolderActivity. Names that cannot be resolved are only logged, so a bad push
            // target opens nothing.
            if( AppbaseActivity.class.isAssignableFrom( Class.forName(start_content) ) ){
                // With a null or empty param, no extra is attached, so the target finds no
                // REQUEST_PARAM_START_CONTENT_NEW_PARAM.
                if( null != param && !"".equals(param) ){
                    startActivity(new Intent().setClass(HomeActivity.this, Class.forName(start_content)).putExtra(REQUEST_PARAM_START_CONTENT_NEW_PARAM, param));
                }else{
                    startActivity(new Intent().setClass(HomeActivity.this, Class.forName(start_content)));
                }
            }else{
                if( null != param && !"".equals(param) ){
                    startActivity(new Intent().setClass(HomeActivity.this, FragmentHolderActivity.class).putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, start_content).putExtra(REQUEST_PARAM_START_CONTENT_NEW_PARAM, param));
                }else{
                    startActivity(new Intent().setClass(HomeActivity.this, FragmentHolderActivity.class).putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, start_content));
                }
            }
        } catch (ClassNotFoundException e) {
            LOG.w("ClassNotFoundException ",e);
        } catch ( Exception ex ){
            LOG.e("startActivity Exception", ex);
        }
    }

    private void controllEachFragment(int position){
        // The base class decides whether a re-sign-in is due; it runs without retry or failure
        // callbacks.
        if( isNeed_preReSignin() ){
            reSiginin_when401(null, null);
        }

        // Selecting the Rank tab only starts its repeating task. Selecting any other tab walks
        // every page: it stops Rank's task and refreshes both MyAccountFragment and
        // InvestDirectFragment, whichever of them was chosen.
        Fragment fragment = homeFragmentAdapter.getItem(position);
        if( null != fragment && fragment instanceof RankFragment){
            ((RankFragment)fragment).startRepeatingTask();
        }else{
            for( int i = 0 ; i < homeFragmentAdapter.getCount() ; i++ ){
                fragment = homeFragmentAdapter.getItem(i);
                if( null == fragment ){
                    LOG.e("null == fragment");
                    continue;
                }
                if( fragment instanceof RankFragment ){
                    ((RankFragment) fragment).stopRepeatingTask();
                } else if( fragment instanceof MyAccountFragment ){
                    // MyAccountFragment.forcedRefresh is one-shot. It is cleared before the
                    // refresh runs, so a refresh that raises it again triggers once more on the
                    // next selection.
                    if( MyAccountFragment.forcedRefresh ) {
                        MyAccountFragment.forcedRefresh = false;//force refresh
                        ((MyAccountFragment) fragment).account_refreshListener.onRefresh();
                    }
                    ((MyAccountFragment) fragment).onTabClick_inHomeActivity();
                } else if( fragment instanceof InvestDirectFragment ){
                    ((InvestDirectFragment)fragment).refresh();
                }
            }
        }
    }

    public Fragment getCurrentFragment(){
        // Returns whatever the adapter gives for the selected position. getSelectedTabPosition is
        // -1 when no tab is selected.
        return homeFragmentAdapter.getItem( ha_tablayout.getSelectedTabPosition() );
    }

    private void changeStyle(TabLayout.Tab tab){
        // Does nothing for a null tab. Otherwise tab.getPosition() must be 0 to 4, because it
        // indexes TAB.values().
        if( null == tab ) return;
        ha_rl_head.setBackgroundColor( HomeActivity.TAB.values()[tab.getPosition()].HEAD_COLOR );
        // Sets the left header icon and its ENABLE or DISABLE tag from ProfitableManager for the
        // new tab's colors.
        checkProfitableList( tab.getPosition() );
        ha_iv_headLogo.setBackgroundResource( HomeActivity.TAB.values()[tab.getPosition()].HEAD_LOGO_ICON );
        if( hasNewAnnounce ) {
            ha_iv_headRight.setBackgroundResource(HomeActivity.TAB.values()[tab.getPosition()].HEAD_RIGHT_ICON_ON);
        }else{
            ha_iv_headRight.setBackgroundResource(HomeActivity.TAB.values()[tab.getPosition()].HEAD_RIGHT_ICON);
        }

        // Turns every tab icon off and then the chosen one on, so exactly one tab shows ICON_ON.
        for (HomeActivity.TAB tabIterator : HomeActivity.TAB.values() ) {
            TabLayout.Tab tempTab = ha_tablayout.getTabAt(tabIterator.POSITION);
            if( null != tempTab ) tempTab.setIcon(tabIterator.ICON_OFF);
        }
        tab.setIcon( HomeActivity.TAB.values()[tab.getPosition()].ICON_ON );
    }

    @Override//homeActivity
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handled results: 45389 and 23232 select a tab from the TARGET extra;
        // CountryTodayCoinFragment.REQUEST_CODE refreshes page 0 as a RankFragment; 2981 opens the
        // consent tool. Only RESULT_OK is acted on.
        super.onActivityResult(requestCode, resultCode, data);
        // The menu result must carry an Intent, because data is read without a null check.
        if ( 45389 == requestCode && RESULT_OK == resultCode) {
            // 주로 하단 탭으로 화면을 변경하기 위해서 사용중
            selectTargetTab(data.getStringExtra("TARGET"));
        } else if ( 23232 == requestCode && RESULT_OK == resultCode ) {
            String target = data.getStringExtra("TARGET");
            // ExchangeFragment is not a tab, so the account tab is selected and the exchange
            // screen is started on top without a request code.
            if( null != target && ExchangeFragment.class.getCanonicalName().equals( target ) ){
                selectTargetTab( MyAccountFragment.class.getCanonicalName() );
                startActivity(new Intent(HomeActivity.this, FragmentHolderActivity.class).putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, ExchangeFragment.class.getCanonicalName()));
            }else if( null != target ){
                selectTargetTab(target);
            }else {
                //DO NOTHING
            }
        } else if(CountryTodayCoinFragment.REQUEST_CODE == requestCode && RESULT_OK == resultCode ){
            ((RankFragment)((HomeFragmentAdapter)ha_viewpager.getAdapter()).getItem(0)).refresh_thisFragment();
        }else if(2981 == requestCode && RESULT_OK == resultCode){
            CMPStorage.setCmpPresentValue(App.getInstance(), true);
            CMPConsentToolActivity.openCmpConsentToolView(new CMPSettings(SubjectToGdpr.CMPGDPREnabled, "https://gdpr.service.example", null), App.getInstance(), new OnCloseCallback(){
                @Override
                public  void onWebViewClosed(){
                }
            });
        }
    }

    public void selectTargetTab(String targetClassPath){
        // A null or empty path selects nothing.
        if( null == targetClassPath || "".equals(targetClassPath) ){
            return;
        }
        boolean isMyInvestment = false;
        // MyInvestmentFragment is reached through the Rank tab: the path is swapped, and after the
        // tab is selected its fr_ll_my_investment view is clicked.
        if( MyInvestmentFragment.class.getCanonicalName().equals(targetClassPath) ){
            targetClassPath = RankFragment.class.getCanonicalName();
            isMyInvestment = true;
        }
        // Compares each page's canonical class name and stops at the first match; a path matching
        // no page changes nothing.
        for( int i = 0 ; i < homeFragmentAdapter.getCount() ; i++ ){
            final Fragment fragment = homeFragmentAdapter.getItem(i);
            if( fragment.getClass().getCanonicalName().equals( targetClassPath ) ){
                if( MyAccountFragment.class.getCanonicalName().equals( targetClassPath ) ){
                    ((MyAccountFragment)fragment).account_refreshListener.onRefresh();// 마이통장 선택시 갱신
                }
                final TabLayout.Tab tempTab = ha_tablayout.getTabAt(i);
                if( null != tempTab ) {
                    // A fragment that is not yet added gets its tab selected after 100 ms. Any
                    // exception at that point is logged instead of thrown.
                    if( fragment.isAdded() ) {
                        tempTab.select();
                    }else{// fragment not attached yet: select after a short delay
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    tempTab.select();
                                }catch (Exception ex){
                                    LOG.e(ex);
                                }
                            }
                        }, 100);
                    }
                }
                if( isMyInvestment && fragment instanceof RankFragment ){
                    final RankFragment rankFragment = (RankFragment)fragment;
                    // If the Rank view is not built yet, the click is retried once after 500 ms. A
                    // failure then is only logged.
                    if( null == rankFragment.fr_ll_my_investment ){
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try{
                                    ((RankFragment)fragment).fr_ll_my_investment.performClick();
                                }catch(Exception ex){
                                    LOG.e(ex);
                                }
                            }
                        }, 500);
                    }else{
                        rankFragment.fr_ll_my_investment.performClick();
                    }
                }
                break;
            }
        }
    }
    public boolean isSelectableTargetTab( String targetClassPath ){
        boolean returnValue = false;
        // Matches pages exactly as selectTargetTab does, so startContent's tab branch is taken
        // only for a path that selectTargetTab can select.
        if( null == targetClassPath || "".equals(targetClassPath) ) return returnValue;
        Fragment fragment = null;
        for( int i = 0 ; i < homeFragmentAdapter.getCount() ; i++ ){
            fragment = homeFragmentAdapter.getItem(i);
            if( fragment.getClass().getCanonicalName().equals( targetClassPath ) ){
                returnValue = true;
                break;
            }
        }
        return returnValue;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the 500 ms icon loop while the screen is in the background; onResume starts it
        // again.
        stopRepeatingTask();
        if( null != adBannerBottomTask ) {
            adBannerBottomTask.onPause();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void stopRepeatingTask(){
        if( null != periodJobHandler ) periodJobHandler.removeCallbacks(periodJobRunnable);
    }

    private void startRepeatingTask(){
        // run() is called directly: it draws once now and then reposts itself every 500 ms.
        if( null == periodJobHandler ) periodJobHandler = new Handler();
        periodJobRunnable.run();
    }

    private void checkProfitableList( int position ){
        // The tag records ENABLE or DISABLE so other code can read the icon state from the view.
        // The icon comes from TAB.values()[position], so the position must be 0 to 4.
        if( ProfitableManager.hasProfitableItem() ){
            ha_iv_headLeft.setTag(ProfitableDT.STS.ENABLE);
            ha_iv_headLeft.setBackgroundResource( HomeActivity.TAB.values()[position].HEAD_LEFT_ICON_ON );
        }else{
            ha_iv_headLeft.setTag(ProfitableDT.STS.DISABLE);
            ha_iv_headLeft.setBackgroundResource( HomeActivity.TAB.values()[position].HEAD_LEFT_ICON );
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the static reference after another instance has cleared it.
        if(null == homeActivity) homeActivity = this;
        // A null ad container means the views are gone, so the app is restarted. Otherwise the
        // banner is created if missing, or rebuilt (the old one destroyed first) when its
        // container is not visible.
        if( null == ha_rl_ad){
            restartApp();
        }else if( null == adBannerBottomTask ) {
            adBannerBottomTask = new AdBannerBottomTask(HomeActivity.this, ha_rl_ad);
        }else if( View.VISIBLE != ha_rl_ad.getVisibility() ){
            if( null != adBannerBottomTask ) {
                adBannerBottomTask.onDestroy();
            }
            adBannerBottomTask = new AdBannerBottomTask(HomeActivity.this, ha_rl_ad);
        }
        adBannerBottomTask.onResume();
        checkAds();

        try {
            Bundle bundle = getIntent().getExtras();
            // A "from" extra of MyInvestmentFragment selects tab 2 (TAB_INVESTMENT_DIRECT), and
            // one of EarningRateStatisticsFragment selects tab 1. A missing tab restarts the app,
            // and a fragment not yet added is selected after 100 ms.
            if( null != bundle && MyInvestmentFragment.class.getCanonicalName().equals(bundle.getString("from")) ){
                final TabLayout.Tab tempTab = ha_tablayout.getTabAt(2);
                Fragment tempFragment = homeFragmentAdapter.getItem(2);
                if( null == tempTab ){
                    restartApp();
                }else{
                    if( tempFragment.isAdded() ) {
                        tempTab.select();
                    }else{// fragment not attached yet: select after a short delay
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    tempTab.select();
                                }catch (Exception ex){
                                    LOG.e(ex);
                                }
                            }
                        }, 100);
                    }
                }
            }
            if( null != bundle && EarningRateStatisticsFragment.class.getCanonicalName().equals(bundle.getString("from")) ){
                final TabLayout.Tab tempTab = ha_tablayout.getTabAt(1); // account fragment
                Fragment tempFragment = homeFragmentAdapter.getItem(1);
                if( null == tempTab ){
                    restartApp();
                }else{
                    if( tempFragment.isAdded() ) {
                        tempTab.select();
                    }else{// fragment not attached yet: select after a short delay
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    tempTab.select();
                                }catch (Exception ex){
                                    LOG.e(ex);
                                }
                            }
                        }, 100);
                    }
                }
            }
            // The extra is removed so the same launch intent does not reselect a tab on the next
            // resume.
            getIntent().putExtra( "from", "");
            getIntent().removeExtra( "from" );
        }catch(Exception ex){
            LOG.w(ex);
        }

        // Restyles the current tab so announce and profitable-list changes made while away show
        // up.
        changeStyle(ha_tablayout.getTabAt(ha_tablayout.getSelectedTabPosition()));

        // Zeroing the reply time bypasses the 30 s throttle, so every resume fetches the list.
        profitableList_resTime = 0;
        reqProfitableList();
        startRepeatingTask();

        // The stored value is the member uuid recorded after a pedometer backup. When it is empty
        // or belongs to another member, a backup runs first; otherwise LockScreenService is
        // started if it is not running. A service started more than 21600 s ago is restarted; for
        // example, a start 25200 s ago gets a stop, a start and a new start time.
        String lockScreenService_isRun = SP.instance.getPedometer_isFirstBackUpID(this);
        if( ("").equals(lockScreenService_isRun) || !getSignedMember().getUuid().equals(lockScreenService_isRun) ){

            backUpPedometer();
            SP.instance.setLastInfinityMineClickedTime(HomeActivity.this, 0);

        }else{
            if (!Utiles.isLockScreenServiceRunningCheck(this)) {
                Intent intent = new Intent(this, LockScreenService.class);
                SP.instance.setLockScreenServiceStartedByCode(this, true);
                startService(intent);
            } else {
                long lastStartedMillis = System.currentTimeMillis() - SP.instance.getLastPedometerStartedTime(this);
                // restart the service when it has been running for more than 6 hours
                if (lastStartedMillis / 1000 > 21600) {
                    Intent intent = new Intent(this, LockScreenService.class);
                    stopService(intent);
                    startService(intent);
                    SP.instance.setLastPedometerStartedTime(this, System.currentTimeMillis());
                }
            }
        }

        // One-shot flag from IntroBlankActivity: it is cleared and opens the menu with request
        // code 45389.
        if( IntroBlankActivity.is200_putUserCashInvitedLossMine ){
            IntroBlankActivity.is200_putUserCashInvitedLossMine = false;
            // The isFrom_* and is_push_* calls run in order and stop at the first that returns
            // true. Each clears only its own fields, so a second pending push waits for the next
            // onResume.
            startActivityForResult(new Intent(HomeActivity.this, MenuActivity.class).putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, "REQUEST_FROM_MENU_ACTIVITY"), 45389);
        } else if( isFrom_notification_marketOpenClose() ){
        } else if( isFrom_notification_feed() ){
        } else if( isFrom_notification_rank() ){

        } else if( isFrom_notification_exchange() ){
        } else if( isFrom_notification_marketCalc() ){

        } else if( isFrom_notification_refund() ){

        } else if( isFrom_connectedApp_exchangePaypal() ){

        } else if(	is_push_investment() // 시뮬레이션 투자 푸쉬
        ) {
        }else if(	is_push_global_investment_status()  // 글로벌 동전 투자 푸쉬
        ) {
        }else if(	is_push_tutorial()  // 튜토리얼 푸쉬
        ) {
        }else if(	is_push_exchange_status() // 교환상태 푸쉬 (보유-교환관련, 교환-교환상태 종일 때)
        ) {
        }else if(	is_push_user_earning_ranking() // 수익금별 사용자 id 랭킹 종일때
        ) {
        }else if(	is_push_webView() // 푸시에 들어 있는 url 별로도로 이동
        ) {
        }else if(	is_push_rankFragment() // 주식리스트 종일때
        ) {
        }else if(	is_push_invite() //친추 코드 푸시 받으면 화면으로 이동시키켜준다.
        ) {
        } else{
        }
    }

    private boolean isFrom_notification_marketOpenClose(){
        // Clears the flag and reports it was set; nothing is opened for this notification.
        if( NOTIFICATION_MARKET_OPEN_CLOSE ){
            NOTIFICATION_MARKET_OPEN_CLOSE = false;
        } else {
            return false;
        }
        return true;
    }

    private boolean isFrom_notification_feed(){
        long stock_comment_no = NOTIFICATION_FEED_STOCK_COMMENT_NO;
        int real_stock_code_no = NOTIFICATION_FEED_REAL_STOCK_CODE_NO;
        long stock_comment_no_parent = NOTIFICATION_FEED_STOCK_COMMENT_NO_PARENT;

        // All three are zeroed before the test, so a partial set is dropped rather than kept for
        // later.
        NOTIFICATION_FEED_REAL_STOCK_CODE_NO = 0;
        NOTIFICATION_FEED_STOCK_COMMENT_NO = 0;
        NOTIFICATION_FEED_STOCK_COMMENT_NO_PARENT = 0;

        // With all three non-zero, the reply screen opens. stock_comment_no_parent is passed under
        // REQUEST_PARAM_STOCK_COMMENT_NO and stock_comment_no under
        // REQUEST_PARAM_STOCK_COMMENT_NO_PARENT.
        if( 0 != stock_comment_no  && 0 != real_stock_code_no && 0 != stock_comment_no_parent){
            startActivity(new Intent(HomeActivity.this, FragmentHolderActivity.class).putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, StockCommentReplyFragment.class.getCanonicalName()).putExtra("REQUEST_PARAM_INIT_MODE", CommentInitMode.READ.name()).putExtra("REQUEST_PARAM_REAL_STOCK_CODE_NO", real_stock_code_no).putExtra("REQUEST_PARAM_STOCK_COMMENT_NO", stock_comment_no_parent).putExtra("REQUEST_PARAM_STOCK_COMMENT_NO_PARENT", stock_comment_no));
        } else if( 0 != stock_comment_no && 0 != real_stock_code_no ){// 피드 알림
            // With a parent of 0, the comment list opens. For example, comment 55, code 7 and
            // parent 0 open StockCommentFragment at comment 55.
            startActivity(new Intent(HomeActivity.this, FragmentHolderActivity.class).putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, StockCommentFragment.class.getCanonicalName()).putExtra("REQUEST_PARAM_STOCK_COMMENT_NO", stock_comment_no).putExtra("REQUEST_PARAM_STOCK_CODE_NO", real_stock_code_no));
        } else {
            return false;
        }
        return true;
    }
    private boolean isFrom_notification_rank(){
        long user_trade_status_no = NOTIFICATION_FEED_RANK_USER_TRADE_STATUS_NO;
        long comment_no = NOTIFICATION_FEED_RANK_COMMENT_NO;
        long comment_no_parent = NOTIFICATION_FEED_RANK_COMMENT_NO_PARENT;
        int comment_type = NOTIFICATION_FEED_RANK_COMMENT_TYPE;

        NOTIFICATION_FEED_RANK_USER_TRADE_STATUS_NO = 0;
        NOTIFICATION_FEED_RANK_COMMENT_NO = 0;
        NOTIFICATION_FEED_RANK_COMMENT_NO_PARENT = 0;
        NOTIFICATION_FEED_RANK_COMMENT_TYPE = 0;

        // Only comment types 0 and 1 are handled. Any other type returns false after the fields
        // have already been zeroed.
        if( 0 == comment_type || 1 == comment_type ){
            //do nothing
        }else{
            return false;
        }
        if( 0 < user_trade_status_no ){
            EarningStatisticsIntentParam earningStatisticsIntentParam;
            // Type 0 maps to COMMENT_TYPE.amount and type 1 to COMMENT_TYPE.ratio.
            if( 0 == comment_type ) {
                earningStatisticsIntentParam = new EarningStatisticsIntentParam(EarningStatisticsIntentParam.COMMENT_TYPE.amount);
            }else{
                earningStatisticsIntentParam = new EarningStatisticsIntentParam(EarningStatisticsIntentParam.COMMENT_TYPE.ratio);
            }
            // A comment number of 0 with a parent opens the comment list with a count of 0. Both
            // non-zero open the reply screen. A parent of 0 opens nothing. For example, status 9,
            // comment 0 and parent 4 open EarningStatisticsCommentFragment.
            if( 0 == comment_no && 0 != comment_no_parent ) {
                startActivity(new Intent(HomeActivity.this, FragmentHolderActivity.class)
                        .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, EarningStatisticsCommentFragment.class.getCanonicalName())
                        .putExtra(EarningStatisticsIntentParam.class.getCanonicalName(), earningStatisticsIntentParam.setRankCommentCnt(0))
                        .putExtra("REQUEST_PARAM_USER_TRADE_STATUS_NO", user_trade_status_no)
                        .putExtra("REQUEST_PARAM_COMMENT_TYPE", comment_type)
                        .putExtra("REQUEST_PARAM_COMMENT_NO_PARANT", comment_no_parent)
                        .putExtra("REQUEST_PARAM_RANK_COMMENT_CNT", 0));
            }else if( 0 != comment_no_parent ) {
                startActivity(new Intent(HomeActivity.this, FragmentHolderActivity.class).putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, EarningStatisticsCommentReplyFragment.class.getCanonicalName()).putExtra("REQUEST_PARAM_INIT_MODE", CommentInitMode.READ.name()).putExtra("REQUEST_PARAM_USER_TRADE_STATUS_NO", user_trade_status_no).putExtra("REQUEST_PARAM_RANK_COMMENT_NO", comment_no).putExtra("REQUEST_PARAM_RANK_COMMENT_NO_PARENT", comment_no_parent).putExtra("REQUEST_PARAM_COMMENT_TYPE_NO", comment_type));
            } else {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }
    private boolean isFrom_notification_exchange(){
        long exchange_status_no = NOTIFICATION_FEED_EXCHANGE_STATUS_NO;
        long exchange_comment_no = NOTIFICATION_FEED_EXCHANGE_COMMENT_NO;
        long exchange_comment_no_parent = NOTIFICATION_FEED_EXCHANGE_COMMENT_NO_PARENT;

        NOTIFICATION_FEED_EXCHANGE_STATUS_NO = 0;
        NOTIFICATION_FEED_EXCHANGE_COMMENT_NO = 0;
        NOTIFICATION_FEED_EXCHANGE_COMMENT_NO_PARENT = 0;

        // Needs a positive status number. A comment number opens the reply screen; otherwise a
        // parent alone opens the comment list.
        if( 0 < exchange_status_no ) {
            if ( 0 != exchange_comment_no) {
                startActivity(new Intent(HomeActivity.this, FragmentHolderActivity.class)
                        .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, ExchangeCompletedCommentReplyFragment.class.getCanonicalName())
                        .putExtra("REQUEST_PARAM_INIT_MODE", CommentInitMode.READ.name())
                        .putExtra("REQUEST_PARAM_EXCHANGE_STATUS_NO", exchange_status_no)
                        .putExtra("REQUEST_PARAM_EXCHANGE_COMMENT_NO", exchange_comment_no)
                        .putExtra("REQUEST_PARAM_EXCHANGE_COMMENT_NO_PARENT", exchange_comment_no_parent));
            } else if ( 0 != exchange_comment_no_parent ) {
                // The comment list receives an ExchangeCompletedItemList carrying only the status
                // number, under the "completedItem" extra.
                ExchangeCompletedItemList exchangeCompletedItemList = new ExchangeCompletedItemList();
                exchangeCompletedItemList.exchangeStatusNum = exchange_status_no;
                startActivity(new Intent(HomeActivity.this, FragmentHolderActivity.class)
                        .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, ExchangeCompletedCommentFragment.class.getCanonicalName())
                        .putExtra("completedItem", exchangeCompletedItemList)
                        .putExtra("REQUEST_PARAM_EXCHANGE_COMMENT_NO_PARENT", exchange_comment_no_parent));
            } else {
                return false;
            }
        } else {
            return false;
        }

        return true;
    }

    private boolean is_push_investment(){
        // 시뮬레이션 투자 푸쉬
        String push_investment = PUSH_SIMULATED_INVESTMENT;
        // Cleared before the length test, so an empty push stays empty and a filled one is
        // consumed.
        PUSH_SIMULATED_INVESTMENT = "";
        if(push_investment.length() == 0) {
            return false;
        }
        startActivity(new Intent(HomeActivity.this, FragmentHolderActivity.class).putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, DemoFragment.class.getCanonicalName()));
        return true;
    }
    private boolean is_push_global_investment_status(){
        // 글로벌 동전 투자 푸쉬
        String push_global_investment_status = PUSH_GLOBAL_INVESTMENT_STATUS;
        PUSH_GLOBAL_INVESTMENT_STATUS = "";
        if(push_global_investment_status.length() == 0) {
            return false;
        }
        // Opened for a result, so returning with RESULT_OK refreshes the Rank page through
        // onActivityResult.
        startActivityForResult(new Intent(HomeActivity.this, FragmentHolderActivity.class).putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, CountryTodayCoinFragment.class.getCanonicalName()), CountryTodayCoinFragment.REQUEST_CODE);
        return true;
    }
    private boolean is_push_tutorial(){
        // 튜토리얼 푸쉬
        String push_etc_tutorial = PUSH_ETC_TUTORIAL;
        PUSH_ETC_TUTORIAL = "";
        if(push_etc_tutorial.length() == 0) {
            return false;
        }
        startActivity(new Intent(HomeActivity.this, FragmentHolderActivity.class).putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, TutorialBaseFragment.class.getCanonicalName()));
        return true;
    }
    private boolean is_push_exchange_status(){
        // 교환상태 푸쉬 (보유-교환관련, 교환-교환상태 종일 때)
        String push_exchange_status = PUSH_EXCHANGE_STATUS;
        String exchange_status_view_type = EXCHANGE_STATUS_VIEW_TYPE;
        // Both fields are cleared even when no push is pending; the view type is forwarded as
        // EXCHANGE_STATUS_VIEW_TYPE.
        PUSH_EXCHANGE_STATUS = "";
        EXCHANGE_STATUS_VIEW_TYPE = "";
        if(push_exchange_status.length() == 0) {
            return false;
        }
        startActivity(new Intent(this, FragmentHolderActivity.class).putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, ExchangeCompletedFragment.class.getCanonicalName()).putExtra("EXCHANGE_STATUS_VIEW_TYPE", exchange_status_view_type));
        return true;
    }
    private boolean is_push_user_earning_ranking(){

        // 수익금별 사용자 id 랭킹 종일때
        String push_etc_profit_ranking = PUSH_ETC_PROFIT_RANKING;
        String ranking_country_code = RANKING_COUNTRY_CODE;
        String profit_date = PROFIT_DATE;
        String profit_ranking_view_type = PROFIT_RANKING_VIEW_TYPE;
        // All four fields are cleared before the test. The other three reach
        // UserEarningStatisticsFragment unchanged, even when empty.
        PUSH_ETC_PROFIT_RANKING = "";
        RANKING_COUNTRY_CODE = "";
        PROFIT_DATE = "";
        PROFIT_RANKING_VIEW_TYPE = "";
        if(push_etc_profit_ranking.length() == 0) {
            return false;
        }

        startActivity(new Intent(this, FragmentHolderActivity.class)
                .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, UserEarningStatisticsFragment.class.getCanonicalName())
                .putExtra("RANKING_COUNTRY_CODE", ranking_country_code)
                .putExtra("PROFIT_DATE", profit_date)
                .putExtra("PROFIT_RANKING_VIEW_TYPE", profit_ranking_view_type));
        return true;
    }
    private boolean is_push_rankFragment(){
        // 주식리스트 종일때
        String push_stocks = PUSH_STOCKS;
        String stocks_country_code = STOCKS_COUNTRY_CODE;
        String stocks_sort = STOCKS_SORT;
        String stocks_direction = STOCKS_DIRECTION;
        PUSH_STOCKS = "";
        STOCKS_COUNTRY_CODE = "";
        STOCKS_SORT = "";
        STOCKS_DIRECTION = "";
        if(push_stocks.length() == 0) {
            return false;
        }

        // RANKING_LIST stocks_sort = RATE(수익률 순) MULTIPLE(수익 금액 배율 순) COIN(수익 금액 순)
        // RANKING_ORDER stocks_direction = DESC(내림차순 높>낮) ASC(오름차순 낮>높)
        RankFragment rankFragment = (RankFragment)((HomeFragmentAdapter)ha_viewpager.getAdapter()).getItem(0);
        RANKING_LIST_MODE listMode = SP.instance.getRankPage_listMode(HomeActivity.this);
        // The comparisons are case-sensitive: only "desc" gives DESC, so "DESC" or an empty string
        // sets ASC. RankFragment.order is static and outlives this call.
        if( stocks_direction.equals("desc") ) {
            RankFragment.order = RANKING_ORDER.DESC;
        }else{
            RankFragment.order = RANKING_ORDER.ASC;
        }

        // "rate" and "multiple" pick RATE and MULTIPLE, and anything else picks COIN. The choice
        // is stored only for the current list mode, so a mode outside Mode_1 to Mode_4 stores
        // nothing.
        if( stocks_sort.equals("rate") ){
            if( RANKING_LIST_MODE.Mode_1 == listMode ){
                SP.instance.setRankPage_mode1_sortType(HomeActivity.this, RANKING_SORT_TYPE.RATE );
            }else if( RANKING_LIST_MODE.Mode_2 == listMode ){
                SP.instance.setRankPage_mode2_sortType(HomeActivity.this, RANKING_SORT_TYPE.RATE );
            }else if( RANKING_LIST_MODE.Mode_3 == listMode ){
                SP.instance.setRankPage_mode3_sortType(HomeActivity.this, RANKING_SORT_TYPE.RATE );
            }else if( RANKING_LIST_MODE.Mode_4 == listMode ){
                SP.instance.setRankPage_mode4_sortType(HomeActivity.this, RANKING_SORT_TYPE.RATE );
            }
        }else if( stocks_sort.equals("multiple") ){
            if( RANKING_LIST_MODE.Mode_1 == listMode ){
                SP.instance.setRankPage_mode1_sortType(HomeActivity.this, RANKING_SORT_TYPE.MULTIPLE );
            }else if( RANKING_LIST_MODE.Mode_2 == listMode ){
                SP.instance.setRankPage_mode2_sortType(HomeActivity.this, RANKING_SORT_TYPE.MULTIPLE );
            }else if( RANKING_LIST_MODE.Mode_3 == listMode ){
                SP.instance.setRankPage_mode3_sortType(HomeActivity.this, RANKING_SORT_TYPE.MULTIPLE );
            }else if( RANKING_LIST_MODE.Mode_4 == listMode ){
                SP.instance.setRankPage_mode4_sortType(HomeActivity.this, RANKING_SORT_TYPE.MULTIPLE );
            }
        } else{
            if( RANKING_LIST_MODE.Mode_1 == listMode ){
                SP.instance.setRankPage_mode1_sortType(HomeActivity.this, RANKING_SORT_TYPE.COIN );
            }else if( RANKING_LIST_MODE.Mode_2 == listMode ){
                SP.instance.setRankPage_mode2_sortType(HomeActivity.this, RANKING_SORT_TYPE.COIN );
            }else if( RANKING_LIST_MODE.Mode_3 == listMode ){
                SP.instance.setRankPage_mode3_sortType(HomeActivity.this, RANKING_SORT_TYPE.COIN );
            }else if( RANKING_LIST_MODE.Mode_4 == listMode ){
                SP.instance.setRankPage_mode4_sortType(HomeActivity.this, RANKING_SORT_TYPE.COIN );
            }
        }
        // An unknown country code makes the map return null, and that null is what is passed on.
        SP.instance.setRankPage_selectedMarketCountry(HomeActivity.this, COUNTRY.COUNTRYCODE_COUNTRY_MAP.get(stocks_country_code));

        // Refreshes page 0, which must be a RankFragment, without selecting the Rank tab.
        rankFragment.refresh_thisFragment();
        return true;
    }

    private boolean is_push_webView(){

        // 푸시에 들어 있는 url 별로도로 이동
        String push_webview = PUSH_WEBVIEW;
        String webview_url = PUSH_WEBVIEW_URL;
        PUSH_WEBVIEW = "";
        PUSH_WEBVIEW_URL = "";

        if(push_webview.length() == 0) {
            return false;
        }
        // The URL is forwarded as it was received, even when PUSH_WEBVIEW_URL is empty.
        startActivity(new Intent(this, PushWebViewActivity.class).putExtra("url", webview_url));
        return true;
    }

    private boolean is_push_invite(){
        String invite = PUSH_INVITE;
        PUSH_INVITE = "";
        if(invite.length() == 0) {
            return false;
        }

        // Non-zero includes the -1 that DefaultInfoNetback stores when parsing fails. Pending
        // fragment transactions are run before page 3 (TAB_BRAVATIX_CARD) is shown.
        if(0 != BravatixCodeFragment.stab0460_value_1 ){

            try{
                HomeActivity.this.getSupportFragmentManager().executePendingTransactions();
                ha_viewpager.setCurrentItem(3);
            }catch (Exception e){
                LogRealmFunction.saveLogRealm(e.toString());
            }
            return true;
        }
        // Returns true whenever an invite push was pending, so it ends the onResume chain even
        // when the page is not changed.
        return true;
    }
    private boolean isFrom_notification_marketCalc(){
        if( NOTIFICATION_MARKET_CALC ){
            NOTIFICATION_MARKET_CALC = false;
        } else {
            return false;
        }
        // Goes through startContent: the account tab matches isSelectableTargetTab, so it is
        // selected and InvestHistoryFragment opens over it with no param.
        startContent(MyAccountFragment.class.getCanonicalName(), InvestHistoryFragment.class.getCanonicalName(), null);
        return true;
    }
    private boolean isFrom_notification_refund(){
        if( NOTIFICATION_REFUND ){
            NOTIFICATION_REFUND = false;
        } else {
            return false;
        }
        startContent(MyAccountFragment.class.getCanonicalName(), ExchangeHistoryByPaypalFragment.class.getCanonicalName(), null);
        return true;
    }

    private boolean isFrom_connectedApp_exchangePaypal(){
        if( CONNECTED_APP_EXCHANGE_PAYPAL_AT_HOME_ACTIVITY ){
            CONNECTED_APP_EXCHANGE_PAYPAL_AT_HOME_ACTIVITY = false;
        }else{
            return false;
        }
        startContent(MyAccountFragment.class.getCanonicalName(), ExchangeFragment.class.getCanonicalName(), null);
        return true;
    }

    @Override
    public void showLoading() {
        FrameLayout fl_loading = (FrameLayout)findViewById(R.id.ha_fl_loading);
        fl_loading.setVisibility(View.VISIBLE);
        fl_loading.findViewById(R.id.aol_ll).setVisibility(View.VISIBLE);
        // The empty click listener makes aol_ll clickable, so taps stop there instead of reaching
        // the views beneath. The touch listener returns false and leaves handling to that click
        // path.
        fl_loading.findViewById(R.id.aol_ll).setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {}});
        fl_loading.findViewById(R.id.aol_ll).setOnTouchListener(new View.OnTouchListener() {@Override public boolean onTouch(View v, MotionEvent event) {return false;}});
    }

    @Override
    public void hideLoading() {
        FrameLayout fl_loading = (FrameLayout)findViewById(R.id.ha_fl_loading);
        // Hides only the outer frame; aol_ll keeps the visibility set by showLoading.
        fl_loading.setVisibility(View.GONE);
    }

    /**
     * Non-null while a default-info request is in flight; reqCheck_defaultInfo starts no second
     * one.
     */
    private Network.RequestThread reqCheck_defaultInfoThread;
    private DefaultInfoNetback defaultInfoNetback;

    private static class DefaultInfoNetback extends Netback {

        /**
         * A weak reference, so a pending reply does not keep a finished activity in memory.
         */
        private final WeakReference<HomeActivity> ref;
        DefaultInfoNetback(HomeActivity homeActivity){
            ref = new WeakReference<>(homeActivity);
        }

        @Override
        public boolean handleMessage(Message msg) {
            // If the activity has been collected, it returns before super.handleMessage, so none
            // of the res handlers run.
            if(null == ref.get()){ return false; }
            super.handleMessage(msg);
            ref.get().reqCheck_defaultInfoThread = null;
            return false;
        }

        @Override
        public void res200s(JsonObject resJO, JsonArray resJA) {
            try{
                // Subscribes to the opposite topic and drops the matching one: 0 subscribes
                // condition_simulate_1 and drops _0, and any other value does the reverse. An
                // absent value changes no subscription.
                int value = resJO.get("condition_simulate").getAsInt();
                if( value == 0 ) {
                    FirebaseMessaging.getInstance().subscribeToTopic("condition_simulate_1");
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("condition_simulate_0");
                } else {
                    FirebaseMessaging.getInstance().subscribeToTopic("condition_simulate_0");
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("condition_simulate_1");
                }
            }catch (Exception ex){
                LOG.e(ex);
            }

            try{
                // Falls back to true when the field is absent or invalid.
                BravatixCodeFragment.is_already_recommend = resJO.get("is_already_recommend").getAsBoolean();
            }catch (Exception ex){
                LOG.e(ex);
                BravatixCodeFragment.is_already_recommend = true;
            }
            try{
                ref.get().stockVersionNo = resJO.get("stock_version_no").getAsInt();
            }catch (Exception ex){
                LOG.e(ex);
            }
            try{
                // Both stab0460 values fall back to -1 on failure. is_push_invite treats that -1
                // as non-zero.
                BravatixCodeFragment.stab0460_value_1 = resJO.get("stab0460_value_1").getAsLong();
            }catch (Exception ex){
                LOG.e(ex);
                BravatixCodeFragment.stab0460_value_1 = -1;
            }
            try{
                BravatixCodeFragment.stab0460_value_2 = resJO.get("stab0460_value_2").getAsLong();
            }catch (Exception ex){
                LOG.e(ex);
                BravatixCodeFragment.stab0460_value_2 = -1;
            }
            try {
                hasNewAnnounce = resJO.get("has_new_announce").getAsBoolean();
            }catch(Exception ex) {
                LOG.e(ex);
                hasNewAnnounce = false;
            }

            TabLayout.Tab currentTabLayout = ref.get().ha_tablayout.getTabAt(ref.get().ha_tablayout.getSelectedTabPosition());
            // Without a selected tab the method returns here, skipping the announce timestamp,
            // STAB0552_VALUE, the agreement and the version checks.
            if( null == currentTabLayout ) return;

            if( hasNewAnnounce ) {
                ref.get().ha_iv_headRight.setBackgroundResource(HomeActivity.TAB.values()[currentTabLayout.getPosition()].HEAD_RIGHT_ICON_ON);
            }else {
                ref.get().ha_iv_headRight.setBackgroundResource(HomeActivity.TAB.values()[currentTabLayout.getPosition()].HEAD_RIGHT_ICON);
            }


            try {
                SP.instance.setAnnounceTimestamp(ref.get(), resJO.get("announce_timestamp").getAsLong());
            }catch(Exception ex) {
                LOG.e(ex);
            }
            try {
                // STAB0552_VALUE is static on InvestDirectFragment and falls back to -1 on
                // failure.
                InvestDirectFragment.STAB0552_VALUE = resJO.get("stab0552_value").getAsInt();
            }catch(Exception ex) {
                LOG.e(ex);
                InvestDirectFragment.STAB0552_VALUE =  -1;
            }

            try{
                ref.get().hasAgreement = resJO.get("has_agreement").getAsBoolean();
                // ServiceAlertActivity is started only after all six agreement fields are read;
                // any absent field lands in the catch and nothing opens.
                if( ref.get().hasAgreement ) {
                    ref.get().agreementInfo = resJO.get("agreement_info").getAsJsonObject();
                    ref.get().startActivity(new Intent(ref.get(), ServiceAlertActivity.class)
                            .putExtra("agreement_notice", ref.get().agreementInfo.get("agreement_notice").getAsInt())
                            .putExtra("agreement_url", ref.get().agreementInfo.get("agreement_url").getAsString())
                            .putExtra("agreement_button_cnt", ref.get().agreementInfo.get("agreement_button_cnt").getAsInt())
                            .putExtra("agreement_button_1", ref.get().agreementInfo.get("agreement_button_1").getAsString())
                            .putExtra("agreement_button_2", ref.get().agreementInfo.get("agreement_button_2").getAsString())
                            .putExtra("agreement_force", ref.get().agreementInfo.get("agreement_force").getAsBoolean())
                    );
                }
            }catch(Exception ex) {
                LOG.e(ex);
            }

            // language check
            ref.get().checkLanguageVersion( resJO.get("lang_version_no").getAsInt() );
            // The three version checks and is_rt are outside any try, unlike the fields above. An
            // absent key throws out of res200s and skips every step after it.
            ref.get().checkSearchStock( resJO.get("stock_version_no").getAsInt() );
            ref.get().checkWiseSaying( resJO.get("wise_version_no").getAsInt() );
            // Stores the dialog in the static reviewDialog that onCreate's delayed runnable
            // inspects.
            if( resJO.get("is_rt").getAsBoolean() ) {
                reviewDialog = new ReviewDialog(ref.get());
                reviewDialog.dialogStart();
            }
        }

        @Override
        public void res406(JsonObject resJO, JsonArray resJA) {
        }
        @Override
        public void res401(JsonObject resJO, JsonArray resJA) {
            // The thread field is cleared before retrying, because reqCheck_defaultInfo returns at
            // once while it is non-null.
            ref.get().reSiginin_when401(new Runnable() { @Override public void run() { ref.get().reqCheck_defaultInfoThread = null;ref.get().reqCheck_defaultInfo(); } }, new Runnable() { @Override public void run() { } });
        }
        @Override
        public void res499(JsonObject resJO, JsonArray resJA) {
            ref.get().showForcedSignout_499Dialog();
        }
        @Override
        public void res503(JsonObject resJO, JsonArray resJA) {
            ref.get().res503_serverUnderstructure(resJO, resJA);
        }
        @Override
        public void res505(JsonObject resJO, JsonArray resJA) {
            ref.get().res505_forcedUpdate(resJO, resJA);
        }
        @Override
        public void res100s(JsonObject resJO, JsonArray resJA){
        }
        @Override
        public void res300s(JsonObject resJO, JsonArray resJA){
        }
        @Override
        public void res400s(JsonObject resJO, JsonArray resJA){
        }
        @Override
        public void res500s(JsonObject resJO, JsonArray resJA){
        }
    }
    private void reqCheck_defaultInfo(){
        // At most one request runs at a time, and the netback is built once and reused.
        if( null != reqCheck_defaultInfoThread ) return;
        if( null == defaultInfoNetback ) defaultInfoNetback = new DefaultInfoNetback(this);
        String url = Api.getSubDomain() + "/user/getDefaultInfo";

        reqCheck_defaultInfoThread = Network.request.byGet(defaultInfoNetback, url).setHeader("Authorization", getAuthorization());
        reqCheck_defaultInfoThread.start();
    }
    private void checkLanguageVersion(int languageVersion){
        StringResourceRealm stringResourceRealm = getStringResource();
        // Without a string resource there is nothing to compare against, so the app is restarted.
        if( null == stringResourceRealm ){
            restartApp();
            return;
        }
        // Updates only when the server version is higher. For example, a local 12 against a server
        // 12 does nothing, while a server 13 starts LanguageUpdateService.
        if( languageVersion <= stringResourceRealm.getVersion() ) return;

        Intent intent = new Intent(this, LanguageUpdateService.class);
        startService(intent);
    }

    private void checkSearchStock(int stockVersion){
        int defaultSearchStockVersion = SP.instance.getSearchStockVersion(HomeActivity.this);

        // A lead of 10 or more wipes SearchStockRealm, clears LanguageService's cached list,
        // stores the new version and restarts. A lead of 1 to 9 starts SearchStockUpdateService.
        // For example, with 40 stored, a server 50 wipes, 45 updates and 40 or less does nothing.
        if( (stockVersion - defaultSearchStockVersion) >= 10 ){
            Realm realm = Realm.getDefaultInstance();
            try {
                realm.beginTransaction();
                realm.delete(SearchStockRealm.class);
                realm.commitTransaction();
            } finally {
                if (realm != null) {
                    realm.close();
                }
            }
            LanguageService.languageList = null;
            LanguageService.languageList_reqTime = -1;

            SP.instance.setSearchStockVersion(HomeActivity.this, stockVersion);
            restartApp();
        } else if(defaultSearchStockVersion < stockVersion){
            Intent intent = new Intent(this, SearchStockUpdateService.class);
            startService(intent);
        }else{
            //DO NOTHING
        }
    }

    private void checkWiseSaying(int wiseSayingVersion){
        StringResourceRealm stringResourceRealm = getStringResource();
        if( null == stringResourceRealm ){
            restartApp();
            return;
        }
        // Normalizes the locale so "_" becomes "-", for example "en_US" to "en-US", matching the
        // stored sayings' form.
        String defaultLocale = stringResourceRealm.getLocale().replaceAll("_", "\\-");

        LockScreenWiseRealm wiseRealm_last = null;
        Realm realm = Realm.getDefaultInstance();
        try {
            // Takes the row with the highest version_last and copies it out of Realm, so it stays
            // readable after the instance is closed.
            wiseRealm_last = realm.where(LockScreenWiseRealm.class).sort("version_last", Sort.DESCENDING).findFirst();
            if( null != wiseRealm_last ) wiseRealm_last = realm.copyFromRealm(wiseRealm_last);
        } finally {
            if (realm != null) {
                realm.close();
            }
        }

        // No stored sayings, or sayings in another locale, triggers a forced upsert. The same
        // locale with an older version triggers an unforced one, and an up-to-date version does
        // nothing.
        if( null == wiseRealm_last || !wiseRealm_last.getLocale().replaceAll("_", "\\-").equals(defaultLocale) ){
            Intent intent = new Intent(HomeActivity.this, QuetoCheckService.class);
            intent.putExtra("REQUEST_PARAM_SIGNEND_MEMBER_LOCALE", defaultLocale);
            intent.putExtra("REQUEST_PARAM_FORCED_UPSERT", true);
            startService(intent);
        }else if( wiseRealm_last.getVersion_last() < wiseSayingVersion ) {
            Intent intent = new Intent(HomeActivity.this, QuetoCheckService.class);
            intent.putExtra("REQUEST_PARAM_SIGNEND_MEMBER_LOCALE", defaultLocale);
            // Same locale, newer version: QuetoCheckService asks only for the sayings after the
            // stored version_last.
            intent.putExtra("REQUEST_PARAM_FORCED_UPSERT", false);
            startService(intent);
        }
    }


    public void showPlayStoreReview(){
        findViewById(R.id.aoprra_ll).setVisibility(View.VISIBLE);
        // dummyClick and dummyTouch come from the base class. They sit on the overlay so touches
        // do not reach the views beneath it.
        findViewById(R.id.aoprra_ll).setOnClickListener(dummyClick);
        findViewById(R.id.aoprra_ll).setOnTouchListener(dummyTouch);

        // The three buttons send status "1", "90" and "300"; only "1" also opens the store page.
        findViewById(R.id.aoprra_tv_first_btn).setOnClickListener(new View.OnClickListener() {@Override public void onClick(View view) {
            HomeActivity.this.reviewClick("1");
        }});
        findViewById(R.id.aoprra_tv_second_btn).setOnClickListener(new View.OnClickListener() {@Override public void onClick(View view) {
            HomeActivity.this.reviewClick("90");
        }});
        findViewById(R.id.aoprra_tv_third_btn).setOnClickListener(new View.OnClickListener() {@Override public void onClick(View view) {
            HomeActivity.this.reviewClick("300");
        }});
    }

    public void reviewClick(String urlParameter){
        if(("1").equals(urlParameter)){
            goGoogleStore();
        }
        String url = Api.getMainDomain() + "/user/setReviewStatus";
        JsonObject params = new JsonObject();
        params.addProperty("sts", urlParameter);
        // The overlay is hidden before the request is sent, so it stays closed whatever the reply
        // is.
        findViewById(R.id.aoprra_ll).setVisibility(View.GONE);
        Network.request.byPut(new ReviewNetback(HomeActivity.this, urlParameter), url, new StringBuilder().append(params.toString())).setHeader("Authorization", getAuthorization()).start();

    }
    private static class ReviewNetback extends Netback{
        private final WeakReference<HomeActivity> ref;
        /**
         * Kept so a 401 retry resends the same status through reviewClick.
         */
        private final String urlParameter;

        ReviewNetback(HomeActivity homeActivity, String urlParameter){
            ref = new WeakReference<>(homeActivity);
            this.urlParameter = urlParameter;
        }
        @Override
        public boolean handleMessage(Message msg) {
            // Ignores the reply once the activity is gone or finishing.
            if(null == ref.get() || ref.get().isFinishing()) return false;
            super.handleMessage(msg);
            return false;
        }
        @Override public void res200s(JsonObject resJO, JsonArray resJA) { }
        @Override
        public void res406(JsonObject resJO, JsonArray resJA) {
            ref.get().showServerResponse_when406(ref.get().findViewById(R.id.ha_fl_base), resJO, resJA);
        }
        @Override
        public void res401(JsonObject resJO, JsonArray resJA) {
            ref.get().reSiginin_when401(new Runnable() { @Override public void run() { ref.get().reviewClick(urlParameter); } }, new Runnable() { @Override public void run() { ref.get().showNetworkError((View) ref.get().findViewById(R.id.ha_fl_base)); } });
        }
        @Override
        public void res499(JsonObject resJO, JsonArray resJA) {
            ref.get().showForcedSignout_499Dialog();
        }
        @Override
        public void res503(JsonObject resJO, JsonArray resJA) {
            ref.get().res503_serverUnderstructure(resJO, resJA);
        }
        @Override
        public void res505(JsonObject resJO, JsonArray resJA) {
            ref.get().res505_forcedUpdate(resJO, resJA);
        }
        @Override public void res100s(JsonObject resJO, JsonArray resJA){}
        @Override public void res300s(JsonObject resJO, JsonArray resJA){}
        @Override public void res400s(JsonObject resJO, JsonArray resJA){}
        @Override public void res500s(JsonObject resJO, JsonArray resJA){}
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // A failure while deleting the cache is only logged, so the banner and the shared ads
            // are still torn down.
            deleteCache();
        }catch (Exception ex) {
            LOG.e(ex);
        }

        if( null != adBannerBottomTask ) {
            adBannerBottomTask.onDestroy();
        }
        Ads.instance.destoryAll();
    }

    @Override
    public void permissionResult_true(int requestCode) { }

    @Override
    public void permissionResult_false(int requestCode) {
    }


    private void backUpPedometer(){
        // The reply is handled by PedometerNetback, which restores step rows and restarts
        // LockScreenService.
        String url = Api.getSubDomain() + "/user/getPedometerList";
        if(pedometerNetback == null){
            pedometerNetback = new PedometerNetback(HomeActivity.this);
        }
        Network.request.byGet(pedometerNetback, url).setHeader("Authorization", getAuthorization()).start();
    }

    private static class PedometerNetback extends Netback{
        private WeakReference<HomeActivity> ref;
        PedometerNetback(HomeActivity homeActivity){ ref = new WeakReference<>(homeActivity); }
        @Override
        public boolean handleMessage(Message msg) {
            if(null == ref.get()) return false;
            // A non-200 reply starts the service without restored data and returns before
            // super.handleMessage. No backup id is stored, so the next onResume tries the backup
            // again.
            if( 200 != getStatusCode() ) {
                SP.instance.setLockScreenServiceStartedByCode(ref.get(), true);
                ref.get().startService(new Intent(ref.get(), LockScreenService.class));
                return false;
            }
            super.handleMessage(msg);

            return false;
        }

        @Override
        public void res200s(JsonObject resJO, JsonArray resJA) {
            // An empty array skips Realm and just restarts the service with the backup marker.
            if (resJA.size() > 0) {

                Realm realm = Realm.getInstance(Realm.getDefaultConfiguration());
                try {
                    realm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            // Existing step rows are deleted synchronously before the server rows
                            // are written asynchronously.
                            realm.where(StepRealm.class).findAll().deleteAllFromRealm();
                        }
                    });
                    final ArrayList<StepRealm> stepRealmList = new ArrayList<>();
                    StepRealm todayCount = new StepRealm();

                    for (int i = 0; i < resJA.size(); i++) {
                        JsonObject tempJson = resJA.get(i).getAsJsonObject();
                        StepRealm list = new StepRealm();
                        list.setDateYmd(tempJson.get("dateYmd").getAsInt());
                        list.setCount(tempJson.get("count").getAsInt());
                        list.setTime(tempJson.get("time").getAsInt());
                        stepRealmList.add(list);

                        // Today is the yyyyMMdd string parsed as an int and compared with dateYmd.
                        // If no row matches, todayCount keeps a count of 0.
                        if (Integer.parseInt(ref.get().getTodayYMD()) == tempJson.get("dateYmd").getAsInt()) {
                            todayCount.setDateYmd(tempJson.get("dateYmd").getAsInt());
                            todayCount.setCount(tempJson.get("count").getAsInt());
                            todayCount.setTime(tempJson.get("time").getAsInt());
                        }

                    }
                    if (stepRealmList.size() > 0) {
                        realm.executeTransactionAsync(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                realm.copyToRealmOrUpdate(stepRealmList);
                            }
                        });
                    }
                    Intent intent = new Intent(ref.get(), LockScreenService.class);
                    intent.putExtra("backUPPedometerFromHomeActivity", "backUPPedometerFromHomeActivity");
                    //오늘 걸음 수가 10보다 작으면 0으로 처리하는데 이럴 때 0으로 처리해서 Realm에서 보여야 하므로 어쩔 수 없음.
                    if (10 < todayCount.getCount()) {
                        intent.putExtra("todayCount", todayCount.getCount());
                        intent.putExtra("todayTime", todayCount.getTime());
                    } else {
                        intent.putExtra("todayCount", 0);
                        intent.putExtra("todayTime", 0);
                    }


                    // The service is stopped and started again so it reads the extras; this is
                    // skipped while the activity is finishing.
                    if (!ref.get().isFinishing()) {
                        ref.get().stopService(intent);
                        SP.instance.setLockScreenServiceStartedByCode(ref.get(), true);
                        ref.get().startService(intent);
                    }
                    // Recording the member uuid makes onResume skip the backup for this member
                    // until the stored value changes.
                    SP.instance.setPedometer_isFirstBackUpID(ref.get().getApplicationContext(), ref.get().getSignedMember().getUuid());
                    realm.close();
                } finally {
                    if (realm != null) {
                        realm.close();
                    }
                }
            } else { // back up된 데이터가 없는 경우
                Intent intent = new Intent(ref.get(), LockScreenService.class);
                intent.putExtra("backUPPedometerFromHomeActivity", "backUPPedometerFromHomeActivity");

                if (!ref.get().isFinishing()) {
                    ref.get().stopService(intent);
                    SP.instance.setLockScreenServiceStartedByCode(ref.get(), true);
                    ref.get().startService(intent);
                }
                SP.instance.setPedometer_isFirstBackUpID(ref.get().getApplicationContext(), ref.get().getSignedMember().getUuid());
            }
        }

        @Override
        public void res406(JsonObject resJO, JsonArray resJA) {

        }
        @Override
        public void res401(JsonObject resJO, JsonArray resJA) {
            // After a successful re-sign-in the backup is requested again; when re-sign-in fails,
            // a network error is shown in ha_fl_base.
            ref.get().reSiginin_when401(new Runnable() { @Override public void run() {
                ref.get().backUpPedometer();
            } }, new Runnable() { @Override public void run() {
                ref.get().showNetworkError( (FrameLayout)ref.get().findViewById(R.id.ha_fl_base) );
            } });
        }
        @Override
        public void res499(JsonObject resJO, JsonArray resJA) {
        }
        @Override
        public void res503(JsonObject resJO, JsonArray resJA) {
        }
        @Override
        public void res505(JsonObject resJO, JsonArray resJA) {
        }
        @Override public void res100s(JsonObject resJO, JsonArray resJA){}
        @Override public void res300s(JsonObject resJO, JsonArray resJA){}
        @Override public void res400s(JsonObject resJO, JsonArray resJA){}
        @Override public void res500s(JsonObject resJO, JsonArray resJA){}
    }

    private String getTodayYMD(){
        // Formats the current time as yyyyMMdd in the default time zone.
        Calendar calendar = GregorianCalendar.getInstance(); //현재날짜
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        return sdf.format(calendar.getTimeInMillis());
    }

    private void reqProfitableList(){
        // Skips the request while a reply from the last 30000 ms is held. For example, a reply at
        // t blocks a call at t+12 s, and a call at t+31 s is sent.
        if( 0 < profitableList_resTime && 30000L > System.currentTimeMillis() - profitableList_resTime ) return;
        if( null != profitableListThread ) profitableListThread.interrupt();
        String url = Api.getSubDomain() + "/cash/getUserCashMineList";
        // Sends the member's language so the server can localize the list.
        profitableListThread = Network.request.byGet(profitableListNetback, url).setHeader("Authorization", getAuthorization()).setHeader("Content-Language", getMemberLanguageCode());
        profitableListThread.start();
    }

    private void saveAdOrder(JsonArray servicesArray){
        // A null or empty array keeps the stored ad order as it is.
        if( null == servicesArray || 0 >= servicesArray.size() ){
            return;
        }
        Realm realm = null;
        try {
            realm = getDefaultRealm();
            long insertTime = System.currentTimeMillis();
            ArrayList<AdOptionRealm> adOptionRealmList = new ArrayList<AdOptionRealm>();
            // Every entry is parsed before the transaction, so a malformed entry throws before any
            // row is deleted. All rows share one insertTime.
            for(JsonElement service : servicesArray){
                JsonObject serviceJson = service.getAsJsonObject();
                adOptionRealmList.add(new AdOptionRealm().setService(serviceJson.get("ad_no").getAsInt())
                        .setType(serviceJson.get("ad_type").getAsInt()).setvOrder(serviceJson.get("vorder").getAsInt())
                        .setSts(serviceJson.get("sts").getAsInt()).setInsertTime(insertTime));
            }
            realm.beginTransaction();
            // Deleting and inserting in one transaction replaces the whole table at once.
            realm.delete(AdOptionRealm.class);
            realm.insertOrUpdate( adOptionRealmList );
            realm.commitTransaction();
        }catch (Exception ex){
            LOG.e(ex);
        }finally {
            if( null != realm ){
                realm.close();
            }
        }
    }
    private GDPRNetback gdprNetback;

    private static class GDPRNetback extends Netback {

        private final WeakReference<HomeActivity> ref;
        GDPRNetback(HomeActivity homeActivity){
            ref = new WeakReference<>(homeActivity);
        }

        @Override
        public boolean handleMessage(Message msg) {
            if(null == ref.get()){ return false; }
            super.handleMessage(msg);
            // Any non-200 reply records false for the region flag.
            if( 200 != getStatusCode() ) {
                SP.instance.set_isinEEAorUnknownLocation(ref.get(), false);
                return false;
            }
            return false;
        }

        @Override
        public void res200s(JsonObject resJO, JsonArray resJA) {
            SP.instance.set_isinEEAorUnknownLocation(ref.get(), resJO.get("is_request_in_eea_or_unknown").getAsBoolean());
            // Opens the consent form only for a request in the region or of unknown location whose
            // consent version is unchecked; ProfitableManager is cleared first.
            if( resJO.get("is_request_in_eea_or_unknown").getAsBoolean() ) {
                if( SP.instance.get_GDPRConsent_version_checked(ref.get()) ){
                    //DO NOTHING
                }else{
                    ProfitableManager.clear();
                    ref.get().startActivityForResult(new Intent(ref.get(), GDPRFormActivity.class), 2981);
                }
            }
        }

        @Override
        public void res406(JsonObject resJO, JsonArray resJA) {
        }
        @Override
        public void res401(JsonObject resJO, JsonArray resJA) {
        }
        @Override
        public void res499(JsonObject resJO, JsonArray resJA) {
        }
        @Override
        public void res503(JsonObject resJO, JsonArray resJA) {
        }
        @Override
        public void res505(JsonObject resJO, JsonArray resJA) {
        }
        @Override
        public void res100s(JsonObject resJO, JsonArray resJA){
        }
        @Override
        public void res300s(JsonObject resJO, JsonArray resJA){
        }
        @Override
        public void res400s(JsonObject resJO, JsonArray resJA){
        }
        @Override
        public void res500s(JsonObject resJO, JsonArray resJA){
        }
    }

    public void getGDPR(){
        if( null == gdprNetback ) gdprNetback = new GDPRNetback(this);
        // The backend setting (Api.BACKEND_PROPERTY) points this host at this machine too.
        String url = System.getProperty(Api.BACKEND_PROPERTY, "https://adservice.google.com") + "/getconfig/pubvendors";
        // Sent without an Authorization header. Each call starts a new request that shares the
        // single netback.
        Network.RequestThread requestThread = Network.request.byGet(gdprNetback, url);
        requestThread.start();
    }

    public void showAdBannerInvestTask(JsonObject jsonObject_adObj, AdBannerInvestTask.AdBannerInvestListener listener, int real_stock_code_no, int trade_type, int signed_invest_coin_cnt, int not_signed_invest_coin_cnt){
        // The task is not kept after construction, and its Glide request manager is bound to this
        // activity.
        AdBannerInvestTask adBannerInvestTask = new AdBannerInvestTask(HomeActivity.this, jsonObject_adObj, listener, real_stock_code_no, trade_type, signed_invest_coin_cnt, not_signed_invest_coin_cnt, Glide.with(HomeActivity.this));
    }


    private void logRealmClear(){
        boolean firstLogRealm = SP.instance.getFirstLogRealmClear(HomeActivity.this);
        // Runs once: after a committed pass, the flag is set and later launches skip it.
        if( !firstLogRealm ){
            Realm realm = getDefaultRealm();
            try{
                realm.beginTransaction();
                RealmResults<LogRealm> realmResults = realm.where(LogRealm.class).findAll();
                if( null != realmResults && 0 < realmResults.size() ){
                    for( int i = 0 ; i < realmResults.size() ; i++ ){
                        // Deletes log rows whose message is 200 characters or longer, all within
                        // one transaction.
                        if( 200 <= realmResults.get(i).getMsg().length() )
                            realmResults.get(i).deleteFromRealm();
                    }
                }
                realm.commitTransaction();
                SP.instance.setLogRealmClear(HomeActivity.this, true);
            }finally {
                if( null != realm ) realm.close();
            }
        }
    }
    /**
     * Each constant's POSITION equals its declaration index, which code relies on when it indexes
     * values() by tab position. Only TAB_MY_ACCOUNT has a light header and uses the dark menu,
     * logo and notice drawables.
     */
    enum TAB{
        TAB_RANK(0, R.drawable.stock_tap_off, R.drawable.stock_tap_on, Color.parseColor("#2f313e"), R.drawable.menu_icon_66_w, R.drawable.menu_icon_66_w_on, R.drawable.txt_logo_top_w_68, R.drawable.notice_icon_w, R.drawable.notice_icon_w_on)
        , TAB_MY_ACCOUNT(1, R.drawable.account_ic_tap_off, R.drawable.account_ic_tap_on_white, Color.parseColor("#fafafa"), R.drawable.menu_icon_66, R.drawable.menu_icon_66_on, R.drawable.txt_logo_top_b_68, R.drawable.notice_icon, R.drawable.notice_icon_on)
        , TAB_INVESTMENT_DIRECT(2, R.drawable.dis_invest_ic_tap_off, R.drawable.dis_invest_ic_tap_on, Color.parseColor("#517da4"), R.drawable.menu_icon_66_w, R.drawable.menu_icon_66_w_on, R.drawable.txt_logo_top_w_68, R.drawable.notice_icon_w, R.drawable.notice_icon_w_on)
        , TAB_BRAVATIX_CARD(3, R.drawable.invite_ic_tap_off, R.drawable.invite_ic_tap_on, Color.parseColor("#242424"), R.drawable.menu_icon_66_w, R.drawable.menu_icon_66_w_on, R.drawable.txt_logo_top_w_68, R.drawable.notice_icon_w, R.drawable.notice_icon_w_on)
        , TAB_SETTING(4, R.drawable.setting_ic_tap_off, R.drawable.setting_ic_tap_on, Color.parseColor("#007042"), R.drawable.menu_icon_66_w, R.drawable.menu_icon_66_w_on, R.drawable.txt_logo_top_w_68, R.drawable.notice_icon_w, R.drawable.notice_icon_w_on)
        ;

        final int POSITION;
        final int ICON_OFF, ICON_ON;
        final int HEAD_COLOR;
        /**
         * The left icon's off and on drawables, chosen by checkProfitableList from
         * ProfitableManager.
         */
        final int HEAD_LEFT_ICON;
        final int HEAD_LEFT_ICON_ON;
        final int HEAD_LOGO_ICON;
        /**
         * The notice icon's plain and new-announcement drawables, chosen by hasNewAnnounce.
         */
        final int HEAD_RIGHT_ICON;
        final int HEAD_RIGHT_ICON_ON;
        TAB(int POSITION, int ICON_OFF, int ICON_ON, int HEAD_COLOR, int HEAD_LEFT_ICON, int HEAD_LEFT_ICON_ON, int HEAD_LOGO_ICON, int HEAD_RIGHT_ICON, int HEAD_RIGHT_ICON_ON){
            this.POSITION = POSITION;
            this.ICON_OFF = ICON_OFF;
            this.ICON_ON = ICON_ON;
            this.HEAD_COLOR = HEAD_COLOR;
            this.HEAD_LEFT_ICON = HEAD_LEFT_ICON;
            this.HEAD_LEFT_ICON_ON = HEAD_LEFT_ICON_ON;
            this.HEAD_LOGO_ICON = HEAD_LOGO_ICON;
            this.HEAD_RIGHT_ICON = HEAD_RIGHT_ICON;
            this.HEAD_RIGHT_ICON_ON = HEAD_RIGHT_ICON_ON;
        }
    }

}
