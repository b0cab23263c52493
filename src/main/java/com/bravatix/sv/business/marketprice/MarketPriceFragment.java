/*
 * Shows exchange rates for the member's home currency and converts an amount the user types into
 * the selected currency. reqMarketPrice fetches the rate list once, after the activity is created.
 * It fills currencyCode_priceVC_map and the MarketPriceAdapter, with the member's own currency
 * moved to the top. After a short delay it clicks the first row so a currency is selected. The
 * text watcher and the row clicks both call calcCurrencyValues, which reads the map for
 * selectedCurrencyCode. The country overlay is built lazily on first open and replaces
 * selectedCurrencyCode through onClick_aCurrency.
 */
package com.bravatix.sv.business.marketprice;

import android.graphics.Color;
import android.os.Bundle;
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
import androidbase.constant.CountryComparator;
import androidbase.localize.LocalizeDateTime;
import androidbase.localize.LocalizeNumber;
import androidbase.log.LOG;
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
import java.util.HashMap;
import java.util.Map;

public class MarketPriceFragment extends AppbaseFragment {

    private RecyclerView mpf_rv_content_outer;
    /**
     * Filled from the response's fluctuation_values and keyed by currency_code; calcCurrencyValues
     * reads the rate for the selected code from here. It stays empty until the request succeeds,
     * so any conversion before then ends in calcCurrencyInit.
     */
    private Map<String, Double> currencyCode_priceVC_map = new HashMap<>();
    private EditText mpf_ase_input;
    private TextView mpf_ast_input;
    private TextView mpf_tv_currency_val;
    private MarketPriceAdapter marketPriceAdapter;
    /**
     * Null or empty means "not chosen yet"; getSelectedCurrencyCode then falls back to the
     * member's currency. It is overwritten by a rate-row click or by a country pick in the
     * overlay.
     */
    private String selectedCurrencyCode;

