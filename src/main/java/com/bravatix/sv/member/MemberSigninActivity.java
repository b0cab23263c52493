/*
 * Signs a member in with Cognito and turns the result into the app's signed-in state. signin
 * checks the form and blocks double submission with isRequesting, then Cognito calls back:
 * getAuthenticationDetails supplies the password and validation data, onSuccess passes the session
 * to reqUserInfo, and onFailure maps the exception to a message. A 2xx from the user-info call
 * stores the member row, starts the lock screen and schedule services, and opens the next screen.
 * Every other status clears isRequesting so the button works again.
 */
package com.bravatix.sv.member;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidbase.constant.OVERLAY;
import androidbase.log.LOG;
import androidbase.network.Netback;
import androidbase.network.Network;

import com.amazonaws.AmazonClientException;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ChallengeContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.MultiFactorAuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler;
import com.amazonaws.services.cognitoidentityprovider.model.NotAuthorizedException;
import com.amazonaws.services.cognitoidentityprovider.model.UserNotFoundException;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.activity.AppbaseActivity;
import com.bravatix.sv.appbase.amazon.cognito.CognitoHelper;
import com.bravatix.sv.appbase.api.Api;
import com.bravatix.sv.appbase.service.AppbaseService;
import com.bravatix.sv.appbase.storage.SP;
import com.bravatix.sv.appbase.stringresource.SRMapper;
import com.bravatix.sv.appbase.stringresource.StringResourceRealm;
import com.bravatix.sv.appcommon.common.Const;
import com.bravatix.sv.appcommon.common.Utiles;
import com.bravatix.sv.business.home.HomeActivity;
import com.bravatix.sv.business.lockscreen.LockScreenService;
import com.bravatix.sv.business.schedule.ScheduleRegistService;
import com.bravatix.sv.business.search.SearchStockDownloadByCDNActivity;
import com.bravatix.sv.business.search.SearchStockRealm;

import io.realm.Realm;

import java.util.HashMap;
import java.util.Map;

/**
 * Email and password sign-in. With REQUEST_PARAM_REQ_AUTO_SIGNIN (the saved-account screens and
 * sign-up) the given email and password are submitted at once. Cognito checks them; the member's
 * data then comes from GET sub /user/getUserInfo, and the signed-in MemberRealm row is stored
 * before the member's services start and Home opens.
 */
public class MemberSigninActivity extends AppbaseActivity {

    /**
     * Extra keys read in onCreate, getAuthenticationDetails and goHome; the IS_FIRST value is
     * passed on to the next screen under HomeActivity's key.
     */
    public static final String REQUEST_PARAM_REQ_AUTO_SIGNIN          = "REQUEST_PARAM_REQ_AUTO_SIGNIN";
    public static final String REQUEST_PARAM_REQ_AUTO_SIGNIN_IS_FIRST = "REQUEST_PARAM_REQ_AUTO_SIGNIN_IS_FIRST";
    public static final String REQUEST_PARAM_REQ_AUTO_SIGNIN_EMAIL    = "REQUEST_PARAM_REQ_AUTO_SIGNIN_EMAIL";
    public static final String REQUEST_PARAM_REQ_AUTO_SIGNIN_PW       = "REQUEST_PARAM_REQ_AUTO_SIGNIN_PW";

    private EditText msia_et_email;
    private EditText msia_et_password;

