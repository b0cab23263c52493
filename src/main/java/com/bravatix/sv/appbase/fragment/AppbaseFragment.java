/*
 * Gives every fragment a shared base: onAttach keeps the host as an AppbaseActivity, and most
 * helpers below go through that reference. Three header layouts are supported, each with a define
 * method that looks up its views in rootView and init methods that fill icons, text, colors and
 * click listeners. The define method must run after rootView is set and before the init methods,
 * because the init methods skip any view field still null. Loading overlays, a message strip that
 * hides itself after three seconds, analytics events on resume and pause, and an app restart
 * fallback make up the rest.
 */
package com.bravatix.sv.appbase.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidbase.log.LOG;
import androidbase.text.Spannabler;

import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.activity.AppbaseActivity;
import com.bravatix.sv.appbase.application.App;
import com.bravatix.sv.appbase.stringresource.SRMapper;
import com.bravatix.sv.restart.RestartActivity;

import io.realm.Realm;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;

public abstract class AppbaseFragment extends Fragment {
    protected final Map<String, String> subData = new HashMap<>();

    /**
     * Null until onAttach runs; showLoading() and hideLoading() restart the app instead of
     * touching it while it is null.
     */
    public AppbaseActivity appbaseActivity;
    /**
     * Subclasses must assign this in onCreateView; the define methods, snackbar variants and
     * restartApp check it for null, but isShowLoading() does not.
     */
    protected View rootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException unless the host activity extends AppbaseActivity, so
        // every host of these fragments must.
        appbaseActivity = (AppbaseActivity) context;
    }

    // ####################################################################################################
    protected RelativeLayout ahd_rl;
    protected LinearLayout ahd_ll_left_btn;
    protected ImageView ahd_iv_left_btn;
    protected TextView ahd_tv_title;
    protected LinearLayout ahd_ll_right_btn;
    protected TextView ahd_tv_right_btn;

    /**
     * An id missing from the inflated layout leaves its field null, and the matching init calls
     * then leave that view alone.
     */
    protected void defineHeadDefault() {
        if (rootView == null) {
            return;
        }

        ahd_rl = rootView.findViewById(R.id.ahd_rl);

        ahd_ll_left_btn = rootView.findViewById(R.id.ahd_ll_left_btn);
        ahd_iv_left_btn = rootView.findViewById(R.id.ahd_iv_left_btn);

        ahd_tv_title = rootView.findViewById(R.id.ahd_tv_title);

        ahd_ll_right_btn = rootView.findViewById(R.id.ahd_ll_right_btn);
        ahd_tv_right_btn = rootView.findViewById(R.id.ahd_tv_right_btn);
    }

    /**
     * Any argument of 0 or below leaves its view unchanged; for example (R.drawable.arrow_back_bk,
     * 0, 0) sets only the back icon and keeps the layout's title and right text. Strings come
     * through SRMapper with an empty fallback.
     */
    protected void initHeadDefaultValue(int left_btn_iv_res, int title_tv_res, int right_btn_tv_res) {
        //header default
        if (ahd_iv_left_btn != null && left_btn_iv_res > 0) {
            ahd_iv_left_btn.setBackgroundResource(left_btn_iv_res);
        }
        if (ahd_tv_title != null && title_tv_res > 0) {
            ahd_tv_title.setText(SRMapper.instance.getStringValue(appbaseActivity, title_tv_res, ""));
        }
        if (ahd_tv_right_btn != null && right_btn_tv_res > 0) {
            ahd_tv_right_btn.setText(SRMapper.instance.getStringValue(appbaseActivity, right_btn_tv_res, ""));
        }
    }

    /**
     * The last two arguments go straight to setBackgroundColor and setTextColor, so they are
     * applied as ARGB color values with no positive check; 0 gives a transparent header and title.
     */
    protected void initHeadDefaultValue(int left_btn_iv_res, int title_tv_res, int right_btn_tv_res, int rl_color_res, int title_tv_color_res) {
        //header default
        if (ahd_iv_left_btn != null && left_btn_iv_res > 0) {
            ahd_iv_left_btn.setBackgroundResource(left_btn_iv_res);
        }
        if (ahd_tv_title != null && title_tv_res > 0) {
            ahd_tv_title.setText(SRMapper.instance.getStringValue(appbaseActivity, title_tv_res, ""));
        }
        if (ahd_tv_right_btn != null && right_btn_tv_res > 0) {
            ahd_tv_right_btn.setText(SRMapper.instance.getStringValue(appbaseActivity, right_btn_tv_res, ""));
        }
        if (ahd_rl != null) {
            ahd_rl.setBackgroundColor(rl_color_res);
        }
        if (ahd_tv_title != null) {
            ahd_tv_title.setTextColor(title_tv_color_res);
        }
    }

    /**
     * A null listener clears whatever listener that button had, as WebViewFragment does for the
     * right button.
     */
    protected void initHeadDefaultEvent(View.OnClickListener left_btn_event, View.OnClickListener right_btn_event) {
        if (ahd_ll_left_btn != null) {
            ahd_ll_left_btn.setOnClickListener(left_btn_event);
        }

        if (ahd_ll_right_btn != null) {
            ahd_ll_right_btn.setOnClickListener(right_btn_event);
        }
    }

    // ####################################################################################################
    protected LinearLayout ahe_ll;
    protected LinearLayout ahe_ll_left_btn;
    protected ImageView ahe_iv_left_btn;
    protected EditText ahe_et_title;
    protected LinearLayout ahe_ll_right_btn;
    protected ImageView ahe_iv_right_btn;

    protected void defineHeadEditText() {
        if (rootView == null) {
            return;
        }
        ahe_ll = rootView.findViewById(R.id.ahe_ll);

        ahe_ll_left_btn = rootView.findViewById(R.id.ahe_ll_left_btn);
        ahe_iv_left_btn = rootView.findViewById(R.id.ahe_iv_left_btn);

        ahe_et_title = rootView.findViewById(R.id.ahe_et_title);

        ahe_ll_right_btn = rootView.findViewById(R.id.ahe_ll_right_btn);
        ahe_iv_right_btn = rootView.findViewById(R.id.ahe_iv_right_btn);
    }

    /**
     * Same rules as the default header, except the title resource becomes the EditText's hint
     * through SRMapper rather than its text.
     */
    protected void initHeadEditTextValue(int left_btn_iv_res, int title_et_res, int right_btn_iv_res) {
        //header edit text
        if (ahe_iv_left_btn != null && left_btn_iv_res > 0) {
            ahe_iv_left_btn.setBackgroundResource(left_btn_iv_res);
        }
        if (ahe_et_title != null && title_et_res > 0) {
            SRMapper.instance.hint(ahe_et_title, title_et_res);
        }
        if (ahe_iv_right_btn != null && right_btn_iv_res > 0) {
            ahe_iv_right_btn.setBackgroundResource(right_btn_iv_res);
        }
    }

    protected void initHeadEditTextEvent(View.OnClickListener left_btn_event, View.OnClickListener right_btn_event) {
        //header edit text
        if (ahe_ll_left_btn != null) ahe_ll_left_btn.setOnClickListener(left_btn_event);
        if (ahe_ll_right_btn != null)
            ahe_ll_right_btn.setOnClickListener(right_btn_event);
    }

    // ####################################################################################################
    protected RelativeLayout ahri_rl;
    protected LinearLayout ahri_ll_left_btn;
    protected ImageView ahri_iv_left_btn;
    protected TextView ahri_tv_title;
    protected LinearLayout ahri_ll_right_btn;
    protected ImageView ahri_iv_right_btn;

    protected void defineHeadRightImage() {
        if (rootView == null) {
            return;
        }

        ahri_rl = rootView.findViewById(R.id.ahri_rl);

        ahri_ll_left_btn = rootView.findViewById(R.id.ahri_ll_left_btn);
        ahri_iv_left_btn = rootView.findViewById(R.id.ahri_iv_left_btn);

        ahri_tv_title = rootView.findViewById(R.id.ahri_tv_title);

        ahri_ll_right_btn = rootView.findViewById(R.id.ahri_ll_right_btn);
        ahri_iv_right_btn = rootView.findViewById(R.id.ahri_iv_right_btn);
    }

    /**
     * The third id is a drawable for the right image button, not a string as in the default
     * header.
     */
    protected void initHeadRightImageValue(int left_btn_iv_res, int title_tv_res, int right_btn_iv_res) {
        //header right image
        if (ahri_iv_left_btn != null && left_btn_iv_res > 0) ahri_iv_left_btn.setBackgroundResource(left_btn_iv_res);
        if (ahri_tv_title != null && title_tv_res > 0)
            ahri_tv_title.setText(SRMapper.instance.getStringValue(appbaseActivity, title_tv_res, ""));
        if (ahri_iv_right_btn != null && right_btn_iv_res > 0) ahri_iv_right_btn.setBackgroundResource(right_btn_iv_res);
    }

    protected void initHeadRightImageEvent(View.OnClickListener left_btn_event, View.OnClickListener right_btn_event) {
        //header right image
        if (ahri_ll_left_btn != null) ahri_ll_left_btn.setOnClickListener(left_btn_event);
        if (ahri_ll_right_btn != null) ahri_ll_right_btn.setOnClickListener(right_btn_event);
    }

    // ####################################################################################################
    public void hideLoading() {
        // Hides the activity-wide overlay; with no attached activity it falls back to restarting
        // the app.
        if (appbaseActivity == null) {
            restartApp();
            return;
        }
        appbaseActivity.hideLoading();
    }

    public void showLoading() {
        if (appbaseActivity == null) {
            restartApp();
            return;
        }
        appbaseActivity.showLoading();
    }

    /**
     * Works on an overlay with id aol_ll inside the given view. destroyEvent_touch_click runs only
     * when the overlay is not already visible, so repeated calls do not repeat it.
     */
    public void showLoading(View v) {
        if (v == null) {
            return;
        }
        if (v.findViewById(R.id.aol_ll) != null) {
            if (v.findViewById(R.id.aol_ll).getVisibility() != View.VISIBLE) {
                appbaseActivity.destroyEvent_touch_click(v.findViewById(R.id.aol_ll));
                v.findViewById(R.id.aol_ll).setVisibility(View.VISIBLE);
            }
        }
    }

    public boolean isShowLoading(View v) {
        if (v == null) {
            return false;
        }
        return v.findViewById(R.id.aol_ll) != null && v.findViewById(R.id.aol_ll).getVisibility() == View.VISIBLE;
    }

    /**
     * Reads rootView directly, so callers must wait until it has been assigned.
     */
    public boolean isShowLoading() {
        return rootView.findViewById(R.id.aol_ll) != null && rootView.findViewById(R.id.aol_ll).getVisibility() == View.VISIBLE;
    }

    /**
     * GONE also frees the overlay's layout space; a missing overlay or null view returns without
     * effect.
     */
    public void hideLoading(View v) {
        if (v == null || v.findViewById(R.id.aol_ll) == null) {
            return;
        }
        v.findViewById(R.id.aol_ll).setVisibility(View.GONE);
    }

    // ####################################################################################################
    public void snackbar(int res) {
        // Shows the afs_tv strip and posts its own hide; new Handler() binds to the calling
        // thread's Looper, so this must run on a thread that has one, normally the main thread.
        if (rootView == null) {
            return;
        }
        if (rootView.findViewById(R.id.afs_tv) == null) {
            return;
        }
        rootView.findViewById(R.id.afs_tv).setVisibility(View.VISIBLE);
        SRMapper.instance.set(rootView.findViewById(R.id.afs_tv), res);

        // Each call posts its own timer, so a second message shown 2 s after the first is hidden 1
        // s later by the first call's timer. The try/catch logs any exception from this late
        // lookup instead of crashing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    rootView.findViewById(R.id.afs_tv).setVisibility(View.GONE);
                } catch (Exception e) {
                    LOG.e(e);
                }
            }
        }, 3000);
    }

    /**
     * Only the first _value_ is replaced; for a string "Sent _value_ of _value_" and value "3" the
     * strip shows "Sent 3 of _value_". quoteReplacement keeps $ and \ literal, so "$5" stays "$5",
     * and it reads value, so value must not be null.
     */
    public void snackbar(int res, String value) {
        if (rootView == null) {
            return;
        }
        if (rootView.findViewById(R.id.afs_tv) == null) {
            return;
        }
        rootView.findViewById(R.id.afs_tv).setVisibility(View.VISIBLE);

        Spannabler.instance.set(rootView.findViewById(R.id.afs_tv),
                SRMapper.instance.getStringValue(appbaseActivity, res).replaceFirst("_value_", Matcher.quoteReplacement(value)));


        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    rootView.findViewById(R.id.afs_tv).setVisibility(View.GONE);
                } catch (Exception e) {
                    LOG.e(e);
                }
            }
        }, 3000);
    }

    public void snackbar(String msg) {
        if (rootView == null) {
            return;
        }
        if (rootView.findViewById(R.id.afs_tv) == null) {
            return;
        }
        ((TextView) rootView.findViewById(R.id.afs_tv)).setText(msg);
        rootView.findViewById(R.id.afs_tv).setVisibility(View.VISIBLE);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    rootView.findViewById(R.id.afs_tv).setVisibility(View.GONE);
                } catch (Exception e) {
                    LOG.e(e);
                }
            }
        }, 3000);
    }

    // ####################################################################################################
    @Override
    public void onResume() {
        super.onResume();
        // Logs SELECT_CONTENT with the runtime subclass's canonical name as item id and "onResume"
        // as item name; for example WebViewFragment logs
        // com.bravatix.sv.appbase.fragment.WebViewFragment. Nothing is logged when no activity is
        // attached or its analytics object is null.
        if (appbaseActivity != null && appbaseActivity.mFirebaseAnalytics != null) {
            Bundle mBundle = new Bundle();
            mBundle.putString(FirebaseAnalytics.Param.ITEM_ID, this.getClass().getCanonicalName());
            mBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "onResume");
            appbaseActivity.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, mBundle);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Mirror of onResume with "onPause" as item name, so each resume and pause pair shows up
        // under the same item id.
        if (appbaseActivity != null && appbaseActivity.mFirebaseAnalytics != null) {
            Bundle mBundle = new Bundle();
            mBundle.putString(FirebaseAnalytics.Param.ITEM_ID, this.getClass().getCanonicalName());
            mBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "onPause");
            appbaseActivity.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, mBundle);
        }
    }

    // ####################################################################################################

    protected abstract void checkAds();

    /**
     * Empty by default, so a subclass overrides only the permission results it cares about.
     */
    public void permissionResult_true(int requestCode) {

    }

    public void permissionResult_false(int requestCode) {

    }

    public abstract void onBackPressed();

    /**
     * Prefers the attached activity's own restart. Otherwise it launches RestartActivity with the
     * first usable context from this order: application context, host activity, fragment context,
     * rootView's context, default header's context. Each attempt is wrapped so a throwing launch
     * is logged and the next one is tried, and a launch that succeeds returns at once.
     */
    public void restartApp() {
        if (appbaseActivity != null) {
            appbaseActivity.restartApp();
            return;
        }

        Context ac = App.getAppContext();
        if (ac != null) {
            try {
                startActivity(new Intent(ac, RestartActivity.class));
                return;
            } catch (Exception e) {
                LOG.e(e);
            }
        }

        if (getActivity() != null) {
            try {
                startActivity(new Intent(getActivity(), RestartActivity.class));
                return;
            } catch (Exception e) {
                LOG.e(e);
            }
        }

        if (getContext() != null) {
            try {
                startActivity(new Intent(getContext(), RestartActivity.class));
                return;
            } catch (Exception e) {
                LOG.e(e);
            }
        }

        if (rootView != null) {
            try {
                Context context = rootView.getContext();
                startActivity(new Intent(context, RestartActivity.class));
                return;
            } catch (Exception e) {
                LOG.e(e);
            }
        }

        if (ahd_rl != null) {
            try {
                startActivity(new Intent(ahd_rl.getContext(), RestartActivity.class));
            } catch (Exception e) {
                LOG.e(e);
            }
        }
    }

    // ####################################################################################################
    public Realm getDefaultRealm() {
        // Needs an attached activity, since appbaseActivity is read here without a null check.
        return appbaseActivity.getDefaultRealm();
    }
}
