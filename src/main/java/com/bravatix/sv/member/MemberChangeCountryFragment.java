/*
 * Lets the signed-in member pick a country and saves its two-letter code with a PUT. The code
 * lives in the tag of mccf_ast_country_name and the readable name in its text. initCountry keeps
 * both in step, first from the signed member in onActivityCreated, later from the selector's
 * result. Tapping the country row opens CountryAllSelectFragment inside FragmentHolderActivity
 * under request code 23832. The header's right button sends the tagged code through
 * reqCountryUpdate, or reopens the selector when no valid code is set, and requestThread allows
 * one update in flight at a time.
 */
package com.bravatix.sv.member;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidbase.log.LOG;
import androidbase.network.Nandler;
import androidbase.network.Network;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.api.Api;
import com.bravatix.sv.appbase.fragment.AppbaseFragment;
import com.bravatix.sv.appbase.fragmentholder.FragmentHolderActivity;
import com.bravatix.sv.appbase.view.AutoSetText;
import com.bravatix.sv.business.countryselector.CountryAllSelectFragment;
import com.bravatix.sv.business.exchange.ExchangeByPaypal_Step2_AgreeFragment;
import com.bravatix.sv.business.exchange.ExchangeByPaypal_Step4_UserInfoInputFragment;

public class MemberChangeCountryFragment extends AppbaseFragment {
	public static int REQUEST_CODE = 10010;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.member_change_country_fragment, null);
		defineHeadDefault();
		initHeadDefaultValue(R.drawable.arrow_back_bk, R.string.STAB0197, R.string.STAB0081);
		initHeadDefaultEvent(new View.OnClickListener(){
			@Override public void onClick(View v){ appbaseActivity.finish(); }
		}, onClick_done);
		// 레이아옷 fixing
		mccf_ast_country_name = (AutoSetText)this.rootView.findViewById(R.id.mccf_ast_country_name);
		this.rootView.findViewById(R.id.mccf_ll_country).setOnClickListener(new View.OnClickListener(){
			@Override public void onClick(View v){ goCountrySelect(); }
		});
		
		return rootView;
	}
	private View.OnClickListener onClick_done = new View.OnClickListener(){
		@Override public void onClick(View v){
			// The cast sits in a try so a tag that is not a String is logged and treated as no
			// code.
			String countryCode = null; try { countryCode = (String)mccf_ast_country_name.getTag(); } catch (Exception e){ LOG.e(e); }
			// Only a two-character code such as "KR" is sent; null or any other length sends the
			// user back to the selector.
			if(countryCode != null && 2 == countryCode.length()) reqCountryUpdate(countryCode);
			else goCountrySelect();
		}
	};
	private void goCountrySelect(){
		startActivityForResult(new Intent().setClass(appbaseActivity, FragmentHolderActivity.class)
			.putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, CountryAllSelectFragment.class.getCanonicalName())
			.putExtra("REQUEST_PARAM_DFT_COUNTRY_CODE", "" + mccf_ast_country_name.getTag())
			, 23832);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
	    MemberRealm signedMember = appbaseActivity.getSignedMember();
	    // Without a signed member there is no country to show, so the screen closes before
	    // initCountry runs.
	    if(null == signedMember){ appbaseActivity.finish(); return; }
	    initCountry(signedMember.getCountryCode());
	}
	private AutoSetText mccf_ast_country_name;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// 23832 is the code goCountrySelect uses; a returned code is taken only if it has exactly
		// two characters, otherwise the current choice stays.
		if(23832 == requestCode &&  Activity.RESULT_OK == resultCode){
			String countryCode = data.getStringExtra("RESULT_PARAM_COUNTRY_CODE");
			if(countryCode != null && 2 == countryCode.length()) initCountry(countryCode);
			return;
		}
		// A result of 1 for the user-info request code reopens the selector, while OK or CANCELED
		// for the agree request code is passed on to the host activity, which then finishes.
		if(ExchangeByPaypal_Step4_UserInfoInputFragment.REQUEST_CODE == requestCode && 1 == resultCode){ goCountrySelect(); return; }
		if(ExchangeByPaypal_Step2_AgreeFragment.REQUEST_CODE == requestCode && Activity.RESULT_OK == resultCode){
			appbaseActivity.setResult(Activity.RESULT_OK); appbaseActivity.finish(); return;
		}
		if(ExchangeByPaypal_Step2_AgreeFragment.REQUEST_CODE == requestCode && Activity.RESULT_CANCELED == resultCode){
			appbaseActivity.setResult(Activity.RESULT_CANCELED); appbaseActivity.finish(); return;
		}
	}
	private void initCountry(String countryCode){
		// The tag is what onClick_done sends and goCountrySelect passes as the default, so it must
		// be set together with the displayed name.
		mccf_ast_country_name.setTag(countryCode);
		mccf_ast_country_name.setText(appbaseActivity.getCountryName(countryCode));
	}
	@Override
	public void onBackPressed() { appbaseActivity.finish(); }
	@Override protected void checkAds(){}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser){
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser) checkAds();
	}
	
	private Network.RequestThread requestThread;
	private void reqCountryUpdate(final String countryCode){
		// The loading indicator is shown before the guard, so a tap during a pending request shows
		// it again but sends nothing.
		showLoading(rootView);
		// Returns while an earlier update is pending; requestThread is cleared in handleMessage
		// and in the 401 and 406 handlers.
		if(null != requestThread) return;
		JsonObject body = new JsonObject();
		body.addProperty("user_country_code", countryCode);
		requestThread = Network.request.byPut(new Nandler() {
			@Override public void res200s(JsonObject res, JsonArray err){
				appbaseActivity.setResult(Activity.RESULT_OK); appbaseActivity.finish();
			}
			@Override public void res401(JsonObject res, JsonArray err){
				// Cleared before re-sign-in so the retry Runnable, which calls reqCountryUpdate
				// with the same code, is not stopped by the pending-request guard.
				requestThread = null;
				appbaseActivity.reSiginin_when401(new Runnable(){
					@Override public void run(){ reqCountryUpdate(countryCode); }
				}, new Runnable(){
					@Override public void run(){ appbaseActivity.showNetworkError(); }
				});
			}
			@Override public void res503(JsonObject res, JsonArray err){ appbaseActivity.res503_serverUnderstructure(res, err); }
			@Override public void res505(JsonObject res, JsonArray err){ appbaseActivity.res505_forcedUpdate(res, err); }
			@Override public void res499(JsonObject res, JsonArray err){ appbaseActivity.showForcedSignout_499Dialog(); }
			@Override public void res406(JsonObject res, JsonArray err){
				requestThread = null;
				appbaseActivity.showServerResponse_when406(res, err);
			}
			@Override public void res400s(JsonObject res, JsonArray err){ appbaseActivity.showNetworkError(rootView); }
			@Override public void res500s(JsonObject res, JsonArray err){ appbaseActivity.showNetworkError(rootView); }
			@Override public void res300s(JsonObject res, JsonArray err){}
			@Override public void res100s(JsonObject res, JsonArray err){ appbaseActivity.showNetworkError(rootView); }
			// Each handled message hides the loading indicator and releases requestThread so a
			// later tap can send a new update.
			@Override public void handleMessage(Message msg){ super.handleMessage(msg); hideLoading(rootView); requestThread = null; }
		}, Api.getMainDomain() + "/user/attributes/userCountryCode", new StringBuilder().append(body.toString())).setHeader("Authorization", appbaseActivity.getAuthorization());
		// The thread is assigned before start so the handler callbacks can clear it.
		requestThread.start();
	}
}
