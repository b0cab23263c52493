/*
 * Shows one stock comment with its replies in a paged list, and lets the user write replies, edit,
 * delete or report comments, and vote good or bad on them. The main comment goes back to the
 * calling activity when the screen closes. initReply resets the list and calls reqReplyList. The
 * first response fills row 0 with the main comment and row 1 with a placeholder for the write
 * area, and replies follow from row 2. Scrolling to the end pages on, using the last reply's
 * number as the cursor, while pull-to-refresh and a posted reply clear everything and reload.
 * Overlays inside rootView (write box, edit box, more menu, report menu) are shown and hidden by
 * visibility, and onBackPressed closes them before the screen.
 */
package com.bravatix.sv.business.stockcomment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidbase.constant.OVERLAY;
import androidbase.log.LOG;
import androidbase.network.Netback;
import androidbase.network.Network;
import androidbase.recyclerview.EndlessRecyclerOnScrollListener;
import androidbase.recyclerview.SafeLinearLayoutManager;
import androidbase.text.Spannabler;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.api.Api;
import com.bravatix.sv.appbase.fragment.AppbaseFragment;
import com.bravatix.sv.appbase.stringresource.SRMapper;
import com.bravatix.sv.appcommon.comment.CommentChecker;
import com.bravatix.sv.appcommon.comment.CommentInitMode;
import com.bravatix.sv.business.search.SearchStockRealm;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Hosted by an activity whose intent carries the REQUEST_PARAM_* extras. Screen state lives in
 * fields shared by the adapter inner class, the click listeners and the network callbacks, so each
 * of them reads and changes the same replyList, commentDT and selectedStock.
 */
public class StockCommentReplyFragment extends AppbaseFragment {
	/**
	 * Int extra with the stock code. A positive value means a stock stored in Realm, a negative
	 * value means a country-level entry, and zero (or a missing extra) makes reqReplyList close
	 * the activity.
	 */
	public static final String REQUEST_PARAM_REAL_STOCK_CODE_NO                 = "REQUEST_PARAM_REAL_STOCK_CODE_NO";
	/**
	 * Long extra with the comment number sent in the list URL. Zero or a missing extra closes the
	 * activity before any request is made.
	 */
	public static final String REQUEST_PARAM_STOCK_COMMENT_NO                   = "REQUEST_PARAM_STOCK_COMMENT_NO";
	/**
	 * Long extra with the parent comment number, sent as the last URL segment. It defaults to 0
	 * when absent.
	 */
	public static final String REQUEST_PARAM_STOCK_COMMENT_NO_PARENT            = "REQUEST_PARAM_STOCK_COMMENT_NO_PARENT";
	/**
	 * String extra compared with CommentInitMode.WRITE's name. When it matches, the reply box
	 * opens by itself after the first response.
	 */
	public static final String REQUEST_PARAM_INIT_MODE                          = "REQUEST_PARAM_INIT_MODE";

	public static final int REQUEST_CODE = 3122;

	/**
	 * Stock passed to every comment row. initSelectedStock sets it only after the first page's
	 * main comment is parsed, so it is null while that request runs, and the reply and edit send
	 * paths close the screen if it is still null.
	 */
	private SearchStockRealm selectedStock;
	/**
	 * Main comment, built from the first response's main_comment and also stored at replyList
	 * index 0. The menu, report and delete flows compare its stock_comment_no with a tapped
	 * comment's to tell the main comment from a reply.
	 */
	private StockCommentReplyDT commentDT;
	/**
	 * Set of comment numbers already appended to replyList, so a reply repeated across pages is
	 * not added twice. It is cleared together with replyList on every reset.
	 */
	private LongSparseArray<Boolean> replySparseArray;
	/**
	 * Adapter data: index 0 is the main comment, index 1 an empty placeholder for the write row,
	 * and index 2 onward the replies in arrival order. Replies get their adapter position stored
	 * when bound.
	 */
	private ArrayList<StockCommentReplyDT> replyList;

	private SwipeRefreshLayout scrf_srl_replyList;
	private RecyclerView scrf_rv_replyList;
	private ReplyListAdpater replyListAdpater;
	private SafeLinearLayoutManager replyLayoutManager;
	private ProgressBar scrf_pb_bottom_loading;

	/**
	 * Makes the WRITE init mode open the reply box once, after the first response only, not again
	 * after a refresh or a later page.
	 */
	private boolean isFirst_initMode = true;
	/**
	 * True until the first response is handled. While true, the response's main_comment is parsed,
	 * the full-screen loading indicator is used instead of the bottom bar, and the whole adapter
	 * is refreshed.
	 */
	private boolean isFirst_req = true;
	/**
	 * Copied from each response's is_last_page. Once true it stops load-more requests, and only
	 * pull-to-refresh sets it back to false.
	 */
	private boolean isLastPage = false;

