/*
 * Groups the two RecyclerView view holders for the comment list, one per row kind. Each
 * constructor looks up its child views by id once, so binding code fills text, icons and click
 * targets through the stored fields instead of searching the view tree on every bind.
 */
package com.bravatix.sv.business.exchange;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bravatix.sv.R;
import com.bravatix.sv.appbase.view.AutoSetText;
import com.bravatix.sv.appbase.view.EllipsisTextView;

class ExchangeCompletedCommentReplyViewHolder {
	/**
	 * Holds the views of a full comment row; it is package-private and static, so the list code in
	 * this package can create it without an outer instance.
	 */
	static class CommentViewHolder extends RecyclerView.ViewHolder {
		// 상위 댓글 영역 이미지 텍스트
		LinearLayout   ecci_ll;
		ImageView      ecci_iv_profile;
		AutoSetText    ecci_tv_user_name;
		EllipsisTextView   ecci_etv_comment;
		AutoSetText    ecci_tv_date;
		AutoSetText    ecci_ast_isModify;
		
		// 좋아요, 싫어요, 답글 영역
		LinearLayout   ecci_ll_good;
		ImageView      ecci_iv_good_icon;
		AutoSetText    ecci_tv_good_count;
		
		LinearLayout   ecci_ll_bad;
		ImageView      ecci_iv_bad_icon;
		AutoSetText    ecci_tv_bad_count;
		
		LinearLayout   ecci_ll_reply;
		ImageView      ecci_iv_reply_icon;
		AutoSetText    ecci_tv_reply_count;

		// 전체 보기
		LinearLayout ecci_ll_more;
		AutoSetText ecci_tv_reply_desc;
		
		/**
		 * The view passed in must be inflated from a layout that contains all of these ids; a
		 * missing id leaves its field null, which fails only when binding code uses that field.
		 */
		CommentViewHolder (final View view) {
			super (view);
			ecci_ll               = view.findViewById (R.id.ecci_ll);
			ecci_iv_profile       = view.findViewById (R.id.ecci_iv_profile);
			ecci_tv_user_name     = view.findViewById (R.id.ecci_tv_user_name);
			ecci_etv_comment      = view.findViewById (R.id.ecci_etv_comment);
			ecci_tv_date          = view.findViewById (R.id.ecci_tv_date);
			ecci_ast_isModify     = view.findViewById (R.id.ecci_ast_isModify);
			ecci_ll_good          = view.findViewById (R.id.ecci_ll_good);
			ecci_iv_good_icon     = view.findViewById (R.id.ecci_iv_good_icon);
			ecci_tv_good_count    = view.findViewById (R.id.ecci_tv_good_count);
			ecci_ll_bad           = view.findViewById (R.id.ecci_ll_bad);
			ecci_iv_bad_icon      = view.findViewById (R.id.ecci_iv_bad_icon);
			ecci_tv_bad_count     = view.findViewById (R.id.ecci_tv_bad_count);
			ecci_ll_reply         = view.findViewById (R.id.ecci_ll_reply);
			ecci_iv_reply_icon    = view.findViewById (R.id.ecci_iv_reply_icon);
			ecci_tv_reply_count   = view.findViewById (R.id.ecci_tv_reply_count);
			ecci_ll_more          = view.findViewById (R.id.ecci_ll_more);
			ecci_tv_reply_desc    = view.findViewById (R.id.ecci_tv_reply_desc);
		}
	}
	
	/**
	 * Holds the lighter row, where only a profile image and one text view are looked up from the
	 * view passed in.
	 */
	static class WriteViewHolder extends RecyclerView.ViewHolder {
		ImageView esicarwa_iv_profile;
		AutoSetText esicarwa_tv_desc;
		
		WriteViewHolder (final View view) {
			super (view);
			
			esicarwa_iv_profile   = view.findViewById (R.id.esicarwa_iv_profile);
			esicarwa_tv_desc      = view.findViewById (R.id.esicarwa_tv_desc);
		}
	}
}
