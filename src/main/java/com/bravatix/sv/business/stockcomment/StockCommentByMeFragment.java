/*
 * Loads the member's comments from the server a page at a time, keyed by comment number, and
 * redraws each row in place when it is rated, edited or deleted. commentList backs the adapter,
 * commentSparseArray records which comment numbers are already in it, and stockSparseArray caches
 * the stock drawn on each row. List requests run through one tracked Netback at a time; a newer
 * request's callback makes an older response be ignored. A single click listener on the rows leads
 * to the rating call, the reply thread, the stock switch, or an overlay menu for edit, delete and
 * report. isModify records any change for the result returned on exit.
 */
package com.bravatix.sv.business.stockcomment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.LongSparseArray;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.bravatix.sv.business.search.SearchStockRealm;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * The member's own stock comments (StockCommentFragment's scf_ll_my_comment, request 4932),
 * sorted by recent comment or recent reply, with like/dislike, edit, delete, report and the reply
 * thread (3122). Back returns RESULT_OK with "isModify" after a change; tapping a comment's stock
 * or country name returns RESULT_OK with "stockCodeNo" (a stock, or minus the country CODE_NO)
 * so the caller switches to it.
 */
public class StockCommentByMeFragment extends AppbaseFragment {

    /**
     * Decides which server path reqCommentList requests.
     */
    private enum SORT {RECENT_COMMENT, RECENT_REPLY}

    /**
     * Set by any successful rating, edit or delete; onBackPressed passes it back to the caller.
     */
    private boolean isModify = false;
    private SwipeRefreshLayout scbmf_srl_commentList;
    private RecyclerView scbmf_rv_commentList;
    private SafeLinearLayoutManager commentLayoutManager;
    private CommentListAdpater commentListAdpater;
    private ProgressBar scbmf_pb_bottom_loading;

    /**
     * Created on the first request, so it is null before onActivityCreated; getItemCount returns 0
     * in that case.
     */
    private ArrayList<StockCommentReplyDT> commentList;
    /**
     * Used as a set of comment numbers already in commentList, so overlapping pages do not add the
     * same comment twice. It is cleared together with commentList.
     */
    private LongSparseArray<Boolean> commentSparseArray;
    // Stock (or country pseudo-stock) of each listed comment, for the row's stock name.
    private SparseArray<SearchStockRealm> stockSparseArray;
    /**
     * Set before each first-page request; page requests keep whatever sort is current.
     */
    private SORT reqSort;
    /**
     * True when the next response should rebind the whole list and the full-screen or
     * pull-to-refresh spinner applies; false for page requests, which use the bottom progress bar.
     */
    private boolean isFirst_req = true;
    /**
     * Non-null while a list request is outstanding. Each response checks that its own Netback is
     * still this one, so a superseded request's reply is ignored.
     */
    private Netback reqReplyNetback;
    /**
     * Send time of the last list request, in milliseconds; reqCommentList throttles page requests
     * against it.
     */
    private long req_lastReqTime = 0;

