/*
 * Holds one row of a comment and reply list: either a comment parsed from a server JSON object, or
 * an empty row for another kind such as the write area, told apart by viewType. The JSON
 * constructor copies each field by key and throws if a required key is missing, while user_name
 * and profile are optional and may stay null. Setters return this so they can be chained.
 * adapterPosition and isFullComment carry list state that never comes from JSON. VIEW_TYPE ties
 * each row kind to the layout resource used to draw it.
 */
package com.bravatix.sv.business.exchange;

import androidbase.log.LOG;

import com.google.gson.JsonObject;
import com.bravatix.sv.R;

import java.io.Serializable;

/**
 * Implements Serializable so rows can be put in a Bundle or Intent; every field is a primitive, a
 * String or an enum, all of which serialize.
 */
public class ExchangeCompletedCommentReplyDT implements Serializable {
	
	private long exchange_status_no;
	private long exchange_comment_no;
	private long exchange_comment_no_parent;
	private String country_code;
	private long good_cnt;
	private long bad_cnt;
	private long reply_cnt;
	private long popularity_point;
	private long insert_timestamp;
	private int sts;
	private int modify_cnt;
	private long update_timestamp;
	private String comment;
	private String user_name;
	private String profile;
	private int good_sts;
	private int bad_sts;
	private int reply_sts;
	private boolean my_comment;
	
	/**
	 * Position in the list adapter, set by callers; it is not read from JSON and stays 0 until
	 * set.
	 */
	private int adapterPosition;
	// 내용 전부 보여주는지
	private boolean isFullComment = false;
	/**
	 * Final and never null: both constructors replace a null argument with comment before
	 * assigning it.
	 */
	public final VIEW_TYPE viewType;

	/**
	 * A required key that is absent makes dt.get return null and throws NullPointerException, and
	 * a value that is JSON null or cannot be read as the expected type also throws, so no partly
	 * built row escapes.
	 */
	public ExchangeCompletedCommentReplyDT (JsonObject dt, VIEW_TYPE viewType) {
		if (viewType == null) {
			viewType = VIEW_TYPE.comment;
		}
		
		this.viewType = viewType;

		// Keys must match the server's names exactly, such as "exchange_comment_no_parent"; a
		// misspelled key fails on the first row parsed.
		exchange_status_no        = dt.get ("exchange_status_no"       ).getAsLong   ();
		exchange_comment_no       = dt.get ("exchange_comment_no"      ).getAsLong   ();
		exchange_comment_no_parent= dt.get ("exchange_comment_no_parent").getAsLong   ();
		country_code              = dt.get ("country_code"             ).getAsString ();
		good_cnt                  = dt.get ("good_cnt"                 ).getAsLong   ();
		bad_cnt                   = dt.get ("bad_cnt"                  ).getAsLong   ();
		reply_cnt                 = dt.get ("reply_cnt"                ).getAsLong   ();
		popularity_point          = dt.get ("popularity_point"         ).getAsLong   ();
		insert_timestamp          = dt.get ("insert_timestamp"         ).getAsLong   ();
		sts                       = dt.get ("sts"                      ).getAsInt    ();
		modify_cnt               = dt.get ("modify_cnt"               ).getAsInt    ();
		update_timestamp          = dt.get ("update_timestamp"         ).getAsLong   ();
		comment                   = dt.get ("comment"                  ).getAsString ();

				if (comment == null) {
					comment = "";
				}
		
		try {
			// user_name is optional: a missing key or a JSON null throws, the exception is logged
			// together with the partly filled object from toString, and the field stays null.
			user_name                 = dt.get ("user_name"                ).getAsString ();
		} catch (Exception exp) {
			LOG.e (toString (), exp);
		}
		
		
		try {
			// Follows the same rule as user_name: profile stays null when the key is absent or
			// cannot be read as text.
			profile                   = dt.get ("profile"                  ).getAsString ();
		} catch (Exception exp) {
			LOG.e (toString (), exp);
		}
		
		good_sts                  = dt.get ("good_sts"                 ).getAsInt    ();
		bad_sts                   = dt.get ("bad_sts"                  ).getAsInt    ();
		reply_sts                 = dt.get ("reply_sts"                ).getAsInt    ();

		if (dt.get ("is_my_comment").getAsInt () == 0) {
			my_comment = true;
		} else {
			my_comment = false;
		}
	}
	
	/**
	 * Builds a row with no data for kinds such as write; numeric fields stay 0, strings stay null,
	 * and my_comment and isFullComment stay false.
	 */
	public ExchangeCompletedCommentReplyDT (VIEW_TYPE viewType) {
		if (viewType == null) {
			viewType = VIEW_TYPE.comment;
		}
		
		this.viewType = viewType;
	}
	
	
	
	public long getExchange_status_no () {
		return exchange_status_no;
	}

	/**
	 * Each setter returns this, so calls chain, for example new
	 * ExchangeCompletedCommentReplyDT(VIEW_TYPE.write).setAdapterPosition(3).
	 */
	public ExchangeCompletedCommentReplyDT setExchange_status_no (long exchange_status_no) {
		this.exchange_status_no = exchange_status_no;
		return this;
	}

	public long getExchange_comment_no () {
		return exchange_comment_no;
	}

	public ExchangeCompletedCommentReplyDT setExchange_comment_no (long exchange_comment_no) {
		this.exchange_comment_no = exchange_comment_no;
		return this;
	}

	public long getExchange_comment_no_parent () {
		return exchange_comment_no_parent;
	}

	public ExchangeCompletedCommentReplyDT setExchange_comment_no_parent (long exchange_comment_no_parent) {
		this.exchange_comment_no_parent = exchange_comment_no_parent;
		return this;
	}

