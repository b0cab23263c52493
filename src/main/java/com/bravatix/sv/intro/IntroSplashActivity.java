/*
 * Chooses the app's first screen. onCreate starts two background services, then either routes at
 * once when string resources are already stored, or first fetches a language pack through a bound
 * LanguageService. In that case the list handler picks a language, the download handler routes on
 * completion, and any failure offers a retry that reruns loadLanguagePack. route reads the
 * signed-in member and the saved accounts from Realm, starts exactly one next activity and
 * finishes the splash. The static constants are the extra names a notification intent carries,
 * read back in copyNotificationExtras.
 */
package com.bravatix.sv.intro;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;

import androidbase.constant.COUNTRY;

import com.bravatix.sv.R;
import com.bravatix.sv.appbase.activity.AppbaseActivity;
import com.bravatix.sv.appbase.language.LanguageService;
import com.bravatix.sv.appbase.service.NTPService;
import com.bravatix.sv.business.countryopen.CountryOpenListService;
import com.bravatix.sv.appbase.storage.SP;
import com.bravatix.sv.appbase.stringresource.StringResourceRealm;
import com.bravatix.sv.appcommon.common.CnCnUtil;
import com.bravatix.sv.appcommon.dt.SupportedLanguageDT;
import com.bravatix.sv.appcommon.push.PushType;
import com.bravatix.sv.appcommon.realm.GetSignedMember;
import com.bravatix.sv.business.announce.AnnounceMarketOpenCloseBR;
import com.bravatix.sv.business.home.HomeActivity;
import com.bravatix.sv.business.search.SearchStockDownloadByCDNActivity;
import com.bravatix.sv.business.search.SearchStockRealm;
import com.bravatix.sv.member.MemberRealm;
import com.bravatix.sv.member.MemberSigninActivity;
import com.bravatix.sv.member.MemberSigninWithOneAccountActivity;
import com.bravatix.sv.member.MemberSigninWithTwoAccountActivity;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Launcher. Loads the language pack when no string resource is stored, then goes to Home (or the
 * stock list download first) for a signed-in member, to the one- or two-account screen when
 * accounts were kept with their sign-in info, else to the sign-in form. The push and notification
 * extras below are copied into HomeActivity's statics of the same names on the way to Home.
 */
public class IntroSplashActivity extends AppbaseActivity {

    /**
     * Keys of the numeric notification extras; each value equals its constant's name. A sender
     * must put each value with the type copyNotificationExtras reads (int for the stock code and
     * the comment type, long for the rest), because Bundle returns the default 0 for a value of
     * another type.
     */
    public static final String NOTIFICATION_FEED_REAL_STOCK_CODE_NO        = "NOTIFICATION_FEED_REAL_STOCK_CODE_NO";
    public static final String NOTIFICATION_FEED_STOCK_COMMENT_NO          = "NOTIFICATION_FEED_STOCK_COMMENT_NO";
    public static final String NOTIFICATION_FEED_STOCK_COMMENT_NO_PARENT   = "NOTIFICATION_FEED_STOCK_COMMENT_NO_PARENT";
    public static final String NOTIFICATION_FEED_RANK_USER_TRADE_STATUS_NO = "NOTIFICATION_FEED_RANK_USER_TRADE_STATUS_NO";
    public static final String NOTIFICATION_FEED_RANK_COMMENT_NO           = "NOTIFICATION_FEED_RANK_COMMENT_NO";
    public static final String NOTIFICATION_FEED_RANK_COMMENT_NO_PARENT    = "NOTIFICATION_FEED_RANK_COMMENT_NO_PARENT";
    public static final String NOTIFICATION_FEED_RANK_COMMENT_TYPE         = "NOTIFICATION_FEED_RANK_COMMENT_TYPE";
    public static final String NOTIFICATION_FEED_EXCHANGE_STATUS_NO        = "NOTIFICATION_FEED_EXCHANGE_STATUS_NO";
    public static final String NOTIFICATION_FEED_EXCHANGE_COMMENT_NO       = "NOTIFICATION_FEED_EXCHANGE_COMMENT_NO";
    public static final String NOTIFICATION_FEED_EXCHANGE_COMMENT_NO_PARENT = "NOTIFICATION_FEED_EXCHANGE_COMMENT_NO_PARENT";

