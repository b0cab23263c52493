/*
 * A mock investment screen in which tapping one of the generated company rows highlights it,
 * stores its text and enables the invest button. onCreateView builds the header, the guide text
 * and one row per entry of CORP_STRING_IDS, then sets up the invest button as disabled. The button
 * starts the next screen through FragmentHolderActivity with the stored text and closes this one.
 * The header close icon and the back key both finish the Activity.
 */
package com.bravatix.sv.demo;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidbase.unit.UnitConvertor;

import androidx.annotation.NonNull;

import com.bravatix.sv.R;
import com.bravatix.sv.appbase.fragment.AppbaseFragment;
import com.bravatix.sv.appbase.fragmentholder.FragmentHolderActivity;
import com.bravatix.sv.appbase.stringresource.SRMapper;

import javax.annotation.Nullable;

/**
 * Mock investment: the user picks one of the sample companies and invests, which opens
 * DemoInvestAnimationFragment with the company name as extra "corp".
 */
public class DemoInvestSimulationFragment extends AppbaseFragment {

    /** Sample companies of the mock investment; nothing in the app names real ones for it. */
    private static final int[] CORP_STRING_IDS = new int[] {R.string.SXDM0002, R.string.SXDM0003, R.string.SXDM0004};

    private LinearLayout disf_ll_corps;
    private TextView disf_tv_invest;
    /**
     * Text of the tapped row, null until the first tap; the button is enabled only after this is
     * set, so the extra never carries null.
     */
    private String selectedCorp;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.demo_invest_simulation_fragment, null);

        defineHeadDefault();
        initHeadDefaultValue(R.drawable.delete_46, R.string.STAA0160, 0);
        initHeadDefaultEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appbaseActivity.finish();
            }
        }, null);

        SRMapper.instance.set(rootView.findViewById(R.id.disf_tv_guide), R.string.STAB0255);

        disf_ll_corps = rootView.findViewById(R.id.disf_ll_corps);
        for (int stringId : CORP_STRING_IDS) {
            TextView row = new TextView(appbaseActivity);
            // Each row is 56dp high with 12dp of left padding, converted to pixels for this
            // device.
            row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UnitConvertor.DpToPx(56f, appbaseActivity)));
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(UnitConvertor.DpToPx(12f, appbaseActivity), 0, 0, 0);
            // The one-argument setTextSize takes sp.
            row.setTextSize(16f);
            row.setTextColor(Color.parseColor("#212121"));
            // The same looked-up text later becomes the "corp" extra.
            row.setText(SRMapper.instance.getStringValue(appbaseActivity, stringId));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The clicked view is the row this listener was set on, so the cast always
                    // holds.
                    selectCorp((TextView) v);
                }
            });
            disf_ll_corps.addView(row);
        }

        disf_tv_invest = rootView.findViewById(R.id.disf_tv_invest);
        SRMapper.instance.set(disf_tv_invest, R.string.SXDM0001);
        // Stays disabled until selectCorp enables it.
        disf_tv_invest.setEnabled(false);
        disf_tv_invest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like DemoFragment, this screen closes so back does not return to it.
                startActivity(new Intent(appbaseActivity, FragmentHolderActivity.class)
                        .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, DemoInvestAnimationFragment.class.getCanonicalName())
                        .putExtra("corp", selectedCorp));
                appbaseActivity.finish();
            }
        });

        return rootView;
    }

    private void selectCorp(TextView row) {
        // Clears every row's highlight first so only one row is highlighted; tapping the same row
        // again keeps it selected.
        for (int i = 0; i < disf_ll_corps.getChildCount(); i++) {
            disf_ll_corps.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
        }
        row.setBackgroundColor(Color.parseColor("#BBDEFB"));
        selectedCorp = row.getText().toString();
        disf_tv_invest.setEnabled(true);
    }

    @Override
    protected void checkAds() {

    }

    @Override
    public void onBackPressed() {
        appbaseActivity.finish();
    }
}
