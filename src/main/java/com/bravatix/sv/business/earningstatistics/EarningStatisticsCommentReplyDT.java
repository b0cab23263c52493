/*
 * Models one comment or reply row in an earnings-statistics comment list and also carries the
 * row's display state. The JSON constructor fills the server fields from a Gson JsonObject.
 * VIEW_TYPE picks which layout the row uses. adapterPosition and isFullComment are never parsed:
 * the list code and EarningStatisticsCommentViewFactory set them, and the factory reads
 * isFullComment to decide whether to show the full comment text. Every setter returns this so
 * calls can be chained.
 */
package com.bravatix.sv.business.earningstatistics;

import androidbase.log.LOG;

import com.google.gson.JsonObject;
import com.bravatix.sv.R;

import java.io.Serializable;

public class EarningStatisticsCommentReplyDT implements Serializable {

    private long user_trade_status_no;
    /** 댓글 고유번호 */
    private long rank_comment_no;

    /** 댓글에 해당하는 부모 댓글번호 */
    private long rank_comment_no_parent;

    /** 국가 코드 */
    private String country_code;

    /** 좋아요 카운트 */
    private long good_cnt;

    /** 싫어요 카운트 */
    private long bad_cnt;

    /** 답글 카운트 */
    private long reply_cnt;

    /** 인기도 지수 */
    private long popularity_point;

    /** 등록시간 */
    private long insert_timestamp;

    /** 상태값 */
    private int sts;

    /** 수정횟수 */
    private int modify_cnt;

    /** 업데이트 시간 */
    private long update_timestamp;

    /** 코멘트 */
    private String comment;

    /** 등록자 (닉네임)*/
    private String user_name;

    /** 등록자 프로파일 사진경로 */
    private String profile;

    /** 좋아요 눌렀는지 여부 (1 : 누름)*/
    private int good_sts;

    /** 싫어요 눌렀는지 여부 (1 : 누름)*/
    private int bad_sts;

    /** 답글 눌렀는지 여부 (1 : 누름)*/
    private int reply_sts;

    /** 내 댓글인지 여부 */
    private boolean my_comment;
    /**
     * Final and set in both constructors. A null argument falls back to comment, so viewType is
     * never null.
     */
    public final VIEW_TYPE viewType;
    /**
     * Not read from JSON. It stays 0 until setAdapterPosition is called.
     */
    private int adapterPosition;
    /**
     * Becomes true when the factory's default "more" click listener runs. After that,
     * setView_comment shows this comment's full text on every later bind.
     */
    private boolean isFullComment = false;

    /**
     * Each constant stores, in NO, the layout resource id passed to it. For example, write.NO
     * holds R.layout.earning_statistics_comment_and_reply_write_area.
     */
    public enum VIEW_TYPE {
        comment(R.layout.earning_statistics_comment_item),
        write(R.layout.earning_statistics_comment_and_reply_write_area);

        public int NO;
        VIEW_TYPE(int layoutRes) {
            this.NO = layoutRes;
        }
    }

