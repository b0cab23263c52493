/*
 * onCreateView inflates the layout and wires the header back button; onActivityCreated then loads
 * the stored sayings, picks one and fills the two text views, or finishes the host activity when
 * none is available. Back press and the header both finish that activity.
 */
package com.bravatix.sv.business.queto;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidbase.log.LOG;

import com.bravatix.sv.R;
import com.bravatix.sv.appbase.fragment.AppbaseFragment;
import com.bravatix.sv.business.lockscreen.LockScreenWiseRealm;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.Random;

/**
 * Shows one wise saying picked at random from LockScreenWiseRealm. MenuActivity opens it for
 * result 8632 and claims the WISE profit when it returns.
 */
public class QuetoFragment extends AppbaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the container's layout params are not applied to the XML
        // root.
        rootView = inflater.inflate(R.layout.queto_fragment, null);

        defineHeadDefault();
        initHeadDefaultValue(R.drawable.arrow_back_bk, R.string.STAA0145, 0);
        initHeadDefaultEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appbaseActivity.finish();
            }
        }, null);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        LockScreenWiseRealm wise = null;
        // The Realm is opened in try-with-resources, so it is closed when the block ends whether
        // or not a saying was found.
        try (Realm realm = Realm.getDefaultInstance()) {
            RealmResults<LockScreenWiseRealm> wiseList = realm.where(LockScreenWiseRealm.class).findAll();
            // A size above zero is required because nextInt throws when its bound is 0.
            if (null != wiseList && 0 < wiseList.size()) {
                // Copied out so the saying stays readable after the Realm is closed.
                wise = realm.copyFromRealm(wiseList.get(new Random().nextInt(wiseList.size())));
            }
        } catch (Exception e) {
            // A Realm error leaves wise null, so the screen closes as if nothing were stored.
            LOG.e(e);
        }

        // No saying is stored yet (QuetoCheckService has not filled the table), so there is
        // nothing to show.
        if (null == wise) {
            appbaseActivity.finish();
            return;
        }

        ((TextView) rootView.findViewById(R.id.qf_tv_ment)).setText(wise.getMent());
        ((TextView) rootView.findViewById(R.id.qf_tv_author)).setText(wise.getAuthor());
    }

    @Override
    public void onBackPressed() {
        appbaseActivity.finish();
    }

    // This screen shows no ads.
    @Override
    protected void checkAds() {}
}
