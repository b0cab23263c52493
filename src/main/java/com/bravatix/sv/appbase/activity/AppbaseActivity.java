/*
 * Serves as the shared base for the app's screens. On creation it locks portrait orientation,
 * reads the signed-in member from Realm, prepares number, date and percent formatting and the
 * default network headers for the chosen locale, and registers an in-app broadcast receiver on
 * every screen except the intro and sign-in ones. Subclasses then call its helpers: header
 * setters, overlay panels found by view id in the activity or in a given view, cached Realm
 * lookups held in static fields shared by all instances, server-error dialogs, push-topic
 * subscriptions, and Cognito re-sign-in after a 401, with a queue for callers that arrive while
 * one is running. Routing of permission results by request code and some cache and format
 * utilities complete it.
 */
package com.bravatix.sv.appbase.activity;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.StatFs;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidbase.activity.AndroidBaseActivity;
import androidbase.constant.COUNTRY;
import androidbase.constant.OVERLAY;
import androidbase.localize.LocalizeDateTime;
import androidbase.localize.LocalizeNumber;
import androidbase.localize.LocalizePercent;
import androidbase.log.LOG;
import androidbase.network.Netback;
import androidbase.network.Network;
import androidbase.text.Spannabler;
import androidbase.unit.UnitConvertor;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ChallengeContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.MultiFactorAuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.MediaStoreSignature;
import com.google.android.gms.common.util.ArrayUtils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.amazon.cognito.CognitoHelper;
import com.bravatix.sv.appbase.api.Api;
import com.bravatix.sv.appbase.application.App;
import com.bravatix.sv.appbase.fragmentholder.FragmentHolderActivity;
import com.bravatix.sv.appbase.service.AppbaseService;
import com.bravatix.sv.appbase.storage.SP;
import com.bravatix.sv.appbase.stringresource.SRMapper;
import com.bravatix.sv.appbase.stringresource.StringResourceRealm;
import com.bravatix.sv.appbase.toast.TOAST;
import com.bravatix.sv.appbase.view.AutoSetText;
import com.bravatix.sv.appcommon.common.CnCnUtil;
import com.bravatix.sv.appcommon.common.Const;
import com.bravatix.sv.appcommon.realm.LogRealm;
import com.bravatix.sv.appcommon.realm.LogRealmFunction;
import com.bravatix.sv.appcommon.realm.SettingRealm;
import com.bravatix.sv.business.announce.AnnounceMarketOpenCloseRealm;
import com.bravatix.sv.business.announce.AnnounceMarketOpenCloseRegister;
import com.bravatix.sv.business.dialog.ForcedSignout_499Dialog;
import com.bravatix.sv.business.dialog.ForcedUpdate_505Dialog;
import com.bravatix.sv.business.dialog.ServerUnderstructure_503Dialog;
import com.bravatix.sv.business.exchange.ExchangeByPaypalDT;
import com.bravatix.sv.business.exchange.ExchangeByPaypal_Step2_AgreeFragment;
import com.bravatix.sv.business.exchange.ExchangeByPaypal_Step3_InputMoneyFragment;
import com.bravatix.sv.business.exchange.ExchangeByPaypal_Step4_UserInfoInputFragment;
import com.bravatix.sv.business.home.HomeActivity;
import com.bravatix.sv.business.invest.InvestDirectFragment;
import com.bravatix.sv.business.invest.InvestedCountryRealm;
import com.bravatix.sv.business.menu.MenuActivity;
import com.bravatix.sv.business.myaccount.MyAccountFragment;
import com.bravatix.sv.business.profit.ProfitableDT;
import com.bravatix.sv.business.profit.ProfitableManager;
import com.bravatix.sv.business.setting.SettingFragment;
import com.bravatix.sv.customizedlibraries.galleryphotopicker.PhotoPickerActivity;
import com.bravatix.sv.intro.IntroBlankActivity;
import com.bravatix.sv.intro.IntroOnboardingActivity;
import com.bravatix.sv.intro.IntroSplashActivity;
import com.bravatix.sv.member.MemberChangeMobileFragment;
import com.bravatix.sv.member.MemberFindPasswordActivity;
import com.bravatix.sv.member.MemberProfileFragment;
import com.bravatix.sv.member.MemberRealm;
import com.bravatix.sv.member.MemberSigninActivity;
import com.bravatix.sv.member.MemberSigninWithOneAccountActivity;
import com.bravatix.sv.member.MemberSigninWithTwoAccountActivity;
import com.bravatix.sv.member.MemberSignoutHelper;
import com.bravatix.sv.member.MemberSignupActivity;
import com.bravatix.sv.restart.RestartActivity;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Abstract, so each concrete screen extends it and inherits the overlay, session and
 * server-response handling. Static fields (signed member, string resource, re-sign-in state,
 * profit request) are shared by every live instance, so a refresh in one screen is seen by all.
 */
public abstract class AppbaseActivity extends AndroidBaseActivity {
	
	/**
	 * Header views filled by defineHead. They stay null when the current layout lacks these ids,
	 * and every head setter below checks for null before using them.
	 */
	protected LinearLayout  ahd_ll_left_btn,ahd_ll_right_btn;
	protected RelativeLayout ahd_rl;
	protected TextView ahd_tv_title, ahd_tv_right_btn;
	protected ImageView ahd_iv_left_btn;
	/**
	 * Created and registered in onCreate only for screens outside the intro and sign-in group. It
	 * stays null otherwise, which is why onDestroy checks it before unregistering.
	 */
	private AppbaseActivityBR appbaseActivityBR;
	/**
	 * Dialog instances are kept per activity so a repeated 499, 503 or 505 response reuses or
	 * skips an existing dialog instead of stacking a new one.
	 */
	private ServerUnderstructure_503Dialog serverUnderstructure_503Dialog;
	private ForcedUpdate_505Dialog forcedUpdate_505Dialog;
	private ForcedSignout_499Dialog forcedSignout_499Dialog;

	/**
	 * Detached copy cached by getMemberByEmail. It is reused only while the requested email
	 * matches the cached member's email.
	 */
	private MemberRealm memberByEmail;
	/**
	 * Detached copies of every MemberRealm row, in the order findAll returns them. Filled by
	 * refreshMemberListSigninDesc.
	 */
	private List<MemberRealm>memberListSigninDesc;
	/**
	 * Static, so all activities share one cached copy of the member whose signin flag is true.
	 * copyFromRealm detaches it, so it stays readable after the Realm that loaded it is closed.
	 */
	private static MemberRealm memberSigned;
	/**
	 * Static cache of the StringResourceRealm row with the highest version. It is cleared by
	 * clearStringResource and reloaded on demand by getStringResource.
	 */
	private static StringResourceRealm resourceRealm;

