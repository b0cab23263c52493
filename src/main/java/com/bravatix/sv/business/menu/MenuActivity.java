/*
 * Runs the menu screen. It shows the signed member's name, tag and code, the coin totals, a grid
 * of earning tiles whose icons switch between on and off images, and a list of navigation rows. On
 * resume it fetches the list of earnable items from the server and starts a 250 ms loop that
 * repaints the tiles and coin totals from ProfitableManager and the static ec_* fields. It also
 * broadcasts a step-connect request and registers StepReceiver, and onPause undoes each of these.
 * Pressing an earning tile stores a profitRunnable that marks the item disabled and sends the earn
 * request. profitStart_check runs that runnable at once, after an interstitial ad closes, or after
 * a pattern captcha returns OK. Navigation rows may show a common ad first and finish the
 * navigation in onAdClose, keyed by the TARGET_CLASS entry of subData.
 */
package com.bravatix.sv.business.menu;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidbase.localize.LocalizeNumber;
import androidbase.log.LOG;
import androidbase.network.Netback;
import androidbase.network.Network;
import androidbase.network.NetworkConnectChecker;
import androidbase.view.OnClickChecker;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.activity.AppbaseActivity;
import com.bravatix.sv.appbase.api.Api;
import com.bravatix.sv.appbase.color.COLOR;
import com.bravatix.sv.appbase.fragmentholder.FragmentHolderActivity;
import com.bravatix.sv.appbase.storage.SP;
import com.bravatix.sv.appbase.stringresource.SRMapper;
import com.bravatix.sv.appbase.toast.TOAST;
import com.bravatix.sv.appbase.view.AutoSetText;
import com.bravatix.sv.appcommon.ad.AdBannerBottomTask;
import com.bravatix.sv.appcommon.ad.AdOptionRealm;
import com.bravatix.sv.appcommon.ad.AdPlaceEnum;
import com.bravatix.sv.appcommon.ad.AdServiceEnum;
import com.bravatix.sv.appcommon.ad.Ads;
import com.bravatix.sv.appcommon.captcha.PatternCaptchaActivity;
import com.bravatix.sv.business.announce.AnnounceFragment;
import com.bravatix.sv.business.connectedapp.ConnectedAppFragment;
import com.bravatix.sv.business.countrytotalcoin.CountryTodayCoinFragment;
import com.bravatix.sv.business.earningratestatistics.EarningRateStatisticsFragment;
import com.bravatix.sv.business.earningratestatistics.UserEarningStatisticsFragment;
import com.bravatix.sv.business.exchange.ExchangeCompletedFragment;
import com.bravatix.sv.business.exchange.ExchangeFragment;
import com.bravatix.sv.business.fragment.StepFragment;
import com.bravatix.sv.business.home.HomeActivity;
import com.bravatix.sv.business.invest.InvestDirectFragment;
import com.bravatix.sv.business.invest.InvestRuleFragment;
import com.bravatix.sv.business.invest.InvestTimeEachCountryFragment;
import com.bravatix.sv.business.marketprice.MarketPriceFragment;
import com.bravatix.sv.business.myaccount.MyAccountFragment;
import com.bravatix.sv.business.profit.ProfitableDT;
import com.bravatix.sv.business.profit.ProfitableManager;
import com.bravatix.sv.business.queto.QuetoFragment;
import com.bravatix.sv.business.ranktrade0.MyInvestmentFragment;
import com.bravatix.sv.business.ranktrade0.RankFragment;
import com.bravatix.sv.business.schedule.ScheduleFragment;
import com.bravatix.sv.business.setting.SettingFragment;
import com.bravatix.sv.business.stockcomment.StockCommentFragment;
import com.bravatix.sv.business.supervankcode.BravatixCodeFragment;
import com.bravatix.sv.demo.DemoFragment;
import com.bravatix.sv.member.MemberProfileFragment;
import com.bravatix.sv.member.MemberRealm;
import com.bravatix.sv.tutorial.TutorialBaseFragment;

import io.realm.Realm;
import io.realm.RealmResults;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Leans on helpers inherited from AppbaseActivity: showLoading and hideLoading, getAuthorization,
 * reqProfit, setProfitableList, the shared subData map, reSiginin_when401 and the dialogs for the
 * 406, 499, 503 and 505 statuses.
 */
public class MenuActivity extends AppbaseActivity {

    private LinearLayout mf_ll_left_btn;
    private SwipeRefreshLayout mf_srl_menu;
    private Intent activityConnectIntent;

    /**
     * The coin totals sit in static fields, so they outlive this activity instance.
     * UserInfoNetback.res200s overwrites them from the server, ecAdd raises them, and checkEc
     * repaints them on every tick of the periodic loop.
     */
    public static long ec_remain;
    public static long ec_invest;
    public static long ec_total;

    private ImageView mf_iv_profile;

    public static final int REQUEST_CODE_2 = 45389;
    /**
     * Sent as the "from" extra when the statistics screen is opened, both from onClick and from
     * onAdClose.
     */
    public static final String REQUEST_FROM_MENU_ACTIVITY = "REQUEST_FROM_MENU_ACTIVITY";

    /**
     * Containers for the fast-profit buttons. Child 0 of each must be an ImageView, because
     * checkMegaProfitable and the mega runnables cast getChildAt(0). Each container's tag holds
     * the STS last drawn, and profitMegaN reads that tag to decide whether a press counts.
     */
    private RelativeLayout mf_rl_mega_profit_1;
    private RelativeLayout mf_rl_mega_profit_2;
    private RelativeLayout mf_rl_mega_profit_3;
    private RelativeLayout mf_rl_mega_profit_4;
    private RelativeLayout mf_rl_mega_profit_5;

    private ImageView mf_iv_connected_app_icon;
    private ImageView mf_iv_step_icon;
    private ImageView mf_iv_infinity_icon;
    private ImageView mf_iv_schedule_icon;

    /**
     * Step count text, written by StepReceiver whenever a step broadcast arrives.
     */
    private AutoSetText mf_ast_step_count;
    /**
     * Step earn button. checkProfitableList restyles it and attaches or removes onClick_stepProfit
     * on every tick.
     */
    private AutoSetText mf_ast_step_profit;
    /**
     * Connected-app install earn button, handled the same way as the step button but with
     * onClick_connectedAppInstallProfit.
     */
    private TextView mf_ast_connnected_app_profit;
    private ImageView mf_iv_invite_icon;
    private ImageView mf_iv_wise_icon;
    private ImageView mf_iv_bonus_icon;
    /**
     * Bottom banner task. Its onResume, onPause and onDestroy calls are forwarded from the
     * matching activity callbacks.
     */
    private AdBannerBottomTask adBannerBannerTask;

    /**
     * A new receiver is created on every onResume and unregistered in onPause, so each resumed
     * period has its own instance.
     */
    private StepReceiver stepReceiver;

    /**
     * The earn action waiting on an ad or a captcha. Each profitX method replaces it; it keeps its
     * value after running, and only the next profitX call swaps it. onActivityResult, onAdClose
     * and profitStart_check run it.
     */
    private Runnable profitRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Every findViewById below depends on this layout having been set first.
        setContentView(R.layout.menu_activity);

