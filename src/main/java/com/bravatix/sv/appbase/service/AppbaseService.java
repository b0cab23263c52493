/*
 * Android service that keeps a static, detached copy of the signed-in member read from Realm. It
 * derives the member's language, country, currency and access token from that copy, and it sets
 * the localization formatters and default network headers in onCreate. It also caches an
 * encryption key read from settings and keeps a persistent log table in Realm that is wiped once
 * it exceeds 2000 rows. On a 401 it re-signs the member in through Cognito, with limits on retries
 * and on rapid repeated successes. Realm access goes through getDefaultRealm, whose fallback
 * recreates the database when a migration is needed.
 */
package com.bravatix.sv.appbase.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidbase.constant.COUNTRY;
import androidbase.localize.LocalizeDateTime;
import androidbase.localize.LocalizeNumber;
import androidbase.localize.LocalizePercent;
import androidbase.localize.LocalizeTime;
import androidbase.log.LOG;
import androidbase.network.Network;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ChallengeContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.MultiFactorAuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.bravatix.sv.appbase.activity.AppbaseActivity;
import com.bravatix.sv.appbase.amazon.cognito.CognitoHelper;
import com.bravatix.sv.appbase.stringresource.StringResourceRealm;
import com.bravatix.sv.appcommon.realm.LogRealm;
import com.bravatix.sv.appcommon.realm.SettingRealm;
import com.bravatix.sv.member.MemberRealm;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class AppbaseService extends Service {

    /********************************************************************************
     *
     * for Amazon Cognito Identity Service
     *
     */
    public CognitoUserPool cognitoUserPool;
    public CognitoUser cognitoUser;
    /**
     * Replaced by each successful re-sign-in in reSiginin_when401.
     */
    public CognitoUserSession cognitoUserSession;

    public CognitoCachingCredentialsProvider cognitoCachingCredentialsProvider;
    /********************************************************************************/

    private static MemberRealm memberRealm;


    /**
     * Cache for getEncryptKey; it is refilled from SettingRealm while it still equals NULL_KEY.
     */
    private static byte[] scheduleEncryptBytes = new byte[64];
    /**
     * Sentinel compared with scheduleEncryptBytes to decide whether the key must be reloaded.
     */
    private static final byte[] NULL_KEY = new byte[]{
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
    };


    public AppbaseService() {
    }

    @Override
    public void onCreate() {

        try (Realm realm = getDefaultRealm()) {
            memberRealm = null;
            // The signed-in member is the first row whose signin flag is true.
            MemberRealm nrealm = realm.where(MemberRealm.class).equalTo("signin", true).findFirst();
            // copyFromRealm gives an unmanaged object, so the cached member outlives the Realm
            // closed at the end of this block.
            if (null != nrealm) memberRealm = realm.copyFromRealm(nrealm);

            String icuLocale = Locale.getDefault().toString();
            // The member's stored locale takes precedence over the device default for the
            // formatters and SV-Language. For example, "en_US" becomes the header value "en-US".
            if (null != memberRealm) icuLocale = memberRealm.getLocale();

            LocalizeNumber.prepare(icuLocale);
            LocalizeDateTime.prepare(icuLocale);
            LocalizePercent.prepare(icuLocale);

            // Content-Language always follows the device language, even when a member locale is
            // set.
            Network.setDefaultHeader("Content-Language", Locale.getDefault().getLanguage());
            Network.setDefaultHeader("SV-Language", icuLocale.replaceAll("_", "-"));
            Network.setDefaultHeader("SV-Zoneinfo", TimeZone.getDefault().getID());
        } catch (Exception e) {
            // Any Realm or locale failure is only logged, so super.onCreate still runs.
            LOG.e(e);
        }

        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; clients can only start the service.
        return null;
    }


    ///////////////////////////////////////////////////////////////////////


    public static void refreshSignedMember() {
        // The cache is cleared first, so it stays null when no row is marked as signed in.
        if (null != memberRealm) memberRealm = null;
        try (Realm realm = getDefaultRealm()) {
            MemberRealm nrealm = realm.where(MemberRealm.class).equalTo("signin", true).findFirst();
            if (null != nrealm) {
                memberRealm = realm.copyFromRealm(nrealm);
            }
        }
    }

    public MemberRealm getSignedMember() {
        // Reloads when the copy lacks an email, password or access token, which covers a member
        // whose token was written after caching; the result may still be null.
        if (null == memberRealm || null == memberRealm.getEmail() || null == memberRealm.getPassword() || null == memberRealm.getAwsCognitoAccessToken())
            refreshSignedMember();
        return memberRealm;
    }

    public String getAuthorization() {
        if (null == memberRealm || null == memberRealm.getEmail() || null == memberRealm.getPassword() || null == memberRealm.getAwsCognitoAccessToken())
            refreshSignedMember();
        // An empty string stands for "no signed-in member".
        if (null == memberRealm) return "";
        else return memberRealm.getAwsCognitoAccessToken();
    }


    public String getMemberCountryCode() {
        if (null == memberRealm) refreshSignedMember();
        if (null == memberRealm || null == memberRealm.getLocale()) {
            // Without a member locale, the country comes from the device locale.
            return LocalizeTime.getLocale(this).getCountry();
        }
        // Normalises the separator and takes the region part; for example, "ko-KR" becomes
        // "ko_KR", which gives "KR".
        return memberRealm.getLocale().replaceAll("-", "_").split("_")[1];
    }

    public String getMemberCurrencyCode() {
        String currencyCode = "";
        COUNTRY country = COUNTRY.COUNTRYCODE_COUNTRY_MAP.get(getMemberCountryCode());
        // An unknown country code gives an empty currency code.
        if (null == country) currencyCode = "";
        else currencyCode = country.CURRENCY_CODE;
        return currencyCode;
    }

    public String getMemberLanguageCode() {
        // The device locale's language is the default; for example, "en_US" gives "en".
        String languageCode = getResources().getConfiguration().locale.toString().replaceAll("-", "_").split("_")[0].toLowerCase();

        if (null == memberRealm) refreshSignedMember();
        if (null == memberRealm || null == memberRealm.getLocale()) {
            // With no member locale, the language of the first stored string resource overrides
            // the device language.
            try (Realm realm = Realm.getDefaultInstance()) {
                StringResourceRealm stringResourceRealm = realm.where(StringResourceRealm.class).findFirst();
                if (null != stringResourceRealm) languageCode = stringResourceRealm.getLanguage();
            }
            return languageCode;
        }

        // For example, a member locale of "pt-BR" gives "pt".
        return memberRealm.getLocale().replaceAll("-", "_").split("_")[0].toLowerCase();
    }

    public String getCountryName(String countryCode) {
        return COUNTRY.getName(countryCode, getMemberLanguageCode());
    }

    public byte[] getEncryptKey() {
        if (Arrays.equals(NULL_KEY, scheduleEncryptBytes)) {
            try (Realm realm = Realm.getDefaultInstance()) {
                SettingRealm settingRealm = realm.where(SettingRealm.class).equalTo("pkValue", "scheduleEncryptBytes").findFirst();
                // Once a stored value differing from NULL_KEY is cached, later calls return it
                // without touching Realm.
                scheduleEncryptBytes = settingRealm.getByteValue();
            }
        }
        return scheduleEncryptBytes;
    }


    ///////////////////////////////////////////////////////////////////////


    public static void logSave(final String message) {
        LOG.d(message);

        // Not getDefaultRealm(): its fallback logs through here, which would recurse.
        try (Realm realm = Realm.getDefaultInstance()) {
            // The insert, size check and delete share one transaction, so readers never see a
            // partial trim.
            realm.beginTransaction();
            realm.insertOrUpdate(new LogRealm().setMsg(message));
            // When the table exceeds 2000 rows, every LogRealm row is deleted, including the one
            // just inserted; the 2001st entry therefore leaves the table empty.
            if (2000 < realm.where(LogRealm.class).findAll().size()) realm.delete(LogRealm.class);
            realm.commitTransaction();
        } catch (Exception e) {
            LOG.e(e);
        }
    }


    /**
     * Counts calls in the current re-sign-in cycle; the successTime list holds timestamps of
     * recent successful sign-ins, used to detect a loop of 401s.
     */
    private int reSignin_tryCount = 0;
    private ArrayList<Long> reSignin_successTimeList = new ArrayList<>();

    public void reSiginin_when401(final Runnable _SUCCESS_RUNNABLE, final Runnable _FAIL_RUNNABLE) {

        ++reSignin_tryCount;
        // The first call sets the count to 1 and a failure recursion sets it to 2; the third call
        // runs the fail callback and resets. At most two sign-in attempts are therefore made per
        // cycle.
        if (3 <= reSignin_tryCount) {
            reSignin_tryCount = 0;
            if (null != _FAIL_RUNNABLE) _FAIL_RUNNABLE.run();
            if (null != reSignin_successTimeList) reSignin_successTimeList.clear();
            return;
        }

        // The user pool is created lazily and reused for later attempts.
        if (null == cognitoUserPool) cognitoUserPool = CognitoHelper.getCognitoUserPool(this);

        refreshSignedMember();
        MemberRealm memberRealm = this.getSignedMember();
        // Without a signed-in member, neither callback is run.
        if (null == memberRealm) return;

        final String EMAIL = memberRealm.getEmail();
        final String PW = memberRealm.getPassword();
        // An empty email likewise ends the call without running a callback.
        if (null != EMAIL && !"".equals(EMAIL)) {
            CognitoUser cognitoUser = cognitoUserPool.getUser(EMAIL);
            AuthenticationHandler authenticationHandler = new AuthenticationHandler() {

                @Override
                public void onSuccess(final CognitoUserSession cognitoUserSession, CognitoDevice device) {
                    if (null == reSignin_successTimeList) reSignin_successTimeList = new ArrayList<>();
                    reSignin_successTimeList.add(System.currentTimeMillis());
                    // three successful sign-ins within 10 seconds: give up
                    if (3 <= reSignin_successTimeList.size()) {
                        // For example, successes at 0, 4000 and 9000 ms span 9000 ms, which is
                        // under 10000; the count is forced to 3, so the recursive call runs the
                        // fail callback and clears the list.
                        if (10000 > reSignin_successTimeList.get(reSignin_successTimeList.size() - 1) - reSignin_successTimeList.get(reSignin_successTimeList.size() - 3)) {
                            reSignin_tryCount = 3;
                            reSiginin_when401(_SUCCESS_RUNNABLE, _FAIL_RUNNABLE);
                            return;
                        }
                    }

                    // An accepted success starts a fresh retry cycle.
                    reSignin_tryCount = 0;
                    AppbaseService.this.cognitoUserSession = cognitoUserSession;

                    Realm realm = Realm.getDefaultInstance();
                    realm.beginTransaction();
                    // The new Cognito tokens and user name are written into the stored member row
                    // matched by email, inside one transaction.
                    MemberRealm memberRealm = realm.where(MemberRealm.class).equalTo("email", EMAIL).findFirst();
                    memberRealm.setAwsCognitoAccessToken(AppbaseService.this.cognitoUserSession.getAccessToken().getJWTToken());
                    memberRealm.setAwsCognitoRefreshToken(AppbaseService.this.cognitoUserSession.getRefreshToken().getToken());
                    memberRealm.setAwsCognitoIdToken(AppbaseService.this.cognitoUserSession.getIdToken().getJWTToken());
                    memberRealm.setAwsCognitoUserName(AppbaseService.this.cognitoUserSession.getUsername());
                    realm.insertOrUpdate(memberRealm);
                    realm.commitTransaction();
                    realm.close();

                    // Both the service and activity caches are reloaded so that getAuthorization
                    // returns the new access token before the success callback runs.
                    refreshSignedMember();
                    AppbaseActivity.refreshSignedMember();

                    _SUCCESS_RUNNABLE.run();
                }

                @Override
                public void onFailure(Exception exception) {
                    logSave("activity cognitoUserPool.getUser(" + EMAIL + ").getSessionInBackground reSignin_tryCount : " + reSignin_tryCount + "activity authenticationHandler onFailure : " + exception.getMessage());
                    // Each failure re-enters with the incremented count, so repeated failures end
                    // in the fail callback.
                    reSiginin_when401(_SUCCESS_RUNNABLE, _FAIL_RUNNABLE);
                }

                @Override
                public void getAuthenticationDetails(AuthenticationContinuation authenticationContinuation, String userId) {
                    Map<String, String> signinPropertieMap = new HashMap<String, String>();
                    signinPropertieMap.put("push_key", "");
                    signinPropertieMap.put("auto_login", "1");
                    // The stored password and the extra sign-in parameters are sent with the user
                    // id supplied by Cognito.
                    AuthenticationDetails authenticationDetails = new AuthenticationDetails(userId, PW, signinPropertieMap);
                    authenticationContinuation.setAuthenticationDetails(authenticationDetails);
                    authenticationContinuation.continueTask();
                }

                @Override
                public void authenticationChallenge(final ChallengeContinuation continuation) {
                    // The new-password challenge is only logged.
                    if ("NEW_PASSWORD_REQUIRED".equals(continuation.getChallengeName())) {
                        LOG.e("testNEW_PASSWORD_REQUIRED");
                    }
                }

                @Override
                public void getMFACode(MultiFactorAuthenticationContinuation multiFactorAuthenticationContinuation) {
                }
            };
            cognitoUser.getSessionInBackground(authenticationHandler);
        }
    }

    /**
     * Only writes a log line; no dialog is shown from the service.
     */
    public void showForcedSignout_499Dialog() {
        try {
            LOG.e("service showForcedSignout_499Dialog");
        } catch (Exception e) {
            LOG.e(e);
        }
    }


    ///////////////////////////////////////////////////////////////////////////////////////


    public void res503_serverUnderstructure(final JsonObject response, final JsonArray exceptionList) {

    }

    public void res505_forcedUpdate(final JsonObject response, final JsonArray exceptionList) {

    }


    ///////////////////////////////////////////////////////////////////////////////////////////////////


    public static Realm getDefaultRealm() {
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
        } catch (Exception e) {
            // logSave opens its own default instance inside a try, so the same failure there is
            // caught and logged instead of recursing.
            logSave("getRealm() " + e.getMessage());
            // This configuration deletes the database file when its schema needs a migration, so
            // stored members, settings and logs are lost in that case.
            RealmConfiguration configuration = new RealmConfiguration.Builder().deleteRealmIfMigrationNeeded().build();
            realm = Realm.getInstance(configuration);
        }
        return realm;
    }


}
