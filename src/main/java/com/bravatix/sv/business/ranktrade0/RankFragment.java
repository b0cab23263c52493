/*
 * Shows an auto-refreshing, paged stock ranking for one selected country in one of four list
 * layouts, with a rotating per-country coin banner and a page picker. A one-second loop, started
 * in onResume and stopped in onPause and refresh_thisFragment, reads NTP time, asks for rankings
 * once per ten-second bucket and for coin values eight ticks later, and rebinds changed visible
 * rows on even seconds. RankNetback fills the rank order, Realm stock details and five value slots
 * per stock, which the adapter compares slot by slot. Most state changes go through
 * refresh_thisFragment, which clears data and detaches and reattaches the fragment.
 */
package com.bravatix.sv.business.ranktrade0;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.transition.ChangeBounds;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidbase.constant.COUNTRY;
import androidbase.localize.LocalizeDateTime;
import androidbase.localize.LocalizeNumber;
import androidbase.log.LOG;
import androidbase.network.Netback;
import androidbase.network.Network;
import androidbase.recyclerview.SafeLinearLayoutManager;
import androidbase.text.Spannabler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.api.Api;
import com.bravatix.sv.appbase.color.COLOR;
import com.bravatix.sv.appbase.fragment.AppbaseFragment;
import com.bravatix.sv.appbase.fragmentholder.FragmentHolderActivity;
import com.bravatix.sv.appbase.service.NTPService;
import com.bravatix.sv.appbase.storage.SP;
import com.bravatix.sv.appbase.stringresource.SRMapper;
import com.bravatix.sv.appbase.view.AutoSetText;
import com.bravatix.sv.appcommon.ad.AdPlaceEnum;
import com.bravatix.sv.appcommon.ad.AdServiceEnum;
import com.bravatix.sv.appcommon.ad.Ads;
import com.bravatix.sv.business.countryopen.CountryOpenListRealm;
import com.bravatix.sv.business.countrytotalcoin.CountryTodayCoinFragment;
import com.bravatix.sv.business.fragment.StockFragment;
import com.bravatix.sv.business.home.HomeActivity;
import com.bravatix.sv.business.myaccount.MyAccountFragment;
import com.bravatix.sv.business.search.SearchStockFragment;
import com.bravatix.sv.business.search.SearchStockRealm;

import io.realm.Realm;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * Fragment that owns the ranking list, its header controls and the polling loop. It relies on the
 * base class for appbaseActivity and rootView, and when the host is a HomeActivity the loop only
 * does work while this fragment is the current tab.
 */
public class RankFragment extends AppbaseFragment {
    /**
     * Static, so the chosen direction is shared by every instance and survives
     * refresh_thisFragment; it is null only until the first onCreateView sets it to DESC.
     */
    public static RANKING_ORDER order; // 현재 정렬 순서
    /**
     * Set in onResume from the sort type stored for the current mode; while it is null, reqRank
     * rebuilds the fragment instead of sending a request.
     */
    public RANKING_SORT_TYPE reqParam_sort;
    /**
     * Set by initDftCountry. onResume sets it to null when the stored country no longer matches,
     * so the rebuilt view reloads it.
     */
    public COUNTRY reqParam_country;

    // 리스트 형식
    private RANKING_LIST_MODE mode;

    // 모드 컨트롤러
    private LinearLayout fr_ll_mode;
    private LinearLayout rf_ll_mode1_outer;
    private LinearLayout rf_ll_mode2_outer;
    private LinearLayout rf_ll_mode3_outer;
    private LinearLayout rf_ll_mode4_outer;

    private RecyclerView rf_rv;
    private SwipeRefreshLayout rf_srl;
    private SafeLinearLayoutManager rankLayoutManager;

    private TextView rf_tv_selected_country;

    //-----------------------------------------------
    // 모드2 - 3개 '버틍' 텍스트 VIEW
    private AutoSetText rf_tv_mode2_sort_rate;
    private AutoSetText rf_tv_mode2_sort_multiple;
    private AutoSetText rf_tv_mode2_sort_coin;
    // 모드2 - 3개 '버틍' 텍스트 VIEW END
    private AutoSetText rf_tv_mode3_sort_rate;
    private AutoSetText rf_tv_mode3_sort_multiple;
    //-----------------------------------------------
    // 모드4 - 3개 '버틍' 텍스트 VIEW
    private AutoSetText rf_tv_mode4_sort_rate;
    private AutoSetText rf_tv_mode4_sort_multiple;
    private AutoSetText rf_tv_mode4_sort_coin;
    // 모드4 - 3개 '버틍' 텍스트 VIEW END
    //-----------------------------------------------
    // 마켓 오픈 타입 코드
    public static int market_openType; // 0:개장마감 1:개장중 2:해지마감
    //-----------------------------------------------
    // 페이지 오프너 버튼
    public LinearLayout rf_ll_page_opener;
    public ImageView rf_iv_page_opener;
    //--------------
    // 페이지 선택 RecyclerView
    public RecyclerView rf_rv_page;
    public RankPageAdapter rankPageAdapter;
    // 페이지 선택 RecyclerView END

    //-----------------------------------------------
    // 5개 동일 종목 가격 데이터 관리 자료구조
    private SparseArray<SearchStockRealm> stockCodeNo_searchStockRealm_sparseArray; // 종목마다 개별 종목 코드 정보!!
    /**
     * The list index is the slot: slot k is read at local seconds 2k and 2k+1 of each ten-second
     * cycle, e.g. slot 2 at seconds 4 and 5. RankNetback pads every list to exactly five entries.
     */
    private SparseArray<ArrayList<RankStockValueDT>> stockCodeNo_stockValueList_sparseArray; // 종목마다 10초간의 가격 5개를 저장한다. (5개씩 교체)
    /**
     * Holds what was in slot 4 before the latest response overwrote the slots, so slot 0 can be
     * compared with the value shown just before it. It holds null for a stock whose list was
     * empty.
     */
    private SparseArray<RankStockValueDT> stockCodeNo_lastStockValue_sparseArray; // 이전 요청의 마지막 가격을 보관

    //-----------------------------------------------
    // 내 투자 종목 페이지 바로가기 버튼
    public LinearLayout fr_ll_my_investment;

    //-----------------------------------------------
    // 해지영업일 시간 데이터
    public static JsonObject rankMeta;
    //---------------------
    private TextView rftc_tv_today_country_name;
    private TextView rftc_tv_today_country_vank_coin;
    private LinearLayout rftc_ll_today_country_outer;
    //---------------------
    // 국가별 오늘의 코인 값
    private HashMap<String, ArrayList<String>> country_todayVankCoinMap;

    //-----------------------------------------------
    // 애드버터
    private RankAdapter rankAdapter;

    //-----------------------------------------------
    // 추적용 Handler
    private NTPHandler ntpHandler;
    /**
     * Device-clock second modulo 10 (0 to 9). oneSecJob sets it at the start of each tick, and the
     * adapter reads it to pick the slot, so a bind outside the job uses the value from the last
     * tick.
     */
    private int nowSec;

    /**
     * Second of the minute from the latest NTP success. It decides when rankings are requested and
     * what sec value goes into the URL, and it stays 0 until the first success.
     */
    private int nowNTPSec_valuefrom0_to59;

    // 10초 단위 매초 JOB
    // 매 10초 요청한다
    private Handler oneSecJobHandler = new Handler();
    /**
     * Each run asks NTPService for the time, runs oneSecJob, then re-posts itself one second
     * later. The chain stops only when stopRepeatingTask removes the pending post.
     */
    private Runnable oneSecJobRunnable = new Runnable() {
        @Override
        public void run() {
            if (ntpHandler == null) {
                ntpHandler = new NTPHandler(RankFragment.this);
            }
            NTPService.getTrueTime(ntpHandler, appbaseActivity);

            try {
                oneSecJob();
            } finally {
                // Re-posting in finally keeps the loop alive even when oneSecJob throws, although
                // the exception still propagates out of run.
                if (oneSecJobHandler != null) {
                    oneSecJobHandler.postDelayed(oneSecJobRunnable, 1000);
                }
            }
        }
    };
    //-----------------------------------------------
    // 네트워크 요청
    private RankNetback rankNetback;
    private Network.RequestThread rankReqThread;
    private WeakCountryTodayNetback weakCountryTodayNetback;
    /**
     * Non-null while a country coin request is outstanding. WeakCountryTodayNetback clears it, and
     * reqCountryTodayVankCoin sends nothing until then.
     */
    private Network.RequestThread reqCountryTodayThread;

    //-----------------------------------------------
    // 주식코드 번호 데이터
    private ArrayList<Integer> stockCodeNoList;

    //-----------------------------------------------
    // 요청 URL 저장 데이터
    // 중복 요청 방지
    private String reqParam_url = "";
    /**
     * Zero-based page number sent in the URL. reqParam_url holds the last URL sent, and reqRank
     * compares against it to skip a request identical to the previous one.
     */
    private int reqParam_page = 0;
    private int reqParam_reqSec = -1; // -1: 초기값
    //-----------------------------------------------
    // 최소한 1회는 사용자에게 로딩을 유도한다.
    private boolean isFirstRequest = true;

    // 초 카운터
    int oneSecCount = 0;

    // 페이지 오픈 / 클로즈
    public FrameLayout rf_fl_page;

    // 오늘의 국가 코인 표시 순번
    private int todayCountryCoin_Count = -1;