	@Override public void onCreate(
		@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override public View onCreateView(
		@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
		@Nullable Bundle savedInstanceState) {
		// Inflated with a null parent, so no container layout params are applied to the root view
		// by the inflater.
		rootView = inflater.inflate(R.layout.stock_comment_reply_fragment, null);
		defineHeadDefault();
		// The header's back arrow runs this class's finish(), which hands the main comment back to
		// the caller before closing, not just a plain activity finish.
		initHeadDefaultValue(R.drawable.arrow_back_bk, R.string.STAB0422, 0);
		initHeadDefaultEvent(new View.OnClickListener() { @Override public void onClick(
			View v) {
			finish();
		}},
							 null);

		// RecyclerView 와 SwipeRefreshLayout 설정
		scrf_srl_replyList = rootView.findViewById(R.id.scrf_srl_replyList);
		scrf_srl_replyList.setOnRefreshListener(replyList_refreshListener); // SwipeRefreshLayout 의 아이템 새로고침

		scrf_rv_replyList = rootView.findViewById(R.id.scrf_rv_replyList);
		// The manager is kept in a field because later pages read its first and last visible
		// positions to notify only that range.
		replyLayoutManager = new SafeLinearLayoutManager(appbaseActivity);
		scrf_rv_replyList.setLayoutManager(replyLayoutManager);

		replyListAdpater = new ReplyListAdpater();
		scrf_rv_replyList.setAdapter(replyListAdpater);

		scrf_rv_replyList.addOnScrollListener(replyList_loadMoreListener);
		// Shown only while a follow-up page loads; the first load uses showLoading instead.
		scrf_pb_bottom_loading = rootView.findViewById(R.id.scrf_pb_bottom_loading);

		return rootView;
	}

	@Override public void onActivityCreated(
		@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initReply needs the views built in onCreateView and the host activity's intent, so it
		// runs here once both are available.
		initReply();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every row is bound again from replyList when the screen comes back to the front.
		replyListAdpater.notifyDataSetChanged();
	}

	/**
	 * Closes the topmost layer first: the write box, then the edit box, and only then the screen.
	 * A write box holding text asks through overlay NO_800002. Its first button keeps the text and
	 * reopens the keyboard with the cursor at the end, and its second discards the text and hides
	 * the box. An empty write box just hides.
	 */
	@Override public void onBackPressed() {
		if(rootView.findViewById(R.id.scwo_ll).getVisibility() == View.VISIBLE) {
			appbaseActivity.hideKeyboard();
			if(((EditText) rootView.findViewById(R.id.scwo_et)).getText().toString().length() > 0) {
				appbaseActivity.showOverlay(rootView, OVERLAY.NO_800002,
											new OnClickListener() { @Override public void onClick(View v) {
												appbaseActivity.hideOverlayButtonTwo(rootView);
												appbaseActivity.showKeyboard(R.id.scwo_et);
												((EditText) rootView.findViewById(R.id.scwo_et)).setSelection(((EditText) rootView.findViewById(R.id.scwo_et)).getText().length());
											}},
											new OnClickListener() { @Override public void onClick(View v) {
												rootView.findViewById(R.id.scwo_ll).setVisibility(View.GONE);
												((EditText) rootView.findViewById(R.id.scwo_et)).setText("");
												appbaseActivity.hideOverlayButtonTwo(rootView);
											}});
			} else rootView.findViewById(R.id.scwo_ll).setVisibility(View.GONE);
		} else if(rootView.findViewById(R.id.sceo_ll).getVisibility() == View.VISIBLE) {
			// The edit box always asks for confirmation, even when the text is unchanged. The
			// first button dismisses only the overlay and leaves the edit box open, and the second
			// clears the text and hides the box.
			appbaseActivity.showOverlay(rootView, OVERLAY.NO_800002,
										new OnClickListener() { @Override public void onClick(View v) {
											appbaseActivity.hideOverlayButtonTwo(rootView);
										}},
										new OnClickListener() { @Override public void onClick(View v) {
											rootView.findViewById(R.id.sceo_ll).setVisibility(View.GONE);
											((EditText) rootView.findViewById(R.id.sceo_et)).setText("");
											appbaseActivity.hideOverlayButtonTwo(rootView);
										}});
		} else finish();
	}

	/**
	 * Result is the first item whose parent number is 0, which is the main comment at index 0
	 * after a normal load. It is put in the result intent under StockCommentReplyDT's canonical
	 * class name, and if no such item exists (for example an emptied list), null is put.
	 */
	private void finish() {
		StockCommentReplyDT _commentMain = null;
		for (StockCommentReplyDT _comment: replyList) {
			if(0L == _comment.getStock_comment_no_parent()) {
				_commentMain = _comment;
				break;
			}
		}
		appbaseActivity.setResult(Activity.RESULT_OK, new Intent().putExtra(StockCommentReplyDT.class.getCanonicalName(), (StockCommentReplyDT) _commentMain));
		appbaseActivity.finish();
	}

	/**
	 * Reads commentDT, so it must run after the main comment is parsed. A positive code looks up
	 * SearchStockRealm by the main comment's real_stock_code_no, and copyFromRealm detaches the
	 * match so it stays usable after the try-with-resources closes the Realm. A negative code
	 * builds an unsaved stock named after the main comment's country. A zero code or a missed
	 * lookup leaves selectedStock null and closes the activity.
	 */
	private void initSelectedStock() {
		int _real_stock_code_no = appbaseActivity.getIntent().getIntExtra(REQUEST_PARAM_REAL_STOCK_CODE_NO, 0);
		if(_real_stock_code_no > 0) {
			try(Realm realm = Realm.getDefaultInstance()) {
				selectedStock = realm.where(SearchStockRealm.class).equalTo("real_stock_code_no", commentDT.getReal_stock_code_no()).findFirst();
				if(selectedStock != null) selectedStock = realm.copyFromRealm(selectedStock);
			} catch (Exception e) {
				// A Realm error is only logged here; the null check below then decides whether the
				// screen closes.
				LOG.e(e);
			}
		} else if(_real_stock_code_no < 0) {
			selectedStock = new SearchStockRealm().setStock_nm_trans(appbaseActivity.getCountryName(commentDT.getCountry_code())).setCountry_code(commentDT.getCountry_code())
												  .setReal_stock_code_no(_real_stock_code_no);
		}
		if(selectedStock == null) {
			appbaseActivity.finish();
		}
	}

	/**
	 * Empties both collections and requests the first page with cursor 0. The old objects are
	 * cleared before being replaced, so anything still holding the earlier list sees it empty.
	 * Callers that want the main comment parsed again must set isFirst_req to true first, as the
	 * refresh listener and the reply-post path do.
	 */
	private void initReply() {
		if (replySparseArray != null) replySparseArray.clear();
		if (replyList != null) replyList.clear();

		replySparseArray = new LongSparseArray<>();
		replyList = new ArrayList<>();

		// Stops the swipe spinner in case this reset came from a pull.
		scrf_srl_replyList.setRefreshing(false);

		reqReplyList(0L);
	}

	/**
	 * Callback of the running list request, or null when none runs. A non-null value blocks new
	 * list requests, load-more and refresh, and the callback clears it once it has handled a
	 * response.
	 */
	private Netback reqReplyNetback;
	/**
	 * Start time in milliseconds of the last list request; 0 means none was started yet.
	 */
	private long reqReply_lastReqTime;
	/**
	 * Loads the page of replies after _lastCommentNo, with 0 for the first page. Calls are dropped
	 * while a request runs or within 1000 ms of the last start. For example, a start at t=5000 ms
	 * blocks every call until t=6000 ms.
	 */
	private void reqReplyList(long _lastCommentNo) {
		if(reqReplyNetback != null) return;
		if(0L < reqReply_lastReqTime) {
			if(System.currentTimeMillis()-reqReply_lastReqTime < 1000L) return;
		}

		final int _real_stock_code_no = appbaseActivity.getIntent().getIntExtra(REQUEST_PARAM_REAL_STOCK_CODE_NO, 0);
		final long _stock_comment_no = appbaseActivity.getIntent().getLongExtra(REQUEST_PARAM_STOCK_COMMENT_NO, 0L);
		if(_real_stock_code_no == 0 || 0L == _stock_comment_no) { appbaseActivity.finish(); return; }

		final long _stock_comment_no_parent = appbaseActivity.getIntent().getLongExtra(REQUEST_PARAM_STOCK_COMMENT_NO_PARENT, 0L);

		// Path segments are stock code, paging cursor, comment number and parent number, in that
		// order. For example, code 12, cursor 0, comment 345 and parent 0 give
		// .../comment/getCommentReply/12/0/345/0.
		String _url = Api.getSubDomain()+"/comment/getCommentReply/"+_real_stock_code_no+"/"+_lastCommentNo+"/"+_stock_comment_no+"/"+_stock_comment_no_parent;
		reqReplyNetback = new Netback() {
			@Override public boolean handleMessage(android.os.Message msg) {
				// Once the activity is finishing, none of the views are touched. The cleanup in
				// the else branch is not tied to a status code and runs around
				// super.handleMessage.
				if(appbaseActivity == null || appbaseActivity.isFinishing() == true) {}
				else {
					hideLoading();
					super.handleMessage(msg);

					scrf_srl_replyList.setRefreshing(false);
					replyList_loadMoreListener.reset();

					scrf_pb_bottom_loading.setVisibility(View.GONE);
					// Set after super.handleMessage, so later responses count as follow-up pages
					// and main_comment is no longer read.
					isFirst_req = false;

					if(isFirst_initMode) {
						isFirst_initMode = false;
						// The box opens after the first response rather than at start, when
						// commentDT and selectedStock have had their chance to be set for the send
						// path.
						if(CommentInitMode.WRITE.name().equals(appbaseActivity.getIntent().getStringExtra(REQUEST_PARAM_INIT_MODE))) {
							onClick_show_replyWriteOverlay();
						}
					}

					// Cleared last, so the next list request or load-more is allowed only after
					// this cleanup is done.
					reqReplyNetback = null;
				}
				return false;
			}
			@Override public void res200s(JsonObject response_obj, JsonArray response_array) {
				// First page only: a missing or non-object main_comment is caught and closes the
				// screen. Otherwise the main comment takes index 0, an empty DT takes index 1 as
				// the write row, and the stock is resolved from the main comment.
				if(isFirst_req == true) {
					JsonObject _commentObj = null;
					try { _commentObj = response_obj.get("main_comment").getAsJsonObject(); } catch (Exception e) { LOG.e(e); }
					if(_commentObj == null) { appbaseActivity.finish(); return; }
					commentDT = new StockCommentReplyDT(_commentObj).setAdapterPosition(0);

					replyList.add(0, commentDT);
					replyList.add(new StockCommentReplyDT().setAdapterPosition(1));

					initSelectedStock();
				}

				JsonElement valueJE = response_obj.get("values");
				isLastPage = response_obj.get("is_last_page").getAsBoolean();

				// A response without values only refreshes the adapter, which covers a first page
				// with no replies.
				if(valueJE == null) { replyListAdpater.notifyDataSetChanged(); return; }
				JsonArray valuesJA = valueJE.getAsJsonArray();
				for (int a=0; a<valuesJA.size(); a++) {
					StockCommentReplyDT _commentDT = new StockCommentReplyDT(valuesJA.get(a).getAsJsonObject());
					// A reply is added only when its number is not in replySparseArray yet, or is
					// mapped to false, which this code never stores. It is then marked true. For
					// example, if page 2 repeats reply 900 from page 1, the second copy is
					// skipped.
					if((replySparseArray.get(_commentDT.getStock_comment_no()) == null) || ((replySparseArray.get(_commentDT.getStock_comment_no())) != null && (replySparseArray.get(_commentDT.getStock_comment_no())) == false)) {
						replySparseArray.put(_commentDT.getStock_comment_no(), true);
						replyList.add(_commentDT);
					}
				}

				// The first page rebinds everything. Later pages notify only the visible range:
				// rows 5 to 12 on screen give notifyItemRangeChanged(5, 8). If that call throws, a
				// full refresh is done instead.
				if(isFirst_req == true) {
					replyListAdpater.notifyDataSetChanged();
				} else {
					int _first = replyLayoutManager.findFirstVisibleItemPosition(), _last = replyLayoutManager.findLastVisibleItemPosition();
					try {
						replyListAdpater.notifyItemRangeChanged(_first, _last-_first+1);
					} catch (Exception e) {
						replyListAdpater.notifyDataSetChanged();
					}
				}
			}
			@Override public void res100s(JsonObject response_obj, JsonArray response_array) { appbaseActivity.showNetworkError();  }
			@Override public void res300s(JsonObject response_obj, JsonArray response_array) { appbaseActivity.showNetworkError(); }
			@Override
			public void res401(JsonObject response_obj, JsonArray response_array) {
				// On 401 the activity signs in again and, on success, retries the same page with
				// the same cursor; on failure it shows a network error.
				appbaseActivity.reSiginin_when401(new Runnable() { @Override public void run() { reqReplyList(_lastCommentNo); }}, new Runnable() { @Override public void run() { appbaseActivity.showNetworkError(rootView); }});
			}
			// 400-range codes other than those with their own handlers, and 500-range codes
			// (below), show nothing here.
			@Override public void res400s(JsonObject response_obj, JsonArray response_array) {}
			@Override
			public void res406(JsonObject response_obj, JsonArray response_array) {
				appbaseActivity.showServerResponse_when406(rootView, response_obj, response_array);
			}
			@Override
			public void res499(JsonObject obj, JsonArray array) {
				appbaseActivity.showForcedSignout_499Dialog();
			}
			@Override
			public void res503(JsonObject obj, JsonArray array) { appbaseActivity.res503_serverUnderstructure(obj, array); }
			@Override public void res500s(JsonObject response_obj, JsonArray response_array) {}
			@Override
			public void res505(JsonObject obj, JsonArray array) {
				appbaseActivity.res505_forcedUpdate(obj, array);
			}
		};
		// The first load uses the full-screen loading indicator, and later pages use the bottom
		// progress bar, which handleMessage hides again.
		if(isFirst_req) showLoading();
		else scrf_pb_bottom_loading.setVisibility(View.VISIBLE);
		// Recorded just before the request starts. The 1000 ms checks in this method and in the
		// refresh listener compare against it.
		reqReply_lastReqTime = System.currentTimeMillis();
		// GET request carrying the account's Authorization header from the activity.
		Network.request.byGet(reqReplyNetback, _url).setHeader("Authorization", appbaseActivity.getAuthorization()).start();
	}

	/**
	 * Holder for row 1, the tap target that opens the reply box. It shows the user's profile image
	 * and a prompt text.
	 */
	private static class WriteViewHolder extends RecyclerView.ViewHolder {
		LinearLayout scarwa_ll;
		ImageView scarwa_iv_profile;
		TextView scarwa_tv_desc;

		WriteViewHolder(View _itemView) {
			super(_itemView);
			this.scarwa_ll = _itemView.findViewById(R.id.scarwa_ll);
			this.scarwa_iv_profile = _itemView.findViewById(R.id.scarwa_iv_profile);
			this.scarwa_tv_desc = _itemView.findViewById(R.id.scarwa_tv_desc);
		}
	}

	/**
	 * Maps replyList to rows by position: 0 is the main comment, 1 the write row, and 2 onward the
	 * replies. View types are layout resource ids, so onCreateViewHolder can inflate the type it
	 * is given directly.
	 */
	private class ReplyListAdpater extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		/**
		 * calendar holds the adapter's creation time. signatureDate is that day's local midnight,
		 * with milliseconds left uncleared: a creation at 14:05:07.250 gives 00:00:00.250. Both
		 * are passed to StockCommentViewFactory.setView for every row.
		 */
		Calendar calendar;
		long signatureDate;
		ReplyListAdpater() {
			calendar = Calendar.getInstance(); calendar.setTimeZone(TimeZone.getDefault());
			Calendar _c = Calendar.getInstance(); _c.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), 0, 0, 0); signatureDate = _c.getTimeInMillis();
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, @LayoutRes int viewType) {
			View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
			if(viewType == R.layout.stock_comment_and_reply_write_area) {
				return new WriteViewHolder(v);
			} else if(viewType == R.layout.stock_comment_item) {
				return new StockCommentReplyViewHolder.CommentViewHolder(v);
			} else {
				return new StockCommentReplyViewHolder.CommentViewHolder(v);
			}
		}

		@Override
		public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
			// -1 is RecyclerView.NO_POSITION, for example for a holder whose item was just
			// removed; such holders are skipped. The live adapter position is used rather than the
			// position argument.
			if(-1 == holder.getAdapterPosition()) return;

			int _replyPos = holder.getAdapterPosition();
			// Row 0 is drawn from commentDT, not from replyList.get(0). Rows 2 and up read
			// replyList at the adapter position.
			if(_replyPos == 0) setCommentView((StockCommentReplyViewHolder.CommentViewHolder) holder);
			else if(1 == _replyPos) setWriteView((WriteViewHolder) holder);
			else setReplyView((StockCommentReplyViewHolder.CommentViewHolder) holder, replyList.get(_replyPos));
		}

		@Override
		public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
			if(payloads != null && payloads.size() > 0 && payloads.get(0) != null && holder instanceof  WriteViewHolder == false) {
				if("good".equals(payloads.get(0).toString().toLowerCase()) || "bad".equals(payloads.get(0).toString().toLowerCase())) {
					try {
						StockCommentViewFactory.setView_goodBad((StockCommentReplyViewHolder.CommentViewHolder) holder, replyList.get(position));
					} catch (Exception e) {
						replyListAdpater.notifyDataSetChanged();
					}
				} else if("edit".equals(payloads.get(0).toString().toLowerCase())) {
					try {
						StockCommentViewFactory.setView_comment((StockCommentReplyViewHolder.CommentViewHolder) holder, replyList.get(position), true);
					} catch (Exception e) {
						replyListAdpater.notifyDataSetChanged();
					}
				}
			} else {
				onBindViewHolder(holder, position);
			}
		}

		@Override public int getItemCount() {
			// The adapter is attached in onCreateView, before initReply creates the list, so a
			// null list counts as zero rows.
			return replyList == null ? 0 : replyList.size();
		}
		@Override public int getItemViewType(int position) {
			// Rows 0 and 2 onward share the comment layout. The main comment differs only in how
			// setCommentView styles it.
			if(position == 0) return R.layout.stock_comment_item;
			else if(1 == position) return R.layout.stock_comment_and_reply_write_area;
			else return R.layout.stock_comment_item;
		}

		/**
		 * Draws the main comment with setView's extra true flag and a grey background, and stores
		 * adapter position 0 on it. The reply area is shown without a click listener. Without a
		 * parsed main comment the screen closes instead.
		 */
		private void setCommentView(StockCommentReplyViewHolder.CommentViewHolder holder) {
			if(commentDT == null) {
				appbaseActivity.finish();
				return;
			}
			LOG.d(commentDT.toString());
			StockCommentViewFactory.setView(holder, commentDT.setAdapterPosition(0), selectedStock, calendar, onClick_comment, true, signatureDate);
			holder.sci_tv_reply_desc.setVisibility(View.GONE);
			holder.sci_ll_reply.setVisibility(View.VISIBLE);
			holder.sci_ll.setBackgroundColor(Color.parseColor("#F0F0F0")); // HEX
			holder.sci_ll_reply.setOnClickListener(null);
		}
		private void setWriteView(WriteViewHolder holder) {
			SRMapper.instance.set(holder.scarwa_tv_desc, R.string.STAB0432);
			appbaseActivity.setProfileImage(holder.scarwa_iv_profile, R.drawable.profile_male_240, R.drawable.profile_female_240);
			// The write row is tappable only when the main comment's sts is 0. Otherwise the item
			// view's click listener is removed.
			if(commentDT != null && commentDT.getSts() == 0) {
				holder.scarwa_ll.setOnClickListener(new OnClickListener() { @Override public void onClick(View v) {
					onClick_show_replyWriteOverlay();
				}});
			} else {
				holder.itemView.setOnClickListener(null);
			}
		}
		/**
		 * Stores the holder's current adapter position in the reply. The vote, edit and delete
		 * paths later use that stored position to notify or remove the row.
		 */
		private void setReplyView(StockCommentReplyViewHolder.CommentViewHolder holder, StockCommentReplyDT _comment) {
			holder.sci_ll.setBackgroundColor(Color.parseColor("#FFFFFF"));
			StockCommentViewFactory.setView(holder, _comment.setAdapterPosition(holder.getAdapterPosition()), selectedStock, calendar, onClick_comment, signatureDate);
			holder.sci_tv_reply_desc.setVisibility(View.GONE);
			holder.sci_ll_reply.setVisibility(View.GONE);
		}

		/**
		 * Shared by every row's good, bad and more buttons, so each tapped view's tag must hold
		 * that row's StockCommentReplyDT. A deleted comment, whose text the delete path sets to
		 * "", ignores all three taps.
		 */
		private View.OnClickListener onClick_comment = new OnClickListener() { @Override public void onClick(View v) {
			if(v == null || v.getTag() == null || v.getTag() instanceof StockCommentReplyDT == false) return;
			StockCommentReplyDT _comment = (StockCommentReplyDT) v.getTag();

			if(_comment.getComment() == null || "".equals(_comment.getComment())) return;
			if(R.id.sci_ll_good == v.getId()) {
				// The capitalised type string becomes both part of the endpoint path and the
				// notify payload that onBindViewHolder matches in lower case.
				reqGoodOrBad("Good", _comment);
			} else if(R.id.sci_ll_bad == v.getId()) {
				reqGoodOrBad("Bad", _comment);
			} else if(R.id.sci_ll_more == v.getId()) {
				onClick_showComment_moreOverlay(_comment);
			}
		}};
	}

	private void onClick_show_replyWriteOverlay() {
		onClick_show_replyWriteOverlay(null);
	}
	/**
	 * Opens the reply box. With a reply target, the box text is replaced by that user's name in
	 * bold, through Spannabler, followed by a space. Without one (write row or WRITE mode) any
	 * earlier text is kept. The more menu is hidden, and the box is put back from its sending
	 * state into editing state.
	 */
	private void onClick_show_replyWriteOverlay(StockCommentReplyDT _relyDT) {
		final EditText scwo_et = rootView.findViewById(R.id.scwo_et);
		if(_relyDT != null) scwo_et.setText(Spannabler.instance.getSpannable("<a style=font-weight:bold; >"+_relyDT.getUser_name()+"</a> ", scwo_et.getTextSize(), scwo_et));

		rootView.findViewById(R.id.scmo_ll).setVisibility(View.GONE);
		rootView.findViewById(R.id.scwo_pb_send).setVisibility(View.GONE);
		rootView.findViewById(R.id.scwo_tv).setVisibility(View.GONE);
		rootView.findViewById(R.id.scwo_et).setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.scwo_ll_send).setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.scwo_ll).setVisibility(View.VISIBLE);
		appbaseActivity.setProfileImage((ImageView) rootView.findViewById(R.id.scwo_iv_profile), R.drawable.profile_male_160, R.drawable.profile_female_160);
		// Tapping the backdrop hides the keyboard and the box but keeps the typed text, so
		// onBackPressed can ask about it later.
		rootView.findViewById(R.id.scwo_ll).setOnClickListener(new OnClickListener() { @Override public void onClick(View v) {
			appbaseActivity.hideKeyboard(rootView.findViewById(R.id.scwo_et));
			rootView.findViewById(R.id.scwo_ll).setVisibility(View.GONE);
		}});

		((EditText) rootView.findViewById(R.id.scwo_et)).setHint(SRMapper.instance.getStringValue(appbaseActivity, R.string.STAB0432));
		appbaseActivity.showKeyboard(scwo_et);
		// Moves the cursor to the end 350 ms later, after the keyboard request. The null check
		// skips this if the view is no longer found.
		rootView.findViewById(R.id.scwo_et).postDelayed(new Runnable() { @Override public void run() {
			EditText _et = (EditText) rootView.findViewById(R.id.scwo_et);
			if(_et == null) return;
			_et.setSelection(_et.getText().length());
		}},350L);
		((EditText) rootView.findViewById(R.id.scwo_et)).addTextChangedListener(new TextWatcher() {
			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
			// The send icon is lit only while the box holds text.
			@Override public void afterTextChanged(Editable s) {
				if(s != null && s.length() > 0) {
					rootView.findViewById(R.id.scwo_iv_send).setBackgroundResource(R.drawable.send_icon_on);
				} else {
					rootView.findViewById(R.id.scwo_iv_send).setBackgroundResource(0);
				}
			}
		});
		rootView.findViewById(R.id.scwo_ll_send).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onClick_replyRegistReq();
			}
		});
	}

	/**
	 * Checks in this order: empty text is ignored, text rejected by CommentChecker shows overlay
	 * STAB0665/SUIN0007, and a missing main comment shows a network error whose button closes the
	 * screen. Then the box switches to a sending state: the editor is hidden, the backdrop and
	 * send listeners are removed so it can neither be dismissed nor sent twice, and a progress bar
	 * and a read-only copy of the text appear.
	 */
	private void onClick_replyRegistReq() {
		appbaseActivity.hideKeyboard(rootView.findViewById(R.id.scwo_et));
		if(selectedStock == null) { appbaseActivity.finish(); return; }
		String _reply = ((EditText) rootView.findViewById(R.id.scwo_et)).getText().toString();
		if(_reply.length() <= 0) return;

		if(CommentChecker.isInvalid(_reply)) {
			appbaseActivity.showOverlayButtonOne(rootView, R.string.STAB0665, R.string.SUIN0007, new OnClickListener() { @Override public void onClick(View v) {
				appbaseActivity.hideOverlayButtonOne(rootView);
			}});
			return;
		}

		if(commentDT == null) {
			appbaseActivity.showNetworkError(new OnClickListener() { @Override public void onClick(View v) { appbaseActivity.finish(); }});
			return;
		}

		rootView.findViewById(R.id.scwo_et).setVisibility(View.GONE);
		rootView.findViewById(R.id.scwo_ll).setOnClickListener(null);
		rootView.findViewById(R.id.scwo_ll_send).setOnClickListener(null);
		rootView.findViewById(R.id.scwo_iv_send).setBackgroundResource(0);
		rootView.findViewById(R.id.scwo_pb_send).setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.scwo_tv).setVisibility(View.VISIBLE);
		((TextView) rootView.findViewById(R.id.scwo_tv)).setText(_reply);

		// Always posted under the main comment's number, also when replying to a reply from the
		// more menu; the target appears only as the name prefix in the text.
		String _url = Api.getMainDomain()+"/comment/setCommentReply/"+commentDT.getStock_comment_no();
		JsonObject _bodyJO = new JsonObject();
		// Sent trimmed, with an empty file_list.
		_bodyJO.addProperty("comment", _reply.trim());
		_bodyJO.addProperty("file_list", "");
		Network.request.byPost(new Netback() {
			@Override public boolean handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				// The box closes after any response.
				rootView.findViewById(R.id.scwo_ll).setVisibility(View.GONE);
				return false;
			}
			// On success the box text and both collections are cleared, the main comment's
			// reply_cnt is taken from the response, and the list is reloaded 500 ms later.
			// isFirst_req is already true when the delayed initReply runs, so the reload parses
			// the main comment again.
			@Override public void res200s(JsonObject response_obj, JsonArray response_array) {
				((EditText) rootView.findViewById(R.id.scwo_et)).setText("");

				if(replyList != null) replyList.clear();
				if(replySparseArray != null) replySparseArray.clear();

				commentDT.setReply_cnt(response_obj.get("reply_cnt").getAsLong());
				replyListAdpater.notifyDataSetChanged();

				new Handler().postDelayed(new Runnable() { @Override public void run() {
					initReply();
				}}, 500L);
				isFirst_req = true;

				snackbar(R.string.STAB0429);
			}
			@Override public void res100s(JsonObject response_obj, JsonArray response_array) { appbaseActivity.showNetworkError();  }
			@Override public void res300s(JsonObject response_obj, JsonArray response_array) { appbaseActivity.showNetworkError(); }
			@Override
			public void res401(JsonObject response_obj, JsonArray response_array) {
				// A 401 retry runs the whole method again, reading the text from the box, which
				// still holds it because only success clears it.
				appbaseActivity.reSiginin_when401(new Runnable() { @Override public void run() { onClick_replyRegistReq(); }}, new Runnable() { @Override public void run() { appbaseActivity.showNetworkError(rootView); }});
			}
			@Override public void res400s(JsonObject response_obj, JsonArray response_array) {}
			@Override
			public void res406(JsonObject response_obj, JsonArray response_array) {
				appbaseActivity.showServerResponse_when406(rootView, response_obj, response_array);
			}
			@Override
			public void res499(JsonObject obj, JsonArray array) {
				appbaseActivity.showForcedSignout_499Dialog();
			}
			@Override
			public void res503(JsonObject obj, JsonArray array) { appbaseActivity.res503_serverUnderstructure(obj, array); }
			@Override public void res500s(JsonObject response_obj, JsonArray response_array) {}
			@Override
			public void res505(JsonObject obj, JsonArray array) {
				appbaseActivity.res505_forcedUpdate(obj, array);
			}
		}, _url, new StringBuilder().append(_bodyJO.toString())).setHeader("Authorization", appbaseActivity.getAuthorization()).start();
	}

	/**
	 * _goodBadType must be "Good" or "Bad". It picks the endpoint and becomes the notify payload.
	 * For example, Bad on comment 345 sends PUT .../comment/setCommentBad/345 with no body.
	 */
	private void reqGoodOrBad(final String _goodBadType, final StockCommentReplyDT _commentAsParam) {
		appbaseActivity.hideKeyboard();
		showLoading();
		String _url = Api.getMainDomain()+"/comment/setComment"+_goodBadType+"/"+_commentAsParam.getStock_comment_no();
		Network.request.byPut(new Netback() {
			@Override public boolean handleMessage(android.os.Message msg) {
				hideLoading();
				super.handleMessage(msg);
				return false;
			}
			// Counts and vote states from the response are copied onto the item with the returned
			// comment number. The row is then redrawn at the position stored on the passed
			// comment, with the type as payload, so only the vote area changes.
			@Override public void res200s(JsonObject response_obj, JsonArray response_array) {
				long _stock_comment_no = response_obj.get("stock_comment_no").getAsLong();
				for (StockCommentReplyDT _comment: replyList) {
					if(_comment.getStock_comment_no() == _stock_comment_no) {
						_comment.setGood_cnt(response_obj.get("good_cnt").getAsLong())
								.setBad_cnt(response_obj.get("bad_cnt").getAsLong())
								.setGood_sts(response_obj.get("good_sts").getAsInt())
								.setBad_sts(response_obj.get("bad_sts").getAsInt());
						replyListAdpater.notifyItemChanged(_commentAsParam.getAdapterPosition(), _goodBadType);
						break;
					}
				}
			}
			@Override public void res100s(JsonObject response_obj, JsonArray response_array) { appbaseActivity.showNetworkError();  }
			@Override public void res300s(JsonObject response_obj, JsonArray response_array) { appbaseActivity.showNetworkError(); }
			@Override
			public void res401(JsonObject response_obj, JsonArray response_array) {
				// A 401 retry repeats the same vote on the same comment.
				appbaseActivity.reSiginin_when401(new Runnable() { @Override public void run() { reqGoodOrBad(_goodBadType, _commentAsParam); }}, new Runnable() { @Override public void run() { appbaseActivity.showNetworkError(rootView); }});
			}
			@Override public void res400s(JsonObject response_obj, JsonArray response_array) {}
			@Override
			public void res406(JsonObject response_obj, JsonArray response_array) {
				appbaseActivity.showServerResponse_when406(rootView, response_obj, response_array);
			}
			@Override
			public void res499(JsonObject obj, JsonArray array) {
				appbaseActivity.showForcedSignout_499Dialog();
			}
			@Override
			public void res503(JsonObject obj, JsonArray array) { appbaseActivity.res503_serverUnderstructure(obj, array); }
			@Override public void res500s(JsonObject response_obj, JsonArray response_array) {}
			@Override
			public void res505(JsonObject obj, JsonArray array) {
				appbaseActivity.res505_forcedUpdate(obj, array);
			}
		}, _url, null).setHeader("Authorization", appbaseActivity.getAuthorization()).start();
	}

	/**
	 * Opens the per-comment menu just above the tapped row; nothing happens while the menu is
	 * already open. The row is found among the visible children by comparing the more button's tag
	 * with the comment's number. A child without that button or tag throws a NullPointerException
	 * and is skipped, and if no child matches, the menu stays closed.
	 */
	private void onClick_showComment_moreOverlay(final StockCommentReplyDT _comment) {
		if(rootView.findViewById(R.id.scmo_ll).getVisibility() == View.VISIBLE) return;

		int _position = -1;
		for (int a=0; a<scrf_rv_replyList.getChildCount(); a++) {
			try {
				if(((StockCommentReplyDT)scrf_rv_replyList.getChildAt(a).findViewById(R.id.sci_ll_more).getTag()).getStock_comment_no() == _comment.getStock_comment_no()) {
					_position = a;
					break;
				}
			} catch (NullPointerException e) {}
		}
		if(_position < 0) return;

		// Tapping the backdrop closes the menu without any action.
		rootView.findViewById(R.id.scmo_ll).setOnClickListener(new OnClickListener() { @Override public void onClick(View v) {
			rootView.findViewById(R.id.scmo_ll).setVisibility(View.GONE);
		}});
		rootView.findViewById(R.id.scmo_tv_comment_report).setOnClickListener(new OnClickListener() { @Override public void onClick(View v) {
			rootView.findViewById(R.id.scmo_ll).setVisibility(View.GONE);
			onClick_showComment_reportOverlay(_comment);
		}});
		rootView.findViewById(R.id.scmo_tv_comment_delete).setOnClickListener(new OnClickListener() { @Override public void onClick(View v) {
			rootView.findViewById(R.id.scmo_ll).setVisibility(View.GONE);

			OnClickListener cancel = new OnClickListener() { @Override public void onClick(View v) { appbaseActivity.hideOverlayButtonTwo(rootView); }};
			OnClickListener ok = new OnClickListener() { @Override public void onClick(View v) {
				appbaseActivity.hideOverlayButtonTwo(rootView);
				onClick_replyDeleteReq(_comment);
			}};

			// The confirmation overlay differs for the main comment (NO_800102) and for a reply
			// (NO_800103). In both, the second button hides the overlay and sends the delete.
			if(commentDT.getStock_comment_no() == _comment.getStock_comment_no()) {
				appbaseActivity.showOverlay(rootView, OVERLAY.NO_800102, cancel, ok);
			} else {
				appbaseActivity.showOverlay(rootView, OVERLAY.NO_800103, cancel, ok);
			}
		}});
		rootView.findViewById(R.id.scmo_tv_comment_modify).setOnClickListener(new OnClickListener() { @Override public void onClick(View v) {
			rootView.findViewById(R.id.scmo_ll).setVisibility(View.GONE);
			onClick_showReply_editOverlay(_comment);
		}});
		rootView.findViewById(R.id.scmo_tv_comment_reply).setOnClickListener(new OnClickListener() { @Override public void onClick(View v) {
			rootView.findViewById(R.id.scmo_ll).setVisibility(View.GONE);
			onClick_show_replyWriteOverlay(_comment);
		}});

		// 위치조정
		int _location[] = new int[2];
		// The bottom margin is the device height minus the more button's top in window
		// coordinates, so the card's bottom sits at the button. For example, a 2000 px screen with
		// the button at y=1500 gives a 500 px margin.
		scrf_rv_replyList.getChildAt(_position).findViewById(R.id.sci_ll_more).getLocationInWindow(_location);
		final int deviceHeight = appbaseActivity.getDeviceHeight_pixel(), viewPosition = _location[1];
		FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) rootView.findViewById(R.id.scmo_cv).getLayoutParams();
		flp.setMargins(0, 0, 0, deviceHeight-viewPosition);
		rootView.findViewById(R.id.scmo_cv).setLayoutParams(flp);
		// Runs once the card has a measured height, then removes itself so it runs only once. When
		// the margin plus twice the card height exceeds the device height, the margin becomes
		// device height minus twice the card height. For example, 2000 px, button at y=300 and
		// card 400: 1700+800 = 2500 > 2000, so the margin becomes 1200.
		rootView.findViewById(R.id.scmo_cv).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override public void onGlobalLayout() {
				int _scmo_cv_height = rootView.findViewById(R.id.scmo_cv).getHeight();
				if(deviceHeight < deviceHeight-viewPosition + _scmo_cv_height + _scmo_cv_height) {
					FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) rootView.findViewById(R.id.scmo_cv).getLayoutParams();
					flp.setMargins(0, 0, 0, deviceHeight-_scmo_cv_height*2);
					rootView.findViewById(R.id.scmo_cv).setLayoutParams(flp);
				}
				rootView.findViewById(R.id.scmo_cv).getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
		});

		// Your own comments offer modify and delete, and other comments offer report. Both hide
		// reply on the main comment, since this screen already replies to it.
		if(_comment.isMy_comment()) {
			if(commentDT.getStock_comment_no() == _comment.getStock_comment_no()) {
				rootView.findViewById(R.id.scmo_tv_comment_reply).setVisibility(View.GONE);
			} else {
				rootView.findViewById(R.id.scmo_tv_comment_reply).setVisibility(View.VISIBLE);
			}
			rootView.findViewById(R.id.scmo_tv_comment_modify).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.scmo_tv_comment_delete).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.scmo_tv_comment_report).setVisibility(View.GONE);
		} else {
			if(commentDT.getStock_comment_no() == _comment.getStock_comment_no()) {
				rootView.findViewById(R.id.scmo_tv_comment_reply).setVisibility(View.GONE);
			} else {
				rootView.findViewById(R.id.scmo_tv_comment_reply).setVisibility(View.VISIBLE);
			}
			rootView.findViewById(R.id.scmo_tv_comment_modify).setVisibility(View.GONE);
			rootView.findViewById(R.id.scmo_tv_comment_delete).setVisibility(View.GONE);
			rootView.findViewById(R.id.scmo_tv_comment_report).setVisibility(View.VISIBLE);
		}
		// The menu is shown only after its options and position are set.
		rootView.findViewById(R.id.scmo_ll).setVisibility(View.VISIBLE);
	}

	/**
	 * The title differs for the main comment and a reply. The four options map to report codes 0
	 * to 3 in order, so tapping option3 sends code 2. Tapping the backdrop just closes the menu.
	 */
	private void onClick_showComment_reportOverlay(final StockCommentReplyDT _comment) {
		rootView.findViewById(R.id.scroo_ll).setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.scroo_ll).setOnClickListener(new OnClickListener() { @Override public void onClick(View v) {
			rootView.findViewById(R.id.scroo_ll).setVisibility(View.GONE);
		}});

		OnClickListener onClick = new OnClickListener() { @Override public void onClick(View v) {
			rootView.findViewById(R.id.scroo_ll).setVisibility(View.GONE);
			if(R.id.scroo_tv_option1 == v.getId()) onClick_commentReportReq(_comment, 0);
			if(R.id.scroo_tv_option2 == v.getId()) onClick_commentReportReq(_comment, 1);
			if(R.id.scroo_tv_option3 == v.getId()) onClick_commentReportReq(_comment, 2);
			if(R.id.scroo_tv_option4 == v.getId()) onClick_commentReportReq(_comment, 3);
		}};
		if(commentDT.getStock_comment_no() == _comment.getStock_comment_no()) {
			SRMapper.instance.set((TextView) rootView.findViewById(R.id.scroo_tv_title), R.string.STAB0433);
		} else {
			SRMapper.instance.set((TextView) rootView.findViewById(R.id.scroo_tv_title), R.string.STAB0434);
		}
		SRMapper.instance.set((TextView) rootView.findViewById(R.id.scroo_tv_option1), R.string.STAB0435);
		SRMapper.instance.set((TextView) rootView.findViewById(R.id.scroo_tv_option2), R.string.STAB0436);
		SRMapper.instance.set((TextView) rootView.findViewById(R.id.scroo_tv_option3), R.string.STAB0437);
		SRMapper.instance.set((TextView) rootView.findViewById(R.id.scroo_tv_option4), R.string.STAB0438);
		rootView.findViewById(R.id.scroo_tv_option1).setOnClickListener(onClick);
		rootView.findViewById(R.id.scroo_tv_option2).setOnClickListener(onClick);
		rootView.findViewById(R.id.scroo_tv_option3).setOnClickListener(onClick);
		rootView.findViewById(R.id.scroo_tv_option4).setOnClickListener(onClick);
	}

	/**
	 * Sends PUT .../comment/setCommentReport/{comment number}/{code}. On success overlay NO_801304
	 * appears, and its button shows a snackbar that differs for the main comment (parent 0) and a
	 * reply.
	 */
	private void onClick_commentReportReq(final StockCommentReplyDT _comment, int _reportSts) {
		if(_comment == null) { appbaseActivity.finish(); return; }
		String _url = Api.getMainDomain()+"/comment/setCommentReport/"+_comment.getStock_comment_no()+"/"+_reportSts;
		showLoading();
		Network.request.byPut(new Netback() {
			@Override public boolean handleMessage(android.os.Message msg) {
				hideLoading();
				super.handleMessage(msg);
				return false;
			}
			@Override public void res200s(JsonObject response_obj, JsonArray response_array) {
				appbaseActivity.showOverlay(rootView, OVERLAY.NO_801304, new OnClickListener() { @Override public void onClick(View v) {
					appbaseActivity.hideOverlayButtonOne();

					if(0L == _comment.getStock_comment_no_parent()) snackbar(R.string.STAB0426);
					else snackbar(R.string.STAB0430);
				}});
			}
			@Override public void res100s(JsonObject response_obj, JsonArray response_array) { appbaseActivity.showNetworkError();  }
			@Override public void res300s(JsonObject response_obj, JsonArray response_array) { appbaseActivity.showNetworkError(); }
			@Override
			public void res401(JsonObject response_obj, JsonArray response_array) {
				// A 401 retry resends the same comment with the same report code.
				appbaseActivity.reSiginin_when401(new Runnable() { @Override public void run() { onClick_commentReportReq(_comment, _reportSts); }}, new Runnable() { @Override public void run() { appbaseActivity.showNetworkError(rootView); }});
			}
			@Override public void res400s(JsonObject response_obj, JsonArray response_array) {}
			@Override
			public void res406(JsonObject response_obj, JsonArray response_array) {
				appbaseActivity.showServerResponse_when406(rootView, response_obj, response_array);
			}
			@Override
			public void res499(JsonObject obj, JsonArray array) {
				appbaseActivity.showForcedSignout_499Dialog();
			}
			@Override
			public void res503(JsonObject obj, JsonArray array) { appbaseActivity.res503_serverUnderstructure(obj, array); }
			@Override public void res500s(JsonObject response_obj, JsonArray response_array) {}
			@Override
			public void res505(JsonObject obj, JsonArray array) {
				appbaseActivity.res505_forcedUpdate(obj, array);
			}
		}, _url, null).setHeader("Authorization", appbaseActivity.getAuthorization()).start();
	}

	/**
	 * The main comment (parent number 0) uses deleteCommentMain and a reply uses
	 * deleteCommentReply, both with the comment number at the end.
	 */
	private void onClick_replyDeleteReq(final StockCommentReplyDT _reply) {
		if(_reply == null) { appbaseActivity.finish(); return; }

		String _url = null;
		if(0L == _reply.getStock_comment_no_parent()) _url = Api.getMainDomain()+"/comment/deleteCommentMain/"+_reply.getStock_comment_no();
		else _url = Api.getMainDomain()+"/comment/deleteCommentReply/"+_reply.getStock_comment_no();
		showLoading();
		Network.request.byDelete(new Netback() {
			@Override public boolean handleMessage(android.os.Message msg) {
				hideLoading();
				super.handleMessage(msg);
				return false;
			}
			// The matching item's text is set to "". The main comment stays in the list blank, and
			// rows ignore taps on blank text. A reply is taken out of the dedup map and removed
			// from the list at its stored adapter position.
			@Override public void res200s(JsonObject response_obj, JsonArray response_array) {
				StockCommentReplyDT _targetReply = null;
				for (int a=0; a<replyList.size(); a++) {
					if(replyList.get(a).getStock_comment_no() == _reply.getStock_comment_no()) {
						_targetReply = replyList.get(a);
						_targetReply.setComment("");

						if(0L == _targetReply.getStock_comment_no_parent()) snackbar(R.string.STAB0423);
						else {
							replySparseArray.remove(_targetReply.getStock_comment_no());
							replyList.remove(_targetReply.getAdapterPosition());
							snackbar(R.string.STAB0427);
						}
						break;
					}
				}

				// After a reply is deleted, the main comment's reply_cnt goes down by one, with a
				// floor of 0, so a count of 0 stays 0.
				if(_targetReply != null && 0L != _targetReply.getStock_comment_no_parent()) {
					for(StockCommentReplyDT _comment: replyList) {
						if(0L == _comment.getStock_comment_no_parent()) {
							_comment.setReply_cnt(_comment.getReply_cnt()-1L);
							if(0L > _comment.getReply_cnt()) _comment.setReply_cnt(0L);
						}
					}
				}

				// The screen closes with the deleted item as its result when at most the main and
				// write rows remain and the main comment is blank, for example a main comment
				// deleted with no replies. A main comment deleted with three replies leaves five
				// rows, so the list stays with a blank main comment.
				if(_targetReply != null && replyList != null && 2 >= replyList.size() && "".equals(replyList.get(0).getComment())) {
					appbaseActivity.setResult(Activity.RESULT_OK, new Intent().putExtra(StockCommentReplyDT.class.getCanonicalName(), (StockCommentReplyDT) _targetReply));
					appbaseActivity.finish();
				} else replyListAdpater.notifyDataSetChanged();
			}
			@Override public void res100s(JsonObject response_obj, JsonArray response_array) { appbaseActivity.showNetworkError();  }
			@Override public void res300s(JsonObject response_obj, JsonArray response_array) { appbaseActivity.showNetworkError(); }
			@Override
			public void res401(JsonObject response_obj, JsonArray response_array) {
				// A 401 retry runs the whole delete again, picking the same endpoint.
				appbaseActivity.reSiginin_when401(new Runnable() { @Override public void run() { onClick_replyDeleteReq(_reply); }}, new Runnable() { @Override public void run() { appbaseActivity.showNetworkError(rootView); }});
			}
			@Override public void res400s(JsonObject response_obj, JsonArray response_array) {}
			@Override
			public void res406(JsonObject response_obj, JsonArray response_array) {
				appbaseActivity.showServerResponse_when406(rootView, response_obj, response_array);
			}
			@Override
			public void res499(JsonObject obj, JsonArray array) {
				appbaseActivity.showForcedSignout_499Dialog();
			}
			@Override
			public void res503(JsonObject obj, JsonArray array) { appbaseActivity.res503_serverUnderstructure(obj, array); }
			@Override public void res500s(JsonObject response_obj, JsonArray response_array) {}
			@Override
			public void res505(JsonObject obj, JsonArray array) {
				appbaseActivity.res505_forcedUpdate(obj, array);
			}
		}, _url).setHeader("Authorization", appbaseActivity.getAuthorization()).start();
	}

	/**
	 * Opens the edit box filled with the comment's text. Blank comments, such as deleted ones,
	 * cannot be edited. The send icon starts lit because the text is not empty. Tapping the
	 * backdrop hides the box and keeps the text, and send is ignored while the box is empty.
	 */
	private void onClick_showReply_editOverlay(StockCommentReplyDT _comment) {
		rootView.findViewById(R.id.scmo_ll).setVisibility(View.GONE);
		if(_comment == null) return;
		if(_comment.getComment() == null || _comment.getComment().length() <= 0) return;

		appbaseActivity.setProfileImage((ImageView) rootView.findViewById(R.id.sceo_iv_profile), R.drawable.profile_male_160, R.drawable.profile_female_160);
		rootView.findViewById(R.id.sceo_pb_send).setVisibility(View.GONE);
		rootView.findViewById(R.id.sceo_tv).setVisibility(View.GONE);
		rootView.findViewById(R.id.sceo_et).setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.sceo_ll_send).setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.sceo_ll).setOnClickListener(new OnClickListener() { @Override public void onClick(View v) {
			appbaseActivity.hideKeyboard(rootView.findViewById(R.id.scwo_et));
			rootView.findViewById(R.id.sceo_ll).setVisibility(View.GONE);
		}});

		((EditText) rootView.findViewById(R.id.sceo_et)).setText(_comment.getComment());
		rootView.findViewById(R.id.sceo_iv_send).setBackgroundResource(R.drawable.send_icon_on);
		((EditText) rootView.findViewById(R.id.sceo_et)).addTextChangedListener(new TextWatcher() {
			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override public void afterTextChanged(Editable s) {
				if(s != null && s.length() > 0) {
					rootView.findViewById(R.id.sceo_iv_send).setBackgroundResource(R.drawable.send_icon_on);
				} else {
					rootView.findViewById(R.id.sceo_iv_send).setBackgroundResource(0);
				}
			}
		});
		rootView.findViewById(R.id.sceo_ll_send).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(((EditText) rootView.findViewById(R.id.sceo_et)).getText().toString().length() > 0) {
					onClick_replyEditReq(_comment);
				}
			}
		});

		rootView.findViewById(R.id.sceo_ll).setVisibility(View.VISIBLE);
	}

	/**
	 * Uses the same empty and CommentChecker checks as posting a reply, then shows the sending
	 * state with a progress bar and a read-only copy of the text. The edit box closes after any
	 * response.
	 */
	private void onClick_replyEditReq(final StockCommentReplyDT _comment) {
		appbaseActivity.hideKeyboard(rootView.findViewById(R.id.sceo_et));
		if(selectedStock == null) { appbaseActivity.finish(); return; }
		final String _reply = ((EditText) rootView.findViewById(R.id.sceo_et)).getText().toString();
		if(_reply.length() <= 0) return;

		if(CommentChecker.isInvalid(_reply)) {
			appbaseActivity.showOverlayButtonOne(rootView, R.string.STAB0665, R.string.SUIN0007, new OnClickListener() { @Override public void onClick(View v) {
				appbaseActivity.hideOverlayButtonOne(rootView);
			}});
			return;
		}

		rootView.findViewById(R.id.sceo_et).setVisibility(View.GONE);
		rootView.findViewById(R.id.sceo_ll).setOnClickListener(null);
		rootView.findViewById(R.id.sceo_iv_send).setBackgroundResource(0);
		rootView.findViewById(R.id.sceo_pb_send).setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.sceo_tv).setVisibility(View.VISIBLE);
		((TextView) rootView.findViewById(R.id.sceo_tv)).setText(_reply);

		// PUT to modifyComment with the edited comment's number. The body has the same shape as a
		// new reply.
		String _url = Api.getMainDomain()+"/comment/modifyComment/"+_comment.getStock_comment_no();
		JsonObject _bodyJO = new JsonObject();
		_bodyJO.addProperty("comment", _reply.trim());
		_bodyJO.addProperty("file_list", "");
		Network.request.byPut(new Netback() {
			@Override public boolean handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				rootView.findViewById(R.id.sceo_ll).setVisibility(View.GONE);
				return false;
			}
			// On success the matching item keeps the text as typed (the request sent it trimmed),
			// its modify count is set to 1 and its full-comment flag is set. The row is redrawn
			// with the edit payload at the comment's stored adapter position.
			@Override public void res200s(JsonObject response_obj, JsonArray response_array) {
				((EditText) rootView.findViewById(R.id.sceo_et)).setText("");

				for (StockCommentReplyDT _targetComment : replyList) {
					if(_targetComment.getStock_comment_no() == _comment.getStock_comment_no()) {
						_targetComment.setComment(_reply).setModify_cnt(1).setFullComment(true);
						break;
					}
				}

				replyListAdpater.notifyItemChanged(_comment.getAdapterPosition(), "edit");
				snackbar(R.string.STAB0428);
			}
			@Override public void res100s(JsonObject response_obj, JsonArray response_array) { appbaseActivity.showNetworkError();  }
			@Override public void res300s(JsonObject response_obj, JsonArray response_array) { }
			@Override
			public void res401(JsonObject response_obj, JsonArray response_array) {
				// A 401 retry reads the edit box again, which still holds the text because only
				// success clears it.
				appbaseActivity.reSiginin_when401(new Runnable() { @Override public void run() { onClick_replyEditReq(_comment); }}, new Runnable() { @Override public void run() { appbaseActivity.showNetworkError(rootView); }});
			}
			@Override public void res400s(JsonObject response_obj, JsonArray response_array) { }
			@Override
			public void res406(JsonObject response_obj, JsonArray response_array) {
				appbaseActivity.showServerResponse_when406(rootView, response_obj, response_array);
			}
			@Override
			public void res499(JsonObject obj, JsonArray array) {
				appbaseActivity.showForcedSignout_499Dialog();
			}
			@Override
			public void res503(JsonObject obj, JsonArray array) { appbaseActivity.res503_serverUnderstructure(obj, array); }
			@Override public void res500s(JsonObject response_obj, JsonArray response_array) {}
			@Override
			public void res505(JsonObject obj, JsonArray array) {
				appbaseActivity.res505_forcedUpdate(obj, array);
			}
		}, _url, new StringBuilder().append(_bodyJO)).setHeader("Authorization", appbaseActivity.getAuthorization()).start();
	}

	/**
	 * Loads more only when at least one reply exists past the main and write rows, no list request
	 * is running and the last page was not reached. The cursor is the last item's comment number:
	 * a last reply numbered 812 requests .../getCommentReply/{code}/812/....
	 */
	private EndlessRecyclerOnScrollListener replyList_loadMoreListener = new EndlessRecyclerOnScrollListener() {
		@Override public void onLoadMore(int current_page) {
			if(replyList == null || replyList.size()<3) return;
			if(reqReplyNetback != null) return;
			if(isLastPage) return;

			StockCommentReplyDT _lastComment = replyList.get(replyList.size()-1);
			if(_lastComment == null) return;
			try {
				isFirst_req = false;
				reqReplyList(_lastComment.getStock_comment_no());
			} catch (ArrayIndexOutOfBoundsException e) {
				LOG.e(e);
			}
		}
	};

	/**
	 * A pull-to-refresh clears everything and reloads from the first page, including the main
	 * comment, with paging allowed again. While a load is running, or within 1000 ms of the last
	 * start, the pull is ignored and the list is kept.
	 */
	private SwipeRefreshLayout.OnRefreshListener replyList_refreshListener = new SwipeRefreshLayout.OnRefreshListener() { @Override public void onRefresh() {
		// Applies the same running-request and 1000 ms checks as reqReplyList here, so the list is
		// not emptied for a reload that would then be dropped.
		if(reqReplyNetback != null || (0L < reqReply_lastReqTime && System.currentTimeMillis()-reqReply_lastReqTime < 1000L)) {
			scrf_srl_replyList.setRefreshing(false);
			return;
		}
		if(replySparseArray != null) replySparseArray.clear();
		if(replyList != null) replyList.clear();
		try {
			// The adapter is told about the empty list before the reload starts, so it does not
			// bind rows beyond the cleared data.
			replyListAdpater.notifyDataSetChanged();
		} catch (Exception e) {
			LOG.e(e);
		}

		// Both flags go back to their start values, so the reload parses the main comment again
		// and paging is allowed.
		isFirst_req = true;
		isLastPage = false;
		initReply();
	}};

	@Override public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// checkAds runs each time the fragment becomes visible; here it is overridden with an
		// empty body.
		if(isVisibleToUser) checkAds();
	}

	@Override
	protected void checkAds() {}
}
