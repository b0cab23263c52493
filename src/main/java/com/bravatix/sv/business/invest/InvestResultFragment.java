/*
 * Shows the outcome of one stock investment for one trading date. onActivityCreated reads the date
 * and stock number from the launching intent, fills the stock's names, code and country from the
 * local Realm record, and wires the comment row. It then calls reqResultInfo, which fetches trade
 * data and passes the response header object to resResultInfo. resResultInfo fills the coin, rate,
 * profit, converted-amount and comment-count views. The comment screen is opened for a result with
 * request code 4328, and onActivityResult writes the total it returns into the comment count view.
 */
package com.bravatix.sv.business.invest;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidbase.localize.LocalizeDateTime;
import androidbase.localize.LocalizeNumber;
import androidbase.log.LOG;
import androidbase.network.Netback;
import androidbase.network.Network;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.api.Api;
import com.bravatix.sv.appbase.fragment.AppbaseFragment;
import com.bravatix.sv.appbase.fragmentholder.FragmentHolderActivity;
import com.bravatix.sv.appbase.stringresource.SRMapper;
import com.bravatix.sv.appbase.view.AutoSetText;
import com.bravatix.sv.appcommon.currency.CurrencyUnitCalculator;
import com.bravatix.sv.business.common.StockNameSimpler;
import com.bravatix.sv.business.search.SearchStockRealm;
import com.bravatix.sv.business.stockcomment.StockCommentFragment;

import io.realm.Realm;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * The hosting activity's intent must carry positive values under REQUEST_PARAM_REAL_STOCK_DT and
 * REQUEST_PARAM_REAL_STOCK_CODE_NO, or the activity is closed as soon as onActivityCreated runs.
 */
public class InvestResultFragment extends AppbaseFragment {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent and kept in rootView, which every later
        // findViewById in this class goes through.
        rootView = inflater.inflate(R.layout.invest_result_fragment, null);


