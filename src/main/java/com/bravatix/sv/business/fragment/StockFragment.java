/*
 * Shows the detail screen for one stock. onCreateView reads a positive stock code number from the
 * host activity's intent, loads the matching SearchStockRealm row from the default Realm as a
 * detached copy, and fills the name, country and code views. Once the activity is created, it asks
 * the server for the stock info and the member's coin info through a static Netback that holds the
 * fragment weakly. A 2xx reply goes to resSuccess, which parses the JSON, converts the totals into
 * the user's currency and USD, fills the views and wires the invest and withdraw buttons. Those
 * buttons and the comment row open FragmentHolderActivity for a result, and onActivityResult
 * either reloads the data or finishes the host with RESULT_OK.
 */
package com.bravatix.sv.business.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidbase.constant.COUNTRY;
import androidbase.localize.LocalizeDateTime;
import androidbase.localize.LocalizeNumber;
import androidbase.log.LOG;
import androidbase.network.Netback;
import androidbase.network.Network;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.api.Api;
import com.bravatix.sv.appbase.color.COLOR;
import com.bravatix.sv.appbase.fragment.AppbaseFragment;
import com.bravatix.sv.appbase.fragmentholder.FragmentHolderActivity;
import com.bravatix.sv.appbase.stringresource.SRMapper;
import com.bravatix.sv.business.common.StockNameSimpler;
import com.bravatix.sv.business.invest.InvestInputFragment;
import com.bravatix.sv.business.invest.InvestOutputFragment;
import com.bravatix.sv.business.search.SearchStockRealm;
import com.bravatix.sv.business.stockcomment.StockCommentFragment;

import io.realm.Realm;

import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Fragment inside an activity whose intent carries the stock code number. When the code, the local
 * stock row or the member currency is missing, it finishes that activity instead of showing a
 * partial screen.
 */
public class StockFragment extends AppbaseFragment {

    /**
     * Public request code constant; its value differs from the literal request codes this class
     * passes to startActivityForResult.
     */
    public static final int REQUEST_CODE = 32409;

    //요청 파라미터(필수)
    public static final String REQUEST_PARAM_REAL_STOCK_CODE_NO = "REQUEST_PARAM_REAL_STOCK_CODE_NO";

    //반환 파라미터(선택)
    public static final String RESULT_PARAM_TOTAL_COMMENT_COUNT = "RESULT_PARAM_TOTAL_COMMENT_COUNT";

    /**
     * Detached copy of the local stock row, set in onCreateView. reqStockAndTradeInfo finishes the
     * host while it is null, and the invest and withdraw listeners read its code number when
     * clicked.
     */
    private SearchStockRealm selectedStock;

    private TextView sf_tv_go_input;
    private TextView sf_tv_go_output;
    private TextView sf_tv_stock_open_time;
    /**
     * Besides its text, this view keeps the investment close time in milliseconds as its tag.
     * resSuccess sets the tag before it attaches the two button listeners that read it.
     */
    private TextView sf_tv_stock_close_time;
    /**
     * Shows the total coin count across all investors, formatted from the BigInteger total in
     * resSuccess.
     */
    private TextView sf_tv_total_input_vank_coin;
    /**
     * Shows the member's own invested coin count; it is filled only when that amount is positive.
     */
    private TextView sf_tv_my_input_vank_coin;
    private TextView sf_tv_comment;
    private TextView sf_tv_d1_time;
    private TextView sf_tv_d2_time;
    /**
     * Read from the intent with a default of -1, so a missing extra and any value of zero or below
     * both end the screen.
     */
    private int realStockCodeNo;