    /**
     * Builds the view tree and wires every click handler, the refresh handler and both lists. It
     * runs again after each detach and attach in refresh_thisFragment, so everything here must
     * tolerate being repeated. Loading itself starts in onResume, not here.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.rank_fragment, null);

        rootView.findViewById(R.id.fr_ll_mode);
        rf_tv_selected_country = rootView.findViewById(R.id.rf_tv_selected_country);
        this.fr_ll_mode = rootView.findViewById(R.id.fr_ll_mode);
        this.fr_ll_mode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick_modeChange();
            }
        });

        rf_ll_mode1_outer = rootView.findViewById(R.id.rf_ll_mode1_outer);
        rf_ll_mode2_outer = rootView.findViewById(R.id.rf_ll_mode2_outer);
        rf_ll_mode3_outer = rootView.findViewById(R.id.rf_ll_mode3_outer);
        rf_ll_mode4_outer = rootView.findViewById(R.id.rf_ll_mode4_outer);
        rf_rv = rootView.findViewById(R.id.rf_rv);
        // The listener keeps isScrolling current. While it is true, oneSecJob neither rebinds rows
        // nor shows the coin banner.
        rf_rv.addOnScrollListener(rankingScrollListener);

        rf_srl = rootView.findViewById(R.id.rf_srl);

        rftc_ll_today_country_outer = rootView.findViewById(R.id.rftc_ll_today_country_outer);
        rftc_tv_today_country_name = rootView.findViewById(R.id.rftc_tv_today_country_name);
        rftc_tv_today_country_vank_coin = rootView.findViewById(R.id.rftc_tv_today_country_vank_coin);

        fr_ll_my_investment = rootView.findViewById(R.id.fr_ll_my_investment);

        rankAdapter = new RankAdapter();
        rankLayoutManager = new SafeLinearLayoutManager(getContext());
        rf_srl.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        rf_srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh_thisFragment();
            }
        });

        rf_rv.setLayoutManager(rankLayoutManager);
        rf_rv.setAdapter(rankAdapter);

        this.fr_ll_my_investment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(appbaseActivity, MyInvestmentActivity.class), 11241);
            }
        });

        // 종목 검색 페이지로 이동
        rootView.findViewById(R.id.fr_ll_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), FragmentHolderActivity.class).putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, SearchStockFragment.class.getCanonicalName()));
            }
        });

        // 오늘의 국가들(페이지 이동)
        rootView.findViewById(R.id.fr_ll_filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 애드 호출
                checkAds();
                // Counts the tap, then either shows the common interstitial or opens the country
                // coin screen directly. When the ad shows, navigation is left to the onAdClose
                // handler through the TARGET_CLASS entry. checkAds runs first so that handler is
                // in place.
                Ads.instance.addClickCountCommon();
                if (Ads.instance.readyAdCommon()) {
                    subData.clear();
                    subData.put("TARGET_CLASS", CountryTodayCoinFragment.class.getSimpleName().trim());
                    Ads.instance.showAdCommon(subData);
                } else {
                    startActivity(new Intent(getContext(), FragmentHolderActivity.class).putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, CountryTodayCoinFragment.class.getCanonicalName()));
                }
            }
        });
        // --------------------------------
        // 모드2 상단 버튼 처리!!!!
        // 버틍 VIEW 초기화
        rf_tv_mode2_sort_rate = rootView.findViewById(R.id.rf_tv_mode2_sort_rate);
        rf_tv_mode2_sort_multiple = rootView.findViewById(R.id.rf_tv_mode2_sort_multiple);
        rf_tv_mode2_sort_coin = rootView.findViewById(R.id.rf_tv_mode2_sort_coin);

        // 버틍 EVENT 처리
        rf_tv_mode2_sort_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order matters here. The toggle compares against the sort type stored before this
                // tap, so it must run before the new type is written through SP.
                clickSort_initOrder(RANKING_SORT_TYPE.RATE == SP.instance.getRankPage_mode2_sortType(getContext(), null));
                SP.instance.setRankPage_mode2_sortType(getContext(), RANKING_SORT_TYPE.RATE);
                clickSort();
            }
        });

        rf_tv_mode2_sort_multiple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickSort_initOrder(RANKING_SORT_TYPE.MULTIPLE == SP.instance.getRankPage_mode2_sortType(getContext(), null));
                SP.instance.setRankPage_mode2_sortType(getContext(), RANKING_SORT_TYPE.MULTIPLE);
                clickSort();
            }
        });

        rf_tv_mode2_sort_coin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickSort_initOrder(RANKING_SORT_TYPE.COIN == SP.instance.getRankPage_mode2_sortType(getContext(), null));
                SP.instance.setRankPage_mode2_sortType(getContext(), RANKING_SORT_TYPE.COIN);
                clickSort();
            }
        });


        // --------------------------------
        // 모드3 상단 버튼 처리!!!!
        rf_tv_mode3_sort_rate = rootView.findViewById(R.id.rf_tv_mode3_sort_rate);
        rf_tv_mode3_sort_multiple = rootView.findViewById(R.id.rf_tv_mode3_sort_multiple);

        rf_tv_mode3_sort_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickSort_initOrder(RANKING_SORT_TYPE.RATE == SP.instance.getRankPage_mode3_sortType(getContext(), null));
                SP.instance.setRankPage_mode3_sortType(getContext(), RANKING_SORT_TYPE.RATE);
                clickSort();
            }
        });

        rf_tv_mode3_sort_multiple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickSort_initOrder(RANKING_SORT_TYPE.MULTIPLE == SP.instance.getRankPage_mode3_sortType(getContext(), null));
                SP.instance.setRankPage_mode3_sortType(getContext(), RANKING_SORT_TYPE.MULTIPLE);
                clickSort();
            }
        });

        // --------------------------------
        // 모드4 상단 버튼 처리!!!!
        // 버틍 VIEW 초기화
        rf_tv_mode4_sort_coin = rootView.findViewById(R.id.rf_tv_mode4_sort_coin);
        rf_tv_mode4_sort_multiple = rootView.findViewById(R.id.rf_tv_mode4_sort_multiple);
        rf_tv_mode4_sort_rate = rootView.findViewById(R.id.rf_tv_mode4_sort_rate);

        // 버틍 EVENT 처리
        rf_tv_mode4_sort_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickSort_initOrder(RANKING_SORT_TYPE.RATE == SP.instance.getRankPage_mode4_sortType(getContext(), null));
                SP.instance.setRankPage_mode4_sortType(getContext(), RANKING_SORT_TYPE.RATE);
                clickSort();
            }
        });

        rf_tv_mode4_sort_multiple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickSort_initOrder(RANKING_SORT_TYPE.MULTIPLE == SP.instance.getRankPage_mode4_sortType(getContext(), null));
                SP.instance.setRankPage_mode4_sortType(getContext(), RANKING_SORT_TYPE.MULTIPLE);
                clickSort();
            }
        });

        rf_tv_mode4_sort_coin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickSort_initOrder(RANKING_SORT_TYPE.COIN == SP.instance.getRankPage_mode4_sortType(getContext(), null));
                SP.instance.setRankPage_mode4_sortType(getContext(), RANKING_SORT_TYPE.COIN);
                clickSort();
            }
        });

        // --------------------------------
        // 페이지 오픈 버튼 처리!!!!

        rf_ll_page_opener = rootView.findViewById(R.id.rf_ll_page_opener);
        rf_iv_page_opener = rootView.findViewById(R.id.rf_iv_page_opener);
        rf_ll_page_opener.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rf_iv_page_opener.setImageResource(0);
                rf_iv_page_opener.setImageResource(R.drawable.triangle_stock_list_down);
                pageOpenClose();
            }
        });
        // 페이지 오픈 버튼 처리!!!

        rf_fl_page = rootView.findViewById(R.id.rf_fl_page);
        rf_rv_page = rootView.findViewById(R.id.rf_rv_page);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(appbaseActivity, LinearLayoutManager.HORIZONTAL, false);
        rf_rv_page.setLayoutManager(mLayoutManager);

        rankPageAdapter = new RankPageAdapter();
        rf_rv_page.setAdapter(rankPageAdapter);

        // 리소스 리딩...
        rf_iv_page_opener.setBackgroundResource(R.drawable.triangle_stock_list_down);

        // Only the first instance finds order null. Later instances keep the static value,
        // including a direction chosen before a rebuild.
        if (order == null) {
            order = RANKING_ORDER.DESC;
        }

        // Null on first creation and after onResume found a changed stored country, so the rebuilt
        // view picks up the current country here.
        if (reqParam_country == null) {
            initDftCountry();
        }
        return rootView;
    }

    /**
     * Resolves the ranking country. The value read from SP wins unless it is still the
     * COUNTRY.instance default. In that case the country part of the member locale is looked up
     * among the CountryOpenListRealm rows, and US is used when no row matches. The result is
     * written back through SP, so the lookup runs only once.
     */
    private void initDftCountry() {
        reqParam_country = SP.instance.getRankPage_selectedMarketCountry(getContext(), COUNTRY.instance);
        if (COUNTRY.instance != reqParam_country) {
            return;
        }

        COUNTRY targetCountry = null;
        String locale = appbaseActivity.getSignedMemberLocale();
        // Expects a locale of the form language-country. For "ko-KR" the split gives ["ko", "KR"],
        // and "KR" is the code looked up.
        String[] localeArr = locale.split("-");
        String country = localeArr[1];
        Realm realm = null;

        try {
            realm = Realm.getDefaultInstance();

            // Only the code string is read from the row, before the Realm instance is closed in
            // finally.
            CountryOpenListRealm countryOpenListRealm = realm.where(CountryOpenListRealm.class).equalTo("code", country).findFirst();
            if (countryOpenListRealm != null) {
                targetCountry = COUNTRY.valueOf(countryOpenListRealm.getCode());
            }
        } finally {
            if (realm != null) {
                realm.close();
            }
        }

        if (targetCountry == null) {
            targetCountry = COUNTRY.US;
        }

        SP.instance.setRankPage_selectedMarketCountry(getContext(), targetCountry);
        reqParam_country = targetCountry;
    }

    // 동일한 정렬 타입으로 버튼을 누를 경우 값을 DESC or ASC 로 변경한다.
    // 다른 값으로 버튼을 누를 경우 DESC로 변경한다.
    private void clickSort_initOrder(boolean isCursorSortType) {
        if (isCursorSortType) {
            if (RANKING_ORDER.ASC == order) {
                order = RANKING_ORDER.DESC;
            } else {
                order = RANKING_ORDER.ASC;
            }
        } else {
            order = RANKING_ORDER.DESC;
        }
    }

    /**
     * Shared by every sort button. It empties the page picker and returns to page 0, so setPage
     * rebuilds the picker from the next reply, then rebuilds the fragment.
     */
    private void clickSort() {
        rankPageAdapter.getRankPageList().clear();
        rankPageAdapter.notifyDataSetChanged();
        reqParam_page = 0;
        refresh_thisFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        rf_tv_selected_country.setText(appbaseActivity.getCountryName(reqParam_country.CODE));


        // After a rebuild with data already loaded, the spinner is skipped. Otherwise the loading
        // view shows until RankNetback.handleMessage hides it.
        if (!isFirstRequest && stockCodeNo_searchStockRealm_sparseArray != null && stockCodeNo_searchStockRealm_sparseArray.size() > 0 && stockCodeNo_stockValueList_sparseArray != null && stockCodeNo_stockValueList_sparseArray.size() > 0) {
            return;
        }

        showLoading(rootView);
    }

    @Override
    public void onPause() {
        super.onPause();
        stopRepeatingTask();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        checkAds();
    }

