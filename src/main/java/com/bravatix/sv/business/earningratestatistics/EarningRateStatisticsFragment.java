/*
 * Shows one country's earning figures for a chosen day, week or month, fetched from the server and
 * drawn as coin amounts, a rate and conversions into up to two currencies. Three tab buttons
 * switch among three date selectors, and each selector keeps its own year, month and day fields.
 * Every date change goes through initDateDay, initDateWeek or initDateMonth, which normalize the
 * date, update the label and next arrow, and build the request URL. reqUserAtypeEarningsRate lets
 * one request run at a time and remembers only the latest waiting URL. A successful response is
 * drawn by one of two renderers, depending on a not-available flag and the invested amount. The
 * country comes from a picker screen started for result, and the back behaviour follows the is_rt
 * flag from the last successful response.
 */
package com.bravatix.sv.business.earningratestatistics;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidbase.constant.COUNTRY;
import androidbase.localize.LocalizeDateTime;
import androidbase.localize.LocalizeNumber;
import androidbase.log.LOG;
import androidbase.network.Netback;
import androidbase.network.Network;
import androidbase.network.NetworkConnectChecker;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.api.Api;
import com.bravatix.sv.appbase.fragment.AppbaseFragment;
import com.bravatix.sv.appbase.fragmentholder.FragmentHolderActivity;
import com.bravatix.sv.appbase.storage.SP;
import com.bravatix.sv.appbase.stringresource.SRMapper;
import com.bravatix.sv.appbase.view.AutoSetText;
import com.bravatix.sv.appcommon.dt.CurrencyDT;
import com.bravatix.sv.business.countryselector.CountrySelectV2Fragment;
import com.bravatix.sv.business.home.HomeActivity;
import com.bravatix.sv.business.myaccount.MyAccountFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class EarningRateStatisticsFragment extends AppbaseFragment {
    public static final int REQUEST_CODE = 951;

    private AutoSetText ersf_ast_country;
    private RelativeLayout ersf_rl_day_btn;
    private RelativeLayout ersf_rl_week_btn;
    private RelativeLayout ersf_rl_month_btn;
    private TextView ersf_tv_date_day;
    private TextView ersf_tv_date_week;
    private TextView ersf_tv_date_month;

    /**
     * Kept in a field so onBackPressed can hide an open picker instead of leaving the screen; it
     * is replaced on every showDatePicker call.
     */
    private DatePickerDialog datePickerDialog;
    /**
     * Selected date for each tab. Months are zero-based as in Calendar, so January is 0.
     * initDateWeek moves the week fields to the first day of the shown week, and the month tab
     * keeps no day at all.
     */
    private int statisticTypeDay_year;
    private int statisticTypeDay_month;
    private int statisticTypeDay_day;
    private int statisticTypeWeek_year;
    private int statisticTypeWeek_month;
    private int statisticTypeWeek_day;
    private int statisticTypeMonth_year;
    private int statisticTypeMonth_month;

    /**
     * Opens the country picker in a FragmentHolderActivity with the current code and a limit of
     * one; the answer comes back in onActivityResult under request code 23231, which must match
     * the check there.
     */
    private View.OnClickListener onClick_countrySelect = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Calling the getter here also seeds the stored default the first time the picker is
            // opened.
            String list = getSelectedCountryCode();
            startActivityForResult(
                    new Intent(getContext(), FragmentHolderActivity.class)
                            .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, CountrySelectV2Fragment.class.getCanonicalName())
                            .putExtra("REQUEST_PARAM_SELECTABLE_COUNTRY_MAX_COUNT", 1)
                            .putExtra("REQUEST_PARAM_SELECTED_COUNTRIES", list)
                            .putExtra("REQUEST_PARAM_AUTO_COMPLETE", true),
                    23231);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every later findViewById call searches this view, so rootView must be set before any
        // handler or response callback touches the screen.
        rootView = inflater.inflate(R.layout.earning_rate_statistics_fragment, null);

        defineHeadDefault();
        initHeadDefaultValue(R.drawable.arrow_back_bk, R.string.STAA0153, 0);
        // The header back arrow repeats the is_rt branch of onBackPressed but does not first check
        // for an open date picker.
        initHeadDefaultEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // is_rt stays false until a successful response sets it, so before the first load
                // the arrow always reports RESULT_CANCELED and finishes.
                if (is_rt == true) {
                    try {
                        // Both origin checks run one after the other, not as alternatives. If the
                        // intent has no extras, getExtras returns null and the
                        // NullPointerException is caught and printed. If the origin matches
                        // neither value, the arrow does nothing.
                        if ("REQUEST_FROM_MENU_ACTIVITY".equals(appbaseActivity.getIntent().getExtras().getString("from"))) {
                            appbaseActivity.setResult(Activity.RESULT_OK);
                            appbaseActivity.finish();
                        }
                        // Coming from the account screen, control goes to the home activity with
                        // CLEAR_TOP, which removes activities stacked above an existing home
                        // instance.
                        if (MyAccountFragment.class.getCanonicalName().equals(appbaseActivity.getIntent().getExtras().getString("from"))) {
                            startActivity(
                                    new Intent(appbaseActivity, HomeActivity.class)
                                            .putExtra("from", EarningRateStatisticsFragment.class.getCanonicalName())
                                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            );
                        }
                    } catch (NullPointerException ne) {
                        ne.printStackTrace();
                    }
                } else {
                    appbaseActivity.setResult(Activity.RESULT_CANCELED);
                    appbaseActivity.finish();
                }

            }
        }, null);

        // Tab buttons; onClick_perCommon and the onClick_per methods expect each to hold a
        // TextView as child 0 and an indicator view as child 1.
        ersf_rl_day_btn = (RelativeLayout) rootView.findViewById(R.id.ersf_rl_day_btn);
        ersf_rl_week_btn = (RelativeLayout) rootView.findViewById(R.id.ersf_rl_week_btn);
        ersf_rl_month_btn = (RelativeLayout) rootView.findViewById(R.id.ersf_rl_month_btn);
        ersf_rl_day_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick_perDay();
            }
        });
        ersf_rl_week_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick_perWeek();
            }
        });
        ersf_rl_month_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick_perMonth();
            }
        });

        // Tapping a tab's date label opens a date picker whose result goes to that tab's init
        // method.
        ersf_tv_date_day = (TextView) rootView.findViewById(R.id.ersf_tv_date_day);
        ersf_tv_date_week = (TextView) rootView.findViewById(R.id.ersf_tv_date_week);
        ersf_tv_date_month = (TextView) rootView.findViewById(R.id.ersf_tv_date_month);
        ersf_tv_date_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick_dayDatePicker();
            }
        });
        ersf_tv_date_week.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick_weekDatePicker();

            }
        });
        ersf_tv_date_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick_monthDatePicker();
            }
        });

        // All three tabs start at today. The week fields are moved back to the start of the week
        // only when initDateWeek first runs.
        Calendar calendar = GregorianCalendar.getInstance();
        statisticTypeDay_year = calendar.get(Calendar.YEAR);
        statisticTypeDay_month = calendar.get(Calendar.MONTH);
        statisticTypeDay_day = calendar.get(Calendar.DAY_OF_MONTH);
        statisticTypeWeek_year = calendar.get(Calendar.YEAR);
        statisticTypeWeek_month = calendar.get(Calendar.MONTH);
        statisticTypeWeek_day = calendar.get(Calendar.DAY_OF_MONTH);
        statisticTypeMonth_year = calendar.get(Calendar.YEAR);
        statisticTypeMonth_month = calendar.get(Calendar.MONTH);

        // Prev and next arrows for each tab. The init methods hide the next arrow when the shown
        // period reaches the present.
        rootView.findViewById(R.id.ersf_ll_day_prev).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick_dayPrev();
            }
        });
        rootView.findViewById(R.id.ersf_ll_day_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick_dayNext();
            }
        });
        rootView.findViewById(R.id.ersf_ll_week_prev).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick_weekPrev();
            }
        });
        rootView.findViewById(R.id.ersf_ll_week_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick_weekNext();
            }
        });
        rootView.findViewById(R.id.ersf_ll_month_prev).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick_monthPrev();
            }
        });
        rootView.findViewById(R.id.ersf_ll_month_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick_monthNext();
            }
        });

        // The whole country row opens the picker, not only the name label.
        rootView.findViewById(R.id.ersf_ll_country_select).setOnClickListener(onClick_countrySelect);

        // Holds the country name, which setSelectedCountryCode fills in; nothing is shown here
        // until a code resolves to a name.
        ersf_ast_country = (AutoSetText) rootView.findViewById(R.id.ersf_ast_country);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Selecting the day tab here makes the first daily request through initDateDay, once the
        // host activity is available.
        onClick_perDay();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 23231 is the request code used in onClick_countrySelect. A cancelled picker leaves the
        // country and the shown data unchanged.
        if (23231 == requestCode) {

            if (Activity.RESULT_OK == resultCode) {
                // The setter ignores a code with a missing or empty country name, and the request
                // below then reuses the previous code.
                setSelectedCountryCode(data.getStringExtra("RESULT_PARAM_COUNTRY_CODES"));
                String _URL = null;
                // After any tab click exactly one selector is visible, so the visible one decides
                // which endpoint and date parameter the reload uses.
                if (rootView.findViewById(R.id.ersf_ll_day_selector).getVisibility() == View.VISIBLE) {
                    _URL = Api.getSubDomain() + "/stock/getUserAtypeEarningsRateDaily/" + getSelectedCountryCode() + "/" + getRequestParamDate_day() + "/" + appbaseActivity.getMemberCurrencyCode();
                } else if (rootView.findViewById(R.id.ersf_ll_week_selector).getVisibility() == View.VISIBLE) {
                    _URL = Api.getSubDomain() + "/stock/getUserAtypeEarningsRateWeekly/" + getSelectedCountryCode() + "/" + getRequestParamDate_week() + "/" + appbaseActivity.getMemberCurrencyCode();
                } else if (rootView.findViewById(R.id.ersf_ll_month_selector).getVisibility() == View.VISIBLE) {
                    _URL = Api.getSubDomain() + "/stock/getUserAtypeEarningsRateMonthly/" + getSelectedCountryCode() + "/" + getRequestParamDate_month() + "/" + appbaseActivity.getMemberCurrencyCode();
                }
                // _URL stays null only when no selector is visible, and then nothing is fetched.
                if (_URL != null) reqUserAtypeEarningsRate(_URL);
            }
        }
    }

    /**
     * Filled lazily by getSelectedCountryCode from stored preferences; null means no code has been
     * chosen or loaded yet.
     */
    private String selectedCountryCode;

    /**
     * Stores the code only when the host activity resolves it to a non-empty country name, and
     * then shows that name. Otherwise the field and the label both keep their old values.
     */
    private void setSelectedCountryCode(String _selectedCountryCode) {
        String countryName = appbaseActivity.getCountryName(_selectedCountryCode);
        if (countryName != null && countryName.length() > 0) {
            selectedCountryCode = _selectedCountryCode;
            ersf_ast_country.setText(countryName);
        }
    }

    private String getSelectedCountryCode() {
        if (selectedCountryCode == null) {
            // The assignment inside the argument sets the field before the setter runs. The stored
            // preference, with COUNTRY.US passed as the default, is therefore kept even if the
            // setter finds no name for it and leaves the label untouched.
            setSelectedCountryCode(selectedCountryCode = SP.instance.getRankPage_selectedMarketCountry(getContext(), COUNTRY.US).CODE);
        }
        return selectedCountryCode;
    }

    @Override
    public void onBackPressed() {
        // An open date picker is hidden first, so back closes the dialog and the screen stays
        // open.
        if (datePickerDialog != null && datePickerDialog.isShowing()) {
            datePickerDialog.hide();
        } else if (is_rt == true) {
            try {
                // Same origin handling as the header back arrow: both checks run, and missing
                // extras are caught and printed.
                if ("REQUEST_FROM_MENU_ACTIVITY".equals(appbaseActivity.getIntent().getExtras().getString("from"))) {
                    appbaseActivity.setResult(Activity.RESULT_OK);
                    appbaseActivity.finish();
                }
                if (MyAccountFragment.class.getCanonicalName().equals(appbaseActivity.getIntent().getExtras().getString("from"))) {
                    startActivity(
                            new Intent(appbaseActivity, HomeActivity.class)
                                    .putExtra("from", EarningRateStatisticsFragment.class.getCanonicalName())
                                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    );
                }
            } catch (NullPointerException ne) {
                ne.printStackTrace();
            }
        } else {
            // Before any successful response, or when the server last returned is_rt false, back
            // reports RESULT_CANCELED to the caller and finishes.
            appbaseActivity.setResult(Activity.RESULT_CANCELED);
            appbaseActivity.finish();
        }
    }

    /**
     * Resets all three tabs to the grey, unselected look and hides every selector. Each
     * onClick_per method calls this first and then highlights its own tab, which leaves exactly
     * one selector visible.
     */
    private void onClick_perCommon() {
        ((TextView) ersf_rl_day_btn.getChildAt(0)).setTextColor(Color.parseColor("#989898"));
        ((TextView) ersf_rl_week_btn.getChildAt(0)).setTextColor(Color.parseColor("#989898"));
        ((TextView) ersf_rl_month_btn.getChildAt(0)).setTextColor(Color.parseColor("#989898"));

        ersf_rl_day_btn.getChildAt(1).setVisibility(View.GONE);
        ersf_rl_week_btn.getChildAt(1).setVisibility(View.GONE);
        ersf_rl_month_btn.getChildAt(1).setVisibility(View.GONE);

        rootView.findViewById(R.id.ersf_ll_day_selector).setVisibility(View.GONE);
        rootView.findViewById(R.id.ersf_ll_week_selector).setVisibility(View.GONE);
        rootView.findViewById(R.id.ersf_ll_month_selector).setVisibility(View.GONE);
    }

    /**
     * True until the day tab has been opened once. The three onClick_per methods read one
     * another's flags to decide whether to reload.
     */
    private boolean isDayFirstClick = true;

    public void onClick_perDay() {
        onClick_perCommon();
        ((TextView) ersf_rl_day_btn.getChildAt(0)).setTextColor(Color.parseColor("#242424"));
        ersf_rl_day_btn.getChildAt(1).setVisibility(View.VISIBLE);

        rootView.findViewById(R.id.ersf_ll_day_selector).setVisibility(View.VISIBLE);

        // The first visit always loads. Later visits reload only if another tab has been opened at
        // least once, because all tabs draw into the same result views. For example, clicking day
        // again while week and month were never opened keeps the shown data and sends no request.
        if (isDayFirstClick) {
            isDayFirstClick = false;
            initDateDay(statisticTypeDay_year, statisticTypeDay_month, statisticTypeDay_day);
        } else if (!isWeekFirstClick || !isMonthFirstClick) {

            initDateDay(statisticTypeDay_year, statisticTypeDay_month, statisticTypeDay_day);
        }
    }

    private boolean isWeekFirstClick = true;

    public void onClick_perWeek() {
        onClick_perCommon();
        ((TextView) ersf_rl_week_btn.getChildAt(0)).setTextColor(Color.parseColor("#242424"));
        ersf_rl_week_btn.getChildAt(1).setVisibility(View.VISIBLE);

        rootView.findViewById(R.id.ersf_ll_week_selector).setVisibility(View.VISIBLE);

        // Same rule for the week tab: returning to it refetches once the day or month tab has been
        // used, since that tab may have overwritten the shared figures.
        if (isWeekFirstClick) {
            isWeekFirstClick = false;
            initDateWeek(statisticTypeWeek_year, statisticTypeWeek_month, statisticTypeWeek_day);
        } else if (!isDayFirstClick || !isMonthFirstClick) {

            initDateWeek(statisticTypeWeek_year, statisticTypeWeek_month, statisticTypeWeek_day);
        }
    }

    private boolean isMonthFirstClick = true;

    public void onClick_perMonth() {
        onClick_perCommon();
        ((TextView) ersf_rl_month_btn.getChildAt(0)).setTextColor(Color.parseColor("#242424"));
        ersf_rl_month_btn.getChildAt(1).setVisibility(View.VISIBLE);

        rootView.findViewById(R.id.ersf_ll_month_selector).setVisibility(View.VISIBLE);

        // Same rule for the month tab, keyed on the day and week flags.
        if (isMonthFirstClick) {
            isMonthFirstClick = false;
            initDateMonth(statisticTypeMonth_year, statisticTypeMonth_month);
        } else if (!isDayFirstClick || !isWeekFirstClick) {

            initDateMonth(statisticTypeMonth_year, statisticTypeMonth_month);
        }
    }

    /**
     * Builds the year followed by a two-digit month and a two-digit day. Month index 2 and day 5
     * give the year followed by 0305; the +1 turns the zero-based index into a calendar month.
     */
    private String getRequestParamDate_day() {
        return statisticTypeDay_year + "" +
                (statisticTypeDay_month + 1 < 10 ? "0" + (statisticTypeDay_month + 1) : (statisticTypeDay_month + 1)) +
                (statisticTypeDay_day < 10 ? "0" + statisticTypeDay_day : statisticTypeDay_day);
    }

    /**
     * Same format from the week fields, which after initDateWeek hold the first day of the shown
     * week, so the server gets the week's start date.
     */
    private String getRequestParamDate_week() {
        return statisticTypeWeek_year + "" +
                (statisticTypeWeek_month + 1 < 10 ? "0" + (statisticTypeWeek_month + 1) : (statisticTypeWeek_month + 1)) +
                (statisticTypeWeek_day < 10 ? "0" + statisticTypeWeek_day : statisticTypeWeek_day);
    }

    /**
     * Year followed by a two-digit month and no day. Month index 11 gives the year followed by 12,
     * and index 0 gives 01.
     */
    private String getRequestParamDate_month() {
        return statisticTypeMonth_year + "" +
                (statisticTypeMonth_month + 1 < 10 ? "0" + (statisticTypeMonth_month + 1) : (statisticTypeMonth_month + 1));
    }

    public void onClick_dayPrev() {
        // The previous day is the stored date at the current time of day minus 86400000 ms, read
        // back as year, month and day.
        Calendar calendar_now = GregorianCalendar.getInstance();
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.set(statisticTypeDay_year, statisticTypeDay_month, statisticTypeDay_day);
        calendar.setTimeInMillis(calendar.getTimeInMillis() - 86400000);

        // A move is refused only when the new instant lies after now; for a step back from a shown
        // date this check passes.
        if (calendar_now.getTimeInMillis() < calendar.getTimeInMillis()) return;

        initDateDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    public void onClick_dayNext() {
        Calendar calendar_now = GregorianCalendar.getInstance();
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.set(statisticTypeDay_year, statisticTypeDay_month, statisticTypeDay_day);
        calendar.setTimeInMillis(calendar.getTimeInMillis() + 86400000);

        // The next day carries the current time of day. When today is shown, the candidate lies
        // after now, and the call returns with no change.
        if (calendar_now.getTimeInMillis() < calendar.getTimeInMillis()) return;

        initDateDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * calendar.set lets Calendar normalize out-of-range values, so the stored fields always
     * describe a real date. The label, the next arrow and the daily request all follow from those
     * fields.
     */
    private void initDateDay(int year, int month, int day) {
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.set(year, month, day);


        statisticTypeDay_year = calendar.get(Calendar.YEAR);
        statisticTypeDay_month = calendar.get(Calendar.MONTH);
        statisticTypeDay_day = calendar.get(Calendar.DAY_OF_MONTH);

        ersf_tv_date_day.setText(LocalizeDateTime.get(LocalizeDateTime.TYPE.YMD, calendar.getTimeInMillis()));


        Calendar calendar_now = GregorianCalendar.getInstance();
        // The next arrow is hidden only while the shown day is today. Together with the check in
        // onClick_dayNext, this keeps the day tab from moving into the future.
        if (statisticTypeDay_year == calendar_now.get(Calendar.YEAR) && statisticTypeDay_month == calendar_now.get(Calendar.MONTH) && statisticTypeDay_day == calendar_now.get(Calendar.DAY_OF_MONTH)) {
            rootView.findViewById(R.id.ersf_ll_day_next).setVisibility(View.INVISIBLE);
        } else {
            rootView.findViewById(R.id.ersf_ll_day_next).setVisibility(View.VISIBLE);
        }

        // Every date change fetches at once, with the country, the date string and the member
        // currency code as path segments.
        reqUserAtypeEarningsRate(Api.getSubDomain() + "/stock/getUserAtypeEarningsRateDaily/" + getSelectedCountryCode() + "/" + getRequestParamDate_day() + "/" + appbaseActivity.getMemberCurrencyCode());
    }

    public void onClick_weekPrev() {
        // Starts from midnight of the stored week start and moves by one whole week. initDateWeek
        // then snaps the result to the first day of its week.
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.set(statisticTypeWeek_year, statisticTypeWeek_month, statisticTypeWeek_day, 0, 0, 0);
        calendar.add(Calendar.WEEK_OF_YEAR, -1);
        initDateWeek(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    public void onClick_weekNext() {
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.set(statisticTypeWeek_year, statisticTypeWeek_month, statisticTypeWeek_day, 0, 0, 0);
        calendar.add(Calendar.WEEK_OF_YEAR, 1);
        initDateWeek(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    private void initDateWeek(int year, int month, int day) {
        Calendar calendar1 = GregorianCalendar.getInstance();
        // Midnight of the picked date, so the week start and the end-of-week second below are
        // measured from the start of a day.
        calendar1.set(year, month, day, 0, 0, 0);
        calendar1.setFirstDayOfWeek(calendar1.getFirstDayOfWeek());
        // Stepping back by whole days to the first day of week keeps the start inside the week of
        // the picked date, even when that week crosses a month or year boundary.
        calendar1.add(Calendar.DAY_OF_MONTH, -((calendar1.get(Calendar.DAY_OF_WEEK) - calendar1.getFirstDayOfWeek() + 7) % 7));

        // The week fields now hold the week start, so later prev, next and request calls all work
        // from it.
        statisticTypeWeek_year = calendar1.get(Calendar.YEAR);
        statisticTypeWeek_month = calendar1.get(Calendar.MONTH);
        statisticTypeWeek_day = calendar1.get(Calendar.DAY_OF_MONTH);

        String label = LocalizeDateTime.get(LocalizeDateTime.TYPE.YMD_SHORT, calendar1.getTimeInMillis()) + " ~ ";

        // The week's end is the start plus one week minus one second, which is the last second of
        // its final day.
        Calendar calendar3 = GregorianCalendar.getInstance();
        calendar3.setTimeInMillis(calendar1.getTimeInMillis());
        calendar3.add(Calendar.WEEK_OF_YEAR, 1);
        calendar3.add(Calendar.SECOND, -1);
        // The end part of the label drops what it shares with the start. It shows only the day
        // when year and month match, month and day when only the year matches, and the full short
        // date across a year boundary.
        if (calendar1.get(Calendar.YEAR) == calendar3.get(Calendar.YEAR) && calendar1.get(Calendar.MONTH) == calendar3.get(Calendar.MONTH)) {
            label += LocalizeDateTime.get(LocalizeDateTime.TYPE.DAY, calendar3.getTimeInMillis());
        } else if (calendar1.get(Calendar.YEAR) == calendar3.get(Calendar.YEAR)) {
            label += LocalizeDateTime.get(LocalizeDateTime.TYPE.MD_SHORT, calendar3.getTimeInMillis());
        } else {
            label += LocalizeDateTime.get(LocalizeDateTime.TYPE.YMD_SHORT, calendar3.getTimeInMillis());
        }

        ersf_tv_date_week.setText(label);

        {
            Calendar calendar_now1 = GregorianCalendar.getInstance();
            Calendar calendar_now2 = GregorianCalendar.getInstance();

            // The next arrow is hidden while the following week would start after now, that is,
            // while the shown week contains the present.
            calendar_now2.setTimeInMillis(calendar1.getTimeInMillis());
            calendar_now2.add(Calendar.WEEK_OF_YEAR, 1);

            if (calendar_now1.getTimeInMillis() < calendar_now2.getTimeInMillis()) {
                rootView.findViewById(R.id.ersf_ll_week_next).setVisibility(View.INVISIBLE);
            } else {
                rootView.findViewById(R.id.ersf_ll_week_next).setVisibility(View.VISIBLE);
            }
        }

        // The weekly request sends the week's start date, built by getRequestParamDate_week.
        reqUserAtypeEarningsRate(Api.getSubDomain() + "/stock/getUserAtypeEarningsRateWeekly/" + getSelectedCountryCode() + "/" + getRequestParamDate_week() + "/" + appbaseActivity.getMemberCurrencyCode());
    }

    public void onClick_monthPrev() {
        Calendar calendar_now = GregorianCalendar.getInstance();
        Calendar calendar = GregorianCalendar.getInstance();
        // Steps the month index back by one and wraps index 0 to 11 of the previous year.
        int _month = statisticTypeMonth_month - 1;
        int _year = statisticTypeMonth_year;
        if (0 > _month) {
            _month = 11;
            _year = statisticTypeMonth_year - 1;
        }
        // The first of the target month keeps the current time of day, so it is compared with now
        // as an instant.
        calendar.set(_year, _month, 1);

        if (calendar_now.getTimeInMillis() < calendar.getTimeInMillis()) return;

        initDateMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
    }

    public void onClick_monthNext() {
        Calendar calendar_now = GregorianCalendar.getInstance();
        Calendar calendar = GregorianCalendar.getInstance();
        int _month = statisticTypeMonth_month + 1;
        int _year = statisticTypeMonth_year;
        // Index 11 wraps to 0 of the next year.
        if (11 < _month) {
            _month = 0;
            _year = statisticTypeMonth_year + 1;
        }
        calendar.set(_year, _month, 1);

        // While the current month is shown, the first of next month lies after now, and the call
        // returns with no change.
        if (calendar_now.getTimeInMillis() < calendar.getTimeInMillis()) return;

        initDateMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
    }

    private void initDateMonth(int year, int month) {
        Calendar calendar = GregorianCalendar.getInstance();
        // The day is pinned to 1, so the month tab never depends on month length; Calendar
        // normalizes a month outside 0 to 11.
        calendar.set(year, month, 1);

        statisticTypeMonth_year = calendar.get(Calendar.YEAR);
        statisticTypeMonth_month = calendar.get(Calendar.MONTH);

        ersf_tv_date_month.setText(LocalizeDateTime.get(LocalizeDateTime.TYPE.YM, calendar.getTimeInMillis()));

        Calendar calendar_now = GregorianCalendar.getInstance();
        // The next arrow is hidden only when the shown month is the current month.
        if (statisticTypeMonth_year == calendar_now.get(Calendar.YEAR) && statisticTypeMonth_month == calendar_now.get(Calendar.MONTH)) {
            rootView.findViewById(R.id.ersf_ll_month_next).setVisibility(View.INVISIBLE);
        } else {
            rootView.findViewById(R.id.ersf_ll_month_next).setVisibility(View.VISIBLE);
        }

        reqUserAtypeEarningsRate(Api.getSubDomain() + "/stock/getUserAtypeEarningsRateMonthly/" + getSelectedCountryCode() + "/" + getRequestParamDate_month() + "/" + appbaseActivity.getMemberCurrencyCode());
    }

    /**
     * The request in flight, or null when none is running. It serves as the lock that allows one
     * request at a time.
     */
    private Network.RequestThread reqUserAtypeEarningsRate = null;
    /**
     * Only the latest URL requested while busy is kept. Each new call overwrites the last one, so
     * intermediate dates are skipped.
     */
    private String reqUserAtypeEarningsRate_nextURL = null;
    /**
     * Set from the is_rt field of each successful response and read by both back handlers; false
     * until the first success.
     */
    private boolean is_rt;

    private void reqUserAtypeEarningsRate(final String _URL) {
        // Without a network, loading is hidden and an error is shown, and no URL is queued for
        // later.
        if (!NetworkConnectChecker.instance.isNetworkEnable(appbaseActivity, 0)) {
            appbaseActivity.hideLoading();
            appbaseActivity.showNetworkError(rootView);
            return;
        }
        appbaseActivity.showLoading();
        // Only one request runs at a time. A call made while another is pending still shows
        // loading and keeps its URL, which is fetched once the pending request completes.
        if (reqUserAtypeEarningsRate != null) {
            reqUserAtypeEarningsRate_nextURL = _URL;
            return;
        }

        (reqUserAtypeEarningsRate = Network.request.byGet(new Netback() {

            @Override
            public boolean handleMessage(Message msg) {
                // Runs when the request finishes. The lock is cleared and loading hidden first, so
                // a waiting URL can start at once.
                reqUserAtypeEarningsRate = null;
                appbaseActivity.hideLoading();
                // When a newer URL is waiting, the finished message is not passed to
                // super.handleMessage. Its result is skipped, and only the newer request's
                // response is drawn.
                if (reqUserAtypeEarningsRate_nextURL != null) {
                    String nextURL = reqUserAtypeEarningsRate_nextURL;
                    reqUserAtypeEarningsRate_nextURL = null;
                    if (appbaseActivity != null && !appbaseActivity.isFinishing())
                        reqUserAtypeEarningsRate(nextURL);
                    return false;
                }
                // If the host activity is gone or finishing, the message is not dispatched to the
                // response callbacks.
                if (appbaseActivity != null && !appbaseActivity.isFinishing())
                    super.handleMessage(msg);
                return false;
            }

            @Override
            public void res401(JsonObject meta, JsonArray error) {
                // On 401 the activity signs in again. The first runnable retries this same URL,
                // and the second shows a network error.
                appbaseActivity.reSiginin_when401(new Runnable() {
                    @Override
                    public void run() {
                        reqUserAtypeEarningsRate(_URL);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        appbaseActivity.showNetworkError(rootView);
                    }
                });
            }

            @Override
            public void res406(JsonObject meta, JsonArray error) {
                appbaseActivity.showServerResponse_when406(rootView, meta, error);
            }

            @Override
            public void res499(JsonObject meta, JsonArray error) {
                appbaseActivity.showForcedSignout_499Dialog();
            }

            @Override
            public void res503(JsonObject meta, JsonArray error) {
                appbaseActivity.res503_serverUnderstructure(meta, error);
            }

            @Override
            public void res505(JsonObject meta, JsonArray error) {
                appbaseActivity.res505_forcedUpdate(meta, error);
            }

            // The 300, 500, 400 and 100 ranges are left empty here, so the previously shown
            // figures stay in place.
            @Override
            public void res300s(JsonObject meta, JsonArray error) {
            }

            @Override
            public void res500s(JsonObject meta, JsonArray error) {
            }

            @Override
            public void res400s(JsonObject meta, JsonArray error) {

            }

            @Override
            public void res100s(JsonObject meta, JsonArray error) {
            }

            @Override
            public void res200s(JsonObject meta, JsonArray error) {
                // Each entry of currency_values becomes a CurrencyDT. The renderers use entry 0
                // for the USD rows and entry 1, when present, for the member's currency.
                ArrayList<CurrencyDT> currencyList = new ArrayList<CurrencyDT>();
                JsonArray currency_values = meta.getAsJsonArray("currency_values");
                for (JsonElement currency_value : currency_values)
                    currencyList.add(new CurrencyDT(currency_value.getAsJsonObject()));

                // With no currency the conversions cannot be drawn, so an error is shown whose
                // action finishes the activity.
                if (1 > currencyList.size()) {
                    appbaseActivity.showNetworkError(rootView, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            appbaseActivity.finish();
                        }
                    });
                    return;
                }

                // is_rt is stored before rendering, so back handling follows the last successful
                // response.
                is_rt = meta.get("is_rt").getAsBoolean();
                boolean is_n_a_mode = false;
                // is_n_a_mode is optional: a missing or non-boolean value throws, is logged, and
                // counts as false.
                try {
                    is_n_a_mode = meta.get("is_n_a_mode").getAsBoolean();
                } catch (Exception e) {
                    LOG.w(e);
                }
                // The not-available layout is used only when the flag is set and vank_coin_invest
                // is positive; with zero investment the normal renderer draws the full figures.
                if (is_n_a_mode == true && 0 < meta.get("vank_coin_invest").getAsLong()) {
                    resUserAtypeEarningsRate_notAvailable(meta.get("vank_coin_invest").getAsLong(), currencyList);
                } else {
                    resUserAtypeEarningsRate(meta.get("vank_coin_total").getAsLong(), meta.get("vank_coin_invest").getAsLong(), meta.get("vank_coin_profit").getAsLong(), meta.get("vank_coin_rate").getAsFloat(), currencyList);
                }

            }

        }, _URL).setHeader("Authorization", appbaseActivity.getAuthorization())).start();
    }

    /**
     * Draws the normal result. The coin values are coloured by sign: positive profit and rate get
     * a plus prefix, negative ones keep their minus, and zero rate shows as a formatted 0 with a
     * percent sign.
     */
    private void resUserAtypeEarningsRate(long vank_coin_total, long vank_coin_invest, long vank_coin_profit, float vank_coin_rate, ArrayList<CurrencyDT> currenyList) {

        /* 투자금액 */
        ((TextView) rootView.findViewById(R.id.ersf_ast_invest_coin)).setTextColor(Color.parseColor("#242424"));
        ((TextView) rootView.findViewById(R.id.ersf_ast_invest_coin)).setText(LocalizeNumber.withFormat(vank_coin_invest));
        /* 수익금액 */
        if (0 < vank_coin_profit) {
            ((TextView) rootView.findViewById(R.id.ersf_ast_profit_coin)).setTextColor(Color.parseColor("#109d58"));
            ((TextView) rootView.findViewById(R.id.ersf_ast_profit_coin)).setText("+".concat(LocalizeNumber.withFormat(vank_coin_profit)));
        } else if (0 > vank_coin_profit) {
            ((TextView) rootView.findViewById(R.id.ersf_ast_profit_coin)).setTextColor(Color.parseColor("#d84737"));
            ((TextView) rootView.findViewById(R.id.ersf_ast_profit_coin)).setText((LocalizeNumber.withFormat(vank_coin_profit)));
        } else {
            ((TextView) rootView.findViewById(R.id.ersf_ast_profit_coin)).setTextColor(Color.parseColor("#242424"));
            ((TextView) rootView.findViewById(R.id.ersf_ast_profit_coin)).setText((LocalizeNumber.withFormat(vank_coin_profit)));
        }
        /* 전체화폐 금액 */
        ((TextView) rootView.findViewById(R.id.ersf_ast_accum_coin)).setTextColor(Color.parseColor("#2f94fb"));
        ((TextView) rootView.findViewById(R.id.ersf_ast_accum_coin)).setText(LocalizeNumber.withFormat(vank_coin_total));
        /* 수익률 */
        if (0 < vank_coin_rate) {
            ((TextView) rootView.findViewById(R.id.ersf_ast_profit_rate)).setTextColor(Color.parseColor("#109d58"));
            ((TextView) rootView.findViewById(R.id.ersf_ast_profit_rate)).setText("+".concat(LocalizeNumber.withFormat(vank_coin_rate).concat("%")));
        } else if (0 > vank_coin_rate) {
            ((TextView) rootView.findViewById(R.id.ersf_ast_profit_rate)).setTextColor(Color.parseColor("#d84737"));
            ((TextView) rootView.findViewById(R.id.ersf_ast_profit_rate)).setText((LocalizeNumber.withFormat(vank_coin_rate)).concat("%"));
        } else {
            ((TextView) rootView.findViewById(R.id.ersf_ast_profit_rate)).setTextColor(Color.parseColor("#8c8c8c"));
            ((TextView) rootView.findViewById(R.id.ersf_ast_profit_rate)).setText((LocalizeNumber.withFormat(0)).concat("%"));
        }


        /* 투자금액(미국달러화폐) */
        /* 투자금액(가입국가화폐) */
        /* 수익금액(미국달러화폐) */
        /* 수익금액(가입국가화폐) */
        /* 전체화폐(미국달러화폐) */
        /* 전체화폐(가입국가화폐) */
        CurrencyDT usd_currency, member_currency;
        // With a single currency entry it fills both columns and the member-currency rows are
        // hidden. Otherwise entry 0 fills the USD rows and entry 1 the member rows, and any
        // further entries are ignored.
        if (1 == currenyList.size()) {
            rootView.findViewById(R.id.ersf_ll_investment_member_country).setVisibility(View.GONE);
            rootView.findViewById(R.id.ersf_ll_profit_member_country).setVisibility(View.GONE);
            rootView.findViewById(R.id.ersf_ll_accumulate_member_country).setVisibility(View.GONE);

            usd_currency = member_currency = currenyList.get(0);
        } else {
            rootView.findViewById(R.id.ersf_ll_investment_member_country).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.ersf_ll_profit_member_country).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.ersf_ll_accumulate_member_country).setVisibility(View.VISIBLE);

            usd_currency = currenyList.get(0);
            member_currency = currenyList.get(1);
        }

        // Each conversion multiplies the entry's getPriceVc by the coin amount and divides by
        // 1000000. A price of 2.5 with 4000000 coins gives 10, shown as 10.00 with two decimals.
        double usd_v = usd_currency.getPriceVc() * (float) vank_coin_invest / 1000000;
        double member_v = member_currency.getPriceVc() * (float) vank_coin_invest / 1000000;
        ((TextView) rootView.findViewById(R.id.ersf_ast_invest_usd_currency)).setText(LocalizeNumber.withFormat(usd_v, 2));
        ((TextView) rootView.findViewById(R.id.ersf_ast_invest_usd_currency_code)).setText(usd_currency.getCurrencyCode());
        ((TextView) rootView.findViewById(R.id.ersf_ast_invest_user_currency)).setText(LocalizeNumber.withFormat(member_v, 2));
        ((TextView) rootView.findViewById(R.id.ersf_ast_invest_user_currency_code)).setText(member_currency.getCurrencyCode());

        // Profit is converted with its sign, so a negative vank_coin_profit gives negative
        // currency amounts.
        usd_v = usd_currency.getPriceVc() * (float) vank_coin_profit / 1000000;
        member_v = member_currency.getPriceVc() * (float) vank_coin_profit / 1000000;
        ((TextView) rootView.findViewById(R.id.ersf_ast_profit_usd_currency)).setText(LocalizeNumber.withFormat(usd_v, 2));
        ((TextView) rootView.findViewById(R.id.ersf_ast_profit_usd_currency_code)).setText(usd_currency.getCurrencyCode());
        ((TextView) rootView.findViewById(R.id.ersf_ast_profit_user_currency)).setText(LocalizeNumber.withFormat(member_v, 2));
        ((TextView) rootView.findViewById(R.id.ersf_ast_profit_user_currency_code)).setText(member_currency.getCurrencyCode());

        usd_v = usd_currency.getPriceVc() * (float) vank_coin_total / 1000000;
        member_v = member_currency.getPriceVc() * (float) vank_coin_total / 1000000;
        ((TextView) rootView.findViewById(R.id.ersf_ast_accum_usd_currency)).setText(LocalizeNumber.withFormat(usd_v, 2));
        ((TextView) rootView.findViewById(R.id.ersf_ast_accum_usd_currency_code)).setText(usd_currency.getCurrencyCode());
        ((TextView) rootView.findViewById(R.id.ersf_ast_accum_user_currency)).setText(LocalizeNumber.withFormat(member_v, 2));
        ((TextView) rootView.findViewById(R.id.ersf_ast_accum_user_currency_code)).setText(member_currency.getCurrencyCode());
    }

    /**
     * Not-available rendering: only the invested amount is shown as a number and converted.
     * Profit, total and rate, and their currency rows, show the STAB0644 string in grey, while the
     * invested coin text keeps its current colour.
     */
    private void resUserAtypeEarningsRate_notAvailable(long vank_coin_invest, ArrayList<CurrencyDT> currenyList) {
        String n_a_value_string = SRMapper.instance.getStringValue(appbaseActivity, R.string.STAB0644);
        /* 투자금액 */
        ((TextView) rootView.findViewById(R.id.ersf_ast_invest_coin)).setText(LocalizeNumber.withFormat(vank_coin_invest));
        /* 수익금액 */
        ((TextView) rootView.findViewById(R.id.ersf_ast_profit_coin)).setTextColor(Color.parseColor("#989898"));
        ((TextView) rootView.findViewById(R.id.ersf_ast_profit_coin)).setText(n_a_value_string);
        /* 전체화폐금액 */
        ((TextView) rootView.findViewById(R.id.ersf_ast_accum_coin)).setTextColor(Color.parseColor("#989898"));
        ((TextView) rootView.findViewById(R.id.ersf_ast_accum_coin)).setText(n_a_value_string);
        /* 수익률 */
        ((TextView) rootView.findViewById(R.id.ersf_ast_profit_rate)).setTextColor(Color.parseColor("#989898"));
        ((TextView) rootView.findViewById(R.id.ersf_ast_profit_rate)).setText(n_a_value_string);


        /* 투자금액(미국달러화폐) */
        /* 투자금액(가입국가화폐) */
        /* 수익금액(미국달러화폐) */
        /* 수익금액(가입국가화폐) */
        /* 전체화폐(미국달러화폐) */
        /* 전체화폐(가입국가화폐) */
        CurrencyDT usd_currency, member_currency;
        // Same currency choice as the normal renderer, so both layouts show or hide the member
        // rows alike.
        if (1 == currenyList.size()) {
            rootView.findViewById(R.id.ersf_ll_investment_member_country).setVisibility(View.GONE);
            rootView.findViewById(R.id.ersf_ll_profit_member_country).setVisibility(View.GONE);
            rootView.findViewById(R.id.ersf_ll_accumulate_member_country).setVisibility(View.GONE);

            usd_currency = member_currency = currenyList.get(0);
        } else {
            rootView.findViewById(R.id.ersf_ll_investment_member_country).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.ersf_ll_profit_member_country).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.ersf_ll_accumulate_member_country).setVisibility(View.VISIBLE);

            usd_currency = currenyList.get(0);
            member_currency = currenyList.get(1);
        }

        // Same conversion as in resUserAtypeEarningsRate, applied only to the invested amount.
        double usd_v = usd_currency.getPriceVc() * (float) vank_coin_invest / 1000000;
        double member_v = member_currency.getPriceVc() * (float) vank_coin_invest / 1000000;
        ((TextView) rootView.findViewById(R.id.ersf_ast_invest_usd_currency)).setTextColor(Color.parseColor("#989898"));
        ((TextView) rootView.findViewById(R.id.ersf_ast_invest_usd_currency)).setText(LocalizeNumber.withFormat(usd_v, 2));
        ((TextView) rootView.findViewById(R.id.ersf_ast_invest_usd_currency_code)).setText(usd_currency.getCurrencyCode());
        ((TextView) rootView.findViewById(R.id.ersf_ast_invest_user_currency)).setTextColor(Color.parseColor("#989898"));
        ((TextView) rootView.findViewById(R.id.ersf_ast_invest_user_currency)).setText(LocalizeNumber.withFormat(member_v, 2));
        ((TextView) rootView.findViewById(R.id.ersf_ast_invest_user_currency_code)).setText(member_currency.getCurrencyCode());

        ((TextView) rootView.findViewById(R.id.ersf_ast_profit_usd_currency)).setTextColor(Color.parseColor("#989898"));
        ((TextView) rootView.findViewById(R.id.ersf_ast_profit_usd_currency)).setText(n_a_value_string);
        ((TextView) rootView.findViewById(R.id.ersf_ast_profit_usd_currency_code)).setText(usd_currency.getCurrencyCode());
        ((TextView) rootView.findViewById(R.id.ersf_ast_profit_user_currency)).setTextColor(Color.parseColor("#989898"));
        ((TextView) rootView.findViewById(R.id.ersf_ast_profit_user_currency)).setText(n_a_value_string);
        ((TextView) rootView.findViewById(R.id.ersf_ast_profit_user_currency_code)).setText(member_currency.getCurrencyCode());

        ((TextView) rootView.findViewById(R.id.ersf_ast_accum_usd_currency)).setTextColor(Color.parseColor("#989898"));
        ((TextView) rootView.findViewById(R.id.ersf_ast_accum_usd_currency)).setText(n_a_value_string);
        ((TextView) rootView.findViewById(R.id.ersf_ast_accum_usd_currency_code)).setText(usd_currency.getCurrencyCode());
        ((TextView) rootView.findViewById(R.id.ersf_ast_accum_user_currency)).setTextColor(Color.parseColor("#989898"));
        ((TextView) rootView.findViewById(R.id.ersf_ast_accum_user_currency)).setText(n_a_value_string);
        ((TextView) rootView.findViewById(R.id.ersf_ast_accum_user_currency_code)).setText(member_currency.getCurrencyCode());
    }

    /**
     * Each picker callback passes the picked date to its tab's init method, which normalizes it
     * and fetches. The month picker drops the day.
     */
    public void onClick_dayDatePicker() {
        showDatePicker(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                initDateDay(year, monthOfYear, dayOfMonth);
            }
        });
    }

    public void onClick_weekDatePicker() {
        showDatePicker(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                initDateWeek(year, monthOfYear, dayOfMonth);
            }
        });
    }

    public void onClick_monthDatePicker() {
        showDatePicker(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                initDateMonth(year, monthOfYear);
            }
        });
    }

    /**
     * Opens at today, whatever date the tab currently holds. The upper bound is now, so future
     * dates cannot be picked, and the dialog is kept in a field for onBackPressed.
     */
    public void showDatePicker(final DatePickerDialog.OnDateSetListener listener) {
        Calendar calendar = GregorianCalendar.getInstance();
        datePickerDialog = new DatePickerDialog(appbaseActivity, listener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        // calendar.set keeps the current time of day, so the minimum is that time on the fixed
        // start day.
        calendar.set(2017, 0, 1);
        datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
        datePickerDialog.getDatePicker().setMaxDate(GregorianCalendar.getInstance().getTimeInMillis());
        datePickerDialog.show();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // checkAds runs each time this fragment becomes visible to the user; this class overrides
        // it with an empty body.
        if (isVisibleToUser) checkAds();
    }

    @Override
    protected void checkAds() {
    }
}
