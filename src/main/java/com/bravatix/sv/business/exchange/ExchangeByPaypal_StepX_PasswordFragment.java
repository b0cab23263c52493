/*
 * Re-authenticates the signed-in member against an Amazon Cognito user pool using a password typed
 * on this screen, then reports success to the calling activity. onCreateView reads pk_value from
 * the host intent and wires the header buttons. The second header button calls reqCognito, which
 * signs the member's pool user out and starts getSessionInBackground with authenticationHandler.
 * The SDK then calls getAuthenticationDetails, which supplies the typed password plus validation
 * data, and ends in onSuccess or onFailure. onSuccess shows a confirmation overlay whose button
 * sets RESULT_OK and finishes the activity; the back paths finish without setting a result.
 */
package com.bravatix.sv.business.exchange;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidbase.constant.OVERLAY;
import androidbase.log.LOG;
import androidbase.network.NetworkConnectChecker;

import com.amazonaws.AmazonClientException;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ChallengeContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.MultiFactorAuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.exceptions.CognitoInternalErrorException;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler;
import com.amazonaws.services.cognitoidentityprovider.model.NotAuthorizedException;
import com.amazonaws.services.cognitoidentityprovider.model.UserNotFoundException;
import com.google.firebase.iid.FirebaseInstanceId;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.amazon.cognito.CognitoHelper;
import com.bravatix.sv.appbase.fragment.AppbaseFragment;
import com.bravatix.sv.appbase.storage.SP;
import com.bravatix.sv.appbase.toast.TOAST;
import com.bravatix.sv.appbase.view.AutoSetEdit;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Suppresses the lint warning for inflating the layout with a null parent in onCreateView, where
 * the container is not passed to inflate.
 */
@SuppressLint ("InflateParams")
public class ExchangeByPaypal_StepX_PasswordFragment extends AppbaseFragment {
	public static int  REQUEST_CODE   = 10090;
	// Filled from the host intent's "pk_value" extra, where -1 means the extra is absent;
	// onCreateView finishes the activity for any negative value, and the value is sent to the pool
	// as validation data.
	private        int  pk_value      = -1;
	// Receives the Cognito SDK callbacks started by reqCognito; it reads pk_value and the password
	// field, so it can only run after onCreateView has set both.
	private        AuthenticationHandler authenticationHandler = new AuthenticationHandler () {

		@Override
		public void getAuthenticationDetails (AuthenticationContinuation authenticationContinuation, String username) {
			// Prefers the current Firebase token and falls back to the copy kept in SP when the
			// call returns null or an empty string.
			String token = FirebaseInstanceId.getInstance ().getToken ();
			String pushKey = token == null || "".equals (token) ? SP.instance.getFirebaseToken (appbaseActivity) : token;
			// push_key : 디바이스토큰
			// login_type : 2 페이팔
			Map <String, String> validationData = new HashMap <> ();
			validationData.put ("push_key", pushKey);
			validationData.put ("login_type", "2");
			// String concatenation turns the int into text, so a pk_value of 42 is sent as "42".
			validationData.put ("pk_value", "" + pk_value);
			// The password is read from the field when the SDK asks for it, not when the header
			// button was pressed.
			AuthenticationDetails authenticationDetails = new AuthenticationDetails (username, ebpsif_ase_password.getText ().toString (), validationData);

			authenticationContinuation.setAuthenticationDetails (authenticationDetails);
			// continueTask hands the details back to the SDK, which then finishes in onSuccess or
			// onFailure.
			authenticationContinuation.continueTask ();
			LOG.e ("authenticationHandler getAuthenticationDetails username : " + username + " \r\n authenticationContinuation : " + authenticationContinuation.toString () + " \r\n authenticationDetails : " + authenticationDetails.toString ());
		}

		@Override
		public void getMFACode (MultiFactorAuthenticationContinuation multiFactorAuthenticationContinuation) {
			LOG.e ("authenticationHandler getMFACode" + multiFactorAuthenticationContinuation.toString ());
		}

		@Override
		public void authenticationChallenge (ChallengeContinuation continuation) {
			LOG.e ("authenticationHandler authenticationChallenge" + continuation.toString ());
			if ("NEW_PASSWORD_REQUIRED".equals (continuation.getChallengeName ())) {
				LOG.e ("testNEW_PASSWORD_REQUIRED");
			}
		}

		@Override
		public void onSuccess (CognitoUserSession _cognitoUserSession, CognitoDevice _device) {
			LOG.e ("authenticationHandler onSuccess [" + Locale.US + "] [" + Locale.KOREA + "] [" + Locale.KOREAN + "] \r\n _cognitoUserSession : " + (_cognitoUserSession == null ? "null" : _cognitoUserSession.toString ()) + " \r\n _device : " + (_device != null ? _device.toString () : "null"));
			// Hides the indicator that reqCognito showed; onFailure does the same, so a finished
			// request clears it on either outcome.
			hideLoading (rootView);
			exchangeSuccess ();
		}

		@Override
		public void onFailure (Exception exp) {
			hideLoading (rootView);
			LOG.e ("authenticationHandler onFailure", exp);

			// Branch order matters: UserNotFoundException and NotAuthorizedException are service
			// exceptions that extend AmazonClientException, so they must be tested before the
			// AmazonClientException branch or that branch would take them.
			if (exp instanceof CognitoInternalErrorException) {
				LOG.e ("코그니토 어드민으로 그냥 API 지워버리는거 ... ");
			} else if (exp instanceof UserNotFoundException) {
				appbaseActivity.showOverlayButtonOne (rootView, R.string.SULI0013, R.string.SULI0014, R.string.SUIN0007, new View.OnClickListener () {
					@Override
					public void onClick (View v) {
						appbaseActivity.hideOverlayButtonOne ();
					}
				});
			} else if (exp instanceof NotAuthorizedException) {
				appbaseActivity.showOverlay (rootView, OVERLAY.NO_801108, new View.OnClickListener () {
					@Override
					public void onClick (View v) {
						appbaseActivity.hideOverlayButtonOne ();
					}
				});

			} else if (exp instanceof AmazonClientException) {
				appbaseActivity.showOverlayButtonOne (rootView, R.string.STAB0461, R.string.SUPR0007, new View.OnClickListener () {
					@Override
					public void onClick (View v) {
						appbaseActivity.hideOverlayButtonOne ();
					}
				});
			} else {
				// Any failure that is not an AmazonClientException ends here, shown as a toast
				// with its message and its class.
				TOAST.show (exp.getMessage () + "\r\n" + exp.toString ());
			}
		}
	};
	
