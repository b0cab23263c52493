/*
 * Menu screen offering two exchange methods, PayPal and gift card. Each option opens
 * FragmentHolderActivity for a result, naming the fragment to host through an intent extra. When
 * the PayPal flow returns OK or CANCELED, the same result is set on this screen's activity and it
 * finishes. Both the header back arrow and the back key finish the activity.
 */
package com.bravatix.sv.business.exchange;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravatix.sv.R;
import com.bravatix.sv.appbase.fragment.AppbaseFragment;
import com.bravatix.sv.appbase.fragmentholder.FragmentHolderActivity;

public class ExchangeFragment extends AppbaseFragment {

    public static final int REQUEST_CODE = 10000;

    private TextView ef_tv_option_paypal;
    private TextView ef_tv_option_giftcard;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.exchange_fragment, null);

        defineHeadDefault();
        initHeadDefaultValue(R.drawable.arrow_back_bk, R.string.STAA0155, 0);
        // The header back arrow finishes the hosting activity without setting a result.
        initHeadDefaultEvent(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                appbaseActivity.finish();
            }
        }, null);

        ef_tv_option_paypal = (TextView) rootView.findViewById(R.id.ef_tv_option_paypal);
        ef_tv_option_giftcard = (TextView) rootView.findViewById(R.id.ef_tv_option_giftcard);

        appbaseActivity.deleteCache();

        return  rootView;
    }


    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);

        // Listeners are attached here rather than in onCreateView; the TextViews they use were
        // looked up there, which runs first.
        ef_tv_option_paypal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // FragmentHolderActivity picks the fragment to show from the canonical class name
                // in REQUEST_PARAM_TARGET_FRAGMENT.
                startActivityForResult(new Intent(getActivity(), FragmentHolderActivity.class)
                                .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, ExchangeByPaypal_Step1_SelectCountryFragment.class.getCanonicalName()),
                        ExchangeByPaypal_Step1_SelectCountryFragment.REQUEST_CODE);
            }
        });

        ef_tv_option_giftcard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This request code does not match the one onActivityResult checks, so a gift card
                // result leaves this screen open.
                startActivityForResult(new Intent(getActivity(), FragmentHolderActivity.class)
                                .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, ExchangeByGiftcardFragment.class.getCanonicalName()),
                        932798);
            }
        });

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the PayPal flow's request code is handled; OK and CANCELED are passed up unchanged,
        // and any other result code keeps this screen open.
        if (ExchangeByPaypal_Step1_SelectCountryFragment.REQUEST_CODE==requestCode && Activity.RESULT_OK==resultCode) {

            appbaseActivity.setResult(Activity.RESULT_OK);
            appbaseActivity.finish();

        } else if (ExchangeByPaypal_Step1_SelectCountryFragment.REQUEST_CODE==requestCode && Activity.RESULT_CANCELED==resultCode) {

            appbaseActivity.setResult(Activity.RESULT_CANCELED);
            appbaseActivity.finish();
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            checkAds();
        }
    }

    /**
     * Runs whenever the fragment becomes visible, but does nothing here.
     */
    @Override
    protected void checkAds() {
    }

    /**
     * Finishes without calling setResult, so the caller gets whatever result was set before, if
     * any.
     */
    @Override
    public void onBackPressed() {
        getActivity().finish();
    }

}
