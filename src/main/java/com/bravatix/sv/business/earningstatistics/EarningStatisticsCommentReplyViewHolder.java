/*
 * Groups the two RecyclerView view holders used by the earnings-statistics comment list.
 * CommentViewHolder looks up every child view of a comment row once, when the holder is created.
 * EarningStatisticsCommentViewFactory then writes text, icons, tags and click listeners into those
 * cached views on each bind. WriteViewHolder does the same for a row with a profile image and a
 * description.
 */
package com.bravatix.sv.business.earningstatistics;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bravatix.sv.R;
import com.bravatix.sv.appbase.view.AutoSetText;
import com.bravatix.sv.appbase.view.EllipsisTextView;

class EarningStatisticsCommentReplyViewHolder {
    /**
     * The fields form groups: the header (profile, name, comment, date, edited marker), the good,
     * bad and reply buttons each with an icon and a count, and the "more" area with the reply
     * description.
     */
    static class CommentViewHolder extends RecyclerView.ViewHolder {
        LinearLayout esci_ll;
        ImageView esci_iv_profile;
        AutoSetText esci_tv_user_name;
        EllipsisTextView esci_etv_comment;
        AutoSetText esci_tv_date;
        AutoSetText esci_ast_isModify;

        LinearLayout esci_ll_good;
        ImageView esci_iv_good_icon;
        AutoSetText esci_tv_good_count;

        LinearLayout esci_ll_bad;
        ImageView esci_iv_bad_icon;
        AutoSetText esci_tv_bad_count;

        LinearLayout esci_ll_reply;
        ImageView esci_iv_reply_icon;
        AutoSetText esci_tv_reply_count;

        LinearLayout esci_ll_more;
        AutoSetText esci_tv_reply_desc;

        /**
         * findViewById returns null for an id that the inflated layout lacks. The factory
         * null-checks only esci_iv_profile, so every other id must exist in the layout this holder
         * is given.
         */
        CommentViewHolder(final View itemView) {
            super(itemView);
            esci_ll = itemView.findViewById(R.id.esci_ll);
            esci_iv_profile = itemView.findViewById(R.id.esci_iv_profile);
            esci_tv_user_name = itemView.findViewById(R.id.esci_tv_user_name);
            esci_etv_comment = itemView.findViewById(R.id.esci_etv_comment);
            esci_tv_date = itemView.findViewById(R.id.esci_tv_date);
            esci_ast_isModify = itemView.findViewById(R.id.esci_ast_isModify);

            esci_ll_good = itemView.findViewById(R.id.esci_ll_good);
            esci_iv_good_icon = itemView.findViewById(R.id.esci_iv_good_icon);
            esci_tv_good_count = itemView.findViewById(R.id.esci_tv_good_count);

            esci_ll_bad = itemView.findViewById(R.id.esci_ll_bad);
            esci_iv_bad_icon = itemView.findViewById(R.id.esci_iv_bad_icon);
            esci_tv_bad_count = itemView.findViewById(R.id.esci_tv_bad_count);

            esci_ll_reply = itemView.findViewById(R.id.esci_ll_reply);
            esci_iv_reply_icon = itemView.findViewById(R.id.esci_iv_reply_icon);
            esci_tv_reply_count = itemView.findViewById(R.id.esci_tv_reply_count);

            esci_ll_more = itemView.findViewById(R.id.esci_ll_more);
            esci_tv_reply_desc = itemView.findViewById(R.id.esci_tv_reply_desc);
        }
    }
    /**
     * Caches a profile image and a description text view. The holder sets no listeners and no
     * content.
     */
    static class WriteViewHolder extends RecyclerView.ViewHolder {
        ImageView esicarwa_iv_profile;
        AutoSetText esicarwa_tv_desc;

        WriteViewHolder(final View itemView) {
            super(itemView);
            esicarwa_iv_profile = itemView.findViewById(R.id.esicarwa_iv_profile);
            esicarwa_tv_desc = itemView.findViewById(R.id.esicarwa_tv_desc);
        }
    }
}