    @Override
    public void onResume() {
        super.onResume();
        // No country yet. This resets paging and the open type, draws the sort headers, then
        // rebuilds; the rebuilt view picks the country in onCreateView.
        if (reqParam_country == null) {
            reqParam_page = 0;
            rankPageAdapter.getRankPageList().clear();
            rankPageAdapter.notifyDataSetChanged();
            market_openType = 0;
            // 마켓타입 초기화!!
            initMode2();
            initMode3();
            initMode4();
            refresh_thisFragment();
            return;
        }

        // The stored country differs from the one in use. Clearing reqParam_country makes
        // onCreateView reload it after the rebuild, with paging and the open type reset.
        if (!reqParam_country.CODE.equals(SP.instance.getRankPage_selectedMarketCountry(getContext(), COUNTRY.US).CODE)) {
            reqParam_page = 0;
            rankPageAdapter.getRankPageList().clear();
            rankPageAdapter.notifyDataSetChanged();
            reqParam_country = null;
            market_openType = 0;
            // 마켓타입 초기화!!
            initMode2();
            initMode3();
            initMode4();
            refresh_thisFragment();
            return;
        }

        // Normal path. Dropping rankNetback lets reqRank send again. Stopping the loop first keeps
        // startRepeatingTask from starting a second chain next to a pending one.
        rankNetback = null;
        if (rankReqThread != null) {
            rankReqThread.interrupt();
        }
        // 중복 서비스 호출 방지
        stopRepeatingTask();
        // Only the current mode's header is made visible below. onClick_modeChange later finds the
        // mode by checking which header is visible.
        hideAllMode();

        // Each mode reads its own stored sort type, falling back to the mode's DFT_SORT_TYPE.
        // Mode_1 also forces DESC, since no sort buttons are wired for it.
        mode = SP.instance.getRankPage_listMode(getContext());
        if (RANKING_LIST_MODE.Mode_1 == mode) {
            reqParam_sort = SP.instance.getRankPage_mode1_sortType(getContext(), RANKING_LIST_MODE.Mode_1.DFT_SORT_TYPE);
            order = RANKING_ORDER.DESC;
            fr_ll_mode.getChildAt(0).setBackgroundResource(R.drawable.list_mode_icon_4);
            initMode1();
        } else if (RANKING_LIST_MODE.Mode_2 == mode) {
            reqParam_sort = SP.instance.getRankPage_mode2_sortType(getContext(), RANKING_LIST_MODE.Mode_2.DFT_SORT_TYPE);
            fr_ll_mode.getChildAt(0).setBackgroundResource(R.drawable.list_mode_icon_1);
            initMode2();
        } else if (RANKING_LIST_MODE.Mode_3 == mode) {
            reqParam_sort = SP.instance.getRankPage_mode3_sortType(getContext(), RANKING_LIST_MODE.Mode_3.DFT_SORT_TYPE);
            fr_ll_mode.getChildAt(0).setBackgroundResource(R.drawable.list_mode_icon_3);
            initMode3();
        } else if (RANKING_LIST_MODE.Mode_4 == mode) {
            reqParam_sort = SP.instance.getRankPage_mode4_sortType(getContext(), RANKING_LIST_MODE.Mode_4.DFT_SORT_TYPE);
            fr_ll_mode.getChildAt(0).setBackgroundResource(R.drawable.list_mode_icon_0);
            initMode4();
        }

        // rankMeta is static, so the last reply's meta redraws the investable-time line right
        // away, before any new reply arrives.
        if (rankMeta != null) {
            setRankMeta(rankMeta);
        }

        // Runs the first tick immediately. With reqParam_reqSec at -1 after a refresh, that tick
        // sends a ranking request.
        startRepeatingTask();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Ads.instance.destoryStock();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Removes only the pending post. A run already executing still re-posts itself in its finally
     * block, for example when a refresh starts from inside oneSecJob.
     */
    public void stopRepeatingTask() {
        if (oneSecJobHandler != null) {
            oneSecJobHandler.removeCallbacks(oneSecJobRunnable);
        }
    }

    /**
     * Calls run synchronously, and run schedules the next one. Calling this twice without
     * stopRepeatingTask in between leaves two chains ticking.
     */
    public void startRepeatingTask() {
        if (oneSecJobHandler == null) {
            oneSecJobHandler = new Handler();
        }
        oneSecJobRunnable.run();
    }

    /**
     * Mode_1 shows no sort labels. It only reveals its header and pins the direction to DESC.
     */
    private void initMode1() {
        rf_ll_mode1_outer.setVisibility(View.VISIBLE);
        order = RANKING_ORDER.DESC;
    }

    /**
     * Resets all three labels to their plain look. Then it styles the label matching the stored
     * sort type with an arrow for the current order and a grey parent background.
     */
    private void initMode2() {
        rf_ll_mode2_outer.setVisibility(View.VISIBLE);

        initModeDft(rf_tv_mode2_sort_rate, R.string.STAA0010);
        initModeDft(rf_tv_mode2_sort_multiple, R.string.STAA0011);
        initModeDft(rf_tv_mode2_sort_coin, R.string.STAA0012);

        RANKING_SORT_TYPE sort_type = SP.instance.getRankPage_mode2_sortType(getContext(), RANKING_LIST_MODE.Mode_2.DFT_SORT_TYPE);
        if (RANKING_SORT_TYPE.COIN == sort_type) {
            initModeStyle(rf_tv_mode2_sort_coin, R.string.STAA0012, order);
        } else if (RANKING_SORT_TYPE.MULTIPLE == sort_type) {
            initModeStyle(rf_tv_mode2_sort_multiple, R.string.STAA0011, order);
        } else if (RANKING_SORT_TYPE.RATE == sort_type) {
            initModeStyle(rf_tv_mode2_sort_rate, R.string.STAA0010, order);
        } else {
            // A stored type this mode can't show is replaced with the default, and the method runs
            // again. This ends only if DFT_SORT_TYPE is one of the three types handled above.
            SP.instance.setRankPage_mode2_sortType(getContext(), RANKING_LIST_MODE.Mode_2.DFT_SORT_TYPE);
            initMode2();
        }

    }

    /**
     * Works like initMode2 but with two labels, so only MULTIPLE and RATE are accepted. A null
     * order is set to DESC first so initModeStyle gets a direction.
     */
    private void initMode3() {
        rf_ll_mode3_outer.setVisibility(View.VISIBLE);
        initModeDft(rf_tv_mode3_sort_multiple, R.string.STAA0016);
        initModeDft(rf_tv_mode3_sort_rate, R.string.STAA0015);

        if (order == null) {
            order = RANKING_ORDER.DESC;
        }

        RANKING_SORT_TYPE sort_type = SP.instance.getRankPage_mode3_sortType(getContext(), RANKING_LIST_MODE.Mode_3.DFT_SORT_TYPE);
        if (RANKING_SORT_TYPE.MULTIPLE == sort_type) {
            initModeStyle(rf_tv_mode3_sort_multiple, R.string.STAA0016, order);
        } else if (RANKING_SORT_TYPE.RATE == sort_type) {
            initModeStyle(rf_tv_mode3_sort_rate, R.string.STAA0015, order);
        } else {
            SP.instance.setRankPage_mode3_sortType(getContext(), RANKING_LIST_MODE.Mode_3.DFT_SORT_TYPE);
            initMode3();
        }

    }

    /**
     * Works like initMode2 with this mode's three labels. An unusable stored type falls back to
     * Mode_4's DFT_SORT_TYPE in the same recursive way.
     */
    private void initMode4() {
        rf_ll_mode4_outer.setVisibility(View.VISIBLE);

        initModeDft(rf_tv_mode4_sort_coin, R.string.STAA0004);
        initModeDft(rf_tv_mode4_sort_multiple, R.string.STAA0003);
        initModeDft(rf_tv_mode4_sort_rate, R.string.STAA0002);
        if (order == null) {
            order = RANKING_ORDER.DESC;
        }

        RANKING_SORT_TYPE sort_type = SP.instance.getRankPage_mode4_sortType(getContext(), RANKING_LIST_MODE.Mode_4.DFT_SORT_TYPE);
        if (RANKING_SORT_TYPE.COIN == sort_type) {
            initModeStyle(rf_tv_mode4_sort_coin, R.string.STAA0004, order);
        } else if (RANKING_SORT_TYPE.MULTIPLE == sort_type) {
            initModeStyle(rf_tv_mode4_sort_multiple, R.string.STAA0003, order);
        } else if (RANKING_SORT_TYPE.RATE == sort_type) {
            initModeStyle(rf_tv_mode4_sort_rate, R.string.STAA0002, order);
        } else {
            SP.instance.setRankPage_mode4_sortType(getContext(), RANKING_LIST_MODE.Mode_4.DFT_SORT_TYPE);
            initMode4();
        }

    }

    /**
     * Draws one sort label in its unselected state: a transparent parent background and the label
     * text, passed through Spannabler with the view's current text size.
     */
    private void initModeDft(AutoSetText at, int stringResourceId) {
        ((View)at.getParent()).setBackgroundColor(0x00000000);

        // 해지, 개장마감
        if (0 == market_openType || 2 == market_openType) {
            // While market_openType is 0 or 2, the three rate labels share one alternative string
            // and the three multiple labels share another. Coin labels are never swapped.
            if (R.string.STAA0002 == stringResourceId || R.string.STAA0010 == stringResourceId || R.string.STAA0015 == stringResourceId) stringResourceId = R.string.STAB0654;
            if (R.string.STAA0003 == stringResourceId || R.string.STAA0011 == stringResourceId || R.string.STAA0016 == stringResourceId) stringResourceId = R.string.STAB0655;
        }

        String text = SRMapper.instance.getStringValue(getContext(), stringResourceId);
        at.setText(Spannabler.instance.getSpannable(text, at.getTextSize(), at));
    }

    /**
     * Draws the selected sort label. It applies the same string substitution as initModeDft, adds
     * an arrow for the direction, and sets a grey parent background.
     */
    private void initModeStyle(AutoSetText at, int stringResourceId, RANKING_ORDER ranking_order) {
        // 해지, 개장마감
        if (0 == market_openType || 2 == market_openType) {
            if (R.string.STAA0002 == stringResourceId || R.string.STAA0010 == stringResourceId || R.string.STAA0015 == stringResourceId) stringResourceId = R.string.STAB0654;
            if (R.string.STAA0003 == stringResourceId || R.string.STAA0011 == stringResourceId || R.string.STAA0016 == stringResourceId) stringResourceId = R.string.STAB0655;
        }

        String text = SRMapper.instance.getStringValue(getContext(), stringResourceId);

        // Only DESC gets ▼; ASC and a null order both get ▲.
        if (RANKING_ORDER.DESC == ranking_order) {
            text = text.concat("▼");
        } else {
            text = text.concat("▲");
        }
        at.setText(Spannabler.instance.getSpannable(text, at.getTextSize(), at));

        ((View)at.getParent()).setBackgroundColor(COLOR.V_e5e5e5);
    }

    @Override
    public void onBackPressed() {
        appbaseActivity.finish();
    }

    /**
     * Rotates the list mode based on which header is visible: 1 goes to 4, 4 to 2, 2 to 3 and 3
     * back to 1, and with no header visible the next mode is 4. The choice is only stored here;
     * the rebuild and onResume apply it.
     */
    public void onClick_modeChange() {
        if (rootView.findViewById(R.id.rf_ll_mode1_outer).getVisibility() == View.VISIBLE) {
            SP.instance.setRankPage_listMode(getContext(), RANKING_LIST_MODE.Mode_4);
        } else if (rootView.findViewById(R.id.rf_ll_mode2_outer).getVisibility() == View.VISIBLE) {
            SP.instance.setRankPage_listMode(getContext(), RANKING_LIST_MODE.Mode_3);
        } else if (rootView.findViewById(R.id.rf_ll_mode3_outer).getVisibility() == View.VISIBLE) {
            SP.instance.setRankPage_listMode(getContext(), RANKING_LIST_MODE.Mode_1);
        } else if (rootView.findViewById(R.id.rf_ll_mode4_outer).getVisibility() == View.VISIBLE) {
            SP.instance.setRankPage_listMode(getContext(), RANKING_LIST_MODE.Mode_2);
        } else {
            SP.instance.setRankPage_listMode(getContext(), RANKING_LIST_MODE.Mode_4);
        }

        refresh_thisFragment();
    }

    private void hideAllMode() {
        rf_ll_mode1_outer.setVisibility(View.GONE);
        rf_ll_mode2_outer.setVisibility(View.GONE);
        rf_ll_mode3_outer.setVisibility(View.GONE);
        rf_ll_mode4_outer.setVisibility(View.GONE);
    }

    /**
     * Sends the ranking request for the current country, sort, page, ten-second bucket and order.
     * A missing country or sort triggers a rebuild instead, and an outstanding request makes this
     * a no-op.
     */
    private void reqRank() {
        if (reqParam_country == null) {
            refresh_thisFragment();
            return;
        }

        if (rankNetback != null) {
            return; // 기존 작업이 끝나지 않으면 종료
        }

        if (reqParam_sort == null) {
            refresh_thisFragment();
            return;
        }

        if (isFirstRequest) {
            showLoading(rootView);
        }

        rf_tv_selected_country.setText(appbaseActivity.getCountryName(reqParam_country.CODE));
        // Rounds the NTP second down to its ten-second bucket, e.g. 37 gives 30 and 9 gives 0. The
        // value is stored before the duplicate check, so oneSecJob stops treating the state as
        // unrequested even when the send is skipped.
        reqParam_reqSec = (nowNTPSec_valuefrom0_to59 / 10) * 10;
        // The direction is sent as 1 for ASC and 0 otherwise. With a country code of US, RATE,
        // page 0, second 30 and DESC, the path ends in
        // /country/US/type/RATE/page/0/sec/30/order/0.
        String reqURL = Api.getCdnDomain() + "/20/stock/ranking/tradetype/0/country/" + reqParam_country.CODE + "/type/" + reqParam_sort.name() + "/page/" + reqParam_page + "/sec/" + reqParam_reqSec + "/order/" + (RANKING_ORDER.ASC == order ? 1 : 0);

        // Within one bucket the URL is identical, so at most one request per bucket goes out. A
        // non-200 reply clears reqParam_url in RankNetback so the same URL may be retried.
        if (reqParam_url != null && reqParam_url.equals(reqURL)) {
            return;
        }

        // rankNetback also serves as the in-flight flag. RankNetback.handleMessage, onResume and
        // refresh_thisFragment reset it.
        rankNetback = new RankNetback(this);
        reqParam_url = reqURL;
        rankReqThread = Network.request.byGet(rankNetback, reqURL);
        rankReqThread.start();
    }

    // 해지 영업 시간 확인! Meta
    private int setRankMeta(JsonObject subject) {
        // Stores the meta statically for onResume, then fills the investable line. It returns 0
        // when the device time lies in the window from so to sc and 1 otherwise. All three fields
        // are read as seconds and multiplied by 1000.
        rankMeta = subject;

        String format = SRMapper.instance.getStringValue(appbaseActivity, R.string.STAB0541);
        format = format.replaceFirst("_value_", "");
        Spannabler.instance.set(rootView.findViewById(R.id.rf_ast_investable), format);

        Calendar c = GregorianCalendar.getInstance(TimeZone.getDefault());
        long openTime;
        long closeTime;

        // 투자 가능시간은 신청 오픈시간(so)부터 마감시간(sc)까지
        c.setTimeInMillis(subject.get("so").getAsLong() * 1000);
        // Passing the value through the Calendar returns the same millisecond instant; no time
        // zone shift is applied.
        openTime = c.getTimeInMillis();
        c.setTimeInMillis(subject.get("sc").getAsLong() * 1000);
        closeTime = c.getTimeInMillis();
        // The window is checked against the device clock, not the NTP time used for requests.
        long currentTime = GregorianCalendar.getInstance().getTimeInMillis();

        int investableType = 0; //0:정상 1:해지
        // The window is half-open. With so = 1000 and sc = 2000 seconds, a clock at 1999999 ms is
        // inside, while 2000000 ms is outside and shows the resume-time text.
        if (openTime <= currentTime && currentTime < closeTime) {
            format = SRMapper.instance.getStringValue(appbaseActivity, R.string.STAB0540);
            format = format.replaceFirst("_value_", LocalizeDateTime.get(LocalizeDateTime.TYPE.YMDHM, closeTime));
            ((TextView) rootView.findViewById(R.id.rf_ast_investable)).setTextColor(COLOR.V_4285f6);
            ((ViewGroup) rootView.findViewById(R.id.rf_ast_investable).getParent()).setBackgroundColor(COLOR.V_ffffff);
        } else {
            // Outside the window the text shows rc formatted as date and time, in grey on a light
            // background.
            c.setTimeInMillis(subject.get("rc").getAsLong() * 1000);
            long resumeTime = c.getTimeInMillis();
            format = SRMapper.instance.getStringValue(appbaseActivity, R.string.STAB0541);
            format = format.replaceFirst("_value_", LocalizeDateTime.get(LocalizeDateTime.TYPE.YMDHM, resumeTime));
            ((TextView) rootView.findViewById(R.id.rf_ast_investable)).setTextColor(COLOR.V_919191);
            ((ViewGroup) rootView.findViewById(R.id.rf_ast_investable).getParent()).setBackgroundColor(COLOR.V_f2f2f2);
            investableType = 1;
        }
        Spannabler.instance.set(rootView.findViewById(R.id.rf_ast_investable), format);

        return investableType;
    }

    // 현재 마켓 타입을 설정
    private void setMarket_openType(int openType) {
        // 0:개장마감 1:개장중 2: 해지마감
        market_openType = openType;
        // The static market_openType is updated first because initModeDft and the adapter's bind
        // methods read it. Then only the current mode's header is redrawn, and an unknown mode
        // leads to a rebuild.
        if (RANKING_LIST_MODE.Mode_1 == mode) {
            initMode1_market_openType(market_openType);
        } else if (RANKING_LIST_MODE.Mode_2 == mode) {
            initMode2_market_openType(market_openType);
        } else if (RANKING_LIST_MODE.Mode_3 == mode) {
            initMode3_market_openType(market_openType);
        } else if (RANKING_LIST_MODE.Mode_4 == mode) {
            initMode4_market_openType(market_openType);
        } else {
            refresh_thisFragment();
        }
    }


    /**
     * Mode_1 has no sort labels to redraw, so the type is only logged.
     */
    private void initMode1_market_openType(int market_openType) {
        LOG.d("initMode1_market_openType : " + market_openType);
    }

    /**
     * Rewrites the rate and multiple labels for the given open type. Type 1 uses the first string
     * set and any other type the alternative set, with an arrow only on the label matching
     * reqParam_sort. The coin label keeps what initMode2 drew, and the text is set directly
     * without Spannabler.
     */
    private void initMode2_market_openType(int market_openType) {
        if (1 == market_openType) {
            // A nested ternary. For example, sort RATE with ASC order gives the rate string plus
            // ▲, while any other sort gives the plain string without an arrow.
            String text = RANKING_SORT_TYPE.RATE == reqParam_sort ? RANKING_ORDER.DESC == order ? SRMapper.instance.getStringValue(getContext(), R.string.STAA0010).concat("▼") : SRMapper.instance.getStringValue(getContext(), R.string.STAA0010).concat("▲") : SRMapper.instance.getStringValue(getContext(), R.string.STAA0010);
            rf_tv_mode2_sort_rate.setText(text);
            text = RANKING_SORT_TYPE.MULTIPLE == reqParam_sort ? RANKING_ORDER.DESC == order ? SRMapper.instance.getStringValue(getContext(), R.string.STAA0011).concat("▼") : SRMapper.instance.getStringValue(getContext(), R.string.STAA0011).concat("▲") : SRMapper.instance.getStringValue(getContext(), R.string.STAA0011);
            rf_tv_mode2_sort_multiple.setText(text);
        } else {
            String text = RANKING_SORT_TYPE.RATE == reqParam_sort ? RANKING_ORDER.DESC == order ? SRMapper.instance.getStringValue(getContext(), R.string.STAB0654).concat("▼") : SRMapper.instance.getStringValue(getContext(), R.string.STAB0654).concat("▲") : SRMapper.instance.getStringValue(getContext(), R.string.STAB0654);
            rf_tv_mode2_sort_rate.setText(text);
            text = RANKING_SORT_TYPE.MULTIPLE == reqParam_sort ? RANKING_ORDER.DESC == order ? SRMapper.instance.getStringValue(getContext(), R.string.STAB0655).concat("▼") : SRMapper.instance.getStringValue(getContext(), R.string.STAB0655).concat("▲") : SRMapper.instance.getStringValue(getContext(), R.string.STAB0655);
            rf_tv_mode2_sort_multiple.setText(text);
        }

    }

    /**
     * The same rewrite as initMode2_market_openType, applied to the two Mode_3 labels.
     */
    private void initMode3_market_openType(int market_openType) {
        if (1 == market_openType) {
            String text = RANKING_SORT_TYPE.RATE == reqParam_sort ? RANKING_ORDER.DESC == order ? SRMapper.instance.getStringValue(getContext(), R.string.STAA0015).concat("▼") : SRMapper.instance.getStringValue(getContext(), R.string.STAA0015).concat("▲") : SRMapper.instance.getStringValue(getContext(), R.string.STAA0015);
            rf_tv_mode3_sort_rate.setText(text);
            text = RANKING_SORT_TYPE.MULTIPLE == reqParam_sort ? RANKING_ORDER.DESC == order ? SRMapper.instance.getStringValue(getContext(), R.string.STAA0016).concat("▼") : SRMapper.instance.getStringValue(getContext(), R.string.STAA0016).concat("▲") : SRMapper.instance.getStringValue(getContext(), R.string.STAA0016);
            rf_tv_mode3_sort_multiple.setText(text);
        } else {
            String text = RANKING_SORT_TYPE.RATE == reqParam_sort ? RANKING_ORDER.DESC == order ? SRMapper.instance.getStringValue(getContext(), R.string.STAB0654).concat("▼") : SRMapper.instance.getStringValue(getContext(), R.string.STAB0654).concat("▲") : SRMapper.instance.getStringValue(getContext(), R.string.STAB0654);
            rf_tv_mode3_sort_rate.setText(text);
            text = RANKING_SORT_TYPE.MULTIPLE == reqParam_sort ? RANKING_ORDER.DESC == order ? SRMapper.instance.getStringValue(getContext(), R.string.STAB0655).concat("▼") : SRMapper.instance.getStringValue(getContext(), R.string.STAB0655).concat("▲") : SRMapper.instance.getStringValue(getContext(), R.string.STAB0655);
            rf_tv_mode3_sort_multiple.setText(text);
        }
        
    }

    /**
     * The same rewrite for the rate and multiple labels of Mode_4; its coin label is left
     * unchanged.
     */
    private void initMode4_market_openType(int market_openType) {
        if (1 == market_openType) {
            String text = RANKING_SORT_TYPE.RATE == reqParam_sort ? RANKING_ORDER.DESC == order ? SRMapper.instance.getStringValue(getContext(), R.string.STAA0002).concat("▼") : SRMapper.instance.getStringValue(getContext(), R.string.STAA0002).concat("▲") : SRMapper.instance.getStringValue(getContext(), R.string.STAA0002);
            rf_tv_mode4_sort_rate.setText(text);
            text = RANKING_SORT_TYPE.MULTIPLE == reqParam_sort ? RANKING_ORDER.DESC == order ? SRMapper.instance.getStringValue(getContext(), R.string.STAA0003).concat("▼") : SRMapper.instance.getStringValue(getContext(), R.string.STAA0003).concat("▲") : SRMapper.instance.getStringValue(getContext(), R.string.STAA0003);
            rf_tv_mode4_sort_multiple.setText(text);
        } else {
            String text = RANKING_SORT_TYPE.RATE == reqParam_sort ? RANKING_ORDER.DESC == order ? SRMapper.instance.getStringValue(getContext(), R.string.STAB0654).concat("▼") : SRMapper.instance.getStringValue(getContext(), R.string.STAB0654).concat("▲") : SRMapper.instance.getStringValue(getContext(), R.string.STAB0654);
            rf_tv_mode4_sort_rate.setText(text);
            text = RANKING_SORT_TYPE.MULTIPLE == reqParam_sort ? RANKING_ORDER.DESC == order ? SRMapper.instance.getStringValue(getContext(), R.string.STAB0655).concat("▼") : SRMapper.instance.getStringValue(getContext(), R.string.STAB0655).concat("▲") : SRMapper.instance.getStringValue(getContext(), R.string.STAB0655);
            rf_tv_mode4_sort_multiple.setText(text);
        }

    }

    /**
     * Drops the rank order and both value maps. It sets reqParam_reqSec to -1 so the next tick
     * requests at once, and marks the next request as first so the loading view shows.
     * stockCodeNo_lastStockValue_sparseArray and reqParam_url are left untouched.
     */
    private void reqRank_init() {
        if (stockCodeNoList != null) {
            stockCodeNoList.clear();
        }

        if (stockCodeNo_searchStockRealm_sparseArray != null) {
            stockCodeNo_searchStockRealm_sparseArray.clear();
        }

        if (stockCodeNo_stockValueList_sparseArray != null) {
            stockCodeNo_stockValueList_sparseArray.clear();
        }

        reqParam_reqSec = -1;
        isFirstRequest = true;
    }

    /**
     * The work done on every tick: rotate the coin banner, decide on ranking and coin requests,
     * then on even device seconds rebind the visible rows whose slot value changed.
     */
    private void oneSecJob() {
        // Inside HomeActivity the tick does nothing while another tab is current, but the loop
        // itself keeps re-posting.
        if (appbaseActivity instanceof HomeActivity) {
            Fragment currentFragment = ((HomeActivity)appbaseActivity).getCurrentFragment();

            if (!(currentFragment instanceof RankFragment)) {
                return;
            }
        }

        // Slot selection uses the local clock, while request timing uses the NTP second, and the
        // two can disagree.
        nowSec = Calendar.getInstance().get(Calendar.SECOND) % 10;

        showCountryCoinToday();

        // 10초씩 처리한다...
        if (reqParam_reqSec < 0 || nowNTPSec_valuefrom0_to59 % 10 == 0) {
            // Entered on the first tick after reqRank_init, when reqParam_reqSec is -1, and on
            // every tick whose NTP second is a multiple of ten. The counter restarts so the coin
            // request lands eight ticks later.
            oneSecCount = 0;
            reqRank();
        }

        // True when oneSecCount is 8, 18 and so on. Because the counter resets every ten ticks,
        // this is usually 8, two ticks before the next ranking bucket.
        if (((oneSecCount + 2) % 10) == 0) {
            reqCountryTodayVankCoin();
        }
        oneSecCount++;

        // 화면상에 인덱스를 가져온다 현재화면에 표시되는 항목만 업데이트한다.
        if (rankLayoutManager == null) {
            refresh_thisFragment();
            return;
        }
        // These return -1 when no row is laid out. In that case the whole list is notified so rows
        // appear once data exists.
        int firstPos = rankLayoutManager.findFirstVisibleItemPosition();
        int lastPos = rankLayoutManager.findLastVisibleItemPosition();
        if (firstPos < 0 || lastPos < 0) {
            rankAdapter.notifyDataSetChanged();
            return;
        }

        // 1/2초 단위로 처리 --------------------------------------------------------------------------------------
        if (1 == (nowSec % 2)) { // 1.3.5.7.9초에는 패스
            return;
        }

        // No rebinds while the list is moving; rankingScrollListener keeps isScrolling current.
        if (isScrolling) {
            return;
        }

        // Picks the slot for this second and the one before it, with wrap-around. Second 6 gives
        // slot 3 compared with slot 2; second 0 gives slot 0 compared with slot 4, or with the
        // stored last value below.
        int nowPosition = (nowSec / 2);
        int wasPosition = nowPosition -1;
        if (wasPosition < 0) {
            wasPosition = 4;
        }

        // Holds the stock number tagged on the row's view. The setView methods tag each row with
        // its real stock code number.
        int alreadySkinViewStockCodeNo = -1;
        for (; firstPos <= lastPos; firstPos++) {
            final int stockCodeNo;
            try {
                // A position past the end of stockCodeNoList ends the pass, for example right
                // after a refresh cleared the list.
                stockCodeNo = (int) stockCodeNoList.get(firstPos);

            } catch (Exception e) {
                return;
            }

            try {
                // If the view is missing or untagged, the error is logged and the previous value
                // of alreadySkinViewStockCodeNo is used in the comparison.
                alreadySkinViewStockCodeNo = ((int) rankLayoutManager.findViewByPosition(firstPos).getTag());
            } catch (Exception e) {
                LOG.e(e);
            }

            RankStockValueDT aStockValue = stockCodeNo_stockValueList_sparseArray.get(stockCodeNo).get(nowPosition);
            // For slot 0 the predecessor is the value kept from the previous reply's slot 4. When
            // none was kept, this reply's slot 4 is used instead.
            RankStockValueDT preStockValue = nowPosition - 1 < 0 ? stockCodeNo_lastStockValue_sparseArray.get(stockCodeNo) : stockCodeNo_stockValueList_sparseArray.get(stockCodeNo).get(wasPosition);
            if (preStockValue == null) {
                preStockValue = stockCodeNo_stockValueList_sparseArray.get(stockCodeNo).get(wasPosition);
            }

            // A row is skipped only when it already shows this stock, the slot matches its
            // predecessor in stock, multiple, rate and coin total, and neither change flag is set.
            // A flag left set by an earlier bind of the same slot object also forces a rebind.
            if (stockCodeNo == alreadySkinViewStockCodeNo
                    && aStockValue.STOCK_CODE_NO == preStockValue.STOCK_CODE_NO
                    && aStockValue.MULTIPLE.equals(preStockValue.MULTIPLE)
                    && aStockValue.RATE.equals(preStockValue.RATE)
                    && aStockValue.TOTAL_VANK_COIN.equals(preStockValue.TOTAL_VANK_COIN)

                    // 값이 이전과 변화가 있었음 !!
                    && (!aStockValue.rateChanged && !aStockValue.multipleChanged)
            ) {
                continue;
            }

            // Cleared before the rebind; the bind sets them again if the slot still differs from
            // its predecessor.
            aStockValue.rateChanged = false;
            aStockValue.multipleChanged = false;

            try {
                // Rebinds one row; if that throws, the whole list is notified instead.
                rankAdapter.notifyItemChanged(firstPos);
            } catch (Exception e) {
                rankAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the StockFragment request code is handled. A RESULT_OK from it switches the home
        // activity to the account tab.
        if (32409 == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                if (appbaseActivity instanceof HomeActivity) {
                    ((HomeActivity) appbaseActivity).selectTargetTab(MyAccountFragment.class.getCanonicalName());
                }
            }
        }
    }

    /**
     * The central reset. It stops the loop, abandons any request, empties the rank order and value
     * maps, hides the banner and rebuilds the fragment. Data comes back through onResume and the
     * next tick.
     */
    public void refresh_thisFragment() {
        stopRepeatingTask();

        rankNetback = null;
        if (appbaseActivity == null) {
            return;
        }

        if (rankReqThread != null) {
            rankReqThread.interrupt();
        }

        if (stockCodeNoList != null) {
            stockCodeNoList.clear();
        }

        if (rankAdapter == null) {
            // rankAdapter is created in onCreateView, so a null here means the view was never
            // built; the app is restarted instead.
            appbaseActivity.restartApp();
        } else {
            rankAdapter.notifyDataSetChanged();
        }

        // The adapter reports a single view type for every mode. Pooled holders from an old mode
        // must be dropped, or a bind could receive another mode's holder class.
        rf_rv.getRecycledViewPool().clear();

        hideCountryCoinToday();
        reqRank_init();

        try {
            // If a transaction can't be committed, for example after the host saved its state, the
            // error is logged and the app restarted.
            appbaseActivity.getSupportFragmentManager().beginTransaction().detach(RankFragment.this).commit();
            // In a transaction of its own: detach and attach in one transaction cancel out, and the view is not rebuilt.
            appbaseActivity.getSupportFragmentManager().beginTransaction().attach(RankFragment.this).commit();
        } catch (Exception e) {
            LOG.e(e);
            restartApp();
        }
    }

    private void hideCountryCoinToday() {
        if (rftc_ll_today_country_outer != null) {
            rftc_ll_today_country_outer.setVisibility(View.GONE);
        }
    }

    /**
     * Updates the floating banner from country_todayVankCoinMap once per tick. It picks the entry
     * at todayCountryCoin_Count and shows its name and the value at index nowSec. The banner is
     * hidden while scrolling, before any data arrives, or on a bad entry.
     */
    private void showCountryCoinToday() {
        if (isScrolling) {
            hideCountryCoinToday();
            return;
        }

        if (country_todayVankCoinMap == null) {
            hideCountryCoinToday();
            return;
        }

        // The index wraps to 0 once it passes the last key. For example, with 3 countries the
        // sequence is 0, 1, 2, 0. Iteration order is HashMap order, so which country comes first
        // is not fixed.
        if (todayCountryCoin_Count < 0) {
            todayCountryCoin_Count = 0;
        } else if (country_todayVankCoinMap.size() <= todayCountryCoin_Count) {
            todayCountryCoin_Count = 0;
        }

        int loopCount = 0;
        String key = null;
        ArrayList<String> valueList = null;
        for (String i : country_todayVankCoinMap.keySet()) {
            key = i;
            if (loopCount == todayCountryCoin_Count) {
                valueList = country_todayVankCoinMap.get(key);
                break;
            }
            loopCount++;
        }

        // The index advances on the tick where nowSec is 0, so each country stays up for one
        // ten-second cycle while its value changes each second.
        if (nowSec % 10 == 0) {
            todayCountryCoin_Count++;
        }

        if (key == null || valueList == null) {
            hideCountryCoinToday();
            return;
        }

        // An empty list moves straight to the next country on the following tick.
        if (valueList.size() <= 0) {
            todayCountryCoin_Count++;
            return;
        }

        // Two-letter keys are shown as a country name, with the key upper-cased; three-letter keys
        // use one fixed string resource.
        if (2 == key.length()) {
            if (appbaseActivity != null) {
                rftc_tv_today_country_name.setText(appbaseActivity.getCountryName(key.toUpperCase()));
            }
        } else if (3 == key.length()) {
            SRMapper.instance.set(rftc_tv_today_country_name, R.string.STAA0023);
        } else {
            hideCountryCoinToday();
        }

        try {
            // Values are indexed by nowSec, so a list shorter than ten fails for the later
            // seconds, and the catch hides the banner. Each value must parse as a long.
            String vankCoin = valueList.get(nowSec % 10);
            rftc_tv_today_country_vank_coin.setText(LocalizeNumber.withFormat(Long.valueOf(vankCoin).longValue()));
            rftc_ll_today_country_outer.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            LOG.d(e);
            hideCountryCoinToday();
        }
    }

    /**
     * Sends the all-countries coin request when the tick counter is two short of a multiple of
     * ten, with at most one request outstanding. The netback is created once and reused.
     */
    private void reqCountryTodayVankCoin() {
        if (((oneSecCount + 2) % 10) != 0) {
            return;
        }
        // sec is oneSecCount + 2, so count 8 asks for 10 and count 18 for 20.
        String reqURL = Api.getCdnDomain() + "/20/stock/ranking/all/tradetype/0/sec/" + (oneSecCount + 2);

        // Skipped while the previous request's thread field is still set; only
        // WeakCountryTodayNetback.handleMessage clears it.
        if (reqCountryTodayThread != null) {
            return;
        }

        if (weakCountryTodayNetback == null) {
            weakCountryTodayNetback = new WeakCountryTodayNetback(this);
        }

        reqCountryTodayThread = Network.request.byGet(weakCountryTodayNetback, reqURL);
        reqCountryTodayThread.start();
    }

    /**
     * Merges ec_values into country_todayVankCoinMap. Each key's list is resized to the array
     * length and overwritten in place, while keys absent from the reply keep their old values.
     */
    private void resCountryTodayVankCoin(JsonObject subject) {
        if (country_todayVankCoinMap == null) {
            country_todayVankCoinMap = new HashMap<>();
        }

        JsonObject elements = subject.get("ec_values").getAsJsonObject();
        for (Map.Entry<String, JsonElement> i : elements.entrySet()) {
            if (country_todayVankCoinMap.get(i.getKey()) == null) {
                country_todayVankCoinMap.put(i.getKey(), new ArrayList<String>());
            }
            int sz1 = i.getValue().getAsJsonArray().size();
            int sz2 = country_todayVankCoinMap.get(i.getKey()).size();

            // 값을 채워주자!
            if (sz1 != sz2) {
                // On a length change the list is refilled with empty strings first, so set(j, ...)
                // has a slot to write into.
                country_todayVankCoinMap.get(i.getKey()).clear();
                for (int k = 0; k < i.getValue().getAsJsonArray().size(); k++) {
                    country_todayVankCoinMap.get(i.getKey()).add("");
                }
            }

            for (int j = 0; j < i.getValue().getAsJsonArray().size(); j++) {
                String nowValue = i.getValue().getAsJsonArray().get(j).getAsString();
                // A single null, empty or "0" value drops the whole key, e.g. ["120", "0"] removes
                // it, and processing moves on to the next key. A later reply may add the key back.
                if (nowValue == null || "".equals(nowValue)|| "0".equals(nowValue)) {
                    country_todayVankCoinMap.remove(i.getKey());
                    break;
                }
                country_todayVankCoinMap.get(i.getKey()).set(j, nowValue);
            }
        }
    }


    /**
     * Binds stockCodeNoList positions to rows in the current mode's layout. Each bind reads slot
     * nowSec / 2 of the stock's five values and its predecessor. Open-market binds flag
     * differences so oneSecJob rebinds the row.
     */
    private class RankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Scratch fields reused by every bind; they only carry values within one onBindViewHolder
         * call.
         */
        private RankStockValueDT preStockValue;
        private RankStockValueDT aStockValue;
        private int stockCodeNo;
        private int nowPosition;

        /**
         * The holder type follows the mode at creation time, which is why a mode change goes
         * through a rebuild and a cleared view pool.
         */
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            if (RANKING_LIST_MODE.Mode_1 == mode) {
                return new RankViewHolder.Mode1(LayoutInflater.from(getContext()).inflate(RANKING_LIST_MODE.Mode_1.LAYOUT_ID, null));
            }
            if (RANKING_LIST_MODE.Mode_2 == mode) {
                return new RankViewHolder.Mode2(LayoutInflater.from(getContext()).inflate(RANKING_LIST_MODE.Mode_2.LAYOUT_ID, null));
            }
            if (RANKING_LIST_MODE.Mode_3 == mode) {
                return new RankViewHolder.Mode3(LayoutInflater.from(getContext()).inflate(RANKING_LIST_MODE.Mode_3.LAYOUT_ID, null));
            }
            if (RANKING_LIST_MODE.Mode_4 == mode) {
                return new RankViewHolder.Mode4(LayoutInflater.from(getContext()).inflate(RANKING_LIST_MODE.Mode_4.LAYOUT_ID, null));
            }
            return null;
        }

        /**
         * position is ignored in favour of getAdapterPosition, which is -1 for a holder no longer
         * tied to the data. Both value maps must exist, and they first appear with a successful
         * reply.
         */
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder forViewHolder, final int position) {

            if (forViewHolder == null) {
                return;
            }

            if (-1 == forViewHolder.getAdapterPosition()) {
                return;
            }

            // 네트워크 에러 방어
            if (stockCodeNo_searchStockRealm_sparseArray == null || stockCodeNo_stockValueList_sparseArray == null) {
                return;
            }

            // Binding uses the same slot as oneSecJob: the second within the ten-second cycle
            // divided by 2, e.g. second 7 gives slot 3.
            nowPosition = nowSec / 2;
            stockCodeNo = stockCodeNoList.get(forViewHolder.getAdapterPosition());
            aStockValue = stockCodeNo_stockValueList_sparseArray.get(stockCodeNo).get(nowPosition);

            // Placeholder or missing stock numbers (0 or below) produce no bind.
            if (stockCodeNo <= 0) {
                return;
            }

            // Uses the same predecessor rule as oneSecJob: for slot 0 the value kept from the last
            // reply, otherwise the slot before. It falls back to slot 4 of this reply when nothing
            // was kept.
            preStockValue = nowPosition - 1 < 0 ? stockCodeNo_lastStockValue_sparseArray.get(stockCodeNo) : stockCodeNo_stockValueList_sparseArray.get(stockCodeNo).get(nowPosition - 1);
            if (preStockValue == null) {
                preStockValue = stockCodeNo_stockValueList_sparseArray.get(stockCodeNo).get(nowPosition - 1 < 0 ? 4 : nowPosition -1);
            }

            SearchStockRealm stockRealm = stockCodeNo_searchStockRealm_sparseArray.get(stockCodeNo);

            // 네트워크 에러 방어
            if (stockRealm == null) {
                return;
            }

            // Any exception while binding, such as a value that doesn't parse, triggers a full
            // refresh.
            try {
                if (RANKING_LIST_MODE.Mode_1 == mode) {
                    setView_mode1((RankViewHolder.Mode1) forViewHolder, aStockValue, stockRealm);
                } else if (RANKING_LIST_MODE.Mode_2 == mode) {
                    setView_mode2((RankViewHolder.Mode2) forViewHolder, aStockValue, preStockValue, stockRealm);
                } else if (RANKING_LIST_MODE.Mode_3 == mode) {
                    setView_mode3((RankViewHolder.Mode3) forViewHolder, aStockValue, preStockValue, stockRealm);
                } else if (RANKING_LIST_MODE.Mode_4 == mode) {
                    setView_mode4((RankViewHolder.Mode4) forViewHolder, aStockValue, preStockValue, stockRealm);
                }
            } catch (Exception e) {
                LOG.e(e);
                refresh_thisFragment();
                return;
            }
        }