    /**
     * onLoadMore fires as the list scrolls toward its end; reset() in the response lets it fire
     * again.
     */
    private EndlessRecyclerOnScrollListener commentList_loadMoreListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadMore(int currentPage) {
            // Paging continues from the last listed comment, one request at a time.
            if (commentList == null || commentList.size() <= 0 || reqReplyNetback != null) {
                return;
            }

            StockCommentReplyDT lastComment = commentList.get(commentList.size() - 1);
            if (lastComment == null) {
                return;
            }

            // Marks this as a page request, so the response redraws only the visible rows and the
            // bottom bar is shown.
            isFirst_req = false;
            // The page key is the number of the last comment listed so far.
            reqCommentList(lastComment.getStock_comment_no(), false);
        }
    };

    private SwipeRefreshLayout.OnRefreshListener commentList_refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Pull-to-refresh clears the list and reloads page one with the swipe spinner instead
            // of the full-screen loading.
            isFirst_req = true;
            initReqCondition_andReq(true);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.stock_comment_by_me_fragment, null);

        rootView.findViewById(R.id.scbmf_ll_head_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The sort button closes any open more menu and shows the sort overlay. Tapping the
        // overlay background closes both.
        rootView.findViewById(R.id.scbmf_ll_sort).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootView.findViewById(R.id.scmo_ll).setVisibility(View.GONE);
                rootView.findViewById(R.id.scbmso_ll).setVisibility(View.VISIBLE);
            }
        });

        rootView.findViewById(R.id.scbmso_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootView.findViewById(R.id.scmo_ll).setVisibility(View.GONE);
                rootView.findViewById(R.id.scbmso_ll).setVisibility(View.GONE);
            }
        });

        rootView.findViewById(R.id.scbmso_tv_sort_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootView.findViewById(R.id.scmo_ll).setVisibility(View.GONE);
                rootView.findViewById(R.id.scbmso_ll).setVisibility(View.GONE);
                // A new sort empties the list and loads page one from scratch with the full-screen
                // loading.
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
                // Same as the comment sort, but page one comes from the recent-reply path.
                reqSort = SORT.RECENT_REPLY;
                isFirst_req = true;
                initReqCondition_andReq(false);
            }
        });

        scbmf_srl_commentList = (SwipeRefreshLayout) rootView.findViewById(R.id.scbmf_srl_commentList);
        scbmf_srl_commentList.setOnRefreshListener(commentList_refreshListener);

        // The layout manager is kept in a field because notifyVisibleRows reads the visible range
        // from it.
        scbmf_rv_commentList = (RecyclerView) rootView.findViewById(R.id.scbmf_rv_commentList);
        commentLayoutManager = new SafeLinearLayoutManager(appbaseActivity);
        scbmf_rv_commentList.setLayoutManager(commentLayoutManager);
        commentListAdpater = new CommentListAdpater();
        scbmf_rv_commentList.setAdapter(commentListAdpater);
        scbmf_rv_commentList.addOnScrollListener(commentList_loadMoreListener);

        // The bottom bar is shown only while a page request is outstanding.
        scbmf_pb_bottom_loading = (ProgressBar) rootView.findViewById(R.id.scbmf_pb_bottom_loading);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The first load waits for onActivityCreated, sorted by recent comment.
        reqSort = SORT.RECENT_COMMENT;
        isFirst_req = true;
        initReqCondition_andReq(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 3122: the reply screen returns the main comment with its current counts and text.
        if (3122 == requestCode && Activity.RESULT_OK == resultCode) {
            // The comment is matched by number, since the item returned from the reply screen is a
            // different object.
            StockCommentReplyDT returned = (StockCommentReplyDT) data.getSerializableExtra(StockCommentReplyDT.class.getCanonicalName());
            if (returned == null) return;

            for (StockCommentReplyDT comment : commentList) {
                if (comment.getStock_comment_no() != returned.getStock_comment_no()) continue;

                // When counts and text are all unchanged, nothing is copied and no row is redrawn.
                if (comment.getGood_cnt() == returned.getGood_cnt()
                        && comment.getBad_cnt() == returned.getBad_cnt()
                        && comment.getReply_cnt() == returned.getReply_cnt()
                        && comment.getComment().equals(returned.getComment())) {
                    return;
                }

                // The setters return the item, so the whole chain updates the listed object in
                // place.
                comment.setGood_cnt(returned.getGood_cnt())
                        .setGood_sts(returned.getGood_sts())
                        .setBad_cnt(returned.getBad_cnt())
                        .setBad_sts(returned.getBad_sts())
                        .setReply_cnt(returned.getReply_cnt())
                        .setReply_sts(returned.getReply_sts())
                        .setComment(returned.getComment());

                // The visible rows are redrawn rather than the matching row alone; the loop stops
                // at the first match.
                notifyVisibleRows();
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While the edit overlay is open, back asks whether to drop the edit.
        if (rootView.findViewById(R.id.sceo_ll).getVisibility() == View.VISIBLE) {
            // The two-button overlay keeps editing on its first button. Its second button hides
            // the edit overlay and empties its text, dropping the edit.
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
            return;
        }

        // Without a change no result is set, so the caller gets Android's default RESULT_CANCELED.
        if (isModify) {
            appbaseActivity.setResult(Activity.RESULT_OK, new Intent().putExtra("isModify", isModify));
        }
        appbaseActivity.finish();
    }

    /**
     * Rebinds the visible rows; falls back to a full rebind when the range is invalid.
     */
    private void notifyVisibleRows() {
        // Example: with rows 4 to 9 on screen, 9 - 4 + 1 = 6 items are notified starting at 4.
        int firstItemIndex = commentLayoutManager.findFirstVisibleItemPosition();
        int lastItemIndex = commentLayoutManager.findLastVisibleItemPosition();
        try {
            commentListAdpater.notifyItemRangeChanged(firstItemIndex, lastItemIndex - firstItemIndex + 1);
        } catch (Exception e) {
            commentListAdpater.notifyDataSetChanged();
        }
    }

    // ================================================================================================================
    // 댓글 목록

    private void initReqCondition_andReq(boolean _isRefresh) {
        // The set and the list are reset together, so the set always mirrors the listed comments.
        if (commentSparseArray == null) commentSparseArray = new LongSparseArray<>();
        else commentSparseArray.clear();

        if (commentList == null) commentList = new ArrayList<>();
        else commentList.clear();
        // Rebinding at once keeps the RecyclerView from showing rows of the emptied list while
        // page one loads.
        commentListAdpater.notifyDataSetChanged();

        // 0 asks for the first page.
        reqCommentList(0L, _isRefresh);
    }

    /**
     * One page of my comments after _lastCommentNo (0 = first page): further pages go one request
     * at a time, at most one per second; a first-page request replaces any running one.
     */
    private void reqCommentList(final long _lastCommentNo, final boolean _isRefresh) {
        // A first-page call (0) passes this guard even while a page is loading. The new Netback
        // replaces the old one, so the old reply is dropped when it arrives.
        if (reqReplyNetback != null && 0L != _lastCommentNo) return;
        // Example: a page request 400 ms after the last send is dropped, while one 1200 ms after
        // it goes out. A req_lastReqTime of 0 means nothing has been sent yet.
        if (0L != _lastCommentNo && 0 < req_lastReqTime && System.currentTimeMillis() - req_lastReqTime < 1000L) return;

        String url;
        if (SORT.RECENT_COMMENT == reqSort) {
            url = Api.getSubDomain() + "/comment/getMyCommentOrderMain/" + _lastCommentNo;
        } else {
            url = Api.getSubDomain() + "/comment/getMyCommentOrderReply/" + _lastCommentNo;
        }

        // The stock cache survives refreshes and sort changes and only grows, so a stock is read
        // from Realm once per screen.
        if (null == stockSparseArray) stockSparseArray = new SparseArray<>();

        reqReplyNetback = new Netback() {
            @Override
            public boolean handleMessage(Message msg) {
                // A reply that arrives after the activity starts finishing touches no views.
                if (appbaseActivity == null || appbaseActivity.isFinishing()) return false;
                if (reqReplyNetback != this) return false;

                // The cleanup after super runs for every status, so spinners never stay up after a
                // reply.
                super.handleMessage(msg);

                hideLoading();
                scbmf_srl_commentList.setRefreshing(false);
                // reset() lets the scroll listener ask for the next page again.
                commentList_loadMoreListener.reset();
                scbmf_pb_bottom_loading.setVisibility(View.GONE);
                isFirst_req = false;
                // Clearing the tracked Netback reopens page requests, which the guard in
                // reqCommentList blocks while it is set.
                reqReplyNetback = null;
                return false;
            }

            @Override
            public void res100s(JsonObject responseObject, JsonArray responseArray) {
                // 100s and 300s show the generic network error; 400s and 500s are passed over
                // silently.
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
                // After re-sign-in, the same page is requested again.
                appbaseActivity.reSiginin_when401(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared first, because a page request is refused while reqReplyNetback
                        // is set.
                        reqReplyNetback = null;
                        reqCommentList(_lastCommentNo, _isRefresh);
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
                // Without a "values" array no rows are added, but handleMessage still clears the
                // spinners.
                JsonElement items = responseObject.get("values");
                if (items == null) return;
                JsonArray resCommentList = items.getAsJsonArray();

                // SearchStockRealm lives in the default Realm. copyFromRealm keeps the cached
                // stock usable after this Realm closes.
                try (Realm realm = Realm.getDefaultInstance()) {
                    for (int idx = 0; idx < resCommentList.size(); idx++) {
                        StockCommentReplyDT comment = new StockCommentReplyDT(resCommentList.get(idx).getAsJsonObject());

                        // Comments already listed are skipped.
                        if (commentSparseArray.get(comment.getStock_comment_no()) == null || !commentSparseArray.get(comment.getStock_comment_no())) {
                            // LongSparseArray.get returns null for an unseen number, which counts
                            // as not yet listed.
                            commentSparseArray.put(comment.getStock_comment_no(), true);
                            commentList.add(comment);
                        }

                        // Positive codes are real stocks read from Realm; negative codes are
                        // country pseudo-stocks built from the comment's country (as in
                        // StockCommentFragment's all-stock list).
                        int real_stock_code_no = comment.getReal_stock_code_no();
                        // A code of 0 is neither branch, so that row is bound with a null stock.
                        if (0 < real_stock_code_no && null == stockSparseArray.get(real_stock_code_no)) {
                            SearchStockRealm searchStockRealm = realm.where(SearchStockRealm.class).equalTo("real_stock_code_no", real_stock_code_no).findFirst();
                            if (null != searchStockRealm) {
                                stockSparseArray.put(real_stock_code_no, realm.copyFromRealm(searchStockRealm));
                            }
                        } else if (0 > real_stock_code_no && null == stockSparseArray.get(real_stock_code_no)) {
                            // The pseudo-stock keeps the negative code, and its display name is
                            // the country's name taken from the comment's country code.
                            stockSparseArray.put(real_stock_code_no, new SearchStockRealm().setReal_stock_code_no(real_stock_code_no).setStock_nm_trans(appbaseActivity.getCountryName(comment.getCountry_code())).setCountry_code(comment.getCountry_code()));
                        }
                    }
                } catch (Exception e) {
                    // A failed row stops the loop; rows already added stay in the list and are
                    // still drawn below.
                    LOG.e(e);
                }

                // Page one rebinds everything. A later page only rebinds the rows in view.
                if (isFirst_req) {
                    commentListAdpater.notifyDataSetChanged();
                } else {
                    notifyVisibleRows();
                }
            }
        };

        // Page one shows the swipe spinner on refresh and the full-screen loading otherwise. A
        // page shows the bottom bar, and a page marked as refresh shows none.
        if (isFirst_req) {
            if (_isRefresh) scbmf_srl_commentList.setRefreshing(true);
            else showLoading();
        } else {
            if (!_isRefresh) scbmf_pb_bottom_loading.setVisibility(View.VISIBLE);
        }

        // The throttle measures from the send, not from the reply.
        req_lastReqTime = System.currentTimeMillis();

        Network.request.byGet(reqReplyNetback, url)
                .setHeader("Authorization", appbaseActivity.getAuthorization())
                .start();
    }

    private class CommentListAdpater extends RecyclerView.Adapter<StockCommentReplyViewHolder.CommentViewHolder> {

        /**
         * calendar is handed to StockCommentViewFactory with every row; it uses the device's
         * default time zone.
         */
        Calendar calendar;
        long signatureDate;

        /**
         * signatureDate is today's local midnight, the Glide signature of other members' profile
         * images.
         */
        CommentListAdpater() {
            // Both calendars are created once with the adapter, so the signature stays the same
            // until the screen is rebuilt.
            calendar = Calendar.getInstance();
            calendar.setTimeZone(TimeZone.getDefault());

            Calendar signatureCalendar = Calendar.getInstance();
            signatureCalendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), 0, 0, 0);
            signatureDate = signatureCalendar.getTimeInMillis();
        }

        @NonNull
        @Override
        public StockCommentReplyViewHolder.CommentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new StockCommentReplyViewHolder.CommentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.stock_comment_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull StockCommentReplyViewHolder.CommentViewHolder holder, int position) {
            int adapterPosition = holder.getAdapterPosition();
            // getAdapterPosition is -1 while the row is not bound to a settled position, and such
            // a bind is skipped.
            if (-1 == adapterPosition) return;

            StockCommentReplyDT commentItem = commentList.get(adapterPosition);
            // The position is kept on the item for the later partial rebinds and the delete.
            commentItem.setAdapterPosition(adapterPosition);
            // The stock may be null for a code of 0 or a stock missing from the default Realm.
            StockCommentViewFactory.setView(holder, commentItem, stockSparseArray.get(commentItem.getReal_stock_code_no()), calendar, onClick_comment, signatureDate);
        }

        @Override
        public void onBindViewHolder(@NonNull StockCommentReplyViewHolder.CommentViewHolder holder, int position, @NonNull List<Object> payloads) {
            // "good"/"bad" redraws only the counters, "edit" only the text.
            if (payloads != null && payloads.size() > 0 && payloads.get(0) != null) {
                // The payload is lowercased, so the "Good" or "Bad" passed by reqGoodOrBad matches
                // here.
                if ("good".equals(payloads.get(0).toString().toLowerCase()) || "bad".equals(payloads.get(0).toString().toLowerCase())) {
                    try {
                        // If the partial redraw throws, the whole list is rebound instead.
                        StockCommentViewFactory.setView_goodBad(holder, commentList.get(position));
                    } catch (Exception e) {
                        commentListAdpater.notifyDataSetChanged();
                    }
                } else if ("edit".equals(payloads.get(0).toString().toLowerCase())) {
                    try {
                        StockCommentViewFactory.setView_comment(holder, commentList.get(position), true);
                    } catch (Exception e) {
                        commentListAdpater.notifyDataSetChanged();
                    }
                }
            } else {
                // Without a payload the row is bound in full, which also refreshes the item's
                // stored position.
                onBindViewHolder(holder, position);
            }
        }

        @Override
        public int getItemCount() {
            if (commentList == null) return 0;
            else return commentList.size();
        }

        /**
         * One listener serves every clickable view in every row. It reads the comment from the
         * view's tag and ignores views without a StockCommentReplyDT tag.
         */
        private View.OnClickListener onClick_comment = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == null || v.getTag() == null || !(v.getTag() instanceof StockCommentReplyDT)) {
                    return;
                }
                StockCommentReplyDT commentItem = (StockCommentReplyDT) v.getTag();

                if (R.id.sci_ll_good == v.getId() || R.id.sci_ll_bad == v.getId() || R.id.sci_ll_more == v.getId()) {
                    // A deleted comment (no text) cannot be rated, edited or reported.
                    if (commentItem.getComment() == null || "".equals(commentItem.getComment())) {
                        TOAST.show(R.string.STAB0483);
                        return;
                    }

                    // The capitalized type becomes part of the server path as well as the rebind
                    // payload.
                    if (R.id.sci_ll_good == v.getId()) reqGoodOrBad("Good", commentItem);
                    else if (R.id.sci_ll_bad == v.getId()) reqGoodOrBad("Bad", commentItem);
                    else onClick_showComment_moreOverlay(commentItem);
                } else if (R.id.sci_ll_reply == v.getId() || R.id.sci_tv_reply_desc == v.getId()) {
                    // Reply opens the thread ready to write; the reply count text opens it to read.
                    startActivityForResult(new Intent(appbaseActivity, FragmentHolderActivity.class)
                                    .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, StockCommentReplyFragment.class.getCanonicalName())
                                    .putExtra(StockCommentReplyFragment.REQUEST_PARAM_INIT_MODE, (R.id.sci_ll_reply == v.getId() ? CommentInitMode.WRITE : CommentInitMode.READ).name())
                                    .putExtra(StockCommentReplyFragment.REQUEST_PARAM_REAL_STOCK_CODE_NO, commentItem.getReal_stock_code_no())
                                    .putExtra(StockCommentReplyFragment.REQUEST_PARAM_STOCK_COMMENT_NO, commentItem.getStock_comment_no()),
                            3122);
                } else if (R.id.sci_ll_stockName_countryName == v.getId()) {
                    // The caller switches its stock list to this stock (or country, when < 0).
                    if (0 == commentItem.getReal_stock_code_no()) return;

                    // The caller receives the code, positive for a stock and negative for a
                    // country, and this screen closes.
                    appbaseActivity.setResult(Activity.RESULT_OK, new Intent().putExtra("stockCodeNo", commentItem.getReal_stock_code_no()));
                    appbaseActivity.finish();
                }
            }
        };
    }

    /**
     * Toggles good or bad; _goodBadType ("Good"/"Bad") is part of the path and the rebind payload.
     */
    private void reqGoodOrBad(final String _goodBadType, final StockCommentReplyDT _commentAsParam) {
        // The keyboard is closed and the full-screen loading covers the list until the reply
        // arrives.
        appbaseActivity.hideKeyboard();
        showLoading();

        // Example: "Bad" for comment 42 builds ".../comment/setCommentBad/42".
        String url = Api.getMainDomain() + "/comment/setComment" + _goodBadType + "/" + _commentAsParam.getStock_comment_no();

        Network.request.byPut(new Netback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (appbaseActivity == null || appbaseActivity.isFinishing()) return false;

                // The loading is hidden for every reply status.
                super.handleMessage(msg);
                hideLoading();
                return false;
            }

            @Override
            public void res100s(JsonObject responseObject, JsonArray responseArray) {
                appbaseActivity.showNetworkError();
            }

            // 300s, 400s and 500s are passed over silently in this call.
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
                        // After re-sign-in, the same toggle is sent again.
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

                // The row is found by the number in the response, and the counts and states are
                // taken from the server rather than computed here.
                long stock_comment_no = responseObject.get("stock_comment_no").getAsLong();
                for (StockCommentReplyDT commentItem : commentList) {
                    if (commentItem.getStock_comment_no() == stock_comment_no) {
                        commentItem.setGood_cnt(responseObject.get("good_cnt").getAsLong())
                                .setBad_cnt(responseObject.get("bad_cnt").getAsLong())
                                .setGood_sts(responseObject.get("good_sts").getAsInt())
                                .setBad_sts(responseObject.get("bad_sts").getAsInt());

                        // The position is the one onBindViewHolder stored on the tapped item, and
                        // the payload picks the counters-only redraw.
                        commentListAdpater.notifyItemChanged(_commentAsParam.getAdapterPosition(), _goodBadType);
                        break;
                    }
                }
            }
        }, url, null).setHeader("Authorization", appbaseActivity.getAuthorization())
                .start();
    }

    /**
     * Opens the more-menu just above the tapped row's more button; nothing happens when the menu
     * is already open or the row is no longer on screen.
     */
    private void onClick_showComment_moreOverlay(final StockCommentReplyDT _comment) {
        // While the menu is open, another tap on a more button does nothing.
        if (rootView.findViewById(R.id.scmo_ll).getVisibility() == View.VISIBLE) {
            return;
        }

        int targetIndex = -1;
        // Only attached child views are searched, so a row scrolled out of view gets no menu.
        for (int idx = 0; idx < scbmf_rv_commentList.getChildCount(); idx++) {
            Object tag = scbmf_rv_commentList.getChildAt(idx).findViewById(R.id.sci_ll_more).getTag();
            if (tag instanceof StockCommentReplyDT && ((StockCommentReplyDT) tag).getStock_comment_no() == _comment.getStock_comment_no()) {
                targetIndex = idx;
                break;
            }
        }
        if (targetIndex < 0) return;

        // Every listener is set again on each opening so that it acts on this comment.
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

                // The second button of the two-button confirm dialog sends the delete; the first
                // only closes the dialog.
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

        // Editing goes through the edit overlay, which is filled with the current text.
        rootView.findViewById(R.id.scmo_tv_comment_modify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootView.findViewById(R.id.scmo_ll).setVisibility(View.GONE);
                onClick_showComment_editOverlay(_comment);
            }
        });

        // The card's bottom sits at the top of the more button.
        int[] position = new int[2];
        scbmf_rv_commentList.getChildAt(targetIndex).findViewById(R.id.sci_ll_more).getLocationInWindow(position);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rootView.findViewById(R.id.scmo_cv).getLayoutParams();
        // Example: on a 2000 px tall window with the more button's top at y = 1500, the bottom
        // margin is 500 px.
        layoutParams.setMargins(0, 0, 0, appbaseActivity.getDeviceHeight_pixel() - position[1]);
        rootView.findViewById(R.id.scmo_cv).setLayoutParams(layoutParams);

        // Own comments can be edited and deleted; the others can only be reported.
        if (_comment.isMy_comment()) {
            // The reply item is hidden in both cases.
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

        // The menu is shown only after its position and items are set, so it never appears in a
        // stale state.
        rootView.findViewById(R.id.scmo_ll).setVisibility(View.VISIBLE);
    }

    private void onClick_showComment_reportOverlay(final StockCommentReplyDT _comment) {
        // The report overlay opens at once; tapping its background dismisses it without reporting.
        rootView.findViewById(R.id.scroo_ll).setVisibility(View.VISIBLE);

        rootView.findViewById(R.id.scroo_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootView.findViewById(R.id.scroo_ll).setVisibility(View.GONE);
            }
        });

        // The four options map in order to the report codes 0 to 3.
        View.OnClickListener reportOptionClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootView.findViewById(R.id.scroo_ll).setVisibility(View.GONE);

                // Each option closes the overlay first and then sends its code.
                if (R.id.scroo_tv_option1 == v.getId()) onClick_commentReportReq(_comment, 0);
                else if (R.id.scroo_tv_option2 == v.getId()) onClick_commentReportReq(_comment, 1);
                else if (R.id.scroo_tv_option3 == v.getId()) onClick_commentReportReq(_comment, 2);
                else if (R.id.scroo_tv_option4 == v.getId()) onClick_commentReportReq(_comment, 3);
            }
        };

        // The labels are set again on every opening.
        SRMapper.instance.set(rootView.findViewById(R.id.scroo_tv_title), R.string.STAB0433);
        SRMapper.instance.set(rootView.findViewById(R.id.scroo_tv_option1), R.string.STAB0435);
        SRMapper.instance.set(rootView.findViewById(R.id.scroo_tv_option2), R.string.STAB0436);
        SRMapper.instance.set(rootView.findViewById(R.id.scroo_tv_option3), R.string.STAB0437);
        SRMapper.instance.set(rootView.findViewById(R.id.scroo_tv_option4), R.string.STAB0438);

        rootView.findViewById(R.id.scroo_tv_option1).setOnClickListener(reportOptionClickListener);
        rootView.findViewById(R.id.scroo_tv_option2).setOnClickListener(reportOptionClickListener);
        rootView.findViewById(R.id.scroo_tv_option3).setOnClickListener(reportOptionClickListener);
        rootView.findViewById(R.id.scroo_tv_option4).setOnClickListener(reportOptionClickListener);
    }

    private void onClick_commentReportReq(final StockCommentReplyDT _comment, final int _reportSts) {
        // Example: option 3 on comment 42 builds ".../comment/setCommentReport/42/2".
        final String _url = Api.getMainDomain() + "/comment/setCommentReport/" + _comment.getStock_comment_no() + "/" + _reportSts;

        showLoading();

        Network.request.byPut(new Netback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (appbaseActivity == null || appbaseActivity.isFinishing()) return false;

                super.handleMessage(msg);
                // The loading is hidden whatever the reply status.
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
                        // After re-sign-in, the same report is sent again.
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
                // The one-button notice is shown first; its button closes it and then shows the
                // snackbar.
                appbaseActivity.showOverlay(rootView, OVERLAY.NO_801304, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        appbaseActivity.hideOverlayButtonOne(rootView);
                        snackbar(R.string.STAB0426);
                    }
                });
            }
        }, _url, null).setHeader("Authorization", appbaseActivity.getAuthorization())
                .start();
    }

    private void onClick_commentDeleteReq(final StockCommentReplyDT _comment) {
        // Deletes the main comment by its number with an HTTP DELETE.
        final String _url = Api.getMainDomain() + "/comment/deleteCommentMain/" + _comment.getStock_comment_no();

        showLoading();

        Network.request.byDelete(new Netback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (appbaseActivity == null || appbaseActivity.isFinishing()) return false;

                super.handleMessage(msg);
                hideLoading();
                return false;
            }

            @Override
            public void res100s(JsonObject responseObject, JsonArray responseArray) {
                appbaseActivity.showNetworkError();
            }

            @Override
            public void res300s(JsonObject responseObject, JsonArray responseArray) {
                // Unlike the rating and report calls, 300s show the network error here.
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
                // isModify makes back report the change to the caller.
                isModify = true;

                snackbar(R.string.STAB0423);

                // The row is the tagged item itself; a full rebind refreshes every row's stored
                // position after the removal.
                commentList.remove(_comment);
                // With the number removed from the set, a later page that returns this comment
                // would add it again.
                commentSparseArray.remove(_comment.getStock_comment_no());
                commentListAdpater.notifyDataSetChanged();
            }
        }, _url).setHeader("Authorization", appbaseActivity.getAuthorization())
                .start();
    }

    /**
     * Opens the edit overlay filled with the comment's text.
     */
    private void onClick_showComment_editOverlay(final StockCommentReplyDT _comment) {
        // The more menu closes even when the edit cannot open.
        rootView.findViewById(R.id.scmo_ll).setVisibility(View.GONE);

        // A comment with no text counts as deleted and cannot be edited.
        if (_comment.getComment() == null || _comment.getComment().length() <= 0) {
            return;
        }

        // The overlay is put back into its input state, since an earlier send leaves it showing
        // the progress view.
        rootView.findViewById(R.id.sceo_pb_send).setVisibility(View.GONE);
        rootView.findViewById(R.id.sceo_tv).setVisibility(View.GONE);
        rootView.findViewById(R.id.sceo_et).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.sceo_ll_send).setVisibility(View.VISIBLE);

        appbaseActivity.setProfileImage((ImageView) rootView.findViewById(R.id.sceo_iv_profile), R.drawable.profile_male_240, R.drawable.profile_female_240);

        // Tapping the background closes the keyboard and the overlay; the next opening overwrites
        // the text.
        rootView.findViewById(R.id.sceo_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appbaseActivity.hideKeyboard(rootView.findViewById(R.id.sceo_et));
                rootView.findViewById(R.id.sceo_ll).setVisibility(View.GONE);
            }
        });

        ((EditText) rootView.findViewById(R.id.sceo_et)).setText(_comment.getComment());
        // The icon starts lit because the field is filled with the existing, non-empty text.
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
                // The send icon is lit only while there is text to send.
                rootView.findViewById(R.id.sceo_iv_send).setBackgroundResource((s != null && s.length() > 0) ? R.drawable.send_icon_on : 0);
            }
        });

        // An empty field does nothing on send.
        rootView.findViewById(R.id.sceo_ll_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((EditText) rootView.findViewById(R.id.sceo_et)).getText().toString().length() > 0) {
                    onClick_commentEditReq(_comment);
                }
            }
        });

        rootView.findViewById(R.id.sceo_ll).setVisibility(View.VISIBLE);
    }

    /**
     * Sends the edited text; text CommentChecker rejects (links) keeps the overlay open with a
     * notice.
     */
    private void onClick_commentEditReq(final StockCommentReplyDT _comment) {
        appbaseActivity.hideKeyboard(rootView.findViewById(R.id.sceo_et));
        // The text is read before any check, and the same string is shown in the sending view and
        // stored locally.
        final String comment = ((EditText) rootView.findViewById(R.id.sceo_et)).getText().toString();

        // An empty field sends nothing.
        if (comment.length() <= 0) return;
        // A rejected text leaves the overlay open with the field and its text intact, so the user
        // can correct it.
        if (CommentChecker.isInvalid(comment)) {
            appbaseActivity.showOverlayButtonOne(rootView, R.string.STAB0665, R.string.SUIN0007, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    appbaseActivity.hideOverlayButtonOne(rootView);
                }
            });
            return;
        }

        // The sending view replaces the input, and the background tap is removed so the overlay
        // cannot be dismissed mid-request.
        rootView.findViewById(R.id.sceo_et).setVisibility(View.GONE);
        rootView.findViewById(R.id.sceo_ll).setOnClickListener(null);
        rootView.findViewById(R.id.sceo_iv_send).setBackgroundResource(0);
        rootView.findViewById(R.id.sceo_pb_send).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.sceo_tv).setVisibility(View.VISIBLE);
        ((TextView) rootView.findViewById(R.id.sceo_tv)).setText(comment);

        String url = Api.getMainDomain() + "/comment/modifyComment/" + _comment.getStock_comment_no();

        final JsonObject requestBody = new JsonObject();
        // The body carries the trimmed text, while the local item is updated with the text as
        // typed.
        requestBody.addProperty("comment", comment.trim());
        requestBody.addProperty("file_list", "");

        Network.request.byPut(new Netback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (appbaseActivity == null || appbaseActivity.isFinishing()) return false;

                // The overlay closes whatever the reply status. On failure the typed text stays in
                // the hidden field until the next opening overwrites it.
                super.handleMessage(msg);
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
                        // After re-sign-in, the edit is sent again with whatever the field holds
                        // at that time.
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
                // The field is emptied only on success.
                isModify = true;
                ((EditText) rootView.findViewById(R.id.sceo_et)).setText("");

                // The listed item is found by number, so the update lands even if _comment is a
                // different object.
                for (StockCommentReplyDT findComment : commentList) {
                    if (findComment.getStock_comment_no() == _comment.getStock_comment_no()) {
                        // Marked edited and fully expanded, so the "edit" rebind shows the new text.
                        findComment.setComment(comment).setModify_cnt(1).setFullComment(true);
                        break;
                    }
                }

                // The position comes from the last bind of the row, and the "edit" payload redraws
                // only the comment text.
                commentListAdpater.notifyItemChanged(_comment.getAdapterPosition(), "edit");
                snackbar(R.string.STAB0424);
            }
        }, url, new StringBuilder().append(requestBody)).setHeader("Authorization", appbaseActivity.getAuthorization())
                .start();
    }

    // This screen shows no ads.
    @Override
    protected void checkAds() {}
}
