/*
 * Shows the result of the mock investment as one sentence built from the hosting activity's intent
 * extras. onCreateView inflates the layout, sets up the default header, fills the result text and
 * the OK label through SRMapper, and wires the buttons. The header's close button, the OK button
 * and the back key all finish the hosting activity, so the screen has no other exit.
 */
package com.bravatix.sv.demo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bravatix.sv.R;
import com.bravatix.sv.appbase.fragment.AppbaseFragment;
import com.bravatix.sv.appbase.stringresource.SRMapper;

import javax.annotation.Nullable;

/**
 * Outcome of the mock investment: extras "corp" (the company invested in) and "result" (the
 * server's answer to putUserCashExerciseMine; true = the stock went up).
 */
public class DemoInvestSimulationResultFragment extends AppbaseFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is assigned first because every view lookup below goes through it.
        rootView = inflater.inflate(R.layout.demo_invest_simulation_result_fragment, null);

        defineHeadDefault();
        initHeadDefaultValue(R.drawable.delete_46, R.string.STAA0160, 0);
        initHeadDefaultEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appbaseActivity.finish();
            }
        }, null);

        String corp = appbaseActivity.getIntent().getStringExtra("corp");
        // A missing "result" extra reads as false and selects SXDM0006. Every "_value_" in the
        // chosen string is then replaced by corp.
        boolean result = appbaseActivity.getIntent().getBooleanExtra("result", false);
        ((TextView) rootView.findViewById(R.id.disrf_tv_result)).setText(
                SRMapper.instance.getStringValue(appbaseActivity, result ? R.string.SXDM0005 : R.string.SXDM0006)
                        .replace("_value_", corp));

        SRMapper.instance.set(rootView.findViewById(R.id.disrf_tv_ok), R.string.SUIN0007);
        rootView.findViewById(R.id.disrf_tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appbaseActivity.finish();
            }
        });

        return rootView;
    }

    @Override
    protected void checkAds() {

    }

    @Override
    public void onBackPressed() {
        appbaseActivity.finish();
    }
}
