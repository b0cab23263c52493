/*
 * Shows a stock's comment feed in two tabbed lists: one for a single selected stock, or a country
 * pseudo-stock whose code number is the negated country number, and one for every stock in a
 * chosen country. Each list loads pages by GET, using the last loaded comment number and
 * popularity point as the cursor, skips comment numbers already seen, and binds rows through its
 * own adapter. Both tabs share selectedStock, commentSort and totalCommentCount. Write, edit,
 * more, report, sort and filter overlays act on whichever list's SwipeRefreshLayout is visible,
 * and child screens report back through onActivityResult request codes. onCreateView must run
 * before onActivityCreated, which sets selectedStock and opens the single-stock tab.
 */
package com.bravatix.sv.business.stockcomment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidbase.constant.COUNTRY;
import androidbase.constant.OVERLAY;
import androidbase.log.LOG;
import androidbase.network.Netback;
import androidbase.network.Network;
import androidbase.recyclerview.EndlessRecyclerOnScrollListener;
import androidbase.recyclerview.SafeLinearLayoutManager;
import androidbase.text.Spannabler;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.api.Api;
import com.bravatix.sv.appbase.fragment.AppbaseFragment;
import com.bravatix.sv.appbase.fragmentholder.FragmentHolderActivity;
import com.bravatix.sv.appbase.stringresource.SRMapper;
import com.bravatix.sv.appbase.view.AutoSetText;
import com.bravatix.sv.appcommon.comment.CommentChecker;
import com.bravatix.sv.appcommon.comment.CommentInitMode;
import com.bravatix.sv.business.countryopen.CountryOpenListRealm;
import com.bravatix.sv.business.marketcountryselector.MarketCountrySelectorFragment;
import com.bravatix.sv.business.search.SearchStockFragment;
import com.bravatix.sv.business.search.SearchStockRealm;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * The host activity's intent supplies REQUEST_PARAM_STOCK_CODE_NO and optionally
 * REQUEST_PARAM_STOCK_COMMENT_NO. On exit the activity returns RESULT_PARAM_TOTAL_COMMENT_COUNT
 * through finish_with_result.
 */
public class StockCommentFragment extends AppbaseFragment {
    public static final int REQUEST_CODE = 4328;
    public static final String REQUEST_PARAM_STOCK_CODE_NO = "REQUEST_PARAM_STOCK_CODE_NO";
    public static final String REQUEST_PARAM_STOCK_COMMENT_NO = "REQUEST_PARAM_STOCK_COMMENT_NO";

    /**
     * Stays -1 until a list response arrives, and finish_with_result reports -1 as 0. The
     * single-stock handler overwrites it with any non-negative server count, the all-stock handler
     * only raises it, and a successful delete lowers it by one.
     */
    private long totalCommentCount = -1;

