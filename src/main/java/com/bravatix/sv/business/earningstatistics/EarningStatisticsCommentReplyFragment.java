/*
 * Shows one comment of an earning-statistics ranking together with its replies, and lets the user
 * reply, edit, delete, rate and report them. The reply-list request reads the trade status number,
 * comment number and parent number from the hosting activity's intent, and every request reads the
 * comment type; a missing trade or comment number, or a type other than 0 or 1, closes the
 * activity. Replies are paged through reqReplyList, using the last loaded row's comment number as
 * a cursor. replyList holds the main comment at 0, a write row at 1 and replies after it, and
 * replySparseArray filters out repeated replies. Leaving through finish hands the top-level
 * comment back as the activity result.
 */
package com.bravatix.sv.business.earningstatistics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import androidbase.text.Spannabler;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.api.Api;
import com.bravatix.sv.appbase.color.COLOR;
import com.bravatix.sv.appbase.fragment.AppbaseFragment;
import com.bravatix.sv.appbase.stringresource.SRMapper;
import com.bravatix.sv.appcommon.comment.CommentChecker;
import com.bravatix.sv.appcommon.comment.CommentInitMode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Besides the list, all UI lives in overlays inside rootView that are toggled by visibility.
 * onBackPressed closes whichever overlay is open before it leaves the screen.
 */
public class EarningStatisticsCommentReplyFragment extends AppbaseFragment {

    /**
     * Request code exposed for callers that start this screen for a result; finish() always sets
     * RESULT_OK.
     */
    public final static int REQUEST_CODE = 3122;
    /**
     * Intent extra keys read from the hosting activity's intent. The trade status number and
     * comment number must be non-zero, and the parent number defaults to 0. The init mode is
     * compared with CommentInitMode.WRITE, and the comment type must be 0 or 1.
     */
    public final static String REQUEST_PARAM_USER_TRADE_STATUS_NO = "REQUEST_PARAM_USER_TRADE_STATUS_NO";
    public final static String REQUEST_PARAM_RANK_COMMENT_NO = "REQUEST_PARAM_RANK_COMMENT_NO";
    public final static String REQUEST_PARAM_RANK_COMMENT_NO_PARENT = "REQUEST_PARAM_RANK_COMMENT_NO_PARENT";
    public final static String REQUEST_PARAM_INIT_MODE = "REQUEST_PARAM_INIT_MODE";
    public final static String REQUEST_PARAM_COMMENT_TYPE_NO = "REQUEST_PARAM_COMMENT_TYPE_NO";

    /**
     * True until the first reply-list response is handled. This way the WRITE init mode opens the
     * write overlay at most once, not after every page or refresh.
     */
    private boolean isFirst_initMode = true;
    /**
     * Whether the next reply-list response is a first page. If so, the response inserts the main
     * comment and write row at the head and refreshes the whole list, and the request shows the
     * full-screen loader instead of the bottom progress bar.
     */
    private boolean isFirst_req = true;
    /**
     * Taken from the server's is_last_page on each successful page. While it is true, load-more
     * does nothing; pull-to-refresh sets it back to false.
     */
    private boolean isLastPage = false;
    /**
     * Start time of the last reply-list request; a new request within 1000 ms of it is dropped.
     * Zero means nothing has been sent yet, which the 0 < check lets through.
     */
    private long reqReply_lastReqTime;
    /**
     * Non-null while a reply-list request is in flight. reqReplyList, the load-more listener and
     * the refresh listener all refuse to start another until handleMessage sets it back to null.
     */
    private Netback reqReplyNetback;

    /**
     * The main comment parsed from the first page. The adapter binds position 0 from it, and the
     * reply, delete, menu and report code compare rank_comment_no against it to tell the main
     * comment from replies.
     */
    private EarningStatisticsCommentReplyDT commentDT;
    /**
     * Rows shown by the adapter, in order: main comment at 0, a write-row placeholder at 1, then
     * replies in the order their pages arrived. initReply replaces it with a new list before each
     * full reload.
     */
    private ArrayList<EarningStatisticsCommentReplyDT> replyList;
    /**
     * Keyed by the rank_comment_no of each reply added to replyList, so a reply that a later page
     * returns again is skipped. Deleting a reply removes its key.
     */
    private LongSparseArray<Boolean> replySparseArray;

