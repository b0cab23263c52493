/*
 * Shows one user's trading-result comment thread. A header summarizes the record, using the amount
 * or ratio layout chosen by the intent's comment type, and sits above a paged, deduplicated list
 * of comments, with overlays to write, edit, delete, report and vote. onCreateView wires the
 * listeners and closes the screen for a comment type other than 0 or 1; onActivityCreated then
 * sets up the write area and calls show_commentList, whose request fills the header once through
 * setView_main and appends new comments to commentList. commentList, commentMap,
 * req_commentList_netback, isFirst_req_commentList and totalCommentCount are shared by all request
 * callbacks, and the adapter reads commentList directly. Write, edit, delete and vote requests
 * change commentList in place and notify the rows involved, and finish_with_result hands
 * totalCommentCount back to the caller.
 */
package com.bravatix.sv.business.earningstatistics;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidbase.constant.OVERLAY;
import androidbase.localize.LocalizeNumber;
import androidbase.log.LOG;
import androidbase.network.Netback;
import androidbase.network.Network;
import androidbase.recyclerview.EndlessRecyclerOnScrollListener;
import androidbase.recyclerview.SafeLinearLayoutManager;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.api.Api;
import com.bravatix.sv.appbase.color.COLOR;
import com.bravatix.sv.appbase.fragment.AppbaseFragment;
import com.bravatix.sv.appbase.fragmentholder.FragmentHolderActivity;
import com.bravatix.sv.appbase.stringresource.SRMapper;
import com.bravatix.sv.appbase.view.AutoSetText;
import com.bravatix.sv.appcommon.comment.CommentChecker;
import com.bravatix.sv.appcommon.comment.CommentInitMode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * rootView, appbaseActivity, showLoading, hideLoading and snackbar are used here without being
 * declared in this class, so they come from AppbaseFragment. Every findViewById call below goes
 * through rootView, so it must be inflated in onCreateView before any other method touches views.
 */
public class EarningStatisticsCommentFragment extends AppbaseFragment{
    public static final int REQUEST_CODE = 4328;
    /**
     * Each REQUEST_PARAM_* key is read from the hosting activity's intent
     * (appbaseActivity.getIntent()), not from fragment arguments, so the launching code must put
     * them on that intent. The comment type must be 0 (amount header) or 1 (ratio header), or the
     * screen closes. A RANK_COMMENT_CNT of 0 or less opens the write overlay on start, and
     * COMMENT_NO_PARANT is only sent in recent-order list URLs.
     */
    public static final String REQUEST_PARAM_USER_TRADE_STATUS_NO = "REQUEST_PARAM_USER_TRADE_STATUS_NO";
    public static final String REQUEST_PARAM_RANK_COMMENT_CNT = "REQUEST_PARAM_RANK_COMMENT_CNT";
    public static final String REQUEST_PARAM_COMMENT_TYPE = "REQUEST_PARAM_COMMENT_TYPE";
    public static final String REQUEST_PARAM_COMMENT_NO = "REQUEST_PARAM_COMMENT_NO";
    public static final String REQUEST_PARAM_COMMENT_NO_PARANT = "REQUEST_PARAM_COMMENT_NO_PARANT";
    /**
     * Comment total taken from the server's rank_comment_cnt; -1 means no response has set it yet.
     * A list or write response overwrites it, a delete decrements it locally, and
     * finish_with_result reports any negative value as 0.
     */
    private long totalCommentCount = -1;

    private SwipeRefreshLayout scf_srl_commentList;
    private RecyclerView scf_rv_commentList;
    /**
     * Bottom progress bar for load-more: shown only for a request that is neither the first one
     * nor a refresh, and hidden in every live list response's handleMessage.
     */
    private ProgressBar scf_pb_bottom_loading;

    private CommentListAdpater commentListAdpater;
    private SafeLinearLayoutManager linearLayoutManager;

    /**
     * Comment를 들고 있을 리스트 - 서버에서 받은 Comment를 계속 누적해서 들고 있음 (Pagination 때문에....)
     */
    private ArrayList<EarningStatisticsCommentReplyDT> commentList;
    /**
     * Maps rank_comment_no to true for every comment already added to commentList, so a comment
     * repeated on a later page is skipped. It is created together with commentList in
     * show_commentList and nulled together with it in initRefreshCondition; the refresh paths
     * clear it whenever commentList is non-null, relying on both being set at the same time.
     */
    private Map<Long, Boolean> commentMap;

    /**
     * Null until the first list request, when req_commentList defaults it to RECENT; the sort
     * overlay sets it before triggering a refresh, and it decides which of the two list URLs is
     * built.
     */
    private SORT commentSort;

    public enum SORT {
        RECENT, POPULARITY
    }

    /**
     * 넘어온 Intent param
     */
    private EarningStatisticsIntentParam intentParam;

