/*
 * Drives one tab around a single chosen stock. initStock reads the stored stock number, looks the
 * stock up in Realm, fills the name fields, hides the action buttons and calls reqStockInfo.
 * resStockInfo then fills in the amounts, stores the close time in a view tag and shows the
 * buttons that apply. Every return from the search, investing-list, invest or withdraw screens,
 * and refresh() after forcedRefresh, runs initStock again, so the screen is always rebuilt from SP
 * and the server rather than patched.
 */
package com.bravatix.sv.business.invest;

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
import com.google.gson.JsonObject;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.api.Api;
import com.bravatix.sv.appbase.fragment.AppbaseFragment;
import com.bravatix.sv.appbase.fragmentholder.FragmentHolderActivity;
import com.bravatix.sv.appbase.storage.SP;
import com.bravatix.sv.appbase.stringresource.SRMapper;
import com.bravatix.sv.business.common.StockNameSimpler;
import com.bravatix.sv.business.search.SearchStockFragment;
import com.bravatix.sv.business.search.SearchStockRealm;

import io.realm.Realm;

import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.util.Calendar;

/**
 * Home tab 2, free (direct) investment. Shows the last invested stock (SP LastInvested_stockCodeNo)
 * with the member's coins in it, and opens the invest and withdraw screens for it. Another stock
 * is picked through SearchStockFragment (which stores the pick as the last invested stock) or
 * from the member's investing list.
 */
public class InvestDirectFragment extends AppbaseFragment {

    /**
     * Set after an investment, a withdrawal or a profit claim; the next refresh() reloads the
     * stock info and clears it.
     */
    public static boolean forcedRefresh = false;

    /**
     * Server value "stab0552_value" of getDefaultInfo, put into the STAB0552 notice; -1 when the
     * server sent none, which hides the notice.
     */
    public static int STAB0552_VALUE = -1;

    /**
     * Detached copy of the stock row, so it stays readable after the Realm in initStock closes.
     * null means there is no stock to show, and both buttons then do nothing.
     */
    private SearchStockRealm selectedStock;

    private TextView idf_tv_go_input;
    private TextView idf_tv_go_output;
    private TextView idf_tv_stock_close_time;
    private TextView idf_tv_total_input_vank_coin;
    private TextView idf_tv_my_input_vank_coin;

    // Amounts of the last stock info response, handed to the withdraw screen.
    private long investedVankCoin;
    private double usdPriceVc;
    private String usdCurrencyCode;
    private double userPriceVc;
    private String userCurrencyCode;

    /**
     * Created once and reused for every request; it holds only a weak reference back to this
     * fragment.
     */
    private StockInfoNetback stockInfoNetback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, so the inflater gives it no layout params from
        // a container.
        rootView = inflater.inflate(R.layout.invest_direct_fragment, null);

        idf_tv_go_input = (TextView) rootView.findViewById(R.id.idf_tv_go_input);
        idf_tv_go_output = (TextView) rootView.findViewById(R.id.idf_tv_go_output);
        idf_tv_stock_close_time = (TextView) rootView.findViewById(R.id.idf_tv_stock_close_time);
        idf_tv_total_input_vank_coin = (TextView) rootView.findViewById(R.id.idf_tv_total_input_vank_coin);
        idf_tv_my_input_vank_coin = (TextView) rootView.findViewById(R.id.idf_tv_my_input_vank_coin);

