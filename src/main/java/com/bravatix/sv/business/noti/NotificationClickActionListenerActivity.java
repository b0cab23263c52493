/*
 * Handles a tap on a push notification by choosing a screen and forwarding the user to it through
 * IntroSplashActivity. onCreate first needs a signed-in member and a non-null extras bundle, then
 * logs every extra and reads "action_type". Market-calculation, refund and market open/close types
 * are checked first. Otherwise the intent's action picks one of the comment-feed builders, and
 * "action_type" picks one of the miscellaneous-push builders. Each builder parses or copies
 * specific extras into a new splash intent and returns null if any step throws; a null result just
 * closes this activity, and each exit from onCreate calls finish().
 */
package com.bravatix.sv.business.noti;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Set;

import androidbase.log.LOG;

import com.bravatix.sv.appbase.activity.AppbaseActivity;
import com.bravatix.sv.appcommon.push.PushType;
import com.bravatix.sv.business.announce.AnnounceMarketOpenCloseBR;
import com.bravatix.sv.intro.IntroSplashActivity;

/**
 * Holds no fields; everything it routes on comes from the launching intent, so every launch is
 * handled on its own.
 */
public class NotificationClickActionListenerActivity extends AppbaseActivity {
	
	@Override
	protected void onCreate(Bundle bundle) {
		// Android requires the super call before anything else, or the framework throws when
		// onCreate returns, even on the early-finish paths below.
		super.onCreate(bundle);

		// With no signed-in member the tap is dropped: the activity closes without routing
		// anywhere.
		if (null == getSignedMember()) {
			finish();
			return;
		}

		// The action string is consulted only in the comment-feed branches below, not for market,
		// refund or miscellaneous pushes.
		String action = getIntent().getAction();
		Bundle bundle2 = getIntent().getExtras();
		Intent intent = null;

		// With no extras there is neither an action_type nor the ids the builders need, so nothing
		// can be routed.
		if (null == bundle2) {
			LOG.d("NotificationClickActionListenerActivity null == bundle");
			finish();
			return;
		}
		Set<String> setString = null;
		setString = bundle2.keySet();
		
		// Debug dump of every extra. The per-key try keeps one key mapped to null, whose toString
		// throws, from stopping the rest of the log or the routing.
		for (String string : setString) {
			try {
				LOG.d( "NotificationClickActionListenerActivity onReceive " + string + " : " + bundle2.get(string).toString() );
			} catch (Exception e) {
				LOG.e(e);
			}
		}

		// Defaults to "" so the equals checks below compare against a non-null value. A missing
		// key makes get return null, toString throw, and the catch leaves the empty string, which
		// matches no branch.
		String actionType = "";
		try { actionType = bundle2.get("action_type").toString(); } catch (Exception e) { LOG.e(e); }

		// Order matters: action_type wins over the action. For example, an intent with action
		// view_feed_good and action_type market_start goes to the open/close screen, not the feed.
		if ( PushType.market_calculating.name().equals(actionType) || PushType.market_calc_finish.name().equals(actionType) ) {
			// 랭킹 정산 완료
			intent = getIntent_market();
		} else if ( PushType.refund_success.name().equals(actionType) || PushType.refund_cancel.name().equals(actionType) ) {
			// 환불 성공/ 환불 취소
			intent = getIntent_refund();
		} else if ( PushType.market_start.name().equals(actionType) || PushType.market_close.name().equals(actionType) ) {
			// 장 오픈 / 장 클로즈
			intent = getIntent_marketOpenClose(bundle2);
		} else {
		
			// Feed pushes are matched on the intent action, while the miscellaneous pushes further
			// down are matched on action_type. A push with neither a matching action nor a
			// matching type falls through every branch and leaves intent null.
			if (PushType.view_feed_good_reply.name().equals(action)) {
				
				// 실시간 댓글의 대댓글 좋아요
				intent = getIntent_feedGoodReply(NotificationClickActionListenerActivity.this, bundle2);
				
			} else if (PushType.view_feed_good.name().equals(action)) {
				
				// 실시간 댓글 좋아요
				intent = getIntent_feedGood(NotificationClickActionListenerActivity.this, bundle2);
				
			} else if (PushType.view_feed_reply.name().equals(action)) {
				
				// 실시간 댓글의 대댓글
				intent = getIntent_feedReply(NotificationClickActionListenerActivity.this, bundle2);
				
			} else if (PushType.view_rank_feed.name().equals(action)) {
				
				// 운용보고서 댓글
				intent = getIntent_rankFeed(NotificationClickActionListenerActivity.this, bundle2);
				
			} else if (PushType.view_rank_feed_good.name().equals(action)) {
				
				// 운용보고서 좋아요
				intent = getIntent_rankFeedGood(NotificationClickActionListenerActivity.this, bundle2);
				
			} else if (PushType.view_rank_feed_reply.name().equals(action)) {
				
				// 운용보고서 댓글의 대댓글
				intent = getIntent_rankFeedReply(NotificationClickActionListenerActivity.this, bundle2);
				
			} else if (PushType.view_rank_feed_good_reply.name().equals(action)) {
				
				// 운용보고서 댓글의 대댓글 좋아요
				intent = getIntent_rankFeedReplyGood(NotificationClickActionListenerActivity.this, bundle2);
				
			} else if (PushType.view_exchange_feed.name().equals(action)) {
				
				// 거래일지 댓글
				intent = getIntent_exchangeFeed(NotificationClickActionListenerActivity.this, bundle2);
				
			} else if (PushType.view_exchange_feed_good.name().equals(action)) {
				
				// 거래일지 댓글 좋아요
				intent = getIntent_exchangeFeedGood(NotificationClickActionListenerActivity.this, bundle2);
				
			} else if (PushType.view_exchange_feed_reply.name().equals(action)) {
				
				// 거래일지 댓글의 대댓글
				intent = getIntent_exchangeFeedReply(NotificationClickActionListenerActivity.this, bundle2);
				
			} else if (PushType.view_exchange_feed_good_reply.name().equals(action)) {
				
				// 거래일지 댓글의 대댓글 좋아요
				intent = getIntent_exchangeFeedReplyGood(NotificationClickActionListenerActivity.this, bundle2);
				

				/***********
				 * ETC(기타) 푸시
				 ***********/

			} else if (PushType.push_etc_main.name().equals(actionType)) {
				
				// 메인화면
				intent = getIntent_main(NotificationClickActionListenerActivity.this, bundle2);
				
			} else if (PushType.push_etc_simulated_investment.name().equals(actionType)) {
				
				// 주간 모의투자현황
				intent = getIntent_simulatedInvestment(NotificationClickActionListenerActivity.this, bundle2);
				
			} else if (PushType.push_etc_global_investment_status.name().equals(actionType)) {
				
				// 실시간투자현황
				intent = getIntent_globalInvestmentStatus(NotificationClickActionListenerActivity.this, bundle2);
				
			} else if (PushType.push_etc_exchange_status.name().equals(actionType)) {

				// 인기거래일지 & 거래일지이력
				intent = getIntent_exchangeStatus(NotificationClickActionListenerActivity.this, bundle2);
				
			} else if (PushType.push_etc_profit_ranking.name().equals(actionType)) {
				
				// 수익률랭킹
				intent = getIntent_profitRanking(NotificationClickActionListenerActivity.this, bundle2);
				
			} else if (PushType.push_etc_stocks.name().equals(actionType)) {
				
				// 종목랭킹
				intent = getIntent_stocks(NotificationClickActionListenerActivity.this, bundle2);
				
			} else if (PushType.push_etc_tutorial.name().equals(actionType)) {
				
				// 튜토리얼
				intent = getIntent_tutorial(NotificationClickActionListenerActivity.this, bundle2);

			} else if (PushType.push_etc_webview.name().equals(actionType)) {

				// 웹뷰
				intent = getIntent_webView(NotificationClickActionListenerActivity.this, bundle2);

			} else if (PushType.push_etc_inviteview.name().equals(actionType)) {

				// 친구초대하기 화면 오픈
				intent = getIntent_inviteView(NotificationClickActionListenerActivity.this, bundle2);

			}

		}
		
		// Null covers two cases: no branch matched, or the chosen builder caught a missing or
		// unparsable extra. Either way the user just returns to wherever they were.
		if ( null == intent ) {
			finish();
			return;			
		} else {

			// This activity starts the splash first and then removes itself, so it does not stay
			// in the back stack behind the target screen.
			startActivity(intent);
			finish();
			
		}
		
	} // end Oncreate


