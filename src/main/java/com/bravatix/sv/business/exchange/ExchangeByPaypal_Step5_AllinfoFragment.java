/*
 * Shows a final summary of a PayPal exchange request read from the hosting activity's intent, then
 * posts it to the server when the header's right button is tapped and branches on the reply.
 * onCreateView validates the ExchangeByPaypalDT extra and binds the views, and onActivityCreated
 * fills them through init. goNextStep sends the POST, and its success handler writes
 * user_paypal_no, is_tax and the two form URLs back onto the same object. Depending on is_tax,
 * either the tax-selection step or the password step is started in a FragmentHolderActivity. A
 * RESULT_OK from either makes this activity finish with RESULT_OK too.
 */
package com.bravatix.sv.business.exchange;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidbase.localize.LocalizeDateTime;
import androidbase.localize.LocalizeNumber;
import androidbase.network.Netback;
import androidbase.network.Network;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.api.Api;
import com.bravatix.sv.appbase.fragment.AppbaseFragment;
import com.bravatix.sv.appbase.fragmentholder.FragmentHolderActivity;
import com.bravatix.sv.appbase.view.AutoSetText;

public class ExchangeByPaypal_Step5_AllinfoFragment extends AppbaseFragment{

    public static int REQUEST_CODE = 10040;


    /**
     * Set in onCreateView from the intent extra; reqExchangeInfo later writes the server's reply
     * fields into this same instance before it is handed to the next step.
     */
    private ExchangeByPaypalDT exchangeByPaypalDT;

    /**
     * Bound in onCreateView and filled in init, which runs later from onActivityCreated, so each
     * view exists before any setText call.
     */
    private AutoSetText
            ebpsaf_ast_user_currency_value,
            ebpsaf_ast_user_currency_code,
            ebpsaf_ast_usd_currency_value,
            ebpsaf_ast_usd_currency_code,
            ebpsaf_ast_user_ec_value,
            ebpsaf_ast_user_name,
            ebpsaf_ast_user_country_name,
            ebpsaf_ast_user_international_phone_no,
            ebpsaf_ast_user_email,
            ebpsaf_ast_user_paypal_account
    ;




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // The extra is keyed by the DT class's canonical name, the same key isTax_true uses when
        // it forwards the object to the tax-selection step.
        ExchangeByPaypalDT _obj = (ExchangeByPaypalDT) appbaseActivity.getIntent().getSerializableExtra(ExchangeByPaypalDT.class.getCanonicalName());
        // Rejects a missing object, a country code not exactly two characters long, an empty
        // country number, name, PayPal account, mobile number or currency code, an email not
        // matching Android's EMAIL_ADDRESS pattern, a coin amount of zero or less, or a coin
        // amount below min_ec; for example vank_coin 300 with min_ec 500 fails.
        if(null == _obj || null == _obj.getCountry_code() || 2 != _obj.getCountry_code().length()
                || null == _obj.getCountry_no() || _obj.getCountry_no().length() < 1
                || null == _obj.getUser_name() || _obj.getUser_name().length() < 1
                || null == _obj.getPaypal() || _obj.getPaypal().length() < 1
                || null == _obj.getMobile_no() || _obj.getMobile_no().length() < 1
                || null == _obj.getEmail() || !Patterns.EMAIL_ADDRESS.matcher(_obj.getEmail()).matches()
                || null == _obj.getCurrency_code() || _obj.getCurrency_code().length() < 1
                || 0 >= _obj.getVank_coin() || _obj.getMin_ec() > _obj.getVank_coin()){
            // Result code 1 differs from Activity.RESULT_OK (-1), so a caller that checks for
            // RESULT_OK does not treat this as a completed exchange.
            appbaseActivity.setResult(1);
            appbaseActivity.finish();
        }

        exchangeByPaypalDT = _obj;



        // Inflated with a null parent, so the container's layout params are not applied to the
        // layout's root.
        rootView = inflater.inflate(R.layout.exchange_by_paypal_step5_allinfo_fragment, null);


