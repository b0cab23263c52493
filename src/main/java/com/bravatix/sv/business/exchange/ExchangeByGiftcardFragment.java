/*
 * Gift-card exchange screen built on AppbaseFragment with four tappable card rows. onCreateView
 * inflates the layout and sets up the shared header, whose arrow finishes the hosting activity. It
 * also caches the four image views and four row layouts in fields. onActivityCreated, which the
 * lifecycle calls afterward, loads one card drawable into each image view with Glide. It then
 * gives each row a click listener that calls its own goGiftcard_ method. Whenever the fragment
 * becomes visible to the user, it calls checkAds.
 */
package com.bravatix.sv.business.exchange;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.fragment.AppbaseFragment;

public class ExchangeByGiftcardFragment extends AppbaseFragment {

    public static final int REQUEST_CODE = 932798;

    private ImageView ebgf_iv_amazon;
    private ImageView ebgf_iv_appstore;
    private ImageView ebgf_iv_ebay;
    private ImageView ebgf_iv_google;

    private LinearLayout ebgf_ll_amazon;
    private LinearLayout ebgf_ll_appstore;
    private LinearLayout ebgf_ll_ebay;
    private LinearLayout ebgf_ll_google;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflating with a null parent means the layout_ attributes on the XML root are not
        // applied; rootView is the base-class field the header helpers work on.
        rootView = inflater.inflate(R.layout.exchange_by_giftcard_fragment, null);

        // The header is defined before its values and events are set, because both calls act on
        // what defineHeadDefault sets up.
        defineHeadDefault();
        initHeadDefaultValue(R.drawable.arrow_back_bk,0,0);
        // A press on the first header control finishes the hosting activity, the same as
        // onBackPressed.
        initHeadDefaultEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getActivity().finish();
            }
        }, null);

        // Kept in fields because onActivityCreated, not this method, loads the images and attaches
        // the listeners.
        ebgf_iv_amazon = rootView.findViewById(R.id.ebgf_iv_amazon);
        ebgf_iv_appstore = rootView.findViewById(R.id.ebgf_iv_appstore);
        ebgf_iv_ebay = rootView.findViewById(R.id.ebgf_iv_ebay);
        ebgf_iv_google = rootView.findViewById(R.id.ebgf_iv_google);

        ebgf_ll_amazon = rootView.findViewById(R.id.ebgf_ll_amazon);
        ebgf_ll_appstore = rootView.findViewById(R.id.ebgf_ll_appstore);
        ebgf_ll_ebay = rootView.findViewById(R.id.ebgf_ll_ebay);
        ebgf_ll_google = rootView.findViewById(R.id.ebgf_ll_google);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Glide decodes and scales each drawable off the main thread before putting it into its
        // image view, rather than the view loading the bitmap itself.
        Glide.with(appbaseActivity).load(R.drawable.amazon_gcard_640).into(ebgf_iv_amazon);
        Glide.with(appbaseActivity).load(R.drawable.appstore_gcard_640).into(ebgf_iv_appstore);
        Glide.with(appbaseActivity).load(R.drawable.ebay_gcard_640).into(ebgf_iv_ebay);
        Glide.with(appbaseActivity).load(R.drawable.google_gcard_640).into(ebgf_iv_google);

        // The row layouts take the taps, so touches anywhere in a row reach its handler, not just
        // touches on the image.
        ebgf_ll_amazon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                goGiftcard_amazon();
            }
        });

        ebgf_ll_appstore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                goGiftcard_appstore();
            }
        });

        ebgf_ll_ebay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                goGiftcard_ebay();
            }
        });

        ebgf_ll_google.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                goGiftcard_google();
            }
        });
    }

    @Override
    public void onBackPressed() {

        // Closes the whole activity rather than popping this fragment.
        getActivity().finish();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Runs only when the hint turns true. The hint can arrive before onCreateView, so checkAds
        // cannot count on the cached views being set.
        if (isVisibleToUser) checkAds();
    }

    @Override
    protected void checkAds() {


    }

    private void goGiftcard_amazon(){

    }

    private void goGiftcard_appstore(){

    }

    private void goGiftcard_ebay(){

    }

    private void goGiftcard_google(){

    }
}