	/**
	 * Permission callbacks required by AppbaseActivity; nothing in this activity requests a
	 * permission, so they have no work.
	 */
	@Override
	public void permissionResult_true(int position) {

	}

	@Override
	public void permissionResult_false(int position) {

	}
	
    /**
     * Reads "real_stock_code_no" as an int and "stock_comment_no" as a long; e.g. "1234" and "987"
     * become 1234 and 987L. A missing key causes a NullPointerException, a non-numeric value a
     * NumberFormatException, and both end in null, so onCreate only finishes.
     */
    private Intent getIntent_feedGood( Context context, Bundle bundle2 ) {
    	Intent intent2;
    	
    	try {
			intent2 = new Intent( context, IntroSplashActivity.class )
			.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
			.putExtra( IntroSplashActivity.NOTIFICATION_FEED_REAL_STOCK_CODE_NO, Integer.parseInt( bundle2.get("real_stock_code_no").toString() ) )
			.putExtra( IntroSplashActivity.NOTIFICATION_FEED_STOCK_COMMENT_NO, Long.parseLong( bundle2.get("stock_comment_no").toString() ) );
			
    	} catch (Exception e) {
    		LOG.e(e);
			intent2 = null;
		}
    	
    	return intent2;
    }

    /**
     * Same as getIntent_feedGood plus the parent comment number, so the splash can open the reply
     * inside its parent thread. All three keys must be present and numeric.
     */
    private Intent getIntent_feedReply( Context context, Bundle bundle2 ) {
    	Intent intent2;
    	
    	try {
			intent2 = new Intent( context, IntroSplashActivity.class )
	    		.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
				.putExtra( IntroSplashActivity.NOTIFICATION_FEED_REAL_STOCK_CODE_NO, Integer.parseInt( bundle2.get("real_stock_code_no").toString() ) )
				.putExtra( IntroSplashActivity.NOTIFICATION_FEED_STOCK_COMMENT_NO, Long.parseLong( bundle2.get("stock_comment_no").toString() ) )
				.putExtra( IntroSplashActivity.NOTIFICATION_FEED_STOCK_COMMENT_NO_PARENT, Long.parseLong( bundle2.get("stock_comment_no_parent").toString() ) );
    	} catch (Exception e) {
    		LOG.e(e);
			intent2 = null;
		}
		 
		return intent2;					 	    		
	}
	
