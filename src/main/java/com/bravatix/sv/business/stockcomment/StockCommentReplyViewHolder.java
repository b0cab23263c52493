/*
 * Groups the view holder for one comment row in a RecyclerView list. CommentViewHolder looks up
 * every child view of the row once, when it is created, and keeps them in package-private fields
 * that binding code in this package fills when a comment is shown. The views cover the author's
 * profile image and name, the comment text, stock and country names, the date, a modified marker,
 * good, bad and reply counts with their icons, and a "more" area.
 */
package com.bravatix.sv.business.stockcomment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravatix.sv.R;
import com.bravatix.sv.appbase.view.AutoSetText;
import com.bravatix.sv.appbase.view.EllipsisTextView;

/**
 *
 * 댓글 항목 ViewHolder
 *
 */
class StockCommentReplyViewHolder
{
    /**
     * Static, so it can be created without an instance of the outer class.
     */
    static class CommentViewHolder extends RecyclerView.ViewHolder
    {
        LinearLayout sci_ll;
        ImageView sci_iv_profile;
        TextView sci_tv_user_name;
        EllipsisTextView sci_etv_comment;
        LinearLayout sci_ll_stockName_countryName;
        TextView sci_tv_stockName;
        /**
         * Typed as a plain View, so it can only be shown, hidden or styled as a view, not given
         * text.
         */
        View sci_tv_stock_country_spliter;
        TextView sci_tv_countryName;
        TextView sci_tv_date;
        AutoSetText sci_ast_isModify;
        /**
         * The good, bad and reply groups each have a container, an icon and a count.
         */
        LinearLayout sci_ll_good;
        ImageView sci_iv_good_icon;
        TextView sci_tv_good_count;
        LinearLayout sci_ll_bad;
        ImageView sci_iv_bad_icon;
        TextView sci_tv_bad_count;
        LinearLayout sci_ll_reply;
        ImageView sci_iv_reply_icon;
        TextView sci_tv_reply_count;
        LinearLayout sci_ll_more;
        TextView sci_tv_reply_desc;

        /**
         * Each lookup runs once for each inflated row; an ID missing from the layout leaves its
         * field null, and code that uses that field then throws.
         */
        CommentViewHolder(View itemView)
        {
            super(itemView);

            sci_ll = itemView.findViewById(R.id.sci_ll);
            sci_iv_profile = itemView.findViewById(R.id.sci_iv_profile);
            sci_tv_user_name = itemView.findViewById(R.id.sci_tv_user_name);
            sci_etv_comment = itemView.findViewById(R.id.sci_etv_comment);
            sci_ll_stockName_countryName = itemView.findViewById(R.id.sci_ll_stockName_countryName);
            sci_tv_stockName = itemView.findViewById(R.id.sci_tv_stockName);
            sci_tv_stock_country_spliter = itemView.findViewById(R.id.sci_tv_stock_country_spliter);
            sci_tv_countryName = itemView.findViewById(R.id.sci_tv_countryName);
            sci_tv_date = itemView.findViewById(R.id.sci_tv_date);
            sci_ast_isModify = itemView.findViewById(R.id.sci_ast_isModify);
            sci_ll_good = itemView.findViewById(R.id.sci_ll_good);
            sci_iv_good_icon = itemView.findViewById(R.id.sci_iv_good_icon);
            sci_tv_good_count = itemView.findViewById(R.id.sci_tv_good_count);
            sci_ll_bad = itemView.findViewById(R.id.sci_ll_bad);
            sci_iv_bad_icon = itemView.findViewById(R.id.sci_iv_bad_icon);
            sci_tv_bad_count = itemView.findViewById(R.id.sci_tv_bad_count);
            sci_ll_reply = itemView.findViewById(R.id.sci_ll_reply);
            sci_iv_reply_icon = itemView.findViewById(R.id.sci_iv_reply_icon);
            sci_tv_reply_count = itemView.findViewById(R.id.sci_tv_reply_count);
            sci_ll_more = itemView.findViewById(R.id.sci_ll_more);
            sci_tv_reply_desc = itemView.findViewById(R.id.sci_tv_reply_desc);

        }
    }
}
