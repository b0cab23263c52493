/*
 * Lists the signed-in user's own exchange comments in a paged, pull-to-refresh RecyclerView with
 * two sort orders, and lets the user cast a good or bad vote on a comment, edit, delete or report
 * it, or open its replies. Pages come from reqCommentList, which sends the last shown comment
 * number as a cursor and merges each response into commentList, while commentSparseArray skips
 * numbers already present. The adapter binds rows from commentList and sends row clicks back into
 * the fragment, which opens overlays that are sibling views inside rootView, shown and hidden by
 * visibility. reqReplyNetback and isFirst_req together gate list requests and are reset after each
 * accepted response. Successful vote, edit and delete requests set isModify, which onBackPressed
 * returns to the calling activity.
 */
package com.bravatix.sv.business.exchange;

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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class ExchangeCompletedCommentByMeFragment extends AppbaseFragment {

    public static final int REQUEST_CODE = 4932;
    /**
     * Set to true after a successful vote, delete or edit; onBackPressed then finishes with
     * RESULT_OK and an "isModify" extra, and otherwise finishes without setting a result.
     */
    private boolean isModify = false;

    /**
     * Chooses the list endpoint: RECENT_COMMENT requests getMyCommentOrderMain and RECENT_REPLY
     * requests getMyCommentOrderReply, with the same cursor segment.
     */
    private enum SORT {RECENT_COMMENT, RECENT_REPLY}

    private SORT reqSort;
    /**
     * True means the next list request starts a fresh first page: it passes both request guards
     * and its response rebinds the whole list. It is cleared after each accepted response and by
     * the load-more listener.
     */
    private boolean isFirst_req = true;
    /**
     * Wall-clock millis at which the last list request was sent; it stays 0 until the first send,
     * which disables the load-more throttle.
     */
    private long req_lastReqTime;

    /**
     * The list request in flight, or null when none is pending. handleMessage compares itself to
     * this field by identity, so a response to a replaced request is dropped.
     */
    private Netback reqReplyNetback;

    /**
     * Keyed by exchange_comment_no and holding true for each comment already in commentList, so
     * overlapping pages add no duplicate rows. It is cleared together with the list and loses an
     * entry when that comment is deleted.
     */
    private LongSparseArray<Boolean> commentSparseArray;
    /**
     * Backing data for the adapter, in display order; the row positions stored by onBindViewHolder
     * index into this list.
     */
    private ArrayList<ExchangeCompletedCommentReplyDT> commentList;

    private SwipeRefreshLayout scbmf_srl_commentList;
    private RecyclerView scbmf_rv_commentList;
    private SafeLinearLayoutManager commentLayoutManager;
    private CommentListAdpater commentListAdpater;
    private ProgressBar scbmf_pb_bottom_loading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.exchange_completed_comment_by_me_fragment, null);

        // head 뒤로가기
        rootView.findViewById(R.id.scbmf_ll_head_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View _view) {
                onBackPressed();
            }
        });

        // head 정렬방식 오버레이 열기
        rootView.findViewById(R.id.scbmf_ll_sort).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View _view) {
                // Hides the per-comment more overlay before showing the sort overlay, so the two
                // never show at once.
                rootView.findViewById(R.id.scmo_ll).setVisibility(View.GONE);

                rootView.findViewById(R.id.scbmso_ll).setVisibility(View.VISIBLE);
            }
        });
        // Tapping the sort overlay outside its options dismisses it and leaves reqSort and the
        // list unchanged.
        rootView.findViewById(R.id.scbmso_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View _view) {
                //오버레이 invisible 처리
                rootView.findViewById(R.id.scmo_ll).setVisibility(View.GONE);
                rootView.findViewById(R.id.scbmso_ll).setVisibility(View.GONE);
            }
        });
        rootView.findViewById(R.id.scbmso_tv_sort_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View _view) {
                //오버레이 invisible 처리
                rootView.findViewById(R.id.scmo_ll).setVisibility(View.GONE);
                rootView.findViewById(R.id.scbmso_ll).setVisibility(View.GONE);

                // A new sort is a fresh first page: the list is emptied and page 0 is fetched
                // behind the full-screen loading view, because _isRefresh is false.
                reqSort = SORT.RECENT_COMMENT;
                isFirst_req = true;
                initReqCondition_andReq(false);
            }
        });
        rootView.findViewById(R.id.scbmso_tv_sort_reply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View _view) {
                //오버레이 invisible 처리
                rootView.findViewById(R.id.scmo_ll).setVisibility(View.GONE);
                rootView.findViewById(R.id.scbmso_ll).setVisibility(View.GONE);

                // Same flow as the comment sort, but it selects the reply-ordered endpoint.
                reqSort = SORT.RECENT_REPLY;
                isFirst_req = true;
                initReqCondition_andReq(false);
            }
        });

        scbmf_srl_commentList = (SwipeRefreshLayout) rootView.findViewById(R.id.scbmf_srl_commentList);
        // A swipe reloads from scratch through commentList_refreshListener; reqCommentList then
        // shows the swipe spinner instead of the full-screen loading view.
        scbmf_srl_commentList.setOnRefreshListener(commentList_refreshListener);
        scbmf_rv_commentList = (RecyclerView) rootView.findViewById(R.id.scbmf_rv_commentList);
        commentLayoutManager = new SafeLinearLayoutManager(appbaseActivity);
        scbmf_rv_commentList.setLayoutManager(commentLayoutManager);
        commentListAdpater = new CommentListAdpater();
        scbmf_rv_commentList.setAdapter(commentListAdpater);
        // Scrolling near the end calls onLoadMore, which fetches the page after the last comment
        // in commentList.
        scbmf_rv_commentList.addOnScrollListener(commentList_loadMoreListener);

        // Shown only while a load-more request is pending, and hidden again in the list netback's
        // handleMessage.
        scbmf_pb_bottom_loading = (ProgressBar) rootView.findViewById(R.id.scbmf_pb_bottom_loading);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The first load runs here, after onCreateView, because initReqCondition_andReq notifies
        // commentListAdpater and reads the views created there.
        super.onActivityCreated(savedInstanceState);

        // 최신코멘트순, 리스트 호출
        reqSort = SORT.RECENT_COMMENT;
        isFirst_req = true;
        initReqCondition_andReq(false);
    }

    @Override
    public void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
        super.onActivityResult(_requestCode, _resultCode, _data);
        // 3122 is the request code used by the adapter's reply clicks. A successful result carries
        // the updated comment, serialized under the class's canonical name.
        if(3122 == _requestCode && Activity.RESULT_OK == _resultCode) {
            final ExchangeCompletedCommentReplyDT updateComment = (ExchangeCompletedCommentReplyDT) _data.getSerializableExtra(ExchangeCompletedCommentReplyDT.class.getCanonicalName());
            if(null == updateComment) {
                return;
            }

            // The comment is matched by exchange_comment_no; only the first match is updated, and
            // the loop then breaks.
            for(ExchangeCompletedCommentReplyDT tmp : commentList) {
                if(tmp.getExchange_comment_no() == updateComment.getExchange_comment_no()) {
                    // 변경된 값이 없으면 그냥 return
                    if(tmp.getGood_cnt() == updateComment.getGood_cnt()
                            && tmp.getBad_cnt() == updateComment.getBad_cnt()
                            && tmp.getReply_cnt() == updateComment.getReply_cnt()
                            && tmp.getComment().equals(updateComment.getComment())) {
                        // When the counts and text are unchanged the rows are not touched, which
                        // avoids a needless rebind.
                        return;
                    }

                    // 변경된 값 적용
                    tmp.setGood_cnt(updateComment.getGood_cnt())
                            .setGood_sts(updateComment.getGood_sts())
                            .setBad_cnt(updateComment.getBad_cnt())
                            .setBad_sts(updateComment.getBad_sts())
                            .setReply_cnt(updateComment.getReply_cnt())
                            .setReply_sts(updateComment.getReply_sts())
                            .setComment(updateComment.getComment());

                    // adapter notify 실행
                    int firstVisibleItem = commentLayoutManager.findFirstVisibleItemPosition();
                    int lastVisibleItem  = commentLayoutManager.findLastVisibleItemPosition();
                    try {
                        // Refreshes only the visible rows. For example, first 2 and last 6 give a
                        // count of 5, which covers positions 2 through 6. If notifying throws, the
                        // whole list is rebound.
                        commentListAdpater.notifyItemRangeChanged(firstVisibleItem, lastVisibleItem - firstVisibleItem + 1);
                    } catch (Exception e) {
                        commentListAdpater.notifyDataSetChanged();
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // sceo_ll is the edit overlay. While it is open, Back asks for confirmation instead of
        // leaving: the first button only closes the dialog, and the second closes the edit overlay
        // and clears its text.
        if(rootView.findViewById(R.id.sceo_ll).getVisibility() == View.VISIBLE) {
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

        // The result is set only when something changed, and the hosting activity is finished in
        // both cases.
        if(isModify) {
            appbaseActivity.setResult(Activity.RESULT_OK, new Intent().putExtra("isModify", isModify));
        }
        appbaseActivity.finish();
    }

    /**
     * Resets both stores, creating them on first use, and notifies the adapter so the empty list
     * is drawn before the request goes out. It then asks for the first page with cursor 0. Every
     * caller sets isFirst_req to true first, so this request passes the guards even while an older
     * one is pending, and replacing reqReplyNetback makes the older response be ignored.
     */
    private void initReqCondition_andReq(boolean _isRefresh) {
        if(null == commentSparseArray) {
            commentSparseArray = new LongSparseArray<>();
        } else {
            commentSparseArray.clear();
        }

        if (null == commentList) {
            commentList = new ArrayList<>();
        } else {
            commentList.clear();
        }
        // Notifying before the request means the RecyclerView stops drawing rows from the cleared
        // list right away, and does not wait for the response.
        commentListAdpater.notifyDataSetChanged();

        // 0 is the cursor for the first page; later pages pass the exchange_comment_no of the last
        // row.
        reqCommentList(0, _isRefresh);
    }

    /**
     * Builds the GET URL from reqSort and the cursor, installs a new netback as the current
     * request, shows the loading indicator that suits the mode, records the send time for the
     * throttle and sends the request with the Authorization header. _isRefresh only affects which
     * indicator is shown.
     */
    private void reqCommentList(final long _lastCommentNo, final boolean _isRefresh) {
        // 중복방어
        if(!isFirst_req && null != reqReplyNetback) { return; }
        // A load-more request is dropped while a netback is live or within 1000 ms of the last
        // one sent; a first-page request replaces any live one. Example: a scroll at 5.0 s after
        // a request at 4.6 s is ignored, because 400 ms is under the limit.
        if (!isFirst_req && 0 < req_lastReqTime && 1000 > System.currentTimeMillis() - req_lastReqTime) { return; }

		//GET api/exchange/comment/getMyCommentOrderMain|getMyCommentOrderReply/{lastCommentNo}
        String url = (SORT.RECENT_COMMENT == reqSort) ?
                Api.getSubDomain() + "/exchange/comment/getMyCommentOrderMain/" + _lastCommentNo :
                Api.getSubDomain() + "/exchange/comment/getMyCommentOrderReply/" + _lastCommentNo;

		// Assigned to the field before sending, because handleMessage tests identity against this
		// field to detect stale responses.
		reqReplyNetback = new Netback() {
            @Override
            public boolean handleMessage(Message _message) {
                // A newer request, for example after a sort change or a refresh, has replaced this
                // one. Its response is dropped before any status callback or cleanup runs, so it
                // cannot add rows to the new list or clear the newer request's state.
                if (this != reqReplyNetback) {
                    return false;
                }
                // The activity is gone or finishing, so no callback or view update runs.
                if (appbaseActivity == null) {
                    return false;
                }
                else if (appbaseActivity.isFinishing()) {
                    return false;
                }
                else {
                    super.handleMessage(_message);
                }
                // Cleanup runs after the base handling for every accepted response, whatever its
                // status. It hides all three indicators and resets the endless-scroll listener so
                // it can fire again.
                hideLoading();
                scbmf_srl_commentList.setRefreshing(false);
                commentList_loadMoreListener.reset();
                scbmf_pb_bottom_loading.setVisibility(View.GONE);
                // Cleared only after super.handleMessage, because res200s reads isFirst_req to
                // choose between a full rebind and a partial notify.
                isFirst_req = false;
                // Freeing the field lets the next load-more pass onLoadMore's null check and the
                // duplicate guard.
                reqReplyNetback = null;
                return false;
            }

            @Override
            public void res100s(final JsonObject _headers, final JsonArray _body) {
                // 1xx and 3xx responses to the list request both show the generic network error.
                appbaseActivity.showNetworkError();
            }
            @Override
            public void res200s(final JsonObject _headers, final JsonArray _body) {
                // The comment array is read from the headers object under "values", not from
                // _body. If the key is missing, no rows are added.
                JsonElement jsonElement = _headers.get("values");
                if(null == jsonElement) { return; }
                JsonArray commentJsonArray = jsonElement.getAsJsonArray();

                for(int i = 0; i < commentJsonArray.size(); i++) {
                    ExchangeCompletedCommentReplyDT dt = new ExchangeCompletedCommentReplyDT(commentJsonArray.get(i).getAsJsonObject(), null);
                    // A missing or false entry means the number is new. For example, if comment
                    // 812 ends one page and starts the next, only its first copy is kept.
                    if(null == commentSparseArray.get(dt.getExchange_comment_no()) || !commentSparseArray.get(dt.getExchange_comment_no())) {
                        commentSparseArray.put(dt.getExchange_comment_no(), true);
                        commentList.add(dt);
                    }
                }

                // A first page replaces what was drawn, so the whole list is rebound.
                if (isFirst_req) {
                    commentListAdpater.notifyDataSetChanged();
                } else {
                    // adapter notify 실행
                    int firstVisibleItem = commentLayoutManager.findFirstVisibleItemPosition();
                    int lastVisibleItem  = commentLayoutManager.findLastVisibleItemPosition();
                    try {
                        // On load-more only the visible range is notified, with a count of last
                        // minus first. For example, visible rows 2 through 6 notify 4 rows
                        // starting at 2. If that throws, the whole list is rebound.
                        commentListAdpater.notifyItemRangeChanged(firstVisibleItem, lastVisibleItem - firstVisibleItem);
                    } catch (Exception e) {
                        commentListAdpater.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void res300s(final JsonObject _headers, final JsonArray _body) {
                appbaseActivity.showNetworkError();
            }
            @Override
            public void res401(final JsonObject _headers, final JsonArray _body) {
                //토큰 재발행
                appbaseActivity.reSiginin_when401(new Runnable() {
                    @Override
                    public void run() {
                        // After a successful re-sign-in the field is cleared so the duplicate
                        // guard does not block the retry, and the same page is requested again.
                        reqReplyNetback = null;
                        reqCommentList(_lastCommentNo, _isRefresh);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        // If re-sign-in fails, the network error is shown on this fragment's root
                        // view.
                        appbaseActivity.showNetworkError(rootView);
                    }
                });
            }

            // Shows nothing beyond the shared cleanup in handleMessage.
            @Override
            public void res400s(final JsonObject _headers, final JsonArray _body) {
                //none
            }
            @Override
            public void res406(final JsonObject _headers, final JsonArray _body) {
                // Hands the headers and body to the activity, which shows the server's message.
                appbaseActivity.showServerResponse_when406(rootView, _headers, _body);
            }
            @Override
            public void res500s(final JsonObject _headers, final JsonArray _body) {
                //none
            }
            // The 499, 503 and 505 handlers pass the response to shared activity handlers for
            // forced sign-out, server maintenance and forced update.
            @Override
            public void res499(final JsonObject _headers, final JsonArray _body) {
                appbaseActivity.showForcedSignout_499Dialog();
            }
            @Override
            public void res503(final JsonObject _headers, final JsonArray _body) {
                appbaseActivity.res503_serverUnderstructure(_headers, _body);
            }
            @Override
            public void res505(final JsonObject _headers, final JsonArray _body) {
                appbaseActivity.res505_forcedUpdate(_headers, _body);
            }
        };

        // 로딩창
        if(isFirst_req) {
            // A first page shows the swipe spinner on refresh and the full-screen loading view
            // otherwise. A load-more shows the bottom progress bar.
            if(_isRefresh) {
                scbmf_srl_commentList.setRefreshing(true);
            } else {
                showLoading();
            }
        } else if(!_isRefresh) {
            scbmf_pb_bottom_loading.setVisibility(View.VISIBLE);
        }

        // 전송
        req_lastReqTime = System.currentTimeMillis();
        // The send time was stored just before this call, so the one-second throttle counts from
        // when the request went out.
        Network.request.byGet(reqReplyNetback, url).setHeader("Authorization", appbaseActivity.getAuthorization()).start();
    }

    /**
     * _goodBadType is "Good" or "Bad". It completes the path as setCommentGood or setCommentBad,
     * and it is also the adapter payload, so only the vote views of the row are rebound. Unlike
     * the list, this uses the main domain.
     */
    private void reqGoodOrBad(final String _goodBadType, final ExchangeCompletedCommentReplyDT _commentAsParam) {
        appbaseActivity.hideKeyboard();
        showLoading();

        //PUT api/exchange/comment/setCommentGood/{exchange_comment_no}
        //PUT api/exchange/comment/setCommentBad/{exchange_comment_no}
        String url = Api.getMainDomain() + "/exchange/comment/setComment" + _goodBadType +"/" + _commentAsParam.getExchange_comment_no();

        // PUT with a null body; the comment number in the path is the only parameter.
        Network.request.byPut(new Netback() {
            @Override
            public boolean handleMessage(Message _message) {
                // There is no identity check here, so every response is handled unless the
                // activity is gone. Loading is hidden after the base handling.
                if (appbaseActivity == null) {
                    return false;
                }
                else if (appbaseActivity.isFinishing()) {
                    return false;
                }
                else {
                    super.handleMessage(_message);
                }
                hideLoading();
                return false;
            }

            @Override
            public void res100s(final JsonObject _headers, final JsonArray _body) {
                // 1xx shows the network error; the 3xx handler below shows nothing for this
                // request.
                appbaseActivity.showNetworkError();
            }
            @Override
            public void res300s(final JsonObject _headers, final JsonArray _body) {
                //none
            }
            @Override
            public void res401(final JsonObject _headers, final JsonArray _body) {
                //토큰 재발행
                appbaseActivity.reSiginin_when401(new Runnable() {
                    @Override
                    public void run() {
                        // Repeats the same vote after the token has been reissued.
                        reqGoodOrBad(_goodBadType, _commentAsParam);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        appbaseActivity.showNetworkError(rootView);
                    }
                });
            }

            @Override
            public void res400s(final JsonObject _headers, final JsonArray _body) {
                //none
            }
            @Override
            public void res406(final JsonObject _headers, final JsonArray _body) {
                appbaseActivity.showServerResponse_when406(rootView, _headers, _body);
            }
            @Override
            public void res500s(final JsonObject _headers, final JsonArray _body) {
                //none
            }
            @Override
            public void res499(final JsonObject _headers, final JsonArray _body) {
                appbaseActivity.showForcedSignout_499Dialog();
            }
            @Override
            public void res503(final JsonObject _headers, final JsonArray _body) {
                appbaseActivity.res503_serverUnderstructure(_headers, _body);
            }
            @Override
            public void res505(final JsonObject _headers, final JsonArray _body) {
                appbaseActivity.res505_forcedUpdate(_headers, _body);
            }
            @Override
            public void res200s(final JsonObject _headers, final JsonArray _body) {
                // The response headers carry the comment number and the new counts and states, and
                // these overwrite the local copy.
                isModify = true;
                long requestCommentNo = _headers.get("exchange_comment_no").getAsLong();

                // 응답 값으로 commentList의 해당 코멘트 값 교체
                for(ExchangeCompletedCommentReplyDT tmp : commentList) {
                    // Looks up the comment by the number the server returned, not by the object
                    // that was passed in.
                    if(tmp.getExchange_comment_no() == requestCommentNo) {
                        // Counts are read as long and states as int. The row is then notified at
                        // the adapter position recorded at bind time, with the vote type as
                        // payload; the adapter lowercases it to "good" or "bad" and rebinds only
                        // the vote widgets.
                        tmp.setGood_cnt(_headers.get("good_cnt").getAsLong())
                                .setBad_cnt(_headers.get("bad_cnt").getAsLong())
                                .setGood_sts(_headers.get("good_sts").getAsInt())
                                .setBad_sts(_headers.get("bad_sts").getAsInt());

                        // comment notify
                        commentListAdpater.notifyItemChanged(_commentAsParam.getAdapterPosition(), _goodBadType);
                        break;
                    }
                }
            }
        }, url, null).setHeader("Authorization", appbaseActivity.getAuthorization()).start();
    }

    /**
     * Opens the more-options overlay next to the tapped row. Nothing happens if it is already
     * open. The row's window position places the card, and the menu depends on whether the comment
     * is the user's own.
     */
    private void onClick_showComment_moreOverlay(final ExchangeCompletedCommentReplyDT _comment) {
        if(rootView.findViewById(R.id.scmo_ll).getVisibility() == View.VISIBLE) {
            return;
        }

        int childPosition = -1;
        // Finds the on-screen child whose more button carries this comment as its tag. If the row
        // is not attached, childPosition stays -1 and the method returns without showing anything.
        for (int i=0; i < scbmf_rv_commentList.getChildCount(); i++) {
            try {
                long commentNo = ((ExchangeCompletedCommentReplyDT) scbmf_rv_commentList.getChildAt(i).findViewById(R.id.ecci_ll_more).getTag()).getExchange_comment_no();
                if (commentNo == _comment.getExchange_comment_no()) {
                    childPosition = i;
                    break;
                }
            } catch(Exception e) {
                // A child without that view or tag throws a cast or null error; the error is
                // logged and the child skipped.
                LOG.d("");
            }
        }
        if(0 > childPosition) {   return;   }

        // The listeners are bound again on every open, so each handler acts on the comment tapped
        // this time.
        rootView.findViewById(R.id.scmo_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rootView.findViewById(R.id.scmo_ll).setVisibility(View.GONE);
            }
        });

        rootView.findViewById(R.id.scmo_tv_comment_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rootView.findViewById(R.id.scmo_ll).setVisibility(View.GONE);

                // Closes this overlay and opens the four-option report overlay for the same
                // comment.
                onClick_showComment_reportOverlay(_comment);
            }
        });

        rootView.findViewById(R.id.scmo_tv_comment_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rootView.findViewById(R.id.scmo_ll).setVisibility(View.GONE);
                //확인 오버레이
                appbaseActivity.showOverlay(rootView, OVERLAY.NO_800102, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 아니요
                        appbaseActivity.hideOverlayButtonTwo(rootView);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 예
                        appbaseActivity.hideOverlayButtonTwo(rootView);

                        // The delete request is sent only after the second button of the
                        // confirmation overlay is pressed.
                        onClick_commentDeleteReq(_comment);
                    }
                });
            }
        });

        rootView.findViewById(R.id.scmo_tv_comment_modify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rootView.findViewById(R.id.scmo_ll).setVisibility(View.GONE);

                // Opens the edit overlay prefilled with the comment's current text.
                onClick_showComment_editOverlay(_comment);
            }
        });

        // 배치
        int[] location = new int[2];
        // getLocationInWindow writes x and y into location; only y, the top of the more button, is
        // used.
        scbmf_rv_commentList.getChildAt(childPosition).findViewById(R.id.ecci_ll_more).getLocationInWindow(location);
        final int deviceHeight = appbaseActivity.getDeviceHeight_pixel();
        final int viewPosition = location[1];

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)rootView.findViewById(R.id.scmo_cv).getLayoutParams();
        // The bottom margin is the distance from the button's top to the bottom of the device. For
        // example, a device height of 2000 and y of 1500 give a margin of 500.
        params.setMargins(0, 0, 0, (deviceHeight-viewPosition));
        rootView.findViewById(R.id.scmo_cv).setLayoutParams(params);

        // The card's height is known only after layout. If margin plus height plus 100 px reaches
        // the device height, the margin becomes deviceHeight minus three times the height. For
        // example, 2000 high with y 300 gives a margin of 1700; a 400 px card gives 2200, which is
        // at least 2000, so the margin becomes 800. The listener removes itself, so it runs once
        // per open.
        final ViewTreeObserver.OnGlobalLayoutListener cvGlobalListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                final int cv_viewHeight = rootView.findViewById(R.id.scmo_cv).getHeight();
                if(deviceHeight <= (deviceHeight-viewPosition)+cv_viewHeight+100) {
                    // 가로중심, 하단3X 지점으로 이동
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)rootView.findViewById(R.id.scmo_cv).getLayoutParams();
                    params.setMargins(0, 0, 0, (deviceHeight-(cv_viewHeight*3)));
                    rootView.findViewById(R.id.scmo_cv).setLayoutParams(params);
                }
                rootView.findViewById(R.id.scmo_cv).getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        };
        rootView.findViewById(R.id.scmo_cv).getViewTreeObserver().addOnGlobalLayoutListener(cvGlobalListener);


        // The user's own comments offer modify and delete; other comments offer only report. Reply
        // is hidden in both cases.
        if(_comment.isMy_comment()) {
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

        //오버레이 visible
        rootView.findViewById(R.id.scmo_ll).setVisibility(View.VISIBLE);

    }

    /**
     * Shows the report overlay, sets its title and four option labels from string resources and
     * binds one shared listener to the options. Tapping the background closes it without
     * reporting.
     */
    private void onClick_showComment_reportOverlay(final ExchangeCompletedCommentReplyDT _comment) {
        rootView.findViewById(R.id.scroo_ll).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.scroo_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rootView.findViewById(R.id.scroo_ll).setVisibility(View.GONE);
            }
        });

        final View.OnClickListener reportOptionListener = new View.OnClickListener() {
            @Override
            public void onClick(View _view) {
                rootView.findViewById(R.id.scroo_ll).setVisibility(View.GONE);

                // The options map in order to report statuses 0 to 3, which become the last path
                // segment. For example, option 3 sends /setCommentReport/{no}/2.
                if(R.id.scroo_tv_option1 == _view.getId()) {
                    onClick_commentReportReq(_comment, 0);
                }
                if(R.id.scroo_tv_option2 == _view.getId()) {
                    onClick_commentReportReq(_comment, 1);
                }
                if(R.id.scroo_tv_option3 == _view.getId()) {
                    onClick_commentReportReq(_comment, 2);
                }
                if(R.id.scroo_tv_option4 == _view.getId()) {
                    onClick_commentReportReq(_comment, 3);
                }
            }
        };

        SRMapper.instance.set(rootView.findViewById(R.id.scroo_tv_title), R.string.STAB0434);
        SRMapper.instance.set(rootView.findViewById(R.id.scroo_tv_option1), R.string.STAB0435);
        SRMapper.instance.set(rootView.findViewById(R.id.scroo_tv_option2), R.string.STAB0436);
        SRMapper.instance.set(rootView.findViewById(R.id.scroo_tv_option3), R.string.STAB0437);
        SRMapper.instance.set(rootView.findViewById(R.id.scroo_tv_option4), R.string.STAB0438);

        rootView.findViewById(R.id.scroo_tv_option1).setOnClickListener(reportOptionListener);
        rootView.findViewById(R.id.scroo_tv_option2).setOnClickListener(reportOptionListener);
        rootView.findViewById(R.id.scroo_tv_option3).setOnClickListener(reportOptionListener);
        rootView.findViewById(R.id.scroo_tv_option4).setOnClickListener(reportOptionListener);
    }
    /**
     * Sends a body-less PUT that reports the comment with _reportSts. A null comment finishes the
     * activity instead. On success a one-button overlay is shown, and its button closes the
     * overlay and shows a snackbar.
     */
    private void onClick_commentReportReq(final ExchangeCompletedCommentReplyDT _comment, final int _reportSts) {
        if(null == _comment) {
            appbaseActivity.finish();
            return;
        }

        //PUT api/exchange/comment/setCommentReport/{exchange_comment_no}/{report_status}
        String url = Api.getMainDomain() + "/exchange/comment/setCommentReport/" + _comment.getExchange_comment_no() + "/" + _reportSts;
        showLoading();


        Network.request.byPut(new Netback() {
            @Override
            public boolean handleMessage(Message _message) {
                if (appbaseActivity == null) {
                    return false;
                }
                else if (appbaseActivity.isFinishing()) {
                    return false;
                }
                else {
                    super.handleMessage(_message);
                }
                // Loading is hidden after every response that reaches the base handler.
                hideLoading();
                return false;
            }

            @Override
            public void res100s(final JsonObject _headers, final JsonArray _body) {
                appbaseActivity.showNetworkError();
            }
            @Override
            public void res300s(final JsonObject _headers, final JsonArray _body) {
                appbaseActivity.showNetworkError();
            }
            @Override
            public void res400s(final JsonObject _headers, final JsonArray _body) {
                //none
            }
            @Override
            public void res401(final JsonObject _headers, final JsonArray _body) {
                //토큰 재발행
                appbaseActivity.reSiginin_when401(new Runnable() {
                    @Override
                    public void run() {
                        // Repeats the same report, with the same status, after the token has been
                        // reissued.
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
            public void res406(final JsonObject _headers, final JsonArray _body) {
                appbaseActivity.showServerResponse_when406(rootView, _headers, _body);
            }
            @Override
            public void res500s(final JsonObject _headers, final JsonArray _body) {
                //none
            }
            @Override
            public void res499(final JsonObject _headers, final JsonArray _body) {
                appbaseActivity.showForcedSignout_499Dialog();
            }
            @Override
            public void res503(final JsonObject _headers, final JsonArray _body) {
                appbaseActivity.res503_serverUnderstructure(_headers, _body);
            }
            @Override
            public void res505(final JsonObject _headers, final JsonArray _body) {
                appbaseActivity.res505_forcedUpdate(_headers, _body);
            }
            @Override
            public void res200s(final JsonObject _headers, final JsonArray _body) {
                appbaseActivity.showOverlay(rootView, OVERLAY.NO_801304, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        appbaseActivity.hideOverlayButtonOne();
                        snackbar(R.string.STAB0426);
                    }
                });
            }
        }, url, null).setHeader("Authorization", appbaseActivity.getAuthorization()).start();
    }

    /**
     * Sends the DELETE for the comment. On success it removes the row at the comment's recorded
     * adapter position and drops the number from commentSparseArray, so a later page may add that
     * number again.
     */
    private void onClick_commentDeleteReq(final ExchangeCompletedCommentReplyDT _comment) {
        if(null == _comment) {
            appbaseActivity.finish();
            return;
        }
        //DELETE api/exchange/comment/deleteCommentMain/{exchange_comment_no}
        String url = Api.getMainDomain() + "/exchange/comment/deleteCommentMain/" + _comment.getExchange_comment_no();
        showLoading();

        Network.request.byDelete(new Netback() {
            @Override
            public boolean handleMessage(Message _message) {
                if (appbaseActivity == null) {
                    return false;
                }
                else if (appbaseActivity.isFinishing()) {
                    return false;
                }
                else {
                    super.handleMessage(_message);
                }
                // For status 200, res200s already hides loading; every other status hides it here.
                if(200 != getStatusCode()) hideLoading();
                return false;
            }

            @Override
            public void res100s(final JsonObject _headers, final JsonArray _body) {
                appbaseActivity.showNetworkError();
            }
            @Override
            public void res300s(final JsonObject _headers, final JsonArray _body) {
                appbaseActivity.showNetworkError();
            }
            @Override
            public void res400s(final JsonObject _headers, final JsonArray _body) {
                //none
            }
            @Override
            public void res406(final JsonObject _headers, final JsonArray _body) {
                appbaseActivity.showServerResponse_when406(rootView, _headers, _body);
            }
            @Override
            public void res401(final JsonObject _headers, final JsonArray _body) {
                //토큰 재발행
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
            public void res500s(final JsonObject _headers, final JsonArray _body) {
                //none
            }
            @Override
            public void res499(final JsonObject _headers, final JsonArray _body) {
                appbaseActivity.showForcedSignout_499Dialog();
            }
            @Override
            public void res503(final JsonObject _headers, final JsonArray _body) {
                appbaseActivity.res503_serverUnderstructure(_headers, _body);
            }
            @Override
            public void res505(final JsonObject _headers, final JsonArray _body) {
                appbaseActivity.res505_forcedUpdate(_headers, _body);
            }
            @Override
            public void res200s(final JsonObject _headers, final JsonArray _body) {
                isModify = true;
                snackbar(R.string.STAB0423);
                hideLoading();

                // Uses the position recorded when the row was last bound, so it relies on
                // commentList not having shifted since then.
                int removePosition = _comment.getAdapterPosition();
                if(null != commentList) {
                    // removePosition is an int, so List.remove(int) removes by index and not by
                    // object.
                    commentList.remove(removePosition);
                    commentSparseArray.remove(_comment.getExchange_comment_no());
                }
                // adapter notify 실행
                int firstVisibleItem = commentLayoutManager.findFirstVisibleItemPosition();
                int lastVisibleItem  = commentLayoutManager.findLastVisibleItemPosition();
                try {
                    // Notifies the visible range first with a count of last minus first plus one,
                    // then with last minus first, and finally rebinds the whole list, logging each
                    // failure.
                    commentListAdpater.notifyItemRangeChanged(firstVisibleItem, lastVisibleItem - firstVisibleItem + 1);
                } catch (Exception e) {
                    LOG.e(e);
                    try {
                        commentListAdpater.notifyItemRangeChanged(firstVisibleItem, lastVisibleItem - firstVisibleItem);
                    } catch (Exception e2) {
                        LOG.e(e2);
                        commentListAdpater.notifyDataSetChanged();
                    }
                }
            }
        }, url).setHeader("Authorization", appbaseActivity.getAuthorization()).start();

    }

    /**
     * Opens the edit overlay only for a comment with non-empty text. It puts the overlay back into
     * editing state, prefills the text, keeps the send icon in step with the field's content and
     * sends the edit when the field is not empty. Tapping the background closes the overlay.
     */
    private void onClick_showComment_editOverlay(final ExchangeCompletedCommentReplyDT _comment) {
        rootView.findViewById(R.id.scmo_ll).setVisibility(View.GONE);
        if(null != _comment && null != _comment.getComment() && 0 < _comment.getComment().length()) {
            // Reverses the sending state that onClick_commentEditReq sets: the progress bar and
            // read-only text are hidden, and the edit field and send button are shown.
            rootView.findViewById(R.id.sceo_pb_send).setVisibility(View.GONE);

            rootView.findViewById(R.id.sceo_tv).setVisibility(View.GONE);
            rootView.findViewById(R.id.sceo_et).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.sceo_ll_send).setVisibility(View.VISIBLE);

            // Loads the profile image into the overlay, with the male and female placeholder
            // drawables passed in.
            appbaseActivity.setProfileImage((ImageView) rootView.findViewById(R.id.sceo_iv_profile),
                    R.drawable.profile_male_160,
                    R.drawable.profile_female_160);

            rootView.findViewById(R.id.sceo_ll).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    appbaseActivity.hideKeyboard(rootView.findViewById(R.id.scwo_et));
                    rootView.findViewById(R.id.sceo_ll).setVisibility(View.GONE);
                }
            });

            ((EditText)rootView.findViewById(R.id.sceo_et)).setText(_comment.getComment());
            // The field starts prefilled, so the send icon starts in its on state.
            rootView.findViewById(R.id.sceo_iv_send).setBackgroundResource(R.drawable.send_icon_on);
            ((EditText)rootView.findViewById(R.id.sceo_et)).addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    //none
                }
                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    //none
                }
                @Override
                public void afterTextChanged(Editable editable) {
                    // An empty field clears the send button's background, since resource 0 means
                    // none.
                    if(null != editable && 0 < editable.length()) {
                        rootView.findViewById(R.id.sceo_iv_send).setBackgroundResource(R.drawable.send_icon_on);
                    } else {
                        rootView.findViewById(R.id.sceo_iv_send).setBackgroundResource(0);
                    }
                }
            });
            rootView.findViewById(R.id.sceo_ll_send).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping send with an empty field does nothing.
                    if(0 < ((EditText) rootView.findViewById(R.id.sceo_et)).getText().toString().length()) {
                        onClick_commentEditReq(_comment);
                    }
                }
            });

            rootView.findViewById(R.id.sceo_ll).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Checks the edited text, switches the overlay to a read-only sending state and PUTs the new
     * text. The overlay closes when any response arrives, and on success the list row is updated.
     */
    private void onClick_commentEditReq(final ExchangeCompletedCommentReplyDT _comment) {

        appbaseActivity.hideKeyboard(rootView.findViewById(R.id.sceo_et));

        // 유효성 검증
        final String comment = ((EditText) rootView.findViewById(R.id.sceo_et)).getText().toString();
        // Empty text returns with the overlay still in edit mode.
        if (0 >= comment.length()) {
            return;
        }
        // Text that CommentChecker rejects shows a one-button message and leaves the overlay
        // editable.
        if (CommentChecker.isInvalid(comment)) {
            appbaseActivity.showOverlayButtonOne(rootView, R.string.STAB0665, R.string.SUIN0007, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    appbaseActivity.hideOverlayButtonOne(rootView);
                }
            });
            return;
        }

        // 오버레이 변경
        rootView.findViewById(R.id.sceo_et).setVisibility(View.GONE);
        // Removing the background listener stops a tap from closing the overlay while the request
        // is pending.
        rootView.findViewById(R.id.sceo_ll).setOnClickListener(null);
        rootView.findViewById(R.id.sceo_iv_send).setBackgroundResource(0);

        rootView.findViewById(R.id.sceo_pb_send).setVisibility(View.VISIBLE);

        // Shows the text being sent in a read-only view in place of the edit field.
        rootView.findViewById(R.id.sceo_tv).setVisibility(View.VISIBLE);
        ((TextView) rootView.findViewById(R.id.sceo_tv)).setText(comment);

        //PUT api/exchange/comment/modifyComment/{exchange_comment_no}
        String url = Api.getMainDomain() + "/exchange/comment/modifyComment/" + _comment.getExchange_comment_no();

        // The JSON body carries the new text and an empty "file_list" string, and is sent as a
        // StringBuilder holding its serialized form.
        JsonObject body = new JsonObject();
        body.addProperty("comment", comment);
        body.addProperty("file_list", "");

        Network.request.byPut(new Netback() {
            @Override
            public boolean handleMessage(Message _message) {
                // The overlay is closed after every response that reaches the base handler,
                // whether it succeeded or failed; the next open resets it to editing state.
                if (appbaseActivity == null) {
                    return false;
                }
                else if (appbaseActivity.isFinishing()) {
                    return false;
                }
                else {
                    super.handleMessage(_message);
                }

                // 오버레이 변경
                rootView.findViewById(R.id.sceo_ll).setVisibility(View.GONE);
                return false;
            }

            @Override
            public void res100s(final JsonObject _headers, final JsonArray _body) {
                appbaseActivity.showNetworkError();
            }
            @Override
            public void res300s(final JsonObject _headers, final JsonArray _body) {
                appbaseActivity.showNetworkError();
            }
            @Override
            public void res400s(final JsonObject _headers, final JsonArray _body) {
                //none
            }
            @Override
            public void res401(final JsonObject _headers, final JsonArray _body) {
                //토큰 재발행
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
            public void res406(final JsonObject _headers, final JsonArray _body) {
                appbaseActivity.showServerResponse_when406(rootView, _headers, _body);
            }
            @Override
            public void res500s(final JsonObject _headers, final JsonArray _body) {
                //none
            }
            @Override
            public void res499(final JsonObject _headers, final JsonArray _body) {
                appbaseActivity.showForcedSignout_499Dialog();
            }
            @Override
            public void res503(final JsonObject _headers, final JsonArray _body) {
                appbaseActivity.res503_serverUnderstructure(_headers, _body);
            }
            @Override
            public void res505(final JsonObject _headers, final JsonArray _body) {
                appbaseActivity.res505_forcedUpdate(_headers, _body);
            }
            @Override
            public void res200s(final JsonObject _headers, final JsonArray _body) {
                // On success the field is cleared, and the matching list item gets the new text, a
                // modify count of 1 and the full-comment flag.
                isModify = true;
                ((EditText) rootView.findViewById(R.id.sceo_et)).setText("");

                // 수정된 코멘트 반영 후 notify
                for(ExchangeCompletedCommentReplyDT tmp : commentList) {
                    if(tmp.getExchange_comment_no() == _comment.getExchange_comment_no()) {
                        tmp.setComment(comment).setModify_cnt(1).setFullComment(true);
                        break;
                    }
                }

                // The "edit" payload makes the adapter rebind only the comment text of the row, at
                // its recorded position.
                commentListAdpater.notifyItemChanged(_comment.getAdapterPosition(), "edit");

                snackbar(R.string.STAB0424);
            }
        }, url, new StringBuilder().append(body)).setHeader("Authorization", appbaseActivity.getAuthorization()).start();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // checkAds runs each time the fragment becomes visible; its override here is empty.
        if (isVisibleToUser) {
            checkAds();
        }
    }

    @Override
    protected void checkAds() {
    }

    /**
     * Loads the next page only when the list has rows and no list request is pending. The last
     * row's comment number is the cursor, so a list ending in comment 1200 requests .../1200.
     */
    private EndlessRecyclerOnScrollListener commentList_loadMoreListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadMore(int _currentPage) {
            //무한스크롤
            if( null != commentList && 0 < commentList.size() && null == reqReplyNetback) {
                ExchangeCompletedCommentReplyDT lastData = commentList.get(commentList.size() - 1);
                if(null == lastData) {  return; }
                try {
                    // A load-more is not a first page, so the duplicate guard and the one-second
                    // throttle in reqCommentList apply.
                    isFirst_req = false;
                    reqCommentList(lastData.getExchange_comment_no(), false);
                }
                catch (ArrayIndexOutOfBoundsException _e) {
                    LOG.e(_e);
                }
            }
        }
    };
    /**
     * A swipe reloads the first page with the current sort; passing true makes reqCommentList show
     * the swipe spinner.
     */
    private SwipeRefreshLayout.OnRefreshListener commentList_refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            isFirst_req = true;
            initReqCondition_andReq(true);
        }
    };


    /**
     * Binds commentList rows through ExchangeCompletedCommentViewFactory, and handles the "good",
     * "bad" and "edit" payloads as partial binds that touch only the changed parts of a row.
     */
    private class CommentListAdpater extends RecyclerView.Adapter<ExchangeCompletedCommentReplyViewHolder.CommentViewHolder> {
        /**
         * calendar uses the default time zone. signatureDate is local midnight of the day the
         * adapter was created, computed once and passed to the view factory with each bind.
         */
        Calendar calendar;
        long signatureDate;
        public CommentListAdpater() {
            calendar = Calendar.getInstance();
            calendar.setTimeZone(TimeZone.getDefault());
            Calendar temp = Calendar.getInstance();

            // 00시00분으로 계산
            temp.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), 0, 0, 0);
            signatureDate = temp.getTimeInMillis();
        }

        @Override
        public ExchangeCompletedCommentReplyViewHolder.CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new ExchangeCompletedCommentReplyViewHolder.CommentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.exchange_completed_comment_item, parent, false));
        }

        @Override
        public void onBindViewHolder(final ExchangeCompletedCommentReplyViewHolder.CommentViewHolder holder, int position) {
            // NO_POSITION (-1) means the holder is not bound to a position, so nothing is bound.
            if (-1 == holder.getAdapterPosition()) {   return;  }

            ExchangeCompletedCommentReplyDT item = commentList.get(holder.getAdapterPosition());
            // Records the row index on the item; the vote, edit and delete handlers later use it
            // as the notify target and, for delete, as the removal index.
            item.setAdapterPosition(holder.getAdapterPosition());
            ExchangeCompletedCommentViewFactory.setView(holder, item, calendar, onClick_comment, signatureDate);
        }

        @Override
        public void onBindViewHolder(final ExchangeCompletedCommentReplyViewHolder.CommentViewHolder holder, int position,  List<Object> payloads) {
            // The first payload picks the partial bind: "good" or "bad", compared
            // case-insensitively, rebind the vote views; "edit" rebinds the comment text; any
            // other non-null payload binds nothing. A null or empty payload list gives a full
            // bind, and a failing partial bind falls back to rebinding the whole list.
            if(null != payloads && 0 < payloads.size() && null != payloads.get(0)) {
                if("good".equals(payloads.get(0).toString().toLowerCase()) || "bad".equals(payloads.get(0).toString().toLowerCase())) {
                    try {
                        ExchangeCompletedCommentViewFactory.setView_goodBad(holder, commentList.get(position));
                    } catch( Exception e) {
                        commentListAdpater.notifyDataSetChanged();
                    }
                } else if("edit".equals(payloads.get(0).toString().toLowerCase())) {
                    try {
                        ExchangeCompletedCommentViewFactory.setView_comment(holder, commentList.get(position), true);
                    } catch( Exception e) {
                        commentListAdpater.notifyDataSetChanged();
                    }
                }
            } else {
                onBindViewHolder(holder, position);
            }
        }

        @Override
        public int getItemCount() {
            // Reports 0 rows until commentList is first created.
            return (null == commentList) ? 0 : commentList.size();
        }

        /**
         * Shared by all clickable views in a row; it expects each clicked view's tag to be that
         * row's comment and ignores views without one. Good and bad clicks send a vote, and more
         * opens the options overlay. Reply opens the reply page in write mode and the reply
         * description opens it in read mode, both with request code 3122, whose result
         * onActivityResult applies.
         */
        private View.OnClickListener onClick_comment = new View.OnClickListener() {
            @Override
            public void onClick(View _view) {
                if(null == _view || null == _view.getTag() || !(_view.getTag() instanceof ExchangeCompletedCommentReplyDT)) {
                    return;
                }
                ExchangeCompletedCommentReplyDT comment = (ExchangeCompletedCommentReplyDT) _view.getTag();

                if(R.id.ecci_ll_good == _view.getId()) {
                    // A vote needs non-empty comment text; otherwise a toast is shown and no
                    // request is sent.
                    if(null == comment.getComment() || "".equals(comment.getComment())) {
                        TOAST.show(R.string.STAB0483);
                    } else {
                        reqGoodOrBad("Good", comment);
                    }
                }
                else if(R.id.ecci_ll_bad == _view.getId()) {
                    if(null == comment.getComment() || "".equals(comment.getComment())) {
                        TOAST.show(R.string.STAB0483);
                    } else {
                        reqGoodOrBad("Bad", comment);
                    }
                }
                else if(R.id.ecci_ll_reply == _view.getId()) {
                    //답글버튼 -> 댓글페이지로 이동 (작성 모드)
                    startActivityForResult(new Intent(appbaseActivity, FragmentHolderActivity.class)
                                    .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, ExchangeCompletedCommentReplyFragment.class.getCanonicalName())
                                    .putExtra("REQUEST_PARAM_INIT_MODE", CommentInitMode.WRITE.name())
                                    .putExtra("REQUEST_PARAM_EXCHANGE_STATUS_NO", comment.getExchange_status_no())
                                    .putExtra("REQUEST_PARAM_EXCHANGE_COMMENT_NO", comment.getExchange_comment_no())
                            , 3122);
                }
                else if(R.id.ecci_tv_reply_desc == _view.getId()) {
                    //답글 보기 -> 댓글페이지로 이동 (읽기 모드)
                    startActivityForResult(new Intent(appbaseActivity, FragmentHolderActivity.class)
                                    .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, ExchangeCompletedCommentReplyFragment.class.getCanonicalName())
                                    .putExtra("REQUEST_PARAM_INIT_MODE", CommentInitMode.READ.name())
                                    .putExtra("REQUEST_PARAM_EXCHANGE_STATUS_NO", comment.getExchange_status_no())
                                    .putExtra("REQUEST_PARAM_EXCHANGE_COMMENT_NO", comment.getExchange_comment_no())
                            , 3122);
                }
                else if(R.id.ecci_ll_more == _view.getId()) {
                    // The more menu uses the same non-empty text rule as voting before it opens
                    // the overlay.
                    if(null == comment.getComment() || "".equals(comment.getComment())) {
                        TOAST.show(R.string.STAB0483);
                    } else {
                        onClick_showComment_moreOverlay(comment);
                    }
                }
            }
        };
    }


}
