/*
 * Holds one stock comment, either parsed from a server JSON object or assembled through chained
 * setters, and is Serializable so it can travel between Android components. The JSON constructor
 * reads every server field, treating user_name and profile as optional and the rest as required.
 * adapterPosition and isFullComment are never read from JSON; callers set them to track list
 * position and whether the comment is shown in full.
 */
package com.bravatix.sv.business.stockcomment;

import androidbase.log.LOG;

import com.google.gson.JsonObject;

import java.io.Serializable;

public class StockCommentReplyDT implements Serializable
{
    private long stock_comment_no;
    private long stock_comment_no_parent;
    private int real_stock_code_no;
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
     * Set only through setAdapterPosition and 0 until then.
     */
    private int adapterPosition;
    /**
     * Starts false for every new instance, including those parsed from JSON.
     */
    private boolean isFullComment = false;

    /**
     * Used when the object is built with the chained setters instead of from JSON.
     */
    public StockCommentReplyDT()
    {

    }

    /**
     * Each required key must be present and non-null: a missing key makes get return null and the
     * call on it throws, and a JSON null throws from getAsLong, getAsInt or getAsString, so the
     * constructor fails.
     */
    public StockCommentReplyDT(JsonObject headerJsonObject)
    {
        stock_comment_no = headerJsonObject.get("stock_comment_no").getAsLong();
        stock_comment_no_parent = headerJsonObject.get("stock_comment_no_parent").getAsLong();
        real_stock_code_no = headerJsonObject.get("real_stock_code_no").getAsInt();
        country_code = headerJsonObject.get("country_code").getAsString();
        good_cnt = headerJsonObject.get("good_cnt").getAsLong();
        bad_cnt = headerJsonObject.get("bad_cnt").getAsLong();
        reply_cnt = headerJsonObject.get("reply_cnt").getAsLong();
        popularity_point = headerJsonObject.get("popularity_point").getAsLong();
        insert_timestamp = headerJsonObject.get("insert_timestamp").getAsLong();
        sts = headerJsonObject.get("sts").getAsInt();
        modify_cnt = headerJsonObject.get("modify_cnt").getAsInt();
        update_timestamp = headerJsonObject.get("update_timestamp").getAsLong();

        comment = headerJsonObject.get("comment").getAsString();
        if (null == comment)
        {
            comment = "";
        }

        // user_name and profile are optional: if reading one fails, the error is logged, the field
        // stays null and parsing continues.
        try
        {
            user_name = headerJsonObject.get("user_name").getAsString();
        }
        catch (Exception e)
        {
            // The logged toString shows only the fields assigned so far.
            LOG.e(this.toString(), e);
        }

        try
        {
            profile = headerJsonObject.get("profile").getAsString();
        }
        catch (Exception e)
        {
            LOG.e(this.toString(), e);
        }

        good_sts = headerJsonObject.get("good_sts").getAsInt();
        bad_sts = headerJsonObject.get("bad_sts").getAsInt();
        reply_sts = headerJsonObject.get("reply_sts").getAsInt();
        // is_my_comment of 0 sets my_comment to true; any other value, for example 1, sets it to
        // false.
        if (headerJsonObject.get("is_my_comment").getAsInt() == 0)
        {
            my_comment = true;
        }
        else
        {
            my_comment = false;
        }
    }

    public long getStock_comment_no()
    {
        return stock_comment_no;
    }

    /**
     * Every setter returns this so calls can be chained.
     */
    public StockCommentReplyDT setStock_comment_no(long stock_comment_no)
    {
        this.stock_comment_no = stock_comment_no;
        return this;
    }

    public long getStock_comment_no_parent()
    {
        return stock_comment_no_parent;
    }

    public StockCommentReplyDT setStock_comment_no_parent(long stock_comment_no_parent)
    {
        this.stock_comment_no_parent = stock_comment_no_parent;
        return this;
    }

    public int getReal_stock_code_no()
    {
        return real_stock_code_no;
    }

    public StockCommentReplyDT setReal_stock_code_no(int real_stock_code_no)
    {
        this.real_stock_code_no = real_stock_code_no;
        return this;
    }

    public String getCountry_code()
    {
        return country_code;
    }

    public StockCommentReplyDT setCountry_code(String country_code)
    {
        this.country_code = country_code;
        return this;
    }

    public long getGood_cnt()
    {
        return good_cnt;
    }

