/*
 * Shows the message list held by ChatManager.instance in one uniform row layout. Every message,
 * mine or others', gets a round profile picture and a single styled line of time, sender name and
 * text. The list is read again on every bind and count, so the adapter keeps no copy of it.
 * ChatFragment calls notifyDataSetChanged after ChatManager adds a message.
 */
package com.bravatix.sv.business.chat;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidbase.localize.LocalizeDateTime;
import androidbase.text.Spannabler;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.MediaStoreSignature;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.activity.AppbaseActivity;

public class ChatCommonAdapter extends RecyclerView.Adapter<ChatViewHolder.Common> {
    private ChatFragment chatFragment;
    private AppbaseActivity appbaseActivity;

    public ChatCommonAdapter(ChatFragment chatFragment) {
        this.chatFragment = chatFragment;
        this.appbaseActivity = chatFragment.appbaseActivity;
    }

    @Override
    @NonNull
    public ChatViewHolder.Common onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ChatViewHolder.Common(LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_content_common_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ChatViewHolder.Common holder, int position) {
        // Uses the holder's current adapter position rather than the passed one, and skips binding
        // while the holder is detached (NO_POSITION).
        int adapterPosition = holder.getAdapterPosition();
        if (RecyclerView.NO_POSITION == adapterPosition) return;

        ChatContent chatContent = ChatManager.instance.getChatContentList().get(adapterPosition);
        if (null == chatContent) return;

        // Only the first row shows the dummy spacer view. The view must also be hidden explicitly
        // on other rows, because recycled holders keep the visibility from earlier binds.
        if (adapterPosition == 0) {
            holder.ccci_v_dummy.setVisibility(View.VISIBLE);
        }else {
            holder.ccci_v_dummy.setVisibility(View.GONE);
        }

        //profile image
        Glide.with(appbaseActivity)
                .load(chatContent.getProfile())
                .apply(
                        RequestOptions.circleCropTransform()
                                .placeholder(R.drawable.profile_basic_240)
                                .error(R.drawable.profile_basic_240)
                        .signature(new MediaStoreSignature("image/jpeg", ChatManager.instance.getSignatureTime(), 0))
                )
                .into(holder.ccci_iv_profile)
        ;
        // date, name, text
        String dateTimeHtml = "<a style=color:#999999;font-size:90%; >" + LocalizeDateTime.get(LocalizeDateTime.TYPE.HM, chatContent.getReceivedTime()) + "</a>";
        // Name and message are HTML-escaped before going into the markup, so a message like "<b>"
        // shows literally. String.valueOf turns a null field into the text "null".
        String nameHtml = "<a style=color:#666666;font-weight:bold;>" + TextUtils.htmlEncode(String.valueOf(chatContent.getName())) + "</a>";
        String textHtml = "<a style=color:#242424;>" + TextUtils.htmlEncode(String.valueOf(chatContent.getMessage())) + "</a>";
        String allHtml = dateTimeHtml + "  " + nameHtml + "  " + textHtml;
        Spannabler.instance.set(holder.ccci_ast_msg, allHtml);
    }

    @Override
    public int getItemCount() {
        if(ChatManager.instance.getChatContentList() == null) return 0;
        return ChatManager.instance.getChatContentList().size();
    }
}