        View.OnClickListener goSearch = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The search screen saves the picked stock as the last invested one and returns OK.
                startActivityForResult(new Intent(appbaseActivity, FragmentHolderActivity.class)
                                .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, SearchStockFragment.class.getCanonicalName())
                                .putExtra(SearchStockFragment.REQUEST_PARAM_CALLER, InvestDirectFragment.class.getCanonicalName())
                        , SearchStockFragment.REQUEST_CODE);
            }
        };
        rootView.findViewById(R.id.idf_ll_search).setOnClickListener(goSearch);
        // The empty-state prompt opens the same search as the search bar.
        rootView.findViewById(R.id.idf_ll_empty).setOnClickListener(goSearch);

        rootView.findViewById(R.id.idf_ll_investing_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(appbaseActivity, FragmentHolderActivity.class)
                                .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, InvestInvestingListFragment.class.getCanonicalName())
                        , InvestInvestingListFragment.REQUEST_CODE);
            }
        });

        idf_tv_go_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens before a stock is chosen or after its close time.
                // isInvestTimeOver also returns true, without an overlay, while the stock info has
                // not arrived.
                if (null == selectedStock || isInvestTimeOver(R.string.STAB0531)) return;

                startActivityForResult(new Intent(appbaseActivity, FragmentHolderActivity.class)
                                .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, InvestInputFragment.class.getCanonicalName())
                                .putExtra(InvestInputFragment.REQUEST_PARAM_STOCK_CODE_NO, selectedStock.getReal_stock_code_no())
                        , InvestInputFragment.REQUEST_CODE);
            }
        });

        idf_tv_go_output.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null == selectedStock || isInvestTimeOver(R.string.STAB0533)) return;

                // The amounts passed come from the last stock info response. They are current only
                // once resStockInfo has run, which is also when this button becomes visible.
                startActivityForResult(new Intent(appbaseActivity, FragmentHolderActivity.class)
                                .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, InvestOutputFragment.class.getCanonicalName())
                                .putExtra(InvestOutputFragment.REQUEST_PARAM_STOCK_CODE_NO, selectedStock.getReal_stock_code_no())
                                .putExtra(InvestOutputFragment.REQUEST_PARAM_INVESTED_VANK_COIN, investedVankCoin)
                                .putExtra(InvestOutputFragment.REQUEST_PARAM_INVESTED_USD_PRICE_VC, usdPriceVc)
                                .putExtra(InvestOutputFragment.REQUEST_PARAM_INVESTED_USD_CURRENCY_CODE, usdCurrencyCode)
                                .putExtra(InvestOutputFragment.REQUEST_PARAM_INVESTED_USER_PRICE_VC, userPriceVc)
                                .putExtra(InvestOutputFragment.REQUEST_PARAM_INVESTED_USER_CURRENCY_CODE, userCurrencyCode)
                        , InvestOutputFragment.REQUEST_CODE);
            }
        });

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // onActivityCreated runs after onCreateView, so the views initStock writes into already
        // exist.
        initStock();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled returns leave the shown stock as it is.
        if (Activity.RESULT_OK != resultCode) return;

        if (InvestInvestingListFragment.REQUEST_CODE == requestCode && null != data) {
            // -1 when the list sent no stock. Only a positive number replaces the stored last
            // stock, but the screen reloads either way.
            int stockCodeNo = data.getIntExtra(InvestInvestingListFragment.RESULT_PARAM_STOCK_CODE_NO, -1);
            if (0 < stockCodeNo) SP.instance.setLastInvested_stockCodeNo(appbaseActivity, stockCodeNo);
            initStock();
        } else if (SearchStockFragment.REQUEST_CODE == requestCode
                || InvestInputFragment.REQUEST_CODE == requestCode
                || InvestOutputFragment.REQUEST_CODE == requestCode) {
            // Each of these screens may have changed the stored stock or the member's coins, so
            // the whole stock view is rebuilt.
            initStock();
        }
    }

    /**
     * HomeActivity calls this whenever a tab other than the rank tab is selected. The stock info
     * is reloaded only when forcedRefresh was set since the last load.
     */
    public void refresh() {
        // Skips the reload when nothing changed, and also when the view or activity is gone, since
        // initStock writes into both.
        if (!forcedRefresh || null == rootView || null == appbaseActivity) return;

        initStock();
    }

    @Override
    public void onBackPressed() {
        // Back on this tab closes the whole host activity.
        appbaseActivity.finish();
    }

    // This tab shows no ads of its own.
    @Override
    protected void checkAds() {}

    /**
     * Shows the overlay with _messageRes and returns true when the stock's close time has passed.
     */
    private boolean isInvestTimeOver(int _messageRes) {
        // The tag holds the close time in epoch milliseconds; resStockInfo sets it and initStock
        // clears it to null.
        Object closeTime = idf_tv_stock_close_time.getTag();
        // No close time means the info has not arrived or could not be read, and the action is
        // refused without an overlay.
        if (!(closeTime instanceof Long)) return true;

        // The deadline is inclusive: at exactly the close millisecond the stock already counts as
        // closed.
        if ((long) closeTime <= Calendar.getInstance().getTimeInMillis()) {
            appbaseActivity.showOverlayButtonOne(_messageRes, R.string.SUIN0007, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    appbaseActivity.hideOverlayButtonOne();
                }
            });
            return true;
        }
        return false;
    }

    private void initStock() {
        // Cleared first, so a refresh() during the coming request does not start another reload.
        forcedRefresh = false;

        // A STAB0552_VALUE of 0 still shows the notice; only negative values hide it.
        if (0 <= STAB0552_VALUE) {
            // The first "_value_" in the string resource is replaced with the locale-formatted
            // number.
            String notice = SRMapper.instance.getStringValue(appbaseActivity, R.string.STAB0552);
            ((TextView) rootView.findViewById(R.id.idf_tv_notice)).setText(notice.replaceFirst("_value_", LocalizeNumber.withFormat(STAB0552_VALUE)));
            rootView.findViewById(R.id.idf_tv_notice).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.idf_tv_notice).setVisibility(View.GONE);
        }

        // -1 when no stock has been stored; values of 0 or below skip the Realm lookup.
        int stockCodeNo = SP.instance.getLastInvested_stockCodeNo(appbaseActivity, -1);

        // Reset before the lookup, so a stored number with no matching row, or a Realm error, ends
        // in the empty state rather than showing the old stock.
        selectedStock = null;
        if (0 < stockCodeNo) {
            try (Realm realm = Realm.getDefaultInstance()) {
                SearchStockRealm searchStockRealm = realm.where(SearchStockRealm.class).equalTo("real_stock_code_no", stockCodeNo).findFirst();
                // copyFromRealm detaches the row before try-with-resources closes the Realm.
                if (null != searchStockRealm) selectedStock = realm.copyFromRealm(searchStockRealm);
            } catch (Exception e) {
                LOG.e(e);
            }
        }

        // No stock invested or picked yet: only the prompt to search one is shown.
        if (null == selectedStock) {
            rootView.findViewById(R.id.idf_sv_stock).setVisibility(View.GONE);
            rootView.findViewById(R.id.idf_ll_empty).setVisibility(View.VISIBLE);
            return;
        }
        rootView.findViewById(R.id.idf_ll_empty).setVisibility(View.GONE);
        rootView.findViewById(R.id.idf_sv_stock).setVisibility(View.VISIBLE);

        ((TextView) rootView.findViewById(R.id.idf_tv_stock_name)).setText(selectedStock.getStock_nm());
        ((TextView) rootView.findViewById(R.id.idf_tv_stock_name_en)).setText(selectedStock.getStock_nm_en());
        ((TextView) rootView.findViewById(R.id.idf_tv_stock_name_trans)).setText(selectedStock.getStock_nm_trans());
        StockNameSimpler.setSimple(rootView.findViewById(R.id.idf_tv_stock_name), rootView.findViewById(R.id.idf_tv_stock_name_en), rootView.findViewById(R.id.idf_tv_stock_name_trans));
        ((TextView) rootView.findViewById(R.id.idf_tv_stock_country)).setText(appbaseActivity.getCountryName(selectedStock.getCountry_code()));
        ((TextView) rootView.findViewById(R.id.idf_tv_stock_code)).setText(selectedStock.getReal_stock_code());

        // The buttons stay hidden until the stock info (close time, invested coins) has arrived.
        idf_tv_stock_close_time.setTag(null);
        idf_tv_go_input.setVisibility(View.GONE);
        idf_tv_go_output.setVisibility(View.GONE);
        rootView.findViewById(R.id.idf_ll_my_invested_vank_coin_outer).setVisibility(View.GONE);

        // Runs after the name fields are filled, so the stock's names are visible while the info
        // loads.
        reqStockInfo();
    }

    /**
     * Same request as StockFragment: the stock's trade info with the member's coins in it.
     */
    private void reqStockInfo() {
        // Also guards the retry after a 401, which calls this method again directly.
        if (null == selectedStock) return;

        String memberCurrencyCode = appbaseActivity.getMemberCurrencyCode();
        // Without the member's currency the URL cannot be built, so no request is sent and the
        // buttons stay hidden as initStock left them.
        if (null == memberCurrencyCode || "".equals(memberCurrencyCode)) return;

        // For example, country code US, currency USD and stock number 1234 give the sub-domain
        // followed by /stock/getStockInfoWithUserCoin/US/USD/1234.
        String url = Api.getSubDomain() + "/stock/getStockInfoWithUserCoin/" + selectedStock.getCountry_code() + "/" + memberCurrencyCode + "/" + selectedStock.getReal_stock_code_no();

        // The loading view is hidden again in StockInfoNetback.handleMessage after the base
        // handling returns.
        showLoading(rootView);
        if (null == stockInfoNetback) stockInfoNetback = new StockInfoNetback(this);
        // The Authorization header carries the member's session; a rejected session comes back as
        // 401 and goes to res401.
        Network.request.byGet(stockInfoNetback, url)
                .setHeader("Authorization", appbaseActivity.getAuthorization())
                .start();
    }

    /**
     * Holds the fragment weakly, so a pending request does not keep a destroyed tab alive.
     */
    private static class StockInfoNetback extends Netback {
        private final WeakReference<InvestDirectFragment> ref;

        StockInfoNetback(InvestDirectFragment fragment) { ref = new WeakReference<>(fragment); }

        @Override
        public boolean handleMessage(Message msg) {
            // When the fragment is gone, has no activity, or its activity is finishing, the
            // message is ignored: neither the base handling nor hideLoading runs.
            if (null == ref.get() || null == ref.get().appbaseActivity || ref.get().appbaseActivity.isFinishing()) return false;

            super.handleMessage(msg);
            // Runs for every status once the base handling returns.
            ref.get().hideLoading(ref.get().rootView);
            return false;
        }

        @Override
        public void res200s(JsonObject resObj, JsonArray resArray) {
            ref.get().resStockInfo(resObj);
        }

        @Override
        public void res401(JsonObject resObj, JsonArray resArray) {
            // Hands reSiginin_when401 two actions: one sends this request again, the other shows
            // the network error.
            ref.get().appbaseActivity.reSiginin_when401(
                    () -> ref.get().reqStockInfo(),
                    () -> ref.get().appbaseActivity.showNetworkError(ref.get().rootView)
            );
        }

        @Override
        public void res406(JsonObject resObj, JsonArray resArray) {
            ref.get().appbaseActivity.showServerResponse_when406(ref.get().rootView, resObj, resArray);
        }

        @Override
        public void res499(JsonObject resObj, JsonArray resArray) {
            ref.get().appbaseActivity.showForcedSignout_499Dialog();
        }

        @Override
        public void res503(JsonObject resObj, JsonArray resArray) {
            ref.get().appbaseActivity.res503_serverUnderstructure(resObj, resArray);
        }

        @Override
        public void res505(JsonObject resObj, JsonArray resArray) {
            ref.get().appbaseActivity.res505_forcedUpdate(resObj, resArray);
        }

        @Override
        public void res100s(JsonObject resObj, JsonArray resArray) {
            ref.get().appbaseActivity.showNetworkError(ref.get().rootView);
        }

        @Override
        public void res400s(JsonObject resObj, JsonArray resArray) {
            ref.get().appbaseActivity.showNetworkError(ref.get().rootView);
        }

        @Override
        public void res500s(JsonObject resObj, JsonArray resArray) {
            ref.get().appbaseActivity.showNetworkError(ref.get().rootView);
        }

        /**
         * 3xx gets no handling of its own here; only the loading view goes away.
         */
        @Override
        public void res300s(JsonObject resObj, JsonArray resArray) {
        }
    }

    /**
     * Fills the amount views from one stock info response and sets the close-time tag that both
     * buttons check.
     */
    private void resStockInfo(JsonObject serverValue) {
        long closeTime;
        BigInteger vankCoinTotal;
        long vankCoin;
        JsonArray currencyValues;
        try {
            // Any missing or mistyped field drops the whole response and shows the network error,
            // leaving the buttons hidden as initStock left them.
            closeTime = serverValue.get("sv_stock_date_close").getAsLong();
            vankCoinTotal = serverValue.get("vank_coin_total").getAsBigInteger();
            vankCoin = serverValue.get("vank_coin").getAsLong();
            currencyValues = serverValue.getAsJsonArray("currency_values");
        } catch (Exception e) {
            LOG.e(e);
            appbaseActivity.showNetworkError(rootView);
            return;
        }

        // Entry 0 is USD and any later entry the member's currency; with USD only, USD stands in
        // for the member's currency (as in StockFragment).
        usdPriceVc = -1;
        usdCurrencyCode = "";
        userPriceVc = -1;
        userCurrencyCode = "";
        for (int i = 0; i < currencyValues.size(); i++) {
            JsonObject currency = currencyValues.get(i).getAsJsonObject();
            if (0 == i) {
                usdPriceVc = currency.get("price_vc").getAsDouble();
                usdCurrencyCode = currency.get("currency_code").getAsString();
            } else {
                userPriceVc = currency.get("price_vc").getAsDouble();
                userCurrencyCode = currency.get("currency_code").getAsString();
            }
        }
        // Negative means no second entry arrived. For example, a single USD entry with price_vc
        // 1.5 also sets the member's price to 1.5 USD.
        if (0 > userPriceVc) {
            userPriceVc = usdPriceVc;
            userCurrencyCode = usdCurrencyCode;
        }

        idf_tv_total_input_vank_coin.setText(LocalizeNumber.withFormat(vankCoinTotal.longValue()));

        // The close time kept in the tag is the deadline both buttons check.
        idf_tv_stock_close_time.setText(LocalizeDateTime.get(LocalizeDateTime.TYPE.YMDHM, closeTime));
        idf_tv_stock_close_time.setTag(closeTime);
        // Investing is offered as soon as the info arrives, even after the close time;
        // isInvestTimeOver refuses it on tap.
        idf_tv_go_input.setVisibility(View.VISIBLE);

        // Withdrawing and the member's own amount are shown only when coins are in this stock.
        investedVankCoin = vankCoin;
        if (0 < vankCoin) {
            // price_vc is applied per million coins: for example, 2,500,000 coins at price_vc 1.2
            // show 3.00 in that currency.
            idf_tv_my_input_vank_coin.setText(LocalizeNumber.withFormat(vankCoin));
            ((TextView) rootView.findViewById(R.id.idf_tv_my_input_vank_coin_by_user_currency)).setText(
                    LocalizeNumber.withFormat(vankCoin * userPriceVc / 1000000, 2).concat(" ").concat(userCurrencyCode));
            // The member-currency line is hidden when that currency is COUNTRY.US.CURRENCY_CODE,
            // since it would repeat the USD line below.
            rootView.findViewById(R.id.idf_tv_my_input_vank_coin_by_user_currency).setVisibility(COUNTRY.US.CURRENCY_CODE.equals(userCurrencyCode) ? View.GONE : View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.idf_tv_my_input_vank_coin_by_usd_currency)).setText(
                    LocalizeNumber.withFormat(vankCoin * usdPriceVc / 1000000, 2).concat(" ").concat(usdCurrencyCode));
            rootView.findViewById(R.id.idf_ll_my_invested_vank_coin_outer).setVisibility(View.VISIBLE);
            idf_tv_go_output.setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.idf_ll_my_invested_vank_coin_outer).setVisibility(View.GONE);
            idf_tv_go_output.setVisibility(View.GONE);
        }
    }
}
