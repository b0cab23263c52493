/*
 * Shows one exchange comment with its replies in a pull-to-refresh RecyclerView and lets the user
 * reply, edit, delete, report and vote on them through server calls. initReply empties replyList
 * and replySparseArray, then reqReplyList(0) fetches the first page. That first response must
 * carry the main comment, which goes at index 0 with a write-prompt row after it. Later pages
 * append replies, and the sparse array drops any reply already seen. ReplyListAdpater maps
 * position 0 to the main comment, 1 to the write prompt and 2 onward to replies. Each action sends
 * an authorized request whose Netback updates replyList and the adapter, and a 401 retries the
 * same call after re-sign-in.
 */
package com.bravatix.sv.business.exchange;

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
import com.bravatix.sv.business.exchange.ExchangeCompletedCommentReplyViewHolder.CommentViewHolder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Reads its inputs from the host activity's intent and closes through finish(), which puts the
 * main comment into the activity result.
 */
public class ExchangeCompletedCommentReplyFragment extends AppbaseFragment {
	public static final int REQUEST_CODE = 3122;
	/**
	 * Intent extra keys. reqReplyList closes the screen when the status or comment number is 0 or
	 * absent. The parent number defaults to 0, and the init mode is compared against
	 * CommentInitMode.WRITE by name.
	 */
	public static final String REQUEST_PARAM_EXCHANGE_STATUS_NO = "REQUEST_PARAM_EXCHANGE_STATUS_NO";
	public static final String REQUEST_PARAM_INIT_MODE = "REQUEST_PARAM_INIT_MODE";
	public static final String REQUEST_PARAM_EXCHANGE_COMMENT_NO = "REQUEST_PARAM_EXCHANGE_COMMENT_NO";
	public static final String REQUEST_PARAM_EXCHANGE_COMMENT_NO_PARENT = "REQUEST_PARAM_EXCHANGE_COMMENT_NO_PARENT";

	/**
	 * One-shot flag: only the first completed list response checks the init mode and may open the
	 * write overlay by itself.
	 */
	private boolean isFirst_initMode = true;
	/**
	 * isFirst_req true means the next list response is a first page. That page must contain
	 * main_comment, adds the two head rows, uses the full-screen loading and redraws the whole
	 * list. isLastPage mirrors the server's is_last_page and stops onLoadMore.
	 */
	private boolean isFirst_req = true, isLastPage = false;

	/**
	 * Time in milliseconds of the last list request sent. 0 means none yet. A list request or a
	 * refresh inside 1000 ms of it is dropped.
	 */
	private long reqReply_lastReqTime;

	/**
	 * Non-null while a list request is in flight, and reset to null at the end of its
	 * handleMessage. It works as the busy flag for paging, refresh and reqReplyList.
	 */
	private Netback reqReplyNetback;

	/**
	 * Main comment parsed from the first page and also stored at replyList index 0. It stays null
	 * until that page arrives, and the adapter, reply posting and the menu overlays all read it.
	 */
	private ExchangeCompletedCommentReplyDT commentDT;

	/**
	 * Backing list for the adapter. Index 0 holds the main comment, index 1 a write-type
	 * placeholder, and the rest holds replies in arrival order.
	 */
	private ArrayList<ExchangeCompletedCommentReplyDT> replyList;
	/**
	 * Reply numbers already added to replyList, so a reply repeated across pages is not added
	 * twice. The main comment is never put here.
	 */
	private LongSparseArray<Boolean> replySparseArray;

	private SwipeRefreshLayout scrf_srl_replyList;
	private RecyclerView scrf_rv_replyList;
	private ProgressBar scrf_pb_bottom_loading;

	private ReplyListAdpater replyListAdpater;

	private SafeLinearLayoutManager replyLayoutManager;

