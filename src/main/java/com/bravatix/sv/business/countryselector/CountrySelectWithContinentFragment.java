/*
 * Shows a screen where the user picks a country from lists grouped by continent, and hands the
 * pick back to the calling activity as a result extra. Once the activity is created, one GET
 * request fetches a JSON array, and each element is parsed both as a continent and as a country.
 * Continents are drawn first, which fills a map from continent ID to that continent's country
 * container. Countries are drawn after that into those containers, so the two draw calls must run
 * in this order. Tapping a country closes the screen with its code, while the header's OK button
 * returns a comma-separated code list built from selectedCountryList.
 */
package com.bravatix.sv.business.countryselector;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidbase.network.Netback;
import androidbase.network.Network;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.api.Api;
import com.bravatix.sv.appbase.fragment.AppbaseFragment;
import com.bravatix.sv.appbase.stringresource.SRMapper;
import com.bravatix.sv.appbase.view.AutoSetText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class CountrySelectWithContinentFragment extends AppbaseFragment {
    /** request param*/
    public static final int REQUEST_CODE = 23230;
    /** request param*/
    public static final String REQUEST_PARAM_SELECTABLE_COUNTRY_MAX_COUNT = "REQUEST_PARAM_SELECTABLE_COUNTRY_MAX_COUNT";
    /** request param*/
    public static final String REQUEST_PARAM_AUTO_COMPLETE = "REQUEST_PARAM_AUTO_COMPLETE";
    /** request param*/
    public static final String REQUEST_PARAM_SELECTED_COUNTRIES = "REQUEST_PARAM_SELECTED_COUNTRIES";

    /** result param*/
    public static final String RESULT_PARAM_COUNTRY_CODES = "RESULT_PARAM_COUNTRY_CODES";


    /**
     * Defaults to 1 and is replaced by the intent extra of the same meaning in onCreateView.
     */
    private int selectableCountryMaxCount = 1;
    /**
     * Read from the intent only when the max count is exactly 1; for any other count it stays
     * false.
     */
    private boolean isAutoComplete        = false;
    /**
     * Joined into the comma-separated result by onClick_countrySelectOk.
     */
    private ArrayList<CountryDT> selectedCountryList;
    private LinearLayout cswcf_ll_continent_outer;


    // for get data from server
    private List<CountryDT> countryList;
    private List<ContinentDT> continentList;
    /**
     * Built by setContinentList and read by setCountryList to find the container each country is
     * added to.
     */
    private HashMap<String, LinearLayout> continentId_countryListView_map;
    /**
     * Holds every country row that was drawn; the OK handler only builds codes when this list is
     * non-empty.
     */
    private List<LinearLayout> countryViewList;
    /**
     * Once assigned, this field is never reset here, so it also serves as the guard that allows
     * one fetch per fragment instance.
     */
    private Network.RequestThread openCountryListThread;


    @Override
    public View onCreateView(LayoutInflater inflate, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflate.inflate(R.layout.country_select_with_continent_fragment, null);

        /*
          head area
         */
        defineHeadDefault();
        initHeadDefaultValue(
              R.drawable.arrow_back_bk
            , R.string.STAA0024
            , R.string.STAB0081
        );
        initHeadDefaultEvent(
              new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                      CountrySelectWithContinentFragment.this.getActivity().finish();
                  }
              }
            , onClick_countrySelectOk
        );


        /*
          body area
         */
        cswcf_ll_continent_outer = (LinearLayout) rootView.findViewById(R.id.cswcf_ll_continent_outer);
        // The right header button stays hidden until a country row is tapped, which makes it
        // visible again.
        ahd_tv_right_btn.setVisibility(View.GONE);
        // get intent param
        selectableCountryMaxCount = appbaseActivity.getIntent().getIntExtra(
              REQUEST_PARAM_SELECTABLE_COUNTRY_MAX_COUNT
            , 1
        );
        // Auto-complete only applies to single-country selection, so the extra is ignored
        // otherwise.
        if(selectableCountryMaxCount == 1){
            isAutoComplete = appbaseActivity.getIntent().getBooleanExtra(REQUEST_PARAM_AUTO_COMPLETE, false);
        }
        // Starts empty on every view creation.
        selectedCountryList = new ArrayList<CountryDT>();

        SRMapper.instance.set(rootView.findViewById(R.id.cswcf_ll_earth).findViewById(R.id.ci_ast_country_name), R.string.STAA0023);
        return rootView;
    }

    @Override
    public void onBackPressed() {
        appbaseActivity.finish();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fetches the list once the host activity exists; repeated calls return early because of
        // the thread guard.
        req_getCountryListOpen();
    }



    // set action area ------------------------------------------------------------------------------


    // request country list from server

    private void req_getCountryListOpen(){
        // A request already started means the lists are loaded or loading, so nothing is done and
        // the loading view is not shown again.
        if(openCountryListThread != null){
            return;
        }
        showLoading(rootView);

        openCountryListThread = Network.request.byGet(
              new Netback() {
                  @Override
                  public boolean handleMessage(Message msg) {
                      // When the activity is gone or closing, the response is dropped so no views
                      // of a closing screen are touched.
                      if(appbaseActivity == null || appbaseActivity.isFinishing()){
                          return false;
                      }
                      super.handleMessage(msg);
                      hideLoading(rootView);
                      // Any status other than 200 shows the network error view after loading is
                      // hidden.
                      if(200 != getStatusCode()){
                          appbaseActivity.showNetworkError(rootView);
                      }
                      return false;
                  }

                  @Override public void res100s(JsonObject status, JsonArray result){}
                  @Override public void res200s(JsonObject status, JsonArray result){
                      // The list object is reused across calls, so the field keeps its identity
                      // and only its contents change.
                      if(continentList == null){
                          continentList = new ArrayList<ContinentDT>();
                      }else{
                          continentList.clear();
                      }
                      for (JsonElement iterator: result){
                          continentList.add(new ContinentDT(iterator.getAsJsonObject()));
                      }
                      // Continents must be drawn before countries, because setCountryList returns
                      // early while the continent map is still null.
                      setContinentList(continentList);

                      if(countryList == null){
                          countryList = new ArrayList<CountryDT>();
                      }else{
                          countryList.clear();
                      }
                      // The same result array is walked again, so every element must carry both
                      // the region keys and the country keys.
                      for (JsonElement iterator: result){
                          countryList.add(new CountryDT(iterator.getAsJsonObject()));
                      }
                      setCountryList(countryList);
                  }
                  @Override public void res300s(JsonObject status, JsonArray result){}
                  @Override public void res400s(JsonObject status, JsonArray result){}
                  @Override public void res401(JsonObject status, JsonArray result){ }
                  @Override public void res406(JsonObject status, JsonArray result){}
                  @Override public void res499(JsonObject status, JsonArray result){ appbaseActivity.showForcedSignout_499Dialog(); }
                  @Override public void res500s(JsonObject status, JsonArray result){}
                  @Override public void res503(JsonObject status, JsonArray result){ appbaseActivity.res503_serverUnderstructure(status, result); }
                  @Override public void res505(JsonObject status, JsonArray result){ appbaseActivity.res505_forcedUpdate(status, result); }
              }
            , Api.getCdnDomain() + "/300/common/getCountryListOpen"
        );
        openCountryListThread.start();
    }


    // draw continent list
    private void setContinentList(List<ContinentDT> continentList){
        // keyed by order: one continent per order value, iterated in ascending order
        SparseArray<ContinentDT> tmpEnableContinentList = new SparseArray<ContinentDT>();
        // Keys by region_order, so a later element with the same order replaces an earlier one;
        // for orders 1, 1, 2 only two continents remain, the last order-1 element and the order-2
        // one.
        for(ContinentDT continent: continentList){
            tmpEnableContinentList.put(continent.ORDER, continent);
        }
        // The list passed in is the continentList field itself, so clearing and refilling here
        // changes the field's contents in place.
        continentList.clear();

        // SparseArray indexes run in ascending key order, so the list is refilled already sorted
        // by ORDER and the sort after it keeps that order.
        for(int i = 0; i < tmpEnableContinentList.size(); i ++){
            continentList.add(tmpEnableContinentList.valueAt(i));
        }
        Collections.sort(continentList);

        // draw
        continentId_countryListView_map = new HashMap<String, LinearLayout>();
        for(ContinentDT continent: continentList){
            LinearLayout continentView = getAContinentView(continent);

            // Maps the continent ID to the inner country list layout, not to the whole continent
            // view.
            continentId_countryListView_map.put(
                  continent.ID
                , (LinearLayout)continentView.findViewById(R.id.cci_ll_country_list)
            );
            cswcf_ll_continent_outer.addView(continentView);
        }
        this.continentList = continentList;
    }
    private class ContinentDT implements Comparable{
        final int ORDER;
        final String ID;

        ContinentDT(JsonObject ubtJsonObj){
            // Gson returns null for a missing key, so an element without region_order or
            // key_nm_region makes getAsInt or getAsString throw.
            ORDER   = ubtJsonObj.get("region_order").getAsInt();
            ID      = ubtJsonObj.get("key_nm_region").getAsString();
        }

        @Override
        public int compareTo(Object another){
            // Negative when this continent's order is smaller; orders 2 and 5 give -3, so 2 sorts
            // first.
            return ORDER - ((ContinentDT) another).ORDER;
        }

    }



    // draw country list
    private void setCountryList(List<CountryDT> countryList){
        // Without drawn continents there is nowhere to put countries, so nothing is drawn.
        if(continentId_countryListView_map == null){ return; }
        if(countryViewList == null){
            countryViewList = new ArrayList<LinearLayout>();
        }
        // Sorts by vorder, so within each continent the rows appear in ascending vorder.
        Collections.sort(countryList);
        for(CountryDT country: countryList){
            LinearLayout continentView = continentId_countryListView_map.get(country.CONTINENT_ID);
            // A country whose key_nm_region has no drawn continent, for example one whose
            // continent was replaced by another with the same region_order, is skipped.
            if(continentView != null){
                LinearLayout countryView = getACountryView(country);
                continentView.addView(countryView);
                countryViewList.add(countryView);
            }
        }
    }
    private LinearLayout getACountryView(CountryDT country){
        LinearLayout aCountry = (LinearLayout) LayoutInflater.from(appbaseActivity).inflate(R.layout.country_for_continent_item, null);
        ((AutoSetText)aCountry.findViewById(R.id.cfci_ast_country_name)).setText(appbaseActivity.getCountryName(country.CODE));
        // The CountryDT is stored as the tag so onClick_aCountry can recover which country was
        // tapped.
        aCountry.findViewById(R.id.cfci_rl).setTag(country);
        aCountry.findViewById(R.id.cfci_rl).setOnClickListener(onClick_aCountry);
        return aCountry;
    }
    private class CountryDT implements Comparable{
        final String CODE;
        final int ORDER;
        final String STRING_ID;
        final String CONTINENT_ID;

        CountryDT(JsonObject countryJsonObj){
            CODE        = countryJsonObj.get("country_code").getAsString();
            // vorder sets the country's place in the sort; country_code is the value returned to
            // the caller.
            ORDER       = countryJsonObj.get("vorder").getAsInt();
            STRING_ID   = countryJsonObj.get("key_nm_country").getAsString();
            CONTINENT_ID= countryJsonObj.get("key_nm_region").getAsString();
        }

        @Override
        public int compareTo(Object another){
            // Same order-difference comparison as ContinentDT; vorder 10 against 3 gives 7,
            // placing this country after the other.
            return this.ORDER - ((CountryDT) another).ORDER;
        }

    }



    // build a continent view with a collapsible country list
    private LinearLayout getAContinentView(final ContinentDT continent){
        final LinearLayout aContinent = (LinearLayout) LayoutInflater.from(appbaseActivity).inflate(R.layout.country_continent_item, null);
        final AutoSetText continentName = (AutoSetText)aContinent.findViewById(R.id.cci_ast_continent_name);
        final LinearLayout continentHeadBG = (LinearLayout)aContinent.findViewById(R.id.cci_ll_head_bg);
        final LinearLayout countryListOuterView = (LinearLayout)aContinent.findViewById(R.id.cci_ll_country_list_outer);
        final ImageView continentOpenCloseImage = (ImageView)aContinent.findViewById(R.id.cci_iv_continent_triangle);

        // The continent ID is used as the name of a string resource; getIdentifier returns 0 when
        // no resource has that name.
        int continentNameId = getResources().getIdentifier(continent.ID, "string", appbaseActivity.getPackageName()); //continent name
        continentName.setText(SRMapper.instance.getStringValue(appbaseActivity, continentNameId));

        aContinent.findViewById(R.id.cci_rl).setOnClickListener(
              new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                      // A collapsed list is opened with the grey head and up triangle; an open one
                      // is collapsed with the white head, dark text and down triangle.
                      if(View.GONE == countryListOuterView.getVisibility()){
                          continentHeadBG.setBackgroundColor(Color.parseColor("#fafafa"));
                          continentName.setTextColor(Color.parseColor("#b2b2b2"));
                          countryListOuterView.setVisibility(View.VISIBLE);
                          continentOpenCloseImage.setImageResource(R.drawable.triangle_up_gray);
                      }else{
                          continentName.setTextColor(Color.parseColor("#242424"));
                          continentHeadBG.setBackgroundColor(Color.parseColor("#ffffff"));
                          countryListOuterView.setVisibility(View.GONE);
                          continentOpenCloseImage.setImageResource(R.drawable.triangle_down_gray);
                      }
                  }
              }
        );

        // Each continent starts expanded, with the same colors and icon as the open branch of the
        // toggle.
        continentHeadBG.setBackgroundColor(Color.parseColor("#fafafa"));
        continentName.setTextColor(Color.parseColor("#b2b2b2"));
        countryListOuterView.setVisibility(View.VISIBLE);
        continentOpenCloseImage.setImageResource(R.drawable.triangle_up_gray);

        return aContinent;
    }


    // view event handler----------------------------------------------------------------------------------------------------
    private View.OnClickListener onClick_aCountry = new View.OnClickListener(){
        @Override
        public void onClick(View view){
            // Rows without a CountryDT tag are ignored.
            if(view.getTag() == null){ return; }
            ahd_tv_right_btn.setVisibility(View.VISIBLE);

            CountryDT selectedCountry = (CountryDT) view.getTag();
            // A tap returns only the single tapped code and closes the activity at once, whatever
            // the max count.
            appbaseActivity.setResult(
                  Activity.RESULT_OK
                , new Intent().putExtra(
                      RESULT_PARAM_COUNTRY_CODES
                    , selectedCountry.CODE
                )
            );
            appbaseActivity.finish();
        }
    };
    private View.OnClickListener onClick_countrySelectOk = new View.OnClickListener(){
        @Override
        public void onClick(View view){
            // The codes are built as a comma-prefixed string; for selected codes KR and US this
            // gives ",KR,US".
            String codes = "";
            if(countryViewList != null && countryViewList.size() > 0){
                for(CountryDT countryDT: selectedCountryList){
                    codes += "," + countryDT.CODE;
                }
            }

            appbaseActivity.setResult(
                  Activity.RESULT_OK
                , new Intent().putExtra(
                      RESULT_PARAM_COUNTRY_CODES
                    , codes.replaceFirst(",", "")
                )
            );
            appbaseActivity.finish();
        }
    };


    // tab changed event ----------------------------------------------------------------------------------------------------
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser){
        super.setUserVisibleHint(isVisibleToUser);
        // The ad check runs only when the fragment becomes visible to the user, not when it is
        // hidden.
        if(isVisibleToUser){
            checkAds();
        }
    }

    /**
     * Overrides the base hook with an empty body, so the call from setUserVisibleHint has no
     * effect in this fragment.
     */
    @Override
    protected void checkAds() {

    }
}
