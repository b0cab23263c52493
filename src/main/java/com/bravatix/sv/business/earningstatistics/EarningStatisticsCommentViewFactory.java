/*
 * Binds an EarningStatisticsCommentReplyDT to a CommentViewHolder. It fills the profile image,
 * name, comment text with its expand state, the date, the good and bad counts and icons, and the
 * reply count and description. Each clickable view gets the DT as its tag and the caller's
 * listener, so one listener can tell which comment was clicked and which control. All binding
 * methods are static and synchronized on the class, so binds run one at a time. setView_goodBad
 * and setView_comment can also be called alone to redraw part of a row.
 */
package com.bravatix.sv.business.earningstatistics;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import androidbase.localize.LocalizeDateTime;
import androidbase.localize.LocalizeNumber;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.MediaStoreSignature;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.activity.AppbaseActivity;
import com.bravatix.sv.appbase.color.COLOR;
import com.bravatix.sv.appbase.stringresource.SRMapper;

import java.util.Calendar;

class EarningStatisticsCommentViewFactory {
    /**
     * Used when a bind does not force full text. It marks the tagged DT as expanded. It does not
     * rebind anything itself, so the view shows the full text only if it updates itself or the row
     * is bound again.
     */
    private static View.OnClickListener onClick_moreViewDft = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v == null) {
                return;
            }
            if(v.getTag()==null) {
                return;
            }
            if(v.getTag() instanceof EarningStatisticsCommentReplyDT){
                EarningStatisticsCommentReplyDT dt = (EarningStatisticsCommentReplyDT) v.getTag();
                dt.setFullComment(true);
            }
        }
    };

    /**
     * Same as the main overload with isFull set to false, so the comment follows the DT's own
     * isFullComment flag.
     */
    synchronized static void setView(EarningStatisticsCommentReplyViewHolder.CommentViewHolder holder, EarningStatisticsCommentReplyDT commentReplyDT, Calendar cal, View.OnClickListener listener, long profileMod) {
        setView(holder, commentReplyDT, cal, listener, false, profileMod);
    }

    synchronized static void setView(EarningStatisticsCommentReplyViewHolder.CommentViewHolder holder, final EarningStatisticsCommentReplyDT commentReplyDT, Calendar cal, View.OnClickListener listener, final boolean isFull, long profileMod) {
        Context context = holder.itemView.getContext();
        // set profile holder.esci_iv_profile
        if(commentReplyDT.isMy_comment()) {
            // For the user's own comment, the image comes from the hosting activity. The holder's
            // context must unwrap to an AppbaseActivity, or the cast fails or the next call fails
            // on null.
            AppbaseActivity activity = ((AppbaseActivity) getActivity(holder.esci_iv_profile.getContext()));
            activity.setProfileImage(holder.esci_iv_profile, R.drawable.profile_male_240, R.drawable.profile_female_240);
        } else {
            if(holder.esci_iv_profile!=null) {
                // Passing profileMod as the signature's modified time gives a different cache key
                // when it changes. A new profileMod makes Glide load the image again instead of
                // reusing the cached one.
                Glide.with(context)
                        .load(commentReplyDT.getProfile())
                        .apply(RequestOptions.circleCropTransform()
                                .placeholder(R.drawable.profile_basic_240).error(R.drawable.profile_basic_240)
                                .signature(new MediaStoreSignature("image/jpeg", profileMod, 0)))
                        .into(holder.esci_iv_profile);
            }
        }

        // set name
        holder.esci_tv_user_name.setText(commentReplyDT.getUser_name());

        // set comment
        setView_comment(holder, commentReplyDT, isFull);

        // set insert_timestamp
        cal.setTimeInMillis(commentReplyDT.getInsert_timestamp());
        // The caller's Calendar is changed here. It is set to insert_timestamp and read back as
        // milliseconds, then formatted as year, month, day, hour and minute.
        holder.esci_tv_date.setText(LocalizeDateTime.get(LocalizeDateTime.TYPE.YMDHM, cal.getTimeInMillis()));

        // The good, bad, reply, more and description views share one listener, so it must check
        // the clicked view's id or tag to tell them apart.
        holder.esci_ll_good.setTag(commentReplyDT);
        holder.esci_ll_good.setOnClickListener(listener);

        holder.esci_ll_bad.setTag(commentReplyDT);
        holder.esci_ll_bad.setOnClickListener(listener);

        // Can be called alone after a vote to redraw only the counts and on/off icons from the DT.
        setView_goodBad(holder, commentReplyDT);

        long reply_cnt = commentReplyDT.getReply_cnt();
        holder.esci_ll_reply.setTag(commentReplyDT);
        holder.esci_ll_reply.setOnClickListener(listener);
        holder.esci_tv_reply_count.setText(String.valueOf(LocalizeNumber.withFormat(reply_cnt)));
        if(1 == commentReplyDT.getReply_sts()) {
            holder.esci_iv_reply_icon.setBackgroundResource(R.drawable.ic_comment);
        } else {
            holder.esci_iv_reply_icon.setBackgroundResource(R.drawable.ic_comment);
        }

        holder.esci_ll_more.setTag(commentReplyDT);
        holder.esci_ll_more.setOnClickListener(listener);
        // For example, with reply_cnt 12, text containing "_value_" has only its first "_value_"
        // replaced by the formatted 12. Text without it gets " " and the number appended.
        if(0<reply_cnt) {
            holder.esci_ll_reply.setVisibility(View.VISIBLE);
            holder.esci_tv_reply_desc.setVisibility(View.VISIBLE);
            holder.esci_tv_reply_desc.setTag(commentReplyDT);
            holder.esci_tv_reply_desc.setOnClickListener(listener);

            String descStr = SRMapper.instance.getStringValue(context, R.string.STAB0441);
            if(descStr.contains("_value_")) {
                descStr = descStr.replaceFirst("_value_", LocalizeNumber.withFormat(reply_cnt) + "");
            } else {
                descStr+=" "+ LocalizeNumber.withFormat(reply_cnt);
            }

            holder.esci_tv_reply_desc.setText(descStr);
        } else {
            // When there are no replies, the reply button still shows if the comment has text. It
            // is hidden only for an empty comment.
            holder.esci_tv_reply_desc.setVisibility(View.GONE);
            if(commentReplyDT.getComment()!=null && !"".equals(commentReplyDT.getComment())) {
                holder.esci_ll_reply.setVisibility(View.VISIBLE);
            } else {
                holder.esci_ll_reply.setVisibility(View.GONE);
            }
        }
    }

    synchronized static void setView_goodBad(EarningStatisticsCommentReplyViewHolder.CommentViewHolder holder, EarningStatisticsCommentReplyDT replyDT) {
        holder.esci_tv_good_count.setText(String.valueOf(LocalizeNumber.withFormat(replyDT.getGood_cnt())));
        if(1 == replyDT.getGood_sts()) {
            holder.esci_iv_good_icon.setBackgroundResource(R.drawable.ic_thumb_up_on);
        } else {
            holder.esci_iv_good_icon.setBackgroundResource(R.drawable.ic_thumb_up);
        }

        holder.esci_tv_bad_count.setText(String.valueOf(LocalizeNumber.withFormat(replyDT.getBad_cnt())));
        if(1 == replyDT.getBad_sts()) {
            holder.esci_iv_bad_icon.setBackgroundResource(R.drawable.ic_thumb_down_on);
        } else {
            holder.esci_iv_bad_icon.setBackgroundResource(R.drawable.ic_thumb_down);
        }
    }

    /**
     * isFull true shows the whole comment and attaches no more listener. Otherwise the DT's
     * isFullComment flag decides whether the text is expanded, and the default listener handles
     * "more" clicks.
     */
    synchronized static void setView_comment(EarningStatisticsCommentReplyViewHolder.CommentViewHolder holder, EarningStatisticsCommentReplyDT replyDT, boolean isFull) {
        if(replyDT.getComment()!=null && !"".equals(replyDT.getComment())) {
            holder.esci_ll_more.setVisibility(View.VISIBLE);
            holder.esci_etv_comment.setTextColor(COLOR.V_242424);
            holder.esci_etv_comment.setTag(replyDT);
            if(isFull) {
                // trim removes leading and trailing spaces and line breaks before the text is
                // measured. The text is trimmed only in this non-empty branch.
                holder.esci_etv_comment.setFullText(replyDT.getComment().trim(), true);
            } else {
                holder.esci_etv_comment.setFullText(replyDT.getComment().trim(), replyDT.isFullComment());
                holder.esci_etv_comment.setOnClick_customMoreText(onClick_moreViewDft);
            }
        } else {
            // An empty or null comment hides the more area and turns the text gray. The text is
            // then replaced by string resource STAB0483 through SRMapper.
            holder.esci_ll_more.setVisibility(View.GONE);
            holder.esci_etv_comment.setFullText(replyDT.getComment(), true);
            holder.esci_etv_comment.setTextColor(COLOR.V_999999);
            SRMapper.instance.set(holder.esci_etv_comment.fullTextView, R.string.STAB0483);
        }
        // A modify_cnt of 0 hides the edited marker. Any other value, including a negative one,
        // shows it.
        if(replyDT.getModify_cnt() == 0) {
            holder.esci_ast_isModify.setVisibility(View.GONE);
        } else {
            holder.esci_ast_isModify.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Unwraps ContextWrapper layers through getBaseContext until it finds an Activity. It returns
     * null for a null context or for a chain that ends without one.
     */
    private static Activity getActivity(Context context) {
        if (context == null) {
            return null;
        } else if (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            } else {
                return getActivity(((ContextWrapper) context).getBaseContext());
            }
        }
        return null;
    }
}
