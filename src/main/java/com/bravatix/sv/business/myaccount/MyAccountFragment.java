/*
 * Builds the personal account screen as a RecyclerView list: a balance summary row, an investment
 * summary row, then either an "empty" placeholder or one row per held stock. onActivityCreated
 * calls reqMyAccountInfo, which starts one GET on the trade-list endpoint with a
 * DftMyAccountInfoNetback. A successful response reaches resMyAccountInfo, which reads the
 * currency list once, appends stock rows enriched from a Realm lookup, and notifies
 * MyAccountAdapter. Pull-to-refresh resets the paging state and restarts from the first page.
 * Scrolling to the end requests the next page, using the last stock row as the cursor, and screens
 * opened from a row report back through request codes in onActivityResult.
 */
package com.bravatix.sv.business.myaccount;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidbase.localize.LocalizeDateTime;
import androidbase.localize.LocalizeNumber;
import androidbase.log.LOG;
import androidbase.network.Netback;
import androidbase.network.Network;
import androidbase.network.NetworkConnectChecker;
import androidbase.recyclerview.EndlessRecyclerOnScrollListener;
import androidbase.recyclerview.SafeLinearLayoutManager;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.api.Api;
import com.bravatix.sv.appbase.fragment.AppbaseFragment;
import com.bravatix.sv.appbase.fragmentholder.FragmentHolderActivity;
import com.bravatix.sv.appbase.stringresource.SRMapper;
import com.bravatix.sv.appbase.view.AutoSetText;
import com.bravatix.sv.appcommon.dt.CurrencyDT;
import com.bravatix.sv.business.earningratestatistics.EarningRateStatisticsFragment;
import com.bravatix.sv.business.exchange.ExchangeFragment;
import com.bravatix.sv.business.exchange.ExchangeHistoryByPaypalFragment;
import com.bravatix.sv.business.home.HomeActivity;
import com.bravatix.sv.business.invest.InvestDirectFragment;
import com.bravatix.sv.business.invest.InvestHistoryFragment;
import com.bravatix.sv.business.invest.InvestInputFragment;
import com.bravatix.sv.business.invest.InvestOutputFragment;
import com.bravatix.sv.business.search.SearchStockRealm;

import io.realm.Realm;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * 개인계좌 화면.
 */

public class MyAccountFragment extends AppbaseFragment
{
    /**
     * Public and static, so it is shared by every instance; within this class it is only written,
     * being reset to false each time the view is created.
     */
    public static boolean forcedRefresh;
    /**
     * This field and the next two hold the arguments of the most recently started request. They
     * are static so that the retry Runnable in DftMyAccountInfoNetback.res401, a static nested
     * class, can reissue exactly that request after a new sign-in.
     */
    private static boolean reqIsRefresh;
    private static long reqVankCoinInvest;
    private static String reqUserATypeNo;
    /**
     * Time in milliseconds of the last handled successful response, or -1 before any.
     * onTabClick_inHomeActivity compares it with the current time to decide whether the data is
     * stale.
     */
    private static long lastResTime = -1;
    /**
     * Spinner shown under the list while a next-page request is running; hidden on refresh, on
     * duplicate requests and on every handled response.
     */
    private ProgressBar maf_pb_bottom_loading;
    private SwipeRefreshLayout myAccountSwipeRefreshLayout;
    private RecyclerView myAccountRecycler;
    private MyAccountAdapter myAccountAdapter;
    private SafeLinearLayoutManager myAccountLayoutManager;
    /**
     * Currencies read once from "currency_values". Index 0 feeds the first amount line and index
     * 1, when present, the user-currency line. With only one entry, both lines use index 0 and the
     * first line's views are hidden.
     */
    private ArrayList<CurrencyDT> currencyList;
    /**
     * Adapter rows in display order. Index 0 is the balance summary, index 1 the investing
     * summary, and index 2 is either the empty placeholder or the first stock row; later stock
     * rows follow. The adapter reads this list directly, so every change must be followed by a
     * notify call.
     */
    private ArrayList<MyAccountDT> accountList;
    /**
     * Balances are read only from the first response after launch or refresh; later pages do not
     * update them.
     */
    private long vankCoin;
    private long vankCoinTotalInvest;
    /**
     * True until the first response is handled, and set back to true by a refresh. It decides
     * whether a loading overlay is shown, whether the balances are read, and whether the adapter
     * gets a full or a partial notify.
     */
    private boolean isFirstRequest = true;
    private Network.RequestThread reqTradeListThread;
    /**
     * URL of the last started request. reqMyAccountInfo skips a call whose URL equals it, which
     * stops paging once a page adds no new last row.
     */
    private String reqTradeListUrl;
    /**
     * Created lazily and kept across pages. A refresh nulls it so the next request gets a new
     * instance, and the identity check in handleMessage then drops any late response from the old
     * one.
     */
    private DftMyAccountInfoNetback dftMyAccountInfoNetback;
    /**
     * Stock details keyed by real_stock_code_no, filled from Realm as rows arrive and never
     * cleared by a refresh. A key whose stored value is null reads the same as a missing key, so
     * it is looked up again on later responses.
     */
    private SparseArray<SearchStockRealm> stockSparseArray;
    /**
     * Pull-to-refresh handler, also called after returning from the invest-input and withdrawal
     * screens. It resets paging state and reloads the first page.
     */
    public SwipeRefreshLayout.OnRefreshListener account_refreshListener = new SwipeRefreshLayout.OnRefreshListener()
    {
        @Override
        public void onRefresh()
        {
            // Rows are cleared before the adapter is notified below, so the list goes empty while
            // the overlay from showLoading is visible.
            if (null != accountList) { accountList.clear(); }
            showLoading(rootView);
            if (null != maf_pb_bottom_loading) { maf_pb_bottom_loading.setVisibility(View.GONE); }
            if (null != myAccountSwipeRefreshLayout) { myAccountSwipeRefreshLayout.setRefreshing(false); }
            // The last URL, the in-flight thread and the callback are all cleared. This lets the
            // first-page URL pass the duplicate check and the in-flight guard, and makes a
            // response still arriving for the old request fail the identity check in
            // handleMessage.
            reqTradeListUrl = null;
            reqTradeListThread = null;
            dftMyAccountInfoNetback = null;
            isFirstRequest = true;
            if (null != myAccountAdapter) { myAccountAdapter.notifyDataSetChanged(); }

            // Skipped when the views have not been created yet. isRefresh is true because
            // showLoading was already called above, so reqMyAccountInfo does not call it again.
            if (null != myAccountSwipeRefreshLayout && null != myAccountAdapter)
            { reqMyAccountInfo(0, "0", true); }
        }
    };