    /**
     * Comment Body 를 클릭했을때, 투자내역 화면으로 넘어가기 위한 파라미터 - Intent
     */
    private EarningStatisticsIntentParam intentParam_for_earningStatisticsHistoryFragment;
    /**
     * Read again from the intent at the start of each req_commentList call, before the request is
     * sent, and posted as user_trade_status_no with a new comment; it stays 0 until the first list
     * request has been issued.
     */
    private long userTradeStatusNo; // 유저마다 종목 하나당 알아서 생기는 No
    /**
     * Holds the Netback of the list request in flight; while it is non-null, req_commentList and
     * load-more return early. It is set back to null in handleMessage only when the activity is
     * still alive.
     */
    private Netback req_commentList_netback;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.earning_statistics_comment_fragment, null);

        //헤더의 백버튼 클릭시 이전 페이지로 이동
        rootView.findViewById(R.id.scf_ll_head_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through finish_with_result rather than a plain finish so the caller still
                // receives the comment total and intentParam.
                finish_with_result();
            }
        });

        //코멘트 헤더 코멘트 버튼 클릭시 내 코멘트 페이지 화면으로 이동
        rootView.findViewById(R.id.scf_ll_my_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the current user's own comments with request code 4932; onActivityResult
                // reloads this list when that screen returns RESULT_OK with isModify set. The
                // comment type is forwarded under REQUEST_PARAM_COMMENT_TYPE_NO, defaulting to 0.
                startActivityForResult(new Intent(getContext(), FragmentHolderActivity.class)
                        .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, EarningStatisticsCommentByMeFragment.class.getCanonicalName())
                        .putExtra("REQUEST_PARAM_COMMENT_TYPE_NO", appbaseActivity.getIntent().getIntExtra(REQUEST_PARAM_COMMENT_TYPE, 0))
                ,4932);
            }
        });

        //코멘트 정렬기능 모달 띄우기
        rootView.findViewById(R.id.scf_ll_sort).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The more-actions overlay (scmo_ll) is hidden first so the two overlays never
                // show together.
                rootView.findViewById(R.id.scmo_ll).setVisibility(View.GONE);
                rootView.findViewById(R.id.scso_ll).setVisibility(View.VISIBLE);
            }
        });

        //프로필 설정
        appbaseActivity.setProfileImage((ImageView) rootView.findViewById(R.id.scarwa_iv_profile), R.drawable.profile_male_240, R.drawable.profile_female_240);
        SRMapper.instance.set(rootView.findViewById(R.id.scarwa_tv_desc), R.string.STAB0414);
        // SRMapper를 활용하여 텍스트 설정

        //코멘트 순서 변경  모달의 백그라운드를 클릭시 모달사라짐
        rootView.findViewById(R.id.scso_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootView.findViewById(R.id.scso_ll).setVisibility(View.GONE);
            }
        });

        //인기순으로 정렬
        rootView.findViewById(R.id.scf_tv_sort_popularity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changing the order calls the refresh listener directly: it empties the list and
                // asks for page 0 with the refresh flag, so the new order is fetched without the
                // one-second throttle and with the swipe spinner.
                commentSort = SORT.POPULARITY;
                rootView.findViewById(R.id.scso_ll).setVisibility(View.GONE);
                commentList_refreshListener.onRefresh();
            }
        });

        //최신순으로 정렬
        rootView.findViewById(R.id.scf_tv_sort_recent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentSort = SORT.RECENT;
                rootView.findViewById(R.id.scso_ll).setVisibility(View.GONE);
                commentList_refreshListener.onRefresh();
            }
        });

        // Both header containers share one listener; setView_main makes only the one matching the
        // comment type visible, and the listener does nothing until that header has been built.
        rootView.findViewById(R.id.escpai_ll_show_user_detail).setOnClickListener(onClick_goInvestHistory);
        rootView.findViewById(R.id.uesftpai_ll_show_user_detail).setOnClickListener(onClick_goInvestHistory);


        //코멘트 리스트 새로고침기능
        scf_srl_commentList = (SwipeRefreshLayout) rootView.findViewById(R.id.scf_srl_commentList);
        // Pulling down runs the same listener as the sort options, so a swipe and a sort change
        // reload identically.
        scf_srl_commentList.setOnRefreshListener(commentList_refreshListener);

        //코멘드 리스트 시작
        scf_rv_commentList = (RecyclerView) rootView.findViewById(R.id.scf_rv_commentList);
        linearLayoutManager = new SafeLinearLayoutManager(getContext()); //레이아웃 시작 지정
        scf_rv_commentList.setLayoutManager(linearLayoutManager);
        commentListAdpater = new CommentListAdpater(); //코멘트리스트 시작
        scf_rv_commentList.setAdapter(commentListAdpater);
        // Scrolling near the end calls onLoadMore, which requests the page after the last loaded
        // comment.
        scf_rv_commentList.addOnScrollListener(commentList_loadMoreListener);

        scf_pb_bottom_loading = rootView.findViewById(R.id.scf_pb_bottom_loading);

        //Intent로 EarningStatisticsIntentParam값을 들고옴
        intentParam = (EarningStatisticsIntentParam) appbaseActivity.getIntent().getSerializableExtra(EarningStatisticsIntentParam.class.getCanonicalName());

        // Both headers start hidden; setView_main shows one of them after the first list response
        // that carries main_comment.
        rootView.findViewById(R.id.escpai_ll).setVisibility(View.GONE);
        rootView.findViewById(R.id.escpri_ll).setVisibility(View.GONE);

        // Comment Type값으로 들어오는 결과를 체크함 -> Comment 타입값은 0과1임, 그 외는 에러값
        int commentType = appbaseActivity.getIntent().getIntExtra(REQUEST_PARAM_COMMENT_TYPE, -1);
        // Any value other than 0 or 1, including the -1 default when the extra is missing,
        // finishes the host activity; the inflated view is still returned.
        if (commentType != 0 && 1 != commentType) {
            appbaseActivity.finish();
            return rootView;
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setView_write runs before show_commentList, so when the intent reports no comments the
        // write overlay and keyboard are already open while the first page loads.
        setView_write();
        show_commentList();
    }

    /**
     * Set only after a header has been filled completely, so later pages, which also carry
     * main_comment, do not rebuild it; if parsing throws before the flag is set, the next response
     * tries again.
     */
    private boolean isFinish_setView_main = false;

    /**
     * List의 상위 뷰를 그린다.
     */
    private void setView_main(JsonObject mainObj) {
        // Called from the list response inside a try/catch that logs exceptions, so a missing or
        // mistyped key in main_comment leaves the header unfinished without stopping the list
        // update. It first builds the history-screen parameter from the same object, then fills
        // the header layout matching the comment type.
        if (isFinish_setView_main) {
            return;
        }
        if (mainObj == null) {
            appbaseActivity.finish();
        }
        int commentType = appbaseActivity.getIntent().getIntExtra(REQUEST_PARAM_COMMENT_TYPE, -1);
        if (commentType== 0) {
            // update_timestamp is read as epoch milliseconds and formatted as yyyyMMdd in the
            // device's default time zone, with Locale.US so the string does not follow the device
            // language. This parameter must exist before setView_amount or setView_ratio runs,
            // because both load the profile image URL from it.
            intentParam_for_earningStatisticsHistoryFragment = new EarningStatisticsIntentParam(EarningStatisticsIntentParam.COMMENT_TYPE.amount)
                    .setUserTradeStatusNo(mainObj.get("user_trade_status_no").getAsLong())
                    .setCountryCode(mainObj.get("market_country_code").getAsString())
                    .setProfileImageUrl(mainObj.get("profile").getAsString())
                    .setYmd(new SimpleDateFormat("yyyyMMdd", Locale.US).format(mainObj.get("update_timestamp").getAsLong()));
            rootView.findViewById(R.id.escpai_ll).setVisibility(View.VISIBLE);
            setView_amount(mainObj);
            isFinish_setView_main = true;
            return;

        }
        if (1 == commentType) {
            intentParam_for_earningStatisticsHistoryFragment = new EarningStatisticsIntentParam(EarningStatisticsIntentParam.COMMENT_TYPE.ratio)
                    .setUserTradeStatusNo(mainObj.get("user_trade_status_no").getAsLong())
                    .setCountryCode(mainObj.get("market_country_code").getAsString())
                    .setProfileImageUrl(mainObj.get("profile").getAsString())
                    .setYmd(new SimpleDateFormat("yyyyMMdd", Locale.US).format(mainObj.get("update_timestamp").getAsLong()));
            rootView.findViewById(R.id.escpri_ll).setVisibility(View.VISIBLE);

            setView_ratio(mainObj);
            isFinish_setView_main = true;
            return;

        }

        // Reached only when the comment type is neither 0 nor 1.
        appbaseActivity.finish();
    }

    /**
     *
     * 금액(amount)관련 값을 매칭해준다.
     * mainObj의 값은 서버에서 받은 main_comment 정보이다
     */
    private void setView_amount(JsonObject mainObj) {
        // 순위 Badge Text 설정
        if (1 > intentParam.getRanking()) {
            // The ranking comes from intentParam, not from the response; values below 1, such as
            // 0, hide the badge, while 3 shows the number 3 formatted by LocalizeNumber.
            rootView.findViewById(R.id.escpai_ast_user_ranking).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.escpai_ast_user_ranking).setVisibility(View.VISIBLE);
            ((AutoSetText) rootView.findViewById(R.id.escpai_ast_user_ranking)).setText(LocalizeNumber.withFormat(intentParam.getRanking()));
        }

        // 데이터 파싱 (EC: VANK 코인을 의미한다)
        // 수익률
        double EC_rate = mainObj.get("vank_coin_rate").getAsDouble();

        // 수익금액
        long EC_profit = mainObj.get("vank_coin_profit").getAsLong();

        // 투자금액
        long EC_invest = mainObj.get("vank_coin_invest").getAsLong();
        // Gender "0" selects the male placeholder options for the profile image; any other value
        // selects the female ones.
        String gender = mainObj.get("gender").getAsString();

        // set profile image
        Glide.with(appbaseActivity).load(intentParam_for_earningStatisticsHistoryFragment.getProfileImageUrl()).apply("0".equals(gender) ? maleProfileDefaultImage : femaleProfileDefaultImage).into((ImageView) rootView.findViewById(R.id.escpai_iv_userProfileImage));

        // 수익금액 Text 설정
        if (0 < EC_profit) {
            ((AutoSetText) rootView.findViewById(R.id.escpai_ast_user_EC_num)).setTextColor(COLOR.V_109d58);
            ((AutoSetText) rootView.findViewById(R.id.escpai_ast_user_EC_num)).setText("+".concat(LocalizeNumber.withFormat(EC_profit)));
        } else if(0 > EC_profit){
            ((AutoSetText) rootView.findViewById(R.id.escpai_ast_user_EC_num)).setTextColor(COLOR.V_d84737);
            ((AutoSetText) rootView.findViewById(R.id.escpai_ast_user_EC_num)).setText(LocalizeNumber.withFormat(EC_profit));
        } else {
            ((AutoSetText) rootView.findViewById(R.id.escpai_ast_user_EC_num)).setTextColor(COLOR.V_242424);
            ((AutoSetText) rootView.findViewById(R.id.escpai_ast_user_EC_num)).setText(LocalizeNumber.withFormat(0));
        }

        // 유저 프로필 정보 설정
        if ("0".equals(mainObj.get("profile_open").getAsString())) {
            // profile_open "0" shows the fixed tag text and hides name and country; name and
            // country are still filled in below in both cases.
            rootView.findViewById(R.id.escpai_ast_userTag).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.escpai_ast_userName).setVisibility(View.GONE);
            rootView.findViewById(R.id.escpai_ast_userCountry).setVisibility(View.GONE);

            // set text/color/size/style
            ((AutoSetText) rootView.findViewById(R.id.escpai_ast_userTag)).setTextColor(COLOR.V_ababab);
            ((AutoSetText) rootView.findViewById(R.id.escpai_ast_userTag)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            ((AutoSetText) rootView.findViewById(R.id.escpai_ast_userTag)).setTypeface(Typeface.DEFAULT_BOLD);
            SRMapper.instance.set(rootView.findViewById(R.id.escpai_ast_userTag), R.string.STAB0543);
        } else {
            rootView.findViewById(R.id.escpai_ast_userTag).setVisibility(View.GONE);
            rootView.findViewById(R.id.escpai_ast_userName).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.escpai_ast_userCountry).setVisibility(View.VISIBLE);
        }
        ((AutoSetText) rootView.findViewById(R.id.escpai_ast_userName)).setText(mainObj.get("user_name").getAsString());
        ((AutoSetText) rootView.findViewById(R.id.escpai_ast_userCountry)).setText(appbaseActivity.getCountryName(mainObj.get("country_code").getAsString()));
    }

    /**
     * 비율(Ratio)관련 값을 매칭해준다.
     * mainObj의 값은 서버에서 받은 main_comment 정보이다
     */
    private void setView_ratio(JsonObject mainObj) {

        // 순위 Badge Text 설정
        if (1 > intentParam.getRanking()) {
            // Same badge rule as the amount header: a ranking below 1 hides it.
            rootView.findViewById(R.id.escpri_ast_user_ranking).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.escpri_ast_user_ranking).setVisibility(View.VISIBLE);
            ((AutoSetText) rootView.findViewById(R.id.escpri_ast_user_ranking)).setText(LocalizeNumber.withFormat(intentParam.getRanking()));
        }

        // 데이터 파싱 (EC: VANK 코인을 의미한다)
        double EC_rate = mainObj.get("vank_coin_rate").getAsDouble(); // 수익률
        // Unlike the amount header, profit and investment are shown below as plain formatted
        // numbers; only the rate gets a sign prefix and a color, with two decimals.
        long EC_profit = mainObj.get("vank_coin_profit").getAsLong(); // 수익금액
        long EC_invest = mainObj.get("vank_coin_invest").getAsLong(); // 투자금액
        String gender = mainObj.get("gender").getAsString();

        // set profile image
        Glide.with(appbaseActivity).load(intentParam_for_earningStatisticsHistoryFragment.getProfileImageUrl()).apply("0".equals(gender) ? maleProfileDefaultImage : femaleProfileDefaultImage).into((ImageView) rootView.findViewById(R.id.escpri_iv_userProfileImage));

        // 수익률 Text 설정
        if (0 < EC_rate) {
            ((AutoSetText) rootView.findViewById(R.id.escpri_ast_ratio)).setTextColor(COLOR.V_109d58);
            ((AutoSetText) rootView.findViewById(R.id.escpri_ast_ratio)).setText("+".concat(LocalizeNumber.withFormat(EC_rate, 2)));
        } else if(0 > EC_rate){
            ((AutoSetText) rootView.findViewById(R.id.escpri_ast_ratio)).setTextColor(COLOR.V_d84737);
            ((AutoSetText) rootView.findViewById(R.id.escpri_ast_ratio)).setText(LocalizeNumber.withFormat(EC_rate, 2));
        } else {
            ((AutoSetText) rootView.findViewById(R.id.escpri_ast_ratio)).setTextColor(COLOR.V_242424);
            ((AutoSetText) rootView.findViewById(R.id.escpri_ast_ratio)).setText(LocalizeNumber.withFormat(0));
        }
        ((AutoSetText) rootView.findViewById(R.id.escpri_ast_invest)).setText(LocalizeNumber.withFormat(EC_invest)); // 투자금액
        ((AutoSetText) rootView.findViewById(R.id.escpri_ast_profit)).setText(LocalizeNumber.withFormat(EC_profit)); // 수익금액

        // 유저 프로필 정보 설정
        if ("0".equals(mainObj.get("profile_open").getAsString())) {
            // Same profile_open rule as the amount header: "0" shows the tag in place of name and
            // country.
            rootView.findViewById(R.id.escpri_ast_userTag).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.escpri_ast_userName).setVisibility(View.GONE);
            rootView.findViewById(R.id.escpri_ast_userCountry).setVisibility(View.GONE);

            // set text/color/size/style
            ((AutoSetText) rootView.findViewById(R.id.escpri_ast_userTag)).setTextColor(COLOR.V_ababab);
            ((AutoSetText) rootView.findViewById(R.id.escpri_ast_userTag)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            ((AutoSetText) rootView.findViewById(R.id.escpri_ast_userTag)).setTypeface(Typeface.DEFAULT_BOLD);
            SRMapper.instance.set(rootView.findViewById(R.id.escpri_ast_userTag), R.string.STAB0543);
        } else {
            rootView.findViewById(R.id.escpri_ast_userTag).setVisibility(View.GONE);
            rootView.findViewById(R.id.escpri_ast_userName).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.escpri_ast_userCountry).setVisibility(View.VISIBLE);
        }
        ((AutoSetText) rootView.findViewById(R.id.escpri_ast_userName)).setText(mainObj.get("user_name").getAsString());
        ((AutoSetText) rootView.findViewById(R.id.escpri_ast_userCountry)).setText(appbaseActivity.getCountryName(mainObj.get("country_code").getAsString()));
    }

    /**
     * 코멘트 입력 뷰 설정
     */
    private void setView_write() {
        // 코멘트 쓰기의  user 프로필 설정
        SRMapper.instance.set(rootView.findViewById(R.id.esicarwa_tv_desc), R.string.STAB0414);
        // The write area repeats the screen's own profile image and hint; tapping it opens the
        // full write overlay with the keyboard.
        appbaseActivity.setProfileImage((ImageView) rootView.findViewById(R.id.esicarwa_iv_profile), R.drawable.profile_male_240, R.drawable.profile_female_240);
        // Contents Area 클릭시, 키보드가 보이도록 변경 처리
        rootView.findViewById(R.id.esicarwa_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick_show_commentWriteOverlay();
            }
        });

        // Contents가 없는 경우 Overlay를 즉시 띄워서 입력할 수 있도록 처리
        if (0 < appbaseActivity.getIntent().getLongExtra(REQUEST_PARAM_RANK_COMMENT_CNT, 0)) {
            return;
        }
        // Reached when REQUEST_PARAM_RANK_COMMENT_CNT is 0, negative or missing, so an empty
        // thread opens straight into writing.
        onClick_show_commentWriteOverlay();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 내가 작성한 코멘트 화면에서 변경된 값이 있는 경우
        if (4932 == requestCode && Activity.RESULT_OK == resultCode) {
            if (data.getBooleanExtra("isModify", false)) {
                // isModify discards everything loaded and reloads page 0: initRefreshCondition
                // nulls commentList and commentMap, which is what lets show_commentList run again
                // instead of returning early.
                showLoading(rootView);
                initRefreshCondition();
                show_commentList();
                return;
            }
            if (0 == data.getIntExtra("stockCodeNo", 0)) {
                return;
            }
        }

        // 코멘트 리플 화면에서 변경된 값이 있는 경우
        if ((3122 == requestCode) && (Activity.RESULT_OK == resultCode)) {
            // The reply screen, opened with request code 3122 from a comment's reply area, returns
            // the updated comment under the class's canonical name; it is matched to a loaded
            // comment by rank_comment_no.
            EarningStatisticsCommentReplyDT earningStatisticsCommentReplyDT = (EarningStatisticsCommentReplyDT) data.getSerializableExtra(EarningStatisticsCommentReplyDT.class.getCanonicalName());
            if (null == earningStatisticsCommentReplyDT) {
                return;
            }
            for (EarningStatisticsCommentReplyDT commentl : commentList) {
                if (commentl.getRank_comment_no() != earningStatisticsCommentReplyDT.getRank_comment_no()) {
                    continue; // not find
                }
                // If the good, bad and reply counts and the text are all unchanged, nothing is
                // copied or redrawn.
                if (commentl.getGood_cnt() == earningStatisticsCommentReplyDT.getGood_cnt() && commentl.getBad_cnt() == earningStatisticsCommentReplyDT.getBad_cnt() && commentl.getReply_cnt() == earningStatisticsCommentReplyDT.getReply_cnt() && commentl.getComment().equals(earningStatisticsCommentReplyDT.getComment())) {
                    return; // nothing diff
                }

                // Data set
                commentl.setGood_cnt(earningStatisticsCommentReplyDT.getGood_cnt()).setGood_sts(earningStatisticsCommentReplyDT.getGood_sts()).setBad_cnt(earningStatisticsCommentReplyDT.getBad_cnt()).setBad_sts(earningStatisticsCommentReplyDT.getBad_sts()).setReply_cnt(earningStatisticsCommentReplyDT.getReply_cnt()).setReply_sts(earningStatisticsCommentReplyDT.getReply_sts()).setComment(earningStatisticsCommentReplyDT.getComment());
                {
                    // Rebinds only the rows on screen: with first visible 2 and last 6 it rebinds
                    // 5 rows starting at 2. Any exception from that call falls back to a full
                    // rebind.
                    int firstItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                    int lastItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                    try {
                        commentListAdpater.notifyItemRangeChanged(firstItemPosition, lastItemPosition - firstItemPosition + 1);
                    } catch (Exception e) {
                        commentListAdpater.notifyDataSetChanged();
                    }
                }
                return;
            }
        }
    }  // end onActivityResult

    @Override
    public void onBackPressed() {
        // Comment Write Overlay 출력중 처리
        if (rootView.findViewById(R.id.scwo_ll).getVisibility() == View.VISIBLE) {
            // Back closes an open overlay before leaving. The write overlay closes at once when
            // empty; otherwise a two-button confirmation appears, whose first listener resumes
            // editing with the caret at the end and whose second discards the text and closes.
            appbaseActivity.hideKeyboard();
            if (0 < ((EditText) rootView.findViewById(R.id.scwo_et)).getText().toString().length()) {
                appbaseActivity.showOverlay(rootView, OVERLAY.NO_800002, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        appbaseActivity.hideOverlayButtonTwo(rootView);
                        appbaseActivity.showKeyboard(R.id.scwo_et);
                        ((EditText) rootView.findViewById(R.id.scwo_et)).setSelection(((EditText) rootView.findViewById(R.id.scwo_et)).getText().length());
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        rootView.findViewById(R.id.scwo_ll).setVisibility(View.GONE);
                        ((EditText) rootView.findViewById(R.id.scwo_et)).setText("");
                        appbaseActivity.hideOverlayButtonTwo(rootView);
                    }
                });
            } else {
                rootView.findViewById(R.id.scwo_ll).setVisibility(View.GONE);
            }
            return;
        }
        // Comment Edit Overlay 출력중 처리
        if (rootView.findViewById(R.id.sceo_ll).getVisibility() == View.VISIBLE) {
            // The edit overlay always asks for confirmation, even when its text is unchanged;
            // discarding clears sceo_et.
            appbaseActivity.showOverlay(rootView, OVERLAY.NO_800002, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    appbaseActivity.hideOverlayButtonTwo(rootView);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    rootView.findViewById(R.id.sceo_ll).setVisibility(View.GONE);
                    ((EditText) rootView.findViewById(R.id.sceo_et)).setText("");
                    appbaseActivity.hideOverlayButtonTwo(rootView);
                }
            });
            return;
        }

        // Only with no overlay open does back leave the screen, returning the result.
        finish_with_result();
    }

    /**
     * 액티비티 Finish 시킬 때 Result값 전달해줌: Comment Count, IntentParam
     */
    private void finish_with_result() {
        // Clamps the unset value: -1 becomes 0, 12 stays 12. The caller receives it under
        // RESULT_PARAM_TOTAL_COMMENT_COUNT along with intentParam.
        long total = (0 > totalCommentCount) ? 0 : totalCommentCount;
        appbaseActivity.setResult(Activity.RESULT_OK, new Intent().putExtra("RESULT_PARAM_TOTAL_COMMENT_COUNT", total).putExtra(EarningStatisticsIntentParam.class.getCanonicalName(), intentParam));
        appbaseActivity.finish();
    }

    /**
     * 코멘트 리스트가 없으면 초기화 후 첫 페이지를 요청한다
     */
    private void show_commentList() {
        // Both collections non-null means a load has already been started, so nothing is requested
        // again; initRefreshCondition nulls them to force a reload.
        if (null != commentList && null != commentMap) {
            return; // 이미 데이터를 로딩함
        }
        commentListInit();
        commentMap = new HashMap<>();
        // 0 and 0 are the first-page cursor: no last comment number and no popularity point.
        req_commentList(0, 0, false);
    }

    /**
     * 코멘트 리스트를 가져오기 위해 addOnScrollListener 설정
     */
    private EndlessRecyclerOnScrollListener commentList_loadMoreListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadMore(int currentPage) {
            // No page is requested while 2 or fewer comments are loaded: 3 loaded comments allow a
            // load-more, 2 do not.
            if (null == commentList || 2 >= commentList.size()) {
                return; // too few
            }
            // Only one list request at a time; the listener fires again after handleMessage resets
            // it.
            if (null != req_commentList_netback) {
                return; // 중복요청 불가
            }
            // The last loaded comment is the cursor: its rank_comment_no and popularity_point go
            // into the next URL, the popularity point only in popularity order.
            EarningStatisticsCommentReplyDT lastComment = commentList.get(commentList.size() - 1);
            if (null == lastComment) {
                return; // what happen?
            }
            try {
                // Clearing the first-request flag makes req_commentList show the bottom progress
                // bar and makes the response rebind only the visible rows.
                isFirst_req_commentList = false;
                req_commentList(lastComment.getRank_comment_no(), lastComment.getPopularity_point(), false);
            } catch (ArrayIndexOutOfBoundsException e) {
                LOG.e(e);
            }
        }
    };

    /**
     * SwipeRefreshLayout.OnRefreshListener 를 설정 - 코멘트 리스트를 새로고침 함
     */
    private SwipeRefreshLayout.OnRefreshListener commentList_refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Clearing in place empties what the adapter reads; the adapter is notified while the
            // list is empty, then page 0 is requested with the refresh flag, which skips the
            // throttle and uses the swipe spinner.
            if (null != commentList) {
                commentListInit();
                commentMap.clear();
            }
            isFirst_req_commentList = true;
            commentListAdpater.notifyDataSetChanged();
            req_commentList(0, 0, true);
        }
    };

    /**
     * True for the first page of a load or refresh. The request then shows the swipe spinner or
     * the full-screen loader, and the response rebinds the whole list. False makes load-more show
     * the bottom bar and rebind only visible rows. Each live list response sets it back to false.
     */
    private boolean isFirst_req_commentList = true;

    /**
     * 코멘트 리스트 요청
     */
    private long req_lastReqTime = -1;

    /**
     * Sends one GET for a page of comments. lastCommentNo and popularityPoint are the cursor, 0
     * and 0 for the first page, and _isRefresh marks a reload of an already cleared list. The new
     * Netback is stored in req_commentList_netback, so it blocks further list requests until its
     * response is handled. A 401 signs in again and retries with the same arguments.
     */
    private void req_commentList(final long lastCommentNo, final long popularityPoint, final boolean _isRefresh) {
        // 중복요청 방지
        if (null != req_commentList_netback) {
            return;
        }
        // Requests are throttled to one per second, measured from the moment the previous one was
        // sent. With a last send at 10,000 ms, a call at 10,600 ms is dropped and a call at 11,000
        // ms goes through. The first call is never blocked, because req_lastReqTime starts at -1.
        // Refresh requests are not throttled, because the list has already been cleared for them.
        if (!_isRefresh && 0 < req_lastReqTime && System.currentTimeMillis() - req_lastReqTime < 1000 * 1) {
            return; // too quick Req
        }

        // Defaults the order on the first request, before any sort option has been chosen.
        if (null == commentSort) {
            commentSort = SORT.RECENT;
        }

        userTradeStatusNo = appbaseActivity.getIntent().getLongExtra(REQUEST_PARAM_USER_TRADE_STATUS_NO, 0);
        String reqUrl;
        // Recent order builds
        // .../getCommentStockCodeNoOrderRecent/{userTradeStatusNo}/{lastCommentNo}/{parent comment
        // no}/{comment type}, for example .../77/0/0/1 for the first page of type 1 with no parent
        // extra. Popularity order puts popularityPoint in the third slot and drops the parent
        // number.
        if (SORT.RECENT == commentSort) {
            reqUrl = Api.getSubDomain() + "/rank/comment/getCommentStockCodeNoOrderRecent/" + userTradeStatusNo + "/" + lastCommentNo + "/" + appbaseActivity.getIntent().getLongExtra(REQUEST_PARAM_COMMENT_NO_PARANT, 0) + "/" + appbaseActivity.getIntent().getIntExtra(REQUEST_PARAM_COMMENT_TYPE, 0);
        } else if (SORT.POPULARITY == commentSort) {
            reqUrl = Api.getSubDomain() + "/rank/comment/getCommentStockCodeNoOrderPopularity/" + userTradeStatusNo + "/" + lastCommentNo + "/" + popularityPoint + "/" + appbaseActivity.getIntent().getIntExtra(REQUEST_PARAM_COMMENT_TYPE, 0) ;
        } else {
            commentSort = SORT.RECENT;
            reqUrl = Api.getSubDomain() + "/rank/comment/getCommentStockCodeNoOrderRecent/" + userTradeStatusNo + "/" + lastCommentNo + "/" + appbaseActivity.getIntent().getLongExtra(REQUEST_PARAM_COMMENT_NO_PARANT, 0) + "/" + appbaseActivity.getIntent().getIntExtra(REQUEST_PARAM_COMMENT_TYPE, 0);
        }

        req_commentList_netback = new Netback() {
            @Override
            public boolean handleMessage(Message msg) {
                // The cleanup runs only while the activity is alive. It hides every loading
                // indicator and resets the load-more listener so it can fire again.
                if (null != appbaseActivity && !appbaseActivity.isFinishing()) {
                    hideLoading(rootView);
                    super.handleMessage(msg);
                    scf_srl_commentList.setRefreshing(false);
                    commentList_loadMoreListener.reset();
                    scf_pb_bottom_loading.setVisibility(View.GONE);
                    // These resets come after super.handleMessage, so anything that runs inside
                    // that call still sees the in-flight netback and this request's
                    // isFirst_req_commentList value. Any status other than 200 also shows the
                    // network error, on top of the status-specific handlers.
                    isFirst_req_commentList = false;
                    req_commentList_netback = null;
                    if (200 != getStatusCode()) {
                        appbaseActivity.showNetworkError(rootView);
                    }
                }
                return false;
            }

            @Override
            public void res100s(JsonObject resPonseObj_or_null, JsonArray resArray_or_null) {
                appbaseActivity.showNetworkError();
            }

            @Override
            public void res200s(JsonObject resPonseObj_or_null, JsonArray resArray_or_null) {

                // main_comment is handled before values is checked, so a response without values
                // can still fill the header; with values missing, the total and the adapter are
                // left untouched.
                JsonElement values = resPonseObj_or_null.get("values");
                try {
                    JsonObject mainComment = resPonseObj_or_null.get("main_comment").getAsJsonObject();
                    setView_main(mainComment);
                } catch (Exception e) {
                    LOG.e(e);
                }

                if (null == values) {
                    return;
                }

                JsonArray values_array = values.getAsJsonArray();
                for (int i = 0; i < values_array.size(); i++) {
                    // Each array entry becomes a comment-type row object.
                    EarningStatisticsCommentReplyDT currentComment = new EarningStatisticsCommentReplyDT(values_array.get(i).getAsJsonObject(), EarningStatisticsCommentReplyDT.VIEW_TYPE.comment);
                    // 중복 되는 데이터는 제외하고 저장한다.
                    if (commentMap.get(currentComment.getRank_comment_no()) != null && commentMap.get(currentComment.getRank_comment_no())) {
                        continue;
                    }
                    // Only comments whose number is not yet in commentMap get here: if page 2
                    // repeats comment 105 from page 1, the map already holds 105 and the repeat is
                    // dropped, so no row appears twice.
                    commentMap.put(currentComment.getRank_comment_no(), true);
                    commentList.add(currentComment);
                }
                try {
                    // A missing or non-numeric rank_comment_cnt is only logged, and
                    // totalCommentCount keeps its previous value.
                    totalCommentCount = resPonseObj_or_null.get("rank_comment_cnt").getAsLong();
                } catch (Exception e) {
                    LOG.e(e);
                }

                // add Data
                if (isFirst_req_commentList) {
                    // A first page rebinds everything; later pages rebind only the visible range,
                    // falling back to a full rebind if that throws.
                    commentListAdpater.notifyDataSetChanged();
                } else {
                    int firstItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                    int lastItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                    try {
                        commentListAdpater.notifyItemRangeChanged(firstItemPosition, lastItemPosition - firstItemPosition + 1);
                    } catch (Exception e) {
                        commentListAdpater.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void res300s(JsonObject resPonseObj_or_null, JsonArray resArray_or_null) {
            }

            @Override
            public void res400s(JsonObject resPonseObj_or_null, JsonArray resArray_or_null) {
            }

            @Override
            public void res401(JsonObject resPonseObj_or_null, JsonArray resArray_or_null) {
                appbaseActivity.reSiginin_when401(new Runnable() {
                    @Override
                    public void run() {
                        req_commentList(lastCommentNo,popularityPoint, _isRefresh);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        appbaseActivity.showNetworkError(rootView);
                    }
                });
            }

            @Override
            public void res406(JsonObject resPonseObj_or_null, JsonArray resArray_or_null) {
                appbaseActivity.showServerResponse_when406(rootView, resPonseObj_or_null, resArray_or_null);
            }

            @Override
            public void res499(JsonObject resPonseObj_or_null, JsonArray resArray_or_null) {
                appbaseActivity.showForcedSignout_499Dialog();
            }

            @Override
            public void res500s(JsonObject resPonseObj_or_null, JsonArray resArray_or_null) {
            }

            @Override
            public void res503(JsonObject resPonseObj_or_null, JsonArray resArray_or_null) {
                appbaseActivity.res503_serverUnderstructure(resPonseObj_or_null, resArray_or_null);
            }

            @Override
            public void res505(JsonObject resPonseObj_or_null, JsonArray resArray_or_null) {
                appbaseActivity.res505_forcedUpdate(resPonseObj_or_null, resArray_or_null);
            }
        };

        // Indicator choice: a first request with refresh shows the swipe spinner, a first request
        // without refresh the full-screen loader, a later refresh none, and a later non-refresh
        // request the bottom bar. handleMessage hides all of them.
        if (isFirst_req_commentList) { // first req
            if (_isRefresh) { // 새로고침 요청
                scf_srl_commentList.setRefreshing(true);
            } else {
                showLoading(rootView);
            }
        } else {
            if (_isRefresh) { // 새로고침 요청
            } else {
                scf_pb_bottom_loading.setVisibility(View.VISIBLE);
            }
        }

        // Recorded as the send time, after every early return, so the throttle counts from the
        // last request actually sent.
        req_lastReqTime = System.currentTimeMillis();

        Network.request.byGet(req_commentList_netback, reqUrl)
                .setHeader("Authorization", appbaseActivity.getAuthorization())
                .start();
    }

    /**
     * Comment List 초기화
     */
    private void commentListInit() {
        // When intentParam is missing, the host activity is finished and commentList stays as it
        // was.
        if (null == intentParam) {
            appbaseActivity.finish();
            return;
        }

        if (null == commentList) {
            commentList = new ArrayList<>();
        } else {
            commentList.clear();
        }
    }

    /**
     * Refresh후 Comment Body 에 대한 정보 초기화
     */
    private void initRefreshCondition() {
        // The adapter is notified while the list is empty, then both collections are nulled.
        // getItemCount treats null as 0, and the nulls are what let show_commentList start again
        // from page 0.
        if (null != commentList) {
            commentList.clear();
        }

        if (null != commentMap) {
            commentMap.clear();
        }

        commentListAdpater.notifyDataSetChanged();
        isFirst_req_commentList = true;
        commentList = null;
        commentMap = null;
    }

    /**
     * 코멘트에 추천(Good) 혹은 비추천(Bad)을 요청한다
     */
    private void reqCommentGoodOrBad(final String _goodBadType, final EarningStatisticsCommentReplyDT _commentAsParam) {
        // _goodBadType is "Good" or "Bad" and is appended to setComment, giving
        // .../setCommentGood/{rank_comment_no}/{comment type}. The same string is later the
        // adapter payload, which the adapter compares in lower case. It is sent as a PUT with no
        // body to the main domain, while list requests use the sub domain.
        appbaseActivity.hideKeyboard();
        showLoading(rootView);
        final String reqURL = Api.getMainDomain() + "/rank/comment/setComment" + _goodBadType + "/" + _commentAsParam.getRank_comment_no() + "/" + appbaseActivity.getIntent().getIntExtra(REQUEST_PARAM_COMMENT_TYPE, 0);
        Network.request.byPut(new Netback() {
            @Override
            public boolean handleMessage(Message msg) {
                hideLoading(rootView);
                super.handleMessage(msg);
                return false;
            }

            @Override
            public void res100s(JsonObject resPonseObj_or_null, JsonArray resArray_or_null) {
                appbaseActivity.showNetworkError();
            }

            @Override
            public void res200s(JsonObject resPonseObj_or_null, JsonArray resArray_or_null) {
                // The response's rank_comment_no picks the row, and the good and bad counts and
                // states all come from the server, so no toggle is computed locally. Only the
                // first matching comment is updated.
                long rank_comment_no = resPonseObj_or_null.get("rank_comment_no").getAsLong();
                for (EarningStatisticsCommentReplyDT commentl : commentList) {
                    if (commentl.getRank_comment_no() != rank_comment_no) {
                        continue;
                    }

                    commentl.setGood_cnt(resPonseObj_or_null.get("good_cnt").getAsLong()).setBad_cnt(resPonseObj_or_null.get("bad_cnt").getAsLong()).setGood_sts(resPonseObj_or_null.get("good_sts").getAsInt()).setBad_sts(resPonseObj_or_null.get("bad_sts").getAsInt());
                    try {
                        // Uses the adapter position stored on the comment at its last bind; if
                        // notifying throws, the whole list is rebound.
                        commentListAdpater.notifyItemChanged(_commentAsParam.getAdapterPosition(), _goodBadType);
                    } catch (Exception e) {
                        commentListAdpater.notifyDataSetChanged();
                    }

                    break;
                }
            }

            @Override
            public void res300s(JsonObject resPonseObj_or_null, JsonArray resArray_or_null) {
            }

            @Override
            public void res400s(JsonObject resPonseObj_or_null, JsonArray resArray_or_null) {
            }

            @Override
            public void res401(JsonObject resPonseObj_or_null, JsonArray resArray_or_null) {
                appbaseActivity.reSiginin_when401(new Runnable() {
                    @Override
                    public void run() {
                        reqCommentGoodOrBad(_goodBadType, _commentAsParam);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        appbaseActivity.showNetworkError(rootView);
                    }
                });
            }

            @Override
            public void res406(JsonObject resPonseObj_or_null, JsonArray resArray_or_null) {
                appbaseActivity.showServerResponse_when406(rootView, resPonseObj_or_null, resArray_or_null);
            }

            @Override
            public void res499(JsonObject resPonseObj_or_null, JsonArray resArray_or_null) {
                appbaseActivity.showForcedSignout_499Dialog();
            }

            @Override
            public void res500s(JsonObject resPonseObj_or_null, JsonArray resArray_or_null) {
            }

            @Override
            public void res503(JsonObject resPonseObj_or_null, JsonArray resArray_or_null) {
                appbaseActivity.res503_serverUnderstructure(resPonseObj_or_null, resArray_or_null);
            }

            @Override
            public void res505(JsonObject resPonseObj_or_null, JsonArray resArray_or_null) {
                appbaseActivity.res505_forcedUpdate(resPonseObj_or_null, resArray_or_null);
            }
        }, reqURL, null).setHeader("Authorization", appbaseActivity.getAuthorization()).start();
    }

    /**
     * 코멘트 Overlay 출력: 수정, 삭제, 신고(타인의 경우)
     */
    private void onClick_showComment_moreOverlay(final EarningStatisticsCommentReplyDT _comment) {
        // Opening is ignored while the overlay is already showing.
        if (rootView.findViewById(R.id.scmo_ll).getVisibility() == View.VISIBLE) {
            return;
        }

        // more Btn 의 위치를 저장
        int index = -1;
        int[] location = new int[2];

        // View 안에 아이템을 체크하여 어디에 있는지 체크한다.
        for (int i = 0; i < scf_rv_commentList.getChildCount(); i++) {
            // Searches the rows currently laid out for the more button whose tag is a comment with
            // the same rank_comment_no; the overlay is positioned against that button.
            View moreBtn = null;
            try {
                moreBtn = scf_rv_commentList.getChildAt(i).findViewById(R.id.esci_ll_more);
            } catch (Exception e) {
                LOG.d("");
            }
            if (null == moreBtn) {
                continue;
            }
            if (!(moreBtn.getTag() instanceof EarningStatisticsCommentReplyDT)) {
                continue;
            }

            EarningStatisticsCommentReplyDT currentComment = (EarningStatisticsCommentReplyDT) moreBtn.getTag();
            if (null == currentComment) {
                continue;
            }
            if (currentComment.getRank_comment_no() == _comment.getRank_comment_no()) {
                index = i;
                break;
            }
        }

        // With no matching row on screen the overlay stays closed. Past this point, the listeners
        // are set again on each opening so they act on the comment just tapped.
        if (index < 0) {
            return;
        }

        // overlay background touch listener for dismiss overlay
        rootView.findViewById(R.id.scmo_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootView.findViewById(R.id.scmo_ll).setVisibility(View.GONE);
            }
        });

        // overlay button touch listener: 신고(report)
        rootView.findViewById(R.id.scmo_tv_comment_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootView.findViewById(R.id.scmo_ll).setVisibility(View.GONE);
                onClick_showComment_reportOverlay(_comment);
            }
        });

        // overlay button touch listener: 삭제(delete)
        rootView.findViewById(R.id.scmo_tv_comment_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootView.findViewById(R.id.scmo_ll).setVisibility(View.GONE);
                // Deleting asks for confirmation; only the second listener sends the delete
                // request.
                appbaseActivity.showOverlay(rootView, OVERLAY.NO_800102, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        appbaseActivity.hideOverlayButtonTwo(rootView);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        appbaseActivity.hideOverlayButtonTwo(rootView);
                        onClick_commentDeleteReq(_comment);
                    }
                });
            }
        });

        // overlay button touch listener: 수정(modify)
        rootView.findViewById(R.id.scmo_tv_comment_modify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootView.findViewById(R.id.scmo_ll).setVisibility(View.GONE);
                onClick_showComment_editOverlay(_comment);
            }
        });

        // commentReport Overlay를 출력할 View의 외곽 위치 설정
        // rootview pixel 높이에서 더 보기 버튼의 pixel위치를 빼주면 상대적인 떨어진 거리를 알수있다.
        scf_rv_commentList.getChildAt(index).findViewById(R.id.esci_ll_more).getLocationInWindow(location);
        // Bottom margin is the device height minus the button's window y, so the card sits above
        // the button: a height of 2,000 px and a button at y 1,400 px give a 600 px margin.
        int calCulated = appbaseActivity.getDeviceHeight_pixel() - location[1];
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootView.findViewById(R.id.scmo_cv).getLayoutParams();
        layoutParams.setMargins(0, 0, 0, calCulated);
        rootView.findViewById(R.id.scmo_cv).setLayoutParams(layoutParams);

        // Overlay Button/View Display: MODIFY(수정), DELETE(삭제), REPORT(신고)
        if (_comment.isMy_comment()) {
            // Own comments offer modify and delete, others only report; the reply entry is hidden
            // in both cases.
            rootView.findViewById(R.id.scmo_tv_comment_reply).setVisibility(View.GONE);
            rootView.findViewById(R.id.scmo_tv_comment_modify).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.scmo_tv_comment_delete).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.scmo_tv_comment_report).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.scmo_tv_comment_reply).setVisibility(View.GONE);
            rootView.findViewById(R.id.scmo_tv_comment_modify).setVisibility(View.GONE);
            rootView.findViewById(R.id.scmo_tv_comment_delete).setVisibility(View.GONE);
            rootView.findViewById(R.id.scmo_tv_comment_report).setVisibility(View.VISIBLE);
        }
        rootView.findViewById(R.id.scmo_ll).setVisibility(View.VISIBLE);
    } // end showOverlay

    /**
     * Comment Write Overlay 출력
     */
    private void onClick_show_commentWriteOverlay() {
        // Reopening resets the overlay after any earlier send. The progress bar and echoed text
        // are hidden, the input and send button are shown again, and the background and send
        // listeners, which are removed while sending, are set again below.
        rootView.findViewById(R.id.scmo_ll).setVisibility(View.GONE);
        rootView.findViewById(R.id.scwo_pb_send).setVisibility(View.GONE);
        rootView.findViewById(R.id.scwo_tv).setVisibility(View.GONE);
        rootView.findViewById(R.id.scwo_et).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.scwo_ll_send).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.scwo_ll).setVisibility(View.VISIBLE);

        // Profile 이미지 설정
        appbaseActivity.setProfileImage((ImageView) rootView.findViewById(R.id.scwo_iv_profile), R.drawable.profile_male_160, R.drawable.profile_female_160);

        // Tapping outside hides the keyboard and overlay but keeps the typed text for the next
        // opening.
        rootView.findViewById(R.id.scwo_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appbaseActivity.hideKeyboard(rootView.findViewById(R.id.scwo_et));
                rootView.findViewById(R.id.scwo_ll).setVisibility(View.GONE);
            }
        });

        ((EditText) rootView.findViewById(R.id.scwo_et)).setHint(SRMapper.instance.getStringValue(appbaseActivity, R.string.STAB0414));
        appbaseActivity.showKeyboard((EditText) rootView.findViewById(R.id.scwo_et));

        ((EditText) rootView.findViewById(R.id.scwo_et)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send icon is shown only while the field has text.
                if (null != s && 0 < s.length()) {
                    rootView.findViewById(R.id.scwo_iv_send).setBackgroundResource(R.drawable.send_icon_on);
                } else {
                    rootView.findViewById(R.id.scwo_iv_send).setBackgroundResource(0);
                }
            }
        });
        rootView.findViewById(R.id.scwo_ll_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick_commentRegistReq();
            }
        });
    }

    /**
     * Comment 등록 요청
     */
    private void onClick_commentRegistReq() {
        appbaseActivity.hideKeyboard(rootView.findViewById(R.id.scwo_et));
        if (null == intentParam) {
            LOG.e("selectedStock == null");
            appbaseActivity.finish();
            return;
        }

        // get content
        String comment = ((EditText) rootView.findViewById(R.id.scwo_et)).getText().toString();
        // The emptiness check uses the untrimmed text, while the body sends comment.trim();
        // CommentChecker.isInvalid decides any further rejection and shows a one-button notice. A
        // missing intentParam has already closed the host activity above.
        if (0 >= comment.length()) {
            return; // Nothing to send
        }
        if (CommentChecker.isInvalid(comment)) {
            appbaseActivity.showOverlayButtonOne(rootView, R.string.STAB0665, R.string.SUIN0007, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    appbaseActivity.hideOverlayButtonOne(rootView);
                }
            });
            return;
        }

        // View Data Set
        rootView.findViewById(R.id.scwo_et).setVisibility(View.GONE);
        // While sending, the background and send listeners are removed so the overlay can be
        // neither dismissed nor submitted twice, and the text is echoed next to a progress bar;
        // onClick_show_commentWriteOverlay restores all of this.
        rootView.findViewById(R.id.scwo_ll).setOnClickListener(null);
        rootView.findViewById(R.id.scwo_ll_send).setOnClickListener(null);
        rootView.findViewById(R.id.scwo_iv_send).setBackgroundResource(0);
        rootView.findViewById(R.id.scwo_pb_send).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.scwo_tv).setVisibility(View.VISIBLE);
        ((TextView) rootView.findViewById(R.id.scwo_tv)).setText(comment);

        final String reqURL = Api.getMainDomain() + "/rank/comment/setCommentMain/" + appbaseActivity.getIntent().getIntExtra(REQUEST_PARAM_COMMENT_TYPE, 0);
        JsonObject reqJSON = new JsonObject();
        // Body: file_list as an empty string, user_trade_status_no from the last list request, and
        // the trimmed comment; it is sent as a POST to .../setCommentMain/{comment type}.
        reqJSON.addProperty("file_list", "");
        reqJSON.addProperty("user_trade_status_no", userTradeStatusNo);
        reqJSON.addProperty("comment", comment.trim()); // Text Message content

        // req to server - write comment
        Network.request.byPost(new Netback() {
            @Override
            public boolean handleMessage(Message msg) {
                // The overlay closes after every response, whether or not it succeeded.
                super.handleMessage(msg);
                {
                    // Comment 쓰기 화면 접기
                    rootView.findViewById(R.id.scwo_ll).setVisibility(View.GONE);
                }
                return false;
            }

            @Override
            public void res100s(JsonObject resPonseObj_or_null, JsonArray resArray_or_null) {
                appbaseActivity.showNetworkError();
            }

            @Override
            public void res200s(JsonObject resPonseObj_or_null, JsonArray resArray_or_null) {
                ((EditText) rootView.findViewById(R.id.scwo_et)).setText("");

                {
                    // On success the loaded list is emptied and the total is taken from the
                    // response. The page-0 reload runs 500 ms later as a refresh, which skips the
                    // throttle. isFirst_req_commentList is set true before that delayed call runs,
                    // so the reload uses the swipe spinner and a full rebind.
                    if (null != commentList) {
                        commentListInit();
                        commentMap.clear();
                    }

                    try {
                        totalCommentCount = resPonseObj_or_null.get("rank_comment_cnt").getAsLong();
                    } catch (Exception e) {
                        LOG.e(e);
                    }

                    // add Data
                    commentListAdpater.notifyDataSetChanged();

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            req_commentList(0, 0, true);
                        }
                    }, 500);
                    isFirst_req_commentList = true;
                }
                snackbar(R.string.STAB0425);
            }

            @Override
            public void res300s(JsonObject resPonseObj_or_null, JsonArray resArray_or_null) {
            }

            @Override
            public void res400s(JsonObject resPonseObj_or_null, JsonArray resArray_or_null) {
            }

            @Override
            public void res401(JsonObject resPonseObj_or_null, JsonArray resArray_or_null) {
                appbaseActivity.reSiginin_when401(new Runnable() {
                    @Override
                    public void run() {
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
            public void res406(JsonObject resPonseObj_or_null, JsonArray resArray_or_null) {
                appbaseActivity.showServerResponse_when406(rootView, resPonseObj_or_null, resArray_or_null);
            }

            @Override
            public void res499(JsonObject resPonseObj_or_null, JsonArray resArray_or_null) {
                appbaseActivity.showForcedSignout_499Dialog();
            }

            @Override
            public void res500s(JsonObject resPonseObj_or_null, JsonArray resArray_or_null) {
            }

            @Override
            public void res503(JsonObject resPonseObj_or_null, JsonArray resArray_or_null) {
                appbaseActivity.res503_serverUnderstructure(resPonseObj_or_null, resArray_or_null);
            }

            @Override
            public void res505(JsonObject resPonseObj_or_null, JsonArray resArray_or_null) {
                appbaseActivity.res505_forcedUpdate(resPonseObj_or_null, resArray_or_null);
            }
        }, reqURL, new StringBuilder().append(reqJSON.toString())).setHeader("Authorization", appbaseActivity.getAuthorization()).start();
    }

    /**
     * Comment 신고(Report) Overlay Display
     */
    private void onClick_showComment_reportOverlay(final EarningStatisticsCommentReplyDT _comment) {

        // Opened only from the more overlay for someone else's comment; tapping the background
        // closes it without reporting.
        rootView.findViewById(R.id.scroo_ll).setVisibility(View.VISIBLE);

        // overlay background touch listener for dismiss overlay
        rootView.findViewById(R.id.scroo_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootView.findViewById(R.id.scroo_ll).setVisibility(View.GONE);
            }
        });

        // overlay button touch listener
        View.OnClickListener optionClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rootView.findViewById(R.id.scroo_ll).setVisibility(View.GONE);

                // The four options send report codes 0 to 3 in order; the overlay closes before
                // the request starts.
                if (R.id.scroo_tv_option1 == view.getId()) {
                    onClick_commentReportReq(_comment, 0);
                }
                if (R.id.scroo_tv_option2 == view.getId()) {
                    onClick_commentReportReq(_comment, 1);
                }
                if (R.id.scroo_tv_option3 == view.getId()) {
                    onClick_commentReportReq(_comment, 2);
                }
                if (R.id.scroo_tv_option4 == view.getId()) {
                    onClick_commentReportReq(_comment, 3);
                }
            }
        };

        // overlay label Set
        SRMapper.instance.set(rootView.findViewById(R.id.scroo_tv_title), R.string.STAB0433);

        SRMapper.instance.set(rootView.findViewById(R.id.scroo_tv_option1), R.string.STAB0435);
        SRMapper.instance.set(rootView.findViewById(R.id.scroo_tv_option2), R.string.STAB0436);
        SRMapper.instance.set(rootView.findViewById(R.id.scroo_tv_option3), R.string.STAB0437);
        SRMapper.instance.set(rootView.findViewById(R.id.scroo_tv_option4), R.string.STAB0438);

        rootView.findViewById(R.id.scroo_tv_option1).setOnClickListener(optionClickListener);
        rootView.findViewById(R.id.scroo_tv_option2).setOnClickListener(optionClickListener);
        rootView.findViewById(R.id.scroo_tv_option3).setOnClickListener(optionClickListener);
        rootView.findViewById(R.id.scroo_tv_option4).setOnClickListener(optionClickListener);
    }

    /**
     * 코멘트 삭제 요청
     */
    private void onClick_commentDeleteReq(final EarningStatisticsCommentReplyDT _comment) {
        // A null comment closes the host activity instead of sending.
        if (null == _comment) {
            appbaseActivity.finish();
            return;
        }
        // A DELETE with no body to .../deleteCommentMain/{rank_comment_no}/{comment type}; a 401
        // retries with the same comment.
        final String reqURL = Api.getMainDomain() + "/rank/comment/deleteCommentMain/" + _comment.getRank_comment_no() + "/" + appbaseActivity.getIntent().getIntExtra(REQUEST_PARAM_COMMENT_TYPE, 0);
        showLoading(rootView);
        Network.request.byDelete(new Netback() {
            @Override
            public boolean handleMessage(Message msg) {
                {
                    hideLoading(rootView);
                    super.handleMessage(msg);
                }
                return false;
            }

            @Override
            public void res100s(JsonObject resPonseObj_or_null, JsonArray resArray_or_null) {
                appbaseActivity.showNetworkError();
            }

            @Override
            public void res200s(JsonObject resPonseObj_or_null, JsonArray resArray_or_null) {
                snackbar(R.string.STAB0423);
                // Data Set
                if (null != commentList) {
                    try {
                        // The row is removed at the adapter position stored on the comment at its
                        // last bind, and the rows after it are rebound: removing position 3 from a
                        // list now 9 long rebinds 6 rows from 3. Exceptions are only logged, and
                        // the total is decremented anyway.
                        int removedPosition = _comment.getAdapterPosition();
                        commentList.remove(removedPosition);
                        commentListAdpater.notifyItemRemoved(removedPosition);
                        commentListAdpater.notifyItemRangeChanged(removedPosition, commentList.size() - removedPosition);
                    } catch (Exception e) {
                        LOG.w(e);
                    }
                    totalCommentCount--;
                }
                // Then the visible rows are rebound; if that throws, one fewer row is tried, and
                // finally the whole list.
                int firstItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                int lastItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                try {
                    commentListAdpater.notifyItemRangeChanged(firstItemPosition, lastItemPosition - firstItemPosition + 1);
                } catch (Exception e) {
                    LOG.w(e);
                    try {
                        commentListAdpater.notifyItemRangeChanged(firstItemPosition, lastItemPosition - firstItemPosition);
                    } catch (Exception e2) {
                        commentListAdpater.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void res300s(JsonObject resPonseObj_or_null, JsonArray resArray_or_null) {
            }

            @Override
            public void res400s(JsonObject resPonseObj_or_null, JsonArray resArray_or_null) {
            }

            @Override
            public void res401(JsonObject resPonseObj_or_null, JsonArray resArray_or_null) {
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
            public void res406(JsonObject resPonseObj_or_null, JsonArray resArray_or_null) {
                appbaseActivity.showServerResponse_when406(rootView, resPonseObj_or_null, resArray_or_null);
            }

            @Override
            public void res499(JsonObject resPonseObj_or_null, JsonArray resArray_or_null) {
                appbaseActivity.showForcedSignout_499Dialog();
            }

            @Override
            public void res500s(JsonObject resPonseObj_or_null, JsonArray resArray_or_null) {
            }

            @Override
            public void res503(JsonObject resPonseObj_or_null, JsonArray resArray_or_null) {
                appbaseActivity.res503_serverUnderstructure(resPonseObj_or_null, resArray_or_null);
            }

            @Override
            public void res505(JsonObject resPonseObj_or_null, JsonArray resArray_or_null) {
                appbaseActivity.res505_forcedUpdate(resPonseObj_or_null, resArray_or_null);
            }
        }, reqURL).setHeader("Authorization", appbaseActivity.getAuthorization()).start();
    }

    /**
     * 코멘트 신고 요청 - 특정 유저가 다른 유저의 코멘트에 신고한 경우
     */
    private void onClick_commentReportReq(final EarningStatisticsCommentReplyDT _comment, final int _reportSts) {
        if (null == _comment) {
            appbaseActivity.finish();
            return;
        }
        // A PUT with no body to .../setCommentReport/{rank_comment_no}/{report code}/{comment
        // type}. Loading is hidden after super.handleMessage, and any non-200 status shows the
        // network error.
        final String reqURL = Api.getMainDomain() + "/rank/comment/setCommentReport/" + _comment.getRank_comment_no() + "/" + _reportSts + "/" + appbaseActivity.getIntent().getIntExtra(REQUEST_PARAM_COMMENT_TYPE, 0);
        showLoading(rootView);
        Network.request.byPut(new Netback() {
            @Override
            public boolean handleMessage(Message msg) {
                super.handleMessage(msg);
                hideLoading(rootView);
                if (200 != getStatusCode()) {
                    appbaseActivity.showNetworkError(rootView);
                }
                return false;
            }

            @Override
            public void res200s(JsonObject resPonseObj_or_null, JsonArray resArray_or_null) {
                // Success shows a one-listener notice; closing it shows a snackbar.
                appbaseActivity.showOverlay(rootView, OVERLAY.NO_801304, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        appbaseActivity.hideOverlayButtonOne();
                        snackbar(R.string.STAB0426);
                    }
                });
            }

            @Override
            public void res100s(JsonObject resPonseObj_or_null, JsonArray resArray_or_null) {
            }

            @Override
            public void res300s(JsonObject resPonseObj_or_null, JsonArray resArray_or_null) {
            }

            @Override
            public void res400s(JsonObject resPonseObj_or_null, JsonArray resArray_or_null) {
            }

            @Override
            public void res401(JsonObject resPonseObj_or_null, JsonArray resArray_or_null) {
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
            public void res406(JsonObject resPonseObj_or_null, JsonArray resArray_or_null) {
                appbaseActivity.showServerResponse_when406(rootView, resPonseObj_or_null, resArray_or_null);
            }

            @Override
            public void res499(JsonObject resPonseObj_or_null, JsonArray resArray_or_null) {
                appbaseActivity.showForcedSignout_499Dialog();
            }

            @Override
            public void res500s(JsonObject resPonseObj_or_null, JsonArray resArray_or_null) {
            }

            @Override
            public void res503(JsonObject resPonseObj_or_null, JsonArray resArray_or_null) {
                appbaseActivity.res503_serverUnderstructure(resPonseObj_or_null, resArray_or_null);
            }

            @Override
            public void res505(JsonObject resPonseObj_or_null, JsonArray resArray_or_null) {
                appbaseActivity.res505_forcedUpdate(resPonseObj_or_null, resArray_or_null);
            }
        }, reqURL, null).setHeader("Authorization", appbaseActivity.getAuthorization()).start();
    }

    /**
     * Comment Write Overlay 수정(Edit) Overlay Display
     * 특정 유저가 자기 자신의 코멘트를 수정(Edit)할 경우
     */
    private void onClick_showComment_editOverlay(final EarningStatisticsCommentReplyDT _comment) {
        {
            // The more overlay is closed first; a null or empty comment opens nothing.
            rootView.findViewById(R.id.scmo_ll).setVisibility(View.GONE);

            if (null != _comment && null != _comment.getComment() && 0 < _comment.getComment().length()) {
                // do nothing
            } else {
                return;
            }

            appbaseActivity.setProfileImage((ImageView) rootView.findViewById(R.id.sceo_iv_profile), R.drawable.profile_male_240, R.drawable.profile_female_240);
            rootView.findViewById(R.id.sceo_pb_send).setVisibility(View.GONE);
            rootView.findViewById(R.id.sceo_tv).setVisibility(View.GONE);
            rootView.findViewById(R.id.sceo_et).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.sceo_ll_send).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.sceo_ll).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    appbaseActivity.hideKeyboard(rootView.findViewById(R.id.scwo_et));
                    rootView.findViewById(R.id.sceo_ll).setVisibility(View.GONE);
                }
            });
            ((EditText) rootView.findViewById(R.id.sceo_et)).setText(_comment.getComment());
            // The field starts with the current text, so the send icon starts on.
            rootView.findViewById(R.id.sceo_iv_send).setBackgroundResource(R.drawable.send_icon_on);
            ((EditText) rootView.findViewById(R.id.sceo_et)).addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (null != s && 0 < s.length()) {
                        rootView.findViewById(R.id.sceo_iv_send).setBackgroundResource(R.drawable.send_icon_on);
                    } else {
                        rootView.findViewById(R.id.sceo_iv_send).setBackgroundResource(0);
                    }
                }
            });
            rootView.findViewById(R.id.sceo_ll_send).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sending only needs some text here; onClick_commentEditReq does the remaining
                    // checks.
                    if (0 < ((EditText) rootView.findViewById(R.id.sceo_et)).getText().toString().length()) {
                        onClick_commentEditReq(_comment);
                    }
                }
            });
            rootView.findViewById(R.id.sceo_ll).setVisibility(View.VISIBLE);
            return;
        }
    }

    /**
     * 코멘트 수정(Edit) 요청
     */
    private void onClick_commentEditReq(final EarningStatisticsCommentReplyDT _comment) {
        // Validation matches posting a new comment: a missing intentParam closes the screen, empty
        // untrimmed text stops, and CommentChecker.isInvalid shows a one-button notice.
        appbaseActivity.hideKeyboard(rootView.findViewById(R.id.sceo_et));
        if (null == intentParam) {
            appbaseActivity.finish();
            return;
        }

        final String comment = ((EditText) rootView.findViewById(R.id.sceo_et)).getText().toString();
        if (0 >= comment.length()) {
            return; // Nothing to send
        }
        if (CommentChecker.isInvalid(comment)) {
            appbaseActivity.showOverlayButtonOne(rootView, R.string.STAB0665, R.string.SUIN0007, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    appbaseActivity.hideOverlayButtonOne(rootView);
                }
            });
            return;
        }

        // View Data Set
        rootView.findViewById(R.id.sceo_et).setVisibility(View.GONE);
        rootView.findViewById(R.id.sceo_ll).setOnClickListener(null);
        rootView.findViewById(R.id.sceo_iv_send).setBackgroundResource(0);
        rootView.findViewById(R.id.sceo_pb_send).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.sceo_tv).setVisibility(View.VISIBLE);
        ((TextView) rootView.findViewById(R.id.sceo_tv)).setText(comment);

        // A PUT to .../modifyComment/{rank_comment_no}/{comment type}, with the trimmed comment
        // and an empty file_list as body.
        final String reqURL = Api.getMainDomain() + "/rank/comment/modifyComment/" + _comment.getRank_comment_no() + "/" + appbaseActivity.getIntent().getIntExtra(REQUEST_PARAM_COMMENT_TYPE, 0);
        JsonObject reqJSON = new JsonObject();
        reqJSON.addProperty("comment", comment.trim()); // Message body contents
        reqJSON.addProperty("file_list", "");

        Network.request.byPut(new Netback() {
            @Override
            public boolean handleMessage(Message msg) {
                super.handleMessage(msg);
                {
                    // The edit overlay closes after any response, and a non-200 status also shows
                    // the network error.
                    rootView.findViewById(R.id.sceo_ll).setVisibility(View.GONE);
                    if (200 != getStatusCode()) {
                        appbaseActivity.showNetworkError(rootView);
                    }
                }
                return false;
            }

            @Override
            public void res100s(JsonObject resPonseObj_or_null, JsonArray resArray_or_null) {
                appbaseActivity.showNetworkError();
            }

            @Override
            public void res200s(JsonObject resPonseObj_or_null, JsonArray resArray_or_null) {
                ((EditText) rootView.findViewById(R.id.sceo_et)).setText("");

                for (EarningStatisticsCommentReplyDT commentl : commentList) {
                    if (commentl.getRank_comment_no() != _comment.getRank_comment_no()) {
                        continue;
                    }
                    // On success the matching loaded comment gets the new text, modify_cnt 1 and
                    // the full-comment flag. Then only that row is rebound with the "edit"
                    // payload, at the adapter position stored on the comment.
                    commentl.setComment(comment).setModify_cnt(1).setFullComment(true);
                    break;
                }
                commentListAdpater.notifyItemChanged(_comment.getAdapterPosition(), "edit");
                snackbar(R.string.STAB0424);
            }

            @Override
            public void res300s(JsonObject resPonseObj_or_null, JsonArray resArray_or_null) {
            }

            @Override
            public void res400s(JsonObject resPonseObj_or_null, JsonArray resArray_or_null) {
            }

            @Override
            public void res401(JsonObject resPonseObj_or_null, JsonArray resArray_or_null) {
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
            public void res406(JsonObject resPonseObj_or_null, JsonArray resArray_or_null) {
                appbaseActivity.showServerResponse_when406(rootView, resPonseObj_or_null, resArray_or_null);
            }

            @Override
            public void res499(JsonObject resPonseObj_or_null, JsonArray resArray_or_null) {
                appbaseActivity.showForcedSignout_499Dialog();
            }

            @Override
            public void res500s(JsonObject resPonseObj_or_null, JsonArray resArray_or_null) {
            }

            @Override
            public void res503(JsonObject resPonseObj_or_null, JsonArray resArray_or_null) {
                appbaseActivity.res503_serverUnderstructure(resPonseObj_or_null, resArray_or_null);
            }

            @Override
            public void res505(JsonObject resPonseObj_or_null, JsonArray resArray_or_null) {
                appbaseActivity.res505_forcedUpdate(resPonseObj_or_null, resArray_or_null);
            }
        }, reqURL, new StringBuilder().append(reqJSON.toString())).setHeader("Authorization", appbaseActivity.getAuthorization()).start();
    }

    /**
     * Glide options for header profile images: circle crop, with the gender's default drawable
     * used as placeholder and on load error.
     */
    private RequestOptions maleProfileDefaultImage = new RequestOptions().apply(RequestOptions.circleCropTransform()).placeholder(R.drawable.profile_male_160)
            .error(R.drawable.profile_male_160);
    private RequestOptions femaleProfileDefaultImage = new RequestOptions().apply(RequestOptions.circleCropTransform()).placeholder(R.drawable.profile_female_160).error(R.drawable.profile_female_160);

    private View.OnClickListener onClick_goInvestHistory = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        // Null until setView_main has built it from a list response, so taps before that do
        // nothing.
        if(null == intentParam_for_earningStatisticsHistoryFragment) {
            return; // fail to Get
        }

        startActivity(new Intent(appbaseActivity, FragmentHolderActivity.class).putExtra(
                FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, EarningStatisticsHistoryFragment.class.getCanonicalName())
                .putExtra(EarningStatisticsIntentParam.class.getCanonicalName(), intentParam_for_earningStatisticsHistoryFragment ));
        }
    };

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

    /**
     * Comment(코멘트) Body 에 Good, Bad, Reply 버튼 클릭시 Comment Listener
     */
    private View.OnClickListener onClick_inAComment = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Rows set their comment as the tag of their clickable views; taps on views without
            // such a tag, or on a comment with null or empty text, are ignored.
            if (null == v || null == v.getTag() || !(v.getTag() instanceof EarningStatisticsCommentReplyDT)) {
                return;
            }
            EarningStatisticsCommentReplyDT commentl = (EarningStatisticsCommentReplyDT) v.getTag();
            if (null == commentl.getComment() || "".equals(commentl.getComment())) {
                return; // What happen
            }

            // Good and Bad send a vote, and the capitalized string becomes part of the URL. The
            // reply area opens the reply screen in WRITE mode and the reply text opens it in READ
            // mode, both with request code 3122, so onActivityResult can copy back changed counts
            // and text. The more button opens the actions overlay.
            if (R.id.esci_ll_good == v.getId()) {
                // Goodbtn click listener
                reqCommentGoodOrBad("Good", commentl);

            } else if (R.id.esci_ll_bad == v.getId()) {
                // Badbtn click listener
                reqCommentGoodOrBad("Bad", commentl);

            } else if (R.id.esci_ll_reply == v.getId()) {
                // Replybtn ( box area : cardview) click listener
                startActivityForResult(new Intent(getContext(), FragmentHolderActivity.class)
                        .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, EarningStatisticsCommentReplyFragment.class.getCanonicalName())
                        .putExtra("REQUEST_PARAM_INIT_MODE", CommentInitMode.WRITE.name())
                        .putExtra(REQUEST_PARAM_USER_TRADE_STATUS_NO, commentl.getUser_trade_status_no())
                        .putExtra("REQUEST_PARAM_RANK_COMMENT_NO", commentl.getRank_comment_no())
                        .putExtra("REQUEST_PARAM_COMMENT_TYPE_NO", appbaseActivity.getIntent().getIntExtra(REQUEST_PARAM_COMMENT_TYPE, 0)
                        ), 3122);
            } else if (R.id.esci_tv_reply_desc == v.getId()) {
                // 리플 내용 클릭시 읽기 모드로 이동
                startActivityForResult(new Intent(getContext(), FragmentHolderActivity.class)
                        .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, EarningStatisticsCommentReplyFragment.class.getCanonicalName())
                        .putExtra("REQUEST_PARAM_INIT_MODE", CommentInitMode.READ.name())
                        .putExtra(REQUEST_PARAM_USER_TRADE_STATUS_NO, commentl.getUser_trade_status_no())
                        .putExtra("REQUEST_PARAM_RANK_COMMENT_NO", commentl.getRank_comment_no())
                        .putExtra("REQUEST_PARAM_COMMENT_TYPE_NO",appbaseActivity.getIntent().getIntExtra(REQUEST_PARAM_COMMENT_TYPE, 0)
                        ), 3122);
            } else if (R.id.esci_ll_more == v.getId()) {
                // Add Overlay to show Report, more etc.
                onClick_showComment_moreOverlay(commentl);

            }
        }
    };

    /**
     * The adapter reads commentList directly, so every change to that list needs a notify call
     * afterwards; every row uses the single comment item layout.
     */
    private class CommentListAdpater extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        long signatureDate;
        Calendar calendar;

        CommentListAdpater() {
            // signatureDate is the current day with hour, minute and second set to zero in the
            // default time zone, fixed when the adapter is created; it is passed with calendar to
            // the view factory on every bind.
            calendar = Calendar.getInstance();
            calendar.setTimeZone(TimeZone.getDefault());
            Calendar signatureCalendar = Calendar.getInstance();
            signatureCalendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), 0, 0, 0);
            signatureDate = signatureCalendar.getTimeInMillis();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new EarningStatisticsCommentReplyViewHolder.CommentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.earning_statistics_comment_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (null == holder) {
                return;
            }
            // The holder's current adapter position is used instead of the position argument, and
            // NO_POSITION (-1) skips binding.
            final int adapterPosition = holder.getAdapterPosition();
            if (-1 == adapterPosition) {
                return;
            }
            EarningStatisticsCommentReplyDT commentl = commentList.get(adapterPosition);
            if (null == commentl) {
                return;
            }
            // setAdapterPosition stores the row position on the comment, which vote, edit and
            // delete later use to notify or remove that row.
            EarningStatisticsCommentViewFactory.setView((EarningStatisticsCommentReplyViewHolder.CommentViewHolder) holder, commentl.setAdapterPosition(adapterPosition), calendar, onClick_inAComment, signatureDate);
        } // end onBindViewHolder

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position, @NonNull List<Object> payloads) {
            // Without a usable payload the full bind runs.
            if (null == payloads || 0 >= payloads.size() || null == payloads.get(0)) {
                onBindViewHolder(holder, position);
                return;
            }

            // Payloads are compared in lower case, so "Good" and "Bad" from votes rebind only the
            // vote views, and "edit" calls setView_comment with true. Other payloads do nothing,
            // and a failed partial bind falls back to a full rebind.
            if (("good").equals(payloads.get(0).toString().toLowerCase()) || ("bad").equals(payloads.get(0).toString().toLowerCase())) {
                try {
                    EarningStatisticsCommentViewFactory.setView_goodBad((EarningStatisticsCommentReplyViewHolder.CommentViewHolder) holder, commentList.get(position));
                } catch (Exception e) {
                    commentListAdpater.notifyDataSetChanged();
                }
                return;
            }

            if (("edit").equals(payloads.get(0).toString().toLowerCase())) {
                try {
                    EarningStatisticsCommentViewFactory.setView_comment((EarningStatisticsCommentReplyViewHolder.CommentViewHolder) holder, (EarningStatisticsCommentReplyDT) commentList.get(position), true);
                } catch (Exception e) {
                    commentListAdpater.notifyDataSetChanged();
                }
                return;
            }

        }

        @Override
        public int getItemCount() {
            // Returns 0 before the first load and after initRefreshCondition has nulled the list.
            if (null == commentList) {
                return 0; // not Start
            }
            return commentList.size();
        }
    }

    /**
     * Field names match the keys read from main_comment in setView_main, setView_amount and
     * setView_ratio.
     */
    private class MainComment {
        long user_trade_status_no;
        boolean is_calc_finish;           //계산이 완료 되었는지 여부
        String update_timestamp;

        int rank_comment_type;
        long rank_comment_cnt;

        /**
         * Comment field
         */
        String tag_id;
        int tag_id_open;

        int gender;                    // 0: 남자, 그 외: 여자
        String profile;

        String user_name;
        int name_open;

        String country_code;

        int profile_open;

        /**
         * Earning statics
         */

        // VANK 코인 단위 : 데이터 파싱 (EC: VANK 코인을 의미한다)
        double vank_coin_rate; // 수익률
        long vank_coin_profit; // 수익금액
        long vank_coin_invest; // 투자금액
        long vank_coin_total;  // 총 금액

        boolean is_rv_check;

    }
}