        /**
         * Mode_1 row: rank number, name, code, country and coin total, with no change colouring.
         */
        void setView_mode1(RankViewHolder.Mode1 holder, RankStockValueDT aStockValue, SearchStockRealm stockRealm) {
            holder.itemView.setTag(stockRealm.getReal_stock_code_no());
            // The rank is the adapter position plus one, so rows always start at 1 whatever
            // reqParam_page is.
            holder.rmi_tv_rank.setText(String.valueOf(holder.getAdapterPosition()+1));
            holder.rmi_tv_stock_name.setText(stockRealm.getStock_nm_trans());
            holder.rmi_tv_stock_code.setText(stockRealm.getReal_stock_code());
            holder.rmi_tv_stock_country.setText(appbaseActivity.getCountryName(stockRealm.getCountry_code()));
            holder.rmi_tv_stock_vank_coin.setText(LocalizeNumber.withFormat(Long.valueOf(aStockValue.TOTAL_VANK_COIN).longValue()));
            holder.itemView.setTag(stockRealm.getReal_stock_code_no());
            holder.itemView.setOnClickListener(onClickListener);

            // Only the last row keeps its placeholder box as INVISIBLE, which still takes layout
            // space; other rows use GONE.
            if (holder.getAdapterPosition() == stockCodeNoList.size() - 1) {
                holder.rftc_ll_today_country_outer.setVisibility(View.INVISIBLE);
            } else {
                holder.rftc_ll_today_country_outer.setVisibility(View.GONE);
            }

        }