	/**
	 * Pages only when replyList has more than the two head rows, no list request is in flight and
	 * the server has not reported the last page. The last row's comment number is the cursor, so a
	 * last row numbered 57 requests .../getCommentReply/{status}/57/....
	 */
	private EndlessRecyclerOnScrollListener replyList_loadMoreListener = new EndlessRecyclerOnScrollListener() {
		@Override
		public void onLoadMore(int current_page) {
			if (replyList != null && 2 < replyList.size() && reqReplyNetback == null && !isLastPage) {
				ExchangeCompletedCommentReplyDT commentDT = replyList.get(replyList.size() - 1);
				if (commentDT == null) {
					return;
				}

				try {
					// Cleared before the request so the response is handled as a follow-up page.
					// It then shows the bottom progress bar instead of full-screen loading and
					// expects no main_comment.
					isFirst_req = false;
					reqReplyList(commentDT.getExchange_comment_no());
				} catch (ArrayIndexOutOfBoundsException e) {
					LOG.e(e);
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

			// Both collections are emptied and the adapter notified before initReply, so no row
			// reads a stale entry. initReply then replaces both with new instances.
			if (replySparseArray != null) {
				replySparseArray.clear();
			}
			if (replyList != null) {
				replyList.clear();
			}
			try {
				replyListAdpater.notifyDataSetChanged();
			} catch (Exception e) {
				LOG.e(e);
			}

			// Restoring first-page mode makes the next response rebuild the two head rows.
			// Clearing isLastPage lets paging run again.
			isFirst_req = true;
			isLastPage = false;

			initReply();
		}
	};

	// ========================================================================
	// 안드로이드 생성자 함수
	// ========================================================================
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.exchange_completed_comment_reply_fragment, null);

		defineHeadDefault();
		initHeadDefaultValue(R.drawable.arrow_back_bk, R.string.STAB0422, 0);
		initHeadDefaultEvent(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The back arrow leaves through finish(), so the main comment is returned as the
				// activity result.
				finish();
			}
		}, null);

		scrf_srl_replyList = rootView.findViewById(R.id.scrf_srl_replyList);
		scrf_srl_replyList.setOnRefreshListener(replyList_refreshListener);

		scrf_rv_replyList = rootView.findViewById(R.id.scrf_rv_replyList);

		replyLayoutManager = new SafeLinearLayoutManager(appbaseActivity);
		scrf_rv_replyList.setLayoutManager(replyLayoutManager);

		replyListAdpater = new ReplyListAdpater();
		scrf_rv_replyList.setAdapter(replyListAdpater);
		// Scrolling near the end calls replyList_loadMoreListener.onLoadMore, which fetches the
		// next page.
		scrf_rv_replyList.addOnScrollListener(replyList_loadMoreListener);

		scrf_pb_bottom_loading = rootView.findViewById(R.id.scrf_pb_bottom_loading);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The first load starts here, once appbaseActivity is set, because reqReplyList reads its
		// intent extras from that activity.
		initReply();
	}

	@Override
	public void onResume() {
		super.onResume();
		replyListAdpater.notifyDataSetChanged();
	}

	@Override
	public void onBackPressed() {
		// Back closes the topmost open panel first: the write overlay, then the edit overlay, and
		// only then the screen.
		if (rootView.findViewById(R.id.scwo_ll).getVisibility() == View.VISIBLE) {
			appbaseActivity.hideKeyboard();

			// A non-empty draft raises the two-button confirmation. An empty one just hides the
			// write overlay.
			if (((EditText)rootView.findViewById(R.id.scwo_et)).getText().toString().length() > 0) {
				appbaseActivity.showOverlay(rootView, OVERLAY.NO_800002, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// First button: keep writing. The overlay closes, the keyboard returns and
						// the cursor moves to the end of the draft.
						appbaseActivity.hideOverlayButtonTwo(rootView);

						appbaseActivity.showKeyboard(R.id.scwo_et);
						((EditText)rootView.findViewById(R.id.scwo_et)).setSelection(((EditText)rootView.findViewById(R.id.scwo_et)).getText().length());
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Second button: discard. The write overlay hides and its text is cleared.
						rootView.findViewById(R.id.scwo_ll).setVisibility(View.GONE);
						((EditText)rootView.findViewById(R.id.scwo_et)).setText("");

						appbaseActivity.hideOverlayButtonTwo(rootView);
					}
				});
			} else {
				rootView.findViewById(R.id.scwo_ll).setVisibility(View.GONE);
			}
		} else if (rootView.findViewById(R.id.sceo_ll).getVisibility() == View.VISIBLE) {
			appbaseActivity.showOverlay(rootView, OVERLAY.NO_800002, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					appbaseActivity.hideOverlayButtonTwo(rootView);
				}
			}, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					rootView.findViewById(R.id.sceo_ll).setVisibility(View.GONE);
					((EditText)rootView.findViewById(R.id.sceo_et)).setText("");

					appbaseActivity.hideOverlayButtonTwo(rootView);
				}
			});
		} else {
			finish();
		}
	}

	/**
	 * Returns the first row whose parent number is 0, the main comment once the first page has
	 * loaded. It is put under the DT class's canonical name with RESULT_OK. When no such row
	 * exists, the extra is null.
	 */
	private void finish() {
		ExchangeCompletedCommentReplyDT replyCommentAsResult = null;
		// Walks replyList without a null check, so it relies on initReply having already created
		// the list.
		for (ExchangeCompletedCommentReplyDT reply : replyList) {
			if (0 == reply.getExchange_comment_no_parent()) {
				replyCommentAsResult = reply;
				break;
			}
		}

		appbaseActivity.setResult(Activity.RESULT_OK, new Intent().putExtra(ExchangeCompletedCommentReplyDT.class.getCanonicalName(), replyCommentAsResult));
		appbaseActivity.finish();
	}

	// ========================================================================
	// 커스텀 함수
	// ========================================================================
	private void initReply() {
		if (replySparseArray != null) {
			replySparseArray.clear();
		}
		if (replyList != null) {
			replyList.clear();
		}

		replySparseArray = new LongSparseArray<Boolean>();
		replyList = new ArrayList<>();

		reqReplyList(0);
	}

	/**
	 * GETs /exchange/comment/getCommentReply/{status}/{_lastCommentNo}/{comment}/{parent}, with 0
	 * as the cursor for the first page. A call is dropped while another is in flight or within
	 * 1000 ms of the last one. For example, with the last request at 10,000 ms, a call at 10,600
	 * is dropped, since 600 < 1000, while one at 11,000 goes out.
	 */
	private void reqReplyList(final long _lastCommentNo) {
		if (reqReplyNetback != null) {
			return;
		}
		if (0 < reqReply_lastReqTime && System.currentTimeMillis() - reqReply_lastReqTime < 1000L) {
			return;
		}

		// Both numbers are required. If either is 0 the activity finishes and no request is made.
		final long exchange_status_no = appbaseActivity.getIntent().getLongExtra(REQUEST_PARAM_EXCHANGE_STATUS_NO, 0L);
		final long exchange_comment_no = appbaseActivity.getIntent().getLongExtra(REQUEST_PARAM_EXCHANGE_COMMENT_NO, 0L);
		if (0L == exchange_status_no || 0L == exchange_comment_no) {
			appbaseActivity.finish();
			return ;
		}

		final long exchange_comment_no_parent = appbaseActivity.getIntent().getLongExtra(REQUEST_PARAM_EXCHANGE_COMMENT_NO_PARENT, 0L);

		// create url
		String url = Api.getSubDomain() + "/exchange/comment/getCommentReply/" + exchange_status_no + "/" + _lastCommentNo + "/" + exchange_comment_no + "/" + exchange_comment_no_parent;

		// netback
		reqReplyNetback = new Netback() {
			// Does nothing when the activity is gone or finishing; in that case the spinners and
			// reqReplyNetback are left as they are.
			@Override
			public boolean handleMessage(Message msg) {
				if (appbaseActivity == null || appbaseActivity.isFinishing()) {
					return false;
				}

				// Both loading indicators are cleared on every handled response, whichever of the
				// two reqReplyList showed.
				hideLoading();
				super.handleMessage(msg);

				scrf_srl_replyList.setRefreshing(false);
				replyList_loadMoreListener.reset();
				scrf_pb_bottom_loading.setVisibility(View.GONE);

				// After any response the list is no longer in first-page mode, so the next request
				// pages unless a refresh or reload sets the flag again.
				isFirst_req = false;
				if (isFirst_initMode) {
					isFirst_initMode = false;

					// Only the first response checks the init mode. If it equals
					// CommentInitMode.WRITE's name, the write overlay opens with no reply target.
					if (CommentInitMode.WRITE.name().equals(appbaseActivity.getIntent().getStringExtra(REQUEST_PARAM_INIT_MODE))) {
						onClick_show_replyWriteOverlay();
					}
				}


				// Releasing the busy flag last keeps the other entry points from sending a new
				// list request until this point.
				reqReplyNetback = null;
				return false;
			}

			@Override
			public void res100s(JsonObject responseBody, JsonArray responseBodyArray) {
				appbaseActivity.showNetworkError();
			}

			@Override
			public void res300s(JsonObject responseBody, JsonArray responseBodyArray) {
			}

			@Override
			public void res401(JsonObject responseBody, JsonArray responseBodyArray) {
				// After a successful re-sign-in the same cursor is requested again, passing back
				// through the busy and 1000 ms checks. If re-sign-in fails, a network error is
				// shown.
				appbaseActivity.reSiginin_when401(new Runnable() {
					@Override
					public void run() {
						reqReplyList(_lastCommentNo);
					}
				}, new Runnable() {
					@Override
					public void run() {
						appbaseActivity.showNetworkError(rootView);
					}
				});
			}

			@Override
			public void res406(JsonObject responseBody, JsonArray responseBodyArray) {
				appbaseActivity.showServerResponse_when406(rootView, responseBody, responseBodyArray);
			}

			@Override
			public void res499(JsonObject responseBody, JsonArray responseBodyArray) {
				appbaseActivity.showForcedSignout_499Dialog();
			}

			@Override
			public void res503(JsonObject responseBody, JsonArray responseBodyArray) {
				appbaseActivity.res503_serverUnderstructure(responseBody, responseBodyArray);
			}

			@Override
			public void res505(JsonObject responseBody, JsonArray responseBodyArray) {
				appbaseActivity.res505_forcedUpdate(responseBody, responseBodyArray);
			}

			@Override
			public void res400s(JsonObject responseBody, JsonArray responseBodyArray) {
			}

			@Override
			public void res500s(JsonObject responseBody, JsonArray responseBodyArray) {
			}

			@Override
			public void res200s(JsonObject responseBody, JsonArray responseBodyArray) {
				// A first page needs a main_comment object. If it is absent or not an object, the
				// screen closes.
				if (isFirst_req) {
					JsonObject jMain_comment = null;
					try {
						jMain_comment = responseBody.get("main_comment").getAsJsonObject();
					} catch (Exception e) {
						LOG.e(e);
					}
					if (jMain_comment == null) {
						appbaseActivity.finish();
						return;
					} else {
						commentDT = new ExchangeCompletedCommentReplyDT(jMain_comment, null);

						// On the empty list this gives [main, write], so replies appended below
						// start at index 2, as the adapter's position mapping requires.
						replyList.add(0, commentDT);
						replyList.add(new ExchangeCompletedCommentReplyDT(ExchangeCompletedCommentReplyDT.VIEW_TYPE.write));
					}
				}

				JsonElement jValues = responseBody.get("values");
				// is_last_page is read before values is checked, so a page without values can
				// still end paging.
				isLastPage = responseBody.get("is_last_page").getAsBoolean();
				// With no values only the head rows, if any, are redrawn.
				if (jValues == null) {
					replyListAdpater.notifyDataSetChanged();
					return;
				}

				JsonArray jReplyList = jValues.getAsJsonArray();
				int oldSize = replyList.size();
				ExchangeCompletedCommentReplyDT reply;
				for (int index = 0; index < jReplyList.size(); index++) {
					reply = new ExchangeCompletedCommentReplyDT(jReplyList.get(index).getAsJsonObject(), null);
					// A reply whose number is already recorded is skipped. If one page ends with
					// reply 57 and the next repeats 57, it is added once.
					if (replySparseArray.get(reply.getExchange_comment_no()) != null && replySparseArray.get(reply.getExchange_comment_no())) {
						continue;
					}

					replySparseArray.put(reply.getExchange_comment_no(), true);
					replyList.add(reply);
				}

				// A first load redraws everything; later pages refresh the visible rows and announce
				// the appended rows.
				if (isFirst_req) {
					replyListAdpater.notifyDataSetChanged();

				} else {
					// Later pages rebind the visible rows in place and announce the appended ones.
					// For example, with first 0, last 5, oldSize 12 and a new size of 22, rows 0
					// to 5 are changed and 10 rows are inserted at 12.
					int first = replyLayoutManager.findFirstVisibleItemPosition();
					int last = replyLayoutManager.findLastVisibleItemPosition();

					try {
						// notifyItemRangeChanged takes a count, so last - first + 1 covers the
						// visible span; rows appended past the old end are announced as insertions.
						replyListAdpater.notifyItemRangeChanged(first, last - first + 1);
						replyListAdpater.notifyItemRangeInserted(oldSize, replyList.size() - oldSize);
					} catch (Exception e) {
						// Any failure of the range notifications falls back to a full redraw.
						replyListAdpater.notifyDataSetChanged();
					}
				}
			}
		};

		// A first page shows full-screen loading; a follow-up page shows only the bottom progress
		// bar.
		if (isFirst_req) {
			showLoading();
		} else {
			scrf_pb_bottom_loading.setVisibility(View.VISIBLE);
		}

		// Stamped just before sending, which starts the 1000 ms window checked by reqReplyList and
		// the refresh listener.
		reqReply_lastReqTime = System.currentTimeMillis();
		Network.request
				.byGet(reqReplyNetback, url)
				.setHeader("Authorization", appbaseActivity.getAuthorization())
				.start();
	}

	/**
	 * Opens the write overlay without a mention, as used by the write-prompt row and WRITE init
	 * mode.
	 */
	private void onClick_show_replyWriteOverlay() {
		onClick_show_replyWriteOverlay(null);
	}

	/**
	 * Opens the write overlay and resets it to its editing state: send spinner and sent-text view
	 * hidden, editor and send button shown, options menu closed. When replying to a specific
	 * comment, the field is prefilled with that user's name as a bold link span, followed by a
	 * space.
	 */
	private void onClick_show_replyWriteOverlay(final ExchangeCompletedCommentReplyDT _replyCommentAsParam) {
		EditText et_comment = rootView.findViewById(R.id.scwo_et);
		if (_replyCommentAsParam != null) {
			et_comment.setText(Spannabler.instance.getSpannable("<a style=font-weight:bold; >" + _replyCommentAsParam.getUser_name() + "</a> ", et_comment.getTextSize(), et_comment));
		}

		rootView.findViewById(R.id.scmo_ll).setVisibility(View.GONE);
		rootView.findViewById(R.id.scwo_pb_send).setVisibility(View.GONE);
		rootView.findViewById(R.id.scwo_tv).setVisibility(View.GONE);
		rootView.findViewById(R.id.scwo_et).setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.scwo_ll_send).setVisibility(View.VISIBLE);

		rootView.findViewById(R.id.scwo_ll).setVisibility(View.VISIBLE);
		appbaseActivity.setProfileImage((ImageView)rootView.findViewById(R.id.scwo_iv_profile), R.drawable.profile_male_160, R.drawable.profile_female_160);

		// Tapping the dimmed area hides the overlay and keyboard but keeps the draft text in the
		// field.
		rootView.findViewById(R.id.scwo_ll).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				appbaseActivity.hideKeyboard(rootView.findViewById(R.id.scwo_et));
				rootView.findViewById(R.id.scwo_ll).setVisibility(View.GONE);
			}
		});

		((EditText)rootView.findViewById(R.id.scwo_et)).setHint(SRMapper.instance.getStringValue(appbaseActivity, R.string.STAB0432));
		appbaseActivity.showKeyboard((EditText)rootView.findViewById(R.id.scwo_et));

		((EditText)rootView.findViewById(R.id.scwo_et)).postDelayed(new Runnable() {
			@Override
			public void run() {
				EditText scwo_et = rootView.findViewById(R.id.scwo_et);
				if (scwo_et == null) {
					return ;
				}

				scwo_et.setSelection(scwo_et.getText().length());
			}
		}, 350);

		((EditText)rootView.findViewById(R.id.scwo_et)).addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s == null || s.length() <= 0) {
					rootView.findViewById(R.id.scwo_iv_send).setBackgroundResource(0);
				} else {
					rootView.findViewById(R.id.scwo_iv_send).setBackgroundResource(R.drawable.send_icon_on);
				}
			}
		});

		rootView.findViewById(R.id.scwo_ll_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onClick_replyRegistReq();
			}
		});
	}

	/**
	 * Empty text is ignored. Text that CommentChecker rejects shows a one-button warning. A
	 * missing main comment shows a network error whose button closes the screen. Otherwise the
	 * reply is POSTed to setCommentReply/{main comment number}.
	 */
	private void onClick_replyRegistReq() {
		appbaseActivity.hideKeyboard(rootView.findViewById(R.id.scwo_et));

		String message = ((EditText)rootView.findViewById(R.id.scwo_et)).getText().toString();
		if (message.length() <= 0) {
			return;
		}

		if (CommentChecker.isInvalid(message)) {
			appbaseActivity.showOverlayButtonOne(rootView, R.string.STAB0665, R.string.SUIN0007, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					appbaseActivity.hideOverlayButtonOne(rootView);
				}
			});
			return;
		}

		if (commentDT == null) {
			appbaseActivity.showNetworkError(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					appbaseActivity.finish();
				}
			});
			return;
		}

		// Switches the overlay to its sending state. The editor hides, the outside-tap and send
		// listeners are removed so the same text cannot be submitted twice, and the message is
		// shown beside the spinner.
		rootView.findViewById(R.id.scwo_et).setVisibility(View.GONE);
		rootView.findViewById(R.id.scwo_ll).setOnClickListener(null);
		rootView.findViewById(R.id.scwo_ll_send).setOnClickListener(null);
		rootView.findViewById(R.id.scwo_iv_send).setBackgroundResource(0);
		rootView.findViewById(R.id.scwo_pb_send).setVisibility(View.VISIBLE);

		rootView.findViewById(R.id.scwo_tv).setVisibility(View.VISIBLE);
		((TextView)rootView.findViewById(R.id.scwo_tv)).setText(message);

		// create url
		String url = Api.getMainDomain() + "/exchange/comment/setCommentReply/" + commentDT.getExchange_comment_no();

		JsonObject jParam;
		jParam = new JsonObject();
		// The body is {"comment": trimmed text, "file_list": ""}. The emptiness check above ran on
		// the untrimmed text.
		jParam.addProperty("comment", message.trim());
		jParam.addProperty("file_list", "");

		// netback
		Netback resNetback = new Netback() {
			@Override
			public boolean handleMessage(Message msg) {
				// Every handled response hides the write overlay. Its editor keeps the text until
				// a success clears it.
				super.handleMessage(msg);
				rootView.findViewById(R.id.scwo_ll).setVisibility(View.GONE);

				return false;
			}

			@Override
			public void res100s(JsonObject responseBody, JsonArray responseBodyArray) {
				appbaseActivity.showNetworkError();
			}

			@Override
			public void res300s(JsonObject responseBody, JsonArray responseBodyArray) {
			}

			@Override
			public void res400s(JsonObject responseBody, JsonArray responseBodyArray) {

			}

			@Override
			public void res401(JsonObject responseBody, JsonArray responseBodyArray) {
				appbaseActivity.reSiginin_when401(new Runnable() {
					@Override
					public void run() {
						// The retry re-reads the editor. The text is still there, because only a
						// success clears it.
						onClick_replyRegistReq();
					}
				}, new Runnable() {
					@Override
					public void run() {
						appbaseActivity.showNetworkError(rootView);
					}
				});
			}

			@Override
			public void res406(JsonObject responseBody, JsonArray responseBodyArray) {
				appbaseActivity.showServerResponse_when406(rootView, responseBody, responseBodyArray);
			}

			@Override
			public void res499(JsonObject responseBody, JsonArray responseBodyArray) {
				appbaseActivity.showForcedSignout_499Dialog();
			}

			@Override
			public void res503(JsonObject responseBody, JsonArray responseBodyArray) {
				appbaseActivity.res503_serverUnderstructure(responseBody, responseBodyArray);
			}

			@Override
			public void res505(JsonObject responseBody, JsonArray responseBodyArray) {
				appbaseActivity.res505_forcedUpdate(responseBody, responseBodyArray);
			}

			@Override
			public void res500s(JsonObject responseBody, JsonArray responseBodyArray) {
			}

			// On success the editor is cleared and the list emptied. The main comment's reply_cnt
			// is taken from the response, and after 500 ms initReply reloads everything.
			@Override
			public void res200s(JsonObject responseBody, JsonArray responseBodyArray) {
				((EditText)rootView.findViewById(R.id.scwo_et)).setText("");

				if (replyList != null) {
					replyList.clear();
				}
				if (replySparseArray != null) {
					replySparseArray.clear();
				}

				// commentDT survives the clear, so the new count is kept, though it stays out of
				// sight until the reload puts the main comment back.
				commentDT.setReply_cnt(responseBody.get("reply_cnt").getAsLong());
				replyListAdpater.notifyDataSetChanged();

				// 잠시 후 목록을 다시 불러온다.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						initReply();
					}
				}, 500);

				// Set right away rather than in the delayed runnable, so the reload's response is
				// parsed as a first page with head rows.
				isFirst_req = true;

				snackbar(R.string.STAB0429);
			}
		};

		// request
		Network.request
				.byPost(resNetback, url, new StringBuilder().append(jParam.toString()))
				.setHeader("Authorization", appbaseActivity.getAuthorization())
				.start();
	}

	/**
	 * PUTs with no body to setComment{Good|Bad}/{comment number}, where _goodBadType is "Good" or
	 * "Bad" as sent by the adapter's click handler. A 401 re-signs in and repeats the same vote.
	 */
	private void reqGoodOrBad(final String _goodBadType, final ExchangeCompletedCommentReplyDT _commentAsParam) {
		appbaseActivity.hideKeyboard();
		showLoading();

		// create url
		String url = Api.getMainDomain() + "/exchange/comment/setComment" + _goodBadType + "/" + _commentAsParam.getExchange_comment_no();

		// netback
		Netback resNetback = new Netback() {
			@Override
			public boolean handleMessage(Message msg) {
				hideLoading();
				super.handleMessage(msg);
				return false;
			}

			@Override
			public void res100s(JsonObject responseBody, JsonArray responseBodyArray) {
				appbaseActivity.showNetworkError();
			}

			@Override
			public void res300s(JsonObject responseBody, JsonArray responseBodyArray) {
				// Unlike the list request, 3xx responses here show a network error.
				appbaseActivity.showNetworkError();
			}

			@Override
			public void res400s(JsonObject responseBody, JsonArray responseBodyArray) {
			}

			@Override
			public void res401(JsonObject responseBody, JsonArray responseBodyArray) {
				appbaseActivity.reSiginin_when401(new Runnable() {
					@Override
					public void run() {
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
			public void res406(JsonObject responseBody, JsonArray responseBodyArray) {
				appbaseActivity.showServerResponse_when406(rootView, responseBody, responseBodyArray);
			}

			@Override
			public void res499(JsonObject responseBody, JsonArray responseBodyArray) {
				appbaseActivity.showForcedSignout_499Dialog();
			}

			@Override
			public void res503(JsonObject responseBody, JsonArray responseBodyArray) {
				appbaseActivity.res503_serverUnderstructure(responseBody, responseBodyArray);
			}

			@Override
			public void res505(JsonObject responseBody, JsonArray responseBodyArray) {
				appbaseActivity.res505_forcedUpdate(responseBody, responseBodyArray);
			}

			@Override
			public void res500s(JsonObject responseBody, JsonArray responseBodyArray) {
			}

			@Override
			public void res200s(JsonObject responseBody, JsonArray responseBodyArray) {
				// Finds the row by the number the server returns and copies the four vote fields
				// onto it. The row is notified at the parameter's recorded adapter position, with
				// the type as payload, so only its vote views rebind.
				long exchange_comment_no = responseBody.get("exchange_comment_no").getAsLong();
				for (ExchangeCompletedCommentReplyDT commentDT : replyList) {
					if (commentDT.getExchange_comment_no() == exchange_comment_no) {
						commentDT.setGood_cnt(responseBody.get("good_cnt").getAsLong()).setBad_cnt(responseBody.get("bad_cnt").getAsLong()).setGood_sts(responseBody.get("good_sts").getAsInt()).setBad_sts(responseBody.get("bad_sts").getAsInt());
						replyListAdpater.notifyItemChanged(_commentAsParam.getAdapterPosition(), _goodBadType);
						break;
					}
				}
			}
		};

		// request
		Network.request
				.byPut(resNetback, url, null)
				.setHeader("Authorization", appbaseActivity.getAuthorization())
				.start();
	}

	/**
	 * Opens the options menu for a comment, next to its visible more button. It does nothing if
	 * the menu is already open or the comment's row is not on screen.
	 */
	private void onClick_showComment_moreOverlay(final ExchangeCompletedCommentReplyDT _comment) {
		if (rootView.findViewById(R.id.scmo_ll).getVisibility() == View.VISIBLE) {
			return;
		}

		// 더보기 버튼의 태그로 해당 댓글이 보이는 위치를 찾는다.
		int index = -1;
		// Only rows that are attached are searched. The write-prompt row has no more button, so
		// the lookup throws a NullPointerException there, which is logged and skipped.
		for (int i = 0; i < scrf_rv_replyList.getChildCount(); i++) {
			try {
				if (((ExchangeCompletedCommentReplyDT)scrf_rv_replyList.getChildAt(i).findViewById(R.id.ecci_ll_more).getTag()).getExchange_comment_no() == _comment.getExchange_comment_no()) {
					index = i;
					break;
				}
			} catch (NullPointerException e) {
				LOG.d("different view");
			}
		}
		if (index < 0) {
			return;
		}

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
				onClick_showComment_reportOverlay(_comment);
			}
		});
		rootView.findViewById(R.id.scmo_tv_comment_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				rootView.findViewById(R.id.scmo_ll).setVisibility(View.GONE);

				View.OnClickListener cancelListener = new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						appbaseActivity.hideOverlayButtonTwo(rootView);
					}
				};

				View.OnClickListener confrimListener = new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						appbaseActivity.hideOverlayButtonTwo(rootView);

						onClick_replyDeleteReq(_comment);
					}
				};

				// Deleting the main comment and deleting a reply use different confirmation
				// overlays. The confirm button runs onClick_replyDeleteReq.
				if (commentDT.getExchange_comment_no() == _comment.getExchange_comment_no()) {
					appbaseActivity.showOverlay(rootView, OVERLAY.NO_800102, cancelListener, confrimListener);
				} else {
					appbaseActivity.showOverlay(rootView, OVERLAY.NO_800103, cancelListener, confrimListener);
				}
			}
		});
		rootView.findViewById(R.id.scmo_tv_comment_modify).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				rootView.findViewById(R.id.scmo_ll).setVisibility(View.GONE);

				onClick_showReply_editOverlay(_comment);
			}
		});
		rootView.findViewById(R.id.scmo_tv_comment_reply).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				rootView.findViewById(R.id.scmo_ll).setVisibility(View.GONE);

				onClick_show_replyWriteOverlay(_comment);
			}
		});

		int deviceHeight = appbaseActivity.getDeviceHeight_pixel();
		int [] location = new int[2];
		scrf_rv_replyList.getChildAt(index).findViewById(R.id.ecci_ll_more).getLocationInWindow(location);
		int viewPosition = location[1];

		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)rootView.findViewById(R.id.scmo_cv).getLayoutParams();
		// The card's bottom margin equals the distance from the more button's top to the bottom of
		// the device. For example, with a height of 2000 and a button at y 1500, the margin is
		// 500.
		lp.setMargins(0, 0, 0, deviceHeight - viewPosition);
		rootView.findViewById(R.id.scmo_cv).setLayoutParams(lp);

		// After layout, the menu moves when the button sits higher than twice the card's height.
		// For example, y 300 with a card height of 200 gives 1700 + 400 > 2000, so the margin
		// becomes 2000 - 400 = 1600. The listener removes itself so it runs once.
		rootView.findViewById(R.id.scmo_cv).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				int cvHeight = rootView.findViewById(R.id.scmo_cv).getHeight();
				if (deviceHeight < (deviceHeight - viewPosition) + (cvHeight * 2)) {
					FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)rootView.findViewById(R.id.scmo_cv).getLayoutParams();
					lp.setMargins(0, 0, 0, deviceHeight - (cvHeight * 2));
					rootView.findViewById(R.id.scmo_cv).setLayoutParams(lp);
				}

				rootView.findViewById(R.id.scmo_cv).getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
		});

		// 내 글이면 메뉴의 종류가 바뀜.
		if (_comment.isMy_comment()) {
			// Reply is offered only on replies, never on the main comment. Owners get modify and
			// delete; everyone else gets report.
			if (commentDT.getExchange_comment_no() == _comment.getExchange_comment_no()) {
				rootView.findViewById(R.id.scmo_tv_comment_reply).setVisibility(View.GONE);
			} else {
				rootView.findViewById(R.id.scmo_tv_comment_reply).setVisibility(View.VISIBLE);
			}

			rootView.findViewById(R.id.scmo_tv_comment_modify).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.scmo_tv_comment_delete).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.scmo_tv_comment_report).setVisibility(View.GONE);
		} else {
			if (commentDT.getExchange_comment_no() == _comment.getExchange_comment_no()) {
				rootView.findViewById(R.id.scmo_tv_comment_reply).setVisibility(View.GONE);
			} else {
				rootView.findViewById(R.id.scmo_tv_comment_reply).setVisibility(View.VISIBLE);
			}

			rootView.findViewById(R.id.scmo_tv_comment_modify).setVisibility(View.GONE);
			rootView.findViewById(R.id.scmo_tv_comment_delete).setVisibility(View.GONE);
			rootView.findViewById(R.id.scmo_tv_comment_report).setVisibility(View.VISIBLE);
		}

		rootView.findViewById(R.id.scmo_ll).setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the report panel. The four option views send report codes 0 to 3 in their order, and
	 * the title depends on whether the target is the main comment or a reply.
	 */
	private void onClick_showComment_reportOverlay(final ExchangeCompletedCommentReplyDT _comment) {
		rootView.findViewById(R.id.scroo_ll).setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.scroo_ll).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				rootView.findViewById(R.id.scroo_ll).setVisibility(View.GONE);
			}
		});

		View.OnClickListener onReportOptionClickEvent = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				rootView.findViewById(R.id.scroo_ll).setVisibility(View.GONE);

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

		if (commentDT.getExchange_comment_no() == _comment.getExchange_comment_no()) {
			SRMapper.instance.set(rootView.findViewById(R.id.scroo_tv_title), R.string.STAB0433);
		} else {
			SRMapper.instance.set(rootView.findViewById(R.id.scroo_tv_title), R.string.STAB0434);
		}
		SRMapper.instance.set(rootView.findViewById(R.id.scroo_tv_option1), R.string.STAB0435);
		SRMapper.instance.set(rootView.findViewById(R.id.scroo_tv_option2), R.string.STAB0436);
		SRMapper.instance.set(rootView.findViewById(R.id.scroo_tv_option3), R.string.STAB0437);
		SRMapper.instance.set(rootView.findViewById(R.id.scroo_tv_option4), R.string.STAB0438);

		rootView.findViewById(R.id.scroo_tv_option1).setOnClickListener(onReportOptionClickEvent);
		rootView.findViewById(R.id.scroo_tv_option2).setOnClickListener(onReportOptionClickEvent);
		rootView.findViewById(R.id.scroo_tv_option3).setOnClickListener(onReportOptionClickEvent);
		rootView.findViewById(R.id.scroo_tv_option4).setOnClickListener(onReportOptionClickEvent);
	}

	/**
	 * PUTs setCommentReport/{comment number}/{_reportSts} with no body. A null comment closes the
	 * screen instead.
	 */
	private void onClick_commentReportReq(final ExchangeCompletedCommentReplyDT _comment, final int _reportSts) {
		final ExchangeCompletedCommentReplyDT comment = _comment;

		if (comment == null) {
			appbaseActivity.finish();
			return;
		}

		// create url
		String url = Api.getMainDomain() + "/exchange/comment/setCommentReport/" + _comment.getExchange_comment_no() + "/" + _reportSts;

		showLoading();

		// netback
		Netback resNetback = new Netback() {
			@Override
			public boolean handleMessage(Message msg) {
				hideLoading();
				super.handleMessage(msg);
				return false;
			}

			@Override
			public void res100s(JsonObject responseBody, JsonArray responseBodyArray) {
				appbaseActivity.showNetworkError();
			}

			@Override
			public void res300s(JsonObject responseBody, JsonArray responseBodyArray) {

			}

			@Override
			public void res400s(JsonObject responseBody, JsonArray responseBodyArray) {
			}

			@Override
			public void res401(JsonObject responseBody, JsonArray responseBodyArray) {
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
			public void res406(JsonObject responseBody, JsonArray responseBodyArray) {
				appbaseActivity.showServerResponse_when406(rootView, responseBody, responseBodyArray);
			}

			@Override
			public void res499(JsonObject responseBody, JsonArray responseBodyArray) {
				appbaseActivity.showForcedSignout_499Dialog();
			}

			@Override
			public void res503(JsonObject responseBody, JsonArray responseBodyArray) {
				appbaseActivity.res503_serverUnderstructure(responseBody, responseBodyArray);
			}

			@Override
			public void res505(JsonObject responseBody, JsonArray responseBodyArray) {
				appbaseActivity.res505_forcedUpdate(responseBody, responseBodyArray);
			}

			@Override
			public void res500s(JsonObject responseBody, JsonArray responseBodyArray) {
			}

			@Override
			public void res200s(JsonObject responseBody, JsonArray responseBodyArray) {
				// Success shows a one-button notice. Closing it shows a main-comment or reply
				// snackbar, chosen by whether the parent number is 0.
				appbaseActivity.showOverlay(rootView, OVERLAY.NO_801304, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						appbaseActivity.hideOverlayButtonOne();

						if (0L == comment.getExchange_comment_no_parent()) {
							snackbar(R.string.STAB0426);
						} else {
							snackbar(R.string.STAB0430);
						}
					}
				});
			}
		};

		// request
		Network.request
				.byPut(resNetback, url, null)
				.setHeader("Authorization", appbaseActivity.getAuthorization())
				.start();
	}

	/**
	 * Deletes through deleteCommentMain when the parent number is 0, and otherwise through
	 * deleteCommentReply. A null comment closes the screen.
	 */
	private void onClick_replyDeleteReq(final ExchangeCompletedCommentReplyDT _reply) {
		final ExchangeCompletedCommentReplyDT comment = _reply;

		if (comment == null) {
			appbaseActivity.finish();
			return;
		}

		// create url
		String url;
		if (0L == _reply.getExchange_comment_no_parent()) {
			url = Api.getMainDomain() + "/exchange/comment/deleteCommentMain/" + _reply.getExchange_comment_no();
		} else {
			url = Api.getMainDomain() + "/exchange/comment/deleteCommentReply/" + _reply.getExchange_comment_no();
		}

		showLoading();

		// netback
		Netback resNetback = new Netback() {
			@Override
			public boolean handleMessage(Message msg) {
				hideLoading();
				super.handleMessage(msg);
				return false;
			}

			@Override
			public void res100s(JsonObject responseBody, JsonArray responseBodyArray) {
				appbaseActivity.showNetworkError();
			}

			@Override
			public void res300s(JsonObject responseBody, JsonArray responseBodyArray) {
				appbaseActivity.showNetworkError();
			}

			@Override
			public void res400s(JsonObject responseBody, JsonArray responseBodyArray) {
			}

			@Override
			public void res401(JsonObject responseBody, JsonArray responseBodyArray) {
				appbaseActivity.reSiginin_when401(new Runnable() {
					@Override
					public void run() {
						onClick_replyDeleteReq(_reply);
					}
				}, new Runnable() {
					@Override
					public void run() {
						appbaseActivity.showNetworkError(rootView);
					}
				});
			}

			@Override
			public void res406(JsonObject responseBody, JsonArray responseBodyArray) {
				appbaseActivity.showServerResponse_when406(rootView, responseBody, responseBodyArray);
			}

			@Override
			public void res499(JsonObject responseBody, JsonArray responseBodyArray) {
				appbaseActivity.showForcedSignout_499Dialog();
			}

			@Override
			public void res503(JsonObject responseBody, JsonArray responseBodyArray) {
				appbaseActivity.res503_serverUnderstructure(responseBody, responseBodyArray);
			}

			@Override
			public void res505(JsonObject responseBody, JsonArray responseBodyArray) {
				appbaseActivity.res505_forcedUpdate(responseBody, responseBodyArray);
			}

			@Override
			public void res500s(JsonObject responseBody, JsonArray responseBodyArray) {
			}

			@Override
			public void res200s(JsonObject responseBody, JsonArray responseBodyArray) {
				ExchangeCompletedCommentReplyDT targetReplyDT = null;
				for (int index = 0; index < replyList.size(); index++) {
					// Matches the row by comment number. The loop breaks right after a removal, so
					// the shifted indexes are never read.
					if (replyList.get(index).getExchange_comment_no() != _reply.getExchange_comment_no()) {
						continue;
					}

					targetReplyDT = replyList.get(index);
					// A deleted main comment stays in the list with blank text, which blocks its
					// clicks and editing. A deleted reply leaves both the list and the sparse
					// array.
					targetReplyDT.setComment("");
					if (0L == targetReplyDT.getExchange_comment_no_parent()) {
						snackbar(R.string.STAB0423);

					} else {
						replySparseArray.remove(targetReplyDT.getExchange_comment_no());
						replyList.remove(index);
						snackbar(R.string.STAB0427);
					}
					break;
				}

				// 답글 삭제일 경우.
				if (targetReplyDT != null && 0 != targetReplyDT.getExchange_comment_no_parent()) {
					for (ExchangeCompletedCommentReplyDT commentDT : replyList) {
						if (0L == commentDT.getExchange_comment_no_parent()) {	// 부모글
							commentDT.setReply_cnt(commentDT.getReply_cnt() - 1);
							if (0 > commentDT.getReply_cnt()) {
								commentDT.setReply_cnt(0L);
							}
						}
					}
				}

				// 주글과 답변글을 모두 삭제함.
				if (targetReplyDT != null && replyList != null && 2 >= replyList.size() && "".equals(replyList.get(0).getComment())) {
					appbaseActivity.setResult(Activity.RESULT_OK, new Intent().putExtra(ExchangeCompletedCommentReplyDT.class.getCanonicalName(), targetReplyDT));
					appbaseActivity.finish();
					return;				}

				replyListAdpater.notifyDataSetChanged();
			}
		};

		// request
		Network.request
				.byDelete(resNetback, url)
				.setHeader("Authorization", appbaseActivity.getAuthorization())
				.start();
	}

	/**
	 * Opens the edit overlay prefilled with the comment. A null comment or blank text is ignored,
	 * which covers main comments blanked by deletion. Send is ignored while the field is empty.
	 */
	private void onClick_showReply_editOverlay(final ExchangeCompletedCommentReplyDT _comment) {
		rootView.findViewById(R.id.scmo_ll).setVisibility(View.GONE);

		// 코멘트가 없거나, 빈 메세지이면 수정할 수 없다.
		if (_comment == null || _comment.getComment() == null || _comment.getComment().length() <= 0) {
			return ;
		}

		appbaseActivity.setProfileImage((ImageView)rootView.findViewById(R.id.sceo_iv_profile), R.drawable.profile_male_160, R.drawable.profile_female_160);
		rootView.findViewById(R.id.sceo_pb_send).setVisibility(View.GONE);
		rootView.findViewById(R.id.sceo_tv).setVisibility(View.GONE);
		rootView.findViewById(R.id.sceo_et).setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.sceo_ll_send).setVisibility(View.VISIBLE);

		// Tapping outside hides the edit overlay without clearing its text.
		rootView.findViewById(R.id.sceo_ll).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				appbaseActivity.hideKeyboard(rootView.findViewById(R.id.scwo_et));
				rootView.findViewById(R.id.sceo_ll).setVisibility(View.GONE);
			}
		});

		((EditText)rootView.findViewById(R.id.sceo_et)).setText(_comment.getComment());
		// The send icon starts highlighted because the field opens with the existing text.
		rootView.findViewById(R.id.sceo_iv_send).setBackgroundResource(R.drawable.send_icon_on);
		((EditText)rootView.findViewById(R.id.sceo_et)).addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s == null || s.length() <= 0) {
					rootView.findViewById(R.id.sceo_iv_send).setBackgroundResource(0);
				} else {
					rootView.findViewById(R.id.sceo_iv_send).setBackgroundResource(R.drawable.send_icon_on);
				}
			}
		});

		rootView.findViewById(R.id.sceo_ll_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (((EditText)rootView.findViewById(R.id.sceo_et)).getText().toString().length() <= 0) {
					return ;
				}

				onClick_replyEditReq(_comment);
			}
		});
		rootView.findViewById(R.id.sceo_ll).setVisibility(View.VISIBLE);
	}

	/**
	 * Validates like posting: empty text is ignored and text rejected by CommentChecker shows a
	 * warning. It then switches to the sending state and PUTs the trimmed text to
	 * modifyComment/{comment number}.
	 */
	private void onClick_replyEditReq(final ExchangeCompletedCommentReplyDT _comment) {
		appbaseActivity.hideKeyboard(rootView.findViewById(R.id.sceo_et));

		String message = ((EditText)rootView.findViewById(R.id.sceo_et)).getText().toString();
		if (message.length() <= 0) {
			return;
		}

		if (CommentChecker.isInvalid(message)) {
			appbaseActivity.showOverlayButtonOne(rootView, R.string.STAB0665, R.string.SUIN0007, new View.OnClickListener() {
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
		((TextView)rootView.findViewById(R.id.sceo_tv)).setText(message);

		// create url
		String url = Api.getMainDomain() + "/exchange/comment/modifyComment/" + _comment.getExchange_comment_no();

		JsonObject jParam;
		jParam = new JsonObject();
		jParam.addProperty("comment", message.trim());
		jParam.addProperty("file_list", "");

		// netback
		Netback resNetback = new Netback() {
			@Override
			public boolean handleMessage(Message msg) {
				super.handleMessage(msg);
				// Every handled response hides the edit overlay.
				rootView.findViewById(R.id.sceo_ll).setVisibility(View.GONE);

				return false;
			}

			@Override
			public void res100s(JsonObject responseBody, JsonArray responseBodyArray) {
				appbaseActivity.showNetworkError();
			}

			@Override
			public void res300s(JsonObject responseBody, JsonArray responseBodyArray) {
				appbaseActivity.showNetworkError();
			}

			@Override
			public void res400s(JsonObject responseBody, JsonArray responseBodyArray) {

			}

			@Override
			public void res401(JsonObject responseBody, JsonArray responseBodyArray) {
				appbaseActivity.reSiginin_when401(new Runnable() {
					@Override
					public void run() {
						onClick_replyEditReq(_comment);
					}
				}, new Runnable() {
					@Override
					public void run() {
						appbaseActivity.showNetworkError(rootView);
					}
				});
			}

			@Override
			public void res406(JsonObject responseBody, JsonArray responseBodyArray) {
				appbaseActivity.showServerResponse_when406(rootView, responseBody, responseBodyArray);
			}

			@Override
			public void res499(JsonObject responseBody, JsonArray responseBodyArray) {
				appbaseActivity.showForcedSignout_499Dialog();
			}

			@Override
			public void res503(JsonObject responseBody, JsonArray responseBodyArray) {
				appbaseActivity.res503_serverUnderstructure(responseBody, responseBodyArray);
			}

			@Override
			public void res505(JsonObject responseBody, JsonArray responseBodyArray) {
				appbaseActivity.res505_forcedUpdate(responseBody, responseBodyArray);
			}

			@Override
			public void res500s(JsonObject responseBody, JsonArray responseBodyArray) {
			}

			@Override
			public void res200s(JsonObject responseBody, JsonArray responseBodyArray) {
				((EditText)rootView.findViewById(R.id.sceo_et)).setText("");

				for (ExchangeCompletedCommentReplyDT commentDT : replyList) {
					if (commentDT.getExchange_comment_no() == _comment.getExchange_comment_no()) {
						// The row keeps the untrimmed editor text locally, while the server
						// received the trimmed one. modify_cnt is set to 1 and the full comment
						// flag to true.
						commentDT
								.setComment(message)
								.setModify_cnt(1)
								.setFullComment(true);
						break;
					}
				}

				// The "edit" payload makes the adapter rebind only the comment text of the row at
				// the comment's recorded position.
				replyListAdpater.notifyItemChanged(_comment.getAdapterPosition(), "edit");

				snackbar(R.string.STAB0428);
			}
		};

		// request
		Network.request
				.byPut(resNetback, url, new StringBuilder().append(jParam))
				.setHeader("Authorization", appbaseActivity.getAuthorization())
				.start();
	}

	// ========================================================================
	// 오버라이드 함수
	// ========================================================================
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// checkAds runs each time the fragment becomes visible, and its override here does
		// nothing.
		if (isVisibleToUser) {
			checkAds();
		}
	}

	@Override
	protected void checkAds() {

	}

	// ========================================================================
	// 뷰모델 정의
	// ========================================================================
	private static class WriteViewHolder extends RecyclerView.ViewHolder {
		ImageView esicarwa_iv_profile;
		TextView esicarwa_tv_desc;

		WriteViewHolder(View itemView) {
			super(itemView);
			esicarwa_iv_profile = itemView.findViewById(R.id.esicarwa_iv_profile);
			esicarwa_tv_desc = itemView.findViewById(R.id.esicarwa_tv_desc);
		}
	}

	// ========================================================================
	// 어댑터 정의
	// ========================================================================
	private class ReplyListAdpater extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		/**
		 * signatureDate is today's local midnight, taken when the adapter is built; it and
		 * calendar are passed to the view factory. An adapter built at 15:20 uses today at
		 * 00:00:00.
		 */
		Calendar calendar;
		long signatureDate;
		/**
		 * Shared by the vote and more buttons. Each button carries its comment as tag, and
		 * comments with null or blank text, such as a deleted main comment, ignore clicks.
		 */
		private View.OnClickListener onClick_comment = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (view == null || view.getTag() == null || !(view.getTag() instanceof ExchangeCompletedCommentReplyDT)) {
					return ;
				}

				ExchangeCompletedCommentReplyDT commentDT = (ExchangeCompletedCommentReplyDT)view.getTag();
				if (commentDT.getComment() == null || "".equals(commentDT.getComment())) {
					return ;
				}

				if (R.id.ecci_ll_good == view.getId()) {
					reqGoodOrBad("Good", commentDT);

				} else if (R.id.ecci_ll_bad == view.getId()) {
					reqGoodOrBad("Bad", commentDT);

				} else if (R.id.ecci_ll_more == view.getId()) {
					onClick_showComment_moreOverlay(commentDT);

				}
			}
		};

		ReplyListAdpater() {
			calendar = Calendar.getInstance();
			calendar.setTimeZone(TimeZone.getDefault());
			Calendar sigCal = Calendar.getInstance();
			sigCal.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
			signatureDate = sigCal.getTimeInMillis();
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater
					.from(parent.getContext())
					.inflate(viewType, parent, false);

			if (viewType == R.layout.earning_statistics_comment_and_reply_write_area) {
				return new WriteViewHolder(view);
			} else if (viewType == R.layout.exchange_completed_comment_item) {
				return new CommentViewHolder(view);
			}

			return new CommentViewHolder(view);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			// Holders no longer bound to a position are skipped. Dispatch uses the holder's
			// adapter position rather than the position argument.
			if (RecyclerView.NO_POSITION == holder.getAdapterPosition()) {
				return ;
			}

			if (0 == holder.getAdapterPosition()) {
				setCommentView((CommentViewHolder)holder);

			} else if (1 == holder.getAdapterPosition()) {
				setWriteView((WriteViewHolder)holder);

			} else {
				setReplyView((CommentViewHolder)holder, replyList.get(holder.getAdapterPosition()));
			}
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
			// No payload, or a write holder, falls back to the full bind. "good" and "bad",
			// compared case-insensitively, rebind only the votes, and "edit" rebinds only the
			// text. Any failure triggers a full redraw, and other payloads change nothing.
			if (payloads == null || payloads.size() <= 0 || payloads.get(0) == null || holder instanceof ExchangeCompletedCommentReplyViewHolder.WriteViewHolder) {
				onBindViewHolder(holder, position);

			} else if ("good".equals(payloads.get(0).toString().toLowerCase()) || "bad".equals(payloads.get(0).toString().toLowerCase())) {
				try {
					ExchangeCompletedCommentViewFactory.setView_goodBad((CommentViewHolder)holder, replyList.get(position));
				} catch (Exception e) {
					replyListAdpater.notifyDataSetChanged();
				}

			} else if ("edit".equals(payloads.get(0).toString().toLowerCase())) {
				try {
					ExchangeCompletedCommentViewFactory.setView_comment((CommentViewHolder)holder, replyList.get(position), true);
				} catch (Exception e) {
					replyListAdpater.notifyDataSetChanged();
				}
			}
		}

		/**
		 * The main comment is bound with its adapter position set to 0, so later vote and edit
		 * notifications reach this row. It has a grey background and a reply area that is visible
		 * but not clickable. A missing commentDT closes the screen.
		 */
		private void setCommentView(CommentViewHolder holder) {
			if (commentDT == null) {
				appbaseActivity.finish();
				return ;
			}
			LOG.d(commentDT.toString());
			ExchangeCompletedCommentViewFactory.setView(holder, commentDT.setAdapterPosition(0), calendar, onClick_comment, true, signatureDate);

			holder.ecci_tv_reply_desc.setVisibility(View.GONE);
			holder.ecci_ll_reply.setVisibility(View.VISIBLE);

			holder.ecci_ll.setBackgroundColor(COLOR.V_f0f0f0);

			holder.ecci_ll_reply.setOnClickListener(null);
		}

		/**
		 * The prompt opens the write overlay only when the main comment's sts is 0. Otherwise its
		 * click listener is removed.
		 */
		private void setWriteView(WriteViewHolder holder) {
			SRMapper.instance.set(holder.esicarwa_tv_desc, R.string.STAB0432);

			appbaseActivity.setProfileImage(holder.esicarwa_iv_profile, R.drawable.profile_male_240, R.drawable.profile_female_240);

			if (commentDT == null || commentDT.getSts() != 0) {
				holder.itemView.setOnClickListener(null);

			} else {
				holder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						onClick_show_replyWriteOverlay();
					}
				});
			}
		}

		/**
		 * Records the holder's adapter position on the reply, which reqGoodOrBad and
		 * onClick_replyEditReq use to notify this row later. Replies get a white background and no
		 * reply area.
		 */
		private void setReplyView(CommentViewHolder holder, ExchangeCompletedCommentReplyDT replyComment) {
			holder.ecci_ll.setBackgroundColor(COLOR.V_ffffff);
			ExchangeCompletedCommentViewFactory.setView(holder, replyComment.setAdapterPosition(holder.getAdapterPosition()), calendar, onClick_comment, signatureDate);

			holder.ecci_tv_reply_desc.setVisibility(View.GONE);
			holder.ecci_ll_reply.setVisibility(View.GONE);
		}

		@Override
		public int getItemCount() {
			// Before the first initReply the list is null, and the adapter shows no rows.
			if (replyList == null) {
				return 0;
			}

			return replyList.size();
		}


		@Override
		public int getItemViewType(int position) {
			// Positions 0 and 2 onward share the comment layout; position 1 uses the write-area
			// layout.
			if (0 == position) {
				return R.layout.exchange_completed_comment_item;

			} else if (1 == position) {
				return R.layout.earning_statistics_comment_and_reply_write_area;

			} else {
				return R.layout.exchange_completed_comment_item;

			}
		}
	}
}
