/*
 * Full-screen country picker. It lists every two-letter country that has a non-empty localized
 * name, sorted with CountryComparator. The caller's default country is pinned at the top and shown
 * checked. The choice is kept only in the visibility of each row's check view: tapping a row hides
 * every check and shows its own. On system back or the header back button, the first checked row
 * is read and returned as an OK result with its code. The activity finishes in every case, and no
 * result is set when nothing is checked.
 */
package com.bravatix.sv.business.countryselector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidbase.constant.COUNTRY;
import androidbase.constant.CountryComparator;
import androidbase.log.LOG;

import com.bravatix.sv.R;
import com.bravatix.sv.appbase.fragment.AppbaseFragment;
import com.bravatix.sv.appbase.view.AutoSetText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CountryAllSelectFragment extends AppbaseFragment {

    public static final int REQUEST_CODE = 23832;
    /**
     * The caller passes the default country under the request key. The chosen country's CODE comes
     * back under the result key.
     */
    public static final String   REQUEST_PARAM_DFT_COUNTRY_CODE = "REQUEST_PARAM_DFT_COUNTRY_CODE";
    public static final String    RESULT_PARAM_COUNTRY_CODE = "RESULT_PARAM_COUNTRY_CODE";

    private LinearLayout csaf_ll_countries_outer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.country_select_all_fragment, null);

        defineHeadDefault();
        initHeadDefaultValue(R.drawable.arrow_back_bk, R.string.STAA0024, 0);
        initHeadDefaultEvent(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) { finish(); }
                }
                , null
        );


        csaf_ll_countries_outer = rootView.findViewById(R.id.csaf_ll_countries_outer);

        ahd_tv_right_btn.setVisibility(View.GONE);

        return rootView;
    }

    @Override
    public void onBackPressed() { finish(); }

    private void finish() {
        COUNTRY selectedCountry = getSelectedCountry();

        if (selectedCountry != null) {
            // Rows are built only from two-letter codes, so every checked row passes this test. It
            // still keeps a longer code out of the result extra.
            if (2 == selectedCountry.CODE.length()) {
                appbaseActivity.setResult(
                        Activity.RESULT_OK,
                        new Intent()
                                .putExtra(RESULT_PARAM_COUNTRY_CODE, selectedCountry.CODE)
                );
            }
        }
        appbaseActivity.finish();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState ) {
        super.onActivityCreated(savedInstanceState);


        List<COUNTRY> countryList = new ArrayList<>();

        COUNTRY dftCountry = null;
        // Prefixing "" turns a missing extra into the string "null". valueOf then throws, the
        // error is logged, and no default is used. The extra must match an enum constant name,
        // because valueOf does not look at the CODE field.
        try { dftCountry = Enum.valueOf(COUNTRY.class, "" + appbaseActivity.getIntent().getStringExtra(REQUEST_PARAM_DFT_COUNTRY_CODE)); } catch (Exception e) { LOG.e(e); }

        for(COUNTRY country : COUNTRY.values()) {

            if (2 != country.CODE.length()) { continue; }

            String name = appbaseActivity.getCountryName(country.CODE);
            if (name == null || name.length() <= 0) {continue;}

            // The default country is left out here so that sorting does not move it. It only gets
            // its name now and is inserted at index 0 after sorting.
            if (dftCountry != null && 2 == dftCountry.CODE.length() && country.CODE.equals(dftCountry.CODE)) {
                dftCountry.setName(name);
                continue;
            }
            country.setName(name);


            countryList.add(country);
        }

        Collections.sort(countryList, new CountryComparator());


        // Inserting after the sort keeps the default first whatever its name.
        if (dftCountry != null && 2 == dftCountry.CODE.length()) { countryList.add(0, dftCountry); }

        countryViewsInit(countryList);

        // With no default, no row starts checked, so finishing without a tap returns no result.
        if (dftCountry == null) {return;}
        // Each row's tag holds its COUNTRY. Matching by CODE finds the pinned row and checks it.
        for(int i = 0; i < csaf_ll_countries_outer.getChildCount(); i += 1) {

            LinearLayout acountry = (LinearLayout)csaf_ll_countries_outer.getChildAt(i);
            COUNTRY target = (COUNTRY) acountry.getTag();
            if (target != null && dftCountry.CODE.equals(target.CODE)) {
                View checkview = acountry.findViewById(R.id.cai_ast_country_check);
                checkview.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    private void countryViewsInit(List<COUNTRY> countryCodeList) {

        csaf_ll_countries_outer.removeAllViews();
        for(COUNTRY country : countryCodeList) {
            LinearLayout acountry = getACountryItemView(country);
            csaf_ll_countries_outer.addView(acountry);
        }
    }


    private LinearLayout getACountryItemView(COUNTRY country) {

        LinearLayout acountry = (LinearLayout) LayoutInflater.from(appbaseActivity).inflate(R.layout.country_all_item, null);
        ((AutoSetText)acountry.findViewById(R.id.cai_ast_country_name)).setText(country.getName());

        // Both the row and its clickable child carry the tag. getSelectedCountry reads the row's
        // tag, while the click listener reads the child's.
        acountry.setTag(country);
        acountry.findViewById(R.id.cai_rl).setTag(country);
        acountry.findViewById(R.id.cai_rl).setOnClickListener(onClick_aCountry);


        return acountry;
    }


    private View.OnClickListener onClick_aCountry = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // view is the clicked child. Its check view is looked up under that child, so the
            // check must sit inside it for the tap to show.
            COUNTRY country = (COUNTRY) view.getTag();
            if (country == null) { return; }

            // Hiding every check first keeps at most one row checked.
            uncheck_allCountries();
            view.findViewById(R.id.cai_ast_country_check).setVisibility(View.VISIBLE);
        }
    };

    private void uncheck_allCountries() {

        for(int i = 0; i < csaf_ll_countries_outer.getChildCount(); i += 1) {
            LinearLayout acountry = (LinearLayout)csaf_ll_countries_outer.getChildAt(i);
            acountry.findViewById(R.id.cai_ast_country_check).setVisibility(View.GONE);
        }
    }

    /**
     * Returns the first row whose check view is visible, or null if none is visible.
     */
    private COUNTRY getSelectedCountry() {

        for(int i = 0; i < csaf_ll_countries_outer.getChildCount(); i += 1) {
            LinearLayout acountry = (LinearLayout)csaf_ll_countries_outer.getChildAt(i);

            View checkedView = acountry.findViewById(R.id.cai_ast_country_check);

            if (View.VISIBLE == checkedView.getVisibility()) {
                return (COUNTRY)acountry.getTag();
            }
        }

        return null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) { checkAds(); }

    }

    /**
     * Empty override: becoming visible runs no ad check on this screen.
     */
    @Override
    protected void checkAds() { }

}
