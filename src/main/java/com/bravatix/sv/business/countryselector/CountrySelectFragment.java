/*
 * Shows a list of countries fetched from the CDN, lets the user tick up to a caller-given number
 * of them, and returns the ticked codes to the calling activity as its result. onCreateView reads
 * the intent options and onActivityCreated starts a single GET. The 200 handler parses each JSON
 * element into a CountryDT, and countryViewsInit then builds one row per country and pre-ticks the
 * codes passed in the intent. Each row's clickable layout carries its CountryDT as a tag, and
 * onClick_aCountry keeps selectedCountryList and the row check marks in step. The header's confirm
 * button joins the list into a comma-separated string, calls setResult and finishes, so rows,
 * presets and selection only exist after the list request succeeds.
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
import android.widget.TextView;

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
import java.util.Iterator;
import java.util.List;

public class CountrySelectFragment extends AppbaseFragment {
    public final static int REQUEST_CODE = 23232;

    /**
     * Intent extra holding preset codes as one comma-separated string; only entries exactly two
     * characters long are used, so "KR,US,XYZ" presets KR and US.
     */
    public final static String REQUEST_PARAM_SELECTED_COUNTRIES = "REQUEST_PARAM_SELECTED_COUNTRIES";
    /**
     * 선택할 수 있는 최대 국가수
     */
    public final static String REQUEST_PARAM_SELECTABLE_COUNTRY_MAX_COUNT = "REQUEST_PARAM_SELECTABLE_COUNTRY_MAX_COUNT";
    public final static String REQUEST_PARAM_AUTO_COMPLETE = "REQUEST_PARAM_AUTO_COMPLETE"; // 국가 1회 선택후, 확인 버튼 실행

    /**
     * Result extra holding the selected codes joined by commas in selection order, oldest first,
     * or an empty string when nothing is selected.
     */
    public final static String RESULT_PARAM_COUNTRY_CODES = "RESULT_PARAM_COUNTRY_CODES";
    /**
     * Read from the intent in onCreateView with a default of 1; prepareSelectedCountryList trims
     * the selection so that adding one more never exceeds it.
     */
    private int selectableCountryMaxCount = 1;
    /**
     * Only honoured when the maximum is 1; with a larger maximum the intent flag is never read and
     * this stays false.
     */
    private boolean isAutoComplete = false;
    /**
     * Ordered by selection time; when full, the oldest entry at index 0 is dropped first.
     */
    private ArrayList<CountryDT> selectedCountryList;
    /**
     * Stays null until the first 200 response, whose handler creates it and appends every parsed
     * country.
     */
    private List<CountryDT> selectableCountryList;

    /**
     * Loading Request
     */
    private Network.RequestThread openCountryListThread;

    /**
     * View Define
     */
    private LinearLayout csf_ll_countries_outer;

    @SuppressWarnings("UnusedDeclaration")
    public CountrySelectFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater li, ViewGroup container, Bundle savedInstanceState) {
        // Kept in rootView because the loading and network-error helpers are given it as their
        // anchor.
        this.rootView = li.inflate(R.layout.country_select_fragment, null);

        this.defineHeadDefault();
        this.initHeadDefaultValue(R.drawable.arrow_back_bk, R.string.STAA0024, R.string.STAB0081);
        // The back arrow finishes the activity without setResult, so the caller sees a cancelled
        // result, the same as onBackPressed.
        this.initHeadDefaultEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CountrySelectFragment.this.getActivity().finish();
            }
        }, this.onClick_countrySelectOk);

        /**
         * View Define
         */
        this.csf_ll_countries_outer = (LinearLayout) this.rootView.findViewById(R.id.csf_ll_countries_outer);

        // The confirm button stays hidden until a row is tapped; presets alone do not reveal it.
        this.ahd_tv_right_btn.setVisibility(View.GONE);

        this.selectableCountryMaxCount = this.appbaseActivity.getIntent().getIntExtra(CountrySelectFragment.REQUEST_PARAM_SELECTABLE_COUNTRY_MAX_COUNT, 1);
        // Auto-complete is tied to single selection: with a larger maximum the flag is ignored.
        if (1 == this.selectableCountryMaxCount)
            this.isAutoComplete = this.appbaseActivity.getIntent().getBooleanExtra(CountrySelectFragment.REQUEST_PARAM_AUTO_COMPLETE, false) ? true : false;
        // Recreated empty on each onCreateView, before any response or preset can add to it.
        this.selectedCountryList = new ArrayList<>();

        return this.rootView;
    }

    @Override
    protected void checkAds() {
    }

    @Override
    public void onBackPressed() {
        // Finishes without setResult, so no codes are returned on back.
        this.appbaseActivity.finish();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after the views exist, because the response handler writes into
        // csf_ll_countries_outer.
        this.req_getCountryListOpen();
    }

    private void req_getCountryListOpen() {
        // The thread field is never cleared, so each fragment instance sends this request at most
        // once, and res200s cannot append the list twice.
        if (null != this.openCountryListThread)
            return;

        this.showLoading(this.rootView);

        /**
         * Network Define & Set
         */
        this.openCountryListThread = Network.request.byGet(new Netback() {
                                                               @Override
                                                               public boolean handleMessage(Message msg) {// 모든 응답코드 공통으로 가장 먼저 수행됨.
                                                                   // Drops the response if the activity is gone or
                                                                   // finishing, before any view work; returning false
                                                                   // here also skips the loading and error handling
                                                                   // below.
                                                                   if (null == CountrySelectFragment.this.appbaseActivity || CountrySelectFragment.this.appbaseActivity.isFinishing())
                                                                       return false;

                                                                   super.handleMessage(msg);

                                                                   CountrySelectFragment.this.hideLoading(CountrySelectFragment.this.rootView);

                                                                   // Any non-200 status shows the generic network error
                                                                   // in addition to the matching resNNN callback.
                                                                   if (200 != this.getStatusCode())
                                                                       CountrySelectFragment.this.appbaseActivity.showNetworkError(CountrySelectFragment.this.rootView);

                                                                   return false;
                                                               }

                                                               @Override
                                                               public void res499(JsonObject result, JsonArray resultAry) {
                                                                   CountrySelectFragment.this.appbaseActivity.showForcedSignout_499Dialog();
                                                               }

                                                               @Override
                                                               public void res503(JsonObject result, JsonArray resultAry) {
                                                                   CountrySelectFragment.this.appbaseActivity.res503_serverUnderstructure(result, resultAry);
                                                               }

                                                               @Override
                                                               public void res505(JsonObject result, JsonArray resultAry) {
                                                                   CountrySelectFragment.this.appbaseActivity.res505_forcedUpdate(result, resultAry);
                                                               }

                                                               @Override
                                                               public void res200s(JsonObject result, JsonArray resultAry) {
                                                                   // Created lazily and appended to; each JSON element
                                                                   // becomes a CountryDT, with missing fields left as
                                                                   // empty strings.
                                                                   if (null == CountrySelectFragment.this.selectableCountryList)
                                                                       CountrySelectFragment.this.selectableCountryList = new ArrayList<CountryDT>();

                                                                   for (JsonElement aCountry : resultAry)
                                                                       CountrySelectFragment.this.selectableCountryList.add(new CountryDT(aCountry.getAsJsonObject()));

                                                                   CountrySelectFragment.this.countryViewsInit(CountrySelectFragment.this.selectableCountryList);
                                                               }

                                                               @Override
                                                               public void res401(JsonObject result, JsonArray resultAry) {
                                                               }

                                                               @Override
                                                               public void res100s(JsonObject result, JsonArray resultAry) {
                                                               }

                                                               @Override
                                                               public void res300s(JsonObject result, JsonArray resultAry) {
                                                               }

                                                               @Override
                                                               public void res400s(JsonObject result, JsonArray resultAry) {
                                                               }

                                                               @Override
                                                               public void res406(JsonObject result, JsonArray resultAry) {
                                                               }

                                                               @Override
                                                               public void res500s(JsonObject result, JsonArray resultAry) {
                                                               }
                                                           }, Api.getCdnDomain() + String.format("/300/common/getCountryListOpen"));
        this.openCountryListThread.start();
    }

    @Override
    public void setUserVisibleHint(boolean isFragmentVisible_) {
        super.setUserVisibleHint(isFragmentVisible_);
        // checkAds is an empty override in this fragment, so becoming visible currently has no
        // effect here.
        if (true == isFragmentVisible_)
            this.checkAds();
    }

    private void countryViewsInit(List<CountryDT> selectableCountryList) {
        // Clears old rows so the container holds exactly one row per country in the given list.
        this.csf_ll_countries_outer.removeAllViews();

        for (CountryDT aCountry : selectableCountryList) {
            this.csf_ll_countries_outer.addView(this.getACountryItemView(aCountry));
        }

        // Preset
        String selectedCountries = this.appbaseActivity.getIntent().getStringExtra(CountrySelectFragment.REQUEST_PARAM_SELECTED_COUNTRIES);
        // With no preset string the rows are left unticked and selectedCountryList stays empty.
        if (null == selectedCountries || selectedCountries.length() <= 0)
            return;

        ArrayList<CountryDT> presetCountries = new ArrayList<CountryDT>();
        for (String aCountryCode : selectedCountries.split(",")) {
            // Every code is upper or lower case as sent; matching below uses equals, so "kr" does
            // not tick a row coded "KR".
            if (2 == aCountryCode.length())
                presetCountries.add(new CountryDT(aCountryCode, ""));
        }

        // Each row is expected to have its tagged RelativeLayout as child 0, with the check mark
        // as that layout's child 1, matching what getACountryItemView sets up.
        for (int i = 0; i < this.csf_ll_countries_outer.getChildCount(); i++) {
            LinearLayout hLLCountryRowsLine = (LinearLayout) this.csf_ll_countries_outer.getChildAt(i);
            RelativeLayout rl = (RelativeLayout) hLLCountryRowsLine.getChildAt(0);
            CountryDT hDT = (CountryDT) rl.getTag();

            for (int j = 0; j < presetCountries.size(); j++) {
                // Removing the matched preset means each preset entry ticks at most one row; the
                // resulting list follows row order, so preset "US,KR" with rows KR then US yields
                // [KR, US].
                if (hDT.CODE.equals(presetCountries.get(j).CODE)) {// selectable && selected
                    rl.getChildAt(1).setVisibility(View.VISIBLE);
                    // Presets are added without applying the maximum; the first click after
                    // loading trims the list through prepareSelectedCountryList.
                    this.selectedCountryList.add(hDT);
                    presetCountries.remove(j);
                    break;
                }
            }
        }
    }

    private LinearLayout getACountryItemView(CountryDT aCountry) {
        LinearLayout rtnV = (LinearLayout) LayoutInflater.from(this.appbaseActivity).inflate(R.layout.country_item, null);

        // A non-empty STRING_ID is looked up as a string resource name in the app package and
        // bound through SRMapper; any exception from this falls back to the activity's name for
        // CODE.
        if (null != aCountry.STRING_ID && aCountry.STRING_ID.length() > 0) {
            try {
                int stringResourceID = this.getResources().getIdentifier(aCountry.STRING_ID, "string", this.appbaseActivity.getPackageName());
                SRMapper.instance.set(rtnV.findViewById(R.id.ci_ast_country_name), stringResourceID);
            } catch (Exception e) {
                LOG.w(e);
                ((AutoSetText) rtnV.findViewById(R.id.ci_ast_country_name)).setText(this.appbaseActivity.getCountryName(aCountry.CODE));
            }
        } else
            ((AutoSetText) rtnV.findViewById(R.id.ci_ast_country_name)).setText(this.appbaseActivity.getCountryName(aCountry.CODE));

        // The tag is what the click handler and countryViewsInit read to know which country a row
        // stands for.
        rtnV.findViewById(R.id.ci_rl).setTag(aCountry);
        rtnV.findViewById(R.id.ci_rl).setOnClickListener(this.onClick_aCountry);

        return rtnV;
    }

    /**
     * 새 국가를 추가할 자리가 생길 때까지 앞에서부터 선택된 국가 제거
     */
    private void prepareSelectedCountryList(int _1ArgSelectableCountryMaxCount) {
        if (null == this.selectedCountryList)
            this.selectedCountryList = new ArrayList<CountryDT>();

        // Recurses until size is below the maximum, leaving room for exactly one addition; with
        // max 2 and [KR, US, JP] it drops KR, then US, leaving [JP]. Expects a maximum of at least
        // 1.
        if (_1ArgSelectableCountryMaxCount <= this.selectedCountryList.size()) {
            this.selectedCountryList.remove(0);
            this.prepareSelectedCountryList(_1ArgSelectableCountryMaxCount);
        }
    }

    /**
     * 선택된 국가들 해제
     */
    private void uncheck_allCountries() {
        LinearLayout hLLCountryRowsLine = null;

        // Only hides check marks; selectedCountryList is left as is, and the caller re-ticks rows
        // from the list afterwards.
        for (int i = 0; i < this.csf_ll_countries_outer.getChildCount(); i++) {
            hLLCountryRowsLine = (LinearLayout) this.csf_ll_countries_outer.getChildAt(i);
            ((ViewGroup) hLLCountryRowsLine.getChildAt(0)).getChildAt(1).setVisibility(View.GONE);
        }
    }

    /**
     * OnClick
     */
    private View.OnClickListener onClick_countrySelectOk = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String resultParam = "";

            // Joins as ",KR,US" and then replaceFirst strips the leading comma to give "KR,US";
            // with no selection the result is "".
            if (null != CountrySelectFragment.this.selectedCountryList && CountrySelectFragment.this.selectedCountryList.size() > 0) {
                for (CountryDT hCheckedCountryL : CountrySelectFragment.this.selectedCountryList)
                    resultParam += "," + hCheckedCountryL.CODE;
            }

            CountrySelectFragment.this.appbaseActivity.setResult(Activity.RESULT_OK, new Intent().putExtra(CountrySelectFragment.RESULT_PARAM_COUNTRY_CODES, resultParam.replaceFirst(",", "")));
            CountrySelectFragment.this.appbaseActivity.finish();
        }
    };

    private View.OnClickListener onClick_aCountry = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Rows without a CountryDT tag are ignored.
            if (null == v.getTag())
                return;

            CountrySelectFragment.this.ahd_tv_right_btn.setVisibility(View.VISIBLE);

            CountryDT aCountry = (CountryDT) v.getTag();

            ViewGroup rl = (ViewGroup) v;
            // Tapping a ticked row unticks it and removes the matching code from the selection.
            if (View.VISIBLE == rl.getChildAt(1).getVisibility()) {// 이미 체크돼있는 것을 클릭했을 때
                rl.getChildAt(1).setVisibility(View.GONE);
                for (int i = 0; i < CountrySelectFragment.this.selectedCountryList.size(); i++) {
                    if (CountrySelectFragment.this.selectedCountryList.get(i).CODE.equals(aCountry.CODE))
                        CountrySelectFragment.this.selectedCountryList.remove(i);
                }
                // In auto-complete mode tapping the ticked country re-adds it and confirms at
                // once, so it is still returned.
                if (CountrySelectFragment.this.isAutoComplete) {
                    CountrySelectFragment.this.selectedCountryList.add(aCountry);
                    CountrySelectFragment.this.ahd_ll_right_btn.performClick();
                }

                return;
            }

            // A new pick clears every tick, trims the list to make room, appends the country, then
            // re-ticks rows from the list; with max 2 and [KR, US], tapping JP leaves [US, JP]
            // ticked.
            CountrySelectFragment.this.uncheck_allCountries();
            CountrySelectFragment.this.prepareSelectedCountryList(CountrySelectFragment.this.selectableCountryMaxCount);
            CountrySelectFragment.this.selectedCountryList.add(aCountry);
            // A copy is consumed as rows match, so each selected entry ticks at most one row and
            // the selection itself is untouched.
            ArrayList<CountryDT> skipCountries = new ArrayList<CountryDT>(CountrySelectFragment.this.selectedCountryList);

            RelativeLayout hRLCountryRow = null;
            CountryDT hSelectableCountry = null;
            for (int i = 0; i < CountrySelectFragment.this.csf_ll_countries_outer.getChildCount(); i++) {
                hRLCountryRow = (RelativeLayout) ((LinearLayout) CountrySelectFragment.this.csf_ll_countries_outer.getChildAt(i)).getChildAt(0);
                hSelectableCountry = (CountryDT) hRLCountryRow.getTag();

                for (int j = 0; j < skipCountries.size(); j++)
                    if (null != hSelectableCountry && hSelectableCountry.CODE.equals(skipCountries.get(j).CODE)) {
                        hRLCountryRow.getChildAt(1).setVisibility(View.VISIBLE);
                        skipCountries.remove(j);
                        break;
                    }
            }
            // With auto-complete a single tap confirms immediately by pressing the header's right
            // button in code.
            if (CountrySelectFragment.this.isAutoComplete)
                CountrySelectFragment.this.ahd_ll_right_btn.performClick();
        }
    };

    /**
     * Sub-Class
     */
    private class CountryDT {
        /**
         * Two-letter country code used for matching and returned in the result; empty when the
         * JSON lacked it.
         */
        private final String CODE;
        /**
         * Name of a string resource for the display name; empty makes the row fall back to the
         * activity's country name.
         */
        private final String STRING_ID;

        CountryDT(String code, String STRING_ID) {
            this.CODE = code;
            this.STRING_ID = STRING_ID;
        }

        CountryDT(JsonObject aCountry) {
            String code = "";
            String sID = "";
            try {
                // A missing or non-string "country_code" is logged and leaves the code empty
                // rather than failing the whole list.
                code = aCountry.get("country_code").getAsString();
            } catch (Exception e) {
                LOG.w(e);
            }
            try {
                sID = aCountry.get("key_nm_country").getAsString();
            } catch (Exception e) {
                LOG.w(e);
            }

            this.CODE = code;
            this.STRING_ID = sID;
        }
    }
}