        defineHeadDefault();

        initHeadDefaultValue(R.drawable.arrow_back_bk, R.string.STAB0237, R.string.SUPR0004);
        // The left header button closes the activity without setting a result; the right one sends
        // the request through goNextStep.
        initHeadDefaultEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appbaseActivity.finish();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goNextStep();
            }
        });


        ebpsaf_ast_user_currency_value = (AutoSetText) rootView.findViewById(R.id.ebpsaf_ast_user_currency_value);
        ebpsaf_ast_user_currency_code = (AutoSetText) rootView.findViewById(R.id.ebpsaf_ast_user_currency_code);
        ebpsaf_ast_usd_currency_value = (AutoSetText) rootView.findViewById(R.id.ebpsaf_ast_usd_currency_value);
        ebpsaf_ast_usd_currency_code = (AutoSetText) rootView.findViewById(R.id.ebpsaf_ast_usd_currency_code);
        ebpsaf_ast_user_ec_value = (AutoSetText) rootView.findViewById(R.id.ebpsaf_ast_user_ec_value);
        ebpsaf_ast_user_name = (AutoSetText) rootView.findViewById(R.id.ebpsaf_ast_user_name);
        ebpsaf_ast_user_country_name = (AutoSetText) rootView.findViewById(R.id.ebpsaf_ast_user_country_name);
        ebpsaf_ast_user_international_phone_no = (AutoSetText) rootView.findViewById(R.id.ebpsaf_ast_user_international_phone_no);
        ebpsaf_ast_user_email = (AutoSetText) rootView.findViewById(R.id.ebpsaf_ast_user_email);
        ebpsaf_ast_user_paypal_account = (AutoSetText) rootView.findViewById(R.id.ebpsaf_ast_user_paypal_account);






        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // init reads exchangeByPaypalDT and rootView, which are both set in onCreateView, and asks
        // the activity for the country name, so it runs once the activity has been created.
        init();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The password step (no tax) and the tax-selection step both report completion with
        // RESULT_OK, and either way this screen then closes with RESULT_OK. Any other request code
        // or result leaves the screen open so the user can send again.
        if(ExchangeByPaypal_StepX_PasswordFragment.REQUEST_CODE == requestCode
                && Activity.RESULT_OK == resultCode
                ){
            appbaseActivity.setResult(Activity.RESULT_OK);
            appbaseActivity.finish();
        } else if(ExchangeByPaypal_StepTax1_SelectFragment.REQUEST_CODE == requestCode
                && Activity.RESULT_OK == resultCode
                ){
            appbaseActivity.setResult(Activity.RESULT_OK);
            appbaseActivity.finish();
        }
    }

    private void init(){



        // The coin amount times the user-currency price per coin, divided by 1E06 and formatted to
        // 2 decimals; for example 5000 coins at a price of 2000 gives 5000*2000/1E06 = 10, shown
        // as 10.00.
        ebpsaf_ast_user_currency_value.setText(LocalizeNumber.withFormat(exchangeByPaypalDT.getVank_coin() * exchangeByPaypalDT.getCurrency_value_user_price_vc() / 1E06 , 2));
        ebpsaf_ast_user_currency_code.setText(exchangeByPaypalDT.getCurrency_value_user_currency_code());


        // Same formula with the US price, so 5000 coins at a price of 1500 gives 7.50.
        ebpsaf_ast_usd_currency_value.setText(LocalizeNumber.withFormat(exchangeByPaypalDT.getVank_coin() * exchangeByPaypalDT.getCurrency_value_us_price_vc() / 1E06 , 2));
        ebpsaf_ast_usd_currency_code.setText(exchangeByPaypalDT.getCurrency_value_us_currency_code());


        // The coin amount is shown negated, so 5000 is displayed as -5000, using LocalizeNumber's
        // default formatting.
        ebpsaf_ast_user_ec_value.setText(LocalizeNumber.withFormat(-1 * exchangeByPaypalDT.getVank_coin()));

        ebpsaf_ast_user_name.setText(exchangeByPaypalDT.getUser_name());
        ebpsaf_ast_user_country_name.setText(appbaseActivity.getCountryName(exchangeByPaypalDT.getCountry_code()));
        // Joins '+', the country number and the mobile number with no separator; country_no 82 and
        // mobile_no 1012345678 give +821012345678.
        ebpsaf_ast_user_international_phone_no.setText("+".concat(exchangeByPaypalDT.getCountry_no()).concat(exchangeByPaypalDT.getMobile_no()));
        ebpsaf_ast_user_email.setText(exchangeByPaypalDT.getEmail());
        ebpsaf_ast_user_paypal_account.setText(exchangeByPaypalDT.getPaypal());


        // The date view is looked up here rather than kept in a field, because it is written only
        // once, with today's date in YMD form.
        AutoSetText ebpsaf_ast_date = (AutoSetText) rootView.findViewById(R.id.ebpsaf_ast_date);
        ebpsaf_ast_date.setText(LocalizeDateTime.getNow(LocalizeDateTime.TYPE.YMD));


        // When the user's currency code equals the US code, the USD row would repeat the first
        // row, so its container is hidden; otherwise it stays visible.
        if(!exchangeByPaypalDT.getCurrency_value_us_currency_code().equals(exchangeByPaypalDT.getCurrency_value_user_currency_code())){
        } else {
            rootView.findViewById(R.id.ebpsaf_ll_usd_currency).setVisibility(View.GONE);
        }

    }

    /**
     * Back closes the activity without setting a result, the same as the header's left button.
     */
    @Override public void onBackPressed() {
        appbaseActivity.finish();
    }





    private void goNextStep(){
        // Passes the field itself, so the server reply fills in the same object that init
        // displayed.
        reqExchangeInfo(exchangeByPaypalDT);
    }








    /**
     * _exchange is final because the anonymous Netback and the 401 retry runnable both capture it;
     * the retry resends this same object.
     */
    private void reqExchangeInfo(final ExchangeByPaypalDT _exchange){

        // Hidden again in handleMessage when a reply arrives, but only while the activity is still
        // alive.
        showLoading(rootView);



        // The keys carry the fields checked in onCreateView; vank_coin is added as a number and
        // the others as strings.
        JsonObject _jo = new JsonObject();
        _jo.addProperty("email", _exchange.getEmail());
        _jo.addProperty("user_name", _exchange.getUser_name());
        _jo.addProperty("paypal", _exchange.getPaypal());
        _jo.addProperty("country_no", _exchange.getCountry_no());
        _jo.addProperty("country_code", _exchange.getCountry_code());
        _jo.addProperty("vank_coin", _exchange.getVank_coin());
        _jo.addProperty("mobile_no", _exchange.getMobile_no());
        _jo.addProperty("currency_code", _exchange.getCurrency_code());



        Network
                .request
                .byPost(
                        new Netback(){
                            @Override
                            public boolean handleMessage(Message msg) {
                                // A reply that arrives after the activity is gone or finishing is
                                // ignored, including the super call, so no view of a closed screen
                                // is touched.
                                if(null != appbaseActivity && !appbaseActivity.isFinishing()){
                                    super.handleMessage(msg);

                                    hideLoading(rootView);
                                    // Any status code other than 200 also shows the generic
                                    // network error over the root view.
                                    if(200 != getStatusCode()){
                                        appbaseActivity.showNetworkError(rootView);
                                    }
                                }

                                return false;
                            }
                            @Override
                            public void res200s(JsonObject jsonObject, JsonArray jarray) {


                                // Each key is read with get(...).getAs... and no presence check,
                                // so the reply needs all four. The PayPal number is what the
                                // password step later receives as pk_value.
                                _exchange.setUser_paypal_no(jsonObject.get("user_paypal_no").getAsInt());




                                _exchange.setIs_tax(jsonObject.get("is_tax").getAsBoolean());
                                _exchange.setW_9_url(jsonObject.get("w_9_url").getAsString());
                                _exchange.setW_8_ben_url(jsonObject.get("w_8_ben_url").getAsString());



                                // is_tax picks the next screen: true opens tax selection with the
                                // whole object, while false goes straight to the password step
                                // with only the PayPal number.
                                if(_exchange.isIs_tax()){   // needs tax
                                    isTax_true(_exchange);
                                } else {                    // not tax
                                    isTax_false(_exchange);
                                }


                            }
                            // These empty handlers add nothing beyond what handleMessage already
                            // did for that status.
                            @Override
                            public void res100s(JsonObject jsonObject, JsonArray jarray) {

                            }
                            @Override
                            public void res300s(JsonObject jsonObject, JsonArray jarray) {

                            }
                            @Override
                            public void res400s(JsonObject jsonObject, JsonArray jarray) {

                            }
                            @Override
                            public void res401(JsonObject jsonObject, JsonArray jarray) {
                                // The first runnable repeats this request with the same object,
                                // and the second shows the network error.
                                appbaseActivity.reSiginin_when401(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                reqExchangeInfo(_exchange);
                                            }
                                        }, new Runnable() {
                                            @Override
                                            public void run() {
                                                appbaseActivity.showNetworkError();
                                            }
                                        });
                            }
                            @Override
                            public void res406(JsonObject jsonObject, JsonArray jarray) {
                                appbaseActivity.showServerResponse_when406(jsonObject, jarray);
                            }
                            @Override
                            public void res499(JsonObject jsonObject, JsonArray jarray) {
                                appbaseActivity.showForcedSignout_499Dialog();
                            }
                            @Override
                            public void res500s(JsonObject jsonObject, JsonArray jarray) {

                            }
                            @Override
                            public void res503(JsonObject jsonObject, JsonArray jarray) {
                                appbaseActivity.res503_serverUnderstructure(jsonObject, jarray);
                            }
                            @Override
                            public void res505(JsonObject jsonObject, JsonArray jarray) {
                                appbaseActivity.res505_forcedUpdate(jsonObject, jarray);
                            }
                        }
                        , Api.getMainDomain() + "/cash/userCashPaypalFirstRequest", new StringBuilder().append(_jo.toString())
                )
                .setHeader("Authorization", appbaseActivity.getAuthorization())
                .start();

    }





    // 세금 값이 false 인 경우
    private void isTax_false(ExchangeByPaypalDT _dt){
        // Only user_paypal_no is sent, under the key pk_value; the step's RESULT_OK comes back
        // through onActivityResult under the password step's request code.
        startActivityForResult(
                new Intent().setClass(appbaseActivity, FragmentHolderActivity.class)
                .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, ExchangeByPaypal_StepX_PasswordFragment.class.getCanonicalName())
                .putExtra("pk_value", _dt.getUser_paypal_no()),
                ExchangeByPaypal_StepX_PasswordFragment.REQUEST_CODE
        );

    }

    // 세금 값이 true 인 경우
    private void isTax_true(ExchangeByPaypalDT _dt){

        // Forwards the full object, which now also carries is_tax and both form URLs, under the
        // canonical-name key the next step reads it from.
        startActivityForResult(
                new Intent().setClass(appbaseActivity, FragmentHolderActivity.class)
                        .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, ExchangeByPaypal_StepTax1_SelectFragment.class.getCanonicalName())
                        .putExtra(ExchangeByPaypalDT.class.getCanonicalName(), _dt),
                ExchangeByPaypal_StepTax1_SelectFragment.REQUEST_CODE
        );


    }




    /**
     * checkAds runs every time this fragment becomes visible to the user, not just on creation.
     */
    @Override public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){checkAds();}
    }

    @Override protected void checkAds() {
    }
}
