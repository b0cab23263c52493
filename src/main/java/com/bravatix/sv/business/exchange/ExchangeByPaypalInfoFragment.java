/*
 * Shows one PayPal exchange record taken from the hosting activity's intent. It displays the
 * amount in the user's currency and in USD, the vank_coin amount, the user's name, country, phone,
 * email and PayPal account, and the record's date. onCreateView reads the record and finds the
 * views, and onActivityCreated then fills them through init, so init relies on both steps having
 * run. Back press and the header arrow both finish the activity.
 */
package com.bravatix.sv.business.exchange;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidbase.localize.LocalizeDateTime;
import androidbase.localize.LocalizeNumber;
import androidbase.log.LOG;

import com.bravatix.sv.R;
import com.bravatix.sv.appbase.fragment.AppbaseFragment;
import com.bravatix.sv.appbase.view.AutoSetText;

public class ExchangeByPaypalInfoFragment extends AppbaseFragment {

    private ExchangedByPaypalDT paypal;
    private AutoSetText ebpif_ast_user_currency_value;
    private AutoSetText ebpif_ast_user_currency_code;
    private AutoSetText ebpif_ast_usd_currency_value;
    private AutoSetText ebpif_ast_usd_currency_code;

    private AutoSetText ebpif_ast_user_ec_value;
    private AutoSetText ebpif_ast_user_name;
    private AutoSetText ebpif_ast_user_country_name;
    private AutoSetText ebpif_ast_user_international_phone_no;
    private AutoSetText ebpif_ast_user_email;
    private AutoSetText ebpif_ast_user_paypal_account;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The starting intent must carry an ExchangedByPaypalDT under the key
        // ExchangedByPaypalDT.class.getCanonicalName(). If it is missing, the toString call on the
        // next line throws NullPointerException.
        paypal = (ExchangedByPaypalDT) appbaseActivity.getIntent()
                .getSerializableExtra(ExchangedByPaypalDT.class.getCanonicalName());
        LOG.d(paypal.toString());

        rootView = inflater.inflate(R.layout.exchange_by_paypal_info_fragment, null);
        defineHeadDefault();
        initHeadDefaultValue(R.drawable.arrow_back_bk, R.string.STAB0237, 0);
        initHeadDefaultEvent(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appbaseActivity.finish();
            }
        }, null);

        ebpif_ast_user_currency_value = rootView.findViewById(R.id.ebpif_ast_user_currency_value);
        ebpif_ast_user_currency_code = rootView.findViewById(R.id.ebpif_ast_user_currency_code);
        ebpif_ast_usd_currency_value = rootView.findViewById(R.id.ebpif_ast_usd_currency_value);
        ebpif_ast_usd_currency_code = rootView.findViewById(R.id.ebpif_ast_usd_currency_code);
        ebpif_ast_user_ec_value = rootView.findViewById(R.id.ebpif_ast_user_ec_value);
        ebpif_ast_user_name = rootView.findViewById(R.id.ebpif_ast_user_name);
        ebpif_ast_user_country_name = rootView.findViewById(R.id.ebpif_ast_user_country_name);
        ebpif_ast_user_international_phone_no
                = rootView.findViewById(R.id.ebpif_ast_user_international_phone_no);
        ebpif_ast_user_email = rootView.findViewById(R.id.ebpif_ast_user_email);
        ebpif_ast_user_paypal_account = rootView.findViewById(R.id.ebpif_ast_user_paypal_account);

        return rootView;
    }

    @Override
    protected void checkAds() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so every view field and paypal are set by the time init reads
        // them.
        init();

    }

    private void init() {
        // Both money amounts pass 2 as the second argument to LocalizeNumber.withFormat. The
        // vank_coin value below uses the one-argument form.
        ebpif_ast_user_currency_value.setText(LocalizeNumber.withFormat(paypal.getCurrency_amount(), 2));
        ebpif_ast_user_currency_code.setText(paypal.getCurrency_code());
        ebpif_ast_usd_currency_value.setText(LocalizeNumber.withFormat(paypal.getAmount() , 2));
        ebpif_ast_usd_currency_code.setText("USD");
        // The stored vank_coin is negated for display: a stored -1500 becomes 1500 before
        // formatting, and a positive value comes out negative.
        ebpif_ast_user_ec_value.setText(LocalizeNumber.withFormat(paypal.getVank_coin() * -1L));
        ebpif_ast_user_name.setText(paypal.getUser_name());
        // The record holds only a country code; the hosting activity maps it to a display name.
        ebpif_ast_user_country_name.setText(appbaseActivity.getCountryName(paypal.getCountry_code()));
        // Plain concatenation with no separator: country_no "82" and mobile_no "1012345678" give
        // "+821012345678". A null country_no or mobile_no makes concat throw NullPointerException.
        ebpif_ast_user_international_phone_no.setText("+".concat(paypal.getCountry_no()).concat(paypal.getMobile_no()));
        ebpif_ast_user_email.setText(paypal.getEmail());
        ebpif_ast_user_paypal_account.setText(paypal.getPaypal());

        // The date view is found here rather than in onCreateView; rootView is already set by
        // then.
        AutoSetText ebpif_ast_date = rootView.findViewById(R.id.ebpif_ast_date);
        ebpif_ast_date.setText(LocalizeDateTime.get(LocalizeDateTime.TYPE.YMD , paypal.getInsert_timestamp()));

        // The USD equivalent row is hidden when the currency is USD, because then the user's
        // amount and the USD amount show the same thing.
        if ("USD".equals(paypal.getCurrency_code())) {
            rootView.findViewById(R.id.ebpif_ll_usd_currency).setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes the hosting activity, like the header arrow.
        appbaseActivity.finish();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Calls checkAds whenever the fragment becomes visible; checkAds is empty here.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            checkAds();
        }
    }
}
