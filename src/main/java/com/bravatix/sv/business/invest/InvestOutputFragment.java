/*
 * Runs the screen for withdrawing coins invested in one stock: it reads the stock number, the
 * invested coin total and two price rates with their currency codes from the launching intent, and
 * closes the activity if any of them is missing or invalid. The coin total and both rates are
 * stored as tags on three text views, and calcValue and calcInit read them back on every input
 * change to show the remaining and withdrawn amounts in the member's currency and in USD.
 * Confirming sends a DELETE request. A 2xx reply refreshes other screens and ends with either a
 * completion overlay or an ad banner. A 403 reply shows a sell-all confirmation that resends the
 * request with a server-given sell type.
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
import androidbase.text.Spannabler;

import androidx.core.widget.NestedScrollView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.api.Api;
import com.bravatix.sv.appbase.fragment.AppbaseFragment;
import com.bravatix.sv.appbase.storage.SP;
import com.bravatix.sv.appbase.stringresource.SRMapper;
import com.bravatix.sv.appbase.view.AutoSetText;
import com.bravatix.sv.appcommon.ad.AdBannerInvestTask;
import com.bravatix.sv.business.common.StockNameSimpler;
import com.bravatix.sv.business.myaccount.MyAccountFragment;
import com.bravatix.sv.business.search.SearchStockRealm;

import io.realm.Realm;

public class InvestOutputFragment extends AppbaseFragment {

    /**
     * Ad banner container: res201 hides it while the ad loads, shows it on a successful load, and
     * removes it when the user confirms.
     */
    private LinearLayout abio_ll;

    /**
     * Amount field. calcValue writes normalized text back into it, which re-enters textWatcher.
     */
    private EditText iof_et_input;
    /**
     * Its tag holds the invested coin total as a Long, set once in initMyOutputInfo. Its text
     * shows the coins left after the current input.
     */
    private TextView iof_tv_invest_cancelable_coin;

    private AutoSetText iof_ast_input;

    /**
     * The tag on this view holds the member-currency rate as a Double, which calcValue and
     * calcInit read back.
     */
    private TextView iof_tv_user_investable_currency_code;
    private TextView iof_tv_user_investable_value;

    /**
     * The tag on this view holds the USD rate as a Double, read the same way as the
     * member-currency rate.
     */
    private TextView iof_tv_usd_investable_currency_code;
    private TextView iof_tv_usd_investable_value;

    private TextView iof_tv_user_investment_currency_code;
    private TextView iof_tv_user_investment_value;

    private TextView iof_tv_usd_investment_value;
    private TextView iof_ast_usd_investment_currency_code;

    /**
     * Detached copy of the Realm row, so its getters still work after the Realm instance in
     * initStock is closed.
     */
    private SearchStockRealm selectedStock;

    /**
     * Intent extra keys the launcher must supply. initStock finishes the activity if any is absent
     * or out of range.
     */
    public static final String REQUEST_PARAM_STOCK_CODE_NO = "REQUEST_PARAM_STOCK_CODE_NO";
    public static final String REQUEST_PARAM_INVESTED_VANK_COIN = "REQUEST_PARAM_INVESTED_VANK_COIN";
    public static final String REQUEST_PARAM_INVESTED_USD_PRICE_VC = "REQUEST_PARAM_INVESTED_USD_PRICE_VC";
    public static final String REQUEST_PARAM_INVESTED_USD_CURRENCY_CODE = "REQUEST_PARAM_INVESTED_USD_CURRENCY_CODE";
    public static final String REQUEST_PARAM_INVESTED_USER_PRICE_VC = "REQUEST_PARAM_INVESTED_USER_PRICE_VC";
    public static final String REQUEST_PARAM_INVESTED_USER_CURRENCY_CODE = "REQUEST_PARAM_INVESTED_USER_CURRENCY_CODE";

    public static final int REQUEST_CODE = 18932;

    /**
     * Recomputes the amounts after each edit. Because calcValue and calcInit rewrite the field,
     * the watcher is re-entered until the text stops changing.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        private String beforeText;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            beforeText = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // Ends the re-entry: typing "0123" makes calcValue write "123", and the next pass
            // writes "123" over "123", so it returns here.
            if (s.toString().equals(beforeText))
                return;

            // Any failure, such as null tags before initMyOutputInfo has run, falls back to
            // resetting the amounts.
            try {
                calcValue();
            } catch (Exception e) {
                LOG.w(e);
                calcInit();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.invest_output_fragment, null);

        // The second header listener confirms the withdrawal with sell type 0.
        defineHeadDefault();
        initHeadDefaultValue(R.drawable.arrow_back_bk, R.string.STAA0133, R.string.STAB0081);
        initHeadDefaultEvent(new View.OnClickListener() {
                                 @Override
                                 public void onClick(View v) {
                                     appbaseActivity.finish();
                                 }
                             },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reqSellStock(0);
                    }
                });

        abio_ll = rootView.findViewById(R.id.abio_ll);

        iof_ast_input = rootView.findViewById(R.id.iof_ast_input);
        iof_et_input = rootView.findViewById(R.id.iof_et_input);
        iof_et_input.addTextChangedListener(textWatcher);
        iof_tv_invest_cancelable_coin = rootView.findViewById(R.id.iof_tv_invest_cancelable_coin);

        iof_tv_user_investable_value = rootView.findViewById(R.id.iof_tv_user_investable_value);
        iof_tv_user_investable_currency_code = rootView.findViewById(R.id.iof_tv_user_investable_currency_code);

        iof_tv_usd_investable_value = rootView.findViewById(R.id.iof_tv_usd_investable_value);
        iof_tv_usd_investable_currency_code = rootView.findViewById(R.id.iof_tv_usd_investable_currency_code);

        iof_tv_user_investment_currency_code = rootView.findViewById(R.id.iof_tv_user_investment_currency_code);
        iof_tv_user_investment_value = rootView.findViewById(R.id.iof_tv_user_investment_value);

        iof_tv_usd_investment_value = rootView.findViewById(R.id.iof_tv_usd_investment_value);
        iof_ast_usd_investment_currency_code = rootView.findViewById(R.id.iof_ast_usd_investment_currency_code);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // When the member currency is the US code, the member-currency rows are hidden and only
        // the USD rows remain.
        if (COUNTRY.US.CURRENCY_CODE.equals(appbaseActivity.getMemberCurrencyCode())) {
            rootView.findViewById(R.id.iof_ll_member_country_origin).setVisibility(View.GONE);
            rootView.findViewById(R.id.iof_ll_member_country_calc).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.iof_ll_member_country_origin).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.iof_ll_member_country_calc).setVisibility(View.VISIBLE);
        }

        // Runs here because it fills views inside rootView and reads the activity's intent.
        initStock();
    }

    @Override
    public void onBackPressed() {
        appbaseActivity.finish();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            checkAds();
        }
    }

    @Override
    protected void checkAds() {

    }

    /**
     * Caps the input at the invested total and splits it into withdrawn and remaining parts, both
     * converted as coins × rate / 1,000,000. Example: total 5000, member rate 1200.0, input "7000"
     * is capped to 5000, leaving 0, and the withdrawn value is 5000 × 1200 / 1,000,000 = 6.00.
     */
    private void calcValue() {

        // Unboxing a null tag throws here, and the watcher catches it.
        double user_price_vc = (double) iof_tv_user_investable_currency_code.getTag();
        double usd_price_vc = (double) iof_tv_usd_investable_currency_code.getTag();
        long INVEST_CANCEL_COIN = (long) (iof_tv_invest_cancelable_coin.getTag());
        String inputString = iof_et_input.getText().toString();
        double inputValue;
        try {
            // abs turns "-30" into 30. Text that cannot be parsed, including an empty field,
            // resets the screen instead.
            inputValue = Math.abs(Double.parseDouble(inputString));
        } catch (Exception e) {
            LOG.w(e);
            calcInit();
            return;
        }

        // Drops any fraction: "1500.7" becomes 1500, which with total 5000 and rate 1200.0 leaves
        // 3500 coins worth 4.20.
        long inputLong = (long) inputValue;

        //사용할 수 있는 현금보다 입력을 크게 했을 경우 가용금액으로 처리
        if (INVEST_CANCEL_COIN < inputLong) {
            inputLong = INVEST_CANCEL_COIN;
        }
        // Never negative, because of the cap above.
        long leftValue = INVEST_CANCEL_COIN - inputLong;

        iof_tv_invest_cancelable_coin.setText(LocalizeNumber.withFormat(leftValue));
        iof_tv_user_investable_value.setText(LocalizeNumber.withFormat(leftValue * user_price_vc / 1000000, 2));
        iof_tv_usd_investable_value.setText(LocalizeNumber.withFormat(leftValue * usd_price_vc / 1000000, 2));

        iof_ast_input.setText(LocalizeNumber.withFormat(inputLong));
        // Writes the capped whole number back, so an input over the total is replaced by the total
        // itself.
        iof_et_input.setText(LocalizeNumber.withoutFormat(String.valueOf(inputLong)).toString());
        // setText moves the cursor to the start, so it is put back at the end to allow continued
        // typing.
        iof_et_input.setSelection(iof_et_input.getText().length());
        iof_tv_user_investment_value.setText(LocalizeNumber.withFormat(inputLong * user_price_vc / 1000000, 2));
        iof_tv_usd_investment_value.setText(LocalizeNumber.withFormat(inputLong * usd_price_vc / 1000000, 2));
    }

    /**
     * Shows the full invested total as remaining and zero as withdrawn, and clears the input.
     * Errors, such as tags that are not set yet, are only logged.
     */
    private void calcInit() {

        try {

            double user_price_vc = (double) iof_tv_user_investable_currency_code.getTag();
            double usd_price_vc = (double) iof_tv_usd_investable_currency_code.getTag();
            long INVEST_CANCEL_COIN = (long) (iof_tv_invest_cancelable_coin.getTag());

            iof_tv_invest_cancelable_coin.setText(LocalizeNumber.withFormat(INVEST_CANCEL_COIN));
            iof_tv_user_investable_value.setText(LocalizeNumber.withFormat((double) (INVEST_CANCEL_COIN * user_price_vc / 1000000), 2));
            iof_tv_usd_investable_value.setText(LocalizeNumber.withFormat((double) (INVEST_CANCEL_COIN * usd_price_vc / 1000000), 2));
            // Clearing re-enters the watcher. calcValue fails to parse "" and calls this method
            // again, and the second clear matches beforeText, so it stops.
            iof_ast_input.setText("");
            iof_et_input.setText("");
            iof_et_input.setSelection(iof_et_input.getText().length());
            iof_tv_user_investment_value.setText(LocalizeNumber.withFormat(0));
            iof_tv_usd_investment_value.setText(LocalizeNumber.withFormat(0));

        } catch (Exception e) {
            LOG.e(e);
        }


    }

    private void initStock() {

        // A missing extra yields -1, so an absent or non-positive stock number closes the screen.
        int stock_code_no = appbaseActivity.getIntent().getIntExtra(REQUEST_PARAM_STOCK_CODE_NO, -1);

        if (0 >= stock_code_no) {
            appbaseActivity.finish();
            return;
        }

        selectedStock = null;
        // try-with-resources closes the Realm instance, which is why the row is copied out before
        // use.
        try (Realm realm = Realm.getDefaultInstance()) {
            selectedStock = realm.where(SearchStockRealm.class).equalTo("real_stock_code_no", stock_code_no).findFirst();
            if (selectedStock != null) {
                selectedStock = realm.copyFromRealm(selectedStock);
            }
        } catch (Exception e) {
            LOG.e(e);
        }

        if (null == selectedStock) {
            appbaseActivity.finish();
            return;
        }

        // A coin total of zero passes this check, and only a negative value or a missing extra
        // closes the screen.
        long vank_coin = appbaseActivity.getIntent().getLongExtra(REQUEST_PARAM_INVESTED_VANK_COIN, -1);
        if (0 > vank_coin) {
            appbaseActivity.finish();
            return;
        }

        double usd_price_vc = appbaseActivity.getIntent().getDoubleExtra(REQUEST_PARAM_INVESTED_USD_PRICE_VC, -1);
        if (0 > usd_price_vc) {
            appbaseActivity.finish();
            return;
        }

        String usd_currency_code = appbaseActivity.getIntent().getStringExtra(REQUEST_PARAM_INVESTED_USD_CURRENCY_CODE);
        // Both currency codes must be present and non-empty.
        if (null == usd_currency_code || "".equals(usd_currency_code)) {
            appbaseActivity.finish();
            return;
        }

        double user_price_vc = appbaseActivity.getIntent().getDoubleExtra(REQUEST_PARAM_INVESTED_USER_PRICE_VC, -1);
        if (0 > user_price_vc) {
            appbaseActivity.finish();
            return;
        }

        String user_currency_code = appbaseActivity.getIntent().getStringExtra(REQUEST_PARAM_INVESTED_USER_CURRENCY_CODE);
        if (null == user_currency_code || "".equals(user_currency_code)) {
            appbaseActivity.finish();
            return;
        }

        ((TextView) rootView.findViewById(R.id.iof_tv_stock_name)).setText(selectedStock.getStock_nm());
        ((TextView) rootView.findViewById(R.id.iof_tv_stock_name_en)).setText(selectedStock.getStock_nm_en());
        ((TextView) rootView.findViewById(R.id.iof_tv_stock_name_trans)).setText(selectedStock.getStock_nm_trans());
        // Runs after all three name labels are filled, since it works on the texts already set.
        StockNameSimpler.setSimple(
                rootView.findViewById(R.id.iof_tv_stock_name),
                rootView.findViewById(R.id.iof_tv_stock_name_en),
                rootView.findViewById(R.id.iof_tv_stock_name_trans)
        );
        ((TextView) rootView.findViewById(R.id.iof_tv_stock_country)).setText(appbaseActivity.getCountryName(selectedStock.getCountry_code()));
        ((TextView) rootView.findViewById(R.id.iof_tv_stock_code)).setText(selectedStock.getReal_stock_code());

        initMyOutputInfo(vank_coin, usd_price_vc, usd_currency_code, user_price_vc, user_currency_code);
    }

    /**
     * This is the only place the three tags are set. They must be in place before calcInit, or the
     * amount math would find null tags.
     */
    private void initMyOutputInfo(long vank_coin, double usd_price_vc, String usd_currency_code, double user_price_vc, String user_currency_code) {

        ((TextView) rootView.findViewById(R.id.iof_tv_invest_cancelable_coin)).setText(String.valueOf(vank_coin));
        // Autoboxed to Long, which matches the (long) cast in calcValue and calcInit.
        rootView.findViewById(R.id.iof_tv_invest_cancelable_coin).setTag(vank_coin);

        iof_tv_user_investable_currency_code.setText(user_currency_code);
        iof_tv_user_investment_currency_code.setText(user_currency_code);
        // Autoboxed to Double, which matches the (double) casts that read it back.
        iof_tv_user_investable_currency_code.setTag(user_price_vc);

        iof_tv_usd_investable_currency_code.setText(usd_currency_code);
        iof_ast_usd_investment_currency_code.setText(usd_currency_code);
        iof_tv_usd_investable_currency_code.setTag(usd_price_vc);

        calcInit();

        showKeyboard_and_scrollDown();
    }

    /**
     * Opens the keyboard on the amount field, then moves the cursor to the end and scrolls to the
     * bottom after 800 ms on the creating thread's looper. Any exception in the delayed step is
     * only logged.
     */
    private void showKeyboard_and_scrollDown() {
        appbaseActivity.showKeyboard(iof_et_input);

        //키보드 나타나는데 시간이 소요되므로 스크롤 이동은 한박자 쉰다.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    iof_et_input.setSelection(iof_et_input.getText().length());
                    ((NestedScrollView) rootView.findViewById(R.id.iof_sv)).fullScroll(View.FOCUS_DOWN);
                } catch (Exception e) {
                    LOG.e(e);
                }
            }
        }, 800);

    }

    /**
     * Sends the withdrawal. sell_type is 0 from the header button and the 401 retry, and the
     * server's code_type after the sell-all confirmation.
     */
    private void reqSellStock(final int sell_type) {

        appbaseActivity.hideKeyboard();

        if (null == selectedStock) {
            appbaseActivity.finish();
            return;
        }

        // Stays 0 if the field cannot be parsed, which leads to the re-entry overlay below.
        long INVEST_CANCEL_COIN = 0;

        try {
            String inputString = iof_et_input.getText().toString();
            INVEST_CANCEL_COIN = LocalizeNumber.withoutFormat(inputString).longValue();
        } catch (Exception e) {
            LOG.e(e);
        }

        //네트워크 상태 체크
        if (!NetworkConnectChecker.instance.isNetworkEnable(appbaseActivity, 0)) {

            appbaseActivity.hideLoading();
            appbaseActivity.showNetworkError(rootView);
            return;
        }

        if (0 >= INVEST_CANCEL_COIN) {
            showOverlay_coinAgain(iof_et_input);
            return;
        }

        // Path segments: trade type fixed at 0, the stock's country code in upper case, the stock
        // number, the coin amount and the sell type. The request is sent with DELETE.
        String url = Api.getMainDomain()
                + "/user/investment/tradetype/" + 0 +
                "/country/" + selectedStock.getCountry_code().toUpperCase() +
                "/stock/" + selectedStock.getReal_stock_code_no() +
                "/amount/" + INVEST_CANCEL_COIN +
                "/sellType/" + sell_type;

        appbaseActivity.showLoading();

        // Final copy, so the callback can use the amount for the announcement.
        final long cancelCoin = INVEST_CANCEL_COIN;

        Network.request.byDelete(new Netback() {
            @Override
            public boolean handleMessage(Message msg) {
                super.handleMessage(msg);

                // Hides the loading indicator only for non-2xx codes. On 2xx it stays up until
                // res200s or the ad callbacks hide it.
                if (200 <= getStatusCode() && getStatusCode() < 300) {

                    LOG.d("res200s");
                } else {
                    InvestOutputFragment.this.hideLoading();
                }

                return false;
            }

            @Override
            public void res100s(final JsonObject etc_jo, final JsonArray etc_ja) {

            }

            @Override
            public void res300s(JsonObject etc_jo, JsonArray etc_ja) {

            }

            @Override
            public void res401(final JsonObject etc_jo, final JsonArray etc_ja) {
                // After a successful re-sign-in the request is sent again with sell type 0. If
                // re-sign-in fails, the network error is shown.
                appbaseActivity.reSiginin_when401(new Runnable() {
                    @Override
                    public void run() {
                        reqSellStock(0);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        appbaseActivity.showNetworkError(rootView);
                    }
                });
            }

            @Override
            public void res406(final JsonObject etc_jo, final JsonArray etc_ja) {
                appbaseActivity.showServerResponse_when406(rootView, etc_jo, etc_ja);
            }

            @Override
            public void res499(final JsonObject etc_jo, final JsonArray etc_ja) {
                appbaseActivity.showForcedSignout_499Dialog();
            }

            @Override
            public void res400s(final JsonObject etc_jo, final JsonArray etc_ja) {
                // Only status 403 gets a reaction here. Its "error" object carries the values for
                // the sell-all confirmation.
                if (403 == getStatusCode()) {
                    showAllOutputOverlay(etc_jo.get("error").getAsJsonObject());
                }
            }

            @Override
            public void res503(JsonObject etc_jo, JsonArray etc_ja) {
                appbaseActivity.res503_serverUnderstructure(etc_jo, etc_ja);
            }

            @Override
            public void res505(JsonObject etc_jo, JsonArray etc_ja) {
                appbaseActivity.res505_forcedUpdate(etc_jo, etc_ja);
            }

            @Override
            public void res500s(final JsonObject etc_jo, final JsonArray etc_ja) {
                // Both 501 and other codes show the network error, and tapping it closes the
                // activity.
                if (501 == getStatusCode()) {
                    appbaseActivity.showNetworkError(rootView, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            appbaseActivity.finish();
                        }
                    });
                } else {
                    appbaseActivity.showNetworkError(rootView, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            appbaseActivity.finish();
                        }
                    });
                }
            }

            @Override
            public void res200s(final JsonObject etc_jo, final JsonArray etc_ja) {

                // A 2xx reply whose "results" flag is false is treated like a failure.
                final boolean results = etc_jo.get("results").getAsBoolean();
                if (!results) {
                    appbaseActivity.showNetworkError(rootView, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            appbaseActivity.finish();
                        }
                    });
                } else {

                    // Marks the account and direct-invest screens for refresh and records this
                    // stock as the last one invested.
                    MyAccountFragment.forcedRefresh = true;
                    InvestDirectFragment.forcedRefresh = true;
                    SP.instance.setLastInvested_stockCodeNo(appbaseActivity, selectedStock.getReal_stock_code_no());
                    // The amount is passed as a negative, so withdrawing 300 coins announces -300.
                    appbaseActivity.setProfitDistributionAnnounce(etc_jo.get("push_key").getAsString(), -1 * cancelCoin);
                    // Tells the caller the withdrawal succeeded, whichever ending follows.
                    appbaseActivity.setResult(Activity.RESULT_OK);

                    // 201 leads to the ad banner. Every other 2xx code leads to the plain
                    // completion overlay.
                    if (201 == getStatusCode()) {
                        InvestOutputFragment.this.res201(etc_jo);
                    } else {
                        InvestOutputFragment.this.res200s();
                    }
                }
            }
        }, url)
                .setHeader("Authorization", appbaseActivity.getAuthorization())
                .setHeader("Content-Language", appbaseActivity.getMemberLanguageCode())
                .start();
    }

    /**
     * Hides loading and shows the completion overlay. Tapping it closes the activity.
     */
    private void res200s() {

        hideLoading();

        appbaseActivity.showOverlay(OVERLAY.NO_801205, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appbaseActivity.finish();
            }
        });
    }

    /**
     * INVISIBLE keeps the banner's layout space while the ad loads. If every ad fails, it falls
     * back to res200s, and the confirm button closes the activity.
     */
    private void res201(JsonObject data_jo) {

        //하단 광고바노출
        abio_ll.setVisibility(View.INVISIBLE);

        new AdBannerInvestTask(appbaseActivity, data_jo, new AdBannerInvestTask.AdBannerInvestListener() {
            @Override
            public void adAllFail(AdBannerInvestTask task) {

                task.destroy();
                res200s();
            }

            @Override
            public void adLoadSuccess(AdBannerInvestTask task) {

                hideLoading();
                abio_ll.setVisibility(View.VISIBLE);
            }

            @Override
            public void onClick_ok(AdBannerInvestTask task) {

                abio_ll.setVisibility(View.GONE);
                task.destroy();
                appbaseActivity.finish();
            }
        }, R.string.STAB0692, R.drawable.disinvestment_ic_on, R.string.STAB0693, R.string.STAB0694, Glide.with(appbaseActivity));
    }

    /**
     * Reads values.code_type and values.vank_coin from the 403 error object. Cancel only hides the
     * overlay, and confirm resends the request with code_type as the sell type.
     */
    private void showAllOutputOverlay(JsonObject values_jo) {

        JsonObject vaules_jo = values_jo.get("values").getAsJsonObject();
        final int allSellConfirmCodeType = vaules_jo.get("code_type").getAsInt();
        final long tradableCoin = vaules_jo.get("vank_coin").getAsLong();

        appbaseActivity.showOverlay(rootView, OVERLAY.NO_800214, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //취소
                appbaseActivity.hideOverlayButtonTwo(rootView);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appbaseActivity.hideOverlayButtonTwo(rootView);
                reqSellStock(allSellConfirmCodeType);
            }
        });

        // The message is written after showOverlay, because it targets the overlay's message view
        // inside rootView. "_value_" is replaced by the formatted tradable coin count.
        String message = SRMapper.instance.getStringValue(appbaseActivity, R.string.STAB0554)
                .replace("_value_", LocalizeNumber.withFormat(tradableCoin));

        Spannabler.instance.set(rootView.findViewById(R.id.aobtwt_tv_message), message);
    }

    /**
     * Shown when the amount is zero or cannot be read. Dismissing it reopens the keyboard on the
     * given field.
     */
    private void showOverlay_coinAgain(final EditText _et) {

        appbaseActivity.showOverlay(rootView, OVERLAY.NO_801107, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appbaseActivity.hideOverlayButtonOne(rootView);
                appbaseActivity.showKeyboard(_et);
            }
        });
    }
}
