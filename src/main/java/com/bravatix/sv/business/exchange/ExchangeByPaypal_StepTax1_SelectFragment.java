/*
 * Lets the user pick one of two tax-form paths for a PayPal exchange and passes the outcome back
 * up. onCreateView checks the ExchangeByPaypalDT extra, then wires two views so that each starts
 * its own follow-up step in a FragmentHolderActivity with the same object. When either follow-up
 * returns RESULT_OK, this activity finishes with RESULT_OK so the screen that opened it can close
 * in turn.
 */
package com.bravatix.sv.business.exchange;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravatix.sv.R;
import com.bravatix.sv.appbase.fragment.AppbaseFragment;
import com.bravatix.sv.appbase.fragmentholder.FragmentHolderActivity;

public class ExchangeByPaypal_StepTax1_SelectFragment extends AppbaseFragment{
    
    public static int REQUEST_CODE = 10050;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // _obj is final so both click listeners can capture it and forward the same instance
        // unchanged.
        final ExchangeByPaypalDT _obj = (ExchangeByPaypalDT) appbaseActivity.getIntent().getSerializableExtra(ExchangeByPaypalDT.class.getCanonicalName());
        // Only a two-letter country code and a positive min_ec are required here; for example
        // min_ec 0 fails and sets result code 1 rather than RESULT_OK.
        if(null == _obj || null == _obj.getCountry_code() || 2 != _obj.getCountry_code().length()
                || 0 >= _obj.getMin_ec()){
            appbaseActivity.setResult(1);
            appbaseActivity.finish();
        }



        rootView = inflater.inflate(R.layout.exchange_by_paypal_step_tax1_select_fragment, null);


        defineHeadDefault();

        // Passes 0 for both header resources and null for the right-button listener, so only the
        // back arrow has an action.
        initHeadDefaultValue(R.drawable.arrow_back_bk, 0, 0);
        initHeadDefaultEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appbaseActivity.finish();
            }
        }, null);


        // US path: starts the ForUs step under its own request code, which onActivityResult
        // matches to recognise its RESULT_OK.
        rootView.findViewById(R.id.ebpsuf_ast_us).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivityForResult(
                        new Intent(appbaseActivity, FragmentHolderActivity.class)
                        .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, ExchangeByPaypal_StepTax2_ForUsFragment.class.getCanonicalName())
                        .putExtra(ExchangeByPaypalDT.class.getCanonicalName(), _obj),
                        ExchangeByPaypal_StepTax2_ForUsFragment.REQUEST_CODE
                );

            }
        });

        // Non-US path, the same pattern as the US one but aimed at the ForNotUs step and its
        // request code.
        rootView.findViewById(R.id.ebpsuf_ast_not_us).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                startActivityForResult(
                        new Intent(appbaseActivity, FragmentHolderActivity.class)
                                .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, ExchangeByPaypal_StepTax2_ForNotUsFragment.class.getCanonicalName())
                                .putExtra(ExchangeByPaypalDT.class.getCanonicalName(), _obj),
                        ExchangeByPaypal_StepTax2_ForNotUsFragment.REQUEST_CODE
                );


            }
        });








        return rootView;
    }

    /**
     * Back closes without a result, like the header arrow.
     */
    @Override public void onBackPressed() {
        appbaseActivity.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Either tax step finishing with RESULT_OK ends this screen with RESULT_OK; a cancel or
        // any other result keeps it open so the user can choose again.
        if(ExchangeByPaypal_StepTax2_ForUsFragment.REQUEST_CODE == requestCode
                && Activity.RESULT_OK == resultCode
                ){
            appbaseActivity.setResult(Activity.RESULT_OK);
            appbaseActivity.finish();
        } else if(ExchangeByPaypal_StepTax2_ForNotUsFragment.REQUEST_CODE == requestCode
                && Activity.RESULT_OK == resultCode
                ) {
            appbaseActivity.setResult(Activity.RESULT_OK);
            appbaseActivity.finish();
        }
    }


    @Override public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // checkAds is called on every change to visible, so it may run more than once per
        // fragment.
        if(isVisibleToUser){checkAds();}
    }

    @Override protected void checkAds() {
    }
}