        /**
         * Mode_2 row: text for coin total, multiple and rate, then colours that depend on the sign
         * of the rate, on market_openType, and on whether the slot differs from its predecessor.
         */
        void setView_mode2(RankViewHolder.Mode2 holder, RankStockValueDT aStockValue, RankStockValueDT preStockValue, SearchStockRealm stockRealm) {
            holder.itemView.setTag(stockRealm.getReal_stock_code_no());
            holder.rmi_tv_stock_name.setText(stockRealm.getStock_nm_trans());
            holder.rmi_tv_stock_country.setText(appbaseActivity.getCountryName(stockRealm.getCountry_code()));
            holder.rmi_tv_stock_code.setText(stockRealm.getReal_stock_code());
            holder.rmi_tv_stock_vank_coin.setText(LocalizeNumber.withFormat(Long.valueOf(aStockValue.TOTAL_VANK_COIN).longValue()));
            holder.rmi_tv_stock_multiple.setText("x".concat(LocalizeNumber.withFormat(Double.parseDouble(aStockValue.MULTIPLE))));


            // Rate text: a positive rate gets a leading plus and a negative one keeps its minus.
            // Anything else, including -0.0 and NaN since both comparisons are false, prints the
            // formatted 0 with a percent sign.
            float rate = Float.parseFloat(aStockValue.RATE);
            if (0f < rate) {
                holder.rmi_tv_stock_rate.setText("+".concat(LocalizeNumber.withFormat(rate, 2)).concat("%"));
            } else if (0f > rate) {
                holder.rmi_tv_stock_rate.setText(LocalizeNumber.withFormat(rate, 2).concat("%"));
            } else {
                holder.rmi_tv_stock_rate.setText(LocalizeNumber.withFormat(0f, 2).concat("%"));
            }

            // While the market is open, an unchanged rate gets its sign colour as text on a
            // transparent background. A changed rate gets white text on the sign colour and sets
            // rateChanged, so oneSecJob rebinds the row.
            if (1 == market_openType) {
                // 코멘트 : 가치상승
                // 초록색 전환...
                if (0f < rate) {
                    if (aStockValue.RATE.equals(preStockValue.RATE)) {
                        holder.rmi_tv_stock_rate.setTextColor(COLOR.V_109d58);
                        holder.rmi_tv_stock_rate.setBackgroundColor(0x00000000);
                    } else {
                        holder.rmi_tv_stock_rate.setTextColor(COLOR.V_ffffff);
                        holder.rmi_tv_stock_rate.setBackgroundColor(COLOR.V_109d58);
                        aStockValue.rateChanged = true;
                    }
                    // 코멘트 : 가치하락
                    // 붉은색전환...
                } else if (0f > rate) {
                    if (aStockValue.RATE.equals(preStockValue.RATE)) {
                        holder.rmi_tv_stock_rate.setTextColor(COLOR.V_d84737);
                        holder.rmi_tv_stock_rate.setBackgroundColor(0x00000000);
                    } else {
                        holder.rmi_tv_stock_rate.setTextColor(COLOR.V_ffffff);
                        holder.rmi_tv_stock_rate.setBackgroundColor(COLOR.V_d84737);
                        aStockValue.rateChanged = true;
                    }
                } else {
                    if (aStockValue.RATE.equals(preStockValue.RATE)) {
                        holder.rmi_tv_stock_rate.setTextColor(COLOR.V_8c8c8c);
                        holder.rmi_tv_stock_rate.setBackgroundColor(0x00000000);
                    } else {
                        holder.rmi_tv_stock_rate.setTextColor(COLOR.V_ffffff);
                        holder.rmi_tv_stock_rate.setBackgroundColor(COLOR.V_8c8c8c);
                        aStockValue.rateChanged = true;
                    }
                }
            } else {
                // 장 외 시간에는 등락에 따라 텍스트 색만 변경
                if (0f < rate) {
                    holder.rmi_tv_stock_rate.setTextColor(COLOR.V_109d58);
                    holder.rmi_tv_stock_rate.setBackgroundColor(COLOR.V_f6f6f6);
                } else if (0f > rate) {
                    holder.rmi_tv_stock_rate.setTextColor(COLOR.V_d84737);
                    holder.rmi_tv_stock_rate.setBackgroundColor(COLOR.V_f6f6f6);
                } else {
                    holder.rmi_tv_stock_rate.setTextColor(COLOR.V_8c8c8c);
                    holder.rmi_tv_stock_rate.setBackgroundColor(COLOR.V_f6f6f6);
                }
            }

            // --------------------------------------------
            if (1 == market_openType) {
                // 멀티플 변경 시 블루 전환...
                if (aStockValue.MULTIPLE.equals(preStockValue.MULTIPLE)) {
                    holder.rmi_tv_stock_multiple.setTextColor(COLOR.V_2f94fb);
                    holder.rmi_tv_stock_multiple.setBackgroundColor(0x00000000);
                } else {
                    // A multiple that differs from the predecessor, compared as strings, is
                    // highlighted and flagged the same way as a rate change.
                    holder.rmi_tv_stock_multiple.setTextColor(COLOR.V_ffffff);
                    holder.rmi_tv_stock_multiple.setBackgroundColor(COLOR.V_2f94fb);
                    aStockValue.multipleChanged = true;
                }
            } else {
                // 장 외 시간에는 파란색 텍스트 고정
                holder.rmi_tv_stock_multiple.setTextColor(COLOR.V_2f94fb);
                holder.rmi_tv_stock_multiple.setBackgroundColor(COLOR.V_f6f6f6);
            }

            holder.itemView.setTag(stockRealm.getReal_stock_code_no());
            holder.itemView.setOnClickListener(onClickListener);

            if (holder.getAdapterPosition() == stockCodeNoList.size() - 1) {
                holder.rftc_ll_today_country_outer.setVisibility(View.INVISIBLE);
            } else {
                holder.rftc_ll_today_country_outer.setVisibility(View.GONE);
            }
        }

