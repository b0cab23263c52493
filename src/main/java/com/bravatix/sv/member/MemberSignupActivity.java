/*
 * Runs a multi-screen account sign-up inside one activity: each step's section is a child of one
 * container, and the go methods hide every section before showing their own. The flow starts by
 * asking the server for a country code based on the device timezone, then shows the terms, then
 * name, password and email screens. The email is checked against the server, a temporary id is
 * fetched, and a Cognito user is created with attributes built from the screens and local Realm
 * data. On success the activity clears signed-in members and hands the email and password to
 * MemberSigninActivity for automatic sign-in. The shared fields step and isRequesting drive back
 * navigation and block input while a request is running.
 */
package com.bravatix.sv.member;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidbase.constant.OPERATION;
import androidbase.constant.OVERLAY;
import androidbase.log.LOG;
import androidbase.network.Netback;
import androidbase.network.Network;
import androidbase.text.Spannabler;
import androidbase.text.SpecialCharChecker;
import androidbase.view.DateSelector;

import androidx.core.widget.NestedScrollView;

import com.amazonaws.AmazonClientException;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserAttributes;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserCodeDeliveryDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GenericHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.SignUpHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.VerificationHandler;
import com.amazonaws.services.cognitoidentityprovider.model.CodeMismatchException;
import com.amazonaws.services.cognitoidentityprovider.model.NotAuthorizedException;
import com.amazonaws.services.cognitoidentityprovider.model.SignUpResult;
import com.amazonaws.services.cognitoidentityprovider.model.UserLambdaValidationException;
import com.crashlytics.android.Crashlytics;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.activity.AppbaseActivity;
import com.bravatix.sv.appbase.amazon.cognito.CognitoHelper;
import com.bravatix.sv.appbase.api.Api;
import com.bravatix.sv.appbase.application.App;
import com.bravatix.sv.appbase.storage.SP;
import com.bravatix.sv.appbase.stringresource.SRMapper;
import com.bravatix.sv.appbase.stringresource.StringResourceRealm;
import com.bravatix.sv.appbase.view.AutoSetText;
import com.bravatix.sv.appcommon.common.Const;
import com.bravatix.sv.business.countryopen.CountryOpenListRealm;
import com.bravatix.sv.business.profit.ProfitableManager;
import com.bravatix.sv.intro.IntroSplashActivity;

import io.realm.Realm;

import java.util.Calendar;
import java.util.regex.Pattern;

/**
 * Holds the current step, the loaded terms arrays and the busy flag. Every screen's views live in
 * one layout, so a value typed on an earlier screen is still there and is read back directly when
 * the Cognito attributes are built.
 */
public class MemberSignupActivity extends AppbaseActivity {

    /**
     * Static, so the terms response survives this activity being finished and recreated in the
     * same process; goTerms uses it instead of fetching again.
     */
    public static JsonObject termsAndPrivacy;

    /**
     * Country code returned by the timezone lookup; req_cognitoSignup uses it only when it is
     * exactly two characters long, and otherwise derives one from the locale.
     */
    private String countryCode;

    /**
     * Null until goTerms first runs; onBackPressed treats null as "not started yet" and offers to
     * cancel. Only goTerms, goName, goPassword, goEmailAddress and goEmailAuth assign it.
     */
    private STEP step;
    /**
     * Set before a network or Cognito call and cleared in its callbacks; while true, back presses
     * and the email and auth-code submit handlers return at once.
     */
    private boolean isRequesting = false;
    /**
     * Terms and personal-information paragraphs from the values_terms and values_personal keys;
     * both must be non-null for goTerms to skip the reload path.
     */
    private JsonArray termsV1;
    private JsonArray termsV2;

    /**
     * Scroll view wrapping the content; closeAllItems and goTerms recolour it, and scrollToTop
     * moves it.
     */
    private NestedScrollView msa_sv;
    /**
     * Parent whose direct children are the step sections; closeAllItems hides all of them by
     * iterating its children.
     */
    private LinearLayout msa_ll_content_outer;
    /**
     * Date picker whose year, zero-based month and day of month are range-checked in
     * onClick_checkBirth.
     */
    private DateSelector msib_ds_birth;

    // region UI click listener

    private View.OnClickListener onClick_policyterms_agree = new View.OnClickListener() { @Override public void onClick(View v) { onClick_policyterms_agree(v); } };
    /**
     * Each listener field forwards to the method of the same name, so a go method can attach the
     * same object every time its screen is shown instead of creating new listeners.
     */
    private View.OnClickListener onClick_policyterms_disagree = new View.OnClickListener() { @Override public void onClick(View v) { onClick_policyterms_disagree(v); } };
    private View.OnClickListener onClick_privacyterms_agree = new View.OnClickListener() { @Override public void onClick(View v) { onClick_privacyterms_agree(v); } };
    private View.OnClickListener onClick_privacyterms_disagree = new View.OnClickListener() { @Override public void onClick(View v) { onClick_privacyterms_disagree(v); } };
    private View.OnClickListener onClick_genderMale = new View.OnClickListener() { @Override public void onClick(View v) { onClick_genderMale(v); } };
    private View.OnClickListener onClick_genderFemale = new View.OnClickListener() { @Override public void onClick(View v) { onClick_genderFemale(v); } };
    private View.OnClickListener onClick_check_privacyAndPolicyTerms = new View.OnClickListener() { @Override public void onClick(View v) { onClick_check_privacyAndPolicyTerms(v); } };
    private View.OnClickListener onClick_checkName = new View.OnClickListener() { @Override public void onClick(View v) { onClick_checkName(v); } };
    private View.OnClickListener onClick_checkBirth = new View.OnClickListener() { @Override public void onClick(View v) { onClick_checkBirth(v); } };
    private View.OnClickListener onClick_checkGender = new View.OnClickListener() { @Override public void onClick(View v) { onClick_checkGender(v); } };
    private View.OnClickListener onClick_checkPassword = new View.OnClickListener() { @Override public void onClick(View v) { onClick_checkPassword(v); } };
    /**
     * The email button goes to the confirmation dialog first; the actual server check runs only
     * when the user confirms in that dialog.
     */
    private View.OnClickListener onClick_checkEmail = new View.OnClickListener() { @Override public void onClick(View v) { onClick_checkEmailConfirm(); } };
    private View.OnClickListener onClick_reqNewEmailAuthCode = new View.OnClickListener() { @Override public void onClick(View v) { onClick_reqNewEmailAuthCode(v); } };
    private View.OnClickListener onClick_checkEmailAuth = new View.OnClickListener() { @Override public void onClick(View v) { onClick_checkEmailAuth(v); } };

    // endregion