    /**
     * Created on the first request and reused after that, for the refresh after the comment screen
     * and for the retry after re-sign-in.
     */
    private StockAndTradeInfoNetback stockAndTradeInfoNetback;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.stock_fragment, null);
        // Sets up the header with the back-arrow drawable; its left handler closes the host
        // activity, and no second handler is given.
        defineHeadDefault();
        initHeadDefaultValue(R.drawable.arrow_back_bk, 0, 0);
        initHeadDefaultEvent(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().finish();
                    }
                }, null
        );

        sf_tv_go_input = (TextView) rootView.findViewById(R.id.sf_tv_go_input);
        sf_tv_go_output = (TextView) rootView.findViewById(R.id.sf_tv_go_output);
        sf_tv_stock_open_time = (TextView) rootView.findViewById(R.id.sf_tv_stock_open_time);
        sf_tv_stock_close_time = (TextView) rootView.findViewById(R.id.sf_tv_stock_close_time);
        sf_tv_total_input_vank_coin = (TextView) rootView.findViewById(R.id.sf_tv_total_input_vank_coin);
        sf_tv_my_input_vank_coin = (TextView) rootView.findViewById(R.id.sf_tv_my_input_vank_coin);
        sf_tv_d2_time = (TextView) rootView.findViewById(R.id.sf_tv_d2_time);
        sf_tv_d1_time = (TextView) rootView.findViewById(R.id.sf_tv_d1_time);
        sf_tv_comment = (TextView) rootView.findViewById(R.id.sf_tv_comment);

        //설정값 체크
        this.realStockCodeNo = getActivity().getIntent().getIntExtra(REQUEST_PARAM_REAL_STOCK_CODE_NO, -1);
        // Zero, negative values and the -1 default all mean there is no usable code. The host is
        // finished and null is returned, so no view is built.
        if (0 >= realStockCodeNo) {
            appbaseActivity.finish();
            return null;
        }

        //로컬 DB에서 종목 조회
        selectedStock = Realm.getDefaultInstance().where(SearchStockRealm.class).equalTo("real_stock_code_no", realStockCodeNo).findFirst();
        if (null == selectedStock) {
            appbaseActivity.finish();
            return null;
        }
        // copyFromRealm returns an unmanaged object, so later reads of selectedStock, including
        // those in click listeners, do not depend on the managed Realm object.
        selectedStock = Realm.getDefaultInstance().copyFromRealm(selectedStock);
        LOG.d("selectedStock > " + (null == selectedStock ? "null" : selectedStock.toString()));

        ((TextView)rootView.findViewById(R.id.sf_tv_stock_name)).setText(selectedStock.getStock_nm());
        ((TextView)rootView.findViewById(R.id.sf_tv_stock_name_by_english)).setText(selectedStock.getStock_nm_en());
        ((TextView)rootView.findViewById(R.id.sf_tv_stock_name_by_trans)).setText(selectedStock.getStock_nm_trans());
        // Runs only after all three name texts are set, so it works on the final strings.
        StockNameSimpler.setSimple(
                rootView.findViewById(R.id.sf_tv_stock_name)
                , rootView.findViewById(R.id.sf_tv_stock_name_by_english)
                , rootView.findViewById(R.id.sf_tv_stock_name_by_trans)
        );
        ((TextView)rootView.findViewById(R.id.sf_tv_stock_country)).setText(appbaseActivity.getCountryName(selectedStock.getCountry_code()));
        ((TextView)rootView.findViewById(R.id.sf_tv_stock_code)).setText(selectedStock.getReal_stock_code());

        // The comment row opens StockCommentFragment with request code 4328. An OK result sends a
        // new info request, which refreshes the comment count along with everything else.
        rootView.findViewById(R.id.sf_ll_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(appbaseActivity, FragmentHolderActivity.class)
                        .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, StockCommentFragment.class.getCanonicalName())
                        .putExtra("REQUEST_PARAM_STOCK_CODE_NO", realStockCodeNo)
                    , 4328);

            }
        });

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first data request is made here, after onCreateView. If onCreateView had already
        // finished the host, selectedStock is still null and reqStockAndTradeInfo finishes and
        // returns without a request.
        reqStockAndTradeInfo();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are matched against the literal codes used in this class. The comment screen
        // triggers a reload, while invest (19032) and withdraw (18932) finish the host with
        // RESULT_OK so its own caller sees the change. Results other than OK are ignored.
        if (4328 == requestCode && Activity.RESULT_OK == resultCode) {
            reqStockAndTradeInfo();
        }
        else if (19032 == requestCode && Activity.RESULT_OK == resultCode) {
            //투자가 완료되면, 부모 액티비티도 리턴해야 함
            appbaseActivity.setResult(Activity.RESULT_OK);
            appbaseActivity.finish();
        }
        else if (18932 == requestCode && Activity.RESULT_OK == resultCode) {
            //회수가 완료되면, 부모 액티비티도 리턴해야 함
            appbaseActivity.setResult(Activity.RESULT_OK);
            appbaseActivity.finish();
        }

    }

    @Override
    public void onBackPressed() {
        // Back closes the host activity directly, without setting a result.
        getActivity().finish();
    }


    /**
     * 서버에 종목 정보와 회원의 VC 투자 정보를 요청한다.
     */
    private void reqStockAndTradeInfo() {

        // Guards the case where the stock lookup in onCreateView failed; without a stock there is
        // no country or code to build the URL from.
        if (null == selectedStock) {
            appbaseActivity.finish();
            return;
        }

        // Starts empty so that a thrown exception and an empty currency code lead to the same
        // result: the host is finished and no request is sent.
        String memberCurrencyCode = "";
        try {
            memberCurrencyCode = appbaseActivity.getMemberCurrencyCode();
        } catch (Exception e) {
            LOG.e(e);
        }
        if ("".equals(memberCurrencyCode)) {
            appbaseActivity.finish();
            return;
        }

        // The path holds the stock's country code, then the member's currency code, then the stock
        // code number, in that order after the sub-domain.
        String dest = Api.getSubDomain() + "/stock/getStockInfoWithUserCoin/" + selectedStock.getCountry_code() + "/" + memberCurrencyCode + "/" + selectedStock.getReal_stock_code_no();

        // The loading indicator shown here is hidden in the Netback's handleMessage, whatever the
        // reply status, as long as the fragment is still reachable.
        appbaseActivity.showLoading();
        if (null == stockAndTradeInfoNetback) stockAndTradeInfoNetback = new StockAndTradeInfoNetback(this);
        // A GET carrying the member's Authorization header. Replies come back through the
        // status-class callbacks of stockAndTradeInfoNetback.
        Network.request.byGet(stockAndTradeInfoNetback, dest)
                .setHeader("Authorization", appbaseActivity.getAuthorization())
                .start();
    }

    /**
     * Static nested class, so it holds no implicit reference to the fragment. It reaches the
     * fragment only through the WeakReference and passes each status class to the host activity's
     * shared handlers.
     */
    private static class StockAndTradeInfoNetback extends Netback {
        private final WeakReference<StockFragment> ref;
        StockAndTradeInfoNetback(StockFragment context) {this.ref = new WeakReference<>(context);}

        @Override
        public boolean handleMessage(Message msg) {
            // Returns before the base handler and hideLoading run when the fragment has already
            // been collected.
            if(null == ref.get()) return false;
            super.handleMessage(msg);
            // Runs after the base handler for every message, so the loading indicator goes away
            // whatever the status.
            ref.get().hideLoading();
            return false;
        }

        @Override
        public void res200s(final JsonObject resObj, JsonArray resArray) {
            //응답 값을 뷰에 매핑
            ref.get().resSuccess(resObj);
        }

        @Override
        public void res400s(JsonObject resObj, JsonArray resArray) {
            // 4xx replies show the network error, and its button finishes the host, as with 1xx
            // and 5xx replies below.
            ref.get().appbaseActivity.showNetworkError(ref.get().rootView, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ref.get().appbaseActivity.finish();
                }
            });
        }

        @Override
        public void res401(JsonObject resObj, JsonArray resArray) {
            // If re-sign-in succeeds, the whole request is sent again through the same Netback. If
            // it fails, the network error is shown with no finish handler.
            ref.get().appbaseActivity.reSiginin_when401(
                    new Runnable() {
                        @Override
                        public void run() {
                            ref.get().reqStockAndTradeInfo();
                        }
                    }
                    , new Runnable() {
                        @Override
                        public void run() {
                            ref.get().appbaseActivity.showNetworkError(ref.get().rootView);
                        }
                    }
            );
        }

        @Override
        public void res406(JsonObject resObj, JsonArray resArray) {
            // 406 replies are passed with both JSON parts to the activity, which presents the
            // server's message.
            ref.get().appbaseActivity.showServerResponse_when406(ref.get().rootView, resObj, resArray);
        }

        @Override
        public void res499(JsonObject resObj, JsonArray resArray) {
            // 499 replies open the forced sign-out dialog of the host activity.
            ref.get().appbaseActivity.showForcedSignout_499Dialog();
        }

        @Override
        public void res500s(JsonObject resObj, JsonArray resArray) {
            ref.get().appbaseActivity.showNetworkError(ref.get().rootView, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ref.get().appbaseActivity.finish();
                }
            });
        }

        @Override
        public void res503(JsonObject resObj, JsonArray resArray) {
            // 503 and 505 replies go to the activity's shared handlers for server maintenance and
            // forced updates.
            ref.get().appbaseActivity.res503_serverUnderstructure(resObj, resArray);
        }

        @Override
        public void res505(JsonObject resObj, JsonArray resArray) {
            ref.get().appbaseActivity.res505_forcedUpdate(resObj, resArray);
        }

        @Override
        public void res100s(final JsonObject resObj, JsonArray resArray) {
            ref.get().appbaseActivity.showNetworkError(ref.get().rootView, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ref.get().appbaseActivity.finish();
                }
            });
        }

        @Override
        public void res300s(JsonObject resObj, JsonArray resArray) {

        }
    }


    /**
     * 서버로 전달받은 값을 뷰에 매핑
     *
     * @param serverValue real_stock_dt
     * @param serverValue sv_stock_date_open
     * @param serverValue sv_stock_date_close
     * @param serverValue multiple_rate
     * @param serverValue vank_coin_total
     * @param serverValue real_stock_code_no
     * @param serverValue vank_coin
     * @param serverValue currency_code
     * @param serverValue currency_symbol
     * @param serverValue amount_close_d_1
     * @param serverValue amount_close_d_2
     * @param serverValue amount_close_rate
     * @param serverValue close_dt_1
     * @param serverValue close_dt_2
     * @param serverValue currency_values
     * @param serverValue currency_nation_values
     */
    private void resSuccess(JsonObject serverValue) {

        //순서 및 형식 검증
        long real_stock_dt;
        long SV_STOCK_DATE_OPEN;
        long SV_STOCK_DATE_CLOSE;
        float MULTIPLE_RATE;
        BigInteger VANK_COIN_TOTAL;
        int real_stock_code_no;
        long INVESTED_VANK_COIN;
        double amount_close_d_1;
        double amount_close_d_2;
        long close_dt_1;
        long close_dt_2;
        float amount_close_rate;

        String STOCK_CURRENCY_CODE;
        String STOCK_CURRENCY_SYMBOL;

        // All required fields are read in one try block. A missing or wrongly typed field logs,
        // shows the network error whose button finishes the host, and returns before any view
        // changes.
        try {
            real_stock_dt = serverValue.get("real_stock_dt").getAsLong();
            SV_STOCK_DATE_OPEN = serverValue.get("sv_stock_date_open").getAsLong();
            SV_STOCK_DATE_CLOSE = serverValue.get("sv_stock_date_close").getAsLong();
            MULTIPLE_RATE = serverValue.get("multiple_rate").getAsFloat();
            // Read as a BigInteger. It is later converted with doubleValue for the currency totals
            // and with longValue for the coin count text.
            VANK_COIN_TOTAL = serverValue.get("vank_coin_total").getAsBigInteger();
            real_stock_code_no = serverValue.get("real_stock_code_no").getAsInt();
            INVESTED_VANK_COIN = serverValue.get("vank_coin").getAsLong();

            // The two closing amounts are optional. A missing key makes get return null and the
            // getter throw, which is caught; the amount becomes 0 and parsing goes on.
            try {
                amount_close_d_2 = serverValue.get("amount_close_d_2").getAsDouble();
            } catch (Exception e) {
                //종가가 없으면 0으로 처리
                LOG.e(e);
                amount_close_d_2 = 0;
            }
            try {
                amount_close_d_1 = serverValue.get("amount_close_d_1").getAsDouble();
            } catch (Exception e) {
                //종가가 없으면 0으로 처리
                LOG.e(e);
                amount_close_d_1 = 0;
            }

            // The two closing dates are required, unlike the amounts above, so a missing one fails
            // the whole block.
            close_dt_2 = serverValue.get("close_dt_2").getAsLong();
            close_dt_1 = serverValue.get("close_dt_1").getAsLong();
            amount_close_rate = serverValue.get("amount_close_rate").getAsFloat();

            STOCK_CURRENCY_CODE = serverValue.get("currency_code").getAsString();
            STOCK_CURRENCY_SYMBOL = serverValue.get("currency_symbol").getAsString();

        } catch (Exception e) {
            LOG.e(e);

            appbaseActivity.showNetworkError(rootView, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    appbaseActivity.finish();
                }
            });
            return;
        }


        //VC 종목 일별 달러 환율정보 파싱
        JsonArray serverValue_currency_values = serverValue.getAsJsonArray("currency_values");
        // -1 marks a rate that has not been seen. Entry 0 is taken as USD, and each later entry
        // overwrites the user rate and code, so the last one wins. For example, [USD 1.2, KRW
        // 1400] gives a USD rate of 1.2 and a user rate of 1400.
        double USD_PRICE_VC = -1;
        String USD_CURRENCY_CODE ="";
        double USER_PRICE_VC = -1;
        String USER_CURRENCY_CODE ="";
        for (int i = 0; i < serverValue_currency_values.size(); i++) {
            if (0 == i) {
                //달러이다.
                USD_PRICE_VC = serverValue_currency_values.get(i).getAsJsonObject().get("price_vc").getAsFloat();
                USD_CURRENCY_CODE = serverValue_currency_values.get(i).getAsJsonObject().get("currency_code").getAsString();
            }
            else {
                //회원 통화 값이다.
                USER_PRICE_VC = serverValue_currency_values.get(i).getAsJsonObject().get("price_vc").getAsFloat();
                USER_CURRENCY_CODE = serverValue_currency_values.get(i).getAsJsonObject().get("currency_code").getAsString();
            }
        }
        // When the array has only the USD entry, the user rate and code fall back to the USD ones.
        // A single entry with price_vc 1.2 therefore gives 1.2 for both.
        if (0 > USER_PRICE_VC) {
            //달러를 USER_PRICE_VC 로 대체한다. 서버에서 달러만 반환한는 경우도 있다.
            USER_PRICE_VC = USD_PRICE_VC;
            USER_CURRENCY_CODE = USD_CURRENCY_CODE;
        }


        //달러외 기준 통화 환율정보 파싱
        JsonArray serverValue_currency_nation_values = serverValue.getAsJsonArray("currency_nation_values");
        // Each entry here must have a numeric price and a currency code, or the exception leaves
        // resSuccess. Only a missing currency_symbol is caught and logged.
        for (JsonElement jsonElement : serverValue_currency_nation_values) {
            double PRICE = jsonElement.getAsJsonObject().get("price").getAsDouble();
            String PRICE_CURRENCY_CODE = jsonElement.getAsJsonObject().get("currency_code").getAsString();
            String PRICE_CURRENCY_SYMBOL = null;
            try {
                PRICE_CURRENCY_SYMBOL = jsonElement.getAsJsonObject().get("currency_symbol").getAsString();
            } catch (Exception e) {
                LOG.e(e);

            }
        }


        //총 투자 금액
        double USER_TOTAL = VANK_COIN_TOTAL.doubleValue() * USER_PRICE_VC / 1000000;
        // Each total is the coin count times a rate, divided by 1000000. For example, 2,000,000
        // coins at a user rate of 1400 give 2800, and at a USD rate of 1.2 give 2.4.
        double USD_TOTAL = VANK_COIN_TOTAL.doubleValue() * USD_PRICE_VC / 1000000;
        String USER_TOT_STR = LocalizeNumber.withFormat(VANK_COIN_TOTAL.longValue());
        String USER_PRICE_VC_TOTAL = LocalizeNumber.withFormat(USER_TOTAL);
        String USER_PRICE_USD_TOTAL = LocalizeNumber.withFormat(USD_TOTAL);

        // The outer user-currency row is hidden when the resolved user code equals the US currency
        // code. This includes the fallback case where only the USD entry came back.
        if (COUNTRY.US.CURRENCY_CODE.equals(USER_CURRENCY_CODE)) {
            rootView.findViewById(R.id.sf_ll_total_input_vank_coin_by_us_user_outer).setVisibility(View.GONE);
        }
        else {
            rootView.findViewById(R.id.sf_ll_total_input_vank_coin_by_us_user_outer).setVisibility(View.VISIBLE);
        }
        ((TextView)rootView.findViewById(R.id.sf_tv_total_input_vank_coin_by_user_currency_code)).setText(USER_CURRENCY_CODE);
        sf_tv_total_input_vank_coin.setText(USER_TOT_STR);
        ((TextView) rootView.findViewById(R.id.sf_tv_total_input_vank_coin_by_user_currency)).setText(USER_PRICE_VC_TOTAL);
        ((TextView) rootView.findViewById(R.id.sf_tv_total_input_vank_coin_by_us_currency)).setText(USER_PRICE_USD_TOTAL);

        //투자가능시간
        Calendar calendar = GregorianCalendar.getInstance(TimeZone.getDefault());

        // setTimeInMillis followed by getTimeInMillis returns the same milliseconds. The open time
        // is shown as year-month-day-hour-minute and also kept as the tag.
        calendar.setTimeInMillis(SV_STOCK_DATE_OPEN);
        long sf_tv_stock_open_time = calendar.getTimeInMillis();
        this.sf_tv_stock_open_time.setText(LocalizeDateTime.get(LocalizeDateTime.TYPE.YMDHM , sf_tv_stock_open_time));
        this.sf_tv_stock_open_time.setTag(sf_tv_stock_open_time);

        calendar.setTimeInMillis(SV_STOCK_DATE_CLOSE);
        long sf_tv_stock_close_time = calendar.getTimeInMillis();
        this.sf_tv_stock_close_time.setText(LocalizeDateTime.get(LocalizeDateTime.TYPE.YMDHM, sf_tv_stock_close_time));
        // Both button listeners read this tag when clicked, so each resSuccess run updates the
        // time they check.
        this.sf_tv_stock_close_time.setTag(sf_tv_stock_close_time); //투자하러 가기 버튼 클릭시 이 시간을 체크 한다.


        //교환가능일
        calendar.setTimeInMillis(close_dt_2);
        String d2_time = LocalizeDateTime.get(LocalizeDateTime.TYPE.YMD, calendar.getTimeInMillis());
        String DTEA0023 = SRMapper.instance.getStringValue(appbaseActivity, R.string.STAA0127);
        // The date and the suffix share one line when their lengths add up to 16 characters or
        // fewer; otherwise a line break goes between them. For example, a 10-character date with a
        // 5-character suffix gives 15 and stays on one line.
        if (16 < d2_time.length() + DTEA0023.length()) {
            //다국어 문자열이 너무 길다.
            sf_tv_d2_time.setText(d2_time.concat("\n").concat(DTEA0023));
        }
        else {
            //다국어 문자열이 표현가능한 최대 이내
            sf_tv_d2_time.setText(d2_time.concat(" ").concat(DTEA0023));
        }

        calendar.setTimeInMillis(close_dt_1);
        String d1_time = LocalizeDateTime.get(LocalizeDateTime.TYPE.YMD, calendar.getTimeInMillis());
        // The D-1 row repeats the same length rule using the same string resource as the D-2 row.
        String DTEA0024 = SRMapper.instance.getStringValue(appbaseActivity, R.string.STAA0127);
        if (16 < d1_time.length() + DTEA0024.length()) {
            //다국어 문자열이 너무 길다.
            sf_tv_d1_time.setText(d1_time.concat("\n").concat(DTEA0024));
        }
        else {
            //다국어 문자열이 표현가능한 최대 이내
            sf_tv_d1_time.setText(d1_time.concat(" ").concat(DTEA0024));
        }



        //투자 중일 경우
        rootView.findViewById(R.id.sf_ll_my_invested_vank_coin_outer).setVisibility(View.GONE);
        // The invested row is hidden at the start of every run and shown only for a positive coin
        // amount, which also shows the withdraw button. Zero or a negative amount hides that
        // button.
        if (0 < INVESTED_VANK_COIN) {
            //*********************
            //투자 중
            //*********************
            rootView.findViewById(R.id.sf_tv_go_output).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.sf_ll_my_invested_vank_coin_outer).setVisibility(View.VISIBLE);

            double INVESTED_VANK_COIN_DOUBLE = (double) INVESTED_VANK_COIN;
            String USER_COIN = LocalizeNumber.withFormat(INVESTED_VANK_COIN);
            // Uses the same rate formula as the totals, formatted to two decimals. For example,
            // 500,000 coins at a USD rate of 1.2 give 0.6.
            String USER_PRICE_VC_STR = LocalizeNumber.withFormat((INVESTED_VANK_COIN_DOUBLE * USER_PRICE_VC/ 1000000), 2);
            String USD_PRICE_VC_STR = LocalizeNumber.withFormat((INVESTED_VANK_COIN_DOUBLE * USD_PRICE_VC/ 1000000), 2);

            if (COUNTRY.US.CURRENCY_CODE.equals(USER_CURRENCY_CODE)) {
                rootView.findViewById(R.id.sf_ll_my_input_vank_coin_by_user_currency_outer).setVisibility(View.GONE);
            }
            else {
                rootView.findViewById(R.id.sf_ll_my_input_vank_coin_by_user_currency_outer).setVisibility(View.VISIBLE);
            }
            ((TextView) rootView.findViewById(R.id.sf_tv_my_input_vank_coin_by_user_currency_code)).setText(USER_CURRENCY_CODE);
            sf_tv_my_input_vank_coin.setText(USER_COIN);

            ((TextView) rootView.findViewById(R.id.sf_tv_my_input_vank_coin_by_usd_currency)).setText(USD_PRICE_VC_STR);
            ((TextView) rootView.findViewById(R.id.sf_tv_my_input_vank_coin_by_user_currency)).setText(USER_PRICE_VC_STR);

        }
        else {
            //*********************
            //투자 하지않음.
            //*********************
            rootView.findViewById(R.id.sf_tv_go_output).setVisibility(View.GONE);
        }

        //거래대금 변동율
        float CHANGE_VAL = amount_close_rate;
        // Positive rates get a leading plus and one color. Negative rates keep their own minus
        // sign and get another color, and exactly zero gets a third.
        if (0.f < CHANGE_VAL) {
            //상승
            ((TextView)rootView.findViewById(R.id.sf_tv_amount_close_rate)).setText("+".concat(LocalizeNumber.withFormat(amount_close_rate,2)).concat("%"));
            ((TextView)rootView.findViewById(R.id.sf_tv_amount_close_rate)).setTextColor(COLOR.V_109d58);
        }
        else if (0.f > CHANGE_VAL) {
            //하락
            ((TextView)rootView.findViewById(R.id.sf_tv_amount_close_rate)).setText(LocalizeNumber.withFormat(amount_close_rate,2).concat("%"));
            ((TextView)rootView.findViewById(R.id.sf_tv_amount_close_rate)).setTextColor(COLOR.V_d84737);
        }
        else {
            //0
            ((TextView)rootView.findViewById(R.id.sf_tv_amount_close_rate)).setText(LocalizeNumber.withFormat(amount_close_rate,2).concat("%"));
            ((TextView)rootView.findViewById(R.id.sf_tv_amount_close_rate)).setTextColor(COLOR.V_8c8c8c);
        }



        //예상투표수익
        float MULT = MULTIPLE_RATE;
        // Each branch prefixes "x". The zero case formats the literal 0 rather than the parsed
        // rate.
        if (0.f < MULT) {
            //상승
            ((TextView)rootView.findViewById(R.id.sf_tv_multiple_rate)).setText("x".concat(LocalizeNumber.withFormat(MULTIPLE_RATE,2)));
        }
        else if (0.f > MULT) {
            //하락
            ((TextView)rootView.findViewById(R.id.sf_tv_multiple_rate)).setText("x".concat(LocalizeNumber.withFormat(MULTIPLE_RATE,2)));
        }
        else {
            //0
            ((TextView)rootView.findViewById(R.id.sf_tv_multiple_rate)).setText("x".concat(LocalizeNumber.withFormat(0)));
        }

        //투자하러 가기
        sf_tv_go_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long timeInMillis = Calendar.getInstance().getTimeInMillis();
                // Reads the close time from the view tag, not from a captured local, so it always
                // uses the latest server value.
                long invest_time = (long) StockFragment.this.sf_tv_stock_close_time.getTag();
                // Investing is refused once the current time has reached the stored close time.
                // Otherwise InvestInputFragment opens with request code 19032, and an OK result
                // finishes this host.
                if (invest_time <= timeInMillis) {
                    //투자 가능시간 대가 초과 되었다.
                    appbaseActivity.showOverlayButtonOne(R.string.STAB0531, R.string.SUIN0007, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            appbaseActivity.hideOverlayButtonOne();
                        }
                    });
                }
                else {
                    //투자한다.
                    startActivityForResult(
                                new Intent(appbaseActivity, FragmentHolderActivity.class)
                                        .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, InvestInputFragment.class.getCanonicalName())
                                        .putExtra("REQUEST_PARAM_STOCK_CODE_NO", selectedStock.getReal_stock_code_no())
                            , 19032
                    );
                }

            }
        });

        /**
         * 비교통화를 보여준다.
         */

        //회원이 선택한 국가 통화코드
        String CURRENCY_CODE = appbaseActivity.getMemberCurrencyCode();


        // Both prices default to 0. The loop finds the member's currency and the stock's currency
        // in currency_nation_values, and a later match overwrites an earlier one.
        double USER_PRICE = 0;
        double STOCK_CURRENCY_PRICE = 0;
        for (JsonElement jo : serverValue_currency_nation_values) {
            if (CURRENCY_CODE.equals(jo.getAsJsonObject().get("currency_code").getAsString())) {
                USER_PRICE = jo.getAsJsonObject().get("price").getAsDouble();
            }
            if (STOCK_CURRENCY_CODE.equals(jo.getAsJsonObject().get("currency_code").getAsString())) {
                STOCK_CURRENCY_PRICE = jo.getAsJsonObject().get("price").getAsDouble();
            }
        }
        // The stock-currency amount divided by the stock currency's price gives the USD figure,
        // and scaling by the member's price gives the user figure. For example, 1000 with a stock
        // price of 1250 and a user price of 1400 gives 0.8 USD and 1120 in the user currency.
        double d = amount_close_d_2 / STOCK_CURRENCY_PRICE;
        double d2 = USER_PRICE * amount_close_d_2 / STOCK_CURRENCY_PRICE;

        ((TextView) rootView.findViewById(R.id.sf_d2_user_currency)).setText(LocalizeNumber.withFormat(d2, 2).concat(" ").concat(CURRENCY_CODE));
        ((TextView) rootView.findViewById(R.id.sf_d2_stock_currency)).setText(LocalizeNumber.withFormat(amount_close_d_2, 2).concat(" ").concat(STOCK_CURRENCY_CODE));
        ((TextView) rootView.findViewById(R.id.sf_d2_usd_currency)).setText(LocalizeNumber.withFormat(d, 2).concat(" ").concat(USD_CURRENCY_CODE));


        // Same conversion for the D-1 closing amount, reusing d and d2.
        d = amount_close_d_1 / STOCK_CURRENCY_PRICE;
        d2 = USER_PRICE * amount_close_d_1 / STOCK_CURRENCY_PRICE;
        ((TextView) rootView.findViewById(R.id.sf_d1_user_currency)).setText(LocalizeNumber.withFormat(d2, 2).concat(" ").concat(CURRENCY_CODE));
        ((TextView) rootView.findViewById(R.id.sf_d1_stock_currency)).setText(LocalizeNumber.withFormat(amount_close_d_1, 2).concat(" ").concat(STOCK_CURRENCY_CODE));
        ((TextView) rootView.findViewById(R.id.sf_d1_usd_currency)).setText(LocalizeNumber.withFormat(d, 2).concat(" ").concat(USD_CURRENCY_CODE));

        // The hiding rules run after all texts are set. The stock-currency views are hidden when
        // the member uses the stock's currency, and the USD views are hidden when either the
        // member or the stock uses USD.
        if (CURRENCY_CODE.equals(STOCK_CURRENCY_CODE)) {
            rootView.findViewById(R.id.sf_d2_stock_currency).setVisibility(View.GONE);
            rootView.findViewById(R.id.sf_d1_stock_currency).setVisibility(View.GONE);
        }
        if (COUNTRY.US.CURRENCY_CODE.equals(CURRENCY_CODE)) {
            rootView.findViewById(R.id.sf_d2_usd_currency).setVisibility(View.GONE);
            rootView.findViewById(R.id.sf_d1_usd_currency).setVisibility(View.GONE);
        }

        if (COUNTRY.US.CURRENCY_CODE.equals(STOCK_CURRENCY_CODE)) {
            rootView.findViewById(R.id.sf_d2_usd_currency).setVisibility(View.GONE);
            rootView.findViewById(R.id.sf_d1_usd_currency).setVisibility(View.GONE);
        }


        //투자해제하러 가기
        final long INVESTED_VANK_COIN1 = INVESTED_VANK_COIN;
        // Final copies let the anonymous listener capture this run's invested amount, rates and
        // codes, which it passes as extras to the withdraw screen.
        final double USER_PRICE_VC1 = USER_PRICE_VC;
        final double USD_PRICE_VC1 = USD_PRICE_VC;
        final String USER_CURRENCY_CODE1 = USER_CURRENCY_CODE;
        final String USD_CURRENCY_CODE1 = USD_CURRENCY_CODE;
        sf_tv_go_output.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                long timeInMillis = Calendar.getInstance().getTimeInMillis();
                long invest_time = (long) StockFragment.this.sf_tv_stock_close_time.getTag();
                // Same close-time check as the invest button, with a different message. Otherwise
                // InvestOutputFragment opens with request code 18932 and gets the invested coins
                // plus both rates and codes.
                if (invest_time <= timeInMillis) {
                    //투자 가능시간 대가 초과 되었다.
                    appbaseActivity.showOverlayButtonOne(R.string.STAB0533, R.string.SUIN0007, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            appbaseActivity.hideOverlayButtonOne();
                        }
                    });
                }
                else {
                    startActivityForResult(
                            new Intent(appbaseActivity, FragmentHolderActivity.class)
                                    .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, InvestOutputFragment.class.getCanonicalName())
                                    .putExtra("REQUEST_PARAM_STOCK_CODE_NO", selectedStock.getReal_stock_code_no())
                                    .putExtra("REQUEST_PARAM_INVESTED_VANK_COIN", INVESTED_VANK_COIN1)
                                    .putExtra("REQUEST_PARAM_INVESTED_USD_PRICE_VC", USD_PRICE_VC1)
                                    .putExtra("REQUEST_PARAM_INVESTED_USD_CURRENCY_CODE", USD_CURRENCY_CODE1)
                                    .putExtra("REQUEST_PARAM_INVESTED_USER_PRICE_VC", USER_PRICE_VC1)
                                    .putExtra("REQUEST_PARAM_INVESTED_USER_CURRENCY_CODE", USER_CURRENCY_CODE1)
                            , 18932
                    );
                }

            }
        });


        /**
         * 댓글 수를 보여준다.
         */
        long COMMENT_COUNT = serverValue.get("comment_cnt").getAsLong();
        // comment_cnt is parsed last, outside the validated block, after every other view has been
        // filled.
        sf_tv_comment.setText(LocalizeNumber.withFormat(COMMENT_COUNT));
    }


    /**
     * Empty override, so the visibility hook below does no ad work on this screen.
     */
    @Override
    protected void checkAds() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Calls checkAds only when the fragment becomes visible to the user.
        if (isVisibleToUser) {
            checkAds();
        }
    }
}