        /**
         * Mode_3 row: the same text and colouring rules as setView_mode2, bound to the Mode_3
         * holder.
         */
        void setView_mode3(RankViewHolder.Mode3 holder, RankStockValueDT aStockValue, RankStockValueDT preStockValue, SearchStockRealm stockRealm) {
            holder.itemView.setTag(stockRealm.getReal_stock_code_no());
            holder.rmi_tv_stock_name.setText(stockRealm.getStock_nm_trans());
            holder.rmi_tv_stock_country.setText(appbaseActivity.getCountryName(stockRealm.getCountry_code()));
            holder.rmi_tv_stock_code.setText(stockRealm.getReal_stock_code());
            holder.rmi_tv_stock_vank_coin.setText(LocalizeNumber.withFormat(Long.valueOf(aStockValue.TOTAL_VANK_COIN).longValue()));

            holder.rmi_tv_stock_multiple.setText("x".concat(LocalizeNumber.withFormat(Double.parseDouble(aStockValue.MULTIPLE))));

            float rate = Float.parseFloat(aStockValue.RATE);

            if (0f < rate) {
                holder.rmi_tv_stock_rate.setText("+".concat(LocalizeNumber.withFormat(rate, 2)).concat("%"));
            } else if (0f > rate) {
                holder.rmi_tv_stock_rate.setText(LocalizeNumber.withFormat(rate, 2).concat("%"));
            } else {
                holder.rmi_tv_stock_rate.setText(LocalizeNumber.withFormat(0f, 2).concat("%"));
            }

            if (1 == market_openType) {
                // 코멘트 : 가치상승
                // 초록색 전환...
                if (0f < rate) {
                    if (aStockValue.RATE.equals(preStockValue.RATE)) {
                        holder.rmi_tv_stock_rate.setTextColor(COLOR.V_109d58);
                        holder.rmi_tv_stock_rate.setBackgroundColor(0x00000000);
                    } else {
                        holder.rmi_tv_stock_rate.setTextColor(COLOR.V_ffffff);
                        holder.rmi_tv_stock_rate.setBackgroundColor(COLOR.V_109d58);
                        aStockValue.rateChanged = true;
                    }
                    // 코멘트 : 가치하락
                    // 붉은색전환...
                } else if (0f > rate) {
                    if (aStockValue.RATE.equals(preStockValue.RATE)) {
                        holder.rmi_tv_stock_rate.setTextColor(COLOR.V_d84737);
                        holder.rmi_tv_stock_rate.setBackgroundColor(0x00000000);
                    } else {
                        holder.rmi_tv_stock_rate.setTextColor(COLOR.V_ffffff);
                        holder.rmi_tv_stock_rate.setBackgroundColor(COLOR.V_d84737);
                        aStockValue.rateChanged = true;
                    }
                } else {
                    if (aStockValue.RATE.equals(preStockValue.RATE)) {
                        holder.rmi_tv_stock_rate.setTextColor(COLOR.V_8c8c8c);
                        holder.rmi_tv_stock_rate.setBackgroundColor(0x00000000);
                    } else {
                        holder.rmi_tv_stock_rate.setTextColor(COLOR.V_ffffff);
                        holder.rmi_tv_stock_rate.setBackgroundColor(COLOR.V_8c8c8c);
                        aStockValue.rateChanged = true;
                    }
                }
            } else {
                // 장 외 시간에는 등락에 따라 텍스트 색만 변경
                if (0f < rate) {
                    holder.rmi_tv_stock_rate.setTextColor(COLOR.V_109d58);
                    holder.rmi_tv_stock_rate.setBackgroundColor(COLOR.V_f6f6f6);
                } else if (0f > rate) {
                    holder.rmi_tv_stock_rate.setTextColor(COLOR.V_d84737);
                    holder.rmi_tv_stock_rate.setBackgroundColor(COLOR.V_f6f6f6);
                } else {
                    holder.rmi_tv_stock_rate.setTextColor(COLOR.V_8c8c8c);
                    holder.rmi_tv_stock_rate.setBackgroundColor(COLOR.V_f6f6f6);
                }
            }

            // --------------------------------------------
            if (1 == market_openType) {
                // 멀티플 변경 시 블루 전환...
                if (aStockValue.MULTIPLE.equals(preStockValue.MULTIPLE)) {
                    holder.rmi_tv_stock_multiple.setTextColor(COLOR.V_2f94fb);
                    holder.rmi_tv_stock_multiple.setBackgroundColor(0x00000000);
                } else {
                    holder.rmi_tv_stock_multiple.setTextColor(COLOR.V_ffffff);
                    holder.rmi_tv_stock_multiple.setBackgroundColor(COLOR.V_2f94fb);
                    aStockValue.multipleChanged = true;
                }
            } else {
                // 장 외 시간에는 파란색 텍스트 고정
                holder.rmi_tv_stock_multiple.setTextColor(COLOR.V_2f94fb);
                holder.rmi_tv_stock_multiple.setBackgroundColor(COLOR.V_f6f6f6);
            }

            holder.itemView.setTag(stockRealm.getReal_stock_code_no());
            holder.itemView.setOnClickListener(onClickListener);

            if (holder.getAdapterPosition() == stockCodeNoList.size() - 1) {
                holder.rftc_ll_today_country_outer.setVisibility(View.INVISIBLE);
            } else {
                holder.rftc_ll_today_country_outer.setVisibility(View.GONE);
            }
        }

        /**
         * Mode_4 row: the same rules as setView_mode2, except that the multiple gets an explicit
         * precision argument, the rate and multiple parents get a background by open type, and
         * closed-market rate and multiple backgrounds stay transparent.
         */
        void setView_mode4(RankViewHolder.Mode4 holder, RankStockValueDT aStockValue, RankStockValueDT preStockValue, SearchStockRealm stockRealm) {
            holder.itemView.setTag(stockRealm.getReal_stock_code_no());
            holder.rmi_tv_stock_name.setText(stockRealm.getStock_nm_trans());
            holder.rmi_tv_stock_country.setText(appbaseActivity.getCountryName(stockRealm.getCountry_code()));
            holder.rmi_tv_stock_code.setText(stockRealm.getReal_stock_code());
            holder.rmi_tv_stock_vank_coin.setText(LocalizeNumber.withFormat(Long.valueOf(aStockValue.TOTAL_VANK_COIN).longValue()));
            holder.rmi_tv_stock_multiple.setText("x".concat(LocalizeNumber.withFormat(Double.parseDouble(aStockValue.MULTIPLE), 2)));


            float rate = Float.parseFloat(aStockValue.RATE);
            if (0f < rate) {
                holder.rmi_tv_stock_rate.setText("+".concat(LocalizeNumber.withFormat(rate,2)).concat("%"));
            } else if (0f > rate) {
                holder.rmi_tv_stock_rate.setText(LocalizeNumber.withFormat(rate, 2).concat("%"));
            } else {
                holder.rmi_tv_stock_rate.setText(LocalizeNumber.withFormat(0f, 2).concat("%"));
            }

            // Parents are cleared while the market is open and tinted while it is closed, so the
            // closed tint shows behind the transparent rate and multiple views.
            if (1 == market_openType) {
                // 코멘트 : 배경색 가치상승 하강 제거...
                ((View)holder.rmi_tv_stock_rate.getParent()).setBackgroundColor(0x00000000);
                ((View)holder.rmi_tv_stock_multiple.getParent()).setBackgroundColor(0x00000000);
            } else {
                // 코멘트 : 배경색 장 외 시간 회색으로...
                ((View)holder.rmi_tv_stock_rate.getParent()).setBackgroundColor(COLOR.V_66e6e6e6);
                ((View)holder.rmi_tv_stock_multiple.getParent()).setBackgroundColor(COLOR.V_66e6e6e6);
            }

            if (1 == market_openType) {
                // 코멘트 : 가치상승
                // 초록색 전환...
                if (0f < rate) {
                    if (aStockValue.RATE.equals(preStockValue.RATE)) {
                        holder.rmi_tv_stock_rate.setTextColor(COLOR.V_109d58);
                        holder.rmi_tv_stock_rate.setBackgroundColor(0x00000000);
                    } else {
                        holder.rmi_tv_stock_rate.setTextColor(COLOR.V_ffffff);
                        holder.rmi_tv_stock_rate.setBackgroundColor(COLOR.V_109d58);
                        aStockValue.rateChanged = true;
                    }
                    // 코멘트 : 가치하락
                    // 붉은색전환...
                } else if (0f > rate) {
                    if (aStockValue.RATE.equals(preStockValue.RATE)) {
                        holder.rmi_tv_stock_rate.setTextColor(COLOR.V_d84737);
                        holder.rmi_tv_stock_rate.setBackgroundColor(0x00000000);
                    } else {
                        holder.rmi_tv_stock_rate.setTextColor(COLOR.V_ffffff);
                        holder.rmi_tv_stock_rate.setBackgroundColor(COLOR.V_d84737);
                        aStockValue.rateChanged = true;
                    }
                } else {
                    if (aStockValue.RATE.equals(preStockValue.RATE)) {
                        holder.rmi_tv_stock_rate.setTextColor(COLOR.V_8c8c8c);
                        holder.rmi_tv_stock_rate.setBackgroundColor(0x00000000);
                    } else {
                        holder.rmi_tv_stock_rate.setTextColor(COLOR.V_ffffff);
                        holder.rmi_tv_stock_rate.setBackgroundColor(COLOR.V_8c8c8c);
                        aStockValue.rateChanged = true;
                    }
                }
            } else {
                // 장 외 시간에는 등락에 따라 텍스트 색만 변경
                if (0f < rate) {
                    holder.rmi_tv_stock_rate.setTextColor(COLOR.V_109d58);
                    holder.rmi_tv_stock_rate.setBackgroundColor(0x00000000);
                } else if (0f > rate) {
                    holder.rmi_tv_stock_rate.setTextColor(COLOR.V_d84737);
                    holder.rmi_tv_stock_rate.setBackgroundColor(0x00000000);
                } else {
                    holder.rmi_tv_stock_rate.setTextColor(COLOR.V_8c8c8c);
                    holder.rmi_tv_stock_rate.setBackgroundColor(0x00000000);
                }
            }

            // --------------------------------------------
            if (1 == market_openType) {
                // 멀티플 변경 시 블루 전환...
                if (aStockValue.MULTIPLE.equals(preStockValue.MULTIPLE)) {
                    holder.rmi_tv_stock_multiple.setTextColor(COLOR.V_2f94fb);
                    holder.rmi_tv_stock_multiple.setBackgroundColor(0x00000000);
                } else {
                    holder.rmi_tv_stock_multiple.setTextColor(COLOR.V_ffffff);
                    holder.rmi_tv_stock_multiple.setBackgroundColor(COLOR.V_2f94fb);
                    aStockValue.multipleChanged = true;
                }
            } else {
                // 장 외 시간에는 파란색 텍스트 고정
                holder.rmi_tv_stock_multiple.setTextColor(COLOR.V_2f94fb);
                holder.rmi_tv_stock_multiple.setBackgroundColor(0x00000000);
            }

            holder.itemView.setTag(stockRealm.getReal_stock_code_no());
            holder.itemView.setOnClickListener(onClickListener);

            if (holder.getAdapterPosition() == stockCodeNoList.size() - 1) {
                holder.rftc_ll_today_country_outer.setVisibility(View.INVISIBLE);
            } else {
                holder.rftc_ll_today_country_outer.setVisibility(View.GONE);
            }
        }