    public MarketPriceFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.market_price_fragment, null);
        defineHeadDefault();
        initHeadDefaultValue(R.drawable.arrow_back_bk, R.string.STAA0154, 0);
        initHeadDefaultEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        }, null);

        ((TextView)rootView.findViewById(R.id.mpf_tv_today)).setText(LocalizeDateTime.getNow(LocalizeDateTime.TYPE.YMD));

        mpf_ase_input = rootView.findViewById(R.id.mpf_ase_input);
        mpf_ast_input = rootView.findViewById(R.id.mpf_ast_input);
        // The watcher recalculates on every edit, so the adapter data and the map must tolerate
        // calls before the response arrives.
        mpf_ase_input.addTextChangedListener(textWatcher);
        mpf_tv_currency_val = rootView.findViewById(R.id.mpf_tv_currency_val);

        mpf_rv_content_outer = rootView.findViewById(R.id.mpf_rv_content_outer);
        mpf_rv_content_outer.setLayoutManager(new LinearLayoutManager(appbaseActivity));
        marketPriceAdapter = new MarketPriceAdapter();
        mpf_rv_content_outer.setAdapter(marketPriceAdapter);

        rootView.findViewById(R.id.mpf_rl_country_opener).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick_openCountry();
            }
        });

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    @Override
    public void onBackPressed() {
        // While the offline layer is visible, back does nothing at all, not even closing the
        // country overlay.
        if(View.VISIBLE == rootView.findViewById(R.id.aol_ll).getVisibility()) return; // off line 일땐 막음

        // Back first closes the country overlay if it is open, and only finishes the activity when
        // no overlay is showing.
        if(View.VISIBLE == rootView.findViewById(R.id.mpf_ll_country).getVisibility()) {
            onClick_closeCountry();
        } else {
            getActivity().finish();
        }
    }

    private void init() {
        // Runs from onActivityCreated, so the views built in onCreateView already exist when the
        // response callbacks touch them.
        reqMarketPrice(appbaseActivity.getSignedMember().getCountryCode());
    }

    // 환율 요청
    private void reqMarketPrice(String COUNTRYCODE) {

        // US is the default; if the country code is missing from COUNTRYCODE_COUNTRY_MAP, get
        // returns null and the dereference throws, which is swallowed so the default stays.
        String CURRENCY_CODE = COUNTRY.US.CURRENCY_CODE;
        try{
            CURRENCY_CODE = COUNTRY.COUNTRYCODE_COUNTRY_MAP.get(COUNTRYCODE).CURRENCY_CODE;
        } catch (Exception e) {}

        appbaseActivity.showLoading();
        final String requestURL = Api.getCdnDomain() + "/60/common/getCurrency/" + CURRENCY_CODE;
        Network.request.byGet(new Netback(){
            @Override
            public boolean handleMessage(Message msg) {
                // Returning early skips hideLoading and every view update, because the activity
                // and its views are going away.
                if(null == appbaseActivity || true == appbaseActivity.isFinishing()) return false; // 종료 중일때 막음
                super.handleMessage(msg);
                // Any status other than 200 shows the network error over rootView; the loading
                // indicator is still hidden below in both cases.
                if(200 != getStatusCode()) {
                    appbaseActivity.showNetworkError(rootView);
                }
                MarketPriceFragment.this.hideLoading();
                return false;
            }

            @Override
            public void res200s(JsonObject parseObj, JsonArray parseArr) {
                try {
                    JsonArray fluctuation_values = parseObj.getAsJsonArray("fluctuation_values");
                    for (JsonElement aJson : fluctuation_values) {
                        // Every entry is stored by code, including the member's own currency, so
                        // conversion works for whichever row is picked later.
                        currencyCode_priceVC_map.put(aJson.getAsJsonObject().get("currency_code").getAsString(), aJson.getAsJsonObject().get("price_vc").getAsDouble());
                    }
                    String memberCurrencyCode = appbaseActivity.getMemberCurrencyCode().toUpperCase();
                    JsonArray sortedArray = new JsonArray();
                    // Slot 0 is reserved with a placeholder so the member's currency can be put
                    // first while the others keep their response order.
                    sortedArray.add(0);
                    JsonObject trgObj = null;
                    // Example: member currency KRW and a response of [USD, KRW, JPY] gives
                    // [placeholder, USD, JPY] here, then [KRW, USD, JPY] after the set below.
                    for(int i=0; i<fluctuation_values.size(); i++) {
                        JsonObject jObj = fluctuation_values.get(i).getAsJsonObject();
                        if(memberCurrencyCode.equals(jObj.get("currency_code").getAsString())) trgObj = jObj;
                        else sortedArray.add(jObj);
                    }
                    if(null == memberCurrencyCode) {
                        sortedArray.remove(0);
                    } else {
                        sortedArray.set(0, trgObj);
                    }

                    marketPriceAdapter.setArr(sortedArray);
                    marketPriceAdapter.notifyDataSetChanged();
                    // The delay gives RecyclerView time to lay out the rows;
                    // findViewHolderForAdapterPosition returns null for rows not laid out yet,
                    // hence the null check.
                    mpf_rv_content_outer.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MarketPriceViewHolder holder = (MarketPriceViewHolder) mpf_rv_content_outer.findViewHolderForAdapterPosition(0);
                            if(holder != null) {
                                // Clicking row 0 goes through the adapter's click listener, so the
                                // first currency becomes the selected one exactly as if the user
                                // had tapped it.
                                holder.mpi_ll.performClick();
                            }
                            appbaseActivity.showKeyboard(R.id.mpf_ase_input);
                        }
                    }, 200);
                } catch (Exception e) {
                    LOG.e(e);
                }
            }

            @Override
            public void res300s(JsonObject parseObj, JsonArray parseArr) {

            }

            @Override
            public void res400s(JsonObject parseObj, JsonArray parseArr) {

            }

            @Override
            public void res401(JsonObject parseObj, JsonArray parseArr) {

            }

            @Override
            public void res406(JsonObject parseObj, JsonArray parseArr) {
                appbaseActivity.showServerResponse_when406(rootView, parseObj, parseArr);
            }

            @Override
            public void res500s(JsonObject parseObj, JsonArray parseArr) {

            }

            @Override
            public void res100s(JsonObject parseObj, JsonArray parseArr) {
                appbaseActivity.showNetworkError(rootView);
            }

            @Override
            public void res503(JsonObject parseObj, JsonArray parseArr) {
                appbaseActivity.res503_serverUnderstructure(parseObj, parseArr);
            }

            @Override
            public void res499(JsonObject parseObj, JsonArray parseArr) {
                appbaseActivity.showForcedSignout_499Dialog();
            }

            @Override
            public void res505(JsonObject parseObj, JsonArray parseArr) {
                appbaseActivity.res505_forcedUpdate(parseObj, parseArr);
            }
        }, requestURL).start();
    }

    /**
     * Lazily defaults the selection to the member's currency and, only on that first fallback,
     * fills the header's country name and currency code labels.
     */
    private String getSelectedCurrencyCode() {
        if(null == selectedCurrencyCode || "".equals(selectedCurrencyCode)) {
            selectedCurrencyCode = appbaseActivity.getMemberCurrencyCode();
            ((TextView)rootView.findViewById(R.id.mpf_tv_country_name)).setText(appbaseActivity.getCountryName(appbaseActivity.getMemberCountryCode()));
            ((TextView)rootView.findViewById(R.id.mpf_tv_currency_code)).setText(appbaseActivity.getMemberCurrencyCode());
        }
        return selectedCurrencyCode;
    }

    /**
     * Converts the typed amount on each real change; any exception while converting resets all
     * fields through calcCurrencyInit.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        private String beforeText = null;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            beforeText = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // This equality check stops the recursion. calcCurrencyInit and onClick_aCurrency call
            // setText("") on this same field, which fires the watcher again. With the text already
            // empty, that second call returns here instead of looping.
            if(s.toString().equals(beforeText)) return; // if text not changed return
            try {
                calcCurrencyValues(s.toString());
            } catch (Exception e) {
                LOG.w(e);
                calcCurrencyInit();
            }
        }
    };

    /**
     * Clears the typed input, its formatted copy and the result. Clearing mpf_ase_input re-enters
     * the watcher once, which then stops at the unchanged-text check.
     */
    private void calcCurrencyInit() {
        mpf_ase_input.setText("");
        mpf_ast_input.setText("");
        if(null == mpf_tv_currency_val.getTag()) {
            mpf_tv_currency_val.setText("");
        } else {
            ((Thread)mpf_tv_currency_val.getText()).interrupt();
            mpf_tv_currency_val.setText("");
        }
    }

    /**
     * Example: input "1234" with a stored rate of 1500.0 gives 1234 × 1500.0 = 1,851,000, divided
     * by 1,000,000 = 1.851, which is shown formatted in mpf_tv_currency_val.
     */
    private void calcCurrencyValues(String input) {
        if(null == input || "".equals(input)) {
            calcCurrencyInit();
            return;
        }

        long lng_input;
        double priceVc;
        try {
            // The typed text is normalized through LocalizeNumber.withoutFormat before parsing, so
            // the value is parsed from that normalized string rather than the raw text.
            String preprocessNumStr = LocalizeNumber.withoutFormat(input).toString();
            if(preprocessNumStr.length() <= 0) mpf_tv_currency_val.setText("");
            // A long holds at most 19 digits, so keeping the first 18 always parses; for example,
            // a 20-digit entry keeps only its leading 18 digits.
            if(18 < preprocessNumStr.length()) preprocessNumStr = preprocessNumStr.substring(0, 18); // 18자리까지만 사용 (Long 범위 내)
            lng_input = Long.parseLong(preprocessNumStr);
            // Zero and negative values are clamped to 0, so the result below is never negative.
            if(0 >= lng_input) lng_input = Long.parseLong("0");
            mpf_ast_input.setText(LocalizeNumber.withFormat(lng_input));
            // Moves the cursor to the end of the input after each change.
            mpf_ase_input.setSelection(mpf_ase_input.getText().length());
            // If the map has no rate for the code, get returns null and unboxing it throws; the
            // catch then resets every field instead of showing a result.
            priceVc = currencyCode_priceVC_map.get(getSelectedCurrencyCode());
        } catch (Exception e) {
            LOG.e(e);
            calcCurrencyInit();
            return;
        }

        double trg_input = lng_input * priceVc;
        // The rate is applied per million units of the typed amount, so the product is divided by
        // 100 × 10000 = 1,000,000.
        double calc_result = trg_input / (100 * 10000); // 백만

        try {
            setCurrencyValues(calc_result);
        } catch (Exception e) {
            LOG.e(e);
            calcCurrencyInit();
        }
    }

    private void setCurrencyValues(final double calc_result) {
        mpf_tv_currency_val.setText(LocalizeNumber.withFormat(calc_result));
    }

    /**
     * Binds one currency row per JsonObject in jArr and makes each row selectable as the
     * conversion target.
     */
    private class MarketPriceAdapter extends RecyclerView.Adapter<MarketPriceViewHolder> {

        /**
         * jObj and the price fields below are scratch values overwritten on every bind; they carry
         * no state between rows.
         */
        private JsonArray jArr;
        private JsonObject jObj;
        private String  curreycy_code;
        private String  currency_symbol;
        private double  price_vc;
        private double  price_gap;
        private double  rate_gap;

        private View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null == v || null == v.getTag()) return;
                try {
                    // The row's tag is the JsonObject set in onBindViewHolder, so the code comes
                    // straight from the bound data.
                    selectedCurrencyCode = ((JsonObject)v.getTag()).get("currency_code").getAsString();
                    ((TextView)rootView.findViewById(R.id.mpf_tv_currency_code)).setText(selectedCurrencyCode);
                    // A currency picked from a rate row has no single country, so the country
                    // label is hidden; onClick_aCurrency shows it again.
                    rootView.findViewById(R.id.mpf_tv_country_name).setVisibility(View.GONE);
                    // With an empty input there is nothing to convert; only the selection and its
                    // label change.
                    if(0 >= mpf_ase_input.getText().toString().length()) return;

                    String trgText = mpf_ase_input.getText().toString();
                    if("".equals(trgText)) {
                        mpf_tv_currency_val.setText("");
                        return;
                    }
                    calcCurrencyValues(trgText);
                } catch (Exception e) {
                    LOG.e(e);
                }
            }
        };

        @Override
        public MarketPriceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.LayoutParams rowPm = new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT
                    , RecyclerView.LayoutParams.WRAP_CONTENT);

            View v = LayoutInflater.from(appbaseActivity).inflate(R.layout.market_price_item, null, false);
            v.setLayoutParams(rowPm);
            return new MarketPriceViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull MarketPriceViewHolder holder, int position) {
            // A holder being removed has no adapter position, and indexing the array with
            // NO_POSITION (-1) would fail.
            if(RecyclerView.NO_POSITION == holder.getAdapterPosition()) return;

            try {
                // The holder's current adapter position is used to index the array, not the
                // position argument.
                jObj = getArr().get(holder.getAdapterPosition()).getAsJsonObject();

                curreycy_code   = jObj.get("currency_code").getAsString();
                currency_symbol = jObj.get("currency_symbol").getAsString();
                price_vc        = jObj.get("price_vc").getAsDouble();
                price_gap       = jObj.get("price_gap").getAsDouble();
                rate_gap        = jObj.get("rate_gap").getAsDouble();

                holder.mpi_tv_currency_code.setText(curreycy_code);
                holder.mpi_tv_price_vc.setText(new StringBuilder().append(currency_symbol).append(" ").append(LocalizeNumber.withFormat(price_vc)));

                // A zero gap shows the raw JSON string in the neutral color. A positive gap gets a
                // "▲ " prefix and the rising color, and a negative one gets "▼ " and the falling
                // color.
                if(0 == price_gap) {
                    holder.mpi_tv_price_gap.setText(jObj.get("price_gap").getAsString());
                    holder.mpi_tv_price_gap.setTextColor(Color.parseColor("#8C8C8C"));
                } else if(0 < price_gap) {
                    holder.mpi_tv_price_gap.setText(new StringBuilder().append("▲ ").append(LocalizeNumber.withFormat(price_gap)));
                    holder.mpi_tv_price_gap.setTextColor(Color.parseColor("#109D58"));
                } else {
                    holder.mpi_tv_price_gap.setText(new StringBuilder().append("▼ ").append(LocalizeNumber.withFormat(price_gap)));
                    holder.mpi_tv_price_gap.setTextColor(Color.parseColor("#D84737"));
                }

                // Same three-way split as the price gap, but without the arrow prefix; nonzero
                // values get a "%" suffix.
                if(0 == rate_gap) {
                    holder.mpi_tv_rate_gap.setText(jObj.get("rate_gap").getAsString());
                    holder.mpi_tv_rate_gap.setTextColor(Color.parseColor("#8C8C8C"));
                } else if(0 < rate_gap) {
                    holder.mpi_tv_rate_gap.setText(new StringBuilder().append(LocalizeNumber.withFormat(rate_gap)).append("%"));
                    holder.mpi_tv_rate_gap.setTextColor(Color.parseColor("#109D58"));
                } else {
                    holder.mpi_tv_rate_gap.setText(new StringBuilder().append(LocalizeNumber.withFormat(rate_gap)).append("%"));
                    holder.mpi_tv_rate_gap.setTextColor(Color.parseColor("#D84737"));
                }

                // The tag carries the whole row object to onClickListener, which reads
                // currency_code from it.
                holder.mpi_ll.setTag(jObj);
                holder.mpi_ll.setOnClickListener(onClickListener);
            } catch (Exception e) {
                LOG.e(e);
            }
        }

        @Override
        public int getItemCount() {
            return getArr().size();
        }

        private void setArr(JsonArray jArr) {
            this.jArr = jArr;
        }

        /**
         * Lazily creates an empty array, so getItemCount returns 0 before setArr is called instead
         * of failing on null.
         */
        private JsonArray getArr() {
            if(null == jArr) jArr = new JsonArray();
            return jArr;
        }
    }

    /**
     * Caches the row views of market_price_item so each bind reuses them instead of looking them
     * up again.
     */
    private static class MarketPriceViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mpi_ll;
        TextView mpi_tv_currency_code;
        TextView mpi_tv_price_vc;
        TextView mpi_tv_price_gap;
        TextView mpi_tv_rate_gap;

        MarketPriceViewHolder(@NonNull View itemView) {
            super(itemView);
            mpi_ll              = itemView.findViewById(R.id.mpi_ll);
            mpi_tv_currency_code= itemView.findViewById(R.id.mpi_tv_currency_code);
            mpi_tv_price_vc     = itemView.findViewById(R.id.mpi_tv_price_vc);
            mpi_tv_price_gap    = itemView.findViewById(R.id.mpi_tv_price_gap);
            mpi_tv_rate_gap     = itemView.findViewById(R.id.mpi_tv_rate_gap);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Ads are checked only when the fragment becomes visible to the user; checkAds is empty in
        // this class.
        if(isVisibleToUser) {
            checkAds();
        }
    }

    @Override
    protected void checkAds() {

    }


    /////// Country, Currency ///////
    private boolean isInitCountry   = false;  // 국가정보 최초에만 로딩하기 위함

    public void onClick_closeCountry() {
        rootView.findViewById(R.id.mpf_ll_country).setVisibility(View.GONE);
    }

    /**
     * Hides the keyboard and shows the country overlay. The list is built only the first time it
     * opens, guarded by isInitCountry. Later opens reuse the same adapter.
     */
    public void onClick_openCountry() {
        appbaseActivity.hideKeyboard();
        if( false == isInitCountry ) {
            appbaseActivity.destroyEvent_touch_click(R.id.mpf_ll_country);
            initCountry();
            isInitCountry = true;
        }
        rootView.findViewById(R.id.mpf_ll_country).setVisibility(View.VISIBLE);
    }

    /**
     * Fills the overlay's list from every COUNTRY value and wires the overlay header's left button
     * to close it.
     */
    public void initCountry() {
        RecyclerView mpf_rv_country_content_outer = rootView.findViewById(R.id.mpf_rv_country_content_outer);
        mpf_rv_country_content_outer.setLayoutManager(new LinearLayoutManager(appbaseActivity));
        CountryCurrencyAdapter countryCurrencyAdapter = new CountryCurrencyAdapter(COUNTRY.values());
        mpf_rv_country_content_outer.setAdapter(countryCurrencyAdapter);
        countryCurrencyAdapter.notifyDataSetChanged();
        rootView.findViewById(R.id.mpf_ll_country).findViewById(R.id.ahd_iv_left_btn).setBackgroundResource(R.drawable.arrow_back_bk);
        rootView.findViewById(R.id.mpf_ll_country).findViewById(R.id.ahd_ll_left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick_closeCountry();
            }
        });
    }

    /**
     * Picking a country replaces the selection with its currency and shows the country name. It
     * clears both the input and the result, so nothing stays converted at the old rate.
     */
    public void onClick_aCurrency(COUNTRY country) {
        selectedCurrencyCode = country.CURRENCY_CODE;
        rootView.findViewById(R.id.mpf_tv_country_name).setVisibility(View.VISIBLE);
        ((TextView)rootView.findViewById(R.id.mpf_tv_country_name)).setText(appbaseActivity.getCountryName(country.CODE));
        ((TextView)rootView.findViewById(R.id.mpf_tv_currency_code)).setText(country.CURRENCY_CODE);
        // Clearing the input goes through the text watcher, which also clears the formatted copy
        // through calcCurrencyInit.
        mpf_ase_input. setText("");
        mpf_tv_currency_val.setText("");
        onClick_closeCountry();
    }


    //// Country, Currency Adapter ////
    class CountryCurrencyAdapter extends RecyclerView.Adapter<CountryCurrencyViewHolder> {

        final ArrayList<COUNTRY> countries = new ArrayList<>();

        private View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == v || null == v.getTag()) return;
                onClick_aCurrency((COUNTRY) v.getTag());
            }
        };

        /**
         * Builds the picker list once from the given values. The member's country always goes
         * first and the rest are sorted with CountryComparator.
         */
        CountryCurrencyAdapter(COUNTRY[] countrys) {
            this.countries.clear();
            COUNTRY memberCountry = null;
            String memberCountryCode = appbaseActivity.getMemberCountryCode();
            for (COUNTRY aCountry : countrys) {
                // Each country's name is set from getCountryName before filtering, so the
                // comparator and the check below see the current name.
                aCountry.setName(appbaseActivity.getCountryName(aCountry.CODE));
                // Only two-letter codes with a non-empty name are listed; any other entry is left
                // out of the picker.
                if (2 == aCountry.CODE.length() && null != aCountry.getName() && !"".equals(aCountry.getName())) {
                    if (aCountry.CODE.equals(memberCountryCode)) memberCountry = aCountry;
                    else countries.add(aCountry);
                }
            }
            Collections.sort(countries, new CountryComparator());
            if (null != memberCountry) {
                // Inserted after the sort so the member's country stays at index 0 whatever its
                // name sorts to.
                countries.add(0, memberCountry);
            }
        }

        @NonNull
        @Override
        public CountryCurrencyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            RecyclerView.LayoutParams rowPm = new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT
                    , RecyclerView.LayoutParams.WRAP_CONTENT);

            View v = LayoutInflater.from(appbaseActivity).inflate(R.layout.market_price_country_currency_item, null, false);
            v.setLayoutParams(rowPm);
            return new CountryCurrencyViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull CountryCurrencyViewHolder holder, int position) {
            if (RecyclerView.NO_POSITION == holder.getAdapterPosition()) return;
            // The row's tag holds the COUNTRY, and the click listener passes it to
            // onClick_aCurrency.
            COUNTRY aCountry = countries.get(position);
            holder.acc_ll_select_btn.setTag(aCountry);
            holder.acc_ll_select_btn.setOnClickListener(onClickListener);
            holder.acc_tv_country_name.setText(appbaseActivity.getCountryName(aCountry.CODE));
            holder.acc_tv_currency_code.setText(aCountry.CURRENCY_CODE);
        }

        @Override
        public int getItemCount() {
            return countries.size();
        }
    }

    /**
     * Holds the select button and the two labels of one picker row; the button carries the COUNTRY
     * tag that a click hands to onClick_aCurrency.
     */
    static class CountryCurrencyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout acc_ll_select_btn;
        TextView     acc_tv_country_name;
        TextView     acc_tv_currency_code;

        CountryCurrencyViewHolder(@NonNull View itemView) {
            super(itemView);
            acc_ll_select_btn       = itemView.findViewById(R.id.acc_ll_select_btn);
            acc_tv_country_name     = itemView.findViewById(R.id.acc_tv_country_name);
            acc_tv_currency_code    = itemView.findViewById(R.id.acc_tv_currency_code);
        }
    }
}