	/**
	 * Static, filled lazily by getEncryptKey from the settings table and then shared by every
	 * instance.
	 */
	private static byte[] encryptKey = new byte[64];
	private static final byte[] NULL_KEY = new byte[] {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
			
	// 프로필 이미지 캐시된걸 쓰지 않도록 하기 위한 변수
	public static long profileSignature;
	
	/**
	 * Non-null while a profit PUT is in flight. reqProfit refuses to start another request until
	 * the response handler sets it back to null.
	 */
	private static Network.RequestThread reqThread_profit;
	
	/**
	 * Counts re-sign-in attempts since the last success. It is incremented before each attempt and
	 * reset to 0 on success or when the maximum is reached.
	 */
	private static int reSignin_tryCount=0;
	/**
	 * Limit used by reSiginin_when401. The call that raises the counter to this value fails at
	 * once instead of contacting Cognito.
	 */
	private final int RESIGNIN_MAX_TRY_COUNT =5;
	/**
	 * Success and failure callbacks of requests that got a 401 while a re-sign-in was already
	 * running. One entry is taken from the front after each success.
	 */
	private static ArrayList<ResigninReqDT>resigninQueue;
	/**
	 * Times of successful re-sign-ins. It is kept per instance, unlike the static counter, and is
	 * used to catch five successes in close succession.
	 */
	private ArrayList<Long>reSignin_successTimeList=new ArrayList<>();
	
	// cognito 인증 관련
	public FirebaseAnalytics mFirebaseAnalytics;
	/**
	 * Created lazily by reSiginin_when401 through CognitoHelper.
	 */
	public CognitoUserPool cognitoUserPool;
	public CognitoUser cognitoUser;
	/**
	 * Replaced with the new session on each successful re-sign-in. Its tokens are then written
	 * into the member row.
	 */
	public CognitoUserSession cognitoUserSession;
	/**
	 * Time in milliseconds of the last successful re-sign-in. It starts at -1, so
	 * isNeed_preReSignin reports true until one succeeds.
	 */
	public static long lastReSigninSuccessTime=-1L;
	/**
	 * True while a Cognito session request started by reSiginin_when401 is running. Other 401
	 * callers are queued instead of starting a second request.
	 */
	private static boolean isDoing_reSiginin_when401=false;


	/**
	 * Checked and cleared in onResume through check_connectedApp. When set, the flag is moved to
	 * HomeActivity and the app restarts unless the current screen is already HomeActivity.
	 */
	public static boolean CONNECTED_APP_EXCHANGE_PAYPAL;
	protected final Map<String, String>subData=new HashMap<>();
	
	public AppbaseActivity() {
		
	}
	
	/**
	 * Returning false leaves touch handling to the view itself. Set on an overlay backdrop
	 * together with dummyClick, it makes the backdrop clickable, so taps land on the overlay and
	 * not on the views beneath it.
	 */
	public View.OnTouchListener dummyTouch=new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return false;
		}
	};
	/**
	 * Does nothing. It is used only to make an overlay backdrop clickable so that it consumes
	 * taps.
	 */
	public View.OnClickListener dummyClick=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};
	
	/**
	 * Does nothing when the layout has no aol_ll view. destroyEvent_touch_click runs only on the
	 * hidden-to-visible transition, so repeated calls while the loading view is already showing
	 * are skipped.
	 */
	public void showLoading(){
		if(null!=findViewById(R.id.aol_ll)){
			if (View.VISIBLE!=findViewById(R.id.aol_ll).getVisibility()) {
				
				destroyEvent_touch_click(R.id.aol_ll);
				findViewById(R.id.aol_ll).setVisibility(View.VISIBLE);
			}
		}
	}
	public void hideLoading(){
		if(null!=findViewById(R.id.aol_ll)){
			findViewById(R.id.aol_ll).setVisibility(View.GONE);
		}
	}
	/**
	 * Returns false when the layout has no loading view, the same result as when it is hidden.
	 */
	public boolean isShowLoading(){
		if(null!=findViewById(R.id.aol_ll)){
			return View.VISIBLE==findViewById(R.id.aol_ll).getVisibility();
		}else{
			return false;
		}
			
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		try {
			// Portrait is requested before super.onCreate. The IllegalStateException some platform
			// versions throw for this request is swallowed so creation continues, and the override
			// at the end of this class skips the request on API 26.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} catch (IllegalStateException e) {
		}
		
		super.onCreate(savedInstanceState);
		
		LOG.d(getClass().getCanonicalName()+" : onCreate");
		// Runs before the subclass sets its own content, so the header fields stay null unless the
		// views already exist. It is protected so a subclass can call it again after inflating its
		// layout.
		defineHead();
		MemberRealm realm = null;
		// try-with-resources closes the Realm. The member row is copied out first so it remains
		// usable after the close.
		try (Realm rrr=getDefaultRealm() ) {
			realm = rrr.where(MemberRealm.class)
					.equalTo("signin", true)
					.findFirst();
			if (null!=realm) {
				realm= rrr.copyFromRealm(realm);
			}
		}
		
		// The device locale is used unless someone is signed in; then the latest string resource's
		// locale wins. For example, a device locale of en_US with nobody signed in gives
		// localeString "en_US".
		String localeString= Locale.getDefault().toString();
		if (null!=realm) {
			localeString=getStringResource().getLocale();
		}
		// The three formatters share the same converted locale, so numbers, dates and percents
		// stay consistent within a screen.
		LocalizeNumber.prepare(CnCnUtil.forInside(localeString));
		LocalizeDateTime.prepare(CnCnUtil.forInside(localeString));
		LocalizePercent.prepare(CnCnUtil.forInside(localeString));
		
		Network.setDefaultHeader("Content-Language", Locale.getDefault().getLanguage());
		Network.setDefaultHeader("SV-Zoneinfo", TimeZone.getDefault().getID());
		// The underscore is replaced before conversion: "en_US" becomes "en-US" and is then passed
		// to CnCnUtil.forOutside for the SV-Language header.
		Network.setDefaultHeader("SV-Language", CnCnUtil.forOutside(localeString.replaceAll("_", "-")));
		
		// Intro, onboarding and sign-in screens skip registration, so they do not react to the
		// forced sign-out, 503 or 505 broadcasts that AppbaseActivityBR handles.
		if(
				this instanceof IntroOnboardingActivity
				||
				this instanceof IntroSplashActivity
				||
				this instanceof MemberSigninActivity
				||
				this instanceof MemberSigninWithOneAccountActivity
				||
				this instanceof MemberSigninWithTwoAccountActivity
				){
		}else{
			// The action string is the receiver class's canonical name. RECEIVER_NOT_EXPORTED
			// limits delivery to broadcasts sent from within this app.
			ContextCompat.registerReceiver(this, appbaseActivityBR =new AppbaseActivityBR(), new IntentFilter(AppbaseActivityBR.class.getCanonicalName()), ContextCompat.RECEIVER_NOT_EXPORTED);
		}

		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
	}
	/**
	 * Called by the broadcast receiver before a forced dialog appears, so the loading view, every
	 * one- and two-button panel and the review panel are hidden together.
	 */
	private void hideAllOverlay(){
		hideLoading();
		hideOverlayButtonOne();
		hideOverlayButtonTwo();
		hideOverLayPlayStoreReview();
	}
	
	protected void defineHead(){
		// 헤드 정의
		try {
			this.ahd_rl = findViewById(R.id.ahd_rl);
			this.ahd_tv_title = findViewById(R.id.ahd_tv_title);
			this.ahd_ll_left_btn = findViewById(R.id.ahd_ll_left_btn);
			this.ahd_iv_left_btn = findViewById(R.id.ahd_iv_left_btn);
			this.ahd_ll_right_btn = findViewById(R.id.ahd_ll_right_btn);
			this.ahd_tv_right_btn = findViewById(R.id.ahd_tv_right_btn);
		} catch (NullPointerException e) {
			LOG.e(e);
		}
	}
	protected void setHeadColor(int colorInt){
		if (null!=ahd_rl) {
			ahd_rl.setBackgroundColor(colorInt);
		}
	}
	/**
	 * The text is set through SRMapper from a string id rather than directly on the view.
	 */
	protected void setHeadTitle(int stringID){
		if (null!=ahd_tv_title) {
			SRMapper.instance.set(ahd_tv_title, stringID);
		}
	}
	protected void setHeadTitleColor(int colorInt){
		if (null!=ahd_tv_title) {
			ahd_tv_title.setTextColor(colorInt);
		}
	}
	/**
	 * The background is cleared to resource 0 before the new drawable is applied.
	 */
	protected void setHeadLeftImage(int drawableID){
		if (null!=ahd_iv_left_btn) {
			ahd_iv_left_btn.setBackgroundResource(0);
		}
		if (null!=ahd_iv_left_btn) {
			ahd_iv_left_btn.setBackgroundResource(drawableID);
		}
	}
	protected void setHeadLeftEvent(View.OnClickListener listener){
		if (null!=ahd_ll_left_btn) {
			ahd_ll_left_btn.setOnClickListener(listener);
		}
	}
	protected void setHeadRightText(int stringID){
		if (null!=ahd_tv_right_btn) {
			SRMapper.instance.set(ahd_tv_right_btn, stringID);
		}
	}
	protected void setHeadRightTextColor(int colorInt){
		if (null!=ahd_tv_right_btn) {
			ahd_tv_right_btn.setTextColor(colorInt);
		}
	}
	protected void setHeadRightEvent(View.OnClickListener listener){
		if (null!=ahd_ll_right_btn) {
			ahd_ll_right_btn.setOnClickListener(listener);
		}
	}
	protected void setHeadRightBtnVisibility(int visibility){
		if (null!=ahd_ll_right_btn) {
			ahd_ll_right_btn.setVisibility(visibility);
		}
	}
	
	
	/**
	 * Chooses a panel from the OVERLAY entry. A TITLE_STRING_ID of zero or less selects the
	 * untitled layout, and the listener count picks one or two buttons. Three or more listeners
	 * show nothing. Example: TITLE_STRING_ID 0 with two listeners calls
	 * showOverlayButtonTwo(message, BTN_STRING_IDS[0], BTN_STRING_IDS[1], ...). A null overlay or
	 * no listeners returns at once.
	 */
	public void showOverlay(OVERLAY overlay,View.OnClickListener... listener){
		if (null==overlay||null==listener||0==listener.length) {
			return;
		}
		
		if (0>=overlay.TITLE_STRING_ID) {
			if (1==listener.length) {
				showOverlayButtonOne(overlay.MESSAGE_STRING_ID,overlay.BTN_STRING_IDS[0], listener[0]);
			}else if (2==listener.length) {
				showOverlayButtonTwo(overlay.MESSAGE_STRING_ID,overlay.BTN_STRING_IDS[0],overlay.BTN_STRING_IDS[1], listener[0],listener[1]);
			}
		}else{
			if (1==listener.length) {
				showOverlayButtonOne(overlay.TITLE_STRING_ID,overlay.MESSAGE_STRING_ID,overlay.BTN_STRING_IDS[0], listener[0]);
			}else if (2==listener.length) {
				showOverlayButtonTwo(overlay.TITLE_STRING_ID,overlay.MESSAGE_STRING_ID,overlay.BTN_STRING_IDS[0],overlay.BTN_STRING_IDS[1], listener[0],listener[1]);
			}
		}
		
	}
	/**
	 * Same dispatch as the method above, but the panels are looked up inside the given view, for
	 * example a fragment's root, instead of the activity layout.
	 */
	public void showOverlay(View view, OVERLAY overlay, View.OnClickListener... listener){
		if (null==view||null==overlay||null==listener||0==listener.length) {
			return;
		}
		
		if (0>=overlay.TITLE_STRING_ID) {
			if (1==listener.length) {
				showOverlayButtonOne(view,overlay.MESSAGE_STRING_ID,overlay.BTN_STRING_IDS[0], listener[0]);
			}else if (2==listener.length) {
				showOverlayButtonTwo(view, overlay.MESSAGE_STRING_ID,overlay.BTN_STRING_IDS[0],overlay.BTN_STRING_IDS[1], listener[0],listener[1]);
			}
		}else{
			if (1==listener.length) {
				showOverlayButtonOne(view, overlay.TITLE_STRING_ID,overlay.MESSAGE_STRING_ID,overlay.BTN_STRING_IDS[0], listener[0]);
			}else if (2==listener.length) {
				showOverlayButtonTwo(view, overlay.TITLE_STRING_ID,overlay.MESSAGE_STRING_ID,overlay.BTN_STRING_IDS[0],overlay.BTN_STRING_IDS[1], listener[0],listener[1]);
			}
		}
		
	}
	
	
	/**
	 * Untitled one-button panel (aobo). The keyboard is hidden first. The dummy listeners on the
	 * backdrop keep taps from reaching the screen below, and only the button's listener reacts. A
	 * missing view surfaces as NullPointerException and is logged as a warning; any other
	 * exception is logged as an error.
	 */
	public void showOverlayButtonOne(int message,int button1,View.OnClickListener listener){
		hideKeyboard();
		
		try {
			findViewById(R.id.aobo_ll).setVisibility(View.VISIBLE);
			findViewById(R.id.aobo_ll).setOnTouchListener(dummyTouch);
			findViewById(R.id.aobo_ll).setOnClickListener(dummyClick);
			SRMapper.instance.set(findViewById( R.id.aobo_tv_message), message);
			SRMapper.instance.set(findViewById( R.id.aobo_tv_btn), button1);

			findViewById( R.id.aobo_tv_btn).setOnClickListener(listener);
		} catch (NullPointerException e) {
			LOG.w(e);
		} catch (Exception e) {
			LOG.e(e);
		}
	}
	/**
	 * String variant: the texts go through Spannabler instead of string ids, so callers can pass
	 * server-supplied text.
	 */
	public void showOverlayButtonOne(String message,String button,View.OnClickListener listener){
		hideKeyboard();
		
		try {
			findViewById(R.id.aobo_ll).setVisibility(View.VISIBLE);
			findViewById(R.id.aobo_ll).setOnTouchListener(dummyTouch);
			findViewById(R.id.aobo_ll).setOnClickListener(dummyClick);
			Spannabler.instance.set( findViewById( R.id.aobo_tv_message) ,message);
			Spannabler.instance.set(findViewById( R.id.aobo_tv_btn),button);
			
			findViewById( R.id.aobo_tv_btn).setOnClickListener(listener);
		} catch (NullPointerException e) {
			LOG.w(e);
		} catch (Exception e) {
			LOG.e(e);
		}
	}
	/**
	 * Same panel found inside the given view. A null view throws NullPointerException, which the
	 * first catch logs.
	 */
	public void showOverlayButtonOne(View view,int message,int button1,View.OnClickListener listener){
		hideKeyboard();
		
		try {
			view.findViewById(R.id.aobo_ll).setVisibility(View.VISIBLE);
			view.findViewById(R.id.aobo_ll).setOnTouchListener(dummyTouch);
			view.findViewById(R.id.aobo_ll).setOnClickListener(dummyClick);
			SRMapper.instance.set(view.findViewById( R.id.aobo_tv_message), message);
			SRMapper.instance.set(view.findViewById( R.id.aobo_tv_btn), button1);
			
			view.findViewById( R.id.aobo_tv_btn).setOnClickListener(listener);
		} catch (NullPointerException e) {
			LOG.w(e);
		} catch (Exception e) {
			LOG.e(e);
		}
	}
	public void showOverlayButtonOne(View view,String message,String button1,View.OnClickListener listener){
		hideKeyboard();
		
		try {
			view.findViewById(R.id.aobo_ll).setVisibility(View.VISIBLE);
			view.findViewById(R.id.aobo_ll).setOnTouchListener(dummyTouch);
			view.findViewById(R.id.aobo_ll).setOnClickListener(dummyClick);
			Spannabler.instance.set( view.findViewById( R.id.aobo_tv_message) ,message);
			Spannabler.instance.set(view.findViewById( R.id.aobo_tv_btn),button1);
			
			view.findViewById( R.id.aobo_tv_btn).setOnClickListener(listener);
		} catch (NullPointerException e) {
			LOG.w(e);
		} catch (Exception e) {
			LOG.e(e);
		}
	}
	
	
	/**
	 * Titled one-button panel (aobowt). It uses separate view ids from the untitled panel, so both
	 * can be shown or hidden independently.
	 */
	public void showOverlayButtonOne(int title,int message,int button1,View.OnClickListener listener){
		hideKeyboard();
		
		try {
			findViewById(R.id.aobowt_ll).setVisibility(View.VISIBLE);
			findViewById(R.id.aobowt_ll).setOnTouchListener(dummyTouch);
			findViewById(R.id.aobowt_ll).setOnClickListener(dummyClick);
			SRMapper.instance.set(findViewById( R.id.aobowt_tv_title), title);
			SRMapper.instance.set(findViewById( R.id.aobowt_tv_message), message);
			SRMapper.instance.set(findViewById( R.id.aobowt_tv_btn), button1);
			
			findViewById( R.id.aobowt_tv_btn).setOnClickListener(listener);
		} catch (NullPointerException e) {
			LOG.w(e);
		} catch (Exception e) {
			LOG.e(e);
		}
	}
	public void showOverlayButtonOne(String title,String message,String button1,View.OnClickListener listener){
		hideKeyboard();
		
		try {
			findViewById(R.id.aobowt_ll).setVisibility(View.VISIBLE);
			findViewById(R.id.aobowt_ll).setOnTouchListener(dummyTouch);
			findViewById(R.id.aobowt_ll).setOnClickListener(dummyClick);
			Spannabler.instance.set( findViewById( R.id.aobowt_tv_title),title);
			Spannabler.instance.set( findViewById( R.id.aobowt_tv_message) ,message);
			Spannabler.instance.set(findViewById( R.id.aobowt_tv_btn),button1);
			
			findViewById( R.id.aobowt_tv_btn).setOnClickListener(listener);
		} catch (NullPointerException e) {
			LOG.w(e);
		} catch (Exception e) {
			LOG.e(e);
		}
	}
	public void showOverlayButtonOne(View view, int title,int message,int button1,View.OnClickListener listener){
		hideKeyboard();
		
		try {
			view.findViewById(R.id.aobowt_ll).setVisibility(View.VISIBLE);
			view.findViewById(R.id.aobowt_ll).setOnTouchListener(dummyTouch);
			view.findViewById(R.id.aobowt_ll).setOnClickListener(dummyClick);
			SRMapper.instance.set(view.findViewById( R.id.aobowt_tv_title), title);
			SRMapper.instance.set(view.findViewById( R.id.aobowt_tv_message), message);
			SRMapper.instance.set(view.findViewById( R.id.aobowt_tv_btn), button1);
			
			view.findViewById( R.id.aobowt_tv_btn).setOnClickListener(listener);
		} catch (NullPointerException e) {
			LOG.w(e);
		} catch (Exception e) {
			LOG.e(e);
		}
	}
	public void showOverlayButtonOne(View view, String title,String message,String button1,View.OnClickListener listener){
		hideKeyboard();
		
		try {
			view.findViewById(R.id.aobowt_ll).setVisibility(View.VISIBLE);
			view.findViewById(R.id.aobowt_ll).setOnTouchListener(dummyTouch);
			view.findViewById(R.id.aobowt_ll).setOnClickListener(dummyClick);
			Spannabler.instance.set( view.findViewById( R.id.aobowt_tv_title),title);
			Spannabler.instance.set( view.findViewById( R.id.aobowt_tv_message) ,message);
			Spannabler.instance.set(view.findViewById( R.id.aobowt_tv_btn),button1);
			
			view.findViewById( R.id.aobowt_tv_btn).setOnClickListener(listener);
		} catch (NullPointerException e) {
			LOG.w(e);
		} catch (Exception e) {
			LOG.e(e);
		}
	}
	
	/**
	 * Each panel is hidden in its own try block, so a layout missing one of them still hides the
	 * other.
	 */
	public void hideOverlayButtonOne()
	{
		try {
			findViewById(R.id.aobo_ll).setVisibility(View.GONE);
		} catch (NullPointerException e) {
			LOG.w(e);
		} catch (Exception e) {
			LOG.e(e);
		}
		
		try {
			findViewById(R.id.aobowt_ll).setVisibility(View.GONE);
		} catch (NullPointerException e) {
			LOG.w(e);
		} catch (Exception e) {
			LOG.e(e);
		}
	}
	public void hideOverlayButtonOne(View view)
	{
		try {
			view.findViewById(R.id.aobo_ll).setVisibility(View.GONE);
		} catch (NullPointerException e) {
			LOG.w(e);
		} catch (Exception e) {
			LOG.e(e);
		}
		
		try {
			view.findViewById(R.id.aobowt_ll).setVisibility(View.GONE);
		} catch (NullPointerException e) {
			LOG.w(e);
		} catch (Exception e) {
			LOG.e(e);
		}
	}
	/**
	 * Untitled two-button panel (aobt). The left and right listeners are bound to their own
	 * buttons, while the backdrop only swallows taps.
	 */
	public void showOverlayButtonTwo(int message,int leftButton,int rightButton,View.OnClickListener listener_left,View.OnClickListener listener_right){
		hideKeyboard();

		try {
			findViewById(R.id.aobt_ll).setVisibility(View.VISIBLE);
			findViewById(R.id.aobt_ll).setOnTouchListener(dummyTouch);
			findViewById(R.id.aobt_ll).setOnClickListener(dummyClick);
			
			SRMapper.instance.set(findViewById( R.id.aobt_tv_message), message);
			SRMapper.instance.set(findViewById( R.id.aobt_tv_left_btn), leftButton);
			SRMapper.instance.set(findViewById( R.id.aobt_tv_right_btn), rightButton);

			findViewById( R.id.aobt_tv_left_btn).setOnClickListener(listener_left);
			findViewById( R.id.aobt_tv_right_btn).setOnClickListener(listener_right);
		} catch (NullPointerException e) {
			LOG.w(e);
		} catch (Exception e) {
			LOG.e(e);
		}
	}
	public void showOverlayButtonTwo(View view, int message,int leftButton,int rightButton,View.OnClickListener listener_left,View.OnClickListener listener_right){
		hideKeyboard();
		
		try {
			view.findViewById(R.id.aobt_ll).setVisibility(View.VISIBLE);
			view.findViewById(R.id.aobt_ll).setOnTouchListener(dummyTouch);
			view.findViewById(R.id.aobt_ll).setOnClickListener(dummyClick);
			
			SRMapper.instance.set(view.findViewById( R.id.aobt_tv_message), message);
			SRMapper.instance.set(view.findViewById( R.id.aobt_tv_left_btn), leftButton);
			SRMapper.instance.set(view.findViewById( R.id.aobt_tv_right_btn), rightButton);
			
			view.findViewById( R.id.aobt_tv_left_btn).setOnClickListener(listener_left);
			view.findViewById( R.id.aobt_tv_right_btn).setOnClickListener(listener_right);
		} catch (NullPointerException e) {
			LOG.w(e);
		} catch (Exception e) {
			LOG.e(e);
		}
	}
	
	/**
	 * Titled two-button panel (aobtwt).
	 */
	public void showOverlayButtonTwo(int title,int message,int leftButton,int rightButton,View.OnClickListener listener_left,View.OnClickListener listener_right){
		hideKeyboard();

		try {
			findViewById(R.id.aobtwt_ll).setVisibility(View.VISIBLE);
			findViewById(R.id.aobtwt_ll).setOnTouchListener(dummyTouch);
			findViewById(R.id.aobtwt_ll).setOnClickListener(dummyClick);
			SRMapper.instance.set(findViewById( R.id.aobtwt_tv_title), title);
			SRMapper.instance.set(findViewById( R.id.aobtwt_tv_message), message);
			
			SRMapper.instance.set(findViewById( R.id.aobtwt_tv_left_btn), leftButton);
			SRMapper.instance.set(findViewById( R.id.aobtwt_tv_right_btn), rightButton);

			findViewById( R.id.aobtwt_tv_left_btn).setOnClickListener(listener_left);
			findViewById( R.id.aobtwt_tv_right_btn).setOnClickListener(listener_right);
		} catch (NullPointerException e) {
			LOG.w(e);
		} catch (Exception e) {
			LOG.e(e);
		}
	}
	public void showOverlayButtonTwo(View view, int title,int message,int leftButton,int rightButton,View.OnClickListener listener_left,View.OnClickListener listener_right){
		hideKeyboard();
		
		try {
			view.findViewById(R.id.aobtwt_ll).setVisibility(View.VISIBLE);
			view.findViewById(R.id.aobtwt_ll).setOnTouchListener(dummyTouch);
			view.findViewById(R.id.aobtwt_ll).setOnClickListener(dummyClick);
			SRMapper.instance.set(view.findViewById( R.id.aobtwt_tv_title), title);
			SRMapper.instance.set(view.findViewById( R.id.aobtwt_tv_message), message);
			
			SRMapper.instance.set(view.findViewById( R.id.aobtwt_tv_left_btn), leftButton);
			SRMapper.instance.set(view.findViewById( R.id.aobtwt_tv_right_btn), rightButton);
			
			view.findViewById( R.id.aobtwt_tv_left_btn).setOnClickListener(listener_left);
			view.findViewById( R.id.aobtwt_tv_right_btn).setOnClickListener(listener_right);
		} catch (NullPointerException e) {
			LOG.w(e);
		} catch (Exception e) {
			LOG.e(e);
		}
	}
	
	/**
	 * Titled two-button panel with a check row. The check image is reset to hidden on every show,
	 * and tapping the row toggles it. The checked state exists only as the visibility of
	 * aobtwtc_iv_check and is not passed to either listener.
	 */
	public void showOverlayButtonTwoCheckbox(int title,int message,int leftButton,int rightButton,View.OnClickListener listener_left,View.OnClickListener listener_right){
		hideKeyboard();
		
		try {
			findViewById(R.id.aobtwtc_ll).setVisibility(View.VISIBLE);
			findViewById(R.id.aobtwtc_ll).setOnTouchListener(dummyTouch);
			findViewById(R.id.aobtwtc_ll).setOnClickListener(dummyClick);
			findViewById(R.id.aobtwtc_iv_check).setVisibility(View.GONE);
			findViewById(R.id.aobtwtc_rl_check).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (findViewById(R.id.aobtwtc_iv_check).getVisibility()==View.VISIBLE) {
						findViewById(R.id.aobtwtc_iv_check).setVisibility(View.GONE);
					}else{
						findViewById(R.id.aobtwtc_iv_check).setVisibility(View.VISIBLE);
					}
				}
			});
			
			SRMapper.instance.set(findViewById( R.id.aobtwtc_tv_title), title);
			SRMapper.instance.set(findViewById( R.id.aobtwtc_tv_message), message);
			SRMapper.instance.set(findViewById( R.id.aobtwtc_tv_left_btn), leftButton);
			SRMapper.instance.set(findViewById( R.id.aobtwtc_tv_right_btn), rightButton);
			
			findViewById( R.id.aobtwtc_tv_left_btn).setOnClickListener(listener_left);
			findViewById( R.id.aobtwtc_tv_right_btn).setOnClickListener(listener_right);
		} catch (NullPointerException e) {
			LOG.w(e);
		} catch (Exception e) {
			LOG.e(e);
		}
	}
	public void showOverlayButtonTwoCheckbox(final View _view, int title, int message, int leftButton, int rightButton, View.OnClickListener listener_left, View.OnClickListener listener_right){
		hideKeyboard();
		
		try {
			_view.findViewById(R.id.aobtwtc_ll).setVisibility(View.VISIBLE);
			_view.findViewById(R.id.aobtwtc_ll).setOnTouchListener(dummyTouch);
			_view.findViewById(R.id.aobtwtc_ll).setOnClickListener(dummyClick);
			_view.findViewById(R.id.aobtwtc_iv_check).setVisibility(View.GONE);
			_view.findViewById(R.id.aobtwtc_rl_check).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (_view.findViewById(R.id.aobtwtc_iv_check).getVisibility()==View.VISIBLE) {
						_view.findViewById(R.id.aobtwtc_iv_check).setVisibility(View.GONE);
					}else{
						_view.findViewById(R.id.aobtwtc_iv_check).setVisibility(View.VISIBLE);
					}
				}
			});
			
			SRMapper.instance.set(_view.findViewById(R.id.aobtwtc_tv_title), title);
			SRMapper.instance.set(_view.findViewById(R.id.aobtwtc_tv_message), message);
			SRMapper.instance.set(_view.findViewById(R.id.aobtwtc_tv_left_btn), leftButton);
			SRMapper.instance.set(_view.findViewById(R.id.aobtwtc_tv_right_btn), rightButton);
			
			_view.findViewById(R.id.aobtwtc_tv_left_btn).setOnClickListener(listener_left);
			_view.findViewById(R.id.aobtwtc_tv_right_btn).setOnClickListener(listener_right);
		} catch (NullPointerException e) {
			LOG.w(e);
		} catch (Exception e) {
			LOG.e(e);
		}
	}
	
	/**
	 * Unlike the other panels, a tap on this backdrop hides the panel, so the user can dismiss it
	 * without choosing either button.
	 */
	public void showOverlayVerticalButtonTwo(int topButton,int bottomButton,View.OnClickListener listener_top,View.OnClickListener listener_bottom){
		hideKeyboard();
		
		try {
			findViewById(R.id.aovbt_ll).setVisibility(View.VISIBLE);
			findViewById(R.id.aovbt_ll).setOnTouchListener(dummyTouch);
			findViewById(R.id.aovbt_ll).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					findViewById(R.id.aovbt_ll).setVisibility(View.GONE);
				}
			});
			
			SRMapper.instance.set(findViewById(R.id.aovbt_tv_top_btn), topButton);
			SRMapper.instance.set(findViewById(R.id.aovbt_tv_bottom_btn), bottomButton);
			
			findViewById(R.id.aovbt_tv_top_btn).setOnClickListener(listener_top);
			findViewById(R.id.aovbt_tv_bottom_btn).setOnClickListener(listener_bottom);
		} catch (NullPointerException e) {
			LOG.w(e);
		} catch (Exception e) {
			LOG.e(e);
		}
	}
	public void showOverlayVerticalButtonTwo(final View _view, int topButton,int bottomButton,View.OnClickListener listener_top,View.OnClickListener listener_bottom){
		hideKeyboard();
		
		try {
			_view.findViewById(R.id.aovbt_ll).setVisibility(View.VISIBLE);
			_view.findViewById(R.id.aovbt_ll).setOnTouchListener(dummyTouch);
			_view.findViewById(R.id.aovbt_ll).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					_view.findViewById(R.id.aovbt_ll).setVisibility(View.GONE);
				}
			});
			
			SRMapper.instance.set(_view.findViewById(R.id.aovbt_tv_top_btn), topButton);
			SRMapper.instance.set(_view.findViewById(R.id.aovbt_tv_bottom_btn), bottomButton);
			
			_view.findViewById(R.id.aovbt_tv_top_btn).setOnClickListener(listener_top);
			_view.findViewById(R.id.aovbt_tv_bottom_btn).setOnClickListener(listener_bottom);
		} catch (NullPointerException e) {
			LOG.w(e);
		} catch (Exception e) {
			LOG.e(e);
		}
	}


	/**
	 * 플레이스토어 앱 리뷰를 요청하기 위한 다이얼로그
	 */
	public void showOverLayPlayStoreReview(
			View.OnClickListener listener_first
			, View.OnClickListener listener_second
			, View.OnClickListener listener_third) {
		// Listeners are bound only when the review panel is not already visible, so a second call
		// while it is open changes nothing.
		hideKeyboard();

		try {

			// 중복 클릭 방지
			if(findViewById(R.id.aoprr_ll).getVisibility()!= View.VISIBLE) {

				findViewById(R.id.aoprr_ll).setVisibility(View.VISIBLE);
				findViewById(R.id.aoprr_ll).setOnTouchListener(dummyTouch);
				findViewById(R.id.aoprr_ll).setOnClickListener(dummyClick);

				findViewById(R.id.aoprr_tv_first_btn).setOnClickListener(listener_first);
				findViewById(R.id.aoprr_tv_second_btn).setOnClickListener(listener_second);
				findViewById(R.id.aoprr_tv_third_btn).setOnClickListener(listener_third);
			}

		} catch (NullPointerException e) {
			LOG.w(e);
		} catch (Exception e) {
			LOG.e(e);
		}
	}

	/**
	 * 플레이스토어 앱 리뷰를 요청하기 위한 다이얼로그 숨김
	 */
	public void hideOverLayPlayStoreReview() {

		try {
			findViewById(R.id.aoprr_ll).setVisibility(View.GONE);
		} catch (NullPointerException e) {
			LOG.w(e);
		} catch (Exception e) {
			LOG.e(e);
		}

	}

	/**
	 * Hides all four panels of the two-button family: plain, titled, titled with check, and
	 * vertical.
	 */
	public void hideOverlayButtonTwo(){
		
		try {
			findViewById(R.id.aobt_ll).setVisibility(View.GONE);
		} catch (NullPointerException e) {
			LOG.w(e);
		} catch (Exception e) {
			LOG.e(e);
		}
		
		try {
			findViewById(R.id.aobtwt_ll).setVisibility(View.GONE);
		} catch (NullPointerException e) {
			LOG.w(e);
		} catch (Exception e) {
			LOG.e(e);
		}
		
		try {
			findViewById(R.id.aobtwtc_ll).setVisibility(View.GONE);
		} catch (NullPointerException e) {
			LOG.w(e);
		} catch (Exception e) {
			LOG.e(e);
		}
		
		try {
			findViewById(R.id.aovbt_ll).setVisibility(View.GONE);
		} catch (NullPointerException e) {
			LOG.w(e);
		} catch (Exception e) {
			LOG.e(e);
		}
	}
	public void hideOverlayButtonTwo(View view){
		
		try {
			view.findViewById(R.id.aobt_ll).setVisibility(View.GONE);
		} catch (NullPointerException e) {
			LOG.w(e);
		} catch (Exception e) {
			LOG.e(e);
		}
		
		try {
			view.findViewById(R.id.aobtwt_ll).setVisibility(View.GONE);
		} catch (NullPointerException e) {
			LOG.w(e);
		} catch (Exception e) {
			LOG.e(e);
		}
		
		try {
			view.findViewById(R.id.aobtwtc_ll).setVisibility(View.GONE);
		} catch (NullPointerException e) {
			LOG.w(e);
		} catch (Exception e) {
			LOG.e(e);
		}
		
		try {
			view.findViewById(R.id.aovbt_ll).setVisibility(View.GONE);
		} catch (NullPointerException e) {
			LOG.w(e);
		} catch (Exception e) {
			LOG.e(e);
		}
	}
	
	
	/**
	 * Both arrays must have the same length, at most five; otherwise the method returns without
	 * showing anything. Rows are rebuilt each time: old rows are removed, then one AutoSetText is
	 * added per id in order. Example: three ids and three listeners add rows 1 to 3. A null array
	 * throws NullPointerException, which is caught and logged.
	 */
	public void showVerticalOverlayOnlyButton(int[] textIds,View.OnClickListener... listeners){

		try {
				if (textIds.length!=listeners.length) {
					return;
				}
				if (textIds.length>5 || listeners.length>5) {
					return;
				}
				
				((LinearLayout)findViewById( R.id.aovob_ll_ll)).removeAllViews();
				findViewById(R.id.aovob_ll).setOnClickListener(dummyClick);
				findViewById(R.id.aovob_ll).setOnTouchListener(dummyTouch);
				

				AutoSetText text;
				
				if (1<=textIds.length&&1<=listeners.length) {
					text=new AutoSetText(this);
					text.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					text.setTextColor(Color.parseColor("#242424"));
					// 26 dp left and right and 16 dp top and bottom, converted to pixels for this
					// screen's density.
					text.setPadding(UnitConvertor.DpToPx(26, this),UnitConvertor.DpToPx(16, this),UnitConvertor.DpToPx(26, this),UnitConvertor.DpToPx(16, this));
					text.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
					text.setGravity(Gravity.LEFT);
					text.setOnClickListener(listeners[0]);
					SRMapper.instance.set(text, textIds[0]);
					((LinearLayout)findViewById( R.id.aovob_ll_ll)).addView(text);
				}
				if (2<=textIds.length&&2<=listeners.length) {
					text=new AutoSetText(this);
					text.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					text.setTextColor(Color.parseColor("#242424"));
					text.setPadding(UnitConvertor.DpToPx(26, this),UnitConvertor.DpToPx(16, this),UnitConvertor.DpToPx(26, this),UnitConvertor.DpToPx(16, this));
					text.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
					text.setGravity(Gravity.LEFT);
					text.setOnClickListener(listeners[1]);
					SRMapper.instance.set(text, textIds[1]);
					((LinearLayout)findViewById( R.id.aovob_ll_ll)).addView(text);
				}
				if (3<=textIds.length&&3<=listeners.length) {
					text=new AutoSetText(this);
					text.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					text.setTextColor(Color.parseColor("#242424"));
					text.setPadding(UnitConvertor.DpToPx(26, this),UnitConvertor.DpToPx(16, this),UnitConvertor.DpToPx(26, this),UnitConvertor.DpToPx(16, this));
					text.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
					text.setGravity(Gravity.LEFT);
					text.setOnClickListener(listeners[2]);
					SRMapper.instance.set(text, textIds[2]);
					((LinearLayout)findViewById( R.id.aovob_ll_ll)).addView(text);
				}
				if (4<=textIds.length&&4<=listeners.length) {
					text=new AutoSetText(this);
					text.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					text.setTextColor(Color.parseColor("#242424"));
					text.setPadding(UnitConvertor.DpToPx(26, this),UnitConvertor.DpToPx(16, this),UnitConvertor.DpToPx(26, this),UnitConvertor.DpToPx(16, this));
					text.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
					text.setGravity(Gravity.LEFT);
					text.setOnClickListener(listeners[3]);
					SRMapper.instance.set(text, textIds[3]);
					((LinearLayout)findViewById( R.id.aovob_ll_ll)).addView(text);
				}
				// Checked with == rather than <=, which matches the earlier guard that rejects
				// lengths above five.
				if (5==textIds.length&&5==listeners.length) {
					text=new AutoSetText(this);
					text.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					text.setTextColor(Color.parseColor("#242424"));
					text.setPadding(UnitConvertor.DpToPx(26, this),UnitConvertor.DpToPx(16, this),UnitConvertor.DpToPx(26, this),UnitConvertor.DpToPx(16, this));
					text.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
					text.setGravity(Gravity.LEFT);
					text.setOnClickListener(listeners[4]);
					SRMapper.instance.set(text, textIds[4]);
					((LinearLayout)findViewById( R.id.aovob_ll_ll)).addView(text);
				}
				
				findViewById(R.id.aovob_ll).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById( R.id.aovob_ll_ll)).setVisibility(View.VISIBLE);
				
				findViewById(R.id.aovob_ll).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById( R.id.aovob_ll_ll)).setVisibility(View.VISIBLE);
				// Replaces the dummyClick set earlier, so once the panel is shown a tap on the
				// backdrop outside the rows hides it.
				findViewById(R.id.aovob_ll).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						findViewById(R.id.aovob_ll).setVisibility(View.GONE);
					}
				});

			}catch (Exception e) {
			LOG.e(e);
		}
	}
	/**
	 * Same row building as showVerticalOverlayOnlyButton plus a title. Here the backdrop keeps
	 * dummyClick, so the panel stays until a row's listener hides it.
	 */
	public void showVerticalOverlayWithTitle(int title,int[] textIds,View.OnClickListener... listeners){
		
		try {
				if (textIds.length!=listeners.length) {
					return;
				}
				if (textIds.length>5 || listeners.length>5) {
					return;
				}

				((LinearLayout)findViewById( R.id.aovbwt_ll_ll)).removeAllViews();
				findViewById(R.id.aovbwt_ll).setOnClickListener(dummyClick);
				findViewById(R.id.aovbwt_ll).setOnTouchListener(dummyTouch);

				SRMapper.instance.set(findViewById(R.id.aovbwt_tv_title), title);

				AutoSetText text;
				
				
				if (1<=textIds.length&&1<=listeners.length) {
					text=new AutoSetText(this);
					text.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					text.setTextColor(Color.parseColor("#242424"));
					text.setPadding(UnitConvertor.DpToPx(26, this),UnitConvertor.DpToPx(16, this),UnitConvertor.DpToPx(26, this),UnitConvertor.DpToPx(16, this));
					text.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
					text.setGravity(Gravity.LEFT);
					text.setOnClickListener(listeners[0]);
					SRMapper.instance.set(text, textIds[0]);
					((LinearLayout)findViewById( R.id.aovbwt_ll_ll)).addView(text);
				}
				if (2<=textIds.length&&2<=listeners.length) {
					text=new AutoSetText(this);
					text.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					text.setTextColor(Color.parseColor("#242424"));
					text.setPadding(UnitConvertor.DpToPx(26, this),UnitConvertor.DpToPx(16, this),UnitConvertor.DpToPx(26, this),UnitConvertor.DpToPx(16, this));
					text.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
					text.setGravity(Gravity.LEFT);
					text.setOnClickListener(listeners[1]);
					SRMapper.instance.set(text, textIds[1]);
					((LinearLayout)findViewById( R.id.aovbwt_ll_ll)).addView(text);
				}
				if (3<=textIds.length&&3<=listeners.length) {
					text=new AutoSetText(this);
					text.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					text.setTextColor(Color.parseColor("#242424"));
					text.setPadding(UnitConvertor.DpToPx(26, this),UnitConvertor.DpToPx(16, this),UnitConvertor.DpToPx(26, this),UnitConvertor.DpToPx(16, this));
					text.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
					text.setGravity(Gravity.LEFT);
					text.setOnClickListener(listeners[2]);
					SRMapper.instance.set(text, textIds[2]);
					((LinearLayout)findViewById( R.id.aovbwt_ll_ll)).addView(text);
				}
				if (4<=textIds.length&&4<=listeners.length) {
					text=new AutoSetText(this);
					text.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					text.setTextColor(Color.parseColor("#242424"));
					text.setPadding(UnitConvertor.DpToPx(26, this),UnitConvertor.DpToPx(16, this),UnitConvertor.DpToPx(26, this),UnitConvertor.DpToPx(16, this));
					text.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
					text.setGravity(Gravity.LEFT);
					text.setOnClickListener(listeners[3]);
					SRMapper.instance.set(text, textIds[3]);
					((LinearLayout)findViewById( R.id.aovbwt_ll_ll)).addView(text);
				}
				if (5==textIds.length&&5==listeners.length) {
					text=new AutoSetText(this);
					text.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					text.setTextColor(Color.parseColor("#242424"));
					text.setPadding(UnitConvertor.DpToPx(26, this),UnitConvertor.DpToPx(16, this),UnitConvertor.DpToPx(26, this),UnitConvertor.DpToPx(16, this));
					text.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
					text.setGravity(Gravity.LEFT);
					text.setOnClickListener(listeners[4]);
					SRMapper.instance.set(text, textIds[4]);
					((LinearLayout)findViewById( R.id.aovbwt_ll_ll)).addView(text);
				}
				
				findViewById(R.id.aovbwt_ll).setVisibility(View.VISIBLE);
		} catch (Exception e) {
			LOG.e(e);
		}
	}
	
	/**
	 * Clears the old list, then replaces it with detached copies of every MemberRealm row. If the
	 * query result is null, the cleared list is kept.
	 */
	public void refreshMemberListSigninDesc() {
		if (null!=memberListSigninDesc&&0<memberListSigninDesc.size()) {
			memberListSigninDesc.clear();
		}
		
		try (Realm rrr=Realm.getDefaultInstance() ) {
			RealmResults<MemberRealm>r=rrr.where(MemberRealm.class)
					.findAll();
			if (null==r) {
				
			}else{
				memberListSigninDesc=rrr.copyFromRealm(r);
			}
		}
	}
	/**
	 * Lazy: it queries again whenever the cache is null or empty, so an empty member table
	 * triggers a query on every call.
	 */
	public List<MemberRealm>getMemberListSigninDesc(){
		if (null==memberListSigninDesc||0==memberListSigninDesc.size()) {
			refreshMemberListSigninDesc();
		}
		return memberListSigninDesc;
	}
	
	/**
	 * Static, so AppbaseService-style callers and any instance can reset the shared cache. It
	 * holds null when no row has signin set to true.
	 */
	public static void refreshSignedMember(){
		if (null!=memberSigned) {
			memberSigned=null;
		}
		
		try (Realm rrr=Realm.getDefaultInstance() ) {
			MemberRealm r=rrr.where(MemberRealm.class)
					.equalTo("signin", true)
					.findFirst();
			if (null==r) {
				
			}else{
				memberSigned=rrr.copyFromRealm(r);
			}
		}
	}
	/**
	 * Reloads when the cache is missing, or when email, password or access token is null. If no
	 * signed member exists, every screen except IntroSplashActivity restarts the app. Null is
	 * still returned, so callers must check for it.
	 */
	public MemberRealm getSignedMember() {
		if (null==memberSigned
				||null==memberSigned.getEmail()
				||null==memberSigned.getPassword()
				||null==memberSigned.getAwsCognitoAccessToken()
		) {
			refreshSignedMember();
		}
		MemberRealm realm=memberSigned ;
		if (null==realm) {
			if (this instanceof IntroSplashActivity) {
				
			}else{
				restartApp();
				realm=null;
			}
		}
		return realm;
	}
	/**
	 * Any failure, including a null member, is logged and turned into "".
	 */
	public String getSignedMemberLocale(){
		try {
			return getSignedMember().getLocale();
		} catch (Exception e) {
			LOG.e(e);
			return "";
		}
	}
	public void refreshMemberByEmail(String email) {
		if (null!=memberByEmail) {
			memberByEmail=null;
		}
		
		try (Realm rrr=Realm.getDefaultInstance() ) {
			MemberRealm r=rrr.where(MemberRealm.class)
					.equalTo("email", email)
					.findFirst();
			if (null==r) {
				
			}else{
				memberByEmail=rrr.copyFromRealm(r);
			}
		}
	}
	/**
	 * The cache is reused only for the same email; any other email triggers a new query. Null is
	 * returned when no row has that email.
	 */
	public MemberRealm getMemberByEmail(String email){
		
		if (null==memberByEmail||!email.equals(memberByEmail.getEmail())) {
			refreshMemberByEmail(email);
		}
		
		return memberByEmail;
	}
	/**
	 * The Authorization header value is the raw Cognito access token from the signed member, or ""
	 * when nobody is signed in.
	 */
	public String getAuthorization(){
		getSignedMember();
		if (null==memberSigned) {
			return "";
		}else{
			return memberSigned.getAwsCognitoAccessToken();
		}
	}
	public String getMemberCountryCode(){
		getSignedMember();
		if (null!=memberSigned) {
			if (null==getSignedMember().getCountryCode()) {
				return "";
			}else{
				return getSignedMember().getCountryCode();	
			}
		}
		return "";
	}
	/**
	 * Looks up the member's country code in COUNTRY.COUNTRYCODE_COUNTRY_MAP. It falls back to
	 * "USD" when the member is missing, the lookup throws, or the code is not in the map.
	 */
	public String getMemberCurrencyCode(){
		COUNTRY c=null;
		try {
			c = COUNTRY.COUNTRYCODE_COUNTRY_MAP.get(getSignedMember().getCountryCode());
		} catch (Exception e) {
			LOG.e(e);
		}
		
		if (null!=c) {
			return c.CURRENCY_CODE;
		}else{
			return "USD";
		}
	}
	
	/**
	 * 최신 정보로 교체하려면 호출함.
	 */
	public void refreshStringResource(){
		// Sorting by version descending makes findFirst return the newest string resource. The
		// cache becomes null when the table is empty.
		if (null!=resourceRealm) {
			resourceRealm=null;
		}
		
		try (Realm rrr=Realm.getDefaultInstance() ) {
			StringResourceRealm r= rrr.where(StringResourceRealm.class)
					.sort("version",Sort.DESCENDING)
					.findFirst();
			if (null==r) {
				
			}else{
				resourceRealm=rrr.copyFromRealm(r);
			}
		}
	}
	public StringResourceRealm getStringResource(){
		if (null==resourceRealm) {
			refreshStringResource();
		}
		return resourceRealm;
	}
	/**
	 * Static, so clearing here forces the next getStringResource call in any activity to query
	 * Realm again.
	 */
	public static void clearStringResource(){
		resourceRealm=null;
	}
	
	/**
	 * Always re-queries first, then keeps only the lowercase language part. Example: locale
	 * "en-US" becomes "en_US", then "en", then "en".
	 */
	public String getStringResouce_languageCode(){
		refreshStringResource();
		StringResourceRealm realm=getStringResource();
		
		if (null==realm && !(this instanceof IntroSplashActivity)) {
			restartApp();
			return "";
		}
		String locale_lowerCase=realm.getLocale().replaceAll("-","_").split("_")[0].toLowerCase();
		return locale_lowerCase;
	}
	/**
	 * The member's locale wins. For example, "ko_KR" gives "ko". Without one, the language of the
	 * first StringResourceRealm row is used, with no sort applied. With no rows at all,
	 * IntroSplashActivity is started with CLEAR_TOP and "" is returned.
	 */
	public String getMemberLanguageCode(){
		getSignedMember();
		if (null!=memberSigned&&null!=memberSigned.getLocale()) {
			return memberSigned.getLocale().split("_")[0].toLowerCase();
		}else{
			StringResourceRealm realm=null;
			
			try (Realm rrr=Realm.getDefaultInstance() ) {
				realm= rrr.where(StringResourceRealm.class)
						.findFirst();
				if (null==realm) {
					
				}else{
					realm=rrr.copyFromRealm(realm);
				}
			}
			
			if (null==realm) {
				startActivity(
						new Intent(
								getApplicationContext()
								, IntroSplashActivity.class
						)
								.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
				);
				return "";
			}else{
				return realm.getLanguage();
			}
		}
	}
	
	/**
	 * Only 2- or 3-character codes are accepted; anything else, null included, gives "". The code
	 * is uppercased, and the name is localized with the string resource's locale, falling back to
	 * the device locale if that lookup throws.
	 */
	public String getCountryName(String country_code){
		if (null!=country_code&&(2==country_code.length()||3==country_code.length())) {
			
		}else{
			return "";
		}
		
		String localeString=Locale.getDefault().toString();
		
		try {
			localeString=getStringResource().getLocale();
		} catch (Exception e) {
			LOG.e(e);
		}
		
		return COUNTRY.getName(country_code.toUpperCase(), localeString);
	}
	
	/**
	 * Reads the key from the SettingRealm row whose pkValue is "scheduleEncryptBytes", but only
	 * while the static field still equals NULL_KEY. After that the cached array is returned
	 * without a query.
	 */
	public byte[] getEncryptKey() {
		
		if (Arrays.equals(NULL_KEY, encryptKey)) {
			
			try (Realm rrr = Realm.getDefaultInstance() ){
				SettingRealm realm = rrr.where(SettingRealm.class).equalTo("pkValue", "scheduleEncryptBytes").findFirst();
			encryptKey = realm.getByteValue();
			}
		}
		
		return encryptKey;
	}
	
	/**
	 * The shared network-error overlay. OVERLAY.NO_801307 with one listener selects a one-button
	 * panel, and the button simply hides it.
	 */
	public void showNetworkError(){
		hideLoading();
		hideKeyboard();
		showOverlay(OVERLAY.NO_801307,new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				hideOverlayButtonOne();
			}
		});
	}
	/**
	 * The dismiss listener hides the one-button panels in both the activity layout and _view.
	 */
	public void showNetworkError(final View _view){
		hideLoading();
		hideKeyboard();
		showOverlay(
			_view
			, OVERLAY.NO_801307
			, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					hideOverlayButtonOne();
					hideOverlayButtonOne(_view);
				}
			});
	}
	/**
	 * The caller's listener replaces the default dismiss, so it must hide the panel itself if
	 * needed.
	 */
	public void showNetworkError(View.OnClickListener listener){
		hideLoading();
		hideKeyboard();
		showOverlay(OVERLAY.NO_801307,listener);
	}
	public void showNetworkError(View _view, View.OnClickListener listener){
		hideLoading();
		hideKeyboard();
		showOverlay(_view, OVERLAY.NO_801307,listener);
	}
	
	/**
	 * Every activity in this task is finished before the store is opened. The market: URI needs a
	 * store app; when none can handle it, ActivityNotFoundException falls back to the web URL.
	 * Both intents use NEW_TASK.
	 */
	public void goGoogleStore(){
		setResult(RESULT_CANCELED);
		ActivityCompat.finishAffinity(AppbaseActivity.this);
		
		final String appPackageName = getPackageName(); // package name of the app
		
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+appPackageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		} catch (android.content.ActivityNotFoundException anfe) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+appPackageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}
	
	/**
	 * Allows only one profit request at a time through the static thread field. URLs shorter than
	 * 13 characters, or null, are ignored. The overlay is shown before the PUT starts, and each
	 * handler below hides it or fills it with the result.
	 */
	public void reqProfit(final String _miningUrl, final StringBuilder stringBuilder, final View.OnClickListener _onClick_ok) {
		
		if (null!=AppbaseActivity.reqThread_profit) {
			return;
		}
		
		if (null==_miningUrl||13>_miningUrl.length()) {
			return;
		}
		
		showEcOverlay_profit(_onClick_ok);
		
		// 요청
		(AppbaseActivity.reqThread_profit= Network.request.byPut(
				
				new Netback() {
					@Override
					public boolean handleMessage(Message msg) {
						// Cleared first so that a later reqProfit, including the retry passed to
						// reSiginin_when401, is not rejected by the in-flight guard.
						AppbaseActivity.reqThread_profit=null;
						
						super.handleMessage(msg);
						
						// On status 200 the profitable entry whose URL path appears in _miningUrl
						// is marked DISABLE. INFINITY, BONUS and WISE are checked in that order,
						// and the first match wins.
						if(200==getStatusCode()) {
							if (null==ProfitableManager.getList()) {

							}else if (_miningUrl.contains(ProfitableDT.TYPE.INFINITY.URL_PATH)) {
								ProfitableDT pp=ProfitableManager.getList().get(ProfitableDT.TYPE.INFINITY.NO);
								if (null!=pp) {
									pp.setSts(ProfitableDT.STS.DISABLE);
								}
							}else if (_miningUrl.contains(ProfitableDT.TYPE.BONUS.URL_PATH)) {
								ProfitableDT pp=ProfitableManager.getList().get(ProfitableDT.TYPE.BONUS.NO);
								if (null!=pp) {
									pp.setSts(ProfitableDT.STS.DISABLE);
								}
							}else if (_miningUrl.contains(ProfitableDT.TYPE.WISE.URL_PATH)) {
								ProfitableDT pp=ProfitableManager.getList().get(ProfitableDT.TYPE.WISE.NO);
								if (null!=pp) {
									pp.setSts(ProfitableDT.STS.DISABLE);
								}
							}
						}
						
						return false;
					}
					@Override
					public void res100s(JsonObject jor, JsonArray arrayData) {
						
						// Every non-success handler hides abo_ll, the overlay that
						// showEcOverlay_profit opened before the request.
						findViewById(R.id.abo_ll).setVisibility(View.GONE);
					}

					@Override
					public void res200s(JsonObject jor, JsonArray arrayData) {
						
						// The awarded amount is added through MenuActivity.ecAdd, then shown by
						// replacing the first "_value_" in STAB0522. Example: vank_coin 1200 puts
						// LocalizeNumber.withFormat(1200) in its place.
						MenuActivity.ecAdd(jor.get("vank_coin").getAsLong());

						try {
						Spannabler.instance.set(
								findViewById(R.id.abo_ast_desc)
								,SRMapper.instance.getStringValue(AppbaseActivity.this, R.string.STAB0522)
											.replaceFirst("_value_", LocalizeNumber.withFormat(jor.get("vank_coin").getAsLong()))
						);

							// The loading image is made invisible rather than gone, so the overlay
							// keeps its layout while the description appears.
							findViewById(R.id.abo_iv_loading_gif).setVisibility(View.INVISIBLE);
							findViewById(R.id.abo_ast_desc).setVisibility(View.VISIBLE);
						} catch (NullPointerException e) {
							LOG.w(e);
						}catch (Exception e) {
							LOG.e(e);
						}
						
						
						// PATTERN CAPTCHA 세팅 시작
						try {
							// Each setting is read in its own try block, so a missing or malformed
							// field skips only that setting.
							SP.instance.setRecaptchaCount(AppbaseActivity.this, jor.get("recaptcha_cnt").getAsInt());
						} catch (Exception e) {
							LOG.w(e);
						}
						try {
							SP.instance.setRecaptchaMode(AppbaseActivity.this, jor.get("recaptcha_mode").getAsInt());
						} catch (Exception e) {
							LOG.w(e);
						}
						try {
							SP.instance.setPatternCapchaStatus(AppbaseActivity.this, jor.get("pattern_sts").getAsInt());
						} catch (Exception e) {
							LOG.w(e);
						}
						// PATTERN CAPTCHA 세팅 끝
						
						// 프로핏 LIST 업데이트 시작
						long timestamp_now=-1;
						try {
							// Stays -1 when the response has no timestamp_now.
							timestamp_now=jor.get("timestamp_now").getAsLong();
						} catch (Exception e) {
							LOG.e(e);
						}
						// The list is replaced when nothing was recorded yet (timestamp 0 or less)
						// or when the response is newer. Example: a stored 1000 with a response of
						// 900 is ignored, while 1100 replaces the list and stores 1100.
						if (0>= ProfitableManager.timestamp_now) {
							setProfitableList(getAsJsonArray(jor));
							ProfitableManager.timestamp_now=timestamp_now;
						}else if (ProfitableManager.timestamp_now<timestamp_now) {
							setProfitableList(getAsJsonArray(jor));
							ProfitableManager.timestamp_now=timestamp_now;
						}
						// 프로핏 LIST 업데이트 끝
					}
					@Override
					public void res300s(JsonObject jor, JsonArray arrayData) {
						findViewById(R.id.abo_ll).setVisibility(View.GONE);
					}
					@Override
					public void res400s(JsonObject jor, JsonArray arrayData) {
						findViewById(R.id.abo_ll).setVisibility(View.GONE);
					}
					@Override
					public void res401(JsonObject jor, JsonArray arrayData) {
						// On 401 the session is renewed, then the whole reqProfit is issued again
						// with the same arguments. If re-sign-in gives up, the overlay is hidden
						// and the network error is shown.
						reSiginin_when401(() -> reqProfit(_miningUrl, stringBuilder, _onClick_ok), () -> {
							findViewById(R.id.abo_ll).setVisibility(View.GONE);
							showNetworkError();
						});
					}
					@Override
					public void res406(JsonObject jor, JsonArray arrayData) {
						AppbaseActivity.this.findViewById(R.id.abo_ll).setVisibility(View.GONE);
						showServerResponse_when406(jor, arrayData);
					}

					@Override
					public void res503(JsonObject jor, JsonArray arrayData) {
						AppbaseActivity.this.findViewById(R.id.abo_ll).setVisibility(View.GONE);
						res503_serverUnderstructure(jor, arrayData);
					}

					@Override
					public void res499(JsonObject jor, JsonArray arrayData) {
						AppbaseActivity.this.findViewById(R.id.abo_ll).setVisibility(View.GONE);
						showForcedSignout_499Dialog();
					}

					@Override
					public void res505(JsonObject jor, JsonArray arrayData) {
						AppbaseActivity.this.findViewById(R.id.abo_ll).setVisibility(View.GONE);
						res505_forcedUpdate(jor, arrayData);
					}

					@Override
					public void res500s(JsonObject jor, JsonArray arrayData) {
						findViewById(R.id.abo_ll).setVisibility(View.GONE);
					}
				}
				, _miningUrl
				, stringBuilder
				)
				.setHeader("Authorization", getAuthorization())
				.setHeader("Content-Language", getMemberLanguageCode())
		)
				.start();
	}
	
	/**
	 * Sets the forcedRefresh flags so both fragments reload their data when shown again. Other
	 * overlays and the keyboard are cleared before the result overlay appears.
	 */
	public void showEcOverlay_profit(final View.OnClickListener listener) {
		// NOTE 프로핏 버튼 클릭후 내자산 및 관심국 페이지 돌아갔을때, 데이터 새로고침
		MyAccountFragment.forcedRefresh = true;
		InvestDirectFragment.forcedRefresh = true;
		
		hideOverlayButtonOne();
		hideOverlayButtonTwo();
		hideLoading();
		hideKeyboard();
		
		try {
			ImageView iv=findViewById(R.id.abo_iv_loading_gif);
			iv.setVisibility(View.VISIBLE);
			// Glide plays the raw loading animation in abo_iv_loading_gif until res200s swaps it
			// for the description.
			Glide.with(this)
					.load(R.raw.ec_get_loading_v3)
					.into(iv);
			findViewById(R.id.abo_ast_desc).setVisibility(View.GONE);
			
			findViewById(R.id.abo_ll).setOnClickListener(dummyClick);
			findViewById(R.id.abo_ll).setOnTouchListener(dummyTouch);
			findViewById(R.id.abo_ll).setVisibility(View.VISIBLE);
			
			// The OK button always closes the overlay; the caller's listener, if any, runs
			// afterwards.
			findViewById(R.id.abo_ast_ok).setOnClickListener(v -> {
				findViewById(R.id.abo_ll).setVisibility(View.GONE);
				if (null!=listener) { listener.onClick(v); }
			});
		} catch (NullPointerException e) {
			LOG.w(e);
		} catch (Exception e) {
			LOG.e(e);
		}
	}
	
	/**
	 * Sets IntroBlankActivity.isFinishApp before the restart that launches IntroBlankActivity.
	 */
	public void finishApp(){
		IntroBlankActivity.isFinishApp=true;
		restartApp();
	}
	/**
	 * finishAffinity ends every activity in this task, then IntroBlankActivity starts in a fresh
	 * task through CLEAR_TASK and NEW_TASK. If anything throws, RestartActivity is launched from
	 * the application context instead.
	 */
	public void restartApp(){
		try {
			setResult(RESULT_CANCELED);
			finishAffinity();
			Intent intent=new Intent(this,IntroBlankActivity.class)
					.addFlags(
							Intent.FLAG_ACTIVITY_CLEAR_TOP|
							Intent.FLAG_ACTIVITY_CLEAR_TASK|
									Intent.FLAG_ACTIVITY_NEW_TASK
					);
			startActivity(intent);
			finish();
		} catch (Exception e) {
			LOG.e(e);
			startActivity(new Intent(App.getAppContext(), RestartActivity.class));
		}
	}
	
	public void removeBR(BroadcastReceiver br) {
		try {
			// Unregistering a receiver that is not registered throws IllegalArgumentException,
			// which is logged only as a warning.
			unregisterReceiver(br);
		} catch (IllegalArgumentException e) {
			LOG.w(e.getMessage());
		} catch (Exception e) {
			LOG.e(e);
		}
		
	}
	
	/**
	 * Turns the error object's title, content, btn and toast names into string resource ids with
	 * getIdentifier. A missing or non-string field becomes 0, which is also what getIdentifier
	 * returns for an unknown name. The "error" object itself must be present, or the exception
	 * propagates to the caller.
	 */
	private int[] serviceIssue_byInt(JsonObject jor, JsonArray arrayData){
		hideKeyboard();
		hideLoading();
		
		JsonObject error = jor.get("error").getAsJsonObject();
		int title,content,btn,toast;
		
		try {
			title=getResources().getIdentifier(error.get("title").getAsString(), "string", getPackageName());
		} catch (Exception e) {
			LOG.w(e);
			title=0;
		}
		try {
			content=getResources().getIdentifier(error.get("content").getAsString(), "string", getPackageName());
		} catch (Exception e) {
			LOG.w(e);
			content=0;
		}
		try {
			btn=getResources().getIdentifier(error.get("btn").getAsString(), "string", getPackageName());
		} catch (Exception e) {
			LOG.w(e);
			btn=0;
		}
		try {
			toast=getResources().getIdentifier(error.get("toast").getAsString(), "string", getPackageName());
		} catch (Exception e) {
			LOG.w(e);
			toast=0;
		}
		
		return new int[] {
				title
				,content
				,btn
				,toast
		};
	}
	/**
	 * Returns the same four fields as raw strings in the order title, content, btn, toast. A field
	 * that is missing or not a string stays "".
	 */
	private String[] serviceIssue_byString(JsonObject jor, JsonArray arrayData){
		hideKeyboard();
		hideLoading();
		
		String title,content,btn,toast;
		title="";
		content="";
		btn="";
		toast="";
		
		JsonObject error = jor.get("error").getAsJsonObject();
		try {
			title=error.get("title").getAsString();
		} catch (Exception e) {
			LOG.w(e);
		}
		try {
			content=error.get("content").getAsString();
		} catch (Exception e) {
			LOG.w(e);
		}
		try {
			btn=error.get("btn").getAsString();
		} catch (Exception e) {
			LOG.w(e);
		}
		
		try {
			toast=error.get("toast").getAsString();
		} catch (Exception e) {
			LOG.w(e);
		}
		
		return new String[] {
				title
				,content
				,btn
				,toast
		};
	}
	/**
	 * is_code selects id mode or text mode. In both modes the titled panel needs title, content
	 * and btn; with only content and btn the untitled panel is used; otherwise no panel appears.
	 * Example: ids title 0, content 5, btn 7 give the untitled panel. A toast is shown
	 * independently whenever it is present.
	 */
	public void showServerResponse_when406(JsonObject jor, JsonArray arrayData) {
		if (jor.get("error").getAsJsonObject().get("is_code").getAsBoolean()) {
			
			int[] data=serviceIssue_byInt(jor, arrayData);
			int title=data[0];
			int content=data[1];
			int btn=data[2];
			int toast=data[3];
			
			if (0<title && 0<content && 0<btn) {
				showOverlayButtonOne(title,content,btn, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						hideOverlayButtonOne();
					}
				});
			}else if (0<content && 0<btn) {
				showOverlayButtonOne(content,btn, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						hideOverlayButtonOne();
					}
				});
			}
			if (0<toast) {
				TOAST.show(toast);
			}
		}else{
			
			String[] data=serviceIssue_byString(jor, arrayData);
			String title=data[0];
			String content=data[1];
			String btn=data[2];
			String toast=data[3];

			if (0<title.length() && 0<content.length() && 0<btn.length()) {
				showOverlayButtonOne(title,content,btn, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						hideOverlayButtonOne();
					}
				});
			}else if (0<content.length() && 0<btn.length()){
				showOverlayButtonOne(content,btn, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						hideOverlayButtonOne();
					}
				});
			}
			if (0<toast.length()) {
				TOAST.show(toast);
			}
		}
	}
	/**
	 * Same choice as the method above, with panels placed in and dismissed from _view.
	 */
	public void showServerResponse_when406(final View _view, JsonObject jor, JsonArray arrayData) {
		if (jor.get("error").getAsJsonObject().get("is_code").getAsBoolean()) {
			
			int[] data=serviceIssue_byInt(jor, arrayData);
			int title=data[0];
			int content=data[1];
			int btn=data[2];
			int toast=data[3];
			
			if (0<title && 0<content && 0<btn) {
				showOverlayButtonOne(_view,title,content,btn, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						hideOverlayButtonOne(_view);
					}
				});
			}else if (0<content && 0<btn) {
				showOverlayButtonOne(_view, content,btn, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						hideOverlayButtonOne(_view);
					}
				});
			}
			if (0<toast) {
				TOAST.show(toast);
			}
		}else{
			
			String[] data=serviceIssue_byString(jor, arrayData);
			String title=data[0];
			String content=data[1];
			String btn=data[2];
			String toast=data[3];

			if (0<title.length() && 0<content.length() && 0<btn.length()) {
				showOverlayButtonOne(_view, title,content,btn, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						hideOverlayButtonOne(_view);
					}
				});
			}else if (0<content.length() && 0<btn.length()){
				showOverlayButtonOne(_view, content,btn, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						hideOverlayButtonOne(_view);
					}
				});
			}
			if (0<toast.length()) {
				TOAST.show(toast);
			}
		}
	}
	
	/**
	 * Writes the message to LOG and to Realm in one transaction. Once the table passes 2000 rows
	 * after the insert, every LogRealm row is deleted, the new one included. Example: the insert
	 * that makes 2001 rows leaves the table empty. Failures are only logged.
	 */
	public void logSave(String log) {
		LOG.e(log);
		try (Realm realm=Realm.getDefaultInstance()) {
			realm.beginTransaction();
			realm.insertOrUpdate(new LogRealm().setMsg(log));
			
			if (2000<realm.where(LogRealm.class).findAll().size()) {
				realm.delete(LogRealm.class);
			}
			
			realm.commitTransaction();
		} catch (Exception e) {
			try {
				LOG.e(e);
			} catch (Exception e2) {
				LOG.e(e2);
			}
		}
	}
	
	/**
	 * True when no re-sign-in has succeeded yet, or when more than 30 minutes (1,800,000 ms) have
	 * passed since the last one. Example: 31 minutes gives 1,860,000 ms, so it returns true.
	 */
	public boolean isNeed_preReSignin(){
		if (0>=lastReSigninSuccessTime) {
			return true;
		}
		return 1800000L < (System.currentTimeMillis()-lastReSigninSuccessTime);
	}
	
	/**
	 * Holds a queued caller's two callbacks until reSiginin_when401 takes the entry from the front
	 * of the queue.
	 */
	private class ResigninReqDT{
		final Runnable SUCCESS_RUNNABLE;
		final Runnable FAIL_RUNNABLE;
		ResigninReqDT(Runnable SUCCESS_RUNNABLE,Runnable FAIL_RUNNABLE) {
			this.SUCCESS_RUNNABLE = SUCCESS_RUNNABLE;
			this.FAIL_RUNNABLE = FAIL_RUNNABLE;
		}
	}
	
	/**
	 * Static reset of the shared running flag, attempt counter and queue. Queued callbacks are
	 * dropped without running, and the per-instance success times are left unchanged.
	 */
	public static void initResigninQueue(){
		isDoing_reSiginin_when401=false;
		reSignin_tryCount=0;
		if (null!=resigninQueue) {
			resigninQueue.clear();
		}
	}
	/**
	 * Renews the Cognito session using the stored email and password, then runs the success
	 * callback. While one renewal is running, later callers are queued. Each call increments the
	 * attempt counter; the call that reaches RESIGNIN_MAX_TRY_COUNT clears all state and runs only
	 * the fail callback. With no signed member, or an empty email or password, the app restarts.
	 */
	public void reSiginin_when401(final Runnable _SUCCESS_RUNNABLE, final Runnable _FAIL_RUNNABLE){
		LOG.d("reSiginin_when401");
		
		if (null==resigninQueue) {
			resigninQueue=new ArrayList<>();
		}
		
		if (null==cognitoUserPool) {
			cognitoUserPool= CognitoHelper.getCognitoUserPool(this);
		}
		refreshSignedMember();
		
		final MemberRealm MEMBER_REALM=getSignedMember();
		if (null==MEMBER_REALM) {
			restartApp();
			return;
		}
		
		final String EMAIL=MEMBER_REALM.getEmail();
		final String PW=MEMBER_REALM.getPassword();
		
		// Saves the running flag, attempt count and queue size to the Realm log on every call.
		LogRealmFunction.saveLogRealm("w401 : "+ isDoing_reSiginin_when401+" , tc : "+reSignin_tryCount+" , qs : "+resigninQueue.size());
		if (isDoing_reSiginin_when401) {
			resigninQueue.add(new ResigninReqDT(_SUCCESS_RUNNABLE, _FAIL_RUNNABLE));
			return;
		}
		isDoing_reSiginin_when401=true;
		
		// 재로그인 시도 횟수 증가
		reSignin_tryCount++;
		// Example: the counter at 4 becomes 5, so 5 <= 5 is true and the attempt fails without
		// contacting Cognito. Queued callers are cleared here without their fail callbacks
		// running.
		if (RESIGNIN_MAX_TRY_COUNT<=reSignin_tryCount) {
			// 시도 횟수 초기화
			reSignin_tryCount=0;
			
			isDoing_reSiginin_when401=false;
			if (null!=resigninQueue) {
				resigninQueue.clear();
			}
			if (null!=reSignin_successTimeList) {
				reSignin_successTimeList.clear();
			}
			if (null!=_FAIL_RUNNABLE) {
				_FAIL_RUNNABLE.run();
			}
			return;
		}
		
		// Both credentials must be non-empty because getAuthenticationDetails below sends the
		// stored password.
		if (null!=EMAIL&&!"".equals(EMAIL)&&null!=PW&&!"".equals(PW)) {
			
		}else{
			restartApp();
			return;
		}
		// 재로그인 시작
		cognitoUserPool.getUser(EMAIL).getSessionInBackground(new AuthenticationHandler() {
				
				@Override
				public void onSuccess(CognitoUserSession userSession, CognitoDevice newDevice) {
					if (null==reSignin_successTimeList ) {
						reSignin_successTimeList=new ArrayList<>();
					}
					lastReSigninSuccessTime=System.currentTimeMillis();
					reSignin_successTimeList.add(System.currentTimeMillis());
					// RESIGNIN_MAX_TRY_COUNT successes within 10 s (the newest against the
					// RESIGNIN_MAX_TRY_COUNT-th newest) force the max-try failure branch.
					if (RESIGNIN_MAX_TRY_COUNT<=reSignin_successTimeList.size()) {
						// Example: successes at 0, 2000, 4000, 6000 and 8000 ms give 8000 - 0 =
						// 8000, below 10000, so the forced failure branch runs.
						long time1=reSignin_successTimeList.get(reSignin_successTimeList.size()-1);
						long time2=reSignin_successTimeList.get(reSignin_successTimeList.size()-RESIGNIN_MAX_TRY_COUNT);
						if (10000 > time1 - time2) {
							isDoing_reSiginin_when401=false;
							// Clearing the flag and setting the counter to the maximum makes the
							// recursive call increment it past the limit and run the fail callback
							// at once.
							reSignin_tryCount=RESIGNIN_MAX_TRY_COUNT;
							reSiginin_when401(_SUCCESS_RUNNABLE, _FAIL_RUNNABLE);
							return;
						}
					}
					
					// 시도 횟수 초기화
					reSignin_tryCount=0;
					
					// From here the new session's tokens and the current string-resource locale
					// are written into the member row found by email, in one transaction.
					cognitoUserSession=userSession;

					final StringResourceRealm STRING_RESOURCE_REALM = getStringResource();
					try (final Realm REALM=Realm.getDefaultInstance()){
						REALM.beginTransaction();
						MemberRealm realm=REALM.where(MemberRealm.class)
								.equalTo("email", EMAIL)
								.findFirst();

						realm.setAwsCognitoAccessToken(cognitoUserSession.getAccessToken().getJWTToken());
						realm.setAwsCognitoRefreshToken(cognitoUserSession.getRefreshToken().getToken());
						realm.setAwsCognitoIdToken(cognitoUserSession.getIdToken().getJWTToken());
						realm.setAwsCognitoUserName(cognitoUserSession.getUsername());
						realm.setLocale(STRING_RESOURCE_REALM.getLocale());

						REALM.insertOrUpdate(realm);
					REALM.commitTransaction();
				}
				
				// Both the activity's static cache and AppbaseService's copy are reloaded, so
				// later getAuthorization calls send the new access token.
				refreshSignedMember();
				AppbaseService.refreshSignedMember();

				// NOTE 디버깅용 토큰 만료 시간 로깅
				try {
					// Takes the second dot-separated part of the access token, passes it to
					// Api.getJson, parses the result as JSON and logs auth_time, exp and iat.
					// Failures here are only logged.
					String _idToken = Api.getJson(cognitoUserSession.getAccessToken().getJWTToken().split("\\.")[1]);
					JsonObject jor = (JsonObject)new  JsonParser().parse(_idToken);
					LogRealmFunction.saveLogRealm(System.currentTimeMillis()+" : "+"aei["+" "+jor.get("auth_time")+" , "+jor.get("exp")+" , "+jor.get("iat")+" ]");
				} catch (Exception e) {
					LOG.e(e);
				}
				// The flag is cleared before the success callback runs, so a 401 raised by that
				// callback can start a new renewal. Only the front queue entry is dispatched per
				// success; the rest wait for later successes.
				isDoing_reSiginin_when401=false;
				if (null!=_SUCCESS_RUNNABLE) {
					_SUCCESS_RUNNABLE.run();
				}
				
				if (null!=resigninQueue && 0<resigninQueue.size()) {
					ResigninReqDT reSiginInReqDT = resigninQueue.get(0);
					reSiginin_when401(reSiginInReqDT.SUCCESS_RUNNABLE, reSiginInReqDT.FAIL_RUNNABLE);
					resigninQueue.remove(0);
				}
			}
				
				@Override
				public void onFailure(Exception exception) {
					// The failure is logged with the attempt count. Messages containing "attempts
					// exceeded" or "username or password" sign the member out and restart the app.
					// Any other failure retries, and each retry counts toward the maximum.
					logSave("getUser("+EMAIL+").getSessionInBackground "+reSignin_tryCount+" authenticationHandler onFailure : "+exception.getClass().getCanonicalName()+" : "+exception.getMessage());

					isDoing_reSiginin_when401=false;
					if (
							exception.getMessage().contains("attempts exceeded")
							||
							exception.getMessage().contains("username or password")
					) {
						MemberSignoutHelper.signout(AppbaseActivity.this,true);
						restartApp();
					}else{
						reSiginin_when401(_SUCCESS_RUNNABLE, _FAIL_RUNNABLE);
					}
				}
				
				@Override
				public void getAuthenticationDetails(final AuthenticationContinuation authenticationContinuation, String userId) {
					// Uses the Firebase instance token and falls back to the stored token when it
					// is null or empty. It is sent as push_key together with auto_login "1" in the
					// authentication parameters.
					String FIREBASE_TOKEN= FirebaseInstanceId.getInstance().getToken();
					if (null==FIREBASE_TOKEN||"".equals(FIREBASE_TOKEN)) {
						FIREBASE_TOKEN=SP.instance.getFirebaseToken(AppbaseActivity.this);
					}
					final String finalFIREBASE_TOKEN = FIREBASE_TOKEN;
					Map<String,String>authParamMap=new HashMap<>();
					authParamMap.put("push_key", finalFIREBASE_TOKEN);
					authParamMap.put("auto_login", "1");
					
					AuthenticationDetails authenticationDetails=new AuthenticationDetails(
							userId
							, PW
							, authParamMap
					);
					// Pass the user sign-in credentials to the continuation
					authenticationContinuation.setAuthenticationDetails(authenticationDetails);
					
					// Allow the sign-in to continue
					authenticationContinuation.continueTask();
				}
				
				// Left empty, so a session that requires MFA never continues.
				@Override
				public void getMFACode(MultiFactorAuthenticationContinuation continuation) {
					
				}
				
				@Override
				public void authenticationChallenge(ChallengeContinuation continuation) {
					// A NEW_PASSWORD_REQUIRED challenge is only logged, and the continuation is
					// never continued.
					if ("NEW_PASSWORD_REQUIRED".equals(continuation.getChallengeName())) {
						LOG.e("testNEW_PASSWORD_REQUIRED");
					}
				}
			});
	}
	
	public void setProfileImage(ImageView _ImageView, int _placeHolder, int _errorHolder) {
		setProfileImage(_ImageView, _placeHolder, _errorHolder, null);
	}
	
	/**
	 * profileSignature is set once per process, to the current time on first use. Changing it
	 * changes the MediaStoreSignature, so Glide treats the image as new and skips its cached copy.
	 * For non-male members the error holder replaces the placeholder, and that one drawable is
	 * used for both the placeholder and the error state.
	 */
	public void setProfileImage(ImageView _ImageView, int _placeHolder, int _errorHolder, RequestListener glideListener) {
		if (0L >= profileSignature) {
			profileSignature = System.currentTimeMillis();
		}
		
		if (Const.GENDER.male.NO != getSignedMember().getGender()) {
			_placeHolder = _errorHolder;
		}
		try {
			Glide
					.with(this)
					.load(getSignedMember().getProfileImage_urlAddress())
					.apply(
							RequestOptions
									.circleCropTransform()
									.placeholder(_placeHolder)
									.error(_placeHolder)
									// 프로필 이미지 캐시된걸 쓰지 않도록 하기 위한 설정
									.signature(new MediaStoreSignature("image/jpeg",profileSignature, 0))
					)
					.listener(glideListener)
					.into(_ImageView)
			;
		}catch (Exception e) {
			LOG.e(e);
		}
	}
	
	
	/**
	 * Sends the device time-zone id as {"zoneinfo": id} by PUT to /user/attributes/zoneinfo.
	 * Nothing is sent without a signed member and a non-empty access token. Only 499, 503 and 505
	 * responses are acted on; every other status is ignored.
	 */
	protected void reqUpdate_zoneinfo() {
		MemberRealm signedMember = null;
		String memberToken=null;
		String timezoneId=null;
		
		try {
			signedMember=getSignedMember();
			
			if (null==signedMember) {
				return;
			}
			
			memberToken=signedMember.getAwsCognitoAccessToken();
			
			if (null==memberToken||0>=memberToken.length()) {
				return;
			}
			
			timezoneId= Calendar.getInstance().getTimeZone().getID();
			
			JsonObject body = new JsonObject();
			body.addProperty("zoneinfo", timezoneId);
			Network.request.byPut(new Netback() {
				
				@Override
				public void res499(JsonObject jsonObjectResponse, JsonArray jsonArrayResults) {
					showForcedSignout_499Dialog();
				}
				@Override
				public void res503(JsonObject jsonObjectResponse, JsonArray jsonArrayResults) {
					res503_serverUnderstructure(jsonObjectResponse, jsonArrayResults);
				}
				
				@Override
				public void res505(JsonObject jsonObjectResponse, JsonArray jsonArrayResults) {
					res505_forcedUpdate(jsonObjectResponse, jsonArrayResults);
				}
				
				@Override
				public void res100s(JsonObject jsonObjectResponse, JsonArray jsonArrayResults) {
				}
				
				@Override
				public void res200s(JsonObject jsonObjectResponse, JsonArray jsonArrayResults) {
				}
				
				@Override
				public void res300s(JsonObject jsonObjectResponse, JsonArray jsonArrayResults) {
				}
				
				@Override
				public void res400s(JsonObject jsonObjectResponse, JsonArray jsonArrayResults) {
				}
				
				@Override
				public void res401(JsonObject jsonObjectResponse, JsonArray jsonArrayResults) {
				}
				
				@Override
				public void res406(JsonObject jsonObjectResponse, JsonArray jsonArrayResults) {
				}
				
				@Override
				public void res500s(JsonObject jsonObjectResponse, JsonArray jsonArrayResults) {
				}
			}
				, Api.getMainDomain() + "/user/attributes/zoneinfo"
				, new StringBuilder().append(body.toString()))
					.setHeader("Authorization", memberToken)
					.start()
			;
		} catch (Exception e) {
			LOG.e(e);
		}
	}
	
	/**
	 * Finds the first stored alarm whose time is now or later. If that row was fetched less than 6
	 * hours ago (21,600,000 ms), the stored data is scheduled again and no request is made.
	 * Example: a response 5 hours old is 18,000,000 ms, so it is reused.
	 */
	public void req_getOpenDefault() {
		
		long timetamp = Calendar.getInstance().getTimeInMillis();
		
		AnnounceMarketOpenCloseRealm realm=null;
		
		try (Realm rrr=Realm.getDefaultInstance() ){
			
			realm=rrr.where(AnnounceMarketOpenCloseRealm.class)
					.greaterThanOrEqualTo("sv_stock_openClose_alarm_time",timetamp)
					.findFirst();
			
			if (null==realm) {
			}else{
				realm=rrr.copyFromRealm(realm);
			}
		} catch (Exception e) {
			LOG.e(e);
		}
		
		long nowtime = Calendar.getInstance().getTimeInMillis();
		if ( realm!=null && 21600000 > Math.abs(nowtime-realm.getResponseTime()) ) {	// 이전 데이터가 있고 6시간 안되었으면 데이터 사용
			new AnnounceMarketOpenCloseRegister(getApplicationContext());
			return;
		}
		
		// Fetches open and close times from the CDN with the member's token. On 2xx the
		// country_values and alarm_list arrays are handed to res_getOpenDefault.
		Network.request.byGet(new Netback() {
			@Override
			public void res499(JsonObject jsonObjectResponse, JsonArray jsonArrayResults) {
				showForcedSignout_499Dialog();
			}
			@Override
			public void res503(JsonObject jsonObjectResponse, JsonArray jsonArrayResults) {
				res503_serverUnderstructure(jsonObjectResponse, jsonArrayResults);
			}
			
			@Override
			public void res505(JsonObject jsonObjectResponse, JsonArray jsonArrayResults) {
				res505_forcedUpdate(jsonObjectResponse, jsonArrayResults);
			}
			@Override
			public void res200s(JsonObject jsonObjectResponse, JsonArray jsonArrayResults) {
				
				JsonArray country_values=jsonObjectResponse.getAsJsonArray("country_values");
				JsonArray alarm_list=jsonObjectResponse.getAsJsonArray("alarm_list");
				
				res_getOpenDefault(country_values, alarm_list);
			}
			@Override
			public void res100s(JsonObject jsonObjectResponse, JsonArray jsonArrayResults) {
			}
			
			@Override
			public void res300s(JsonObject jsonObjectResponse, JsonArray jsonArrayResults) {
			}
			
			@Override
			public void res400s(JsonObject jsonObjectResponse, JsonArray jsonArrayResults) {
			}
			
			@Override
			public void res401(JsonObject jsonObjectResponse, JsonArray jsonArrayResults) {
			}
			
			@Override
			public void res406(JsonObject jsonObjectResponse, JsonArray jsonArrayResults) {
			}
			
			@Override
			public void res500s(JsonObject jsonObjectResponse, JsonArray jsonArrayResults) {
			}
		}
				, Api.getCdnDomain() + "/300/common/getOpenDefault")
		        .setHeader("Authorization", getAuthorization())
		        .start();
	}
	
	/**
	 * Both arrays must be non-empty, or nothing is stored. Old rows are deleted in their own
	 * committed transaction before the inserts.
	 */
	protected void res_getOpenDefault(JsonArray country_values, JsonArray alarm_list) {
		
		// 데이터 갱신 로직
		long responsetime = Calendar.getInstance().getTimeInMillis();
		
		if (country_values==null || country_values.size()<=0) {
			return;
		}
		if (alarm_list==null || alarm_list.size()<=0) {
			return;
		}
		
		try (Realm realm=Realm.getDefaultInstance()) {
			realm.beginTransaction();
			
			realm.delete(AnnounceMarketOpenCloseRealm.class);
			realm.commitTransaction();
			
			realm.beginTransaction();
			{
				Calendar calendar = GregorianCalendar.getInstance();
				// insert to realm
				for(int i=0; i<alarm_list.size(); i++) {
					
					// Server times are in seconds and are stored as milliseconds. Example: 1000 s
					// becomes 1,000,000 ms. Every row gets the same responseTime, which
					// req_getOpenDefault compares against its 6-hour window.
					JsonObject dt = alarm_list.get(i).getAsJsonObject();
					
					AnnounceMarketOpenCloseRealm realmDT = new AnnounceMarketOpenCloseRealm()
							.setCountry_code(dt.get("country_code").getAsString())
							.setSv_stock_date_open(dt.get("sv_stock_date_open").getAsLong() * 1000)
							.setSv_stock_date_close(dt.get("sv_stock_date_close").getAsLong() * 1000)
							.setResponseTime(responsetime)
							;
					
					calendar.getTimeZone().getOffset(realmDT.getSv_stock_date_open());
					calendar.setTimeInMillis(realmDT.getSv_stock_date_open());
					realmDT.setSv_stock_openClose_alarm_time(calendar.getTimeInMillis());
					realmDT.setSv_stock_openClose_alarm_target(realmDT.getSv_stock_date_open());
					// The same unmanaged object is inserted twice: first with the open time as
					// alarm time and target, then with the close time.
					realm.insert(realmDT);
					
					calendar.getTimeZone().getOffset(realmDT.getSv_stock_date_open());
					calendar.setTimeInMillis(realmDT.getSv_stock_date_close());
					realmDT.setSv_stock_openClose_alarm_time(calendar.getTimeInMillis());
					realmDT.setSv_stock_openClose_alarm_target(realmDT.getSv_stock_date_close());
					realm.insert(realmDT);
				}
				
			}
			realm.commitTransaction();
			
		} catch (Exception e) {
			LOG.e(e);
		}
		
		// Runs after the transaction whether the inserts succeeded or threw, so the register uses
		// whatever rows are stored.
		new AnnounceMarketOpenCloseRegister(getApplicationContext());
	}
	
	/**
	 * The push key is split on "_": part 3 is the market time and part 4 the market code, so at
	 * least five parts are required. Example: "a_b_c_1700_kr" gives time 1700, code "KR", and a
	 * stored key of "a_b_c_1700_kr_en" for language en.
	 */
	public void setProfitDistributionAnnounce(String _pushKey, long _profit_EcCount) {
		
		final MemberRealm MEMBER_REALM = getSignedMember();
		if (null==MEMBER_REALM) {
			return;
		}
		
		// EC값 추가
		final String finalPushKey = _pushKey+"_"+getStringResouce_languageCode().toLowerCase();
		final String _MARKET_CODE = _pushKey.split("_")[4].toUpperCase();
		final long _MARKET_TIME = Long.parseLong(_pushKey.split("_")[3]);
		
		InvestedCountryRealm data = null;
		// First transaction: rows of the same market with an earlier marketTime are unsubscribed
		// from their topic and deleted.
		try (Realm realm=Realm.getDefaultInstance()) {

			// 구독 주식장 종료시 구독 해제 처리
			realm.beginTransaction();
			{
				RealmResults<InvestedCountryRealm> result = realm.where(InvestedCountryRealm.class)
								.equalTo("marketCountryCode", _MARKET_CODE)
								.lessThan("marketTime", _MARKET_TIME)
								.findAll();
				
				for(InvestedCountryRealm data_int : result) {
					LOG.e("FirebaseMessaging.getInstance().unsubscribeFromTopic("+data_int.getPushKey()+")");
					FirebaseMessaging.getInstance().unsubscribeFromTopic(data_int.getPushKey());
					data_int.deleteFromRealm();
				}
			}
			realm.commitTransaction();
		}

		boolean isNewPushKey = false;
		// Second transaction: creates the row with this amount, or adds the amount to the stored
		// total. Example: a stored 3 plus -3 gives 0.
		try (Realm realm=Realm.getDefaultInstance()) {
			realm.beginTransaction();
			data = realm.where(InvestedCountryRealm.class)
					.equalTo("pushKey", finalPushKey)
					.findFirst();
			
			if (null==data) {
				data = new InvestedCountryRealm();
				data.setPushKey(finalPushKey);
				data.setEc(_profit_EcCount);
				realm.insertOrUpdate(data);
				isNewPushKey = true;
			}else{
				data.setEc(
						data.getEc()
								+ _profit_EcCount
				);
				realm.insertOrUpdate(data);
				data = realm.copyFromRealm(data);
			}
			
			realm.commitTransaction();
		} catch (Exception e) {
			LOG.e(e);
		}
		
		// A new key with a positive total is subscribed. A total of zero or less, new or existing,
		// is unsubscribed. For example, the total of 0 above unsubscribes the topic.
		if (isNewPushKey && 0<data.getEc()) {
			LOG.e("FirebaseMessaging.getInstance().subscribeToTopic("+finalPushKey+")");
			FirebaseMessaging.getInstance().subscribeToTopic(finalPushKey);
			return;
		}
		if (0>=data.getEc()) {
			LOG.e("FirebaseMessaging.getInstance().unsubscribeFromTopic("+finalPushKey+")");
			FirebaseMessaging.getInstance().unsubscribeFromTopic(finalPushKey);
		}
	}
	
	/**
	 * Applies both push preferences from the signed member's extra attributes.
	 */
	public void setPushAlarm(){
		setPushAlarm_profit();
		setPushAlarm_etc();
	}
	/**
	 * Reads "pp" from the member's extra attributes. Any failure, such as a missing member or key,
	 * defaults to 1, which subscribes every stored profit topic.
	 */
	private void setPushAlarm_profit(){
		
		int pp;
		try {
			pp=getSignedMember().getExtraAttributes_asJsonObject().get("pp").getAsInt();
		} catch (Exception e) {
			LOG.e(e);
			pp=1;
		}
		
		if (1==pp) {
			subscribe_AllProfitDistribute();
		}else{
			unsubscribe_AllProfitDistribute();
		}
	}
	
	/**
	 * Unsubscribes every stored topic but leaves the rows in place, so
	 * subscribe_AllProfitDistribute can subscribe them again later.
	 */
	public void unsubscribe_AllProfitDistribute() {
		
		try (Realm realm=Realm.getDefaultInstance()) {
			RealmResults<InvestedCountryRealm> result=realm.where(InvestedCountryRealm.class)
					.findAll();
			
			for(InvestedCountryRealm data_int : result) {
				LOG.e("FirebaseMessaging.getInstance().unsubscribeFromTopic("+data_int.getPushKey()+")");
				FirebaseMessaging.getInstance().unsubscribeFromTopic(data_int.getPushKey());
			}
		}
	}
	public void subscribe_AllProfitDistribute(){
		
		try (Realm realm=Realm.getDefaultInstance()) {
			RealmResults<InvestedCountryRealm> result=realm.where(InvestedCountryRealm.class)
					.findAll();
			
			for(InvestedCountryRealm data_int : result) {
				LOG.e("FirebaseMessaging.getInstance().subscribeToTopic("+data_int.getPushKey()+")");
				FirebaseMessaging.getInstance().subscribeToTopic(data_int.getPushKey());
			}
		}
	}

	/**
	 * Reads "pe" the same way, defaulting to 1. push_etc is always unsubscribed first, then
	 * subscribed again only when the value is 1.
	 */
	private void setPushAlarm_etc(){
		int pp;
		try {
			pp=getSignedMember().getExtraAttributes_asJsonObject().get("pe").getAsInt();
		} catch (Exception e) {
			LOG.e(e);
			pp=1;
		}
		
		LOG.e("FirebaseMessaging.getInstance().unsubscribeFromTopic("+"push_etc"+")");
		FirebaseMessaging.getInstance().unsubscribeFromTopic("push_etc");
		
		if (1==pp) {
			LOG.e("FirebaseMessaging.getInstance().subscribeToTopic("+"push_etc"+")");
			FirebaseMessaging.getInstance().subscribeToTopic("push_etc");
		}
	}
	
	/* 현재 액티비티에 따른 팝업 처리 시작 */
	public void showForcedSignout_499Dialog(){
		// 팝업 공통 처리
		MemberSignoutHelper.signout(AppbaseActivity.this, true);
		
		// The sign-out above always runs, even when the dialog is already showing. An existing
		// hidden dialog is shown again rather than recreated. On BadTokenException a new dialog is
		// tried once, and if that also fails the app restarts.
		try {
			if (null != forcedSignout_499Dialog && forcedSignout_499Dialog.isShowing()){
				return;
			}else if (null != forcedSignout_499Dialog && !forcedSignout_499Dialog.isShowing()){
				forcedSignout_499Dialog.show();
			}else{
				forcedSignout_499Dialog = new ForcedSignout_499Dialog(AppbaseActivity.this);
				forcedSignout_499Dialog.show();
			}
		}catch(WindowManager.BadTokenException e){
			LOG.w(e);
			try {
				forcedSignout_499Dialog = new ForcedSignout_499Dialog(AppbaseActivity.this);
				forcedSignout_499Dialog.show();
			} catch (Exception ex) {
				LOG.e(ex);
				restartApp();
			}
		} 
	}
	/**
	 * Builds the dialog texts from the error object like showServerResponse_when406. The texts
	 * stay null when neither combination of fields is present. An existing dialog is shown again
	 * with the texts it was created with, not the new ones.
	 */
	public void res503_serverUnderstructure(JsonObject jsonObjectResponse, JsonArray jsonArrayResults){
		
		String title_s=null,content_s=null,btn_s=null;
		
		if (jsonObjectResponse.get("error").getAsJsonObject().get("is_code").getAsBoolean()) {
			
			int title,content,btn,toast;
			int[] data=serviceIssue_byInt(jsonObjectResponse, jsonArrayResults);
			title=data[0];
			content=data[1];
			btn=data[2];
			toast=data[3];
			
			if (0<title && 0<content && 0<btn) {
				title_s=SRMapper.instance.getStringValue(AppbaseActivity.this,title);
				content_s=SRMapper.instance.getStringValue(AppbaseActivity.this, content);
				btn_s=SRMapper.instance.getStringValue(AppbaseActivity.this, btn);
			}else if (0<content && 0<btn) {
				content_s=SRMapper.instance.getStringValue(AppbaseActivity.this, content);
				btn_s=SRMapper.instance.getStringValue(AppbaseActivity.this, btn);
			}
			if (0<toast) {
				TOAST.show(toast);
			}
		}else{
			
			String[] data=serviceIssue_byString(jsonObjectResponse, jsonArrayResults);
			String title=data[0];
			String content=data[1];
			String btn=data[2];
			String toast=data[3];
			
			if (0<title.length() && 0<content.length() && 0<btn.length()) {
				title_s=title;
				content_s=content;
				btn_s=btn;
			}else if (0<content.length() && 0<btn.length()){
				content_s=content;
				btn_s=btn;
			}
			if (0<toast.length()) {
				TOAST.show(toast);
			}
		}

		// 팝업 공통 처리
		try {
			if (null != serverUnderstructure_503Dialog && serverUnderstructure_503Dialog.isShowing()) {
				return;
			} else if (null != serverUnderstructure_503Dialog && !serverUnderstructure_503Dialog.isShowing()) {
				serverUnderstructure_503Dialog.show();
			} else {
				serverUnderstructure_503Dialog = new ServerUnderstructure_503Dialog(AppbaseActivity.this,title_s, content_s, btn_s);
				serverUnderstructure_503Dialog.show();
			}
		} catch (WindowManager.BadTokenException e) {
			// BadTokenException is only logged. Other exceptions create the dialog if needed and
			// try to show it once more, finishing the activity if that fails too.
			LOG.w(e);
		} catch (Exception e) {
			LOG.e(e);
			try {
				if (null==serverUnderstructure_503Dialog) {
					serverUnderstructure_503Dialog = new ServerUnderstructure_503Dialog(AppbaseActivity.this,title_s, content_s, btn_s);
				}
				if (serverUnderstructure_503Dialog.isShowing()) {
					return;
				}
				serverUnderstructure_503Dialog.show();
			} catch (Exception e00) {
				LOG.e(e);
				finish();
			}
		}
	}
	// 버전 업그레이드 강제 처리
	public void res505_forcedUpdate(JsonObject jsonObjectResponse, JsonArray jsonArrayResults){
		
		String title_s=null,content_s=null,btn_s=null;
		
		if (jsonObjectResponse.get("error").getAsJsonObject().get("is_code").getAsBoolean()) {
			
			int title,content,btn,toast;
			int[] data=serviceIssue_byInt(jsonObjectResponse, jsonArrayResults);
			title=data[0];
			content=data[1];
			btn=data[2];
			toast=data[3];
			
			if (0<title && 0<content && 0<btn) {
				title_s=SRMapper.instance.getStringValue(AppbaseActivity.this,title);
				content_s=SRMapper.instance.getStringValue(AppbaseActivity.this, content);
				btn_s=SRMapper.instance.getStringValue(AppbaseActivity.this, btn);
			}else if (0<content && 0<btn) {
				content_s=SRMapper.instance.getStringValue(AppbaseActivity.this, content);
				btn_s=SRMapper.instance.getStringValue(AppbaseActivity.this, btn);
			}
			if (0<toast) {
				TOAST.show(toast);
			}
		}else{
			
			String[] data=serviceIssue_byString(jsonObjectResponse, jsonArrayResults);
			String title=data[0];
			String content=data[1];
			String btn=data[2];
			String toast=data[3];
			
			if (0<title.length() && 0<content.length() && 0<btn.length()) {
				title_s=title;
				content_s=content;
				btn_s=btn;
			}else if (0<content.length() && 0<btn.length()){
				content_s=content;
				btn_s=btn;
			}
			if (0<toast.length()) {
				TOAST.show(toast);
			}
		}

		// 팝업 공통 처리
		try {
			if (null != forcedUpdate_505Dialog && forcedUpdate_505Dialog.isShowing()) {
				return;
			} else if (null != forcedUpdate_505Dialog && !forcedUpdate_505Dialog.isShowing()) {
				forcedUpdate_505Dialog.show();
			} else {
				forcedUpdate_505Dialog = new ForcedUpdate_505Dialog(AppbaseActivity.this,title_s, content_s, btn_s);
				forcedUpdate_505Dialog.show();
			}
		} catch (WindowManager.BadTokenException e) {
			LOG.w(e);
		} catch (Exception e) {
			LOG.e(e);
			try {
				if (null==forcedUpdate_505Dialog) {
					forcedUpdate_505Dialog = new ForcedUpdate_505Dialog(AppbaseActivity.this,title_s, content_s, btn_s);
				}
				if (forcedUpdate_505Dialog.isShowing()) {
					return;
				}
				forcedUpdate_505Dialog.show();
			} catch (Exception e00) {
				LOG.e(e);
				finish();
			}
		}
	}
	/* 현재 액티비티에 따른 팝업 처리 끝 */
	
	@Override
	protected void onResume() {
		// Logs a SELECT_CONTENT event carrying the class name and "onResume", then runs the
		// connected-app check on every resume.
		super.onResume();
		if (mFirebaseAnalytics!=null) {
			Bundle bundle= new Bundle();
			bundle.putString(FirebaseAnalytics.Param.ITEM_ID, getClass().getCanonicalName());
			bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "onResume");
			mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
		}
		check_connectedApp();
	}
	
	/**
	 * Intro, sign-up, sign-in and password screens skip the check. Elsewhere a set
	 * CONNECTED_APP_EXCHANGE_PAYPAL flag is consumed once: it is handed to HomeActivity, and any
	 * other screen restarts the app.
	 */
	private void check_connectedApp(){
		if (
					this instanceof IntroSplashActivity
				|| this instanceof IntroOnboardingActivity
				|| this instanceof MemberFindPasswordActivity
				|| this instanceof MemberSignupActivity
				|| this instanceof MemberSigninActivity
				|| this instanceof MemberSigninWithOneAccountActivity
				|| this instanceof MemberSigninWithTwoAccountActivity
				) {
			
		}else{
			if (CONNECTED_APP_EXCHANGE_PAYPAL) {
				CONNECTED_APP_EXCHANGE_PAYPAL=false;
				HomeActivity.CONNECTED_APP_EXCHANGE_PAYPAL_AT_HOME_ACTIVITY=true;
				
				if (this instanceof HomeActivity) {
					
				}else{
					restartApp();
				}
			}
		}
	}
	/**
	 * Uses mFirebaseAnalytics without a null check, so it must be called only after onCreate has
	 * set it.
	 */
	public void recordScreenView(String login_fragment) {
		mFirebaseAnalytics.setCurrentScreen(this, login_fragment, null);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (mFirebaseAnalytics!=null) {
			Bundle bundle= new Bundle();
			bundle.putString(FirebaseAnalytics.Param.ITEM_ID, getClass().getCanonicalName());
			bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "onPause");
			mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
		}
	
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
			// Unregisters the receiver only when onCreate registered one.
			if (null!= appbaseActivityBR) { removeBR(appbaseActivityBR); }
		}

	/**
	 * First pass: on API 23 and later, the first denied permission whose rationale is no longer
	 * shown opens an overlay linking to the app's settings, and the loop stops. Second pass: only
	 * when nothing was denied is the request code routed to the fragment that asked for it.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
       super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		for (int i = 0, len = permissions.length; i < len; i++) {
			String permission = permissions[i];
			if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
				// Denied
				LOG.d("permission : " + permissions[i]);
				LOG.d("grantResults : " + grantResults[i]);

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					boolean showRationale = shouldShowRequestPermissionRationale(permission);
					if (!showRationale) {
						// Denied, with "dont ask" checked
						showOverlayButtonTwo(
								R.string.STAB0627
								, R.string.SUIN0006
								, R.string.SUIN0007
								, new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										hideOverlayButtonTwo();
									}
								}
								, new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										hideOverlayButtonTwo();

										try {
											// app specific info
											Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
											AppbaseActivity.this.startActivity(intent);
										} catch (ActivityNotFoundException e) {
											e.printStackTrace();

											// else, general info
											Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
											AppbaseActivity.this.startActivity(intent);
										}
									}
								}
						);
						break;
					} else {
						LOG.d("denied without 'dont ask'");
					}
				}
			}
		}

		// An empty grantResults array also passes this check, because it contains no DENIED entry.
		if (!ArrayUtils.contains(grantResults, PackageManager.PERMISSION_DENIED)) {

			Fragment targetFragment = null;

			// Gallery picking requires at least 10 MB free. Example: 9 MB free shows the
			// STAB0622/SUPR0007 overlay instead of the picker.
			if (2390 == requestCode) {

				if (checkRemainingSpace() >= 10) {
					for (Fragment fragment : getSupportFragmentManager().getFragments()) {
						if (fragment instanceof MemberProfileFragment) {
							targetFragment = fragment;
							break;
						}
					}

					if (null != targetFragment) {
						Intent intent = new Intent(AppbaseActivity.this, PhotoPickerActivity.class)
								.putExtra("MODE", "PHOTOPICK_FROM_GALLERY")
								.putExtra("QUALITY", 75);
						// Started from the fragment so the result is delivered to
						// MemberProfileFragment's onActivityResult.
						targetFragment.startActivityForResult(intent, 2390);
					}

				} else {
					showOverlayButtonOne(
							R.string.STAB0622
							, R.string.SUPR0007
							, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									hideOverlayButtonOne();
								}
							}
					);
				}


			}

			if (8843 == requestCode) {
				for (Fragment fragment : getSupportFragmentManager().getFragments()) {
					if (fragment instanceof MemberProfileFragment) {
						targetFragment = fragment;
						break;
					}
				}

				// The mobile-change screen opens only when the profile fragment and its mobile
				// text view exist. The current number travels as REQUEST_PARAM_CURRENT_MOBILE_NO.
				if (null != targetFragment && ((MemberProfileFragment) targetFragment).mpf_tv_mobile != null) {
					Intent intent = new Intent(AppbaseActivity.this, FragmentHolderActivity.class)
							.putExtra(
									FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT
									, MemberChangeMobileFragment.class.getCanonicalName()
							)
							.putExtra(
									"REQUEST_PARAM_CURRENT_MOBILE_NO"
									, ((MemberProfileFragment) targetFragment).mpf_tv_mobile.getText()
							);
					targetFragment.startActivityForResult(intent, 8843);
				}
			}

			// Moves from step 2 to step 3 of the PayPal exchange, passing step 2's
			// exchangeByPaypalDT under the DT class's canonical name.
			if (ExchangeByPaypal_Step3_InputMoneyFragment.REQUEST_CODE == requestCode) {
				for (Fragment fragment : getSupportFragmentManager().getFragments()) {
					if (fragment instanceof ExchangeByPaypal_Step2_AgreeFragment) {
						targetFragment = fragment;
						break;
					}
				}

				if (null != targetFragment) {
					Intent intent = new Intent()
							.setClass(
									this
									, FragmentHolderActivity.class
							)
							.putExtra(
									FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT
									, ExchangeByPaypal_Step3_InputMoneyFragment.class.getCanonicalName()
							)
							.putExtra(
									ExchangeByPaypalDT.class.getCanonicalName()
									, ((ExchangeByPaypal_Step2_AgreeFragment) targetFragment).exchangeByPaypalDT
							)
							;

					targetFragment.startActivityForResult(intent, ExchangeByPaypal_Step3_InputMoneyFragment.REQUEST_CODE);
				}
			}

			// Moves from step 3 to step 4 in the same way, passing step 3's exchangeByPaypalDT.
			if (ExchangeByPaypal_Step4_UserInfoInputFragment.REQUEST_CODE == requestCode) {
				for (Fragment fragment : getSupportFragmentManager().getFragments()) {
					if (fragment instanceof ExchangeByPaypal_Step3_InputMoneyFragment) {
						targetFragment = fragment;
						break;
					}
				}

				if (null != targetFragment) {
					Intent intent = new Intent()
							.setClass(
									this
									, FragmentHolderActivity.class
							)
							.putExtra(
									FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT
									, ExchangeByPaypal_Step4_UserInfoInputFragment.class.getCanonicalName()
							)
							.putExtra(
									ExchangeByPaypalDT.class.getCanonicalName()
									, ((ExchangeByPaypal_Step3_InputMoneyFragment) targetFragment).exchangeByPaypalDT
							);

					targetFragment.startActivityForResult(
							intent
							, ExchangeByPaypal_Step4_UserInfoInputFragment.REQUEST_CODE
					);
				}
			}

			if(18915 == requestCode){
				for (Fragment fragment : getSupportFragmentManager().getFragments()) {
					if (fragment instanceof SettingFragment) {
						targetFragment = fragment;
						break;
					}
				}

				if (null != targetFragment) {
					// Repeats the tap on the settings inquiry row now that permission has been
					// granted. The row is looked up in the activity layout.
					findViewById(R.id.sf_rl_inquiry).performClick();
				}
			}
		}
	}

	/**
	 * Free external storage in whole megabytes: block size times available blocks, divided by
	 * 1,048,576. Example: 4096 × 2560 = 10,485,760, which gives 10.
	 */
	public long checkRemainingSpace() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return (stat.getBlockSizeLong() * stat.getAvailableBlocksLong()) / (1024*1024);
	}

	/**
	 * Falls back, if opening the default Realm throws, to a default configuration that deletes the
	 * file when a migration is needed. This discards stored data but lets the app continue.
	 */
	public Realm getDefaultRealm () {
		Realm realm=null;
		try {
			realm = Realm.getDefaultInstance();
		} catch (Exception e) {
			logSave("getRealm() "+e.getMessage());
			RealmConfiguration config = new RealmConfiguration.Builder()
					.deleteRealmIfMigrationNeeded()
					.build();
			realm=Realm.getInstance(config);
		}
		
		if (null==realm) {
			restartApp();
			return realm;
		}
		
		return realm;
	}
	/**
	 * Each element is parsed in its own try block, so a malformed one is logged and skipped.
	 * Unknown point_type_no values create entries, and known ones are updated in place.
	 */
	public void setProfitableList(JsonArray array){
		if (null==array) {
			return;
		}
		for (JsonElement element : array) {
			try {
				JsonObject jor = element.getAsJsonObject();
				int point_type_no = jor.get("point_type_no").getAsInt();
				int sts = jor.get("sts").getAsInt();
				long vank_coin = jor.get("vank_coin").getAsLong();
				if (null==ProfitableManager.getList().get(point_type_no)) {
					ProfitableManager.getList().put(point_type_no, new ProfitableDT(point_type_no, sts, vank_coin));
				}else{
					ProfitableManager.getList().get(point_type_no)
					.setSts(sts)
					.setVankCoin(vank_coin);
				}
			} catch (Exception e) {
				LOG.e(e);
			}
		}
	}

	/**
	 * 소수점 2자리까지 표기하려면 사용
	 */
	public String twoPointDecimalFormat(double value) {
		// Values below 10,000 get two decimals with the member language's separators. Example:
		// 1234.5 gives "1,234.50" for en and "1.234,50" for de. Larger values are rounded to whole
		// numbers, so 12345.6 becomes 12346, formatted by LocalizeNumber.
		if (value < 10000) {
			String value_s = null;

			// The locale is normalized to underscores and only the language part before the first
			// "_" is kept.
			String localeString = getSignedMemberLocale().replaceAll("-", "_");
			String[] splited = localeString.split("_");
			String stringLang = splited[0];

			DecimalFormatSymbols symbol = DecimalFormatSymbols.getInstance(new Locale(stringLang));

			DecimalFormat df = new DecimalFormat("#,##0.00", symbol);
			value_s = df.format(value);
			return value_s;
		} else {
			String value_s = LocalizeNumber.withFormat(Math.round(value));
			return value_s;
		}
	}

	/**
	 * Deletes the cache directory and everything under it. Any exception is logged.
	 */
	public void deleteCache() {
		try {
			File dir = getCacheDir();
			deleteDir(dir);
		} catch (Exception e) {
			LOG.e(e);
		}
	}
	/**
	 * Deletes depth-first and stops at the first child that cannot be deleted. The directory
	 * itself is deleted last, so success means the whole tree is gone.
	 */
	private boolean deleteDir(File dir) {
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
			return dir.delete();
		} else if (dir != null && dir.isFile()) {
			return dir.delete();
		} else {
			return false;
		}
	}

	/**
	 * Sums only the top-level entries of the cache directory; a subdirectory adds its own
	 * length(), not its contents. Returns -1 when listing or summing throws.
	 */
	public long getCacheSize() {
		try {
			long size = 0;
			File[] files = getCacheDir().listFiles();
			for (File file : files) {
				size += file.length();
			}
			return size;
		} catch (Exception e) {
			LOG.e(e);
			return -1;
		}
	}

	public class AppbaseActivityBR extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Extras are keyed by the dialog class's canonical name and checked in order: 499,
			// then 503, then 505. Only 499 opens its dialog here; the 503 and 505 cases just clear
			// the overlays.
			if (intent.getBooleanExtra(ForcedSignout_499Dialog.class.getCanonicalName(), false)) {
				hideAllOverlay();
				showForcedSignout_499Dialog();
			}else if (intent.getBooleanExtra(ServerUnderstructure_503Dialog.class.getCanonicalName(), false)) {
				hideAllOverlay();
			} else if (intent.getBooleanExtra(ForcedUpdate_505Dialog.class.getCanonicalName(), false)) {
				hideAllOverlay();
			}
		}
	}

	// orientation is not applied on API 26
	@Override
	public void setRequestedOrientation(int requestedOrientation) {
		// Ignores every orientation request on API 26 (O), including the portrait request made in
		// onCreate.
		if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
			super.setRequestedOrientation(requestedOrientation);
		}
	}
}