    /**
     * Builds exactly the same extras and flag as getIntent_feedReply, so the splash cannot tell a
     * reply-like push from a reply push.
     */
    private Intent getIntent_feedGoodReply( Context context, Bundle bundle2 ) {
    	Intent intent2;
    	
    	try {
			intent2 = new Intent( context, IntroSplashActivity.class )
	    		.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
				.putExtra(IntroSplashActivity.NOTIFICATION_FEED_REAL_STOCK_CODE_NO, Integer.parseInt( bundle2.get("real_stock_code_no").toString() ) )
				.putExtra(IntroSplashActivity.NOTIFICATION_FEED_STOCK_COMMENT_NO, Long.parseLong( bundle2.get("stock_comment_no").toString() ) )
				.putExtra(IntroSplashActivity.NOTIFICATION_FEED_STOCK_COMMENT_NO_PARENT, Long.parseLong( bundle2.get("stock_comment_no_parent").toString() ) );
    	} catch (Exception e) {
    		LOG.e(e);
			intent2 = null;
		}
		 
		return intent2;					 	    		
	}
	
    /**
     * All four keys are required. "rank_comment_type" is passed as an int, as the splash reads it.
     */
    private Intent getIntent_rankFeed( Context context, Bundle bundle2 ) {
    	// Unlike the stock-feed builders, which use FLAG_ACTIVITY_CLEAR_TOP, the rank-feed
    	// builders set FLAG_ACTIVITY_CLEAR_TASK. Keys are parsed in order, and the first missing
    	// or non-numeric one aborts the whole intent.
    	Intent intent2;
    	
    	try {
			intent2 = new Intent( context, IntroSplashActivity.class )
	    		.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
				.putExtra(IntroSplashActivity.NOTIFICATION_FEED_RANK_USER_TRADE_STATUS_NO, Long.parseLong( bundle2.get("user_trade_status_no").toString() ) )
				.putExtra(IntroSplashActivity.NOTIFICATION_FEED_RANK_COMMENT_NO, Long.parseLong( bundle2.get("rank_comment_no").toString() ) )
				.putExtra(IntroSplashActivity.NOTIFICATION_FEED_RANK_COMMENT_NO_PARENT, Long.parseLong( bundle2.get("rank_comment_no_parent").toString() ) )
				.putExtra(IntroSplashActivity.NOTIFICATION_FEED_RANK_COMMENT_TYPE, Integer.parseInt( bundle2.get("rank_comment_type").toString() ) );
    	} catch (Exception e) {
    		LOG.e(e);
			intent2 = null;
		}
		 
		return intent2;
	}
	