    public StockCommentReplyDT setGood_cnt(long good_cnt)
    {
        this.good_cnt = good_cnt;
        return this;
    }

    public long getBad_cnt()
    {
        return bad_cnt;
    }

    public StockCommentReplyDT setBad_cnt(long bad_cnt)
    {
        this.bad_cnt = bad_cnt;
        return this;
    }

    public long getReply_cnt()
    {
        return reply_cnt;
    }

    public StockCommentReplyDT setReply_cnt(long reply_cnt)
    {
        this.reply_cnt = reply_cnt;
        return this;
    }

    public long getPopularity_point()
    {
        return popularity_point;
    }

    public StockCommentReplyDT setPopularity_point(long popularity_point)
    {
        this.popularity_point = popularity_point;
        return this;
    }

    public long getInsert_timestamp()
    {
        return insert_timestamp;
    }

    public StockCommentReplyDT setInsert_timestamp(long insert_timestamp)
    {
        this.insert_timestamp = insert_timestamp;
        return this;
    }

    public int getSts()
    {
        return sts;
    }

    public StockCommentReplyDT setSts(int sts)
    {
        this.sts = sts;
        return this;
    }

    public int getModify_cnt()
    {
        return modify_cnt;
    }

    public StockCommentReplyDT setModify_cnt(int modify_cnt)
    {
        this.modify_cnt = modify_cnt;
        return this;
    }

    public long getUpdate_timestamp()
    {
        return update_timestamp;
    }

    public StockCommentReplyDT setUpdate_timestamp(long update_timestamp)
    {
        this.update_timestamp = update_timestamp;
        return this;
    }

    public String getComment()
    {
        return comment;
    }

    public StockCommentReplyDT setComment(String comment)
    {
        this.comment = comment;
        return this;
    }

    public String getUser_name()
    {
        return user_name;
    }

    public StockCommentReplyDT setUser_name(String user_name)
    {
        this.user_name = user_name;
        return this;
    }

    public String getProfile()
    {
        return profile;
    }

    public StockCommentReplyDT setProfile(String profile)
    {
        this.profile = profile;
        return this;
    }

    public int getGood_sts()
    {
        return good_sts;
    }

    public StockCommentReplyDT setGood_sts(int good_sts)
    {
        this.good_sts = good_sts;
        return this;
    }

    public int getBad_sts()
    {
        return bad_sts;
    }

    public StockCommentReplyDT setBad_sts(int bad_sts)
    {
        this.bad_sts = bad_sts;
        return this;
    }

    public int getReply_sts()
    {
        return reply_sts;
    }

    public StockCommentReplyDT setReply_sts(int reply_sts)
    {
        this.reply_sts = reply_sts;
        return this;
    }

    public boolean isMy_comment()
    {
        return my_comment;
    }

    public StockCommentReplyDT setMy_comment(boolean my_comment)
    {
        this.my_comment = my_comment;
        return this;
    }

    public int getAdapterPosition()
    {
        return adapterPosition;
    }

    /**
     * List position supplied by the caller; it is not part of the server data.
     */
    public StockCommentReplyDT setAdapterPosition(int adapterPosition)
    {
        this.adapterPosition = adapterPosition;
        return this;
    }

    public boolean isFullComment()
    {
        return isFullComment;
    }

    /**
     * Records whether the comment text is shown in full; callers flip it, since nothing here
     * changes it.
     */
    public StockCommentReplyDT setFullComment(boolean fullComment)
    {
        isFullComment = fullComment;
        return this;
    }

    /**
     * Starts with Object's class name and hash code, then lists fields one per line.
     */
    @Override
    public String toString()
    {
        return super.toString()
                + "\nstock_comment_no : " + stock_comment_no
                + "\nreal_stock_code_no : " + real_stock_code_no
                + "\ncountry_code : " + country_code
                + "\ngood_cnt : " + good_cnt
                + "\nbad_cnt : " + bad_cnt
                + "\nreply_cnt : " + reply_cnt
                + "\npopularity_point : " + popularity_point
                + "\ninsert_timestamp : " + insert_timestamp
                + "\nsts : " + sts
                + "\nmodify_cnt : " + modify_cnt
                + "\ncomment : " + comment
                + "\nuser_name : " + user_name
                + "\nprofile : " + profile
                + "\ngood_sts : " + good_sts
                + "\nbad_sts : " + bad_sts
                + "\nmy_comment : " + my_comment
                + "\nadapterPosition : " + adapterPosition
                ;
    }
}
