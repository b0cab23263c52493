/*
 * Binds one stock comment data object to a recycled comment row holder. setView fills the row in
 * numbered steps (profile image, user name, body, stock/country label, date, like/dislike state,
 * reply preview). It hands the body to setView_comment and the like/dislike icons to
 * setView_goodBad, and each of these can also be called alone to refresh just that part. Most
 * clickable areas get the data object as their tag and share the caller's listener, which must
 * tell the areas apart by view and read the row from the tag. All methods are static and
 * synchronized on the class, and setView writes into the Calendar the caller passes in.
 */
package com.bravatix.sv.business.stockcomment;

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
import com.bravatix.sv.business.search.SearchStockRealm;

import java.util.Calendar;

class StockCommentViewFactory {

    /**
     * Listener for the body's "more" text. It only sets the tagged data object's fullComment flag
     * and does not rebind the row, so the expanded state shows the next time setView_comment runs
     * for that object.
     */
    private static View.OnClickListener onClick_moreViewDft = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A missing view, a missing tag or a tag of another type is ignored.
            if (view == null || view.getTag() == null) return;       // 잘못된 호출(딱히 처리할께 없음)
            if (!(view.getTag() instanceof StockCommentReplyDT)) return;

            StockCommentReplyDT commentDT = (StockCommentReplyDT) view.getTag();
            commentDT.setFullComment(true);     // dt의 fullComment 상태 변경....
        }
    };

    // isFullText = false 로 세팅
    synchronized static void setView(StockCommentReplyViewHolder.CommentViewHolder holder, StockCommentReplyDT stockCommentReplyDT, SearchStockRealm searchStock, Calendar calendar, View.OnClickListener onClickListener, long timeStamp) {
        setView(holder, stockCommentReplyDT, searchStock, calendar, onClickListener, false, timeStamp);
    }

    // viewHolder를 세팅하는 부분
    synchronized static void setView(StockCommentReplyViewHolder.CommentViewHolder holder, StockCommentReplyDT stockCommentReplyDT, SearchStockRealm searchStock, Calendar calendar, View.OnClickListener onClickListener, boolean isFullText, long timeStamp) {
        // The stock-name step casts this context straight to AppbaseActivity, so the row must be
        // inflated with that activity as its context or a ClassCastException follows.
        Context c = holder.itemView.getContext();

        // 1) 멤버 프로필 사진
        if (stockCommentReplyDT.isMy_comment()) {
            // getActivity unwraps ContextWrappers until it finds an Activity; a null result or a
            // non-AppbaseActivity here fails with an exception, so the profile view must belong to
            // an AppbaseActivity.
            AppbaseActivity activity = (AppbaseActivity) getActivity(holder.sci_iv_profile.getContext());
            activity.setProfileImage(holder.sci_iv_profile, R.drawable.profile_male_240, R.drawable.profile_female_240);
        } else {    // 타 멤버 이미지
            // The MediaStoreSignature built from timeStamp is part of Glide's cache key: passing a
            // new timeStamp forces the same URL to be fetched again, while the same value reuses
            // the cached image.
            Glide.with(c).load(stockCommentReplyDT.getProfile())
                    .apply(RequestOptions.circleCropTransform().placeholder(R.drawable.profile_basic_240).error(R.drawable.profile_basic_240)
                            .signature(new MediaStoreSignature("image/jpeg", timeStamp, 0)))
                    .into(holder.sci_iv_profile);
        }


        // 2) 유저 아이디
        holder.sci_tv_user_name.setText(stockCommentReplyDT.getUser_name());


        // 3) 본문내용 (comment)
        setView_comment(holder, stockCommentReplyDT, isFullText);


        // 4) 종목명(실제 종목명 / 국가이름)
        holder.sci_ll_stockName_countryName.setTag(stockCommentReplyDT);
        // Same shared listener as the good/bad/reply/more areas; the tag is what ties a click to
        // this row.
        holder.sci_ll_stockName_countryName.setOnClickListener(onClickListener);
        // The separate country views are always hidden, because the country name is merged into
        // the stock-name text below.
        holder.sci_tv_countryName.setVisibility(View.GONE);
        holder.sci_tv_stock_country_spliter.setVisibility(View.GONE);
        // With no searchStock the stock name text is cleared, so a recycled holder does not keep
        // the previous row's name.
        if (searchStock != null) {

            String stockName = "";
            // A negative real stock code shows only the country name, e.g. code -1 gives just the
            // country. Otherwise the label is the translated stock name, the U+318D middle dot
            // with spaces, and then the country name.
            if (searchStock.getReal_stock_code_no() < 0) {        // 실제 stock code 가 없는 것
                stockName = ((AppbaseActivity) c).getCountryName(stockCommentReplyDT.getCountry_code());
            } else {
                stockName = searchStock.getStock_nm_trans().concat(" \u318d ").concat(((AppbaseActivity) c).getCountryName(stockCommentReplyDT.getCountry_code()));
            }
            holder.sci_tv_stockName.setText(stockName);         // 종목명
        } else {
            holder.sci_tv_stockName.setText("");
        }


        // 5) 날짜(작성일)
        calendar.setTimeInMillis(stockCommentReplyDT.getInsert_timestamp());
        // The caller's Calendar is used as scratch: it is set to the insert timestamp and read
        // back for year-month-day-hour-minute formatting.
        holder.sci_tv_date.setText(LocalizeDateTime.get(LocalizeDateTime.TYPE.YMDHM, calendar.getTimeInMillis()));


        // 6) 좋아요/ 싫어요
        holder.sci_ll_good.setTag(stockCommentReplyDT);
        holder.sci_ll_good.setOnClickListener(onClickListener);         // 좋아요
        holder.sci_ll_bad.setTag(stockCommentReplyDT);
        holder.sci_ll_bad.setOnClickListener(onClickListener);         // 싫어요

        // Like/dislike counts and on/off icons are delegated so they can be redrawn alone after a
        // vote.
        setView_goodBad(holder, stockCommentReplyDT);       // 좋아요/ 싫어요

        // 7) 댓글(갯수 / desc)
        long comment_reply_cnt = stockCommentReplyDT.getReply_cnt();
        holder.sci_ll_reply.setTag(stockCommentReplyDT);
        holder.sci_ll_reply.setOnClickListener(onClickListener);
        // The reply count is shown with locale number formatting even when it is zero.
        holder.sci_tv_reply_count.setText(String.valueOf(LocalizeNumber.withFormat(comment_reply_cnt)));     // 직접 set
        if (1 == stockCommentReplyDT.getReply_sts()) {
            holder.sci_iv_reply_icon.setBackgroundResource(R.drawable.ic_comment);
        } else {
            holder.sci_iv_reply_icon.setBackgroundResource(R.drawable.ic_comment);
        }

        // - 7-1) more 보기 클릭 리스너 설정
        holder.sci_ll_more.setTag(stockCommentReplyDT);
        holder.sci_ll_more.setOnClickListener(onClickListener);

        // 댓글 더보기 프리뷰 처리
        if (0 >= comment_reply_cnt) {
            // With zero or a negative count, the preview text is hidden, and the reply button
            // stays only when the comment body is non-empty.
            holder.sci_tv_reply_desc.setVisibility(View.GONE);
            if (stockCommentReplyDT.getComment() != null && !"".equals(stockCommentReplyDT.getComment())) {
                holder.sci_ll_reply.setVisibility(View.VISIBLE);
            } else {
                holder.sci_ll_reply.setVisibility(View.GONE);
            }
        } else {
            // A positive count shows both the reply button and the preview line, which also gets
            // the shared listener.
            holder.sci_ll_reply.setVisibility(View.VISIBLE);
            holder.sci_tv_reply_desc.setVisibility(View.VISIBLE);
            holder.sci_tv_reply_desc.setTag(stockCommentReplyDT);
            holder.sci_tv_reply_desc.setOnClickListener(onClickListener);

            String desc = SRMapper.instance.getStringValue(c, R.string.STAB0441);
            String final_desc = "";
            // The formatted count replaces the first "_value_" in the string resource. If the
            // resource has no placeholder, the count is appended after a space, so 1234 still
            // appears either way.
            if (desc.contains("_value_")) {
                final_desc = desc.replaceFirst("_value_", "" + LocalizeNumber.withFormat(comment_reply_cnt));
            } else {
                final_desc = desc + " " + LocalizeNumber.withFormat(comment_reply_cnt);
            }
            holder.sci_tv_reply_desc.setText(final_desc);
        }

    }


    // viewHolder 세팅 중 좋아요/싫어요 의 setting 처리
    synchronized static void setView_goodBad(StockCommentReplyViewHolder.CommentViewHolder holder, StockCommentReplyDT stockCommentReplyDT) {
        // 좋아요
        holder.sci_tv_good_count.setText(String.valueOf(LocalizeNumber.withFormat(stockCommentReplyDT.getGood_cnt())));
        // Only status 1 selects the highlighted icon; any other value shows the plain icon. The
        // dislike block below follows the same rule.
        if (1 == stockCommentReplyDT.getGood_sts()) {
            holder.sci_iv_good_icon.setBackgroundResource(R.drawable.ic_thumb_up_on);
        } else {
            holder.sci_iv_good_icon.setBackgroundResource(R.drawable.ic_thumb_up);
        }

        // 싫어요
        holder.sci_tv_bad_count.setText(String.valueOf(LocalizeNumber.withFormat(stockCommentReplyDT.getBad_cnt())));
        if (1 == stockCommentReplyDT.getBad_sts()) {
            holder.sci_iv_bad_icon.setBackgroundResource(R.drawable.ic_thumb_down_on);
        } else {
            holder.sci_iv_bad_icon.setBackgroundResource(R.drawable.ic_thumb_down);
        }
    }


    // viewHolder 세팅 중 본문텍스트의 setting 처리
    synchronized static void setView_comment(StockCommentReplyViewHolder.CommentViewHolder holder, StockCommentReplyDT stockCommentReplyDT, boolean isFullText) {
        // 3) 본문내용   (comment)
        if (stockCommentReplyDT.getComment() != null && !"".equals(stockCommentReplyDT.getComment())) {
            // A non-null, non-empty body shows the "more" area and uses the dark text color; the
            // empty branch switches to gray, so both branches must set the color on a recycled
            // view.
            holder.sci_ll_more.setVisibility(View.VISIBLE);
            holder.sci_etv_comment.setTextColor(COLOR.V_242424);        // 242424 표시

            holder.sci_etv_comment.setTag(stockCommentReplyDT);

            // isFullText forces the whole text. Otherwise the data object's own fullComment flag
            // decides, and the class listener is attached so that tapping "more" sets that flag.
            if (isFullText) {
                holder.sci_etv_comment.setFullText(stockCommentReplyDT.getComment().trim(), true);
            } else {
                // isFullComment 가 true 면 fullview 처리
                holder.sci_etv_comment.setFullText(stockCommentReplyDT.getComment().trim(), stockCommentReplyDT.isFullComment()/* fullViewUse */);
                holder.sci_etv_comment.setOnClick_customMoreText(onClick_moreViewDft);      // ...더보기 클릭처리
            }
        } else {
            // A null or empty body hides "more", hands the raw value to the view, and then
            // overwrites the inner full-text view with a placeholder message in gray.
            holder.sci_ll_more.setVisibility(View.GONE);
            holder.sci_etv_comment.setFullText(stockCommentReplyDT.getComment(), true);
            holder.sci_etv_comment.setTextColor(COLOR.V_999999);

            // 본문이 없을 때의 안내 문구 set
            SRMapper.instance.set(holder.sci_etv_comment.fullTextView, R.string.STAB0483);
        }


        // 4) 수정여부
        if(stockCommentReplyDT.getModify_cnt()==0){ // 수정이 없을 경우 *수정 표시 숨김 처리
            // Any modify count other than zero shows the edited marker.
            holder.sci_ast_isModify.setVisibility(View.GONE);
        }else{
            holder.sci_ast_isModify.setVisibility(View.VISIBLE);
        }
    }

    // ContextWrapper 의 base context 를 따라가며 Activity 를 찾음
    private static Activity getActivity(Context context) {
        // Null gives null; a context that is neither an Activity nor a ContextWrapper also ends
        // the walk with null.
        if (context == null) return null;

        if (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            } else {
                // Recurses through base contexts, so an Activity wrapped several times is still
                // found.
                return getActivity(((ContextWrapper) context).getBaseContext());
            }
        }

        return null;
    }
}
