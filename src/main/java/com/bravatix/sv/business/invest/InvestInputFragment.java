/*
 * Lets the user enter a coin amount to invest in one stock and then posts the purchase. The stock
 * code number arrives as an intent extra. initStock loads that stock from Realm, and reqInputInfo
 * then fetches the investable coin balance and the currency rates, which its handler stores as
 * view tags. calcInit and calcValue read those tags to show the remaining balance and the
 * converted values as the input changes. The header's right button runs reqBuyStock, whose handler
 * sends a 201 reply to an ad banner and any other 2xx reply to a review or confirmation overlay.
 */
package com.bravatix.sv.business.invest;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidbase.constant.COUNTRY;
import androidbase.constant.OVERLAY;
import androidbase.localize.LocalizeNumber;
import androidbase.log.LOG;
import androidbase.network.Netback;
import androidbase.network.Network;
import androidbase.network.NetworkConnectChecker;

import androidx.core.widget.NestedScrollView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.api.Api;
import com.bravatix.sv.appbase.fragment.AppbaseFragment;
import com.bravatix.sv.appbase.storage.SP;
import com.bravatix.sv.appbase.view.AutoSetText;
import com.bravatix.sv.appcommon.ad.AdBannerInvestTask;
import com.bravatix.sv.business.common.StockNameSimpler;
import com.bravatix.sv.business.myaccount.MyAccountFragment;
import com.bravatix.sv.business.search.SearchStockRealm;

import io.realm.Realm;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;

/**
 * The hosting activity, reached through appbaseActivity, supplies the member currency, the auth
 * header, the overlays and the loading UI. Every exit from this screen finishes that activity.
 */
public class InvestInputFragment extends AppbaseFragment {

    /**
     * Intent extra key for the stock's real_stock_code_no. initStock reads it with -1 as the
     * default and finishes the activity if the value is zero or less.
     */
    public static final String REQUEST_PARAM_STOCK_CODE_NO = "REQUEST_PARAM_STOCK_CODE_NO";
    public static final int REQUEST_CODE = 19032;

    /**
     * Null until initStock finds the stock. reqBuyStock finishes the activity instead of posting
     * if it is still null.
     */
    private SearchStockRealm selectedStock;
    /**
     * Static, so every instance shares one value. reqBuyStock writes the parsed amount and
     * BuyStockNetback.res200s reads it for the profit-distribution announcement, so it holds the
     * last amount any instance parsed.
     */
    private static long investmentCoin;

    private AutoSetText iif_ast_input;
    private EditText iif_et_input;
    /**
     * The investable-coin view and the two currency-code views also carry state in their tags: a
     * Long balance and Double rates, set by InputInfoNetback.res200s and unboxed by calcValue and
     * calcInit. Until that response arrives the tags are null and unboxing them throws.
     */
    private TextView iif_tv_investable_coin, iif_tv_user_investable_value, iif_tv_user_investable_currency_code,
            iif_tv_usd_investable_value, iif_tv_usd_investable_currency_code, iif_tv_user_investment_currency_code,
            iif_tv_user_investment_value, iif_tv_usd_investment_value, iif_ast_usd_investment_currency_code;

    /**
     * Ad banner container. It is made INVISIBLE while a 201 ad loads and VISIBLE once it loads. It
     * is set GONE when the banner is dismissed, on the plain success path and on a non-2xx buy
     * reply.
     */
    private LinearLayout abio_ll;

