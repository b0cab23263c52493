/*
 * Sets a holder layout, places a new MyInvestmentFragment in it, and forwards back presses and
 * permission results to that fragment.
 */
package com.bravatix.sv.business.ranktrade0;

import android.os.Bundle;

import androidbase.log.LOG;

import com.bravatix.sv.R;
import com.bravatix.sv.appbase.activity.AppbaseActivity;

/**
 * Hosts MyInvestmentFragment directly (RankFragment starts it for result 11241). The fragment
 * lives in this activity's own fragment manager, which its detach/attach refresh relies on.
 */
public class MyInvestmentActivity extends AppbaseActivity {

    private MyInvestmentFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // If the layout fails to inflate, the app is restarted and onCreate returns with
            // fragment still null.
            setContentView(R.layout.appbase_fragment_holder_activity);
        } catch (Exception e) {
            LOG.e(e);
            restartApp();
            return;
        }

        fragment = new MyInvestmentFragment();
        // commitNow runs the transaction before onCreate returns, so the fragment is attached
        // before any back press or permission result is forwarded.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.afha_framelayout, fragment)
                .commitNow();
    }

    @Override
    public void onBackPressed() {
        // fragment is null only when setContentView failed, so the app is restarted instead.
        if (null == fragment) {
            restartApp();
        } else {
            fragment.onBackPressed();
        }
    }

    @Override
    public void permissionResult_true(int requestCode) {
        if (null != fragment) fragment.permissionResult_true(requestCode);
    }

    @Override
    public void permissionResult_false(int requestCode) {
        if (null != fragment) fragment.permissionResult_false(requestCode);
    }
}
