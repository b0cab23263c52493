/*
 * Lists comments fetched page by page from one of two server endpoints, picked by the chosen sort,
 * and lets the user rate, report, delete or edit each one or open its replies. Paging state lives
 * in commentList and commentSparseArray, which initReqCondition_andReq empties before
 * reqCommentList fetches the first page with key 0; scrolling then asks for the next page keyed by
 * the last item's rank_comment_no. Rating, deleting and editing update the shared list in place
 * and notify CommentListAdpater using the adapter position that binding stores on each item.
 * Overlays inside rootView act as the sort, more, report and edit menus, reply screens report back
 * through onActivityResult with request code 3122, and isModify tells the calling activity on exit
 * whether anything changed.
 */
package com.bravatix.sv.business.earningstatistics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidbase.constant.OVERLAY;
import androidbase.log.LOG;
import androidbase.network.Netback;
import androidbase.network.Network;
import androidbase.recyclerview.EndlessRecyclerOnScrollListener;
import androidbase.recyclerview.SafeLinearLayoutManager;

import androidx.annotation.NonNull;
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
import com.bravatix.sv.appbase.toast.TOAST;
import com.bravatix.sv.appcommon.comment.CommentChecker;
import com.bravatix.sv.appcommon.comment.CommentInitMode;
import com.bravatix.sv.business.earningstatistics.EarningStatisticsCommentReplyViewHolder.CommentViewHolder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class EarningStatisticsCommentByMeFragment extends AppbaseFragment {

    /**
     * Not referenced in this class; the reply screens opened from here use the literal request
     * code 3122 instead.
     */
    public final static int REQUEST_CODE = 4932;
    /**
     * Intent extra key read by getCommentTypeNo; every request method finishes the activity unless
     * its value is 0 or 1.
     */
    public final static String REQUEST_PARAM_COMMENT_TYPE_NO = "REQUEST_PARAM_COMMENT_TYPE_NO";
    /**
     * Selects the list endpoint: RECENT_COMMENT uses getMyCommentOrderMain, RECENT_REPLY uses
     * getMyCommentOrderReply.
     */
    private enum SORT {RECENT_COMMENT, RECENT_REPLY}

    /**
     * Set to true by a successful rate, delete or edit, and sent back as the "isModify" extra with
     * RESULT_OK when the screen closes through onBackPressed.
     */
    private boolean isModify = false;
    private SwipeRefreshLayout scbmf_srl_commentList;
    private RecyclerView scbmf_rv_commentList;
    private SafeLinearLayoutManager commentLayoutManager;
    private CommentListAdpater commentListAdpater;

    /**
     * Backing list of the adapter; initReqCondition_andReq creates or clears it, and pages,
     * deletes and edits change it in place.
     */
    private ArrayList<EarningStatisticsCommentReplyDT> commentList;
    /**
     * Marks each rank_comment_no already in commentList so that a page overlapping the previous
     * one adds no duplicate rows; cleared with the list and trimmed on delete.
     */
    private LongSparseArray<Boolean> commentSparseArray;
    private ProgressBar scbmf_pb_bottom_loading;
    private SORT reqSort;
    /**
     * True while the next response belongs to a first-page load. It picks the full-screen or swipe
     * spinner over the bottom bar before sending, and a full notifyDataSetChanged over a
     * visible-range refresh in res200s.
     */
    private boolean isFirst_req = true;
    /**
     * The list request in flight, or null when none is. Its handler compares itself against this
     * field, so a reply to a request that has since been replaced is ignored.
     */
    private Netback reqReplyNetback;
    /**
     * Send time in milliseconds of the last list request, used by reqCommentList to throttle
     * next-page calls.
     */
    private long req_lastReqTime = 0;

    /**
     * Loads the next page when the list scrolls near its end; the listener's reset in the response
     * handler re-arms it for the following page.
     */
    private EndlessRecyclerOnScrollListener commentList_loadMoreListener = new EndlessRecyclerOnScrollListener() {

        @Override
        public void onLoadMore(int currentPage) {
            // Nothing to page from an empty list, and a live request means a page is already
            // coming.
            if(commentList == null || commentList.size() <= 0 || reqReplyNetback != null) {
                return;
            }

            // The last row's rank_comment_no is the paging key, so a list ending at comment 120
            // asks for the page after 120.
            EarningStatisticsCommentReplyDT lastComment = commentList.get(commentList.size() - 1);
            if(lastComment == null) {
                return;
            }

            try {
                // A next page keeps the existing rows, so the response only refreshes the visible
                // range and the small bottom progress bar is shown instead of the full loading
                // view.
                isFirst_req = false;
                reqCommentList(lastComment.getRank_comment_no(), false);
            }
            catch(ArrayIndexOutOfBoundsException e) {
                LOG.e(e);
            }
        }
    };

    private SwipeRefreshLayout.OnRefreshListener commentList_refreshListener = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
            // A pull to refresh restarts from the first page with the swipe spinner as indicator.
            isFirst_req = true;
            initReqCondition_andReq(true);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Wires the header, sort menu and list. The adapter created here must exist before
        // onActivityCreated triggers the first load, because initReqCondition_andReq notifies it
        // at once.
        rootView = inflater.inflate(R.layout.earning_statistics_comment_by_me_fragment, null);

        rootView.findViewById(R.id.scbmf_ll_head_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Opens the sort overlay and closes the more menu so only one overlay shows at a time.
        rootView.findViewById(R.id.scbmf_ll_sort).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                rootView.findViewById(R.id.scmo_ll).setVisibility(View.GONE);
                rootView.findViewById(R.id.scbmso_ll).setVisibility(View.VISIBLE);
            }
        });

        // Tapping the sort overlay's background closes it without changing the sort.
        rootView.findViewById(R.id.scbmso_ll).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                rootView.findViewById(R.id.scmo_ll).setVisibility(View.GONE);
                rootView.findViewById(R.id.scbmso_ll).setVisibility(View.GONE);
            }
        });

        // Choosing a sort clears the list and reloads from the first page with the full-screen
        // loading view, because _isRefresh is false.
        rootView.findViewById(R.id.scbmso_tv_sort_comment).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                rootView.findViewById(R.id.scmo_ll).setVisibility(View.GONE);
                rootView.findViewById(R.id.scbmso_ll).setVisibility(View.GONE);
                reqSort = SORT.RECENT_COMMENT;
                isFirst_req = true;
                initReqCondition_andReq(false);
            }
        });

        rootView.findViewById(R.id.scbmso_tv_sort_reply).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                rootView.findViewById(R.id.scmo_ll).setVisibility(View.GONE);
                rootView.findViewById(R.id.scbmso_ll).setVisibility(View.GONE);
                reqSort = SORT.RECENT_REPLY;
                isFirst_req = true;
                initReqCondition_andReq(false);
            }
        });

        // Pull to refresh and endless scrolling feed the same reqCommentList path, told apart by
        // isFirst_req and _isRefresh.
        scbmf_srl_commentList = (SwipeRefreshLayout)rootView.findViewById(R.id.scbmf_srl_commentList);
        scbmf_srl_commentList.setOnRefreshListener(commentList_refreshListener);

        scbmf_rv_commentList = (RecyclerView)rootView.findViewById(R.id.scbmf_rv_commentList);
        commentLayoutManager = new SafeLinearLayoutManager(appbaseActivity);
        scbmf_rv_commentList.setLayoutManager(commentLayoutManager);
        commentListAdpater = new CommentListAdpater();
        scbmf_rv_commentList.setAdapter(commentListAdpater);        
        scbmf_rv_commentList.addOnScrollListener(commentList_loadMoreListener);

        scbmf_pb_bottom_loading = (ProgressBar)rootView.findViewById(R.id.scbmf_pb_bottom_loading);
        return rootView;
    }

    /**
     * Starts the first load only after onCreateView has built the views and adapter, always sorted
     * by recent comment.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        reqSort = SORT.RECENT_COMMENT;
        isFirst_req = true;
        initReqCondition_andReq(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 3122 is the request code used when a reply screen is opened from a row; only a
        // successful result carries back an updated comment.
        if(3122 == requestCode && Activity.RESULT_OK == resultCode) {
            EarningStatisticsCommentReplyDT itemCommentFromFragmentHolderActivity = (EarningStatisticsCommentReplyDT)data.getSerializableExtra(EarningStatisticsCommentReplyDT.class.getCanonicalName());
            if(itemCommentFromFragmentHolderActivity == null) return;
            EarningStatisticsCommentReplyDT checkComment = null;
            // The returned comment is matched by rank_comment_no, because the item inside the
            // intent is a deserialized copy and not the object held in the list.
            for(EarningStatisticsCommentReplyDT comment : commentList) {
                if(comment.getRank_comment_no() == itemCommentFromFragmentHolderActivity.getRank_comment_no()) {
                    checkComment = comment;
                    break;
                }
            }
            if(checkComment == null) return;
            // When good, bad and reply counts and the text all match, nothing changed and the rows
            // are not redrawn.
            if(checkComment.getGood_cnt() == itemCommentFromFragmentHolderActivity.getGood_cnt() &&
               checkComment.getBad_cnt() == itemCommentFromFragmentHolderActivity.getBad_cnt() &&
               checkComment.getReply_cnt() == itemCommentFromFragmentHolderActivity.getReply_cnt() &&
               checkComment.getComment().equals(itemCommentFromFragmentHolderActivity.getComment())) {
                return;
            }

            // 업데이트 : 답글 개수, 내용 수정, 좋아요/싫어요
            checkComment.setGood_cnt(itemCommentFromFragmentHolderActivity.getGood_cnt())
                        .setGood_sts(itemCommentFromFragmentHolderActivity.getGood_sts())
                        .setBad_cnt(itemCommentFromFragmentHolderActivity.getBad_cnt())
                        .setBad_sts(itemCommentFromFragmentHolderActivity.getBad_sts())
                        .setReply_cnt(itemCommentFromFragmentHolderActivity.getReply_cnt())
                        .setReply_sts(itemCommentFromFragmentHolderActivity.getReply_sts())
                        .setComment(itemCommentFromFragmentHolderActivity.getComment());
            // Only the rows on screen are redrawn. With first visible 3 and last 7 the call
            // refreshes 5 rows starting at 3; should that throw, the whole list is rebound
            // instead.
            int firstItemIndex = commentLayoutManager.findFirstVisibleItemPosition();
            int lastItemIndex = commentLayoutManager.findLastVisibleItemPosition();

            try {
                commentListAdpater.notifyItemRangeChanged(firstItemIndex, lastItemIndex - firstItemIndex + 1);
            }
            catch(Exception e) {
                commentListAdpater.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // sceo_ll is the edit overlay. While it is open, back asks for confirmation: the first
        // button only dismisses the dialog, the second also closes the overlay and clears the
        // draft text.
        if(rootView.findViewById(R.id.sceo_ll).getVisibility() == View.VISIBLE) {
            appbaseActivity.showOverlay(rootView, OVERLAY.NO_800002, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    appbaseActivity.hideOverlayButtonTwo(rootView);
                }
            }, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    rootView.findViewById(R.id.sceo_ll).setVisibility(View.GONE);
                    ((EditText)rootView.findViewById(R.id.sceo_et)).setText("");
                    appbaseActivity.hideOverlayButtonTwo(rootView);
                }
            });
        }
        else {
            // The result is set only when something changed, so an untouched visit returns without
            // an OK result.
            if(isModify) {
                appbaseActivity.setResult(Activity.RESULT_OK, new Intent().putExtra("isModify", isModify));
            }
            appbaseActivity.finish();
        }
    }


    // Comment type from the intent; -1 when absent or unreadable
    private int getCommentTypeNo() {
        try {
            return appbaseActivity.getIntent().getIntExtra(REQUEST_PARAM_COMMENT_TYPE_NO, -1);
        }
        catch(Exception e) {
            LOG.e(e);
            return -1;
        }
    }

    // ================================================================================================================
    // 댓글 목록

    private void initReqCondition_andReq(boolean _isRefresh) {
        // Paging state is reset as a pair, so the duplicate check always matches the rows actually
        // in commentList.
        if(commentSparseArray == null) commentSparseArray = new LongSparseArray<>();
        else commentSparseArray.clear();

        if(commentList == null) commentList = new ArrayList<>();
        else commentList.clear();
        // Notifying before the request empties the screen at once instead of showing stale rows
        // until the reply arrives.
        commentListAdpater.notifyDataSetChanged();

        // 0 asks for the first page; it also lets this call through the in-flight and time guards
        // in reqCommentList.
        reqCommentList(0L, _isRefresh);
    }

    private void reqCommentList(long _lastCommentNo, final boolean _isRefresh) {
        // reqReplyNetback stays non-null from the moment a request is built until its
        // handleMessage runs. That makes it the in-flight guard for the next pages; a first page
        // (_lastCommentNo 0), asked by a refresh or sort tap, replaces a live request.
        if (0L != _lastCommentNo && reqReplyNetback != null) return;
        // req_lastReqTime starts at 0, so the very first request is never throttled. After that, a
        // next-page call within 1000 ms of the previous send is silently dropped. For example, a request
        // sent at t=5000 blocks calls until t=6000.
        if (0L != _lastCommentNo && 0 < req_lastReqTime) {
            if (System.currentTimeMillis() - req_lastReqTime < 1000L) return;
        }

        // Request
        int commentTypeNo = getCommentTypeNo();
        // The -1 default for a missing extra fails this check too, so the screen closes instead of
        // sending a request.
        if (commentTypeNo != 0 && 1 != commentTypeNo) {
            appbaseActivity.finish();
            return;
        }


        // The list endpoints use the sub domain, while rating, reporting, deleting and editing use
        // the main domain.
        String url = null;
        if (SORT.RECENT_COMMENT == reqSort) {
            url = Api.getSubDomain() + "/rank/comment/getMyCommentOrderMain/";
        } else {
            url = Api.getSubDomain() + "/rank/comment/getMyCommentOrderReply/";
        }
        // Path ends with the paging key and the comment type, e.g. sort RECENT_REPLY, key 120 and
        // type 1 give ".../getMyCommentOrderReply/120/1".
        url += _lastCommentNo + "/" + commentTypeNo;


        // 응답
        final long _lastCommentNo_forRetry = _lastCommentNo;

        // A fresh handler per request; the field holds it until handleMessage clears it, and the
        // identity check inside compares against this field.
        reqReplyNetback = new Netback() {

            @Override
            public boolean handleMessage(Message msg) {
                // 화면 종료 예외처리
                if (appbaseActivity == null || appbaseActivity.isFinishing()) return false;
                // A reply to a request that a first-page request replaced is dropped.
                if (this != reqReplyNetback) return false;

                // The UI reset below runs for every status code, so spinners and the paging guard
                // are released on errors as well as on success.
                super.handleMessage(msg);

                // 로딩 해제
                hideLoading();

                // 완료 처리
                scbmf_srl_commentList.setRefreshing(false);  // Refresh 아이콘 회전 해제
                // Re-arms onLoadMore; without it the scroll listener would not ask for further
                // pages.
                commentList_loadMoreListener.reset();       // 스크롤 OnLoadMore 콜백
                scbmf_pb_bottom_loading.setVisibility(View.GONE);

                // 상태 리셋
                isFirst_req = false;
                // Clearing the field releases the in-flight guard used by onLoadMore and by
                // next-page calls to reqCommentList.
                reqReplyNetback = null;

                // 메시지 처리 종료
                return false;
            }

            @Override
            public void res100s(JsonObject responseObject, JsonArray responseArray) {
                appbaseActivity.showNetworkError();
            }

            @Override
            public void res300s(JsonObject responseObject, JsonArray responseArray) {
                appbaseActivity.showNetworkError();
            }

            @Override
            public void res400s(JsonObject responseObject, JsonArray responseArray) {
            }

            @Override
            public void res401(JsonObject responseObject, JsonArray responseArray) {
                appbaseActivity.reSiginin_when401(new Runnable() {

                    @Override
                    public void run() {
                        // The field must be cleared before retrying, otherwise a next-page retry
                        // would hit the in-flight guard of its own request and be dropped. The
                        // one-second throttle can still drop it.
                        reqReplyNetback = null;
                        reqCommentList(_lastCommentNo_forRetry, _isRefresh);
                    }
                }, new Runnable() {

                    @Override
                    public void run() {
                        appbaseActivity.showNetworkError(rootView);
                    }
                });
            }

            @Override
            public void res406(JsonObject responseObject, JsonArray responseArray) {
                appbaseActivity.showServerResponse_when406(rootView, responseObject, responseArray);
            }

            @Override
            public void res499(JsonObject responseObject, JsonArray responseArray) {
                appbaseActivity.showForcedSignout_499Dialog();
            }

            @Override
            public void res500s(JsonObject responseObject, JsonArray responseArray) {
            }

            @Override
            public void res503(JsonObject responseObject, JsonArray responseArray) {
                appbaseActivity.res503_serverUnderstructure(responseObject, responseArray);
            }

            @Override
            public void res505(JsonObject responseObject, JsonArray responseArray) {
                appbaseActivity.res505_forcedUpdate(responseObject, responseArray);
            }

            @Override
            public void res200s(JsonObject responseObject, JsonArray responseArray) {
                // A reply without "values" adds nothing, yet handleMessage still resets the
                // loading state.
                JsonElement items = responseObject.get("values");
                if(items == null) return;
                JsonArray resCommentList = items.getAsJsonArray();

                // Rows are appended in server order. If page one held comments 10, 9 and 8 and
                // page two returns 8 and 7, only 7 is added because 8 is already marked.
                for(int idx = 0; idx < resCommentList.size(); idx++) {
                    EarningStatisticsCommentReplyDT comment = new EarningStatisticsCommentReplyDT(resCommentList.get(idx).getAsJsonObject(), null);

                    // 전체 요청 시 기존값 있는 댓글 skip
                    if(commentSparseArray.get(comment.getRank_comment_no()) == null ||
                       commentSparseArray.get(comment.getRank_comment_no()).booleanValue() == false) {
                        commentSparseArray.put(comment.getRank_comment_no(), true);
                        commentList.add(comment);
                    }
                }

                // A first page replaces everything, so all rows are rebound; a later page only
                // refreshes the visible window, using the same fallback as onActivityResult.
                if(isFirst_req) {
                    commentListAdpater.notifyDataSetChanged();
                }
                else {
                    int firstItemIndex = commentLayoutManager.findFirstVisibleItemPosition();
                    int lastItemIndex = commentLayoutManager.findLastVisibleItemPosition();

                    try {
                        commentListAdpater.notifyItemRangeChanged(firstItemIndex, lastItemIndex - firstItemIndex + 1);
                    }
                    catch(Exception e) {
                        commentListAdpater.notifyDataSetChanged();
                    }
                }
            }
        };


        // 로딩 / Refresh (본 응답 완료에 숨김 처리)
        if(isFirst_req) {
            if(_isRefresh) scbmf_srl_commentList.setRefreshing(true);
            else showLoading();
        }
        else {
            if(!_isRefresh) scbmf_pb_bottom_loading.setVisibility(View.VISIBLE);
        }

        // Stamped just before sending, so the one-second throttle counts from the send and not
        // from the reply.
        req_lastReqTime = System.currentTimeMillis();

        Network.request.byGet(reqReplyNetback, url)
                                       .setHeader("Authorization", appbaseActivity.getAuthorization())
                                       .start();
    }

    /**
     * Binds commentList rows through EarningStatisticsCommentViewFactory; the click listener it
     * hands to every row drives all per-row actions.
     */
    private class CommentListAdpater extends RecyclerView.Adapter<CommentViewHolder> {

        Calendar calendar;
        long signatureDate;

        /**
         * The calendar and today's local-midnight timestamp are fixed when the adapter is built
         * and passed to the view factory on every bind.
         */
        CommentListAdpater() {
            calendar = Calendar.getInstance();
            calendar.setTimeZone(TimeZone.getDefault());

            Calendar signatureCalendar = Calendar.getInstance();
            signatureCalendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), 0, 0, 0);
            // Only year, month, day and a 00:00:00 time are set, e.g. an adapter built at 15:30
            // yields the millis of that day's midnight in the default time zone.
            signatureDate = signatureCalendar.getTimeInMillis();
        }

        @NonNull
        @Override
        public CommentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new CommentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.earning_statistics_comment_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull CommentViewHolder holder, int position) {
            // The holder's own position is used; NO_POSITION (-1) means the row is being removed,
            // so there is nothing to bind.
            int adapterPosition = holder.getAdapterPosition();
            if(-1 == adapterPosition) return;

            EarningStatisticsCommentReplyDT commentItem = commentList.get(adapterPosition);
            // Storing the position on the item lets later rate, delete and edit callbacks notify
            // or remove the right row; rebinding after a removal keeps it current.
            commentItem.setAdapterPosition(adapterPosition);
            EarningStatisticsCommentViewFactory.setView(holder, commentItem, calendar, onClick_comment, signatureDate);
        }


        @Override
        public void onBindViewHolder(@NonNull CommentViewHolder holder, int position, @NonNull List<Object> payloads) {
            // Payload binds redraw only part of a row. "Good" and "Bad" from reqGoodOrBad match
            // after lower-casing, "edit" comes from a successful edit, and any other payload
            // leaves the row as it is.
            if(payloads != null && payloads.size() > 0 && payloads.get(0) != null) {
                // 프로필, 날짜/시간 부분은 변화 없음
                if("good".equals(payloads.get(0).toString().toLowerCase()) || "bad".equals(payloads.get(0).toString().toLowerCase())) {
                    try {
                        EarningStatisticsCommentViewFactory.setView_goodBad(holder, commentList.get(position));
                    }
                    catch(Exception e) {
                        commentListAdpater.notifyDataSetChanged();
                    }
                }
                // 수정 부분은 변화 있음
                else if( "edit".equals(payloads.get(0).toString().toLowerCase()) ) {
                    try {
                        EarningStatisticsCommentViewFactory.setView_comment(holder, commentList.get(position), true);
                    }
                    catch(Exception e) {
                        commentListAdpater.notifyDataSetChanged();
                    }
                }
            }
            else {
                // No payload means a full rebind through the two-argument overload.
                onBindViewHolder(holder, position);
            }
        }

        @Override
        public int getItemCount() {
            if(commentList == null) return 0;
            else return commentList.size();
        }

        /**
         * One listener serves every clickable part of a row; the row's comment arrives as the
         * view's tag.
         */
        private View.OnClickListener onClick_comment = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tag that is missing or of another type means the view was not bound with a
                // comment, so the click is ignored.
                if(v == null || v.getTag() == null || !(v.getTag() instanceof EarningStatisticsCommentReplyDT)) {
                    return;
                }
                EarningStatisticsCommentReplyDT commentItem = (EarningStatisticsCommentReplyDT)v.getTag();

                // Rating and the more menu are refused with a toast when the comment text is null
                // or empty.
                if(R.id.esci_ll_good == v.getId()) {
                    if(commentItem.getComment() == null || "".equals(commentItem.getComment())) {
                        TOAST.show(R.string.STAB0483);
                        return;
                    }

                    reqGoodOrBad("Good", commentItem);
                }
                else if(R.id.esci_ll_bad == v.getId()) {
                    if(commentItem.getComment() == null || "".equals(commentItem.getComment())) {
                        TOAST.show(R.string.STAB0483);
                        return;
                    }

                    reqGoodOrBad("Bad", commentItem);
                }
                else if(R.id.esci_ll_reply == v.getId()) {
                    // Reply opens the reply screen in WRITE mode, the reply description opens it
                    // in READ mode; both use code 3122, so onActivityResult merges the returned
                    // counts and text.
                    startActivityForResult(new Intent(appbaseActivity, FragmentHolderActivity.class)
                                           .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, EarningStatisticsCommentReplyFragment.class.getCanonicalName())
                                           .putExtra("REQUEST_PARAM_INIT_MODE", CommentInitMode.WRITE.name())
                                           .putExtra("REQUEST_PARAM_USER_TRADE_STATUS_NO", commentItem.getUser_trade_status_no())
                                           .putExtra("REQUEST_PARAM_RANK_COMMENT_NO", commentItem.getRank_comment_no())
                                           .putExtra("REQUEST_PARAM_COMMENT_TYPE_NO", getCommentTypeNo()),
                                           3122);
                }
                else if(R.id.esci_tv_reply_desc == v.getId()) {
                    startActivityForResult(new Intent(appbaseActivity, FragmentHolderActivity.class)
                                                   .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, EarningStatisticsCommentReplyFragment.class.getCanonicalName())
                                                   .putExtra("REQUEST_PARAM_INIT_MODE", CommentInitMode.READ.name())
                                                   .putExtra("REQUEST_PARAM_USER_TRADE_STATUS_NO", commentItem.getUser_trade_status_no())
                                                   .putExtra("REQUEST_PARAM_RANK_COMMENT_NO", commentItem.getRank_comment_no())
                                                   .putExtra("REQUEST_PARAM_COMMENT_TYPE_NO", getCommentTypeNo()),
                                           3122);
                }
                else if(R.id.esci_ll_more == v.getId()) {
                    if(commentItem.getComment() == null || "".equals(commentItem.getComment())) {
                        TOAST.show(R.string.STAB0483);
                        return;
                    }

                    onClick_showComment_moreOverlay(commentItem);
                }
            }
        };
    }

    /**
     * Sends a PUT toggling good or bad on one comment; _goodBadType is "Good" or "Bad", forms part
     * of the endpoint and becomes the row's redraw payload.
     */
    private void reqGoodOrBad(String _goodBadType, final EarningStatisticsCommentReplyDT _commentAsParam) {
        // Hide Keyboard
        appbaseActivity.hideKeyboard();

        // 로딩 시작
        showLoading();

        // Url
        int commentTypeNo = getCommentTypeNo();
        // The loading view is already shown at this point, and finishing the activity takes it
        // away with the screen.
        if(commentTypeNo != 0 && 1 != commentTypeNo) {
            appbaseActivity.finish();
            return;
        }

        final String _goodBadType_forRetry = _goodBadType;
        // E.g. "Good", comment 42 and type 0 give main domain +
        // "/rank/comment/setCommentGood/42/0"; the request has no body.
        String url = Api.getMainDomain() + "/rank/comment/setComment" + _goodBadType + "/" + _commentAsParam.getRank_comment_no() + "/" + commentTypeNo;

        // 응답
        Network.request.byPut(new Netback() {

            @Override
            public boolean handleMessage(Message msg) {
                // 화면 종료 예외처리
                if (appbaseActivity == null || appbaseActivity.isFinishing()) return false;

                super.handleMessage(msg);

                // 로딩 해제
                hideLoading();

                return false;
            }

            @Override
            public void res100s(JsonObject responseObject, JsonArray responseArray) {
                appbaseActivity.showNetworkError();
            }

            @Override
            public void res300s(JsonObject responseObject, JsonArray responseArray) {
            }

            @Override
            public void res400s(JsonObject responseObject, JsonArray responseArray) {
            }

            @Override
            public void res401(JsonObject responseObject, JsonArray responseArray) {
                appbaseActivity.reSiginin_when401(new Runnable() {

                    @Override
                    public void run() {
                        reqGoodOrBad(_goodBadType_forRetry, _commentAsParam);
                    }
                }, new Runnable() {

                    @Override
                    public void run() {
                        appbaseActivity.showNetworkError(rootView);
                    }
                });
            }

            @Override
            public void res406(JsonObject responseObject, JsonArray responseArray) {
                appbaseActivity.showServerResponse_when406(rootView, responseObject, responseArray);
            }

            @Override
            public void res499(JsonObject responseObject, JsonArray responseArray) {
                appbaseActivity.showForcedSignout_499Dialog();
            }

            @Override
            public void res500s(JsonObject responseObject, JsonArray responseArray) {
            }

            @Override
            public void res503(JsonObject responseObject, JsonArray responseArray) {
                appbaseActivity.res503_serverUnderstructure(responseObject, responseArray);
            }

            @Override
            public void res505(JsonObject responseObject, JsonArray responseArray) {
                appbaseActivity.res505_forcedUpdate(responseObject, responseArray);
            }

            @Override
            public void res200s(JsonObject responseObject, JsonArray responseArray) {
                // Add, Remove Good/Bad
                isModify = true;

                // The row to update is found by the rank_comment_no in the response, and the
                // counts and states written there are the server's values rather than a local
                // increment.
                long rank_comment_no = responseObject.get("rank_comment_no").getAsLong();
                for(EarningStatisticsCommentReplyDT commentItem : commentList) {
                    if(commentItem.getRank_comment_no() == rank_comment_no) {
                        commentItem.setGood_cnt(   responseObject.get("good_cnt").getAsLong())
                                   .setBad_cnt(    responseObject.get("bad_cnt").getAsLong())
                                   .setGood_sts(   responseObject.get("good_sts").getAsInt())
                                   .setBad_sts(    responseObject.get("bad_sts").getAsInt());

                        // Notifies at the position stored while binding, with the type as payload,
                        // so only the good and bad parts are redrawn.
                        commentListAdpater.notifyItemChanged(_commentAsParam.getAdapterPosition(), _goodBadType);
                        break;
                    }
                }
            }
        }, url, null).setHeader("Authorization", appbaseActivity.getAuthorization())
                   .start();
    }

    /**
     * Anchors the more menu next to the tapped row's more button and lets it offer edit and delete
     * for the user's own comment or report for another's.
     */
    private void onClick_showComment_moreOverlay(final EarningStatisticsCommentReplyDT _comment) {
        // Visible 체크
        if(rootView.findViewById(R.id.scmo_ll).getVisibility() == View.VISIBLE) {
            return;
        }

        // Only attached children are searched, so the index is a child index and not an adapter
        // position. A child whose tag is not a comment throws and is skipped.
        int targetIndex = -1;
        for(int idx = 0; idx < scbmf_rv_commentList.getChildCount(); idx++) {
            try {
                if( ((EarningStatisticsCommentReplyDT)scbmf_rv_commentList.getChildAt(idx).findViewById(R.id.esci_ll_more).getTag()).getRank_comment_no() == _comment.getRank_comment_no() ) {
                    targetIndex = idx;
                    break;
                }
            }
            catch(Exception e) {
                LOG.d("");
            }
        }
        // No attached row shows this comment, so there is no anchor and the menu stays closed.
        if(targetIndex < 0) return;

        // Overlay 위치 변경
        final int[] scmo_ll = new int[2];

        // Overlay Event
        rootView.findViewById(R.id.scmo_ll).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                rootView.findViewById(R.id.scmo_ll).setVisibility(View.GONE);
            }
        });

        // Overlay Option Event
        rootView.findViewById(R.id.scmo_tv_comment_report).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                rootView.findViewById(R.id.scmo_ll).setVisibility(View.GONE);
                onClick_showComment_reportOverlay(_comment);
            }
        });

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

        rootView.findViewById(R.id.scmo_tv_comment_modify).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                rootView.findViewById(R.id.scmo_ll).setVisibility(View.GONE);
                onClick_showComment_editOverlay(_comment);
            }
        });

        // 위치 조정
        scbmf_rv_commentList.getChildAt(targetIndex).findViewById(R.id.esci_ll_more).getLocationInWindow(scmo_ll);
        // The window y of the more button sets the card's bottom margin, e.g. device height 2000
        // and anchor y 1500 give a margin of 500, placing the card's bottom at the button.
        final int deviceHeight = appbaseActivity.getDeviceHeight_pixel();
        final int viewPosition = scmo_ll[1];
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)rootView.findViewById(R.id.scmo_cv).getLayoutParams();
        layoutParams.setMargins(0, 0, 0, deviceHeight - viewPosition);
        rootView.findViewById(R.id.scmo_cv).setLayoutParams(layoutParams);

        // Menu Layout 측정 후 동적 위치 조정 ------------------------------------------
        rootView.findViewById(R.id.scmo_cv).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Runs once the card has a height; e.g. device 2000, anchor y 300 and card height
                // 400: 2000 <= 1700 + 400 + 100, so the bottom margin becomes 2000 - 1200 = 800.
                int contentViewHeight = rootView.findViewById(R.id.scmo_cv).getHeight();

                // Not enough room above the anchor (with 100px slack)
                if(deviceHeight <= deviceHeight - viewPosition + contentViewHeight + 100) {
                    // 위치 조정
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)rootView.findViewById(R.id.scmo_cv).getLayoutParams();
                    layoutParams.setMargins(0, 0, 0, deviceHeight - (contentViewHeight * 3));  // Margin 아래 방향만 적용, 위는 자동 적용
                    rootView.findViewById(R.id.scmo_cv).setLayoutParams(layoutParams);
                }

                // Removing the listener keeps later layouts from moving the card again; each
                // opening of the menu adds a new one.
                rootView.findViewById(R.id.scmo_cv).getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // 보여주기 변경
        if(_comment.isMy_comment()) {
            // Reply is hidden in both cases; only the three visible options got click listeners
            // above, each capturing this comment.
            rootView.findViewById(R.id.scmo_tv_comment_reply).setVisibility(View.GONE);
            rootView.findViewById(R.id.scmo_tv_comment_modify).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.scmo_tv_comment_delete).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.scmo_tv_comment_report).setVisibility(View.GONE);
        }
        else {
            rootView.findViewById(R.id.scmo_tv_comment_reply).setVisibility(View.GONE);
            rootView.findViewById(R.id.scmo_tv_comment_modify).setVisibility(View.GONE);
            rootView.findViewById(R.id.scmo_tv_comment_delete).setVisibility(View.GONE);
            rootView.findViewById(R.id.scmo_tv_comment_report).setVisibility(View.VISIBLE);
        }

        rootView.findViewById(R.id.scmo_ll).setVisibility(View.VISIBLE);
    }

    /**
     * Shows four report reasons; option 1 to 4 send report status 0 to 3, and tapping the
     * background closes the overlay.
     */
    private void onClick_showComment_reportOverlay(final EarningStatisticsCommentReplyDT _comment) {
        rootView.findViewById(R.id.scroo_ll).setVisibility(View.VISIBLE);

        // 닫기
        rootView.findViewById(R.id.scroo_ll).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                rootView.findViewById(R.id.scroo_ll).setVisibility(View.GONE);
            }
        });

        // 리포트
        View.OnClickListener reportOptionClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                rootView.findViewById(R.id.scroo_ll).setVisibility(View.GONE);

                // Each option's id maps to a fixed report status, so the overlay closes first and
                // then one report request is sent.
                if( R.id.scroo_tv_option1 == v.getId() ) {
                    onClick_commentReportReq(_comment, 0);
                }
                if( R.id.scroo_tv_option2 == v.getId() ) {
                    onClick_commentReportReq(_comment, 1);
                }
                if( R.id.scroo_tv_option3 == v.getId() ) {
                    onClick_commentReportReq(_comment, 2);
                }
                if( R.id.scroo_tv_option4 == v.getId() ) {
                    onClick_commentReportReq(_comment, 3);
                }
            }
        };

        // Texts are assigned every time the overlay opens, through SRMapper with the string
        // resources listed.
        SRMapper.instance.set(rootView.findViewById(R.id.scroo_tv_title), R.string.STAB0434);
        SRMapper.instance.set(rootView.findViewById(R.id.scroo_tv_option1), R.string.STAB0435);
        SRMapper.instance.set(rootView.findViewById(R.id.scroo_tv_option2), R.string.STAB0436);
        SRMapper.instance.set(rootView.findViewById(R.id.scroo_tv_option3), R.string.STAB0437);
        SRMapper.instance.set(rootView.findViewById(R.id.scroo_tv_option4), R.string.STAB0438);

        rootView.findViewById(R.id.scroo_tv_option1).setOnClickListener(reportOptionClickListener);
        rootView.findViewById(R.id.scroo_tv_option2).setOnClickListener(reportOptionClickListener);
        rootView.findViewById(R.id.scroo_tv_option3).setOnClickListener(reportOptionClickListener);
        rootView.findViewById(R.id.scroo_tv_option4).setOnClickListener(reportOptionClickListener);
    }

    /**
     * Sends a PUT reporting a comment with reason _reportSts; a null comment or an unexpected
     * comment type closes the screen.
     */
    private void onClick_commentReportReq(final EarningStatisticsCommentReplyDT _comment, int _reportSts) {
        // 파라메터 체크
        if(_comment == null) {
            appbaseActivity.finish();
            return;
        }
        int commentTypeNo = getCommentTypeNo();
        if(commentTypeNo != 0 && 1 != commentTypeNo) {
            appbaseActivity.finish();
            return;
        }

        // E.g. comment 42, reason 2 and type 1 give ".../setCommentReport/42/2/1".
        final String _url = Api.getMainDomain() + "/rank/comment/setCommentReport/" + _comment.getRank_comment_no() + "/" + _reportSts + "/" + commentTypeNo;

        // 로딩 시작
        showLoading();

        // 응답
        Network.request.byPut(new Netback() {

            @Override
            public boolean handleMessage(Message msg) {
                // 화면 종료 예외처리
                if (appbaseActivity == null || appbaseActivity.isFinishing()) return false;

                super.handleMessage(msg);

                // 로딩 해제
                hideLoading();

                return false;
            }

            @Override
            public void res100s(JsonObject responseObject, JsonArray responseArray) {
                appbaseActivity.showNetworkError();
            }

            @Override
            public void res300s(JsonObject responseObject, JsonArray responseArray) {
            }

            @Override
            public void res400s(JsonObject responseObject, JsonArray responseArray) {
            }

            @Override
            public void res401(JsonObject responseObject, JsonArray responseArray) {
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
            public void res406(JsonObject responseObject, JsonArray responseArray) {
                appbaseActivity.showServerResponse_when406(rootView, responseObject, responseArray);
            }

            @Override
            public void res499(JsonObject responseObject, JsonArray responseArray) {
                appbaseActivity.showForcedSignout_499Dialog();
            }

            @Override
            public void res500s(JsonObject responseObject, JsonArray responseArray) {
            }

            @Override
            public void res503(JsonObject responseObject, JsonArray responseArray) {
                appbaseActivity.res503_serverUnderstructure(responseObject, responseArray);
            }

            @Override
            public void res505(JsonObject responseObject, JsonArray responseArray) {
                appbaseActivity.res505_forcedUpdate(responseObject, responseArray);
            }

            @Override
            public void res200s(JsonObject responseObject, JsonArray responseArray) {
                // Success shows a one-button overlay, and the confirmation snackbar appears only
                // after it is dismissed.
                appbaseActivity.showOverlay(rootView, OVERLAY.NO_801304, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        appbaseActivity.hideOverlayButtonOne();
                        snackbar(R.string.STAB0426);
                    }
                });
            }

        }, _url, null).setHeader("Authorization", appbaseActivity.getAuthorization())
                      .start();
    }

    /**
     * Deletes a comment with a DELETE request and on success removes the row locally, without
     * reloading the list.
     */
    private void onClick_commentDeleteReq(final EarningStatisticsCommentReplyDT _comment) {
        // 파라메터 체크
        if(_comment == null) {
            appbaseActivity.finish();
            return;
        }
        int commentTypeNo = getCommentTypeNo();
        if(commentTypeNo != 0 && 1 != commentTypeNo) {
            appbaseActivity.finish();
            return;
        }

        // E.g. comment 42 and type 0 give ".../deleteCommentMain/42/0".
        final String _url = Api.getMainDomain() + "/rank/comment/deleteCommentMain/" + _comment.getRank_comment_no() + "/" + commentTypeNo;

        // 로딩 시작
        showLoading();

        // 응답
        Network.request.byDelete(new Netback() {

            @Override
            public boolean handleMessage(Message msg) {
                // 화면 종료 예외처리
                if (appbaseActivity == null || appbaseActivity.isFinishing()) return false;

                // For status 200 the loading view is hidden by res200s, so this handler hides it
                // only for the other codes.
                super.handleMessage(msg);

                // 로딩 해제
                if(200 != getStatusCode()) hideLoading();

                return false;
            }

            @Override
            public void res100s(JsonObject responseObject, JsonArray responseArray) {
                appbaseActivity.showNetworkError();
            }

            @Override
            public void res300s(JsonObject responseObject, JsonArray responseArray) {
                appbaseActivity.showNetworkError();
            }

            @Override
            public void res400s(JsonObject responseObject, JsonArray responseArray) {
            }

            @Override
            public void res401(JsonObject responseObject, JsonArray responseArray) {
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
            public void res406(JsonObject responseObject, JsonArray responseArray) {
                appbaseActivity.showServerResponse_when406(rootView, responseObject, responseArray);
            }

            @Override
            public void res499(JsonObject responseObject, JsonArray responseArray) {
                appbaseActivity.showForcedSignout_499Dialog();
            }

            @Override
            public void res500s(JsonObject responseObject, JsonArray responseArray) {
            }

            @Override
            public void res503(JsonObject responseObject, JsonArray responseArray) {
                appbaseActivity.res503_serverUnderstructure(responseObject, responseArray);
            }

            @Override
            public void res505(JsonObject responseObject, JsonArray responseArray) {
                appbaseActivity.res505_forcedUpdate(responseObject, responseArray);
            }

            @Override
            public void res200s(JsonObject responseObject, JsonArray responseArray) {
                // Marking the result as modified makes back report RESULT_OK even though the list
                // is not reloaded.
                isModify = true;

                snackbar(R.string.STAB0423);

                hideLoading();

                // 제거
                int removePosition = _comment.getAdapterPosition();
                // Removal uses the position stored at bind time, and the id also leaves the
                // duplicate map. E.g. removing position 2 of 6 leaves 5 rows, and positions 2 to 4
                // are rebound so their stored positions move down.
                if(commentList != null) {
                    commentList.remove(removePosition);
                    commentSparseArray.remove(_comment.getRank_comment_no());
                    commentListAdpater.notifyItemRemoved(removePosition);
                    commentListAdpater.notifyItemRangeChanged(removePosition, commentList.size() - removePosition);
                }

                // Adapter
                int firstItemIndex = commentLayoutManager.findFirstVisibleItemPosition();
                int lastItemIndex = commentLayoutManager.findLastVisibleItemPosition();

                try {
                    // Then the visible window is refreshed; if the full count throws it retries
                    // with one row fewer, and as a last resort rebinds everything.
                    commentListAdpater.notifyItemRangeChanged(firstItemIndex, lastItemIndex - firstItemIndex + 1);
                }
                catch(Exception e) {
                    LOG.e(e);

                    try {
                        commentListAdpater.notifyItemRangeChanged(firstItemIndex, lastItemIndex - firstItemIndex);
                    }
                    catch (Exception ex) {
                        LOG.e(ex);
                        commentListAdpater.notifyDataSetChanged();
                    }
                }
            }

        }, _url).setHeader("Authorization", appbaseActivity.getAuthorization())
                .start();
    }

    /**
     * Opens the edit overlay prefilled with the comment text. Tapping outside closes it and hides
     * the keyboard, and send is only acted on while the field is not empty.
     */
    private void onClick_showComment_editOverlay(final EarningStatisticsCommentReplyDT _comment) {
        // 댓글 하단 메뉴 [...] overlay 숨김
        rootView.findViewById(R.id.scmo_ll).setVisibility(View.GONE);

        // 열려고 했으나 기존 댓글이 없다면, 그리고 수정 처리할 댓글 없다면
        if(_comment == null || _comment.getComment() == null || _comment.getComment().length() <= 0) {
            return;
        }

        // Overlay View Setting
        rootView.findViewById(R.id.sceo_pb_send).setVisibility(View.GONE);
        rootView.findViewById(R.id.sceo_tv).setVisibility(View.GONE);
        rootView.findViewById(R.id.sceo_et).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.sceo_ll_send).setVisibility(View.VISIBLE);

        appbaseActivity.setProfileImage( ((ImageView)rootView.findViewById(R.id.sceo_iv_profile)), R.drawable.profile_male_160, R.drawable.profile_female_160);

        // Overlay Event
        rootView.findViewById(R.id.sceo_ll).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                appbaseActivity.hideKeyboard(rootView.findViewById(R.id.sceo_et));
                rootView.findViewById(R.id.sceo_ll).setVisibility(View.GONE);
            }
        });

        // Mode Text Reset
        ((EditText)rootView.findViewById(R.id.sceo_et)).setText(_comment.getComment());
        // Prefilled text is never empty here, so the send icon starts in its on state; the watcher
        // below turns it off when the field is emptied.
        rootView.findViewById(R.id.sceo_iv_send).setBackgroundResource(R.drawable.send_icon_on);

        // EditText Change Event - Send Button
        ((EditText)rootView.findViewById(R.id.sceo_et)).addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s != null && s.length() > 0) {
                    rootView.findViewById(R.id.sceo_iv_send).setBackgroundResource(R.drawable.send_icon_on);
                }
                else {
                    rootView.findViewById(R.id.sceo_iv_send).setBackgroundResource(0);
                }
            }
        });

        // Edit Event
        final EarningStatisticsCommentReplyDT _comment_forCorrect_scope = _comment;
        // Text is checked again at tap time, so an emptied field never reaches
        // onClick_commentEditReq.
        rootView.findViewById(R.id.sceo_ll_send).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if( ((EditText)rootView.findViewById(R.id.sceo_et)).getText().toString().length() > 0 ) {
                    onClick_commentEditReq(_comment_forCorrect_scope);
                }
            }
        });

        rootView.findViewById(R.id.sceo_ll).setVisibility(View.VISIBLE);
    }

    /**
     * Sends the edited text for one comment, switches the overlay to a sending state, and on
     * success updates the row in place.
     */
    private void onClick_commentEditReq(final EarningStatisticsCommentReplyDT _comment) {
        appbaseActivity.hideKeyboard(rootView.findViewById(R.id.sceo_et));
        final String comment = ((EditText)rootView.findViewById(R.id.sceo_et)).getText().toString();


        // 파라메터 체크
        if(comment.length() <= 0) return;
        // Text rejected by CommentChecker shows a one-button notice and leaves the overlay
        // editable with the text unchanged.
        if(CommentChecker.isInvalid(comment)) {
            appbaseActivity.showOverlayButtonOne(rootView, R.string.STAB0665, R.string.SUIN0007,
                                                 new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    appbaseActivity.hideOverlayButtonOne(rootView);
                }
            });
            return;
        }

        // Prograss View
        rootView.findViewById(R.id.sceo_et).setVisibility(View.GONE);
        // The outside tap is disabled while sending, so the overlay cannot be dismissed before the
        // reply; handleMessage closes it for any outcome.
        rootView.findViewById(R.id.sceo_ll).setOnClickListener(null);
        rootView.findViewById(R.id.sceo_iv_send).setBackgroundResource(0);
        rootView.findViewById(R.id.sceo_pb_send).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.sceo_tv).setVisibility(View.VISIBLE);
        ((TextView)rootView.findViewById(R.id.sceo_tv)).setText(comment);


        // Request
        int commentTypeNo = getCommentTypeNo();
        if(commentTypeNo != 0 && 1 != commentTypeNo) {
            appbaseActivity.finish();
            return;
        }

        // E.g. comment 42 and type 1 give ".../modifyComment/42/1".
        String url = Api.getMainDomain() + "/rank/comment/modifyComment/" + _comment.getRank_comment_no() + "/" + commentTypeNo;

        // Body sent as JSON: {"comment": <text>, "file_list": ""}.
        final JsonObject requestBody = new JsonObject();
        requestBody.addProperty("comment", comment);
        requestBody.addProperty("file_list", "");

        Network.request.byPut(new Netback() {

            @Override
            public boolean handleMessage(Message msg) {
                // 화면 종료 예외처리
                if (appbaseActivity == null || appbaseActivity.isFinishing()) return false;

                // The overlay is closed for every status code, so a failed edit also leaves the
                // sending state.
                super.handleMessage(msg);

                // 로딩 해제
                rootView.findViewById(R.id.sceo_ll).setVisibility(View.GONE);

                return false;
            }

            @Override
            public void res100s(JsonObject responseObject, JsonArray responseArray) {
                appbaseActivity.showNetworkError();
            }

            @Override
            public void res300s(JsonObject responseObject, JsonArray responseArray) {
                appbaseActivity.showNetworkError();
            }

            @Override
            public void res400s(JsonObject responseObject, JsonArray responseArray) {
            }

            @Override
            public void res401(JsonObject responseObject, JsonArray responseArray) {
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
            public void res406(JsonObject responseObject, JsonArray responseArray) {
                appbaseActivity.showServerResponse_when406(rootView, responseObject, responseArray);
            }

            @Override
            public void res499(JsonObject responseObject, JsonArray responseArray) {
                appbaseActivity.showForcedSignout_499Dialog();
            }

            @Override
            public void res500s(JsonObject responseObject, JsonArray responseArray) {
            }

            @Override
            public void res503(JsonObject responseObject, JsonArray responseArray) {
                appbaseActivity.res503_serverUnderstructure(responseObject, responseArray);
            }

            @Override
            public void res505(JsonObject responseObject, JsonArray responseArray) {
                appbaseActivity.res505_forcedUpdate(responseObject, responseArray);
            }

            @Override
            public void res200s(JsonObject responseObject, JsonArray responseArray) {
                isModify = true;
                ((EditText)rootView.findViewById(R.id.sceo_et)).setText("");

                for(EarningStatisticsCommentReplyDT findComment : commentList) {
                    if(findComment.getRank_comment_no() == _comment.getRank_comment_no()) {
                        // The local copy takes the new text, a modify count of 1 and the
                        // full-comment flag, so the row can redraw without reloading the list.
                        findComment.setComment(comment).setModify_cnt(1).setFullComment(true);
                        break;
                    }
                }

                // The "edit" payload makes the adapter redraw only the text part of the row.
                commentListAdpater.notifyItemChanged(_comment.getAdapterPosition(), "edit");
                snackbar(R.string.STAB0424);
            }
        }, url, new StringBuilder().append(requestBody)).setHeader("Authorization", appbaseActivity.getAuthorization())
                                      .start();
    }

    // ================================================================================================================
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // checkAds runs each time the fragment becomes visible to the user.
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser) {
            checkAds();
        }
    }

    /**
     * Empty here, so becoming visible has no further effect.
     */
    @Override
    protected void checkAds() {}
}