    /**
     * Same four extras and flag as getIntent_rankFeed; the push type itself is not forwarded, so
     * the splash sees a like push and a comment push identically.
     */
    private Intent getIntent_rankFeedGood( Context context, Bundle bundle2 ) {
    	Intent intent2;
    	
    	try {
			intent2 = new Intent( context, IntroSplashActivity.class )
			.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .putExtra(IntroSplashActivity.NOTIFICATION_FEED_RANK_USER_TRADE_STATUS_NO, Long.parseLong( bundle2.get("user_trade_status_no").toString() ) )
            .putExtra(IntroSplashActivity.NOTIFICATION_FEED_RANK_COMMENT_NO, Long.parseLong( bundle2.get("rank_comment_no").toString() ) )
            .putExtra(IntroSplashActivity.NOTIFICATION_FEED_RANK_COMMENT_NO_PARENT, Long.parseLong( bundle2.get("rank_comment_no_parent").toString() ) )
			.putExtra(IntroSplashActivity.NOTIFICATION_FEED_RANK_COMMENT_TYPE, Integer.parseInt( bundle2.get("rank_comment_type").toString() ) );
    	} catch (Exception e) {
    		LOG.e(e);
			intent2 = null;
		}
		 
		return intent2;    		
	}
	
    /**
     * Identical output to getIntent_rankFeed; the parent number is what points at the reply.
     */
    private Intent getIntent_rankFeedReply( Context context, Bundle bundle2 ) {
    	Intent intent2;
    	
    	try {
			intent2 = new Intent( context, IntroSplashActivity.class )
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .putExtra(IntroSplashActivity.NOTIFICATION_FEED_RANK_USER_TRADE_STATUS_NO, Long.parseLong( bundle2.get("user_trade_status_no").toString() ) )
            .putExtra(IntroSplashActivity.NOTIFICATION_FEED_RANK_COMMENT_NO, Long.parseLong( bundle2.get("rank_comment_no").toString() ) )
            .putExtra(IntroSplashActivity.NOTIFICATION_FEED_RANK_COMMENT_NO_PARENT, Long.parseLong( bundle2.get("rank_comment_no_parent").toString() ) )
            .putExtra(IntroSplashActivity.NOTIFICATION_FEED_RANK_COMMENT_TYPE, Integer.parseInt( bundle2.get("rank_comment_type").toString() ) );
    	} catch (Exception e) {
    		LOG.e(e);
			intent2 = null;
		}
		 
		return intent2;    		
	}
	
