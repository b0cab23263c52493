/*
 * Shows two daily leaderboards for one country, one ranked by earned amount and one by profit
 * ratio, with tabs, previous and next day buttons and a date picker. Each ranking is fetched page
 * by page into a list that is shared with its RecyclerView adapter. The adapters draw position 0
 * as the signed-in member's own summary row. The response handlers add a null entry for that row
 * whenever a response carries currency_values. Resetting the lists bumps per-list generation
 * counters, so late responses for an older country or date are dropped. Profile images of early
 * rows are preloaded on worker threads, and comment counts are patched in place when the comment
 * screen returns.
 */
package com.bravatix.sv.business.earningratestatistics;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidbase.constant.COUNTRY;
import androidbase.localize.LocalizeNumber;
import androidbase.localize.LocalizeTime;
import androidbase.log.LOG;
import androidbase.network.Netback;
import androidbase.network.Network;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.api.Api;
import com.bravatix.sv.appbase.color.COLOR;
import com.bravatix.sv.appbase.fragment.AppbaseFragment;
import com.bravatix.sv.appbase.fragmentholder.FragmentHolderActivity;
import com.bravatix.sv.appbase.storage.SP;
import com.bravatix.sv.appbase.stringresource.SRMapper;
import com.bravatix.sv.appbase.view.AutoSetText;
import com.bravatix.sv.appcommon.common.Const;
import com.bravatix.sv.business.countrytotalcoin.CountryTodayCoinFragment;
import com.bravatix.sv.business.earningstatistics.EarningStatisticsCommentFragment;
import com.bravatix.sv.business.earningstatistics.EarningStatisticsHistoryFragment;
import com.bravatix.sv.business.earningstatistics.EarningStatisticsIntentParam;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * Lifecycle order matters here. onCreateView finds the views and creates the empty lists, maps and
 * adapters. onActivityCreated then resolves the country and date, attaches the paging listeners
 * and loads the first tab. Every fetch, tab switch and day change relies on the lists, adapters
 * and YMD set up by those two steps, so none of them may run before onActivityCreated has
 * finished.
 */
public class UserEarningStatisticsFragment extends AppbaseFragment {
	/**
	 * Extra key under which the comment screen returns its new total comment count.
	 * onActivityResult reads it as a long with a default of -1. refresh_commentCount treats that
	 * default as "no result" and ignores it.
	 */
	public static final String RESULT_PARAM_TOTAL_COMMENT_COUNT ="RESULT_PARAM_TOTAL_COMMENT_COUNT";

    /**
     * The two tab labels: a click on the first calls init_profit and a click on the second calls
     * init_ratio. The planet label shows the selected country's name, and the current-date label
     * opens the date picker when tapped.
     */
    AutoSetText uesf_ast_stab0249,uesf_ast_stab0250,uesf_ast_planet,uesf_ast_current_date;
    ImageView uesf_iv_next;
    RelativeLayout uesf_rl_user_amount_layout,uesf_rl_user_ratio_layout;
    LinearLayout uesf_ll_day_next,uesf_ll_day_prev;
    /**
     * Each flag is copied from its list's latest is_n_a_mode response field. When it is true, the
     * member's own row at position 0 replaces its numbers. It shows a grey string resource if the
     * member invested something, or formatted zeros if they did not.
     */
    boolean isInAModeRatio, isInAModeAmount;
    RecyclerView uesf_rv_user_amount_ranking,uesf_rv_user_ratio_ranking;
    /**
     * Each counter is incremented once per ranking row received and reset to 0 with the lists. The
     * next-page request does not use them: its cursor values come from the last row in the list.
     */
    int pagingAmountStart = 0, pagingRatioStart = 0;

    /**
     * The member's invested amount, read from vank_coin_invest only when the matching mode flag is
     * set. Only its sign matters: a value above 0 selects the placeholder display for the own row,
     * and 0 or less selects zeros.
     */
    int userInvestedAmountNum;
    int userInvestedRatioNum;

    RelativeLayout.LayoutParams params;
    RelativeLayout uesf_rl_go_world_statistic;
    View uesf_v_underline;
    ArrayList<UserTotalProfitItemList> userTotalProfitAmountItemLists;
    ArrayList<UserTotalProfitItemList> userTotalProfitRatioItemLists;
    UserEarningStatisticsTotalProfitAmountAdapter userEarningStatisticsTotalProfitAmountAdapter;
    UserEarningStatisticsTotalProfitRatioAdapter userEarningStatisticsTotalProfitRatioAdapter;

    LinearLayoutManager userEarningStatisticsTotalProfitAmountManager;
    LinearLayoutManager userEarningStatisticsTotalProfitRatioManager;

    /**
     * Values for the member's own row, set by the response handlers and read only when position 0
     * is bound. user_EC_num is the formatted profit and user_EC_long the raw one used for currency
     * conversion. exchange_rate is the price_vc of the last non-first currency entry.
     * standard_currency and user_currency come from that same currency list.
     */
    String my_total_profit_EC_num, my_invest_num, my_profit_ratio_number;
    String user_EC_num, YMD, standard_currency, user_currency ,memberCountryCode;
    /**
     * The member's own trade status number and comment count for each list. A trade status of 0 or
     * less hides the own row's comment and detail links. refresh_commentCount_amount and
     * refresh_commentCount_ratio compare against these numbers to update the own row's count.
     * initializeItemListVariables does not reset them.
     */
    long my_user_trade_status_no_amount,my_user_trade_status_no_ratio;
    long my_rank_comment_cnt_amount,my_rank_comment_cnt_ratio;
    long user_EC_long;
    float exchange_rate;

    /**
     * Currently selected day. The month is 0-based, as Calendar.MONTH is, so every conversion to
     * YMD adds 1. Hour and minute stay 0 unless their setters are called. selectedCalendar is kept
     * in step with these fields by every date change.
     */
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;
    private int selectedHour;
    private int selectedMinute;
    private Calendar selectedCalendar;

    boolean isActivityAlive;
    /**
     * The last-page flags stop the scroll listeners from asking for more rows. The busy flags drop
     * a second request while one is in flight. The generation counters let a request recognise
     * that the lists were reset after it started.
     */
    boolean isRatioLastPage, isAmountLastPage;
    boolean isRatioNetworkThreadWorking, isAmountNetWorkThreadWorking;
    int amountRequestGeneration, ratioRequestGeneration;

    /**
     * Preloaded profile bitmaps keyed by the raw profile string as passed to bitmapThread, with
     * its JSON quotes still on. Only the UI thread writes them, through rootView.post. A failed
     * download stores a null value, which the adapters treat like a missing entry.
     */
    HashMap<String,Bitmap> userAmountProfiles;
    HashMap<String,Bitmap> userRatioProfiles;

    /**
     * Glide options for other users' avatars. Both crop the image to a circle and use the gender's
     * small default drawable as the placeholder and as the error image.
     */
    RequestOptions profileImageMaleOptions;
    RequestOptions profileImageFemaleOptions;