    private SwipeRefreshLayout scrf_srl_replyList;
    private RecyclerView scrf_rv_replyList;
    private ProgressBar scrf_pb_bottom_loading;
    private SafeLinearLayoutManager replyLayoutManager;
    private ReplyListAdpater replyListAdpater;
    /**
     * Loads the next page when scrolling reaches the end of the list, using the last row's
     * rank_comment_no as the cursor.
     */
    private EndlessRecyclerOnScrollListener replyList_loadMoreListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadMore(int current_page) {
            // More than two rows means at least one reply follows the main comment and write row.
            // With only those two there is no reply to take a cursor from, and an in-flight
            // request blocks a second one.
            if (replyList != null && replyList.size() > 2 && reqReplyNetback == null) {
                if(isLastPage) {
                    return;
                }

                // The last row is the most recently appended reply; its comment number tells the
                // server where the next page starts.
                EarningStatisticsCommentReplyDT dt = replyList.get(replyList.size() - 1);
                if(dt == null) {
                    return;
                }

                try{
                    // Cleared before the request, so the response appends replies and rebinds only
                    // the visible range instead of inserting the main comment again.
                    isFirst_req=false;
                    reqReplyList(dt.getRank_comment_no());
                }catch(ArrayIndexOutOfBoundsException aioobe){
                    LOG.e(aioobe);
                }
            }
        }
    };
    private SwipeRefreshLayout.OnRefreshListener replyList_refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // A reload that reqReplyList would drop leaves the current list in place.
            if (reqReplyNetback != null || (0 < reqReply_lastReqTime && System.currentTimeMillis() - reqReply_lastReqTime < 1000L)) {
                scrf_srl_replyList.setRefreshing(false);
                return;
            }
            // The old rows are cleared and the adapter notified first, so the list empties at
            // once; initReply then swaps in new list instances anyway.
            if(replySparseArray != null)
                replySparseArray.clear();

            if(replyList != null)
                replyList.clear();

            try{
                replyListAdpater.notifyDataSetChanged();
            }catch (Exception e) {
                LOG.e(e);
            }

            // Resetting both flags makes the reload behave like the initial load: full-screen
            // loader, main comment inserted again, and load-more enabled again.
            isFirst_req=true;
            isLastPage=false;
            initReply();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so no container's layout params are applied to the root view.
        rootView = inflater.inflate(R.layout.earning_statistics_comment_reply_fragment, null); {
            defineHeadDefault();
            initHeadDefaultValue(R.drawable.arrow_back_bk, R.string.STAB0422, 0);
            // The header back button leaves through finish(), returning the main comment as the
            // result, just as a plain back press does with no overlay open.
            initHeadDefaultEvent(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }, null);

            scrf_srl_replyList = rootView.findViewById(R.id.scrf_srl_replyList);
            scrf_srl_replyList.setOnRefreshListener(replyList_refreshListener);
            scrf_rv_replyList = rootView.findViewById(R.id.scrf_rv_replyList);
            replyLayoutManager = new SafeLinearLayoutManager(appbaseActivity);
            scrf_rv_replyList.setLayoutManager(replyLayoutManager);
            replyListAdpater=new ReplyListAdpater();
            scrf_rv_replyList.setAdapter(replyListAdpater);
            // The load-more listener is attached once here; reset() is called on it after each
            // reply-list response.
            scrf_rv_replyList.addOnScrollListener(replyList_loadMoreListener);
            scrf_pb_bottom_loading = rootView.findViewById(R.id.scrf_pb_bottom_loading);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts here rather than in onCreateView, so the activity and every view that the
        // response callbacks touch already exist.
        initReply();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds every row each time the fragment resumes.
        replyListAdpater.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // A back press closes the open overlay first: the write overlay is checked before the edit
        // overlay, and the screen is left only when neither is showing.
        if (rootView.findViewById(R.id.scwo_ll).getVisibility() == View.VISIBLE) {
            appbaseActivity.hideKeyboard();

            // With unsent text, a two-button overlay appears. The first listener keeps editing
            // with the cursor at the end; the second clears the text and closes the write overlay.
            // Empty text closes the overlay directly.
            if (((EditText) rootView.findViewById(R.id.scwo_et)).getText().toString().length() > 0) {
                appbaseActivity.showOverlay(rootView, OVERLAY.NO_800002, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        appbaseActivity.hideOverlayButtonTwo(rootView);
                        appbaseActivity.showKeyboard(R.id.scwo_et);
                        ((EditText) rootView.findViewById(R.id.scwo_et)).setSelection(((EditText) rootView.findViewById(R.id.scwo_et)).getText().length());
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rootView.findViewById(R.id.scwo_ll).setVisibility(View.GONE);
                        ((EditText) rootView.findViewById(R.id.scwo_et)).setText("");
                        appbaseActivity.hideOverlayButtonTwo(rootView);
                    }
                });
            } else {
                rootView.findViewById(R.id.scwo_ll).setVisibility(View.GONE);
            }
        } else if (rootView.findViewById(R.id.sceo_ll).getVisibility() == View.VISIBLE) {
            // The edit overlay always asks before closing, since it opens already filled with the
            // comment's text. The second listener clears the edit and hides the overlay.
            appbaseActivity.showOverlay(rootView, OVERLAY.NO_800002, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    appbaseActivity.hideOverlayButtonTwo(rootView);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rootView.findViewById(R.id.sceo_ll).setVisibility(View.GONE);
                    ((EditText) rootView.findViewById(R.id.sceo_et)).setText("");
                    appbaseActivity.hideOverlayButtonTwo(rootView);
                }
            });
        } else {
            finish();
        }
    }

    /**
     * Returns the comment type extra, or -1 when it is absent or reading it throws. Every caller
     * treats any value other than 0 or 1 as invalid and closes the activity.
     */
    private int getCommentTypeNo() {
        if(appbaseActivity == null) {
            finish();
        }

        int output = -1;
        try{
            output = appbaseActivity.getIntent().getIntExtra(REQUEST_PARAM_COMMENT_TYPE_NO, -1);
        }catch (Exception e) {
            LOG.e(e);
        }
        return output;
    }

    /**
     * Picks the first row whose rank_comment_no_parent is 0, which is the main comment once it is
     * loaded. That row is returned as the activity result under the DT class's canonical name; if
     * no such row exists, the extra is null.
     */
    private void finish() {
        EarningStatisticsCommentReplyDT dt=null;

        for(EarningStatisticsCommentReplyDT replyDT : replyList) {
            if(0 == replyDT.getRank_comment_no_parent()) {
                dt=replyDT;
                break;
            }
        }

        Intent intent = new Intent().putExtra(EarningStatisticsCommentReplyDT.class.getCanonicalName(), dt);
        appbaseActivity.setResult(Activity.RESULT_OK, intent);

        appbaseActivity.finish();
    }

    /**
     * Request
     * */
    private void initReply() {
        if(replySparseArray != null)
            replySparseArray.clear();

        if(replyList != null)
            replyList.clear();

        // This also creates the lists on the very first call, when both are still null.
        replySparseArray = new LongSparseArray<>();
        replyList = new ArrayList<>();

        // The first page is always requested with 0 as the last comment number.
        reqReplyList(0);
    }

    /**
     * Fetches one page of replies that follow _lastCommentNo. The first two returns silently drop
     * the call while another request is in flight or within a second of the previous one, so
     * callers cannot assume a request was sent.
     */
    private void reqReplyList(final long _lastCommentNo) {
        if (reqReplyNetback != null)
            return;

        if (0 < reqReply_lastReqTime && (System.currentTimeMillis() - reqReply_lastReqTime) < 1000) {
            return;
        }

        // Both numbers default to 0 when the extra is missing. A 0 in either closes the activity
        // without sending anything.
        long param_user_trade_status_no = appbaseActivity.getIntent().getLongExtra(REQUEST_PARAM_USER_TRADE_STATUS_NO, 0);
        long param_comment_no = appbaseActivity.getIntent().getLongExtra(REQUEST_PARAM_RANK_COMMENT_NO, 0);
        int param_comment_type_no = getCommentTypeNo();
        if(0 == param_user_trade_status_no || 0 == param_comment_no) {
            appbaseActivity.finish();
            return;
        }

        if(param_comment_type_no != 0 && param_comment_type_no != 1){
            appbaseActivity.finish();
            return;
        }

        // Path parts in order: trade status number, cursor, comment number, parent number, comment
        // type. For trade 15, cursor 0, comment 42, parent 0 and type 1, the path ends in
        // /getCommentReply/15/0/42/0/1.
        String url = Api.getSubDomain() + "/rank/comment/getCommentReply/" + param_user_trade_status_no + "/" + _lastCommentNo + "/" + param_comment_no + "/" + appbaseActivity.getIntent().getLongExtra(REQUEST_PARAM_RANK_COMMENT_NO_PARENT, 0) + "/" + param_comment_type_no;

        reqReplyNetback = new Netback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Nothing is updated once the activity is finishing; in that case reqReplyNetback
                // is left set.
                if (appbaseActivity != null && !appbaseActivity.isFinishing()) {
                    hideLoading();
                    super.handleMessage(msg);
                    scrf_srl_replyList.setRefreshing(false);
                    // Whichever status came back, handleMessage stops the refresh spinner, resets
                    // the load-more listener and hides the bottom progress bar, so a failed page
                    // leaves no loading indicator showing.
                    replyList_loadMoreListener.reset();
                    scrf_pb_bottom_loading.setVisibility(View.GONE);
                    isFirst_req=false;

                    // The WRITE init mode opens the write overlay when the first response is
                    // handled, whatever its status code.
                    if(isFirst_initMode) {
                        isFirst_initMode = false;

                        if(CommentInitMode.WRITE.name().equals(appbaseActivity.getIntent().getStringExtra(REQUEST_PARAM_INIT_MODE))){
                            onClick_show_replyWriteOverlay();
                        }
                    }

                    // Released last, after the UI has been updated. From here on a new page or
                    // refresh can be requested.
                    reqReplyNetback = null;
                }
                return false;
            }

            @Override
            public void res200s(JsonObject body, JsonArray headers) {
                /*MAIN COMMENT*/
                if (isFirst_req) {
                    // A first page must carry main_comment, or the activity closes. The main
                    // comment goes to index 0 and a write-row placeholder directly after it, which
                    // fixes the two positions the adapter binds specially.
                    JsonObject main_comment = null;

                    try {
                        main_comment = body.get("main_comment").getAsJsonObject();
                    } catch (Exception e) {
                        LOG.e(e);
                    }

                    if(main_comment == null) {
                        appbaseActivity.finish();
                        return;
                    }

                    commentDT=new EarningStatisticsCommentReplyDT(main_comment, null);
                    replyList.add(0, commentDT);
                    replyList.add(new EarningStatisticsCommentReplyDT(EarningStatisticsCommentReplyDT.VIEW_TYPE.write));
                }

                /*REPLY LIST*/
                JsonElement values = body.get("values");

                // Read before values, so a page without values still records whether more pages
                // exist.
                isLastPage = body.get("is_last_page").getAsBoolean();

                // With no values the list is still refreshed, so a first page shows the main
                // comment and write rows.
                if (values == null) {
                    replyListAdpater.notifyDataSetChanged();
                    return;
                }

                JsonArray _values = values.getAsJsonArray();

                for (int i = 0; i < _values.size(); i++) {
                    EarningStatisticsCommentReplyDT dt = new EarningStatisticsCommentReplyDT(_values.get(i).getAsJsonObject(), null);

                    // Duplicate filter. The first time rank_comment_no 57 arrives, its key is
                    // missing, so the key is stored and the row added. When a later page returns
                    // 57 again, the key maps to true and the row is skipped.
                    if (replySparseArray.get(dt.getRank_comment_no()) == null || replySparseArray.get(dt.getRank_comment_no()) == false) {
                        replySparseArray.put(dt.getRank_comment_no(), true);
                        replyList.add(dt);
                    }
                }

                // A first page replaces everything, so the whole list is rebound; later pages
                // rebind only the rows currently on screen.
                if (isFirst_req) {
                    replyListAdpater.notifyDataSetChanged();
                } else {
                    int firstVisibleItemPosition = replyLayoutManager.findFirstVisibleItemPosition();
                    int lastVisibleItemPosition = replyLayoutManager.findLastVisibleItemPosition();

                    try{
                        // With rows 3 to 9 visible, this rebinds 7 items starting at row 3. Any
                        // exception from the range call falls back to a full refresh.
                        replyListAdpater.notifyItemRangeChanged(firstVisibleItemPosition, lastVisibleItemPosition - firstVisibleItemPosition + 1);
                    }catch (Exception e) {
                        replyListAdpater.notifyDataSetChanged();
                    }
                }
            }
            // The 400s and 500s ranges have no handling of their own here beyond the shared
            // handleMessage cleanup.
            @Override
            public void res400s(JsonObject body, JsonArray headers) {
            }

            @Override
            public void res401(JsonObject body, JsonArray headers) {
                // After re-sign-in, the same page is requested again with the same cursor. If
                // re-sign-in fails, a network error is shown.
                appbaseActivity.reSiginin_when401(
                        new Runnable() {
                            @Override
                            public void run() {
                                reqReplyList(_lastCommentNo);
                            }
                        },
                        new Runnable() {
                            @Override
                            public void run() {
                                appbaseActivity.showNetworkError(rootView);
                            }
                        });
            }

            @Override
            public void res406(JsonObject body, JsonArray headers) {
                appbaseActivity.showServerResponse_when406(rootView, body, headers);
            }

            @Override
            public void res499(JsonObject body, JsonArray headers) {
                appbaseActivity.showForcedSignout_499Dialog();
            }

            @Override
            public void res500s(JsonObject body, JsonArray headers) {
            }

            @Override
            public void res503(JsonObject body, JsonArray headers) {
                appbaseActivity.res503_serverUnderstructure(body, headers);
            }

            @Override
            public void res505(JsonObject body, JsonArray headers) {
                appbaseActivity.res505_forcedUpdate(body, headers);
            }

            @Override
            public void res100s(JsonObject body, JsonArray headers) {
                appbaseActivity.showNetworkError();
            }

            @Override
            public void res300s(JsonObject body, JsonArray headers) {
                appbaseActivity.showNetworkError();
            }
        };

        // A first page shows the full-screen loader and a later page the bottom progress bar;
        // handleMessage hides both.
        if (isFirst_req) {
            showLoading();
        } else {
            scrf_pb_bottom_loading.setVisibility(View.VISIBLE);
        }

        // The timestamp is taken just before sending, so the 1000 ms throttle counts from the
        // start of this request.
        reqReply_lastReqTime = System.currentTimeMillis();
        // Every request in this class carries the activity's Authorization header.
        Network.request.byGet(reqReplyNetback, url).setHeader("Authorization", appbaseActivity.getAuthorization()).start();
    }

    /**
     * Opens the write overlay with no reply target; used by the write row and by the WRITE init
     * mode.
     */
    private void onClick_show_replyWriteOverlay() {
        onClick_show_replyWriteOverlay(null);
    }
    /**
     * Shows the write overlay ready for typing. When a reply row is given, the editor is
     * pre-filled with that user's name in bold followed by a space. The reply itself is always
     * posted to the main comment.
     */
    private void onClick_show_replyWriteOverlay(final EarningStatisticsCommentReplyDT _replyDT) {
        final EditText scwo_et = rootView.findViewById(R.id.scwo_et);

        if(_replyDT != null) {
            scwo_et.setText(Spannabler.instance.getSpannable("<a style=font-weight:bold; >" + _replyDT.getUser_name() + "</a> ", scwo_et.getTextSize(), scwo_et));
        }

        // Closes the more menu and resets any sending state left by a previous post: progress bar
        // and echo text hidden, editor and send button shown.
        rootView.findViewById(R.id.scmo_ll).setVisibility(View.GONE);
        rootView.findViewById(R.id.scwo_pb_send).setVisibility(View.GONE);
        rootView.findViewById(R.id.scwo_tv).setVisibility(View.GONE);
        rootView.findViewById(R.id.scwo_et).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.scwo_ll_send).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.scwo_ll).setVisibility(View.VISIBLE);

        appbaseActivity.setProfileImage((ImageView) rootView.findViewById(R.id.scwo_iv_profile), R.drawable.profile_male_160, R.drawable.profile_female_160);
        // Tapping the backdrop hides the keyboard and the overlay but keeps the typed text, so a
        // later back press still asks before the text is discarded.
        rootView.findViewById(R.id.scwo_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appbaseActivity.hideKeyboard(rootView.findViewById(R.id.scwo_et));
                rootView.findViewById(R.id.scwo_ll).setVisibility(View.GONE);
            }
        });

        scwo_et.setHint(SRMapper.instance.getStringValue(appbaseActivity, R.string.STAB0432));
        appbaseActivity.showKeyboard(scwo_et);
        // After a 350 ms delay, the cursor moves to the end of the text. The editor is looked up
        // again and skipped if it is not found.
        scwo_et.postDelayed(new Runnable() {
            @Override
            public void run() {
                EditText scwo_et = rootView.findViewById(R.id.scwo_et);
                if (scwo_et == null)
                    return;

                scwo_et.setSelection(scwo_et.getText().length());
            }
        }, 350);
        // Turns the send icon on while there is text and clears it when the editor is empty.
        scwo_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() > 0) {
                    rootView.findViewById(R.id.scwo_iv_send).setBackgroundResource(R.drawable.send_icon_on);
                } else {
                    rootView.findViewById(R.id.scwo_iv_send).setBackgroundResource(0);
                }
            }
        });
        rootView.findViewById(R.id.scwo_ll_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick_replyRegistReq();
            }
        });
    }
    /**
     * Posts the write editor's text as a reply. Empty text does nothing, and text that
     * CommentChecker rejects shows a one-button overlay. A missing main comment shows a network
     * error whose button closes the activity.
     */
    private void onClick_replyRegistReq() {
        appbaseActivity.hideKeyboard(rootView.findViewById(R.id.scwo_et));
        String reply = ((EditText) rootView.findViewById(R.id.scwo_et)).getText().toString();
        if (reply.length() <= 0)
            return;

        if(CommentChecker.isInvalid(reply)) {
            appbaseActivity.showOverlayButtonOne(rootView,
                    R.string.STAB0665,
                    R.string.SUIN0007,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            appbaseActivity.hideOverlayButtonOne(rootView);
                        }
                    });
            return;
        }

        if(commentDT==null) {
            appbaseActivity.showNetworkError(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    appbaseActivity.finish();
                }
            });
            return;
        }

        // Swaps the editor for a read-only echo of the text plus a progress bar. It also detaches
        // the backdrop and send listeners, so the same reply cannot be sent twice while the
        // request runs.
        rootView.findViewById(R.id.scwo_et).setVisibility(View.GONE);
        rootView.findViewById(R.id.scwo_ll).setOnClickListener(null);
        rootView.findViewById(R.id.scwo_ll_send).setOnClickListener(null);
        rootView.findViewById(R.id.scwo_iv_send).setBackgroundResource(0);
        rootView.findViewById(R.id.scwo_pb_send).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.scwo_tv).setVisibility(View.VISIBLE);
        ((TextView) rootView.findViewById(R.id.scwo_tv)).setText(reply);

        int param_comment_type_no = getCommentTypeNo();
        if (param_comment_type_no != 0 && param_comment_type_no != 1) {
            appbaseActivity.finish();
            return;
        }

        // Always addressed to the main comment's rank_comment_no. The body carries the trimmed
        // text and an empty file_list.
        String url = Api.getMainDomain() + "/rank/comment/setCommentReply/" + commentDT.getRank_comment_no() + "/" + param_comment_type_no;
        JsonObject body = new JsonObject();
        body.addProperty("comment", reply.trim());
        body.addProperty("file_list", "");

        Network.request.byPost(new Netback() {
            @Override
            public boolean handleMessage(Message msg) {
                super.handleMessage(msg);
                // The write overlay is hidden here, before any status-specific handling.
                rootView.findViewById(R.id.scwo_ll).setVisibility(View.GONE);
                return false;
            }

            @Override
            public void res200s(JsonObject body, JsonArray headers) {
                ((EditText) rootView.findViewById(R.id.scwo_et)).setText("");

                // On success the list is emptied and the main comment's reply count is taken from
                // the response. After 500 ms, initReply reloads from the first page.
                if (replyList != null)
                    replyList.clear();

                if (replySparseArray != null)
                    replySparseArray.clear();

                commentDT.setReply_cnt(body.get("reply_cnt").getAsLong());
                replyListAdpater.notifyDataSetChanged();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initReply();
                    }
                }, 500);

                // Set right away, so the delayed reload inserts the main comment and write row
                // again.
                isFirst_req=true;
                snackbar(R.string.STAB0429);
            }
            @Override
            public void res400s(JsonObject body, JsonArray headers) {
            }

            @Override
            public void res401(JsonObject body, JsonArray headers) {
                // After re-sign-in the whole method runs again and reads the editor. The editor
                // still holds the text, because it is cleared only on success.
                appbaseActivity.reSiginin_when401(
                        new Runnable() {
                            @Override
                            public void run() {
                                onClick_replyRegistReq();
                            }
                        },
                        new Runnable() {
                            @Override
                            public void run() {
                                appbaseActivity.showNetworkError(rootView);
                            }
                        });
            }

            @Override
            public void res406(JsonObject body, JsonArray headers) {
                appbaseActivity.showServerResponse_when406(rootView, body, headers);
            }

            @Override
            public void res499(JsonObject body, JsonArray headers) {
                appbaseActivity.showForcedSignout_499Dialog();
            }

            @Override
            public void res500s(JsonObject body, JsonArray headers) {
            }

            @Override
            public void res503(JsonObject body, JsonArray headers) {
                appbaseActivity.res503_serverUnderstructure(body, headers);
            }

            @Override
            public void res505(JsonObject body, JsonArray headers) {
                appbaseActivity.res505_forcedUpdate(body, headers);
            }

            @Override
            public void res100s(JsonObject body, JsonArray headers) {
                appbaseActivity.showNetworkError();
            }

            @Override
            public void res300s(JsonObject body, JsonArray headers) {
                appbaseActivity.showNetworkError();
            }
        }, url, new StringBuilder().append(body.toString())).setHeader("Authorization", appbaseActivity.getAuthorization()).start();
    }

    /**
     * Sends a good or bad rating for a row. _goodBadType is "Good" or "Bad" and is appended to the
     * endpoint name, giving setCommentGood or setCommentBad. The same string is the adapter
     * payload.
     */
    private void reqGoodOrBad(final String _goodBadType, final EarningStatisticsCommentReplyDT _commentAsParam) {
        appbaseActivity.hideKeyboard();
        showLoading();

        int param_comment_type_no = getCommentTypeNo();
        if(param_comment_type_no != 0 && param_comment_type_no != 1) {
            appbaseActivity.finish();
            return;
        }

        // For "Good", row 42 and type 0, the path is /rank/comment/setCommentGood/42/0, sent as a
        // PUT with no body.
        String url = Api.getMainDomain() + "/rank/comment/setComment" + _goodBadType + "/" + _commentAsParam.getRank_comment_no()+"/"+param_comment_type_no;
        Network.request.byPut(new Netback() {
            @Override
            public void res200s(JsonObject body, JsonArray headers) {
                // Finds the row by the rank_comment_no in the response and copies the new counts
                // and statuses onto it. Only its rating views are rebound, using the adapter
                // position stored on the clicked DT and the type as payload ("Good" lowercases to
                // "good").
                long rank_comment_no=body.get("rank_comment_no").getAsLong();
                for(EarningStatisticsCommentReplyDT comment : replyList) {
                    if(comment.getRank_comment_no()==rank_comment_no) {
                        comment.setGood_cnt(body.get("good_cnt").getAsLong()).setBad_cnt(body.get("bad_cnt").getAsLong()).setGood_sts(body.get("good_sts").getAsInt()).setBad_sts(body.get("bad_sts").getAsInt());
                        replyListAdpater.notifyItemChanged(_commentAsParam.getAdapterPosition(), _goodBadType);
                        break;
                    }
                }
            }
            @Override
            public void res400s(JsonObject body, JsonArray headers) {
            }

            @Override
            public void res401(JsonObject body, JsonArray headers) {
                appbaseActivity.reSiginin_when401(
                        new Runnable() {
                            @Override
                            public void run() {
                                reqGoodOrBad(_goodBadType, _commentAsParam);
                            }
                        },
                        new Runnable() {
                            @Override
                            public void run() {
                                appbaseActivity.showNetworkError(rootView);
                            }
                        });
            }

            @Override
            public void res406(JsonObject body, JsonArray headers) {
                appbaseActivity.showServerResponse_when406(rootView, body, headers);
            }

            @Override
            public void res499(JsonObject body, JsonArray headers) {
                appbaseActivity.showForcedSignout_499Dialog();
            }

            @Override
            public void res500s(JsonObject body, JsonArray headers) {
            }

            @Override
            public void res503(JsonObject body, JsonArray headers) {
                appbaseActivity.res503_serverUnderstructure(body, headers);
            }

            @Override
            public void res505(JsonObject body, JsonArray headers) {
                appbaseActivity.res505_forcedUpdate(body, headers);
            }

            @Override
            public boolean handleMessage(Message msg) {
                // Hides the loader that was shown before the request.
                hideLoading();
                super.handleMessage(msg);
                return false;
            }

            @Override
            public void res100s(JsonObject body, JsonArray headers) {
                appbaseActivity.showNetworkError();
            }

            @Override
            public void res300s(JsonObject body, JsonArray headers) {
                appbaseActivity.showNetworkError();
            }
        }, url, null).setHeader("Authorization", appbaseActivity.getAuthorization()).start();
    }

    /**
     * Shows the popup menu for a comment or reply, anchored at its more button. Nothing is shown
     * if the menu is already open or the row is not currently on screen.
     */
    private void onClick_showComment_moreOverlay(final EarningStatisticsCommentReplyDT _comment) {

        if (rootView.findViewById(R.id.scmo_ll).getVisibility() == View.VISIBLE) // prevent multi
            return;

        int getSprout_index = -1;

        // Only the RecyclerView's attached children are searched. A row without esci_ll_more, such
        // as the write row, throws NullPointerException on the lookup; this is logged and the row
        // skipped.
        for (int i = 0; i < scrf_rv_replyList.getChildCount(); i++) {
            try {
                if (((EarningStatisticsCommentReplyDT) scrf_rv_replyList.getChildAt(i).findViewById(R.id.esci_ll_more).getTag()).getRank_comment_no() == _comment.getRank_comment_no()) {
                    getSprout_index = i;
                    break;
                }
            } catch (NullPointerException nullPointerException) {
                LOG.d("different view");
            }
        }
        if (getSprout_index < 0) {
            return;
        }

        rootView.findViewById(R.id.scmo_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootView.findViewById(R.id.scmo_ll).setVisibility(View.GONE);
            }
        });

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

                View.OnClickListener cancelListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        appbaseActivity.hideOverlayButtonTwo(rootView);
                    }
                };

                View.OnClickListener deleteListener   = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        appbaseActivity.hideOverlayButtonTwo(rootView);
                        onClick_replyDeleteReq(_comment);
                    }
                };

                // Deleting the main comment and deleting a reply use different confirmation
                // overlays.
                if(commentDT.getRank_comment_no()==_comment.getRank_comment_no()) { // 댓글
                    appbaseActivity.showOverlay(rootView, OVERLAY.NO_800102, cancelListener, deleteListener);
                }else {
                    appbaseActivity.showOverlay(rootView, OVERLAY.NO_800103, cancelListener, deleteListener);
                }
            }
        });
        rootView.findViewById(R.id.scmo_tv_comment_modify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootView.findViewById(R.id.scmo_ll).setVisibility(View.GONE);
                onClick_showReply_editOverlay(_comment);
            }
        });
        rootView.findViewById(R.id.scmo_tv_comment_reply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootView.findViewById(R.id.scmo_ll).setVisibility(View.GONE);
                onClick_show_replyWriteOverlay(_comment);
            }
        });

        // 팝업메뉴 클릭한 위치 잡기
        int[] location = new int[2];
        // The bottom margin is window height minus the button's top, so the card's bottom edge
        // sits at the button's top. With a 2000 px window and a top of 1500, the margin is 500.
        scrf_rv_replyList.getChildAt(getSprout_index).findViewById(R.id.esci_ll_more).getLocationInWindow(location);
        int window_height = appbaseActivity.getDeviceHeight_pixel();
        int top = location[1];

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)rootView.findViewById(R.id.scmo_cv).getLayoutParams();
        lp.setMargins(0,0,0,window_height-top);
        rootView.findViewById(R.id.scmo_cv).setLayoutParams(lp);

        rootView.findViewById(R.id.scmo_cv).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // Runs once the card has been measured. If the button's top is less than twice the
                // card height, the margin becomes window height minus that amount. With card
                // height 300 and top 400: 2000 < 1600 + 600, so the margin is 1400. The listener
                // removes itself after this one pass.
                int minimumBottomMargin=rootView.findViewById(R.id.scmo_cv).getHeight()*2;
                if(window_height<(window_height-top)+minimumBottomMargin){

                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)rootView.findViewById(R.id.scmo_cv).getLayoutParams();
                    lp.setMargins(0,0,0,window_height-minimumBottomMargin);
                    rootView.findViewById(R.id.scmo_cv).setLayoutParams(lp);
                }
                rootView.findViewById(R.id.scmo_cv).getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // The user's own rows offer modify and delete, and other users' rows offer report. Reply
        // is offered for replies only, never for the main comment.
        if(_comment.isMy_comment()){
            if(commentDT.getRank_comment_no()==_comment.getRank_comment_no()) { // 댓글

                rootView.findViewById(R.id.scmo_tv_comment_reply).setVisibility(View.GONE);
            }else {
                rootView.findViewById(R.id.scmo_tv_comment_reply).setVisibility(View.VISIBLE);
            }

            rootView.findViewById(R.id.scmo_tv_comment_modify).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.scmo_tv_comment_delete).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.scmo_tv_comment_report).setVisibility(View.GONE);


        }else {
            if(commentDT.getRank_comment_no()==_comment.getRank_comment_no()) { // 댓글

                rootView.findViewById(R.id.scmo_tv_comment_reply).setVisibility(View.GONE);
            }else {
                rootView.findViewById(R.id.scmo_tv_comment_reply).setVisibility(View.VISIBLE);
            }

            rootView.findViewById(R.id.scmo_tv_comment_modify).setVisibility(View.GONE);
            rootView.findViewById(R.id.scmo_tv_comment_delete).setVisibility(View.GONE);
            rootView.findViewById(R.id.scmo_tv_comment_report).setVisibility(View.VISIBLE);
        }

        rootView.findViewById(R.id.scmo_ll).setVisibility(View.VISIBLE);
    }

    /**
     * Report
     * */
    private void onClick_showComment_reportOverlay(final EarningStatisticsCommentReplyDT _comment) {
        // Opens the report overlay; tapping the backdrop just hides it.
        rootView.findViewById(R.id.scroo_ll).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.scroo_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootView.findViewById(R.id.scroo_ll).setVisibility(View.GONE);
            }
        });

        // All four options share one listener that maps the tapped view's id to a report status
        // from 0 to 3: option1 sends 0 and option4 sends 3.
        View.OnClickListener optionListener = new View.OnClickListener() {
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

        // The title differs for the main comment and for a reply.
        if(commentDT.getRank_comment_no()==_comment.getRank_comment_no()){
            SRMapper.instance.set(rootView.findViewById(R.id.scroo_tv_title), R.string.STAB0433);
        }else {
            SRMapper.instance.set(rootView.findViewById(R.id.scroo_tv_title), R.string.STAB0434);
        }

        SRMapper.instance.set(rootView.findViewById(R.id.scroo_tv_option1), R.string.STAB0435);
        SRMapper.instance.set(rootView.findViewById(R.id.scroo_tv_option2), R.string.STAB0436);
        SRMapper.instance.set(rootView.findViewById(R.id.scroo_tv_option3), R.string.STAB0437);
        SRMapper.instance.set(rootView.findViewById(R.id.scroo_tv_option4), R.string.STAB0438);

        rootView.findViewById(R.id.scroo_tv_option1).setOnClickListener(optionListener);
        rootView.findViewById(R.id.scroo_tv_option2).setOnClickListener(optionListener);
        rootView.findViewById(R.id.scroo_tv_option3).setOnClickListener(optionListener);
        rootView.findViewById(R.id.scroo_tv_option4).setOnClickListener(optionListener);
    }
    /**
     * Sends a report with the chosen status. A null row or an invalid type closes the activity
     * instead.
     */
    private void onClick_commentReportReq(final EarningStatisticsCommentReplyDT _comment, final int _reportSts) {
        if(_comment==null) {
            appbaseActivity.finish();
            return;
        }

        int param_comment_type_no = getCommentTypeNo();
        if(param_comment_type_no != 0 && param_comment_type_no != 1) {
            appbaseActivity.finish();
            return;
        }

        // For row 42, status 2 and type 1, the path ends in /setCommentReport/42/2/1; the PUT has
        // no body.
        String url = Api.getMainDomain()+"/rank/comment/setCommentReport/" + _comment.getRank_comment_no() + "/" + _reportSts + "/" + param_comment_type_no;
        showLoading();
        Network.request.byPut(new Netback() {
            @Override
            public void res200s(JsonObject body, JsonArray headers) {
                // On success a confirmation overlay appears. Its button shows a snackbar whose
                // text depends on whether the reported row is top-level (parent 0) or a reply.
                appbaseActivity.showOverlay(rootView, OVERLAY.NO_801304, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        appbaseActivity.hideOverlayButtonOne();

                        if(0L==_comment.getRank_comment_no_parent()) {
                            snackbar(R.string.STAB0426);
                        }else {
                            snackbar(R.string.STAB0430);
                        }
                    }
                });
            }
            @Override
            public void res400s(JsonObject body, JsonArray headers) {
            }

            @Override
            public void res401(JsonObject body, JsonArray headers) {
                appbaseActivity.reSiginin_when401(
                        new Runnable() {
                            @Override
                            public void run() {
                                onClick_commentReportReq(_comment, _reportSts);
                            }
                        },
                        new Runnable() {
                            @Override
                            public void run() {
                                appbaseActivity.showNetworkError(rootView);
                            }
                        });
            }

            @Override
            public void res406(JsonObject body, JsonArray headers) {
                appbaseActivity.showServerResponse_when406(rootView, body, headers);
            }

            @Override
            public void res499(JsonObject body, JsonArray headers) {
                appbaseActivity.showForcedSignout_499Dialog();
            }

            @Override
            public void res500s(JsonObject body, JsonArray headers) {
            }

            @Override
            public void res503(JsonObject body, JsonArray headers) {
                appbaseActivity.res503_serverUnderstructure(body, headers);
            }

            @Override
            public void res505(JsonObject body, JsonArray headers) {
                appbaseActivity.res505_forcedUpdate(body, headers);
            }

            @Override
            public boolean handleMessage(Message msg) {
                hideLoading();
                super.handleMessage(msg);
                return false;
            }

            @Override
            public void res100s(JsonObject body, JsonArray headers) {
                appbaseActivity.showNetworkError();
            }

            @Override
            public void res300s(JsonObject body, JsonArray headers) {
                appbaseActivity.showNetworkError();
            }
        }, url, null).setHeader("Authorization", appbaseActivity.getAuthorization()).start();
    }

    /**
     * Delete reply or comment
     * */
    private void onClick_replyDeleteReq(final EarningStatisticsCommentReplyDT _reply) {
        // A null row or an invalid comment type closes the activity.
        if(_reply==null) {
            appbaseActivity.finish();
            return;
        }

        int param_comment_type_no = getCommentTypeNo();
        if(param_comment_type_no != 0 && param_comment_type_no != 1) {
            appbaseActivity.finish();
            return;
        }

        String url;

        // A row with parent 0 is top-level and uses deleteCommentMain; every other row uses
        // deleteCommentReply.
        if(0L==_reply.getRank_comment_no_parent()) {
            url = Api.getMainDomain() + "/rank/comment/deleteCommentMain/" + _reply.getRank_comment_no() + "/" + param_comment_type_no;
        }else {
            url = Api.getMainDomain() + "/rank/comment/deleteCommentReply/" + _reply.getRank_comment_no() + "/" + param_comment_type_no;
        }

        showLoading();
        Network.request.byDelete(new Netback() {
            @Override
            public void res200s(JsonObject body, JsonArray headers) {
                // Finds the deleted row and blanks its text. A deleted main comment stays in the
                // list as a blank row, while a deleted reply is removed from both replyList and
                // replySparseArray.
                EarningStatisticsCommentReplyDT main_comment_dt=null;
                boolean deleteMain=false;

                for(int i=0;i<replyList.size();i++){
                    if(replyList.get(i).getRank_comment_no() != _reply.getRank_comment_no()) {
                        continue;
                    }

                    main_comment_dt=replyList.get(i);
                    main_comment_dt.setComment("");

                    if(0L==main_comment_dt.getRank_comment_no_parent()) { // delete comment
                        snackbar(R.string.STAB0423);
                    }else { // delete reply
                        replySparseArray.remove(main_comment_dt.getRank_comment_no());
                        replyList.remove(i);

                        snackbar(R.string.STAB0427);
                    }
                    deleteMain=true;
                    break;
                }

                // When a reply was removed, every remaining top-level row has its reply count
                // lowered by one, clamped at 0, so a count of 0 stays 0.
                if (deleteMain && 0L != main_comment_dt.getRank_comment_no_parent()) {
                    for (EarningStatisticsCommentReplyDT commentReplyDT : replyList) {
                        if (0L == commentReplyDT.getRank_comment_no_parent()) {
                            commentReplyDT.setReply_cnt(commentReplyDT.getReply_cnt() - 1);

                            if (0 > commentReplyDT.getReply_cnt())
                                commentReplyDT.setReply_cnt(0);
                        }
                    }
                }

                // If at most two rows remain and the first is blank, the main comment was deleted
                // with no replies left. For example, [main, write] after deleting the main comment
                // ends the screen and returns the deleted row as the result. Otherwise the list is
                // rebound.
                if (deleteMain && replyList != null && 2 >= replyList.size() && "".equals(replyList.get(0).getComment())) {
                    Intent intent = new Intent().putExtra(EarningStatisticsCommentReplyDT.class.getCanonicalName(), main_comment_dt);
                    appbaseActivity.setResult(Activity.RESULT_OK, intent);
                    appbaseActivity.finish();
                } else {
                    replyListAdpater.notifyDataSetChanged();
                }
            }
            @Override
            public void res400s(JsonObject body, JsonArray headers) {
            }

            @Override
            public void res401(JsonObject body, JsonArray headers) {
                appbaseActivity.reSiginin_when401(
                        new Runnable() {
                            @Override
                            public void run() {
                                onClick_replyDeleteReq(_reply);
                            }
                        },
                        new Runnable() {
                            @Override
                            public void run() {
                                appbaseActivity.showNetworkError(rootView);
                            }
                        });
            }

            @Override
            public void res406(JsonObject body, JsonArray headers) {
                appbaseActivity.showServerResponse_when406(rootView, body, headers);
            }

            @Override
            public void res499(JsonObject body, JsonArray headers) {
                appbaseActivity.showForcedSignout_499Dialog();
            }

            @Override
            public void res500s(JsonObject body, JsonArray headers) {
            }

            @Override
            public void res503(JsonObject body, JsonArray headers) {
                appbaseActivity.res503_serverUnderstructure(body, headers);
            }

            @Override
            public void res505(JsonObject body, JsonArray headers) {
                appbaseActivity.res505_forcedUpdate(body, headers);
            }

            @Override
            public boolean handleMessage(Message msg) {
                hideLoading();
                super.handleMessage(msg);
                return false;
            }

            @Override
            public void res100s(JsonObject body, JsonArray headers) {
                appbaseActivity.showNetworkError();
            }

            @Override
            public void res300s(JsonObject body, JsonArray headers) {
                appbaseActivity.showNetworkError();
            }
        }, url).setHeader("Authorization", appbaseActivity.getAuthorization()).start();
    }

    /**
     * Opens the edit overlay pre-filled with the row's current text. Blank rows, such as deleted
     * ones, cannot be edited.
     */
    private void onClick_showReply_editOverlay(final EarningStatisticsCommentReplyDT _comment) {
        rootView.findViewById(R.id.scmo_ll).setVisibility(View.GONE);

        if (_comment == null)
            return;
        if (_comment.getComment() == null || _comment.getComment().length() <= 0)
            return;

        appbaseActivity.setProfileImage((ImageView) rootView.findViewById(R.id.sceo_iv_profile), R.drawable.profile_male_160, R.drawable.profile_female_160);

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

        // The send icon starts on, because the editor starts with text.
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
                if (s != null && s.length() > 0) {
                    rootView.findViewById(R.id.sceo_iv_send).setBackgroundResource(R.drawable.send_icon_on);
                } else {
                    rootView.findViewById(R.id.sceo_iv_send).setBackgroundResource(0);
                }
            }
        });
        // Send does nothing while the editor is empty.
        rootView.findViewById(R.id.sceo_ll_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((EditText) rootView.findViewById(R.id.sceo_et)).getText().toString().length() > 0)
                    onClick_replyEditReq(_comment);

            }
        });
        rootView.findViewById(R.id.sceo_ll).setVisibility(View.VISIBLE);
    }
    /**
     * Submits the edited text with the same checks as a new reply. An echo of the text and a
     * progress bar replace the editor while the PUT to modifyComment runs.
     */
    private void onClick_replyEditReq(final EarningStatisticsCommentReplyDT _comment) {
        appbaseActivity.hideKeyboard(rootView.findViewById(R.id.sceo_et));
        final String comment = ((EditText) rootView.findViewById(R.id.sceo_et)).getText().toString();
        if (comment.length() <= 0)
            return;

        if(CommentChecker.isInvalid(comment)) {
            appbaseActivity.showOverlayButtonOne(rootView,
                    R.string.STAB0665,
                    R.string.SUIN0007,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            appbaseActivity.hideOverlayButtonOne(rootView);
                        }
                    });
            return;
        }

        rootView.findViewById(R.id.sceo_et).setVisibility(View.GONE);
        rootView.findViewById(R.id.sceo_ll).setOnClickListener(null);
        rootView.findViewById(R.id.sceo_iv_send).setBackgroundResource(0);
        rootView.findViewById(R.id.sceo_pb_send).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.sceo_tv).setVisibility(View.VISIBLE);
        ((TextView) rootView.findViewById(R.id.sceo_tv)).setText(comment);

        int param_comment_type_no = getCommentTypeNo();
        if(param_comment_type_no != 0 && param_comment_type_no != 1) {
            appbaseActivity.finish();
            return;
        }

        // For row 42 and type 1, the path ends in /modifyComment/42/1, with the trimmed text and
        // an empty file_list in the body.
        String url = Api.getMainDomain() + "/rank/comment/modifyComment/" + _comment.getRank_comment_no() + "/" + param_comment_type_no;
        JsonObject body = new JsonObject();
        body.addProperty("comment", comment.trim());
        body.addProperty("file_list", "");

        Network.request.byPut(new Netback() {
            @Override
            public boolean handleMessage(Message msg) {
                super.handleMessage(msg);
                // The edit overlay is hidden here, before any status-specific handling.
                rootView.findViewById(R.id.sceo_ll).setVisibility(View.GONE);
                return false;
            }

            @Override
            public void res200s(JsonObject body, JsonArray headers) {
                ((EditText) rootView.findViewById(R.id.sceo_et)).setText("");

                // Updates the matching row locally with the new text, a modify count of 1 and
                // setFullComment(true). Only its text is then rebound, via the "edit" payload at
                // the adapter position stored on the DT.
                for (EarningStatisticsCommentReplyDT commentReplyDT : replyList) {
                    if (commentReplyDT.getRank_comment_no() == _comment.getRank_comment_no()) {
                        commentReplyDT.setComment(comment).setModify_cnt(1).setFullComment(true);
                        break;
                    }
                }

                replyListAdpater.notifyItemChanged(_comment.getAdapterPosition(), "edit");
                snackbar(R.string.STAB0428);
            }
            @Override
            public void res400s(JsonObject body, JsonArray headers) {
            }

            @Override
            public void res401(JsonObject body, JsonArray headers) {
                appbaseActivity.reSiginin_when401(
                        new Runnable() {
                            @Override
                            public void run() {
                                onClick_replyEditReq(_comment);
                            }
                        },
                        new Runnable() {
                            @Override
                            public void run() {
                                appbaseActivity.showNetworkError(rootView);
                            }
                        });
            }

            @Override
            public void res406(JsonObject body, JsonArray headers) {
                appbaseActivity.showServerResponse_when406(rootView, body, headers);
            }

            @Override
            public void res499(JsonObject body, JsonArray headers) {
                appbaseActivity.showForcedSignout_499Dialog();
            }

            @Override
            public void res500s(JsonObject body, JsonArray headers) {
            }

            @Override
            public void res503(JsonObject body, JsonArray headers) {
                appbaseActivity.res503_serverUnderstructure(body, headers);
            }

            @Override
            public void res505(JsonObject body, JsonArray headers) {
                appbaseActivity.res505_forcedUpdate(body, headers);
            }

            @Override
            public void res100s(JsonObject body, JsonArray headers) {
                appbaseActivity.showNetworkError();
            }

            @Override
            public void res300s(JsonObject body, JsonArray headers) {
                appbaseActivity.showNetworkError();
            }
        }, url, new StringBuilder().append(body)).setHeader("Authorization", appbaseActivity.getAuthorization()).start();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Calls checkAds whenever the fragment becomes visible to the user; checkAds has an empty
        // body here.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            checkAds();
        }
    }

    @Override
    protected void checkAds() {
    }

    /**
     * View Holder
     * */
    private static class WriteViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holder for the write row at position 1: a profile image and a description text.
         */
        ImageView esicarwa_iv_profile;
        TextView esicarwa_tv_desc;
        WriteViewHolder(View itemView) {
            super(itemView);
            this.esicarwa_iv_profile = itemView.findViewById(R.id.esicarwa_iv_profile);
            this.esicarwa_tv_desc = itemView.findViewById(R.id.esicarwa_tv_desc);
        }
    }

    /**
     * Adapter
     * */
    private class ReplyListAdpater extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Shared by every bind. It is set to the device's default time zone and passed to the view
         * factory.
         */
        Calendar calendar;
        /**
         * Start of the current day in local time: hour, minute and second are zeroed, while
         * milliseconds keep their current value. It is computed once when the adapter is created
         * and passed to the view factory for every row.
         */
        long signatureDate;

        ReplyListAdpater() {
            super();
            calendar = Calendar.getInstance();
            calendar.setTimeZone(TimeZone.getDefault());

            Calendar calendar_signatureDateTime=Calendar.getInstance();
            calendar_signatureDateTime
                    .set(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DATE),0
                            ,0,0);

            signatureDate=calendar_signatureDateTime.getTimeInMillis();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The view type is the layout resource id itself, so it is inflated directly. The
            // write layout gets a WriteViewHolder, and any other layout a CommentViewHolder.
            View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);

            switch (viewType) {
                case R.layout.earning_statistics_comment_and_reply_write_area:
                    return new WriteViewHolder(v);
                case R.layout.earning_statistics_comment_item:
                default:
                    return new EarningStatisticsCommentReplyViewHolder.CommentViewHolder(v);
            }
        }

        /**
         * Shared click handler for the good, bad and more buttons of every comment row; each
         * button's tag holds its row's DT. Rows with blank text, such as a deleted main comment,
         * ignore clicks.
         */
        private View.OnClickListener onClick_comment = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == null || v.getTag() == null)
                    return;
                if (v.getTag() instanceof EarningStatisticsCommentReplyDT == false) {
                    return;
                }
                final EarningStatisticsCommentReplyDT comment = (EarningStatisticsCommentReplyDT) v.getTag();
                if (comment.getComment() == null || "".equals(comment.getComment())) {
                    return;
                }

                if (R.id.esci_ll_good == v.getId()) {
                    reqGoodOrBad("Good", comment);
                }
                if (R.id.esci_ll_bad == v.getId()) {
                    reqGoodOrBad("Bad", comment);
                }
                if (R.id.esci_ll_more == v.getId()) {
                    onClick_showComment_moreOverlay(comment);
                }
            }
        };

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Binding goes by the holder's adapter position, not the position argument. A value of
            // -1 means the holder is no longer bound to an item.
            if (-1 == holder.getAdapterPosition())
                return;

            // Position 0 binds from commentDT rather than from replyList, position 1 is the write
            // row, and every other position reads replyList at that index.
            switch (holder.getAdapterPosition()) {
                case 0:  // comment
                    setCommentView((EarningStatisticsCommentReplyViewHolder.CommentViewHolder) holder); break;
                case 1:  // write
                    setWriteView((WriteViewHolder) holder); break;
                default: // reply
                    setReplyView((EarningStatisticsCommentReplyViewHolder.CommentViewHolder) holder, replyList.get(holder.getAdapterPosition())); break;
            }
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
            // Partial binds apply only to comment rows. A "good" or "bad" payload redraws the
            // rating views and "edit" redraws the text; any other payload does nothing. Failures
            // fall back to a full refresh, and a bind without a payload rebinds the whole row.
            if (payloads != null && payloads.size() > 0 && payloads.get(0) != null && (holder instanceof WriteViewHolder) == false) {
                if ("good".equals(payloads.get(0).toString().toLowerCase()) || "bad".equals(payloads.get(0).toString().toLowerCase())) {

                    try{
                        EarningStatisticsCommentViewFactory.setView_goodBad((EarningStatisticsCommentReplyViewHolder.CommentViewHolder) holder, replyList.get(position));
                    }catch (Exception e) {
                        replyListAdpater.notifyDataSetChanged();
                    }

                    return;
                }

                if ("edit".equals(payloads.get(0).toString().toLowerCase())) {

                    try{
                        EarningStatisticsCommentViewFactory.setView_comment((EarningStatisticsCommentReplyViewHolder.CommentViewHolder)holder, replyList.get(position), true);
                    }catch (Exception e) {
                        replyListAdpater.notifyDataSetChanged();
                    }
                }

                return;
            }
            onBindViewHolder(holder, position);
        }

        /**
         * Stores adapter position 0 on commentDT, so rating and edit updates know which row to
         * notify. Without commentDT the activity closes.
         */
        private void setCommentView(EarningStatisticsCommentReplyViewHolder.CommentViewHolder holder) {
            if(commentDT == null) {
                appbaseActivity.finish();
                return;
            }

            LOG.d(commentDT.toString());

            EarningStatisticsCommentViewFactory.setView(holder,
                    commentDT.setAdapterPosition(0), calendar, onClick_comment, true, signatureDate);
            // additional
            holder.esci_tv_reply_desc.setVisibility(View.GONE);
            // The main comment row hides the reply description, shows the reply area with no click
            // action, and gets the f0f0f0 background.
            holder.esci_ll_reply.setVisibility(View.VISIBLE);
            holder.esci_ll.setBackgroundColor(COLOR.V_f0f0f0);
            holder.esci_ll_reply.setOnClickListener(null);
        }

        private void setWriteView(WriteViewHolder holder) {
            SRMapper.instance.set(holder.esicarwa_tv_desc, R.string.STAB0432);
            appbaseActivity.setProfileImage(holder.esicarwa_iv_profile, R.drawable.profile_male_240, R.drawable.profile_female_240);

            // The write row opens the write overlay only while the main comment's sts is 0.
            // Otherwise any listener left on a recycled holder is removed.
            if (commentDT!=null && commentDT.getSts() == 0) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClick_show_replyWriteOverlay();
                    }
                });
            } else {
                holder.itemView.setOnClickListener(null);
            }
        }

        private void setReplyView(EarningStatisticsCommentReplyViewHolder.CommentViewHolder holder, EarningStatisticsCommentReplyDT dt) {
            // Replies get a white background and hide both reply views. Each row's adapter
            // position is stored on its DT for later partial updates.
            holder.esci_ll.setBackgroundColor(COLOR.V_ffffff);
            EarningStatisticsCommentViewFactory.setView(holder,
                    dt.setAdapterPosition(holder.getAdapterPosition()), calendar, onClick_comment, signatureDate);
            // additional
            holder.esci_tv_reply_desc.setVisibility(View.GONE);
            holder.esci_ll_reply.setVisibility(View.GONE);
        }

        @Override
        public int getItemCount() {
            // Zero rows until the first initReply creates the list.
            if (replyList == null)
                return 0;
            return replyList.size();
        }

        @Override
        public int getItemViewType(int position) {

            // Position 1 is the write row; every other position, including 0, is a comment item.
            if (position == 0)
                return R.layout.earning_statistics_comment_item;
            if (1 == position)
                return R.layout.earning_statistics_comment_and_reply_write_area; // write
            return R.layout.earning_statistics_comment_item;
        }

    }
}