    /**
     * Next-page trigger for the list. The base listener calls onLoadMore with a page counter that
     * handleMessage resets after each response, and this code ignores that counter in favour of a
     * cursor taken from the rows.
     */
    private EndlessRecyclerOnScrollListener account_loadMoreListener = new EndlessRecyclerOnScrollListener()
    {
        @Override
        public void onLoadMore(int current_page)
        {
            // A request is already running; that request re-arms this listener when it completes.
            if (null != reqTradeListThread) { return; }

            // With rows present, the cursor is the last row's vank_coin and user_a_type_0_no. With
            // no rows, the first page is requested instead.
            if (null != accountList && 0 < accountList.size())
            {
                // 마지막 항목의 vank_coin, user_a_type_0_no 기준으로 추가패치 요청
                MyAccountDT d = accountList.get(accountList.size() - 1);
                // When the last row is not a stock row (for example [summary, investing summary,
                // placeholder]), there is no cursor to page from, so nothing is requested.
                if (R.layout.my_account_investing_stock_item != d.VIEW_TYPE) { return; }
                maf_pb_bottom_loading.setVisibility(View.VISIBLE);
                reqMyAccountInfo(d.getInvestingStock().getVank_coin(), d.getInvestingStock().getUser_a_type_0_no(), false);
            }
            else
            { reqMyAccountInfo(0, "0", false); }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Reset on every view creation; this class never sets it to true.
        forcedRefresh = false;
        rootView = inflater.inflate(R.layout.my_account_fragment, null);

        myAccountSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.maf_srl);

        // RecyclerView
        myAccountRecycler = (RecyclerView) rootView.findViewById(R.id.maf_rv);
        myAccountAdapter = new MyAccountAdapter();
        // Kept as a field because resMyAccountInfo asks it for the visible item range for partial
        // updates.
        myAccountLayoutManager = new SafeLinearLayoutManager(appbaseActivity);
        myAccountRecycler.setLayoutManager(myAccountLayoutManager);
        myAccountRecycler.setAdapter(myAccountAdapter);
        myAccountSwipeRefreshLayout.setOnRefreshListener(account_refreshListener);
        myAccountSwipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // Installed here for the first page; handleMessage adds it again and resets it after each
        // response.
        myAccountRecycler.addOnScrollListener(account_loadMoreListener);

        // Pb
        maf_pb_bottom_loading = (ProgressBar) rootView.findViewById(R.id.maf_pb_bottom_loading);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // First load: isRefresh is false and isFirstRequest is true, so the full-screen loading
        // overlay is shown.
        reqMyAccountInfo(0, "0", false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);

        // Each request code matches a listener in MyAccountAdapter. 19032 (invest input) and 18932
        // (invest output) reload everything. 893 (investment history) switches the home tab named
        // by the "TARGET" extra. 4389 (withdrawal history) opens the exchange screen when TARGET
        // names ExchangeFragment, and 10000 (exchange) opens withdrawal history. Any result other
        // than RESULT_OK is ignored.
        if (19032 == requestCode && Activity.RESULT_OK == resultCode)
        {
            // 투자입력 완료 시 전체 새로고침.
            account_refreshListener.onRefresh();
        }
        else if (18932 == requestCode && Activity.RESULT_OK == resultCode)
        {
            // 출금 완료 시 전체 새로고침.
            account_refreshListener.onRefresh();
        }
        else if (893 == requestCode && Activity.RESULT_OK == resultCode)
        {
            // 투자내역에서 전달받은 탭으로 이동.
            ((HomeActivity)appbaseActivity).selectTargetTab(intent.getStringExtra("TARGET"));
        }
        else if (4389 == requestCode && Activity.RESULT_OK == resultCode)
        {
            // 송금내역에서 환전 요청 시 환전 화면으로 이동.
            if (ExchangeFragment.class.getCanonicalName().equals(intent.getStringExtra("TARGET")))
            { myAccountAdapter.goExchange_clickListener.onClick(null); }
        }
        else if (10000 == requestCode && Activity.RESULT_OK == resultCode)
        {
            // 환전 후 송금내역으로 이동.
            myAccountAdapter.goWithdrawalHistory_clickListener.onClick(null);
        }
    }

    /** 뒤로가기 클릭시. */
    @Override
    public void onBackPressed() {
        // Back closes the hosting activity rather than popping the fragment.
        appbaseActivity.finish();
    }

    /** 탭 재클릭시. */
    public void onTabClick_inHomeActivity()
    {
        // Reloads when there are no rows, no response has been handled yet, or the last response
        // is 30 minutes (1,800,000 ms) or older. For example, with a response at 10:00:00, a tap
        // at 10:29:00 gives 1,740,000 and does nothing, while a tap at 10:30:00 gives 1,800,000
        // and refreshes.
        if (null == accountList || 0 >= accountList.size() || 0 >= lastResTime || 1800000 <= System.currentTimeMillis() - lastResTime)
        {
            // Without a refresh listener, the app is restarted instead of reloading.
            if (null == account_refreshListener) { restartApp(); }
            else { account_refreshListener.onRefresh(); }
        }
    }

    /** 계좌정보 불러오기. */
    public void reqMyAccountInfo(long vankCoinInvest, String userATypeNo, boolean isRefresh)
    {
        // Only one trade-list request runs at a time. The thread reference is set when a request
        // starts and cleared in DftMyAccountInfoNetback.handleMessage once a response is
        // handled, or by a refresh.
        if (null != reqTradeListThread) { return; }

        // Offline: the error is shown and no request is made. reqTradeListThread stays null, so a
        // later call can try again.
        if (!NetworkConnectChecker.instance.isNetworkEnable(appbaseActivity, 0))
        {
            hideLoading(rootView);
            appbaseActivity.showNetworkError(rootView);
            return;
        }

        String url;
        // A page URL with a cursor is used only once currencies are known. Example: vankCoinInvest
        // 1500 and userATypeNo "77" give ".../getUserAtypeTradeList/<currency code>/1500/77".
        // Without currencies, the URL is always the first page and all rows are dropped, because
        // the header rows cannot be drawn without a currency.
        if (null != currencyList && 0 < currencyList.size())
        {
            url = Api.getSubDomain() + "/stock/getUserAtypeTradeList/" + appbaseActivity.getMemberCurrencyCode() + "/" + vankCoinInvest + "/" + userATypeNo;
        }
        else
        {
            url = Api.getSubDomain() + "/stock/getUserAtypeTradeList/" + appbaseActivity.getMemberCurrencyCode() + "/0/0";
            if (null != accountList) { accountList.clear(); }
            myAccountAdapter.notifyDataSetChanged();
        }

        // Same URL as the last started request. This happens when load-more fires again with an
        // unchanged last row, for example after a page that added nothing, so the spinners are
        // hidden and no request is sent.
        if (url.equals(reqTradeListUrl))
        {
            maf_pb_bottom_loading.setVisibility(View.GONE);
            hideLoading(rootView);
            return;
        }

        // The overlay is shown only for the first, non-refresh load; the refresh listener shows
        // its own before calling here.
        if (!isRefresh && isFirstRequest) { showLoading(rootView); }

        // Stored for DftMyAccountInfoNetback.res401, which replays the request with these values
        // after re-authentication.
        reqVankCoinInvest = vankCoinInvest;
        reqUserATypeNo = userATypeNo;
        reqIsRefresh = isRefresh;
        if (null == dftMyAccountInfoNetback) { dftMyAccountInfoNetback = new DftMyAccountInfoNetback(this); }
        // Setting the thread before start() arms the in-flight guard at the top of this method
        // before any response can arrive.
        reqTradeListThread = Network.request.byGet(dftMyAccountInfoNetback, url);
        reqTradeListThread
                .setHeader("Authorization", appbaseActivity.getAuthorization())
                .start();
        // Recorded only after the request starts, so the early returns above never change the
        // duplicate check.
        reqTradeListUrl = url;
    }

