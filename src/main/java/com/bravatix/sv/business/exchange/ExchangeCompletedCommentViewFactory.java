/*
 * Renders one comment row from a comment data object into a comment view holder. setView binds the
 * profile image, user name, date and reply area, and calls setView_comment and setView_goodBad for
 * the comment text and the vote counters. Those two can also be called alone to refresh just their
 * part of a row. The caller's click listener is attached to several child views, each tagged with
 * the same data object, so one listener can tell from the tag which comment was tapped. All
 * methods are static synchronized, so calls from different threads run one at a time on the class
 * lock.
 */
package com.bravatix.sv.business.exchange;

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

class ExchangeCompletedCommentViewFactory {

    /**
     * Shared listener for the comment's "more" text. It only sets the full-comment flag on the
     * data object found in the view's tag and does not redraw the row. Views without such a tag
     * are ignored.
     */
    private static View.OnClickListener onClick_moreViewDft = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v != null && v.getTag() != null && v.getTag() instanceof ExchangeCompletedCommentReplyDT){
                ((ExchangeCompletedCommentReplyDT)v.getTag()).setFullComment(true);
            }
        }
    };

    /**
     * Binds in collapsed mode (_isFull false), so the comment's own full-comment flag decides
     * whether the text is expanded.
     */
    static synchronized void setView(ExchangeCompletedCommentReplyViewHolder.CommentViewHolder _vh, ExchangeCompletedCommentReplyDT _dt, Calendar _cal, View.OnClickListener _moreViewClick, final long _updateTimestamp){
        setView(_vh, _dt, _cal, _moreViewClick, false, _updateTimestamp);
    }

    static synchronized void setView(ExchangeCompletedCommentReplyViewHolder.CommentViewHolder _vh, ExchangeCompletedCommentReplyDT _dt, Calendar _cal, View.OnClickListener _moreViewClick, boolean _isFull, final long _updateTimestamp){
        Context context = _vh.itemView.getContext();
        // The signed-in user's own comment takes its picture from the activity's profile helper,
        // with male and female defaults. Any other comment loads its profile URL through Glide.
        if (_dt.isMy_comment()){
            Activity activity = getActivity(_vh.ecci_iv_profile.getContext());
            ((AppbaseActivity) activity).setProfileImage(_vh.ecci_iv_profile, R.drawable.profile_male_240, R.drawable.profile_female_240);
        }else{
            if(_vh.ecci_iv_profile != null ){
                RequestOptions options = RequestOptions.circleCropTransform()
                        .placeholder(R.drawable.profile_basic_240)
                        .error(R.drawable.profile_basic_240)
                        .signature(new MediaStoreSignature("image/jpeg", _updateTimestamp, 0));

                Glide.with(context)
                        .load(_dt.getProfile())
                        .apply(options)
                        .into(_vh.ecci_iv_profile);
            }
        }
        _vh.ecci_tv_user_name.setText(_dt.getUser_name());
        setView_comment(_vh, _dt, _isFull);
        // The caller's Calendar is overwritten here, so it serves only as a reusable scratch
        // object.
        _cal.setTimeInMillis(_dt.getInsert_timestamp());
        _vh.ecci_tv_date.setText(LocalizeDateTime.get(LocalizeDateTime.TYPE.YMDHM, _cal.getTimeInMillis()));

        _vh.ecci_ll_good.setTag(_dt);
        _vh.ecci_ll_good.setOnClickListener(_moreViewClick);

        _vh.ecci_ll_bad.setTag(_dt);
        _vh.ecci_ll_bad.setOnClickListener(_moreViewClick);
        setView_goodBad(_vh, _dt);

        long reply_cnt = _dt.getReply_cnt();
        _vh.ecci_ll_reply.setTag(_dt);
        _vh.ecci_ll_reply.setOnClickListener(_moreViewClick);
        _vh.ecci_tv_reply_count.setText(String.valueOf(LocalizeNumber.withFormat(reply_cnt)));
        if(1 == _dt.getReply_sts()){
            _vh.ecci_iv_reply_icon.setBackgroundResource(R.drawable.ic_comment);
        }else{
            _vh.ecci_iv_reply_icon.setBackgroundResource(R.drawable.ic_comment);
        }
        _vh.ecci_ll_more.setTag(_dt);
        _vh.ecci_ll_more.setOnClickListener(_moreViewClick);
        // With zero or negative replies, the reply summary is hidden and the method returns before
        // building the reply text. The reply button then shows only when there is comment text to
        // reply to.
        if (0 >= reply_cnt){
            _vh.ecci_tv_reply_desc.setVisibility(View.GONE);
            if (_dt.getComment() != null && !"".equals(_dt.getComment())){
                _vh.ecci_ll_reply.setVisibility(View.VISIBLE);
            }else{
                _vh.ecci_ll_reply.setVisibility(View.GONE);
            }
            return;
        }
        _vh.ecci_ll_reply.setVisibility(View.VISIBLE);
        _vh.ecci_tv_reply_desc.setVisibility(View.VISIBLE);
        _vh.ecci_tv_reply_desc.setTag(_dt);
        _vh.ecci_tv_reply_desc.setOnClickListener(_moreViewClick);

        // If the localized string has a "_value_" marker, its first occurrence is replaced by the
        // formatted count. For example, "_value_ replies" with 1200 replies becomes the formatted
        // 1200 followed by " replies". Without the marker, the count is appended after a space.
        String reply_text = SRMapper.instance.getStringValue(context, R.string.STAB0441);
        if (reply_text.contains("_value_")){
            reply_text = reply_text.replaceFirst("_value_", "" + LocalizeNumber.withFormat(reply_cnt));
        }else{
            reply_text = reply_text + " " + LocalizeNumber.withFormat(reply_cnt);
        }
        _vh.ecci_tv_reply_desc.setText(reply_text);
    }

    static synchronized void setView_goodBad(ExchangeCompletedCommentReplyViewHolder.CommentViewHolder _vh, ExchangeCompletedCommentReplyDT _dt){
        _vh.ecci_tv_good_count.setText(String.valueOf(LocalizeNumber.withFormat(_dt.getGood_cnt())));
        if(1 == _dt.getGood_sts()){
            _vh.ecci_iv_good_icon.setBackgroundResource(R.drawable.ic_thumb_up_on);
        }else{
            _vh.ecci_iv_good_icon.setBackgroundResource(R.drawable.ic_thumb_up);
        }

        _vh.ecci_tv_bad_count.setText(String.valueOf(LocalizeNumber.withFormat(_dt.getBad_cnt())));
        if(1 == _dt.getBad_sts()){
            _vh.ecci_iv_bad_icon.setBackgroundResource(R.drawable.ic_thumb_down_on);
        }else{
            _vh.ecci_iv_bad_icon.setBackgroundResource(R.drawable.ic_thumb_down);
        }
    }

    /**
     * Non-empty text is shown trimmed in dark text, with the more area visible. A null or empty
     * comment hides the more area and shows a grey placeholder string instead.
     */
    static synchronized void setView_comment(ExchangeCompletedCommentReplyViewHolder.CommentViewHolder _vh, ExchangeCompletedCommentReplyDT _dt, boolean _isFull){
        if (_dt.getComment() != null && !"".equals(_dt.getComment())){
            _vh.ecci_ll_more.setVisibility(View.VISIBLE);
            _vh.ecci_etv_comment.setTextColor(COLOR.V_242424);
            _vh.ecci_etv_comment.setTag(_dt);
            // A full render always expands the text and skips attaching the default more listener.
            // The collapsed path follows the data object's flag, and tapping "more" sets that
            // flag.
            if(_isFull){
                _vh.ecci_etv_comment.setFullText(_dt.getComment().trim(), true);
            }else{
                _vh.ecci_etv_comment.setFullText(_dt.getComment().trim(), _dt.isFullComment());
                _vh.ecci_etv_comment.setOnClick_customMoreText(onClick_moreViewDft);
            }
        }else{
            _vh.ecci_ll_more.setVisibility(View.GONE);
            _vh.ecci_etv_comment.setFullText(_dt.getComment(), true);
            _vh.ecci_etv_comment.setTextColor(COLOR.V_999999);
            SRMapper.instance.set(_vh.ecci_etv_comment.fullTextView, R.string.STAB0483);
        }

        // The edited marker appears for any nonzero modify count.
        if (0 == _dt.getModify_cnt()){
            _vh.ecci_ast_isModify.setVisibility(View.GONE);
        }else{
            _vh.ecci_ast_isModify.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unwraps ContextWrapper layers by recursing on getBaseContext until an Activity is found. It
     * returns null for a null context or for a chain that ends in a non-wrapper.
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