    /**
     * Only user_name and profile are read inside try blocks. If any other key is missing, get
     * returns null and the next call throws, so the exception leaves the constructor and no object
     * is returned.
     */
    public EarningStatisticsCommentReplyDT(JsonObject jsonObject, VIEW_TYPE vt) {
        if(vt==null) {
            viewType = VIEW_TYPE.comment;
        } else {
            viewType = vt;
        }
        this.user_trade_status_no = jsonObject.get("user_trade_status_no").getAsLong();
        this.rank_comment_no = jsonObject.get("rank_comment_no").getAsLong();
        this.rank_comment_no_parent = jsonObject.get("rank_comment_no_parent").getAsLong();
        this.country_code = jsonObject.get("country_code").getAsString();
        this.good_cnt = jsonObject.get("good_cnt").getAsLong();
        this.bad_cnt = jsonObject.get("bad_cnt").getAsLong();
        this.reply_cnt = jsonObject.get("reply_cnt").getAsLong();
        this.popularity_point = jsonObject.get("popularity_point").getAsLong();
        this.insert_timestamp = jsonObject.get("insert_timestamp").getAsLong();
        this.sts = jsonObject.get("sts").getAsInt();
        this.modify_cnt = jsonObject.get("modify_cnt").getAsInt();
        this.update_timestamp = jsonObject.get("update_timestamp").getAsLong();
        this.comment = jsonObject.get("comment").getAsString();
        if(this.comment==null) {
            this.comment = "";
        }
        // If reading fails, user_name stays null. The log calls toString, so it shows the fields
        // parsed so far, and fields parsed later still hold their defaults.
        try {
            this.user_name = jsonObject.get("user_name").getAsString();
        } catch (Exception e) {
            LOG.e(toString(), e);
        }
        // Same handling as user_name: on failure profile stays null, and the factory's Glide call
        // then gets a null model and shows its error image.
        try {
            this.profile = jsonObject.get("profile").getAsString();
        } catch (Exception e) {
            LOG.e(toString(), e);
        }
        // These three values are compared with 1 in the factory, where 1 means the current user
        // pressed that button.
        this.good_sts = jsonObject.get("good_sts").getAsInt();
        this.bad_sts = jsonObject.get("bad_sts").getAsInt();
        this.reply_sts = jsonObject.get("reply_sts").getAsInt();

        if(jsonObject.get("is_my_comment").getAsInt() == 0) {
            this.my_comment = true;
        } else {
            this.my_comment = false;
        }
    }

    /**
     * Builds a row with only a view type. Every data field keeps its default, and comment stays
     * null here, while the JSON constructor makes it non-null. Counts and timestamps are 0.
     */
    public EarningStatisticsCommentReplyDT(VIEW_TYPE vt) {
        if(vt==null) {
            viewType = VIEW_TYPE.comment;
        } else {
            viewType = vt;
        }
    }

    public long getUser_trade_status_no() {
        return user_trade_status_no;
    }

    /**
     * The setters change fields in place on an object that the factory may have attached as a view
     * tag. A change shows on screen only after the row is bound again.
     */
    public EarningStatisticsCommentReplyDT setUser_trade_status_no(long user_trade_status_no) {
        this.user_trade_status_no = user_trade_status_no;
        return this;
    }

    public long getRank_comment_no() {
        return rank_comment_no;
    }

    public EarningStatisticsCommentReplyDT setRank_comment_no(long rank_comment_no) {
        this.rank_comment_no = rank_comment_no;
        return this;
    }

    public long getRank_comment_no_parent() {
        return rank_comment_no_parent;
    }

    public EarningStatisticsCommentReplyDT setRank_comment_no_parent(long rank_comment_no_parent) {
        this.rank_comment_no_parent = rank_comment_no_parent;
        return this;
    }

    public String getCountry_code() {
        return country_code;
    }

    public EarningStatisticsCommentReplyDT setCountry_code(String country_code) {
        this.country_code = country_code;
        return this;
    }

    public long getGood_cnt() {
        return good_cnt;
    }

    public EarningStatisticsCommentReplyDT setGood_cnt(long good_cnt) {
        this.good_cnt = good_cnt;
        return this;
    }

    public long getBad_cnt() {
        return bad_cnt;
    }

    public EarningStatisticsCommentReplyDT setBad_cnt(long bad_cnt) {
        this.bad_cnt = bad_cnt;
        return this;
    }

    public long getReply_cnt() {
        return reply_cnt;
    }

    public EarningStatisticsCommentReplyDT setReply_cnt(long reply_cnt) {
        this.reply_cnt = reply_cnt;
        return this;
    }

    public long getPopularity_point() {
        return popularity_point;
    }

    public EarningStatisticsCommentReplyDT setPopularity_point(long popularity_point) {
        this.popularity_point = popularity_point;
        return this;
    }

