/*
 * Collects a US payee's name, address, postal code and ssn field, merges them with the PayPal
 * exchange data from the hosting activity's intent, and passes the record to the document step.
 * Unlike the non-US screen, it has no country picker and always sets the tax country to "US" with
 * is_us 1. onCreateView checks the launch data and binds the views, and init fills in today's
 * date. goNextStep validates the fields and starts the document step; a RESULT_OK from that step
 * makes this screen finish with RESULT_OK as well.
 */
package com.bravatix.sv.business.exchange;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import androidbase.constant.OVERLAY;
import androidbase.localize.LocalizeDateTime;
import androidbase.log.LOG;

import com.bravatix.sv.R;
import com.bravatix.sv.appbase.fragment.AppbaseFragment;
import com.bravatix.sv.appbase.fragmentholder.FragmentHolderActivity;
import com.bravatix.sv.appbase.view.AutoSetEdit;
import com.bravatix.sv.appbase.view.AutoSetText;

public class ExchangeByPaypal_StepTax2_ForUsFragment extends AppbaseFragment {
	/**
	 * Holds the same value as the non-US variant's REQUEST_CODE.
	 */
	public static int REQUEST_CODE = 10060;
	/**
	 * Launch data from the hosting activity's intent, read in onCreateView and copied into the tax
	 * record by goNextStep.
	 */
	ExchangeByPaypalDT exchangeByPaypalDT;
	private AutoSetEdit ebpstfuf_ase_name, ebpstfuf_ase_address, ebpstfuf_ase_zipcode, ebpstfuf_ase_social_security_number;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		exchangeByPaypalDT = (ExchangeByPaypalDT) appbaseActivity.getIntent().getSerializableExtra(ExchangeByPaypalDT.class.getCanonicalName());
		// Missing data, a country code whose length is not 2, or a min_ec of 0 or less ends the
		// screen with RESULT_FIRST_USER, distinct from RESULT_OK and RESULT_CANCELED.
		if (exchangeByPaypalDT == null || exchangeByPaypalDT.getCountry_code() == null || 2 != exchangeByPaypalDT.getCountry_code().length() || 0 >= exchangeByPaypalDT.getMin_ec()) {
			appbaseActivity.setResult(Activity.RESULT_FIRST_USER);
			appbaseActivity.finish();
		}

		rootView = inflater.inflate(R.layout.exchange_by_paypal_step_tax2_for_us_fragment, null);
		defineHeadDefault();
		initHeadDefaultValue(R.drawable.arrow_back_bk, 0, 0);
		// The header back arrow finishes without setting a result.
		initHeadDefaultEvent(new OnClickListener() {
			public void onClick(View v) {
				appbaseActivity.finish();
			}
		}, null);