        /* start :: connected app status check */
        if (SP.instance.isConnectedAppEnable_inMenuFragment(this)) {
            // The visibility of the connected-app row and of its earn button comes from SP flags
            // that are read only here, so changing a flag takes effect the next time the activity
            // is created.
            findViewById(R.id.mf_ll_connected_app).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.mf_ll_connected_app).setVisibility(View.GONE);
        }

        if (SP.instance.isConnectedAppGetEC_inMenuFragment(this)) {
            findViewById(R.id.mf_ast_connnected_app_profit).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.mf_ast_connnected_app_profit).setVisibility(View.GONE);
        }
        /* end :: connected app status check */

        mf_ll_left_btn = (LinearLayout) findViewById(R.id.mf_ll_left_btn);
        mf_iv_profile = (ImageView) findViewById(R.id.mf_iv_profile);
        // The swipe layout is also read by reqUserInfo, which checks isRefreshing to choose
        // between two loading styles.
        mf_srl_menu = (SwipeRefreshLayout) findViewById(R.id.mf_srl_menu);

        /* start :: for ad */
        adBannerBannerTask = new AdBannerBottomTask(this, (ViewGroup) findViewById(R.id.mf_rl_ad));
        /* end :: for ad */

        /* start :: initialization :: profit button */
        findViewById(R.id.mf_rl_connected_app).setOnClickListener(onClick_aProfit);
        // All earning tiles share onClick_aProfit, which dispatches on the view id.
        findViewById(R.id.mf_rl_step).setOnClickListener(onClick_aProfit);
        findViewById(R.id.mf_rl_infinity).setOnClickListener(onClick_aProfit);
        findViewById(R.id.mf_rl_schedule).setOnClickListener(onClick_aProfit);
        findViewById(R.id.mf_rl_invite).setOnClickListener(onClick_aProfit);
        findViewById(R.id.mf_rl_wise).setOnClickListener(onClick_aProfit);
        findViewById(R.id.mf_rl_bonus).setOnClickListener(onClick_aProfit);

        // These containers are kept as fields because the periodic loop and the mega runnables
        // update their images and tags.
        mf_rl_mega_profit_1 = (RelativeLayout) findViewById(R.id.mf_rl_mega_profit_1);
        mf_rl_mega_profit_2 = (RelativeLayout) findViewById(R.id.mf_rl_mega_profit_2);
        mf_rl_mega_profit_3 = (RelativeLayout) findViewById(R.id.mf_rl_mega_profit_3);
        mf_rl_mega_profit_4 = (RelativeLayout) findViewById(R.id.mf_rl_mega_profit_4);
        mf_rl_mega_profit_5 = (RelativeLayout) findViewById(R.id.mf_rl_mega_profit_5);
        mf_rl_mega_profit_1.setOnClickListener(onClick_aProfit);
        mf_rl_mega_profit_2.setOnClickListener(onClick_aProfit);
        mf_rl_mega_profit_3.setOnClickListener(onClick_aProfit);
        mf_rl_mega_profit_4.setOnClickListener(onClick_aProfit);
        mf_rl_mega_profit_5.setOnClickListener(onClick_aProfit);
        /* end :: initialization :: profit button */

        /* start :: initialization :: text */
        mf_ast_step_count = (AutoSetText) findViewById(R.id.mf_ast_step_count);
        mf_ast_step_profit = (AutoSetText) findViewById(R.id.mf_ast_step_profit);
        mf_ast_connnected_app_profit = (TextView) findViewById(R.id.mf_ast_connnected_app_profit);
        /* end :: initialization :: text */

        /* start :: initialization :: image */
        mf_iv_connected_app_icon = (ImageView) findViewById(R.id.mf_iv_connected_app_icon);
        // The icon fields are written by checkProfitable every tick. profitInfinity and
        // profitBonus also set them directly and read their tags.
        mf_iv_step_icon = (ImageView) findViewById(R.id.mf_iv_step_icon);
        mf_iv_infinity_icon = (ImageView) findViewById(R.id.mf_iv_infinity_icon);
        mf_iv_schedule_icon = (ImageView) findViewById(R.id.mf_iv_schedule_icon);
        mf_iv_invite_icon = (ImageView) findViewById(R.id.mf_iv_invite_icon);
        mf_iv_wise_icon = (ImageView) findViewById(R.id.mf_iv_wise_icon);
        mf_iv_bonus_icon = (ImageView) findViewById(R.id.mf_iv_bonus_icon);
        /* end :: initialization :: image */

        /* start :: button event setting */
        findViewById(R.id.mf_ll_investment).setOnClickListener(onClick);
        // The navigation rows share onClick, which dispatches on the view id and may first show a
        // common ad.
        findViewById(R.id.mf_ll_my_investment).setOnClickListener(onClick);
        findViewById(R.id.mf_ll_free_invest).setOnClickListener(onClick);
        findViewById(R.id.mf_ll_my_coin_account).setOnClickListener(onClick);
        findViewById(R.id.mf_ll_statistic).setOnClickListener(onClick);
        findViewById(R.id.mf_ll_vankcoin_mp).setOnClickListener(onClick);
        findViewById(R.id.mf_ll_exchange).setOnClickListener(onClick);
        findViewById(R.id.mf_ll_exchange_completed).setOnClickListener(onClick);
        findViewById(R.id.mf_ll_feed).setOnClickListener(onClick);
        findViewById(R.id.mf_ll_ranking_of_earning).setOnClickListener(onClick);
        findViewById(R.id.mf_ll_investment_time).setOnClickListener(onClick);
        findViewById(R.id.mf_ll_daily_vkc).setOnClickListener(onClick);
        findViewById(R.id.mf_ll_investment_rule).setOnClickListener(onClick);
        findViewById(R.id.mf_ll_mock_investment).setOnClickListener(onClick);
        findViewById(R.id.mf_ll_settings).setOnClickListener(onClick);
        findViewById(R.id.mf_ll_ratings).setOnClickListener(onClick);
        findViewById(R.id.mf_ll_notifications).setOnClickListener(onClick);
        findViewById(R.id.mf_ll_tutorial).setOnClickListener(onClick);
        // The profile picture opens MemberProfileFragment inside FragmentHolderActivity. Unlike
        // the tile and row listeners, it has no OnClickChecker gate.
        findViewById(R.id.mf_iv_profile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MenuActivity.this, FragmentHolderActivity.class).putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, MemberProfileFragment.class.getCanonicalName()));
            }
        });

        // Uses the inherited overload, passing the male and female default drawables.
        setProfileImage();
        /* end :: button event setting */
        if (!SP.instance.isInviteClicked(this)) {
            // The invite highlight stays visible until the invite tile is pressed once;
            // onClick_aProfit then stores setIsInviteClicked(true).
            findViewById(R.id.mf_iv_invite_completed_highlight).setVisibility(View.VISIBLE);
        }

        /* start :: black belt :: back button */
        mf_ll_left_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow in the header closes the menu without setting any result.
                finish();
            }
        });
        /* end :: black belt :: back button */

        /* start :: get signed member */
        AppbaseActivity.refreshSignedMember();
        // refreshSignedMember runs first so this read sees the current record. With no signed
        // member the screen closes before any member text is bound or any request is sent.
        MemberRealm me = this.getSignedMember();

        if (null == me) {
            finish();
            // Returning here skips reqUserInfo and the refresh listener, which need a member's
            // authorization.
            return;
        }
        /* end :: get signed member */

        /* start :: build */
        ((TextView) findViewById(R.id.mf_ast_name)).setText(me.getUser_name());
        ((TextView) findViewById(R.id.mf_ast_tagId)).setText(me.getTag_id());
        ((TextView) findViewById(R.id.mf_ast_bravatixCode)).setText(me.getUser_code());

        // Only the user info request starts here. The earnable list is requested in onResume,
        // which follows onCreate.
        reqUserInfo();
        /* end :: build */

        /* start :: swipre refresh layout */
        mf_srl_menu.setOnRefreshListener(refreshListener);
        /* end :: swipre refresh layout */
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // 29348 is the request code of the investment-time screen, started from onClick and
        // onAdClose. An OK result from it closes the menu too.
        if (29348 == requestCode && Activity.RESULT_OK == resultCode) {
            finish();
        } else if (CountryTodayCoinFragment.REQUEST_CODE == requestCode && Activity.RESULT_OK == resultCode) {
            // An OK result from the daily-coin screen empties the cached earnable items and starts
            // HomeActivity with CLEAR_TOP, which finishes the activities stacked above an existing
            // HomeActivity in the task.
            ProfitableManager.clear();
            startActivity(new Intent(this, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        } else if (951 == requestCode && Activity.RESULT_OK == resultCode) {
            // 951 is the statistics screen. On OK the store-review overlay opens, and its three
            // buttons pass "1", "90" or "300" to reviewClick as the sts value.
            showOverLayPlayStoreReview(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reviewClick("1");
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reviewClick("90");
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reviewClick("300");
                }
            });
        } else if (8633 == requestCode) {
            // 8633 is the connected-app screen. On any result code it tries to claim the
            // connected-app DFT item; profitConnectedAppDft returns at once unless that item is
            // ENABLE.
            profitConnectedAppDft();
        } else if (8632 == requestCode) {
            // 8632 is the quote screen. On any result code it tries to claim the WISE item through
            // profitWise, which checks that item's status first.
            profitWise();
        } else if (17435 == requestCode && Activity.RESULT_OK == resultCode) {
            // 17434, 17435 and 17436 take the same path: on OK the profit count goes up and the
            // pending runnable runs. This class requests only 17436, for the pattern captcha
            // started in profitStart_check and onAdClose.
            if (null != profitRunnable) {
                SP.instance.setProfitExe_countUp(this);
                profitRunnable.run();
            }
        } else if (17434 == requestCode && Activity.RESULT_OK == resultCode) {
            if (null != profitRunnable) {
                SP.instance.setProfitExe_countUp(this);
                profitRunnable.run();
            }
        } else if (17436 == requestCode && Activity.RESULT_OK == resultCode) {
            if (null != profitRunnable) {
                SP.instance.setProfitExe_countUp(this);
                profitRunnable.run();
            }
        }
    }

    @Override
    public void onBackPressed() {

        // Back is ignored while loading shows or a user-info request is pending. UserInfoNetback
        // clears requestThread and hides loading when a response arrives, which lets back work
        // again.
        if (isShowLoading() || null != requestThread) {
            return;
        }

        MenuActivity.this.finish();
    }

    /**
     * Pull-to-refresh reloads both user info and the earnable list. reqUserInfo then sees
     * isRefreshing set and shows the overlay without its own progress bar, since the swipe spinner
     * is already visible.
     */
    public SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {

            // Coin totals refresh through UserInfoNetback, and the earnable items through
            // reqProfitableList.
            reqUserInfo();
            reqProfitableList();
        }
    };

    /**
     * Handles /user/getUserInfo responses. It is a static class holding a WeakReference, so a
     * pending request does not keep a closed activity reachable. handleMessage gives up when the
     * activity is gone or finishing. Otherwise it stops the swipe spinner, lets the Netback base
     * handle the message, then clears requestThread and hides loading. Each resXXX method handles
     * one status group.
     */
    private static final class UserInfoNetback extends Netback {

        private WeakReference<MenuActivity> ref = null;

        UserInfoNetback(MenuActivity activity) {
            // Made once per activity by reqUserInfo and reused by later requests, so it always
            // points at that activity.
            ref = new WeakReference<>(activity);
        }

        @Override
        public boolean handleMessage(Message msg) {

            // get() is read again before each use below, because the referent can be cleared
            // between calls.
            if (null == ref.get()) {
                return false;
            }

            // A finishing activity must not be touched, so no spinner, loading or thread state
            // changes after finish.
            if (null == ref.get() || ref.get().isFinishing()) {
                return false;
            }

            /* start :: reset SwipeRefreshLayout */
            ref.get().mf_srl_menu.setRefreshing(false);
            /* end :: reset SwipeRefreshLayout */

            /* start :: default */
            super.handleMessage(msg);
            // Clearing requestThread here is what lets onBackPressed work again and tells
            // reqUserInfo that nothing is in flight.
            if (null != ref.get().requestThread) {
                ref.get().requestThread = null;
            }
            ref.get().hideLoading();
            /* end :: default */

            return false;
        }

        @Override
        public void res100s(JsonObject resOb, JsonArray resAr) {
        }

        @Override
        public void res200s(JsonObject resOb, JsonArray resAr) {

            try {
                // Three keys are read in order. A missing key makes get return null and getAsLong
                // throw NullPointerException, which is logged: fields read before the missing key
                // keep their new value and the later ones keep their old value.
                MenuActivity.ec_total = resOb.get("vank_coin").getAsLong();
                MenuActivity.ec_remain = resOb.get("vank_coin_balance").getAsLong();
                MenuActivity.ec_invest = resOb.get("vank_coin_invest").getAsLong();
            } catch (NullPointerException e) {
                LOG.e(e);
            }
        }

        @Override
        public void res300s(JsonObject resOb, JsonArray resAr) {
        }

        @Override
        public void res400s(JsonObject resOb, JsonArray resAr) {
            // A client error shows the generic network error; the totals stay as they were.
            ref.get().showNetworkError();
        }

        @Override
        public void res401(JsonObject resOb, JsonArray resAr) {

            // On 401 it signs in again, then repeats the whole user info request. If signing in
            // fails, it shows the network error instead.
            ref.get().reSiginin_when401(new Runnable() {
                @Override
                public void run() {
                    ref.get().reqUserInfo();
                }
            }, new Runnable() {
                @Override
                public void run() {
                    ref.get().showNetworkError();
                }
            });
        }

        @Override
        public void res406(JsonObject resOb, JsonArray resAr) {
            // 406 shows whatever message the server returned, using the inherited dialog.
            ref.get().showServerResponse_when406(resOb, resAr);
        }

        @Override
        public void res499(JsonObject resOb, JsonArray resAr) {
            // 499 shows the forced sign-out dialog.
            ref.get().showForcedSignout_499Dialog();
        }

        @Override
        public void res500s(JsonObject resOb, JsonArray resAr) {
            // Server errors show the same network error as client errors.
            ref.get().showNetworkError();
        }

        @Override
        public void res503(JsonObject resOb, JsonArray resAr) {
            // 503 goes to the inherited handler, which receives the response body.
            ref.get().res503_serverUnderstructure(resOb, resAr);
        }

        @Override
        public void res505(JsonObject resOb, JsonArray resAr) {
            // 505 goes to the inherited forced-update handler.
            ref.get().res505_forcedUpdate(resOb, resAr);
        }
    }

    /**
     * The user-info request currently in flight. reqUserInfo interrupts and replaces it, and
     * UserInfoNetback sets it back to null.
     */
    private Network.RequestThread requestThread;
    /**
     * Built lazily and shared by every user-info request of this activity.
     */
    private UserInfoNetback userInfoNetback;

    /**
     * Sends a GET to /user/getUserInfo on the sub domain with the member's Authorization header.
     * The response updates the static coin totals, which the periodic loop then paints.
     */
    private void reqUserInfo() {

        /* start :: check and delete thread */
        if (null != requestThread) {
            // Only one user-info request runs at a time. The earlier thread is interrupted before
            // the new one starts.
            requestThread.interrupt();
            requestThread = null;
        }
        /* end :: check and delete thread */

        /* start :: show loading */
        if (mf_srl_menu.isRefreshing()) {
            // During a swipe refresh the aol_ll overlay is shown with its progress bar hidden, and
            // dummy listeners swallow clicks and touches. Otherwise the progress bar is made
            // visible and the inherited showLoading runs.
            findViewById(R.id.aol_ll).setVisibility(View.VISIBLE);
            findViewById(R.id.aol_pb).setVisibility(View.INVISIBLE);
            findViewById(R.id.aol_ll).setOnClickListener(dummyClick);
            findViewById(R.id.aol_ll).setOnTouchListener(dummyTouch);
        } else {
            findViewById(R.id.aol_pb).setVisibility(View.VISIBLE);
            showLoading();
        }
        /* end :: show loading */

        if (null == userInfoNetback) {
            // The same Netback serves every request, so it is created only on the first call.
            userInfoNetback = new UserInfoNetback(this);
        }

        String urlPath = Api.getSubDomain() + "/user/getUserInfo";

        requestThread = Network.request.byGet(userInfoNetback, urlPath)
                .setHeader("Authorization", getAuthorization());

        // The thread is stored in requestThread before it starts, so onBackPressed sees a pending
        // request right away.
        requestThread.start();
    }

    /**
     * Adds to the total and the remaining balance but not to the invested amount. For example,
     * total 100, remaining 40 and ecAdd(5) give 105 and 45; the next tick of the loop shows them.
     */
    public static void ecAdd(long amount) {
        ec_total += amount;
        ec_remain += amount;
    }

    private void setProfileImage() {
        // Picks between the male and female 240 drawables as defaults in the inherited helper.
        setProfileImage(mf_iv_profile, R.drawable.profile_male_240, R.drawable.profile_female_240);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        // On resume: the ad banner resumes, the earnable list is requested, the repaint loop
        // starts, the step-connect broadcast goes out, StepReceiver is registered, and ads are
        // loaded.
        super.onResume();

        /* start :: for ad */
        if (null != adBannerBannerTask) {
            adBannerBannerTask.onResume();
        }
        /* end :: for ad */

        reqProfitableList();
        // Runs the first tick at once, so icons reflect cached ProfitableManager data before the
        // new list arrives.
        startRepeatingTask();

        /* start :: connected walk sensor */
        try {
            if (null == activityConnectIntent) {
                // The intent is created once and reused. Its extras are overwritten on each resume
                // and pause, so no old value is carried over.
                activityConnectIntent = new Intent("LockScreenService.STEP_CONNECT_ACTIVITY");
            }

            // isConnectWalkSensor true asks for step updates. CALL_FROM carries this class's
            // simple name and connectType is 0. onPause sends the same intent with false.
            activityConnectIntent.putExtra("isConnectWalkSensor", true)
                    .putExtra("CALL_FROM", this.getClass().getSimpleName().trim())
                    .putExtra("connectType", 0)
            ;
            // This is an implicit broadcast on the action LockScreenService.STEP_CONNECT_ACTIVITY.
            // Any failure is printed and resume continues.
            sendBroadcast(activityConnectIntent);

        } catch (Exception e) {
            e.printStackTrace();
        }

        /* end :: connected walk sensor */

        /* start :: register BroadCast Receiver */
        stepReceiver = new StepReceiver();
        try {
            // Listens for LockScreenService.STEP_REGIST_ACTIVITY through stepIntentFilter. A
            // failed registration is logged, and the step count then stays as it was.
            registerReceiver(stepReceiver, stepIntentFilter);
        } catch (Exception e) {
            LOG.e(e);
        }
        /* end :: register BroadCast Receiver */

        checkAds();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {

        // Pause runs the resume steps in reverse: ad pause, loop stop, disconnect broadcast,
        // receiver removal.
        super.onPause();

        /* start :: for ad */
        if (null != adBannerBannerTask) {
            // Forwarded so the banner task can stop its own work while the screen is hidden.
            adBannerBannerTask.onPause();
        }
        /* end :: for ad */

        stopRepeatingTask();

        /* start :: connected walk sensor */
        try {
            // Also builds the intent if onPause ever runs without an earlier onResume having
            // created it.
            if (null == activityConnectIntent) {
                activityConnectIntent = new Intent("LockScreenService.STEP_CONNECT_ACTIVITY");
            }

            // Sends isConnectWalkSensor false with the same CALL_FROM and connectType as the
            // connect broadcast.
            activityConnectIntent.putExtra("isConnectWalkSensor", false)
                    .putExtra("CALL_FROM", this.getClass().getSimpleName().trim())
                    .putExtra("connectType", 0)
            ;

            sendBroadcast(activityConnectIntent);

        } catch (Exception e) {
            LOG.w(e);
        }
        /* end :: connected walk sensor */

        /* start :: un-register BroadCast Receiver */
        try {
            // Android throws IllegalArgumentException when the receiver was not registered, for
            // example after a failed registerReceiver in onResume. It is logged as a warning.
            unregisterReceiver(stepReceiver);
        } catch (Exception e) {
            LOG.w(e);
        }
        /* end :: un-register BroadCast Receiver */
    }

    /**
     * Made with the no-argument constructor while the activity is built on the main thread, so
     * every tick runs on the UI thread, which the view updates need.
     */
    private Handler periodJobHandler = new Handler();
    /**
     * One tick repaints the earning tiles, the mega tiles and the coin totals. The finally block
     * posts the next tick 250 ms later, even when a check throws, so roughly four ticks run each
     * second while resumed.
     */
    private Runnable periodJobRunnable = new Runnable() {
        @Override
        public void run() {

            try {
                /* start :: periodic job after be controlled server profit limit */
                checkProfitableList();
                /* end :: periodic job after be controlled server profit limit */

                /* start :: mega profit check */
                checkMegaProfitableList();
                /* end :: mega profit check */

                checkEc();
            } finally {
                if (null != periodJobHandler) {
                    // The null check lets the loop end if the handler field is set to null.
                    periodJobHandler.postDelayed(periodJobRunnable, 250);
                }
            }
        }
    };

    /**
     * Ticks and onPause share the UI thread, so no tick is running while this executes. Removing
     * the queued post therefore ends the loop until startRepeatingTask runs again.
     */
    private void stopRepeatingTask() {

        if (null != periodJobHandler) {
            periodJobHandler.removeCallbacks(periodJobRunnable);
        }
    }

    private void startRepeatingTask() {

        // Recreates the handler if it was cleared, so resume can restart the loop.
        if (null == periodJobHandler) {
            periodJobHandler = new Handler();
        }
        // Calls run directly instead of posting, so the first repaint happens inside onResume.
        periodJobRunnable.run();
    }

    /**
     * Reformats the three static totals with LocalizeNumber on every tick. The views are looked up
     * by id each time and are not cached in fields.
     */
    private void checkEc() {

        ((AutoSetText) findViewById(R.id.mf_ast_vankCoin)).setText(LocalizeNumber.withFormat(MenuActivity.ec_total));
        ((AutoSetText) findViewById(R.id.mf_ast_remained_vankCoin)).setText(LocalizeNumber.withFormat(MenuActivity.ec_remain));
        ((AutoSetText) findViewById(R.id.mf_ast_invested_vankCoin)).setText(LocalizeNumber.withFormat(MenuActivity.ec_invest));
    }

    /**
     * Walks the ProfitableManager list by index with valueAt. Entries that are null or have no
     * type are logged and skipped, and each MEGA_1 to MEGA_5 entry updates its own container. A
     * type with no entry leaves its container as last drawn.
     */
    private void checkMegaProfitableList() {

        /* start :: check profit use possibility */
        ProfitableDT profit = null;

        for (int countUp = 0; countUp < ProfitableManager.getList().size(); ++countUp) {

            // The list is read again on every iteration, so its size and content are taken as they
            // are at that moment.
            profit = ProfitableManager.getList().valueAt(countUp);

            if (null == profit || null == profit.getType()) {
                LOG.d("null == megaProfit || null == megaProfit.getType() " + (null == profit ? "" : profit.toString()));
                continue;
            }

            if (ProfitableDT.TYPE.MEGA_1 == profit.getType()) {
                checkMegaProfitable(mf_rl_mega_profit_1, R.drawable.fast_profit_1_on, R.drawable.fast_profit_1_off, profit);
            } else if (ProfitableDT.TYPE.MEGA_2 == profit.getType()) {
                checkMegaProfitable(mf_rl_mega_profit_2, R.drawable.fast_profit_2_on, R.drawable.fast_profit_2_off, profit);
            } else if (ProfitableDT.TYPE.MEGA_3 == profit.getType()) {
                checkMegaProfitable(mf_rl_mega_profit_3, R.drawable.fast_profit_3_on, R.drawable.fast_profit_3_off, profit);
            } else if (ProfitableDT.TYPE.MEGA_4 == profit.getType()) {
                checkMegaProfitable(mf_rl_mega_profit_4, R.drawable.fast_profit_4_on, R.drawable.fast_profit_4_off, profit);
            } else if (ProfitableDT.TYPE.MEGA_5 == profit.getType()) {
                checkMegaProfitable(mf_rl_mega_profit_5, R.drawable.fast_profit_5_on, R.drawable.fast_profit_5_off, profit);
            }
        }
        /* end :: check profit use possibility */
    }

    /**
     * Shows the on image only when the entry is ENABLE and isRequestableTime() is true, and the
     * off image otherwise. The container's tag caches the state last drawn, so the drawable
     * changes only on a transition: a tick that finds ENABLE again returns at the tag check. Null
     * arguments and negative resource ids return without change.
     */
    private void checkMegaProfitable(RelativeLayout profit, int icon_on, int icon_off, ProfitableDT dt) {

        if (null == profit) return;
        if (null == dt) return;
        if (null == dt.getType()) return;
        if (0 > icon_on) return;
        if (0 > icon_off) return;

        if ((ProfitableDT.STS.ENABLE == dt.getSts()) && (dt.isRequestableTime())) {
            if (ProfitableDT.STS.ENABLE == profit.getTag()) return;

            ((ImageView) profit.getChildAt(0)).setImageResource(icon_on);
            // profitMegaN reads this tag to accept or ignore a press, so the tag and the image
            // have to be updated together.
            profit.setTag(ProfitableDT.STS.ENABLE);
        } else {
            if (ProfitableDT.STS.DISABLE == profit.getTag()) return;

            ((ImageView) profit.getChildAt(0)).setImageResource(icon_off);
            profit.setTag(ProfitableDT.STS.DISABLE);
        }
    }

    /**
     * Repaints the regular earning tiles from the ProfitableManager list. Most types go through
     * checkProfitable with their on and off icons. CONNECTED_APP_INSTALL has no icon and drives
     * only its text button, and STEP drives both its icon and its button.
     */
    private void checkProfitableList() {

        /* start :: check profit use possibility */
        ProfitableDT profit = null;

        for (int countUp = 0; countUp < ProfitableManager.getList().size(); ++countUp) {

            profit = ProfitableManager.getList().valueAt(countUp);

            if (null == profit || null == profit.getType()) {
                LOG.d("null == profit || null == profit.getType() " + (null == profit ? "" : profit.toString()));
                continue;
            }

            // The connected-app DFT icon only shows availability. The item is claimed in
            // onActivityResult when the connected-app screen returns.
            if (ProfitableDT.TYPE.CONNECTED_APP_DFT == profit.getType()) { // 연동App 획득형
                checkProfitable(mf_iv_connected_app_icon, R.drawable.connected_apps_icon_on, R.drawable.connected_apps_icon, profit);
            } else if (ProfitableDT.TYPE.CONNECTED_APP_INSTALL == profit.getType()) {

                // The install button turns blue with a listener when the item can be earned, and
                // grey with no listener otherwise, so presses cannot reach
                // profitConnectedAppInstall while it is off. With no tag cache, this styling is
                // applied again on every tick.
                if ((ProfitableDT.STS.ENABLE == profit.getSts()) && (profit.isRequestableTime())) {

                    mf_ast_connnected_app_profit.setBackgroundResource(R.drawable.button_effect_rounded_blue);
                    mf_ast_connnected_app_profit.setOnClickListener(onClick_connectedAppInstallProfit);
                    mf_ast_connnected_app_profit.setTextColor(COLOR.V_ffffff);
                } else {

                    mf_ast_connnected_app_profit.setBackgroundResource(R.drawable.button_effect_rounded_bgwhite_bordergray);
                    mf_ast_connnected_app_profit.setOnClickListener(null);
                    mf_ast_connnected_app_profit.setTextColor(COLOR.V_939393);
                }
            } else if (ProfitableDT.TYPE.STEP == profit.getType()) {// 걸음 획득형
                // The step icon uses the tag-cached path, while the step button below is restyled
                // on each tick like the install button.
                checkProfitable(mf_iv_step_icon, R.drawable.pedometer_icon_on, R.drawable.pedometer_icon, profit);

                // add :: set on click listener
                if ((ProfitableDT.STS.ENABLE == profit.getSts()) && (profit.isRequestableTime())) {

                    mf_ast_step_profit.setBackgroundResource(R.drawable.button_effect_rounded_blue);
                    // Attaching the listener only in the enabled branch is what limits profitStep
                    // to moments when the item is ENABLE and requestable.
                    mf_ast_step_profit.setOnClickListener(onClick_stepProfit);
                    mf_ast_step_profit.setTextColor(COLOR.V_ffffff);
                } else {

                    mf_ast_step_profit.setBackgroundResource(R.drawable.button_effect_rounded_bgwhite_bordergray);
                    mf_ast_step_profit.setOnClickListener(null);
                    mf_ast_step_profit.setTextColor(COLOR.V_939393);
                }
            } else if (ProfitableDT.TYPE.INFINITY == profit.getType()) { // 시간 획득형
                // The infinity icon's tag is what profitInfinity checks before it earns.
                checkProfitable(mf_iv_infinity_icon, R.drawable.time_mining_icon_on, R.drawable.time_mining_icon, profit);
            } else if (ProfitableDT.TYPE.SCHEDULE == profit.getType()) {
                checkProfitable(mf_iv_schedule_icon, R.drawable.schedule_alarm_icon_on, R.drawable.schedule_alarm_icon, profit);
            } else if (ProfitableDT.TYPE.INVITE == profit.getType()) {
                // The invite icon only reflects status; pressing the invite tile always leaves the
                // screen, whatever the tag.
                checkProfitable(mf_iv_invite_icon, R.drawable.invite_friend_icon_on, R.drawable.invite_friend_icon, profit);
            } else if (ProfitableDT.TYPE.WISE == profit.getType()) {
                checkProfitable(mf_iv_wise_icon, R.drawable.quote_icon_on, R.drawable.quote_icon, profit);
            } else if (ProfitableDT.TYPE.BONUS == profit.getType()) {
                // The bonus icon's tag is what profitBonus checks before it earns.
                checkProfitable(mf_iv_bonus_icon, R.drawable.bonus_coin_icon_on, R.drawable.bonus_coin_icon, profit);
            }
        }
        /* end :: check profit use possibility */
    }

    /**
     * Same state rule and tag caching as checkMegaProfitable, but applied to the ImageView itself.
     * dt is used without a null check; checkProfitableList skips null entries before calling.
     */
    private void checkProfitable(ImageView profit, int icon_on, int icon_off, ProfitableDT dt) {

        if (null == profit) return;
        if (0 > icon_on) return;
        if (0 > icon_off) return;

        if ((ProfitableDT.STS.ENABLE == dt.getSts()) && (dt.isRequestableTime())) {
            if (ProfitableDT.STS.ENABLE == profit.getTag()) return;

            profit.setImageResource(icon_on);
            // profitInfinity and profitBonus read this tag, so a press counts only after a tick
            // has drawn the tile as on.
            profit.setTag(ProfitableDT.STS.ENABLE);
        } else {
            if (ProfitableDT.STS.DISABLE == profit.getTag()) return;

            profit.setImageResource(icon_off);
            profit.setTag(ProfitableDT.STS.DISABLE);
        }
    }

    /* start :: controll ads showing logic */
    private void profitStart_check() {

        // checkAds registers this activity's ad listener and loads ads before anything is decided.
        // The profit click count in Ads then goes up for this press.
        checkAds();
        Ads.instance.addClickCountProfit();

        // There are three outcomes. If a profit ad is ready and the captcha status is 1, the ad
        // shows and onAdClose continues. If the status is 1 and no ad is ready, the pattern
        // captcha opens with 17436 and onActivityResult runs the action on OK. Otherwise the count
        // goes up and the action runs at once.
        if (Ads.instance.readyAdProfit() && SP.instance.getPatternCapchaStatus(this) == 1) {
            // subData is shared state. It is cleared and tagged with this class's simple name so
            // that onAdClose receives it with the profit place.
            subData.clear();
            subData.put("TARGET_CLASS", MenuActivity.class.getSimpleName().trim());

            Ads.instance.showAdProfit(subData);
            return;
        }

        if (SP.instance.getPatternCapchaStatus(this) == 1) {
            startActivityForResult(new Intent(this, PatternCaptchaActivity.class), 17436);
            return;
        }

        // The profit count is raised before the action, just as on the ad and captcha paths.
        SP.instance.setProfitExe_countUp(this);
        if (null != profitRunnable) {
            profitRunnable.run();
        }
    }
    /* end :: controll ads showing logic */

    /* start :: press the mega earning button */
    private void profitMega1() {

        // Acts only when MEGA_1 is present in the manager and the container's tag, set by
        // checkMegaProfitable, is ENABLE. The tag carries both the status and the requestable-time
        // check.
        ProfitableDT mega = ProfitableManager.getList().get(ProfitableDT.TYPE.MEGA_1.NO);
        if (null == mega) return;

        if (ProfitableDT.STS.ENABLE != mf_rl_mega_profit_1.getTag()) {
            return;
        }

        /* start :: set runnable */
        profitRunnable = new Runnable() {
            // This runs later, from profitStart_check, onAdClose or onActivityResult, once any ad
            // or captcha step is over.
            public void run() {

                // The entry is set to DISABLE and stamped with the current time before the request
                // goes out, so the next tick paints the tile off even if the server has not
                // answered yet.
                ProfitableManager.getList().get(ProfitableDT.TYPE.MEGA_1.NO).setSts(ProfitableDT.STS.DISABLE).setReqTime(System.currentTimeMillis());

                ((ImageView) mf_rl_mega_profit_1.getChildAt(0)).setImageResource(R.drawable.fast_profit_1_off);
                // Setting the tag together with the image keeps a second press from passing the
                // ENABLE check in profitMega1.
                mf_rl_mega_profit_1.setTag(ProfitableDT.STS.DISABLE);

                JsonObject reqOb = new JsonObject();
                // All mega tiles post to the same endpoint, and point_type_no tells them apart;
                // here it is MEGA_1's number.
                reqOb.addProperty("point_type_no", ProfitableDT.TYPE.MEGA_1.NO);

                // The inherited reqProfit sends the body to the main domain endpoint. The listener
                // passed in is empty, so nothing extra happens when it is invoked.
                reqProfit(Api.getMainDomain() + "/cash/putUserCashMediaMegaMine", new StringBuilder().append(reqOb.toString()), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        };
        /* end :: set runnable */

        profitStart_check();
    }

    private void profitMega2() {

        // Same flow as profitMega1, for MEGA_2 and its container.
        ProfitableDT mega = ProfitableManager.getList().get(ProfitableDT.TYPE.MEGA_2.NO);
        if (null == mega) return;

        if (ProfitableDT.STS.ENABLE != mf_rl_mega_profit_2.getTag()) {
            return;
        }

        /* start :: set runnable */
        profitRunnable = new Runnable() {
            public void run() {

                ProfitableManager.getList().get(ProfitableDT.TYPE.MEGA_2.NO).setSts(ProfitableDT.STS.DISABLE).setReqTime(System.currentTimeMillis());

                ((ImageView) mf_rl_mega_profit_2.getChildAt(0)).setImageResource(R.drawable.fast_profit_2_off);
                mf_rl_mega_profit_2.setTag(ProfitableDT.STS.DISABLE);

                JsonObject reqOb = new JsonObject();
                // MEGA_2's number is the only difference in the body sent to the shared mega
                // endpoint.
                reqOb.addProperty("point_type_no", ProfitableDT.TYPE.MEGA_2.NO);

                reqProfit(Api.getMainDomain() + "/cash/putUserCashMediaMegaMine", new StringBuilder().append(reqOb.toString()), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        };
        /* end :: set runnable */

        profitStart_check();
    }

    private void profitMega3() {

        // Same flow as profitMega1, for MEGA_3 and its container.
        ProfitableDT mega = ProfitableManager.getList().get(ProfitableDT.TYPE.MEGA_3.NO);
        if (null == mega) return;

        if (ProfitableDT.STS.ENABLE != mf_rl_mega_profit_3.getTag()) {
            return;
        }

        /* start :: set runnable */
        profitRunnable = new Runnable() {
            public void run() {

                ProfitableManager.getList().get(ProfitableDT.TYPE.MEGA_3.NO).setSts(ProfitableDT.STS.DISABLE).setReqTime(System.currentTimeMillis());

                ((ImageView) mf_rl_mega_profit_3.getChildAt(0)).setImageResource(R.drawable.fast_profit_3_off);
                mf_rl_mega_profit_3.setTag(ProfitableDT.STS.DISABLE);

                JsonObject reqOb = new JsonObject();
                // MEGA_3's number is the body value that selects the item.
                reqOb.addProperty("point_type_no", ProfitableDT.TYPE.MEGA_3.NO);

                reqProfit(Api.getMainDomain() + "/cash/putUserCashMediaMegaMine", new StringBuilder().append(reqOb.toString()), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        };
        /* end :: set runnable */

        profitStart_check();
    }

    private void profitMega4() {

        // Same flow as profitMega1, for MEGA_4 and its container.
        ProfitableDT mega = ProfitableManager.getList().get(ProfitableDT.TYPE.MEGA_4.NO);
        if (null == mega) return;

        if (ProfitableDT.STS.ENABLE != mf_rl_mega_profit_4.getTag()) {
            return;
        }

        /* start :: set runnable */
        profitRunnable = new Runnable() {
            public void run() {

                ProfitableManager.getList().get(ProfitableDT.TYPE.MEGA_4.NO).setSts(ProfitableDT.STS.DISABLE).setReqTime(System.currentTimeMillis());

                ((ImageView) mf_rl_mega_profit_4.getChildAt(0)).setImageResource(R.drawable.fast_profit_4_off);
                mf_rl_mega_profit_4.setTag(ProfitableDT.STS.DISABLE);

                JsonObject reqOb = new JsonObject();
                // MEGA_4's number is the body value that selects the item.
                reqOb.addProperty("point_type_no", ProfitableDT.TYPE.MEGA_4.NO);

                reqProfit(Api.getMainDomain() + "/cash/putUserCashMediaMegaMine", new StringBuilder().append(reqOb.toString()), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        };
        /* end :: set runnable */

        profitStart_check();
    }
    /* end :: press the mega earning button */

    private View.OnClickListener onClick_stepProfit = new View.OnClickListener() {
        // checkProfitableList attaches this listener only while the STEP item is enabled and
        // requestable.
        @Override
        public void onClick(View v) {
            profitStep();
        }
    };

    private View.OnClickListener onClick_connectedAppInstallProfit = new View.OnClickListener() {
        // checkProfitableList attaches this listener only while the CONNECTED_APP_INSTALL item is
        // enabled and requestable.
        @Override
        public void onClick(View v) {
            profitConnectedAppInstall();
        }
    };

    /**
     * Dispatches earning tile presses by view id. The connected-app, step, schedule and quote
     * tiles open screens. The infinity, mega and bonus tiles check the network and then earn. The
     * invite tile hands a target back to the caller.
     */
    private View.OnClickListener onClick_aProfit = new View.OnClickListener() {
        public void onClick(final View v) {

            // A press rejected by OnClickChecker is dropped before any sign-in, ad or navigation
            // work.
            if (!OnClickChecker.isValid()) return;

            if (isNeed_preReSignin()) {
                // Starts a re-sign-in with no callbacks when one is needed, and does not wait for
                // it before handling the press.
                reSiginin_when401(null, null);
            }

            checkAds();

            /* start :: press the profit button */
            final int viewId = v.getId();

            // Opened for result 8633, and onActivityResult then tries to claim the connected-app
            // DFT item.
            if (R.id.mf_rl_connected_app == viewId) {
                startActivityForResult(new Intent().setClass(v.getContext(), FragmentHolderActivity.class)
                        .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, ConnectedAppFragment.class.getCanonicalName()), 8633);

            } else if (R.id.mf_rl_step == viewId) {
                // The step screen is started without a result code, so nothing is claimed when it
                // returns.
                startActivity(new Intent().setClass(v.getContext(), FragmentHolderActivity.class)
                        .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, StepFragment.class.getCanonicalName()));

            } else if (R.id.mf_rl_infinity == viewId) {

                // Tiles that send an earn request check the network first and show the error
                // instead of building a runnable.
                if (!NetworkConnectChecker.instance.isNetworkEnable(MenuActivity.this, 0)) {
                    showNetworkError();
                    return;
                }

                profitInfinity();
            } else if (R.id.mf_rl_schedule == viewId) {
                // Uses the schedule screen's ALARM_ADD value as the request code.
                startActivityForResult(new Intent().setClass(v.getContext(), FragmentHolderActivity.class)
                        .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, ScheduleFragment.class.getCanonicalName()), ScheduleFragment.REQUEST_CODE.ALARM_ADD.getValue());
            } else if (R.id.mf_rl_mega_profit_1 == viewId) {
                if (!NetworkConnectChecker.instance.isNetworkEnable(MenuActivity.this, 0)) {
                    showNetworkError();
                    return;
                }

                profitMega1();
            } else if (R.id.mf_rl_mega_profit_2 == viewId) {
                if (!NetworkConnectChecker.instance.isNetworkEnable(MenuActivity.this, 0)) {
                    showNetworkError();
                    return;
                }

                profitMega2();
            } else if (R.id.mf_rl_mega_profit_3 == viewId) {
                if (!NetworkConnectChecker.instance.isNetworkEnable(MenuActivity.this, 0)) {
                    showNetworkError();
                    return;
                }

                profitMega3();
            } else if (R.id.mf_rl_mega_profit_4 == viewId) {
                if (!NetworkConnectChecker.instance.isNetworkEnable(MenuActivity.this, 0)) {
                    showNetworkError();
                    return;
                }

                profitMega4();
            } else if (R.id.mf_rl_invite == viewId) {
                // Hands BravatixCodeFragment's name back in the TARGET extra with RESULT_OK,
                // records that invite was clicked so the highlight stays hidden, and closes the
                // menu.
                setResult(Activity.RESULT_OK, new Intent().putExtra("TARGET", BravatixCodeFragment.class.getCanonicalName()));
                SP.instance.setIsInviteClicked(MenuActivity.this, true);
                finish();
            } else if (R.id.mf_rl_wise == viewId) {
                // Opened for result 8632, and onActivityResult then tries to claim the WISE item.
                startActivityForResult(new Intent().setClass(MenuActivity.this, FragmentHolderActivity.class)
                        .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, QuetoFragment.class.getCanonicalName()), 8632);
            } else if (R.id.mf_rl_bonus == viewId) {

                if (!NetworkConnectChecker.instance.isNetworkEnable(MenuActivity.this, 0)) {
                    showNetworkError();
                    return;
                }
                profitBonus();
            }
            /* end :: press the profit button */
        }
    };

    private View.OnClickListener onClick_adOk = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Sets the extra on this activity's own launch intent to an empty string, so later
            // getIntent() reads see it blank.
            getIntent().putExtra("REQUEST_PARAM_START_CONTENT_NEW_PARAM", ""); // clear param
        }
    };

    private void profitStep() {

        // Both lookups fetch the same STEP entry. This method checks the entry's status, not the
        // icon tag, and the button listener has already required requestable time.
        ProfitableDT mega = ProfitableManager.getList().get(ProfitableDT.TYPE.STEP.NO);
        if (null == mega) return;

        ProfitableDT profit = ProfitableManager.getList().get(ProfitableDT.TYPE.STEP.NO);

        if (ProfitableDT.STS.ENABLE != profit.getSts()) {
            return;
        }

        /* start :: set runnable */
        profitRunnable = new Runnable() {
            public void run() {

                // The entry is disabled and stamped before the request, so the next tick greys the
                // step button and removes its listener.
                ProfitableManager.getList().get(ProfitableDT.TYPE.STEP.NO).setSts(ProfitableDT.STS.DISABLE).setReqTime(System.currentTimeMillis());
                // The step endpoint takes an empty body.
                reqProfit(Api.getMainDomain() + "/cash/putUserCashStepMine", new StringBuilder(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        };
        /* end :: set runnable */

        profitStart_check();
    }

    private void profitInfinity() {

        // Unlike the step path, this is gated on the icon tag. A missing entry or a tag other than
        // ENABLE forces the icon off and shows the STAB0527 toast.
        ProfitableDT mega = ProfitableManager.getList().get(ProfitableDT.TYPE.INFINITY.NO);

        if (null == mega || ProfitableDT.STS.ENABLE != mf_iv_infinity_icon.getTag()) {

            mf_iv_infinity_icon.setImageResource(R.drawable.time_mining_icon);
            mf_iv_infinity_icon.setTag(ProfitableDT.STS.DISABLE);

            TOAST.show(R.string.STAB0527);
            return;
        }

        /* start :: set runnable */
        profitRunnable = new Runnable() {
            public void run() {

                ProfitableManager.getList().get(ProfitableDT.TYPE.INFINITY.NO).setSts(ProfitableDT.STS.DISABLE).setReqTime(System.currentTimeMillis());

                // The path comes from the INFINITY type's URL_PATH, and the body is empty.
                reqProfit(Api.getMainDomain() + ProfitableDT.TYPE.INFINITY.URL_PATH, new StringBuilder(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

                // The icon is turned off right after the request is started, and the next tick
                // keeps it off because the entry is now DISABLE.
                mf_iv_infinity_icon.setImageResource(R.drawable.time_mining_icon);
                mf_iv_infinity_icon.setTag(ProfitableDT.STS.DISABLE);
            }
        };
        /* end :: set runnable */

        profitStart_check();
    }

    private void profitConnectedAppDft() {

        // Called from onActivityResult after the connected-app screen closes. It returns silently
        // when the entry is missing or not ENABLE.
        ProfitableDT mega = ProfitableManager.getList().get(ProfitableDT.TYPE.CONNECTED_APP_DFT.NO);
        if (null == mega) return;

        ProfitableDT profit = ProfitableManager.getList().get(ProfitableDT.TYPE.CONNECTED_APP_DFT.NO);

        if (ProfitableDT.STS.ENABLE != profit.getSts()) {
            return;
        }

        /* start :: set runnable */
        profitRunnable = new Runnable() {
            @Override
            public void run() {

                // Disabling the entry before the request keeps a later 8633 result from building a
                // second claim while this one is pending.
                ProfitableManager.getList().get(ProfitableDT.TYPE.CONNECTED_APP_DFT.NO).setSts(ProfitableDT.STS.DISABLE).setReqTime(System.currentTimeMillis());

                reqProfit(Api.getMainDomain() + ProfitableDT.TYPE.CONNECTED_APP_DFT.URL_PATH, new StringBuilder(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        };
        /* end :: set runnable */

        profitStart_check();
    }

    private void profitConnectedAppInstall() {

        // Reached only through the install button listener, which checkProfitableList attaches
        // only while the item is enabled and requestable.
        ProfitableDT mega = ProfitableManager.getList().get(ProfitableDT.TYPE.CONNECTED_APP_INSTALL.NO);
        if (null == mega) return;

        ProfitableDT profit = ProfitableManager.getList().get(ProfitableDT.TYPE.CONNECTED_APP_INSTALL.NO);

        if (ProfitableDT.STS.ENABLE != profit.getSts()) {
            return;
        }

        /* start :: set runnable */
        profitRunnable = new Runnable() {
            @Override
            public void run() {

                ProfitableManager.getList().get(ProfitableDT.TYPE.CONNECTED_APP_INSTALL.NO).setSts(ProfitableDT.STS.DISABLE).setReqTime(System.currentTimeMillis());

                // The path comes from the CONNECTED_APP_INSTALL type, with an empty body.
                reqProfit(Api.getMainDomain() + ProfitableDT.TYPE.CONNECTED_APP_INSTALL.URL_PATH, new StringBuilder(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        };
        /* end :: set runnable */

        profitStart_check();
    }

    private void profitWise() {

        // Called after the quote screen returns with 8632. It needs the WISE entry to exist and be
        // ENABLE.
        ProfitableDT wise = ProfitableManager.getList().get(ProfitableDT.TYPE.WISE.NO);
        if (null == wise) return;

        ProfitableDT profit = ProfitableManager.getList().get(ProfitableDT.TYPE.WISE.NO);

        if (ProfitableDT.STS.ENABLE != profit.getSts()) {
            return;
        }

        /* start :: set runnable */
        profitRunnable = new Runnable() {
            @Override
            public void run() {

                ProfitableManager.getList().get(ProfitableDT.TYPE.WISE.NO).setSts(ProfitableDT.STS.DISABLE).setReqTime(System.currentTimeMillis());

                // The path comes from the WISE type's URL_PATH, with an empty body.
                reqProfit(Api.getMainDomain() + ProfitableDT.TYPE.WISE.URL_PATH, new StringBuilder(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        };
        /* end :: set runnable */

        profitStart_check();
    }

    private void profitBonus() {

        // The tag check comes first: a tile not drawn as on shows the STAB0500 toast and stops.
        if (ProfitableDT.STS.ENABLE != mf_iv_bonus_icon.getTag()) {
            TOAST.show(R.string.STAB0500);
            return;
        }

        ProfitableDT mega = ProfitableManager.getList().get(ProfitableDT.TYPE.BONUS.NO);

        // A tile drawn on whose entry has since disappeared, for example after a non-200 list
        // response cleared the manager, is forced off without a toast.
        if (null == mega) {
            mf_iv_bonus_icon.setImageResource(R.drawable.bonus_coin_icon);
            mf_iv_bonus_icon.setTag(ProfitableDT.STS.DISABLE);
            return;
        }


        /* start :: set runnable */
        profitRunnable = new Runnable() {
            @Override
            public void run() {

                ProfitableManager.getList().get(ProfitableDT.TYPE.BONUS.NO).setSts(ProfitableDT.STS.DISABLE).setReqTime(System.currentTimeMillis());

                // The icon and tag go off before the request, so a repeat press right away hits
                // the tag check above.
                mf_iv_bonus_icon.setImageResource(R.drawable.bonus_coin_icon);
                mf_iv_bonus_icon.setTag(ProfitableDT.STS.DISABLE);

                reqProfit(Api.getMainDomain() + ProfitableDT.TYPE.BONUS.URL_PATH, new StringBuilder(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        };
        /* end :: set runnable */

        profitStart_check();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (null != adBannerBannerTask) {
            // The repaint loop and the receiver were already stopped in onPause; this releases
            // only the banner task.
            adBannerBannerTask.onDestroy();
        }
    }

    @Override
    public void permissionResult_false(int requestCode) {
    }

    @Override
    public void permissionResult_true(int requestCode) {
    }

    /**
     * Dispatches navigation row presses. Rows that open the caller's own fragments return a TARGET
     * and finish. Others fill the local intent and share the startActivity at the end, or start
     * for a result code. Any row that shows an ad returns and leaves the rest to onAdClose.
     */
    private View.OnClickListener onClick = new View.OnClickListener() {
        public void onClick(final View v) {

            if (!OnClickChecker.isValid()) {
                return;
            }

            final int viewId = v.getId();
            // Branches that do not return fill this intent, and the final startActivity launches
            // it.
            Intent intent = new Intent();

            checkAds();
            // Every navigation press that passes the click gate raises the common click count,
            // including settings, ratings, notifications and tutorial, which never show an ad.
            Ads.instance.addClickCountCommon();

            // The four rows in this group return the fragment name in TARGET and finish, so the
            // activity that opened the menu shows it. With a common ad ready, the same result is
            // set in onAdClose after the ad closes.
            if (R.id.mf_ll_investment == viewId) { // 투자하기
                if (Ads.instance.readyAdCommon()) {
                    subData.clear();
                    subData.put("TARGET_CLASS", RankFragment.class.getSimpleName().trim());

                    Ads.instance.showAdCommon(subData);
                } else {
                    setResult(Activity.RESULT_OK, new Intent().putExtra("TARGET", RankFragment.class.getCanonicalName()));
                    finish();
                }
                return;
            } else if (R.id.mf_ll_my_investment == viewId) { // 내 투자 현황
                if (Ads.instance.readyAdCommon()) {
                    subData.clear();
                    subData.put("TARGET_CLASS", MyInvestmentFragment.class.getSimpleName().trim());

                    Ads.instance.showAdCommon(subData);
                } else {
                    setResult(Activity.RESULT_OK, new Intent().putExtra("TARGET", MyInvestmentFragment.class.getCanonicalName()));
                    finish();
                }
                return;
            } else if (R.id.mf_ll_free_invest == viewId) { // 자유 투자

                if (Ads.instance.readyAdCommon()) {
                    subData.clear();
                    subData.put("TARGET_CLASS", InvestDirectFragment.class.getSimpleName().trim());

                    Ads.instance.showAdCommon(subData);
                } else {
                    setResult(Activity.RESULT_OK, new Intent().putExtra("TARGET", InvestDirectFragment.class.getCanonicalName()));
                    finish();
                }

                return;
            } else if (R.id.mf_ll_my_coin_account == viewId) { // 나의 코인 계좌

                if (Ads.instance.readyAdCommon()) {
                    subData.clear();
                    subData.put("TARGET_CLASS", MyAccountFragment.class.getSimpleName().trim());

                    Ads.instance.showAdCommon(subData);
                } else {
                    setResult(Activity.RESULT_OK, new Intent().putExtra("TARGET", MyAccountFragment.class.getCanonicalName()));
                    finish();
                }
                return;
            } else if (R.id.mf_ll_statistic == viewId) {
                if (Ads.instance.readyAdCommon()) {
                    subData.clear();
                    subData.put("TARGET_CLASS", EarningRateStatisticsFragment.class.getSimpleName().trim());

                    Ads.instance.showAdCommon(subData);
                } else {
                    // Statistics opens for result 951 with the from extra, so an OK result brings
                    // up the review overlay.
                    startActivityForResult(new Intent(MenuActivity.this, FragmentHolderActivity.class)
                                    .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, EarningRateStatisticsFragment.class.getCanonicalName())
                                    .putExtra("from", REQUEST_FROM_MENU_ACTIVITY),
                            951);
                }
                return;
            } else if (R.id.mf_ll_vankcoin_mp == viewId) {
                if (Ads.instance.readyAdCommon()) {
                    subData.clear();
                    subData.put("TARGET_CLASS", MarketPriceFragment.class.getSimpleName().trim());

                    Ads.instance.showAdCommon(subData);
                    return;
                }

                // Market price does not return, so it falls through the id tests below, none of
                // which match, and reaches the final startActivity.
                intent.setClass(MenuActivity.this, FragmentHolderActivity.class)
                        .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, MarketPriceFragment.class.getCanonicalName());
            }

            // From here on each id test is a separate if. Only the branch whose id matches fills
            // the intent, and the rows without a return end at the final startActivity.
            if (R.id.mf_ll_exchange == viewId) {
                if (Ads.instance.readyAdCommon()) {
                    subData.clear();
                    subData.put("TARGET_CLASS", ExchangeFragment.class.getSimpleName().trim());

                    Ads.instance.showAdCommon(subData);
                    return;
                }

                intent.setClass(MenuActivity.this, FragmentHolderActivity.class)
                        .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, ExchangeFragment.class.getCanonicalName());
            }

            if (R.id.mf_ll_feed == viewId) {
                if (Ads.instance.readyAdCommon()) {
                    subData.clear();
                    subData.put("TARGET_CLASS", StockCommentFragment.class.getSimpleName().trim());

                    Ads.instance.showAdCommon(subData);
                    return;
                }

                intent.setClass(MenuActivity.this, FragmentHolderActivity.class)
                        .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, StockCommentFragment.class.getCanonicalName());
            }

            if (R.id.mf_ll_ranking_of_earning == viewId) {
                if (Ads.instance.readyAdCommon()) {
                    subData.clear();
                    subData.put("TARGET_CLASS", UserEarningStatisticsFragment.class.getSimpleName().trim());

                    Ads.instance.showAdCommon(subData);
                    return;
                }

                intent.setClass(MenuActivity.this, FragmentHolderActivity.class)
                        .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, UserEarningStatisticsFragment.class.getCanonicalName());
            }

            if (R.id.mf_ll_exchange_completed == viewId) {
                if (Ads.instance.readyAdCommon()) {
                    subData.clear();
                    subData.put("TARGET_CLASS", ExchangeCompletedFragment.class.getSimpleName().trim());

                    Ads.instance.showAdCommon(subData);
                    return;
                }

                intent.setClass(MenuActivity.this, FragmentHolderActivity.class)
                        .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, ExchangeCompletedFragment.class.getCanonicalName());
            }

            if (R.id.mf_ll_investment_time == viewId) {

                if (Ads.instance.readyAdCommon()) {
                    subData.clear();
                    subData.put("TARGET_CLASS", InvestTimeEachCountryFragment.class.getSimpleName().trim());

                    Ads.instance.showAdCommon(subData);
                    return;
                }

                intent.setClass(MenuActivity.this, FragmentHolderActivity.class)
                        .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, InvestTimeEachCountryFragment.class.getCanonicalName());
                // Investment time starts for 29348, so an OK result from it also closes the menu.
                startActivityForResult(intent, 29348);
                return;
            }

            if (R.id.mf_ll_daily_vkc == viewId) {
                if (Ads.instance.readyAdCommon()) {
                    subData.clear();
                    subData.put("TARGET_CLASS", CountryTodayCoinFragment.class.getSimpleName().trim());

                    Ads.instance.showAdCommon(subData);
                } else {
                    intent.setClass(MenuActivity.this, FragmentHolderActivity.class)
                            .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, CountryTodayCoinFragment.class.getCanonicalName());
                    // Daily coin starts with its own request code, and its OK result sends the
                    // user to HomeActivity.
                    startActivityForResult(intent, CountryTodayCoinFragment.REQUEST_CODE);

                }
                return;
            }

            if (R.id.mf_ll_investment_rule == viewId) {

                if (Ads.instance.readyAdCommon()) {
                    subData.clear();
                    subData.put("TARGET_CLASS", InvestRuleFragment.class.getSimpleName().trim());

                    Ads.instance.showAdCommon(subData);
                    return;
                }

                intent.setClass(MenuActivity.this, FragmentHolderActivity.class)
                        .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, InvestRuleFragment.class.getCanonicalName());
            }

            if (R.id.mf_ll_mock_investment == viewId) {
                if (Ads.instance.readyAdCommon()) {
                    subData.clear();
                    subData.put("TARGET_CLASS", DemoFragment.class.getSimpleName().trim());

                    Ads.instance.showAdCommon(subData);
                    return;
                }

                intent.setClass(MenuActivity.this, FragmentHolderActivity.class)
                        .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, DemoFragment.class.getCanonicalName());
            }

            if (R.id.mf_ll_settings == viewId) {
                // Settings is never preceded by an ad. Its fragment name goes back to the caller
                // and the menu closes.
                setResult(Activity.RESULT_OK, new Intent().putExtra("TARGET", SettingFragment.class.getCanonicalName()));
                finish();
                return;
            }

            if (R.id.mf_ll_ratings == viewId) {
                // Ratings uses ACTION_VIEW with the market URI of this app's package instead of an
                // explicit class.
                intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=com.bravatix.sv"));
            }

            if (R.id.mf_ll_notifications == viewId) {
                intent.setClass(MenuActivity.this, FragmentHolderActivity.class)
                        .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, AnnounceFragment.class.getCanonicalName());
            }

            if(R.id.mf_ll_tutorial == viewId){
                intent.setClass(MenuActivity.this, FragmentHolderActivity.class)
                        .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, TutorialBaseFragment.class.getCanonicalName());
            }

            // Launches whatever intent the matched branch prepared.
            startActivity(intent);
        }
    };

    /* start :: store review */
    public void reviewClick(final String urlParameter) {

        // Choice "1" also opens the store through the inherited helper. Every choice is reported
        // to the server below.
        if ("1".equals(urlParameter)) {
            // if select sts 1, move to google store
        	goGoogleStore();
        }

        // Each choice from the overlay is saved on the main domain with a PUT.
        String urlPath = Api.getMainDomain() + "/user/setReviewStatus";

        JsonObject reqOb = new JsonObject();
        reqOb.addProperty("sts", urlParameter);

        // The overlay is hidden before the request is sent, so the outcome of the request is not
        // shown on it.
        hideOverLayPlayStoreReview();

        Network.request.byPut(new Netback() {

            @Override
            public void res401(JsonObject resOb, JsonArray resAr) {
                // On 401 it signs in again and then repeats reviewClick with the same sts. If
                // signing in fails, it shows the network error.
                reSiginin_when401(new Runnable() {
                    @Override
                    public void run() {
                        reviewClick(urlParameter);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        showNetworkError();
                    }
                });
            }

            @Override
            public boolean handleMessage(Message msg) {
                // A finishing activity skips the base handling, so none of the callbacks below run
                // on a closed screen.
                if (isFinishing()) {
                    return false;
                }

                super.handleMessage(msg);
                return false;
            }

            @Override
            public void res100s(JsonObject resOb, JsonArray resAr) {
            }

            @Override
            public void res200s(JsonObject resOb, JsonArray resAr) {
            }

            @Override
            public void res300s(JsonObject resOb, JsonArray resAr) {
            }

            @Override
            public void res400s(JsonObject resOb, JsonArray resAr) {
            }

            @Override
            public void res406(JsonObject resOb, JsonArray resAr) {
                showServerResponse_when406(resOb, resAr);
            }

            @Override
            public void res499(JsonObject resOb, JsonArray resAr) {
                showForcedSignout_499Dialog();
            }

            @Override
            public void res500s(JsonObject resOb, JsonArray resAr) {
            }

            @Override
            public void res503(JsonObject resOb, JsonArray resAr) {
                res503_serverUnderstructure(resOb, resAr);
            }

            @Override
            public void res505(JsonObject resOb, JsonArray resAr) {
                res505_forcedUpdate(resOb, resAr);
            }
        }, urlPath, new StringBuilder().append(reqOb.toString()))
                .setHeader("Authorization", getAuthorization())
                .start();
    }
    /* end :: store review */

    private static Network.RequestThread mineListThread;

    /**
     * Fetches earnable items and server settings from /cash/getUserCashMineList, sending the
     * member's language in Content-Language. The thread is kept in a static field: an older
     * request still running, even from another instance, is interrupted before the new one starts.
     */
    private void reqProfitableList() {

        /* start :: check and delete thread */
        if (null != mineListThread) {
            // The field is cleared when a response arrives, so an interrupt here targets only a
            // request still in flight.
            mineListThread.interrupt();
        }
        /* end :: check and delete thread */

        mineListThread = Network.request.byGet(new Netback() {

            @Override
            public boolean handleMessage(Message msg) {

                super.handleMessage(msg);

                // After the base class has dispatched the response, the thread field is cleared so
                // the next call starts cleanly.
                mineListThread = null;

                /* StatusCode가 200이 아닌 경우에는 Profitable 리스트를 지운다. */
                if (200 != getStatusCode()) {
                    // Any status other than 200 empties the manager. The periodic loop then has no
                    // entries to repaint, so tiles keep their last images, while the profit
                    // methods find no entry and return early.
                    ProfitableManager.clear();
                }


                return false;
            }

            @Override
            public void res100s(JsonObject resOb, JsonArray resAr) {
            }

            @Override
            public void res200s(JsonObject resOb, JsonArray resAr) {

                /* start :: adjust */

                /* Ad URL */
                try {
                    // Each setting below sits in its own try, so a missing key skips only that
                    // setting and the rest are still applied.
                    String adUrl = resOb.get("ad_url").getAsString();
                    SP.instance.set_adURL(MenuActivity.this, adUrl);
                } catch (NullPointerException e) {
                    LOG.e(e);
                }
                /* end :: adjust */

                /* start :: timestamp check and process */
                long tmpTimeStampNow = -1L;
                try {
                    // If timestamp_now is missing or not a number, the value stays -1.
                    tmpTimeStampNow = resOb.get("timestamp_now").getAsLong();
                } catch (Exception e) {
                    LOG.e(e);
                }

                /* PT 리스트를 서버에서 받아왔다면 최신 리스트로 업데이트 한다. */
                if (0 >= ProfitableManager.timestamp_now) {
                    // sets saved list
                    setProfitableList(getAsJsonArray(resOb));
                    // The list is replaced only when no timestamp is stored yet (0 or less) or the
                    // server's is newer. Stored 1000 with server 1200 replaces it and stores 1200;
                    // a second 1200 keeps it. A missing server value on first load stores -1, so
                    // the next response replaces the list again.
                    ProfitableManager.timestamp_now = tmpTimeStampNow;
                } else if (ProfitableManager.timestamp_now < tmpTimeStampNow) {
                    // sets saved list - > result > "200"
                    setProfitableList(getAsJsonArray(resOb));
                    ProfitableManager.timestamp_now = tmpTimeStampNow;
                }

                /* 광고 소출 순서 및 종류 정보를 받았다면 DB에 저장 */
                try {
                    // A missing ad_order gives null, and saveAdOrder ignores null. A value that is
                    // not an array throws and is logged.
                    saveAdOrder(resOb.getAsJsonArray("ad_order"));
                } catch (Exception e) {
                    LOG.w(e);
                }

                /* 구글 리캡챠 카운트 */
                try {
                    int capchaCount = resOb.get("recaptcha_cnt").getAsInt();
                    // recaptcha_cnt is stored in SP for use elsewhere; this class does not read it
                    // back.
                    SP.instance.setRecaptchaCount(MenuActivity.this, capchaCount);
                } catch (Exception e) {
                    LOG.w(e);
                }

                /* connected app count label */
                try {
                    // A count of 0 or less hides the label, 1 sets the SVLB0007 string, and
                    // anything higher fills _value_ in SVLB0008 with the formatted count, so 3
                    // puts the formatted "3" in place of _value_.
                    int connectedAppsCount = resOb.get("connected_apps_cnt").getAsInt();
                    AutoSetText connectedAppCountText = (AutoSetText) findViewById(R.id.mf_ast_connnected_app_count);
                    if (connectedAppsCount <= 0) {
                        connectedAppCountText.setVisibility(View.GONE);
                    } else if (1 == resOb.get("connected_apps_cnt").getAsInt()) {
                        SRMapper.instance.set(connectedAppCountText, R.string.SVLB0007);
                    } else {
                        connectedAppCountText.setText(SRMapper.instance.getStringValue(MenuActivity.this, R.string.SVLB0008)
                                .replace("_value_", LocalizeNumber.withFormat(connectedAppsCount)));
                    }
                } catch (Exception e) {
                    LOG.e(e);
                }

                /* 패턴 캡챠 유무 */
                try {
                    int capchaStatus = resOb.get("pattern_sts").getAsInt();
                    // pattern_sts is stored for profitStart_check and onAdClose, where a value of
                    // 1 routes earn presses through PatternCaptchaActivity.
                    SP.instance.setPatternCapchaStatus(MenuActivity.this, capchaStatus);
                } catch (Exception e) {
                    LOG.w(e);
                }

                /* 광고 시청 정책 관련 */
                try {
                    // Six ad policy values share one try, so the first missing key stops the rest.
                    // Values read before it stay saved and later ones keep their old settings.
                    int adStockInterstitialTaskMinSec = resOb.get("ad_stock_interstitial_task_min_sec").getAsInt();
                    SP.instance.setAdStockInterstitialTask_minSec(MenuActivity.this, adStockInterstitialTaskMinSec);
                    int adStockInterstitialTaskClickCycle = resOb.get("ad_stock_interstitial_task_click_cycle").getAsInt();
                    SP.instance.setAdStockInterstitialTask_clickCycle(MenuActivity.this, adStockInterstitialTaskClickCycle);
                    int adInterstitialProfitMinSec = resOb.get("ad_interstitial_profit_min_sec").getAsInt();
                    SP.instance.setAdInterstitial_ProfitMinSec(MenuActivity.this, adInterstitialProfitMinSec);
                    int adInterstitialProfitClickCycle = resOb.get("ad_interstitial_profit_click_cycle").getAsInt();
                    SP.instance.setAdInterstitial_ProfitClickCycle(MenuActivity.this, adInterstitialProfitClickCycle);
                    int adInterstitialNormalMinSec = resOb.get("ad_interstitial_normal_min_sec").getAsInt();
                    SP.instance.setAdInterstitial_NormalMinSec(MenuActivity.this, adInterstitialNormalMinSec);
                    int adInterstitialNormalClickCycle = resOb.get("ad_interstitial_normal_click_cycle").getAsInt();
                    SP.instance.setAdInterstitial_NormalClickCycle(MenuActivity.this, adInterstitialNormalClickCycle);
                } catch (NullPointerException e) {
                    LOG.e(e);
                }

                /* end :: timestamp check and process */
            }

            @Override
            public void res300s(JsonObject resOb, JsonArray resAr) {
            }

            @Override
            public void res400s(JsonObject resOb, JsonArray resAr) {
            }

            @Override
            public void res401(JsonObject resOb, JsonArray resAr) {
                // On 401 it signs in again and repeats the list request. If signing in fails,
                // nothing is shown.
                reSiginin_when401(new Runnable() {
                    @Override
                    public void run() {
                        reqProfitableList();
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void res406(JsonObject resOb, JsonArray resAr) {
                showServerResponse_when406(resOb, resAr);
            }

            @Override
            public void res499(JsonObject resOb, JsonArray resAr) {
                showForcedSignout_499Dialog();
            }

            @Override
            public void res500s(JsonObject resOb, JsonArray resAr) {
            }

            @Override
            public void res503(JsonObject resOb, JsonArray resAr) {
                res503_serverUnderstructure(resOb, resAr);
            }

            @Override
            public void res505(JsonObject resOb, JsonArray resAr) {
                res505_forcedUpdate(resOb, resAr);
            }
        }, Api.getSubDomain() + "/cash/getUserCashMineList")
                .setHeader("Authorization", getAuthorization())
                .setHeader("Content-Language", getMemberLanguageCode())
        ;

        // Started after the headers are set; the static field already holds the thread, so a new
        // call can interrupt it.
        mineListThread.start();
    }

    /**
     * Replaces the stored AdOptionRealm rows with the given array. A first transaction upserts
     * each element stamped with one insert time, then a second deletes every row whose stamp
     * differs. With rows stamped T0 and a call at T1, new rows get T1 and the T0 rows are removed.
     * A null or empty array leaves the stored rows untouched.
     */
    private void saveAdOrder(JsonArray adOptionAry) {

        if (null == adOptionAry || 0 >= adOptionAry.size()) {
            // NOP
        } else {

            Realm opener = null;
            // One timestamp is shared by every row of this call. Rows from earlier calls stay only
            // if their stamp equals this value.
            final long execInsertTime = System.currentTimeMillis();

            try {
                opener = this.getDefaultRealm();

                /* 새로운 데이터 extra till now */
                opener.beginTransaction();
                for (JsonElement tmpAdOrderEl : adOptionAry) {

                    // Each element must carry ad_no, ad_type, vorder and sts as numbers. A missing
                    // field throws and is logged in the catch below, and the deletion transaction
                    // is then skipped.
                    JsonObject tmpAdOrderOb = tmpAdOrderEl.getAsJsonObject();

                    AdOptionRealm tmpAdOptionRe = new AdOptionRealm()
                            .setService(tmpAdOrderOb.get("ad_no").getAsInt())
                            .setType(tmpAdOrderOb.get("ad_type").getAsInt())
                            .setvOrder(tmpAdOrderOb.get("vorder").getAsInt())
                            .setSts(tmpAdOrderOb.get("sts").getAsInt())
                            .setInsertTime(execInsertTime);

                    // insertOrUpdate overwrites a row with the same primary key instead of adding
                    // a duplicate.
                    opener.insertOrUpdate(tmpAdOptionRe);
                }
                opener.commitTransaction();
                /* 새로운 데이터 extra till now */


                /* 이전의 데이터 제거 */
                opener.beginTransaction();

                RealmResults<AdOptionRealm> adOptionsRes = opener.where(AdOptionRealm.class)
                        .findAll();
                // Any row not stamped by this call is deleted, which also covers rows that the
                // upsert above did not overwrite.
                for (AdOptionRealm adOpticRec : adOptionsRes) {
                    if (execInsertTime == adOpticRec.getInsertTime()) {
                        continue;
                    } else {
                        adOpticRec.deleteFromRealm();
                    }
                }
                opener.commitTransaction();
                /* 이전의 데이터 제거 */

            } catch (Exception e) {
                LOG.e(e);
            } finally {

                // The Realm instance opened here is closed whether the transactions succeeded or
                // not, and errors from the close are only logged.
                if (null != opener) {
                    try {
                        opener.close();
                    } catch (Exception e) {
                        LOG.e(e);
                    }
                }
            }
        }
    }

    protected void checkAds() {

        // Sets this activity's listener on Ads.instance before loading the profit and common ads,
        // so ad close events for presses made here come back to this listener.
        Ads.instance.setAdInterstitialListener(adMenuActivityInterstitialListener);
        Ads.instance.loadAdProfit();
        Ads.instance.loadAdCommon();
    }

    /* start :: ad working for profit point */
    private final Ads.AdInterstitialListener adMenuActivityInterstitialListener = new Ads.AdInterstitialListener() {

        // Profit ads lead to the captcha or run the pending runnable. Common ads finish the
        // navigation the row started, picked by TARGET_CLASS in subData.
        @Override
        public void onAdClose(AdPlaceEnum place, AdServiceEnum service, Map<String, String> subData) {

            // Places are compared by their NO values.
            if (AdPlaceEnum.PROFIT.NO == place.NO) {

                // The captcha status is read again at close time. Status 1 opens the captcha with
                // 17436, and onActivityResult runs the action on OK.
                if (SP.instance.getPatternCapchaStatus(MenuActivity.this) == 1) {
                    startActivityForResult(new Intent(MenuActivity.this, PatternCaptchaActivity.class), 17436);
                } else if (null != profitRunnable) {
                    // Without a captcha, the count goes up and the action runs here, as in
                    // profitStart_check.
                    SP.instance.setProfitExe_countUp(MenuActivity.this);
                    profitRunnable.run();
                }

            } else if (AdPlaceEnum.COMMON.NO == place.NO) {

                // Each TARGET_CLASS is a simple name that onClick put into subData, and each
                // branch repeats that row's path without an ad: return to the caller, start for a
                // result code, or a plain start. A name with no branch does nothing.
                if (RankFragment.class.getSimpleName().trim().equals(subData.get("TARGET_CLASS"))) {
                    setResult(Activity.RESULT_OK, new Intent().putExtra("TARGET", RankFragment.class.getCanonicalName()));
                    finish();
                } else if (MyInvestmentFragment.class.getSimpleName().trim().equals(subData.get("TARGET_CLASS"))) {
                    setResult(Activity.RESULT_OK, new Intent().putExtra("TARGET", MyInvestmentFragment.class.getCanonicalName()));
                    finish();
                } else if (InvestDirectFragment.class.getSimpleName().trim().equals(subData.get("TARGET_CLASS"))) {
                    setResult(Activity.RESULT_OK, new Intent().putExtra("TARGET", InvestDirectFragment.class.getCanonicalName()));
                    finish();
                } else if (MyAccountFragment.class.getSimpleName().trim().equals(subData.get("TARGET_CLASS"))) {
                    setResult(Activity.RESULT_OK, new Intent().putExtra("TARGET", MyAccountFragment.class.getCanonicalName()));
                    finish();
                } else if (EarningRateStatisticsFragment.class.getSimpleName().trim().equals(subData.get("TARGET_CLASS"))) {

                    // Starts for 951 with the from extra, the same as the no-ad path, so the
                    // review overlay can follow.
                    startActivityForResult(new Intent(MenuActivity.this, FragmentHolderActivity.class)
                                    .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, EarningRateStatisticsFragment.class.getCanonicalName())
                                    .putExtra("from", REQUEST_FROM_MENU_ACTIVITY),
                            951);
                } else if (MarketPriceFragment.class.getSimpleName().trim().equals(subData.get("TARGET_CLASS"))) {
                    startActivity(new Intent().setClass(MenuActivity.this, FragmentHolderActivity.class)
                            .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, MarketPriceFragment.class.getCanonicalName()));
                } else if (ExchangeFragment.class.getSimpleName().trim().equals(subData.get("TARGET_CLASS"))) {
                    startActivity(new Intent().setClass(MenuActivity.this, FragmentHolderActivity.class)
                            .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, ExchangeFragment.class.getCanonicalName()));
                } else if (StockCommentFragment.class.getSimpleName().trim().equals(subData.get("TARGET_CLASS"))) {
                    startActivity(new Intent().setClass(MenuActivity.this, FragmentHolderActivity.class)
                            .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, StockCommentFragment.class.getCanonicalName()));
                } else if (UserEarningStatisticsFragment.class.getSimpleName().trim().equals(subData.get("TARGET_CLASS"))) {
                    startActivity(new Intent().setClass(MenuActivity.this, FragmentHolderActivity.class)
                            .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, UserEarningStatisticsFragment.class.getCanonicalName()));
                } else if (ExchangeCompletedFragment.class.getSimpleName().trim().equals(subData.get("TARGET_CLASS"))) {
                    startActivity(new Intent().setClass(MenuActivity.this, FragmentHolderActivity.class)
                            .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, ExchangeCompletedFragment.class.getCanonicalName()));
                } else if (InvestTimeEachCountryFragment.class.getSimpleName().trim().equals(subData.get("TARGET_CLASS"))) {
                    // Uses 29348, so an OK result closes the menu as on the no-ad path.
                    startActivityForResult(new Intent(MenuActivity.this, FragmentHolderActivity.class).setClass(MenuActivity.this, FragmentHolderActivity.class)
                            .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, InvestTimeEachCountryFragment.class.getCanonicalName()), 29348);
                } else if (CountryTodayCoinFragment.class.getSimpleName().trim().equals(subData.get("TARGET_CLASS"))) {
                    // Uses the daily-coin request code, so an OK result still sends the user to
                    // HomeActivity.
                    startActivityForResult(new Intent(MenuActivity.this, FragmentHolderActivity.class).setClass(MenuActivity.this, FragmentHolderActivity.class)
                            .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, CountryTodayCoinFragment.class.getCanonicalName()), CountryTodayCoinFragment.REQUEST_CODE);
                } else if (InvestRuleFragment.class.getSimpleName().trim().equals(subData.get("TARGET_CLASS"))) {
                    startActivity(new Intent().setClass(MenuActivity.this, FragmentHolderActivity.class)
                            .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, InvestRuleFragment.class.getCanonicalName()));
                } else if (DemoFragment.class.getSimpleName().trim().equals(subData.get("TARGET_CLASS"))) {
                    startActivity(new Intent().setClass(MenuActivity.this, FragmentHolderActivity.class)
                            .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, DemoFragment.class.getCanonicalName()));
                }
            }
        }

        @Override
        public void onLoadFinish(AdPlaceEnum place, AdServiceEnum service) {
        }

        @Override
        public void onAdClick(AdPlaceEnum place, AdServiceEnum service) {
        }

        @Override
        public void onAdView(AdPlaceEnum place, AdServiceEnum service) {
        }
    };

    /* end :: ad working for profit point */

    class StepReceiver extends BroadcastReceiver {

        /**
         * Fields reused for each broadcast instead of locals; only onReceive writes them.
         */
        String step;
        int stepCount;

        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                // A missing stepCount extra shows 0 steps.
                stepCount = intent.getIntExtra("stepCount", 0);

                // The text is the localized count, one space, then the STAB0062 string from
                // SRMapper.
                step = LocalizeNumber.withFormat(stepCount)
                        .concat(" ")
                        .concat(SRMapper.instance.getStringValue(MenuActivity.this, R.string.STAB0062));


                // The inner class writes straight to the activity's step view; it is registered
                // only between onResume and onPause.
                mf_ast_step_count.setText(step);
            } catch (Exception e) {
                LOG.w(e);
            }
        }
    }

    /**
     * The action matches the step broadcast that StepReceiver handles, and onResume registers the
     * receiver with this filter.
     */
    private final IntentFilter stepIntentFilter = new IntentFilter("LockScreenService.STEP_REGIST_ACTIVITY");
}
