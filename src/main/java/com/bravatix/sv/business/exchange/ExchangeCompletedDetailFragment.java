/*
 * Shows the completed exchange history for one exchange status as a list. onCreateView reads the
 * status number and exchange rate from the host activity's intent, builds the history URL and
 * calls getHistory. getHistory sends an authorized GET request; on a 2xx response it parses the
 * "values" array into historyItem rows and sets a fresh adapter on the RecyclerView. The adapter
 * reads the fragment's exchange_rate and member_country to show each row's coin amount, its amount
 * in the standard currency and in the member's currency, and its date. Other status classes are
 * passed to activity helpers, and a 401 re-signs in and retries the same URL.
 */
package com.bravatix.sv.business.exchange;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidbase.localize.LocalizeNumber;
import androidbase.localize.LocalizeTime;
import androidbase.log.LOG;
import androidbase.network.Netback;
import androidbase.network.Network;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.api.Api;
import com.bravatix.sv.appbase.fragment.AppbaseFragment;
import com.bravatix.sv.appbase.view.AutoSetText;

import java.util.ArrayList;

public class ExchangeCompletedDetailFragment extends AppbaseFragment {

    RecyclerView ecdf_rv_exchange_history;

    /**
     * Created on the first successful load and then reused. It is cleared before each refill, so a
     * reload replaces the rows instead of appending to them.
     */
    ArrayList<historyItem> historyItemArrayList;
    UserExchangeCompletedAdapter userExchangeCompletedAdapter;
    long exchange_status_no;
    /**
     * Multiplies each row's amount to give the user-currency figure. It is 0 when the intent has
     * no "exchange_rate" extra.
     */
    float exchange_rate;
    String history_url;
    String member_country;
    ProgressBar ecdf_progressbar;
    /**
     * Scratch fields that each response's parse loop overwrites; they hold no lasting state.
     */
    JsonArray tmpJsonArray;
    JsonObject tmpJsonObject;

