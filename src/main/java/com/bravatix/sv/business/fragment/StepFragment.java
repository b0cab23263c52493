/*
 * Shows pedometer totals for one day, week, month or year, and keeps today's StepRealm row up to
 * date from step broadcasts. A tab change or a prev/next arrow recomputes the period strings
 * (seeYMD, days, seeMM, seeYYYY) from the offset intChangeSee. getStepInfoTotal then sums the
 * matching StepRealm rows, getCaloriesAndDistanceFromWalkCount derives distance, speed and
 * calories, and setWalkUi_NEW2 redraws the title and arrows. The selected tab is written with
 * SP.instance.setStep_dayType, and every later step reads it back from there, so it must be stored
 * before totals are reloaded. StepReceiver writes each broadcast into today's row and refreshes
 * the figures while the shown period contains today, and overlays edit gender, height and weight
 * or upload a backup.
 */
package com.bravatix.sv.business.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidbase.constant.OVERLAY;
import androidbase.localize.LocalizeNumber;
import androidbase.localize.LocalizeTime;
import androidbase.log.LOG;
import androidbase.network.Netback;
import androidbase.network.Network;
import androidbase.unit.CaloriesStepsConverter;
import androidbase.unit.DistanceVelocityTimeConverter;
import androidbase.unit.HeightConverter;
import androidbase.unit.PedometerCalculator;
import androidbase.unit.PedometerUnit;
import androidbase.unit.WeightConverter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.activity.AppbaseActivity;
import com.bravatix.sv.appbase.api.Api;
import com.bravatix.sv.appbase.fragment.AppbaseFragment;
import com.bravatix.sv.appbase.fragmentholder.FragmentHolderActivity;
import com.bravatix.sv.appbase.storage.SP;
import com.bravatix.sv.appbase.stringresource.SRMapper;
import com.bravatix.sv.appbase.view.AutoSetText;
import com.bravatix.sv.appcommon.common.CnCnUtil;
import com.bravatix.sv.appcommon.common.Utiles;
import com.bravatix.sv.appcommon.interfaces.OnMainViewPagerSelectedListener;
import com.bravatix.sv.business.lockscreen.StepRealm;
import com.bravatix.sv.member.MemberRealm;