    // 종목
    private Netback reqAStock_commentList_netback;
    /**
     * True means the next response is a first page: it is bound with notifyDataSetChanged and a
     * full-screen or swipe spinner. False means a later page: a bottom progress bar is shown and
     * only the visible rows are rebound.
     */
    private boolean isFirst_reqAStock_commentList = true;
    private SafeLinearLayoutManager aStockLinearLayoutManager;
    /**
     * Send time in epoch milliseconds of the last single-stock request. -1 means nothing has been
     * sent yet, and the throttle check needs a positive value before it applies.
     */
    private long reqAStock_lastReqTime = -1;
    /**
     * Pages forward from the last loaded comment. It does nothing while the list is empty, because
     * show_aStock_commentList loads the first page itself, and nothing while a request is still in
     * flight.
     */
    private EndlessRecyclerOnScrollListener aStockCommentList_loadMoreListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadMore(int current_page) {
            if (null == aStock_commentList || aStock_commentList.size() <= 0 || null != reqAStock_commentList_netback) {
                return;
            }

            StockCommentReplyDT lastComment = aStock_commentList.get(aStock_commentList.size() - 1);
            if (null == lastComment) {
                return;
            }

            try {
                // Cleared before the call so the request shows the bottom progress bar instead of
                // the full loading screen, and its response rebinds only the visible range.
                isFirst_reqAStock_commentList = false;
                reqAStock_commentList(lastComment.getStock_comment_no(), lastComment.getPopularity_point(), false);
            } catch (ArrayIndexOutOfBoundsException aie) {
                LOG.e(aie);
            }
        }
    };

    /**
     * Adapter for the single-stock list; it reads aStock_commentList directly and returns 0 items
     * while that list is null.
     */
    private AStockCommentListAdpater aStockCommentListAdpater;
    /**
     * Loaded single-stock comments in server order. This list and aStock_commentMap are created
     * together and nulled together; null means the tab has not loaded yet, and
     * show_aStock_commentList checks for that.
     */
    private ArrayList<StockCommentReplyDT> aStock_commentList;
    /**
     * Keyed by stock_comment_no. An entry marks a comment already added, so overlapping pages do
     * not add duplicate rows.
     */
    private Map<Long, Boolean> aStock_commentMap;
    /**
     * Empties the single-stock list and reloads from cursor 0. The refresh flag lets the request
     * bypass the in-flight and one-second guards, and the new netback makes any older response be
     * dropped.
     */
    private SwipeRefreshLayout.OnRefreshListener aStockCommentList_refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // The map is created and nulled together with the list, so checking the list covers
            // both.
            if (null != aStock_commentList) {
                aStock_commentList.clear();
                aStock_commentMap.clear();
            }

            isFirst_reqAStock_commentList = true;
            aStockCommentListAdpater.notifyDataSetChanged();

            reqAStock_commentList(0, 0, true);
        }
    }; // aStockCommentList_refreshListener end...

    // 전종목(국가 내 종목)
    private String selectedCountryCode_in_allStock = "";
    /**
     * Netback of the pending all-stock request, or null when none is pending. It is set just
     * before sending and cleared when the response is handled.
     */
    private Netback reqAllStock_commentList_netback;
    private boolean isFirst_reqAllStock_commentList = true;
    private SafeLinearLayoutManager allStockLinearLayoutManager;
    private long reqAllStock_lastReqTime = -1;
    /**
     * Same cursor paging as the single-stock listener, but without its own in-flight check.
     * reqAllStock_commentList drops the call itself while a request is pending.
     */
    private EndlessRecyclerOnScrollListener allStockCommentList_loadMoreListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadMore(int current_page) {
            if (null == allStock_commentList || allStock_commentList.size() <= 0) {
                return;
            }

            StockCommentReplyDT lastComment = allStock_commentList.get(allStock_commentList.size() - 1);
            if (null == lastComment) {
                return;
            }

            try {
                isFirst_reqAllStock_commentList = false;
                reqAllStock_commentList(lastComment.getStock_comment_no(), lastComment.getPopularity_point(), false);
            } catch (ArrayIndexOutOfBoundsException aie) {
                LOG.e(aie);
            }
        }
    };

    /**
     * Adapter for the all-stock list; each row is bound with the stock cached in stockSparseArray
     * for that row's code.
     */
    private AllStockCommentListAdpater allStockCommentListAdpater;
    private ArrayList<StockCommentReplyDT> allStock_commentList;
    /**
     * Dedup map for the all-stock list, created and nulled together with allStock_commentList.
     */
    private Map<Long, Boolean> allStock_commentMap;
    /**
     * All-stock counterpart of the single-stock refresh listener. It reloads from cursor 0 for
     * selectedCountryCode_in_allStock.
     */
    private SwipeRefreshLayout.OnRefreshListener allStockCommentList_refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            if (null != allStock_commentList) {
                allStock_commentList.clear();
                allStock_commentMap.clear();
            }

            isFirst_reqAllStock_commentList = true;
            allStockCommentListAdpater.notifyDataSetChanged();

            reqAllStock_commentList(0, 0, true);
        }
    }; // allStockCommentList_refreshListener end...

    // 댓글쓰기 오버레이 표시
    private View.OnClickListener onClick_show_commentWriteOverlay = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onClick_show_commentWriteOverlay();
        }
    };

    private AutoSetText scf_ast_stock_name;
    private LinearLayout scf_ll_top_noti_outer_for_aStock;
    private SwipeRefreshLayout scf_srl_aStock_commentList;
    private RecyclerView scf_rv_aStock_commentList;
    private SwipeRefreshLayout scf_srl_allStock_commentList;
    private RecyclerView scf_rv_allStock_commentList;
    private ProgressBar scf_pb_bottom_loading;
    /**
     * Stock or country pseudo-stock that the single-stock tab shows. Positive code numbers are
     * real stocks copied out of Realm; negative ones are built in code from a country. Most
     * methods expect it to be non-null after onActivityCreated.
     */
    private SearchStockRealm selectedStock;
    private LinearLayout scf_ll_top_noti_outer_for_allStock;
    /**
     * Created lazily on the first all-stock request. It caches, per real_stock_code_no, the stock
     * used to bind all-stock rows so Realm is queried only once per code.
     */
    private SparseArray<SearchStockRealm> stockSparseArray;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, so its root layout params are not taken from
        // the container.
        rootView = inflater.inflate(R.layout.stock_comment_fragment, null);


        // HEAD영역내 BACK 버튼이벤트
        rootView.findViewById(R.id.scf_ll_head_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish_with_result();
            }
        });

        // 본인 댓글 보기 버튼 이벤트
        rootView.findViewById(R.id.scf_ll_my_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 4932 is handled in onActivityResult: it either reloads the list
                // after an edit or switches to a stock picked on the my-comments screen.
                startActivityForResult(
                        new Intent(getContext(), FragmentHolderActivity.class)
                                .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, StockCommentByMeFragment.class.getCanonicalName()),
                        4932);
            }
        });

        // 정렬버튼 클릭시 이벤트
        rootView.findViewById(R.id.scf_ll_sort).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the sort chooser first closes any open comment more-overlay so the two
                // do not show at once.
                rootView.findViewById(R.id.scmo_ll).setVisibility(View.GONE);
                rootView.findViewById(R.id.scso_ll).setVisibility(View.VISIBLE);
            }
        }); // 정렬버튼 클릭시 이벤트 end...

        // 종목영역 클릭시 이벤트
        rootView.findViewById(R.id.scf_ll_stock_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick_aStock();
            }
        }); // 종목영역 클릭시 이벤트 end...

        // 전종목 클릭시 이벤트
        rootView.findViewById(R.id.scf_ll_stock_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick_allStock();
            }
        }); // 전종목 클릭시 이벤트 end...

        // 하단 고정 스톡댓글 쓰기영역 초기화 설정
        appbaseActivity.setProfileImage((ImageView) rootView.findViewById(R.id.scarwa_iv_profile), R.drawable.profile_male_240, R.drawable.profile_female_240);
        // Sets the label of the bottom write bar from a string resource id through SRMapper.
        SRMapper.instance.set(rootView.findViewById(R.id.scarwa_tv_desc), R.string.STAB0414);
        // The whole bottom bar opens the write overlay. It is hidden on the all-stock tab, so new
        // comments are only written for selectedStock.
        rootView.findViewById(R.id.scarwa_ll).setOnClickListener(onClick_show_commentWriteOverlay);

        // 정렬 클릭시 이벤트
        rootView.findViewById(R.id.scso_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootView.findViewById(R.id.scso_ll).setVisibility(View.GONE);
            }
        });
        rootView.findViewById(R.id.scf_tv_sort_popularity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commentSort is shared by both tabs, but only the visible list is reloaded here.
                // The other tab uses the new order on its next request.
                commentSort = SORT.POPULARITY;
                rootView.findViewById(R.id.scso_ll).setVisibility(View.GONE);

                // 댓글 다시읽기
                if (scf_srl_aStock_commentList.getVisibility() == View.VISIBLE) {
                    aStockCommentList_refreshListener.onRefresh();
                } else { // 전종목일 경우.
                    allStockCommentList_refreshListener.onRefresh();
                }
            }
        });
        // Mirror of the popularity option that sets RECENT and reloads the visible list.
        rootView.findViewById(R.id.scf_tv_sort_recent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentSort = SORT.RECENT;
                rootView.findViewById(R.id.scso_ll).setVisibility(View.GONE);

                // 댓글 다시읽기
                if (scf_srl_aStock_commentList.getVisibility() == View.VISIBLE) {
                    aStockCommentList_refreshListener.onRefresh();
                } else { // 전종목일 경우.
                    allStockCommentList_refreshListener.onRefresh();
                }
            }
        });

        // 종목 comment 영역 초기화
        scf_ll_top_noti_outer_for_aStock = rootView.findViewById(R.id.scf_ll_top_noti_outer_for_aStock);
        scf_ll_top_noti_outer_for_allStock = rootView.findViewById(R.id.scf_ll_top_noti_outer_for_allStock);
        scf_ast_stock_name = (AutoSetText) rootView.findViewById(R.id.scf_ast_stock_name);
        scf_srl_aStock_commentList = (SwipeRefreshLayout) rootView.findViewById(R.id.scf_srl_aStock_commentList);
        scf_srl_aStock_commentList.setOnRefreshListener(aStockCommentList_refreshListener);
        scf_rv_aStock_commentList = (RecyclerView) rootView.findViewById(R.id.scf_rv_aStock_commentList);
        // Each list gets its own layout manager, because handlers read the first and last visible
        // positions from the manager of the list they update.
        aStockLinearLayoutManager = new SafeLinearLayoutManager(getContext());
        scf_rv_aStock_commentList.setLayoutManager(aStockLinearLayoutManager);
        aStockCommentListAdpater = new AStockCommentListAdpater();
        scf_rv_aStock_commentList.setAdapter(aStockCommentListAdpater);
        // Adds the load-more listener that drives paging for this list as it scrolls.
        scf_rv_aStock_commentList.addOnScrollListener(aStockCommentList_loadMoreListener);

        // 전종목 comment 영역 초기화
        scf_srl_allStock_commentList = (SwipeRefreshLayout) rootView.findViewById(R.id.scf_srl_allStock_commentList);
        // The all-stock list is wired the same way as the single-stock one, with its own refresh
        // and load-more listeners.
        scf_srl_allStock_commentList.setOnRefreshListener(allStockCommentList_refreshListener);
        scf_rv_allStock_commentList = (RecyclerView) rootView.findViewById(R.id.scf_rv_allStock_commentList);
        allStockLinearLayoutManager = new SafeLinearLayoutManager(getContext());
        scf_rv_allStock_commentList.setLayoutManager(allStockLinearLayoutManager);
        allStockCommentListAdpater = new AllStockCommentListAdpater();
        scf_rv_allStock_commentList.setAdapter(allStockCommentListAdpater);
        scf_rv_allStock_commentList.addOnScrollListener(allStockCommentList_loadMoreListener);

        // 하단 로딩 표시
        scf_pb_bottom_loading = rootView.findViewById(R.id.scf_pb_bottom_loading);

        // 필터 버튼 이벤트 초기화
        rootView.findViewById(R.id.scf_ll_filter).setOnClickListener(onClick_filter);
        // Root of the filter overlay; onBackPressed and the filter button read its visibility.
        scfo_ll = rootView.findViewById(R.id.scfo_ll);

        return rootView;
    } // onCreateView end...


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Reset so that a failed lookup below leaves it null and the activity finishes instead of
        // showing a stale stock.
        selectedStock = null;

        // REQUEST_PARAM_STOCK_CODE_NO 체크 (체크 실패시 앱 종료)
        int stockCodeNo = appbaseActivity.getIntent().getIntExtra(StockCommentFragment.REQUEST_PARAM_STOCK_CODE_NO, 0);
        if (stockCodeNo > 0) { // 종목 선택으로 진입한 경우.
            Realm _realm = null;
            try {
                _realm = Realm.getDefaultInstance();
                SearchStockRealm searchStockRealm = _realm.where(SearchStockRealm.class).equalTo("real_stock_code_no", stockCodeNo).findFirst();
                selectedStock = searchStockRealm;
                // copyFromRealm detaches the object so it stays readable after the Realm instance
                // is closed in finally.
                if (null != selectedStock) selectedStock = _realm.copyFromRealm(searchStockRealm);
            } catch (Exception e) {
                LOG.e(e);
            } finally {
                if (_realm != null) _realm.close();
            }
        } else if (0 == stockCodeNo) { // 전종목 선택으로 진입한 경우.
            // 코드번호는 '-1 * 국가코드번호'
            COUNTRY dftCountry = getDftCountry();
            // Country pseudo-stock: its code number is the negated country number and its name is
            // the country name. For example, a country numbered 5 becomes code -5.
            selectedStock = new SearchStockRealm().setReal_stock_code_no(-1 * dftCountry.CODE_NO).setStock_nm_trans(appbaseActivity.getCountryName(dftCountry.CODE)).setCountry_code(dftCountry.CODE);
        } else { // 종목 추가하기로 진입한 경우
            // 코드번호는 '-1 * 국가코드번호'
            COUNTRY country = COUNTRY.COUNTRY_CODENO_COUNTRY_SPARSE_ARRAY.get(Math.abs(stockCodeNo));
            if (null == country) { // 국가코드 검증실패
                appbaseActivity.finish();
                return;
            }
            selectedStock = new SearchStockRealm().setReal_stock_code_no(-1 * country.CODE_NO).setStock_nm_trans(appbaseActivity.getCountryName(country.CODE)).setCountry_code(country.CODE);
        }

        // Reached when the Realm lookup found no stock or threw, which leaves nothing to show.
        if (null == selectedStock) {
            appbaseActivity.finish();
            return;
        }

        // 종목명 표시영역 길이조정
        scf_ast_stock_name.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int parentWidth = ((ViewGroup) scf_ast_stock_name.getParent()).getWidth();
                int stockAllWidth = rootView.findViewById(R.id.scf_ll_filter).getWidth();

                int finalWidth = (int) (parentWidth * 0.7);
                if (finalWidth <= 0) {
                    return;
                }

                finalWidth = finalWidth - stockAllWidth;
                scf_ast_stock_name.setMaxWidth(finalWidth);
                scf_ast_stock_name.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // Opens the single-stock tab; its list is still GONE at this point, so this also requests
        // the first page.
        onClick_aStock();
    } // onActivityCreated end...

    /***
     * 사용자의 locale로 국가코드를 설정함.
     */
    private COUNTRY getDftCountry() {
        // Expects a locale string with a '-' and takes the part after the first '-' as the country
        // code. For example, "en-US" gives "US".
        String split[] = appbaseActivity.getSignedMemberLocale().split("-");
        String userCountryCode = split[1];
        COUNTRY curCountry = null;
        Realm _realm = null;
        try {
            _realm = Realm.getDefaultInstance();
            // Only a country listed in CountryOpenListRealm is accepted. COUNTRY.valueOf needs the
            // stored code to match a COUNTRY constant name exactly.
            CountryOpenListRealm curCountryRealm = _realm.where(CountryOpenListRealm.class).equalTo("code", userCountryCode).findFirst();
            if (null != curCountryRealm) {
                curCountry = COUNTRY.valueOf(curCountryRealm.getCode());
            }
        } finally {
            if (null != _realm) _realm.close();
        }

        // Falls back to US when the user's country is not listed in Realm.
        if (null == curCountry) {
            curCountry = COUNTRY.US;
        }
        return curCountry;
    } // getDftCountry end...

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 해외국가 리스트(전종목 국가)에서 선택시
        if (1890 == requestCode && Activity.RESULT_OK == resultCode) {
            String selectedCountryCode = data.getStringExtra(COUNTRY.class.getCanonicalName());
            if (null == selectedCountryCode || "".equals(selectedCountryCode)) {
                return;
            }

            if (scf_srl_aStock_commentList.getVisibility() == View.VISIBLE) {
                return;
            }

            // Nulls the all-stock list so the next show treats it as a first load for the new
            // country.
            initRefreshCondition_allStock();
            selectedCountryCode_in_allStock = selectedCountryCode;
            // Set to GONE so onClick_allStock's GONE check calls show_allStock_commentList, which
            // finds the null list and requests the new country's first page.
            scf_srl_allStock_commentList.setVisibility(View.GONE);
            onClick_allStock();
        } // 해외국가 리스트(전종목 국가)에서 선택시 end...

        // 필터국가 선택시
        if (1891 == requestCode && Activity.RESULT_OK == resultCode) {
            String selectedCountryCode = data.getStringExtra(COUNTRY.class.getCanonicalName());
            if (null == selectedCountryCode || "".equals(selectedCountryCode)) {
                return;
            }

            setFilterCountry(selectedCountryCode);
        } // 해외국가 리스트(필터 국가)에서 선택시 end...

        // 필터 종목 선택시
        if (3121 == requestCode && Activity.RESULT_OK == resultCode) {
            // Codes of 0 or below, including the -1 default for a missing extra, are ignored, so
            // only real stocks can be chosen as the filter stock.
            int stockCodeNo = data.getIntExtra("stockCodeNo", -1);
            if (stockCodeNo <= 0) {
                return;
            }

            setFilterStock(stockCodeNo);
        } // 필터 종목 선택시 end...

        // 본인 댓글 보기에서 종목변경 완료시
        if (4932 == requestCode && Activity.RESULT_OK == resultCode) {
            // 댓글 수정한 경우
            boolean isModify = data.getBooleanExtra("isModify", false);
            // An edit on the my-comments screen reloads the single-stock list from scratch, even
            // if it is not the visible tab.
            if (isModify) {
                // 대기화면 표시
                showLoading(rootView);

                initRefreshCondition_aStock();
                // Hiding the list makes onClick_aStock see GONE and call show_aStock_commentList,
                // which reloads because the list was nulled.
                scf_srl_aStock_commentList.setVisibility(View.GONE);
                onClick_aStock();

                return;
            }

            int stockCodeNo = data.getIntExtra("stockCodeNo", 0);
            // 0 means the my-comments screen picked no stock, so the current view is kept.
            if (stockCodeNo == 0) {
                return;
            }

            SearchStockRealm searchStockRealm = null;
            if (stockCodeNo > 0) { // 종목 선택으로 진입한 경우.
                Realm _realm = null;
                try {
                    _realm = Realm.getDefaultInstance();
                    SearchStockRealm _searchStockRealm = _realm.where(SearchStockRealm.class).equalTo("real_stock_code_no", stockCodeNo).findFirst();
                    searchStockRealm = _searchStockRealm;
                    if (null != searchStockRealm) searchStockRealm = _realm.copyFromRealm(_searchStockRealm);
                } catch (Exception e) {
                    LOG.e(e);
                } finally {
                    if (_realm != null) _realm.close();
                }
            } else { // 전종목 선택으로 진입한 경우.
                // A negative code is a country pseudo-stock; negating it gives the country number.
                // Unknown countries leave searchStockRealm null and the result is ignored.
                COUNTRY country = COUNTRY.COUNTRY_CODENO_COUNTRY_SPARSE_ARRAY.get(stockCodeNo * -1);
                if (null != country) {
                    searchStockRealm = new SearchStockRealm().setStock_nm_trans(appbaseActivity.getCountryName(country.CODE)).setReal_stock_code_no(stockCodeNo).setCountry_code(country.CODE);
                }
            }

            if (null == searchStockRealm) {
                return;
            }

            // Reloads only when the returned code differs from the current one. Returning the same
            // stock keeps the list and its scroll position.
            if (null == selectedStock || selectedStock.getReal_stock_code_no() != searchStockRealm.getReal_stock_code_no()) {
                // 대기화면 표시
                showLoading(rootView);

                initRefreshCondition_aStock();
                scf_srl_aStock_commentList.setVisibility(View.GONE);

                selectedStock = searchStockRealm;
                onClick_aStock();
            }
        } // 본인 댓글 보기에서 종목변경 완료시 end...

        // [ StockCommentReplyFragment ] totalReplyCount 적용
        if (3122 == requestCode && Activity.RESULT_OK == resultCode) {
            StockCommentReplyDT comment = (StockCommentReplyDT) data.getSerializableExtra(StockCommentReplyDT.class.getCanonicalName());
            if (null == comment) return;

            // 종목에서 댓글 카운트 갱신
            if (scf_srl_aStock_commentList.getVisibility() == View.VISIBLE) {
                for (StockCommentReplyDT comment_fromList : aStock_commentList) {
                    if (comment_fromList.getStock_comment_no() == comment.getStock_comment_no()) {
                        boolean isNeedUpdate = false;

                        // Both branches set the same flag; any change in good, bad or reply
                        // counts, or in the comment text, triggers the copy.
                        if (comment_fromList.getGood_cnt() != comment.getGood_cnt() || comment_fromList.getBad_cnt() != comment.getBad_cnt()) {
                            isNeedUpdate = true;
                        } else if (comment_fromList.getReply_cnt() != comment.getReply_cnt() || !comment_fromList.getComment().equals(comment.getComment())) {
                            isNeedUpdate = true;
                        }

                        if (isNeedUpdate) {
                            // Only the fields that the reply screen can change are copied; the row
                            // object and its position stay in place.
                            comment_fromList.setGood_cnt(comment.getGood_cnt()).setGood_sts(comment.getGood_sts()).setBad_cnt(comment.getBad_cnt()).setBad_sts(comment.getBad_sts()).setReply_cnt(comment.getReply_cnt()).setReply_sts(comment.getReply_sts()).setComment(comment.getComment());

                            // Rebinds only the rows on screen. Any exception from the range call
                            // falls back to a full notifyDataSetChanged.
                            int fvip = aStockLinearLayoutManager.findFirstVisibleItemPosition();
                            int lvip = aStockLinearLayoutManager.findLastVisibleItemPosition();
                            try {
                                aStockCommentListAdpater.notifyItemRangeChanged(fvip, lvip - fvip + 1);
                            } catch (Exception e) {
                                aStockCommentListAdpater.notifyDataSetChanged();
                            }
                        }

                        // Comment numbers are unique in the list because of the dedup map, so the
                        // first match is the only one.
                        break;
                    }
                }
            } // 종목에서 댓글 카운트 갱신 end...

            // 전종목 리스트에서 댓글 카운트 갱신
            if (scf_srl_allStock_commentList.getVisibility() == View.VISIBLE) {
                for (StockCommentReplyDT comment_fromList : allStock_commentList) {
                    if (comment_fromList.getStock_comment_no() == comment.getStock_comment_no()) {
                        boolean isNeedUpdate = false;

                        if (comment_fromList.getGood_cnt() != comment.getGood_cnt() || comment_fromList.getBad_cnt() != comment.getBad_cnt()) {
                            isNeedUpdate = true;
                        } else if (comment_fromList.getReply_cnt() != comment.getReply_cnt() || !comment_fromList.getComment().equals(comment.getComment())) {
                            isNeedUpdate = true;
                        }

                        if (isNeedUpdate) {
                            comment_fromList.setGood_cnt(comment.getGood_cnt()).setGood_sts(comment.getGood_sts()).setBad_cnt(comment.getBad_cnt()).setBad_sts(comment.getBad_sts()).setReply_cnt(comment.getReply_cnt()).setReply_sts(comment.getReply_sts()).setComment(comment.getComment());

                            int fvip = allStockLinearLayoutManager.findFirstVisibleItemPosition();
                            int lvip = allStockLinearLayoutManager.findLastVisibleItemPosition();
                            try {
                                allStockCommentListAdpater.notifyItemRangeChanged(fvip, lvip - fvip + 1);
                            } catch (Exception e) {
                                allStockCommentListAdpater.notifyDataSetChanged();
                            }
                        }

                        break;
                    }
                }
            } // 전종목 리스트에서 댓글 카운트 갱신 end...
        } // [ StockCommentReplyFragment ] totalReplyCount 적용 end...

    } // onActivityResult end...


    @Override
    public void onBackPressed() {
        // 댓글쓰기 중이면 취소여부 메시지 출력
        if (rootView.findViewById(R.id.scwo_ll).getVisibility() == View.VISIBLE) {
            appbaseActivity.hideKeyboard();

            EditText commentWrite = (EditText) rootView.findViewById(R.id.scwo_et);
            if (commentWrite.getText().toString().length() > 0) {
                // With text present, back asks for confirmation. The first callback keeps editing
                // and puts the cursor at the end of the text; the second discards the text and
                // closes the overlay.
                appbaseActivity.showOverlay(rootView, OVERLAY.NO_800002, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) { // ok
                        appbaseActivity.hideOverlayButtonTwo(rootView);
                        appbaseActivity.showKeyboard(R.id.scwo_et);
                        ((EditText) rootView.findViewById(R.id.scwo_et)).setSelection(((EditText) rootView.findViewById(R.id.scwo_et)).getText().length());
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) { // cancel
                        rootView.findViewById(R.id.scwo_ll).setVisibility(View.GONE);
                        ((EditText) rootView.findViewById(R.id.scwo_et)).setText("");
                        appbaseActivity.hideOverlayButtonTwo(rootView);
                    }
                });
            } else {
                // An empty write overlay closes straight away with no prompt.
                rootView.findViewById(R.id.scwo_ll).setVisibility(View.GONE);
            }
        }

        // 댓글수정 중이면 수정취소 여부 메시지 출력
        else if (rootView.findViewById(R.id.sceo_ll).getVisibility() == View.VISIBLE) {
            // The edit overlay always asks, because it starts filled with the existing comment.
            // The second callback discards the edit.
            appbaseActivity.showOverlay(rootView, OVERLAY.NO_800002, new View.OnClickListener() {
                @Override
                public void onClick(View v) { // ok
                    appbaseActivity.hideOverlayButtonTwo(rootView);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) { // cancel
                    rootView.findViewById(R.id.sceo_ll).setVisibility(View.GONE);
                    ((EditText) rootView.findViewById(R.id.sceo_et)).setText("");
                    appbaseActivity.hideOverlayButtonTwo(rootView);
                }
            });
        }

        // 필터가 적용중이면 필터창을 hide한다.
        else if (scfo_ll.getVisibility() == View.VISIBLE) {
            hideFilter();
        }

        // 그외의 경우엔 액티비티를 finish()
        else {
            finish_with_result();
        }
    } // onBackPressed end...

    private void finish_with_result() {
        // Reports 0 instead of a negative count. For example, the initial -1 (no response yet) is
        // returned as 0.
        long resultCount = 0L > totalCommentCount ? 0L : totalCommentCount;
        appbaseActivity.setResult(Activity.RESULT_OK, new Intent().putExtra("RESULT_PARAM_TOTAL_COMMENT_COUNT", resultCount));
        appbaseActivity.finish();
    }

    /**
     * Switches the UI to the single-stock tab: it shows the write bar, hides the country row and
     * highlights this tab with #242424 while the other gets a transparent underline and #8c8c8c
     * text. It needs selectedStock to be non-null. It loads only when the list is GONE, so callers
     * that want a reload hide the list first.
     */
    private void onClick_aStock() {
        scf_ast_stock_name.setText(selectedStock.getStock_nm_trans());
        scf_ll_top_noti_outer_for_aStock.setVisibility(View.VISIBLE);
        scf_ll_top_noti_outer_for_allStock.setVisibility(View.GONE);

        rootView.findViewById(R.id.scarwa_ll).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.scf_ll_country_in_all).setVisibility(View.GONE);

        rootView.findViewById(R.id.scf_v_stock_name).setBackgroundColor(Color.parseColor("#242424"));
        rootView.findViewById(R.id.scf_v_stock_all).setBackgroundColor(Color.parseColor("#00000000"));
        ((TextView) rootView.findViewById(R.id.scf_ast_stock_name)).setTextColor(Color.parseColor("#242424"));
        ((TextView) rootView.findViewById(R.id.scf_ll_stock_all)).setTextColor(Color.parseColor("#8c8c8c"));

        scf_srl_allStock_commentList.setVisibility(View.GONE);
        if (View.GONE == scf_srl_aStock_commentList.getVisibility()) {
            show_aStock_commentList();
        }
    } // onClick_aStock end...

    /**
     * On the first visit, or after initRefreshCondition_aStock nulled the collections, it creates
     * them, drops any old top-notice view and requests the first page. Otherwise it just shows the
     * loaded list.
     */
    private void show_aStock_commentList() {
        rootView.findViewById(R.id.scf_srl_aStock_commentList).setVisibility(View.VISIBLE);

        // 종목 첫번째 리딩이면...
        if (aStock_commentList == null || null == aStock_commentMap) {
            aStock_commentList = new ArrayList<StockCommentReplyDT>();
            aStock_commentMap = new HashMap<Long, Boolean>();
            scf_ll_top_noti_outer_for_aStock.removeAllViews();
            reqAStock_commentList(0, 0, false);
        }
    } // show_aStock_commentList end...

    /**
     * Shared by both tabs. It stays null until the first request sets it to RECENT.
     */
    private SORT commentSort;
    /**
     * stockCommentNo is the last loaded comment number, or 0 for the first page. popularityPoint
     * is sent only with the popularity sort. _isRefresh marks a reload that must replace any
     * pending request.
     */
    private void reqAStock_commentList(long stockCommentNo, long popularityPoint, final boolean _isRefresh) {
        // There is at most one in-flight next-page request per list; a refresh replaces it. The
        // netback is set back to null in handleMessage after every response.
        if (!_isRefresh && null != reqAStock_commentList_netback) { // 연속호출 방지(from loadMoreListener)
            return;
        }

        // Next pages are throttled: a new one within 1000 ms of the previous send is dropped. For
        // example, a call 600 ms after the last send returns without requesting.
        if (!_isRefresh && 0 < reqAStock_lastReqTime && System.currentTimeMillis() - reqAStock_lastReqTime < 1000L) {
            return;
        }

        if (null == commentSort) {
            commentSort = SORT.RECENT;
        }

        String url = "";
        if (SORT.RECENT == commentSort) { // 최신순
            // The recent URL ends with the REQUEST_PARAM_STOCK_COMMENT_NO extra, or 0 when it is
            // missing. For example, stock 100 and cursor 0 give
            // ".../getCommentStockCodeNoOrderRecent/100/0/0".
            url = Api.getSubDomain() + "/comment/getCommentStockCodeNoOrderRecent/" + selectedStock.getReal_stock_code_no() + "/" + stockCommentNo + "/" + appbaseActivity.getIntent().getLongExtra(REQUEST_PARAM_STOCK_COMMENT_NO, 0);
        } else if (SORT.POPULARITY == commentSort) { // 인기순
            // The popularity URL carries the last comment's popularity point instead of the
            // requested comment number.
            url = Api.getSubDomain() + "/comment/getCommentStockCodeNoOrderPopularity/" + selectedStock.getReal_stock_code_no() + "/" + stockCommentNo + "/" + popularityPoint;
        } else { // 조건변경 오류(재설정)
            commentSort = SORT.RECENT;
            url = Api.getSubDomain() + "/comment/getCommentStockCodeNoOrderRecent/" + selectedStock.getReal_stock_code_no() + "/" + stockCommentNo + "/" + appbaseActivity.getIntent().getLongExtra(REQUEST_PARAM_STOCK_COMMENT_NO, 0);
        }

        // Stored in the field before sending, so handleMessage can tell whether it is still the
        // current request.
        reqAStock_commentList_netback = new Netback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Responses that arrive after the activity is gone or finishing are dropped before
                // any view is touched.
                if (null == appbaseActivity || appbaseActivity.isFinishing()) {
                    return false;
                }
                // A refresh replaces a live request; the replaced one's reply is dropped.
                if (this != reqAStock_commentList_netback) {
                    return false;
                }

                // These resets come after the base handling and run for every status, so a failed
                // page does not leave the netback set and block further paging.
                hideLoading(rootView);

                super.handleMessage(msg);

                scf_srl_aStock_commentList.setRefreshing(false);
                aStockCommentList_loadMoreListener.reset();
                scf_pb_bottom_loading.setVisibility(View.GONE);
                isFirst_reqAStock_commentList = false;
                // Clearing the field lets the next load-more call pass the in-flight check.
                reqAStock_commentList_netback = null;

                // Non-200 statuses show the network error here, on top of whatever the
                // status-specific callback already did.
                if (200 != getStatusCode()) {
                    appbaseActivity.showNetworkError(rootView);
                }

                return false;
            }

            @Override
            public void res100s(JsonObject response, JsonArray jsonArray) {
                appbaseActivity.showNetworkError();
            }

            @Override
            public void res200s(JsonObject response, JsonArray jsonArray) {
                // comment list
                JsonElement commentListElement = response.get("values");
                // If the response has no "values", nothing is added, the count is not updated and
                // no top notice is shown.
                if (null == commentListElement) return;
                JsonArray commentList = commentListElement.getAsJsonArray();
                for (int i = 0; i < commentList.size(); i++) {
                    StockCommentReplyDT comment = new StockCommentReplyDT(commentList.get(i).getAsJsonObject());
                    // Only comment numbers not seen before are added. For example, a page that
                    // overlaps the previous one by one comment adds only its other rows.
                    if (null == aStock_commentMap.get(comment.getStock_comment_no()) || !aStock_commentMap.get((comment.getStock_comment_no()))) {
                        aStock_commentMap.put(comment.getStock_comment_no(), true);
                        aStock_commentList.add(comment);
                    }
                }

                // total comment count
                if (0 <= response.get("comment_cnt").getAsLong()) {
                    totalCommentCount = response.get("comment_cnt").getAsLong();
                }

                // A first page rebinds everything. Later pages rebind only the visible range, with
                // a full refresh if the range call throws.
                if (isFirst_reqAStock_commentList) {
                    aStockCommentListAdpater.notifyDataSetChanged();
                } else {
                    int fvip = aStockLinearLayoutManager.findFirstVisibleItemPosition();
                    int lvip = aStockLinearLayoutManager.findLastVisibleItemPosition();
                    try {
                        aStockCommentListAdpater.notifyItemRangeChanged(fvip, lvip - fvip + 1);
                    } catch (Exception e) {
                        aStockCommentListAdpater.notifyDataSetChanged();
                    }
                }

                // [ 임시 ] 상단 안내 데이타 표시/노출
                setTopNoti_forAStock(response);
            }

            @Override
            public void res300s(JsonObject response, JsonArray jsonArray) {
            }

            @Override
            public void res400s(JsonObject response, JsonArray jsonArray) {
            }

            @Override
            public void res500s(JsonObject response, JsonArray jsonArray) {
            }

            @Override
            public void res401(JsonObject response, JsonArray jsonArray) {
                // After a successful re-sign-in, the same page is requested again with the same
                // cursor and refresh flag. The second runnable shows the network error if
                // re-sign-in fails.
                appbaseActivity.reSiginin_when401(new Runnable() {
                    @Override
                    public void run() {
                        reqAStock_commentList(stockCommentNo, popularityPoint, _isRefresh);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        appbaseActivity.showNetworkError(rootView);
                    }
                });
            }

            @Override
            public void res406(JsonObject jsonObject, JsonArray jsonArray) {
                appbaseActivity.showServerResponse_when406(rootView, jsonObject, jsonArray);
            }

            @Override
            public void res503(JsonObject jsonObject, JsonArray jsonArray) {
                appbaseActivity.res503_serverUnderstructure(jsonObject, jsonArray);
            }

            @Override
            public void res505(JsonObject jsonObject, JsonArray jsonArray) {
                appbaseActivity.res505_forcedUpdate(jsonObject, jsonArray);
            }

            @Override
            public void res499(JsonObject jsonObject, JsonArray jsonArray) {
                appbaseActivity.showForcedSignout_499Dialog();
            }
        }; // reqAStock_commentList end...

        // Picks the loading indicator: first page plus refresh uses the swipe spinner, first page
        // otherwise uses the full-screen loading, and a later page uses the bottom bar. A
        // later-page refresh shows none here.
        if (isFirst_reqAStock_commentList) {
            if (_isRefresh) {
                scf_srl_aStock_commentList.setRefreshing(true);
            } else {
                showLoading(rootView);
            }
        } else { // 1페이지 이상
            if (!_isRefresh) { // 다시읽기가 아니면
                scf_pb_bottom_loading.setVisibility(View.VISIBLE);
            }
        }

        // Recorded at send time, so the one-second throttle counts from the last request sent, not
        // from its response.
        reqAStock_lastReqTime = System.currentTimeMillis();
        Network.request.byGet(reqAStock_commentList_netback, url).setHeader("Authorization", appbaseActivity.getAuthorization()).start();
    } // reqAStock_commentList end...

    // 상단부 안내 데이타
    private void setTopNoti_forAStock(JsonObject response) {
        JsonObject top_noti = null;
        try {
            // A missing or non-object "top_noti" throws, which is logged as a warning and leaves
            // top_noti null, so no notice is shown.
            top_noti = response.get("top_noti").getAsJsonObject();
        } catch (Exception e) {
            LOG.w(e);
        }
        if (null == top_noti) {
            return;
        }

        // 이미 표시중이면 표시영역만 노출
        if (scf_ll_top_noti_outer_for_aStock.getChildCount() > 0) {
            scf_ll_top_noti_outer_for_aStock.setVisibility(View.VISIBLE);
            return;
        }

        // -1 is a sentinel. A missing or unreadable btn_cnt_feed keeps it, and the value check
        // below then skips the notice. The two texts default to empty strings.
        int BTN_CNT_FEED = -1;
        try {
            BTN_CNT_FEED = top_noti.get("btn_cnt_feed").getAsInt();
        } catch (Exception e) {
            LOG.e(e);
        }
        String CONTENT_FEED = "";
        try {
            CONTENT_FEED = top_noti.get("content_feed").getAsString();
        } catch (Exception e) {
            LOG.e(e);
        }
        String BTN_FEED = "";
        try {
            BTN_FEED = top_noti.get("btn_feed").getAsString();
        } catch (Exception e) {
            LOG.e(e);
        }


        // 값검증
        if (BTN_CNT_FEED < 0) {
            return;
        }

        // 안내데이타 표시
        LinearLayout dataHolder = (LinearLayout) LayoutInflater.from(appbaseActivity).inflate(R.layout.stock_comment_noti_item, null);

        scf_ll_top_noti_outer_for_aStock.removeAllViews();
        scf_ll_top_noti_outer_for_aStock.addView(dataHolder);

        // The notice text is set through Spannabler rather than as plain text.
        Spannabler.instance.set(dataHolder.findViewById(R.id.scni_ast_desc), CONTENT_FEED);

        dataHolder.findViewById(R.id.scni_ll_cancel).setOnClickListener(new View.OnClickListener() { // 취소시 안내데이타 표시영역 초기화
            @Override
            public void onClick(View v) {
                scf_ll_top_noti_outer_for_aStock.removeAllViews();
            }
        });

        // 0 means the notice has no accept button. Any positive value shows the button and is
        // later sent to the server as the notice number.
        if (0 == BTN_CNT_FEED) { // 동의없음
            dataHolder.findViewById(R.id.scni_ast_desc_ok).setVisibility(View.GONE);
        } else {
            Spannabler.instance.set(dataHolder.findViewById(R.id.scni_ast_desc_ok), BTN_FEED);

            final int _BTN_CNT_FEED = BTN_CNT_FEED;
            dataHolder.findViewById(R.id.scni_ast_desc_ok).setOnClickListener(new View.OnClickListener() { // 유저 동의버튼 클릭시
                @Override
                public void onClick(View v) {
                    // Removing the listener first means a second tap before the view is removed
                    // cannot send a second request.
                    v.setOnClickListener(null); // 중복실행 방지

                    scf_ll_top_noti_outer_for_aStock.removeAllViews();

                    reqTopNoti_forAStock(_BTN_CNT_FEED);
                }
            });
        }
    }

    // 상단부 안내 데이타(전종목)
    private void setTopNoti_forAllStock(JsonObject response) {
        JsonObject top_noti = null;
        try {
            top_noti = response.get("top_noti").getAsJsonObject();
        } catch (Exception e) {
            LOG.w(e);
        }
        if (null == top_noti) {
            return;
        }

        // 이미 표시중이면 표시영역만 노출
        if (scf_ll_top_noti_outer_for_allStock.getChildCount() > 0) {
            scf_ll_top_noti_outer_for_allStock.setVisibility(View.VISIBLE);
            return;
        }

        int BTN_CNT_FEED = -1;
        try {
            BTN_CNT_FEED = top_noti.get("btn_cnt_feed").getAsInt();
        } catch (Exception e) {
            LOG.e(e);
        }
        String CONTENT_FEED = "";
        try {
            CONTENT_FEED = top_noti.get("content_feed").getAsString();
        } catch (Exception e) {
            LOG.e(e);
        }
        String BTN_FEED = "";
        try {
            BTN_FEED = top_noti.get("btn_feed").getAsString();
        } catch (Exception e) {
            LOG.e(e);
        }

        // 값검증
        if (BTN_CNT_FEED < 0) {
            return;
        }

        // 안내데이타 표시
        LinearLayout dataHolder = (LinearLayout) LayoutInflater.from(appbaseActivity).inflate(R.layout.stock_comment_noti_item, null);

        scf_ll_top_noti_outer_for_allStock.removeAllViews();
        scf_ll_top_noti_outer_for_allStock.addView(dataHolder);

        Spannabler.instance.set(dataHolder.findViewById(R.id.scni_ast_desc), CONTENT_FEED);

        // 취소시 안내데이타 표시영역 초기화
        dataHolder.findViewById(R.id.scni_ll_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scf_ll_top_noti_outer_for_allStock.removeAllViews();
            }
        });

        if (0 == BTN_CNT_FEED) { // 동의없음
            dataHolder.findViewById(R.id.scni_ast_desc_ok).setVisibility(View.GONE);
        } else { // 동의버튼 클릭시
            Spannabler.instance.set(dataHolder.findViewById(R.id.scni_ast_desc_ok), BTN_FEED);

            final int _BTN_CNT_FEED = BTN_CNT_FEED;
            dataHolder.findViewById(R.id.scni_ast_desc_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setOnClickListener(null); // 중복실행 방지

                    scf_ll_top_noti_outer_for_allStock.removeAllViews();

                    reqTopNoti_forAStock(_BTN_CNT_FEED);
                }
            });
        }
    }

    /**
     * 상단 공지 데이타 동의 결과 전송(종목)
     *
     * @param BTN_CNT_FEED
     */
    private void reqTopNoti_forAStock(final int BTN_CNT_FEED) {
        // Sends a PUT with body {"notice_no_feed": n}. The response is not read; only the 406,
        // 503, 505 and 499 callbacks act.
        JsonObject requestData = new JsonObject();
        requestData.addProperty("notice_no_feed", BTN_CNT_FEED);

        Network.request.byPut(new Netback() {
            @Override
            public void res100s(JsonObject response, JsonArray jsonArray) {
            }

            @Override
            public void res200s(JsonObject response, JsonArray jsonArray) {
            }

            @Override
            public void res300s(JsonObject response, JsonArray jsonArray) {
            }

            @Override
            public void res400s(JsonObject response, JsonArray jsonArray) {
            }

            @Override
            public void res500s(JsonObject response, JsonArray jsonArray) {
            }

            @Override
            public void res401(JsonObject response, JsonArray jsonArray) {
            }

            @Override
            public void res406(JsonObject response, JsonArray jsonArray) {
                // Uses the showServerResponse_when406 variant that takes no root view, unlike the
                // list requests.
                appbaseActivity.showServerResponse_when406(response, jsonArray);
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
            public void res499(JsonObject response, JsonArray jsonArray) {
                appbaseActivity.showForcedSignout_499Dialog();
            }
        }, Api.getMainDomain() + "/comment/setCommentNotiFeed", new StringBuilder().append(requestData.toString())).setHeader("Authorization", appbaseActivity.getAuthorization()).start();
    } // reqTopNoti_forAStock end...

    /**
     * Switches the UI to the all-stock tab: it hides the write bar, shows the country row and
     * swaps the tab colours. Like onClick_aStock, it loads only when this tab's list is GONE.
     */
    private void onClick_allStock() {
        scf_ll_top_noti_outer_for_aStock.setVisibility(View.GONE);
        scf_ll_top_noti_outer_for_allStock.setVisibility(View.VISIBLE);

        rootView.findViewById(R.id.scarwa_ll).setVisibility(View.GONE);
        rootView.findViewById(R.id.scf_ll_country_in_all).setVisibility(View.VISIBLE);

        rootView.findViewById(R.id.scf_v_stock_name).setBackgroundColor(Color.parseColor("#00000000"));
        rootView.findViewById(R.id.scf_v_stock_all).setBackgroundColor(Color.parseColor("#242424"));
        ((TextView) rootView.findViewById(R.id.scf_ast_stock_name)).setTextColor(Color.parseColor("#8c8c8c"));
        ((TextView) rootView.findViewById(R.id.scf_ll_stock_all)).setTextColor(Color.parseColor("#242424"));


        // The country is taken from selectedStock only while it is unset. Once chosen, it stays
        // the same when the single-stock tab changes stock.
        if (null == selectedCountryCode_in_allStock || "".equals(selectedCountryCode_in_allStock)) {
            selectedCountryCode_in_allStock = selectedStock.getCountry_code();
        }
        ((TextView) rootView.findViewById(R.id.scf_tv_country_in_all)).setText(appbaseActivity.getCountryName(selectedCountryCode_in_allStock));
        // The country row opens the country selector with request code 1890, which
        // onActivityResult uses to reload this tab.
        rootView.findViewById(R.id.scf_rl_country_in_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(
                        new Intent(getContext(), FragmentHolderActivity.class)
                                .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, MarketCountrySelectorFragment.class.getCanonicalName())
                        , 1890
                );
            }
        });

        scf_srl_aStock_commentList.setVisibility(View.GONE);
        if (View.GONE == scf_srl_allStock_commentList.getVisibility()) {
            show_allStock_commentList();
        }
    }

    /**
     * Same first-visit logic as show_aStock_commentList, for the all-stock collections.
     */
    private void show_allStock_commentList() {
        rootView.findViewById(R.id.scf_srl_allStock_commentList).setVisibility(View.VISIBLE);

        // 종목 첫번째 리딩이면...
        if (allStock_commentList == null || null == allStock_commentMap) {
            allStock_commentList = new ArrayList<StockCommentReplyDT>();
            allStock_commentMap = new HashMap<Long, Boolean>();
            scf_ll_top_noti_outer_for_allStock.removeAllViews();
            reqAllStock_commentList(0, 0, false);
        }
    }

    /**
     * Same guards and cursor rules as reqAStock_commentList, but the URL is built from
     * selectedCountryCode_in_allStock. The recent URL has no requested-comment segment.
     */
    private void reqAllStock_commentList(long stockCommentNo, long popularityPoint, final boolean _isRefresh) {
        if (!_isRefresh && null != reqAllStock_commentList_netback) { // 연속호출 방지(from loadMoreListener)
            return;
        }

        if (!_isRefresh && 0 < reqAllStock_lastReqTime && System.currentTimeMillis() - reqAllStock_lastReqTime < 1000L) {
            return;
        }

        if (null == commentSort) {
            commentSort = SORT.RECENT;
        }

        String url = "";
        if (SORT.RECENT == commentSort) { // 최신순
            // For example, country "US" with cursor 0 and the recent sort gives
            // ".../getCommentCountryCodeOrderRecent/US/0".
            url = Api.getSubDomain() + "/comment/getCommentCountryCodeOrderRecent/" + selectedCountryCode_in_allStock + "/" + stockCommentNo;
        } else if (SORT.POPULARITY == commentSort) { // 인기순
            url = Api.getSubDomain() + "/comment/getCommentCountryCodeOrderPopularity/" + selectedCountryCode_in_allStock + "/" + stockCommentNo + "/" + popularityPoint;
        } else { // 조건변경 오류(재설정)
            commentSort = SORT.RECENT;
            url = Api.getSubDomain() + "/comment/getCommentCountryCodeOrderRecent/" + selectedCountryCode_in_allStock + "/" + stockCommentNo;
        }

        if (null == stockSparseArray) {
            stockSparseArray = new SparseArray<SearchStockRealm>();
        }

        reqAllStock_commentList_netback = new Netback() {
            @Override
            public boolean handleMessage(Message msg) {
                // This handler has no check for the activity finishing, unlike the single-stock
                // one.
                // A refresh replaces a live request; the replaced one's reply is dropped.
                if (this != reqAllStock_commentList_netback) {
                    return false;
                }
                hideLoading(rootView);

                super.handleMessage(msg);

                // As in the single-stock handler, these resets run after the base handling for
                // every status, so paging is not left blocked.
                scf_srl_allStock_commentList.setRefreshing(false);
                allStockCommentList_loadMoreListener.reset();
                scf_pb_bottom_loading.setVisibility(View.GONE);
                isFirst_reqAllStock_commentList = false;
                reqAllStock_commentList_netback = null;

                if (200 != getStatusCode()) {
                    appbaseActivity.showNetworkError(rootView);
                }

                return false;
            }

            @Override
            public void res100s(JsonObject response, JsonArray jsonArray) {
                appbaseActivity.showNetworkError(rootView);
            }

            @Override
            public void res200s(JsonObject response, JsonArray jsonArray) {
                // comment list
                JsonElement commentListElement = response.get("values");
                if (null == commentListElement) return;
                JsonArray commentList = commentListElement.getAsJsonArray();
                // One Realm instance serves the stock lookups for the whole page and is closed in
                // finally.
                Realm _realm = null;
                try {
                    _realm = Realm.getDefaultInstance();
                    for (int i = 0; i < commentList.size(); i++) {
                        StockCommentReplyDT comment = new StockCommentReplyDT(commentList.get(i).getAsJsonObject());
                        if (null == allStock_commentMap.get(comment.getStock_comment_no()) || !allStock_commentMap.get((comment.getStock_comment_no()))) {
                            allStock_commentMap.put(comment.getStock_comment_no(), true);
                            allStock_commentList.add(comment);
                        }

                        // The stock cache is filled per row, including rows skipped as duplicates.
                        // Positive codes are copied from Realm, and negative codes become country
                        // pseudo-stocks named after the row's country. A code of 0, or a stock
                        // missing from Realm, leaves no entry, so that row is bound with a null
                        // stock.
                        int real_stock_code_no = comment.getReal_stock_code_no();
                        if (0 < real_stock_code_no && null == stockSparseArray.get(real_stock_code_no)) {
                            SearchStockRealm searchStockRealm = _realm.where(SearchStockRealm.class).equalTo("real_stock_code_no", real_stock_code_no).findFirst();
                            if (null != searchStockRealm) {
                                stockSparseArray.put(real_stock_code_no, _realm.copyFromRealm(searchStockRealm));
                            }
                        } else if (0 > real_stock_code_no && null == stockSparseArray.get(real_stock_code_no)) {
                            SearchStockRealm searchStockRealm = new SearchStockRealm().setReal_stock_code_no(real_stock_code_no).setStock_nm_trans(appbaseActivity.getCountryName(comment.getCountry_code())).setCountry_code(comment.getCountry_code());
                            stockSparseArray.put(real_stock_code_no, searchStockRealm);
                        }
                    }
                } catch (Exception e) {
                    LOG.e(e);
                } finally {
                    if (null != _realm) _realm.close();
                }

                // total comment count
                if (totalCommentCount < response.get("comment_cnt").getAsLong()) {
                    totalCommentCount = response.get("comment_cnt").getAsLong();
                }

                // Same binding choice as the single-stock handler: full refresh for a first page,
                // visible-range rebind otherwise.
                if (isFirst_reqAllStock_commentList) {
                    allStockCommentListAdpater.notifyDataSetChanged();
                } else {
                    int fvip = allStockLinearLayoutManager.findFirstVisibleItemPosition();
                    int lvip = allStockLinearLayoutManager.findLastVisibleItemPosition();
                    try {
                        allStockCommentListAdpater.notifyItemRangeChanged(fvip, lvip - fvip + 1);
                    } catch (Exception e) {
                        allStockCommentListAdpater.notifyDataSetChanged();
                    }
                }

                // [ 임시 ] 상단 안내 데이타 표시/노출
                setTopNoti_forAllStock(response);
            }

            @Override
            public void res300s(JsonObject response, JsonArray jsonArray) {
            }

            @Override
            public void res400s(JsonObject response, JsonArray jsonArray) {
            }

            @Override
            public void res500s(JsonObject response, JsonArray jsonArray) {
            }

            @Override
            public void res401(JsonObject response, JsonArray jsonArray) {
                appbaseActivity.reSiginin_when401(new Runnable() {
                    @Override
                    public void run() {
                        reqAllStock_commentList(stockCommentNo, popularityPoint, _isRefresh);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        appbaseActivity.showNetworkError(rootView);
                    }
                });
            }

            @Override
            public void res406(JsonObject jsonObject, JsonArray jsonArray) {
                appbaseActivity.showServerResponse_when406(rootView, jsonObject, jsonArray);
            }

            @Override
            public void res503(JsonObject jsonObject, JsonArray jsonArray) {
                appbaseActivity.res503_serverUnderstructure(jsonObject, jsonArray);
            }

            @Override
            public void res505(JsonObject jsonObject, JsonArray jsonArray) {
                appbaseActivity.res505_forcedUpdate(jsonObject, jsonArray);
            }

            @Override
            public void res499(JsonObject jsonObject, JsonArray jsonArray) {
                appbaseActivity.showForcedSignout_499Dialog();
            }
        }; // reqAllStock_commentList_netback end...

        if (isFirst_reqAllStock_commentList) {
            if (_isRefresh) {
                scf_srl_allStock_commentList.setRefreshing(true);
            } else {
                showLoading(rootView);
            }
        } else { // 1페이지 이상
            if (!_isRefresh) { // 다시읽기가 아니면
                scf_pb_bottom_loading.setVisibility(View.VISIBLE);
            }
        }

        reqAllStock_lastReqTime = System.currentTimeMillis();
        Network.request.byGet(reqAllStock_commentList_netback, url).setHeader("Authorization", appbaseActivity.getAuthorization()).start();
    } // reqAllStock_commentList end...

    /**
     * Empties, notifies and then nulls the all-stock collections. The null list makes the next
     * show_allStock_commentList treat the tab as a first load. Handlers call this after changing a
     * comment on the other tab so this list is fetched fresh.
     */
    private void initRefreshCondition_allStock() {
        if (null != allStock_commentList) {
            allStock_commentList.clear();
        }
        if (null != allStock_commentMap) {
            allStock_commentMap.clear();
        }

        allStockCommentListAdpater.notifyDataSetChanged();

        isFirst_reqAllStock_commentList = true;
        allStock_commentList = null;
        allStock_commentMap = null;
    }

    /**
     * Single-stock counterpart of initRefreshCondition_allStock.
     */
    private void initRefreshCondition_aStock() {
        if (null != aStock_commentList) {
            aStock_commentList.clear();
        }
        if (null != aStock_commentMap) {
            aStock_commentMap.clear();
        }

        aStockCommentListAdpater.notifyDataSetChanged();

        isFirst_reqAStock_commentList = true;
        aStock_commentList = null;
        aStock_commentMap = null;
    }

    /**
     * _goodBadType is "Good" or "Bad" and becomes part of the endpoint, for example
     * ".../comment/setCommentGood/123". The same string is the rebind payload, which the adapters
     * compare case-insensitively.
     */
    private void reqCommentGoodOrBad_inStock(final String _goodBadType, final StockCommentReplyDT _commentAsParam) {
        appbaseActivity.hideKeyboard();

        // 대기화면 표시
        showLoading(rootView);

        String url = Api.getMainDomain() + "/comment/set" + "Comment" + _goodBadType + "/" + _commentAsParam.getStock_comment_no();

        Network.request.byPut(new Netback() {
            @Override
            public boolean handleMessage(Message msg) {
                // The loading screen is hidden for every status, because this runs before the base
                // handling returns.
                hideLoading(rootView);

                super.handleMessage(msg);
                return false;
            }

            @Override
            public void res100s(JsonObject response, JsonArray jsonArray) {
                appbaseActivity.showNetworkError();
            }

            @Override
            public void res200s(JsonObject response, JsonArray jsonArray) {
                // The server echoes the comment number, and the counts and statuses are copied
                // onto that row of whichever list is visible.
                long commentNo = response.get("stock_comment_no").getAsLong();
                ArrayList<StockCommentReplyDT> aStockCommentReplyDTS = null;
                if (scf_srl_aStock_commentList.getVisibility() == View.VISIBLE) {
                    aStockCommentReplyDTS = aStock_commentList;
                } else {
                    aStockCommentReplyDTS = allStock_commentList;
                }
                for (StockCommentReplyDT currentComment : aStockCommentReplyDTS) {
                    if (currentComment.getStock_comment_no() != commentNo) {
                        continue;
                    }

                    currentComment.setGood_cnt(response.get("good_cnt").getAsLong()).setBad_cnt(response.get("bad_cnt").getAsLong()).setGood_sts(response.get("good_sts").getAsInt()).setBad_sts(response.get("bad_sts").getAsInt());
                    if (scf_srl_aStock_commentList.getVisibility() == View.VISIBLE) {
                        // The row is rebound at the adapter position recorded on the comment when
                        // it was last bound, using only the good/bad part of the view.
                        aStockCommentListAdpater.notifyItemChanged(_commentAsParam.getAdapterPosition(), _goodBadType);
                        // The same comment may also be loaded in the other tab, so that list is
                        // dropped and reloaded on its next visit.
                        initRefreshCondition_allStock();
                    } else {
                        allStockCommentListAdpater.notifyItemChanged(_commentAsParam.getAdapterPosition(), _goodBadType);
                        initRefreshCondition_aStock();
                    }
                    break;
                }
            }

            @Override
            public void res300s(JsonObject response, JsonArray jsonArray) {

            }

            @Override
            public void res400s(JsonObject response, JsonArray jsonArray) {

            }

            @Override
            public void res500s(JsonObject response, JsonArray jsonArray) {

            }

            @Override
            public void res401(JsonObject response, JsonArray jsonArray) {
                appbaseActivity.reSiginin_when401(new Runnable() {
                    @Override
                    public void run() {
                        reqCommentGoodOrBad_inStock(_goodBadType, _commentAsParam);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        appbaseActivity.showNetworkError(rootView);
                    }
                });
            }

            @Override
            public void res406(JsonObject jsonObject, JsonArray jsonArray) {
                appbaseActivity.showServerResponse_when406(rootView, jsonObject, jsonArray);
            }

            @Override
            public void res503(JsonObject jsonObject, JsonArray jsonArray) {
                appbaseActivity.res503_serverUnderstructure(jsonObject, jsonArray);
            }

            @Override
            public void res505(JsonObject jsonObject, JsonArray jsonArray) {
                appbaseActivity.res505_forcedUpdate(jsonObject, jsonArray);
            }

            @Override
            public void res499(JsonObject jsonObject, JsonArray jsonArray) {
                appbaseActivity.showForcedSignout_499Dialog();
            }
        }, url, null).setHeader("Authorization", appbaseActivity.getAuthorization()).start();
    } // reqCommentGoodOrBad_inStock end...

    /**
     * Opens the more menu next to the tapped row. If the menu is already open, or the row is not
     * among the list's current child views, nothing happens.
     */
    private void onClick_showComment_moreOverlay(StockCommentReplyDT _comment) {
        // 이미 더보기 오버레이가 열려있으면 무시
        if (rootView.findViewById(R.id.scmo_ll).getVisibility() == View.VISIBLE) {
            return;
        }

        RecyclerView targetList = null;
        if (scf_srl_aStock_commentList.getVisibility() == View.VISIBLE) {
            targetList = scf_rv_aStock_commentList;
        } else {
            targetList = scf_rv_allStock_commentList;
        }
        int commentAdapterPos = -1;
        // i is a child index among on-screen views, not an adapter position; it is used only to
        // find the row's more button.
        for (int i = 0; i < targetList.getChildCount(); i++) {
            StockCommentReplyDT targetDT = (StockCommentReplyDT) targetList.getChildAt(i).findViewById(R.id.sci_ll_more).getTag();
            if (targetDT.getStock_comment_no() == _comment.getStock_comment_no()) {
                commentAdapterPos = i;
                break;
            }
        }

        if (commentAdapterPos < 0) {
            return;
        }

        // 오버레이 닫기 설정
        rootView.findViewById(R.id.scmo_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootView.findViewById(R.id.scmo_ll).setVisibility(View.GONE);
            }
        });

        // 신고버튼 클릭이벤트 설정
        rootView.findViewById(R.id.scmo_tv_comment_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootView.findViewById(R.id.scmo_ll).setVisibility(View.GONE);

                onClick_showComment_reportOverlay(_comment);
            }
        });

        // 댓글삭제 버튼 클릭이벤트 설정
        rootView.findViewById(R.id.scmo_tv_comment_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootView.findViewById(R.id.scmo_ll).setVisibility(View.GONE);

                appbaseActivity.showOverlay(rootView, OVERLAY.NO_800102, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        appbaseActivity.hideOverlayButtonTwo(rootView);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        appbaseActivity.hideOverlayButtonTwo(rootView);

                        onClick_commentDeleteReq(_comment);
                    }
                });
            }
        });

        // 댓글수정 버튼 클릭이벤트 설정
        rootView.findViewById(R.id.scmo_tv_comment_modify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootView.findViewById(R.id.scmo_ll).setVisibility(View.GONE);
                onClick_showComment_editOverlay(_comment);
            }
        });

        // 더보기 버튼 위치 가져옴
        int position[] = new int[2];
        // Window coordinates of the more button; index 1 is its y position in pixels.
        targetList.getChildAt(commentAdapterPos).findViewById(R.id.sci_ll_more).getLocationInWindow(position);

        int deviceHeight = appbaseActivity.getDeviceHeight_pixel();

        int rightMargin, bottomMargin;
        rightMargin = 0;
        // The bottom margin is the distance from the button's y to the device's bottom. For
        // example, a device height of 2000 px and a button at y 1500 give a 500 px margin.
        bottomMargin = deviceHeight - position[1];
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootView.findViewById(R.id.scmo_cv).getLayoutParams();
        layoutParams.setMargins(0, 0, rightMargin, bottomMargin);
        rootView.findViewById(R.id.scmo_cv).setLayoutParams(layoutParams);

        // 댓글 삭제/수정/신고 유무 설정
        if (_comment.isMy_comment()) { // 본인 댓글이면...
            rootView.findViewById(R.id.scmo_tv_comment_reply).setVisibility(View.GONE);
            rootView.findViewById(R.id.scmo_tv_comment_modify).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.scmo_tv_comment_delete).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.scmo_tv_comment_report).setVisibility(View.GONE);
        } else { // 타인 댓글이면...
            rootView.findViewById(R.id.scmo_tv_comment_reply).setVisibility(View.GONE);
            rootView.findViewById(R.id.scmo_tv_comment_modify).setVisibility(View.GONE);
            rootView.findViewById(R.id.scmo_tv_comment_delete).setVisibility(View.GONE);
            rootView.findViewById(R.id.scmo_tv_comment_report).setVisibility(View.VISIBLE);
        }

        rootView.findViewById(R.id.scmo_ll).setVisibility(View.VISIBLE);
    } // onClick_showComment_moreOverlay end...

    // 하단부 댓글쓰기 영역 start...
    private void onClick_show_commentWriteOverlay() {
        // Resets the overlay to its editing state, with the input and send button visible and the
        // preview and progress hidden, because a previous send leaves it in the sending state.
        rootView.findViewById(R.id.scmo_ll).setVisibility(View.GONE);
        rootView.findViewById(R.id.scwo_pb_send).setVisibility(View.GONE);
        rootView.findViewById(R.id.scwo_tv).setVisibility(View.GONE);
        rootView.findViewById(R.id.scwo_et).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.scwo_ll_send).setVisibility(View.VISIBLE);

        rootView.findViewById(R.id.scwo_ll).setVisibility(View.VISIBLE);

        // 프로필 이미지 처리
        appbaseActivity.setProfileImage((ImageView) rootView.findViewById(R.id.scwo_iv_profile), R.drawable.profile_male_160, R.drawable.profile_female_160);

        // 전체 영역 클릭시 오버레이 닫기
        rootView.findViewById(R.id.scwo_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appbaseActivity.hideKeyboard(rootView.findViewById(R.id.scwo_et));
                rootView.findViewById(R.id.scwo_ll).setVisibility(View.GONE);
            }
        });

        // 하단 커서놓은 경우 키보드 오픈설정
        ((EditText) rootView.findViewById(R.id.scwo_et)).setHint(SRMapper.instance.getStringValue(appbaseActivity, R.string.STAB0414));
        appbaseActivity.showKeyboard((EditText) rootView.findViewById(R.id.scwo_et));

        // 입력여부에 따라 전송버튼 비주얼적으로 활성/비활성 표시
        ((EditText) rootView.findViewById(R.id.scwo_et)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only changes the send icon; the send listener itself checks for empty input.
                if (null != s && s.length() > 0) {
                    rootView.findViewById(R.id.scwo_iv_send).setBackgroundResource(R.drawable.send_icon_on);
                } else {
                    rootView.findViewById(R.id.scwo_iv_send).setBackgroundResource(0);
                }
            }
        });

        // 전송버튼 클릭시 이벤트 처리
        rootView.findViewById(R.id.scwo_ll_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick_commentRegistReq();
            }
        });
    } // onClick_show_commentWriteOverlay end...

    /**
     * Validates the text, switches the overlay into a sending state, POSTs the new comment for
     * selectedStock, and on success reloads the visible list.
     */
    private void onClick_commentRegistReq() {
        appbaseActivity.hideKeyboard(rootView.findViewById(R.id.scwo_et));

        // Every comment is posted for selectedStock, so without it there is nothing to post to and
        // the activity closes.
        if (null == selectedStock) {
            LOG.e("selectedStock == null");
            appbaseActivity.finish();
            return;
        }

        String comment = ((EditText) rootView.findViewById(R.id.scwo_et)).getText().toString();
        // Empty input does nothing and keeps the overlay open.
        if (comment.length() <= 0) {
            return;
        }

        // Text rejected by CommentChecker shows a one-button message. The overlay stays open with
        // the text, so the user can correct it.
        if (CommentChecker.isInvalid(comment)) {
            appbaseActivity.showOverlayButtonOne(rootView, R.string.STAB0665, R.string.SUIN0007, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    appbaseActivity.hideOverlayButtonOne(rootView);
                }
            });
            return;
        }

        // The input is replaced by a read-only preview and progress bar. The background and send
        // listeners are removed so the comment cannot be sent twice or the overlay dismissed
        // mid-request; reopening the overlay sets them again.
        rootView.findViewById(R.id.scwo_et).setVisibility(View.GONE);
        rootView.findViewById(R.id.scwo_ll).setOnClickListener(null);
        rootView.findViewById(R.id.scwo_ll_send).setOnClickListener(null);
        rootView.findViewById(R.id.scwo_iv_send).setBackgroundResource(0);
        rootView.findViewById(R.id.scwo_pb_send).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.scwo_tv).setVisibility(View.VISIBLE);
        ((TextView) rootView.findViewById(R.id.scwo_tv)).setText(comment);

        String url = Api.getMainDomain() + "/comment/set" + "CommentMain";
        JsonObject requestData = new JsonObject();
        // The request body carries an empty file_list, the stock code and country of
        // selectedStock, and the trimmed text.
        requestData.addProperty("file_list", "");
        requestData.addProperty("real_stock_code_no", selectedStock.getReal_stock_code_no());
        requestData.addProperty("country_code", selectedStock.getCountry_code());
        requestData.addProperty("comment", comment.trim());
        Network.request.byPost(new Netback() {
            @Override
            public boolean handleMessage(Message msg) {
                super.handleMessage(msg);

                // The write overlay closes for every status. After a failure, the text is still in
                // the hidden input.
                rootView.findViewById(R.id.scwo_ll).setVisibility(View.GONE);

                return false;
            }

            @Override
            public void res100s(JsonObject response, JsonArray jsonArray) {
                appbaseActivity.showNetworkError();
            }

            @Override
            public void res200s(JsonObject response, JsonArray jsonArray) {
                ((EditText) rootView.findViewById(R.id.scwo_et)).setText("");

                // The visible tab decides which list is reloaded; the other tab's list is nulled
                // so it refetches on its next visit.
                if (scf_srl_aStock_commentList.getVisibility() == View.VISIBLE) { // 종목에 대한 전송이었을 경우.
                    if (null != aStock_commentList) {
                        aStock_commentList.clear();
                        aStock_commentMap.clear();
                    }
                    aStockCommentListAdpater.notifyDataSetChanged();

                    // The first-page reload runs 500 ms later, with the refresh flag so it
                    // bypasses the in-flight and throttle guards.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            reqAStock_commentList(0, 0, true);
                        }
                    }, 500L);

                    initRefreshCondition_allStock();
                } else { // 전종목 리스트
                    if (null != allStock_commentList) {
                        allStock_commentList.clear();
                        allStock_commentMap.clear();
                    }
                    allStockCommentListAdpater.notifyDataSetChanged();

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            reqAllStock_commentList(0, 0, true);
                        }
                    }, 500L);

                    initRefreshCondition_aStock();
                }

                // Both tabs are marked as first load, so the delayed reload rebinds the whole
                // list.
                isFirst_reqAStock_commentList = true;
                isFirst_reqAllStock_commentList = true;

                snackbar(R.string.STAB0425);
            }

            @Override
            public void res300s(JsonObject response, JsonArray jsonArray) {

            }

            @Override
            public void res400s(JsonObject response, JsonArray jsonArray) {

            }

            @Override
            public void res500s(JsonObject response, JsonArray jsonArray) {

            }

            @Override
            public void res401(JsonObject response, JsonArray jsonArray) {
                appbaseActivity.reSiginin_when401(new Runnable() {
                    @Override
                    public void run() {
                        // After re-sign-in, the same flow runs again from the still-unchanged
                        // input and overlay state.
                        onClick_commentRegistReq();
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        appbaseActivity.showNetworkError(rootView);
                    }
                });
            }

            @Override
            public void res406(JsonObject jsonObject, JsonArray jsonArray) {
                appbaseActivity.showServerResponse_when406(rootView, jsonObject, jsonArray);
            }

            @Override
            public void res503(JsonObject jsonObject, JsonArray jsonArray) {
                appbaseActivity.res503_serverUnderstructure(jsonObject, jsonArray);
            }

            @Override
            public void res505(JsonObject jsonObject, JsonArray jsonArray) {
                appbaseActivity.res505_forcedUpdate(jsonObject, jsonArray);
            }

            @Override
            public void res499(JsonObject jsonObject, JsonArray jsonArray) {
                appbaseActivity.showForcedSignout_499Dialog();
            }
        }, url, new StringBuilder().append(requestData.toString())).setHeader("Authorization", appbaseActivity.getAuthorization()).start();
    } // onClick_commentRegistReq end...

    /**
     * Shows the four report reasons. Each option hides the overlay and sends a report status of 0
     * to 3 in option order.
     */
    private void onClick_showComment_reportOverlay(final StockCommentReplyDT _comment) {
        rootView.findViewById(R.id.scroo_ll).setVisibility(View.VISIBLE);

        rootView.findViewById(R.id.scroo_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootView.findViewById(R.id.scroo_ll).setVisibility(View.GONE);
            }
        });
        // One listener serves all four options and tells them apart by view id.
        View.OnClickListener optionClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootView.findViewById(R.id.scroo_ll).setVisibility(View.GONE);

                if (R.id.scroo_tv_option1 == v.getId()) {
                    onClick_commentReportReq(_comment, 0);
                }

                if (R.id.scroo_tv_option2 == v.getId()) {
                    onClick_commentReportReq(_comment, 1);
                }

                if (R.id.scroo_tv_option3 == v.getId()) {
                    onClick_commentReportReq(_comment, 2);
                }

                if (R.id.scroo_tv_option4 == v.getId()) {
                    onClick_commentReportReq(_comment, 3);
                }
            }
        };
        SRMapper.instance.set(rootView.findViewById(R.id.scroo_tv_title), R.string.STAB0433);
        SRMapper.instance.set(rootView.findViewById(R.id.scroo_tv_option1), R.string.STAB0435);
        SRMapper.instance.set(rootView.findViewById(R.id.scroo_tv_option2), R.string.STAB0436);
        SRMapper.instance.set(rootView.findViewById(R.id.scroo_tv_option3), R.string.STAB0437);
        SRMapper.instance.set(rootView.findViewById(R.id.scroo_tv_option4), R.string.STAB0438);
        rootView.findViewById(R.id.scroo_tv_option1).setOnClickListener(optionClickListener);
        rootView.findViewById(R.id.scroo_tv_option2).setOnClickListener(optionClickListener);
        rootView.findViewById(R.id.scroo_tv_option3).setOnClickListener(optionClickListener);
        rootView.findViewById(R.id.scroo_tv_option4).setOnClickListener(optionClickListener);
    } // onClick_showComment_reportOverlay end...

    private void onClick_commentDeleteReq(final StockCommentReplyDT _comment) {
        if (null == _comment) {
            appbaseActivity.finish();
            return;
        }

        // For example, comment 123 gives ".../comment/deleteCommentMain/123".
        String url = Api.getMainDomain() + "/comment/deleteCommentMain/" + _comment.getStock_comment_no();

        showLoading(rootView);
        Network.request.byDelete(new Netback() {
            @Override
            public boolean handleMessage(Message msg) {
                hideLoading(rootView);
                super.handleMessage(msg);

                return false;
            }

            @Override
            public void res100s(JsonObject response, JsonArray jsonArray) {
                appbaseActivity.showNetworkError();
            }

            @Override
            public void res200s(JsonObject response, JsonArray jsonArray) {
                // Lowers the shared total that is returned on exit.
                totalCommentCount--;

                snackbar(R.string.STAB0423);

                // 댓글 리스트 업데이트
                int updatePosition = _comment.getAdapterPosition();

                if (scf_srl_aStock_commentList.getVisibility() == View.VISIBLE) {
                    // The other tab is dropped so it refetches without the deleted comment.
                    initRefreshCondition_allStock();

                    if (null != aStock_commentList) {
                        aStock_commentList.remove(updatePosition);
                    }

                    // Tries the visible range first, then one row fewer, then a full refresh. For
                    // example, first 3 and last 7 give (3, 5), then (3, 4).
                    int fvip = aStockLinearLayoutManager.findFirstVisibleItemPosition();
                    int lvip = aStockLinearLayoutManager.findLastVisibleItemPosition();
                    try {
                        aStockCommentListAdpater.notifyItemRangeChanged(fvip, lvip - fvip + 1);
                    } catch (Exception e1) {
                        LOG.e(e1);
                        try {
                            aStockCommentListAdpater.notifyItemRangeChanged(fvip, lvip - fvip);
                        } catch (Exception e) {
                            LOG.e(e);
                            aStockCommentListAdpater.notifyDataSetChanged();
                        }
                    }
                } else { // 전종목일 경우...
                    initRefreshCondition_aStock();

                    if (null != allStock_commentList) {
                        allStock_commentList.remove(updatePosition);
                    }

                    int fvip = allStockLinearLayoutManager.findFirstVisibleItemPosition();
                    int lvip = allStockLinearLayoutManager.findLastVisibleItemPosition();
                    try {
                        allStockCommentListAdpater.notifyItemRangeChanged(fvip, lvip - fvip + 1);
                    } catch (Exception e1) {
                        LOG.e(e1);
                        try {
                            allStockCommentListAdpater.notifyItemRangeChanged(fvip, lvip - fvip);
                        } catch (Exception e) {
                            LOG.e(e);
                            allStockCommentListAdpater.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void res300s(JsonObject response, JsonArray jsonArray) {
            }

            @Override
            public void res400s(JsonObject response, JsonArray jsonArray) {
            }

            @Override
            public void res500s(JsonObject response, JsonArray jsonArray) {
            }

            @Override
            public void res401(JsonObject response, JsonArray jsonArray) {
                appbaseActivity.reSiginin_when401(new Runnable() {
                    @Override
                    public void run() {
                        onClick_commentDeleteReq(_comment);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        appbaseActivity.showNetworkError(rootView);
                    }
                });
            }

            @Override
            public void res406(JsonObject jsonObject, JsonArray jsonArray) {
                appbaseActivity.showServerResponse_when406(rootView, jsonObject, jsonArray);
            }

            @Override
            public void res503(JsonObject jsonObject, JsonArray jsonArray) {
                appbaseActivity.res503_serverUnderstructure(jsonObject, jsonArray);
            }

            @Override
            public void res505(JsonObject jsonObject, JsonArray jsonArray) {
                appbaseActivity.res505_forcedUpdate(jsonObject, jsonArray);
            }

            @Override
            public void res499(JsonObject jsonObject, JsonArray jsonArray) {
                appbaseActivity.showForcedSignout_499Dialog();
            }
        }, url).setHeader("Authorization", appbaseActivity.getAuthorization()).start();
    } // onClick_commentDeleteReq end...

    /**
     *
     * @param _comment
     * @param _reportSts         0 : 금융권한 침해
     *                             1 : 욕설/음란성/도배성 게시물
     *                             2 : 개인정보 노출
     *                             3 : 단순 광고/홍보 글
     */
    private void onClick_commentReportReq(final StockCommentReplyDT _comment, final int _reportSts) {
        if (null == _comment) {
            appbaseActivity.finish();
            return;
        }

        String url = Api.getMainDomain() + "/comment/setCommentReport/" + _comment.getStock_comment_no() + "/" + _reportSts;

        showLoading(rootView);
        Network.request.byPut(new Netback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Here the base handling runs before the loading screen is hidden. Any non-200
                // status shows the network error.
                super.handleMessage(msg);
                hideLoading(rootView);
                if (200 != getStatusCode()) {
                    appbaseActivity.showNetworkError(rootView);
                }

                return false;
            }

            @Override
            public void res100s(JsonObject response, JsonArray jsonArray) {
            }

            @Override
            public void res200s(JsonObject response, JsonArray jsonArray) {
                // 신고완료 노티
                appbaseActivity.showOverlay(rootView, OVERLAY.NO_801304, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        appbaseActivity.hideOverlayButtonOne();
                        snackbar(R.string.STAB0426);
                    }
                });
            }

            @Override
            public void res300s(JsonObject response, JsonArray jsonArray) {
            }

            @Override
            public void res400s(JsonObject response, JsonArray jsonArray) {
            }

            @Override
            public void res500s(JsonObject response, JsonArray jsonArray) {
            }

            @Override
            public void res401(JsonObject response, JsonArray jsonArray) {
                appbaseActivity.reSiginin_when401(new Runnable() {
                    @Override
                    public void run() {
                        onClick_commentReportReq(_comment, _reportSts);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        appbaseActivity.showNetworkError(rootView);
                    }
                });
            }

            @Override
            public void res406(JsonObject jsonObject, JsonArray jsonArray) {
                appbaseActivity.showServerResponse_when406(rootView, jsonObject, jsonArray);
            }

            @Override
            public void res503(JsonObject jsonObject, JsonArray jsonArray) {
                appbaseActivity.res503_serverUnderstructure(jsonObject, jsonArray);
            }

            @Override
            public void res505(JsonObject jsonObject, JsonArray jsonArray) {
                appbaseActivity.res505_forcedUpdate(jsonObject, jsonArray);
            }

            @Override
            public void res499(JsonObject jsonObject, JsonArray jsonArray) {
                appbaseActivity.showForcedSignout_499Dialog();
            }
        }, url, null).setHeader("Authorization", appbaseActivity.getAuthorization()).start();
    } // onClick_commentReportReq end...

    /**
     * Prefills the edit overlay with the comment's current text. Comments with no text cannot be
     * edited and return after only closing the more menu.
     */
    private void onClick_showComment_editOverlay(final StockCommentReplyDT _comment) {
        rootView.findViewById(R.id.scmo_ll).setVisibility(View.GONE);
        if (null == _comment || null == _comment.getComment() || _comment.getComment().length() <= 0) {
            return;
        }

        appbaseActivity.setProfileImage((ImageView) rootView.findViewById(R.id.sceo_iv_profile), R.drawable.profile_male_240, R.drawable.profile_female_240);

        rootView.findViewById(R.id.sceo_pb_send).setVisibility(View.GONE);
        rootView.findViewById(R.id.sceo_tv).setVisibility(View.GONE);
        rootView.findViewById(R.id.sceo_et).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.sceo_ll_send).setVisibility(View.VISIBLE);


        // 전체 영역 클릭시 오버레이 닫기
        rootView.findViewById(R.id.sceo_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appbaseActivity.hideKeyboard(rootView.findViewById(R.id.scwo_et));
                rootView.findViewById(R.id.sceo_ll).setVisibility(View.GONE);
            }
        });

        // 기존 댓글 내용 설정
        ((EditText) rootView.findViewById(R.id.sceo_et)).setText(_comment.getComment());
        // The send icon starts active because the field starts non-empty.
        rootView.findViewById(R.id.sceo_iv_send).setBackgroundResource(R.drawable.send_icon_on);

        // 입력여부에 따라 전송버튼 비주얼적으로 활성/비활성 표시
        ((EditText) rootView.findViewById(R.id.sceo_et)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (null != s && s.length() > 0) {
                    rootView.findViewById(R.id.sceo_iv_send).setBackgroundResource(R.drawable.send_icon_on);
                } else {
                    rootView.findViewById(R.id.sceo_iv_send).setBackgroundResource(0);
                }
            }
        });

        // 전송버튼 클릭시 이벤트 처리
        rootView.findViewById(R.id.sceo_ll_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String comment = ((EditText) rootView.findViewById(R.id.sceo_et)).getText().toString();

                // Empty text does not send; the full validation is in onClick_commentEditReq.
                if (comment.length() > 0) {
                    onClick_commentEditReq(_comment);
                }
            }
        });
        rootView.findViewById(R.id.sceo_ll).setVisibility(View.VISIBLE);
    } // onClick_showComment_editOverlay end...

    /**
     * Validates the edited text like a new comment, switches the edit overlay into a sending state
     * and PUTs the new text to the comment's modify endpoint.
     */
    private void onClick_commentEditReq(final StockCommentReplyDT _comment) {
        appbaseActivity.hideKeyboard(rootView.findViewById(R.id.sceo_et));

        if (null == selectedStock) {
            appbaseActivity.finish();
            return;
        }

        String comment = ((EditText) rootView.findViewById(R.id.sceo_et)).getText().toString();
        if (comment.length() <= 0) {
            return;
        }

        if (CommentChecker.isInvalid(comment)) {
            appbaseActivity.showOverlayButtonOne(rootView, R.string.STAB0665, R.string.SUIN0007, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    appbaseActivity.hideOverlayButtonOne(rootView);
                }
            });
            return;
        }

        rootView.findViewById(R.id.sceo_et).setVisibility(View.GONE);
        // The background listener is removed so the overlay cannot be dismissed while the request
        // is pending.
        rootView.findViewById(R.id.sceo_ll).setOnClickListener(null);
        rootView.findViewById(R.id.sceo_iv_send).setBackgroundResource(0);
        rootView.findViewById(R.id.sceo_pb_send).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.sceo_tv).setVisibility(View.VISIBLE);
        ((TextView) rootView.findViewById(R.id.sceo_tv)).setText(comment);

        String url = Api.getMainDomain() + "/comment/modifyComment/" + _comment.getStock_comment_no();
        JsonObject requestData = new JsonObject();
        // The request body holds the trimmed text and an empty file_list.
        requestData.addProperty("comment", comment.trim());
        requestData.addProperty("file_list", "");

        Network.request.byPut(new Netback() {
            @Override
            public boolean handleMessage(Message msg) {
                super.handleMessage(msg);
                // The edit overlay closes for every status; non-200 statuses also show the network
                // error.
                rootView.findViewById(R.id.sceo_ll).setVisibility(View.GONE);
                if (200 != getStatusCode()) {
                    appbaseActivity.showNetworkError(rootView);
                }

                return false;
            }

            @Override
            public void res100s(JsonObject response, JsonArray jsonArray) {
                appbaseActivity.showNetworkError();
            }

            @Override
            public void res200s(JsonObject response, JsonArray jsonArray) {
                ((EditText) rootView.findViewById(R.id.sceo_et)).setText("");

                if (scf_srl_aStock_commentList.getVisibility() == View.VISIBLE) { // 종목 리스트
                    for (StockCommentReplyDT currentComment : aStock_commentList) {
                        if (currentComment.getStock_comment_no() != _comment.getStock_comment_no()) {
                            continue;
                        }

                        // The row takes the new text, a modify count of 1 and the full-comment
                        // flag, then only its comment part is rebound with the "edit" payload.
                        currentComment.setComment(comment).setModify_cnt(1).setFullComment(true);
                        break;
                    }
                    aStockCommentListAdpater.notifyItemChanged(_comment.getAdapterPosition(), "edit");

                    // 전종목에서도 갱신함(대충 처리)
                    initRefreshCondition_allStock();
                } else { // 전종목 리스트
                    for (StockCommentReplyDT currentComment : allStock_commentList) {
                        if (currentComment.getStock_comment_no() != _comment.getStock_comment_no()) {
                            continue;
                        }

                        currentComment.setComment(comment).setModify_cnt(1).setFullComment(true);
                        break;
                    }
                    allStockCommentListAdpater.notifyItemChanged(_comment.getAdapterPosition(), "edit");

                    // 종목에서도 갱신함(대충 처리)
                    initRefreshCondition_aStock();
                }

                snackbar(R.string.STAB0424);
            }

            @Override
            public void res300s(JsonObject response, JsonArray jsonArray) {

            }

            @Override
            public void res400s(JsonObject response, JsonArray jsonArray) {

            }

            @Override
            public void res500s(JsonObject response, JsonArray jsonArray) {

            }

            @Override
            public void res401(JsonObject response, JsonArray jsonArray) {
                appbaseActivity.reSiginin_when401(new Runnable() {
                    @Override
                    public void run() {
                        onClick_commentEditReq(_comment);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        appbaseActivity.showNetworkError(rootView);
                    }
                });
            }

            @Override
            public void res406(JsonObject jsonObject, JsonArray jsonArray) {
                appbaseActivity.showServerResponse_when406(rootView, jsonObject, jsonArray);
            }

            @Override
            public void res503(JsonObject jsonObject, JsonArray jsonArray) {
                appbaseActivity.res503_serverUnderstructure(jsonObject, jsonArray);
            }

            @Override
            public void res505(JsonObject jsonObject, JsonArray jsonArray) {
                appbaseActivity.res505_forcedUpdate(jsonObject, jsonArray);
            }

            @Override
            public void res499(JsonObject jsonObject, JsonArray jsonArray) {
                appbaseActivity.showForcedSignout_499Dialog();
            }
        }, url, new StringBuilder().append(requestData.toString())).setHeader("Authorization", appbaseActivity.getAuthorization()).start();
    } // onClick_commentEditReq end...

    // filter start...
    private LinearLayout scfo_ll;
    /**
     * On the all-stock tab, the filter button only switches back to the single-stock tab. On the
     * single-stock tab it toggles the filter overlay.
     */
    private View.OnClickListener onClick_filter = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (View.VISIBLE != scf_srl_aStock_commentList.getVisibility()) { // 전종목 구역이면...
                onClick_aStock();
                return;
            }

            if (View.GONE == scfo_ll.getVisibility()) {
                showFilter();
            } else {
                hideFilter();
            }
        }
    };

    private void hideFilter() {
        scfo_ll.setVisibility(View.GONE);
    }

    private void showFilter() {
        // Sets the activity's dummyClick and dummyTouch handlers on the overlay root before
        // showing it.
        scfo_ll.setOnClickListener(appbaseActivity.dummyClick);
        scfo_ll.setOnTouchListener(appbaseActivity.dummyTouch);
        scfo_ll.setVisibility(View.VISIBLE);

        // Each open resets the stock choice to its placeholder and down-arrow icon. The
        // setFilterCountry call at the end then sets the country to selectedStock's country.
        SRMapper.instance.set(rootView.findViewById(R.id.scfo_ast_stock_select), R.string.STAB0611);
        rootView.findViewById(R.id.scfo_iv_stock_select).setBackgroundResource(R.drawable.arrow_mid);

        // X버튼 클릭시 필터영역 닫기
        scfo_ll.getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideFilter();
            }
        });

        // 취소버튼 클릭시 필터영역 닫기
        rootView.findViewById(R.id.scfo_ast_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideFilter();
            }
        });

        // 국가 선택화면 보기버튼 클릭시 이벤트 설정
        rootView.findViewById(R.id.scfo_ll_country_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(
                        new Intent(getContext(), FragmentHolderActivity.class)
                                .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, MarketCountrySelectorFragment.class.getCanonicalName())
                        , 1891
                );
            }
        }); // 국가 선택화면 보기버튼 클릭시 이벤트 설정 end...

        // 종목 선택화면 보기버튼 클릭시 이벤트 설정
        rootView.findViewById(R.id.scfo_ll_stock_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stock row's tag holds the chosen stock code as an Integer, or null. Null
                // opens stock search with request code 3121; otherwise the tap clears the choice.
                if (null == v.getTag()) { // 종목 선택화면 보여줌
                    startActivityForResult(
                            new Intent(appbaseActivity, FragmentHolderActivity.class)
                                    .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, SearchStockFragment.class.getCanonicalName())
                                    .putExtra("REQUEST_PARAM_CALLER", StockCommentFragment.class.getCanonicalName()),
                            3121);
                } else { // 선택된 종목 삭제
                    initFilterStock();
                }
            }
        });

        // 확인버튼 클릭시 이벤트
        rootView.findViewById(R.id.scfo_ast_complete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick_filterComplete();
            }
        });

        // Starts the filter at the current stock's country. For a country pseudo-stock, that is
        // the country itself.
        setFilterCountry(selectedStock.getCountry_code());
    }

    /**
     * Changing the country clears any chosen stock, then stores the code in the country row's tag,
     * where onClick_filterComplete reads it.
     */
    private void setFilterCountry(String selectedCountryCode) {
        initFilterStock();
        rootView.findViewById(R.id.scfo_ll_country_select).setTag(selectedCountryCode);
        ((TextView) rootView.findViewById(R.id.scfo_ast_country_select)).setText(appbaseActivity.getCountryName(selectedCountryCode));
    }

    /**
     * Shows a stock chosen in search and sets the country to that stock's country. A code not
     * found in Realm resets the filter to selectedStock's country with no stock.
     */
    private void setFilterStock(int stockCodeNo) {
        Realm _realm = null;
        try {
            _realm = Realm.getDefaultInstance();
            SearchStockRealm searchStockRealm = _realm.where(SearchStockRealm.class).equalTo("real_stock_code_no", stockCodeNo).findFirst();
            if (null != searchStockRealm) {
                searchStockRealm = _realm.copyFromRealm(searchStockRealm);
            }

            if (null == searchStockRealm) {
                setFilterCountry(selectedStock.getCountry_code());
                initFilterStock();
                return;
            }

            ((TextView) rootView.findViewById(R.id.scfo_ast_stock_select)).setText(searchStockRealm.getStock_nm_trans());
            rootView.findViewById(R.id.scfo_iv_stock_select).setBackgroundResource(R.drawable.cancle_feed_filter);
            // The tag stores the code as an Integer, and onClick_filterComplete casts it back.
            rootView.findViewById(R.id.scfo_ll_stock_select).setTag(stockCodeNo);

            rootView.findViewById(R.id.scfo_ll_country_select).setTag(searchStockRealm.getCountry_code());
            ((TextView) rootView.findViewById(R.id.scfo_ast_country_select)).setText(appbaseActivity.getCountryName(searchStockRealm.getCountry_code()));
        } finally {
            if (null != _realm) _realm.close();
        }
    }

    /**
     * Restores the placeholder text and down-arrow icon, and clears the tag that marks a chosen
     * stock.
     */
    private void initFilterStock() {
        SRMapper.instance.set(rootView.findViewById(R.id.scfo_ast_stock_select), R.string.STAB0611);
        rootView.findViewById(R.id.scfo_iv_stock_select).setBackgroundResource(R.drawable.arrow_mid);
        rootView.findViewById(R.id.scfo_ll_stock_select).setTag(null);
    }

    // 종목변경 시작...
    private void onClick_filterComplete() {
        hideFilter();

        String countryCodeFromFilter = null;

        int stockCodeNo = Integer.MIN_VALUE;
        try {
            // A null tag cast to Integer and unboxed to int throws NullPointerException. The catch
            // leaves MIN_VALUE, which means no stock was chosen.
            stockCodeNo = (Integer) rootView.findViewById(R.id.scfo_ll_stock_select).getTag();
        } catch (Exception e) {
            LOG.i("stockCodeNo : " + stockCodeNo);
        }
        LOG.i("stockCodeNo : " + stockCodeNo + " , selectedStock.getReal_stock_code_no() : "+selectedStock.getReal_stock_code_no());

        // 종목별 필터에서 종목을 선택한 경우
        if (Integer.MIN_VALUE != stockCodeNo) {
            // Choosing the current stock closes the filter without reloading.
            if (selectedStock.getReal_stock_code_no() == stockCodeNo) { // 기존 선택 종목으로 변경될 경우. 작업 취소(걍 닫아버림)
                hideFilter();
                return;
            }

            Realm _realm = null;
            SearchStockRealm searchStockRealm = null;
            try {
                _realm = Realm.getDefaultInstance();
                SearchStockRealm _searchStockRealm = _realm.where(SearchStockRealm.class).equalTo("real_stock_code_no", stockCodeNo).findFirst();
                searchStockRealm = _searchStockRealm;
                if (null != searchStockRealm) searchStockRealm = _realm.copyFromRealm(_searchStockRealm);
            } finally {
                if (null != _realm) _realm.close();
            }

            // A stock missing from Realm falls through to the country path below.
            if (null != searchStockRealm) {
                if (null != aStock_commentList) {
                    aStock_commentList.clear();
                }
                if (null != aStock_commentMap) {
                    aStock_commentMap.clear();
                }

                aStockCommentListAdpater.notifyDataSetChanged();

                selectedStock = searchStockRealm;
                // The filter opens only from the single-stock tab, so its list is already visible
                // and onClick_aStock does not request. The explicit refresh below loads the new
                // stock's first page.
                onClick_aStock();

                // 대기화면 표시
                showLoading(rootView);

                reqAStock_commentList(0, 0, true);

                return;
            }
        } // 종목별 필터에서 종목을 선택한 경우 end...

        // 종목별 필터에서 종목을 선택하지 않고 국가필터에서 선택했을 경우...
        countryCodeFromFilter = (String) rootView.findViewById(R.id.scfo_ll_country_select).getTag();
        if (null == countryCodeFromFilter) {
            hideFilter();
            return;
        }

        COUNTRY country_from_countryCodeFromFilter = null;
        try {
            // valueOf throws for a code that is not a COUNTRY constant name. The catch leaves
            // null, and the filter just closes.
            country_from_countryCodeFromFilter = COUNTRY.valueOf(countryCodeFromFilter);
        } catch (Exception e) {
            LOG.e(e);
        }

        if (null == country_from_countryCodeFromFilter) {
            hideFilter();
            return;
        }

        // The same country (its pseudo-stock holds the negated CODE_NO) is already selected.
        if (selectedStock.getReal_stock_code_no() == -country_from_countryCodeFromFilter.CODE_NO) {
            hideFilter();
            return;
        }

        // Country pseudo-stock with the negated country number, named after the country, like the
        // one built in onActivityCreated.
        SearchStockRealm searchStockRealm = new SearchStockRealm().setStock_nm_trans(appbaseActivity.getCountryName(countryCodeFromFilter)).setReal_stock_code_no(country_from_countryCodeFromFilter.CODE_NO * -1).setCountry_code(country_from_countryCodeFromFilter.CODE);
        if (null != aStock_commentList) {
            aStock_commentList.clear();
        }
        if (null != aStock_commentMap) {
            aStock_commentMap.clear();
        }

        aStockCommentListAdpater.notifyDataSetChanged();

        selectedStock = searchStockRealm;
        onClick_aStock();

        // 대기화면 표시
        showLoading(rootView);

        reqAStock_commentList(0, 0, true);
    } // onClick_filterComplete end...
    // filter end...

    /**
     * 광고관련 메소드 무력화
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) checkAds();
    }

    @Override
    protected void checkAds() {}

    /**
     * Binds single-stock rows from aStock_commentList. Every full bind stores the row's adapter
     * position on its comment; the good/bad, edit and delete handlers later use that stored
     * position.
     */
    private class AStockCommentListAdpater extends RecyclerView.Adapter<StockCommentReplyViewHolder.CommentViewHolder> {
        Calendar calendar;
        long signatureDate;

        {
            // Runs once when the adapter is created. signatureDate is today's date at 00:00:00 in
            // the default time zone, with the millisecond field left from the moment the instance
            // was made. It is passed with calendar to StockCommentViewFactory for every row.
            calendar = Calendar.getInstance();
            calendar.setTimeZone(TimeZone.getDefault());

            Calendar s_calendar = Calendar.getInstance();
            s_calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);

            signatureDate = s_calendar.getTimeInMillis();
        }

        private View.OnClickListener onClick_comment = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Row controls carry their comment as the view tag. Taps without one, or on a
                // comment with empty text, are ignored.
                if (null == v || null == v.getTag() || !(v.getTag() instanceof StockCommentReplyDT)) {
                    return;
                }

                StockCommentReplyDT comment = (StockCommentReplyDT) v.getTag();
                if (null == comment.getComment() || "".equals(comment.getComment())) {
                    return;
                }

                if (R.id.sci_ll_good == v.getId()) { // comment good
                    reqCommentGoodOrBad_inStock("Good", comment);
                } else if (R.id.sci_ll_bad == v.getId()) { // comment bad
                    reqCommentGoodOrBad_inStock("Bad", comment);
                } else if (R.id.sci_ll_reply == v.getId()) { // reply
                    // Both reply actions open StockCommentReplyFragment with request code 3122:
                    // WRITE mode from the reply button and READ mode from the reply summary. Its
                    // result updates the row's counts in onActivityResult.
                    startActivityForResult(
                            new Intent(getContext(), FragmentHolderActivity.class)
                                    .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, StockCommentReplyFragment.class.getCanonicalName())
                                    .putExtra("REQUEST_PARAM_INIT_MODE", CommentInitMode.WRITE.name())
                                    .putExtra("REQUEST_PARAM_REAL_STOCK_CODE_NO", comment.getReal_stock_code_no())
                                    .putExtra("REQUEST_PARAM_STOCK_COMMENT_NO", comment.getStock_comment_no())
                            , 3122
                    );
                } else if (R.id.sci_tv_reply_desc == v.getId()) { // 클릭원인(댓글보기)
                    startActivityForResult(
                            new Intent(getContext(), FragmentHolderActivity.class)
                                    .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, StockCommentReplyFragment.class.getCanonicalName())
                                    .putExtra("REQUEST_PARAM_INIT_MODE", CommentInitMode.READ.name())
                                    .putExtra("REQUEST_PARAM_REAL_STOCK_CODE_NO", comment.getReal_stock_code_no())
                                    .putExtra("REQUEST_PARAM_STOCK_COMMENT_NO", comment.getStock_comment_no())
                            , 3122
                    );
                } else if (R.id.sci_ll_more == v.getId()) { // more button
                    onClick_showComment_moreOverlay(comment);
                }
            }
        }; // onClick_comment end...

        @Override
        public StockCommentReplyViewHolder.CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new StockCommentReplyViewHolder.CommentViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.stock_comment_item, null));
        }

        @Override
        public void onBindViewHolder(StockCommentReplyViewHolder.CommentViewHolder holder, int position) {
            // Uses the holder's current adapter position rather than the position argument.
            // NO_POSITION (-1) skips the bind.
            int adapterPosition = holder.getAdapterPosition();
            if (-1 == adapterPosition) {
                return;
            }

            StockCommentReplyDT comment = aStock_commentList.get(adapterPosition);
            comment.setAdapterPosition(adapterPosition);
            StockCommentViewFactory.setView(holder, comment, selectedStock, calendar, onClick_comment, signatureDate);
        } // onBindViewHolder end...

        @Override
        public void onBindViewHolder(StockCommentReplyViewHolder.CommentViewHolder holder, int position, List<Object> payloads) {
            // Partial binds read only the first payload. "good" or "bad" (compared lowercase, so
            // "Good" and "Bad" match) redraw the vote area, and "edit" redraws the text. Any other
            // payload binds nothing.
            if (null == payloads || payloads.size() <= 0 || null == payloads.get(0)) {
                onBindViewHolder(holder, position);
                return;
            }

            if ("good".equals(payloads.get(0).toString().toLowerCase()) || "bad".equals(payloads.get(0).toString().toLowerCase())) {
                try {
                    StockCommentViewFactory.setView_goodBad(holder, aStock_commentList.get(position));
                } catch (Exception e) {
                    aStockCommentListAdpater.notifyDataSetChanged();
                }
            }

            if ("edit".equals(payloads.get(0).toString().toLowerCase())) {
                try {
                    StockCommentViewFactory.setView_comment(holder, aStock_commentList.get(position), true);
                } catch (Exception e) {
                    aStockCommentListAdpater.notifyDataSetChanged();
                }
            }
        } // onBindViewHolder end...

        @Override
        public int getItemCount() {
            // Returning 0 for a null list lets the adapter be attached before the first load and
            // after initRefreshCondition_aStock.
            if (null == aStock_commentList) return 0;
            return aStock_commentList.size();
        }
    } // AStockCommentListAdpater end...

    /**
     * Same as the single-stock adapter, but binds from allStock_commentList. Each row gets its
     * stock from stockSparseArray, and tapping a row's stock name opens it on the single-stock
     * tab.
     */
    private class AllStockCommentListAdpater extends RecyclerView.Adapter<StockCommentReplyViewHolder.CommentViewHolder> {
        Calendar calendar;
        long signatureDate;

        {
            calendar = Calendar.getInstance();
            calendar.setTimeZone(TimeZone.getDefault());

            Calendar s_calendar = Calendar.getInstance();
            s_calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);

            signatureDate = s_calendar.getTimeInMillis();
        }

        private View.OnClickListener onClick_comment = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == v || null == v.getTag() || !(v.getTag() instanceof StockCommentReplyDT)) {
                    return;
                }

                StockCommentReplyDT comment = (StockCommentReplyDT) v.getTag();
                if (null == comment.getComment() || "".equals(comment.getComment())) {
                    return;
                }

                if (R.id.sci_ll_good == v.getId()) { // comment good
                    reqCommentGoodOrBad_inStock("Good", comment);
                } else if (R.id.sci_ll_bad == v.getId()) { // comment bad
                    reqCommentGoodOrBad_inStock("Bad", comment);
                } else if (R.id.sci_ll_reply == v.getId()) { // reply
                    startActivityForResult(
                            new Intent(getContext(), FragmentHolderActivity.class)
                                    .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, StockCommentReplyFragment.class.getCanonicalName())
                                    .putExtra("REQUEST_PARAM_INIT_MODE", CommentInitMode.WRITE.name())
                                    .putExtra("REQUEST_PARAM_REAL_STOCK_CODE_NO", comment.getReal_stock_code_no())
                                    .putExtra("REQUEST_PARAM_STOCK_COMMENT_NO", comment.getStock_comment_no())
                            , 3122
                    );
                } else if (R.id.sci_tv_reply_desc == v.getId()) { // 클릭원인(댓글보기)
                    startActivityForResult(
                            new Intent(getContext(), FragmentHolderActivity.class)
                                    .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, StockCommentReplyFragment.class.getCanonicalName())
                                    .putExtra("REQUEST_PARAM_INIT_MODE", CommentInitMode.READ.name())
                                    .putExtra("REQUEST_PARAM_REAL_STOCK_CODE_NO", comment.getReal_stock_code_no())
                                    .putExtra("REQUEST_PARAM_STOCK_COMMENT_NO", comment.getStock_comment_no())
                            , 3122
                    );
                } else if (R.id.sci_ll_more == v.getId()) { // more button
                    onClick_showComment_moreOverlay(comment);
                } else if (R.id.sci_ll_stockName_countryName == v.getId()) { // 종목명
                    int real_stock_code_no = comment.getReal_stock_code_no();
                    SearchStockRealm selectedStock = null;
                    if (0 == real_stock_code_no) {
                        return;
                    } else if (0 < real_stock_code_no) {
                        Realm _realm = null;
                        try {
                            _realm = Realm.getDefaultInstance();
                            SearchStockRealm searchStockRealm = _realm.where(SearchStockRealm.class).equalTo("real_stock_code_no", real_stock_code_no).findFirst();
                            selectedStock = searchStockRealm;
                            if (null != selectedStock) selectedStock = _realm.copyFromRealm(searchStockRealm);
                        } catch (Exception e) {
                            LOG.e(e);
                        } finally {
                            if (_realm != null) _realm.close();
                        }
                    } else {
                        COUNTRY country = COUNTRY.COUNTRY_CODENO_COUNTRY_SPARSE_ARRAY.get(real_stock_code_no * -1);
                        if (null != country) {
                            selectedStock = new SearchStockRealm().setStock_nm_trans(appbaseActivity.getCountryName(country.CODE)).setReal_stock_code_no(real_stock_code_no).setCountry_code(country.CODE);
                        }
                    }

                    if (null == selectedStock) {
                        return;
                    }

                    // A different stock replaces the single-stock tab's content and reloads it.
                    // The same stock only switches tabs and keeps the loaded list.
                    if (null == StockCommentFragment.this.selectedStock || StockCommentFragment.this.selectedStock.getReal_stock_code_no() != selectedStock.getReal_stock_code_no()) {
                        // 대기화면 표시
                        showLoading(rootView);

                        initRefreshCondition_aStock();
                        scf_srl_aStock_commentList.setVisibility(View.GONE);

                        StockCommentFragment.this.selectedStock = selectedStock;
                        onClick_aStock();
                    } else if (null != StockCommentFragment.this.selectedStock && StockCommentFragment.this.selectedStock.getReal_stock_code_no() == selectedStock.getReal_stock_code_no()) {
                        onClick_aStock();
                    }
                }
            }
        }; // onClick_comment end...

        @Override
        public StockCommentReplyViewHolder.CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new StockCommentReplyViewHolder.CommentViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.stock_comment_item, null));
        }

        @Override
        public void onBindViewHolder(StockCommentReplyViewHolder.CommentViewHolder holder, int position) {
            int adapterPosition = holder.getAdapterPosition();
            if (-1 == adapterPosition) {
                return;
            }

            StockCommentReplyDT comment = allStock_commentList.get(adapterPosition);

            comment.setAdapterPosition(adapterPosition);

            // The stock comes from the cache filled while the page was parsed and may be null for
            // rows whose code had no entry.
            StockCommentViewFactory.setView(holder, comment, stockSparseArray.get(comment.getReal_stock_code_no()), calendar, onClick_comment, signatureDate);
        } // onBindViewHolder end...

        @Override
        public void onBindViewHolder(StockCommentReplyViewHolder.CommentViewHolder holder, int position, List<Object> payloads) {
            if (null == payloads || payloads.size() <= 0 || null == payloads.get(0)) {
                onBindViewHolder(holder, position);
                return;
            }

            if ("good".equals(payloads.get(0).toString().toLowerCase()) || "bad".equals(payloads.get(0).toString().toLowerCase())) {
                try {
                    StockCommentViewFactory.setView_goodBad(holder, allStock_commentList.get(position));
                } catch (Exception e) {
                    allStockCommentListAdpater.notifyDataSetChanged();
                }
            }

            if ("edit".equals(payloads.get(0).toString().toLowerCase())) {
                try {
                    StockCommentViewFactory.setView_comment(holder, allStock_commentList.get(position), true);
                } catch (Exception e) {
                    allStockCommentListAdpater.notifyDataSetChanged();
                }
            }
        } // onBindViewHolder end...

        @Override
        public int getItemCount() {
            if (null == allStock_commentList) {
                return 0;
            }
            return allStock_commentList.size();
        }
    } // AllStockCommentListAdpater end...

    /**
     * Chooses which comment endpoint and cursor fields the list requests use; the popularity sort
     * also sends the last popularity point.
     */
    public enum SORT {
        RECENT, // [최신]
        POPULARITY // [인기]
    }
}