    @Override
    public void onCreate(Bundle _savedInstanceState) {
        super.onCreate(_savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater _inflater, ViewGroup _container, Bundle _savedInstanceState) {
        rootView = _inflater.inflate(R.layout.exchange_completed_detail_fragment, null);

        defineHeadDefault();
        initHeadDefaultValue(R.drawable.arrow_back_bk, R.string.STAB0150, 0);
        initHeadDefaultEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, null);

        ecdf_rv_exchange_history = rootView.findViewById(R.id.ecdf_rv_exchange_history);
        ecdf_progressbar = rootView.findViewById(R.id.ecdf_progressbar);

        // Both extras fall back to 0 if missing. A missing status number then asks the server for
        // status 0.
        exchange_status_no = appbaseActivity.getIntent().getLongExtra("exchange_status_no",0);
        exchange_rate = appbaseActivity.getIntent().getFloatExtra("exchange_rate",0);
        // For example, status 15 gives the sub-domain followed by
        // "/exchange/getExchangeHistory/15/0".
        history_url = Api.getSubDomain() + "/exchange/getExchangeHistory/" + exchange_status_no + "/0";
        // Lower-cased so that the "us" comparison in onBindViewHolder matches regardless of how
        // the code is stored.
        member_country = appbaseActivity.getSignedMember().getCountryCode().toLowerCase();

        getHistory(history_url);


        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onBackPressed(){
        appbaseActivity.finish();
    }

    public void getHistory(final String _url){
        // The spinner is shown before the request. Netback.handleMessage hides it again before the
        // response is dispatched, whatever the status.
        ecdf_progressbar.setVisibility(View.VISIBLE);

        Netback netback = new Netback() {
            @Override
            public boolean handleMessage(Message _message) {
                ecdf_progressbar.setVisibility(View.GONE);
                return super.handleMessage(_message);
            }

            @Override
            public void res100s(JsonObject result, JsonArray results) {
                appbaseActivity.showNetworkError();
            }

            @Override
            public void res200s(JsonObject result, JsonArray results) {
                // A missing key or wrong JSON type throws out of the loop and is only logged. In
                // that case no new adapter is set, so the list keeps whatever adapter it had
                // before.
                try{
                    tmpJsonArray = result.getAsJsonArray("values");
                    if(null == historyItemArrayList){
                        historyItemArrayList = new ArrayList<>();
                    }
                    historyItemArrayList.clear();
                    for(int i = 0; i < tmpJsonArray.size(); i++){
                        tmpJsonObject = tmpJsonArray.get(i).getAsJsonObject();
                        historyItemArrayList.add(
                                new historyItem(
                                        tmpJsonObject.get("exchange_no").getAsInt(),
                                        tmpJsonObject.get("vank_coin").getAsLong(),
                                        tmpJsonObject.get("amount").getAsFloat(),
                                        tmpJsonObject.get("currency_code").getAsString(),
                                        tmpJsonObject.get("update_timestamp").getAsLong()
                                ));

                    }

                    // A new adapter and layout manager are installed on every successful load,
                    // rather than notifying an existing adapter.
                    userExchangeCompletedAdapter = new UserExchangeCompletedAdapter(appbaseActivity, historyItemArrayList);
                    ecdf_rv_exchange_history.setAdapter(userExchangeCompletedAdapter);
                    ecdf_rv_exchange_history.setLayoutManager(new LinearLayoutManager(appbaseActivity));

                }catch (Exception e) {
                    LOG.e(e);
                }
            }

            @Override
            public void res300s(JsonObject result, JsonArray results) {
            }

            @Override
            public void res400s(JsonObject result, JsonArray results) {
            }

            @Override
            public void res401(JsonObject result, JsonArray results) {
                // After a successful re-sign-in the same URL is requested again; if re-sign-in
                // fails, a network error is shown over this view.
                appbaseActivity.reSiginin_when401(new Runnable() {
                    @Override
                    public void run() {
                        getHistory(_url);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        appbaseActivity.showNetworkError(rootView);
                    }
                });
            }

            @Override
            public void res406(JsonObject result, JsonArray results) {
                appbaseActivity.showServerResponse_when406(rootView, result, results);
            }

            @Override
            public void res499(JsonObject result, JsonArray results) {
                appbaseActivity.showForcedSignout_499Dialog();
            }

            @Override
            public void res500s(JsonObject result, JsonArray results) {
            }

            @Override
            public void res503(JsonObject result, JsonArray results) {
                appbaseActivity.res503_serverUnderstructure(result, results);
            }

            @Override
            public void res505(JsonObject result, JsonArray results) {
                appbaseActivity.res505_forcedUpdate(result, results);
            }
        };

        Network.request.byGet(netback, _url)
                .setHeader("Authorization", appbaseActivity.getAuthorization())
                .start();
    }


    /**
     * Inner, non-static class: binding reads the enclosing fragment's member_country,
     * exchange_rate and appbaseActivity, so it must be used only while the fragment's fields are
     * set.
     */
    public class UserExchangeCompletedAdapter extends RecyclerView.Adapter<UserExchangeCompletedAdapter.ViewHolder>{
        Context context;
        ArrayList<historyItem> values;

        public class ViewHolder extends RecyclerView.ViewHolder{
           AutoSetText ecdri_ast_completed_amount_ec;
           AutoSetText ecdri_ast_completed_amount_user_currency;
           AutoSetText ecdri_ast_completed_amount_standard_currency;
           AutoSetText ecdri_ast_completed_day;
           AutoSetText ecdri_ast_user_currency;
           public ViewHolder(View _itemView) {
                super(_itemView);
                ecdri_ast_completed_day = _itemView.findViewById(R.id.ecdri_ast_completed_day);
                ecdri_ast_completed_amount_ec = _itemView.findViewById(R.id.ecdri_ast_completed_amount_ec);
                ecdri_ast_completed_amount_user_currency = _itemView.findViewById(R.id.ecdri_ast_completed_amount_user_currency);
                ecdri_ast_user_currency = _itemView.findViewById(R.id.ecdri_ast_user_currency);
                ecdri_ast_completed_amount_standard_currency = _itemView.findViewById(R.id.ecdri_ast_completed_amount_standard_currency);
            }
        }

        UserExchangeCompletedAdapter(Context _context, ArrayList<historyItem> _values){
            this.context = _context;
            this.values = _values;
        }


        @Override
        public UserExchangeCompletedAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.exchange_completed_detail_recyclerview_item, parent, false);

            UserExchangeCompletedAdapter.ViewHolder viewHolder = new UserExchangeCompletedAdapter.ViewHolder(itemView);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final UserExchangeCompletedAdapter.ViewHolder _vh, int _position) {
            _vh.ecdri_ast_completed_amount_ec.setText(LocalizeNumber.withFormat(values.get(_position).vankCoin));
            // For members in "us" the user-currency label and amount are hidden. Their text is
            // still filled in below.
            if(member_country.equals("us")){
                _vh.ecdri_ast_user_currency.setVisibility(View.GONE);
                _vh.ecdri_ast_completed_amount_user_currency.setVisibility(View.GONE);
            }
            // For example, an amount of 12.5 at a rate of 1300 gives 16250. Both figures are
            // formatted by the activity's two-decimal helper, and the multiplication is done in
            // float.
            _vh.ecdri_ast_completed_amount_user_currency.setText(appbaseActivity.twoPointDecimalFormat(values.get(_position).amount * exchange_rate));
            _vh.ecdri_ast_completed_amount_standard_currency.setText(appbaseActivity.twoPointDecimalFormat(values.get(_position).amount));
            _vh.ecdri_ast_completed_day.setText(LocalizeTime.getDateByTimeInMillis(LocalizeTime.DATE_FORMAT_TYPE.YEAR_MONTH_DAY_TEXT, appbaseActivity.getSignedMemberLocale(), values.get(_position).updateTimestamp));
            _vh.ecdri_ast_user_currency.setText(appbaseActivity.getMemberCurrencyCode());
        }

        @Override
        public int getItemCount() {
            // Returns zero rows when no list has been passed in.
            if(values != null){
                return values.size();
            }
            return 0;
        }
    }

    /**
     * One parsed history entry; the adapter shows vankCoin, amount and updateTimestamp.
     */
    public class historyItem{
        int exchangeNo;
        long vankCoin;
        float amount;
        String currencyCode;
        long updateTimestamp;

        public historyItem(int _exchangeNo,long _vankCoin, float _amount, String _currencyCode, long _updateTimestamp){
            this.exchangeNo = _exchangeNo;
            this.vankCoin = _vankCoin;
            this.amount = _amount;
            this.currencyCode = _currencyCode;
            this.updateTimestamp = _updateTimestamp;

        }
    }

    @Override
    public void setUserVisibleHint(boolean _isVisibleToUser) {
        super.setUserVisibleHint(_isVisibleToUser);
        // Runs checkAds only when the fragment becomes visible to the user.
        if(_isVisibleToUser){
            checkAds();
        }
    }

    @Override
    protected void checkAds() { }
}