    /**
     * Keys of the string push extras; a key that is absent becomes "" in HomeActivity's matching
     * static.
     */
    public static final String PUSH_SIMULATED_INVESTMENT     = "PUSH_SIMULATED_INVESTMENT";
    public static final String PUSH_GLOBAL_INVESTMENT_STATUS = "PUSH_GLOBAL_INVESTMENT_STATUS";
    public static final String PUSH_EXCHANGE_STATUS          = "PUSH_EXCHANGE_STATUS";
    public static final String EXCHANGE_STATUS_VIEW_TYPE     = "EXCHANGE_STATUS_VIEW_TYPE";
    public static final String PUSH_ETC_PROFIT_RANKING       = "PUSH_ETC_PROFIT_RANKING";
    public static final String RANKING_COUNTRY_CODE          = "RANKING_COUNTRY_CODE";
    public static final String PROFIT_DATE                   = "PROFIT_DATE";
    public static final String PROFIT_RANKING_VIEW_TYPE      = "PROFIT_RANKING_VIEW_TYPE";
    public static final String PUSH_STOCKS                   = "PUSH_STOCKS";
    public static final String STOCKS_COUNTRY_CODE           = "STOCKS_COUNTRY_CODE";
    public static final String STOCKS_SORT                   = "STOCKS_SORT";
    public static final String STOCKS_DIRECTION              = "STOCKS_DIRECTION";
    public static final String PUSH_ETC_TUTORIAL             = "PUSH_ETC_TUTORIAL";
    public static final String PUSH_WEBVIEW                  = "PUSH_WEBVIEW";
    public static final String PUSH_WEBVIEW_URL              = "PUSH_WEBVIEW_URL";
    public static final String PUSH_INVITE                   = "PUSH_INVITE";

