/*
 * Shows the user's PayPal exchange history as a paged, server-loaded list. onActivityCreated
 * requests the first page with cursor 0; scrolling to the end asks for the next page using the
 * last row's user_paypal_no, and pull-to-refresh clears the list and starts again from 0. The
 * reqUserCashPaypal field holds the running request and doubles as a guard, so at most one request
 * is in flight; it is cleared when the response callback runs. Rows open a detail screen for their
 * record, and the exchange button returns a target fragment name to the calling activity.
 */
package com.bravatix.sv.business.exchange;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidbase.localize.LocalizeDateTime;
import androidbase.localize.LocalizeNumber;
import androidbase.log.LOG;
import androidbase.network.Netback;
import androidbase.network.Network;
import androidbase.recyclerview.EndlessRecyclerOnScrollListener;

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
import com.bravatix.sv.appbase.stringresource.SRMapper;
import com.bravatix.sv.appbase.view.AutoSetText;

import java.util.ArrayList;

public class ExchangeHistoryByPaypalFragment extends AppbaseFragment {

    public static final int REQUEST_CODE = 4389;

    private SwipeRefreshLayout ehbpf_srl_history;
    private RecyclerView ehbpf_rv_history;
    private ProgressBar ehbpf_pb_bottom_loading;

    private HistoryAdapter historyAdapter;
    private LinearLayoutManager historyLayoutManager;
    private ArrayList<ExchangedByPaypalDT> paypalList;


