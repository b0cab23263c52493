/*
 * Lets the signed-in member choose male or female and saves the choice with a PUT to
 * /user/setUserGender. The header's right button starts hidden. Tapping either image swaps both
 * images' on/off drawables, stores the matching Const.GENDER value in the tag of mcgf_ll and shows
 * the button. Pressing it runs onClick_checkGender, which reads that tag and hands its name to
 * reqUpdate_gender. That method's handler closes the screen with RESULT_OK on a 2xx response.
 */
package com.bravatix.sv.member;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidbase.network.Nandler;
import androidbase.network.Network;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.api.Api;
import com.bravatix.sv.appbase.fragment.AppbaseFragment;
import com.bravatix.sv.appcommon.common.Const;

public class MemberChangeGenderFragment extends AppbaseFragment {
	public static final int REQUEST_CODE = 0x2013;
	
	@Override public void onCreate(Bundle savedInstanceState){ super.onCreate(savedInstanceState); }
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.member_change_gender_fragment, null);
		defineHeadDefault();
		initHeadDefaultValue(R.drawable.arrow_back_bk, R.string.SUGD0001, R.string.STAB0081);
		initHeadDefaultEvent(new View.OnClickListener(){
			@Override public void onClick(View v){ appbaseActivity.finish(); }
		}, new View.OnClickListener(){
			@Override public void onClick(View v){ onClick_checkGender(); }
		});
		// Hidden until one of the two images is tapped, so the save button cannot be pressed
		// before a gender is chosen.
		ahd_ll_right_btn.setVisibility(View.GONE);
		rootView.findViewById(R.id.mcgf_iv_male).setOnClickListener(onClick_male);
		rootView.findViewById(R.id.mcgf_iv_female).setOnClickListener(onClick_female);
		return rootView;
	}
	private View.OnClickListener onClick_male = new View.OnClickListener(){
		@Override public void onClick(View v){
			rootView.findViewById(R.id.mcgf_iv_male).setBackgroundResource(R.drawable.male_on);
			rootView.findViewById(R.id.mcgf_iv_female).setBackgroundResource(R.drawable.female_off);
			// The tag on mcgf_ll is the only place the choice is kept; onClick_checkGender reads
			// it back.
			rootView.findViewById(R.id.mcgf_ll).setTag(Const.GENDER.male);
			ahd_ll_right_btn.setVisibility(View.VISIBLE);
		}
	};
	private View.OnClickListener onClick_female = new View.OnClickListener(){
		@Override public void onClick(View v){
			rootView.findViewById(R.id.mcgf_iv_male).setBackgroundResource(R.drawable.male_off);
			rootView.findViewById(R.id.mcgf_iv_female).setBackgroundResource(R.drawable.female_on);
			// Mirrors onClick_male; the last tap wins, so tapping female after male replaces the
			// stored value.
			rootView.findViewById(R.id.mcgf_ll).setTag(Const.GENDER.female);
			ahd_ll_right_btn.setVisibility(View.VISIBLE);
		}
	};
	@Override
	public void onBackPressed() { appbaseActivity.finish(); } 
	
	private void onClick_checkGender(){
		showLoading();	// 로딩 시작
		// With no tag set the cast yields null and the screen closes without a request.
		Const.GENDER gender = (Const.GENDER)rootView.findViewById(R.id.mcgf_ll).getTag();
		if(gender == null){ appbaseActivity.finish(); return; }
		// name() sends the enum constant's name, e.g. Const.GENDER.male becomes "male".
		reqUpdate_gender(gender.name());
	}
	
	private void reqUpdate_gender(final String gender){
		JsonObject body = new JsonObject();
		body.addProperty("gender", gender);
		Network.request.byPut(new Nandler() {
			@Override public void res200s(JsonObject res, JsonArray err){
				appbaseActivity.setResult(Activity.RESULT_OK); appbaseActivity.finish();
			}
			@Override public void res401(JsonObject res, JsonArray err){
				// The first Runnable retries with the same gender after re-sign-in, the second
				// shows a network error.
				appbaseActivity.reSiginin_when401(new Runnable(){
					@Override public void run(){ reqUpdate_gender(gender); }
				}, new Runnable(){
					@Override public void run(){ appbaseActivity.showNetworkError(rootView); }
				});
			}
			@Override public void res503(JsonObject res, JsonArray err){ appbaseActivity.res503_serverUnderstructure(res, err); }
			@Override public void res505(JsonObject res, JsonArray err){ appbaseActivity.res505_forcedUpdate(res, err); }
			@Override public void res499(JsonObject res, JsonArray err){ appbaseActivity.showForcedSignout_499Dialog(); }
			@Override public void res406(JsonObject res, JsonArray err){ appbaseActivity.showServerResponse_when406(rootView, res, err); }
			@Override public void res400s(JsonObject res, JsonArray err){
				// For 4xx responses the error view's button closes the screen.
				appbaseActivity.showNetworkError(rootView, new View.OnClickListener(){
					@Override public void onClick(View v){ appbaseActivity.finish(); }
				});
			}
			@Override public void res300s(JsonObject res, JsonArray err){}
			@Override public void res500s(JsonObject res, JsonArray err){}
			@Override public void res100s(JsonObject res, JsonArray err){
				appbaseActivity.showNetworkError(rootView, new View.OnClickListener(){
					@Override public void onClick(View v){ appbaseActivity.finish(); }
				});
			}
			// super.handleMessage runs first, then the loading indicator from onClick_checkGender
			// is hidden.
			@Override public void handleMessage(Message msg){ super.handleMessage(msg); hideLoading(rootView); }
		}, Api.getMainDomain() + "/user/setUserGender", new StringBuilder().append(body.toString())).setHeader("Authorization", appbaseActivity.getAuthorization()).start();
	}
	
	@Override protected void checkAds(){}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// checkAds runs whenever the fragment becomes visible.
		if(isVisibleToUser) checkAds();
	}
}