        /**
         * The row count follows stockCodeNoList, which is cleared on refresh and on page change
         * before new data arrives.
         */
        @Override
        public
        int getItemCount() {
            if (stockCodeNoList == null) {
                return 0;
            }
            return stockCodeNoList.size();
        }

        /**
         * Opens the stock screen for the tapped row's tagged stock number, through the stock
         * interstitial when one is ready. Request code 32409 is handled in onActivityResult.
         */
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 if (v != null && v.getTag() != null) {
                     final int stockCodeNo = (int) v.getTag();

                     checkAds();
                     Ads.instance.addClickCountStock();
                     // When an ad shows, the stock number travels as a string in subData, and
                     // onAdClose parses it back before opening the screen.
                     if (Ads.instance.readyAdStock()) {
                         subData.clear();
                         subData.put("TARGET_CLASS", StockFragment.class.getSimpleName().trim());
                         subData.put("REQUEST_PARAM_REAL_STOCK_CODE_NO", String.valueOf(stockCodeNo));
                         Ads.instance.showAdStock(subData);
                     } else {
                         startActivityForResult(new Intent(getContext(), FragmentHolderActivity.class)
                                 .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, StockFragment.class.getCanonicalName())
                                 .putExtra("REQUEST_PARAM_REAL_STOCK_CODE_NO", stockCodeNo)
                                 , 32409);
                     }
                 }
            }
        };
    }
    //------------------------------------
    private static final class WeakCountryTodayNetback extends Netback {
        /**
         * Callback for the country coin request. It holds the fragment weakly so a pending reply
         * doesn't keep it alive, and it drops replies once the fragment is gone or its activity is
         * finishing.
         */
        private final WeakReference<RankFragment> ref;

        WeakCountryTodayNetback(RankFragment fragment) {
            ref = new WeakReference<>(fragment);
        }

        @Override
        public boolean handleMessage(Message msg) {
            if (ref.get() == null) {
                return false;
            }
            if (ref.get().appbaseActivity == null || ref.get().appbaseActivity.isFinishing()) {
                return false;
            }
            super.handleMessage(msg);
            // The in-flight marker is cleared only after super.handleMessage, and not at all when
            // the fragment or activity is gone.
            ref.get().reqCountryTodayThread = null;
            return false;
        }

        @Override
        public void res406(JsonObject head, JsonArray message) {
            ref.get().appbaseActivity.showServerResponse_when406(ref.get().rootView, head, message);
        }

        @Override
        public void res499(JsonObject head, JsonArray message) {
            ref.get().appbaseActivity.showForcedSignout_499Dialog();
        }

        @Override
        public void res503(JsonObject head, JsonArray message) {
            ref.get().appbaseActivity.res503_serverUnderstructure(head, message);
        }

        @Override
        public void res505(JsonObject head, JsonArray message) {
            ref.get().appbaseActivity.res505_forcedUpdate(head, message);
        }

        @Override
        public void res100s(JsonObject head, JsonArray message) {

        }

        @Override
        public void res200s(JsonObject subject, JsonArray object) {
            // Parse errors in the reply are logged, and the map keeps what it already had.
            try {
                ref.get().resCountryTodayVankCoin(subject);
            } catch (Exception e) {
                LOG.e(e);
            }
        }

        @Override
        public void res300s(JsonObject head, JsonArray message) {

        }

        @Override
        public void res400s(JsonObject head, JsonArray message) {

        }

        @Override
        public void res401(JsonObject head, JsonArray message) {

        }

        @Override
        public void res500s(JsonObject head, JsonArray message) {

        }
    }
    //------------------------------------
    private static final class RankNetback extends Netback {
        /**
         * Callback for the ranking request, holding the fragment weakly. It fills the shared data
         * structures and releases the in-flight flag once a message arrives for a living fragment.
         */
        private final WeakReference<RankFragment> ref;

        RankNetback(RankFragment fragment) {
            ref = new WeakReference<>(fragment);
        }

        @Override
        public boolean handleMessage(Message msg) {
            // super.handleMessage runs before the bookkeeping below, so rankNetback is still set
            // while it runs.
            super.handleMessage(msg);

            if (ref.get() == null) {
                return false;
            }

            RankFragment rankFragment = ref.get();
            // After any reply, success or not, later requests no longer show the loading view, the
            // swipe spinner stops, and the loading view is hidden.
            rankFragment.isFirstRequest = false;
            rankFragment.rf_srl.setRefreshing(false);
            rankFragment.hideLoading(rankFragment.rootView);

            // A failed status clears the remembered URL, so reqRank may send the same URL again
            // within the same bucket.
            if (200 != getStatusCode()) {
                rankFragment.reqParam_url = "";
            }
            // Releases the in-flight flag so the next bucket's reqRank can send.
            rankFragment.rankNetback = null;
            return false;
        }


        @Override
        public void res100s(JsonObject head, JsonArray message) {

        }

        /**
         * Expects subject keys "0" to "4", each with an rd array of stock entries, plus a
         * "subject" object with paging and time fields. Slot 0's rd gives the rank order, and all
         * five keys fill the per-stock value slots.
         */
        @Override
        public void res200s(JsonObject subject, JsonArray object) {
            if (ref.get().stockCodeNo_searchStockRealm_sparseArray == null) {
                ref.get().stockCodeNo_searchStockRealm_sparseArray = new SparseArray<>();
            }

            if (ref.get().stockCodeNo_stockValueList_sparseArray == null) {
                ref.get().stockCodeNo_stockValueList_sparseArray = new SparseArray<>();
            }

            if (ref.get().stockCodeNoList == null) {
                ref.get().stockCodeNoList = new ArrayList<>();
            }

            JsonArray rank = null;
            try {
                // A reply without slot 0 or its rd array is ignored entirely, leaving meta, paging
                // and values as they were.
                rank = subject.get("0").getAsJsonObject().get("rd").getAsJsonArray();
            } catch (NullPointerException e) {
                LOG.w(e);
                rank = null;
            }
            if (rank == null) {
                return;
            }

            // setRankMeta's result is used only as a fallback open type, for when ot can't be read
            // as an int.
            int investableType = ref.get().setRankMeta(subject.getAsJsonObject("subject"));
            int openType = investableType;

            try {
                openType = subject.getAsJsonObject("subject").get("ot").getAsInt();
            } catch (Exception e) {
                LOG.e(e);
            }

            ref.get().setMarket_openType(openType);
            // 서브젝트의 페이지 처리!!
            ref.get().setPage(subject.getAsJsonObject("subject"));

            // =========================
            // 마스터 데이터 업데이트
            // =========================
            Realm realm = null;
            try {
                // The Realm instance from the base class is closed in finally, even if an entry
                // fails to parse.
                realm = ref.get().getDefaultRealm();
                for (int i = 0; i < rank.size(); i++) {
                    int stockCodeNo = rank.get(i).getAsJsonObject().get("n").getAsInt();
                    SearchStockRealm searchStockRealm = ref.get().stockCodeNo_searchStockRealm_sparseArray.get(stockCodeNo);

                    // 종목 코드 마스터 데이터를 정상적으로 생성한다.
                    if (searchStockRealm == null) {
                        // Stock details are fetched once per stock number and cached. A number
                        // missing from Realm is logged, and its row later skips binding.
                        searchStockRealm = realm.where(SearchStockRealm.class).equalTo("real_stock_code_no", stockCodeNo).findFirst();

                        if (searchStockRealm == null) {
                            LOG.e("null stockCodeNo : " + stockCodeNo);
                        } else {
                            // copyFromRealm detaches the object so it stays readable after
                            // realm.close below.
                            searchStockRealm = realm.copyFromRealm(searchStockRealm);
                            ref.get().stockCodeNo_searchStockRealm_sparseArray.put(stockCodeNo, searchStockRealm);
                        }
                    }

                    // The rank list is overwritten position by position and grows when the new
                    // page is longer.
                    if (i < ref.get().stockCodeNoList.size()) {
                        ref.get().stockCodeNoList.set(i, stockCodeNo);
                    } else {
                        ref.get().stockCodeNoList.add(stockCodeNo);
                    }
                }
            } catch (Exception e) {
                LOG.w(e);
            } finally {
                if (realm != null) {
                    realm.close();
                }
            }

            // =========================
            // 5개 종가 저장 공간 생성 보장
            // =========================
            if (ref.get().stockCodeNo_lastStockValue_sparseArray == null) {
                ref.get().stockCodeNo_lastStockValue_sparseArray = new SparseArray<>();
            }

            // =========================
            // 5개 동일 종목 데이터 매핑 기존 데이터를 보관해둔다.
            // =========================
            for (int i=0; i<ref.get().stockCodeNo_stockValueList_sparseArray.size(); i++) {
                // Before the new slots overwrite anything, each stock's last slot (index size - 1,
                // i.e. 4) is kept as the predecessor for the next slot 0.
                int codeNo = ref.get().stockCodeNo_stockValueList_sparseArray.keyAt(i);
                ArrayList<RankStockValueDT> valueDTS = ref.get().stockCodeNo_stockValueList_sparseArray.valueAt(i);

                if (codeNo > 0) {
                    try {
                        // An empty list throws here, so the stock's kept value becomes null and
                        // slot 0 falls back to slot 4.
                        ref.get().stockCodeNo_lastStockValue_sparseArray.put(codeNo, valueDTS.get(valueDTS.size() - 1));
                    } catch (Exception e) {
                        ref.get().stockCodeNo_lastStockValue_sparseArray.put(codeNo, null);
                    }
                }
            }

            // =========================
            // 5개 동일 종목 데이터 매핑
            // =========================
            for (int i = 0; i < 5; i++) {
                // Slot i comes from subject key "i", so a stock's entry under key "3" lands at
                // index 3 of its list.
                JsonObject preSubject = subject.get("" + i).getAsJsonObject();
                if (preSubject == null) {
                    continue;
                }
                JsonArray preRank = preSubject.get("rd").getAsJsonArray();
                if (preRank == null) {
                    continue;
                }
                for (int j = 0; j < preRank.size(); j++) {
                    RankStockValueDT rankStockValueDT = new RankStockValueDT(preRank.get(j).getAsJsonObject());
                    // =========================
                    // 5개 종가 공간 값을 넣음..
                    // =========================
                    ArrayList<RankStockValueDT> valueDTList = ref.get().stockCodeNo_stockValueList_sparseArray.get(rankStockValueDT.STOCK_CODE_NO);

                    if (valueDTList == null) {
                        ref.get().stockCodeNo_stockValueList_sparseArray.put(rankStockValueDT.STOCK_CODE_NO, new ArrayList<RankStockValueDT>());
                        valueDTList = ref.get().stockCodeNo_stockValueList_sparseArray.get(rankStockValueDT.STOCK_CODE_NO);
                    }

                    // A new list, or one whose size isn't five, is replaced by five placeholder
                    // values. A stock missing from some keys keeps placeholders there, or older
                    // values if its list already had five.
                    if (5 != valueDTList.size()) {
                        valueDTList.clear();

                        for (int k=0; k<5; k++) {
                            valueDTList.add(new RankStockValueDT());
                        }
                    }
                    // Replaces the slot object, so change flags set on the old object are dropped.
                    ref.get().stockCodeNo_stockValueList_sparseArray.get(rankStockValueDT.STOCK_CODE_NO).set(i, rankStockValueDT);
                }
            }

            // A first reply or an empty list view gets a full notify. Otherwise only the visible
            // range is notified, e.g. positions 3 to 9 give a count of 7.
            if (ref.get().isFirstRequest || ref.get().rf_rv.getChildCount() <= 0) {
                ref.get().rankAdapter.notifyDataSetChanged();
            } else {
                int firstPos = ref.get().rankLayoutManager.findFirstVisibleItemPosition();
                int lastPos = ref.get().rankLayoutManager.findLastVisibleItemPosition();
                int itemCount = lastPos - firstPos + 1;
                try {
                    ref.get().rankAdapter.notifyItemRangeChanged(firstPos, itemCount);
                } catch (Exception e) {
                    ref.get().rankAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void res300s(JsonObject head, JsonArray message) {
            return;
        }

        @Override
        public void res400s(JsonObject head, JsonArray message) {

        }

        @Override
        public void res401(JsonObject head, JsonArray message) {
            return;
        }

        @Override
        public void res406(JsonObject head, JsonArray message) {
            ref.get().appbaseActivity.showServerResponse_when406(ref.get().rootView, head, message);
        }

        @Override
        public void res499(JsonObject head, JsonArray message) {
            ref.get().appbaseActivity.showForcedSignout_499Dialog();
        }

        @Override
        public void res503(JsonObject head, JsonArray message) {
            ref.get().appbaseActivity.res503_serverUnderstructure(head, message);
        }

        @Override
        public void res500s(JsonObject head, JsonArray message) {
            return;
        }

        @Override
        public void res505(JsonObject head, JsonArray message) {
            ref.get().appbaseActivity.res505_forcedUpdate(head, message);
        }
    }
    //------------------------------------

    private class RankPageAdapter extends RecyclerView.Adapter<RankPageViewHolder> {
        /**
         * Page entries for the picker, created lazily. setPage fills it from each ranking reply,
         * and sort changes clear it.
         */
        private ArrayList<RankPageDT> rankPageList;

        private ArrayList<RankPageDT> getRankPageList() {
            if (rankPageList == null) {
                rankPageList = new ArrayList<>();
            }
            return rankPageList;
        }

        @Override
        public RankPageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RankPageViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.rank_page_item, null));
        }

        @Override
        public void onBindViewHolder(RankPageViewHolder holder, int position) {
            if (holder == null) {
                return;
            }

            // Uses getAdapterPosition like the rank adapter, and stores the entry in the tag for
            // the click listener.
            int bindPosition = holder.getAdapterPosition();

            if (-1 == bindPosition) {
                return;
            }


            RankPageDT data = getRankPageList().get(bindPosition);

            holder.rpi_ast_page_desc.setText(data.getPageDesc());
            holder.itemView.setTag(data);
            holder.itemView.setOnClickListener(onClickListener);

            // Glide loads the on or off rectangle according to the entry's selection.
            if (data.isSelect()) {
                Glide.with(appbaseActivity).load(R.drawable.rectangle_stock_list_on).into(holder.rpi_iv_page);
            } else {
                Glide.with(appbaseActivity).load(R.drawable.rectangle_stock_list_off).into(holder.rpi_iv_page);
            }
        }

        @Override
        public int getItemCount() {
            return getRankPageList().size();
        }

        /**
         * Marks only the tapped page as selected, clears the current rows, shows the loading view
         * and requests the new page directly, without a rebuild.
         */
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == null || v.getTag() == null) {
                    return;
                }
                RankPageDT rp = (RankPageDT) v.getTag();
                for (RankPageDT i : rankPageAdapter.getRankPageList()) {
                    if (rp.getPage() == i.getPage()) {
                        i.setSelect(true);
                    } else {
                        i.setSelect(false);
                    }
                }
                rankPageAdapter.notifyDataSetChanged();

                reqParam_page = rp.getPage();

                stockCodeNoList.clear();
                rankAdapter.notifyDataSetChanged();
                showLoading(rootView);

                // The new page changes the URL, so the duplicate check passes. If a ranking
                // request is still outstanding, reqRank returns, and the next bucket's tick sends
                // the new page.
                reqRank();
            }
        };
    }

    static class RankPageViewHolder extends RecyclerView.ViewHolder {
        AutoSetText rpi_ast_page_desc;
        ImageView rpi_iv_page;

        RankPageViewHolder(View itemView) {
            super(itemView);
            rpi_ast_page_desc = itemView.findViewById(R.id.rpi_ast_page_desc);
            rpi_iv_page = itemView.findViewById(R.id.rpi_iv_page);
        }
    }

    //-----------------------------------------------------
    private boolean isScrolling = false;
    /**
     * Any state other than idle, including settling after a fling, counts as scrolling.
     */
    private RecyclerView.OnScrollListener rankingScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                isScrolling = false;
            } else if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
                isScrolling = true;
            } else if (RecyclerView.SCROLL_STATE_SETTLING == newState) {
                isScrolling = true;
            } else {
                isScrolling = true;
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    /**
     * Toggles the panel by its visibility; the panel counts as open until pageClose's transition
     * ends.
     */
    private void pageOpenClose() {
        if (rf_fl_page.getVisibility() == View.VISIBLE) {
            pageClose();
        } else {
            pageOpen();
        }
    }

    // 페이지 정보 설정!!!
    private void setPage(JsonObject subject) {
        // Rebuilds the page entries from tp, np and tc. When the reply matches the current
        // entries' page count, tc and country, it only moves the selection.
        final int tp = subject.get("tp").getAsInt();
        final int np = subject.get("np").getAsInt();
        int tc = subject.get("tc").getAsInt();
        if (rankPageAdapter.getRankPageList().size() > 0 && tp == rankPageAdapter.getRankPageList().size() && tc == rankPageAdapter.getRankPageList().get(0).TOTAL_STOCK_COUNT && reqParam_country.CODE.equals(rankPageAdapter.getRankPageList().get(0).COUNTRY)) {
            for (RankPageDT i : rankPageAdapter.getRankPageList()) {
                if (np == i.getPage()) {
                    i.setSelect(true);
                }
                else {
                    i.setSelect(false);
                }
            }
            rankPageAdapter.notifyDataSetChanged();
            return;
        }
        rankPageAdapter.getRankPageList().clear();
        rankPageAdapter.notifyDataSetChanged();
        // Scrolls the picker back to the start before refilling, requesting both the smooth and
        // the instant scroll.
        rf_rv_page.smoothScrollToPosition(0);
        rf_rv_page.getLayoutManager().scrollToPosition(0);

        // Creates one entry per page, zero-based; e.g. tp = 3 and np = 1 gives pages 0, 1 and 2
        // with 1 selected.
        for (int i = 0; i < tp; i++) {
            RankPageDT rankPageDT = new RankPageDT(reqParam_country.CODE, tp, tc);
            if (np == i) {
                rankPageAdapter.getRankPageList().add(rankPageDT.setPage(i).setSelect(true));
            }
            else {
                rankPageAdapter.getRankPageList().add(rankPageDT.setPage(i).setSelect(false));
            }
        }
        rankPageAdapter.notifyDataSetChanged();
    }

    /**
     * Grows the picker from a 1-pixel height to full height inside a ChangeBounds transition on
     * the rf_ll container, and turns the arrow by 180 degrees.
     */
    private void pageOpen() {
        // 초기화 작업
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rf_fl_page.getLayoutParams();
        // Starting at height 1 and visible gives the transition a start size to grow from.
        params.height = 1;
        rf_fl_page.setLayoutParams(params);
        rf_fl_page.setVisibility(View.VISIBLE);

        ChangeBounds changeBounds = new ChangeBounds();
        changeBounds.setDuration(200);
        changeBounds.addListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(@NonNull Transition transition) {

            }

            @Override
            public void onTransitionEnd(@NonNull Transition transition) {
                rankPageAdapter.notifyDataSetChanged();
            }

            @Override
            public void onTransitionCancel(@NonNull Transition transition) {

            }

            @Override
            public void onTransitionPause(@NonNull Transition transition) {
                
            }

            @Override
            public void onTransitionResume(@NonNull Transition transition) {

            }
        });
        // Layout changes made after beginDelayedTransition are animated on the next frame.
        TransitionManager.beginDelayedTransition((ViewGroup) appbaseActivity.findViewById(R.id.rf_ll), changeBounds);
        params = (LinearLayout.LayoutParams) rf_fl_page.getLayoutParams();

        // The target height is 49 * 2 - 3 = 95 dp converted to pixels, e.g. 190 px at a density of
        // 2.
        params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 49 * 2 - 3, getResources().getDisplayMetrics());
        rf_fl_page.setLayoutParams(params);

        // setFillAfter keeps the arrow turned after the 200 ms animation ends; pageClose turns it
        // back.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(200);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setFillAfter(true);
        rf_ll_page_opener.getChildAt(0).startAnimation(rotateAnimation);
    }

    /**
     * Shrinks the panel to 1 pixel with the same kind of transition, and sets it GONE when the
     * transition ends.
     */
    private void pageClose() {
        ChangeBounds changeBounds = new ChangeBounds();
        changeBounds.setDuration(200);
        changeBounds.addListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(@NonNull Transition transition) {
                rf_fl_page.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTransitionEnd(@NonNull Transition transition) {
                rf_fl_page.setVisibility(View.GONE);
            }

            @Override
            public void onTransitionCancel(@NonNull Transition transition) {

            }

            @Override
            public void onTransitionPause(@NonNull Transition transition) {

            }

            @Override
            public void onTransitionResume(@NonNull Transition transition) {

            }
        });
        TransitionManager.beginDelayedTransition((ViewGroup) appbaseActivity.findViewById(R.id.rf_ll), changeBounds);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rf_fl_page.getLayoutParams();
        params.height = 1;
        rf_fl_page.setLayoutParams(params);

        RotateAnimation rotateAnimation = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(200);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rf_ll_page_opener.getChildAt(0).startAnimation(rotateAnimation);
    }

    /**
     * Also reinstalls the ad listener and preloads ads whenever this page becomes visible to the
     * user.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            checkAds();
        }
    }

    // 애드 체크
    @Override
    protected
    void checkAds() {
        // Installs the interstitial close handler that completes navigation after an ad, then
        // preloads both ad kinds. It runs in onStart, on visibility, and before every ad-gated
        // tap.
        Ads.instance.setAdInterstitialListener(new Ads.AdInterstitialListener() {
            @Override
            public
            void onAdView(AdPlaceEnum adPlaceEnum, AdServiceEnum adServiceEnum) {

            }

            @Override
            public
            void onAdClick(AdPlaceEnum adPlaceEnum, AdServiceEnum adServiceEnum) {

            }

            @Override
            public
            void onLoadFinish(AdPlaceEnum adPlaceEnum, AdServiceEnum adServiceEnum) {

            }

            @Override
            public
            void onAdClose(AdPlaceEnum adPlaceEnum, AdServiceEnum adServiceEnum, Map<String, String> subData) {
                // Stock ads open StockFragment with the number from subData and request code
                // 32409. Ads for any other place open the country coin screen when TARGET_CLASS
                // names it.
                if (AdPlaceEnum.STOCK.NO == adPlaceEnum.NO) {
                    if (StockFragment.class.getSimpleName().trim().equals(subData.get("TARGET_CLASS"))) {
                        startActivityForResult(new Intent(getContext(), FragmentHolderActivity.class)
                                .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, StockFragment.class.getCanonicalName())
                                .putExtra("REQUEST_PARAM_REAL_STOCK_CODE_NO", Integer.parseInt(subData.get("REQUEST_PARAM_REAL_STOCK_CODE_NO")))
                                , 32409);
                    }
                } else {
                    if (CountryTodayCoinFragment.class.getSimpleName().trim().equals(subData.get("TARGET_CLASS"))) {
                        startActivity(new Intent(getContext(), FragmentHolderActivity.class).putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, CountryTodayCoinFragment.class.getCanonicalName()));
                    }
                }
            }
        });
        Ads.instance.loadAdStock();
        Ads.instance.loadAdCommon();
    }

    // NTP 시간 핸들러
    private static class NTPHandler extends NTPService.NTPHandler {
        /**
         * Reused across callbacks and created on the first success.
         */
        private Calendar calendar;
        private final WeakReference<RankFragment> ref;

        private NTPHandler(RankFragment run) {
            ref = new WeakReference<>(run);
        }

        /**
         * Any NTP failure restarts the whole app, not just this screen.
         */
        @Override
        public void trueTime_fail() {
            if (ref.get() == null) {
                return;
            }
            ref.get().restartApp();
        }

        /**
         * Stores only the second of the minute from the NTP millis, e.g. a time of 12:34:56.789
         * gives 56. oneSecJob reads it on its next tick.
         */
        @Override
        public void trueTime_success(long nowTimeMillis) {
            if (ref.get() == null) {
                return;
            }
            if (calendar == null) {
                calendar = GregorianCalendar.getInstance();
            }
            calendar.setTimeInMillis(nowTimeMillis);
            ref.get().nowNTPSec_valuefrom0_to59 = calendar.get(Calendar.SECOND);
        }
    }
}