    public long getInsert_timestamp() {
        return insert_timestamp;
    }

    public EarningStatisticsCommentReplyDT setInsert_timestamp(long insert_timestamp) {
        this.insert_timestamp = insert_timestamp;
        return this;
    }

    public int getSts() {
        return sts;
    }

    public EarningStatisticsCommentReplyDT setSts(int sts) {
        this.sts = sts;
        return this;
    }

    public int getModify_cnt() {
        return modify_cnt;
    }

    public EarningStatisticsCommentReplyDT setModify_cnt(int modify_cnt) {
        this.modify_cnt = modify_cnt;
        return this;
    }

    public long getUpdate_timestamp() {
        return update_timestamp;
    }

    public EarningStatisticsCommentReplyDT setUpdate_timestamp(long update_timestamp) {
        this.update_timestamp = update_timestamp;
        return this;
    }

    public String getComment() {
        return comment;
    }

    public EarningStatisticsCommentReplyDT setComment(String comment) {
        this.comment = comment;
        return this;
    }

    public String getUser_name() {
        return user_name;
    }

    public EarningStatisticsCommentReplyDT setUser_name(String user_name) {
        this.user_name = user_name;
        return this;
    }

    public String getProfile() {
        return profile;
    }

    public EarningStatisticsCommentReplyDT setProfile(String profile) {
        this.profile = profile;
        return this;
    }

    public int getGood_sts() {
        return good_sts;
    }

    public EarningStatisticsCommentReplyDT setGood_sts(int good_sts) {
        this.good_sts = good_sts;
        return this;
    }

    public int getBad_sts() {
        return bad_sts;
    }

    public EarningStatisticsCommentReplyDT setBad_sts(int bad_sts) {
        this.bad_sts = bad_sts;
        return this;
    }

    public int getReply_sts() {
        return reply_sts;
    }

    public EarningStatisticsCommentReplyDT setReply_sts(int reply_sts) {
        this.reply_sts = reply_sts;
        return this;
    }

    public boolean isMy_comment() {
        return my_comment;
    }

    public EarningStatisticsCommentReplyDT setMy_comment(boolean my_comment) {
        this.my_comment = my_comment;
        return this;
    }

    public int getAdapterPosition() {
        return adapterPosition;
    }

    /**
     * Records where the list code placed this row. Nothing in this class changes it.
     */
    public EarningStatisticsCommentReplyDT setAdapterPosition(int adapterPosition) {
        this.adapterPosition = adapterPosition;
        return this;
    }

    public boolean isFullComment() {
        return isFullComment;
    }

    /**
     * Also set by the factory's default more listener. Setting it back to false makes the comment
     * truncated again on the next bind.
     */
    public EarningStatisticsCommentReplyDT setFullComment(boolean fullComment) {
        isFullComment = fullComment;
        return this;
    }

    @Override
    public String toString() {
        // The JSON constructor's error logs use this text, so it helps find which record failed to
        // parse.
        return super.toString()
                +"\ntype : "+viewType
                +"\nuser_trade_status_no : "+user_trade_status_no
                +"\nrank_comment_no : "+rank_comment_no
                +"\nrank_comment_no_parent : "+rank_comment_no_parent
                +"\ncountry_code : "+country_code
                +"\ngood_cnt : "+good_cnt
                +"\nbad_cnt : "+bad_cnt
                +"\nreply_cnt : "+reply_cnt
                +"\npopularity_point : "+popularity_point
                +"\ninsert_timestamp : "+insert_timestamp
                +"\nsts : "+sts
                +"\nmodify_cnt : "+modify_cnt
                +"\ncomment : "+comment
                +"\nuser_name : "+user_name
                +"\nprofile : "+profile
                +"\ngood_sts : "+good_sts
                +"\nbad_sts : "+bad_sts
                +"\nmy_comment : "+my_comment
                +"\nadapterPosition : "+adapterPosition
                ;
    }
}