    /**
     * Recomputes the display on every edit. Because calcValue writes back into the same EditText,
     * this watcher runs again re-entrantly, and the beforeText comparison ends that loop once the
     * written text equals the text it replaced.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        // The field's text just before the current change, captured by beforeTextChanged for each
        // change.
        private String beforeText;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            beforeText = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Example with a balance of 100: typing 250 makes calcValue write 100. That re-enters
            // with beforeText 250, so calcValue runs once more and writes 100 over 100, and that
            // third pass returns here.
            if (editable.toString().equals(beforeText)) return;
            // Any failure, such as the null tags before the info response, falls back to calcInit,
            // which catches and logs its own errors.
            try {
                calcValue();
            } catch (Exception e) {
                LOG.w(e);
                calcInit();
            }
        }
    };

    public InvestInputFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent. rootView is the base-class field in which the rest of this
        // class and the network handlers look up views.
        rootView = inflater.inflate(R.layout.invest_input_fragment, null);

        defineHeadDefault();
        initHeadDefaultValue(R.drawable.arrow_back_bk, R.string.STAA0123, R.string.STAB0081);
        // The left header button closes the activity; the right one submits the purchase using the
        // current input.
        initHeadDefaultEvent(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        appbaseActivity.finish();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        reqBuyStock();
                    }
                }
        );

        abio_ll = (LinearLayout) rootView.findViewById(R.id.abio_ll);

        iif_ast_input = (AutoSetText) rootView.findViewById(R.id.iif_ast_input);
        iif_et_input = (EditText) rootView.findViewById(R.id.iif_et_input);
        // The watcher is attached before any rates exist, so edits made before reqInputInfo
        // succeeds take the exception path in afterTextChanged.
        iif_et_input.addTextChangedListener(textWatcher);
        iif_tv_investable_coin = (TextView) rootView.findViewById(R.id.iif_tv_investable_coin);
        iif_tv_user_investable_value = (TextView) rootView.findViewById(R.id.iif_tv_user_investable_value);
        iif_tv_user_investable_currency_code = (TextView) rootView.findViewById(R.id.iif_tv_user_investable_currency_code);
        iif_tv_usd_investable_value = (TextView) rootView.findViewById(R.id.iif_tv_usd_investable_value);
        iif_tv_usd_investable_currency_code = (TextView) rootView.findViewById(R.id.iif_tv_usd_investable_currency_code);
        iif_tv_user_investment_currency_code = (TextView) rootView.findViewById(R.id.iif_tv_user_investment_currency_code);
        iif_tv_user_investment_value = (TextView) rootView.findViewById(R.id.iif_tv_user_investment_value);
        iif_tv_usd_investment_value = (TextView) rootView.findViewById(R.id.iif_tv_usd_investment_value);
        iif_ast_usd_investment_currency_code = (TextView) rootView.findViewById(R.id.iif_ast_usd_investment_currency_code);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        String memberCurrencyCode = appbaseActivity.getMemberCurrencyCode();
        if (COUNTRY.US.CURRENCY_CODE.equals(memberCurrencyCode)) {
            // 유저 화폐가 달러인 경우
            rootView.findViewById(R.id.iif_rl_member_country_origin).setVisibility(View.GONE);
            rootView.findViewById(R.id.iif_rl_member_country_calc).setVisibility(View.GONE);
        } else {
            // 달러가 아닌 경우
            rootView.findViewById(R.id.iif_rl_member_country_origin).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.iif_rl_member_country_calc).setVisibility(View.VISIBLE);
        }

        // Starts the load chain initStock, then reqInputInfo, then InputInfoNetback.res200s, which
        // ends in calcInit.
        initStock();
    }

    @Override
    public void onBackPressed() {
        // Back closes the hosting activity directly.
        appbaseActivity.finish();
    }

    /**
     * Parses the typed coin amount, caps it at the investable balance and refreshes both the
     * remaining-balance rows and the investment rows. Each converted value is coin times rate
     * divided by 1,000,000, shown with two decimals; for example, 250 coins at rate 4,000 give
     * 1.00.
     */
    private void calcValue() {
        double userRate = (double) iif_tv_user_investable_currency_code.getTag();
        double usdRate = (double) iif_tv_usd_investable_currency_code.getTag();
        long investable_coin = (long) iif_tv_investable_coin.getTag();
        String input = iif_et_input.getText().toString();
        double inputValue;
        try {
            // Negative input is taken as its absolute value. Unparseable text, including an empty
            // field, resets the screen through calcInit.
            inputValue = Math.abs(Double.parseDouble(input));
        } catch (Exception e) {
            LOG.w(e);
            calcInit();
            return;
        }
        // Casting to long drops any fraction, so 12.7 becomes 12.
        long validInput = (long) inputValue;
        // 투자 가능 코인을 넘지 않도록 제한
        if (investable_coin < validInput) {
            validInput = investable_coin;
        }
        // remainCoin is never negative: validInput is at least zero and is capped at the balance,
        // so a balance below zero also yields 0.
        long remainCoin = investable_coin - validInput;
        iif_tv_investable_coin.setText(LocalizeNumber.withFormat(remainCoin));
        iif_tv_user_investable_value.setText(LocalizeNumber.withFormat((remainCoin * userRate) / 1000000D, 2));
        iif_tv_usd_investable_value.setText(LocalizeNumber.withFormat((remainCoin * usdRate) / 1000000D, 2));
        iif_ast_input.setText(LocalizeNumber.withFormat(validInput));
        // Writing the clamped value back fires the TextWatcher again; the beforeText check stops
        // the repeat once the text no longer changes.
        iif_et_input.setText(LocalizeNumber.withoutFormat(String.valueOf(validInput)).toString());
        // setText leaves the cursor at the start, so it is moved to the end to let typing continue
        // after the last digit.
        iif_et_input.setSelection(iif_et_input.getText().length());

        iif_tv_user_investment_value.setText(LocalizeNumber.withFormat((validInput * userRate) / 1000000D, 2));
        iif_tv_usd_investment_value.setText(LocalizeNumber.withFormat((validInput * usdRate) / 1000000D, 2));
    }

