/*
 * Shows the comments for one completed exchange entry: a header row with the exchanging member's
 * details, followed by a paged list of comments fetched from the server in recent or popularity
 * order. The entry arrives through the hosting activity's intent, and onActivityCreated starts the
 * first load through show_commentList and req_commentList. Each list response updates shared
 * fields: commentList, whose index 0 is a null header slot, commentMap for de-duplication,
 * isLastPage, currencyValues and the header item. The adapter is then notified. Scrolling to the
 * end fetches the next page, while refresh, a sort change or a new comment reload from zero.
 * Good/bad, edit, delete and report each send their own request and patch the matching list entry
 * in place.
 */
package com.bravatix.sv.business.exchange;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidbase.constant.OVERLAY;
import androidbase.localize.LocalizeNumber;
import androidbase.localize.LocalizeTime;
import androidbase.log.LOG;
import androidbase.network.Netback;
import androidbase.network.Network;
import androidbase.recyclerview.EndlessRecyclerOnScrollListener;
import androidbase.recyclerview.SafeLinearLayoutManager;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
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
import com.bravatix.sv.customizedlibraries.textview.ViewMoreTextLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class ExchangeCompletedCommentFragment extends AppbaseFragment {
    /**
     * Intent extra key whose long value becomes the last path segment of the recent-order list
     * URL; when the extra is absent the segment is 0.
     */
    public static final String REQUEST_PARAM_EXCHANGE_COMMENT_NO_PARENT = "REQUEST_PARAM_EXCHANGE_COMMENT_NO_PARENT";

    /**
     * Set from "comment_cnt" when a list page arrives, from "comment" after posting, and
     * decremented by one after a successful delete.
     */
    private long totalCommentCount = -1;                // -1 이면, 아직 데이터를 가져오지 못했다는 뜻.
    /**
     * Copied from the server's "is_last_page" flag on each list response; while true the scroll
     * listener stops requesting pages, and a refresh sets it back to false.
     */
    private boolean isLastPage = false;                 // 댓글 페이징 로딩 중 마지막 페이지인지 판단함.
    /**
     * Read from the intent's "completedItem"; onActivityCreated finishes the activity when it is
     * still negative, and it is sent as the entry number in list URLs and in the body of a new
     * comment.
     */
    private long exchangeStatusNo = -1;                    // 해당 댓글들의 소속종목 식별번호.

    /**
     * Bottom progress bar shown only while a later page (not the first, not a refresh) is loading.
     */
    private ProgressBar scf_pb_bottom_loading;          //하단 로딩
    private SwipeRefreshLayout scf_srl_commentList;   //당겨서 새로고침 레이아웃
    private RecyclerView scf_rv_commentList;            //댓글뷰
    private CommentListAdpater commentListAdpater;      //댓글뷰 어댑터
    private SafeLinearLayoutManager commentLayoutManager; //댓글뷰 레이아웃 매니저

    /**
     * Index 0 always holds null as the slot for the header row, so comment entries start at
     * adapter position 1.
     */
    private ArrayList<ExchangeCompletedCommentReplyDT> commentList;           //Comment DT 리스트
    /**
     * True for the first request after start, refresh or posting; it picks the loading indicator
     * and chooses a full notify over a visible-range rebind when the response arrives.
     */
    private boolean isFirst_req_commentList = true;     //처음 호출여부
    /**
     * Non-null while a list request is in flight; non-refresh requests are skipped meanwhile, and
     * a response whose callback is no longer this field is discarded.
     */
    private Netback req_commentList_netback;            //호출
    /**
     * Keyed by comment number; an entry set to true means that comment is already in commentList,
     * so later pages skip it.
     */
    private Map<Long, Boolean> commentMap;             //1차 댓글을 중복되지 않게 저장
    private SORT commentSort;           //"인기순", "최신순" 정렬
    /**
     * Server "currency_values" array; the "price_vc" of its first one or two entries is used to
     * derive exchange_rate.
     */
    private JsonArray currencyValues;   //가격/환율
    /**
     * Header data: starts as the intent's "completedItem" and is overwritten field by field from
     * each response's "main_comment".
     */
    private ExchangeCompletedItemList anExchangeCompletedItemList;
    /**
     * Both start from intent extras and are replaced on each successful list response by the
     * member's currency code and a rate derived from currencyValues.
     */
    String user_currency;
    float exchange_rate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, so its root layout parameters come only from
        // the layout itself.
        rootView = inflater.inflate(R.layout.exchange_completed_comment_fragment, null);

        //header
        rootView.findViewById(R.id.eccf_ll_head_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        //My 댓글 레이아웃 클릭시
        rootView.findViewById(R.id.eccf_ll_my_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the current user's own-comment list with request code 4932;
                // onActivityResult acts only on 3122, so nothing here reacts to that screen's
                // result.
                startActivityForResult(new Intent(getContext(), FragmentHolderActivity.class).putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT,
                                ExchangeCompletedCommentByMeFragment.class.getCanonicalName())
                        ,4932);
            }
        });

        //사용자 정보 intent 로 가져옴.
        anExchangeCompletedItemList = (ExchangeCompletedItemList)appbaseActivity.getIntent().getSerializableExtra("completedItem");
        // The entry number must be known before onActivityCreated, which checks it to decide
        // whether to load the list or close.
        exchangeStatusNo = anExchangeCompletedItemList.exchangeStatusNum;
        user_currency = appbaseActivity.getIntent().getStringExtra("userCurrency");
        // Falls back to 0 when the extra is absent; the first successful list response recomputes
        // it from currencyValues.
        exchange_rate = appbaseActivity.getIntent().getFloatExtra("exchangeRate", 0.000f);

        //해당 댓글들의 소속종목 식별번호.
        exchangeStatusNo = anExchangeCompletedItemList.exchangeStatusNum;
        //준비
        scf_srl_commentList = rootView.findViewById(R.id.scf_srl_commentList);
        scf_rv_commentList = rootView.findViewById(R.id.scf_rv_commentList);

        //당겨서 새로고침 설정
        scf_srl_commentList.setOnRefreshListener(commentList_refreshListener);

        //댓글뷰 리니어레이아웃
        commentLayoutManager = new SafeLinearLayoutManager(appbaseActivity);
        // The layout manager is kept in a field because several responses query its first and last
        // visible positions to rebind only what is on screen.
        scf_rv_commentList.setLayoutManager(commentLayoutManager);

        //댓글뷰 어댑터
        if(null == commentList)
            commentList = new ArrayList<>();
        if(null == commentListAdpater)
            commentListAdpater = new CommentListAdpater();
        scf_rv_commentList.setAdapter(commentListAdpater);
        // The refresh listener and the sort buttons below both funnel into
        // commentList_refreshListener, which is the single place a full reload starts.
        scf_pb_bottom_loading = rootView.findViewById(R.id.scf_pb_bottom_loading); //하단로딩

        //정렬버튼
        rootView.findViewById(R.id.eccf_ll_sort).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The more menu is hidden before the sort popup is shown so the two overlays never
                // appear together.
                rootView.findViewById(R.id.scmo_ll).setVisibility(View.GONE);
                rootView.findViewById(R.id.scso_ll).setVisibility(View.VISIBLE);
            }
        });

        //정렬 선택 팝업 뒷배경
        rootView.findViewById(R.id.scso_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the dimmed background around the sort popup closes it without changing
                // the order.
                rootView.findViewById(R.id.scso_ll).setVisibility(View.GONE);
            }
        });

        //"인기순" 버튼
        rootView.findViewById(R.id.scf_tv_sort_popularity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the sort before invoking the refresh listener means req_commentList
                // builds the popularity URL for the reloaded first page.
                commentSort = SORT.POPULARITY;
                rootView.findViewById(R.id.scso_ll).setVisibility(View.GONE);
                commentList_refreshListener.onRefresh();
            }
        });

        //"최신순" 버튼
        rootView.findViewById(R.id.scf_tv_sort_recent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the popularity button, but the reload uses the recent-order URL, which
                // also carries the parent comment number extra.
                commentSort = SORT.RECENT;
                rootView.findViewById(R.id.scso_ll).setVisibility(View.GONE);
                commentList_refreshListener.onRefresh();
            }
        });

        //스크롤 감지
        scf_rv_commentList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Requests the next page when the last adapter item is visible, the list holds
                // more than the header slot alone, and the server has not reported the last page.
                // Example: header plus 20 comments gives 21 items; when position 20 is visible the
                // request uses the comment at index 20. req_commentList's in-flight and one-second
                // guards stop repeated scroll events from sending duplicates.
                if (commentLayoutManager.findLastVisibleItemPosition() == commentListAdpater.getItemCount() - 1 &&
                        null != commentList && 1 < commentList.size() && !isLastPage) {
                    req_commentList(
                            commentList.get(commentList.size() - 1).getExchange_comment_no(),
                            commentList.get(commentList.size() - 1).getPopularity_point(),
                            false
                    );
                }
            }
        });

        //COMMENT 작성
        if (appbaseActivity.getIntent().getBooleanExtra("noComment", false))
            onClick_show_commentWriteOverlay();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps commentList non-null for handlers that run after resume, such as the refresh
        // listener and response callbacks.
        if(null == commentList)
            commentList = new ArrayList<>();
    }

    @Override
    public void onBackPressed(){
        // Back, from the header button or the system, closes the hosting activity rather than
        // popping a fragment.
        appbaseActivity.finish();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A negative entry number means no valid entry was supplied, so the screen closes before
        // any request is sent.
        if(0 > exchangeStatusNo) {
            appbaseActivity.finish();
            return;
        }else{
            show_commentList();
        }
    }

    @Override
    public void onActivityResult(int _requestCode, int _resultCode, Intent _intent) {
        super.onActivityResult(_requestCode, _resultCode, _intent);

        // Only 3122 is handled, the code used when opening the reply screen in write or read mode;
        // the returned comment is matched by number and merged into the list.
        if (3122 == _requestCode && Activity.RESULT_OK == _resultCode) {
            //댓글 처리 후 반환된 데이터가 널이면 종료.
            ExchangeCompletedCommentReplyDT targetDT = (ExchangeCompletedCommentReplyDT) _intent.getSerializableExtra(ExchangeCompletedCommentReplyDT.class.getCanonicalName());
            if (null == targetDT)
                return;

            //변경된 데이터만 리스트에서 대체 후, NotifyItemChanged 실행하여, 새로고침.
            for (ExchangeCompletedCommentReplyDT data : commentList) {
                // If counts and text all equal the list entry, the method returns without touching
                // the adapter.
                if (null != data && data.getExchange_comment_no() == targetDT.getExchange_comment_no()) {
                    //변경이 없으면 리턴.
                    if (data.getGood_cnt() == targetDT.getGood_cnt() &&
                            data.getBad_cnt() == targetDT.getBad_cnt() &&
                            data.getReply_cnt() == targetDT.getReply_cnt() &&
                            data.getComment().equals(targetDT.getComment())
                    )
                        return;

                    // Updates the list entry in place, including the good, bad and reply statuses,
                    // so the row renders the state changed on the reply screen.
                    data.setGood_cnt(targetDT.getGood_cnt()).setGood_sts(targetDT.getGood_sts())
                            .setBad_cnt(targetDT.getBad_cnt()).setBad_sts(targetDT.getBad_sts())
                            .setReply_cnt(targetDT.getReply_cnt()).setReply_sts(targetDT.getReply_sts())
                            .setComment(targetDT.getComment());
                    //-- 화면상에 표시된 리스트만 변경
                    int startPosition = commentLayoutManager.findFirstVisibleItemPosition();
                    int endPosition = commentLayoutManager.findLastVisibleItemPosition();
                    try {
                        commentListAdpater.notifyItemRangeChanged(startPosition, endPosition - startPosition + 1);
                    } catch (Exception fe) {
                        commentListAdpater.notifyDataSetChanged();
                    }
                    // Comment numbers are unique in the list because of commentMap, so the loop
                    // stops at the first match.
                    return;

                }
            }

        }

    }


    //#####################################################################################
    //### 종료
    //#####################################################################################
    private void finish_with_result(){
        boolean isCountChanged = (0 < totalCommentCount) ? (true):((0 == totalCommentCount) ? (false):(true));

        appbaseActivity.finish();

    }

    //#####################################################################################
    //### 화면 셋팅
    //#####################################################################################
    private void show_commentList() {
        // Runs only while the list or map is missing; on first start the list exists from
        // onCreateView but commentMap is still null, so this creates the map and sends the first
        // page request.
        if (null == commentList || null == commentMap) {
            commentListInit();

            commentMap = new HashMap();
            // Zero for both the last comment number and the popularity point asks the server for
            // the first page.
            req_commentList(0, 0, false);
        }
    }

    /**
     * Start time in milliseconds of the last list request; -1 until the first one is sent.
     */
    private long req_lastReqTime = -1;

    //--------------------------------------------------------------------------------------
    private void req_commentList(long lastStockCommentNo, long popularityPoint, final boolean _isRefresh) {
        //http 동시요청 방지
        if (!_isRefresh && null != req_commentList_netback)
            return;

        //요청제한
        if (!_isRefresh && 0 < req_lastReqTime && 1000 > (System.currentTimeMillis() - req_lastReqTime))
            return;

        // With no sort chosen yet, recent order is used and stored so later page requests keep it.
        if (null == commentSort)
            commentSort = SORT.RECENT;

        String baseUrl = "";
        // Recent URL shape: entry number / last comment number / parent comment number extra.
        // Popularity URL shape: entry number / last comment number / popularity point of that last
        // comment.
        if (SORT.RECENT == commentSort) {
            baseUrl = Api.getSubDomain() + "/exchange/comment/getCommentStockCodeNoOrderRecent/"
                    + exchangeStatusNo + "/" + lastStockCommentNo
                    + "/" + appbaseActivity.getIntent().getLongExtra(REQUEST_PARAM_EXCHANGE_COMMENT_NO_PARENT, 0);
        } else if (SORT.POPULARITY == commentSort) {
            baseUrl = Api.getSubDomain() + "/exchange/comment/getCommentStockCodeNoOrderPopularity/"
                    + exchangeStatusNo + "/" + lastStockCommentNo + "/"
                    + popularityPoint;
        }else{
            commentSort = SORT.RECENT;
            baseUrl = Api.getSubDomain() + "/exchange/comment/getCommentStockCodeNoOrderRecent/"
                    + exchangeStatusNo + "/" + lastStockCommentNo
                    + "/" + appbaseActivity.getIntent().getLongExtra(REQUEST_PARAM_EXCHANGE_COMMENT_NO_PARENT, 0);
        }
        //지역 통화 코드 추가
        baseUrl += "?currency_code="+ appbaseActivity.getMemberCurrencyCode();


        // 응답을 받았을때 UI 셋팅
        req_commentList_netback = new Netback() {
            @Override
            public boolean handleMessage(Message _msg) {//어디서든 응답을 받으면 여기를 무조건 탄다.
                // Responses that arrive after the activity is gone or finishing are dropped before
                // any view is touched.
                if (null == appbaseActivity || appbaseActivity.isFinishing()) {
                    return false;
                }
                // A refresh replaces a live request; the replaced one's reply is dropped.
                if (this != req_commentList_netback) {
                    return false;
                }
                hideLoading(rootView);
                super.handleMessage(_msg);
                scf_srl_commentList.setRefreshing(false);
                // Resets the paging state of commentList_loadMoreListener after every current
                // response, success or failure.
                commentList_loadMoreListener.reset();


                //하단 로딩 숨김
                scf_pb_bottom_loading.setVisibility(View.GONE);

                // Clearing the field reopens the door for the next non-refresh page request.
                isFirst_req_commentList = false;
                req_commentList_netback = null;
                // Any status other than 200 shows the network error view, in addition to whatever
                // status-specific handler ran.
                if (200 != this.getStatusCode()) {
                    appbaseActivity.showNetworkError(rootView);
                }
                return false;
            }

            @Override
            public void res401(JsonObject _joResHeader, JsonArray _jaResData) {
                // On 401 the member is signed in again and the same request is repeated with
                // identical arguments; if that fails the network error view is shown.
                appbaseActivity.reSiginin_when401(new Runnable() {
                    @Override
                    public void run() {
                        req_commentList(lastStockCommentNo, popularityPoint, _isRefresh);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        appbaseActivity.showNetworkError(rootView);
                    }
                });
            }

            @Override
            public void res406(JsonObject _joResHeader, JsonArray _jaResData) {
                // 406 responses are passed to the activity, which presents the server's message.
                appbaseActivity.showServerResponse_when406(rootView, _joResHeader, _jaResData);
            }

            @Override
            public void res200s(JsonObject _joHeader, JsonArray _joData) {
                // Values 는 댓글 리스트입니다.
                JsonElement values = _joHeader.get("values");
                // Read without a guard, so a response missing "is_last_page" throws here before
                // any list change.
                isLastPage = _joHeader.get("is_last_page").getAsBoolean();
                try {
                    // A missing or malformed currency array is logged and the previous
                    // currencyValues is kept.
                    currencyValues = _joHeader.get("currency_values").getAsJsonArray();                  //지역화폐 정보
                } catch (Exception e) {
                    LOG.e(e);
                }
                // Main Comment 정보
                try {
                    // Must run after currencyValues is set, because setData_forTargetUser derives
                    // the exchange rate from it and closes the screen when it is empty. Any parse
                    // failure in the main comment is logged and the header keeps its previous
                    // data.
                    setData_forTargetUser(_joHeader.get("main_comment").getAsJsonObject());
                } catch (Exception e){
                    LOG.e(e);
                }

                //댓글 정보 여부에 따른 피풀뷰 설정
                if ( null == values) {                               //데이터가 없다면
                    //목록이 비어 있으면 회원 정보 자리 생성
                    if (0 == commentList.size()) {
                        commentList.add(null);
                        commentListAdpater.notifyDataSetChanged();
                    }
                    return;
                } else {
                    //목록이 비어 있으면 회원 정보 자리 생성
                    if (0 == commentList.size()) {
                        // The null placeholder is added only once, when the list is empty, keeping
                        // the header at index 0.
                        commentList.add(null);
                    }
                    // Each array element is parsed into a comment-type entry before the duplicate
                    // check.
                    JsonArray jaVal = values.getAsJsonArray();
                    //JsonArray의 길이만큼
                    for (int i = 0; i < jaVal.size(); ++i) {
                        //이전 '댓글목록 과 중복되지 않게' 리스트에 추가
                        ExchangeCompletedCommentReplyDT dt = new ExchangeCompletedCommentReplyDT(jaVal.get(i).getAsJsonObject(), ExchangeCompletedCommentReplyDT.VIEW_TYPE.comment);
                        // Skips comments already shown. Example: if page one ended with comment
                        // 120 and page two repeats 120, the map holds 120 as true and that copy is
                        // not added.
                        if (null != commentMap.get(dt.getExchange_comment_no()) && true == commentMap.get(dt.getExchange_comment_no())) {
                            continue;
                        }
                        commentMap.put(dt.getExchange_comment_no(), true);
                        commentList.add(dt);
                    }//-- for
                }
                //댓글 총 갯수 세팅
                try {
                    // A missing count is logged and totalCommentCount keeps its previous value.
                    totalCommentCount = _joHeader.get("comment_cnt").getAsLong();
                } catch (Exception e) {
                    LOG.e(e);
                }

                //각 Refresh 조건마다 피풀뷰 갱신
                if (isFirst_req_commentList) {
                    //첫호출시 갱신
                    commentListAdpater.notifyDataSetChanged();
                } else {
                    //화면에 표시된 리스트만 변경
                    int startPosition = commentLayoutManager.findFirstVisibleItemPosition();
                    int endPosition = commentLayoutManager.findLastVisibleItemPosition();
                    try {
                        commentListAdpater.notifyItemRangeChanged(startPosition, endPosition - startPosition + 1);
                    } catch (Exception FE) {
                        commentListAdpater.notifyDataSetChanged();
                    }

                }
            }


            @Override
            public void res499(JsonObject _joResHeader, JsonArray _jaResData) {
                //강제로그아웃
                appbaseActivity.showForcedSignout_499Dialog();

            }

            @Override
            public void res503(JsonObject _joResHeader, JsonArray _jaResData) {
                // 503 is handed to the activity's server-maintenance handling with the raw header
                // and data.
                appbaseActivity.res503_serverUnderstructure(_joResHeader, _jaResData);
            }

            @Override
            public void res505(JsonObject _joResHeader, JsonArray _jaResData) {
                //강제업데이트
                appbaseActivity.res505_forcedUpdate(_joResHeader, _jaResData);
            }

            @Override
            public void res100s(JsonObject _joResHeader, JsonArray _jaResData) {
                // 1xx statuses show the activity's network error without a root view argument.
                appbaseActivity.showNetworkError();
            }

            // The remaining 3xx, 4xx and 5xx handlers do nothing here; the non-200 check in
            // handleMessage covers the user-facing error.
            @Override
            public void res300s(JsonObject _joResHeader, JsonArray _jaResData) {
            }

            @Override
            public void res400s(JsonObject _joResHeader, JsonArray _jaResData) {
            }

            @Override
            public void res500s(JsonObject _joResHeader, JsonArray _jaResData) {
            }
        };

        //댓글 로딩바 표시
        if(isFirst_req_commentList){
            if(_isRefresh)
                scf_srl_commentList.setRefreshing(true);
            else
                showLoading(rootView);
        }else{
            if(!_isRefresh)
                scf_pb_bottom_loading.setVisibility(View.VISIBLE); // 하단 로딩
        }

        //요청제한
        req_lastReqTime = System.currentTimeMillis();

        //댓글 목록 호출
        //Header 에 인증정보 넣어서 전달함.
        Network.request.byGet(req_commentList_netback, baseUrl).setHeader("Authorization", appbaseActivity.getAuthorization()).start();

    }

    //#####################################################################################
    //### 댓글 데이터 세팅
    //#####################################################################################
    //해당 target 종목의 정보 세팅
    private void setData_forTargetUser(JsonObject _jo){
        // Without at least one currency entry the exchange rate cannot be derived, so the whole
        // screen closes.
        if(null == currencyValues || 1 > currencyValues.size())
        {
            appbaseActivity.finish();
            return;
        }
        if(null == anExchangeCompletedItemList) {
            // Creates the header item if the intent did not provide one, so the field assignments
            // below have a target.
            anExchangeCompletedItemList = new ExchangeCompletedItemList();
        }
        // Each field is read without a null check; a missing key throws, and the caller logs it
        // and keeps the earlier values.
        anExchangeCompletedItemList.gender = _jo.get("gender").getAsInt();
        anExchangeCompletedItemList.userProfileImage = _jo.get("profile").getAsString();
        anExchangeCompletedItemList.userName = _jo.get("user_name").getAsString();
        anExchangeCompletedItemList.countryCode = _jo.get("country_code").getAsString();
        anExchangeCompletedItemList.updateTimestamp = _jo.get("update_timestamp").getAsLong();
        anExchangeCompletedItemList.exchangedAmount = _jo.get("amount").getAsFloat();
        anExchangeCompletedItemList.sumExchangedAmount = _jo.get("sum_amount").getAsFloat();
        anExchangeCompletedItemList.comment = _jo.get("comment").getAsString();
        anExchangeCompletedItemList.exchangeStatusNum = _jo.get("exchange_status_no").getAsLong();

        // The displayed currency code follows the signed-in member, not the intent's
        // "userCurrency".
        user_currency = appbaseActivity.getMemberCurrencyCode();                //지역통화 코드.
        // One entry: its price_vc is the rate. Two or more: the product of the first two price_vc
        // values. Example: 2.0 and 1100 give a rate of 2200.
        if(1 == currencyValues.size())
            exchange_rate = currencyValues.get(0).getAsJsonObject().get("price_vc").getAsFloat();   //달러 환율.
        else
            exchange_rate = currencyValues.get(0).getAsJsonObject().get("price_vc").getAsFloat() *
                    currencyValues.get(1).getAsJsonObject().get("price_vc").getAsFloat();           //대상 국가 환율.
    }

    //회원대상 ViewHolder 호출
    private void setTargetUser_view(exchangeCompletedTargetUserItem _tui){
        //회원 사진
        if(appbaseActivity.getIntent().getBooleanExtra("myProfile", false)) {
            if(0 == anExchangeCompletedItemList.gender) {
                Glide.with(appbaseActivity)
                        .load(anExchangeCompletedItemList.userProfileImage)
                        .apply(new RequestOptions().apply(RequestOptions.circleCropTransform()).placeholder(R.drawable.profile_male_160).error(R.drawable.profile_male_160))
                        .into(_tui.eccf_iv_userProfileImage);
            } else {
                Glide.with(appbaseActivity)
                        .load(anExchangeCompletedItemList.userProfileImage)
                        .apply(new RequestOptions().apply(RequestOptions.circleCropTransform()).placeholder(R.drawable.profile_female_160).error(R.drawable.profile_female_160))
                        .into(_tui.eccf_iv_userProfileImage);
            }
        }
        else {
            if(0 == anExchangeCompletedItemList.gender) {
                Glide.with(appbaseActivity)
                        .load(anExchangeCompletedItemList.userProfileImage)
                        .apply(new RequestOptions().apply(RequestOptions.circleCropTransform()).placeholder(R.drawable.profile_male_160).error(R.drawable.profile_male_160))
                        .into(_tui.eccf_iv_userProfileImage);
            } else {
                Glide.with(appbaseActivity)
                        .load(anExchangeCompletedItemList.userProfileImage)
                        .apply(new RequestOptions().apply(RequestOptions.circleCropTransform()).placeholder(R.drawable.profile_female_160).error(R.drawable.profile_female_160))
                        .into(_tui.eccf_iv_userProfileImage);
            }
        }

        //회원 이름&국가
        _tui.eccf_ast_userName.setText(anExchangeCompletedItemList.userName);
        // The country code is turned into a display name through the activity.
        _tui.eccf_ast_userCountry.setText(appbaseActivity.getCountryName(anExchangeCompletedItemList.countryCode));
        //교환 완료 날짜
        _tui.eccf_ast_user_completed_day.setText(LocalizeTime.getDateByTimeInMillis(LocalizeTime.DATE_FORMAT_TYPE.YEAR_MONTH_DAY_TEXT, appbaseActivity.getSignedMember().getLocale(), anExchangeCompletedItemList.updateTimestamp));

        //EC 토큰 가격 출력
        _tui.eccf_ast_user_completed_dollar.setText(appbaseActivity.twoPointDecimalFormat(anExchangeCompletedItemList.exchangedAmount));
        //미국이 아닌 경우에만 지역화폐 표시
        if(!appbaseActivity.getSignedMember().getCountryCode().equals("US")) {
            //지역화폐 출력
            _tui.eccf_ast_user_completed_num.setText(LocalizeNumber.withFormat(Math.round(anExchangeCompletedItemList.exchangedAmount * exchange_rate)));
            _tui.eccf_ast_user_completed_currency.setText(user_currency);
        } else {
            _tui.eccf_ast_user_completed_num.setVisibility(View.GONE);
            _tui.eccf_ast_user_completed_currency.setVisibility(View.GONE);
        }
        //누적 교환 토큰 가격 출력
        _tui.eccf_ast_user_total_completed_num.setText(appbaseActivity.twoPointDecimalFormat(anExchangeCompletedItemList.sumExchangedAmount));

        //회원 상세 화면 OnClick설정.
        _tui.eccf_ll_user_detail.setOnClickListener(show_user_detail);
        //회원 comment 표시
        if(0 == anExchangeCompletedItemList.comment.length()) {
            _tui.eccf_etv_user_exchange_comment.setVisibility(View.GONE);
        } else {
            _tui.eccf_etv_user_exchange_comment.setText(anExchangeCompletedItemList.comment);
        }

        //댓글 작성 영역 프로필 이미지
        appbaseActivity.setProfileImage(_tui.scarwa_iv_profile, R.drawable.profile_male_160, R.drawable.profile_female_160);

        SRMapper.instance.set(_tui.scarwa_tv_desc, R.string.STAB0414);

        // Tapping the prompt opens the same write overlay as the "noComment" intent flag.
        _tui.scarwa_ll.setOnClickListener(show_comment_overlay);
    }


    //#####################################################################################
    //### 유저의 댓글목록 헤더 이미지 및 이름/국가 입력 시작


    //회원 대상 뷰 홀더
    private class exchangeCompletedTargetUserItem extends RecyclerView.ViewHolder {
        private ImageView eccf_iv_userProfileImage;         //회원 사진.
        private AutoSetText eccf_ast_userName;              //회원 이름
        private AutoSetText eccf_ast_userCountry;           //회원 국가
        private AutoSetText eccf_ast_user_completed_day;    //교환 완료 날짜
        private AutoSetText eccf_ast_user_completed_dollar; //토큰 교환 회원 가격
        private AutoSetText eccf_ast_user_EC_num;           //댓글 작성 회원 'EC' 출력
        private AutoSetText eccf_ast_user_completed_num;    //지역화폐 회원 가격
        private AutoSetText eccf_ast_user_completed_currency;   // 지역 화폐
        private AutoSetText eccf_ast_user_total_completed_num;      //누적 교환 토큰 문자열
        private AutoSetText eccf_ast_user_total_completed_currency; //교환 토큰 'EC' 출력
        private ViewMoreTextLayout eccf_etv_user_exchange_comment;  //회원 comment moreText
        private LinearLayout eccf_ll_user_detail;               //회원 상세 화면 클릭 영역.
        private ImageView scarwa_iv_profile;        //내 프로필사진
        private AutoSetText scarwa_tv_desc;         //댓글 작성 안내 문구
        private LinearLayout scarwa_ll;             //answer 레이아웃

        /**
         * Each view is looked up once here so setTargetUser_view can write to the fields directly
         * on every bind.
         */
        public exchangeCompletedTargetUserItem(View _view) {
            super(_view);
            eccf_iv_userProfileImage = _view.findViewById(R.id.eccf_iv_userProfileImage);
            eccf_ast_userName = _view.findViewById(R.id.eccf_ast_userName);
            eccf_ast_userCountry = _view.findViewById(R.id.eccf_ast_userCountry);
            eccf_ast_user_completed_day = _view.findViewById(R.id.eccf_ast_user_completed_day);
            eccf_ast_user_completed_dollar = _view.findViewById(R.id.eccf_ast_user_completed_dollar);
            eccf_ast_user_EC_num = _view.findViewById(R.id.eccf_ast_user_EC_num);
            eccf_ast_user_completed_num = _view.findViewById(R.id.eccf_ast_user_completed_num);
            eccf_ast_user_completed_currency = _view.findViewById(R.id.eccf_ast_user_completed_currency);
            eccf_ast_user_total_completed_num = _view.findViewById(R.id.eccf_ast_user_total_completed_num);
            eccf_ast_user_total_completed_currency = _view.findViewById(R.id.eccf_ast_user_total_completed_currency);
            eccf_etv_user_exchange_comment = _view.findViewById(R.id.eccf_etv_user_exchange_comment);
            eccf_ll_user_detail = _view.findViewById(R.id.eccf_ll_user_detail);
            scarwa_iv_profile = _view.findViewById(R.id.scarwa_iv_profile);
            scarwa_tv_desc = _view.findViewById(R.id.scarwa_tv_desc);
            scarwa_ll = _view.findViewById(R.id.scarwa_ll);
        }
    }
    //### 유저의 댓글목록 헤더 이미지 및 이름/국가 입력 끝
    //#####################################################################################


    //#####################################################################################
    //### 댓글리스트 초기화
    //#####################################################################################
    private void commentListInit() {
        // Empties the list in place when it exists, keeping the same object, or creates it when
        // null.
        if (null == commentList) {
            commentList = new ArrayList<>();
        } else {
            commentList.clear();
        }
    }

    //새로고침 조건 초기화
    private void initRefreshCondition() {
        if (null != commentList)
            commentList.clear();
        if (null != commentMap)
            commentMap.clear();
        commentListAdpater.notifyDataSetChanged();
        isFirst_req_commentList = true;
        commentList = null;
        commentMap = null;
    }

    //#####################################################################################
    //### 댓글 피풀뷰 어댑터 시작
    //#####################################################################################
    private class CommentListAdpater extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        Calendar calendar;
        /**
         * Epoch milliseconds of today's local midnight, computed once when the adapter is built
         * and passed to the comment view factory on every bind.
         */
        long signatureDate; //오늘 0시 기준 시각

        CommentListAdpater() {
            calendar = Calendar.getInstance();
            calendar.setTimeZone(TimeZone.getDefault());
            Calendar calendar2 = Calendar.getInstance();
            // Copies year, month and day from the default-time-zone calendar and sets hour, minute
            // and second to zero to reach the start of the day.
            calendar2.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
            signatureDate = calendar2.getTimeInMillis();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup _parent, int _viewType) { // 팩토리 뷰 생성
            // Type 0 inflates the header layout; any other type, meaning any other position,
            // inflates a comment row.
            switch (_viewType) {
                case 0:
                    return new exchangeCompletedTargetUserItem(LayoutInflater.from(appbaseActivity).inflate(R.layout.exchange_completed_comment_target_user_item, _parent, false));
                default:
                    //--기본 ViewHolder
                    return new ExchangeCompletedCommentReplyViewHolder.CommentViewHolder(LayoutInflater.from(_parent.getContext()).inflate(R.layout.exchange_completed_comment_item, _parent, false));
            }

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder _holder, int _position) {
            // The data index comes from the holder's adapter position rather than _position;
            // binding is skipped when the holder currently has no position.
            if (null == _holder)
                return;
            //adapter 포지션
            int adapterPosition = _holder.getAdapterPosition();
            if (RecyclerView.NO_POSITION == adapterPosition)
                return;

            //--해당 포지션 데이터 취득
            ExchangeCompletedCommentReplyDT dtComment = commentList.get(adapterPosition);
            //-- null 체크 및 댓글 관련 포지션 바인딩
            if (null == dtComment && 0 != _position) {
                return;
            }

            //--회원 정보 Position에 대한 ViewHolder
            if (0 == _position) {
                // The header is drawn from anExchangeCompletedItemList and the rate fields, not
                // from the list entry.
                setTargetUser_view((exchangeCompletedTargetUserItem) _holder);

            //--일반 댓글뷰 셋팅
            } else {
                //뷰 홀더 셋팅
                ExchangeCompletedCommentViewFactory.setView((ExchangeCompletedCommentReplyViewHolder.CommentViewHolder) _holder, dtComment.setAdapterPosition(adapterPosition), calendar, onClick_inAComment, signatureDate);
            }//-- if 조건 ViewHolder 분기


        }

        @Override
        public int getItemCount() {
            // Zero when the list is null, so a notify during a cleared state shows no rows.
            if (null == commentList)
                return 0;
            return commentList.size();
        }

        @Override
        public int getItemViewType(int position){
            return position;
        }
    }

    //#####################################################################################
    //### 댓글 피풀뷰 어댑터 끝
    //#####################################################################################


    //#####################################################################################
    //### 이벤트 핸들러 시작
    //#####################################################################################
    private View.OnClickListener onClick_inAComment = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            //각 처리 분기
            if(null != view && null != view.getTag() && view.getTag() instanceof ExchangeCompletedCommentReplyDT){
                ExchangeCompletedCommentReplyDT targetDT = (ExchangeCompletedCommentReplyDT) view.getTag();
                if(null == targetDT.getComment() || "".equals(targetDT.getComment()) ){
                    return;
                }

                //--comment 네트워크 처리
                if(R.id.ecci_ll_good == view.getId()){ //Good
                    // The literal "Good" or "Bad" becomes part of the request path in
                    // reqCommentGoodOrBad.
                    reqCommentGoodOrBad("Good", targetDT);
                }else if (R.id.ecci_ll_bad == view.getId()) {//Bad
                    reqCommentGoodOrBad("Bad", targetDT);

                //--comment 팝업 셋팅
                }else if(R.id.ecci_ll_reply == view.getId()){//대댓글
                    // Write and read modes both open the reply screen with request code 3122, so
                    // onActivityResult merges the changes back into this list.
                    startActivityForResult(new Intent(getContext(), FragmentHolderActivity.class)
                                    .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, ExchangeCompletedCommentReplyFragment.class.getCanonicalName())
                                    .putExtra("REQUEST_PARAM_INIT_MODE", CommentInitMode.WRITE.name())
                                    .putExtra("REQUEST_PARAM_EXCHANGE_STATUS_NO", targetDT.getExchange_status_no())
                                    .putExtra("REQUEST_PARAM_EXCHANGE_COMMENT_NO", targetDT.getExchange_comment_no())
                            ,3122);
                } else if(R.id.ecci_tv_reply_desc == view.getId()){//대댓글 보기
                    startActivityForResult(new Intent(getContext(), FragmentHolderActivity.class)
                                    .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, ExchangeCompletedCommentReplyFragment.class.getCanonicalName())
                                    .putExtra("REQUEST_PARAM_INIT_MODE", CommentInitMode.READ.name())
                                    .putExtra("REQUEST_PARAM_EXCHANGE_STATUS_NO", targetDT.getExchange_status_no())
                                    .putExtra("REQUEST_PARAM_EXCHANGE_COMMENT_NO", targetDT.getExchange_comment_no())
                            ,3122);
                }
                else if(R.id.ecci_ll_more == view.getId()){ //more 버튼 클릭 시 수정 삭제 신고 설정
                    onClick_showComment_moreOverlay(targetDT);
                }
            }
        }
    };

    /**
     * Needs more than two entries, no request in flight, and a non-null last entry; the last
     * comment's number and popularity point key the next page.
     */
    private EndlessRecyclerOnScrollListener commentList_loadMoreListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadMore(int _currentPage) {
            //- "댓글" 목록
            if (null == commentList || 2 >= commentList.size())
                return;
            if (null != req_commentList_netback)
                return;

            ExchangeCompletedCommentReplyDT lastComment = commentList.get(commentList.size() - 1);
            if (null == lastComment) {
                return;
            }


            try {
                //최초 호출여부 변경
                isFirst_req_commentList = false;
                // Clearing the first flag makes the response rebind only the visible range and
                // shows the bottom progress bar.
                req_commentList(lastComment.getExchange_comment_no(),lastComment.getPopularity_point(),false);
            } catch (ArrayIndexOutOfBoundsException FATE) {
                LOG.e(FATE);
            }
        }
    };

    //새로고침 처리 리스너
    private SwipeRefreshLayout.OnRefreshListener commentList_refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            //데이터 초기화
            if (null != commentList) {
                commentListInit();
                commentMap.clear();
            }
            //최초 호출여부 설정
            isFirst_req_commentList = true;

            //리스트 갱신
            commentListAdpater.notifyDataSetChanged();
            //마지막 페이지 여부 초기화
            isLastPage = false;
            //새로고침 처리
            req_commentList(0, 0,true);
        }
    };

    /**
     * Opens the entry's detail screen, passing the entry number and the exchange rate currently in
     * use.
     */
    private View.OnClickListener show_user_detail = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startActivity(new Intent(appbaseActivity, FragmentHolderActivity.class)    //ExchangeCompletedDetailFragment 이동
                    .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, ExchangeCompletedDetailFragment.class.getCanonicalName())
                    .putExtra("exchange_status_no", anExchangeCompletedItemList.exchangeStatusNum)
                    .putExtra("exchange_rate", exchange_rate));
        }
    };

    private View.OnClickListener show_comment_overlay = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onClick_show_commentWriteOverlay();
        }
    };

    //수정, 삭제, 신고
    private void onClick_showComment_moreOverlay(final ExchangeCompletedCommentReplyDT _comment){
        //-- 충돌에 따른 메뉴 표시 중복 방지
        if(View.VISIBLE == rootView.findViewById(R.id.scmo_ll).getVisibility())
            return;

        //-- more 버튼에 해당하는 View 검색
        int targetViewPosition = -1;
        View moreClickedView = null;
        //-- 이벤트 발생시점(more 버튼 클릭시) 화면에 표시된 리스트만 검색
        for (int i=0; i<scf_rv_commentList.getChildCount(); i++) {
            try {
                moreClickedView = scf_rv_commentList.getChildAt(i).findViewById(R.id.ecci_ll_more);
            }catch(Exception ex){
                LOG.d("");
            }
            if (null != moreClickedView) {
                // A more button whose tag is not a comment entry is cleared, so it cannot be
                // mistaken for a match on the next child.
                if (moreClickedView.getTag() instanceof ExchangeCompletedCommentReplyDT){
                    ExchangeCompletedCommentReplyDT targetDT = (ExchangeCompletedCommentReplyDT) moreClickedView.getTag();
                    //-- 포지션 일치
                    if (null != targetDT && targetDT.getExchange_comment_no() == _comment.getExchange_comment_no()) {
                        targetViewPosition = i;
                        break;
                    }
                } else {
                    //-- more 버튼 클리어
                    moreClickedView = null;
                }
            }
        }
        //-- 리스트가 표시되지 않거나, more 버튼이 없으면 리턴.
        if (0 > targetViewPosition)
            return;

        //-- 오버레이 background 클릭 셋팅
        rootView.findViewById(R.id.scmo_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootView.findViewById(R.id.scmo_ll).setVisibility(View.GONE);
            }
        });

        //-- 신고 클릭 셋팅
        rootView.findViewById(R.id.scmo_tv_comment_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //오버레이 숨기고 다음 오버레이 호출
                rootView.findViewById(R.id.scmo_ll).setVisibility(View.GONE);
                // The more menu is hidden before the report overlay opens, so only one overlay is
                // visible.
                onClick_showComment_reportOverlay(_comment);
            }
        });
        //-- 삭제 클릭 셋팅
        rootView.findViewById(R.id.scmo_tv_comment_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //삭제 여부 최종 오버레이
                rootView.findViewById(R.id.scmo_ll).setVisibility(View.GONE);
                // Delete first asks for confirmation in a two-button overlay; only the confirm
                // button sends the delete request.
                appbaseActivity.showOverlay(rootView, OVERLAY.NO_800102, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //취소
                        appbaseActivity.hideOverlayButtonTwo(rootView);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //댓글 삭제 처리 함수 호출
                        appbaseActivity.hideOverlayButtonTwo(rootView);
                        onClick_commentDeleteReq(_comment);

                    }
                });
            }
        });

        //-- 수정 클릭 셋팅
        rootView.findViewById(R.id.scmo_tv_comment_modify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootView.findViewById(R.id.scmo_ll).setVisibility(View.GONE);
                // Edit opens the edit overlay prefilled with this comment's current text.
                onClick_showComment_editOverlay(_comment);
            }
        });

        //-- more 버튼 위치에 메뉴 위치에 좌표 Margin Setting
        int[] displayMenuLocation = new int[2];
        //--디스플레이 높이 접근
        int displayFrameHeight = appbaseActivity.getDeviceHeight_pixel();
        //--more 버튼의 디스플레이 기준 위치 x좌표와 y좌표 취득
        scf_rv_commentList.getChildAt(targetViewPosition).findViewById(R.id.ecci_ll_more).getLocationInWindow(displayMenuLocation);
        int displayYLocation = displayMenuLocation[1];
        //--Margin Setting
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) rootView.findViewById(R.id.scmo_cv).getLayoutParams();
        // The menu's bottom margin equals device height minus the button's y position in the
        // window, so the menu sits just above the button. Example: height 2000 and button y 1500
        // give a bottom margin of 500.
        lp.setMargins(0, 0, 0, displayFrameHeight - displayYLocation);
        rootView.findViewById(R.id.scmo_cv).setLayoutParams(lp);


        // Own comments offer edit and delete; others' comments offer only report. Reply is hidden
        // in both cases.
        if(_comment.isMy_comment()){   //내가 쓴 글인 경우
            rootView.findViewById(R.id.scmo_tv_comment_reply).setVisibility(View.GONE);
            rootView.findViewById(R.id.scmo_tv_comment_modify).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.scmo_tv_comment_delete).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.scmo_tv_comment_report).setVisibility(View.GONE);
        }else{                        //다른 사용자가 쓴 글인 경우
            rootView.findViewById(R.id.scmo_tv_comment_reply).setVisibility(View.GONE);
            rootView.findViewById(R.id.scmo_tv_comment_modify).setVisibility(View.GONE);
            rootView.findViewById(R.id.scmo_tv_comment_delete).setVisibility(View.GONE);
            rootView.findViewById(R.id.scmo_tv_comment_report).setVisibility(View.VISIBLE);
        }

        //-- 수정/삭제/신고 메뉴 표시
        rootView.findViewById(R.id.scmo_ll).setVisibility(View.VISIBLE);


    }

    /**
     * Resets the write overlay to its input state, with the progress and preview hidden and the
     * editor and send button shown, because a previous send swaps them. The backdrop and send
     * listeners are set again here because onClick_commentRegistReq clears them while a send is
     * pending.
     */
    private void onClick_show_commentWriteOverlay() {
        rootView.findViewById(R.id.scmo_ll).setVisibility(View.GONE);
        rootView.findViewById(R.id.scwo_pb_send).setVisibility(View.GONE);
        rootView.findViewById(R.id.scwo_tv).setVisibility(View.GONE);
        rootView.findViewById(R.id.scwo_et).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.scwo_ll_send).setVisibility(View.VISIBLE);

        rootView.findViewById(R.id.scwo_ll).setVisibility(View.VISIBLE);

        //사용자 프로필 이미지 가져오기 정책 참조
        appbaseActivity.setProfileImage((ImageView) rootView.findViewById(R.id.scwo_iv_profile), R.drawable.profile_male_160, R.drawable.profile_female_160);
        //뒷배경 터치 시 키보드 닫고 오버레이 숨김
        rootView.findViewById(R.id.scwo_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the backdrop hides the keyboard first, then the overlay.
                appbaseActivity.hideKeyboard(rootView.findViewById(R.id.scwo_et));
                rootView.findViewById(R.id.scwo_ll).setVisibility(View.GONE);
            }
        });

        // 댓글 쓰기 "~에 대해서 말해보세요." 힌트 메시지 출력
        ((EditText) rootView.findViewById(R.id.scwo_et)).setHint(SRMapper.instance.getStringValue(appbaseActivity, R.string.STAB0414));
        //키보드 활성화
        appbaseActivity.showKeyboard(((EditText) rootView.findViewById(R.id.scwo_et)));
        ((EditText) rootView.findViewById(R.id.scwo_et)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send icon shows its active image only while the editor holds at least one
                // character.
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
                //스트링 빌더 & 리퀘스트
                onClick_commentRegistReq();
            }
        });
    }

    /**
     * Validates the text, swaps the editor for a progress bar and a read-only preview, removes the
     * backdrop and send listeners so no second send can start, and POSTs the comment. The response
     * hides the overlay and, on success, reloads the list from page zero.
     */
    private void onClick_commentRegistReq(){
        appbaseActivity.hideKeyboard(rootView.findViewById(R.id.scwo_et));

        //유저 입력 text 받아옴.
        final String comment = ((EditText) rootView.findViewById(R.id.scwo_et)).getText().toString();

        //-- 글자 미입력시 리턴(방어로직)
        if (0 >= comment.length())
            return;

        //EC필터
        if (CommentChecker.isInvalid(comment)) {
            appbaseActivity.showOverlayButtonOne(rootView, R.string.STAB0665, R.string.SUIN0007, new View.OnClickListener() {
                @Override
                public void onClick(View _w) {
                    appbaseActivity.hideOverlayButtonOne(rootView);
                }
            });
            return;

        } else {
            //EditText Hide
            rootView.findViewById(R.id.scwo_et).setVisibility(View.GONE);
            //전송 버튼 비활성화
            rootView.findViewById(R.id.scwo_ll).setOnClickListener(null);
            rootView.findViewById(R.id.scwo_ll_send).setOnClickListener(null);
            rootView.findViewById(R.id.scwo_iv_send).setBackgroundResource(0);
            //프로그레스
            rootView.findViewById(R.id.scwo_pb_send).setVisibility(View.VISIBLE);
            //TextView
            rootView.findViewById(R.id.scwo_tv).setVisibility(View.VISIBLE);
            //text 표시
            ((TextView) rootView.findViewById(R.id.scwo_tv)).setText(comment);
        }

        //-- http 요청
        String baseUrl = Api.getMainDomain() + "/exchange/comment/setCommentMain";
        //-- post 전송 오브젝트 생성 및 저장
        JsonObject jo = new JsonObject();

        // Body fields: an empty file list, the entry number and the trimmed comment text.
        jo.addProperty("file_list","");
        jo.addProperty("exchange_status_no", exchangeStatusNo);
        jo.addProperty("comment", comment.trim());

        Netback netBack = new Netback() {
            @Override
            public boolean handleMessage(Message _msg) {
                super.handleMessage(_msg);

                //작성 오버레이 숨김
                rootView.findViewById(R.id.scwo_ll).setVisibility(View.GONE);
                return false;
            }

            @Override
            public void res401(JsonObject _joResHeader, JsonArray _jaResData) {
                appbaseActivity.reSiginin_when401(new Runnable() {
                    @Override
                    public void run() {
                        // After re-sign-in the method runs again and re-reads the editor text.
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
            public void res406(JsonObject _joResHeader, JsonArray _jaResData) {
                appbaseActivity.showServerResponse_when406(rootView, _joResHeader, _jaResData);
            }

            @Override
            public void res200s(JsonObject _joHeader, JsonArray _joData) {
                //표시된 등록용 Text 제거
                ((EditText) rootView.findViewById(R.id.scwo_et)).setText("");
                // On success the list and map are emptied and the first flag is set, so the reload
                // replaces everything.
                if (null != commentList) {
                    //데이터 초기화
                    commentListInit();
                    commentMap.clear();
                }
                //댓글 카운트 처리
                try {
                    // The post response reports the new total under "comment"; a missing value is
                    // logged and the old total kept.
                    totalCommentCount = _joHeader.get("comment").getAsLong();
                } catch (Exception e) {
                    LOG.e(e);
                }

                //최초 호출여부 설정
                isFirst_req_commentList = true;
                //리스트 갱신
                commentListAdpater.notifyDataSetChanged();
                //요청
                final long lastStockCommentNo = 0;
                final long popularityPoint = 0;
                final boolean isRefreshLayout = true;

                // The refresh request is posted 500 ms later through a Handler on the current
                // thread's looper, then a snackbar confirms the post.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        req_commentList(
                                lastStockCommentNo,
                                popularityPoint,
                                isRefreshLayout
                        );
                    }
                }, 500);

                snackbar(R.string.STAB0425);

            }

            @Override
            public void res499(JsonObject _joResHeader, JsonArray _jaResData) {
                //강제로그아웃
                appbaseActivity.showForcedSignout_499Dialog();

            }

            @Override
            public void res503(JsonObject _joResHeader, JsonArray _jaResData) {
                appbaseActivity.res503_serverUnderstructure(_joResHeader, _jaResData);
            }

            @Override
            public void res505(JsonObject _joResHeader, JsonArray _jaResData) {
                //강제업데이트
                appbaseActivity.res505_forcedUpdate(_joResHeader, _jaResData);
            }

            @Override
            public void res100s(JsonObject _joResHeader, JsonArray _jaResData) {
                appbaseActivity.showNetworkError();
            }

            @Override
            public void res300s(JsonObject _joResHeader, JsonArray _jaResData) {
            }

            @Override
            public void res400s(JsonObject _joResHeader, JsonArray _jaResData) {
            }

            @Override
            public void res500s(JsonObject _joResHeader, JsonArray _jaResData) {
            }
        };

        // POST with the JSON body and the member's authorization header.
        Network.request.byPost(netBack, baseUrl, new StringBuilder(jo.toString())).setHeader("Authorization", appbaseActivity.getAuthorization()).start();
    }

    //#####################################################################################
    //### 이벤트 핸들러 끝
    //#####################################################################################

    private void reqCommentGoodOrBad(final String _goodBadType, final ExchangeCompletedCommentReplyDT _commentAsParam) {
        // 좋아요/싫어요 등록 통신
        appbaseActivity.hideKeyboard();
        showLoading(rootView);
        String baseUrl = Api.getMainDomain() + "/exchange/comment/setComment" + _goodBadType + "/" + _commentAsParam.getExchange_comment_no();

        Network.request.byPut(new Netback() {
            @Override
            public boolean handleMessage(Message _msg) {
                hideLoading(rootView);
                super.handleMessage(_msg);
                return false;
            }

            @Override
            public void res401(JsonObject _joResHeader, JsonArray _jaResData) {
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
            public void res406(JsonObject _joResHeader, JsonArray _jaResData) {
                appbaseActivity.showServerResponse_when406(rootView, _joResHeader, _jaResData);
            }

            @Override
            public void res200s(JsonObject _joHeader, JsonArray _joData) {
                // 좋아요 싫어요 클릭에 따른 데이터 변경을 위한 작업입니다.
                long exchangeCommentNo = _joHeader.get("exchange_comment_no").getAsLong();
                // The null header slot is skipped; the loop ends at the first entry with the
                // returned number.
                for (ExchangeCompletedCommentReplyDT dt : commentList) {
                    //데이터가 없다면 skip.
                    if (null == dt)
                        continue;
                    //데이터가 일치하면 Item 대체 후 반복문 종료
                    if (dt.getExchange_comment_no() == exchangeCommentNo) {
                        dt.setGood_cnt(_joHeader.get("good_cnt").getAsLong());
                        dt.setBad_cnt(_joHeader.get("bad_cnt").getAsLong());
                        dt.setGood_sts(_joHeader.get("good_sts").getAsInt());
                        dt.setBad_sts(_joHeader.get("bad_sts").getAsInt());

                        //화면에 표시된 리스트만 변경
                        int startPosition = commentLayoutManager.findFirstVisibleItemPosition();
                        int endPosition = commentLayoutManager.findLastVisibleItemPosition();
                        try {
                            commentListAdpater.notifyItemRangeChanged(startPosition, endPosition - startPosition + 1);
                        } catch (Exception fe) {
                            commentListAdpater.notifyDataSetChanged();
                        }
                        break;
                    }
                }//-- for
            }

            @Override
            public void res499(JsonObject _joResHeader, JsonArray _jaResData) {
                //강제로그아웃
                appbaseActivity.showForcedSignout_499Dialog();

            }

            @Override
            public void res503(JsonObject _joResHeader, JsonArray _jaResData) {
                appbaseActivity.res503_serverUnderstructure(_joResHeader, _jaResData);
            }

            @Override
            public void res505(JsonObject _joResHeader, JsonArray _jaResData) {
                //강제업데이트
                appbaseActivity.res505_forcedUpdate(_joResHeader, _jaResData);
            }

            @Override
            public void res100s(JsonObject _joResHeader, JsonArray _jaResData) {
                appbaseActivity.showNetworkError();
            }

            @Override
            public void res300s(JsonObject _joResHeader, JsonArray _jaResData) {
            }

            @Override
            public void res400s(JsonObject _joResHeader, JsonArray _jaResData) {
            }

            @Override
            public void res500s(JsonObject _joResHeader, JsonArray _jaResData) {
            }
        }, baseUrl, null).setHeader("Authorization", appbaseActivity.getAuthorization()).start();

    }

    //-------------------------------------------------------------------------------------
    // 댓글 삭제 코드 : START
    //-------------------------------------------------------------------------------------
    private void onClick_commentDeleteReq(final ExchangeCompletedCommentReplyDT _comment) {
        // A null comment closes the screen instead of sending a request.
        if (null == _comment) {
            appbaseActivity.finish();
            return;
        }
        // DELETE request for the comment's number, with the loading view shown until a response
        // arrives.
        String baseUrl = Api.getMainDomain() + "/exchange/comment/deleteCommentMain/" + _comment.getExchange_comment_no();
        showLoading(rootView);

        Netback netBack = new Netback() {
            @Override
            public boolean handleMessage(Message _msg) {
                hideLoading(rootView);
                super.handleMessage(_msg);
                return false;
            }

            @Override
            public void res401(JsonObject _joResHeader, JsonArray _jaResData) {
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
            public void res406(JsonObject _joResHeader, JsonArray _jaResData) {
                appbaseActivity.showServerResponse_when406(rootView, _joResHeader, _jaResData);

            }

            @Override
            public void res200s(JsonObject _joHeader, JsonArray _joData) {
                // Stays -1 if the removal throws, in which case the adapter is not notified.
                int removedPosition = -1;
                if (null != commentList) {
                    //데이터 제거
                    try {
                        // Removes by the adapter position stored on the entry during binding, not
                        // by searching for its number.
                        commentList.remove(_comment.getAdapterPosition());
                        removedPosition = _comment.getAdapterPosition();
                    } catch (Exception fe) {
                        LOG.w(fe);
                    }
                    //----
                    //댓글 카운트 처리
                    totalCommentCount--;    //요청 후 복사본이 아니므로 직접 감소;
                    //----
                    //데이터 제거 후 MAP 에서 삭제 시킴.
                    try {
                        // Removing the key lets the same comment be added again if a later page
                        // returns it.
                        commentMap.remove(_comment.getExchange_comment_no());
                    } catch (Exception fe) {
                        LOG.w(fe);
                    }
                }
                //리스트 갱신
                if (0 <= removedPosition) {
                    try {
                        // After removing the row, every row from that position to the end is
                        // rebound so their stored positions are refreshed. Example: removing
                        // position 4 from 10 items leaves 9, and rows 4 to 8 are rebound with a
                        // range of 5.
                        commentListAdpater.notifyItemRemoved(removedPosition);
                        commentListAdpater.notifyItemRangeChanged(removedPosition, commentListAdpater.getItemCount() - removedPosition);
                    } catch (Exception fe) {
                        commentListAdpater.notifyDataSetChanged();
                    }
                }

                snackbar(R.string.STAB0423);
            }

            @Override
            public void res499(JsonObject _joResHeader, JsonArray _jaResData) {
                //강제로그아웃
                appbaseActivity.showForcedSignout_499Dialog();

            }

            @Override
            public void res503(JsonObject _joResHeader, JsonArray _jaResData) {
                appbaseActivity.res503_serverUnderstructure(_joResHeader, _jaResData);
            }

            @Override
            public void res505(JsonObject _joResHeader, JsonArray _jaResData) {
                //강제업데이트
                appbaseActivity.res505_forcedUpdate(_joResHeader, _jaResData);
            }

            @Override
            public void res100s(JsonObject _joResHeader, JsonArray _jaResData) {
                appbaseActivity.showNetworkError();
            }

            @Override
            public void res300s(JsonObject _joResHeader, JsonArray _jaResData) {
            }

            @Override
            public void res400s(JsonObject _joResHeader, JsonArray _jaResData) {
            }

            @Override
            public void res500s(JsonObject _joResHeader, JsonArray _jaResData) {
            }
        };
        Network.request.byDelete(netBack, baseUrl).setHeader("Authorization", appbaseActivity.getAuthorization()).start();
    }
    //-------------------------------------------------------------------------------------
    // 댓글 삭제 코드 : END
    //-------------------------------------------------------------------------------------
    //-------------------------------------------------------------------------------------
    // 댓글 신고 코드 : START
    //-------------------------------------------------------------------------------------
    private void onClick_showComment_reportOverlay(final ExchangeCompletedCommentReplyDT _comment) {
        // Shows the report overlay with four labelled reasons; tapping outside closes it without
        // reporting.
        rootView.findViewById(R.id.scroo_ll).setVisibility(View.VISIBLE);

        //-- 오버레이 background 클릭 셋팅
        rootView.findViewById(R.id.scroo_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootView.findViewById(R.id.scroo_ll).setVisibility(View.GONE);
            }
        });

        // The option tapped maps to report code 0, 1, 2 or 3 in order; the overlay is hidden
        // before the request is sent.
        final View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootView.findViewById(R.id.scroo_ll).setVisibility(View.GONE);
                if (R.id.scroo_tv_option1 == v.getId())
                    onClick_commentReportReq(_comment, 0);

                if (R.id.scroo_tv_option2 == v.getId())
                    onClick_commentReportReq(_comment, 1);

                if (R.id.scroo_tv_option3 == v.getId())
                    onClick_commentReportReq(_comment, 2);

                if (R.id.scroo_tv_option4 == v.getId())
                    onClick_commentReportReq(_comment, 3);
            }
        };

        //-- 라벨 지정
        SRMapper.instance.set(rootView.findViewById(R.id.scroo_tv_title), R.string.STAB0433);
        SRMapper.instance.set(rootView.findViewById(R.id.scroo_tv_option1), R.string.STAB0435);
        SRMapper.instance.set(rootView.findViewById(R.id.scroo_tv_option2), R.string.STAB0436);
        SRMapper.instance.set(rootView.findViewById(R.id.scroo_tv_option3), R.string.STAB0437);
        SRMapper.instance.set(rootView.findViewById(R.id.scroo_tv_option4), R.string.STAB0438);

        rootView.findViewById(R.id.scroo_tv_option1).setOnClickListener(l);
        rootView.findViewById(R.id.scroo_tv_option2).setOnClickListener(l);
        rootView.findViewById(R.id.scroo_tv_option3).setOnClickListener(l);
        rootView.findViewById(R.id.scroo_tv_option4).setOnClickListener(l);
    }

    /**
     * PUT to the report path built from the comment number and the reason code; a null comment
     * closes the screen.
     */
    private void onClick_commentReportReq(final ExchangeCompletedCommentReplyDT _comment, final int _reportSts) {
        if (null == _comment) {
            appbaseActivity.finish();
            return;
        }

        String baseUrl = Api.getMainDomain() + "/exchange/comment/setCommentReport/" + _comment.getExchange_comment_no() + "/" + _reportSts;
        showLoading(rootView);

        Netback netBack = new Netback() {
            @Override
            public boolean handleMessage(Message _msg) {
                // The loading view is hidden on any response, and any status other than 200 also
                // shows the network error view.
                super.handleMessage(_msg);
                hideLoading(rootView);
                if (200 != this.getStatusCode()) {
                    appbaseActivity.showNetworkError(rootView);
                }
                return false;
            }

            @Override
            public void res401(JsonObject _joResHeader, JsonArray _jaResData) {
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
            public void res406(JsonObject _joResHeader, JsonArray _jaResData) {
                appbaseActivity.showServerResponse_when406(rootView, _joResHeader, _jaResData);

            }

            @Override
            public void res200s(JsonObject _joHeader, JsonArray _joData) {
                //신고접수되었습니다 표시
                appbaseActivity.showOverlay(rootView, OVERLAY.NO_801304, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //원버튼 오버레이 제거
                        appbaseActivity.hideOverlayButtonOne();
                        snackbar(R.string.STAB0426);
                    }
                });

            }

            @Override
            public void res499(JsonObject _joResHeader, JsonArray _jaResData) {
                //강제로그아웃
                appbaseActivity.showForcedSignout_499Dialog();

            }

            @Override
            public void res503(JsonObject _joResHeader, JsonArray _jaResData) {
                appbaseActivity.res503_serverUnderstructure(_joResHeader, _jaResData);
            }

            @Override
            public void res505(JsonObject _joResHeader, JsonArray _jaResData) {
                //강제업데이트
                appbaseActivity.res505_forcedUpdate(_joResHeader, _jaResData);
            }

            @Override
            public void res100s(JsonObject _joResHeader, JsonArray _jaResData) {
            }

            @Override
            public void res300s(JsonObject _joResHeader, JsonArray _jaResData) {
            }

            @Override
            public void res400s(JsonObject _joResHeader, JsonArray _jaResData) {
            }

            @Override
            public void res500s(JsonObject _joResHeader, JsonArray _jaResData) {
            }
        };
        Network.request.byPut(netBack, baseUrl, null).setHeader("Authorization", appbaseActivity.getAuthorization()).start();
    }
    //-------------------------------------------------------------------------------------
    // 댓글 신고 코드 : END
    //-------------------------------------------------------------------------------------
    //-------------------------------------------------------------------------------------
    // 댓글 수정 코드 : START
    //-------------------------------------------------------------------------------------
    private void onClick_showComment_editOverlay(final ExchangeCompletedCommentReplyDT _comment){
        rootView.findViewById(R.id.scmo_ll).setVisibility(View.GONE);

        if (null != _comment && null != _comment.getComment() && 0 < _comment.getComment().length()) {
            //사용자 프로필 이미지 가져오기 정책 참조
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
                    if (0 < ((EditText) rootView.findViewById(R.id.sceo_et)).getText().toString().length()) {
                        onClick_commentEditReq(_comment);
                    }
                }
            });

            // The overlay becomes visible only after all its listeners and the prefilled text are
            // in place.
            rootView.findViewById(R.id.sceo_ll).setVisibility(View.VISIBLE);
        }


    }

    /**
     * Same checks as posting: empty text returns and invalid text shows a notice. Otherwise it
     * swaps the editor for a progress bar and preview and PUTs the trimmed text to the modify path
     * with the comment number.
     */
    private void onClick_commentEditReq(final ExchangeCompletedCommentReplyDT _comment) {
        appbaseActivity.hideKeyboard(rootView.findViewById(R.id.sceo_et));

        //유저 입력 text 받아옴.
        final String comment = ((EditText) rootView.findViewById(R.id.sceo_et)).getText().toString();

        //-- 글자 미입력시 리턴(방어로직)
        if (0 >= comment.length())
            return;
        //EC필터
        if (CommentChecker.isInvalid(comment)) {
            appbaseActivity.showOverlayButtonOne(rootView, R.string.STAB0665, R.string.SUIN0007, new View.OnClickListener() {
                @Override
                public void onClick(View _w) {
                    appbaseActivity.hideOverlayButtonOne(rootView);
                }
            });
            return;

        } else {
            //EditText Hide
            rootView.findViewById(R.id.sceo_et).setVisibility(View.GONE);
            //전송 버튼 비활성화
            rootView.findViewById(R.id.sceo_ll).setOnClickListener(null);
            rootView.findViewById(R.id.sceo_iv_send).setBackgroundResource(0);
            //프로그레스
            rootView.findViewById(R.id.sceo_pb_send).setVisibility(View.VISIBLE);
            //TextView
            rootView.findViewById(R.id.sceo_tv).setVisibility(View.VISIBLE);
            //text 표시
            ((TextView) rootView.findViewById(R.id.sceo_tv)).setText(comment);
        }

        //-- http 요청
        String baseUrl = Api.getMainDomain() + "/exchange/comment/modifyComment/" + _comment.getExchange_comment_no();
        //-- put 전송 오브젝트 생성 및 저장
        JsonObject jo = new JsonObject();
        // Body carries the trimmed comment and an empty file list, matching the fields sent when
        // posting.
        jo.addProperty("comment", comment.trim());
        jo.addProperty("file_list","");

        Netback netBack = new Netback() {
            @Override
            public boolean handleMessage(Message _msg) {
                super.handleMessage(_msg);

                // The edit overlay closes on any response, and any status other than 200 shows the
                // network error view.
                rootView.findViewById(R.id.sceo_ll).setVisibility(View.GONE);
                if (200 != getStatusCode())
                    appbaseActivity.showNetworkError(rootView);
                return false;
            }

            @Override
            public void res401(JsonObject _joResHeader, JsonArray _jaResData) {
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
            public void res406(JsonObject _joResHeader, JsonArray _jaResData) {
                appbaseActivity.showServerResponse_when406(rootView, _joResHeader, _jaResData);
            }

            @Override
            public void res200s(JsonObject _joHeader, JsonArray _joData) {


                //표시된 등록용 Text 제거
                ((EditText) rootView.findViewById(R.id.sceo_et)).setText("");

                // 댓글 수정시 별도의 목록리프레쉬 없이 수정된 대로 바로 적용되게 하자.
                for (ExchangeCompletedCommentReplyDT dt : commentList) {
                    if (null == dt)
                        continue;
                    if (dt.getExchange_comment_no() == _comment.getExchange_comment_no()) {
                        // Good, Bad, Reply 는 수정과 상관없기 때문에 내용만 수정해준다.
                        dt.setComment(comment);
                        break;
                    }
                }
                //화면에 표시된 리스트만 변경
                int startPosition = commentLayoutManager.findFirstVisibleItemPosition();
                int endPosition = commentLayoutManager.findLastVisibleItemPosition();
                try {
                    commentListAdpater.notifyItemRangeChanged(startPosition, endPosition - startPosition + 1);
                } catch (Exception fe) {
                    commentListAdpater.notifyDataSetChanged();
                }


                snackbar(R.string.STAB0424);

            }

            @Override
            public void res499(JsonObject _joResHeader, JsonArray _jaResData) {
                //강제로그아웃
                appbaseActivity.showForcedSignout_499Dialog();

            }

            @Override
            public void res503(JsonObject _joResHeader, JsonArray _jaResData) {
                appbaseActivity.res503_serverUnderstructure(_joResHeader, _jaResData);
            }

            @Override
            public void res505(JsonObject _joResHeader, JsonArray _jaResData) {
                //강제업데이트
                appbaseActivity.res505_forcedUpdate(_joResHeader, _jaResData);
            }

            @Override
            public void res100s(JsonObject _joResHeader, JsonArray _jaResData) {
                appbaseActivity.showNetworkError();
            }

            @Override
            public void res300s(JsonObject _joResHeader, JsonArray _jaResData) {
            }

            @Override
            public void res400s(JsonObject _joResHeader, JsonArray _jaResData) {
            }

            @Override
            public void res500s(JsonObject _joResHeader, JsonArray _jaResData) {
            }
        };
        Network.request.byPut(netBack, baseUrl, new StringBuilder(jo.toString())).setHeader("Authorization", appbaseActivity.getAuthorization()).start();
    }
    //-------------------------------------------------------------------------------------
    // 댓글 수정 코드 : END
    //-------------------------------------------------------------------------------------
    public enum SORT {
        RECENT, POPULARITY
    }

    /**
     * When a pager marks this fragment visible, checkAds is called.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Make sure that this View Visible from ViewPager
        if (isVisibleToUser) {
            checkAds();
        }
    }

    @Override
    protected void checkAds() {
    }
}