	public String getCountry_code () {
		return country_code;
	}

	public ExchangeCompletedCommentReplyDT setCountry_code (String country_code) {
		this.country_code = country_code;
		return this;
	}

	public long getGood_cnt () {
		return good_cnt;
	}

	public ExchangeCompletedCommentReplyDT setGood_cnt (long good_cnt) {
		this.good_cnt = good_cnt;
		return this;
	}

	public long getBad_cnt () {
		return bad_cnt;
	}

	public ExchangeCompletedCommentReplyDT setBad_cnt (long bad_cnt) {
		this.bad_cnt = bad_cnt;
		return this;
	}

	public long getReply_cnt () {
		return reply_cnt;
	}

	public ExchangeCompletedCommentReplyDT setReply_cnt (long reply_cnt) {
		this.reply_cnt = reply_cnt;
		return this;
	}

	public long getPopularity_point () {
		return popularity_point;
	}

	public ExchangeCompletedCommentReplyDT setPopularity_point (long popularity_point) {
		this.popularity_point = popularity_point;
		return this;
	}

	public long getInsert_timestamp () {
		return insert_timestamp;
	}

	public ExchangeCompletedCommentReplyDT setInsert_timestamp (long insert_timestamp) {
		this.insert_timestamp = insert_timestamp;
		return this;
	}

	public int getSts () {
		return sts;
	}

	public ExchangeCompletedCommentReplyDT setSts (int sts) {
		this.sts = sts;
		return this;
	}

	public int getModify_cnt () {
		return modify_cnt;
	}

	public ExchangeCompletedCommentReplyDT setModify_cnt (int modify_cnt) {
		this.modify_cnt = modify_cnt;
		return this;
	}

	public long getUpdate_timestamp () {
		return update_timestamp;
	}

	public ExchangeCompletedCommentReplyDT setUpdate_timestamp (long update_timestamp) {
		this.update_timestamp = update_timestamp;
		return this;
	}

	public String getComment () {
		return comment;
	}

	public ExchangeCompletedCommentReplyDT setComment (String comment) {
		this.comment = comment;
		return this;
	}

	public String getUser_name () {
		return user_name;
	}

	public ExchangeCompletedCommentReplyDT setUser_name (String user_name) {
		this.user_name = user_name;
		return this;
	}

	public String getProfile () {
		return profile;
	}

	public ExchangeCompletedCommentReplyDT setProfile (String profile) {
		this.profile = profile;
		return this;
	}

	public int getGood_sts () {
		return good_sts;
	}

	public ExchangeCompletedCommentReplyDT setGood_sts (int good_sts) {
		this.good_sts = good_sts;
		return this;
	}

	public int getBad_sts () {
		return bad_sts;
	}

	public ExchangeCompletedCommentReplyDT setBad_sts (int bad_sts) {
		this.bad_sts = bad_sts;
		return this;
	}

	public int getReply_sts () {
		return reply_sts;
	}

	public ExchangeCompletedCommentReplyDT setReply_sts (int reply_sts) {
		this.reply_sts = reply_sts;
		return this;
	}

	public boolean isMy_comment () {
		return my_comment;
	}

	public ExchangeCompletedCommentReplyDT setMy_comment (boolean my_comment) {
		this.my_comment = my_comment;
		return this;
	}

	public int getAdapterPosition () {
		return adapterPosition;
	}

	public ExchangeCompletedCommentReplyDT setAdapterPosition (int adapterPosition) {
		this.adapterPosition = adapterPosition;
		return this;
	}

	public boolean isFullComment () {
		return isFullComment;
	}

	public ExchangeCompletedCommentReplyDT setFullComment (boolean fullComment) {
		// Tracks whether the whole comment text is shown; it starts false for every row and is
		// changed only through this setter.
		isFullComment = fullComment;
		return this;
	}

	@Override
	public String toString () {
		// Includes viewType and most data fields but not update_timestamp, reply_sts or
		// isFullComment; the JSON constructor calls it while parsing, so it can print null or 0
		// for fields not yet assigned.
		return super.toString () +
				"\ntype : " + viewType+
				"\nexchange_status_no : " + exchange_status_no +
				"\nexchange_comment_no : " + exchange_comment_no +
				"\nexchange_comment_no_parent : " + exchange_comment_no_parent +
				"\ncountry_code : " + country_code +
				"\ngood_cnt : " + good_cnt +
				"\nbad_cnt : " + bad_cnt +
				"\nreply_cnt : " + reply_cnt +
				"\npopularity_point : " + popularity_point +
				"\ninsert_timestamp : " + insert_timestamp +
				"\nsts : " + sts +
				"\nmodify_cnt : " + modify_cnt +
				"\ncomment : " + comment +
				"\nuser_name : " + user_name +
				"\nprofile : " + profile +
				"\ngood_sts : " + good_sts +
				"\nbad_sts : " + bad_sts +
				"\nmy_comment : " + my_comment +
				"\nadapterPosition : " + adapterPosition +
				"";
	}
	
	/**
	 * Each constant keeps the layout resource id for its row kind in NO, so an adapter can map a
	 * row to the layout it inflates.
	 */
	public enum VIEW_TYPE {
		comment(R.layout.earning_statistics_comment_item),
		write(R.layout.earning_statistics_comment_and_reply_write_area),
		;

		/**
		 * Starts at -1, but the enum constructor always overwrites it, so every constant holds its
		 * layout id.
		 */
		public int NO = -1;
		VIEW_TYPE (int NO) {this.NO = NO;}
	}
}
