/*
 * Shows a date picker for the signed-in member's birth date and sends the picked day to the server
 * with a PUT. onCreateView applies the member's locale, builds the header whose right button runs
 * onClick_checkBirth, and stops the picker at the last day of the year twelve years back.
 * onClick_checkBirth shows the loading indicator, formats the picked day as yyyy-MM-dd and passes
 * it to reqUpdate_birth. That method's handler closes the activity with RESULT_OK on a 2xx
 * response and hands other statuses to the hosting activity's helpers.
 */
package com.bravatix.sv.member;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import androidbase.network.Nandler;
import androidbase.network.Network;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.api.Api;
import com.bravatix.sv.appbase.fragment.AppbaseFragment;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class MemberChangeBirthFragment extends AppbaseFragment {
	public static final int REQUEST_CODE = 0x2016;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 실시간 지역화
		Locale locale = Locale.forLanguageTag(appbaseActivity.getSignedMemberLocale().replace('_', '-'));
		Locale.setDefault(locale); 
		Configuration conf = getResources().getConfiguration(); 
		conf.setLocale(locale); 
		appbaseActivity.createConfigurationContext(conf);
		// 레이아옷 셋업
		rootView = inflater.inflate(R.layout.member_change_birth_fragment, null);
		defineHeadDefault();
		initHeadDefaultValue(R.drawable.arrow_back_bk, R.string.SUBT0001, R.string.STAB0081);
		initHeadDefaultEvent(new View.OnClickListener(){
			@Override public void onClick(View v){ appbaseActivity.finish(); }
		}, new View.OnClickListener(){
			@Override public void onClick(View v){ onClick_checkBirth(); }
		});
		// 레이아옷 fixing
		int currentYYYY = GregorianCalendar.getInstance().get(Calendar.YEAR);
		// 12년 전 12월 31일 이후의 날짜는 선택을 하지 못하게 한다.
		Calendar maxDate = GregorianCalendar.getInstance();
		// Calendar months are zero-based, so 11 is December; with current year Y the newest
		// selectable day is 31 December of Y - 12.
		maxDate.set((currentYYYY - 12), 11, 31);
		mcbf_dp_birth = (DatePicker)this.rootView.findViewById(R.id.mcbf_dp_birth);
		mcbf_dp_birth.setMaxDate(maxDate.getTimeInMillis());
		// Starts on month index 5 (June), day 15, twenty-five years before the current year, with
		// no change listener; the value is only read when the header button is pressed.
		mcbf_dp_birth.init((currentYYYY - 25), 5, 15, null);
		return rootView;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
	}
	@Override
	public void onBackPressed() { appbaseActivity.finish(); } 
	
	private DatePicker mcbf_dp_birth;
	private void onClick_checkBirth(){
		showLoading();	// 로딩 시작
		// dp_birth 값
		int yyyy = mcbf_dp_birth.getYear();
		// getMonth is zero-based, hence the +1.
		int mm = mcbf_dp_birth.getMonth()+1;
		int dd = mcbf_dp_birth.getDayOfMonth();
		// Month and day below 10 get a leading zero, e.g. month index 2 and day 7 become "-03-07"
		// after the year, giving the yyyy-MM-dd text sent as birthdate.
		String saveDate = yyyy + "-" + (10 > mm ? "0" + mm : mm) + "-" + (10 > dd ? "0" + dd : dd);
		reqUpdate_birth(saveDate);
	}
	
	private void reqUpdate_birth(final String birthDate){
		JsonObject body = new JsonObject();
		body.addProperty("birthdate", birthDate);
		Network.request.byPut(new Nandler() {
			@Override public void res200s(JsonObject res, JsonArray err){
				// Any 2xx response reports RESULT_OK to the caller and closes the screen.
				appbaseActivity.setResult(Activity.RESULT_OK); appbaseActivity.finish();
			}
			@Override public void res401(JsonObject res, JsonArray err){
				// The first Runnable repeats this request with the same birthDate after
				// re-sign-in, the second shows a network error.
				appbaseActivity.reSiginin_when401(new Runnable(){
					@Override public void run(){ reqUpdate_birth(birthDate); }
				}, new Runnable(){
					@Override public void run(){ appbaseActivity.showNetworkError(rootView); }
				});
			}
			@Override public void res503(JsonObject res, JsonArray err){ appbaseActivity.res503_serverUnderstructure(res, err); }
			@Override public void res505(JsonObject res, JsonArray err){ appbaseActivity.res505_forcedUpdate(res, err); }
			@Override public void res499(JsonObject res, JsonArray err){ appbaseActivity.showForcedSignout_499Dialog(); }
			@Override public void res406(JsonObject res, JsonArray err){ appbaseActivity.showServerResponse_when406(rootView, res, err); }
			@Override public void res400s(JsonObject res, JsonArray err){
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
			// super.handleMessage runs first, then the loading indicator opened in
			// onClick_checkBirth is hidden.
			@Override public void handleMessage(Message msg){ super.handleMessage(msg); hideLoading(rootView); }
		}, Api.getMainDomain() + "/user/attributes/birthdate", new StringBuilder().append(body.toString())).setHeader("Authorization", appbaseActivity.getAuthorization()).start();
	}
	
	@Override
	protected void checkAds(){}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// checkAds runs each time the fragment becomes visible; in this class its body is empty.
		if(isVisibleToUser) checkAds();
	}
}