	private AutoSetEdit ebpsif_ase_password;
	
	/*===============================================
	 * 		Private Application Life Cycle
	 * =============================================*/
	@Override
	public View onCreateView (final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Read before the view is built so that the callbacks see the launch value rather than the
		// -1 default.
		pk_value = appbaseActivity.getIntent ().getIntExtra ("pk_value", -1);

		if (pk_value < 0) {
			appbaseActivity.finish ();
		}
		
		rootView = inflater.inflate (R.layout.exchange_by_paypal_stepx_password_fragment, null);
		defineHeadDefault ();
		initHeadDefaultValue (R.drawable.arrow_back_bk, R.string.STAB0237, R.string.SUPR0004);
		// The first listener closes the screen; the second starts authentication, and it is the
		// only place reqCognito is called from.
		initHeadDefaultEvent (new View.OnClickListener () {
			@Override
			public void onClick (View v) {
				appbaseActivity.finish ();
			}
		}, new View.OnClickListener () {
			@Override
			public void onClick (View v) {
				reqCognito ();
			}
		});
		
		ebpsif_ase_password = rootView.findViewById (R.id.ebpsif_ase_password);
		// The remover only clears the password text; it does not cancel a request that is already
		// running.
		rootView.findViewById (R.id.ebpsif_ase_password_remover).setOnClickListener (new View.OnClickListener () {
			@Override
			public void onClick (View v) {ebpsif_ase_password.setText ("");}
		});
		
		return rootView;
	}
	
	@Override
	public void onBackPressed () {
		// Finishes without calling setResult, so a caller that started this activity for a result
		// receives RESULT_CANCELED.
		appbaseActivity.finish ();
	}
	
	/*===============================================
	 * 		Privete Request API 
	 * =============================================*/
	private void reqCognito () {
		appbaseActivity.hideKeyboard ();
		
		// 네트워크 환경문제 대응 
		if (!NetworkConnectChecker.instance.isNetworkEnable (appbaseActivity, 0)) {
			// Returns before showLoading, so no loading indicator is left on screen when the
			// network is unavailable.
			appbaseActivity.showNetworkError (rootView);
			return;
		}
		
		showLoading (rootView);
		// Both calls look the user up by the signed member's email; signing out first drops any
		// cached session, so getSessionInBackground must call getAuthenticationDetails and check
		// the typed password instead of handing the old session straight to onSuccess.
		CognitoUserPool cognitoUserPool = CognitoHelper.getCognitoUserPool (appbaseActivity);
		// 아마존 인증 받은 것 로그아웃 처리
		cognitoUserPool.getUser (appbaseActivity.getSignedMember ().getEmail ()).signOut ();
		// AmazonCognito 인증 요청
		cognitoUserPool.getUser (appbaseActivity.getSignedMember ().getEmail ()).getSessionInBackground (authenticationHandler);
	}

	/*===============================================
	 * 		Privete UI Method
	 * =============================================*/
	private void exchangeSuccess () {
		// Runs from onSuccess; the result is only set when the overlay button is pressed, and
		// setResult comes before finish because a result set after finish is not delivered to the
		// caller.
		appbaseActivity.showOverlay (rootView, OVERLAY.NO_801302, new View.OnClickListener () {
			@Override
			public void onClick (View v) {
				appbaseActivity.hideOverlayButtonOne (rootView);
				appbaseActivity.setResult (Activity.RESULT_OK);
				appbaseActivity.finish ();
			}
		});
	}
	
	/*===============================================
	 * 		On/Off Control
	 * =============================================*/
	@Override
	protected void checkAds () {
	}
	
	
	/*===============================================
	 * 		override 
	 * =============================================*/
	@Override
	public void setUserVisibleHint (boolean isVisibleToUser) {
		super.setUserVisibleHint (isVisibleToUser);
		// checkAds runs only when the fragment becomes visible to the user, not when it is hidden.
		if (isVisibleToUser) {
			checkAds ();
		}
	}
}