    /**
     * Starts the selection at today's year, month and day as read from the device's default
     * calendar. onActivityCreated may replace it with the PROFIT_DATE extra. The calendar instance
     * is reused and updated on every later date change.
     */
    public UserEarningStatisticsFragment(){
        this.selectedYear=getToday_year();
        this.selectedMonth=getToday_month();
        this.selectedDay =getToday_day();
        this.selectedCalendar=GregorianCalendar.getInstance(Locale.getDefault());
    }
    
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.user_earning_statistics_fragment, null);
        uesf_ast_stab0249 = rootView.findViewById(R.id.uesf_ast_stab0249);
        uesf_ast_stab0250 = rootView.findViewById(R.id.uesf_ast_stab0250);
        uesf_v_underline = rootView.findViewById(R.id.uesf_v_underline);

        uesf_ast_planet = rootView.findViewById(R.id.uesf_ast_planet);
        uesf_rl_go_world_statistic = rootView.findViewById(R.id.uesf_rl_go_world_statistic);
        uesf_iv_next = rootView.findViewById(R.id.uesf_iv_next);
        uesf_ast_current_date = rootView.findViewById(R.id.uesf_ast_current_date);

        uesf_ll_day_prev = rootView.findViewById(R.id.uesf_ll_day_prev);
        uesf_ll_day_next = rootView.findViewById(R.id.uesf_ll_day_next);

        uesf_rv_user_amount_ranking = rootView.findViewById(R.id.uesf_rv_user_amount_ranking);
        uesf_rv_user_ratio_ranking = rootView.findViewById(R.id.uesf_rv_user_ratio_ranking);

        uesf_rl_user_amount_layout = rootView.findViewById(R.id.uesf_rl_user_amount_layout);
        uesf_rl_user_ratio_layout = rootView.findViewById(R.id.uesf_rl_user_ratio_layout);

        // Header views are fields of the base fragment. The back arrow finishes the whole host
        // activity, the same as onBackPressed.
        ahd_iv_left_btn = rootView.findViewById(R.id.ahd_iv_left_btn);
        ahd_ll_left_btn = rootView.findViewById(R.id.ahd_ll_left_btn);
        ahd_tv_title = rootView.findViewById(R.id.ahd_tv_title);

        ahd_iv_left_btn.setBackgroundResource(R.drawable.arrow_back_bk);
        ahd_ll_left_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appbaseActivity.finish();
            }
        });
        uesf_ast_stab0249.setBackgroundResource(R.drawable.button_effect_pressed);
        uesf_ast_stab0249.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                init_profit();
            }
        });
        uesf_ast_stab0250.setBackgroundResource(R.drawable.button_effect_pressed);
        uesf_ast_stab0250.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                init_ratio();
            }
        });
        // Opens the country picker inside a FragmentHolderActivity and passes the request code
        // both as an extra and as the activity request code. onActivityResult matches that code
        // and reloads the amount list for the chosen country.
        uesf_rl_go_world_statistic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), FragmentHolderActivity.class);
                intent.putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, CountryTodayCoinFragment.class.getCanonicalName());
                intent.putExtra("request_code", CountryTodayCoinFragment.REQUEST_CODE_FROM_USER_EARNING_STATISTICS);
                UserEarningStatisticsFragment.this.startActivityForResult(intent, CountryTodayCoinFragment.REQUEST_CODE_FROM_USER_EARNING_STATISTICS);
            }
        });

        {
            // SRMapper puts localized text from the named string resources onto the title, the two
            // tabs and the planet label.
            SRMapper.instance.set(ahd_tv_title, R.string.STAA0156);
            SRMapper.instance.set(uesf_ast_stab0249, R.string.STAB0249);
            SRMapper.instance.set(uesf_ast_stab0250, R.string.STAB0250);
            SRMapper.instance.set(uesf_ast_planet, R.string.STAA0023);
        }


        // The lists are created only here and are handed to the adapters by reference. The
        // response handlers append to these same objects and then notify the adapter.
        // initializeItemListVariables clears them rather than replacing them, so every adapter
        // built later still points at the same two lists.
        userTotalProfitAmountItemLists = new ArrayList<UserTotalProfitItemList>();
        userTotalProfitRatioItemLists = new ArrayList<UserTotalProfitItemList>();
        userAmountProfiles = new HashMap<String, Bitmap>();
        userRatioProfiles = new HashMap<String, Bitmap>();

        // Each RecyclerView gets its own LinearLayoutManager. The scroll listeners and the comment
        // refresh read visible positions from these managers.
        userEarningStatisticsTotalProfitAmountManager = new LinearLayoutManager(appbaseActivity);
        uesf_rv_user_amount_ranking.setLayoutManager(userEarningStatisticsTotalProfitAmountManager);
        userEarningStatisticsTotalProfitAmountAdapter = new UserEarningStatisticsTotalProfitAmountAdapter(appbaseActivity, userTotalProfitAmountItemLists);
        uesf_rv_user_amount_ranking.setAdapter(userEarningStatisticsTotalProfitAmountAdapter);

        userEarningStatisticsTotalProfitRatioManager = new LinearLayoutManager(appbaseActivity);
        uesf_rv_user_ratio_ranking.setLayoutManager(userEarningStatisticsTotalProfitRatioManager);
        userEarningStatisticsTotalProfitRatioAdapter = new UserEarningStatisticsTotalProfitRatioAdapter(appbaseActivity, userTotalProfitRatioItemLists);
        uesf_rv_user_ratio_ranking.setAdapter(userEarningStatisticsTotalProfitRatioAdapter);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //наличие страны
        try{
            // Uses the market country saved in preferences for the rank page. Any exception on
            // that path, for example no saved selection, falls back to the member's own country
            // code.
            memberCountryCode = SP.instance.getRankPage_selectedMarketCountry(getContext(), COUNTRY.instance).CODE;
        }catch (Exception e){
            memberCountryCode = appbaseActivity.getMemberCountryCode();
        }

        uesf_ast_planet.setText(appbaseActivity.getCountryName(memberCountryCode));

        // PROFIT_DATE, when present, is a yyyyMMdd string used as YMD as is. When it is absent,
        // YMD becomes today and the label shows today in the member's locale, and the date picker
        // is opened at the end of this method.
        if(appbaseActivity.getIntent().getStringExtra("PROFIT_DATE")==null){
            YMD = yyyyMMddFormat.format(new Date());
            uesf_ast_current_date.setText(LocalizeTime.getDateNow(LocalizeTime.DATE_FORMAT_TYPE.STYLE_MEDIUM, appbaseActivity.getSignedMemberLocale()));
        }else{
            YMD = appbaseActivity.getIntent().getStringExtra("PROFIT_DATE");
            // If parsing fails, YMD keeps the unparsed extra, the selection stays at today and the
            // date label is left unset; only the error is logged.
            try {
                long time = yyyyMMddFormat.parse(YMD).getTime();
                selectedCalendar.setTimeInMillis(time);
                setSelectedYear(selectedCalendar.get(Calendar.YEAR));
                setSelectedMonth(selectedCalendar.get(Calendar.MONTH));
                setSelectedDay(selectedCalendar.get(Calendar.DATE));
                uesf_ast_current_date.setText(LocalizeTime.getDateByTimeInMillis(LocalizeTime.DATE_FORMAT_TYPE.STYLE_MEDIUM, appbaseActivity.getSignedMember().getLocale(), time));
            } catch (ParseException e) {
                LOG.e( e);
            }
        }

        uesf_ast_current_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });

        uesf_ll_day_prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goDay_prev();
            }
        });
        uesf_ll_day_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goDay_next();
            }
        });

        profileImageMaleOptions = new RequestOptions().apply(RequestOptions.circleCropTransform()).placeholder(R.drawable.profile_male_160).error(R.drawable.profile_male_160);
        profileImageFemaleOptions = new RequestOptions().apply(RequestOptions.circleCropTransform()).placeholder(R.drawable.profile_female_160).error(R.drawable.profile_female_160);

        // Loads the next amount page when the last completely visible row is the adapter's last
        // row. For example, with 21 rows (own row plus 20 users) it fires once position 20 is
        // fully on screen. The last row's invest_res and trade status number become the cursor,
        // and isDateChanged false appends. Repeated scroll events during a load are dropped by the
        // busy flag inside getTotalProfitAmountLists.
        uesf_rv_user_amount_ranking.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int amountLastVisibleItem, amountTotalItemCount;
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                amountLastVisibleItem = userEarningStatisticsTotalProfitAmountManager.findLastCompletelyVisibleItemPosition();
                amountTotalItemCount = userEarningStatisticsTotalProfitAmountAdapter.getItemCount()-1;

                if(amountLastVisibleItem == amountTotalItemCount&&!isAmountLastPage
                        && userTotalProfitAmountItemLists !=null && userTotalProfitAmountItemLists.size()!=0){
                    final UserTotalProfitItemList lastItemList = userTotalProfitAmountItemLists.get(userTotalProfitAmountItemLists.size()-1);
                    getTotalProfitAmountLists(
                            memberCountryCode,
                            String.valueOf(lastItemList.getInvestRes()),
                            YMD,
                            String.valueOf(lastItemList.getUserTradeStatusNo()),
                            false);
                }
            }
        });

        // Same paging rule for the ratio list. Its cursor also carries the last row's profit rate,
        // so the request passes trade status number, profit rate and invest result in that order.
        uesf_rv_user_ratio_ranking.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int ratioLastVisibleItem, ratioTotalItemCount;
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                ratioLastVisibleItem = userEarningStatisticsTotalProfitRatioManager.findLastCompletelyVisibleItemPosition();
                ratioTotalItemCount = userEarningStatisticsTotalProfitRatioAdapter.getItemCount()-1;

                if(ratioLastVisibleItem == ratioTotalItemCount&&!isRatioLastPage&&userTotalProfitRatioItemLists!=null&&userTotalProfitRatioItemLists.size()!=0){
                    final UserTotalProfitItemList lastItemList = userTotalProfitRatioItemLists.get(userTotalProfitRatioItemLists.size()-1);
                    getTotalProfitRatioLists(
                            memberCountryCode,
                            YMD,
                            String.valueOf(lastItemList.getUserTradeStatusNo()),
                            String.valueOf(lastItemList.getProfitRate()),
                            String.valueOf(lastItemList.getInvestRes()),
                            false);
                }
            }
        });
        // When no date was supplied, the picker opens straight away, on top of the ranking that
        // init_profit or init_ratio starts loading for today.
        if(appbaseActivity.getIntent().getStringExtra("PROFIT_DATE")==null){
            showDatePicker();
        }
        // The view type extra chooses the first tab: missing or "profit" opens the amount list,
        // and any other value opens the ratio list.
        if(appbaseActivity.getIntent().getStringExtra("PROFIT_RANKING_VIEW_TYPE")==null){
            init_profit();
        }else if(appbaseActivity.getIntent().getStringExtra("PROFIT_RANKING_VIEW_TYPE").equals("profit")){
            init_profit();
        }else{
            init_ratio();
        }

    }

    @Override
    public void onBackPressed() {
        appbaseActivity.finish();
    }

    /**
     * Resets both rankings before a new country or date is loaded. Incrementing the generations
     * makes responses from earlier requests skip their row handling and 401 retries. Those
     * requests also no longer clear the busy flags, which are cleared here so the new first page
     * can start at once. Fresh adapters are bound to the same cleared lists. Hiding both
     * RecyclerViews makes init_profit and init_ratio fetch again the next time their tab is
     * chosen.
     */
    public void initializeItemListVariables(){
        userTotalProfitAmountItemLists.clear();
        userTotalProfitRatioItemLists.clear();
        userAmountProfiles.clear();
        userRatioProfiles.clear();

        isRatioLastPage= false;
        isAmountLastPage=false;
        isInAModeAmount=false;
        isInAModeRatio=false;

        pagingAmountStart=0;
        pagingRatioStart=0;

        amountRequestGeneration++;
        ratioRequestGeneration++;
        isAmountNetWorkThreadWorking=false;
        isRatioNetworkThreadWorking=false;

        userInvestedAmountNum=0;
        userInvestedRatioNum=0;

        userEarningStatisticsTotalProfitAmountAdapter = new UserEarningStatisticsTotalProfitAmountAdapter(appbaseActivity, userTotalProfitAmountItemLists);
        uesf_rv_user_amount_ranking.setAdapter(userEarningStatisticsTotalProfitAmountAdapter);
        uesf_rv_user_amount_ranking.getAdapter().notifyDataSetChanged();

        userEarningStatisticsTotalProfitRatioAdapter = new UserEarningStatisticsTotalProfitRatioAdapter(appbaseActivity, userTotalProfitRatioItemLists);
        uesf_rv_user_ratio_ranking.setAdapter(userEarningStatisticsTotalProfitRatioAdapter);
        uesf_rv_user_ratio_ranking.getAdapter().notifyDataSetChanged();

        uesf_rv_user_amount_ranking.setVisibility(View.GONE);
        uesf_rv_user_ratio_ranking.setVisibility(View.GONE);
    }

    /**
     * Fetches one page of the amount ranking. Pass "0" for both cursor values and isDateChanged =
     * true for a fresh first page. A call made while a request for the current lists is in flight
     * is silently ignored. Path order: country / member currency / date / trade-status cursor /
     * invest cursor.
     */
    public void getTotalProfitAmountLists(final String countryCode, final String investRes, final String YMD, final String userTradeStatusNo, final boolean isDateChanged ){
        // The path is country, then the member's currency code read at call time, then the date,
        // then the trade status cursor and the invest cursor. A first page passes "0" for both
        // cursors.
        String url = Api.getSubDomain()+"/rank/stock/getAtypeRankEarn/"
                +countryCode
                +"/"
                +appbaseActivity.getMemberCurrencyCode()
                +"/"
                +YMD
                +"/"+userTradeStatusNo
                +"/"+investRes;
        // Captured before the request, so every callback can compare it with the current counter.
        // Any call to initializeItemListVariables in between makes the comparison fail.
        final int generation = amountRequestGeneration;
        if( !isAmountNetWorkThreadWorking) {
            // Each accepted request shows the loading indicator. handleMessage hides it again, but
            // only while the activity is not finishing.
            showLoading(rootView);
            isAmountNetWorkThreadWorking = true;
            Network.request.byGet(new Netback() {

                @Override
                public boolean handleMessage(Message msg) {
                    // When the activity is finishing, nothing is done here, so the loading
                    // indicator and the busy flag are left as they are. The busy flag is cleared
                    // only for the current generation, so a late reply from a request made before
                    // a reset cannot unlock a newer one.
                    if(appbaseActivity!=null && !appbaseActivity.isFinishing()){
                        super.handleMessage(msg);
                        hideLoading(rootView);
                        if (generation == amountRequestGeneration) {
                            isAmountNetWorkThreadWorking = false;
                        }
                    }
                    return false;
                }

                @Override
                public void res200s(JsonObject response_body, JsonArray response_body_array) {
                    // A response that belongs to lists cleared after its request started is
                    // dropped whole, so rows for an old date or country never mix with new ones.
                    if (generation != amountRequestGeneration) return;
                    JsonArray ranking = this.getAsJsonArray(response_body);
                    JsonObject item;

                    // Once the server reports the last page, the scroll listener stops requesting.
                    // Only initializeItemListVariables sets the flag back to false.
                    if (response_body.get("is_last_page").getAsBoolean()) {
                        isAmountLastPage = true;
                    }

                    // The mode flag is refreshed on every page. The invested amount is read only
                    // when the mode is on, so otherwise it keeps its value from the reset or from
                    // an earlier page.
                    isInAModeAmount = response_body.get("is_n_a_mode").getAsBoolean();
                    if (isInAModeAmount) {
                        userInvestedAmountNum = response_body.get("vank_coin_invest").getAsInt();
                    }

                    //totalprofit dummy arr
                    JsonArray currency_values = response_body.getAsJsonArray("currency_values");
                    // The first entry names the standard currency. Each later entry overwrites the
                    // user currency and exchange rate, so with three entries the third one wins.
                    // With one entry, user_currency stays as it was, which is null after a fresh
                    // fragment.
                    if (currency_values != null) {
                        for (int i = 0; i < currency_values.size(); i++) {
                            if (i == 0) {
                                standard_currency = currency_values.get(i).getAsJsonObject().get("currency_code").getAsString();
                            } else {
                                float price_vc = currency_values.get(i).getAsJsonObject().get("price_vc").getAsFloat();
                                exchange_rate = price_vc;
                                user_currency = currency_values.get(i).getAsJsonObject().get("currency_code").getAsString();
                            }
                        }
                        // Both the formatted text and the long come from vank_coin_profit. The
                        // text is read as a long too, so neither is limited to the int range.
                        user_EC_num = LocalizeNumber.withFormat(response_body.get("vank_coin_profit").getAsLong());
                        user_EC_long = response_body.get("vank_coin_profit").getAsLong();
                        // Adds the null entry that stands for the own row. The adapter draws
                        // position 0 from the fragment fields and never reads this element.
                        userTotalProfitAmountItemLists.add(null);
                    }

                    //my
                    try {
                        my_user_trade_status_no_amount = response_body.get("user_trade_status_no").getAsLong();
                    }catch (Exception e){LOG.e( e);}
                    try {
                        my_rank_comment_cnt_amount = response_body.get("rank_comment_cnt").getAsLong();
                    }catch (Exception e){LOG.e( e);}

                    for (int i = 0; i < ranking.size(); i++) {
                        item = ranking.get(i).getAsJsonObject();
                        userTotalProfitAmountItemLists.add(new UserTotalProfitItemList(item));

                        // Preloads only while the list holds fewer than 200 entries after the add.
                        // With the own-row entry at index 0, rows at indices 1 to 198 get a
                        // background download and later rows are left to Glide at bind time.
                        if(userTotalProfitAmountItemLists.size()<200){
                            new bitmapThread(item.get("profile").toString(),true).start();
                        }
                        pagingAmountStart++;
                    }

                    if(userTotalProfitAmountItemLists.size()<200){LOG.d("more amount preloading");
                        LOG.d("amount preLoading size : "+userAmountProfiles.size());
                    }else{LOG.d("no more amount preloading");
                        LOG.d("amount preLoading size : "+userAmountProfiles.size());
                    }

                    // For a further page, only the new rows are announced. For example, 21 entries
                    // plus 20 new rows gives a size of 41, so the inserted range starts at 21 with
                    // a count of 20. A first page instead binds a fresh adapter over the same
                    // list.
                    if (!isDateChanged) {
                        userEarningStatisticsTotalProfitAmountAdapter.notifyItemRangeInserted(userTotalProfitAmountItemLists.size() - ranking.size(), ranking.size());
                    }else {
                        userEarningStatisticsTotalProfitAmountAdapter = new UserEarningStatisticsTotalProfitAmountAdapter(appbaseActivity, userTotalProfitAmountItemLists);
                        uesf_rv_user_amount_ranking.setAdapter(userEarningStatisticsTotalProfitAmountAdapter);
                    }

                    // Making the list visible also marks it as loaded. init_profit checks that
                    // visibility to decide whether to fetch again.
                    uesf_rv_user_amount_ranking.setVisibility(View.VISIBLE);
                }

                // These status ranges add no rows and leave the last-page and mode flags
                // untouched. Only the handleMessage bookkeeping applies to them.
                @Override
                public void res400s(JsonObject response_body, JsonArray response_body_array) {

                }

                @Override
                public void res500s(JsonObject response_body, JsonArray response_body_array) {

                }

                @Override
                public void res100s(JsonObject response_body, JsonArray response_body_array) {

                }

                @Override
                public void res406(JsonObject response_body, JsonArray response_body_array) {

                }

                @Override
                public void res300s(JsonObject response_body, JsonArray response_body_array) {

                }



                // After signing in again, the retry runnable repeats the same call with identical
                // arguments, but only if the lists were not reset meanwhile. The second runnable
                // shows the network error view.
                @Override
                public void res401(final JsonObject response_body, final JsonArray response_body_array) {
                    appbaseActivity.reSiginin_when401(new Runnable() {
                        @Override
                        public void run() {
                            if (generation == amountRequestGeneration) {
                                getTotalProfitAmountLists(countryCode,investRes,YMD,userTradeStatusNo,isDateChanged);
                            }
                        }
                    },new Runnable() {
                        @Override
                        public void run() {
                            appbaseActivity.showNetworkError(rootView);
                        }
                    });
                    LOG.d("UserEaningStatisticsFragment 401");
                }

                // Forced sign-out, server-maintenance and forced-update statuses are handed to the
                // host activity's shared handlers.
                @Override
                public void res499(JsonObject response_body, JsonArray response_body_array) {
                    appbaseActivity.showForcedSignout_499Dialog();

                }

                @Override
                public void res503(JsonObject response_body, JsonArray response_body_array) {
                    appbaseActivity.res503_serverUnderstructure(response_body, response_body_array);

                }

                @Override
                public void res505(JsonObject response_body, JsonArray response_body_array) {
                    appbaseActivity.res505_forcedUpdate(response_body, response_body_array);
                }

            }, url).setHeader("Authorization", appbaseActivity.getAuthorization()).start();
        }
    }

    /**
     * Same paging protocol as the amount list. The cursor has three parts: the last row's trade
     * status number, its profit rate and its invest result. A first page passes "0" for all three.
     */
    public void getTotalProfitRatioLists(final String countryCode, final String YMD, final String userTradeStatusNo, final String profitRate, final String investRes, final boolean isDateChanged){
        String url = Api.getSubDomain()+"/rank/stock/getAtypeRankRate/"
                +countryCode
                +"/"
                +appbaseActivity.getMemberCurrencyCode()
                +"/"
                +YMD
                +"/"+userTradeStatusNo
                +"/"+profitRate
                +"/"+investRes;
        // This busy flag drops overlapping ratio requests. It is cleared in handleMessage while
        // the activity is alive, and when the lists are reset.
        final int generation = ratioRequestGeneration;
        if( !isRatioNetworkThreadWorking ) {
            showLoading(rootView);isRatioNetworkThreadWorking = true;
            Network.request.byGet(new Netback() {

                @Override
                public boolean handleMessage(Message msg) {
                    if(appbaseActivity!=null && !appbaseActivity.isFinishing()){
                        super.handleMessage(msg);
                        hideLoading(rootView);
                        if (generation == ratioRequestGeneration) {
                            isRatioNetworkThreadWorking = false;
                        }
                    }
                    return false;
                }

                @Override
                public void res200s(JsonObject response_body, JsonArray response_body_array) {
                    // Same generation check as the amount list: rows from a request that predates
                    // the last reset are discarded.
                    if (generation != ratioRequestGeneration) return;
                    JsonArray ranking = this.getAsJsonArray(response_body);
                    JsonObject item;

                    if (response_body.get("is_last_page").getAsBoolean()) {
                        isRatioLastPage = true;
                    }

                    // Mode flag for the ratio list. userInvestedRatioNum decides whether the own
                    // row shows the placeholder or zeros.
                    isInAModeRatio = response_body.get("is_n_a_mode").getAsBoolean();
                    if (isInAModeRatio) {
                        userInvestedRatioNum = response_body.get("vank_coin_invest").getAsInt();
                    }

                    //totalprofit dummy arr
                    JsonArray currency_values = response_body.getAsJsonArray("currency_values");
                    if (currency_values != null) {
                        for (int i = 0; i < currency_values.size(); i++) {
                            if (i == 0) {
                                standard_currency = currency_values.get(i).getAsJsonObject().get("currency_code").getAsString();
                            } else {
                                user_currency = currency_values.get(i).getAsJsonObject().get("currency_code").getAsString();
                            }
                        }
                        // The own ratio row's three texts are formatted once here, when the
                        // response arrives. They are read from vank_coin_rate, vank_coin_invest
                        // and vank_coin_profit in the top-level response.
                        my_profit_ratio_number = LocalizeNumber.withFormat(response_body.get("vank_coin_rate").getAsFloat());
                        my_invest_num = LocalizeNumber.withFormat(response_body.get("vank_coin_invest").getAsInt());
                        my_total_profit_EC_num = LocalizeNumber.withFormat(response_body.get("vank_coin_profit").getAsInt());

                        userTotalProfitRatioItemLists.add(null);
                    }

                    try {
                        my_user_trade_status_no_ratio = response_body.get("user_trade_status_no").getAsLong();
                    }catch (Exception e){LOG.e( e);}
                    try {
                        my_rank_comment_cnt_ratio = response_body.get("rank_comment_cnt").getAsLong();
                    }catch (Exception e){LOG.e( e);}

                    // Text fields are stored with JsonElement.toString, so they keep their JSON
                    // quotes. The adapter strips them with substring(1, length - 1) or by removing
                    // every quote. The three visibility flags go through getBoolean after their
                    // quotes are removed.
                    for (int i = 0; i < ranking.size(); i++) {
                        item = ranking.get(i).getAsJsonObject();
                        userTotalProfitRatioItemLists.add(
                                new UserTotalProfitItemList(
                                        item.get("profit_rate").getAsDouble(),
                                        item.get("user_trade_status_no").getAsLong(),
                                        item.get("vank_coin").getAsInt(),
                                        item.get("vank_coin_res").getAsInt(),
                                        item.get("invest_res").getAsInt(),
                                        getBoolean(item.get("tag_id_open").toString().replace("\"", "")),
                                        getBoolean(item.get("profile_open").toString().replace("\"", "")),
                                        getBoolean(item.get("name_open").toString().replace("\"", "")),
                                        item.get("gender").getAsInt(),
                                        item.get("country_code").toString(),
                                        item.get("tag_id").toString(),
                                        item.get("user_name").toString(),
                                        item.get("profile").toString(),
                                        item.get("rank_comment_cnt").getAsLong()
                                ));
                        // Preloading stops once the list reaches 200 entries, the same limit as
                        // the amount list. The download runs with isAmount false, so the bitmap
                        // lands in userRatioProfiles.
                        if(userTotalProfitRatioItemLists.size()<200){
                            new bitmapThread(item.get("profile").toString(), false).start();
                        }

                        pagingRatioStart++;
                    }

                    if(userTotalProfitRatioItemLists.size()<200){LOG.d("more ratio preLoading");
                        LOG.d("ratio preLoading size : "+userRatioProfiles.size());
                    }else{LOG.d("no more ratio preLoading");
                        LOG.d("ratio preLoading size : "+userRatioProfiles.size());
                    }

                    // Appends announce only the new range; a first page, or a page after a date
                    // change, binds a new adapter over the same list.
                    if (!isDateChanged) {
                        userEarningStatisticsTotalProfitRatioAdapter.notifyItemRangeInserted(userTotalProfitRatioItemLists.size() - ranking.size(), ranking.size());
                    } else {
                        userEarningStatisticsTotalProfitRatioAdapter = new UserEarningStatisticsTotalProfitRatioAdapter(appbaseActivity, userTotalProfitRatioItemLists);
                        uesf_rv_user_ratio_ranking.setAdapter(userEarningStatisticsTotalProfitRatioAdapter);
                    }
                    uesf_rv_user_ratio_ranking.setVisibility(View.VISIBLE);
                }

                @Override
                public void res400s(JsonObject response_body, JsonArray response_body_array) {

                }

                @Override
                public void res500s(JsonObject response_body, JsonArray response_body_array) {

                }

                @Override
                public void res100s(JsonObject response_body, JsonArray response_body_array) {

                }

                @Override
                public void res406(JsonObject response_body, JsonArray response_body_array) {

                }

                @Override
                public void res300s(JsonObject response_body, JsonArray response_body_array) {

                }



                @Override
                public void res401(final JsonObject response_body, final JsonArray response_body_array) {
                    appbaseActivity.reSiginin_when401(new Runnable() {
                        @Override
                        public void run() {
                            if (generation == ratioRequestGeneration) {
                                getTotalProfitRatioLists(countryCode,YMD,userTradeStatusNo,profitRate,investRes,isDateChanged);
                            }
                        }
                    },new Runnable() {
                        @Override
                        public void run() {
                            appbaseActivity.showNetworkError(rootView);
                        }
                    });
                    LOG.d("UserEaningStatisticsFragment 401");
                }

                @Override
                public void res499(JsonObject response_body, JsonArray response_body_array) {
                    appbaseActivity.showForcedSignout_499Dialog();

                }

                @Override
                public void res503(JsonObject response_body, JsonArray response_body_array) {
                    appbaseActivity.res503_serverUnderstructure(response_body, response_body_array);

                }

                @Override
                public void res505(JsonObject response_body, JsonArray response_body_array) {
                    appbaseActivity.res505_forcedUpdate(response_body, response_body_array);
                }

            }, url).setHeader("Authorization", appbaseActivity.getAuthorization()).start();
        }
    }

    /**
     * Renders the amount list over the shared list. Position 0 is drawn from the fragment's
     * own-row fields, and every other position from values.get(position). Each bind fills an
     * EarningStatisticsIntentParam that the fragment's single click listener reads back from the
     * view tags.
     */
    public class UserEarningStatisticsTotalProfitAmountAdapter extends RecyclerView.Adapter<UserEarningStatisticsTotalProfitAmountAdapter.ViewHolder>{
        ArrayList<UserTotalProfitItemList> values;
        Context context;
        UserEarningStatisticsTotalProfitAmountAdapter(Context context, ArrayList<UserTotalProfitItemList> values){
            this.context = context;
            this.values = values;
        }

        @Override
        public UserEarningStatisticsTotalProfitAmountAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.user_earning_statistics_fragment_total_profilt_amount_item,parent,false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final UserEarningStatisticsTotalProfitAmountAdapter.ViewHolder holder, final int position) {
            // A new param is built on every bind and tagged on all four click targets. A recycled
            // holder therefore never carries the previous row's data. YMD and country are copied
            // as they are at bind time.
            final EarningStatisticsIntentParam param = new EarningStatisticsIntentParam(EarningStatisticsIntentParam.COMMENT_TYPE.amount)
                    .setYmd(YMD).setCountryCode(memberCountryCode);
            {
                holder.uesftpai_ll_my_comment.setTag(param);
                holder.uesftpai_ll_my_comment.setOnClickListener(onClickListener);

                holder.uesftpai_ll_comment.setTag(param);
                holder.uesftpai_ll_comment.setOnClickListener(onClickListener);

                holder.uesftpai_ll_my_user_detail.setTag(param);
                holder.uesftpai_ll_my_user_detail.setOnClickListener(onClickListener);

                holder.uesftpai_ll_show_user_detail.setTag(param);
                holder.uesftpai_ll_show_user_detail.setOnClickListener(onClickListener);
            }
            // The own row: its comment and detail links exist only when the member has a trade
            // status number above 0 for this list.
            if(position == 0){
                {
                    if(0L >= my_user_trade_status_no_amount){
                        holder.uesftpai_ll_my_comment.setVisibility(View.GONE);
                        holder.uesftpai_ll_my_user_detail.setVisibility(View.GONE);
                    }else{
                        holder.uesftpai_ll_my_comment.setVisibility(View.VISIBLE);
                        // A count of 0 or less shows the invitation string with the member's
                        // avatar. Exactly 1 uses a fixed text. Larger counts put the formatted
                        // number into the "_value_" slot, for example 12 comments gives the text
                        // with "12" in place of "_value_".
                        if(0L >= my_rank_comment_cnt_amount){
                            SRMapper.instance.set(holder.uesftpai_ast_my_comment_desc, R.string.STAB0414);
                            holder.uesftpai_iv_my_comment_image.setVisibility(View.VISIBLE);
                            appbaseActivity.setProfileImage(holder.uesftpai_iv_my_comment_image, R.drawable.profile_male_160, R.drawable.profile_female_160);
                        }else if(1 == my_rank_comment_cnt_amount){
                            SRMapper.instance.set(holder.uesftpai_ast_my_comment_desc, R.string.STAB0704);
                            holder.uesftpai_iv_my_comment_image.setVisibility(View.GONE);
                        }else{
                            String s = SRMapper.instance.getStringValue(appbaseActivity, R.string.STAB0702);
                            holder.uesftpai_ast_my_comment_desc.setText(s.replace("_value_", String.valueOf(LocalizeNumber.withFormat(my_rank_comment_cnt_amount))));
                            holder.uesftpai_iv_my_comment_image.setVisibility(View.GONE);
                        }
                        holder.uesftpai_ll_my_user_detail.setVisibility(View.VISIBLE);
                    }
                }
                {
                    // The param for the own row uses the signed-in member's name, profile URL and
                    // country. The member's gender picks the default image the next screen shows.
                    param.setRankCommentCnt(my_rank_comment_cnt_amount).setUserTradeStatusNo(my_user_trade_status_no_amount).setUserName(appbaseActivity.getSignedMember().getUser_name())
                            .setProfileImageUrl(appbaseActivity.getSignedMember().getProfileImage_urlAddress()).setCountryName(appbaseActivity.getCountryName(appbaseActivity.getMemberCountryCode()));
                    if(Const.GENDER.male.NO == appbaseActivity.getSignedMember().getGender()){
                        param.setProfileDefaultImage(R.drawable.profile_male_160);
                    }else{
                        param.setProfileDefaultImage(R.drawable.profile_female_160);
                    }
                }

                SRMapper.instance.set(holder.uesf_ast_userTotalProfit, R.string.STAB0251);
                holder.uesftpai_ll_my_profile.setVisibility(View.VISIBLE);
                holder.uesftpai_ll_user_profile.setVisibility(View.GONE);
                holder.uesf_ast_userName.setText(appbaseActivity.getSignedMember().getUser_name());
                holder.uesf_ast_userTag.setText(appbaseActivity.getSignedMember().getTag_id());
                holder.uesf_ast_userTag.setVisibility(View.GONE);
                holder.uesf_ast_userCountry.setText(appbaseActivity.getCountryName(appbaseActivity.getMemberCountryCode()));
                holder.uesf_ast_user_EC_num.setText(user_EC_num);
                holder.uesf_ast_user_currency.setText(user_currency);
                // Profit is scaled by 1,000,000 and rounded to two decimals. For example,
                // 2,500,000 at a rate of 1.5 gives 3.75 in the user currency, and 1,234,567 gives
                // 1.23 in the standard currency. The intermediate 123.4567 rounds to 123 before
                // the division by 100.
                holder.uesf_ast_user_currency_num.setText(LocalizeNumber.withFormat( Math.round( ((double)user_EC_long*(double)exchange_rate/(double)1000000)*100 ) / (double)100 ));
                holder.uesf_ast_standard_currency.setText(standard_currency);
                holder.uesf_ast_standard_currency_num.setText(LocalizeNumber.withFormat( Math.round((double)user_EC_long/(double)1000000*100)/(double)100  ));
                // user_currency is null when no response so far carried a second currency entry.
                // In that case the converted label and its code are hidden.
                if(user_currency == null){
                    holder.uesf_ast_user_currency.setVisibility(View.GONE);
                    holder.uesf_ast_user_currency_num.setVisibility(View.GONE);
                }

                appbaseActivity.setProfileImage(holder.uesf_iv_userProfileImage, R.drawable.profile_male_160, R.drawable.profile_female_160);
                // Must run after the text is set, because it reads the text to choose a colour and
                // may prefix "+". The mode branch below then overwrites both text and colour when
                // it applies.
                setProfitTextColor(holder.uesf_ast_user_EC_num);
                // In the mode, an invested member sees the placeholder string in grey with the
                // comment and detail links hidden. A member who invested nothing sees formatted
                // zeros in the default dark colour.
                if(isInAModeAmount){
                    if (userInvestedAmountNum > 0 ) {
                        SRMapper.instance.set(holder.uesf_ast_user_EC_num, R.string.STAB0644);
                        SRMapper.instance.set(holder.uesf_ast_user_currency_num, R.string.STAB0644);
                        SRMapper.instance.set(holder.uesf_ast_standard_currency_num, R.string.STAB0644);
                        holder.uesf_ast_user_EC_num.setTextColor(COLOR.V_989898);
                        holder.uesf_ast_user_currency_num.setTextColor(COLOR.V_989898);
                        holder.uesf_ast_standard_currency_num.setTextColor(COLOR.V_989898);

                        holder.uesftpai_ll_my_comment.setVisibility(View.GONE);
                        holder.uesftpai_ll_my_user_detail.setVisibility(View.GONE);
                    }else{
                        holder.uesf_ast_user_EC_num.setText( LocalizeNumber.withFormat(0) );
                        holder.uesf_ast_standard_currency_num.setText( LocalizeNumber.withFormat(0) );
                        holder.uesf_ast_user_currency_num.setText( LocalizeNumber.withFormat(0) );
                        holder.uesf_ast_user_EC_num.setTextColor(COLOR.V_242424);
                        holder.uesf_ast_user_currency_num.setTextColor(COLOR.V_242424);
                        holder.uesf_ast_standard_currency_num.setTextColor(COLOR.V_242424);
                    }

                }
            }else{
                {
                    // Other users' rows: the trade status number identifies the user for the
                    // comment and history screens. The comment text follows the same three cases
                    // as the own row, here taken from the row's own count.
                    param.setUserTradeStatusNo(values.get(position).getUserTradeStatusNo());

                    if(0L >= values.get(position).getRankCommentCnt() ){
                        SRMapper.instance.set(holder.uesftpai_ast_comment_desc, R.string.STAB0414);
                        holder.uesftpai_iv_comment_image.setVisibility(View.VISIBLE);
                        appbaseActivity.setProfileImage(holder.uesftpai_iv_comment_image, R.drawable.profile_male_160, R.drawable.profile_female_160);
                    }else if(1 == values.get(position).getRankCommentCnt()){
                        SRMapper.instance.set(holder.uesftpai_ast_comment_desc, R.string.STAB0704);
                        holder.uesftpai_iv_comment_image.setVisibility(View.GONE);
                    }else{
                        String s = SRMapper.instance.getStringValue(appbaseActivity, R.string.STAB0702);
                        holder.uesftpai_ast_comment_desc.setText(s.replace("_value_", String.valueOf(LocalizeNumber.withFormat(values.get(position).getRankCommentCnt()) )));
                        holder.uesftpai_iv_comment_image.setVisibility(View.GONE);
                    }
                }
                // Holders are recycled between rows, so every visibility, colour, size and
                // typeface is first set back to the open-profile defaults. The privacy branches
                // below then change only what they need.
                holder.uesftpai_ll_my_profile.setVisibility(View.GONE);
                holder.uesftpai_ll_user_profile.setVisibility(View.VISIBLE);
                SRMapper.instance.set(holder.uesftpai_ast_userTotalProfit, R.string.STAB0251);
                // Rank equals the adapter position. Because the own row takes index 0, the first
                // listed user shows rank 1.
                holder.uesftpai_ast_user_ranking.setText(LocalizeNumber.withFormat(position));
                holder.uesftpai_ast_userName.setVisibility(View.VISIBLE);
                holder.uesftpai_ast_userName.setTextColor(COLOR.V_242424);
                holder.uesftpai_ast_userName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                holder.uesftpai_ast_userTag.setVisibility(View.VISIBLE);
                holder.uesftpai_ast_userTag.setTextColor(COLOR.V_3287d6);
                holder.uesftpai_ast_userTag.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.5f);
                holder.uesftpai_ast_userTag.setTypeface(Typeface.DEFAULT);
                holder.uesftpai_ast_userCountry.setVisibility(View.VISIBLE);
                holder.uesftpai_ast_userCountry.setTextColor(COLOR.V_242424);
                holder.uesftpai_ast_userCountry.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.5f);

                // Gender 0 gets the male large default drawable, and any other value gets the
                // female one. It stays in place for closed profiles and until Glide replaces it
                // for open ones.
                if(values.get(position).getGender()==0) {
                    holder.uesftpai_iv_userProfileImage.setImageResource(R.drawable.profile_male_520);
                }else{
                    holder.uesftpai_iv_userProfileImage.setImageResource(R.drawable.profile_female_520);
                }
                // A closed profile shows the closed-profile string in bold grey instead of the tag
                // and hides the name and country. The earned amount still shows. The param is
                // flagged so the next screens know the profile is closed.
                if(!values.get(position).isProfileOpen()){
                    param.setProfileOpen(false);

                    holder.uesftpai_ast_userTag.setTextColor(COLOR.V_ababab);
                    holder.uesftpai_ast_userTag.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    holder.uesftpai_ast_userTag.setTypeface(Typeface.DEFAULT_BOLD);
                    holder.uesftpai_ast_userTag.setGravity(Gravity.CENTER_VERTICAL);
                    SRMapper.instance.set(holder.uesftpai_ast_userTag ,R.string.STAB0543);

                    holder.uesftpai_ast_user_EC_num.setText(LocalizeNumber.withFormat( values.get(position).getInvestRes())  );
                    holder.uesftpai_ast_userName.setVisibility(View.GONE);
                    holder.uesftpai_ast_userCountry.setVisibility(View.GONE);
                }else{
                    if(!values.get(position).isNameOpen()){
                        holder.uesftpai_ast_userName.setVisibility(View.GONE);
                    }
                    if(!values.get(position).isTagIdOpen()){
                        holder.uesftpai_ast_userTag.setVisibility(View.GONE);
                    }
                    holder.uesftpai_ast_userTag.setVisibility(View.GONE);
                    // The quoted profile string is cut down to the bare URL for the next screen
                    // and for Glide. The unquoted form is never used as a map key.
                    param.setProfileImageUrl(values.get(position).getProfile().substring(1, values.get(position).getProfile().length()-1));
                    // A preloaded bitmap is used when one exists for this profile string.
                    // Otherwise, including when the preload stored null after a failed download,
                    // Glide loads the URL directly. Both paths use the gender's circle-crop
                    // options.
                    if(userAmountProfiles.get(values.get(position).getProfile()) != null){
                        if(values.get(position).getGender()==0){
                            Glide.with(appbaseActivity).load(userAmountProfiles.get(values.get(position).getProfile())).apply(profileImageMaleOptions).into(holder.uesftpai_iv_userProfileImage);
                            param.setProfileDefaultImage(R.drawable.profile_male_160);
                        }else{
                            Glide.with(appbaseActivity).load(userAmountProfiles.get(values.get(position).getProfile())).apply(profileImageFemaleOptions).into(holder.uesftpai_iv_userProfileImage);
                            param.setProfileDefaultImage(R.drawable.profile_female_160);
                        }
                    }else{
                        if(values.get(position).getGender()==0){
                            Glide.with(appbaseActivity).load(values.get(position).getProfile().substring(1, values.get(position).getProfile().length()-1)).apply(profileImageMaleOptions).into(holder.uesftpai_iv_userProfileImage);
                            param.setProfileDefaultImage(R.drawable.profile_male_160);
                        }else{
                            Glide.with(appbaseActivity).load( values.get(position).getProfile().substring(1, values.get(position).getProfile().length()-1)).apply(profileImageFemaleOptions).into(holder.uesftpai_iv_userProfileImage);
                            param.setProfileDefaultImage(R.drawable.profile_female_160);
                        }
                    }
                    holder.uesftpai_ast_userName.setText(values.get(position).getUserName().substring(1, values.get(position).getUserName().length()-1));
                    holder.uesftpai_ast_userTag.setText(values.get(position).getTagId().substring(1, values.get(position).getTagId().length()-1));
                    holder.uesftpai_ast_user_EC_num.setText(LocalizeNumber.withFormat( values.get(position).getInvestRes()));
                    holder.uesftpai_ast_userCountry.setText( appbaseActivity.getCountryName( values.get(position).getCountryCode().replace("\"","") ) );
                }

                setProfitTextColor(holder.uesftpai_ast_user_EC_num);
                // Fills the rest of the param for the comment and history screens. The user name
                // has its JSON quotes stripped, and the country code has every quote removed
                // before the name lookup.
                param.setRankCommentCnt(values.get(position).getRankCommentCnt()).setRanking(position)
                        .setInvestProfitEc(values.get(position).getInvestRes())
                        .setUserName( values.get(position).getUserName().substring(1, values.get(position).getUserName().length()-1) )
                        .setCountryName(  appbaseActivity.getCountryName( values.get(position).getCountryCode().replace("\"","") )  );
            }
        }

        @Override
        public int getItemCount() {
            if(values!=null) {
                return values.size();
            }else{
                return 0;
            }
        }
        /**
         * Each row layout holds both the own-row views and the other-user views. onBindViewHolder
         * decides which group is visible.
         */
        class ViewHolder extends RecyclerView.ViewHolder{
            AutoSetText uesftpai_ast_user_ranking,
                        uesftpai_ast_userName,
                        uesftpai_ast_userTag,
                        uesftpai_ast_userCountry,
                        uesftpai_ast_userTotalProfit,
                        uesftpai_ast_user_EC_num,
                        uesf_ast_userTag,
                        uesf_ast_userName,
                        uesf_ast_userCountry,
                        uesf_ast_userTotalProfit,
                        uesf_ast_user_EC_num,
                        uesf_ast_user_currency,
                        uesf_ast_user_currency_num,
                        uesf_ast_standard_currency,
                        uesf_ast_standard_currency_num,
                        uesftpai_ast_comment_desc,
                        uesftpai_ast_my_comment_desc;
            LinearLayout uesftpai_ll_user_profile,
                        uesftpai_ll_my_profile,
                        uesftpai_ll_my_user_detail,
                        uesftpai_ll_comment,
                        uesftpai_ll_my_comment,
                        uesftpai_ll_show_user_detail;
            ImageView   uesftpai_iv_userProfileImage,
                        uesf_iv_userProfileImage,
                        uesftpai_iv_comment_image,
                        uesftpai_iv_my_comment_image;

            ViewHolder(View view) {
                super(view);
                uesftpai_ast_user_ranking = view.findViewById(R.id.uesftpai_ast_user_ranking);
                uesftpai_ll_user_profile = view.findViewById(R.id.uesftpai_ll_user_profile);
                uesftpai_iv_userProfileImage = view.findViewById(R.id.uesftpai_iv_userProfileImage);
                uesftpai_ast_userName = view.findViewById(R.id.uesftpai_ast_userName);
                uesftpai_ast_userTag = view.findViewById(R.id.uesftpai_ast_userTag);
                uesftpai_ast_userCountry = view.findViewById(R.id.uesftpai_ast_userCountry);
                uesftpai_ast_userTotalProfit = view.findViewById(R.id.uesftpai_ast_userTotalProfit);
                uesftpai_ast_user_EC_num = view.findViewById(R.id.uesftpai_ast_user_EC_num);

                uesftpai_ll_my_profile = view.findViewById(R.id.uesftpai_ll_my_profile);
                uesf_iv_userProfileImage = view.findViewById(R.id.uesf_iv_userProfileImage);
                uesf_ast_userTag = view.findViewById(R.id.uesf_ast_userTag);
                uesf_ast_userName = view.findViewById(R.id.uesf_ast_userName);
                uesf_ast_userCountry = view.findViewById(R.id.uesf_ast_userCountry);
                uesf_ast_userTotalProfit = view.findViewById(R.id.uesf_ast_userTotalProfit);
                uesf_ast_user_EC_num = view.findViewById(R.id.uesf_ast_user_EC_num);
                uesf_ast_user_currency = view.findViewById(R.id.uesf_ast_user_currency);
                uesf_ast_user_currency_num = view.findViewById(R.id.uesf_ast_user_currency_num);
                uesf_ast_standard_currency = view.findViewById(R.id.uesf_ast_standard_currency);
                uesf_ast_standard_currency_num = view.findViewById(R.id.uesf_ast_standard_currency_num);
                uesftpai_ll_my_user_detail = view.findViewById(R.id.uesftpai_ll_my_user_detail);
                uesftpai_ll_comment = view.findViewById(R.id.uesftpai_ll_comment);
                uesftpai_iv_comment_image = view.findViewById(R.id.uesftpai_iv_comment_image);
                uesftpai_ast_comment_desc = view.findViewById(R.id.uesftpai_ast_comment_desc);
                uesftpai_ll_my_comment = view.findViewById(R.id.uesftpai_ll_my_comment);
                uesftpai_iv_my_comment_image = view.findViewById(R.id.uesftpai_iv_my_comment_image);
                uesftpai_ast_my_comment_desc = view.findViewById(R.id.uesftpai_ast_my_comment_desc);

                uesftpai_ll_show_user_detail =view.findViewById(R.id.uesftpai_ll_show_user_detail);
            }
        }
    }

    /**
     * Ratio counterpart of the amount adapter. It follows the same own-row rule at position 0 and
     * the same param tagging, but shows profit rate, invested coins and invest result per user.
     */
    public class UserEarningStatisticsTotalProfitRatioAdapter extends RecyclerView.Adapter<UserEarningStatisticsTotalProfitRatioAdapter.ViewHolder>{
        ArrayList<UserTotalProfitItemList> values;
        Context context;
        UserEarningStatisticsTotalProfitRatioAdapter(Context context, ArrayList<UserTotalProfitItemList> values){
            this.context = context;
            this.values = values;
        }
        @Override
        public UserEarningStatisticsTotalProfitRatioAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_earning_statistics_fragment_total_profilt_ratio_item,parent,false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final UserEarningStatisticsTotalProfitRatioAdapter.ViewHolder holder, final int position) {
            final EarningStatisticsIntentParam param = new EarningStatisticsIntentParam(EarningStatisticsIntentParam.COMMENT_TYPE.ratio)
                    .setYmd(YMD).setCountryCode(memberCountryCode);
            {
                holder.uesftpri_ll_my_comment.setTag(param);
                holder.uesftpri_ll_my_comment.setOnClickListener(onClickListener);

                holder.uesftpri_ll_comment.setTag(param);
                holder.uesftpri_ll_comment.setOnClickListener(onClickListener);

                holder.uesftpai_ll_show_my_detail.setTag(param);
                holder.uesftpai_ll_show_my_detail.setOnClickListener(onClickListener);

                holder.uesftpai_ll_show_user_detail.setTag(param);
                holder.uesftpai_ll_show_user_detail.setOnClickListener(onClickListener);
            }
            if( position == 0 ){
                {
                    if(0L >= my_user_trade_status_no_ratio){
                        holder.uesftpri_ll_my_comment.setVisibility(View.GONE);
                        holder.uesftpai_ll_show_my_detail.setVisibility(View.GONE);
                    }else{
                        holder.uesftpri_ll_my_comment.setVisibility(View.VISIBLE);
                        if(0L >= my_rank_comment_cnt_ratio){
                            SRMapper.instance.set(holder.uesftpri_ast_my_comment_desc, R.string.STAB0414);
                            holder.uesftpri_iv_my_comment_image.setVisibility(View.VISIBLE);
                            appbaseActivity.setProfileImage(holder.uesftpri_iv_my_comment_image, R.drawable.profile_male_160, R.drawable.profile_female_160);
                        }else if(1 == my_rank_comment_cnt_ratio){
                            SRMapper.instance.set(holder.uesftpri_ast_my_comment_desc, R.string.STAB0704);
                            holder.uesftpri_iv_my_comment_image.setVisibility(View.GONE);
                        }else{
                            String s = SRMapper.instance.getStringValue(appbaseActivity, R.string.STAB0702);
                            // Here the count is inserted through String.valueOf without locale
                            // formatting, so 1200 comments appear as "1200".
                            holder.uesftpri_ast_my_comment_desc.setText(s.replace("_value_", String.valueOf(my_rank_comment_cnt_ratio) ));
                            holder.uesftpri_iv_my_comment_image.setVisibility(View.GONE);
                        }
                        holder.uesftpai_ll_show_my_detail.setVisibility(View.VISIBLE);
                    }
                }
                {
                    param.setRankCommentCnt(my_rank_comment_cnt_ratio).setUserTradeStatusNo(my_user_trade_status_no_ratio)
                            .setUserName(appbaseActivity.getSignedMember().getUser_name()).setProfileImageUrl(appbaseActivity.getSignedMember().getProfileImage_urlAddress())
                            .setCountryName(appbaseActivity.getCountryName(appbaseActivity.getMemberCountryCode()));
                    if(Const.GENDER.male.NO == appbaseActivity.getSignedMember().getGender()){
                        param.setProfileDefaultImage(R.drawable.profile_male_160);
                    }else{
                        param.setProfileDefaultImage(R.drawable.profile_female_160);
                    }
                }

                holder.uesftpri_ll_my_profile.setVisibility(View.VISIBLE);
                holder.uesftpri_ll_user_profile.setVisibility(View.GONE);
                SRMapper.instance.set(holder.uesf_ast_userTotalProfit, R.string.STAB0250);
                holder.uesf_ast_userName.setText(appbaseActivity.getSignedMember().getUser_name());
                holder.uesf_ast_userTag.setText(appbaseActivity.getSignedMember().getTag_id());
                holder.uesf_ast_userCountry.setText(appbaseActivity.getCountryName(appbaseActivity.getMemberCountryCode()));
                holder.uesf_ast_my_profit_ratio_number.setText(my_profit_ratio_number);
                holder.uesf_ast_my_invest_num.setText(my_invest_num);
                holder.uesf_ast_my_total_profit_EC_num.setText(my_total_profit_EC_num);
                holder.uesf_ast_userTag.setVisibility(View.GONE);
                appbaseActivity.setProfileImage(holder.uesf_iv_userProfileImage, R.drawable.profile_male_160, R.drawable.profile_female_160);
                // Colours the own profit-ratio text and may prefix "+". The mode branch below
                // overrides both text and colour when it applies.
                setProfitTextColor(holder.uesf_ast_my_profit_ratio_number);

                // Same mode handling as the amount own row. The invested number is left as is, and
                // only the ratio and profit texts change.
                if(isInAModeRatio){
                    if (userInvestedRatioNum > 0) {
                        SRMapper.instance.set(holder.uesf_ast_my_profit_ratio_number, R.string.STAB0644);
                        SRMapper.instance.set(holder.uesf_ast_my_total_profit_EC_num, R.string.STAB0644);
                        holder.uesf_ast_my_profit_ratio_number.setTextColor(COLOR.V_989898);
                        holder.uesf_ast_my_total_profit_EC_num.setTextColor(COLOR.V_989898);

                        holder.uesftpri_ll_my_comment.setVisibility(View.GONE);
                        holder.uesftpai_ll_show_my_detail.setVisibility(View.GONE);
                    }
                    else{
                        holder.uesf_ast_my_profit_ratio_number.setText(LocalizeNumber.withFormat(0));
                        holder.uesf_ast_my_total_profit_EC_num.setText( LocalizeNumber.withFormat(0)  );
                        holder.uesf_ast_my_profit_ratio_number.setTextColor(COLOR.V_242424);
                        holder.uesf_ast_my_total_profit_EC_num.setTextColor(COLOR.V_242424);
                    }
                }
            }else{
                // Other users' rows: the comment text follows the same three cases, from 0 or less
                // through exactly 1 to larger counts.
                param.setUserTradeStatusNo(values.get(position).getUserTradeStatusNo());
                if(0L >= values.get(position).getRankCommentCnt()){
                    SRMapper.instance.set(holder.uesftpri_ast_comment_desc, R.string.STAB0414);
                    holder.uesftpri_iv_comment_image.setVisibility(View.VISIBLE);
                    appbaseActivity.setProfileImage(holder.uesftpri_iv_comment_image, R.drawable.profile_male_160, R.drawable.profile_female_160);
                }else if(1 == values.get(position).getRankCommentCnt()){
                    SRMapper.instance.set(holder.uesftpri_ast_comment_desc, R.string.STAB0704);
                    holder.uesftpri_iv_comment_image.setVisibility(View.GONE);
                }else{
                    String s = SRMapper.instance.getStringValue(appbaseActivity, R.string.STAB0702);
                    holder.uesftpri_ast_comment_desc.setText(s.replace("_value_", String.valueOf(values.get(position).getRankCommentCnt()) ));
                    holder.uesftpri_iv_comment_image.setVisibility(View.GONE);
                }
                // Styles are reset first for the same recycling reason as in the amount adapter,
                // and only then adjusted by the privacy flags.
                holder.uesftpri_ll_my_profile.setVisibility(View.GONE);
                holder.uesftpri_ll_user_profile.setVisibility(View.VISIBLE);
                holder.uesftpri_ast_userName.setVisibility(View.VISIBLE);
                holder.uesftpri_ast_userName.setTextColor(COLOR.V_242424);
                holder.uesftpri_ast_userName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                holder.uesftpri_ast_userTag.setVisibility(View.VISIBLE);
                holder.uesftpri_ast_userTag.setTextColor(COLOR.V_3287d6);
                holder.uesftpri_ast_userTag.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.5f);
                holder.uesftpri_ast_userTag.setTypeface(Typeface.DEFAULT);
                holder.uesftpri_ast_userCountry.setVisibility(View.VISIBLE);
                holder.uesftpri_ast_userCountry.setTextColor(COLOR.V_242424);
                holder.uesftpri_ast_userCountry.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.5f);
                if(values.get(position).getGender()==0) {
                    holder.uesftpri_iv_userProfileImage.setImageResource(R.drawable.profile_male_520);
                }else{
                    holder.uesftpri_iv_userProfileImage.setImageResource(R.drawable.profile_female_520);
                }
                if(!values.get(position).isProfileOpen()){
                    param.setProfileOpen(false);
                    holder.uesftpri_ast_userTag.setTextColor(COLOR.V_ababab);
                    holder.uesftpri_ast_userTag.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    holder.uesftpri_ast_userTag.setTypeface(Typeface.DEFAULT_BOLD);
                    SRMapper.instance.set(holder.uesftpri_ast_userTag ,R.string.STAB0543);
                    holder.uesftpri_ast_userName.setVisibility(View.GONE);
                    holder.uesftpri_ast_userCountry.setVisibility(View.GONE);
                }else{
                    if(!values.get(position).isNameOpen()){
                        holder.uesftpri_ast_userName.setVisibility(View.GONE);
                    }
                    if(!values.get(position).isTagIdOpen()){
                        holder.uesftpri_ast_userTag.setVisibility(View.GONE);
                    }
                    holder.uesftpri_ast_userTag.setVisibility(View.GONE);
                    param.setProfileImageUrl(values.get(position).getProfile().substring(1, values.get(position).getProfile().length()-1));
                    // Looks up the ratio map, not the amount map. A missing or null bitmap falls
                    // back to loading the unquoted URL with Glide.
                    if(userRatioProfiles.get(values.get(position).getProfile()) != null){
                        if(values.get(position).getGender()==0){
                            Glide.with(appbaseActivity).load(userRatioProfiles.get(values.get(position).getProfile())).apply(profileImageMaleOptions).into(holder.uesftpri_iv_userProfileImage);
                            param.setProfileDefaultImage(R.drawable.profile_male_160);
                        }else{
                            Glide.with(appbaseActivity).load(userRatioProfiles.get(values.get(position).getProfile())).apply(profileImageFemaleOptions).into(holder.uesftpri_iv_userProfileImage);
                            param.setProfileDefaultImage(R.drawable.profile_female_160);
                        }
                    }else{
                        if(values.get(position).getGender()==0){
                            Glide.with(appbaseActivity).load(values.get(position).getProfile().substring(1, values.get(position).getProfile().length()-1)).apply(profileImageMaleOptions).into(holder.uesftpri_iv_userProfileImage);
                            param.setProfileDefaultImage(R.drawable.profile_male_160);
                        }else{
                            Glide.with(appbaseActivity).load( values.get(position).getProfile().substring(1, values.get(position).getProfile().length()-1)).apply(profileImageFemaleOptions).into(holder.uesftpri_iv_userProfileImage);
                            param.setProfileDefaultImage(R.drawable.profile_female_160);
                        }
                    }
                    holder.uesftpri_ast_userName.setText(values.get(position).getUserName().substring(1, values.get(position).getUserName().length()-1));
                    holder.uesftpri_ast_userTag.setText(values.get(position).getTagId().substring(1, values.get(position).getTagId().length()-1));
                    holder.uesftpri_ast_userCountry.setText( appbaseActivity.getCountryName( values.get(position).getCountryCode().replace("\"",""))  );
                }
                holder.uesftpri_ast_user_ranking.setText(LocalizeNumber.withFormat(position));
                // Rounds the profit rate to two decimals, for example 12.3456 becomes 1234.56,
                // then 1235, then 12.35. The rounded value passes through a float before
                // formatting.
                holder.uesftpri_ast_my_profit_ratio_number.setText(LocalizeNumber.withFormat((float)Math.round(values.get(position).getProfitRate()* 100.0)/(double)100));
                holder.uesftpri_ast_my_invest_num.setText(LocalizeNumber.withFormat( values.get(position).getVankCoin() ) );
                holder.uesftpri_ast_my_total_profit_EC_num.setText(LocalizeNumber.withFormat( values.get(position).getInvestRes() ) );
                setProfitTextColor(holder.uesftpri_ast_my_profit_ratio_number);
                // The param for the history and comment screens carries rank, comment count, rate,
                // invested coins, invest result, the unquoted name and the resolved country name.
                param.setRanking(position).setRankCommentCnt(values.get(position).getRankCommentCnt())
                        .setInvestProfitRatio(values.get(position).getProfitRate())
                        .setInvestEc(values.get(position).getVankCoin())
                        .setInvestProfitEc(values.get(position).getInvestRes())
                        .setUserName(values.get(position).getUserName().substring(1, values.get(position).getUserName().length()-1))
                        .setCountryName(appbaseActivity.getCountryName(values.get(position).getCountryCode().replace("\"","")));
            }
        }
        @Override
        public int getItemCount() {
            if(values!=null) {
                return values.size();
            }else{
                return 0;
            }
        }
        class ViewHolder extends RecyclerView.ViewHolder{
            LinearLayout uesftpri_ll_user_profile,
                        uesftpri_ll_my_profile,
                        uesftpai_ll_show_user_detail,
                        uesftpai_ll_show_my_detail,
                        uesftpri_ll_comment,
                        uesftpri_ll_my_comment;
            ImageView   uesftpri_iv_userProfileImage,
                        uesf_iv_userProfileImage,
                        uesftpri_iv_comment_image,
                        uesftpri_iv_my_comment_image;
            AutoSetText uesftpri_ast_user_ranking,
                        uesftpri_ast_userName,
                        uesftpri_ast_userTag,
                        uesftpri_ast_userCountry,
                        uesftpri_ast_my_profit_ratio_number,
                        uesftpri_ast_my_invest_num,
                        uesftpri_ast_my_total_profit_EC_num,
                        uesf_ast_userName,
                        uesf_ast_userTag,
                        uesf_ast_userCountry,
                        uesf_ast_userTotalProfit,
                        uesf_ast_my_ratio_percent,
                        uesf_ast_my_profit_ratio_number,
                        uesf_ast_my_invest_text,
                        uesf_ast_my_invest_EC,
                        uesf_ast_my_invest_num,
                        uesf_ast_my_profit_text,
                        uesf_ast_my_total_profit_EC,
                        uesf_ast_my_total_profit_EC_num,
                        uesftpri_ast_comment_desc,
                        uesftpri_ast_my_comment_desc;
            ViewHolder(View view) {
                super(view);
                uesftpri_ll_user_profile =view.findViewById(R.id.uesftpri_ll_user_profile);
                uesftpri_iv_userProfileImage =view.findViewById(R.id.uesftpri_iv_userProfileImage);
                uesftpri_ast_user_ranking =view.findViewById(R.id.uesftpri_ast_user_ranking);
                uesftpri_ast_userName =view.findViewById(R.id.uesftpri_ast_userName);
                uesftpri_ast_userTag =view.findViewById(R.id.uesftpri_ast_userTag);
                uesftpri_ast_userCountry =view.findViewById(R.id.uesftpri_ast_userCountry);
                uesftpri_ast_my_profit_ratio_number =view.findViewById(R.id.uesftpri_ast_my_profit_ratio_number);
                uesftpri_ast_my_invest_num =view.findViewById(R.id.uesftpri_ast_my_invest_num);
                uesftpri_ast_my_total_profit_EC_num =view.findViewById(R.id.uesftpri_ast_my_total_profit_EC_num);
                uesftpri_ll_my_profile =view.findViewById(R.id.uesftpri_ll_my_profile);
                uesf_iv_userProfileImage =view.findViewById(R.id.uesf_iv_userProfileImage);
                uesf_ast_userName =view.findViewById(R.id.uesf_ast_userName);
                uesf_ast_userTag =view.findViewById(R.id.uesf_ast_userTag);
                uesf_ast_userCountry =view.findViewById(R.id.uesf_ast_userCountry);
                uesf_ast_userTotalProfit =view.findViewById(R.id.uesf_ast_userTotalProfit);
                uesf_ast_my_ratio_percent =view.findViewById(R.id.uesf_ast_my_ratio_percent);
                uesf_ast_my_profit_ratio_number =view.findViewById(R.id.uesf_ast_my_profit_ratio_number);
                uesf_ast_my_invest_text =view.findViewById(R.id.uesf_ast_my_invest_text);
                uesf_ast_my_invest_EC =view.findViewById(R.id.uesf_ast_my_invest_EC);
                uesf_ast_my_invest_num =view.findViewById(R.id.uesf_ast_my_invest_num);
                uesf_ast_my_profit_text =view.findViewById(R.id.uesf_ast_my_profit_text);
                uesf_ast_my_total_profit_EC =view.findViewById(R.id.uesf_ast_my_total_profit_EC);
                uesf_ast_my_total_profit_EC_num =view.findViewById(R.id.uesf_ast_my_total_profit_EC_num);
                uesftpai_ll_show_user_detail =view.findViewById(R.id.uesftpai_ll_show_user_detail);
                uesftpai_ll_show_my_detail =view.findViewById(R.id.uesftpai_ll_show_my_detail);
                uesftpri_ll_comment =view.findViewById(R.id.uesftpri_ll_comment);
                uesftpri_iv_comment_image =view.findViewById(R.id.uesftpri_iv_comment_image);
                uesftpri_ast_comment_desc =view.findViewById(R.id.uesftpri_ast_comment_desc);
                uesftpri_ll_my_comment =view.findViewById(R.id.uesftpri_ll_my_comment);
                uesftpri_iv_my_comment_image =view.findViewById(R.id.uesftpri_iv_my_comment_image);
                uesftpri_ast_my_comment_desc =view.findViewById(R.id.uesftpri_ast_my_comment_desc);
            }
        }
    }

    /**
     * Shows the amount tab: it swaps the visible layout, highlights the label and moves the
     * underline. It then fetches a first page only when the amount list is still hidden, so
     * switching back and forth does not reload rows already shown.
     */
    private void init_profit(){
        uesf_rl_user_amount_layout.setVisibility(View.VISIBLE);
        uesf_rl_user_ratio_layout.setVisibility(View.GONE);
        uesf_ast_stab0249.setTextColor(COLOR.V_242424);
        uesf_ast_stab0250.setTextColor(COLOR.V_8c8c8c);

        // The underline is rebuilt as a 2 px high view aligned to both edges of the chosen tab
        // label and to the bottom of its parent.
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 2);
        params.addRule(RelativeLayout.ALIGN_END,R.id.uesf_ast_stab0249);
        params.addRule(RelativeLayout.ALIGN_START,R.id.uesf_ast_stab0249);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        uesf_v_underline.setLayoutParams(params);

        if (uesf_rv_user_amount_ranking.getVisibility() != View.VISIBLE) {
            getTotalProfitAmountLists(memberCountryCode, "0", YMD, "0", true);
        }
    }

    /**
     * Ratio counterpart of init_profit. A first page is fetched with all three cursor values set
     * to "0" when the ratio list is hidden.
     */
    private void init_ratio(){
        uesf_rl_user_amount_layout.setVisibility(View.GONE);
        uesf_rl_user_ratio_layout.setVisibility(View.VISIBLE);
        uesf_ast_stab0249.setTextColor(COLOR.V_8c8c8c);
        uesf_ast_stab0250.setTextColor(COLOR.V_242424);

        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 2);
        params.addRule(RelativeLayout.ALIGN_END,R.id.uesf_ast_stab0250);
        params.addRule(RelativeLayout.ALIGN_START,R.id.uesf_ast_stab0250);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        uesf_v_underline.setLayoutParams(params);

        if (uesf_rv_user_ratio_ranking.getVisibility() != View.VISIBLE) {
            getTotalProfitRatioLists(memberCountryCode, YMD, "0", "0", "0",true);
        }
    }

    /**
     * Any value other than "0" counts as true, so "1", "true" and even "null" give true. The
     * callers remove JSON quotes before calling it.
     */
    private boolean getBoolean(String s){
        if( "0".equals(s) ){
            return false;
        }else{
            return true;
        }
    }

    /**
     * Handles two results: a country picked on the country screen, and request code 4328, which
     * the click listener uses for the comment screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CountryTodayCoinFragment.REQUEST_CODE_FROM_USER_EARNING_STATISTICS && resultCode == Activity.RESULT_OK) {
            appbaseActivity.getCountryName(appbaseActivity.getMemberCountryCode());
            uesf_ast_planet.setText(COUNTRY.getName(data.getExtras().getString("country_code"), appbaseActivity.getMemberLanguageCode()));
            uesf_ast_planet.setText(appbaseActivity.getCountryName(data.getExtras().getString("country_code")));

            // The new country replaces memberCountryCode. Both lists are then reset and the amount
            // tab is shown, which loads its first page because the reset hid the list.
            memberCountryCode = data.getExtras().getString("country_code");

            initializeItemListVariables();
            init_profit();
        }
        else if( requestCode==4328 && resultCode==Activity.RESULT_OK ){
            // The comment screen returns the param it was given plus the new total. A missing
            // total arrives as -1 and is ignored in refresh_commentCount.
            refresh_commentCount((EarningStatisticsIntentParam)data.getSerializableExtra(EarningStatisticsIntentParam.class.getCanonicalName()) , data.getLongExtra(RESULT_PARAM_TOTAL_COMMENT_COUNT, -1) );
        }
    }

    /**
     * Returns without changes when the param is missing, when no total came back, or when the
     * count did not change. It also returns when the type is unknown or the trade status number is
     * 0 or less. Otherwise it updates only the list named by the comment type.
     */
    private void refresh_commentCount(EarningStatisticsIntentParam param, long resultParamTotalCommentCount){
        if( param==null ) return;
        if( resultParamTotalCommentCount<0 ) return;
        if( resultParamTotalCommentCount==param.getRankCommentCnt() ) return;
        if( param.commentType==null ) return;
        if( 0L>=param.getUserTradeStatusNo() ) return;

        if( EarningStatisticsIntentParam.COMMENT_TYPE.amount==param.commentType ){
            if( userEarningStatisticsTotalProfitAmountAdapter==null ) return;
            if( userEarningStatisticsTotalProfitAmountAdapter.values==null ) return;

            refresh_commentCount_amount(param.getUserTradeStatusNo(), resultParamTotalCommentCount);
        }else if( EarningStatisticsIntentParam.COMMENT_TYPE.ratio==param.commentType ){
            if( userEarningStatisticsTotalProfitRatioAdapter==null ) return;
            if( userEarningStatisticsTotalProfitRatioAdapter.values==null ) return;

            refresh_commentCount_ratio(param.getUserTradeStatusNo(), resultParamTotalCommentCount);
        }
    }

    /**
     * Updates the own-row count when the trade status number is the member's. It then sets the
     * count on the first matching row only, skipping the null own-row entry, and redraws the
     * visible range.
     */
    private void refresh_commentCount_amount(long userTradeStatusNo, long rankCommentCnt){
        if(my_user_trade_status_no_amount == userTradeStatusNo){
            my_rank_comment_cnt_amount = rankCommentCnt;
        }
        for(UserTotalProfitItemList userTotalProfitItemList : this.userEarningStatisticsTotalProfitAmountAdapter.values){
            if( userTotalProfitItemList!=null ){
                if( userTradeStatusNo == userTotalProfitItemList.getUserTradeStatusNo() ){
                    userTotalProfitItemList.setRankCommentCnt(rankCommentCnt);
                    break;
                }
            }
        }

        // Redraws only what is on screen: with positions 3 to 9 visible, 7 rows starting at 3 are
        // rebound. If that call throws, the whole list is redrawn instead.
        int firstPosition = userEarningStatisticsTotalProfitAmountManager.findFirstVisibleItemPosition(); //최고 첫번째 값
        int lastPosition = userEarningStatisticsTotalProfitAmountManager.findLastVisibleItemPosition();  //화면에 마지막으로 보여지는 값
        try {
            userEarningStatisticsTotalProfitAmountAdapter.notifyItemRangeChanged(firstPosition, lastPosition-firstPosition+1);
        }catch (Exception e){
            userEarningStatisticsTotalProfitAmountAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Ratio counterpart: it updates the own count and the first matching row, then redraws the
     * visible range with a full redraw as the fallback.
     */
    private void refresh_commentCount_ratio(long userTradeStatusNo, long rankCommentCnt){
        if(my_user_trade_status_no_ratio == userTradeStatusNo){
            my_rank_comment_cnt_ratio = rankCommentCnt;
        }
        for(UserTotalProfitItemList userTotalProfitItemList : this.userEarningStatisticsTotalProfitRatioAdapter.values){
            if( userTotalProfitItemList!=null ){
                if( userTradeStatusNo == userTotalProfitItemList.getUserTradeStatusNo() ){
                    userTotalProfitItemList.setRankCommentCnt(rankCommentCnt);
                    break;
                }
            }
        }

        int firstPosition = userEarningStatisticsTotalProfitRatioManager.findFirstVisibleItemPosition(); //최고 첫번째 값
        int lastPosition = userEarningStatisticsTotalProfitRatioManager.findLastVisibleItemPosition();  //화면에 마지막으로 보여지는 값
        try {
            userEarningStatisticsTotalProfitRatioAdapter.notifyItemRangeChanged(firstPosition, lastPosition-firstPosition+1);
        }catch (Exception e){
            userEarningStatisticsTotalProfitRatioAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Each helper reads a fresh Calendar in the device's default time zone. The month helper
     * returns the 0-based Calendar.MONTH value.
     */
    private int getToday_year(){
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.YEAR);
    }

    private int getToday_month(){
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.MONTH);
    }

    private int getToday_day(){
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.DATE);
    }

    /**
     * Builds the yyyyMMdd string used in request paths and as YMD. The month must already be
     * 1-based, which is why callers add 1. A single-digit month or day gets a leading zero, so
     * month 3 and day 7 give "0307" after the year.
     */
    private String convertToYMD(int year, int month, int day){
        String result = ""+String.valueOf(year);
        if(month<10) {
            result = result+"0" + String.valueOf(month);
        }else{
            result = result + String.valueOf(month);
        }

        if(day<10) {
            result = result+"0" + String.valueOf(day);
        }else{
            result = result + String.valueOf(day);
        }
        return result;
    }

    public int getSelectedYear() {
        return selectedYear;
    }

    public void setSelectedYear(int selectedYear) {
        this.selectedYear = selectedYear;
    }

    public int getSelectedMonth() {
        return selectedMonth;
    }

    public void setSelectedMonth(int selectedMonth) {
        this.selectedMonth = selectedMonth;
    }

    public int getSelectedDay() {
        return selectedDay;
    }

    public void setSelectedDay(int selectedDay) {
        this.selectedDay = selectedDay;
    }

    public int getSelectedHour() {
        return selectedHour;
    }

    public void setSelectedHour(int selectedHour) {
        this.selectedHour = selectedHour;
    }

    public int getSelectedMinute() {
        return selectedMinute;
    }

    public void setSelectedMinute(int selectedMinute) {
        this.selectedMinute = selectedMinute;
    }

    @Override
    public void onResume() {
        super.onResume();
    	isActivityAlive = true;
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	isActivityAlive = false;
    }
    /**
     * Reads the current text: a leading "-" turns it red. Text equal to the formatted zero is left
     * alone. Anything else turns green and gets a "+" prefix, so "1,200" becomes "+1,200". It must
     * be called once per bind, after the text is set.
     */
    private void setProfitTextColor(TextView textView){
        if(textView.getText().toString().startsWith("-")){
            textView.setTextColor(COLOR.V_d84737);
        }else if(textView.getText().toString().equals(LocalizeNumber.withFormat(0))){

        }else{
            textView.setTextColor(COLOR.V_109d58);
            textView.setText("+"+textView.getText().toString());
        }
    }

    /**
     * Downloads one profile image off the UI thread. The map is filled back on the UI thread, so
     * the adapters, which read the maps while binding, only see completed entries.
     */
    public class bitmapThread extends Thread{
        String stringURL;
        boolean isAmount;
        bitmapThread(String stringURL, boolean isAmount){
            this.stringURL = stringURL;
            this.isAmount = isAmount;
        }
        @Override
        public void run() {
            super.run();
            final Bitmap bitmap = bitmapFromURL(stringURL);
            // Posting through rootView keeps all writes to both maps on the main thread. A null
            // bitmap from a failed download is stored too, and the adapters treat it as missing.
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    if(isAmount){
                        userAmountProfiles.put(stringURL, bitmap);
                    }else{
                        userRatioProfiles.put(stringURL, bitmap);
                    }
                }
            });
        }
    }

    /**
     * Takes the quoted JSON profile string, drops its first and last characters to get the URL,
     * and decodes the stream at reduced size. It returns null on an IOException or when decoding
     * yields nothing. The connection is disconnected in all cases.
     */
    public Bitmap bitmapFromURL(String strURL){
        strURL = strURL.substring(1, strURL.length()-1);
        HttpURLConnection urlConnection = null;
        Bitmap myBitmap = null;
        try {
            URL url = new URL(strURL);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setDoInput(true);
            urlConnection.connect();
            InputStream input = urlConnection.getInputStream();

            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 4 decodes at a quarter of each dimension, so a 640x480 image
            // decodes to 160x120. resizeBitmap then turns that into 120x90.
            options.inSampleSize = 4;
            myBitmap =  BitmapFactory.decodeStream(input, null, options);

        } catch (IOException e) {
            LOG.e( e);
        }finally {
            if (urlConnection != null) { urlConnection.disconnect(); }
        }
        if(myBitmap!=null) {
            myBitmap = resizeBitmap(myBitmap);
        }
        return myBitmap;
    }

    /**
     * Scales to a fixed width of 120 px and keeps the aspect ratio. For example, a 480x640 source
     * gives y = 1.333 and a 120x160 result. The source is recycled unless it is the returned
     * bitmap, so callers must not touch the bitmap they passed in afterwards.
     */
    public Bitmap resizeBitmap(Bitmap source){
        double y = (double)source.getHeight()/(double)source.getWidth();
        // The height is truncated by the int cast. For example, a 300x301 source gives 120.4,
        // which becomes 120.
        Bitmap resized = Bitmap.createScaledBitmap(source, 120,(int)(120*y) , false);
        if (resized != source) {
            source.recycle();
        }
        return resized;
    }


    /**
     * The picker opens on the current selection and cannot go past the current moment. A pick
     * changes anything only when it produces a different YMD.
     */
    private void showDatePicker(){
        DatePickerDialog selectDate = new DatePickerDialog(appbaseActivity, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                try {
                setSelectedYear(year);
                setSelectedMonth(monthOfYear);
                setSelectedDay(dayOfMonth);

                // The calendar is set to the chosen day at the stored hour and minute, with
                // milliseconds cleared.
                selectedCalendar.set(getSelectedYear(),getSelectedMonth(),getSelectedDay(),getSelectedHour(),getSelectedMinute());
                selectedCalendar.clear(Calendar.MILLISECOND);

                    // DatePicker months are 0-based, so 1 is added before formatting. If the YMD
                    // is unchanged, nothing is reloaded and the lists stay as they are.
                    if(!YMD.equals(convertToYMD(selectedYear,selectedMonth+1,selectedDay))) {
                        YMD = convertToYMD(selectedYear, selectedMonth + 1, selectedDay);

                        long time = yyyyMMddFormat.parse(YMD).getTime();
                        uesf_ast_current_date.setText(LocalizeTime.getDateByTimeInMillis(LocalizeTime.DATE_FORMAT_TYPE.STYLE_MEDIUM, appbaseActivity.getSignedMember().getLocale(),time));

                        // The reset must come before the fetch: it clears the busy flag the fetch
                        // checks and empties the lists the response will append to. Only the
                        // visible tab is loaded, and the other tab reloads when it is next
                        // selected.
                        initializeItemListVariables();

                        if (uesf_rl_user_amount_layout.getVisibility() == View.VISIBLE) {
                            getTotalProfitAmountLists(memberCountryCode, "0", YMD, "0", true);
                        } else {
                            getTotalProfitRatioLists(memberCountryCode, YMD, "0", "0", "0", true);
                        }
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }, getSelectedYear(), getSelectedMonth(), getSelectedDay());
        // One second before now, so the current day can still be picked but no later day can.
        selectDate.getDatePicker().setMaxDate(System.currentTimeMillis()-1000);
        selectDate.show();
    }

    /**
     * Steps the selection back one day, updates the label and reloads the visible tab. If the
     * previous day cannot be parsed back into a time, it returns without changing anything.
     */
    private void goDay_prev(){
        Calendar newDate = GregorianCalendar.getInstance();
        // set keeps the time of day from getInstance. The calendar then rolls over month and year
        // edges, so the first of a month becomes the last day of the previous month.
        newDate.set(selectedYear,selectedMonth,selectedDay);
        newDate.add(Calendar.DATE,-1);
        int newDate_year = newDate.get(Calendar.YEAR);
        int newDate_month = newDate.get(Calendar.MONTH);
        int newDate_day = newDate.get(Calendar.DATE);

        String newDateYMD = convertToYMD(newDate_year, newDate_month + 1, newDate_day);
        if(YMD.equals(newDateYMD)){
            return;
        }
        long time;
        try {
            time = yyyyMMddFormat.parse(newDateYMD).getTime();
        } catch (ParseException e) {
            return;
        }

        setSelectedYear(newDate_year);
        setSelectedMonth(newDate_month);
        setSelectedDay(newDate_day);

        selectedCalendar.set(getSelectedYear(),getSelectedMonth(),getSelectedDay(),getSelectedHour(),getSelectedMinute());
        selectedCalendar.clear(Calendar.MILLISECOND);

        YMD = convertToYMD(selectedYear,selectedMonth+1,selectedDay);

        // The label is formatted from the parsed day in the signed-in member's locale.
        uesf_ast_current_date.setText(LocalizeTime.getDateByTimeInMillis(LocalizeTime.DATE_FORMAT_TYPE.STYLE_MEDIUM, appbaseActivity.getSignedMember().getLocale(), time));

        initializeItemListVariables();
        if (uesf_rl_user_amount_layout.getVisibility() == View.VISIBLE) {
            getTotalProfitAmountLists(memberCountryCode, "0", YMD, "0", true);
        } else {
            getTotalProfitRatioLists(memberCountryCode, YMD, "0", "0", "0", true);
        }
    }

    /**
     * Steps the selection forward one day. It refuses when the new day is after today, comparing
     * both days at midnight, so from today's date nothing happens.
     */
    private void goDay_next(){
        Calendar newDate = GregorianCalendar.getInstance();
        newDate.set(selectedYear,selectedMonth,selectedDay,0,0,0);
        newDate.add(Calendar.DATE,1);
        int newDate_year = newDate.get(Calendar.YEAR);
        int newDate_month = newDate.get(Calendar.MONTH);
        int newDate_day = newDate.get(Calendar.DATE);

        Calendar todaysCalendar = GregorianCalendar.getInstance();
        todaysCalendar.set(getToday_year(),getToday_month(),getToday_day(),0,0,0);

        Calendar newDateCalendar = GregorianCalendar.getInstance();
        newDateCalendar.set(newDate_year,newDate_month,newDate_day,0,0,0);

        // Both calendars are set to 00:00:00 of their day, so only the dates are compared.
        // Stepping onto today itself is still allowed.
        if( todaysCalendar.getTimeInMillis()<newDateCalendar.getTimeInMillis() ) {
            return;
        }

        String newDateYMD = convertToYMD(newDate_year, newDate_month + 1, newDate_day);
        if(YMD.equals(newDateYMD)){
            return;
        }
        long time;
        try {
            time = yyyyMMddFormat.parse(newDateYMD).getTime();
        } catch (ParseException e) {
            return;
        }

        setSelectedYear(newDate_year);
        setSelectedMonth(newDate_month);
        setSelectedDay(newDate_day);

        selectedCalendar.set(getSelectedYear(),getSelectedMonth(),getSelectedDay(),getSelectedHour(),getSelectedMinute());
        selectedCalendar.clear(Calendar.MILLISECOND);
        YMD = convertToYMD(selectedYear,selectedMonth+1,selectedDay);

        uesf_ast_current_date.setText(LocalizeTime.getDateByTimeInMillis(LocalizeTime.DATE_FORMAT_TYPE.STYLE_MEDIUM, appbaseActivity.getSignedMember().getLocale(), time));

        initializeItemListVariables();
        if (uesf_rl_user_amount_layout.getVisibility() == View.VISIBLE) {
            getTotalProfitAmountLists(memberCountryCode, "0", YMD, "0", true);
        } else {
            getTotalProfitRatioLists(memberCountryCode, YMD, "0", "0", "0", true);
        }
    }

    /**
     * When the fragment becomes visible to the user, it calls checkAds, which does nothing in this
     * fragment.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            checkAds();
        }
    }

    @Override
    protected void checkAds() {
    }


    //region >>Variables
    final SimpleDateFormat yyyyMMddFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);

    /**
     * Shared by every tagged row view in both adapters. Views without an
     * EarningStatisticsIntentParam tag are ignored. The param comes from the tag set during the
     * last bind.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        private EarningStatisticsIntentParam intentParam;

        @Override
        public void onClick(View view) {
            if( view==null ) {
                // pass
            }else if( view.getTag()==null ){
                // pass
            }else if( !(view.getTag() instanceof EarningStatisticsIntentParam) ){
                // pass
            }else{
                intentParam = (EarningStatisticsIntentParam)view.getTag();
                // The four comment targets open the comment screen for a result with request code
                // 4328. They pass the whole param plus its trade status number, comment type
                // number and current count as separate extras.
                if( R.id.uesftpai_ll_my_comment==view.getId() || R.id.uesftpri_ll_my_comment==view.getId() ||
                     R.id.uesftpai_ll_comment==view.getId() || R.id.uesftpri_ll_comment==view.getId() ) {
                    startActivityForResult(new Intent(appbaseActivity, FragmentHolderActivity.class)
                            .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, EarningStatisticsCommentFragment.class.getCanonicalName())
                            .putExtra(EarningStatisticsIntentParam.class.getCanonicalName(), intentParam)
                            .putExtra("REQUEST_PARAM_USER_TRADE_STATUS_NO", intentParam.getUserTradeStatusNo())
                            .putExtra("REQUEST_PARAM_COMMENT_TYPE", intentParam.commentType.NO)
                            .putExtra("REQUEST_PARAM_RANK_COMMENT_CNT", intentParam.getRankCommentCnt())
                    , 4328);

                }else if(  R.id.uesftpai_ll_show_my_detail==view.getId() || R.id.uesftpai_ll_show_user_detail==view.getId() || R.id.uesftpai_ll_my_user_detail==view.getId() ){
					// Detail targets open the history screen without waiting for a result. YMD and
					// country are written onto the tagged param at click time, so the screen gets
					// the current values even if the row was bound before a change.
					startActivity(new Intent(appbaseActivity, FragmentHolderActivity.class)
							.putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, EarningStatisticsHistoryFragment.class.getCanonicalName())
							.putExtra(EarningStatisticsIntentParam.class.getCanonicalName(), intentParam.setYmd(YMD).setCountryCode(memberCountryCode) ) );
                }
            }
        }
    };
    //endregion

}
