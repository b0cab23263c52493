/*
 * Shows ChatManager.instance's message list in two row layouts: one for messages whose userid
 * matches this install's chat id, and one for everyone else. The layout resource id itself serves
 * as the view type, so getItemViewType and onCreateViewHolder must agree on those two ids. The
 * bind step then picks which fields to fill by the holder's class.
 */
package com.bravatix.sv.business.chat;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidbase.localize.LocalizeDateTime;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.MediaStoreSignature;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.activity.AppbaseActivity;

public class ChatDftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ChatFragment chatFragment;
    private AppbaseActivity appbaseActivity;

    public ChatDftAdapter(ChatFragment chatFragment) {
        this.chatFragment = chatFragment;
        this.appbaseActivity = chatFragment.appbaseActivity;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 0 for a null entry. onCreateViewHolder treats any type other than the
        // own-message layout, including 0, as the others layout.
        ChatContent chatContent = ChatManager.instance.getChatContentList().get(position);
        if(null == chatContent) return 0;

        // Ownership is decided by comparing the message's userid with the id ChatManager keeps in
        // default shared preferences.
        if(ChatManager.instance.isMyChatContent(appbaseActivity, chatContent)){
            return R.layout.chat_content_my_item;
        }else{
            return R.layout.chat_content_others_item;
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(R.layout.chat_content_my_item == viewType){
            return new ChatViewHolder.My(LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_content_my_item, parent, false));
        }else {
            return new ChatViewHolder.Others(LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_content_others_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Reads by the holder's current adapter position and skips holders no longer in the
        // adapter.
        int adapterPosition = holder.getAdapterPosition();
        if (RecyclerView.NO_POSITION == adapterPosition) return;

        ChatContent chatContent = ChatManager.instance.getChatContentList().get(adapterPosition);
        if (null == chatContent) return;

        // Others' rows get the profile picture, name, time and text, while own rows show only time
        // and text.
        if(holder instanceof ChatViewHolder.Others) {

            // The cache signature changes when ChatManager's signature time rolls over, at most
            // once a day, so cached profile pictures are reloaded then.
            Glide.with(appbaseActivity)
                    .load(chatContent.getProfile())
                    .apply(
                            RequestOptions.circleCropTransform()
                                    .placeholder(R.drawable.profile_basic_240)
                                    .error(R.drawable.profile_basic_240)
                            .signature(new MediaStoreSignature("image/jpeg", ChatManager.instance.getSignatureTime(), 0))
                    )
                    .into(((ChatViewHolder.Others)holder).ccoi_iv_profile);

            ((ChatViewHolder.Others)holder).ccoi_ast_name.setText(chatContent.getName());
            ((ChatViewHolder.Others)holder).ccoi_ast_time.setText(LocalizeDateTime.get(LocalizeDateTime.TYPE.HM, chatContent.getReceivedTime()));
            ((ChatViewHolder.Others)holder).ccoi_ast_msg.setText(chatContent.getMessage());
        }else if(holder instanceof ChatViewHolder.My) {
            ((ChatViewHolder.My)holder).ccmi_ast_time.setText(LocalizeDateTime.get(LocalizeDateTime.TYPE.HM, chatContent.getReceivedTime()));
            ((ChatViewHolder.My)holder).ccmi_ast_msg.setText(chatContent.getMessage());
        }
    }

    @Override
    public int getItemCount() {
        // A list that was never created counts as empty. ChatManager creates it on the first
        // incoming chat event.
        if(ChatManager.instance.getChatContentList() == null) return 0;
        return ChatManager.instance.getChatContentList().size();
    }
}
