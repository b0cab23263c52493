/*
 * Shows the settled result of one user's trade on one stock for one day. onActivityCreated reads
 * the date, stock number and trade-status number from the host activity's intent, fills the stock
 * name, country and code from the local Realm stock table, wires the comment row, then calls
 * reqResultInfo. reqResultInfo sends a GET built from those values and the member currency code,
 * and a 200 reply reaches resResultInfo, which fills the date, coin amounts, rates, profit rate,
 * three currency conversions and comment count. The screen closes itself on bad intent input, an
 * unknown stock or a non-200 reply. The comment count is refreshed when the comment screen returns
 * under request code 4328.
 */
package com.bravatix.sv.business.earningstatistics;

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

public class EarningStatisticsHistoryResultFragment extends AppbaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so no layout params from a container are applied; rootView
        // is the view every later findViewById in this class searches.
        rootView = inflater.inflate(R.layout.earning_statistics_history_result_fragment, null);
        defineHeadDefault();
        // The header's left button gets the back-arrow icon and closes the host activity, the same
        // as onBackPressed; no second listener is given.
        initHeadDefaultValue(R.drawable.arrow_back_bk, 0, 0);

        initHeadDefaultEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        }, null);
        return rootView;
    }


    /**
     * Empty, so the ad check that setUserVisibleHint calls does nothing on this screen.
     */
    @Override
    protected void checkAds() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Missing extras default to -1, which the check below rejects for the date and the stock
        // number. The trade-status number is not checked and goes into the URL as it is, so a
        // missing one becomes -1 in the path.
        final long stockDt = appbaseActivity.getIntent().getLongExtra(REQUEST_PARAM_REAL_STOCK_DT, -1L);
        final int stockCodeNo = appbaseActivity.getIntent().getIntExtra(REQUEST_PARAM_REAL_STOCK_CODE_NO, -1);
        long userTradeStatusNo = appbaseActivity.getIntent().getLongExtra(REQUEST_PARAM_USER_TRADE_STATUS_NO, -1L);

        if(0L < stockDt && stockCodeNo > 0) {
            // The stock must exist in the local Realm table under real_stock_code_no; with no
            // match the screen closes, since the header fields would have nothing to show.
            SearchStockRealm searchStockRealm = Realm.getDefaultInstance()
                    .where(SearchStockRealm.class)
                    .equalTo("real_stock_code_no", stockCodeNo)
                    .findFirst();
            if(searchStockRealm == null) {
                appbaseActivity.finish();
                return;
            }

            ((TextView) rootView.findViewById(R.id.irf_ast_stock_name)).setText(searchStockRealm.getStock_nm());
            ((TextView) rootView.findViewById(R.id.irf_ast_stock_name_english)).setText(searchStockRealm.getStock_nm_en());
            ((TextView) rootView.findViewById(R.id.irf_ast_stock_name_trans)).setText(searchStockRealm.getStock_nm_trans());
            ((TextView) rootView.findViewById(R.id.irf_tv_stock_country)).setText(appbaseActivity.getCountryName(searchStockRealm.getCountry_code()));
            ((TextView) rootView.findViewById(R.id.irf_ast_stock_code)).setText(searchStockRealm.getReal_stock_code());

            StockNameSimpler.setSimple(
                    rootView.findViewById(R.id.irf_ast_stock_name),
                    rootView.findViewById(R.id.irf_ast_stock_name_english),
                    rootView.findViewById(R.id.irf_ast_stock_name_trans));


            // Opens the comment list for this stock in a FragmentHolderActivity. Request code 4328
            // must match the check in onActivityResult, or the returned count is never shown.
            rootView.findViewById(R.id.irf_ll_comment).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivityForResult(
                            new Intent(appbaseActivity, FragmentHolderActivity.class)
                                    .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, StockCommentFragment.class.getCanonicalName())
                                    .putExtra("REQUEST_PARAM_STOCK_CODE_NO", stockCodeNo),
                            4328);

                }
            });

            // The header fields are already filled from Realm, so they are visible while the
            // server result loads.
            reqResultInfo(stockDt, stockCodeNo, userTradeStatusNo);

        } else {
            appbaseActivity.finish();
            return;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply from the comment screen updates the count, and a missing count
        // extra shows 0. A cancelled return leaves the count from the last server response.
        if(4328 == requestCode) {
            if(Activity.RESULT_OK == resultCode) {
                long totalCmtCnt = data.getLongExtra(RESULT_PARAM_TOTAL_COMMENT_COUNT, 0);
                ((TextView)rootView.findViewById(R.id.irf_tv_comment)).setText(String.valueOf(totalCmtCnt));
            }
        }
    }

    /**
     * Intent extra keys read in onActivityCreated; callers must put the date and the trade-status
     * number as long and the stock number as int, to match getLongExtra and getIntExtra.
     */
    public static final String REQUEST_PARAM_REAL_STOCK_DT = "REQUEST_PARAM_REAL_STOCK_DT";
    public static final String REQUEST_PARAM_REAL_STOCK_CODE_NO = "REQUEST_PARAM_REAL_STOCK_CODE_NO";
    public static final String REQUEST_PARAM_USER_TRADE_STATUS_NO = "REQUEST_PARAM_USER_TRADE_STATUS_NO";
    /**
     * Requests the trade result. The same three arguments are captured so a 401 can sign in again
     * and repeat this exact call.
     */
    private void reqResultInfo(final long _stockDt, final int _stockCodeNo, final long _userTradeStatusNo) {
        showLoading(rootView);

        // The path order is date, member currency code, stock number, trade-status number, e.g.
        // stock 123 and trade status 45 end the path with /123/45.
        String url = Api.getSubDomain()
                + "/rank/stock/getRankUserAtypeTradeInfo"
                + "/" + _stockDt
                + "/" + appbaseActivity.getMemberCurrencyCode()
                + "/" + _stockCodeNo
                + "/" + _userTradeStatusNo;

        Network.request.byGet(
                new Netback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        // This check runs before super.handleMessage, so once the activity is gone
                        // or finishing no loading state or error view is touched.
                        if(appbaseActivity == null || appbaseActivity.isFinishing()) return false;
                        super.handleMessage(msg);
                        hideLoading(rootView);

                        int statusCode = getStatusCode();
                        // Any status other than 200 shows the network error, whose button closes
                        // the screen; a 200 reply is rendered through res200s.
                        if(200 != statusCode) {
                            appbaseActivity.showNetworkError(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    appbaseActivity.finish();
                                }
                            });
                            return false;
                        }

                        return false;
                    }

                    @Override
                    public void res200s(JsonObject rhJO, JsonArray rhJA) {
                        resResultInfo(rhJO);
                    }

                    @Override
                    public void res100s(JsonObject rhJo, JsonArray rhJa) {

                    }

                    @Override
                    public void res300s(JsonObject rhJo, JsonArray rhJa) {

                    }

                    @Override
                    public void res400s(JsonObject rhJo, JsonArray rhJa) {

                    }

                    @Override
                    public void res401(JsonObject rhJo, JsonArray rhJa) {
                        // After a successful re-sign-in the same request is sent again; if signing
                        // in fails, the network error is shown over rootView.
                        appbaseActivity.reSiginin_when401(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        reqResultInfo(_stockDt, _stockCodeNo, _userTradeStatusNo);
                                    }
                                },
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        appbaseActivity.showNetworkError(rootView);
                                    }
                                });

                    }

                    @Override
                    public void res406(JsonObject rhJo, JsonArray rhJa) {
                        appbaseActivity.showServerResponse_when406(rootView, rhJo, rhJa);
                    }

                    @Override
                    public void res499(JsonObject rhJo, JsonArray rhJa) {
                        appbaseActivity.showForcedSignout_499Dialog();
                    }

                    @Override
                    public void res500s(JsonObject rhJo, JsonArray rhJa) {

                    }

                    @Override
                    public void res503(JsonObject rhJo, JsonArray rhJa) {
                        appbaseActivity.res503_serverUnderstructure(rhJo, rhJa);
                    }

                    @Override
                    public void res505(JsonObject rhJo, JsonArray rhJa) {
                        appbaseActivity.res505_forcedUpdate(rhJo, rhJa);
                    }
                },
                url)
                .setHeader("Authorization", appbaseActivity.getAuthorization())
                .start();

    }

    /**
     * Renders the 200 payload. Every key read here with get must be present, because Gson returns
     * null for a missing key and the chained call then throws.
     */
    private void resResultInfo(final JsonObject rhJo) {
        Calendar tradeDateCal = GregorianCalendar.getInstance(TimeZone.getDefault());
        // trade_date is epoch milliseconds; the calendar in the default time zone hands the same
        // instant on to the YMD formatter.
        tradeDateCal.setTimeInMillis(rhJo.get("trade_date").getAsLong());
        ((TextView)rootView.findViewById(R.id.irf_tv_date)).setText(LocalizeDateTime.get(LocalizeDateTime.TYPE.YMD, tradeDateCal.getTimeInMillis()));

        long investCoin = rhJo.get("vank_coin_invest").getAsLong();
        long resultCoin = rhJo.get("vank_coin_result").getAsLong();
        long finalCoin = rhJo.get("vank_coin").getAsLong();
        float multiple = rhJo.get("multiple_rate").getAsFloat();
        // For the result coin a positive value gets a leading + and green, a negative keeps its
        // own minus sign and turns red, and zero is gray; the close rate below follows the same
        // three-way rule.
        float rate = rhJo.get("rate_close").getAsFloat();

        //투자금액
        ((TextView)rootView.findViewById(R.id.irf_tv_invested_coin)).setText(LocalizeNumber.withFormat(investCoin));
        //손익금액
        if(0 < resultCoin) {
            ((TextView) rootView.findViewById(R.id.irf_tv_result_coin)).setText("+".concat(LocalizeNumber.withFormat(resultCoin)));
            ((TextView) rootView.findViewById(R.id.irf_tv_result_coin)).setTextColor(Color.parseColor("#109D58"));
        } else if(0 > resultCoin) {
            ((TextView) rootView.findViewById(R.id.irf_tv_result_coin)).setText(LocalizeNumber.withFormat(resultCoin));
            ((TextView) rootView.findViewById(R.id.irf_tv_result_coin)).setTextColor(Color.parseColor("#d84737"));
        } else {
            ((TextView) rootView.findViewById(R.id.irf_tv_result_coin)).setText(LocalizeNumber.withFormat(resultCoin));
            ((TextView) rootView.findViewById(R.id.irf_tv_result_coin)).setTextColor(Color.parseColor("#8c8c8c"));
        }
        //정산금액
        ((TextView)rootView.findViewById(R.id.irf_tv_final_coin)).setText(LocalizeNumber.withFormat(finalCoin));
        ((TextView)rootView.findViewById(R.id.irf_ast_close_price)).setText(LocalizeNumber.withFormat(rhJo.get("amount_close").getAsDouble()));
        // A zero rate is written as the literal 0% rather than String.valueOf(0.0f), which would
        // read 0.0%. For example 2.5 shows +2.5% and -1.25 shows -1.25%.
        if(0<rate){
            ((TextView)rootView.findViewById(R.id.irf_tv_rate)).setText("+".concat(String.valueOf(rate)).concat("%"));
            ((TextView)rootView.findViewById(R.id.irf_tv_rate)).setTextColor(Color.parseColor("#109D58"));
        }else if(0>rate){
            ((TextView)rootView.findViewById(R.id.irf_tv_rate)).setText(String.valueOf(rate).concat("%"));
            ((TextView)rootView.findViewById(R.id.irf_tv_rate)).setTextColor(Color.parseColor("#d84737"));
        }else{
            ((TextView)rootView.findViewById(R.id.irf_tv_rate)).setText("0".concat("%"));
            ((TextView)rootView.findViewById(R.id.irf_tv_rate)).setTextColor(Color.parseColor("#8c8c8c"));
        }
        ((TextView)rootView.findViewById(R.id.irf_tv_multiple)).setText("x".concat(String.valueOf(multiple)));
        //손익률
        double floorProfit = Math.floor(10000L * resultCoin / investCoin) / 100.0;
        // The profit rate above uses long arithmetic: 10000*resultCoin/investCoin truncates toward
        // zero before Math.floor, which then changes nothing, and /100.0 leaves two decimals. For
        // example 1234 on 10000 gives 1234, shown as 12.34%, and -1 on 3 gives -3333, shown as
        // -33.33%. investCoin must not be zero, or the division throws.
        String profitRateStr = SRMapper.instance.getStringValue(appbaseActivity,R.string.STAB0186).concat(":")
                .concat(String.valueOf(floorProfit)).concat("%");

        ((TextView)rootView.findViewById(R.id.irf_tv_profit_rate)).setText(profitRateStr);
        // The color follows the sign of resultCoin, not the rounded rate, so a gain of 1 on 100000
        // shows 0.0% in green.
        if(0 < resultCoin) {
            ((TextView) rootView.findViewById(R.id.irf_tv_profit_rate)).setTextColor(Color.parseColor("#109D58"));
        }else if(0 > resultCoin){
            ((TextView) rootView.findViewById(R.id.irf_tv_profit_rate)).setTextColor(Color.parseColor("#d84737"));
        }else{
            ((TextView) rootView.findViewById(R.id.irf_tv_profit_rate)).setTextColor(Color.parseColor("#8c8c8c"));
        }
        // The calculator is built from the same payload. Each conversion scales finalCoin by a
        // rate divided by 1,000,000, e.g. 2000 coins at a rate of 1,500,000 give 3000, shown with
        // two decimals.
        CurrencyUnitCalculator currencyUnitCalculator = new CurrencyUnitCalculator(rhJo);
        //정산금액
        double userCurrencyFinalCoin = finalCoin * currencyUnitCalculator.getUserCurrency() / 1000000;
        //주식 통화 기준금액
        double stockCurrencyCoin = finalCoin * currencyUnitCalculator.getStockCurrency() / 1000000;
        //USD 기준금액
        double usdCurrencyCoin = finalCoin * currencyUnitCalculator.getUsdCurrency() / 1000000;

        //정산금액
        ((TextView)rootView.findViewById(R.id.irf_tv_user_currency)).setText(LocalizeNumber.withFormat(userCurrencyFinalCoin, 2));
        ((TextView)rootView.findViewById(R.id.irf_tv_user_currency_code)).setText(currencyUnitCalculator.getUserCurrencyCode());
        //주식 통화 기준금액
        ((TextView)rootView.findViewById(R.id.irf_tv_stock_currency)).setText(LocalizeNumber.withFormat(stockCurrencyCoin, 2));
        ((TextView)rootView.findViewById(R.id.irf_tv_stock_currency_code)).setText(currencyUnitCalculator.getStockCurrencyCode());
        //USD 기준금액
        ((TextView)rootView.findViewById(R.id.irf_tv_usd_currency)).setText(LocalizeNumber.withFormat(usdCurrencyCoin, 2));
        ((TextView)rootView.findViewById(R.id.irf_tv_usd_currency_code)).setText(currencyUnitCalculator.getUsdCurrencyCode());

        //3개 셋팅 중 중복이 되는 경우 중복되는 항목을 감춤.
        if(currencyUnitCalculator.getUsdCurrencyCode().equals(currencyUnitCalculator.getUserCurrencyCode())) {
            // Reached when USD and the user currency share a code; the user row is hidden only if
            // the two amounts are also exactly equal. The surrounding else-if chain acts on the
            // first matching pair of codes only, in the order USD/user, USD/stock, user/stock.
            if(usdCurrencyCoin == userCurrencyFinalCoin) {
                rootView.findViewById(R.id.irf_ll_user_currency_outer).setVisibility(View.GONE);
            }
        } else if(currencyUnitCalculator.getUsdCurrencyCode().equals(currencyUnitCalculator.getStockCurrencyCode())) {
            if(usdCurrencyCoin == stockCurrencyCoin) {
                rootView.findViewById(R.id.irf_ll_stock_currency_outer).setVisibility(View.GONE);
            }
        } else if(currencyUnitCalculator.getUserCurrencyCode().equals(currencyUnitCalculator.getStockCurrencyCode())) {
            if(userCurrencyFinalCoin == stockCurrencyCoin) {
                rootView.findViewById(R.id.irf_ll_stock_currency_outer).setVisibility(View.GONE);
            }
        } else if(null == currencyUnitCalculator.getStockCurrencyCode()) {
            // Reached only when no pair of codes matched; a null stock currency code then hides
            // the stock row.
            rootView.findViewById(R.id.irf_ll_stock_currency_outer).setVisibility(View.GONE);
        }
        //0보다 작은 경우 감춤
        if(0 > userCurrencyFinalCoin) {
                // A negative converted amount hides the user row or the stock row on its own,
                // apart from the duplicate check above; the USD row is never hidden here.
                rootView.findViewById(R.id.irf_ll_user_currency_outer).setVisibility(View.GONE);
            }
        if(0 > stockCurrencyCoin) {
            rootView.findViewById(R.id.irf_ll_stock_currency_outer).setVisibility(View.GONE);
        }
        //comment count
        ((TextView)rootView.findViewById(R.id.irf_tv_comment)).setText(String.valueOf(rhJo.get("comment_cnt").getAsLong()));

        SRMapper.instance.set(rootView.findViewById(R.id.irf_ast_close_price_date), R.string.STAA0127);

        String stockCrrencyCode = null;
        try {
            // Takes the first entry of currency_nation_values and upper-cases its currency_code.
            // Any failure along the chain, such as a missing or empty array, is logged and leaves
            // the code null.
            stockCrrencyCode = rhJo.getAsJsonArray("currency_nation_values").get(0).getAsJsonObject().get("currency_code").getAsString().toUpperCase();
        } catch (Exception e) {
            LOG.e(e);
        }
        // Without a code, the whole parent group of the label is hidden, not the label alone.
        if(null != stockCrrencyCode) {
            ((AutoSetText)rootView.findViewById(R.id.irf_ast_stock_currency_code)).setText(stockCrrencyCode);
        } else {
            ((ViewGroup) rootView.findViewById(R.id.irf_ast_stock_currency_code).getParent()).setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the host activity directly, like the header's back button.
        getActivity().finish();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser) {
            checkAds();
        }
    }

    /**
     * Extra key that the comment screen is expected to set on its result Intent; onActivityResult
     * reads it as a long.
     */
    public static final String RESULT_PARAM_TOTAL_COMMENT_COUNT = "RESULT_PARAM_TOTAL_COMMENT_COUNT";


}