    /**
     * Identical output to the other rank-feed builders; it needs the same four numeric keys or it
     * returns null.
     */
    private Intent getIntent_rankFeedReplyGood( Context context, Bundle bundle2 ) {
    	Intent intent2;
    	
    	try {
			intent2 = new Intent( context, IntroSplashActivity.class )
			.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .putExtra(IntroSplashActivity.NOTIFICATION_FEED_RANK_USER_TRADE_STATUS_NO, Long.parseLong( bundle2.get("user_trade_status_no").toString() ) )
            .putExtra(IntroSplashActivity.NOTIFICATION_FEED_RANK_COMMENT_NO, Long.parseLong( bundle2.get("rank_comment_no").toString() ) )
            .putExtra(IntroSplashActivity.NOTIFICATION_FEED_RANK_COMMENT_NO_PARENT, Long.parseLong( bundle2.get("rank_comment_no_parent").toString() ) )
            .putExtra(IntroSplashActivity.NOTIFICATION_FEED_RANK_COMMENT_TYPE, Integer.parseInt( bundle2.get("rank_comment_type").toString() ) );
    	} catch (Exception e) {
    		LOG.e(e);
			intent2 = null;
		}
		 
		return intent2;
	}

    /**
     * Parses three long ids for a trade-journal comment. For example, "exchange_status_no" = "42"
     * becomes 42L, while a value past Long.MAX_VALUE throws NumberFormatException and the method
     * returns null.
     */
    private Intent getIntent_exchangeFeed( Context context, Bundle bundle2 ) {
    	Intent intent2;
    	
    	try {
			intent2 = new Intent( context, IntroSplashActivity.class )
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
			.putExtra(IntroSplashActivity.NOTIFICATION_FEED_EXCHANGE_STATUS_NO, Long.parseLong( bundle2.get("exchange_status_no").toString() ) )
            .putExtra(IntroSplashActivity.NOTIFICATION_FEED_EXCHANGE_COMMENT_NO, Long.parseLong( bundle2.get("exchange_comment_no").toString() ) )
            .putExtra(IntroSplashActivity.NOTIFICATION_FEED_EXCHANGE_COMMENT_NO_PARENT, Long.parseLong( bundle2.get("exchange_comment_no_parent").toString() ) );
    	} catch (Exception e) {
    		LOG.e(e);
			intent2 = null;
		}
		 
		return intent2;    		
	}

    /**
     * Same three extras and flag as getIntent_exchangeFeed; the like/comment distinction is not
     * passed on.
     */
    private Intent getIntent_exchangeFeedGood( Context context, Bundle bundle2 ) {
    	Intent intent2;
    	
    	try {
			intent2 = new Intent( context, IntroSplashActivity.class )
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
			.putExtra(IntroSplashActivity.NOTIFICATION_FEED_EXCHANGE_STATUS_NO, Long.parseLong( bundle2.get("exchange_status_no").toString() ) )
            .putExtra(IntroSplashActivity.NOTIFICATION_FEED_EXCHANGE_COMMENT_NO, Long.parseLong( bundle2.get("exchange_comment_no").toString() ) )
            .putExtra(IntroSplashActivity.NOTIFICATION_FEED_EXCHANGE_COMMENT_NO_PARENT, Long.parseLong( bundle2.get("exchange_comment_no_parent").toString() ) );
    	} catch (Exception e) {
    		LOG.e(e);
			intent2 = null;
		}
		 
		return intent2;
	}

    /**
     * Same output as getIntent_exchangeFeed; the parent comment number locates the reply.
     */
    private Intent getIntent_exchangeFeedReply( Context context, Bundle bundle2 ) {
    	Intent intent2;
    	
    	try {
			intent2 = new Intent( context, IntroSplashActivity.class )
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
			.putExtra(IntroSplashActivity.NOTIFICATION_FEED_EXCHANGE_STATUS_NO, Long.parseLong( bundle2.get("exchange_status_no").toString() ) )
            .putExtra(IntroSplashActivity.NOTIFICATION_FEED_EXCHANGE_COMMENT_NO, Long.parseLong( bundle2.get("exchange_comment_no").toString() ) )
            .putExtra(IntroSplashActivity.NOTIFICATION_FEED_EXCHANGE_COMMENT_NO_PARENT, Long.parseLong( bundle2.get("exchange_comment_no_parent").toString() ) );
    	} catch (Exception e) {
    		LOG.e(e);
			intent2 = null;
		}
		 
		return intent2;    		
	}

