/*
 * Shows the user's past stock investments as a list loaded page by page from the server, with a
 * date header for each day, pull-to-refresh and loading more on scroll. reqMyInvestHistory sends a
 * GET for one page and appends the returned JSON rows to historyList. It also caches a detached
 * SearchStockRealm for each stock code in stockSparseArray, and HistoryAdapter binds rows from
 * these two shared structures. networkRequestThread lets only one request run at a time: a new
 * call is dropped while it is set. Refresh interrupts the pending request, drops the list and
 * starts again from the first page.
 */
package com.bravatix.sv.business.invest;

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
import androidbase.recyclerview.EndlessRecyclerOnScrollListener;

import androidx.annotation.NonNull;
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
import com.bravatix.sv.business.search.SearchStockRealm;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class InvestHistoryFragment extends AppbaseFragment {
    public static final int REQUEST_CODE = 893;

    /**
     * Inner (non-static) class because it reads the fragment's historyList and stockSparseArray
     * and starts activities from appbaseActivity.
     */
    public class HistoryAdapter extends RecyclerView.Adapter<InvestedHistoryViewHolder> {
        /**
         * Created on the first bind and reused afterwards; each bind overwrites its time with the
         * current row and then the previous row, so its value between binds carries no meaning.
         */
        private Calendar calendar;

        @NonNull
        @Override
        public InvestedHistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new InvestedHistoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.invest_history_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull final InvestedHistoryViewHolder holder, int position) {
            // Uses the holder's live adapter position, not the position argument; -1 is
            // RecyclerView.NO_POSITION, meaning the holder is not bound to a row, so nothing is
            // bound.
            int adapterPosition = holder.getAdapterPosition();
            if(-1 == adapterPosition) {
                return;
            }

            if(null == calendar) {
                calendar = GregorianCalendar.getInstance(TimeZone.getDefault());
            }

            final JsonObject jObj = historyList.get(adapterPosition);
            if(null == jObj) {
                return;
            }

            // real_stock_dt is in seconds and is scaled to milliseconds for the calendar, e.g.
            // 1600 becomes 1600000.
            calendar.setTimeInMillis(jObj.get("real_stock_dt").getAsLong()*1000);
            String currentDayString = LocalizeDateTime.get(LocalizeDateTime.TYPE.YMD, calendar.getTimeInMillis());

            // Row 0 never has a previous day string, so its date header always shows.
            String prevDayString = null;
            if(0 < adapterPosition) {
                final JsonObject prevJobj = historyList.get(adapterPosition-1);
                calendar.setTimeInMillis(prevJobj.get("real_stock_dt").getAsLong()*1000);
                prevDayString = LocalizeDateTime.get(LocalizeDateTime.TYPE.YMD, calendar.getTimeInMillis());
            }

            holder.ihi_tv_invested_time.setText(currentDayString);
            // A date header shows only on the first row of each day: it is hidden when the
            // previous row formats to the same YMD string. For example, if rows 3 and 4 both
            // format to the same day, row 4's header is GONE. This relies on the rows arriving
            // grouped by date.
            if(null != prevDayString && prevDayString.equals(currentDayString)) {
                holder.ihi_tv_invested_time.setVisibility(View.GONE);
            }else {
                holder.ihi_tv_invested_time.setVisibility(View.VISIBLE);
            }

            // The stock lookup only holds codes found in the local Realm during loading; a code
            // with no local entry clears the name, coins and click listener of this recycled
            // holder.
            final SearchStockRealm stockObj = stockSparseArray.get(jObj.get("real_stock_code_no").getAsInt());
            if(null == stockObj) {
                holder.ihi_tv_stock_name.setText("");
                holder.ihi_tv_invested_coin.setText("");
                holder.ihi_tv_final_coin.setText("");
                holder.ihi_ll_invested_stock.setOnClickListener(null);
                return;
            }

            holder.ihi_tv_stock_name.setText(stockObj.getStock_nm_trans());
            // Both coin values are read as longs and formatted before display; a missing key or
            // non-numeric value would throw here.
            holder.ihi_tv_invested_coin.setText(LocalizeNumber.withFormat(jObj.get("vank_coin").getAsLong()));
            holder.ihi_tv_final_coin.setText(LocalizeNumber.withFormat(jObj.get("vank_coin_adj").getAsLong()));

            // The listener captures this bind's row, so the result screen receives the stock date
            // (in seconds) and stock code of exactly the row that was tapped.
            holder.ihi_ll_invested_stock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(appbaseActivity, FragmentHolderActivity.class)
                            .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, InvestResultFragment.class.getCanonicalName())
                            .putExtra("REQUEST_PARAM_REAL_STOCK_DT", jObj.get("real_stock_dt").getAsLong())
                            .putExtra("REQUEST_PARAM_REAL_STOCK_CODE_NO", jObj.get("real_stock_code_no").getAsInt())
                            );
                }
            });

        }

        @Override
        public int getItemCount() {
            // historyList is null before the first response and right after a refresh, so the
            // count is 0 then.
            return null==historyList ? 0 : historyList.size();
        }
    }

    private SwipeRefreshLayout ihf_srl_history;
    private ProgressBar ihf_pb_bottom_loading;
    private HistoryAdapter historyAdapter;
    /**
     * Rows in server order across all loaded pages; the last element supplies the cursor for the
     * next page.
     */
    private ArrayList<JsonObject> historyList;
    /**
     * Keyed by real_stock_code_no and holds copies made with copyFromRealm, so they stay usable
     * after the Realm instance is closed. It is not cleared on refresh, so entries persist across
     * reloads.
     */
    private SparseArray<SearchStockRealm> stockSparseArray;

    /**
     * Non-null while a request is pending; reqMyInvestHistory returns at once while it is set.
     */
    private Network.RequestThread networkRequestThread = null;
    private EndlessRecyclerOnScrollListener loadMoreListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadMore(int current_page) {
            if(null==historyList || 0==historyList.size()) {
                ;
            }else {
                JsonObject jObj = historyList.get(historyList.size() - 1);
                // The next page is requested with the last row's user_a_type_0_no and
                // real_stock_dt as the cursor. The bottom progress bar is shown even if the guard
                // dropped the call; the next handled response hides it.
                reqMyInvestHistory(jObj.get("user_a_type_0_no").getAsLong(), jObj.get("real_stock_dt").getAsLong(), false);
                ihf_pb_bottom_loading.setVisibility(View.VISIBLE);
            }
        }
    };

    public SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // The guard is interrupted and nulled before the new request, otherwise
            // reqMyInvestHistory would return early. Nulling historyList makes the adapter report
            // 0 rows until new data arrives.
            hideLoading(rootView);
            if(networkRequestThread != null) {
                networkRequestThread.interrupt();
                networkRequestThread = null;
            }

            if(null != historyList)
                historyList.clear();

            historyList = null;

            historyAdapter.notifyDataSetChanged();


            // isFirst is false, so the full-screen loading view is not shown; the swipe indicator
            // stays on until the response clears it.
            reqMyInvestHistory(0, 0, false);

            // Resets the scroll listener's paging state so load-more can trigger again for the
            // reloaded list.
            loadMoreListener.reset();
        }
    };

    public InvestHistoryFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.invest_history_fragment, null);

        defineHeadDefault();
        initHeadDefaultValue(R.drawable.arrow_back_bk, R.string.STAB0153, 0);
        initHeadDefaultEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        }, null);

        ihf_srl_history = rootView.findViewById(R.id.ihf_srl_history);
        ihf_srl_history.setOnRefreshListener(this.refreshListener);

        RecyclerView ihf_rv_history = rootView.findViewById(R.id.ihf_rv_history);
        ihf_rv_history.setLayoutManager(new LinearLayoutManager(appbaseActivity));
        ihf_rv_history.addOnScrollListener(loadMoreListener);
        ihf_rv_history.setAdapter(historyAdapter = new HistoryAdapter());

        ihf_pb_bottom_loading = rootView.findViewById(R.id.ihf_pb_bottom_loading);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first page is requested here, once the activity exists, because the request uses
        // appbaseActivity for its header and callbacks. isFirst true shows the loading view and
        // lets a null array show the empty panel.
        reqMyInvestHistory(0, 0, true);
    }

    @Override
    public void onBackPressed() {
        getActivity().finish();
    }

    /**
     * Passing 0 for both cursor values requests the first page; otherwise the values come from the
     * last loaded row.
     */
    private void reqMyInvestHistory(final long user_a_type_0_no, final long real_stock_dt, final boolean isFirst) {
        if(null != networkRequestThread) {
            return;
        }

        // For the first page the path ends in /stock/getUserAtypeTradeHistory_2/0/0.
        String url = Api.getSubDomain()+"/stock/getUserAtypeTradeHistory_2/"+user_a_type_0_no+"/"+real_stock_dt;
        if(isFirst)
            showLoading(rootView);

        networkRequestThread =
                Network.request.byGet(new Netback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        // When the activity is gone or finishing, nothing is handled and
                        // networkRequestThread stays set, so later calls from this fragment return
                        // early.
                        if(null==appbaseActivity) {
                            ; // finished되어 처리되지 않음
                        }else if(appbaseActivity.isFinishing()) {
                            ; // activity가 종료중임
                        }else {
                            super.handleMessage(msg);

                            // The loading views and the guard are reset after the superclass
                            // handling, whatever the response code was.
                            hideLoading(rootView);
                            ihf_pb_bottom_loading.setVisibility(View.GONE);
                            ihf_srl_history.setRefreshing(false);

                            networkRequestThread = null;
                        }
                        return false;
                    }

                    @Override
                    public void res401(JsonObject jobj, JsonArray jarray) {
                        // After signing in again, the guard is cleared before retrying with the
                        // same arguments; otherwise the retry would be dropped because the field
                        // still refers to the failed request.
                        appbaseActivity.reSiginin_when401(new Runnable() {
                            @Override
                            public void run() {
                                networkRequestThread = null;
                                reqMyInvestHistory(user_a_type_0_no, real_stock_dt, isFirst);
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                                appbaseActivity.showNetworkError(rootView);
                            }
                        });
                    }

                    @Override
                    public void res406(JsonObject jobj, JsonArray jarray) {
                        appbaseActivity.showServerResponse_when406(rootView, jobj, jarray);
                    }

                    @Override
                    public void res499(JsonObject jobj, JsonArray jarray) {
                        appbaseActivity.showForcedSignout_499Dialog();
                    }

                    @Override
                    public void res503(JsonObject jobj, JsonArray jarray) {
                        appbaseActivity.res503_serverUnderstructure(jobj, jarray);
                    }

                    @Override
                    public void res505(JsonObject jobj, JsonArray jarray) {
                        appbaseActivity.res505_forcedUpdate(jobj, jarray);
                    }

                    @Override
                    public void res200s(final JsonObject jobj, JsonArray jarray) {
                        // Both collections are created here, on the network callback, because a
                        // refresh sets historyList back to null.
                        if(null == historyList) {
                            historyList = new ArrayList<>();
                        }

                        if(null == stockSparseArray) {
                            stockSparseArray = new SparseArray<>();
                        }

                        // With no array, only the first load shows the empty panel; a later page
                        // with no array leaves the list unchanged.
                        if(null == this.getAsJsonArray(jobj)) {
                            if(isFirst) {
                                showEmpty();
                            }
                        }else {
                            // 자료형식 변경
                            try(final Realm formRealm=Realm.getDefaultInstance()) {
                                // Each row is appended in server order. Realm is queried once per
                                // distinct code; codes with no local entry stay absent and bind as
                                // blank rows.
                                for (JsonElement jsonElem : this.getAsJsonArray(jobj)) {
                                    final JsonObject jObj = jsonElem.getAsJsonObject();
                                    final int real_stock_code_no = jObj.get("real_stock_code_no").getAsInt();

                                    historyList.add(jObj);

                                    if(null == stockSparseArray.get(real_stock_code_no)) {
                                        SearchStockRealm stockRealm = formRealm.where(SearchStockRealm.class).equalTo("real_stock_code_no", real_stock_code_no).findFirst();
                                        if (null != stockRealm) {
                                            stockSparseArray.put(real_stock_code_no, formRealm.copyFromRealm(stockRealm));
                                        }
                                    }
                                }
                            }catch (Exception e) {
                                // Rows added before the exception stay in the list and are still
                                // shown by the notify below.
                                LOG.e(e);
                            }

                            historyAdapter.notifyDataSetChanged();

                            // Also covers an array that was present but empty.
                            if(0 >= historyList.size()) {
                                showEmpty();
                            }else {
                                hideEmpty();
                            }
                        }

                        return;
                    }

                    @Override
                    public void res100s(final JsonObject jobj, JsonArray jarray) {

                    }

                    @Override
                    public void res300s(final JsonObject jobj, JsonArray jarray) {

                    }

                    @Override
                    public void res400s(final JsonObject jobj, JsonArray jarray) {

                    }

                    @Override
                    public void res500s(final JsonObject jobj, JsonArray jarray) {

                    }
                }, url).setHeader("Authorization", appbaseActivity.getAuthorization());

        networkRequestThread.start();
    }

    /**
     * The go-invest button finishes the activity with RESULT_OK and a TARGET extra holding
     * InvestDirectFragment's canonical name.
     */
    private void showEmpty() {
        rootView.findViewById(R.id.ihf_ll_empty).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.ihf_ast_goInvest).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appbaseActivity.setResult(Activity.RESULT_OK, new Intent().putExtra("TARGET", InvestDirectFragment.class.getCanonicalName()));
                appbaseActivity.finish();
            }
        });
    }

    /**
     * Also removes the button listener, so a hidden panel cannot trigger the result.
     */
    private void hideEmpty() {
        rootView.findViewById(R.id.ihf_ll_empty).setVisibility(View.GONE);
        rootView.findViewById(R.id.ihf_ast_goInvest).setOnClickListener(null);
    }

    /**
     * Looks up the row views once per holder, so each bind only sets values.
     */
    static class InvestedHistoryViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout ihi_ll_invested_stock;
        private TextView ihi_tv_invested_time;
        private TextView ihi_tv_stock_name;
        private TextView ihi_tv_invested_coin;
        private TextView ihi_tv_final_coin;

        InvestedHistoryViewHolder(View v) {
            super(v);

            ihi_ll_invested_stock = v.findViewById(R.id.ihi_ll_invested_stock);
            ihi_tv_invested_time = v.findViewById(R.id.ihi_tv_invested_time);
            ihi_tv_stock_name = v.findViewById(R.id.ihi_tv_stock_name);
            ihi_tv_invested_coin = v.findViewById(R.id.ihi_tv_invested_coin);
            ihi_tv_final_coin = v.findViewById(R.id.ihi_tv_final_coin);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Calls checkAds each time the fragment becomes visible; this class's checkAds body is
        // empty.
        if(isVisibleToUser) {
            checkAds();
        }
    }

    @Override
    protected void checkAds() {
    }
}