		// The next button runs validation and, if every field is filled, moves on to the document
		// step.
		rootView.findViewById(R.id.ebpscuf_ast_next).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				goNextStep();
			}
		});

		ebpstfuf_ase_name = (AutoSetEdit) rootView.findViewById(R.id.ebpstfuf_ase_name);
		ebpstfuf_ase_address = (AutoSetEdit) rootView.findViewById(R.id.ebpstfuf_ase_address);
		ebpstfuf_ase_zipcode = (AutoSetEdit) rootView.findViewById(R.id.ebpstfuf_ase_zipcode);
		ebpstfuf_ase_social_security_number = (AutoSetEdit) rootView.findViewById(R.id.ebpstfuf_ase_social_security_number);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful document step is handled; any other result leaves this screen open for
		// editing.
		if (ExchangeByPaypal_StepTax3_DocuFragment.REQUEST_CODE == requestCode && Activity.RESULT_OK == resultCode) {
			appbaseActivity.setResult(Activity.RESULT_OK);
			appbaseActivity.finish();
		}
	}

	/**
	 * Runs from onActivityCreated, after rootView has been inflated in onCreateView.
	 */
	public void init() {
		((AutoSetText) rootView.findViewById(R.id.ebpstfuf_ase_date)).setText(LocalizeDateTime.getNow(LocalizeDateTime.TYPE.YMD));
	}

	@Override
	protected void checkAds() {
	}

	@Override
	public void onBackPressed() {
		appbaseActivity.finish();
	}

	/**
	 * Fields are checked in order (name, address, postal code, ssn field), and the method returns
	 * at the first empty one, showing an overlay whose button hides it and moves the keyboard to
	 * that field.
	 */
	private void goNextStep() {
		String userName = ebpstfuf_ase_name.getText().toString();
		String address = ebpstfuf_ase_address.getText().toString();
		String zip_code = ebpstfuf_ase_zipcode.getText().toString();
		String ssn = ebpstfuf_ase_social_security_number.getText().toString();

		// A length below 1 means empty; text made only of spaces still passes.
		if (1 > userName.length()) {
			appbaseActivity.showOverlay(rootView, OVERLAY.NO_801107, new View.OnClickListener() {
				public void onClick(View v) {
					appbaseActivity.hideOverlayButtonOne(rootView);
					appbaseActivity.showKeyboard(ebpstfuf_ase_name);
				}
			});
			return;
		}

		if (1 > address.length()) {
			appbaseActivity.showOverlay(rootView, OVERLAY.NO_801107, new View.OnClickListener() {
				public void onClick(View v) {
					appbaseActivity.hideOverlayButtonOne(rootView);
					appbaseActivity.showKeyboard(ebpstfuf_ase_address);
				}
			});
			return;
		}

		if (1 > zip_code.length()) {
			appbaseActivity.showOverlay(rootView, OVERLAY.NO_801107, new View.OnClickListener() {
				public void onClick(View v) {
					appbaseActivity.hideOverlayButtonOne(rootView);
					appbaseActivity.showKeyboard(ebpstfuf_ase_zipcode);
				}
			});
			return;
		}

		if (1 > ssn.length()) {
			appbaseActivity.showOverlay(rootView, OVERLAY.NO_801107, new View.OnClickListener() {
				public void onClick(View v) {
					appbaseActivity.hideOverlayButtonOne(rootView);
					appbaseActivity.showKeyboard(ebpstfuf_ase_social_security_number);
				}
			});
			return;
		}

		// The tax country is fixed to "US" and is_us to 1; the launch user_name is kept and the
		// typed name goes into user_name_en.
		ExchangeByPaypalWithTaxDT tmp = new ExchangeByPaypalWithTaxDT();
		tmp.setEmail(exchangeByPaypalDT.getEmail()).setUser_name(exchangeByPaypalDT.getUser_name()).setUser_name_en(userName).setPaypal(exchangeByPaypalDT.getPaypal()).setCountry_no(exchangeByPaypalDT.getCountry_no())
				.setMobile_no(exchangeByPaypalDT.getMobile_no()).setCountry_code(exchangeByPaypalDT.getCountry_code()).setCountry_code_tax("US").setVank_coin(exchangeByPaypalDT.getVank_coin()).setCurrency_code(exchangeByPaypalDT.getCurrency_code())
				.setIs_us(1).setZip_code(zip_code).setAddr_1(address).setSsn(ssn).setW_9_url(exchangeByPaypalDT.getW_9_url()).setW_8_ben_url(exchangeByPaypalDT.getW_8_ben_url());
		LOG.d(tmp.toString());

		// The record is stored under its class's canonical name; the outcome comes back to
		// onActivityResult with the document step's request code.
		startActivityForResult(new Intent(appbaseActivity, FragmentHolderActivity.class).putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, ExchangeByPaypal_StepTax3_DocuFragment.class.getCanonicalName()).putExtra(
				ExchangeByPaypalWithTaxDT.class.getCanonicalName(), tmp), ExchangeByPaypal_StepTax3_DocuFragment.REQUEST_CODE);
	}
	/**
	 * checkAds is empty here, so becoming visible only runs the superclass handling.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			checkAds();
		}
	}
}