        defineHeadDefault();
        initHeadDefaultValue(R.drawable.arrow_back_bk, 0, 0);
        initHeadDefaultEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing the activity closes the whole screen, not just this fragment.
                getActivity().finish();
            }
        }, null);


        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // A missing extra falls back to -1, so the check below treats an absent extra the same as
        // a zero or negative one.
        final long stockDt = appbaseActivity.getIntent().getLongExtra(REQUEST_PARAM_REAL_STOCK_DT, -1);
        final int stockCodeNo = appbaseActivity.getIntent().getIntExtra(REQUEST_PARAM_REAL_STOCK_CODE_NO, -1);


        // For example, stockDt -1 (no extra) or stockCodeNo 0 each close the screen before any
        // view is filled or any request is sent.
        if(0 >= stockDt
                || 0 >= stockCodeNo
                ){
            appbaseActivity.finish();
            return;
        }


        // Looks up the locally stored stock by its code number; findFirst returns null when no row
        // matches, and that also closes the screen.
        Realm realm = Realm.getDefaultInstance();
        final SearchStockRealm searchStockRealm = realm.where(SearchStockRealm.class).equalTo("real_stock_code_no", stockCodeNo).findFirst();
        if(null == searchStockRealm){
            appbaseActivity.finish();
            return;
        }


        ((TextView)(rootView.findViewById(R.id.irf_ast_stock_name))).setText(searchStockRealm.getStock_nm());
        ((TextView)(rootView.findViewById(R.id.irf_ast_stock_name_english))).setText(searchStockRealm.getStock_nm_en());
        ((TextView)(rootView.findViewById(R.id.irf_ast_stock_name_trans))).setText(searchStockRealm.getStock_nm_trans());
        ((TextView)(rootView.findViewById(R.id.irf_tv_stock_country))).setText(appbaseActivity.getCountryName(searchStockRealm.getCountry_code()));
        ((TextView)(rootView.findViewById(R.id.irf_ast_stock_code))).setText(searchStockRealm.getReal_stock_code());
        // Runs after the three name views have their text, so it works on the filled views.
        StockNameSimpler.setSimple(rootView.findViewById(R.id.irf_ast_stock_name), rootView.findViewById(R.id.irf_ast_stock_name_english), rootView.findViewById(R.id.irf_ast_stock_name_trans));


        rootView.findViewById(R.id.irf_ll_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The stock number travels under the literal key "REQUEST_PARAM_STOCK_CODE_NO".
                // Calling the fragment's own startActivityForResult routes the result back to this
                // fragment's onActivityResult, whose request-code check must use the same 4328.
                startActivityForResult(new Intent(appbaseActivity, FragmentHolderActivity.class).putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, StockCommentFragment.class.getCanonicalName()).putExtra("REQUEST_PARAM_STOCK_CODE_NO", stockCodeNo), 4328);
            }
        });


        reqResultInfo(stockDt, stockCodeNo);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(4328 == requestCode){
            if(Activity.RESULT_OK == resultCode){
                // Only an OK result updates the count; if the returning screen did not set the
                // extra, it defaults to 0 and the view shows "0".
                long totalCommentCount = data.getLongExtra(RESULT_PARAM_TOTAL_COMMENT_COUNT, 0L);
                ((TextView)(rootView.findViewById(R.id.irf_tv_comment))).setText(String.valueOf(totalCommentCount));
            }
        }
    }

    /**
     * Builds the GET path from the date, the member's currency code and the stock number; for
     * example, date 123, code CUR and stock 45 give "/stock/getUserAtypeTradeInfo/123/CUR/45"
     * after the sub-domain.
     */
    private void reqResultInfo(final long stockDt, final int stockCodeNo){
        // The loading view stays up until handleMessage runs for this request.
        showLoading(rootView);


        String url = Api.getSubDomain() + "/stock/getUserAtypeTradeInfo/"
                + stockDt + "/"
                + appbaseActivity.getMemberCurrencyCode() + "/"
                + stockCodeNo;


        Netback netback = new Netback() {
            @Override
            public void res406(JsonObject jsonResHeader, JsonArray jsonResErrors) {
                appbaseActivity.showServerResponse_when406(rootView, jsonResHeader, jsonResErrors);
            }

            @Override
            public void res499(JsonObject jsonResHeader, JsonArray jsonResErrors) {
                appbaseActivity.showForcedSignout_499Dialog();
            }

            @Override
            public void res503(JsonObject jsonResHeader, JsonArray jsonResErrors) {
                appbaseActivity.res503_serverUnderstructure(jsonResHeader, jsonResErrors);
            }

            @Override
            public void res505(JsonObject jsonResHeader, JsonArray jsonResErrors) {
                appbaseActivity.res505_forcedUpdate(jsonResHeader, jsonResErrors);
            }

            @Override
            public void res401(JsonObject jsonResHeader, JsonArray jsonResErrors) {
                // On a 401 the activity tries to sign in again. On success the same request is
                // sent again with the same date and stock number, which shows the loading view
                // again. On failure a network error is shown on rootView.
                appbaseActivity.reSiginin_when401(new Runnable() {
                    @Override
                    public void run() {
                        reqResultInfo(stockDt, stockCodeNo);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        appbaseActivity.showNetworkError(rootView);
                    }
                });
            }

            @Override
            public void res200s(JsonObject jsonResHeader, JsonArray jsonResData) {


                // Only the header object is read; this screen does not use the data array.
                resResultInfo(jsonResHeader);
            }

            // These four handlers are left empty; the status check in handleMessage answers these
            // ranges with a dialog that closes the screen.
            @Override
            public void res100s(JsonObject jsonResHeader, JsonArray jsonResErrors) {}
            @Override
            public void res300s(JsonObject jsonResHeader, JsonArray jsonResErrors) {}
            @Override
            public void res400s(JsonObject jsonResHeader, JsonArray jsonResErrors) {}
            @Override
            public void res500s(JsonObject jsonResHeader, JsonArray jsonResErrors) {}


            @Override
            public boolean handleMessage(Message msg) {
                // If the activity is gone or finishing, the message is dropped before
                // super.handleMessage and before any view is touched.
                if(null == appbaseActivity
                        || appbaseActivity.isFinishing()){
                    return false;
                }
                super.handleMessage(msg);


                // The loading view is hidden for every status, before any error dialog appears.
                hideLoading(rootView);


                // For example, a 404 or a 500 reaches the dialog below, while a 401 does not,
                // because its re-sign-in flow decides what to show.
                int statusCode = getStatusCode();
                // Any status other than exactly 200 that has no status-specific callback above
                // offers only a dialog that closes the screen.
                if(200 != statusCode
                        && 401 != statusCode
                        && 406 != statusCode
                        && 499 != statusCode
                        && 503 != statusCode
                        && 505 != statusCode
                        ){
                    appbaseActivity.showNetworkError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            appbaseActivity.finish();
                        }
                    });
                }


                // Returns false on every path, including the early exit above.
                return false;
            }
        };
        // getAuthorization is read each time a request is built, so a retry after re-sign-in sends
        // whatever value the activity holds at that point.
        Network.request.byGet(netback, url).setHeader("Authorization", appbaseActivity.getAuthorization()).start();
    }

    /**
     * Every value comes from the response header object. Each key read with get must be present,
     * because Gson's get returns null for an absent key.
     */
    private void resResultInfo(JsonObject jsonResHeader){
        Calendar gc = GregorianCalendar.getInstance(TimeZone.getDefault());
        // The calendar round trip hands back the same millisecond value, so LocalizeDateTime
        // formats trade_date unchanged.
        gc.setTimeInMillis(jsonResHeader.get("trade_date").getAsLong());
        ((TextView)(rootView.findViewById(R.id.irf_tv_date))).setText(LocalizeDateTime.get(LocalizeDateTime.TYPE.YMD, gc.getTimeInMillis()));


        long vankCoinInvest = jsonResHeader.get("vank_coin_invest").getAsLong();
        long vankCoinResult = jsonResHeader.get("vank_coin_result").getAsLong();
        long vankCoinFinal = jsonResHeader.get("vank_coin").getAsLong();
        float multipleRate = jsonResHeader.get("multiple_rate").getAsFloat();
        float rateClose = jsonResHeader.get("rate_close").getAsFloat();

        ((TextView)(rootView.findViewById(R.id.irf_tv_invested_coin))).setText(LocalizeNumber.withFormat(vankCoinInvest));

        // A positive result gets a "+" prefix and the positive colour. A negative one gets no
        // prefix and the negative colour. Zero gets the neutral colour.
        if(0L < vankCoinResult){
            ((TextView)(rootView.findViewById(R.id.irf_tv_result_coin))).setText("+".concat(LocalizeNumber.withFormat(vankCoinResult)));
            ((TextView)(rootView.findViewById(R.id.irf_tv_result_coin))).setTextColor(Color.parseColor("#109D58"));
        }else if(0L > vankCoinResult){
            ((TextView)(rootView.findViewById(R.id.irf_tv_result_coin))).setText(LocalizeNumber.withFormat(vankCoinResult));
            ((TextView)(rootView.findViewById(R.id.irf_tv_result_coin))).setTextColor(Color.parseColor("#d84737"));
        }else{
            ((TextView)(rootView.findViewById(R.id.irf_tv_result_coin))).setText(LocalizeNumber.withFormat(vankCoinResult));
            ((TextView)(rootView.findViewById(R.id.irf_tv_result_coin))).setTextColor(Color.parseColor("#8c8c8c"));
        }

        ((TextView)(rootView.findViewById(R.id.irf_tv_final_coin))).setText(LocalizeNumber.withFormat(vankCoinFinal));
        ((TextView)(rootView.findViewById(R.id.irf_ast_close_price))).setText(LocalizeNumber.withFormat(jsonResHeader.get("amount_close").getAsDouble()));

        // The same three-way split applies to the close rate; for example, 1.5f shows "+1.5%".
        // Zero shows the literal "0%" instead of String.valueOf's "0.0%", and -0.0f also lands
        // there because it compares equal to 0f.
        if(0f < rateClose){
            ((TextView)(rootView.findViewById(R.id.irf_tv_rate))).setText("+".concat(String.valueOf(rateClose)).concat("%"));
            ((TextView)(rootView.findViewById(R.id.irf_tv_rate))).setTextColor(Color.parseColor("#109D58"));
        }else if(0f > rateClose){
            ((TextView)(rootView.findViewById(R.id.irf_tv_rate))).setText(String.valueOf(rateClose).concat("%"));
            ((TextView)(rootView.findViewById(R.id.irf_tv_rate))).setTextColor(Color.parseColor("#d84737"));
        }else{
            ((TextView)(rootView.findViewById(R.id.irf_tv_rate))).setText("0".concat("%"));
            ((TextView)(rootView.findViewById(R.id.irf_tv_rate))).setTextColor(Color.parseColor("#8c8c8c"));
        }

        ((TextView)(rootView.findViewById(R.id.irf_tv_multiple))).setText("x".concat(String.valueOf(multipleRate)));

        //////////////////////////////////////////////////
        // 수익률
        //////////////////////////////////////////////////
        double profitRate = Math.floor((10000 * vankCoinResult) / vankCoinInvest) / 100;
        // profitRate on the line above uses long division, which truncates toward zero before
        // Math.floor and the division by 100. A result of 1234 on 10000 invested gives
        // 12340000/10000 = 1234, shown as 12.34. A result of -1 on 3 gives -3333, shown as -33.33.
        // An invested amount of 0 throws ArithmeticException there.
        String profitRateText = SRMapper.instance.getStringValue(appbaseActivity, R.string.STAB0186).concat(":").concat(String.valueOf(profitRate)).concat("%");
        ((TextView)(rootView.findViewById(R.id.irf_tv_profit_rate))).setText(profitRateText);


        // The colour follows the sign of vankCoinResult, not of the rounded rate; a result of 1 on
        // 100000 invested shows 0.0 in the positive colour.
        if(0L < vankCoinResult){
            ((TextView)(rootView.findViewById(R.id.irf_tv_profit_rate))).setTextColor(Color.parseColor("#109D58"));
        }else if(0L > vankCoinResult){
            ((TextView)(rootView.findViewById(R.id.irf_tv_profit_rate))).setTextColor(Color.parseColor("#d84737"));
        }else{
            ((TextView)(rootView.findViewById(R.id.irf_tv_profit_rate))).setTextColor(Color.parseColor("#8c8c8c"));
        }


        //////////////////////////////////////////////////
        // 화폐단위별 최종 금액
        //////////////////////////////////////////////////
        CurrencyUnitCalculator currencyUnitCalculator = new CurrencyUnitCalculator(jsonResHeader);
        // Each converted amount is the calculator's per-currency value times the final coins,
        // divided by 1000000; for example, a value of 1500 and 2000 coins give 1500 * 2000 /
        // 1000000 = 3.
        double finalAmountUserCurrency = currencyUnitCalculator.getUserCurrency() * vankCoinFinal / 1000000;
        double finalAmountStockCurrency = currencyUnitCalculator.getStockCurrency() * vankCoinFinal / 1000000;
        double finalAmountUsdCurrency = currencyUnitCalculator.getUsdCurrency() * vankCoinFinal / 1000000;
        ((TextView)(rootView.findViewById(R.id.irf_tv_user_currency))).setText(LocalizeNumber.withFormat(finalAmountUserCurrency, 2));
        ((TextView)(rootView.findViewById(R.id.irf_tv_user_currency_code))).setText(currencyUnitCalculator.getUserCurrencyCode());
        ((TextView)(rootView.findViewById(R.id.irf_tv_stock_currency))).setText(LocalizeNumber.withFormat(finalAmountStockCurrency, 2));
        ((TextView)(rootView.findViewById(R.id.irf_tv_stock_currency_code))).setText(currencyUnitCalculator.getStockCurrencyCode());
        ((TextView)(rootView.findViewById(R.id.irf_tv_usd_currency))).setText(LocalizeNumber.withFormat(finalAmountUsdCurrency, 2));
        ((TextView)(rootView.findViewById(R.id.irf_tv_usd_currency_code))).setText(currencyUnitCalculator.getUsdCurrencyCode());


        // Hides a row that would repeat another row with the same code and the same amount. The
        // chain stops at the first pair of matching codes, so when all three codes match, only the
        // user-currency row can be hidden. The null check on the stock code is reached only when
        // no pair of codes matched.
        if(currencyUnitCalculator.getUsdCurrencyCode().equals(currencyUnitCalculator.getUserCurrencyCode())){
            if(finalAmountUsdCurrency == finalAmountUserCurrency){
                ((View)rootView.findViewById(R.id.irf_ll_user_currency_outer)).setVisibility(View.GONE);
            }
        }else if(currencyUnitCalculator.getUsdCurrencyCode().equals(currencyUnitCalculator.getStockCurrencyCode())){
            if(finalAmountUsdCurrency == finalAmountStockCurrency){
                ((View)rootView.findViewById(R.id.irf_ll_stock_currency_outer)).setVisibility(View.GONE);
            }
        }else if(currencyUnitCalculator.getUserCurrencyCode().equals(currencyUnitCalculator.getStockCurrencyCode())){
            if(finalAmountUserCurrency == finalAmountStockCurrency){
                ((View)rootView.findViewById(R.id.irf_ll_stock_currency_outer)).setVisibility(View.GONE);
            }
        }else if(null == currencyUnitCalculator.getStockCurrencyCode()){
            ((View)rootView.findViewById(R.id.irf_ll_stock_currency_outer)).setVisibility(View.GONE);
        }


        // Runs after the duplicate check, so a negative amount hides its row whatever the codes
        // are; this method never hides the USD row.
        if(0 > finalAmountUserCurrency){
            ((View)rootView.findViewById(R.id.irf_ll_user_currency_outer)).setVisibility(View.GONE);
        }
        if(0 > finalAmountStockCurrency){
            ((View)rootView.findViewById(R.id.irf_ll_stock_currency_outer)).setVisibility(View.GONE);
        }

        //////////////////////////////////////////////////
        // 코멘트 총 개수
        //////////////////////////////////////////////////
        ((TextView)(rootView.findViewById(R.id.irf_tv_comment))).setText(String.valueOf(jsonResHeader.get("comment_cnt").getAsLong()));


        //////////////////////////////////////////////////
        // 날짜강조와 통화코드 위치 강조
        //////////////////////////////////////////////////
        SRMapper.instance.set(rootView.findViewById(R.id.irf_ast_close_price_date), R.string.STAA0127);


        // Stays null unless the first entry of currency_nation_values has a currency_code.
        String stockCurrencyCode = null;
        try{
            JsonArray jsonArrayStockCurrency = jsonResHeader.getAsJsonArray("currency_nation_values");
            JsonObject jsonObjectStockCurrency = jsonArrayStockCurrency.get(0).getAsJsonObject();
            stockCurrencyCode = jsonObjectStockCurrency.get("currency_code").getAsString().toUpperCase();
        }catch(Exception ignore){
            // Any failure, such as a missing or empty array or a missing key, is logged here and
            // leaves the code null.
            LOG.e(ignore);
        }

        // Without a code, the whole parent group of the code view is hidden, not just the view
        // itself.
        if(null != stockCurrencyCode){
            ((AutoSetText)(rootView.findViewById(R.id.irf_ast_stock_currency_code))).setText(stockCurrencyCode);
        }else{
            ((ViewGroup)(rootView.findViewById(R.id.irf_ast_stock_currency_code).getParent())).setVisibility(View.GONE);
        }





    }


    //////////////////////////////////////////////////
    //
    // fragment specific code.
    //
    //////////////////////////////////////////////////


    public static final String REQUEST_PARAM_REAL_STOCK_DT = "REQUEST_PARAM_REAL_STOCK_DT";
    /**
     * onActivityCreated reads the intent extras under these keys, and both must carry positive
     * values.
     */
    public static final String REQUEST_PARAM_REAL_STOCK_CODE_NO = "REQUEST_PARAM_REAL_STOCK_CODE_NO";
    /**
     * Key of the long count that onActivityResult reads from the comment screen's result; the
     * count defaults to 0 if absent.
     */
    public static final String RESULT_PARAM_TOTAL_COMMENT_COUNT = "RESULT_PARAM_TOTAL_COMMENT_COUNT";






    //////////////////////////////////////////////////
    //
    // Appbase only code.
    //
    //////////////////////////////////////////////////


    @Override
    protected void checkAds() {
    }

    @Override
    public void onBackPressed() {
        // Back closes the hosting activity rather than popping this fragment.
        getActivity().finish();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // checkAds runs each time the fragment becomes visible; its override in this class has an
        // empty body, so the call does nothing for this screen.
        if (isVisibleToUser) {
            checkAds();
        }
    }
}