    /**
     * Same output as the other exchange-feed builders, with the same requirement that all three
     * keys parse as longs.
     */
    private Intent getIntent_exchangeFeedReplyGood( Context context, Bundle bundle2 ) {
    	Intent intent2;
    	
    	try {
			intent2 = new Intent( context, IntroSplashActivity.class )
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
			.putExtra(IntroSplashActivity.NOTIFICATION_FEED_EXCHANGE_STATUS_NO, Long.parseLong( bundle2.get("exchange_status_no").toString() ) )
            .putExtra(IntroSplashActivity.NOTIFICATION_FEED_EXCHANGE_COMMENT_NO, Long.parseLong( bundle2.get("exchange_comment_no").toString() ) )
            .putExtra(IntroSplashActivity.NOTIFICATION_FEED_EXCHANGE_COMMENT_NO_PARENT, Long.parseLong( bundle2.get("exchange_comment_no_parent").toString() ) );
    	} catch (Exception e) {
    		LOG.e(e);
			intent2 = null;
		}
		 
		return intent2;
	}

	/**
	 * Ignores the bundle and adds no extras, so the splash gets no destination marker.
	 */
	private Intent getIntent_main( Context context, Bundle bundle2 ) {
		Intent intent2 = null;

		try {

			intent2 = new Intent( context, IntroSplashActivity.class )
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

		} catch (Exception e) {
			LOG.e(e);
			intent2 = null;
		}

		return intent2;
	}

	/**
	 * Marker-only intent: the extra's value is a fixed string and no push data is read, so this
	 * builder cannot fail on bad extras.
	 */
	private Intent getIntent_simulatedInvestment( Context context, Bundle bundle2 ) {
		Intent intent2;

		try {

			intent2 = new Intent( context, IntroSplashActivity.class )
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
					.putExtra(IntroSplashActivity.PUSH_SIMULATED_INVESTMENT, "PUSH_SIMULATED_INVESTMENT");

		} catch (Exception e) {
			LOG.e(e);
			intent2 = null;
		}

		return intent2;
	}

	private Intent getIntent_globalInvestmentStatus( Context context, Bundle bundle2 ) {
		Intent intent2;

		try {

			intent2 = new Intent( context, IntroSplashActivity.class )
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
					.putExtra(IntroSplashActivity.PUSH_GLOBAL_INVESTMENT_STATUS, "PUSH_GLOBAL_INVESTMENT_STATUS");

		} catch (Exception e) {
			LOG.e(e);
			intent2 = null;
		}

		return intent2;
	}

	/**
	 * The view type is copied as a string without validation. Only a missing
	 * "exchange_status_view_type" makes it fail, through toString on null.
	 */
	private Intent getIntent_exchangeStatus( Context context, Bundle bundle2 ) {
		Intent intent2;

		try {

			intent2 = new Intent( context, IntroSplashActivity.class )
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
					.putExtra(IntroSplashActivity.PUSH_EXCHANGE_STATUS, "PUSH_EXCHANGE_STATUS")
                    .putExtra(IntroSplashActivity.EXCHANGE_STATUS_VIEW_TYPE, bundle2.get("exchange_status_view_type").toString());

		} catch (Exception e) {
			LOG.e(e);
			intent2 = null;
		}

		return intent2;
	}

	/**
	 * Copies country code, date and view type as strings. If any one key is missing, the whole
	 * intent is dropped, not just that extra.
	 */
	private Intent getIntent_profitRanking( Context context, Bundle bundle2 ) {
		Intent intent2;

		try {

			intent2 = new Intent( context, IntroSplashActivity.class )
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
					.putExtra(IntroSplashActivity.PUSH_ETC_PROFIT_RANKING, "PUSH_ETC_PROFIT_RANKING")
					.putExtra( IntroSplashActivity.RANKING_COUNTRY_CODE, bundle2.get("country_code").toString() )
					.putExtra( IntroSplashActivity.PROFIT_DATE, bundle2.get("profit_date").toString() )
					.putExtra( IntroSplashActivity.PROFIT_RANKING_VIEW_TYPE, bundle2.get("profit_ranking_view_type").toString() );

		} catch (Exception e) {
			LOG.e(e);
			intent2 = null;
		}

		return intent2;
	}