    /**
     * Resets to the untouched state: the full balance is shown, the input is cleared and both
     * investment values are zero. It is called after the info response, on unparseable input and
     * on a rejected buy amount. The catch covers the null tags that exist before the response.
     */
    private void calcInit() {
        try {
            double userRate = (double) iif_tv_user_investable_currency_code.getTag();
            double usdRate = (double) iif_tv_usd_investable_currency_code.getTag();
            long investable_coin = (long) iif_tv_investable_coin.getTag();
            iif_tv_investable_coin.setText(LocalizeNumber.withFormat(investable_coin));
            iif_tv_user_investable_value.setText(LocalizeNumber.withFormat((investable_coin * userRate) / 1000000D, 2));
            iif_tv_usd_investable_value.setText(LocalizeNumber.withFormat((investable_coin * usdRate) / 1000000D, 2));
            iif_ast_input.setText("");
            // Clearing the field also fires the watcher. The empty text fails to parse and
            // re-enters calcInit, whose own setText sees no change and stops there.
            iif_et_input.setText("");
            iif_et_input.setSelection(iif_et_input.getText().length());
            iif_tv_user_investment_value.setText(LocalizeNumber.withFormat(0));
            iif_tv_usd_investment_value.setText(LocalizeNumber.withFormat(0));
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    private void initStock() {
        int real_stock_code_no = appbaseActivity.getIntent().getIntExtra(REQUEST_PARAM_STOCK_CODE_NO, -1);

        if (real_stock_code_no <= 0) {
            appbaseActivity.finish();
            return;
        }

        selectedStock = null;

        // try-with-resources closes the Realm, and copyFromRealm makes a detached copy so
        // selectedStock stays usable after that close.
        try (Realm realm = Realm.getDefaultInstance()) {
            SearchStockRealm searchStockRealm = realm.where(SearchStockRealm.class).equalTo("real_stock_code_no", real_stock_code_no).findFirst();
            if (searchStockRealm != null) {
                selectedStock = realm.copyFromRealm(searchStockRealm);
            }
        } catch (Exception e) {
            LOG.e(e);
        }

        // A missing stock and a failed query both leave selectedStock null, so the screen closes
        // before any request is sent.
        if (selectedStock == null) {
            appbaseActivity.finish();
            return;
        }

        ((TextView) rootView.findViewById(R.id.iif_tv_stock_name)).setText(selectedStock.getStock_nm());
        ((TextView) rootView.findViewById(R.id.iif_tv_stock_name_en)).setText(selectedStock.getStock_nm_en());
        ((TextView) rootView.findViewById(R.id.iif_tv_stock_name_trans)).setText(selectedStock.getStock_nm_trans());
        // Receives the three name views only after their text has been set.
        StockNameSimpler.setSimple(rootView.findViewById(R.id.iif_tv_stock_name), rootView.findViewById(R.id.iif_tv_stock_name_en), rootView.findViewById(R.id.iif_tv_stock_name_trans));

        ((TextView) rootView.findViewById(R.id.iif_tv_stock_country)).setText(appbaseActivity.getCountryName(selectedStock.getCountry_code()));
        ((TextView) rootView.findViewById(R.id.iif_tv_stock_code)).setText(selectedStock.getReal_stock_code());

        reqInputInfo();
    }

    private void reqInputInfo() {
        // Requests info for the stock's country in the member's currency. This is also the retry
        // target after a 401 re-sign-in.
        reqInputInfo(selectedStock.getCountry_code(), appbaseActivity.getMemberCurrencyCode());
    }

    private void reqInputInfo(String countryCode, String userSelectedCurrencyCode) {
        // Without a network the loading indicator is hidden, a network error is shown and no
        // request is sent.
        if (!NetworkConnectChecker.instance.isNetworkEnable(appbaseActivity, 0)) {
            appbaseActivity.hideLoading();
            appbaseActivity.showNetworkError(rootView);
            return;
        }

        String urlparam = Api.getSubDomain() + "/stock/getTradeEnabledWithUserCoin/" + countryCode + "/" + userSelectedCurrencyCode;

        appbaseActivity.showLoading();

        // One handler instance is created lazily and reused for every info request from this
        // fragment, including 401 retries.
        if(null == inputInfoNetback) inputInfoNetback = new InputInfoNetback(this);
        Network.request.byGet(
                inputInfoNetback
                ,
                urlparam

        ).setHeader("Authorization", appbaseActivity.getAuthorization()).start();
    }

    private InputInfoNetback inputInfoNetback;

    /**
     * Static with a weak reference, so a pending request does not keep the fragment reachable.
     * handleMessage returns before the base dispatch once the fragment is gone or its activity is
     * finishing.
     */
    private static class InputInfoNetback extends Netback {
        private final WeakReference<InvestInputFragment> ref;

        InputInfoNetback(InvestInputFragment fragment) { ref = new WeakReference<>(fragment); }
        @Override
        public boolean handleMessage(Message msg) {

            if (ref.get() == null) return false;

            if(null == ref.get().appbaseActivity || ref.get().appbaseActivity.isFinishing()) return false;

            super.handleMessage(msg);

            // res200s hides the loading indicator itself; for any status other than 200 it is
            // hidden here.
            if (200 != getStatusCode()) ref.get().hideLoading();

            return false;
        }

        @Override
        public void res100s(JsonObject _jObj, JsonArray _jArr) {
        }

        @Override
        public void res200s(JsonObject _jObj, JsonArray _jArr) {
            // Loading is hidden before the market check, so both outcomes dismiss it.
            ref.get().hideLoading();

            // A closed market shows the time-over overlay and stops with the tags still unset.
            if (!_jObj.get("is_market_open").getAsBoolean()) {
                ref.get().showOverlay_timeOver();
                return;
            }

            // 유저 투자 용 금액, 벙크 코인으로 표시.
            long vankCoin = _jObj.get("vank_coin").getAsLong();

            String inputShowCurrencyCode = null;
            String usdCode = COUNTRY.US.CURRENCY_CODE;
            String userSelectedCode = null;
            // Rates start at -1 so the check after the loop can tell whether a second currency was
            // sent.
            double inputShowCurrencyCodeRate = -1;
            double usdCodeRate = -1;
            double userSelectedCodeRate = -1;

            ((TextView) ref.get().rootView.findViewById(R.id.iif_tv_investable_coin)).setText(String.valueOf(vankCoin));
            ref.get().rootView.findViewById(R.id.iif_tv_investable_coin).setTag(vankCoin);

            JsonArray currency_values = _jObj.getAsJsonArray("currency_values");

            // Entry 0 fills the USD fields, and each later entry overwrites the user-currency
            // fields, so with three entries the last one wins.
            for (int i = 0; i < currency_values.size(); i++) {
                if (0 == i) {
                    // 첫 번째 배열은 USD
                    usdCodeRate = currency_values.get(i).getAsJsonObject().get("price_vc").getAsDouble();
                    usdCode = currency_values.get(i).getAsJsonObject().get("currency_code").getAsString();
                } else {
                    userSelectedCodeRate = currency_values.get(i).getAsJsonObject().get("price_vc").getAsDouble();
                    userSelectedCode = currency_values.get(i).getAsJsonObject().get("currency_code").getAsString();
                }
            }

            // With only one entry userSelectedCodeRate stays -1 and the input row falls back to
            // USD. A rate of exactly 0 still counts as sent.
            if (0 <= userSelectedCodeRate) {
                inputShowCurrencyCode = userSelectedCode;
                inputShowCurrencyCodeRate = userSelectedCodeRate;
            } else {
                inputShowCurrencyCode = usdCode;
                inputShowCurrencyCodeRate = usdCodeRate;
            }

            // 실제 인풋으로 보여지는 영역은 USD 아니면 유저 활성화 화폐.
            ref.get().iif_tv_user_investable_currency_code.setText(inputShowCurrencyCode);
            ref.get().iif_tv_user_investment_currency_code.setText(inputShowCurrencyCode);
            // This tag, the USD tag below and the balance tag above are the values calcValue and
            // calcInit unbox.
            ref.get().iif_tv_user_investable_currency_code.setTag(inputShowCurrencyCodeRate);

            // USD 박스
            ref.get().iif_tv_usd_investable_currency_code.setText(usdCode);
            ref.get().iif_tv_usd_investable_currency_code.setTag(usdCodeRate);

            ref.get().iif_ast_usd_investment_currency_code.setText(usdCode);

            // calcInit fills the rows from the new tags and clears the input before the keyboard
            // opens.
            ref.get().calcInit();
            ref.get().showKeyboard_and_scrollDown();
        }

        @Override
        public void res300s(JsonObject _jObj, JsonArray _jArr) {
        }

        @Override
        public void res400s(JsonObject _jObj, JsonArray _jArr) {
        }

        @Override
        public void res401(JsonObject _jObj, JsonArray _jArrd) {
            // After a re-sign-in the whole info request is retried; if re-sign-in fails, a network
            // error is shown.
            ref.get().appbaseActivity.reSiginin_when401(
                    () -> ref.get().reqInputInfo(),
                    () -> ref.get().appbaseActivity.showNetworkError(ref.get().rootView)
            );
        }

        @Override
        public void res406(JsonObject _jObj, JsonArray _jArr) {
            ref.get().appbaseActivity.showServerResponse_when406(ref.get().rootView, _jObj, _jArr);
        }

        @Override
        public void res499(JsonObject _jObj, JsonArray _jArr) {
            ref.get().appbaseActivity.showForcedSignout_499Dialog();
        }

        @Override
        public void res500s(JsonObject _jObj, JsonArray _jArr) {
        }

        @Override
        public void res503(JsonObject _jObj, JsonArray _jArr) {
            ref.get().appbaseActivity.res503_serverUnderstructure(_jObj, _jArr);
        }

        @Override
        public void res505(JsonObject _jObj, JsonArray _jArr) {
            ref.get().appbaseActivity.res505_forcedUpdate(_jObj, _jArr);
        }
    }

    /**
     * Shows the keyboard, then after 800 ms moves the cursor to the end and scrolls the
     * NestedScrollView to the bottom. Any exception raised at that point is logged rather than
     * thrown.
     */
    private void showKeyboard_and_scrollDown() {
        appbaseActivity.showKeyboard(iif_et_input);

        new Handler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            iif_et_input.setSelection(iif_et_input.getText().length());
                            ((NestedScrollView) rootView.findViewById(R.id.iif_sv)).fullScroll(View.FOCUS_DOWN);
                        } catch (Exception e) {
                            LOG.e(e);
                        }

                    }
                }
                , 800
        );
    }

    private BuyStockNetback buyStockNetback;

    /**
     * Same weak-reference pattern as InputInfoNetback, except that handleMessage checks only that
     * the fragment still exists, not whether the activity is finishing.
     */
    private static class BuyStockNetback extends Netback {
        private final WeakReference<InvestInputFragment> ref;

        BuyStockNetback(InvestInputFragment fragment) { ref = new WeakReference<>(fragment); }
        @Override
        public boolean handleMessage(Message msg) {
            if (ref.get() == null) return false;

            super.handleMessage(msg);

            // 성공은 200. 200 범위로 성공 검사
            if (HttpURLConnection.HTTP_OK <= getStatusCode() && getStatusCode() < HttpURLConnection.HTTP_MULT_CHOICE) {
                LOG.d("res200s");
            } else {
                // res200s에서 hideLoading()을 쓰는데... 성공하면 굳이 호출할 필요는 없다.
                ref.get().abio_ll.setVisibility(View.GONE);
                ref.get().hideLoading();
            }

            return false;
        }

        @Override
        public void res100s(JsonObject _jObj, JsonArray _jArr) {
            // A 1xx reply shows a network error whose button closes the activity.
            ref.get().appbaseActivity.showNetworkError(
                    ref.get().rootView
                    ,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ref.get().appbaseActivity.finish();
                        }
                    }
            );
        }

        @Override
        public void res200s(JsonObject _jObj, JsonArray _jArr) {
            // A 2xx reply whose results flag is false counts as a failure and shows a network
            // error whose button closes the activity.
            if (!_jObj.get("results").getAsBoolean()) {
                ref.get().appbaseActivity.showNetworkError(
                        ref.get().rootView
                        ,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ref.get().appbaseActivity.finish();
                            }
                        }
                );
                return;
            }

            // res200s() 로 들어왔다는 조건은 200 또는 201 둘 중 하나.
            // 200 이면 하단에 광고 배너 없다.
            // 201 이면 하단에 광고 배너 있다.

            MyAccountFragment.forcedRefresh = true;
            InvestDirectFragment.forcedRefresh = true;
            SP.instance.setLastInvested_stockCodeNo(ref.get().appbaseActivity, ref.get().selectedStock.getReal_stock_code_no());
            ref.get().appbaseActivity.setProfitDistributionAnnounce(_jObj.get("push_key").getAsString(), investmentCoin);

            // RESULT_OK is set before any overlay or banner appears, so it stands however the user
            // then leaves the screen.
            ref.get().appbaseActivity.setResult(Activity.RESULT_OK);

            if (HttpURLConnection.HTTP_CREATED == getStatusCode()) {
                ref.get().res201(_jObj);
            } else {
                ref.get().res200s(_jObj);
            }
        }

        @Override
        public void res300s(JsonObject _jObj, JsonArray _jArr) {
        }

        @Override
        public void res400s(JsonObject _jObj, JsonArray _jArr) {
        }

        @Override
        public void res401(JsonObject _jObj, JsonArray _jArrd) {
            // The re-sign-in retry calls reqBuyStock, which reads the amount again from the input
            // field.
            ref.get().appbaseActivity.reSiginin_when401(
                    () -> ref.get().reqBuyStock(),
                    () -> ref.get().appbaseActivity.showNetworkError(ref.get().rootView)
            );
        }

        @Override
        public void res406(JsonObject _jObj, JsonArray _jArr) {
            ref.get().appbaseActivity.showServerResponse_when406(ref.get().rootView, _jObj, _jArr);
        }

        @Override
        public void res499(JsonObject _jObj, JsonArray _jArr) {
            ref.get().appbaseActivity.showForcedSignout_499Dialog();
        }

        @Override
        public void res500s(JsonObject _jObj, JsonArray _jArr) {
            // Server errors show a network error whose button closes the activity, as res100s
            // does.
            ref.get().appbaseActivity.showNetworkError(
                    ref.get().rootView
                    ,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ref.get().appbaseActivity.finish();
                        }
                    }
            );
        }

        @Override
        public void res503(JsonObject _jObj, JsonArray _jArr) {
            ref.get().appbaseActivity.res503_serverUnderstructure(_jObj, _jArr);
        }

        @Override
        public void res505(JsonObject _jObj, JsonArray _jArr) {
            ref.get().appbaseActivity.res505_forcedUpdate(_jObj, _jArr);
        }
    }

    /**
     * Validates and submits the purchase in this order, each step able to exit early: stock
     * present, amount parsed, network available, amount positive. investmentCoin is assigned
     * before the network check, so it holds the last parsed amount even when no request is sent.
     */
    private void reqBuyStock() {
        appbaseActivity.hideKeyboard();

        if (null == selectedStock) {
            appbaseActivity.finish();
            return;
        }

        try {
            // Parses the formatted input text. A failure resets the screen and reopens the
            // keyboard for a new entry.
            investmentCoin = LocalizeNumber.withoutFormat(iif_et_input.getText().toString()).longValue();
        } catch (Exception e) {
            LOG.e(e);
            calcInit();
            appbaseActivity.showKeyboard(iif_et_input);
            return;
        }

        if (!NetworkConnectChecker.instance.isNetworkEnable(appbaseActivity, 0)) {
            appbaseActivity.hideLoading();
            appbaseActivity.showNetworkError(rootView);
            return;
        }

        // 코인은 long을 준다.
        // 매수 5를 오늘 주가 10원 이라 했을 때. '50'을 보냄.
        // 금액 자체를 보냄.

        if (0L >= investmentCoin) {
            // A zero or negative amount resets the screen and reopens the keyboard without
            // posting.
            calcInit();
            appbaseActivity.showKeyboard(iif_et_input);
            return;
        }

        // Trade type 0, the upper-cased country code, the stock's number and the coin amount all
        // go in the path; the POST body is null.
        String urlparam = Api.getMainDomain() + "/user/investment/tradetype/0/country/" + selectedStock.getCountry_code().toUpperCase() + "/stock/" + selectedStock.getReal_stock_code_no() + "/amount/" + investmentCoin;
        // Created lazily and reused, including by the 401 retry.
        if(null == buyStockNetback) buyStockNetback = new BuyStockNetback(this);
        // The loading indicator is hidden by BuyStockNetback on a non-2xx status, by res200s, or
        // when the ad loads.
        showLoading(rootView);

        Network.request.byPost(
                buyStockNetback
                ,
                urlparam
                ,
                null
        ).setHeader("Authorization", appbaseActivity.getAuthorization()).start();
    }

    /**
     * Plain success path, which is also the fallback when every ad fails. With is_rt true it shows
     * the store-review overlay, whose three choices pass 1, 90 or 300 to reviewClick. Otherwise it
     * shows a one-button overlay that closes the activity.
     */
    private void res200s(JsonObject _jObj) {
        hideLoading();
        abio_ll.setVisibility(View.GONE);

        if (_jObj.get("is_rt").getAsBoolean()) {// rt true
            appbaseActivity.showOverLayPlayStoreReview(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            reviewClick("1");
                        }
                    }
                    ,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            reviewClick("90");
                        }
                    }
                    ,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            reviewClick("300");
                        }
                    }
            );

        } else {// rt false
            appbaseActivity.showOverlay(
                    rootView.findViewById(R.id.iif_fl),
                    OVERLAY.NO_801204,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            appbaseActivity.hideOverlayButtonOne(rootView);
                            appbaseActivity.finish();
                        }
                    }
            );
        }
    }

    /**
     * Ad path for a 201 reply. The container stays INVISIBLE and the loading indicator stays up
     * until the banner task reports a load.
     */
    private void res201(JsonObject _jObj) {
        abio_ll.setVisibility(View.INVISIBLE);

        new AdBannerInvestTask(
                appbaseActivity
                , _jObj
                ,
                new AdBannerInvestTask.AdBannerInvestListener() {

                    @Override
                    public void adLoadSuccess(AdBannerInvestTask _t) {
                        hideLoading();
                        abio_ll.setVisibility(View.VISIBLE);
                    }

                    // OK on the banner hides it, releases the task and closes the activity.
                    @Override
                    public void onClick_ok(AdBannerInvestTask _t) {
                        abio_ll.setVisibility(View.GONE);
                        _t.destroy();
                        appbaseActivity.finish();
                    }

                    @Override
                    public void adAllFail(AdBannerInvestTask _t) {
                        _t.destroy();
                        res200s(_jObj);
                    }
                }
                ,
                R.string.STAB0689
                ,
                R.drawable.investment_ic_on
                ,
                R.string.STAB0690
                ,
                R.string.STAB0691
                ,
                Glide.with(appbaseActivity)
        );
    }

    /**
     * Records the review choice with a PUT of {sts: choice}, and only choice 1 opens the store
     * first. The overlay is hidden before the request is sent, and a 200 reply closes the
     * activity. A 401 re-sign-in retries with the same choice, which for 1 opens the store again.
     */
    public void reviewClick(final String _urlParameter) {
        // {sts :1}
        if ("1".equals(_urlParameter)) appbaseActivity.goGoogleStore();

        String url = Api.getMainDomain() + "/user/setReviewStatus";

        JsonObject param = new JsonObject();
        param.addProperty("sts", _urlParameter);

        appbaseActivity.hideOverLayPlayStoreReview();

        Network.request.byPut(
                new Netback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        // This anonymous handler uses the fragment's fields directly and passes
                        // the reply on only while the activity is not finishing.
                        if (null != appbaseActivity && !appbaseActivity.isFinishing()) {
                            super.handleMessage(msg);
                        }
                        return false;
                    }

                    @Override
                    public void res200s(JsonObject _jObj, JsonArray _jArr) {
                        appbaseActivity.finish();
                    }

                    @Override
                    public void res100s(JsonObject _jObj, JsonArray _jArr) {
                    }

                    @Override
                    public void res300s(JsonObject _jObj, JsonArray _jArr) {
                    }

                    @Override
                    public void res400s(JsonObject _jObj, JsonArray _jArr) {
                    }

                    @Override
                    public void res401(JsonObject _jObj, JsonArray _jArrd) {
                        appbaseActivity.reSiginin_when401(
                                () -> reviewClick(_urlParameter),
                                () -> appbaseActivity.showNetworkError(rootView)
                        );
                    }

                    @Override
                    public void res406(JsonObject _jObj, JsonArray _jArr) {
                        appbaseActivity.showServerResponse_when406(rootView, _jObj, _jArr);
                    }

                    @Override
                    public void res499(JsonObject _jObj, JsonArray _jArr) {
                        appbaseActivity.showForcedSignout_499Dialog();
                    }

                    @Override
                    public void res500s(JsonObject _jObj, JsonArray _jArr) {
                    }

                    @Override
                    public void res503(JsonObject _jObj, JsonArray _jArr) {
                        appbaseActivity.res503_serverUnderstructure(_jObj, _jArr);
                    }

                    @Override
                    public void res505(JsonObject _jObj, JsonArray _jArr) {
                        appbaseActivity.res505_forcedUpdate(_jObj, _jArr);
                    }
                }
                ,
                url
                ,
                new StringBuilder().append(param.toString())
        ).setHeader("Authorization", appbaseActivity.getAuthorization()).start();
    }

    /**
     * Shown when the info reply reports a closed market; its single button closes the activity.
     */
    private void showOverlay_timeOver() {
        appbaseActivity.showOverlayButtonOne(
                R.string.STAB0531,
                R.string.SUIN0007,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        appbaseActivity.hideOverlayButtonOne();
                        appbaseActivity.finish();
                    }
                }
        );
    }

    // 광고 로딩
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // checkAds, overridden below with an empty body, is called each time the fragment becomes
        // visible to the user.
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) checkAds();
    }

    @Override
    protected void checkAds() {
    }
}