    /**
     * Null until onServiceConnected, and null again after a disconnect or onDestroy.
     * loadLanguagePack uses it to tell a retry on a live connection from a first bind.
     */
    private LanguageService languageService;
    /**
     * Holds bindService's return value, so onDestroy unbinds only a binding that was actually
     * made.
     */
    private boolean isBound = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intro_splash_activity);
        // the server time (RankFragment's fallback) and the open-country cache, before Home needs them
        startService(new Intent(this, NTPService.class));
        startService(new Intent(this, CountryOpenListService.class));

        long stringCount;
        // Any stored string resource means a language pack was loaded before, so the download is
        // skipped. try-with-resources closes the Realm instance this thread opened.
        try (Realm realm = Realm.getDefaultInstance()) {
            stringCount = realm.where(StringResourceRealm.class).count();
        }

        if (0 < stringCount) {
            route();
        } else {
            loadLanguagePack();
        }
    }

    @Override
    protected void onDestroy() {
        // Unbinding here releases the connection made by loadLanguagePack; the flag is cleared so
        // a second onDestroy call would not unbind twice.
        if (isBound) {
            unbindService(languageServiceConnection);
            isBound = false;
        }
        languageService = null;
        super.onDestroy();
    }

    // language pack ********************************************************************************

    /**
     * Binds LanguageService (as MemberLanguageFragment does); the list is asked for once it is
     * connected, or at once when it already is (a retry).
     */
    private void loadLanguagePack() {
        // showLoading runs on both branches, so a retry shows progress again after the error
        // overlay was dismissed.
        showLoading();
        if (null != languageService) {
            languageService.languageList(languageListHandler);
            return;
        }
        // BIND_AUTO_CREATE creates the service if it is not running; the list request is then made
        // in onServiceConnected, not here.
        isBound = bindService(new Intent(this, LanguageService.class), languageServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Kept as a field so the same object is passed to bindService and unbindService, which Android
     * requires to match.
     */
    private ServiceConnection languageServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            languageService = ((LanguageService.LanguageServiceBinder) service).getService();
            languageService.languageList(languageListHandler);
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Only the reference is dropped; isBound stays true, so onDestroy still unbinds.
            languageService = null;
        }
    };

    /**
     * Gets the supported languages (or what = -1) and downloads the entry of the device locale,
     * else the first one.
     */
    private Handler languageListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A null obj is the failure signal from languageList; the retry listener on the error
            // overlay runs the whole load again.
            if (null == msg.obj) {
                showNetworkError(onClick_retry);
                return;
            }

            ArrayList<SupportedLanguageDT> list = (ArrayList<SupportedLanguageDT>) msg.obj;
            String deviceLocale = Locale.getDefault().toString();
            // The first entry is the fallback when no locale matches. For example, a device on
            // "fr_FR" with a list of "en-US" and "de-DE" downloads "en-US".
            SupportedLanguageDT target = list.get(0);
            for (SupportedLanguageDT dt : list) {
                // The server writes "en-US" (and "cn-CN" for zh_CN); the device gives "en_US".
                if (CnCnUtil.forInside(dt.LOCALE).replaceAll("-", "_").equals(deviceLocale)) {
                    target = dt;
                    break;
                }
            }
            // The result of the download arrives in languageDownloadHandler.
            languageService.downloadStringResource(target, languageDownloadHandler);
        }
    };

    private Handler languageDownloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message other than DOWNLOAD_COMPLETE counts as a failure and offers the retry;
            // on success, routing uses the resources just stored.
            if (LanguageService.DOWNLOAD_COMPLETE == msg.what) {
                hideLoading();
                route();
            } else {
                showNetworkError(onClick_retry);
            }
        }
    };

    private View.OnClickListener onClick_retry = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The overlay is hidden before reloading; loadLanguagePack reuses the service if it is
            // still connected, or binds again.
            hideOverlayButtonOne();
            loadLanguagePack();
        }
    };

    // routing **************************************************************************************

    private void route() {
        // Notification extras are forwarded only on the signed-in branch, so a notification opened
        // while signed out is not carried to Home.
        MemberRealm signedMember = GetSignedMember.getMemberSignedIn();

        if (null != signedMember) {
            // Copied before either next screen starts, because HomeActivity reads these statics
            // rather than an intent.
            copyNotificationExtras(getIntent());

            long stockCount;
            try (Realm realm = Realm.getDefaultInstance()) {
                stockCount = realm.where(SearchStockRealm.class).count();
            }
            // With no stock list stored yet it is downloaded first; that screen then goes Home.
            if (0 < stockCount) {
                startActivity(new Intent(this, HomeActivity.class));
            } else {
                startActivity(new Intent(this, SearchStockDownloadByCDNActivity.class));
            }
            // finish removes the splash, so Back from the next screen does not return here.
            finish();
            return;
        }

        // Accounts signed out with "keep sign-in info" keep their row and password (MemberSignoutHelper).
        ArrayList<String> savedEmails = new ArrayList<>();
        try (Realm realm = Realm.getDefaultInstance()) {
            // Only rows flagged at sign-out count; a member who signed out without keeping sign-in
            // info goes to the plain form.
            RealmResults<MemberRealm> saved = realm.where(MemberRealm.class).equalTo("signinInfoSave_whenSignOut", true).findAll();
            for (MemberRealm member : saved) {
                savedEmails.add(member.getEmail());
            }
        }

        // One saved email goes to the one-account screen. Two or more go to the two-account
        // screen, and only the first two emails from the query are passed, so a third one is not
        // offered.
        if (1 == savedEmails.size()) {
            startActivity(new Intent(this, MemberSigninWithOneAccountActivity.class)
                    .putExtra(MemberSigninWithOneAccountActivity.REQUEST_PARAM_REQ_AUTO_SIGNIN_EMAIL, savedEmails.get(0)));
        } else if (2 <= savedEmails.size()) {
            startActivity(new Intent(this, MemberSigninWithTwoAccountActivity.class)
                    .putExtra(MemberSigninWithTwoAccountActivity.REQUEST_PARAM_REQ_AUTO_SIGNIN_EMAIL_0, savedEmails.get(0))
                    .putExtra(MemberSigninWithTwoAccountActivity.REQUEST_PARAM_REQ_AUTO_SIGNIN_EMAIL_1, savedEmails.get(1)));
        } else {
            startActivity(new Intent(this, MemberSigninActivity.class));
        }
        finish();
    }

    /**
     * HomeActivity consumes these statics in onCreate/onResume. Extras that are absent leave the
     * defaults (0, "" or false).
     */
    private void copyNotificationExtras(Intent intent) {
        // Every static is overwritten on each call, so values left from an earlier launch are
        // reset to 0, "" or false when this intent lacks them.
        HomeActivity.NOTIFICATION_FEED_REAL_STOCK_CODE_NO         = intent.getIntExtra(NOTIFICATION_FEED_REAL_STOCK_CODE_NO, 0);
        HomeActivity.NOTIFICATION_FEED_STOCK_COMMENT_NO           = intent.getLongExtra(NOTIFICATION_FEED_STOCK_COMMENT_NO, 0);
        HomeActivity.NOTIFICATION_FEED_STOCK_COMMENT_NO_PARENT    = intent.getLongExtra(NOTIFICATION_FEED_STOCK_COMMENT_NO_PARENT, 0);
        HomeActivity.NOTIFICATION_FEED_RANK_USER_TRADE_STATUS_NO  = intent.getLongExtra(NOTIFICATION_FEED_RANK_USER_TRADE_STATUS_NO, 0);
        HomeActivity.NOTIFICATION_FEED_RANK_COMMENT_NO            = intent.getLongExtra(NOTIFICATION_FEED_RANK_COMMENT_NO, 0);
        HomeActivity.NOTIFICATION_FEED_RANK_COMMENT_NO_PARENT     = intent.getLongExtra(NOTIFICATION_FEED_RANK_COMMENT_NO_PARENT, 0);
        HomeActivity.NOTIFICATION_FEED_RANK_COMMENT_TYPE          = intent.getIntExtra(NOTIFICATION_FEED_RANK_COMMENT_TYPE, 0);
        HomeActivity.NOTIFICATION_FEED_EXCHANGE_STATUS_NO         = intent.getLongExtra(NOTIFICATION_FEED_EXCHANGE_STATUS_NO, 0);
        HomeActivity.NOTIFICATION_FEED_EXCHANGE_COMMENT_NO        = intent.getLongExtra(NOTIFICATION_FEED_EXCHANGE_COMMENT_NO, 0);
        HomeActivity.NOTIFICATION_FEED_EXCHANGE_COMMENT_NO_PARENT = intent.getLongExtra(NOTIFICATION_FEED_EXCHANGE_COMMENT_NO_PARENT, 0);

        HomeActivity.PUSH_SIMULATED_INVESTMENT     = getString(intent, PUSH_SIMULATED_INVESTMENT);
        HomeActivity.PUSH_GLOBAL_INVESTMENT_STATUS = getString(intent, PUSH_GLOBAL_INVESTMENT_STATUS);
        HomeActivity.PUSH_EXCHANGE_STATUS          = getString(intent, PUSH_EXCHANGE_STATUS);
        HomeActivity.EXCHANGE_STATUS_VIEW_TYPE     = getString(intent, EXCHANGE_STATUS_VIEW_TYPE);
        HomeActivity.PUSH_ETC_PROFIT_RANKING       = getString(intent, PUSH_ETC_PROFIT_RANKING);
        HomeActivity.RANKING_COUNTRY_CODE          = getString(intent, RANKING_COUNTRY_CODE);
        HomeActivity.PROFIT_DATE                   = getString(intent, PROFIT_DATE);
        HomeActivity.PROFIT_RANKING_VIEW_TYPE      = getString(intent, PROFIT_RANKING_VIEW_TYPE);
        HomeActivity.PUSH_STOCKS                   = getString(intent, PUSH_STOCKS);
        HomeActivity.STOCKS_COUNTRY_CODE           = getString(intent, STOCKS_COUNTRY_CODE);
        HomeActivity.STOCKS_SORT                   = getString(intent, STOCKS_SORT);
        HomeActivity.STOCKS_DIRECTION              = getString(intent, STOCKS_DIRECTION);
        HomeActivity.PUSH_ETC_TUTORIAL             = getString(intent, PUSH_ETC_TUTORIAL);
        HomeActivity.PUSH_WEBVIEW                  = getString(intent, PUSH_WEBVIEW);
        HomeActivity.PUSH_WEBVIEW_URL              = getString(intent, PUSH_WEBVIEW_URL);
        HomeActivity.PUSH_INVITE                   = getString(intent, PUSH_INVITE);

        // These two flags use the PushType enum names as extra keys, not the constants above.
        HomeActivity.NOTIFICATION_MARKET_CALC = intent.getBooleanExtra(PushType.market_calc_finish.name(), false);
        HomeActivity.NOTIFICATION_REFUND      = intent.getBooleanExtra(PushType.refund_success.name(), false);

        // The market open/close notification carries the market's country code: it opens the
        // rank tab on that market, as AnnounceFragment does for the same announcement.
        String marketCountryCode = intent.getStringExtra(AnnounceMarketOpenCloseBR.class.getCanonicalName());
        // The flag is set whenever the extra exists, but the rank market changes only for a code
        // found in COUNTRYCODE_COUNTRY_MAP; an unknown code leaves the stored selection as it was.
        HomeActivity.NOTIFICATION_MARKET_OPEN_CLOSE = null != marketCountryCode;
        COUNTRY marketCountry = null == marketCountryCode ? null : COUNTRY.COUNTRYCODE_COUNTRY_MAP.get(marketCountryCode);
        if (null != marketCountry) {
            SP.instance.setRankPage_selectedMarketCountry(this, marketCountry);
        }
    }

    /**
     * Turns a missing string extra into "", so no static set on this path is null.
     */
    private static String getString(Intent intent, String key) {
        String value = intent.getStringExtra(key);
        return null == value ? "" : value;
    }

    @Override
    public void permissionResult_true(int requestCode) { }

    @Override
    public void permissionResult_false(int requestCode) { }
}
