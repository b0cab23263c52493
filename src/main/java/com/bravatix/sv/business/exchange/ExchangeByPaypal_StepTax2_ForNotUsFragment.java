/*
 * Collects a non-US payee's name, address, postal code, ssn field and tax-residence country, adds
 * them to the PayPal exchange data passed in the hosting activity's intent, and hands the merged
 * record to the document step. onCreateView reads the incoming ExchangeByPaypalDT and binds the
 * views, and init then fills in today's date and wires up the country picker. The chosen country's
 * two-letter code lives in the country view's tag, set when the selector screen returns to
 * onActivityResult. goNextStep validates the inputs, builds an ExchangeByPaypalWithTaxDT and
 * starts the document step; when that step returns RESULT_OK, this screen also finishes with
 * RESULT_OK.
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
import com.bravatix.sv.business.countryselector.CountryAllSelectFragment;

public class ExchangeByPaypal_StepTax2_ForNotUsFragment extends AppbaseFragment {
	/**
	 * Holds the same value as the US variant's REQUEST_CODE.
	 */
	public static int REQUEST_CODE = 10060;
	/**
	 * Launch data from the hosting activity's intent; goNextStep copies most of its fields into
	 * the tax record.
	 */
	ExchangeByPaypalDT exchangeByPaypalDT;
	private AutoSetEdit ebpstfnuf_ase_name, ebpstfnuf_ase_address, ebpstfnuf_ase_zipcode, ebpstfnuf_ase_social_security_number;
	/**
	 * Country display whose tag holds the selected two-letter code; a null tag means no valid
	 * choice yet.
	 */
	private AutoSetText ebpstfnuf_ast_country;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The extra is looked up under the class's canonical name, so the caller must store it
		// under that same key.
		exchangeByPaypalDT = (ExchangeByPaypalDT) appbaseActivity.getIntent().getSerializableExtra(ExchangeByPaypalDT.class.getCanonicalName());
		// Missing data, a country code that is not exactly two characters (e.g. "USA", length 3),
		// or a min_ec of 0 or less ends the screen with RESULT_FIRST_USER, a value distinct from
		// RESULT_OK and RESULT_CANCELED.
		if (exchangeByPaypalDT == null || exchangeByPaypalDT.getCountry_code() == null || 2 != exchangeByPaypalDT.getCountry_code().length() || 0 >= exchangeByPaypalDT.getMin_ec()) {
			appbaseActivity.setResult(Activity.RESULT_FIRST_USER);
			appbaseActivity.finish();
		}

		rootView = inflater.inflate(R.layout.exchange_by_paypal_step_tax2_for_not_us_fragment, null);
		defineHeadDefault();
		initHeadDefaultValue(R.drawable.arrow_back_bk, 0, 0);
		// The header back arrow finishes without setting a result.
		initHeadDefaultEvent(new OnClickListener() {
			public void onClick(View v) {
				appbaseActivity.finish();
			}
		}, null);

		rootView.findViewById(R.id.ebpscnuf_ast_next).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				goNextStep();
			}
		});

		ebpstfnuf_ase_name = (AutoSetEdit) rootView.findViewById(R.id.ebpstfnuf_ase_name);
		ebpstfnuf_ast_country = (AutoSetText) rootView.findViewById(R.id.ebpstfnuf_ast_country);
		ebpstfnuf_ase_address = (AutoSetEdit) rootView.findViewById(R.id.ebpstfnuf_ase_address);
		ebpstfnuf_ase_zipcode = (AutoSetEdit) rootView.findViewById(R.id.ebpstfnuf_ase_zipcode);
		ebpstfnuf_ase_social_security_number = (AutoSetEdit) rootView.findViewById(R.id.ebpstfnuf_ase_social_security_number);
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
		// A successful document step completes the tax flow, so RESULT_OK is passed back to this
		// screen's caller.
		if (ExchangeByPaypal_StepTax3_DocuFragment.REQUEST_CODE == requestCode && Activity.RESULT_OK == resultCode) {
			appbaseActivity.setResult(Activity.RESULT_OK);
			appbaseActivity.finish();
		} else if (23832 == requestCode && Activity.RESULT_OK == resultCode) {
			String code = data.getStringExtra("RESULT_PARAM_COUNTRY_CODE");
			// Anything other than a two-letter code clears both the text and the tag, so the next
			// goNextStep reopens the selector.
			if (code == null || 2 != code.length()) {
				ebpstfnuf_ast_country.setText("");
				ebpstfnuf_ast_country.setTag(null);
			} else {
				// The view shows the activity's country name, while the tag keeps the raw code
				// that goNextStep sends as country_code_tax.
				ebpstfnuf_ast_country.setText(appbaseActivity.getCountryName(code));
				ebpstfnuf_ast_country.setTag(code);
			}
		}
	}

	/**
	 * Runs from onActivityCreated, after onCreateView has bound the views it uses.
	 */
	public void init() {
		((AutoSetText) rootView.findViewById(R.id.ebpstfnuf_ast_date)).setText(LocalizeDateTime.getNow(LocalizeDateTime.TYPE.YMD));
		ebpstfnuf_ast_country.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the selector preset to the launch country code; the guard in onCreateView
				// has already required that code to be two characters.
				startActivityForResult(new Intent().setClass(appbaseActivity, FragmentHolderActivity.class).putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, CountryAllSelectFragment.class.getCanonicalName())
						.putExtra("REQUEST_PARAM_DFT_COUNTRY_CODE", exchangeByPaypalDT.getCountry_code() + ""), 23832);

			}
		});
	}

	@Override
	protected void checkAds() {
	}

	@Override
	public void onBackPressed() {
		appbaseActivity.finish();
	}

	/**
	 * Checks name, address, postal code, ssn field, then country, and returns at the first failure
	 * so only one overlay appears; the overlay button hides it and puts the keyboard on the empty
	 * field.
	 */
	private void goNextStep() {
		String userName = ebpstfnuf_ase_name.getText().toString();
		String address = ebpstfnuf_ase_address.getText().toString();
		String zip_code = ebpstfnuf_ase_zipcode.getText().toString();
		String ssn = ebpstfnuf_ase_social_security_number.getText().toString();
		String country_code_tax = (String) ebpstfnuf_ast_country.getTag();

		// A length below 1 means empty; text made only of spaces still passes.
		if (1 > userName.length()) {
			appbaseActivity.showOverlay(rootView, OVERLAY.NO_801107, new View.OnClickListener() {
				public void onClick(View v) {
					appbaseActivity.hideOverlayButtonOne(rootView);
					appbaseActivity.showKeyboard(ebpstfnuf_ase_name);
				}
			});
			return;
		}

		if (1 > address.length()) {
			appbaseActivity.showOverlay(rootView, OVERLAY.NO_801107, new View.OnClickListener() {
				public void onClick(View v) {
					appbaseActivity.hideOverlayButtonOne(rootView);
					appbaseActivity.showKeyboard(ebpstfnuf_ase_address);
				}
			});
			return;
		}

		if (1 > zip_code.length()) {
			appbaseActivity.showOverlay(rootView, OVERLAY.NO_801107, new View.OnClickListener() {
				public void onClick(View v) {
					appbaseActivity.hideOverlayButtonOne(rootView);
					appbaseActivity.showKeyboard(ebpstfnuf_ase_zipcode);
				}
			});
			return;
		}

		if (1 > ssn.length()) {
			appbaseActivity.showOverlay(rootView, OVERLAY.NO_801107, new View.OnClickListener() {
				public void onClick(View v) {
					appbaseActivity.hideOverlayButtonOne(rootView);
					appbaseActivity.showKeyboard(ebpstfnuf_ase_social_security_number);
				}
			});
			return;
		}

		// Unlike the text fields, a missing country opens the selector directly, without a preset
		// code, instead of showing an overlay.
		if (null == country_code_tax || 2 != country_code_tax.length()) {
			startActivityForResult(new Intent().setClass(appbaseActivity, FragmentHolderActivity.class).putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, CountryAllSelectFragment.class.getCanonicalName()), 23832);
			return;
		}

		// user_name keeps the launch value while the typed name goes into user_name_en; is_us 0
		// marks the non-US path.
		ExchangeByPaypalWithTaxDT tmp = new ExchangeByPaypalWithTaxDT();
		tmp.setEmail(exchangeByPaypalDT.getEmail()).setUser_name(exchangeByPaypalDT.getUser_name()).setUser_name_en(userName).setPaypal(exchangeByPaypalDT.getPaypal()).setCountry_no(exchangeByPaypalDT.getCountry_no())
				.setMobile_no(exchangeByPaypalDT.getMobile_no()).setCountry_code(exchangeByPaypalDT.getCountry_code()).setCountry_code_tax(country_code_tax).setVank_coin(exchangeByPaypalDT.getVank_coin()).setCurrency_code(exchangeByPaypalDT.getCurrency_code())
				.setIs_us(0).setZip_code(zip_code).setAddr_1(address).setSsn(ssn).setW_9_url(exchangeByPaypalDT.getW_9_url()).setW_8_ben_url(exchangeByPaypalDT.getW_8_ben_url());
		LOG.d(tmp.toString());

		// The record travels under its class's canonical name, and the outcome returns to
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