    /**
     * True until a response arrives; it decides whether a non-refresh request shows the full
     * loading overlay and whether the whole adapter is refreshed.
     */
    private boolean isFirstRequest = true;
    /**
     * Set from the server's is_last_page flag; once true, onLoadMore stops asking for more pages.
     */
    private boolean isLastPage = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.exchange_history_by_paypal_fragment, null);

        defineHeadDefault();
        initHeadDefaultValue(R.drawable.arrow_back_bk, R.string.STAB0150, 0);
        initHeadDefaultEvent(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                appbaseActivity.finish();
            }
        }, null);

        historyLayoutManager = new LinearLayoutManager(appbaseActivity);
        ehbpf_rv_history = rootView.findViewById(R.id.ehbpf_rv_history);
        ehbpf_rv_history.setLayoutManager(historyLayoutManager);
        historyAdapter = new HistoryAdapter();
        ehbpf_rv_history.setAdapter(historyAdapter);

        rootView.findViewById(R.id.ehbpf_ast_goExchange).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The caller receives RESULT_OK with a TARGET extra naming ExchangeFragment and
                // decides what to open next.
                appbaseActivity.setResult(Activity.RESULT_OK, new Intent().putExtra("TARGET", ExchangeFragment.class.getCanonicalName()));
                appbaseActivity.finish();
            }
        });


        ehbpf_srl_history = (SwipeRefreshLayout) rootView.findViewById(R.id.ehbpf_srl_history);
        ehbpf_srl_history.setOnRefreshListener(history_refreshListener);

        ehbpf_rv_history.addOnScrollListener(history_loadMoreListener);
        ehbpf_pb_bottom_loading = rootView.findViewById(R.id.ehbpf_pb_bottom_loading);

        return rootView;
    }

    /**
     * Refresh restarts paging from cursor 0 with an empty list.
     */
    public SwipeRefreshLayout.OnRefreshListener history_refreshListener = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {

            // Clear...
            if (null != paypalList) {
                paypalList.clear();
            }
            // The full loading overlay replaces the swipe spinner, which is stopped at once below.
            showLoading(rootView);

            if (null != ehbpf_srl_history) {
                ehbpf_srl_history.setRefreshing(false);
            }

            // Clears the in-flight guard so the refresh request below is not skipped.
            reqUserCashPaypal = null;
            isFirstRequest = true;

            if (null != historyAdapter) {
                historyAdapter.notifyDataSetChanged();
            }

            // The request is sent only once the views exist, i.e. after onCreateView has run.
            if (null != ehbpf_srl_history&&null != historyAdapter) {
                reqUserCashPaypal(0L, true);
            }
        }
    };

    private EndlessRecyclerOnScrollListener history_loadMoreListener = new EndlessRecyclerOnScrollListener() {

        @Override
        public void onLoadMore(int page) {

            // Both guards prevent duplicate page requests: none after the last page, none while
            // one is running.
            if (isLastPage)
                return;

            if (null != reqUserCashPaypal)
                return;

            if (null != paypalList && 0 < paypalList.size()) {

                // The last loaded row is the paging cursor; the server returns the records that
                // follow its user_paypal_no.
                ExchangedByPaypalDT dt = paypalList.get(paypalList.size() - 1);

                // ProgressBar bottom on
                ehbpf_pb_bottom_loading.setVisibility(View.VISIBLE);

                reqUserCashPaypal(dt.getUser_paypal_no(), false);

            } else {
                // With nothing loaded yet, paging falls back to the first page, cursor 0.
                reqUserCashPaypal(0L, false);
            }
        }
    };


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Initial load: overlay shown, first page requested with cursor 0.
        showLoading(rootView);
        reqUserCashPaypal(0L, false);
    }

    @Override
    public void onBackPressed() {
        appbaseActivity.finish();
    }

    private Network.RequestThread reqUserCashPaypal;

    /**
     * _userPaypalNo is the paging cursor (0 for the first page); _isRefresh marks calls from
     * pull-to-refresh, whose overlay is already showing.
     */
    public void reqUserCashPaypal(final long _userPaypalNo, final boolean _isRefresh) {

        if (null != reqUserCashPaypal)
            return;

        // Example: cursor 0 gives Api.getSubDomain() followed by "/cash/getUserCashPaypal/0".
        String url = Api.getSubDomain() + "/cash/getUserCashPaypal/" + _userPaypalNo;

        // A refresh has already shown the overlay in onRefresh, so it is shown here only for a
        // first non-refresh request.
        if (!_isRefresh && isFirstRequest) {
            showLoading(rootView);
        }

        reqUserCashPaypal = Network.request.byGet(new Netback() {

            @Override
            public boolean handleMessage(Message msg) {
                super.handleMessage(msg);

                // Reset SwipeRefreshLayout
                ehbpf_srl_history.setRefreshing(false);


                // ProgressBar bottom off
                ehbpf_pb_bottom_loading.setVisibility(View.GONE);

                // Every response, success or error, clears all three loading indicators and ends
                // the first-request phase.
                hideLoading(rootView);
                isFirstRequest = false;
                ehbpf_rv_history.addOnScrollListener(history_loadMoreListener);
                // The load-more listener is registered again and its paging state reset, so the
                // next scroll to the end can fire onLoadMore.
                history_loadMoreListener.reset();

                // Releasing the guard here allows the next page, refresh or retry request to
                // start.
                reqUserCashPaypal = null;

                // A status of -1 or 200 counts as success; any other status shows the network
                // error overlay.
                if (-1 == getStatusCode() || 200 == getStatusCode()) {

                } else {

                    appbaseActivity.showNetworkError(rootView, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            appbaseActivity.hideOverlayButtonOne(rootView);

                            // Retry restarts from cursor 0 in first-request mode, so the overlay
                            // is shown again.
                            isFirstRequest = true;

                            reqUserCashPaypal(0L, false);

                        }
                    });
                }

                return false;
            }

            @Override
            public void res503(JsonObject _header, JsonArray _body) {
                appbaseActivity.res503_serverUnderstructure(_header, _body);
            }

            @Override
            public void res505(JsonObject _header, JsonArray _body) {
                appbaseActivity.res505_forcedUpdate(_header, _body);
            }

            @Override
            public void res499(JsonObject object, JsonArray array)
            {
                appbaseActivity.showForcedSignout_499Dialog();
            }

            @Override
            public void res100s(JsonObject object, JsonArray array)
            {
            }

            @Override
            public void res200s(JsonObject object, JsonArray array) {

                // An empty or missing list is replaced with a new one; otherwise the page is
                // appended after the rows already loaded.
                if (null == paypalList || 0 >= paypalList.size()) {
                    paypalList = new ArrayList<ExchangedByPaypalDT>();
                }



            if (null == paypalList) {
                paypalList = new ArrayList<ExchangedByPaypalDT>();
            }

            // Each element of "values" becomes one ExchangedByPaypalDT; if parsing fails, the
            // error is logged and rows added before it stay.
            try {
                JsonArray array2 = object.getAsJsonArray("values");
                for (JsonElement e : array2) {
                    paypalList.add(new ExchangedByPaypalDT(e.getAsJsonObject()));
                }
            } catch (Exception err) {
                LOG.e(err);
            }

                isLastPage = object.get("is_last_page").getAsBoolean();

                // After the first response, if rows are on screen, only the visible range is
                // rebound; for example, first visible 3 and last visible 9 gives
                // notifyItemRangeChanged(3, 7). If that throws, the whole list is refreshed.
                if (!isFirstRequest && 0 < ehbpf_rv_history.getChildCount()) {

                    int startRange = historyLayoutManager.findFirstVisibleItemPosition();
                    int endRange = historyLayoutManager.findLastVisibleItemPosition();

                    try {
                        historyAdapter.notifyItemRangeChanged(startRange, endRange - startRange + 1);
                    } catch (Exception e) {
                        historyAdapter.notifyDataSetChanged();
                    }
                } else {
                    historyAdapter.notifyDataSetChanged();
                }

                // The empty-state view shows only when no rows were loaded at all.
                if (paypalList.size() <= 0) {
                    rootView.findViewById(R.id.ehbpf_ll_empty).setVisibility(View.VISIBLE);
                }
                else {
                    rootView.findViewById(R.id.ehbpf_ll_empty).setVisibility(View.GONE);
                }
            }

            @Override
            public void res300s(JsonObject object, JsonArray array)
            {
            }

            @Override
            public void res406(JsonObject _header, JsonArray _body) {
                appbaseActivity.showServerResponse_when406(rootView, _header, _body);
            }

            @Override
            public void res401(JsonObject _header, JsonArray _body) {

                // After a 401 the user is signed in again and the same request is retried with the
                // same cursor and refresh flag; if sign-in fails, a network error is shown.
                appbaseActivity.reSiginin_when401(new Runnable() {

                    @Override
                    public void run() {
                        reqUserCashPaypal(_userPaypalNo, _isRefresh);
                    }
                }, new Runnable() {

                    @Override
                    public void run() {
                        appbaseActivity.showNetworkError();
                    }
                });
            }

            @Override
            public void res400s(JsonObject object, JsonArray array)
            {

            }

            @Override
            public void res500s(JsonObject object, JsonArray array)
            {

            }
        }, url).setHeader("Authorization", appbaseActivity.getAuthorization());

        reqUserCashPaypal.start();

    }

    private class HistoryAdapter extends RecyclerView.Adapter<PaypalHistoryViewHolder> {

        @Override
        public PaypalHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            LayoutInflater inflater = LayoutInflater.from(appbaseActivity);
            View convertView = inflater.inflate(R.layout.exchange_history_by_paypal_item, null);
            PaypalHistoryViewHolder viewHolder = new PaypalHistoryViewHolder(convertView);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(PaypalHistoryViewHolder viewHolder, int position) {

            // A holder whose position is no longer valid is left unbound.
            final int idx = viewHolder.getAdapterPosition();
            if (RecyclerView.NO_POSITION == idx) {
                return;
            }

            ExchangedByPaypalDT dt = paypalList.get(idx);
            // Reset first so a recycled holder does not keep the extra description from a
            // status-20 row.
            viewHolder.ehbpi_ast_cancel_desc.setVisibility(View.GONE);

            // Status 10, 20 and 30 each set their own title text and color; only status 20 shows
            // the extra description line.
            if (10 == dt.getSts()) {
                viewHolder.ehbpi_ast_cancel_desc.setVisibility(View.GONE);
                viewHolder.ehbpi_ast_title.setTextColor(Color.parseColor("#242424"));
                SRMapper.instance.set(viewHolder.ehbpi_ast_title, R.string.STAB0245);
            } else if (20 == dt.getSts()) {
                viewHolder.ehbpi_ast_cancel_desc.setVisibility(View.VISIBLE);
                viewHolder.ehbpi_ast_title.setTextColor(Color.parseColor("#d84737"));
                SRMapper.instance.set(viewHolder.ehbpi_ast_title, R.string.STAB0248);
            } else if (30 == dt.getSts()) {
                viewHolder.ehbpi_ast_cancel_desc.setVisibility(View.GONE);
                viewHolder.ehbpi_ast_title.setTextColor(Color.parseColor("#2f94fb"));
                SRMapper.instance.set(viewHolder.ehbpi_ast_title, R.string.STAB0247);
            }

            viewHolder.ehbpi_ast_date.setText(LocalizeDateTime.get(LocalizeDateTime.TYPE.YMD, dt.getInsert_timestamp()));
            viewHolder.ehbpi_ast_ec_value.setText(LocalizeNumber.withFormat(dt.getVank_coin()));
            viewHolder.ehbpi_ast_usd_value.setText(LocalizeNumber.withFormat(dt.getAmount()));
            viewHolder.ehbpi_ast_user_value.setText(LocalizeNumber.withFormat(dt.getCurrency_amount()));
            viewHolder.ehbpi_ast_user_code.setText(dt.getCurrency_code());

            // The local-currency line is hidden for USD and shown for other currencies.
            viewHolder.ehbpi_ll_user.setVisibility("USD".equals(dt.getCurrency_code()) ? View.GONE : View.VISIBLE);

            // The record is stored as the row's tag so the shared click listener can read it
            // without knowing the position.
            viewHolder.ehbpi_ll_item.setTag(dt);
            viewHolder.ehbpi_ll_item.setOnClickListener(onClick_title);
        }

        @Override
        public int getItemCount() {
            if (null == paypalList)
                return 0;

            return paypalList.size();
        }

        View.OnClickListener onClick_title = new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if(null!=v && null!=v.getTag() && v.getTag() instanceof ExchangedByPaypalDT) {

                    ExchangedByPaypalDT dt = (ExchangedByPaypalDT) v.getTag();
                    // The detail fragment receives the record under an extra keyed by
                    // ExchangedByPaypalDT's canonical class name.
                    startActivity(new Intent(appbaseActivity, FragmentHolderActivity.class).putExtra(
                            FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, ExchangeByPaypalInfoFragment.class
                                    .getCanonicalName()).putExtra(ExchangedByPaypalDT.class
                            .getCanonicalName(), dt));
                }
            }
        };
    }

    /**
     * Looks up each row's views once, when the holder is created, so binding only sets their
     * values.
     */
    static class PaypalHistoryViewHolder extends RecyclerView.ViewHolder {

        LinearLayout ehbpi_ll_item;
        AutoSetText ehbpi_ast_title;
        AutoSetText ehbpi_ast_date;
        AutoSetText ehbpi_ast_ec_value;
        AutoSetText ehbpi_ast_user_value;
        AutoSetText ehbpi_ast_user_code;
        AutoSetText ehbpi_ast_usd_value;
        LinearLayout ehbpi_ll_user;
        AutoSetText ehbpi_ast_cancel_desc;

        PaypalHistoryViewHolder(View view) {
            super(view);

            ehbpi_ll_item = (LinearLayout) view.findViewById(R.id.ehbpi_ll_item);
            ehbpi_ast_title = (AutoSetText) view.findViewById(R.id.ehbpi_ast_title);
            ehbpi_ast_date = (AutoSetText) view.findViewById(R.id.ehbpi_ast_date);
            ehbpi_ast_ec_value = (AutoSetText) view.findViewById(R.id.ehbpi_ast_ec_value);
            ehbpi_ast_user_value = (AutoSetText) view.findViewById(R.id.ehbpi_ast_user_value);
            ehbpi_ast_user_code = (AutoSetText) view.findViewById(R.id.ehbpi_ast_user_code);
            ehbpi_ast_usd_value = (AutoSetText) view.findViewById(R.id.ehbpi_ast_usd_value);
            ehbpi_ll_user = (LinearLayout) view.findViewById(R.id.ehbpi_ll_user);
            ehbpi_ast_cancel_desc = (AutoSetText) view.findViewById(R.id.ehbpi_ast_cancel_desc);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // checkAds runs each time the fragment becomes visible, but is empty in this class.
        if (isVisibleToUser) {
            checkAds();
        }
    }

    @Override
    protected void checkAds() {
    }
}
