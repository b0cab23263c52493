/*
 * Shows a list of past trades fetched from the server, scoped by the country, date, trade status
 * and comment type in the hosting activity's intent. reqMyInvestHistory sends one GET at a time,
 * guarded by networkRequestThread. It appends each returned item to history_list and caches a
 * detached SearchStockRealm per stock code in stockSparseArray, so the adapter can show names
 * without opening Realm. Pull to refresh cancels any running request, drops the list and asks
 * again. Tapping a row opens a result screen, and the empty state's button hands a target back to
 * the caller through the activity result.
 */
package com.bravatix.sv.business.earningstatistics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidbase.localize.LocalizeDateTime;
import androidbase.localize.LocalizeNumber;
import androidbase.log.LOG;
import androidbase.network.Netback;
import androidbase.network.Network;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.api.Api;
import com.bravatix.sv.appbase.fragment.AppbaseFragment;
import com.bravatix.sv.appbase.fragmentholder.FragmentHolderActivity;
import com.bravatix.sv.business.invest.InvestDirectFragment;
import com.bravatix.sv.business.search.SearchStockRealm;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * 투자 히스토리 화면의 프레그먼트 클래스
 */
public class EarningStatisticsHistoryFragment extends AppbaseFragment {

    public static final int REQUEST_CODE = 893;

    /**
     * Rows in server order. It is null until the first successful response and again after a
     * refresh, and the adapter counts null as zero rows.
     */
    private ArrayList<JsonObject> history_list;
    /**
     * Keyed by real_stock_code_no, holding copies detached from Realm so they stay readable after
     * the Realm instance is closed. It is never cleared, so entries survive refreshes.
     */
    private SparseArray<SearchStockRealm> stockSparseArray;
    private HistoryAdapter historyAdapter;
    /**
     * Its spinner is stopped in handleMessage after every response, whatever the status code.
     */
    private SwipeRefreshLayout ihf_srl_history;

    public EarningStatisticsHistoryFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void checkAds() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.earning_statistics_history_fragment, null);

        defineHeadDefault();
        initHeadDefaultValue(R.drawable.arrow_back_bk, R.string.STAB0153, 0);
        // The back arrow only finishes the hosting activity, and no second listener is given.
        initHeadDefaultEvent((View.OnClickListener) v -> getActivity().finish(),
            null);

        /** 새로고침 이벤트리스너 선언 시작 */
        ihf_srl_history = rootView.findViewById(R.id.ihf_srl_history);
        // refreshListener is a field initializer, so it already exists by the time the view is
        // built.
        ihf_srl_history.setOnRefreshListener(refreshListener);
        /** 새로고침 이벤트리스너 선언 끝 */

        /** 투자내역 리사이클러뷰 시작*/
        RecyclerView ihf_rvw_history = rootView.findViewById(R.id.ihf_rv_history);
        ihf_rvw_history.setLayoutManager(new LinearLayoutManager(appbaseActivity));
        // The adapter is attached before any data arrives, so it shows nothing until history_list
        // is filled.
        historyAdapter = new HistoryAdapter();
        ihf_rvw_history.setAdapter(historyAdapter);

        /** 로딩바  선언 시작 */
        ihf_pb_bottom_loading = rootView.findViewById(R.id.ihf_pb_bottom_loading);
        /** 로딩바  선언 끝 */

        return rootView;
    }

    @Override
    public void onActivityCreated (Bundle savedInstanceState) { //이 액티비티가 이미 생성되어 있는 상태라면 이전 값이 요기로 넘어옴.
        super.onActivityCreated(savedInstanceState);

        // The first load passes true, so the full-screen loading view shows and an empty payload
        // shows the empty view.
        reqMyInvestHistory(true);
    }

    /** 인탠트 파라미터를 가져옴. */
    private EarningStatisticsIntentParam getIntentParam() {
        // Both fallback branches return a param with the amount comment type. A failed cast of the
        // extra lands in the catch branch.
        if(appbaseActivity == null) {   //객체가 킬당했을 경우임. 정상적이지 않음. => 앱 강제 재시작
            restartApp();
            return new EarningStatisticsIntentParam(EarningStatisticsIntentParam.COMMENT_TYPE.amount);
        }else {
            try {
                return (EarningStatisticsIntentParam) appbaseActivity.getIntent().getSerializableExtra(EarningStatisticsIntentParam.class.getCanonicalName());
            }catch (Exception e) {
                LOG.e(e);
                return new EarningStatisticsIntentParam(EarningStatisticsIntentParam.COMMENT_TYPE.amount);
            }
        }
    }

    /** 투자 히스토리를 서버에 요청 */
    private Network.RequestThread networkRequestThread = null;//network reqister.
    /**
     * isFirst is true only for the first load. A refresh passes false, and the 401 retry reuses
     * whatever value it was given.
     */
    private void reqMyInvestHistory(final boolean isFirst){
        // Only one request runs at a time. The guard is cleared in handleMessage, by a refresh, or
        // before a 401 retry.
        if(networkRequestThread != null) {
            return;
        }
        EarningStatisticsIntentParam intentParam = getIntentParam();
        // Path segments, in order: country code, ymd, user trade status number, a fixed 0, then
        // the comment type's NO.
        String uri = Api.getSubDomain() + "/rank/stock/getRankUserAtypeTradeHistory/" + intentParam.getCountryCode() + "/" + intentParam.getYmd() + "/" + intentParam.getUserTradeStatusNo() + "/0/" + intentParam.commentType.NO;

        if(isFirst) {
            showLoading(rootView);
        }

        // setHeader's return value is what gets stored, so the guard is set before start() is
        // called.
        networkRequestThread = Network.request.byGet(new Netback() {
            @Override public boolean handleMessage(Message msg) {
                // If the activity is gone or finishing, all UI cleanup is skipped, including
                // clearing the guard.
                if (appbaseActivity == null || appbaseActivity.isFinishing())
                    return false;
                // The cleanup after the superclass call hides both loading indicators, stops the
                // refresh spinner and frees the guard for the next request.
                super.handleMessage(msg);

                hideLoading(rootView);
                ihf_pb_bottom_loading.setVisibility(View.GONE);
                ihf_srl_history.setRefreshing(false);
                networkRequestThread = null;
                return false;
            }
            @Override public void res100s(JsonObject responseBody, JsonArray responseHeaders) {}
            @Override public void res200s(JsonObject responseBody, JsonArray responseHeaders) {
                // Created lazily because a refresh sets history_list back to null.
                if(history_list == null) {
                    history_list = new ArrayList<>();
                }
                if(stockSparseArray == null) {
                    stockSparseArray = new SparseArray();
                }
                // With no array in the body, the first load shows the empty view. A refresh leaves
                // the list that was just emptied as it is.
                if(getAsJsonArray(responseBody) == null){
                    if(isFirst) {
                        showEmpty();
                        return;
                    }
                    return;
                }

                // try-with-resources closes Realm here, which is why copyFromRealm is used. An
                // exception stops the loop, but items added before it are kept and still shown.
                try(Realm realm = Realm.getDefaultInstance()) {
                    for (JsonElement jsonElement : getAsJsonArray(responseBody)) {
                        JsonObject history_item_jo = jsonElement.getAsJsonObject();
                        // Every item must carry an integer real_stock_code_no, otherwise the loop
                        // ends in the catch.
                        final int REAL_STOCK_CODE_NO = history_item_jo.get("real_stock_code_no").getAsInt();

                        history_list.add(history_item_jo);
                        // Realm is queried once per code. A code with no match is not cached, so
                        // it is looked up again for every later item with that code, and its rows
                        // are shown blank.
                        if(stockSparseArray.get(REAL_STOCK_CODE_NO) == null) {
                            SearchStockRealm searchStockRealm = realm.where(SearchStockRealm.class).equalTo("real_stock_code_no", REAL_STOCK_CODE_NO).findFirst();
                            if(searchStockRealm != null)
                                stockSparseArray.put(REAL_STOCK_CODE_NO, realm.copyFromRealm(searchStockRealm));
                        }
                    }
                } catch (Exception e) {
                    LOG.e(e);
                }
                historyAdapter.notifyDataSetChanged();
                // The choice uses the whole list, so an empty array on the first load also ends in
                // the empty view.
                if(history_list.size() <= 0) {
                    showEmpty();
                }else {
                    hideEmpty();
                }
            }

            @Override public void res300s(JsonObject responseBody, JsonArray responseHeaders) {}
            @Override public void res400s(final JsonObject responseBody, final JsonArray responseHeaders) {}
            @Override public void res401(JsonObject responseBody, JsonArray responseHeaders) {
                // On a successful re-sign-in, the same request is sent again with the same
                // isFirst. On failure, the network error view is shown.
                appbaseActivity.reSiginin_when401(new Runnable() {
                    @Override public void run() {
                        // The guard is cleared first so the retry is not rejected by the check at
                        // the top of reqMyInvestHistory.
                        networkRequestThread = null;
                        reqMyInvestHistory(isFirst);
                    }
                }, new Runnable() {
                    @Override public void run() {
                        appbaseActivity.showNetworkError(rootView);
                    }
                });
            }
            @Override public void res406(JsonObject response_body_jo, JsonArray response_headers_ja) {
                appbaseActivity.showServerResponse_when406(rootView, response_body_jo, response_headers_ja);
            }
            @Override public void res499(JsonObject response_body_jo, JsonArray response_headers_ja) {
                appbaseActivity.showForcedSignout_499Dialog();
            }
            @Override public void res500s(JsonObject responseBody, JsonArray responseHeaders) {}
            @Override public void res503(JsonObject response_body_jo, JsonArray response_headers_ja) {
                appbaseActivity.res503_serverUnderstructure(response_body_jo, response_headers_ja);
            }
            @Override public void res505(JsonObject response_body_jo, JsonArray response_headers_ja) {
                appbaseActivity.res505_forcedUpdate(response_body_jo, response_headers_ja);
            }
        }, uri).setHeader("Authorization", appbaseActivity.getAuthorization());
        // Started only after the Authorization header is set on the thread.
        networkRequestThread.start();
    }

    /** 데이터가 없는 화면을 보여줌 */
    private void showEmpty() {
        // The listener is set each time the empty view is shown and removed in hideEmpty, so the
        // button only works while it is visible.
        rootView.findViewById(R.id.ihf_ll_empty).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.ihf_ast_goInvest).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                //투자 탭으로 가는 코드 작성
                appbaseActivity.setResult(Activity.RESULT_OK, new Intent().putExtra("TARGET", InvestDirectFragment.class.getCanonicalName()));
                appbaseActivity.finish();
            }
        });
    }
    /** 데이터가 없는 화면을 숨김 */
    private void hideEmpty() {
        rootView.findViewById(R.id.ihf_ll_empty).setVisibility(View.GONE);
        // Removing the listener keeps the hidden button inert.
        rootView.findViewById(R.id.ihf_ast_goInvest).setOnClickListener(null);
    }

    /** 하단 바 로딩바 **/
    private ProgressBar ihf_pb_bottom_loading;

    /** 새로고침 */
    public SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener(){
        public void onRefresh() {
            hideLoading(rootView);
            // The running request is interrupted and the guard cleared, so the new request below
            // is not rejected.
            if(networkRequestThread != null) {
                networkRequestThread.interrupt();
                networkRequestThread = null;
            }
            if(history_list != null) {
                history_list.clear();
            }
            // Setting the list to null makes res200s build a fresh one. The notify right after
            // removes the old rows before the response arrives.
            history_list = null;
            historyAdapter.notifyDataSetChanged();
            reqMyInvestHistory(false);
        }
    };

    /** 투자내역 어댑터 */
    public class HistoryAdapter extends RecyclerView.Adapter<InvestedHistoryViewHolder> {
        /**
         * One calendar is shared by all binds and is overwritten for both the current and the
         * previous item.
         */
        private final Calendar calendar = GregorianCalendar.getInstance(TimeZone.getDefault());

        HistoryAdapter() {}

        @Override
        public InvestedHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater_layout = LayoutInflater.from(parent.getContext());
            final View view = inflater_layout.inflate(R.layout.earning_statistics_history_item, parent, false);
            return new InvestedHistoryViewHolder(view);
        }

        @Override
        public void onBindViewHolder(InvestedHistoryViewHolder holder, int position) {
            // The holder's adapter position is used instead of the parameter. With NO_POSITION the
            // views are left as they were.
            final int ADAPTER_POSITION = holder.getAdapterPosition();
            if(RecyclerView.NO_POSITION == ADAPTER_POSITION) {
                return;
            }
            final JsonObject INVEST_HISTORY_ITEM = history_list.get(ADAPTER_POSITION);
            if(INVEST_HISTORY_ITEM == null) {
                return;
            }
            // real_stock_dt is in seconds. For example, 1,600,000,000 times 1000 gives
            // 1,600,000,000,000 milliseconds for the formatter.
            calendar.setTimeInMillis(INVEST_HISTORY_ITEM.get("real_stock_dt").getAsLong() * 1000);
            final String INVEST_HISTORY_ITEM_DT = LocalizeDateTime.get(LocalizeDateTime.TYPE.YMD, calendar.getTimeInMillis());
            String previous_item_dt = null;
            if(ADAPTER_POSITION > 0) {
                JsonObject previous_item = history_list.get(ADAPTER_POSITION-1);
                calendar.setTimeInMillis(previous_item.get("real_stock_dt").getAsLong() * 1000);
                previous_item_dt = LocalizeDateTime.get(LocalizeDateTime.TYPE.YMD, calendar.getTimeInMillis());
            }

            holder.ihi_tv_invested_time.setText(INVEST_HISTORY_ITEM_DT);
            // The date label shows only when a row's formatted day differs from the row above.
            // Rows dated A, A, B show labels on rows 0 and 2, which relies on the server keeping
            // same-day items next to each other.
            if(previous_item_dt != null && previous_item_dt.equals(INVEST_HISTORY_ITEM_DT)) {
                holder.ihi_tv_invested_time.setVisibility(View.GONE); //시간의 텍스트가 표시되지 않게 보이지 않게 처리.
            }else {
                holder.ihi_tv_invested_time.setVisibility(View.VISIBLE); //시간의 텍스트가 표시되게 보이게 처리.
            }

            // Clearing every text and the listener stops a recycled holder from keeping an earlier
            // stock's values or click.
            SearchStockRealm searchStockRealm = stockSparseArray.get(INVEST_HISTORY_ITEM.get("real_stock_code_no").getAsInt());
            if(null == searchStockRealm) {
                //문제가 있음. 검색된 스탁이 존재하지 않는 경우임.
                holder.ihi_tv_stock_name.setText("");
                holder.ihi_tv_invested_coin.setText("");
                holder.ihi_tv_final_coin.setText("");
                holder.ihi_ll_invested_stock.setOnClickListener(null);
                return;
            }
            holder.ihi_tv_stock_name.setText(searchStockRealm.getStock_nm_trans());
            // vank_coin fills the invested field and vank_coin_adj the final field, both formatted
            // by LocalizeNumber.
            holder.ihi_tv_invested_coin.setText(LocalizeNumber.withFormat(INVEST_HISTORY_ITEM.get("vank_coin").getAsLong()));
            holder.ihi_tv_final_coin.setText(LocalizeNumber.withFormat(INVEST_HISTORY_ITEM.get("vank_coin_adj").getAsLong()));

            holder.ihi_ll_invested_stock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the result fragment inside FragmentHolderActivity. It passes the
                    // item's date in seconds, its stock code, and the trade status number read
                    // from the intent again at tap time.
                    startActivity(new Intent(appbaseActivity, FragmentHolderActivity.class).
                            putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, EarningStatisticsHistoryResultFragment.class.getCanonicalName()).
                            putExtra("REQUEST_PARAM_REAL_STOCK_DT", INVEST_HISTORY_ITEM.get("real_stock_dt").getAsLong()).
                            putExtra("REQUEST_PARAM_REAL_STOCK_CODE_NO", INVEST_HISTORY_ITEM.get("real_stock_code_no").getAsInt()).
                            putExtra("REQUEST_PARAM_USER_TRADE_STATUS_NO", getIntentParam().getUserTradeStatusNo())
                    );
                }
            });
        }

        @Override
        public int getItemCount() {
            // Null before the first response and during a refresh, so nothing is drawn then.
            if(history_list == null) {
                return 0;
            }
            return history_list.size();
        }
    }

    /** 투자내역 항목용 홀더 뷰 */
    static class InvestedHistoryViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout ihi_ll_invested_stock;
        private TextView ihi_tv_invested_time;
        private TextView ihi_tv_stock_name;
        private TextView ihi_tv_invested_coin;
        private TextView ihi_tv_final_coin;
        /**
         * Each view is looked up once per holder, and binds reuse the stored references.
         */
        InvestedHistoryViewHolder(View itemView) {
            super(itemView);
            ihi_ll_invested_stock = itemView.findViewById(R.id.ihi_ll_invested_stock);
            ihi_tv_invested_time = itemView.findViewById(R.id.ihi_tv_invested_time);
            ihi_tv_stock_name = itemView.findViewById(R.id.ihi_tv_stock_name);
            ihi_tv_invested_coin = itemView.findViewById(R.id.ihi_tv_invested_coin);
            ihi_tv_final_coin = itemView.findViewById(R.id.ihi_tv_final_coin);
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes the hosting activity directly, without setting any result here.
        getActivity().finish();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // checkAds is empty in this class, so becoming visible has no further effect here.
        if(isVisibleToUser){
            checkAds();
        }
    }
}
