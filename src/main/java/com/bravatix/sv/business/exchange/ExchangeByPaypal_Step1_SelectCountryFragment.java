/*
 * Lets a signed-in member choose a country, fetches that country's cash and exchange-rate data,
 * and opens the agreement step with it. onActivityCreated seeds the choice from the member's
 * country, and the country row opens a picker under request code 23832. The country view's tag
 * holds the chosen two-letter code, and the picker default, the next-step check and the request
 * all read it. The head's right button runs onClick_nextStep, which issues a GET; on a 2xx reply
 * resUserInfo builds an ExchangeByPaypalDT and starts step 2. Step 2's OK or cancel result is
 * passed up and this screen closes.
 */
package com.bravatix.sv.business.exchange;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidbase.constant.COUNTRY;
import androidbase.log.LOG;
import androidbase.network.Netback;
import androidbase.network.Network;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.api.Api;
import com.bravatix.sv.appbase.fragment.AppbaseFragment;
import com.bravatix.sv.appbase.fragmentholder.FragmentHolderActivity;
import com.bravatix.sv.appbase.view.AutoSetText;
import com.bravatix.sv.business.countryselector.CountryAllSelectFragment;
import com.bravatix.sv.member.MemberRealm;

public class ExchangeByPaypal_Step1_SelectCountryFragment extends AppbaseFragment {
    public static int REQUEST_CODE = 10010;
    /**
     * Shows the country's display name, and its tag holds the two-letter country code; initCountry
     * is the only place in this class that sets both.
     */
    private AutoSetText ebpsscf_ast_country_name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.exchange_by_paypal_step1_select_country_fragment, null);

        defineHeadDefault();
        // Configures the head bar with a back arrow, a title string and a right-button label.
        initHeadDefaultValue(R.drawable.arrow_back_bk, R.string.STAB0197, R.string.SUPR0004);
        // The left head button closes the host activity; the right one runs onClick_nextStep.
        initHeadDefaultEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appbaseActivity.finish();
            }
        }, onClick_nextStep);

        this.ebpsscf_ast_country_name = rootView.findViewById(R.id.ebpsscf_ast_country_name);

        rootView.findViewById(R.id.ebpsscf_ll_country).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goCountrySelect();
            }
        });

        return rootView;
    }

    private void goCountrySelect(){
        // Opens CountryAllSelectFragment inside FragmentHolderActivity with the current tag as the
        // default code; string concatenation turns a null tag into the text "null". The result
        // comes back under request code 23832.
        startActivityForResult(new Intent().setClass(appbaseActivity, FragmentHolderActivity.class)
                .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, CountryAllSelectFragment.class.getCanonicalName())
                .putExtra("REQUEST_PARAM_DFT_COUNTRY_CODE", ebpsscf_ast_country_name.getTag() + ""),
            23832);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        MemberRealm memberDT = appbaseActivity.getSignedMember();
        // A member is required; without one the host closes before any country is shown.
        if(memberDT == null) {
            appbaseActivity.finish();
            return;
        }

        // The first selection is the member's own country code.
        initCountry(memberDT.getCountryCode());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Picker result: only a two-character code replaces the selection, so an empty or missing
        // code keeps the previous one.
        if(requestCode == 23832 && resultCode == Activity.RESULT_OK){
            String country_code = data.getStringExtra("RESULT_PARAM_COUNTRY_CODE");
            if (country_code != null && country_code.length() == 2){
                initCountry(country_code);
            }
        }else if(requestCode == ExchangeByPaypal_Step4_UserInfoInputFragment.REQUEST_CODE && resultCode == 1){
            goCountrySelect();
        }else if(requestCode == ExchangeByPaypal_Step2_AgreeFragment.REQUEST_CODE && resultCode == Activity.RESULT_OK){
            appbaseActivity.setResult(Activity.RESULT_OK);
            appbaseActivity.finish();
        }else if(requestCode == ExchangeByPaypal_Step2_AgreeFragment.REQUEST_CODE && resultCode == Activity.RESULT_CANCELED){
            appbaseActivity.setResult(Activity.RESULT_CANCELED);
            appbaseActivity.finish();
        }
    }

    /**
     * Stores the code as the tag first, then shows its name, keeping the code and the text in
     * step.
     */
    private void initCountry(String country_code){
        ebpsscf_ast_country_name.setTag(country_code);
        ebpsscf_ast_country_name.setText(appbaseActivity.getCountryName(country_code));
    }

    @Override
    public void onBackPressed() {
        // Back closes the host without setting a result, so by Android's default the caller
        // receives RESULT_CANCELED.
        appbaseActivity.finish();
    }

    private View.OnClickListener onClick_nextStep = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String country_code = null;
            try {
                // The cast sits inside try so a tag that is not a String is logged and treated
                // like no selection.
                country_code = (String) ebpsscf_ast_country_name.getTag();
            } catch (Exception e) {
                LOG.e(e);
            }
            // A two-letter code such as "US" starts the request; anything else sends the user to
            // the picker instead.
            if(country_code != null && 2 == country_code.length()){
                reqUserInfo(country_code);
                return;
            }
            goCountrySelect();
        }
    };

    /**
     * Non-null while a request is in flight. It is cleared in handleMessage while the host is
     * alive, and in res401 and res406.
     */
    private Network.RequestThread requestThread = null;
    private void reqUserInfo(final String _countryCode) {
        // Loading is shown before the in-flight check, so a second tap during a request returns
        // early with the spinner already visible.
        showLoading(rootView);
        if(requestThread != null)
            return;

        // The request goes to Api.getSubDomain() + "/cash/getUserCash/" + currency code, sending
        // the member's Authorization header. The thread is stored in requestThread before start().
        String currency_code;
        try {
            // The code is looked up as a COUNTRY constant. An unknown code makes valueOf throw,
            // and the US currency is used instead.
            currency_code = COUNTRY.valueOf(_countryCode).CURRENCY_CODE;
        } catch (Exception e) {
            LOG.e(e);
            currency_code = COUNTRY.US.CURRENCY_CODE;
        }

        (requestThread = Network.request.byGet(new Netback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Nothing happens once the host is gone or finishing. Otherwise
                // super.handleMessage runs, then loading is hidden and requestThread cleared so a
                // new request can start.
                if (!(appbaseActivity == null || appbaseActivity.isFinishing())) {
                    super.handleMessage(msg);

                    hideLoading(rootView);
                    requestThread = null;
                }
                return false;
            }

            @Override
            public void res100s(JsonObject responseJSON, JsonArray _responseJSON) {
                appbaseActivity.showNetworkError(rootView);
            }

            @Override
            public void res200s(JsonObject responseJSON, JsonArray _responseJSON) {
                resUserInfo(_countryCode, responseJSON);
            }

            // A 3xx reply does nothing beyond the loading cleanup in handleMessage.
            @Override
            public void res300s(JsonObject responseJSON, JsonArray _responseJSON) {

            }

            @Override
            public void res400s(JsonObject responseJSON, JsonArray _responseJSON) {
                appbaseActivity.showNetworkError(rootView);
            }

            @Override
            public void res401(JsonObject responseJSON, JsonArray _responseJSON) {
                // Cleared before re-sign-in so the retry in the first Runnable is not stopped by
                // the in-flight guard in reqUserInfo.
                requestThread = null;
                appbaseActivity.reSiginin_when401(new Runnable() {
                    @Override
                    public void run() {
                        reqUserInfo(_countryCode);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        appbaseActivity.showNetworkError();
                    }
                });
            }

            @Override
            public void res406(JsonObject responseJSON, JsonArray _responseJSON) {
                requestThread = null;
                appbaseActivity.showServerResponse_when406(responseJSON, _responseJSON);
            }

            @Override
            public void res499(JsonObject responseJSON, JsonArray _responseJSON) {
                appbaseActivity.showForcedSignout_499Dialog();
            }

            @Override
            public void res500s(JsonObject responseJSON, JsonArray _responseJSON) {
                appbaseActivity.showNetworkError(rootView);
            }

            @Override
            public void res503(JsonObject responseJSON, JsonArray _responseJSON) {
                appbaseActivity.res503_serverUnderstructure(responseJSON, _responseJSON);
            }

            @Override
            public void res505(JsonObject responseJSON, JsonArray _responseJSON) {
                appbaseActivity.res505_forcedUpdate(responseJSON, _responseJSON);
            }

        }, Api.getSubDomain() + "/cash/getUserCash/" + currency_code)
                .setHeader("Authorization", appbaseActivity.getAuthorization())).start();
    }

    private void resUserInfo(String countryCode, JsonObject responseJSON) {
        // Entry 0 of currency_values fills the us_ values and entry 1 the user_ values; each has
        // price_vc, currency_code, currency_day and currency_symbol.
        JsonArray asJsonArray = responseJSON.get("currency_values").getAsJsonArray();

        // The -1 and null starting values make a missing or unparsable field fail the check below.
        double currency_value_us_price_vc = -1;
        String currency_value_us_currency_code = null;
        long currency_value_us_currency_day = -1;
        String currency_value_us_currency_symbol = null;
        try {
            currency_value_us_price_vc = asJsonArray.get(0).getAsJsonObject().get("price_vc").getAsDouble();
            currency_value_us_currency_code = asJsonArray.get(0).getAsJsonObject().get("currency_code").getAsString();
            currency_value_us_currency_day = asJsonArray.get(0).getAsJsonObject().get("currency_day").getAsLong();
            currency_value_us_currency_symbol = asJsonArray.get(0).getAsJsonObject().get("currency_symbol").getAsString();
        } catch (Exception e) {
            LOG.w(e);
        }
        // Without a positive price and day and a currency code in entry 0, the method returns
        // quietly. Loading is already hidden, and no next step opens.
        if(0 >= currency_value_us_price_vc || currency_value_us_currency_code == null || 0 >= currency_value_us_currency_day || currency_value_us_currency_code == null){
            return;
        }


        double currency_value_user_price_vc = -1;
        String currency_value_user_currency_code = null;
        long currency_value_user_currency_day = -1;
        String currency_value_user_currency_symbol = null;
        try {
            currency_value_user_price_vc = asJsonArray.get(1).getAsJsonObject().get("price_vc").getAsDouble();
            currency_value_user_currency_code = asJsonArray.get(1).getAsJsonObject().get("currency_code").getAsString();
            currency_value_user_currency_day = asJsonArray.get(1).getAsJsonObject().get("currency_day").getAsLong();
            currency_value_user_currency_symbol = asJsonArray.get(1).getAsJsonObject().get("currency_symbol").getAsString();
        } catch (Exception e) {
            LOG.w(e);
        }
        // If entry 1 is missing or incomplete, for example price_vc 0, all four user_ values are
        // copied from the us_ values.
        if(0 >= currency_value_user_price_vc || currency_value_user_currency_code == null || 0 >= currency_value_user_currency_day || currency_value_user_currency_code == null){
            //미달러 환율을 그대로 사용.
            currency_value_user_price_vc = currency_value_us_price_vc;
            currency_value_user_currency_code = currency_value_us_currency_code;
            currency_value_user_currency_day = currency_value_us_currency_day;
            currency_value_user_currency_symbol = currency_value_us_currency_symbol;
        }



        // The remaining fields are read from the top level of the response. For a missing key
        // Gson's get returns null, and the chained getAs call throws.
        ExchangeByPaypalDT exchangeByPaypalDT = new ExchangeByPaypalDT()
                .setCountry_code(countryCode)
                .setMy_vank_coin(responseJSON.get("my_vank_coin").getAsLong())
                .setMin_ec(responseJSON.get("min_ec").getAsLong())
                .setMin_dollor(responseJSON.get("min_dollor").getAsDouble())
                .setIs_tax(responseJSON.get("is_tax").getAsBoolean())
                .setW_9_url(responseJSON.get("9_url").getAsString())
                .setW_8_ben_url(responseJSON.get("8_url").getAsString())
                .setRefund_policy_url(responseJSON.get("refund_policy_url").getAsString())
                .setMy_vank_coin(responseJSON.get("my_vank_coin").getAsLong())
                .setCurrency_value_us_price_vc(currency_value_us_price_vc)
                .setCurrency_value_us_currency_code(currency_value_us_currency_code)
                .setCurrency_value_us_currency_day(currency_value_us_currency_day)
                .setCurrency_value_us_currency_symbol(currency_value_us_currency_symbol)
                .setCurrency_value_user_price_vc(currency_value_user_price_vc)
                .setCurrency_value_user_currency_code(currency_value_user_currency_code)
                .setCurrency_value_user_currency_day(currency_value_user_currency_day)
                .setCurrency_value_user_currency_symbol(currency_value_user_currency_symbol)
                ;

        LOG.e(exchangeByPaypalDT.toString());


        // Passes the DT under its class name as the extra key; step 2 reads it back with the same
        // key via getSerializableExtra.
        startActivityForResult(new Intent().setClass(appbaseActivity, FragmentHolderActivity.class)
                    .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, ExchangeByPaypal_Step2_AgreeFragment.class.getCanonicalName())
                    .putExtra(ExchangeByPaypalDT.class.getCanonicalName(), exchangeByPaypalDT),
                ExchangeByPaypal_Step2_AgreeFragment.REQUEST_CODE);
    }




    @Override
    public void setUserVisibleHint(boolean isUser) {
        super.setUserVisibleHint(isUser);
        // Checks ads only when the page becomes visible to the user; this class's checkAds does
        // nothing.
        if(isUser)
            checkAds();
    }

    @Override
    protected void checkAds() {

    }
}
