/*
 * Lists market countries fetched from the server and returns the one the user taps to the calling
 * activity. The fetched data lives in static fields, so a later instance reuses a list that is
 * less than twelve hours old instead of requesting it again. A successful response rebuilds both
 * static lists together, sorts the display entries by country name and refreshes the RecyclerView
 * adapter that reads them. Tapping a row sets RESULT_OK with that row's two-letter code and
 * finishes the activity. The header back button and the back key finish the activity without
 * setting a result here.
 */
package com.bravatix.sv.business.marketcountryselector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidbase.constant.COUNTRY;
import androidbase.network.Netback;
import androidbase.network.Network;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.api.Api;
import com.bravatix.sv.appbase.fragment.AppbaseFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class MarketCountrySelectorFragment extends AppbaseFragment {
    public static final int REQUEST_CODE = 1890;
    public static final int REQUEST_CODE_SUB = 1891;
    private CountryAdapter countryAdapter;

    /**
     * Static, so every instance of this fragment in the process shares the fetched list; together
     * with resTime it forms the cache checked in onActivityCreated.
     */
    private static ArrayList<COUNTRY> countries;
    /**
     * Milliseconds since the epoch of the last successful response; -1 means none has arrived yet
     * in this process.
     */
    public static long resTime = -1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.market_country_selector_fragment, null);

        defineHeadDefault();
        initHeadDefaultValue(R.drawable.arrow_back_bk, 0, 0);
        initHeadDefaultEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        }, null);

        // The adapter is attached before any data is fetched; getItemCount reports 0 while
        // countries is still null.
        RecyclerView mcsf_rv = rootView.findViewById(R.id.mcsf_rv);
        mcsf_rv.setLayoutManager(new LinearLayoutManager(getContext()));
        mcsf_rv.setAdapter(countryAdapter = new CountryAdapter());

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // reuse the cached list for up to 12 hours
        if ((0 <= resTime) && (null != countries) && (0 != countries.size()) && ((86400000 >> 1) >= (System.currentTimeMillis() - resTime))) {
            countryAdapter.notifyDataSetChanged();
        } else {
            reqTimes();
        }
    }


    @Override
    public void onBackPressed() {
        getActivity().finish();
    }

    /**
     * Shows the loading indicator and starts a GET to the CDN endpoint; the static lists are
     * rebuilt only in the callbacks below.
     */
    private void reqTimes() {
        showLoading();
        Netback aNetback = new Netback() {
            @Override
            public boolean handleMessage(Message msg) {
                // When the host activity is gone or finishing, returning here skips both
                // super.handleMessage and hideLoading for a screen that is going away.
                if ((null == appbaseActivity) || (appbaseActivity.isFinishing())) {
                    return false;
                }
                super.handleMessage(msg);
                // While the activity is alive, hideLoading runs after the base handling for every
                // status, so the status handlers with empty bodies below still end the loading
                // state.
                hideLoading();
                return false;
            }

            @Override
            public void res406(JsonObject rto, JsonArray rta) {
                // These specific status codes are handed to helper methods on the host activity.
                appbaseActivity.showServerResponse_when406(rootView, rto, rta);
            }

            @Override
            public void res499(JsonObject rto, JsonArray rta) {
                appbaseActivity.showForcedSignout_499Dialog();
            }

            @Override
            public void res503(JsonObject rto, JsonArray rta) {
                appbaseActivity.res503_serverUnderstructure(rto, rta);
            }

            @Override
            public void res505(JsonObject rto, JsonArray rta) {
                appbaseActivity.res505_forcedUpdate(rto, rta);
            }

            @Override
            public void res100s(JsonObject rto, JsonArray rta) {

            }

            @Override
            public void res200s(JsonObject rto, JsonArray rta) {
                // Recording the time first starts the twelve-hour reuse window from this response.
                resTime = System.currentTimeMillis();

                if (null == countries) {
                    countries = new ArrayList<>();
                }
                // Both lists are emptied before refilling so that entries from an older response
                // do not survive a refresh.
                countries.clear();

                if (null == countryDTS) {
                    countryDTS = new ArrayList<>();
                }
                countryDTS.clear();

                // Tracks codes already accepted from this response, compared as received before
                // upper-casing; a repeated code is skipped, so the first occurrence wins.
                Map<String, Boolean> aHashMap = new HashMap<>();

                for (JsonElement aJsonElement : getAsJsonArray(rto)) {
                    String code = aJsonElement.getAsJsonObject().get("country_code").getAsString();
                    // A code is dropped when it was already seen, is null, or is not exactly two
                    // characters long; for example, "US" passes while "USA" or "U" is skipped.
                    if ((null != aHashMap.get(code)) || (null == code) || (2 != code.length())) {
                        continue;
                    }
                    aHashMap.put(code, true);
                    code = code.toUpperCase();

                    COUNTRY aCOUNTRY = COUNTRY.AD;
                    // The upper-cased code selects the COUNTRY constant, whose name is set from
                    // the activity. Both lists gain one entry per accepted code in this loop, so
                    // their sizes stay equal.
                    aCOUNTRY = COUNTRY.COUNTRYCODE_COUNTRY_MAP.get(code);
                    aCOUNTRY.setName(appbaseActivity.getCountryName(code));
                    countryDTS.add(new CountryDT(code,appbaseActivity.getCountryName(code)));
                    countries.add(aCOUNTRY);
                }

                // Only countryDTS is sorted and countries keeps response order, so the two lists
                // match in size but not in position.
                Collections.sort(countryDTS, new Comparator<CountryDT>() {
                    @Override
                    public int compare(CountryDT o1, CountryDT o2) {
                        return o1.COUNTRY_NAME.compareTo(o2.COUNTRY_NAME);
                    }
                });

                // The RecyclerView rebinds from the newly sorted countryDTS.
                countryAdapter.notifyDataSetChanged();
            }

            @Override
            public void res300s(JsonObject rto, JsonArray rta) {

            }

            @Override
            public void res400s(JsonObject rto, JsonArray rta) {

            }

            @Override
            public void res401(JsonObject rto, JsonArray rta) {

            }

            @Override
            public void res500s(JsonObject rto, JsonArray rta) {

            }
        };

        // The request is built and started at once; its outcome arrives only through the Netback
        // callbacks above.
        Network.request.byGet(aNetback, Api.getCdnDomain() + "/300/stock/getStockDailyTime").start();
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
     * Pairs a country code with the display name, which is used both as the row text and as the
     * sort key.
     */
    private class CountryDT {
        public String CODE;
        public String COUNTRY_NAME;
        CountryDT(String code,String country_name){
            CODE = code;
            COUNTRY_NAME = country_name;
        }
    }

    /**
     * Static like countries, so the sorted display list survives fragment recreation and serves
     * the cache-reuse branch.
     */
    private static ArrayList<CountryDT>countryDTS;
    /**
     * One listener shared by all rows; each row's tag carries its country code, set in
     * onBindViewHolder.
     */
    private View.OnClickListener onClick_aCountry = new View.OnClickListener() {
        String countryCode;

        @Override
        public void onClick(View v) {
            // A view with no tag, a tag that is not a String, or an empty code is ignored, so no
            // result is sent.
            if ((null == v) || (null == v.getTag()) || (!(v.getTag() instanceof String))) {
                return;
            }

            countryCode = (String) v.getTag();

            if ("".equals(countryCode)) {
                return;
            }

            // The code is returned under the COUNTRY class's canonical name as the extra key, and
            // a caller must use that same key to read it.
            getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra(COUNTRY.class.getCanonicalName(), countryCode));
            getActivity().finish();
        }
    };

    private static class CountryViewHolder extends RecyclerView.ViewHolder {
        private TextView mci_tv;
        private LinearLayout mci_ll;

        CountryViewHolder(@NonNull View itemView) {
            super(itemView);

            mci_tv = itemView.findViewById(R.id.mci_tv);
            mci_ll = itemView.findViewById(R.id.mci_ll);
        }
    }

    private class CountryAdapter extends RecyclerView.Adapter<CountryViewHolder> {

        @NonNull
        @Override
        public CountryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new CountryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.market_country_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull CountryViewHolder holder, int position) {
            // The holder's current adapter position is used instead of the one passed in;
            // NO_POSITION means the holder has no valid item, so nothing is bound.
            if (RecyclerView.NO_POSITION == holder.getAdapterPosition()) {
                return;
            }
            position = holder.getAdapterPosition();

            holder.mci_tv.setText(countryDTS.get(position).COUNTRY_NAME);
            holder.mci_ll.setTag(countryDTS.get(position).CODE);
            holder.mci_ll.setOnClickListener(onClick_aCountry);
        }

        @Override
        public int getItemCount() {
            // The count comes from countries while binding reads countryDTS; both are filled in
            // the same loop, so their sizes match.
            return (null == countries) ? 0 : countries.size();
        }
    }
}