import io.realm.Realm;
import io.realm.RealmResults;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class StepFragment extends AppbaseFragment {
    /**
     * Tag for the Log.e calls, taken from the runtime class name.
     */
    private String LOG_TAG = getClass().getSimpleName().trim();

    /**
     * Host activity, copied from appbaseActivity in onCreate and set to null in onDestroy; tab,
     * arrow and receiver callbacks post their UI work through it with runOnUiThread, and receiver
     * registration uses it as the context.
     */
    private FragmentActivity mContext;

    /**
     * Factory that attaches an empty arguments Bundle; nothing in this class reads arguments back.
     */
    public static StepFragment newInstance() {
        StepFragment fragment = new StepFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Period types. Their values equal tab positions because the tabs are added in the order of
     * arrayListWalkTabs built in onCreate, and onTabSelected switches on tab.getPosition() with
     * these constants.
     */
    private final static int WALK_DAY = 0;
    private final static int WALK_WEEK = 1;
    private final static int WALK_MONTH = 2;
    private final static int WALK_YEAR = 3;

    private OnMainViewPagerSelectedListener onMainViewPagerSelectedListener;
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener;

    /**
     * The four tab labels, in WALK_DAY, WALK_WEEK, WALK_MONTH, WALK_YEAR order, so index i becomes
     * tab position i.
     */
    private ArrayList<String> arrayListWalkTabs;

    private Map<String, String> mapParams;
    private TabLayout tabs_walk;
    private TextView tv_walk_title;
    private LinearLayout ll_walk_prev, ll_walk_next, ll_gender, ll_height, ll_weight;
    private TextView tv_calorie_value, tv_calorie_unit, tv_pace_value, tv_pace_unit, tv_distance_value, tv_distance_unit, tv_walk_count, tv_my_gender, tv_my_height, tv_my_weight, tv_total_title;
    private TextView owp_number_picker_ar, ohp_ft_number_picker_ar, ohp_in_number_picker_ar, ohp_cm_number_picker_ar;
    /**
     * Offset in periods from the current one: 0 is the current period, -1 the one before, +1 the
     * one after. All four period types share it, which is why selecting a tab resets it to 0
     * before recomputing.
     */
    private int intChangeSee = 0;
    private boolean callFinish = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The host activity is kept for runOnUiThread and receiver registration until onDestroy
        // clears it.
        mContext = appbaseActivity;
        if (mapParams == null) {
            mapParams = new HashMap<>();
        }
        mapParams.clear();

        arrayListWalkTabs = new ArrayList<>();
        // Each label is looked up through SRMapper, with the app's own resource text passed as the
        // third argument.
        arrayListWalkTabs.add(SRMapper.instance.getStringValue(appbaseActivity, R.string.STAB0063, getString(R.string.STAB0063)));
        arrayListWalkTabs.add(SRMapper.instance.getStringValue(appbaseActivity, R.string.STAB0064, getString(R.string.STAB0064)));
        arrayListWalkTabs.add(SRMapper.instance.getStringValue(appbaseActivity, R.string.STAB0065, getString(R.string.STAB0065)));
        arrayListWalkTabs.add(SRMapper.instance.getStringValue(appbaseActivity, R.string.STAB0066, getString(R.string.STAB0066)));

        // Start on the current period. All four period values are filled here, so whichever type
        // is read later already has a value.
        intChangeSee = 0;

        seeYMD = Utiles.getDayInfo(intChangeSee, "");
        days = Utiles.getLocalizedWeekInfo(intChangeSee, "");
        seeMM = Utiles.getMonthInfo(intChangeSee, "");
        seeYYYY = Utiles.getYearInfo(intChangeSee);

        // Integer.parseInt accepts any Unicode decimal digits and String.valueOf writes ASCII
        // digits, so these calls turn numbers written in a non-Latin default locale into plain
        // digits. A string containing dots fails to parse and comes back unchanged.
        seeYMD = convertExceptionalStringToStandard(seeYMD);
        days = convertExceptionalStringArrayToStandard(days);
        seeMM = convertExceptionalStringToStandard(seeMM);
        seeYYYY = convertExceptionalStringToStandard(seeYYYY);

        isRefreshDate = false;

        // Today as yyyyMMdd. isIncludeToday compares the shown period against it, and StepReceiver
        // compares a fresh date against it to notice that the day has changed.
        todayYMD = getTodayYMD();

        // Created once here; onResume registers it and onPause unregisters it.
        stepReceiver = new StepReceiver();

        // A single StepRealm object reused for every broadcast. StepReceiver overwrites its date,
        // count and time before each upsert, so it never carries values from two broadcasts at
        // once.
        upsertRealm = new StepRealm();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout's root is created without layout params from
        // container.
        rootView = inflater.inflate(R.layout.step_fragment, null);

        ahri_iv_left_btn = rootView.findViewById(R.id.ahri_iv_left_btn);
        ahri_ll_left_btn = rootView.findViewById(R.id.ahri_ll_left_btn);

        ahri_iv_left_btn.setBackgroundResource(R.drawable.arrow_back_bk);
        // Header back button ends the host activity directly, without the overlay check done in
        // onBackPressed.
        ahri_ll_left_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appbaseActivity.finish();
            }
        });

        ahri_iv_right_btn = rootView.findViewById(R.id.ahri_iv_right_btn);
        ahri_ll_right_btn = rootView.findViewById(R.id.ahri_ll_right_btn);

        ahri_iv_right_btn.setBackgroundResource(R.drawable.backup_icon_pedometer);
        // Header right button opens a one-button overlay. Confirming hides that overlay and
        // uploads every stored StepRealm row through uploadPedometerToDB.
        ahri_ll_right_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appbaseActivity.showVerticalOverlayOnlyButton(new int[]{R.string.STAB0504}, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rootView.findViewById(R.id.aovob_ll).setVisibility(View.GONE);
                        uploadPedometerToDB();
                    }
                });
            }
        });

        SRMapper.instance.set(rootView.findViewById(R.id.ahri_tv_title), R.string.STAA0140);

        // One custom tab view is built per label. Unselected labels are grey, and the first tab is
        // recoloured darker right after the loop to mark it as selected.
        tabs_walk = (TabLayout) rootView.findViewById(R.id.tabs_walk);
        for (int i = 0; i < arrayListWalkTabs.size(); i++) {
            View tab = appbaseActivity.getLayoutInflater().inflate(R.layout.step_tab, null);
            ((TextView) tab.findViewById(R.id.feed_title)).setText(arrayListWalkTabs.get(i));
            ((TextView) tab.findViewById(R.id.feed_title)).setTextColor(Color.parseColor("#989898"));
            ((TextView) tab.findViewById(R.id.feed_title)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            tabs_walk.addTab(tabs_walk.newTab().setCustomView(tab));
        }

        ((TextView) tabs_walk.getTabAt(0).getCustomView().findViewById(R.id.feed_title)).setTextColor(Color.parseColor("#242424"));

        // Selecting a tab recolours all labels and resets the offset to the current period. It
        // then recomputes only that tab's period value, stores the position, sends the sensor
        // broadcast, and reloads totals and the UI. Values of the other types are left as they
        // were.
        tabs_walk.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                for (int i = 0; i < arrayListWalkTabs.size(); i++) {
                    ((TextView) tabs_walk.getTabAt(i).getCustomView().findViewById(R.id.feed_title)).setTextColor(Color.parseColor("#989898"));
                }
                ((TextView) tab.getCustomView().findViewById(R.id.feed_title)).setTextColor(Color.parseColor("#242424"));
                intChangeSee = 0;
                Log.e(LOG_TAG, "intChangeSee [" + intChangeSee + "]");
                switch (tab.getPosition()) {
                    case WALK_DAY:
                        seeYMD = Utiles.getDayInfo(intChangeSee, "");
                        seeYMD = convertExceptionalStringToStandard(seeYMD);
                        break;
                    case WALK_WEEK:
                        days = Utiles.getLocalizedWeekInfo(intChangeSee, "");
                        days = convertExceptionalStringArrayToStandard(days);
                        break;
                    case WALK_MONTH:
                        seeMM = Utiles.getMonthInfo(intChangeSee, "");
                        seeMM = convertExceptionalStringToStandard(seeMM);
                        break;
                    case WALK_YEAR:
                        seeYYYY = Utiles.getYearInfo(intChangeSee);
                        seeYYYY = convertExceptionalStringToStandard(seeYYYY);
                        break;
                }

                Log.e(LOG_TAG, "seeYMD [" + seeYMD + "]");
                Log.e(LOG_TAG, "days[0] [" + days[0] + "] days[last] [" + days[days.length - 1] + "]");
                Log.e(LOG_TAG, "seeMM [" + seeMM + "]");
                Log.e(LOG_TAG, "seeYYYY [" + seeYYYY + "]");
                Log.e(LOG_TAG, "LayoutTab.getPosition() [" + tab.getPosition() + "]");
                // Stored before the calls below, because isIncludeToday, getStepInfoTotal and
                // setWalkUi_NEW2 all read the type back with SP.instance.getStep_dayType rather
                // than from the tab. Moving this line later would make them work on the previous
                // tab's type.
                SP.instance.setStep_dayType(appbaseActivity, tab.getPosition());

                // Live sensor counts are requested with isConnectWalkSensor true only when the new
                // period contains today; otherwise false is sent. Both branches reuse one Intent,
                // whose two extras are overwritten by each putExtra before sending.
                if (isIncludeToday()) {
                    if (activityConnectIntent == null) {
                        activityConnectIntent = new Intent("LockScreenService.STEP_CONNECT_ACTIVITY");
                    }
                    appbaseActivity.sendBroadcast(activityConnectIntent.putExtra("isConnectWalkSensor", true).putExtra("connectType", 0));
                } else {
                    if (activityConnectIntent == null) {
                        activityConnectIntent = new Intent("LockScreenService.STEP_CONNECT_ACTIVITY");
                    }
                    appbaseActivity.sendBroadcast(activityConnectIntent.putExtra("isConnectWalkSensor", false).putExtra("connectType", 0));
                }
                // Totals must be loaded first, because getCaloriesAndDistanceFromWalkCount uses
                // totalStepCount and the stepSecTotal that getStepInfoTotal has just set.
                getStepInfoTotal();
                getCaloriesAndDistanceFromWalkCount(stepSecTotal);
                // Tab callbacks already run on the UI thread, and Activity.runOnUiThread then runs
                // the redraw at once rather than queuing it.
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setWalkUi_NEW2();
                    }
                });
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {


            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {


            }
        });

        ll_walk_prev = (LinearLayout) rootView.findViewById(R.id.ll_walk_prev);
        // Steps one period back. The offset is decremented, and only the value of the stored type
        // is recomputed. For example, on the week tab at offset 0 one tap gives -1, and days is
        // refilled from Utiles.getLocalizedWeekInfo(-1, "") before the totals and title are
        // reloaded.
        ll_walk_prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intChangeSee--;

                switch (SP.instance.getStep_dayType(appbaseActivity, WALK_DAY)) {
                    case WALK_DAY:
                        seeYMD = Utiles.getDayInfo(intChangeSee, "");
                        seeYMD = convertExceptionalStringToStandard(seeYMD);
                        break;
                    case WALK_WEEK:
                        days = Utiles.getLocalizedWeekInfo(intChangeSee, "");
                        days = convertExceptionalStringArrayToStandard(days);
                        break;
                    case WALK_MONTH:
                        seeMM = Utiles.getMonthInfo(intChangeSee, "");
                        seeMM = convertExceptionalStringToStandard(seeMM);
                        break;
                    case WALK_YEAR:
                        seeYYYY = Utiles.getYearInfo(intChangeSee);
                        seeYYYY = convertExceptionalStringToStandard(seeYYYY);
                        break;
                }
                getStepInfoTotal();
                getCaloriesAndDistanceFromWalkCount(stepSecTotal);
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setWalkUi_NEW2();
                    }
                });
            }
        });

        tv_walk_title = (TextView) rootView.findViewById(R.id.tv_walk_title);

        ll_walk_next = (LinearLayout) rootView.findViewById(R.id.ll_walk_next);
        // Steps one period forward, mirroring the back arrow. setWalkUi_NEW2 hides this arrow
        // while the shown period contains today, so it can only be tapped while a period without
        // today is shown.
        ll_walk_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intChangeSee++;

                switch (SP.instance.getStep_dayType(appbaseActivity, WALK_DAY)) {
                    case WALK_DAY:
                        seeYMD = Utiles.getDayInfo(intChangeSee, "");
                        seeYMD = convertExceptionalStringToStandard(seeYMD);
                        break;
                    case WALK_WEEK:
                        days = Utiles.getLocalizedWeekInfo(intChangeSee, "");
                        days = convertExceptionalStringArrayToStandard(days);
                        break;
                    case WALK_MONTH:
                        seeMM = Utiles.getMonthInfo(intChangeSee, "");
                        seeMM = convertExceptionalStringToStandard(seeMM);
                        break;
                    case WALK_YEAR:
                        seeYYYY = Utiles.getYearInfo(intChangeSee);
                        seeYYYY = convertExceptionalStringToStandard(seeYYYY);
                        break;
                }

                getStepInfoTotal();
                getCaloriesAndDistanceFromWalkCount(stepSecTotal);
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setWalkUi_NEW2();
                    }
                });
            }
        });

        tv_total_title = (TextView) rootView.findViewById(R.id.tv_total_title);
        tv_calorie_value = (TextView) rootView.findViewById(R.id.tv_calorie_value);
        tv_calorie_unit = (TextView) rootView.findViewById(R.id.tv_calorie_unit);
        tv_pace_value = (TextView) rootView.findViewById(R.id.tv_pace_value);
        tv_pace_unit = (TextView) rootView.findViewById(R.id.tv_pace_unit);
        tv_distance_value = (TextView) rootView.findViewById(R.id.tv_distance_value);
        tv_distance_unit = (TextView) rootView.findViewById(R.id.tv_distance_unit);
        tv_walk_count = (TextView) rootView.findViewById(R.id.tv_walk_count);

        // Each profile row opens its own overlay picker; the chosen values feed the distance and
        // calorie figures.
        ll_gender = (LinearLayout) rootView.findViewById(R.id.ll_gender);
        ll_gender.setOnClickListener(onClick_gender);
        tv_my_gender = (TextView) rootView.findViewById(R.id.tv_my_gender);

        ll_height = (LinearLayout) rootView.findViewById(R.id.ll_height);
        ll_height.setOnClickListener(onClick_height);
        tv_my_height = (TextView) rootView.findViewById(R.id.tv_my_height);

        ll_weight = (LinearLayout) rootView.findViewById(R.id.ll_weight);
        ll_weight.setOnClickListener(onClick_weight);
        tv_my_weight = (TextView) rootView.findViewById(R.id.tv_my_weight);

        // The label is chosen from the signed member's gender: 0 gives one string, and any other
        // value gives the other.
        tv_my_gender.setText(userGender);
        if (appbaseActivity.getSignedMember().getGender() == 0) {
            SRMapper.instance.set(tv_my_gender, R.string.STAB0074);
        } else {
            SRMapper.instance.set(tv_my_gender, R.string.STAB0075);
        }
        // Weight is shown as the stored number followed by the first label of the stored weight
        // unit.
        tv_my_weight.setText(LocalizeNumber.withFormat(SP.instance.pedometer_getWeight(appbaseActivity)) + " " + SP.instance.pedometer_getWeightUnit(appbaseActivity).UNIT_ARR[0]);
        userHeightUnit = SP.instance.pedometer_getHeightUnit(appbaseActivity).name();
        userHeight = SP.instance.pedometer_getHeight(appbaseActivity);
        // Feet/inch heights are treated as total inches and split for display. For example, 70.5
        // gives (int)(70.5 / 12) = 5 feet and 70.5 % 12 = 10.5, rounded to one decimal, so the
        // label reads 5 feet 10.5 inches.
        if (userHeightUnit.equals(PedometerUnit.FEET.name()) || userHeightUnit.equals(PedometerUnit.INCH.name())) {
            tv_my_height.setText(
                    LocalizeNumber.withFormat((int) (int) (userHeight / 12)) + " " + PedometerUnit.FEET.UNIT_ARR[0] + " " + LocalizeNumber.withFormat(((float) (Math.round(userHeight % 12 * 10.0) / 10.0))) + " " + PedometerUnit.INCH.UNIT_ARR[0]);
            // The miles-per-hour pace label is used only when the weight is also in pounds, the
            // same pairing getCaloriesAndDistanceFromWalkCount uses to pick miles.
            if (SP.instance.pedometer_getWeightUnit(appbaseActivity).name().equals(PedometerUnit.POUND.name())) {
                tv_pace_unit.setText(PedometerUnit.MilePerHour.UNIT_ARR[0]);
            }
        } else {
            // Metric heights are shown as one number with the stored unit's label.
            tv_my_height.setText(LocalizeNumber.withFormat((float) userHeight) + " " + SP.instance.pedometer_getHeightUnit(appbaseActivity).UNIT_ARR[0]);
        }
        // The first title is today's date in the member's locale, which matches the day tab
        // selected at start.
        String tmpString = LocalizeTime.getDateNow(LocalizeTime.DATE_FORMAT_TYPE.STYLE_MEDIUM, CnCnUtil.forInside(appbaseActivity.getSignedMemberLocale()));
        tv_walk_title.setText(tmpString);
        SRMapper.instance.set(tv_total_title, R.string.STAB0068);
        ll_walk_prev.setVisibility(View.VISIBLE);
        // The next arrow is hidden while the shown period contains today, so paging cannot move
        // past the current period.
        if (isIncludeToday()) {
            ll_walk_next.setVisibility(View.INVISIBLE);
        } else {
            ll_walk_next.setVisibility(View.VISIBLE);
        }
        // Each new view resets the stored type to the day tab, matching the first tab being
        // selected, so a type left over from an earlier visit is not used.
        SP.instance.setStep_dayType(getContext(), WALK_DAY);
        // The intro overlay is shown once: the flag is cleared before showing it, and the
        // overlay's button only hides it.
        if (SP.instance.getPedometer_firstLogin(appbaseActivity)) {
            SP.instance.setPedometer_firstLogin(appbaseActivity, false);
            appbaseActivity.showOverlay(rootView, OVERLAY.NO_800104, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    appbaseActivity.hideOverlayButtonOne(rootView);
                }
            });
        }

        // Arabic-digit mirrors of the picker fields. onActivityCreated makes them visible and
        // keeps them filled only for the ar-AR locale.
        owp_number_picker_ar = (TextView) rootView.findViewById(R.id.owp_number_picker_ar);
        ohp_ft_number_picker_ar = (TextView) rootView.findViewById(R.id.ohp_ft_number_picker_ar);
        ohp_in_number_picker_ar = (TextView) rootView.findViewById(R.id.ohp_in_number_picker_ar);
        ohp_cm_number_picker_ar = (TextView) rootView.findViewById(R.id.ohp_cm_number_picker_ar);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // For the ar-AR locale, each picker EditText gets a TextWatcher that copies its text into
        // a matching TextView with Arabic-Indic digits. In other locales the EditTexts only get a
        // darker text colour and the mirrors stay as the layout defines them.
        if (appbaseActivity.getSignedMemberLocale().equals("ar-AR")) {
            // Keeps owp_number_picker_ar in step with the weight field, converting digits through
            // convertNumbersToArabic.
            TextWatcher watcher = new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (before != count) {
                        owp_number_picker_ar.setText(convertNumbersToArabic(s.toString()));
                    }

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };

            ((EditText) rootView.findViewById(R.id.owp_number_picker)).addTextChangedListener(watcher);

            // Same mirroring for the feet field, into ohp_ft_number_picker_ar.
            TextWatcher watcherHeightFt = new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (before != count) {
                        ohp_ft_number_picker_ar.setText(convertNumbersToArabic(s.toString()));
                    }

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };

            ((EditText) rootView.findViewById(R.id.ohp_ft_number_picker)).addTextChangedListener(watcherHeightFt);

            // Same mirroring for the inch field, into ohp_in_number_picker_ar.
            TextWatcher watcherHeightIn = new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (before != count) {
                        ohp_in_number_picker_ar.setText(convertNumbersToArabic(s.toString()));
                    }

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };

            ((EditText) rootView.findViewById(R.id.ohp_in_number_picker)).addTextChangedListener(watcherHeightIn);

            // Same mirroring for the centimetre field, into ohp_cm_number_picker_ar.
            TextWatcher watcherHeightCm = new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (before != count) {
                        ohp_cm_number_picker_ar.setText(convertNumbersToArabic(s.toString()));
                    }

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };

            ((EditText) rootView.findViewById(R.id.ohp_cm_number_picker)).addTextChangedListener(watcherHeightCm);

            // The mirrors are made visible only in the ar-AR branch; the overlay methods later
            // make the EditText backgrounds transparent and the mirrors white for this locale.
            owp_number_picker_ar.setVisibility(View.VISIBLE);
            ohp_ft_number_picker_ar.setVisibility(View.VISIBLE);
            ohp_in_number_picker_ar.setVisibility(View.VISIBLE);
            ohp_cm_number_picker_ar.setVisibility(View.VISIBLE);
        }else{
            ((EditText) rootView.findViewById(R.id.owp_number_picker)).setTextColor(Color.parseColor("#474747"));
            ((EditText) rootView.findViewById(R.id.ohp_ft_number_picker)).setTextColor(Color.parseColor("#474747"));
            ((EditText) rootView.findViewById(R.id.ohp_in_number_picker)).setTextColor(Color.parseColor("#474747"));
            ((EditText) rootView.findViewById(R.id.ohp_cm_number_picker)).setTextColor(Color.parseColor("#474747"));
        }
    }

    /**
     * Replaces each ASCII digit with the Arabic-Indic digit of the same value, one replace per
     * digit. Any other character, such as the decimal point, is left in place, so "72.5" becomes
     * "٧٢.٥".
     */
    public String convertNumbersToArabic(String text){
        text = text.replace("1", "١");
        text = text.replace("2", "٢");
        text = text.replace("3", "٣");
        text = text.replace("4", "٤");
        text = text.replace("5", "٥");
        text = text.replace("6", "٦");
        text = text.replace("7", "٧");
        text = text.replace("8", "٨");
        text = text.replace("9", "٩");
        text = text.replace("0", "٠");

        return text;
    }

    /**
     * Opens the gender overlay with its title and description strings and the close and confirm
     * handlers below.
     */
    private View.OnClickListener onClick_gender = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showStepOverlayGender(R.string.SUGD0001, R.string.STAB0072, onClick_genderClose, onClick_genderSelect);
        }
    };

    /**
     * Close hides the overlay without touching the stored gender.
     */
    private View.OnClickListener onClick_genderClose = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            appbaseActivity.findViewById(R.id.og_ll).setVisibility(View.GONE);
        }
    };

    /**
     * Reads the Boolean tags set by showStepOverlayGender; "" + tag turns them into "true" or
     * "false". A selected left image means gender 0 and a selected right image means 1. With
     * neither tagged true, the overlay only closes.
     */
    private View.OnClickListener onClick_genderSelect = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String tag = "" + appbaseActivity.findViewById(R.id.og_iv_left).getTag();
            if ("true".equals(tag)) {
                reqUpdate_gender(0);

            } else {
                tag = "" + appbaseActivity.findViewById(R.id.og_iv_right).getTag();

                if ("true".equals(tag)) {
                    reqUpdate_gender(1);
                } else {
                    appbaseActivity.findViewById(R.id.og_ll).setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Opens the height picker with the close and confirm handlers below; the picker fills its
     * fields from the stored height and unit.
     */
    private View.OnClickListener onClick_height = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showStepOverlayHeightPicker(onClick_heightClose, onClick_heightSelect, tv_my_height.getText().toString());
        }
    };

    /**
     * The keyboard is hidden before the overlay goes away, so it does not remain open over the
     * main screen.
     */
    private View.OnClickListener onClick_heightClose = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideKeyboard();
            appbaseActivity.findViewById(R.id.ohp_ll).setVisibility(View.GONE);
        }
    };

    /**
     * Last values parsed by the height confirm handler.
     */
    float ft;
    float inch;
    float cm;

    /**
     * Validates and saves the height in the unit whose layout is visible. Feet/inches needs both
     * fields, 4 ≤ ft ≤ 8 and 0 ≤ inch < 12; centimetres needs 120 ≤ cm ≤ 250. Empty or
     * out-of-range input returns early, leaving the overlay and keyboard open so the user can
     * correct it.
     */
    private View.OnClickListener onClick_heightSelect = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LinearLayout tmpLL = (LinearLayout) appbaseActivity.findViewById(R.id.ftLayout);
            EditText cmEditText = (EditText) appbaseActivity.findViewById(R.id.ohp_cm_number_picker);
            EditText ftEditText = (EditText) appbaseActivity.findViewById(R.id.ohp_ft_number_picker);
            EditText inEditText = (EditText) appbaseActivity.findViewById(R.id.ohp_in_number_picker);
            // The visible ftLayout decides the unit, since the pickers show only one input layout
            // at a time once a unit is chosen.
            if (tmpLL.getVisibility() == View.VISIBLE) {
                if (ftEditText.getText().toString().length() == 0 || inEditText.getText().toString().length() == 0) {
                    return;
                }
                ft = LocalizeNumber.parseFloat(ftEditText.getText().toString());
                inch = LocalizeNumber.parseFloat(inEditText.getText().toString());
                if (ft >= 4 && ft <= 8 && inch >= 0 && 12 > inch) {
                    tv_my_height.setText(LocalizeNumber.withFormat((int) ft) + " " + PedometerUnit.FEET.UNIT_ARR[0] + "   " + LocalizeNumber.withFormat(inch) + " " + PedometerUnit.INCH.UNIT_ARR[0]);
                    // Saved through the feet/inch setter with the unit set to FEET. The rest of
                    // this class reads the stored height back as total inches, through height / 12
                    // and height % 12.
                    SP.instance.pedometer_setHeightFeetInch(appbaseActivity, ft, inch);
                    SP.instance.pedometer_setHeightUnit(appbaseActivity, PedometerUnit.FEET);
                    if (SP.instance.pedometer_getWeightUnit(appbaseActivity).name().equals(PedometerUnit.POUND.name())) {
                        tv_pace_unit.setText(PedometerUnit.MilePerHour.UNIT_ARR[0]);
                    }
                    // Recomputed with the current totals so distance, speed and calories reflect
                    // the new height straight away.
                    getCaloriesAndDistanceFromWalkCount(stepSecTotal);
                    appbaseActivity.findViewById(R.id.ohp_ll).setVisibility(View.GONE);
                } else {
                    return;
                }
            } else {
                // Centimetre branch: an empty field returns early, the same as in the feet branch.
                if (cmEditText.getText().toString().length() == 0) {
                    return;
                }
                cm = LocalizeNumber.parseFloat(cmEditText.getText().toString());
                if (cm >= 120 && cm <= 250) {
                    tv_my_height.setText(LocalizeNumber.withFormat(cm) + " " + PedometerUnit.CM.UNIT_ARR[0]);
                    SP.instance.pedometer_setHeight(appbaseActivity, cm);
                    SP.instance.pedometer_setHeightUnit(appbaseActivity, PedometerUnit.CM);
                    // A metric height sets the kilometres-per-hour pace label whatever the weight
                    // unit is.
                    tv_pace_unit.setText(PedometerUnit.KilometerPerHour.UNIT_ARR[0]);
                    getCaloriesAndDistanceFromWalkCount(stepSecTotal);
                    appbaseActivity.findViewById(R.id.ohp_ll).setVisibility(View.GONE);
                } else {
                    return;
                }
            }
            hideKeyboard();
        }
    };

    /**
     * Last value parsed by the weight confirm handler.
     */
    float weight = 0;

    private View.OnClickListener onClick_weight = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The current label is reduced to digits and dots with replaceAll before being passed
            // in, and the stored unit name is lower-cased so the picker can compare it with "kg".
            showStepOverlayWeightPicker(onClick_weightClose, onClick_weightSelect, tv_my_weight.getText().toString().replaceAll("[^.0-9]", "").trim().toLowerCase(), SP.instance.pedometer_getWeightUnit(appbaseActivity).name().toLowerCase());
        }
    };

    /**
     * Close hides the keyboard through the activity, then the overlay.
     */
    private View.OnClickListener onClick_weightClose = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            appbaseActivity.hideKeyboard();
            appbaseActivity.findViewById(R.id.owp_ll).setVisibility(View.GONE);
        }
    };

    /**
     * The picker EditText's tag, which the weight picker sets to "kg" or "lbs", decides the unit.
     * Kilograms must be 30 to 230 and pounds 90 to 500. Empty or out-of-range input returns
     * without closing, so nothing is saved.
     */
    private View.OnClickListener onClick_weightSelect = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EditText editText = (EditText) appbaseActivity.findViewById(R.id.owp_number_picker);
            // The tag is matched against the lower-cased KG unit label; any tag that does not
            // match is handled as pounds.
            if (PedometerUnit.KG.UNIT_ARR[0].toLowerCase().equals(editText.getTag() + "")) {
                if (editText.getText().toString().length() == 0) {
                    return;
                }
                weight = LocalizeNumber.parseFloat(editText.getText().toString());
                if (weight < 30 || weight > 230) {
                    return;
                }
                tv_my_weight.setText(LocalizeNumber.withFormat(weight) + " " + PedometerUnit.KG.UNIT_ARR[0]);
                SP.instance.pedometer_setWeight(appbaseActivity, weight);
                SP.instance.pedometer_setWeightUnit(appbaseActivity, PedometerUnit.KG);
                // Recomputed at once so the calorie figure uses the new weight and unit.
                getCaloriesAndDistanceFromWalkCount(stepSecTotal);
                appbaseActivity.findViewById(R.id.owp_ll).setVisibility(View.GONE);
            } else {
                if (editText.getText().toString().length() == 0) {
                    return;
                }
                weight = LocalizeNumber.parseFloat(editText.getText().toString());
                if (weight < 90 || weight > 500) {
                    return;
                }
                tv_my_weight.setText(LocalizeNumber.withFormat(weight) + " " + PedometerUnit.POUND.UNIT_ARR[0]);
                SP.instance.pedometer_setWeight(appbaseActivity, weight);
                SP.instance.pedometer_setWeightUnit(appbaseActivity, PedometerUnit.POUND);
                getCaloriesAndDistanceFromWalkCount(stepSecTotal);
                appbaseActivity.findViewById(R.id.owp_ll).setVisibility(View.GONE);
            }
            hideKeyboard();
        }
    };

    /**
     * Inside FragmentHolderActivity no listener is taken. Any other AppCompatActivity host must
     * implement OnMainViewPagerSelectedListener, and the cast failure is rethrown with a message
     * naming the host.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if ((context instanceof FragmentHolderActivity)) {
        } else if ((context instanceof AppCompatActivity)) {
            AppCompatActivity activity = (AppCompatActivity) context;
            try {
                onMainViewPagerSelectedListener = (OnMainViewPagerSelectedListener) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString() + " must implements onMainViewPagerSelectedListener");
            }
        }
    }

    /**
     * Back first closes the two overlays, hiding both together if either is visible. Only when
     * neither is visible does it finish the activity.
     */
    @Override
    public void onBackPressed() {
        if (rootView.findViewById(R.id.aobowt_ll).getVisibility() == View.VISIBLE || rootView.findViewById(R.id.aovob_ll).getVisibility() == View.VISIBLE) {
            rootView.findViewById(R.id.aobowt_ll).setVisibility(View.GONE);
            rootView.findViewById(R.id.aovob_ll).setVisibility(View.GONE);
        } else {
            appbaseActivity.finish();
        }
    }

    /**
     * Empty here, so the visibility hint below triggers nothing beyond the base call.
     */
    @Override
    protected void checkAds() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            checkAds();
        }
    }

    /**
     * Current period values. seeYMD is one day, days holds the seven dates of a week (days[0]
     * first, days[6] last), seeMM is a month and seeYYYY a year. Several readers strip dots before
     * parsing, so these strings may contain them.
     */
    private String seeYMD;
    private String[] days;
    private String seeMM;
    private String seeYYYY;
    /**
     * Set by StepReceiver when the date differs from todayYMD. The next setWalkUi_NEW2 returns to
     * the current period and clears it.
     */
    private boolean isRefreshDate = false;
    private String todayYMD = "";
    /**
     * One Intent reused for each connect and disconnect broadcast; every send overwrites its
     * isConnectWalkSensor and connectType extras.
     */
    private Intent activityConnectIntent;
    private BroadcastReceiver stepReceiver;
    /**
     * Only broadcasts with this action reach stepReceiver.
     */
    private final IntentFilter stepIntentFilter = new IntentFilter("LockScreenService.STEP_REGIST_ACTIVITY");
    /**
     * totalStepCount is the shown period's total and todayStepCount is today's stored count.
     * receiveStepCount is the period total minus today's stored count, so a live count for today
     * can be added to it without counting today twice.
     */
    int todayStepCount = 0, receiveStepCount = 0, totalStepCount = 0;
    /**
     * Walking seconds summed over the shown period; getVelocity divides the distance by it.
     */
    int stepSecTotal = 0;
    StepRealm upsertRealm;
    /**
     * Count and seconds from the latest step broadcast; they are written into today's row and
     * shown directly on the day tab.
     */
    int upsertCount, upsertTime;
    String userGender;
    float userHeight;
    String userHeightUnit;

    @Override
    public void onStart() {
        super.onStart();
        callFinish = false;
    }

    /**
     * Registers the receiver as not exported, so broadcasts from other apps cannot reach it, then
     * asks for live counts. A registration failure is only logged.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            activityConnectIntent = new Intent("LockScreenService.STEP_CONNECT_ACTIVITY");
            // Uses mContext as the context, the same one onPause unregisters from, so the two
            // calls pair up.
            ContextCompat.registerReceiver(mContext, stepReceiver, stepIntentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
            LOG.d("stepReceiver registered");
        } catch (Exception ex) {
            LOG.d("stepReceiver registering failed");
        }
        appbaseActivity.sendBroadcast(activityConnectIntent.putExtra("isConnectWalkSensor", true).putExtra("connectType", 0));
    }

    /**
     * Mirrors onResume: it first sends the disconnect broadcast, then unregisters the receiver.
     * Unregistering a receiver that is not registered throws IllegalArgumentException, which the
     * catch turns into a log line.
     */
    @Override
    public void onPause() {
        Log.e(LOG_TAG, "onPause()");
        super.onPause();
        if (activityConnectIntent == null) {
            activityConnectIntent = new Intent("LockScreenService.STEP_CONNECT_ACTIVITY");
        }
        appbaseActivity.sendBroadcast(activityConnectIntent.putExtra("isConnectWalkSensor", false).putExtra("connectType", 0));
        try {
            mContext.unregisterReceiver(stepReceiver);
        } catch (Exception ex) {
            LOG.d("stepReceiver already unregistered");
        }
    }

    /**
     * Finishing the host on every stop means onDestroy follows, so nothing set up in onCreate
     * outlives a trip away from the screen.
     */
    @Override
    public void onStop() {
        super.onStop();
        appbaseActivity.finish();
    }

    /**
     * Drops the listener so the detached fragment keeps no reference to the host through it.
     */
    @Override
    public void onDetach() {
        Log.e(LOG_TAG, "onDetach()");
        super.onDetach();

        if (onMainViewPagerSelectedListener != null) {
            onMainViewPagerSelectedListener = null;
        }
    }

    @Override
    public void onDestroy() {
        Log.e(LOG_TAG, "onDestroy()");
        super.onDestroy();
        mContext = null;
    }

    /**
     * Loads the totals for the stored period type from Realm into totalStepCount and stepSecTotal,
     * and writes the step label. Both totals are zeroed first, so a period without rows shows 0.
     * The Realm is closed by try-with-resources, and only plain ints leave the block, so no
     * managed object is used after close.
     */
    private void getStepInfoTotal() {
        todayYMD = getTodayYMD();
        try (Realm realm = Realm.getDefaultInstance()) {
            totalStepCount = 0;
            StepRealm stepRealm = null;
            stepSecTotal = 0;
            switch (SP.instance.getStep_dayType(appbaseActivity, 0)) {
                case WALK_DAY:
                    LOG.d("seeYMD in cal : " + seeYMD);
                    LOG.d("todayYMD in cal : " + todayYMD);
                    // Dates are stored as yyyyMMdd ints, so the dots are stripped before comparing
                    // and parsing. When the shown day is today, the query uses todayYMD directly.
                    if (seeYMD.replace(".", "").equals(todayYMD)) {
                        stepRealm = realm
                                .where(StepRealm.class)
                                .equalTo("dateYmd", Integer.parseInt(todayYMD))
                                .findFirst();
                    } else {
                        stepRealm = realm
                                .where(StepRealm.class)
                                .equalTo("dateYmd", Integer.parseInt(seeYMD.replace(".", "")))
                                .findFirst();
                    }
                    // findFirst returns null when that day has no row, which shows 0 steps and 0
                    // seconds.
                    if (stepRealm != null) {
                        tv_walk_count.setText(LocalizeNumber.withFormat(stepRealm.getCount()));
                        totalStepCount = stepRealm.getCount();
                        stepSecTotal = stepRealm.getTime();
                        LOG.d("." + stepRealm.getCount());
                        LOG.d("." + stepRealm.getTime());
                        LOG.d("." + stepSecTotal);
                    } else {
                        tv_walk_count.setText(LocalizeNumber.withFormat(0));
                        totalStepCount = 0;
                        stepSecTotal = 0;
                    }
                    break;
                // Week: getDiffDays expands days[0] to days[6] into every date between them as
                // ints, and an IN query matches the stored rows. A seven-day week has a gap of 6,
                // so the loop yields 7 keys.
                case WALK_WEEK:
                    Log.e(LOG_TAG, "days[0] [" + days[0] + "] days[6] [" + days[6] + "]");
                    Integer[] whereInDays = getDiffDays(days[0].replace(".", ""), days[6].replace(".", ""));

                    // The loop adds count and time row by row; days without a row add nothing.
                    RealmResults<StepRealm> listRealm = realm
                            .where(StepRealm.class)
                            .in("dateYmd", whereInDays)
                            .findAll();
                    if (listRealm != null) {
                        for (int a = 0; a < listRealm.size(); a++) {
                            totalStepCount = totalStepCount + listRealm.get(a).getCount();
                            stepSecTotal = stepSecTotal + listRealm.get(a).getTime();
                        }
                    } else {
                        totalStepCount = 0;
                        stepSecTotal = 0;
                    }
                    tv_walk_count.setText(LocalizeNumber.withFormat(totalStepCount));
                    // findFirst returns null when today has no row, so getCount throws
                    // NullPointerException, which is caught and taken to mean 0 steps today.
                    try {
                        todayStepCount = realm
                                .where(StepRealm.class)
                                .equalTo("dateYmd", Integer.parseInt(todayYMD))
                                .findFirst().getCount();
                    } catch (NullPointerException ex) {
                        todayStepCount = 0;
                    }
                    // Example: a week with 10000 stored steps, 3000 of them today, gives 7000.
                    // StepReceiver later shows 7000 plus the live count for today.
                    receiveStepCount = totalStepCount - todayStepCount;
                    break;
                case WALK_MONTH:
                    LOG.d("seeMM : " + seeMM);
                    LOG.d("seeMMStart : " + seeMM.replace(".", "") + "01");
                    LOG.d("seeMMEnd : " + seeMM.replace(".", "") + "31");
                    // Month: between is inclusive, so yyyyMM01 to yyyyMM31 covers every day number
                    // a month can have. Realm's sum adds count and time over the matches and gives
                    // 0 when there are none.
                    RealmResults<StepRealm> monthFindAll = realm.where(StepRealm.class).between("dateYmd", Integer.parseInt(seeMM.replace(".", "") + "01"), Integer.parseInt(seeMM.replace(".", "") + "31")).findAll();
                    if (monthFindAll != null) {
                        totalStepCount = monthFindAll.sum("count").intValue();
                        stepSecTotal = monthFindAll.sum("time").intValue();
                        tv_walk_count.setText(LocalizeNumber.withFormat(totalStepCount));
                    } else {
                        tv_walk_count.setText(LocalizeNumber.withFormat(0));
                    }
                    try {
                        todayStepCount = realm
                                .where(StepRealm.class)
                                .equalTo("dateYmd", Integer.parseInt(todayYMD))
                                .findFirst().getCount();
                    } catch (NullPointerException ex) {
                        todayStepCount = 0;
                    }
                    receiveStepCount = totalStepCount - todayStepCount;
                    break;
                case WALK_YEAR:
                    LOG.d("seeYYYY : " + seeYYYY);
                    // Year: the bounds yyyy0000 and yyyy1232 lie below and above every yyyyMMdd of
                    // that year, so one inclusive between catches all of its rows.
                    RealmResults<StepRealm> yearFindAll = realm
                            .where(StepRealm.class)
                            .between("dateYmd", Integer.parseInt(seeYYYY + "0000"), Integer.parseInt(seeYYYY + "1232"))
                            .findAll();
                    if (yearFindAll != null) {
                        totalStepCount = yearFindAll.sum("count").intValue();
                        stepSecTotal = yearFindAll.sum("time").intValue();
                    }
                    tv_walk_count.setText(LocalizeNumber.withFormat(totalStepCount));
                    try {
                        todayStepCount = realm
                                .where(StepRealm.class)
                                .equalTo("dateYmd", Integer.parseInt(todayYMD))
                                .findFirst().getCount();
                    } catch (NullPointerException ex) {
                        todayStepCount = 0;
                    }
                    receiveStepCount = totalStepCount - todayStepCount;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Redraws the title, the total label and the next arrow for the stored type; it does not
     * reload totals. When StepReceiver has set isRefreshDate after a date change, it first resets
     * the offset to 0 and recomputes the current period under a loading indicator, then hides the
     * indicator and clears the flag at the end.
     */
    private void setWalkUi_NEW2() {
        if (isRefreshDate) {
            Log.e(LOG_TAG, "setWalkUi_NEW2---- 0");
            appbaseActivity.showLoading();
            intChangeSee = 0;
            int type = SP.instance.getStep_dayType(appbaseActivity, 0);
            switch (type) {
                case WALK_DAY:
                    seeYMD = Utiles.getDayInfo(intChangeSee, "");
                    seeYMD = convertExceptionalStringToStandard(seeYMD);
                    break;
                case WALK_WEEK:
                    days = Utiles.getLocalizedWeekInfo(intChangeSee, "");
                    days = convertExceptionalStringArrayToStandard(days);
                    break;
                case WALK_MONTH:
                    seeMM = Utiles.getMonthInfo(intChangeSee, "");
                    seeMM = convertExceptionalStringToStandard(seeMM);
                    break;
                case WALK_YEAR:
                    seeYYYY = Utiles.getYearInfo(intChangeSee);
                    seeYYYY = convertExceptionalStringToStandard(seeYYYY);
                    break;
            }
        }

        // Evaluated after any reset above, so the arrow reflects the period actually shown.
        boolean isInclude = isIncludeToday();

        int type = SP.instance.getStep_dayType(appbaseActivity, 0);
        switch (type) {
            case WALK_DAY:
                // Each date goes through convertYMDToTimeMillis, which removes dots and parses as
                // local yyyyMMdd, and is then formatted in the member's locale.
                String tmpString = LocalizeTime.getDateByTimeInMillis(LocalizeTime.DATE_FORMAT_TYPE.STYLE_MEDIUM, CnCnUtil.forInside(appbaseActivity.getSignedMemberLocale()), convertYMDToTimeMillis(seeYMD));
                tv_walk_title.setText(tmpString);
                SRMapper.instance.set(tv_total_title, R.string.STAB0068);
                ll_walk_prev.setVisibility(View.VISIBLE);
                if (isInclude) {
                    ll_walk_next.setVisibility(View.INVISIBLE);
                } else {
                    ll_walk_next.setVisibility(View.VISIBLE);
                }
                break;
            case WALK_WEEK:
                // The week title spans the first to the last day, written as days[0] ~ days[6],
                // each in the medium date style.
                String tmpString1 = LocalizeTime.getDateByTimeInMillis(LocalizeTime.DATE_FORMAT_TYPE.STYLE_MEDIUM, CnCnUtil.forInside(appbaseActivity.getSignedMemberLocale()), convertYMDToTimeMillis(days[0]));
                String tmpString2 = LocalizeTime.getDateByTimeInMillis(LocalizeTime.DATE_FORMAT_TYPE.STYLE_MEDIUM, CnCnUtil.forInside(appbaseActivity.getSignedMemberLocale()), convertYMDToTimeMillis(days[6]));
                tv_walk_title.setText(tmpString1 + " ~ " + tmpString2);
                SRMapper.instance.set(tv_total_title, R.string.STAB0069);
                ll_walk_prev.setVisibility(View.VISIBLE);
                if (isInclude) {
                    ll_walk_next.setVisibility(View.INVISIBLE);
                } else {
                    ll_walk_next.setVisibility(View.VISIBLE);
                }
                break;
            case WALK_MONTH:
                // The month title is formatted from the first day of seeMM with the year-month
                // style.
                String tmpString3 = LocalizeTime.getDateByTimeInMillis(LocalizeTime.DATE_FORMAT_TYPE.YEAR_MONTH, CnCnUtil.forInside(appbaseActivity.getSignedMemberLocale()), convertYMDToTimeMillis(seeMM.replace(".", "") + "01"));
                tv_walk_title.setText(tmpString3);
                SRMapper.instance.set(tv_total_title, R.string.STAB0070);
                ll_walk_prev.setVisibility(View.VISIBLE);
                if (isInclude) {
                    ll_walk_next.setVisibility(View.INVISIBLE);
                } else {
                    ll_walk_next.setVisibility(View.VISIBLE);
                }
                break;
            case WALK_YEAR:
                // The year title is formatted from the first of January of seeYYYY with the year
                // style.
                String tmpString5 = LocalizeTime.getDateByTimeInMillis(LocalizeTime.DATE_FORMAT_TYPE.YEAR, CnCnUtil.forInside(appbaseActivity.getSignedMemberLocale()), convertYMDToTimeMillis(seeYYYY + "0101"));
                tv_walk_title.setText(tmpString5);
                SRMapper.instance.set(tv_total_title, R.string.STAB0071);
                ll_walk_prev.setVisibility(View.VISIBLE);
                if (isInclude) {
                    ll_walk_next.setVisibility(View.INVISIBLE);
                } else {
                    ll_walk_next.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
        if (isInclude) {
            Log.e(LOG_TAG, "setWalkUi_NEW2---- 1");
        } else {
            Log.e(LOG_TAG, "setWalkUi_NEW2---- 2");
        }
        if (isRefreshDate) {
            appbaseActivity.hideLoading();
            isRefreshDate = false;
        }
    }

    /**
     * Tells whether the shown period contains todayYMD for the stored type; setWalkUi_NEW2 uses it
     * for the next arrow, onTabSelected for the sensor broadcast and StepReceiver for live
     * refreshes. Unknown types return false.
     */
    private boolean isIncludeToday() {
        boolean isInclude = false;
        switch (SP.instance.getStep_dayType(appbaseActivity, 0)) {
            case WALK_DAY:
                isInclude = todayYMD.equals(seeYMD);
                break;
            case WALK_WEEK:
                // Week dates and today compare as yyyyMMdd ints, so numeric order is date order.
                isInclude = Integer.parseInt(days[0]) <= Integer.parseInt(todayYMD) && Integer.parseInt(todayYMD) <= Integer.parseInt(days[6]);
                break;
            case WALK_MONTH:
                // Appending "00" and "99" to a yyyyMM month gives bounds below and above every day
                // number of that month.
                isInclude = Integer.parseInt(seeMM + "00") <= Integer.parseInt(todayYMD) && Integer.parseInt(todayYMD) <= Integer.parseInt(seeMM + "99");
                break;
            case WALK_YEAR:
                isInclude = Integer.parseInt(seeYYYY) <= Integer.parseInt(todayYMD) && Integer.parseInt(todayYMD) <= Integer.parseInt(seeYYYY + "1231");
                break;
            default:
                break;
        }
        return isInclude;
    }

    /**
     * Distance and speed for the shown period. The display code treats them as kilometres and km/h
     * and converts them to miles only for display.
     */
    float totalDistance;
    float totalVelocity;

    /**
     * Derives distance, speed and calories for totalStepCount and fills the labels. The parameter
     * is the walking time in seconds; StepReceiver passes the live seconds on the day tab. Order
     * matters: the unit labels are written before the calorie call, which reads them back from the
     * TextViews.
     */
    public void getCaloriesAndDistanceFromWalkCount(int stepSecTotal) {
        if (SP.instance.pedometer_getHeightUnit(appbaseActivity).name().equals(PedometerUnit.FEET.name()) || SP.instance.pedometer_getHeightUnit(appbaseActivity).name().equals(PedometerUnit.INCH.name())) {
            // Feet/inch heights are treated as total inches and split into whole feet and
            // remaining inches, so 66 becomes 5 and 6.
            totalDistance = CaloriesStepsConverter.getDistanceFromStepsAndFeetInch(totalStepCount, (int) (SP.instance.pedometer_getHeight(appbaseActivity) / 12), SP.instance.pedometer_getHeight(appbaseActivity) % 12);
        } else {
            totalDistance = CaloriesStepsConverter.getDistanceFromStepsAndHeight(totalStepCount, SP.instance.pedometer_getHeight(appbaseActivity));
        }
        getVelocity(stepSecTotal);
        // Miles are shown only when the height is in feet or inches and the weight in pounds; any
        // other mix shows kilometres.
        if ((SP.instance.pedometer_getHeightUnit(appbaseActivity).name().equals(PedometerUnit.FEET.name()) || SP.instance.pedometer_getHeightUnit(appbaseActivity).name().equals(PedometerUnit.INCH.name())) && SP.instance.pedometer_getWeightUnit(appbaseActivity).name().equals(PedometerUnit.POUND.name())) {
            tv_pace_value.setText(LocalizeNumber.withFormat(DistanceVelocityTimeConverter.KMPerHourToMilePerHour(totalVelocity)));
            tv_distance_value.setText(LocalizeNumber.withFormat(DistanceVelocityTimeConverter.getMileFromKM(totalDistance)));
            tv_pace_unit.setText("mile/h");
            tv_distance_unit.setText("mile");
        } else {
            tv_pace_value.setText(LocalizeNumber.withFormat(totalVelocity));
            tv_distance_value.setText(LocalizeNumber.withFormat(totalDistance));
            tv_pace_unit.setText("km/h");
            tv_distance_unit.setText("km");
        }
        // PedometerCalculator receives the stored weight and height with their unit names, plus
        // the speed, distance and the unit labels just displayed.
        tv_calorie_value.setText(PedometerCalculator.getCalories(SP.instance.pedometer_getWeight(appbaseActivity), SP.instance.pedometer_getWeightUnit(appbaseActivity).name(), SP.instance.pedometer_getHeight(appbaseActivity), SP.instance.pedometer_getHeightUnit(appbaseActivity).name(), totalVelocity, tv_pace_unit.getText().toString(), totalDistance, tv_distance_unit.getText().toString(), stepSecTotal));
    }

    /**
     * Returns every date from fromDate to toDate inclusive as yyyyMMdd ints. The calendar starts
     * at fromDate, is moved back one day, then forward one day per loop pass, so pass 0 yields
     * fromDate itself. Calendar.add rolls over month and year ends, so a week that crosses a month
     * boundary still gives consecutive dates.
     */
    private Integer[] getDiffDays(String fromDate, String toDate) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        try {
            Date beginDate = formatter.parse(fromDate);
            calendar.setTime(beginDate);
        } catch (Exception e) {

        }
        int diffDay = getDiffDayCount(fromDate, toDate);
        // Moving back one day first lets the loop add a day before each read, so the count of
        // passes equals diffDay + 1.
        calendar.add(Calendar.DATE, (-1));
        ArrayList<Integer> whereInDays = new ArrayList<Integer>();
        for (int a = 0; a <= diffDay; a++) {
            calendar.add(Calendar.DATE, 1);
            whereInDays.add(Integer.parseInt(formatter.format(calendar.getTime())));
        }
        Integer[] integerArray = new Integer[whereInDays.size()];
        whereInDays.toArray(integerArray);
        return integerArray;
    }

    /**
     * Whole days between two yyyyMMdd strings: the millisecond gap between the two local
     * midnights, divided down to days and truncated. Returns 0 when either string does not parse.
     */
    public int getDiffDayCount(String fromDate, String toDate) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Date beginDate = null;
        Date endDate = null;
        long diff;
        long diffDays;
        try {
            endDate = formatter.parse(toDate);
            beginDate = formatter.parse(fromDate);
            diff = endDate.getTime() - beginDate.getTime();// 밀리세컨드 단위로 차이를 리턴
            // Example: two dates six days apart give 518400000 ms, and 518400000 / 1000 / 60 / 60
            // / 24 = 6.
            diffDays = diff / 1000 / 60 / 60 / 24;
        } catch (Exception e) {
            return 0;
        }
        return (int) diffDays;
    }

    /**
     * The walking time in hours, kept between calls.
     */
    float tmpSec;

    /**
     * Speed in km/h from totalDistance and the given seconds, so totalDistance must already be
     * set. Example: 1800 s is 0.5 h, and 2.5 km / 0.5 h gives 5.0. Results up to 100 are rounded
     * to two decimals, and larger ones are rounded to one. With zero seconds the speed is 0, which
     * avoids a division by zero.
     */
    public void getVelocity(int seconds) {
        if (seconds != 0) {
            // The 3600f literal forces float division, so 90 seconds gives 0.025 hours instead of
            // 0.
            tmpSec = seconds / 3600f;
            if (((float) (Math.round((totalDistance / tmpSec) * 100.0) / 100.0)) > 1000) {
                totalVelocity = (int) (Math.round((totalDistance / tmpSec) * 10.0) / 10.0);
            } else if (((float) (Math.round((totalDistance / tmpSec) * 100.0) / 100.0)) > 100) {
                totalVelocity = (float) (Math.round((totalDistance / tmpSec) * 10.0) / 10.0);
            } else {
                totalVelocity = (float) (Math.round((totalDistance / tmpSec) * 100.0) / 100.0);
            }
            tv_pace_value.setText(LocalizeNumber.withFormat(totalVelocity));
        } else {
            totalVelocity = 0;
            tv_pace_value.setText(LocalizeNumber.withFormat(0));
        }
    }

    // height picker
    public void showStepOverlayHeightPicker(final View.OnClickListener leftListener, final View.OnClickListener right_button, String myHeight) {
        // Shows the height overlay, filled from the stored height in its stored unit. It also
        // wires the unit dropdown, where tapping a unit label either opens the list or picks that
        // unit and converts what was typed. The confirm and close handlers are passed in by the
        // caller.
        hideKeyboard();
        rootView.findViewById(R.id.ohp_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootView.findViewById(R.id.ohp_ll).setVisibility(View.GONE);
                hideKeyboard();
            }
        });
        rootView.findViewById(R.id.ohp_ll).setOnTouchListener(appbaseActivity.dummyTouch);
        rootView.findViewById(R.id.ohp_ll).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.ohp_ll_close).setOnClickListener(leftListener);
        rootView.findViewById(R.id.ohp_confirm).setOnClickListener(right_button);
        EditText ftEditText = (EditText) rootView.findViewById(R.id.ohp_ft_number_picker);
        EditText cmEditText = (EditText) rootView.findViewById(R.id.ohp_cm_number_picker);
        EditText inEditText = (EditText) rootView.findViewById(R.id.ohp_in_number_picker);
        LOG.d(SP.instance.pedometer_getHeightUnit(appbaseActivity).name().toLowerCase());
        // For ar-AR the EditTexts are made transparent and their Arabic-digit mirrors white, so
        // the mirrored text is what the user reads. Other locales just get white inputs.
        if (appbaseActivity.getSignedMemberLocale().equals("ar-AR")) {
            ftEditText.setBackgroundColor(Color.TRANSPARENT);
            inEditText.setBackgroundColor(Color.TRANSPARENT);
            cmEditText.setBackgroundColor(Color.TRANSPARENT);

            rootView.findViewById(R.id.ohp_ft_number_picker_ar).setBackgroundColor(Color.parseColor("#ffffff"));
            rootView.findViewById(R.id.ohp_in_number_picker_ar).setBackgroundColor(Color.parseColor("#ffffff"));
            rootView.findViewById(R.id.ohp_cm_number_picker_ar).setBackgroundColor(Color.parseColor("#ffffff"));
        } else {
            ftEditText.setBackgroundColor(Color.parseColor("#ffffff"));
            inEditText.setBackgroundColor(Color.parseColor("#ffffff"));
            cmEditText.setBackgroundColor(Color.parseColor("#ffffff"));
        }

        // The unit name is compared in lower case with "cm". Any other unit shows the feet/inch
        // layout, filled by splitting total inches, so 70 gives 5 and 10.0.
        if (SP.instance.pedometer_getHeightUnit(appbaseActivity).name().toLowerCase().equals("cm")) {
            rootView.findViewById(R.id.ohp_tv_height_unit_cm).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.ohp_tv_height_unit_in).setVisibility(View.GONE);
            rootView.findViewById(R.id.heightShadowLayout).setVisibility(View.GONE);
            rootView.findViewById(R.id.cmLayout).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.ftLayout).setVisibility(View.GONE);
            cmEditText.setText(LocalizeNumber.withFormat((float) SP.instance.pedometer_getHeight(appbaseActivity)));
            ftEditText.setText("");
            inEditText.setText("");
        } else {
            rootView.findViewById(R.id.ohp_tv_height_unit_cm).setVisibility(View.GONE);
            rootView.findViewById(R.id.ohp_tv_height_unit_in).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.heightShadowLayout).setVisibility(View.GONE);
            rootView.findViewById(R.id.cmLayout).setVisibility(View.GONE);
            rootView.findViewById(R.id.ftLayout).setVisibility(View.VISIBLE);
            cmEditText.setText("");
            // Whole feet are written as a float so LocalizeNumber formats it the same way as the
            // inch field.
            ftEditText.setText(LocalizeNumber.withFormat((float) (int) (SP.instance.pedometer_getHeight(appbaseActivity) / 12)));
            inEditText.setText(LocalizeNumber.withFormat(((float) (Math.round(SP.instance.pedometer_getHeight(appbaseActivity) % 12 * 10.0) / 10.0))));
        }

        // One listener serves both unit labels. If both are visible, the list is open and the
        // tapped label becomes the unit: existing input is converted by HeightConverter into the
        // other unit's field, the layouts swap and the old fields are cleared. If the list is
        // closed, a tap opens it by showing both labels and the shadow and hiding both input
        // layouts.
        View.OnClickListener heightToggleListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rootView.findViewById(R.id.ohp_tv_height_unit_cm).getVisibility() == View.VISIBLE && rootView.findViewById(R.id.ohp_tv_height_unit_in).getVisibility() == View.VISIBLE) {
                    rootView.findViewById(R.id.ohp_tv_height_unit_cm).setVisibility(View.GONE);
                    rootView.findViewById(R.id.ohp_tv_height_unit_in).setVisibility(View.GONE);
                    rootView.findViewById(R.id.heightShadowLayout).setVisibility(View.GONE);
                    v.setVisibility(View.VISIBLE);
                    // The tapped label's text decides the target: a label reading exactly "cm"
                    // means metric, and any other text means feet and inches.
                    if (((TextView) v).getText().toString().equals("cm")) {
                        if (((EditText) rootView.findViewById(R.id.ohp_ft_number_picker)).getText().toString().length() > 0) {
                            HeightConverter.setFeetInchToCm(LocalizeNumber.parseFloat(((EditText) rootView.findViewById(R.id.ohp_ft_number_picker)).getText().toString()), LocalizeNumber.parseFloat(((EditText) rootView.findViewById(R.id.ohp_in_number_picker)).getText().toString()), rootView.findViewById(R.id.ohp_cm_number_picker), false);
                        }
                        rootView.findViewById(R.id.cmLayout).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.ftLayout).setVisibility(View.GONE);
                        ((EditText) rootView.findViewById(R.id.ohp_ft_number_picker)).setText("");
                        ((EditText) rootView.findViewById(R.id.ohp_in_number_picker)).setText("");
                    } else {
                        if (((EditText) rootView.findViewById(R.id.ohp_cm_number_picker)).getText().toString().length() > 0) {
                            LOG.d(((EditText) rootView.findViewById(R.id.ohp_cm_number_picker)).getText().toString());
                            HeightConverter.setCmToFeetInch(LocalizeNumber.parseFloat(((EditText) rootView.findViewById(R.id.ohp_cm_number_picker)).getText().toString()), rootView.findViewById(R.id.ohp_ft_number_picker), rootView.findViewById(R.id.ohp_in_number_picker), false);
                        }
                        rootView.findViewById(R.id.cmLayout).setVisibility(View.GONE);
                        rootView.findViewById(R.id.ftLayout).setVisibility(View.VISIBLE);
                        ((EditText) rootView.findViewById(R.id.ohp_cm_number_picker)).setText("");
                    }
                } else {
                    rootView.findViewById(R.id.ohp_tv_height_unit_cm).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.ohp_tv_height_unit_in).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.heightShadowLayout).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.cmLayout).setVisibility(View.GONE);
                    rootView.findViewById(R.id.ftLayout).setVisibility(View.GONE);
                }
            }
        };
        // Both labels share the listener, so the same tap both opens the list and picks from it,
        // depending on the current visibility.
        rootView.findViewById(R.id.ohp_tv_height_unit_cm).setOnClickListener(heightToggleListener);
        rootView.findViewById(R.id.ohp_tv_height_unit_in).setOnClickListener(heightToggleListener);
        // Arrow button: with the list open it picks centimetres and empties the cm field; with the
        // list closed it opens the list and empties the feet and inch fields.
        rootView.findViewById(R.id.heightTriangleButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rootView.findViewById(R.id.ohp_tv_height_unit_cm).getVisibility() == View.VISIBLE && rootView.findViewById(R.id.ohp_tv_height_unit_in).getVisibility() == View.VISIBLE) {
                    rootView.findViewById(R.id.ohp_tv_height_unit_cm).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.ohp_tv_height_unit_in).setVisibility(View.GONE);
                    rootView.findViewById(R.id.heightShadowLayout).setVisibility(View.GONE);
                    rootView.findViewById(R.id.cmLayout).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.ftLayout).setVisibility(View.GONE);
                    cmEditText.setText("");
                } else {
                    rootView.findViewById(R.id.ohp_tv_height_unit_cm).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.ohp_tv_height_unit_in).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.heightShadowLayout).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.cmLayout).setVisibility(View.GONE);
                    rootView.findViewById(R.id.ftLayout).setVisibility(View.GONE);
                    ftEditText.setText("");
                    inEditText.setText("");
                }
            }
        });
    }

    // weight picker
    public void showStepOverlayWeightPicker(final View.OnClickListener leftListener, final View.OnClickListener right_button, String myWeight, String setWeightUnit) {
        // Shows the weight overlay, filled from the stored weight. The EditText tag, "kg" or
        // "lbs", records the chosen unit and is what onClick_weightSelect reads to validate and
        // save.
        hideKeyboard();
        rootView.findViewById(R.id.owp_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootView.findViewById(R.id.owp_ll).setVisibility(View.GONE);
                hideKeyboard();
            }
        });
        rootView.findViewById(R.id.owp_ll).setOnTouchListener(appbaseActivity.dummyTouch);
        rootView.findViewById(R.id.owp_ll).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.owp_ll_close).setOnClickListener(leftListener);
        rootView.findViewById(R.id.owp_confirm).setOnClickListener(right_button);
        EditText editText = (EditText) rootView.findViewById(R.id.owp_number_picker);

        // For ar-AR the input turns transparent and its Arabic mirror white; otherwise the input
        // itself is white.
        if (appbaseActivity.getSignedMemberLocale().equals("ar-AR")) {
            editText.setBackgroundColor(Color.TRANSPARENT);

            rootView.findViewById(R.id.owp_number_picker_ar).setBackgroundColor(Color.parseColor("#ffffff"));
        } else {
            editText.setBackgroundColor(Color.parseColor("#ffffff"));
        }

        // The caller passes the stored unit name lower-cased, so only the exact string "kg"
        // selects kilograms and any other name selects pounds.
        if (setWeightUnit.equals("kg")) {
            rootView.findViewById(R.id.owp_tv_weight_unit_lbs).setVisibility(View.GONE);
            rootView.findViewById(R.id.owp_tv_weight_unit_kg).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.shadowLayout).setVisibility(View.GONE);
            ((TextView) rootView.findViewById(R.id.weightUnit)).setText("kg");
            ((EditText) rootView.findViewById(R.id.owp_number_picker)).setText(LocalizeNumber.withFormat(SP.instance.pedometer_getWeight(appbaseActivity)));
            editText.setTag("kg");
        } else {
            rootView.findViewById(R.id.owp_tv_weight_unit_kg).setVisibility(View.GONE);
            rootView.findViewById(R.id.owp_tv_weight_unit_lbs).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.shadowLayout).setVisibility(View.GONE);
            ((TextView) rootView.findViewById(R.id.weightUnit)).setText("lbs");
            ((EditText) rootView.findViewById(R.id.owp_number_picker)).setText(LocalizeNumber.withFormat(SP.instance.pedometer_getWeight(appbaseActivity)));
            editText.setTag("lbs");
        }

        // One listener serves both unit labels. With both visible, the tapped label becomes the
        // unit and the field, its mirror and the unit text reappear. With the list closed, a tap
        // opens it and hides the field and unit text.
        View.OnClickListener weightToggleListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (rootView.findViewById(R.id.owp_tv_weight_unit_kg).getVisibility() == View.VISIBLE && rootView.findViewById(R.id.owp_tv_weight_unit_lbs).getVisibility() == View.VISIBLE) {
                    rootView.findViewById(R.id.owp_tv_weight_unit_kg).setVisibility(View.GONE);
                    rootView.findViewById(R.id.owp_tv_weight_unit_lbs).setVisibility(View.GONE);
                    rootView.findViewById(R.id.shadowLayout).setVisibility(View.GONE);
                    rootView.findViewById(R.id.weightUnit).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.owp_number_picker).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.owp_number_picker_ar).setVisibility(View.VISIBLE);
                    v.setVisibility(View.VISIBLE);

                    // Parsed before the unit switch, so a conversion starts from the number as
                    // typed in the old unit.
                    float weight = LocalizeNumber.parseFloat(((EditText) rootView.findViewById(R.id.owp_number_picker)).getText().toString());

                    // The tapped label's tag picks the target unit. The value is converted and
                    // rounded to a whole number only when weightUnit shows the other unit;
                    // otherwise it is rewritten unchanged.
                    if ("kg".equals(v.getTag())) {
                        editText.setTag("kg");
                        if (((TextView) rootView.findViewById(R.id.weightUnit)).getText().toString().equals("lbs")) {
                            ((EditText) rootView.findViewById(R.id.owp_number_picker)).setText(LocalizeNumber.withFormat(Math.round(WeightConverter.getKgFromPound(weight))));
                        } else {
                            ((EditText) rootView.findViewById(R.id.owp_number_picker)).setText(LocalizeNumber.withFormat(weight));
                        }
                        ((TextView) rootView.findViewById(R.id.weightUnit)).setText("kg");
                    } else if ("lbs".equals(v.getTag())) {
                        editText.setTag("lbs");
                        if (((TextView) rootView.findViewById(R.id.weightUnit)).getText().toString().equals("kg")) {
                            ((EditText) rootView.findViewById(R.id.owp_number_picker)).setText(LocalizeNumber.withFormat(Math.round(WeightConverter.getPoundFromKg(weight))));
                        } else {
                            ((EditText) rootView.findViewById(R.id.owp_number_picker)).setText(LocalizeNumber.withFormat(weight));
                        }
                        ((TextView) rootView.findViewById(R.id.weightUnit)).setText("lbs");
                    }
                } else {
                    rootView.findViewById(R.id.owp_tv_weight_unit_kg).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.owp_tv_weight_unit_lbs).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.shadowLayout).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.weightUnit).setVisibility(View.GONE);
                    rootView.findViewById(R.id.owp_number_picker).setVisibility(View.GONE);
                    rootView.findViewById(R.id.owp_number_picker_ar).setVisibility(View.GONE);
                }
            }
        };
        rootView.findViewById(R.id.owp_tv_weight_unit_kg).setOnClickListener(weightToggleListener);
        rootView.findViewById(R.id.owp_tv_weight_unit_lbs).setOnClickListener(weightToggleListener);
        // Arrow button: with the list open it picks kilograms and empties the field; with the list
        // closed it opens the list and hides the input.
        rootView.findViewById(R.id.weightTriangleButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rootView.findViewById(R.id.owp_tv_weight_unit_kg).getVisibility() == View.VISIBLE && rootView.findViewById(R.id.owp_tv_weight_unit_lbs).getVisibility() == View.VISIBLE) {
                    rootView.findViewById(R.id.owp_tv_weight_unit_kg).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.owp_tv_weight_unit_lbs).setVisibility(View.GONE);
                    rootView.findViewById(R.id.shadowLayout).setVisibility(View.GONE);
                    editText.setTag("kg");
                    ((TextView) rootView.findViewById(R.id.weightUnit)).setText("kg");
                    ((EditText) rootView.findViewById(R.id.owp_number_picker)).setText("");
                    rootView.findViewById(R.id.weightUnit).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.owp_number_picker).setVisibility(View.VISIBLE);
                } else {
                    rootView.findViewById(R.id.owp_tv_weight_unit_kg).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.owp_tv_weight_unit_lbs).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.shadowLayout).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.weightUnit).setVisibility(View.GONE);
                    rootView.findViewById(R.id.owp_number_picker).setVisibility(View.GONE);
                }
            }
        });
    }

    // gender
    public void showStepOverlayGender(int textTitle, int textDesc, final View.OnClickListener leftListener, final View.OnClickListener right_button) {
        // Shows the gender overlay. Boolean tags on the two images track the choice, starting from
        // the signed member's gender (0 selects the left image). Tapping an image only moves the
        // selection; nothing is saved until the confirm handler reads the tags.
        hideKeyboard();
        rootView.findViewById(R.id.og_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootView.findViewById(R.id.og_ll).setVisibility(View.GONE);
                hideKeyboard();
            }
        });
        rootView.findViewById(R.id.og_ll).setOnTouchListener(appbaseActivity.dummyTouch);
        rootView.findViewById(R.id.og_ll).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.og_ll_close).setOnClickListener(leftListener);
        rootView.findViewById(R.id.og_confirm).setOnClickListener(right_button);
        // Images and tags are always set as a pair, so the confirm handler's tag check matches
        // what the user sees.
        if (appbaseActivity.getSignedMember().getGender() == 0) {
            rootView.findViewById(R.id.og_iv_left).setBackgroundResource(R.drawable.male_on);
            rootView.findViewById(R.id.og_iv_left).setTag(true);
            rootView.findViewById(R.id.og_iv_right).setTag(false);
            rootView.findViewById(R.id.og_iv_right).setBackgroundResource(R.drawable.female_off);
        } else {
            rootView.findViewById(R.id.og_iv_left).setBackgroundResource(R.drawable.male_off);
            rootView.findViewById(R.id.og_iv_left).setTag(false);
            rootView.findViewById(R.id.og_iv_right).setTag(true);
            rootView.findViewById(R.id.og_iv_right).setBackgroundResource(R.drawable.female_on);
        }
        SRMapper.instance.set(rootView.findViewById(R.id.og_tv_title), textTitle);
        SRMapper.instance.set(rootView.findViewById(R.id.og_tv_desc), textDesc);
        // Tapping either image switches both images and both tags, so at most one tag is true at a
        // time.
        rootView.findViewById(R.id.og_iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootView.findViewById(R.id.og_iv_left).setBackgroundResource(R.drawable.male_on);
                rootView.findViewById(R.id.og_iv_left).setTag(true);
                rootView.findViewById(R.id.og_iv_right).setTag(false);
                rootView.findViewById(R.id.og_iv_right).setBackgroundResource(R.drawable.female_off);
            }
        });
        rootView.findViewById(R.id.og_iv_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootView.findViewById(R.id.og_iv_left).setBackgroundResource(R.drawable.male_off);
                rootView.findViewById(R.id.og_iv_left).setTag(false);
                rootView.findViewById(R.id.og_iv_right).setTag(true);
                rootView.findViewById(R.id.og_iv_right).setBackgroundResource(R.drawable.female_on);
            }
        });
    }

    /**
     * Today as yyyyMMdd in the default locale, normalised to ASCII digits by the parseInt/valueOf
     * round trip. If parsing fails, the date is formatted again with Locale.US.
     */
    private String getTodayYMD() {
        Calendar myCalendar = GregorianCalendar.getInstance();
        SimpleDateFormat month_date = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        String strDate = month_date.format(myCalendar.getTimeInMillis());
        try {
            int intDate = Integer.parseInt(strDate);
            return String.valueOf(intDate);
        } catch (Exception ex) {
            return new SimpleDateFormat("yyyyMMdd", Locale.US).format(myCalendar.getTimeInMillis());
        }
    }

    /**
     * Receives step broadcasts carrying today's running totals in stepCount and stepSec, both 0
     * when missing. These replace today's row rather than adding to it. Afterwards it checks on
     * the UI thread whether the date has changed, and refreshes the labels when the shown period
     * contains today.
     */
    final class StepReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Kept in fields because the UI runnable below reads them after onReceive has moved
            // on.
            upsertCount = intent.getIntExtra("stepCount", 0);
            upsertTime = intent.getIntExtra("stepSec", 0);
            try (Realm realm = Realm.getDefaultInstance()) {
                // The key is the date at receive time, so a count arriving after the date changes
                // goes into the new day's row.
                upsertRealm.setDateYmd(Integer.parseInt(getTodayYMD()));
                upsertRealm.setCount(upsertCount);
                upsertRealm.setTime(upsertTime);
                // copyToRealmOrUpdate inserts a row or overwrites the one with the same primary
                // key. A failure is caught and logged inside the transaction, so the transaction
                // still commits without that row.
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        try {
                            realm.copyToRealmOrUpdate(upsertRealm);
                        } catch(Exception e) {
                            LOG.e(e);
                        }
                    }
                });
            }

            // UI updates are posted to the host activity's UI thread.
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Calendar myCalendar2 = Calendar.getInstance();
                    myCalendar2.setTimeInMillis(System.currentTimeMillis());
                    SimpleDateFormat month_date2 = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
                    String dateStr2 = month_date2.format(myCalendar2.getTime());
                    dateStr2 = convertExceptionalStringToStandard(dateStr2);
                    // Today is recomputed and normalised the same way as todayYMD. On a change the
                    // new date is kept and isRefreshDate is set, so the next setWalkUi_NEW2
                    // returns to the current period.
                    if (!todayYMD.equals(dateStr2)) {
                        todayYMD = dateStr2;
                        isRefreshDate = true;
                    }
                    // The labels are only touched when the shown period contains today, or right
                    // after a date change; otherwise live counts stay in Realm only.
                    if (isIncludeToday() || isRefreshDate) {
                        // Day tab: the broadcast values are today's totals and are shown directly,
                        // with speed computed from the live seconds.
                        if (tabs_walk.getSelectedTabPosition() == 0) {
                            totalStepCount = upsertCount;
                            stepSecTotal = upsertTime;
                            tv_walk_count.setText(LocalizeNumber.withFormat(upsertCount));
                            getCaloriesAndDistanceFromWalkCount(upsertTime);
                        } else {
                            // Other tabs add the live count to receiveStepCount from
                            // getStepInfoTotal, so 7000 stored plus 3500 live shows 10500;
                            // stepSecTotal keeps the stored seconds of the period.
                            totalStepCount = receiveStepCount + upsertCount;
                            tv_walk_count.setText(LocalizeNumber.withFormat(receiveStepCount + upsertCount));
                            getCaloriesAndDistanceFromWalkCount(stepSecTotal);
                        }
                    }
                }
            });
        }
    }

    /**
     * Writes the gender into the MemberRealm row whose signin is true, then refreshes the cached
     * signed member. Outside a transaction it commits synchronously. If this instance is already
     * in a transaction, it uses an async transaction, and the refresh waits for onSuccess.
     */
    public void setGender(int gender) {
        try (Realm realm = Realm.getDefaultInstance()) {
            // A fresh default instance can already be inside a transaction started elsewhere on
            // this thread; beginTransaction would then throw, hence the async path.
            if (!realm.isInTransaction()) {
                realm.beginTransaction();
                MemberRealm memberRealm = realm.where(MemberRealm.class).equalTo("signin", true).findFirst();
                memberRealm.setGender(gender);
                realm.commitTransaction();
                AppbaseActivity.refreshSignedMember();
            } else {
                // The async call is guarded, so a failure to start it is only logged.
                try {
                    realm.executeTransactionAsync(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            MemberRealm memberRealm = realm.where(MemberRealm.class).equalTo("signin", true).findFirst();
                            memberRealm.setGender(gender);
                        }
                    }, new Realm.Transaction.OnSuccess() {
                        @Override
                        public void onSuccess() {
                            AppbaseActivity.refreshSignedMember();
                        }
                    });
                } catch (Exception ex) {
                    LOG.e(ex);
                }
            }
        }
    }

    /**
     * Only a changed gender is sent: a PUT to /user/setUserGender with {"gender":"male"} for 0 or
     * "female" otherwise, plus the Authorization header. A 200 updates the local member row and
     * the label. A 401 triggers a re-sign-in that repeats this request or shows a network error.
     */
    private void reqUpdate_gender(final int gender) {
        if (gender != appbaseActivity.getSignedMember().getGender()) {
            appbaseActivity.showLoading();
            JsonObject jsonObject = new JsonObject();
            if (gender == 0) {
                jsonObject.addProperty("gender", "male");
            } else {
                jsonObject.addProperty("gender", "female");
            }
            // Netback routes each response to the resN handler matching its status. Empty handlers
            // for the broad 100s, 300s, 400s and 500s ranges leave the screen as it is, apart from
            // closing the overlay in handleMessage.
            Network.request.byPut(new Netback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // Any response hides the loading view and, if the activity is still alive,
                    // closes the gender overlay before the status handlers run.
                    hideLoading(rootView);
                    if (appbaseActivity != null && !appbaseActivity.isFinishing()) {
                        appbaseActivity.findViewById(R.id.og_ll).setVisibility(View.GONE);
                        return super.handleMessage(msg);
                    }
                    return false;
                }

                @Override
                public void res200s(JsonObject response, JsonArray jsonArray) {
                    // The Realm write happens even when the activity is finishing; only the label
                    // update checks the activity first.
                    setGender(gender);
                    if (appbaseActivity != null && !appbaseActivity.isFinishing()) {
                        if (gender == 0) {
                            SRMapper.instance.set(tv_my_gender, R.string.STAB0074);
                        } else {
                            SRMapper.instance.set(tv_my_gender, R.string.STAB0075);
                        }
                    }
                }

                @Override
                public void res401(JsonObject response, JsonArray jsonArray) {
                    if (appbaseActivity != null && !appbaseActivity.isFinishing()) {
                        // Resending calls reqUpdate_gender again, which repeats the equality check
                        // and sends the same body.
                        appbaseActivity.reSiginin_when401(new Runnable() {
                            @Override
                            public void run() {
                                reqUpdate_gender(gender);
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                                appbaseActivity.showNetworkError(rootView);
                            }
                        });
                    }
                }

                @Override
                public void res503(JsonObject response, JsonArray jsonArray) {
                    appbaseActivity.res503_serverUnderstructure(response, jsonArray);
                }

                @Override
                public void res505(JsonObject response, JsonArray jsonArray) {
                    appbaseActivity.res505_forcedUpdate(response, jsonArray);
                }

                @Override
                public void res406(JsonObject response, JsonArray jsonArray) {
                    appbaseActivity.showServerResponse_when406(rootView, response, jsonArray);
                }

                @Override
                public void res499(JsonObject response, JsonArray jsonArray) {
                    appbaseActivity.showForcedSignout_499Dialog();
                }

                @Override
                public void res100s(JsonObject response, JsonArray jsonArray) {}

                @Override
                public void res300s(JsonObject response, JsonArray jsonArray) {}

                @Override
                public void res400s(JsonObject response, JsonArray jsonArray) {}

                @Override
                public void res500s(JsonObject response, JsonArray jsonArray) {}
            }, Api.getMainDomain() + "/user/setUserGender", new StringBuilder().append(jsonObject.toString())).setHeader("Authorization", appbaseActivity.getAuthorization()).start();
        }
    }

    /**
     * Parses a date as local midnight in milliseconds, after stripping dots so both dotted and
     * plain yyyyMMdd strings work. A string that does not parse logs its stack trace and returns
     * 0.
     */
    public long convertYMDToTimeMillis(String date) {
        long timeInMilliseconds = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Date mDate;
        date = date.replace(".", "");
        try {
            mDate = sdf.parse(date);
            Calendar cal = Calendar.getInstance();
            cal.setTime(mDate);
            timeInMilliseconds = cal.getTimeInMillis();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeInMilliseconds;
    }

    /**
     * Hides the soft keyboard using the window token of the fragment's root layout, so it works
     * whichever field has focus.
     */
    public void hideKeyboard () {
        InputMethodManager inputMethodManager = (InputMethodManager)appbaseActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(rootView.findViewById(R.id.sf_rl_base).getWindowToken(), 0);
    }

    JsonArray stepJsonArray;
    JsonObject stepJsonObject;

    /**
     * Collects every StepRealm row as {count, time, dateYmd} into "backup_list" and PUTs the
     * result to /user/putBackupPedometer. An empty table still sends an empty list. The body is
     * built while the Realm is open, and only JSON leaves it. A 200 shows a snackbar with the
     * current date and time for 3000 ms; a 401 re-signs in and reruns the whole upload.
     */
    private void uploadPedometerToDB() {
        stepJsonArray = new JsonArray();

        try (Realm realm = Realm.getDefaultInstance()) {

            // Every row is read, so the upload is a full copy each time rather than only the rows
            // changed since the last one.
            RealmResults<StepRealm> listRealm = realm
                    .where(StepRealm.class)
                    .findAll();
            if(listRealm.size() > 0) {
                for(int i = 0; i < listRealm.size(); i++) {
                    stepJsonObject = new JsonObject();
                    stepJsonObject.addProperty("count", listRealm.get(i).getCount());
                    stepJsonObject.addProperty("time", listRealm.get(i).getTime());
                    stepJsonObject.addProperty("dateYmd", listRealm.get(i).getDateYmd());
                    stepJsonArray.add(stepJsonObject);
                }
            }

            // The array goes under the "backup_list" key; each element's fields come straight from
            // the stored rows.
            JsonObject jsonObject = new JsonObject();
            jsonObject.add("backup_list", stepJsonArray);

            // The loading view shown here is hidden in handleMessage once any response arrives.
            appbaseActivity.showLoading();
            Network.request.byPut(new Netback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // If the activity is gone or finishing, the response is dropped before
                    // reaching the status handlers.
                    if (appbaseActivity == null || appbaseActivity.isFinishing()) {
                        return false;
                    }
                    appbaseActivity.hideLoading();
                    return super.handleMessage(msg);
                }

                @Override
                public void res100s(JsonObject response, JsonArray jsonArray) {}

                @Override
                public void res200s(JsonObject response, JsonArray jsonArray) {
                    // Posted to the UI thread because the snackbar views are changed from the
                    // response callback.
                    appbaseActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            rootView.findViewById(R.id.customSnackBar).setVisibility(View.VISIBLE);
                            // The mapped string has its ": _value_" placeholder removed, and the
                            // date and time are written into the second view instead.
                            SRMapper.instance.set(rootView.findViewById(R.id.afs_tv_1), R.string.STAB0498);
                            ((AutoSetText) rootView.findViewById(R.id.afs_tv_1)).setText(((AutoSetText) rootView.findViewById(R.id.afs_tv_1)).getText().toString().replace(": _value_", ""));
                            ((TextView) rootView.findViewById(R.id.afs_tv_2)).setText(": " + LocalizeTime.getDateNow(LocalizeTime.DATE_FORMAT_TYPE.STYLE_LONG, CnCnUtil.forInside(appbaseActivity.getSignedMemberLocale()) + " " + LocalizeTime.getDateNow(LocalizeTime.DATE_FORMAT_TYPE.HOUR_MINUTE_SECOND, CnCnUtil.forInside(appbaseActivity.getSignedMemberLocale()))));
                            // Hides the snackbar after 3000 ms; any exception while doing so is
                            // caught and logged.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        rootView.findViewById(R.id.customSnackBar).setVisibility(View.GONE);
                                    } catch (Exception e) {
                                        LOG.e(e);
                                    }
                                }
                            }, 3000);
                        }
                    });
                }

                @Override
                public void res401(JsonObject response, JsonArray jsonArray) {
                    if (appbaseActivity != null && !appbaseActivity.isFinishing()) {
                        // A successful re-sign-in calls uploadPedometerToDB again, which re-reads
                        // every row before sending.
                        appbaseActivity.reSiginin_when401(new Runnable() {
                            @Override
                            public void run() {
                                uploadPedometerToDB();
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                                appbaseActivity.showNetworkError(rootView);
                            }
                        });
                    }
                }

                @Override
                public void res499(JsonObject response, JsonArray jsonArray) {
                    appbaseActivity.showForcedSignout_499Dialog();
                }

                @Override
                public void res503(JsonObject response, JsonArray jsonArray) {
                    appbaseActivity.res503_serverUnderstructure(response, jsonArray);
                }

                @Override
                public void res500s(JsonObject response, JsonArray jsonArray) {}

                @Override
                public void res505(JsonObject response, JsonArray jsonArray) {
                    appbaseActivity.res505_forcedUpdate(response, jsonArray);
                }

                @Override
                public void res406(JsonObject response, JsonArray jsonArray) {
                    appbaseActivity.showServerResponse_when406(rootView, response, jsonArray);
                }

                @Override
                public void res400s(JsonObject response, JsonArray jsonArray) {}

                @Override
                public void res300s(JsonObject response, JsonArray jsonArray) {}
            }, Api.getMainDomain() + "/user/putBackupPedometer", new StringBuilder().append(jsonObject)).setHeader("Authorization", appbaseActivity.getAuthorization()).start();
        }
    }

    /**
     * Normalises a digit string to ASCII through parseInt and valueOf, so a number written in
     * Arabic-Indic digits comes back as the same number in 0 to 9. Leading zeros are dropped, so
     * "0123" becomes "123". Anything that does not parse, such as a dotted date, is logged and
     * returned unchanged.
     */
    private String convertExceptionalStringToStandard(String text) {
        String convertedString = "";
        try {
            int intDate1 = Integer.parseInt(text);
            convertedString = String.valueOf(intDate1);
        } catch (Exception ex) {
            LOG.e(ex);
            convertedString = text;
        }
        return convertedString;
    }

    /**
     * Applies the same conversion to each element of a new array of the same length. The input
     * array is not modified, and elements that do not parse are copied as they are.
     */
    private String[] convertExceptionalStringArrayToStandard(String[] texts) {
        String[] convertedStrings = new String[texts.length];
        for(int i = 0; i < texts.length; i++) {
            try {
                int intDate1 = Integer.parseInt(texts[i]);
                convertedStrings[i] = String.valueOf(intDate1);
            } catch (Exception ex) {
                LOG.e(ex);
                convertedStrings[i] = texts[i];
            }
        }
        return convertedStrings;
    }
}
