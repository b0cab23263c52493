/*
 * Checks an email address typed by the signed-in member before passing on to reqEmail. The
 * header's right button runs onClick_checkEmail. That method shows overlay OVERLAY.NO_801107 for
 * empty input and OVERLAY.NO_801103 for text that Patterns.EMAIL_ADDRESS does not match, and each
 * overlay's button only hides it. The input field is bound in onActivityCreated, so onCreateView
 * must have set rootView first.
 */
package com.bravatix.sv.member;

import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidbase.constant.OVERLAY;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.fragment.AppbaseFragment;
import com.bravatix.sv.appbase.view.AutoSetEdit;

public class MemberChangeEmailFragment extends AppbaseFragment {
	public static final int REQUEST_CODE = 8823;
	
	private CognitoUserPool cognitoUserPool;
	private CognitoUser cognitoUser;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.member_change_email_fragment, null);
		defineHeadDefault();
		initHeadDefaultValue(R.drawable.arrow_back_bk, R.string.STAB0334, R.string.SUPR0004);
		initHeadDefaultEvent(new View.OnClickListener(){
			@Override public void onClick(View v){ getActivity().finish(); }
		}, new View.OnClickListener(){
			@Override public void onClick(View v){ onClick_checkEmail(); }
		});
		return rootView;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Bound here rather than in onCreateView; rootView is already inflated by this point.
		mcef_ast_email = (AutoSetEdit)rootView.findViewById(R.id.mcef_ast_email);
		// 다른 요소들 입력
		rootView.findViewById(R.id.mcef_ll_email_remover).setOnClickListener(new View.OnClickListener(){
			// The remover control empties the field so a new address can be typed.
			@Override public void onClick(View v){ mcef_ast_email.setText(""); }
		});
	}
	@Override
	public void onBackPressed() { getActivity().finish(); }
	
	private AutoSetEdit mcef_ast_email;
	public void onClick_checkEmail(){
		String email = mcef_ast_email.getText().toString();
		// Empty input is checked before the pattern so the two cases show different overlays.
		if(0 >= email.length()){
			appbaseActivity.showOverlay(OVERLAY.NO_801107, new View.OnClickListener(){
				@Override public void onClick(View v){ appbaseActivity.hideOverlayButtonOne(); }
			}); return;
		} if(!Patterns.EMAIL_ADDRESS.matcher(email).matches()){
			appbaseActivity.showOverlay(OVERLAY.NO_801103, new View.OnClickListener(){
				@Override public void onClick(View v){ appbaseActivity.hideOverlayButtonOne(); }
			}); return;
		} reqEmail();
	}
	private void reqEmail(){}
	
	@Override
	protected void checkAds(){}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// checkAds runs whenever the fragment becomes visible.
		if(isVisibleToUser) checkAds();
	}

}