    /** 계좌정보 결과. */
    private void resMyAccountInfo(JsonObject obj)
    {
        // Set on every 2xx response, including ones that add no rows; onTabClick_inHomeActivity
        // uses it for the 30-minute staleness check.
        lastResTime = System.currentTimeMillis();
        appbaseActivity.hideOverlayButtonOne(rootView);

        // currency 정보 1회만 가져오기.
        if (null == currencyList || 0 >= currencyList.size())
        {
            // A parse failure is logged and leaves currencyList empty or partly filled. The empty
            // case is handled below by dropping all rows.
            currencyList = new ArrayList<>();
            try
            {
                JsonArray arr = obj.getAsJsonArray("currency_values");
                for (JsonElement curr : arr)
                { currencyList.add(new CurrencyDT(curr.getAsJsonObject())); }
            }
            catch (Exception e) { LOG.e(e); }
        }

        // 객체 추가처리.
        if (null == accountList) { accountList = new ArrayList<>(); }
        // No currencies: rows are cleared and the first page is requested again. The in-flight
        // guard is cleared here because handleMessage clears it only after this method returns,
        // and the new request would otherwise be rejected.
        if (0 >= currencyList.size()) { accountList.clear(); myAccountAdapter.notifyDataSetChanged(); reqTradeListThread = null; reqMyAccountInfo(0, "0", false); return; }

        // Header rows are added only when the list is empty, that is, on the first response after
        // launch or refresh, and only after at least one currency exists, which the header views
        // rely on.
        if (0 == accountList.size())
        {
            accountList.add(new MyAccountDT(R.layout.my_account_summary));
            accountList.add(new MyAccountDT(R.layout.my_account_investing_summary));
        }
        if (null == stockSparseArray) { stockSparseArray = new SparseArray<>(); }
        JsonArray arr = obj.getAsJsonArray("values");
        MyAccountDT d;
        boolean isAlreadyAdded;
        for (JsonElement o : arr)
        {
            // Each element of "values" becomes one stock row; whether it is added is decided by
            // the duplicate check below.
            d = (new MyAccountDT(R.layout.my_account_investing_stock_item)).setInvestingStock(new MyAccountDT_InvestingStock(o.getAsJsonObject()));

            // stockRealm 정보 추가(한번만 추가)
            if (null == stockSparseArray.get(d.getInvestingStock().getReal_stock_code_no()))
            {
                Realm realm;
                SearchStockRealm stockRealm;
                try
                {
                    // The Realm is closed on both the success path and the failure path; any
                    // exception is logged and the row is still added, in which case
                    // setView_investingStock logs and leaves the stock fields unset.
                    realm = getDefaultRealm();
                    try
                    {
                        stockRealm = realm.where(SearchStockRealm.class)
                                .equalTo("real_stock_code_no", d.getInvestingStock().getReal_stock_code_no())
                                .findFirst();
                        // The result is copied out because the Realm is closed immediately
                        // afterwards, and managed Realm objects cannot be read once their Realm is
                        // closed.
                        if (null != stockRealm) { stockRealm = realm.copyFromRealm(stockRealm); }
                        stockSparseArray.put(d.getInvestingStock().getReal_stock_code_no(), stockRealm);
                        realm.close();
                        realm = null;
                    }
                    catch (Throwable throwable)
                    {
                        if (null != realm)
                        {
                            try { realm.close(); } catch (Throwable throwable2) { throwable.addSuppressed(throwable2); }
                        }
                        throw throwable;
                    }
                    if (null != realm) { realm.close(); }
                }
                catch (Exception e) { LOG.e(e); }
            }

            // Duplicates are detected by real_stock_code_no against every existing row, and rows
            // without an investing stock are skipped. If a later page repeats a stock already
            // listed, the new data is dropped and the existing row is kept.
            isAlreadyAdded = false;
            for (MyAccountDT d2 : accountList)
            {
                if (null == d2.getInvestingStock() || null == d.getInvestingStock()) { continue; }
                if (d2.getInvestingStock().getReal_stock_code_no() == d.getInvestingStock().getReal_stock_code_no())
                { isAlreadyAdded = true; }
            }
            if (!isAlreadyAdded) { accountList.add(d); }
        }

        // Balances come only from the first response; later pages leave vankCoin and
        // vankCoinTotalInvest unchanged.
        if (isFirstRequest)
        {
            vankCoin = obj.get("vank_coin").getAsLong();
            vankCoinTotalInvest = obj.get("vank_coin_total_invest").getAsLong();
        }

        // Two rows or fewer means no stock row was added, so the placeholder goes in at index 2,
        // once. Example: a first page with an empty "values" array gives [summary, investing
        // summary, placeholder]. A placeholder as the last row also stops load-more.
        if (2 >= accountList.size())
        {
            boolean hasAdded = false;
            for (MyAccountDT d2 : accountList)
            {
                if (R.layout.my_account_investing_empty == d2.VIEW_TYPE)
                { hasAdded = true; break; }
            }
            if (!hasAdded) { accountList.add(2, new MyAccountDT(R.layout.my_account_investing_empty)); }
        }

        // notifyChanged
        if (isFirstRequest || 0 >= myAccountRecycler.getChildCount())
        { myAccountAdapter.notifyDataSetChanged(); }
        else
        {
            int firstPos = myAccountLayoutManager.findFirstVisibleItemPosition();
            int lastPos = myAccountLayoutManager.findLastVisibleItemPosition();
            try { myAccountAdapter.notifyItemRangeChanged(firstPos, lastPos - firstPos + 1); } catch (Exception e) { myAccountAdapter.notifyDataSetChanged(); };
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        // checkAds is an empty override in this class, so this call currently has no effect here.
        if (isVisibleToUser) { checkAds(); }
    }

    @Override
    protected void checkAds() {}

    /**
     * MyAccountAdapter 개인계좌 어댑터.
     */
    private class MyAccountAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {
        // 리스너 정의.
        private View.OnClickListener viewModeSwitch_clickListener = new View.OnClickListener()
        {
            // The detail or simple mode is stored on the row's data, not only on the views, so a
            // recycled holder shows the same mode when setView_investingStock binds it again. The
            // row comes from the view's tag, which setView_investingStock sets.
            @Override
            public void onClick(View view)
            {
                // 상세보기 <-> 간단히보기 전환.
                if (null == view || null == view.getTag()) { return; }
                MyAccountDT d = (MyAccountDT) view.getTag();
                if (R.layout.my_account_investing_stock_item != d.VIEW_TYPE) { return; }

                if (d.getInvestingStock().isViewModeDetail())
                {
                    // detail => simple
                    d.getInvestingStock().setViewModeDetail(false);
                }
                else
                {
                    // simple => detail
                    d.getInvestingStock().setViewModeDetail(true);
                }

                // The panels and the arrow label are found through the tapped view's parent, so
                // they must be siblings of maisi_ll_view_mode_switch in the stock item layout.
                if (d.getInvestingStock().isViewModeDetail())
                {
                    ((View) view.getParent()).findViewById(R.id.maisi_ll_detail).setVisibility(View.VISIBLE);
                    ((View) view.getParent()).findViewById(R.id.maisi_ll_simple).setVisibility(View.GONE);
                    ((TextView) ((View) view.getParent()).findViewById(R.id.maisi_tv_view_mode_exp)).setText("▲");
                }
                else
                {
                    ((View) view.getParent()).findViewById(R.id.maisi_ll_detail).setVisibility(View.GONE);
                    ((View) view.getParent()).findViewById(R.id.maisi_ll_simple).setVisibility(View.VISIBLE);
                    ((TextView) ((View) view.getParent()).findViewById(R.id.maisi_tv_view_mode_exp)).setText("▼");
                }
            }
        };

        /**
         * Opens investment input for the row's stock. Rows without a positive stock code are
         * ignored, and a RESULT_OK under 19032 reloads the whole list.
         */
        private View.OnClickListener goInput_clickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (null == view || null == view.getTag()) { return; }
                MyAccountDT d = (MyAccountDT) view.getTag();
                if (R.layout.my_account_investing_stock_item != d.VIEW_TYPE) { return; }
                int stock_code_no = d.getInvestingStock().getReal_stock_code_no();
                if (0 >= stock_code_no) { return; }

                startActivityForResult(
                        new Intent(appbaseActivity, FragmentHolderActivity.class)
                                .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, InvestInputFragment.class.getCanonicalName())
                                .putExtra("REQUEST_PARAM_STOCK_CODE_NO", stock_code_no),
                        19032);
            }
        };

        /**
         * Opens investment output for the row's stock, passing the invested coin and the price and
         * code of the first two currencies. With a single currency, both currency slots get index
         * 0. Prices are passed as doubles, and a RESULT_OK under 18932 reloads the list.
         */
        private View.OnClickListener goOutput_clickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (null == view || null == view.getTag()) { return; }
                MyAccountDT d = (MyAccountDT) view.getTag();
                if (R.layout.my_account_investing_stock_item != d.VIEW_TYPE) { return; }
                int stock_code_no = d.getInvestingStock().getReal_stock_code_no();
                if (0 >= stock_code_no) { return; }

                // Without currencies there is nothing to pass, so the tap does nothing.
                if (null == currencyList || 0 == currencyList.size()) { return; }

                CurrencyDT curroncy1, curroncy2;
                if (2 <= currencyList.size())
                {
                    curroncy1 = currencyList.get(0);
                    curroncy2 = currencyList.get(1);
                }
                else
                {
                    curroncy1 = currencyList.get(0);
                    curroncy2 = currencyList.get(0);
                }

                startActivityForResult(
                        new Intent(appbaseActivity, FragmentHolderActivity.class)
                                .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, InvestOutputFragment.class.getCanonicalName())
                                .putExtra("REQUEST_PARAM_STOCK_CODE_NO", stock_code_no)
                                .putExtra("REQUEST_PARAM_INVESTED_VANK_COIN", d.getInvestingStock().getVank_coin())
                                .putExtra("REQUEST_PARAM_INVESTED_USD_PRICE_VC", (double) curroncy1.getPriceVc())
                                .putExtra("REQUEST_PARAM_INVESTED_USD_CURRENCY_CODE", curroncy1.getCurrencyCode())
                                .putExtra("REQUEST_PARAM_INVESTED_USER_PRICE_VC", (double) curroncy2.getPriceVc())
                                .putExtra("REQUEST_PARAM_INVESTED_USER_CURRENCY_CODE", curroncy2.getCurrencyCode())
                        ,
                        18932);
            }
        };

        /**
         * Under 893, a RESULT_OK result switches the home tab named by the returned "TARGET"
         * extra.
         */
        private View.OnClickListener goInvestmentHistory_clickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // => 이 경우 풀(full) 페이지 프래그먼트.
                startActivityForResult(
                        new Intent(appbaseActivity, FragmentHolderActivity.class)
                                .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, InvestHistoryFragment.class.getCanonicalName())
                        ,
                        893);
            }
        };

        /**
         * Started without a result, so returning from statistics triggers no reload; the "from"
         * extra names this fragment as the caller.
         */
        private View.OnClickListener goEarningRateStatistics_clickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // => 이 경우 풀(full) 페이지 프래그먼트.
                MyAccountFragment.this.startActivity(
                        new Intent(MyAccountFragment.this.appbaseActivity, FragmentHolderActivity.class)
                                .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, EarningRateStatisticsFragment.class.getCanonicalName())
                                .putExtra("from", MyAccountFragment.class.getCanonicalName())
                );
            }
        };

        /**
         * Also called directly with a null view from onActivityResult after the exchange screen;
         * the view argument is not used.
         */
        private View.OnClickListener goWithdrawalHistory_clickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // => 이 경우 풀(full) 페이지 프래그먼트.
                startActivityForResult(
                        new Intent(appbaseActivity, FragmentHolderActivity.class)
                                .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, ExchangeHistoryByPaypalFragment.class.getCanonicalName()),
                        4389);
            }
        };

        /**
         * Also called with a null view after withdrawal history asks for the exchange screen; a
         * RESULT_OK under 10000 then opens withdrawal history.
         */
        private View.OnClickListener goExchange_clickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // => 이 경우 풀(full) 페이지 프래그먼트.
                startActivityForResult(
                        new Intent(appbaseActivity, FragmentHolderActivity.class)
                                .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, ExchangeFragment.class.getCanonicalName()),
                        10000);
            }
        };

        /**
         * A 1-pixel height, used to collapse the placeholder row when stock rows are present
         * instead of removing it from accountList.
         */
        private RecyclerView.LayoutParams emptyLayoutParams_zeroHeight = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        private RecyclerView.LayoutParams emptyLayoutParams_wrapHeight = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        /**
         * The view type is the row's layout resource id, which onCreateViewHolder inflates
         * directly.
         */
        @Override
        public int getItemViewType(int position)
        {
            if (null == accountList.get(position)) { return 0; }
            return accountList.get(position).VIEW_TYPE;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            RecyclerView.ViewHolder holder;
            // viewType is passed to inflate as a layout resource id, which works because
            // getItemViewType returns layout ids.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(viewType, parent, false);
            switch (viewType)
            {
                case R.layout.my_account_summary:
                    holder = new MyAccountSummaryHolder(view);
                    break;
                case R.layout.my_account_investing_summary:
                    holder = new MyAccountInvestingSummaryHolder(view);
                    break;
                case R.layout.my_account_investing_empty:
                    holder = new MyAccountInvestingEmptyHolder(view);
                    break;
                // Every type other than the three fixed layouts is treated as a stock row.
                default:
                    holder = new MyAccountInvestingStockHolder(view);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            // Binding uses the holder's current adapter position instead of the position argument;
            // a holder without a position is skipped.
            int adapterPosition = holder.getAdapterPosition();
            if (RecyclerView.NO_POSITION == adapterPosition) { return; }

            MyAccountDT d = accountList.get(adapterPosition);
            if (null == d) { return; }
            switch (d.VIEW_TYPE)
            {
                case R.layout.my_account_summary:
                    setView_summary((MyAccountSummaryHolder) holder);
                    break;
                case R.layout.my_account_investing_summary:
                    setView_investingSummary((MyAccountInvestingSummaryHolder) holder);
                    break;
                case R.layout.my_account_investing_empty:
                    setView_investingEmpty((MyAccountInvestingEmptyHolder) holder);
                    break;
                default:
                    setView_investingStock((MyAccountInvestingStockHolder) holder, d);
            }
        }

        /**
         * Fills the balance header. Each amount is vankCoin × price ÷ 1,000,000; for example,
         * vankCoin 2,500,000 at price 1,200 shows 3,000. currencyList.get(0) cannot fail here
         * because this row exists only after a response with at least one currency.
         */
        private void setView_summary(MyAccountSummaryHolder holder)
        {
            appbaseActivity.setProfileImage(holder.mas_iv_profile, R.drawable.profile_basic_260, R.drawable.profile_basic_260);
            holder.mas_tv_go_exchange.setOnClickListener(goExchange_clickListener);
            holder.mas_tv_go_withdrawal_history.setOnClickListener(goWithdrawalHistory_clickListener);

            CurrencyDT curroncy1, curroncy2;
            if (1 == currencyList.size())
            {
                holder.mas_rl_usd_currency_outer.setVisibility(View.GONE);
                curroncy1 = currencyList.get(0);
                curroncy2 = currencyList.get(0);
            }
            else
            {
                holder.mas_rl_usd_currency_outer.setVisibility(View.VISIBLE);
                curroncy1 = currencyList.get(0);
                curroncy2 = currencyList.get(1);
            }
            // curroncy1(USD) 기준 환산.
            double tmpValue1 = vankCoin * curroncy1.getPriceVc() / 1000000f;

            // curroncy2(사용자 통화) 기준 환산.
            double tmpValue2 = vankCoin * curroncy2.getPriceVc() / 1000000f;

            holder.mas_tv_vank_coin.setText(LocalizeNumber.withFormat(vankCoin));
            holder.mas_tv_user_currency.setText(LocalizeNumber.withFormat(tmpValue2));
            holder.mas_tv_user_currency_code.setText(curroncy2.getCurrencyCode());
            holder.mas_tv_usd_currency.setText(LocalizeNumber.withFormat(tmpValue1));
            holder.mas_tv_usd_currency_code.setText(curroncy1.getCurrencyCode());
            holder.mas_tv_name.setText(appbaseActivity.getSignedMember().getUser_name());
            holder.mas_tv_country.setText(appbaseActivity.getCountryName(appbaseActivity.getMemberCountryCode()));
        }

        /**
         * Same conversion as setView_summary, applied to vankCoinTotalInvest. For example, 500,000
         * at price 1,200 gives 600, and with one currency the first currency line is hidden.
         */
        private void setView_investingSummary(MyAccountInvestingSummaryHolder holder)
        {
            holder.mais_tv_go_investment_history.setOnClickListener(goInvestmentHistory_clickListener);
            holder.mais_tv_go_earning_rate_statistics.setOnClickListener(goEarningRateStatistics_clickListener);

            CurrencyDT curroncy1, curroncy2;
            if (1 == currencyList.size())
            {
                holder.mais_rl_usd_currency_outer.setVisibility(View.GONE);
                curroncy1 = currencyList.get(0);
                curroncy2 = currencyList.get(0);
            }
            else
            {
                holder.mais_rl_usd_currency_outer.setVisibility(View.VISIBLE);
                curroncy1 = currencyList.get(0);
                curroncy2 = currencyList.get(1);
            }
            // curroncy1(USD) 기준 환산.
            double tmpValue1 = vankCoinTotalInvest * curroncy1.getPriceVc() / 1000000f;

            // curroncy2(사용자 통화) 기준 환산.
            double tmpValue2 = vankCoinTotalInvest * curroncy2.getPriceVc() / 1000000f;

            holder.mais_tv_vank_coin.setText(LocalizeNumber.withFormat(vankCoinTotalInvest));
            holder.mais_tv_user_currency.setText(LocalizeNumber.withFormat(tmpValue2));
            holder.mais_tv_user_currency_code.setText(curroncy2.getCurrencyCode());
            holder.mais_tv_usd_currency.setText(LocalizeNumber.withFormat(tmpValue1));
            holder.mais_ast_usd_currency_code.setText(curroncy1.getCurrencyCode());
        }

        private void setView_investingEmpty(MyAccountInvestingEmptyHolder holder)
        {
            // The loop checks indices 0 through 5 and stops after index 5, because the first stock
            // row, when present, sits at index 2.
            boolean hasInvesting = false;
            // 앞쪽 항목들만 확인.
            for (int i = 0; i < accountList.size(); i++)
            {
                if (R.layout.my_account_investing_stock_item == accountList.get(i).VIEW_TYPE)
                { hasInvesting = true; break; }

                if (4 < i) { break; }
            }

            // With stocks present, the placeholder is shrunk to 1 pixel. Otherwise it is shown
            // full height, and tapping it switches the home tab to direct investment.
            if (hasInvesting)
            { holder.itemView.setLayoutParams(emptyLayoutParams_zeroHeight); }
            else
            {
                holder.itemView.setLayoutParams(emptyLayoutParams_wrapHeight);
                holder.itemView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    { ((HomeActivity) appbaseActivity).selectTargetTab(InvestDirectFragment.class.getCanonicalName()); }
                });
            }
        }

        private void setView_investingStock(MyAccountInvestingStockHolder holder, MyAccountDT d)
        {
            if (R.layout.my_account_investing_stock_item != d.VIEW_TYPE) { return; }
            // Position 2 is the first stock row after the two headers, so only it shows the
            // section title; other rows show the divider instead.
            if (2 == holder.getAdapterPosition())
            {
                // 첫 투자상품 인 경우
                holder.maisi_v_head_spliter.setVisibility(View.GONE);
                holder.maisi_ast_head_title.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.maisi_v_head_spliter.setVisibility(View.VISIBLE);
                holder.maisi_ast_head_title.setVisibility(View.GONE);
            }

            // Restores the per-row mode that viewModeSwitch_clickListener stored on the data.
            if (d.getInvestingStock().isViewModeDetail())
            {
                holder.maisi_ll_detail.setVisibility(View.VISIBLE);
                holder.maisi_ll_simple.setVisibility(View.GONE);
                holder.maisi_tv_view_mode_exp.setText("▲");
            }
            else
            {
                holder.maisi_ll_detail.setVisibility(View.GONE);
                holder.maisi_ll_simple.setVisibility(View.VISIBLE);
                holder.maisi_tv_view_mode_exp.setText("▼");
            }
            holder.maisi_ll_view_mode_switch.setTag(d);
            holder.maisi_ll_view_mode_switch.setOnClickListener(viewModeSwitch_clickListener);

            int stockRealCode = d.getInvestingStock().getReal_stock_code_no();
            SearchStockRealm stockRealm = stockSparseArray.get(stockRealCode);
            // Without Realm data, the error is logged and the rest of this row (names, amounts,
            // close time and buttons) is not set in this call.
            if (null == stockRealm)
            {
                LOG.e("null == stockRealm > " + stockRealCode);
                return;
            }

            long totalCoin = d.getInvestingStock().getVank_coin_total();
            long myCoin = d.getInvestingStock().getVank_coin();

            holder.maisi_tv_stock_name.setText(stockRealm.getStock_nm_trans());
            holder.maisi_tv_stock_name_english.setText(stockRealm.getStock_nm_en());
            holder.maisi_tv_country.setText(appbaseActivity.getCountryName(stockRealm.getCountry_code()));
            holder.maisi_tv_stock_code.setText(stockRealm.getReal_stock_code());

            holder.maisi_tv_total_vank_coin.setText(LocalizeNumber.withFormat(totalCoin));
            holder.maisi_tv_my_vank_coin.setText(LocalizeNumber.withFormat(myCoin));
            holder.maisi_tv_my_vank_coin_in_simple.setText(LocalizeNumber.withFormat(myCoin));

            // With no currencies, the hosting activity is closed.
            if (0 == currencyList.size()) { appbaseActivity.finish(); return; }
            CurrencyDT c1, c2;
            if (1 == currencyList.size())
            {
                c1 = currencyList.get(0);
                c2 = currencyList.get(0);
            }
            else
            {
                c1 = currencyList.get(0);
                c2 = currencyList.get(1);
            }

            // 전체 코인, c1(USD) 기준 환산.
            double tmpValue1 = totalCoin * c1.getPriceVc() / 1000000f;

            // 전체 코인, c2(사용자 통화) 기준 환산.
            double tmpValue2 = totalCoin * c2.getPriceVc() / 1000000f;

            // 내 코인, c1(USD) 기준 환산.
            double tmpValue3 = myCoin * c1.getPriceVc() / 1000000f;

            // 내 코인, c2(사용자 통화) 기준 환산.
            double tmpValue4 = myCoin * c2.getPriceVc() / 1000000f;

            holder.maisi_tv_calcd_total_coin_to_user_currency.setText(LocalizeNumber.withFormat(tmpValue2));
            holder.maisi_tv_calcd_total_coin_to_user_currency_code.setText(c2.getCurrencyCode());
            holder.maisi_tv_calcd_total_coin_to_usd_currency.setText(LocalizeNumber.withFormat(tmpValue1));
            holder.maisi_tv_calcd_my_coin_to_user_currency.setText(LocalizeNumber.withFormat(tmpValue4));
            holder.maisi_tv_calcd_my_coin_to_usd_currency.setText(LocalizeNumber.withFormat(tmpValue3));
            holder.maisi_tv_calcd_my_coin_to_usd_currency_code.setText(c1.getCurrencyCode());
            holder.maisi_tv_calcd_my_coin_to_user_currency_code.setText(c2.getCurrencyCode());
            holder.maisi_tv_calcd_total_coin_to_usd_currency_code.setText(c1.getCurrencyCode());
            // With a single currency, both currencies are the same, so the first-currency lines
            // are hidden to avoid showing duplicate amounts.
            if (1 == currencyList.size())
            {
                holder.maisi_ll_calcd_total_coin_usd_outer.setVisibility(View.GONE);
                holder.maisi_ll_calcd_my_coin_usd_outer.setVisibility(View.GONE);
            }
            else
            {
                holder.maisi_ll_calcd_total_coin_usd_outer.setVisibility(View.VISIBLE);
                holder.maisi_ll_calcd_my_coin_usd_outer.setVisibility(View.VISIBLE);
            }

            // The close time is a millisecond timestamp formatted as date plus hour and minute in
            // the device locale.
            Calendar c = Calendar.getInstance(Locale.getDefault());
            c.setTimeInMillis(d.getInvestingStock().getSv_stock_date_close());
            // The localized label is used here only for its length, not displayed by this code.
            String dateStr = SRMapper.instance.getStringValue(appbaseActivity, R.string.STAB0154);
            String timeStr = LocalizeDateTime.get(LocalizeDateTime.TYPE.YMDHM, c.getTimeInMillis());
            holder.maisi_tv_close_time.setText(timeStr);
            holder.maisi_tv_close_time2.setText(timeStr);
            // When label plus formatted time is longer than 34 characters, the time moves to the
            // second view. For example, 12 + 16 = 28 keeps the first view, and 20 + 17 = 37
            // switches to the second.
            if (34 < dateStr.length() + timeStr.length())
            {
                holder.maisi_tv_close_time.setVisibility(View.GONE);
                holder.maisi_tv_close_time2.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.maisi_tv_close_time.setVisibility(View.VISIBLE);
                holder.maisi_tv_close_time2.setVisibility(View.GONE);
            }

            // The tags carry the row's data to goInput_clickListener and goOutput_clickListener.
            holder.maisi_tv_go_input.setTag(d);
            holder.maisi_tv_go_output.setTag(d);
            holder.maisi_tv_go_input.setOnClickListener(goInput_clickListener);
            holder.maisi_tv_go_output.setOnClickListener(goOutput_clickListener);
            // Only the last row in the list shows the bottom divider.
            if (null != accountList && holder.getAdapterPosition() == (accountList.size() - 1))
            { holder.maisi_v_bottom_spliter.setVisibility(View.VISIBLE); }
            else
            { holder.maisi_v_bottom_spliter.setVisibility(View.GONE); }
        }

        /**
         * Returns 0 before the first response creates accountList.
         */
        @Override
        public int getItemCount() { return (null == accountList) ? 0 : accountList.size(); }
    }

    /**
     * View lookups for the balance header row, bound by setView_summary.
     */
    public static class MyAccountSummaryHolder extends RecyclerView.ViewHolder
    {
        ImageView mas_iv_profile;
        TextView mas_tv_go_withdrawal_history;
        TextView mas_tv_go_exchange;
        TextView mas_tv_vank_coin;
        TextView mas_tv_user_currency;
        TextView mas_tv_user_currency_code;
        RelativeLayout mas_rl_usd_currency_outer;
        TextView mas_tv_usd_currency;
        TextView mas_tv_usd_currency_code;
        TextView mas_tv_name;
        TextView mas_tv_country;

        MyAccountSummaryHolder(View v)
        {
            super(v);

            mas_iv_profile = (ImageView) v.findViewById(R.id.mas_iv_profile);
            mas_tv_go_withdrawal_history = (TextView) v.findViewById(R.id.mas_tv_go_withdrawal_history);
            mas_tv_go_exchange = (TextView) v.findViewById(R.id.mas_tv_go_exchange);
            mas_tv_vank_coin = (TextView) v.findViewById(R.id.mas_tv_vank_coin);
            mas_tv_user_currency = (TextView) v.findViewById(R.id.mas_tv_user_currency);
            mas_tv_user_currency_code = (TextView) v.findViewById(R.id.mas_tv_user_currency_code);
            mas_rl_usd_currency_outer = (RelativeLayout) v.findViewById(R.id.mas_rl_usd_currency_outer);
            mas_tv_usd_currency = (TextView) v.findViewById(R.id.mas_tv_usd_currency);
            mas_tv_usd_currency_code = (TextView) v.findViewById(R.id.mas_tv_usd_currency_code);
            mas_tv_name = (TextView) v.findViewById(R.id.mas_tv_name);
            mas_tv_country = (TextView) v.findViewById(R.id.mas_tv_country);
        }
    }

    /**
     * View lookups for the investing summary row, bound by setView_investingSummary.
     */
    public static class MyAccountInvestingSummaryHolder extends RecyclerView.ViewHolder
    {
        TextView mais_tv_go_investment_history;
        TextView mais_tv_go_earning_rate_statistics;
        TextView mais_tv_vank_coin;
        TextView mais_tv_user_currency;
        TextView mais_tv_user_currency_code;
        RelativeLayout mais_rl_usd_currency_outer;
        TextView mais_tv_usd_currency;
        TextView mais_ast_usd_currency_code;


        MyAccountInvestingSummaryHolder(View v)
        {
            super(v);

            mais_tv_go_investment_history = (TextView) v.findViewById(R.id.mais_tv_go_investment_history);
            mais_tv_go_earning_rate_statistics = (TextView) v.findViewById(R.id.mais_tv_go_earning_rate_statistics);
            mais_tv_vank_coin = (TextView) v.findViewById(R.id.mais_tv_vank_coin);
            mais_tv_user_currency = (TextView) v.findViewById(R.id.mais_tv_user_currency);
            mais_tv_user_currency_code = (TextView) v.findViewById(R.id.mais_tv_user_currency_code);
            mais_rl_usd_currency_outer = (RelativeLayout) v.findViewById(R.id.mais_rl_usd_currency_outer);
            mais_tv_usd_currency = (TextView) v.findViewById(R.id.mais_tv_usd_currency);
            mais_ast_usd_currency_code = (TextView) v.findViewById(R.id.mais_ast_usd_currency_code);
        }
    }

    /**
     * View lookups for the placeholder row. setView_investingEmpty sizes the row and sets its
     * click listener on itemView, not on these views.
     */
    public static class MyAccountInvestingEmptyHolder extends RecyclerView.ViewHolder
    {
        FrameLayout maie_fl;
        AutoSetText maie_ast_goInvest;

        MyAccountInvestingEmptyHolder(View v)
        {
            super(v);

            maie_fl = (FrameLayout) v.findViewById(R.id.maie_fl);
            maie_ast_goInvest = (AutoSetText) v.findViewById(R.id.maie_ast_goInvest);
        }
    }

    /**
     * View lookups for a stock row, bound by setView_investingStock and toggled by
     * viewModeSwitch_clickListener.
     */
    public static class MyAccountInvestingStockHolder extends RecyclerView.ViewHolder
    {
        LinearLayout maisi_ll_view_mode_switch,
                maisi_ll_detail, maisi_ll_simple,
                maisi_ll_calcd_total_coin_usd_outer, maisi_ll_calcd_my_coin_usd_outer;
        View maisi_v_head_spliter, maisi_v_bottom_spliter;
        AutoSetText maisi_ast_head_title;
        TextView maisi_tv_view_mode_exp,
                maisi_tv_stock_name,
                maisi_tv_stock_name_english,
                maisi_tv_country,
                maisi_tv_stock_code,
                maisi_tv_total_vank_coin,
                maisi_tv_my_vank_coin,
                maisi_tv_my_vank_coin_in_simple,
                maisi_tv_calcd_total_coin_to_user_currency,
                maisi_tv_calcd_total_coin_to_user_currency_code,
                maisi_tv_calcd_total_coin_to_usd_currency,
                maisi_tv_calcd_total_coin_to_usd_currency_code,
                maisi_tv_calcd_my_coin_to_user_currency,
                maisi_tv_calcd_my_coin_to_user_currency_code,
                maisi_tv_calcd_my_coin_to_usd_currency,
                maisi_tv_calcd_my_coin_to_usd_currency_code,
                maisi_tv_close_time, maisi_tv_close_time2,
                maisi_tv_go_input, maisi_tv_go_output;
        ImageView maisi_iv_view_mode_exp;

        MyAccountInvestingStockHolder(View v)
        {
            super(v);

            maisi_v_head_spliter = v.findViewById(R.id.maisi_v_head_spliter);
            maisi_ast_head_title = (AutoSetText) v.findViewById(R.id.maisi_ast_head_title);
            maisi_ll_view_mode_switch = (LinearLayout) v.findViewById(R.id.maisi_ll_view_mode_switch);
            maisi_ll_detail = (LinearLayout) v.findViewById(R.id.maisi_ll_detail);
            maisi_ll_simple = (LinearLayout) v.findViewById(R.id.maisi_ll_simple);
            maisi_tv_stock_name = (TextView) v.findViewById(R.id.maisi_tv_stock_name);
            maisi_tv_view_mode_exp = (TextView) v.findViewById(R.id.maisi_tv_view_mode_exp);
            maisi_iv_view_mode_exp = (ImageView) v.findViewById(R.id.maisi_iv_view_mode_exp);
            maisi_tv_stock_name_english = (TextView) v.findViewById(R.id.maisi_tv_stock_name_english);
            maisi_tv_country = (TextView) v.findViewById(R.id.maisi_tv_country);
            maisi_tv_stock_code = (TextView) v.findViewById(R.id.maisi_tv_stock_code);
            maisi_tv_total_vank_coin = (TextView) v.findViewById(R.id.maisi_tv_total_vank_coin);
            maisi_tv_my_vank_coin = (TextView) v.findViewById(R.id.maisi_tv_my_vank_coin);
            maisi_tv_my_vank_coin_in_simple = (TextView) v.findViewById(R.id.maisi_tv_my_vank_coin_in_simple);
            maisi_tv_calcd_total_coin_to_user_currency = (TextView) v.findViewById(R.id.maisi_tv_calcd_total_coin_to_user_currency);
            maisi_tv_calcd_total_coin_to_user_currency_code = (TextView) v.findViewById(R.id.maisi_tv_calcd_total_coin_to_user_currency_code);
            maisi_tv_calcd_total_coin_to_usd_currency = (TextView) v.findViewById(R.id.maisi_tv_calcd_total_coin_to_usd_currency);
            maisi_tv_calcd_total_coin_to_usd_currency_code = (TextView) v.findViewById(R.id.maisi_tv_calcd_total_coin_to_usd_currency_code);
            maisi_ll_calcd_total_coin_usd_outer = (LinearLayout) v.findViewById(R.id.maisi_ll_calcd_total_coin_usd_outer);
            maisi_tv_calcd_my_coin_to_user_currency = (TextView) v.findViewById(R.id.maisi_tv_calcd_my_coin_to_user_currency);
            maisi_tv_calcd_my_coin_to_user_currency_code = (TextView) v.findViewById(R.id.maisi_tv_calcd_my_coin_to_user_currency_code);
            maisi_tv_calcd_my_coin_to_usd_currency = (TextView) v.findViewById(R.id.maisi_tv_calcd_my_coin_to_usd_currency);
            maisi_tv_calcd_my_coin_to_usd_currency_code = (TextView) v.findViewById(R.id.maisi_tv_calcd_my_coin_to_usd_currency_code);
            maisi_ll_calcd_my_coin_usd_outer = (LinearLayout) v.findViewById(R.id.maisi_ll_calcd_my_coin_usd_outer);
            maisi_tv_close_time = (TextView) v.findViewById(R.id.maisi_tv_close_time);
            maisi_tv_close_time2 = (TextView) v.findViewById(R.id.maisi_tv_close_time2);
            maisi_tv_go_input = (TextView) v.findViewById(R.id.maisi_tv_go_input);
            maisi_tv_go_output = (TextView) v.findViewById(R.id.maisi_tv_go_output);
            maisi_v_bottom_spliter = v.findViewById(R.id.maisi_v_bottom_spliter);
        }
    }

    /**
     * Response callback for the trade-list request. It holds the fragment weakly so a pending
     * request does not keep a destroyed fragment alive.
     */
    private static class DftMyAccountInfoNetback extends Netback
    {
        private final WeakReference<MyAccountFragment> ref;

        DftMyAccountInfoNetback(MyAccountFragment fragment) { ref = new WeakReference<>(fragment); }

        @Override
        public boolean handleMessage(Message msg)
        {
            // The fragment is gone, so the message is ignored.
            if (null == ref.get()) { return false; }
            // A response from a request replaced by a refresh is dropped.
            if (this != ref.get().dftMyAccountInfoNetback) { return false; }

            // The steps after the base call run for every message that passes the two checks
            // above, so spinners stop and the in-flight guard is cleared whatever the response
            // status.
            super.handleMessage(msg);

            ref.get().myAccountSwipeRefreshLayout.setRefreshing(false);
            ref.get().maf_pb_bottom_loading.setVisibility(View.GONE);
            ref.get().hideLoading(ref.get().rootView);
            // From here on, later calls in this cycle skip the overlay and read no new balances,
            // until a refresh sets the flag back to true.
            ref.get().isFirstRequest = false;
            // The load-more listener is re-attached and reset so scrolling to the end can request
            // the next page.
            ref.get().myAccountRecycler.addOnScrollListener(ref.get().account_loadMoreListener);
            ref.get().account_loadMoreListener.reset();
            // Cleared last, which allows the next reqMyAccountInfo call to run.
            ref.get().reqTradeListThread = null;

            return false;
        }

        @Override
        public void res401(JsonObject obj, JsonArray arr)
        {
            // After re-sign-in, the last request is replayed with the stored static arguments.
            // reqTradeListUrl is cleared first so the same URL is not rejected as a duplicate; if
            // re-sign-in fails, a network error is shown.
            ref.get().appbaseActivity.reSiginin_when401(
                    new Runnable()
                    { @Override public void run() { ref.get().reqTradeListUrl = null; ref.get().reqMyAccountInfo(reqVankCoinInvest, reqUserATypeNo, reqIsRefresh); } },
                    new Runnable()
                    { @Override public void run() { ref.get().appbaseActivity.showNetworkError(); } }
            );
        }

        /**
         * The remaining special statuses are handed to the hosting activity's shared handlers.
         */
        @Override public void res406(JsonObject obj, JsonArray arr) { ref.get().appbaseActivity.showServerResponse_when406(ref.get().rootView, obj, arr); }

        @Override public void res499(JsonObject obj, JsonArray arr) { ref.get().appbaseActivity.showForcedSignout_499Dialog(); }

        @Override public void res503(JsonObject obj, JsonArray arr) { ref.get().appbaseActivity.res503_serverUnderstructure(obj, arr); }

        @Override public void res505(JsonObject obj, JsonArray arr) { ref.get().appbaseActivity.res505_forcedUpdate(obj, arr); }

        /**
         * The other status ranges do nothing here; handleMessage still stops the spinners and
         * clears the guard.
         */
        @Override public void res100s(JsonObject obj, JsonArray arr) {}

        /**
         * Only a 2xx response changes the rows and balances.
         */
        @Override
        public void res200s(JsonObject obj, JsonArray arr)
        { ref.get().resMyAccountInfo(obj); }

        @Override public void res300s(JsonObject obj, JsonArray arr) {}

        @Override public void res400s(JsonObject obj, JsonArray arr) {}

        @Override public void res500s(JsonObject obj, JsonArray arr) {}
    }
}