    /**
     * Set when a request starts and cleared on every failure path, so a second tap cannot start a
     * parallel sign-in. It stays true after success because goHome finishes the activity.
     */
    private boolean isRequesting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_signin_activity);

        msia_et_email = (EditText) findViewById(R.id.msia_et_email);
        msia_et_password = (EditText) findViewById(R.id.msia_et_password);

        SRMapper.instance.set(findViewById(R.id.msia_tv_title), R.string.SULI0001);
        SRMapper.instance.hint(msia_et_email, R.string.SUEM0001);
        SRMapper.instance.hint(msia_et_password, R.string.SULI0002);
        SRMapper.instance.set(findViewById(R.id.msia_tv_signin), R.string.SULI0001);
        SRMapper.instance.set(findViewById(R.id.msia_tv_findPassword), R.string.STAB0339);
        SRMapper.instance.set(findViewById(R.id.msia_tv_goSignup), R.string.SULI0003);

        findViewById(R.id.msia_tv_signin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signin();
            }
        });
        findViewById(R.id.msia_tv_findPassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started for result so onActivityResult can confirm a password reset.
                startActivityForResult(new Intent(MemberSigninActivity.this, MemberFindPasswordActivity.class), MemberFindPasswordActivity.REQUEST_CODE);
            }
        });
        findViewById(R.id.msia_tv_goSignup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MemberSigninActivity.this, MemberSignupActivity.class));
            }
        });

        // The auto sign-in runs after the listeners are set and through the same fields, so after
        // a failure the values stay in the form for another try. A missing email or password extra
        // leaves that field empty, and signin then rejects it.
        if (getIntent().getBooleanExtra(REQUEST_PARAM_REQ_AUTO_SIGNIN, false)) {
            msia_et_email.setText(getIntent().getStringExtra(REQUEST_PARAM_REQ_AUTO_SIGNIN_EMAIL));
            msia_et_password.setText(getIntent().getStringExtra(REQUEST_PARAM_REQ_AUTO_SIGNIN_PW));
            signin();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The password was reset: say so, as MemberChangePasswordFragment does.
        if (MemberFindPasswordActivity.REQUEST_CODE == requestCode && RESULT_OK == resultCode) {
            // The reset is only announced; the new password still has to be typed into the form.
            showOverlay(OVERLAY.NO_801118, onClick_hideOverlay);
        }
    }

    private View.OnClickListener onClick_hideOverlay = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideOverlayButtonOne();
        }
    };

    private void signin() {
        // Drops taps while a Cognito or user-info request is in flight.
        if (isRequesting) return;
        hideKeyboard();

        // Neither value is trimmed, so spaces typed around the email reach Cognito unchanged.
        final String email = msia_et_email.getText().toString();
        final String password = msia_et_password.getText().toString();

        if ("".equals(email) || "".equals(password)) {
            showOverlay(OVERLAY.NO_801107, onClick_hideOverlay);
            return;
        }

        isRequesting = true;
        showLoading();

        // The pool is created once and kept in the inherited field for later sign-ins.
        if (null == cognitoUserPool) {
            cognitoUserPool = CognitoHelper.getCognitoUserPool(this);
        }
        // getSessionInBackground runs the exchange off the main thread; Cognito asks
        // getAuthenticationDetails for the credentials and then reports onSuccess or onFailure.
        cognitoUserPool.getUser(email).getSessionInBackground(new AuthenticationHandler() {

            @Override
            public void onSuccess(CognitoUserSession userSession, CognitoDevice newDevice) {
                // isRequesting and the loading view both stay set across this second request;
                // reqUserInfo's callbacks clear isRequesting on failure.
                reqUserInfo(email, password, userSession);
            }

            @Override
            public void onFailure(Exception exception) {
                LOG.e(exception);
                // Cleared before the message is chosen, so any failure lets the user submit again.
                isRequesting = false;
                hideLoading();

                // Cognito's service exceptions extend AmazonClientException, so that check stays
                // last (as in MemberFindPasswordActivity).
                if (exception instanceof NotAuthorizedException) {
                    showOverlay(OVERLAY.NO_801108, onClick_hideOverlay);
                } else if (exception instanceof UserNotFoundException) {
                    showOverlay(OVERLAY.NO_801301, onClick_hideOverlay);
                } else if (exception instanceof AmazonClientException) {
                    showNetworkError();
                }
            }

            @Override
            public void getAuthenticationDetails(AuthenticationContinuation authenticationContinuation, String userId) {
                // Same validation data as AppbaseActivity.reSiginin_when401; auto_login tells a
                // saved-account or post-sign-up sign-in from a typed one.
                String firebaseToken = FirebaseInstanceId.getInstance().getToken();
                if (null == firebaseToken || "".equals(firebaseToken)) {
                    firebaseToken = SP.instance.getFirebaseToken(MemberSigninActivity.this);
                }
                Map<String, String> authParamMap = new HashMap<>();
                authParamMap.put("push_key", firebaseToken);
                // For example, a sign-in started with REQUEST_PARAM_REQ_AUTO_SIGNIN true sends
                // "1", and a typed one sends "0".
                authParamMap.put("auto_login", getIntent().getBooleanExtra(REQUEST_PARAM_REQ_AUTO_SIGNIN, false) ? "1" : "0");

                // The password captured from the form is used, together with the userId Cognito
                // passes in; continueTask resumes the authentication with these details.
                authenticationContinuation.setAuthenticationDetails(new AuthenticationDetails(userId, password, authParamMap));
                authenticationContinuation.continueTask();
            }

            @Override
            public void getMFACode(MultiFactorAuthenticationContinuation continuation) {
                LOG.e("getMFACode: MFA is not used by this app");
            }

            @Override
            public void authenticationChallenge(ChallengeContinuation continuation) {
                LOG.e("authenticationChallenge : " + continuation.getChallengeName());
            }
        });
    }

    /**
     * Reads the member's data with the new access token; the row is signed in only once it is
     * complete.
     */
    private void reqUserInfo(final String email, final String password, final CognitoUserSession session) {
        // On a 2xx the steps run in this order: saveSignedMember comes first so the refreshed
        // signed member is in place before the services and the next screen start.
        Network.request.byGet(new Netback() {
            @Override
            public void res200s(JsonObject resJO, JsonArray resJA) {
                saveSignedMember(email, password, session, resJO);
                startMemberServices();
                goHome();
            }

            // These statuses, 401 included, end in the generic network error without a retry; the
            // Cognito session just obtained is not stored.
            @Override public void res100s(JsonObject resJO, JsonArray resJA) { failed(); }
            @Override public void res300s(JsonObject resJO, JsonArray resJA) { failed(); }
            @Override public void res400s(JsonObject resJO, JsonArray resJA) { failed(); }
            @Override public void res401(JsonObject resJO, JsonArray resJA) { failed(); }
            @Override public void res500s(JsonObject resJO, JsonArray resJA) { failed(); }

            @Override
            public void res406(JsonObject resJO, JsonArray resJA) {
                // The four special statuses clear isRequesting and hide the loading view
                // themselves, since they do not go through failed.
                isRequesting = false;
                hideLoading();
                showServerResponse_when406(resJO, resJA);
            }

            @Override
            public void res499(JsonObject resJO, JsonArray resJA) {
                isRequesting = false;
                hideLoading();
                showForcedSignout_499Dialog();
            }

            @Override
            public void res503(JsonObject resJO, JsonArray resJA) {
                isRequesting = false;
                hideLoading();
                res503_serverUnderstructure(resJO, resJA);
            }

            @Override
            public void res505(JsonObject resJO, JsonArray resJA) {
                isRequesting = false;
                hideLoading();
                res505_forcedUpdate(resJO, resJA);
            }
        }, Api.getSubDomain() + "/user/getUserInfo")
                .setHeader("Authorization", session.getAccessToken().getJWTToken())
                .start();
    }

    /**
     * Common end of the generic failures; clearing isRequesting lets signin run again.
     */
    private void failed() {
        isRequesting = false;
        showNetworkError();
    }

    /**
     * Upserts the row by email (keeping what an earlier sign-in stored, e.g. the keep-sign-in-info
     * flag) and signs every other row out.
     */
    private void saveSignedMember(String email, String password, CognitoUserSession session, JsonObject info) {
        // Read before the transaction; its locale is stored on the member row.
        StringResourceRealm stringResourceRealm = getStringResource();

        try (Realm realm = Realm.getDefaultInstance()) {
            // One transaction, so other rows lose the signin flag in the same commit that sets it
            // on this row.
            realm.beginTransaction();

            for (MemberRealm other : realm.where(MemberRealm.class).equalTo("signin", true).findAll()) {
                other.setSignin(false);
            }

            // An existing row is managed, so the setters below write into it inside the
            // transaction; a new row is unmanaged until insertOrUpdate writes it.
            MemberRealm member = realm.where(MemberRealm.class).equalTo("email", email).findFirst();
            if (null == member) {
                member = new MemberRealm().setEmail(email);
            }
            // The password and all three Cognito tokens are replaced on each sign-in. The gender
            // "female" maps to Const.GENDER.female.NO and any other value, such as "male", to
            // male.NO. The sign-in count grows by one per successful sign-in, for example from 2
            // to 3.
            member.setPassword(password)
                    .setAwsCognitoAccessToken(session.getAccessToken().getJWTToken())
                    .setAwsCognitoRefreshToken(session.getRefreshToken().getToken())
                    .setAwsCognitoIdToken(session.getIdToken().getJWTToken())
                    .setAwsCognitoUserName(session.getUsername())
                    .setLocale(stringResourceRealm.getLocale())
                    .setUser_code(info.get("user_code").getAsString())
                    .setUuid(info.get("uuid").getAsString())
                    .setUser_name(info.get("given_name").getAsString())
                    .setTag_id(info.get("tag_id").getAsString())
                    .setCountryCode(info.get("country_code").getAsString())
                    .setGender("female".equals(info.get("gender").getAsString()) ? Const.GENDER.female.NO : Const.GENDER.male.NO)
                    .setExtraAttributes(info.get("extra_attributes").getAsString())
                    .setSigninCount(member.getSigninCount() + 1)
                    .setSignin(true);
            realm.insertOrUpdate(member);

            realm.commitTransaction();
        }

        // Both cached copies are refreshed after the commit, so the activity and service bases see
        // the new member.
        AppbaseActivity.refreshSignedMember();
        AppbaseService.refreshSignedMember();
    }

    /**
     * The services App.onCreate starts for a signed-in member.
     */
    private void startMemberServices() {
        // Each service starts only when it is not already running, and SP records that the lock
        // screen service was started by code.
        if (!Utiles.isLockScreenServiceRunningCheck(getApplicationContext())) {
            Intent lockServiceIntent = new Intent(this, LockScreenService.class);
            SP.instance.setLockScreenServiceStartedByCode(this, true);
            // From Android O, a service started from here must go through startForegroundService,
            // and the service must then call startForeground.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(lockServiceIntent);
            } else {
                startService(lockServiceIntent);
            }
        }
        if (!Utiles.isScheduleRegistServiceRunningCheck(getApplicationContext())) {
            Intent scheduleServiceIntent = new Intent(this, ScheduleRegistService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(scheduleServiceIntent);
            } else {
                startService(scheduleServiceIntent);
            }
        }
    }

    /**
     * Home, or the stock list download first when none is stored (it goes Home after); the
     * first-sign-in flag from sign-up opens the tutorial there.
     */
    private void goHome() {
        // An empty stock table sends the member to the download screen first.
        long stockCount;
        try (Realm realm = Realm.getDefaultInstance()) {
            stockCount = realm.where(SearchStockRealm.class).count();
        }
        Class<?> target = (0 < stockCount) ? HomeActivity.class : SearchStockDownloadByCDNActivity.class;

        // The same extra reaches SearchStockDownloadByCDNActivity when that screen is chosen.
        startActivity(new Intent(this, target)
                .putExtra(HomeActivity.REQUEST_PARAM_REQ_AUTO_SIGNIN_IS_FIRST, getIntent().getBooleanExtra(REQUEST_PARAM_REQ_AUTO_SIGNIN_IS_FIRST, false)));
        finish();
    }

    @Override
    public void permissionResult_true(int requestCode) { }

    @Override
    public void permissionResult_false(int requestCode) { }
}
