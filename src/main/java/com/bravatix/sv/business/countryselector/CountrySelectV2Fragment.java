/*
 * Shows a list of countries fetched from the server, lets the user tick them, and returns their
 * codes to the calling activity as one comma-separated result. Launch extras set the maximum
 * count, any codes to tick in advance and, for single choice, whether a tap finishes at once. The
 * list is requested once after the activity is created. The response builds one row per country,
 * sorted by name, and applies the requested ticks. The tap handler keeps row check marks and
 * selectedCountryList in step, and the header's confirm handler turns that list into the result.
 */
package com.bravatix.sv.business.countryselector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidbase.log.LOG;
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
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class CountrySelectV2Fragment extends AppbaseFragment {

    /**
     * Holds one inflated row per country. Each row's first child carries the CountryDT tag, and
     * that child's second child is the check mark whose visibility shows selection.
     */
    private LinearLayout csf_ll_countries_outer;
    
    public static final String REQUEST_PARAM_SELECTABLE_COUNTRY_MAX_COUNT = "REQUEST_PARAM_SELECTABLE_COUNTRY_MAX_COUNT";
    public static final String REQUEST_PARAM_SELECTED_COUNTRIES = "REQUEST_PARAM_SELECTED_COUNTRIES";
    public static final String REQUEST_PARAM_AUTO_COMPLETE = "REQUEST_PARAM_AUTO_COMPLETE";
    /**
     * Upper bound on selectedCountryList, applied on each new tap. onCreateView overwrites it from
     * the launch intent.
     */
    private int selectableCountryMaxCount = 1; //Default = 1
    public static final String RESULT_PARAM_COUNTRY_CODES = "RESULT_PARAM_COUNTRY_CODES";

    public static final int REQUEST_CODE = 23231;
    /**
     * Selected countries in the order they were tapped, or in display order for preselected ones.
     * The oldest entry is dropped first when the maximum is reached.
     */
    private ArrayList<CountryDT> selectedCountryList;
    private List<CountryDT> selectableCountryList;

    /**
     * Set on the first request and never cleared, so the list is requested at most once per
     * fragment instance.
     */
    private Network.RequestThread openCountryListThread;
    /**
     * When true, a tap ends the screen at once. It is only read from the intent when the maximum
     * is 1.
     */
    private boolean isAutoComplete = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.country_select_fragment, null);
        //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
        defineHeadDefault();
        initHeadDefaultValue(R.drawable.arrow_back_bk, R.string.STAA0024, R.string.STAB0081);
        // The back icon finishes without setting a result, so the caller gets a cancelled result.
        initHeadDefaultEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        }, onClick_countrySelectOk);

        csf_ll_countries_outer = (LinearLayout) rootView.findViewById(R.id.csf_ll_countries_outer);

        /*
        Default goes to 1 that means a selector, but, if you want to select variable countries, edit at here.
         */
        ahd_tv_right_btn.setVisibility(View.GONE);
        
        
        selectableCountryMaxCount = appbaseActivity.getIntent().getIntExtra(REQUEST_PARAM_SELECTABLE_COUNTRY_MAX_COUNT, 1);
        // The auto-complete flag is honoured only for single choice. With a larger maximum it
        // stays false, so several rows can be ticked before confirming.
        if(1 == selectableCountryMaxCount){//Only For 1
         isAutoComplete = appbaseActivity.getIntent().getBooleanExtra(REQUEST_PARAM_AUTO_COMPLETE, false);
        }
        selectedCountryList = new ArrayList<CountryDT>();
        //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
        return rootView;
    }

    private View.OnClickListener onClick_countrySelectOk = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each code gets a leading comma and the first comma is stripped afterwards: selecting
            // KR then US builds ",KR,US" and returns "KR,US". With nothing selected the result is
            // an empty string, still sent with RESULT_OK.
            String tempCountryCodes = "";
            if(null == selectedCountryList || 0 >= selectedCountryList.size()){
                //No Selected Item
            }else{
                for(CountryDT countryDT : selectedCountryList){
                    tempCountryCodes += "," + countryDT.CODE;
                }
            }
            appbaseActivity.setResult(Activity.RESULT_OK, new Intent().putExtra(RESULT_PARAM_COUNTRY_CODES, tempCountryCodes.replaceFirst(",","")));
            appbaseActivity.finish();
        }
    };

    private View.OnClickListener onClick_aCountry = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Rows built without a country carry no tag and are ignored.
            if(null == v.getTag()){
                return;
            }

            CountryDT countryDT = (CountryDT)v.getTag();

            // The second child of the tapped row is its check mark. A visible mark means the
            // country is already selected, so this tap deselects it.
            if(((ViewGroup)v).getChildAt(1).getVisibility() == View.VISIBLE){
                /*
                remove unit
                 */
                ((ViewGroup)v).getChildAt(1).setVisibility(View.GONE);
                // Entries are matched by CODE rather than by object identity.
                for(int i = 0 ; i < selectedCountryList.size() ; i++){
                    CountryDT anotherCountryDT = selectedCountryList.get(i);
                    if(anotherCountryDT.CODE.equals(countryDT.CODE)){
                        selectedCountryList.remove(i);
                    }
                }

                //If this is a auto complete type, remove then Immediately Complete
                if(isAutoComplete){
                    // In auto-complete mode, tapping the selected country again still returns it:
                    // it is re-added before the confirm button is clicked, so the result is not
                    // empty.
                    selectedCountryList.add(countryDT);
                    ahd_ll_right_btn.performClick();
                }
            }else{
                /*
                1. Uncheck All
                2. add to selection list
                3. find checked items
                 */

                uncheck_allCountries();
                // Makes room before adding. With a maximum of 2 and [A, B] selected, A is dropped,
                // so tapping C leaves [B, C]. With the default of 1, the previous choice is simply
                // replaced.
                prepareSelectedCountryList(selectableCountryMaxCount);

                selectedCountryList.add(countryDT);

                /*
                check items
                 */
                ArrayList<CountryDT> tempSelectedCountryList = new ArrayList<CountryDT>(selectedCountryList);

                // All marks were cleared above, so every row is rescanned and marked if its code
                // is in the list. Matched entries are removed from the copy, so each selected
                // country marks only one row and later rows scan fewer entries.
                for(int i = 0 ; i < csf_ll_countries_outer.getChildCount() ; i++){
                    RelativeLayout ciRl = (RelativeLayout)((LinearLayout)csf_ll_countries_outer.getChildAt(i)).getChildAt(0);
                    CountryDT anotherCountryDT = (CountryDT)ciRl.getTag();
                    for(int j = 0 ; j < tempSelectedCountryList.size() ; j++){
                        if(null != anotherCountryDT && anotherCountryDT.CODE.equals(tempSelectedCountryList.get(j).CODE)){
                            ciRl.getChildAt(1).setVisibility(View.VISIBLE);
                            tempSelectedCountryList.remove(j);
                            break;
                        }
                    }
                }

                //If this is a auto complete type, just Immediately Complete
                if(isAutoComplete){
                    // Clicks the header's right button so the new single choice is confirmed
                    // without a separate press.
                    ahd_ll_right_btn.performClick();
                }
            }
        }
    };

    /**
     * If queue.size() >= maxCount, remove first one and check again...
     * @param maxCount
     */
    private void prepareSelectedCountryList(int maxCount){
        // Created lazily so the method also works before onCreateView has set the list.
        if(null == selectedCountryList){
            selectedCountryList = new ArrayList<CountryDT>();
        }

        // Recursion drops the oldest entry until the size is below maxCount, leaving room for one
        // addition. For example, maxCount 1 with one entry empties the list.
        if(maxCount <= selectedCountryList.size()){
            selectedCountryList.remove(0);
            prepareSelectedCountryList(maxCount);
        }
    }

    /**
     * Only hides check marks. selectedCountryList is left for the caller to adjust.
     */
    private void uncheck_allCountries(){
        for(int i = 0 ; i < csf_ll_countries_outer.getChildCount() ; i++){
            ((ViewGroup)((LinearLayout)csf_ll_countries_outer.getChildAt(i)).getChildAt(0)).getChildAt(1).setVisibility(View.GONE);
        }
    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fetch starts here because its callbacks use appbaseActivity and rootView.
        req_getCountryListOpen();
    }

    private void req_getCountryListOpen(){
        if(null != openCountryListThread){
            return;
        }
        showLoading(rootView);

        openCountryListThread = Network.request.byGet(new Netback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Hides the loading indicator shown before the request. Any status other than 200
                // also shows the activity's network error view.
                super.handleMessage(msg);
                hideLoading(rootView);
                if(200 != getStatusCode()){
                    appbaseActivity.showNetworkError(rootView);
                }
                return false;
            }

            @Override
            public void res200s(JsonObject headerJsonObj, JsonArray bodyJsonArray) {
                // The list is appended to, not replaced. The guard in req_getCountryListOpen keeps
                // it from being filled twice.
                if(null == selectableCountryList){
                    selectableCountryList = new ArrayList<CountryDT>();
                }

                Iterator<JsonElement> iterator = bodyJsonArray.iterator();
                while (iterator.hasNext()){
                    // Each body element becomes one CountryDT. A malformed element gives empty
                    // code and name instead of stopping the loop.
                    selectableCountryList.add(new CountryDT(iterator.next().getAsJsonObject()));
                }

                countryViewsInit(selectableCountryList);
            }

            // The 1xx, 3xx, 4xx (including 401 and 406) and remaining 5xx callbacks add nothing
            // beyond the generic error shown in handleMessage.
            @Override
            public void res100s(JsonObject headerJsonObj, JsonArray bodyJsonArray) {

            }

            @Override
            public void res300s(JsonObject headerJsonObj, JsonArray bodyJsonArray) {

            }

            @Override
            public void res499(JsonObject headerJsonObj, JsonArray bodyJsonArray) {
                appbaseActivity.showForcedSignout_499Dialog();
            }

            @Override
            public void res503(JsonObject headerJsonObj, JsonArray bodyJsonArray) {
                appbaseActivity.res503_serverUnderstructure(headerJsonObj, bodyJsonArray);
            }

            @Override
            public void res505(JsonObject headerJsonObj, JsonArray bodyJsonArray) {
                appbaseActivity.res505_forcedUpdate(headerJsonObj, bodyJsonArray);
            }

            @Override
            public void res400s(JsonObject headerJsonObj, JsonArray bodyJsonArray) {

            }

            @Override
            public void res406(JsonObject headerJsonObj, JsonArray bodyJsonArray) {

            }

            @Override
            public void res401(JsonObject headerJsonObj, JsonArray bodyJsonArray) {

            }

            @Override
            public void res500s(JsonObject headerJsonObj, JsonArray bodyJsonArray) {

            }
        }, Api.getCdnDomain()+"/300/common/getCountryListOpen");

        // The request runs once the returned thread is started.
        openCountryListThread.start();
    }

    @Override
    public void onBackPressed() {
        // Finishes without setResult, so the caller receives a cancelled result rather than any
        // codes.
        appbaseActivity.finish();
    }

    /**
     * Nothing to check on this screen, though setUserVisibleHint still calls this whenever the
     * fragment becomes visible.
     */
    @Override
    protected void checkAds() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            checkAds();
        }
    }

    private void countryViewsInit(List<CountryDT> _countryDTs){
        // Clears existing rows first, so a repeated call does not duplicate them.
        csf_ll_countries_outer.removeAllViews();

        // Sorts the given list in place by the display name looked up from each code, so rows
        // appear alphabetically by that name.
        Collections.sort(_countryDTs, new Comparator<CountryDT>() {
            @Override
            public int compare(CountryDT o1, CountryDT o2) {
                return o1.COUNTRY_NAME.compareTo(o2.COUNTRY_NAME);
            }
        });

        for(CountryDT countryDT : _countryDTs){
            // Passing 0 keeps the name chosen from the country itself.
            csf_ll_countries_outer.addView(getACountryItemView(countryDT, 0));
        }

        String requestedCountryCodeString = appbaseActivity.getIntent().getStringExtra(REQUEST_PARAM_SELECTED_COUNTRIES);

        if(null != requestedCountryCodeString && 0 < requestedCountryCodeString.length()){
            String[] requestedCountryArr = requestedCountryCodeString.split(",");

            ArrayList<CountryDT> tempRequestedCountryList = new ArrayList<CountryDT>();
            for(String requestedCountryCode : requestedCountryArr){
                // Only two-character entries are kept: "KR,USA,,JP" yields KR and JP. The
                // placeholder CountryDTs carry only a code because matching compares CODE alone.
                if(2 == requestedCountryCode.length()){
                    tempRequestedCountryList.add(new CountryDT(requestedCountryCode, "", ""));
                }
            }

            // Preselected countries enter selectedCountryList in display order, not in the order
            // given in the extra.
            for(int i = 0 ; i < csf_ll_countries_outer.getChildCount() ; i++){
                LinearLayout outLl = (LinearLayout)csf_ll_countries_outer.getChildAt(i);
                RelativeLayout unitRl = (RelativeLayout)outLl.getChildAt(0);
                CountryDT countryDT = (CountryDT)unitRl.getTag();
                for(int j = 0 ; j < tempRequestedCountryList.size() ; j++){
                    if(null != countryDT && countryDT.CODE.equals(tempRequestedCountryList.get(j).CODE)){
                        unitRl.getChildAt(1).setVisibility(View.VISIBLE);
                        selectedCountryList.add(countryDT);
                        tempRequestedCountryList.remove(j);
                        break;
                    }
                }
            }
        }
    }

    /**
     * @param stringResourceId if this > 0 then set SR
     */
    private LinearLayout getACountryItemView(CountryDT _countryDT,int stringResourceId){
        LinearLayout countryItemLl = (LinearLayout) LayoutInflater.from(appbaseActivity).inflate(R.layout.country_item, null);

        if(null != _countryDT && null != _countryDT.STRING_ID && 0 < _countryDT.STRING_ID.length()){
            try {
                // Looks the key up as a string resource of this app's package and passes the id to
                // SRMapper. If either step throws, the name from getCountryName is set directly.
                int resId = getResources().getIdentifier(_countryDT.STRING_ID, "string", appbaseActivity.getPackageName());
                SRMapper.instance.set(countryItemLl.findViewById(R.id.ci_ast_country_name), resId);
            }catch (Exception e){
                LOG.w(e);
                ((AutoSetText)countryItemLl.findViewById(R.id.ci_ast_country_name)).setText(appbaseActivity.getCountryName(_countryDT.CODE));
            }
        }else if(null != _countryDT){
                   /*
                   If A system doesn't have int id string.
                    */
            ((AutoSetText)countryItemLl.findViewById(R.id.ci_ast_country_name)).setText(appbaseActivity.getCountryName(_countryDT.CODE));
        }
        // A positive id overrides whatever name was set above. countryViewsInit always passes 0.
        if(0 < stringResourceId){
            SRMapper.instance.set(countryItemLl.findViewById(R.id.ci_ast_country_name), stringResourceId);
        }

        // Only rows with a country get the tag and click handler. The tap handler and the
        // check-mark loops reach this view as the row's first child and read the tag back from it.
        if(null != _countryDT){
            countryItemLl.findViewById(R.id.ci_rl).setTag(_countryDT);
            countryItemLl.findViewById(R.id.ci_rl).setOnClickListener(onClick_aCountry);
        }

        return countryItemLl;
    }


    /**
     * Holds a country code, an optional string-resource key for its name, and the display name
     * used for sorting. It is an inner class because its JSON constructor asks the activity for
     * the name.
     */
    private class CountryDT{
        private final String CODE;
        private final String STRING_ID;
        public String COUNTRY_NAME;

        CountryDT(String _code, String _stringId, String _countryName){
            CODE = _code;
            STRING_ID = _stringId;
            COUNTRY_NAME = _countryName;
        }

        /**
         * Missing or non-string fields are logged and become empty strings. A bad country_code
         * empties both code and name, while a bad key_nm_country empties only the key.
         */
        CountryDT(JsonObject countryDTJsonObject){
            String tempCode = "";
            String tempCountryName = "";
            String tempStringId = "";

            try {
                tempCode = countryDTJsonObject.get("country_code").getAsString();
                tempCountryName = appbaseActivity.getCountryName(tempCode);
            } catch (Exception e) {
                LOG.w(e);
                tempCountryName = "";
                tempCode = "";
            }

            CODE = tempCode;
            COUNTRY_NAME = tempCountryName;

            try {
                tempStringId = countryDTJsonObject.get("key_nm_country").getAsString();
            } catch (Exception e) {
                LOG.w(e);
            }
            STRING_ID = tempStringId;
        }
    }
}