    // region Activity basic lifecycle.

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_signup_activity);
        // ADJUST_RESIZE shrinks the window when the keyboard opens so the buttons under the inputs
        // stay reachable, and STATE_HIDDEN keeps the keyboard closed when the activity first
        // appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE|WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);


        // Set action bar layout
        defineHead();
        // The header's left arrow gets the same confirm-to-cancel dialog that back shows on the
        // first step.
        setHeadLeftImage(R.drawable.arrow_back_bk);
        setHeadLeftEvent(new View.OnClickListener() { @Override public void onClick(View v) { onClick_signupCancel(); } });

        // Caching frequently to reduce [findViewById]
        msa_sv = (NestedScrollView)findViewById(R.id.msa_sv);
        // Both views are cached once because closeAllItems and scrollToTop touch them on every
        // step change.
        msa_ll_content_outer = (LinearLayout)findViewById(R.id.msa_ll_content_outer);

        // Start sign-up process.
        reqCountryCode();
    }

    /**
     * Asks before abandoning sign-up: the first button only closes the dialog, the second finishes
     * the activity and drops everything entered.
     */
    private void onClick_signupCancel() {
        this.hideKeyboard();

        this.showOverlayButtonTwo(R.string.SUCC0001, R.string.SUCC0002, R.string.SUIN0006, R.string.SUIN0007,
                new View.OnClickListener() { @Override public void onClick(View v) { hideOverlayButtonTwo(); } },
                new View.OnClickListener() { @Override public void onClick(View v) { finish(); } });
    }

    /**
     * Back button.
     */
    @Override
    public void onBackPressed() {
        // Close keyboard
        this.hideKeyboard();

        // Prevent click while showing overlay.
        if( true == isRequesting ) { return; }
        
        // Controll page.
        if( null == step ) { onClick_signupCancel(); return; }

        // When the two-button dialog layout is showing, back does nothing; the user has to choose
        // one of its buttons.
        if( View.VISIBLE == this.findViewById(R.id.aobtwt_ll).getVisibility() ) { return; }

        // Moves one step down by code: from PASSWORD (2) findStep(1) gives NAME; from TERMS (0)
        // findStep(-1) gives the instance marker, whose negative code triggers the cancel dialog.
        STEP backStep = STEP.instance.findStep(step.code - 1);

        // Each earlier step is re-entered through its go method, which resets the visible section,
        // title and listeners; typed text is kept because the same views are reused.
        if( backStep.code < 0 ) { onClick_signupCancel(); }
        else if( STEP.TERMS == backStep ) { goTerms(); }
        else if( STEP.NAME == backStep ) { goName(); }
        else if( STEP.PASSWORD == backStep ) { goPassword(); }
        else if( STEP.EMAIL_ADDRESS == backStep ) { goEmailAddress(); }
        else if( STEP.EMAIL_AUTH == backStep ) { goEmailAuth(); }
    }

    // endregion
    // region Inner use functions and UI control functions.

    /**
     * This method is reset extra functions from step to step.
     */
    private void closeAllItems() {
        // Initialize background.
        this.msa_sv.setBackgroundColor(Color.parseColor("#FFFFFF"));

        // Initialize right button
        this.ahd_tv_right_btn.setVisibility(View.GONE);
        // Detaching the listener as well as hiding the button stops a handler from an earlier step
        // firing if a later step makes the button visible again.
        this.ahd_tv_right_btn.setOnClickListener(null);

        // Hide all contents.
        for( int i=0; i<this.msa_ll_content_outer.getChildCount(); i++ ) {
            // Hides every child so the go method that follows can show exactly one section.
            this.msa_ll_content_outer.getChildAt(i).setVisibility(View.GONE); }
    }

    // endregion
    // region Activity work-flow functions : OnClick Listener, go functions, request network functions.

    public void onClick_policyterms_agree(View v) {
        ((LinearLayout)this.findViewById(R.id.msip_ll_policyterms_agree)).getChildAt(0).setBackgroundResource(R.drawable.rectangle_check_on);
        ((LinearLayout)this.findViewById(R.id.msip_ll_policyterms_disagree)).getChildAt(0).setBackgroundResource(R.drawable.rectangle_check_off);
        // The tag lives on the agree row for both choices, so reading that one view gives the
        // current policy decision.
        this.findViewById(R.id.msip_ll_policyterms_agree).setTag(true);
    }

    public void onClick_policyterms_disagree(View v) {
        ((LinearLayout)this.findViewById(R.id.msip_ll_policyterms_agree)).getChildAt(0).setBackgroundResource(R.drawable.rectangle_check_off);
        ((LinearLayout)this.findViewById(R.id.msip_ll_policyterms_disagree)).getChildAt(0).setBackgroundResource(R.drawable.rectangle_check_on);
        // Records refusal on the same agree-row tag that onClick_policyterms_agree sets to true.
        this.findViewById(R.id.msip_ll_policyterms_agree).setTag(false);

        // If this function is called functionally, [v] isn't needed show overlay.
        if( null == v ) { return; }

        // The dialog's button agrees to both the policy and the privacy terms at once and closes
        // the dialog, so after it the user can only continue with both accepted.
        this.showOverlay(OVERLAY.NO_801206, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick_policyterms_agree(null);
                onClick_privacyterms_agree(null);
                hideOverlayButtonOne();
            }
        });
    }

    public void onClick_privacyterms_agree(View v) {
        ((LinearLayout)this.findViewById(R.id.msip_ll_privacyterms_agree)).getChildAt(0).setBackgroundResource(R.drawable.rectangle_check_on);
        ((LinearLayout)this.findViewById(R.id.msip_ll_privacyterms_disagree)).getChildAt(0).setBackgroundResource(R.drawable.rectangle_check_off);
        // Same scheme as the policy rows: the Boolean tag on the privacy agree row holds the
        // current choice.
        this.findViewById(R.id.msip_ll_privacyterms_agree).setTag(true);
    }

    public void onClick_privacyterms_disagree(View v) {
        ((LinearLayout)this.findViewById(R.id.msip_ll_privacyterms_agree)).getChildAt(0).setBackgroundResource(R.drawable.rectangle_check_off);
        ((LinearLayout)this.findViewById(R.id.msip_ll_privacyterms_disagree)).getChildAt(0).setBackgroundResource(R.drawable.rectangle_check_on);
        this.findViewById(R.id.msip_ll_privacyterms_agree).setTag(false);

        // Unlike the policy version there is no null check here, so this dialog appears on every
        // call, including a call with a null view.
        this.showOverlay(OVERLAY.NO_801207, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick_policyterms_agree(null);
                onClick_privacyterms_agree(null);
                hideOverlayButtonOne();
            }
        });
    }

    public void onClick_genderMale(View v) {
        this.findViewById(R.id.msig_iv_male).setBackgroundResource(R.drawable.male_on);
        this.findViewById(R.id.msig_iv_female).setBackgroundResource(R.drawable.female_off);
        // The chosen gender is stored as a tag on the section layout; onClick_checkGender reads it
        // back from there.
        this.findViewById(R.id.msig_ll).setTag(Const.GENDER.male);
    }

    public void onClick_genderFemale(View v) {
        this.findViewById(R.id.msig_iv_male).setBackgroundResource(R.drawable.male_off);
        this.findViewById(R.id.msig_iv_female).setBackgroundResource(R.drawable.female_on);
        this.findViewById(R.id.msig_ll).setTag(Const.GENDER.female);
    }

    /**
     * Request the country code for the device timezone.
     */
    private void reqCountryCode() {
        // Builds a path-safe id: for example "America/New_York" becomes "america_new_york", and
        // spaces also become underscores.
        String timezoneId = Calendar.getInstance().getTimeZone().getID().toLowerCase().replaceAll("/", "_").replaceAll(" ", "_");

        Netback netback = new Netback() {

            @Override
            public boolean handleMessage(Message msg) {
                super.handleMessage(msg);
                // Hides the loading overlay for every response code before the matching resXXX
                // handler runs.
                hideLoading();
                return false;
            }

            @Override
            public void res100s(JsonObject obj, JsonArray arr) {
                // Show error, do not configure timezone -> country mapping data.
                showNetworkError(new View.OnClickListener() { @Override public void onClick(View v) { finish(); } });
            }

            @Override
            public void res200s(JsonObject obj, JsonArray arr) {
                // Success request timezone -> country mapping data.
                countryCode = obj.get("country_code").getAsString();
                // The terms screen is shown only after a successful lookup; for other codes step
                // stays null, so back offers the cancel dialog.
                goTerms();
            }

            @Override
            public void res300s(JsonObject obj, JsonArray arr) {
            }

            @Override
            public void res400s(JsonObject obj, JsonArray arr) {

            }

            @Override public void res401(JsonObject obj, JsonArray arr) { }
            @Override public void res406(JsonObject obj, JsonArray arr) { }
            // 499, 503 and 505 go to the base activity's shared handlers for forced sign-out,
            // server maintenance and forced update.
            @Override public void res499(JsonObject obj, JsonArray arr) { showForcedSignout_499Dialog(); }
            @Override public void res500s(JsonObject obj, JsonArray arr) { }

            @Override
            public void res503(JsonObject obj, JsonArray arr) {
                res503_serverUnderstructure(obj, arr);
            }

            @Override
            public void res505(JsonObject obj, JsonArray arr) {
                res505_forcedUpdate(obj, arr);
            }

        };

        // The timezone id becomes the last path segment on the CDN domain, e.g.
        // ".../getCountryCodeByTimezone/america_new_york".
        String url = Api.getCdnDomain() + "/3600/common/getCountryCodeByTimezone/" + timezoneId;

        Network.request.byGet(netback, url).start();
    }

    /**
     * Go to Terms UI
     */
    public void goTerms() {
        // Setting step first means a back press during the terms fetch is already judged from
        // TERMS.
        this.step = STEP.TERMS;

        // Initialize UI items.
        this.closeAllItems();

        // Show [Terms] layout.
        this.findViewById(R.id.msip_ll).setVisibility(View.VISIBLE);

        // Listeners are attached on every visit because closeAllItems only resets the header
        // button, not these views.
        this.findViewById(R.id.msip_ll_policyterms_agree).setOnClickListener(this.onClick_policyterms_agree);
        this.findViewById(R.id.msip_ll_policyterms_disagree).setOnClickListener(this.onClick_policyterms_disagree);
        this.findViewById(R.id.msip_ll_privacyterms_agree).setOnClickListener(this.onClick_privacyterms_agree);
        this.findViewById(R.id.msip_ll_privacyterms_disagree).setOnClickListener(this.onClick_privacyterms_disagree);
        this.findViewById(R.id.msip_ast_check_privacyAndPolicyTerms).setOnClickListener(this.onClick_check_privacyAndPolicyTerms);

        // Set background.
        this.msa_sv.setBackgroundColor(Color.parseColor("#F0F0F0"));

        // Set page title.
        SRMapper.instance.set(this.ahd_tv_title, R.string.SUPR0001);

        // Show terms and privacy.
        if( null == this.termsV1 || null == this.termsV2 ) {
            // Get cached locale.
            StringResourceRealm srr = null;
            // The record is copied out of Realm so its getters still work after try-with-resources
            // closes the instance; a failure is logged and leaves srr null.
            try(Realm rm = Realm.getDefaultInstance()) {
                srr = rm.where(StringResourceRealm.class).findFirst();
                if( null != srr ) { srr = rm.copyFromRealm(srr); }
            }
            catch(Exception e) { LOG.e(e); }

            // Without a cached locale the terms URL can't be built, so the app goes back to the
            // splash screen and this activity ends.
            if( null == srr || null == srr.getLocale() ) { this.startActivity(new Intent(this, IntroSplashActivity.class)); this.finish(); return; }

            // If terms data was already requested, use it.
            if( null != MemberSignupActivity.termsAndPrivacy ) {
                // A response cached by an earlier visit is rendered right away, with no network
                // call or loading overlay.
                resTermsAndPrivacy(MemberSignupActivity.termsAndPrivacy);
            }
            else {
                String url = Api.getCdnDomain() + "/3600/common/getTerm/" + srr.getLocale().replaceAll("_", "-");    // Server locale uses a dash instead of an underscore.

                // Blocks back presses until handleMessage clears the flag, whatever status comes
                // back.
                this.isRequesting = true;
                this.showLoading();

                Netback netback = new Netback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        super.handleMessage(msg);

                        hideLoading();
                        isRequesting = false;

                        // Any non-200 status shows the network error; its button closes the dialog
                        // and runs goTerms again, which retries the fetch because the terms arrays
                        // are still null.
                        if( 200 != getStatusCode() ) {
                            showNetworkError(new View.OnClickListener() { @Override public void onClick(View v) { hideOverlayButtonOne(); goTerms(); }});
                        }
                        return false;
                    }

                    @Override
                    public void res100s(JsonObject obj, JsonArray arr) {
                    }

                    @Override
                    public void res200s(JsonObject termsAndPrivacy, JsonArray arr) {
                        // Succeeded request terms data.
                        MemberSignupActivity.termsAndPrivacy = termsAndPrivacy;

                        // The response is stored in the static field before rendering, so later
                        // visits and new instances reuse it.
                        resTermsAndPrivacy(MemberSignupActivity.termsAndPrivacy);
                    }

                    @Override
                    public void res300s(JsonObject obj, JsonArray arr) {
                    }

                    @Override
                    public void res400s(JsonObject obj, JsonArray arr) {
                    }

                    @Override
                    public void res401(JsonObject obj, JsonArray arr) {
                    }

                    @Override
                    public void res499(JsonObject obj, JsonArray arr) {
                        showForcedSignout_499Dialog();
                    }

                    @Override
                    public void res406(JsonObject obj, JsonArray arr) {
                        showServerResponse_when406(obj, arr);
                    }

                    @Override
                    public void res500s(JsonObject obj, JsonArray arr) {
                    }

                    @Override
                    public void res503(JsonObject obj, JsonArray arr) {
                        res503_serverUnderstructure(obj, arr);
                    }

                    @Override
                    public void res505(JsonObject obj, JsonArray arr) {
                        res505_forcedUpdate(obj, arr);
                    }
                };

                // Start network request
                Network.request.byGet(netback, url).start();
            }
        }
        else {
            // The terms are already parsed, so views are rebuilt only if a container has no
            // children; this avoids adding the same paragraphs twice when going back.
            LinearLayout v1LinearLayout = (LinearLayout)this.findViewById(R.id.msip_ll_v1_outer);
            LinearLayout v2LinearLayout = (LinearLayout)this.findViewById(R.id.msip_ll_v2_outer);

            if( 0 >= v1LinearLayout.getChildCount() ) {
                makeView_termsAndPrivacy(termsV1, v1LinearLayout);
            }

            if( 0 >= v2LinearLayout.getChildCount() ) {
                makeView_termsAndPrivacy(termsV2, v2LinearLayout);
            }
        }
    }

    /**
     * Clears both containers before filling them, so calling this again replaces the paragraphs
     * instead of appending to them.
     */
    public void resTermsAndPrivacy(JsonObject termsAndPrivacy) {
        LinearLayout v1LinearLayout = (LinearLayout)this.findViewById(R.id.msip_ll_v1_outer);
        LinearLayout v2LinearLayout = (LinearLayout)this.findViewById(R.id.msip_ll_v2_outer);

        // Initialize layout.
        v1LinearLayout.removeAllViewsInLayout();
        v2LinearLayout.removeAllViewsInLayout();

        // Expects both keys to hold JSON arrays of strings; a missing key makes get return null
        // and the next call throws.
        this.termsV1 = termsAndPrivacy.get("values_terms").getAsJsonArray();
        this.termsV2 = termsAndPrivacy.get("values_personal").getAsJsonArray();

        // Set view
        makeView_termsAndPrivacy(this.termsV1, v1LinearLayout);
        makeView_termsAndPrivacy(this.termsV2, v2LinearLayout);

        // Initialize terms and privacy all values.
        this.onClick_policyterms_agree(null);
        // Both choices start as agreed, so the tags are true even if the user never taps a row.
        this.onClick_privacyterms_agree(null);
    }

    /**
     * @param jsonArray The body of terms and privacy.
     * @param ll        Where the view to be added.
     */
    private void makeView_termsAndPrivacy(JsonArray jsonArray, LinearLayout ll) {
        // One LayoutParams object is shared by every paragraph view: full width, height wrapped to
        // the text.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        for( int i=0; i<jsonArray.size(); i++ ) {
            AutoSetText ast = new AutoSetText(this);
            ast.setLayoutParams(lp);
            ast.setTextColor(Color.parseColor("#242424"));
            ast.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.5f);
            // Each array element must be a JSON string; Spannabler turns it into styled text sized
            // from the view's 12.5sp text size.
            ast.setText(Spannabler.instance.getSpannable(jsonArray.get(i).getAsString(), ast.getTextSize(), ast));
            ll.addView(ast);
        }
    }

    /**
     * Accept terms and privacy .
     *
     * @param v Can be null.
     */
    public void onClick_check_privacyAndPolicyTerms(View v) {
        // Continuing forces both agreements to true first, so a refusal set earlier never carries
        // into the next steps.
        onClick_policyterms_agree(null);
        onClick_privacyterms_agree(null);

        goName();
    }

    /**
     * Go to Name UI
     */
    public void goName() {
        // From NAME, back resolves to TERMS through findStep.
        this.step = STEP.NAME;

        // Initialize UI items.
        this.closeAllItems();

        // Show [Name] layout.
        this.findViewById(R.id.msin_ll).setVisibility(View.VISIBLE);

        // Set [Check name] button listener.
        this.findViewById(R.id.msin_ast_checkName).setOnClickListener(this.onClick_checkName);

        // Set page title.
        SRMapper.instance.set(this.ahd_tv_title, R.string.SUNM0008);

        // Show keyboard.
        this.showKeyboard(R.id.msin_et_name);

        // Set listener
        this.findViewById(R.id.msin_et_name_remover).setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { ((EditText)findViewById(R.id.msin_et_name)).setText(""); }});
    }

    /**
     * Checks run in order and stop at the first failure: empty, shorter than 3 characters ("Jo"),
     * any digit ("Ann2"), then special characters with spaces removed, so "Ann Lee" passes. The
     * trimmed text is written back into the field, which is the value req_cognitoSignup later
     * reads.
     */
    public void onClick_checkName(View v) {
        // Get data
        String name = ((EditText)this.findViewById(R.id.msin_et_name)).getText().toString().trim();
        ((EditText)this.findViewById(R.id.msin_et_name)).setText(name);

        // Check value.
        if ( 0 >= name.length() ) {
            // Each failure puts its message under the field and scrolls to the top so the message
            // is visible above the keyboard.
            SRMapper.instance.set(this.findViewById(R.id.msin_tv_err_desc), R.string.SUNM0003);
            this.scrollToTop();
            return;
        }
        else if( 3 > name.length() ) {
            SRMapper.instance.set(this.findViewById(R.id.msin_tv_err_desc), R.string.SUNM0006);
            this.scrollToTop();
            return;
        }
        else if( true == name.matches(".*[0-9].*") ) {
            SRMapper.instance.set(this.findViewById(R.id.msin_tv_err_desc), R.string.SUNM0005);
            this.scrollToTop();
            return;
        }
        else if( true == SpecialCharChecker.has(name.replaceAll(" ", "")) ) {
            // Digits and special characters share the same message, SUNM0005.
            SRMapper.instance.set(this.findViewById(R.id.msin_tv_err_desc), R.string.SUNM0005);
            this.scrollToTop();
            return;
        }
            ((TextView)this.findViewById(R.id.msin_tv_err_desc)).setText("");

        // Close keyboard
        this.hideKeyboard(this.findViewById(R.id.msin_et_name));

        // Go to Password UI
        this.goPassword();
    }

    /**
     * Go to Birth UI
     */
    public void goBirth() {
        // Initialize UI items.
        this.closeAllItems();

        // Show [Birth] layout.
        this.findViewById(R.id.msib_ll).setVisibility(View.VISIBLE);

        // Set [Check birth] button listener.
        this.findViewById(R.id.msib_ast_checkBirth).setOnClickListener(this.onClick_checkBirth);

        // Set page title.
        SRMapper.instance.set(this.ahd_tv_title, R.string.SUBT0001);

        // The date picker needs no typing, so the keyboard left open by the previous screen is
        // closed.
        this.hideKeyboard();
    }

    public void onClick_checkBirth(View v) {
        // Month is zero-based like Calendar, so the valid range checked below is 0 to 11.
        int int_year = msib_ds_birth.getYear();
        int int_month = msib_ds_birth.getMonth();
        int int_dayOfMonth = msib_ds_birth.getDayOfMonth();

        // Rejects a year of 0 or less, a year 150 or more before the current calendar year, a
        // month outside 0..11, or a day outside 1..31; the day is not checked against the month's
        // real length.
        if( 0 >= int_year ||
                150 <= (Calendar.getInstance().get(Calendar.YEAR) - int_year) ||
                0 > int_month ||
                11 < int_month ||
                1 > int_dayOfMonth ||
                31 < int_dayOfMonth
                ) {
            // An invalid date returns without any message, and the user stays on this screen.
            return;
        }

        this.goGender();
    }

    /**
     * Go to Gender UI
     */
    public void goGender() {
        // Initialize UI items.
        this.closeAllItems();

        // Show [Gender] layout.
        this.findViewById(R.id.msig_ll).setVisibility(View.VISIBLE);

        // Set [Check gender] button listener.
        this.findViewById(R.id.msig_ast_checkGender).setOnClickListener(this.onClick_checkGender);
        this.findViewById(R.id.msig_iv_male).setOnClickListener(this.onClick_genderMale);
        this.findViewById(R.id.msig_iv_female).setOnClickListener(this.onClick_genderFemale);

        // Set page title.
        SRMapper.instance.set(this.ahd_tv_title, R.string.SUGD0001);
    }

    public void onClick_checkGender(View v) {
        // The tag is null until a gender icon is tapped, so the null case falls to the else branch
        // below and shows SUGD0003.
        View ll_gender = this.findViewById(R.id.msig_ll);
        Const.GENDER gender = (Const.GENDER)ll_gender.getTag();

        if( Const.GENDER.male == gender ) { ((TextView)this.findViewById(R.id.msig_tv_error)).setText(""); }
        else if( Const.GENDER.female == gender ) { ((TextView)this.findViewById(R.id.msig_tv_error)).setText(""); }
        else {
            SRMapper.instance.set(this.findViewById(R.id.msig_tv_error), R.string.SUGD0003);
            this.scrollToTop();
            return;
        }

        // Go to [Password]
        this.goPassword();
    }

    /**
     * Go to Password UI
     */
    public void goPassword() {
        // From PASSWORD, back resolves to NAME.
        this.step = STEP.PASSWORD;

        // Initialize UI items.
        this.closeAllItems();

        // Show [Password] layout.
        this.findViewById(R.id.msipw_ll).setVisibility(View.VISIBLE);

        // Set [Check password] button listener.
        this.findViewById(R.id.msipw_ast_checkPassword).setOnClickListener(this.onClick_checkPassword);

        // Set page title.
        SRMapper.instance.set(this.ahd_tv_title, R.string.SUPW0001);

        // Show keyboard.
        this.showKeyboard((EditText)this.findViewById(R.id.msipw_et_password));

        // Set EditText remover listener.
        this.findViewById(R.id.msipw_ll_password_remover).setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { ((EditText)findViewById(R.id.msipw_et_password)).setText(""); }});
    }

    public void onClick_checkPassword(View v) {
        // Unlike the name, the password is not trimmed, so leading and trailing spaces count
        // toward the length and are sent to Cognito.
        String password = ((EditText)this.findViewById(R.id.msipw_et_password)).getText().toString();

        // Check value
        if( 0 >= password.length() ) {
            SRMapper.instance.set(findViewById(R.id.msipw_tv_err), R.string.SUPW0003);
            this.scrollToTop();
            return;
        }
        else if( 6 > password.length() ) {
            SRMapper.instance.set(findViewById(R.id.msipw_tv_err), R.string.SUPW0004);
            this.scrollToTop();
            return;
        }
            ((TextView)this.findViewById(R.id.msipw_tv_err)).setText("");

        // Go to [Email address confirm] UI
        this.goEmailAddress();
    }

    /**
     * Go to Email address UI
     */
    public void goEmailAddress() {
        // From EMAIL_ADDRESS, back resolves to PASSWORD.
        this.step = STEP.EMAIL_ADDRESS;

        // Initialize UI items.
        this.closeAllItems();

        // Show [Email address] layout.
        this.findViewById(R.id.msiea_ll).setVisibility(View.VISIBLE);

        // Set [Check email address] button listener.
        this.findViewById(R.id.msiea_ast_checkEmail).setOnClickListener(this.onClick_checkEmail);

        // Set page title.
        SRMapper.instance.set(this.ahd_tv_title, R.string.SUEM0001);

        // Focus the email input.
        this.findViewById(R.id.msiea_et_email).requestFocus();

        // Set EditText remover listener.
        this.findViewById(R.id.msiea_ll_email_remover).setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { ((EditText)findViewById(R.id.msiea_et_email)).setText(""); }});
    }

    /**
     * First stage of the email step: it validates the format, then asks the user to confirm the
     * address in a two-button dialog; the confirm button closes the dialog and calls
     * onClick_checkEmail(null).
     */
    public void onClick_checkEmailConfirm() {
        String email = ((EditText)this.findViewById(R.id.msiea_et_email)).getText().toString();

        // Check input value.
        if( 0 >= email.length() ) {
            SRMapper.instance.set(this.findViewById(R.id.msiea_tv_err), R.string.SUEM0003);
            this.scrollToTop();
            return;
        }
        else if( false == android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches() ) {
            SRMapper.instance.set(this.findViewById(R.id.msiea_tv_err), R.string.SUEM0004);
            this.scrollToTop();
            return;
        }
        else {
            ((TextView)this.findViewById(R.id.msiea_tv_err)).setText("");
        }

        // Close keyboard.
        this.hideKeyboard();

        // Show overlay
        this.showOverlayButtonTwo(R.string.SUEM0015,
                R.string.SUEM0016,
                R.string.STAB0487,
                R.string.STAB0486,
                new View.OnClickListener() { @Override public void onClick(View v) { hideOverlayButtonTwo(); }},
                new View.OnClickListener() { @Override public void onClick(View v) { hideOverlayButtonTwo(); onClick_checkEmail(null); }});

        // Set message value.
        String value = SRMapper.instance.getStringValue(this, R.string.SUEM0016);
        // The string is written into the dialog's message view after showOverlayButtonTwo runs, so
        // the text containing the typed email replaces whatever message the dialog set up with
        // SUEM0016.
        value = value.replaceAll("_value_", email);

        Spannabler.instance.set(this.findViewById(R.id.aobtwt_tv_message), value);
    }

    /**
     * Repeats the empty and format checks because this also runs from the dialog, then starts the
     * server chain: email existence check, temporary id, Cognito sign-up.
     */
    public void onClick_checkEmail(View v) {
        // Prevent click while showing overlay.
        if( true == isRequesting ) { return; }
        
        String email = ((EditText)this.findViewById(R.id.msiea_et_email)).getText().toString();

        // Check input value.
        if( 0 >= email.length() ) {
            SRMapper.instance.set(this.findViewById(R.id.msiea_tv_err), R.string.SUEM0003);
            this.scrollToTop();
            return;
        }
        else if( false == android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches() ) {
            SRMapper.instance.set(this.findViewById(R.id.msiea_tv_err), R.string.SUEM0004);
            this.scrollToTop();
            return;
        }
        else {
            ((TextView)this.findViewById(R.id.msiea_tv_err)).setText("");
        }

        // Close keybaord.
        this.hideKeyboard(this.findViewById(R.id.msiea_et_email));

        // Check whether the server already has the email.
        this.isRequesting = true;
        // The flag stays true along the success path until a Cognito callback or an error resets
        // it, so nothing can be submitted twice meanwhile.
        this.showLoading();

        Netback netback = new Netback() {
            @Override
            public boolean handleMessage(Message msg) {
                // isRequesting is reset on every non-200 status, and left set on 200 because the
                // next request continues the chain.
                super.handleMessage(msg);

                // Allow a new request after a failed one.
                if( 200 != getStatusCode() ) { isRequesting = false; }
                return false;
            }

            @Override public void res100s(JsonObject obj, JsonArray arr) { hideLoading(); showNetworkError(); }
            // A 200 means the email is free; the loading overlay stays up while the temporary id
            // is requested.
            @Override public void res200s(JsonObject obj, JsonArray arr) { reqTempUserId(); }
            @Override public void res300s(JsonObject obj, JsonArray arr) { }

            @Override
            public void res400s(JsonObject obj, JsonArray arr) {
                hideLoading();

                // A 403 means the address is already registered: SUEM0005 appears under the field
                // and the user can change the email.
                if( 403 == getStatusCode() ) {
                    // 403: the email is already registered.
                    SRMapper.instance.set(findViewById(R.id.msiea_tv_err), R.string.SUEM0005);
                }
                else {
                    hideLoading();
                    showNetworkError();
                }
            }

            @Override
            public void res401(JsonObject obj, JsonArray arr) {
            }

            @Override
            public void res406(JsonObject obj, JsonArray arr) {
                showServerResponse_when406(obj, arr);
            }

            @Override
            public void res499(JsonObject obj, JsonArray arr) {
                showForcedSignout_499Dialog();
            }

            // 500-range responses only remove the loading overlay and show no message;
            // handleMessage has already re-enabled input.
            @Override
            public void res500s(JsonObject obj, JsonArray arr) { hideLoading(); }

            @Override
            public void res503(JsonObject obj, JsonArray arr) {
                res503_serverUnderstructure(obj, arr);
            }

            @Override public void res505(JsonObject obj, JsonArray arr) { res505_forcedUpdate(obj, arr); }
        };

        // The email is appended raw as the last path segment of the main domain URL.
        String url = Api.getMainDomain() + "/common/getExistEmail/" + email;

        Network.request.byGet(netback, url).start();
    }

    /**
     * Asks the server for the Cognito username (valid_code) and a tag id; on a non-200 status
     * handleMessage removes the loading overlay, re-enables input and shows the network error.
     */
    public void reqTempUserId() {

        Netback netback = new Netback() {
            @Override
            public boolean handleMessage(Message msg) {
                super.handleMessage(msg);

                if( 200 != getStatusCode() ) {
                    hideLoading();
                    isRequesting = false;
                    showNetworkError();
                }

                return false;
            }

            @Override public void res100s(JsonObject obj, JsonArray arr) { }

            @Override
            public void res200s(JsonObject obj, JsonArray arr) {
                // Both keys must be present as strings in a 200 response; they go straight into
                // the Cognito sign-up.
                String param_validCode = obj.get("valid_code").getAsString();
                String param_tagId = obj.get("tag_id").getAsString();

                // Init Cognito sign-up.
                req_cognitoSignup(param_validCode, param_tagId);
            }

            @Override public void res300s(JsonObject obj, JsonArray arr) { }
            @Override public void res400s(JsonObject obj, JsonArray arr) { }
            @Override public void res401(JsonObject obj, JsonArray arr) { }
            @Override public void res406(JsonObject obj, JsonArray arr) { showServerResponse_when406(obj, arr); }
            @Override public void res499(JsonObject obj, JsonArray arr) { showForcedSignout_499Dialog(); }
            @Override public void res500s(JsonObject obj, JsonArray arr) { }
            @Override public void res503(JsonObject obj, JsonArray arr) { res503_serverUnderstructure(obj, arr); }
            @Override public void res505(JsonObject obj, JsonArray arr) { res505_forcedUpdate(obj, arr); }
        };

        String url = Api.getMainDomain() + "/common/checkValidSignUpWithTagId";

        // A PUT with a null body; all inputs are already known to the server or come back in the
        // response.
        Network.request.byPut(netback, url, null).start();
    }

    /**
     * Builds the Cognito attributes from the values typed on earlier screens and local Realm data,
     * then starts the asynchronous sign-up, whose result arrives in signUpHandler.
     */
    private void req_cognitoSignup(String param_validCode, String param_tagId) {
        this.hideKeyboard();
        this.showLoading();

        // Get parameter
        String param_locale = null;
        // The raw timezone id (e.g. "America/New_York") is used here, not the lowercased path form
        // from reqCountryCode.
        String param_timezoneId = Calendar.getInstance().getTimeZone().getID();

        String param_name = ((EditText)this.findViewById(R.id.msin_et_name)).getText().toString();
        String param_tagId_lc = param_tagId.toLowerCase();
        // The gender attribute is always male's enum name here; the tag stored by the gender
        // screen is not read.
        Const.GENDER param_gender = Const.GENDER.male;
        // The email is lowercased for the attribute, while goSignin later reads the field as
        // typed.
        String param_email = ((EditText)this.findViewById(R.id.msiea_et_email)).getText().toString().toLowerCase();
        String param_password = ((EditText)this.findViewById(R.id.msipw_et_password)).getText().toString();
        // An empty result means no invite code, which leads to the "{}" placeholder below.
        String param_invitedUserCode = SP.instance.getInvited_UserCodeLength_6_or_7(this);

        // A locale is needed for several attributes and for the country lookup; with no string
        // resource record the app restarts and sign-up stops.
        try(Realm rm = Realm.getDefaultInstance()) {
            StringResourceRealm srr = rm.where(StringResourceRealm.class).findFirst();

            // A missing string resource restarts the app.
            if( null == srr ) { this.restartApp(); return; }

            param_locale = srr.getLocale();
        }

        if( null == param_locale ) {
            // Error : Impossible situation
            restartApp();
            return;
        }

        CognitoUserAttributes userAttributes = new CognitoUserAttributes();
        // family_name and birthdate are fixed values; the typed name goes only into given_name.
        userAttributes.addAttribute("family_name", "N");
        userAttributes.addAttribute("given_name", param_name);
        userAttributes.addAttribute("custom:tag_id", param_tagId_lc);
        userAttributes.addAttribute("gender", param_gender.name());
        userAttributes.addAttribute("email", param_email);
        userAttributes.addAttribute("locale", param_locale);
        userAttributes.addAttribute("zoneinfo", param_timezoneId);
        userAttributes.addAttribute("birthdate", "1900-01-01");

        // Cognito attribute values are strings, so the version code is turned into text by
        // appending an empty string.
        userAttributes.addAttribute("custom:version_no", App.getInstance().getAppVersionCode() + "");
        userAttributes.addAttribute("custom:user_info", "{}");
        userAttributes.addAttribute("custom:user_type", "1");

        // user_case: the invited user code, or "{}" if there is none.
        if( 0 < param_invitedUserCode.length() ) {
            // The invite code, when present, is sent as the user_case value; otherwise the literal
            // "{}" is sent.
            userAttributes.addAttribute("custom:user_case", param_invitedUserCode);
        } else {
            String param_userCase = "{}";
            userAttributes.addAttribute("custom:user_case", param_userCase);
        }
        userAttributes.addAttribute("custom:is_lock", "0");
        String param_extra_attributes = null;
        // Fallback JSON used when the locale's country is not in CountryOpenListRealm; the found
        // branch differs only in the country key inside pm2.
        String US_default_extra_attributes = "{\"po\":1,\"no\":1,\"to\":1,\"pm\":{\"pm1\":2,\"pm2\":{\"US\":1}},\"pp\":1,\"pe\":1}";
        try ( Realm rm = Realm.getDefaultInstance() ) {
            // Expects a dashed locale: "en-US" gives "US" as the lookup code; a locale without a
            // dash makes index 1 out of bounds.
            CountryOpenListRealm field = rm.where(CountryOpenListRealm.class).equalTo("code", param_locale.split("-")[1]).findFirst();
            if( null != field ) { field = rm.copyFromRealm(field); }

            // If the country is listed, its code uppercased replaces "US" in the same template,
            // e.g. a "CA" row gives {"pm2":{"CA":1}}.
            param_extra_attributes = (null != field)
                    ? "{\"po\":1,\"no\":1,\"to\":1,\"pm\":{\"pm1\":2,\"pm2\":{\"" + field.getCode().toUpperCase() + "\":1}},\"pp\":1,\"pe\":1}"
                    : US_default_extra_attributes;
        }

        userAttributes.addAttribute("custom:extra_attributes", param_extra_attributes);

        // Prefers the two-letter server code; otherwise takes the country part of the locale, with
        // dashes or underscores as separator: "en_us" or "en-US" gives "US".
        if( null == this.countryCode || 2 != this.countryCode.length() ) { userAttributes.addAttribute("custom:user_country_code", param_locale.replaceAll("-", "_").split("_")[1].toUpperCase()); }
        else { userAttributes.addAttribute("custom:user_country_code", this.countryCode); }



        // Writes every attribute key and value to the error log.
        for( String key : userAttributes.getAttributes().keySet() ) {
            LOG.e("key : " + key + ", val : " + userAttributes.getAttributes().get(key)); }

        // The username is kept in shared preferences because resending and confirming the email
        // code look up the Cognito user by it.
        SP.instance.setSignupPage_userId(this, param_validCode);

        // The pool is created lazily and kept in the inherited field for the later Cognito calls.
        if( null == cognitoUserPool ) { cognitoUserPool = CognitoHelper.getCognitoUserPool(this); }

        // valid_code from the server is the Cognito username; the typed password is the password,
        // and no validation data is passed.
        cognitoUserPool.signUpInBackground(param_validCode, param_password, userAttributes, null, signUpHandler);
    }

    /**
     * Handles the sign-up result on Cognito's callback; success skips the email code screen and
     * goes straight to sign-in.
     */
    private SignUpHandler signUpHandler = new SignUpHandler() {
        // Sign-up was successful
        @Override
        public void onSuccess(CognitoUser user, SignUpResult signUpResult) {
            // All clear possible over-due data.
            ProfitableManager.clear();

            // Records a completed-registration app event before leaving for sign-in.
            logCompletedRegistrationEvent("Android");

            goSignin();
        }

        // Sign-up failed, check exception for the cause
        @Override
        public void onFailure(Exception exception) {
            LOG.e("SignUpHandler onFailure", exception);

            // Crash reporting runs only in DEPLOYED mode and is wrapped so that a reporting
            // failure is just logged and can't break the rest of the error handling.
            try {
                if( OPERATION.mode == OPERATION.MODE.DEPLOYED ) {
                    Crashlytics.logException(exception);
                }
            }
            catch( Exception e ) {
                LOG.e(e);
            }

            // Re-enables input so the user can submit the email again after a failure.
            isRequesting = false;

            hideLoading();

            // In the AWS SDK service exceptions extend AmazonClientException, so server-side
            // rejections also show the network error; any other exception type only removes the
            // loading overlay.
            if( exception instanceof com.amazonaws.AmazonClientException ) { showNetworkError(new View.OnClickListener() { @Override public void onClick(View v) { hideOverlayButtonOne(); } }); }
        }
    };

    /**
     * Shows the code entry screen; the Cognito username it works with comes from shared
     * preferences, not from this screen.
     */
    public void goEmailAuth() {
        this.step = STEP.EMAIL_AUTH;

        // Initialize UI items.
        this.closeAllItems();

        // Show [Email authorization input] layout.
        this.findViewById(R.id.msieat_ll).setVisibility(View.VISIBLE);

        // Set [Request new email authentication code] button listener.
        this.findViewById(R.id.msiea_ast_reqNewEmailAuthCode).setOnClickListener(this.onClick_reqNewEmailAuthCode);

        // Set [Check authentication code] button listener.
        this.findViewById(R.id.msiea_ast_checkEmailAuth).setOnClickListener(this.onClick_checkEmailAuth);

        // Set page title.
        SRMapper.instance.set(this.ahd_tv_title, R.string.SUEM0006);

        // Set description value.
        String value = ((EditText)this.findViewById(R.id.msiea_et_email)).getText().toString();
        // Uses SUEM0008 with the bundled string as fallback and replaces the literal "_value_"
        // with the typed email.
        value = SRMapper.instance.getStringValue(this, R.string.SUEM0008, getString(R.string.SUEM0008)).replace("_value_", value);
        Spannabler.instance.set(this.findViewById(R.id.msiea_ast_desc), value);

        // Initialize sub UI items.
        ((AutoSetText)this.findViewById(R.id.msiea_ast_invalid_msg)).setText("");

        // The remover clears the code field.
        this.findViewById(R.id.msieat_ll_emailAuthNo_remover).setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { ((EditText)findViewById(R.id.msieat_ase_auth)).setText(""); }});
    }

    @Override
    protected void onResume() {
        super.onResume();

        // On returning to the app, for example after reading the code in a mail app, the
        // one-button dialog is closed and the keyboard opens on the code field, but only while the
        // code screen is showing.
        if(    View.VISIBLE == findViewById(R.id.msieat_ll).getVisibility() ) {
            hideOverlayButtonOne();
            showKeyboard(R.id.msieat_ase_auth);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Try sending request to get a new email auth No.
     */
    public void onClick_reqNewEmailAuthCode(View v) {
        // Clears the typed code and any error so the user enters the new code from scratch.
        this.isRequesting = true;
        this.showLoading();

        this.hideKeyboard(R.id.msieat_ase_auth);

        ((EditText)this.findViewById(R.id.msieat_ase_auth)).setText("");
        ((AutoSetText)this.findViewById(R.id.msiea_ast_invalid_msg)).setText("");

        String userId = SP.instance.getSignupPage_userId(this);
        // Needs cognitoUserPool to be set already, which happens in req_cognitoSignup or goSignin;
        // the result arrives in resendEmailConfirmationCodeCallback.
        cognitoUserPool.getUser(userId).resendConfirmationCodeInBackground(this.resendEmailConfirmationCodeCallback);
    }

    /**
     * Both outcomes remove the loading overlay and re-enable input; only an AmazonClientException,
     * including service errors, shows the network error dialog.
     */
    VerificationHandler resendEmailConfirmationCodeCallback = new VerificationHandler() {

        @Override
        public void onSuccess(CognitoUserCodeDeliveryDetails verificationCodeDeliveryMedium) {
            hideLoading();
            isRequesting = false;
        }

        @Override
        public void onFailure(Exception exception) {
            hideLoading();
            isRequesting = false;

            try {
                if( OPERATION.mode == OPERATION.MODE.DEPLOYED ) {
                    Crashlytics.logException(exception);
                }
            }
            catch( Exception e ) {
                LOG.e(e);
            }

            LOG.e("resendEmailConfirmationCodeCallback onFailure", exception);

            if( exception instanceof AmazonClientException ) { showNetworkError(new View.OnClickListener() { @Override public void onClick(View v) { hideOverlayButtonOne(); } }); }
        }

    };

    public void onClick_checkEmailAuth(View v) {
        // Prevent click while showing overlay.
        if( true == isRequesting ) { return; }

        // Valid codes are exactly six characters that are all digits: "12345" fails on length,
        // "12a456" on the digit check, "123456" passes to Cognito.
        String emailAuthNo = ((EditText)this.findViewById(R.id.msieat_ase_auth)).getText().toString();

        // Check validity.
        if( !(false == (6 != emailAuthNo.length() || false == Pattern.matches("^[0-9]*$", emailAuthNo))) ) {
            // Show invalid message.
            SRMapper.instance.set(this.findViewById(R.id.msiea_ast_invalid_msg), R.string.SUEM0011);
            this.scrollToTop();
            return;
        }

        // Set only after the local check passes, so a typo shows its message without blocking
        // input.
        this.isRequesting = true;
        this.showLoading();

        this.hideKeyboard(R.id.msieat_ase_auth);

        // Start authorization verification.
        ((AutoSetText)this.findViewById(R.id.msiea_ast_invalid_msg)).setText("");

        String userId = SP.instance.getSignupPage_userId(this);

        // Passing true allows Cognito to create an alias even if the email is already used as an
        // alias for another user; the result goes to resEmailAuth.
        cognitoUserPool.getUser(userId).confirmSignUpInBackground(emailAuthNo, true, resEmailAuth);
    }

    /**
     * Maps the confirmation result to the next screen: a wrong code stays here, while an
     * already-confirmed or Lambda-rejected user is sent to sign-in.
     */
    private GenericHandler resEmailAuth = new GenericHandler() {

        @Override
        public void onSuccess() {
            // goSignin starts the sign-in screen and calls finish, but the activity is still
            // usable for the event logging in the next line.
            goSignin();
            logCompletedRegistrationEvent("Android");
        }

        @Override
        public void onFailure(Exception exception) {
            try {
                if( OPERATION.mode == OPERATION.MODE.DEPLOYED ) {
                    Crashlytics.logException(exception);
                }
            }
            catch( Exception e ) {
                LOG.e(e);
            }

            LOG.e("GenericHandler onFailure", exception);

            hideLoading();
            isRequesting = false;

            // The specific Cognito exceptions are checked first because they extend
            // AmazonClientException in the SDK; moving that check up would turn a wrong code into
            // a network error.
            if( exception instanceof CodeMismatchException ) { SRMapper.instance.set(findViewById(R.id.msiea_ast_invalid_msg), R.string.SUEM0011); }
            else if( exception instanceof NotAuthorizedException ) { goSignin(); }
            else if( exception instanceof UserLambdaValidationException ) { goSignin(); }
            else if( exception instanceof AmazonClientException ) { showNetworkError(new View.OnClickListener() { @Override public void onClick(View v) { hideOverlayButtonOne(); } }); }
        }

    };

    /**
     * Sends the Facebook SDK's standard completed-registration event with the given method as the
     * registration method parameter.
     */
    public void logCompletedRegistrationEvent(String method) {
        Bundle params = new Bundle();
        AppEventsLogger logger = AppEventsLogger.newLogger(this);

        params.putString(AppEventsConstants.EVENT_PARAM_REGISTRATION_METHOD, method);
        logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, params);
    }

    /**
     * Signs out every stored member, then opens MemberSigninActivity with auto sign-in extras
     * carrying the email and password as typed, and ends this activity.
     */
    private void goSignin() {
        if( null == cognitoUserPool ) { cognitoUserPool = CognitoHelper.getCognitoUserPool(this); }

        try( Realm rm = Realm.getDefaultInstance() ) {
            // One transaction covers all members, so their signin flags are saved together by
            // commitTransaction.
            rm.beginTransaction();

            for( MemberRealm field: rm.where(MemberRealm.class).findAll() ) {
                // Each stored member is signed out of Cognito by email and marked signed out
                // locally, so the new account starts with no other member signed in.
                cognitoUserPool.getUser(field.getEmail()).signOut();
                field.setSignin(false);
            }

            rm.commitTransaction();
        }

        // The email is read as typed, not lowercased as in the sign-up attributes.
        String param_email = ((EditText)this.findViewById(R.id.msiea_et_email)).getText().toString();
        String param_pw = ((EditText)this.findViewById(R.id.msipw_et_password)).getText().toString();

        // CLEAR_TOP removes activities above an existing sign-in screen in the task; the extras
        // ask it to sign in at once and mark this as a first sign-in.
        this.startActivity(new Intent(this, MemberSigninActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra("REQUEST_PARAM_REQ_AUTO_SIGNIN", true)
                .putExtra("REQUEST_PARAM_REQ_AUTO_SIGNIN_IS_FIRST", true)
                .putExtra("REQUEST_PARAM_REQ_AUTO_SIGNIN_EMAIL", param_email)
                .putExtra("REQUEST_PARAM_REQ_AUTO_SIGNIN_PW", param_pw));

        this.finish();
    }

    // endregion
    // region Utility functions.

    /**
     * Set scrollbar to top.
     */
    private void scrollToTop() {
        // fling(0) stops any scroll in progress before the smooth scroll, so an error message at
        // the top stays in view.
        this.msa_sv.fling(0);
        this.msa_sv.smoothScrollTo(0,0);
    }

    @Override
    public void permissionResult_false(int requestCode) {
    }

    @Override
    public void permissionResult_true(int requestCode) {
    }

    // endregion

    private enum STEP {
        /**
         * instance, with code -1, is a marker below TERMS; onBackPressed calls findStep through it
         * and treats a negative code as "leave sign-up".
         */
        instance(-1)
        , TERMS(0), NAME(1), PASSWORD(2), EMAIL_ADDRESS(3), EMAIL_AUTH(4);
        final int code;
        STEP(int code) { this.code = code; }
        /**
         * Returns the first constant with a matching code; any code not in -1..4 falls back to
         * TERMS.
         */
        private STEP findStep(int code) {
            for( STEP item: STEP.values() ) {
                if( item.code == code ) { return item; }
            }
            return TERMS;
        }
    }
}