	/**
	 * The push keys "country_code", "stocks_sort" and "direction" map onto the splash's stocks
	 * keys; all three are required.
	 */
	private Intent getIntent_stocks( Context context, Bundle bundle2 ) {
		Intent intent2;

		try {

			intent2 = new Intent( context, IntroSplashActivity.class )
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
					.putExtra(IntroSplashActivity.PUSH_STOCKS, "PUSH_STOCKS")
					.putExtra( IntroSplashActivity.STOCKS_COUNTRY_CODE, bundle2.get("country_code").toString() )
					.putExtra( IntroSplashActivity.STOCKS_SORT, bundle2.get("stocks_sort").toString() )
					.putExtra( IntroSplashActivity.STOCKS_DIRECTION, bundle2.get("direction").toString() );

		} catch (Exception e) {
			LOG.e(e);
			intent2 = null;
		}

		return intent2;
	}

	/**
	 * Marker-only intent with no push data read.
	 */
	private Intent getIntent_tutorial( Context context, Bundle bundle2 ) {
		Intent intent2;
		
		try {

			intent2 = new Intent( context, IntroSplashActivity.class )
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
					.putExtra(IntroSplashActivity.PUSH_ETC_TUTORIAL, "PUSH_ETC_TUTORIAL");

		} catch (Exception e) {
			LOG.e(e);
			intent2 = null;
		}

		return intent2;
	}

	/**
	 * Forwards the "url" extra as-is to the splash. Without it, toString on null throws and no web
	 * view is opened.
	 */
	private Intent getIntent_webView( Context context, Bundle bundle2 ) {
		Intent intent2;

		try {

			intent2 = new Intent( context, IntroSplashActivity.class )
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
					.putExtra(IntroSplashActivity.PUSH_WEBVIEW, "PUSH_WEBVIEW")
					.putExtra( IntroSplashActivity.PUSH_WEBVIEW_URL, bundle2.get("url").toString() );

		} catch (Exception e) {
			LOG.e(e);
			intent2 = null;
		}

		return intent2;
	}

	/**
	 * Marker-only intent telling the splash to open the invite screen.
	 */
	private Intent getIntent_inviteView( Context context, Bundle bundle2 ) {
		Intent intent2;

        try {

            intent2 = new Intent( context, IntroSplashActivity.class )
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .putExtra(IntroSplashActivity.PUSH_INVITE, "PUSH_INVITE");

        } catch (Exception e) {
            LOG.e(e);
            intent2 = null;
        }

		return intent2;
	}

	/**
	 * Serves both market_calculating and market_calc_finish, yet always flags market_calc_finish
	 * as true, so the splash treats both pushes alike. It uses this activity as the context,
	 * unlike the builders that take one as a parameter.
	 */
	private Intent getIntent_market(){
    	try {
			return new Intent( this, IntroSplashActivity.class )
			.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .putExtra( PushType.market_calc_finish.name(), true );
		} catch (Exception e) {
			LOG.e(e);
			return null;
		}
    }

	/**
	 * Serves both refund_success and refund_cancel, and in both cases puts refund_success = true.
	 */
	private Intent getIntent_refund(){
		try {
			return new Intent( this, IntroSplashActivity.class )
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
					.putExtra( PushType.refund_success.name(), true );
		} catch (Exception e) {
			LOG.e(e);
			return null;
		}
	}

	/**
	 * The canonical class name of AnnounceMarketOpenCloseBR is the key on both the incoming push
	 * extras and the outgoing intent. Its value is forwarded as a string, and a missing value
	 * returns null.
	 */
	private Intent getIntent_marketOpenClose(Bundle bundle2){
		try {

			String marketType = bundle2.get(AnnounceMarketOpenCloseBR.class.getCanonicalName()).toString();

			return new Intent( this, IntroSplashActivity.class )
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
					.putExtra( AnnounceMarketOpenCloseBR.class.getCanonicalName(), marketType );

		} catch (Exception e) {
			LOG.e(e);
			return null;
		}
	}
}
