/*
 * Chat screen with a message list fed by ChatManager, a text field, and send and close buttons.
 * When the activity is created, the fragment registers its event listener and opens the socket
 * connection. Each incoming message triggers a list refresh and a scroll to the newest row on the
 * UI thread. Destroying the fragment unregisters the listener, disconnects, and empties the shared
 * list. Sending adds nothing to the list locally, so an own message appears only when the server
 * delivers it as a chat event.
 */
package com.bravatix.sv.business.chat;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidbase.log.LOG;
import androidbase.recyclerview.SafeLinearLayoutManager;

import androidx.recyclerview.widget.RecyclerView;

import com.bravatix.sv.R;
import com.bravatix.sv.appbase.fragment.AppbaseFragment;
import com.bravatix.sv.appbase.view.AutoSetEdit;

public class ChatFragment extends AppbaseFragment {
    private RecyclerView cf_rv;
    private ChatCommonAdapter chatCommonAdapter;
    private ChatDftAdapter chatDftAdapter;
    private SafeLinearLayoutManager safeLinearLayoutManager;
    private LinearLayout cf_ll_send;
    private AutoSetEdit cf_ase;

    public ChatFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.chat_fragment, null);

        // recycler view
        cf_rv = rootView.findViewById(R.id.cf_rv);
        safeLinearLayoutManager = new SafeLinearLayoutManager(appbaseActivity);
        // Only the single-layout common adapter is attached, and the list it reads lives in
        // ChatManager, not in this fragment.
        chatCommonAdapter = new ChatCommonAdapter(this);
        cf_rv.setAdapter(chatCommonAdapter);
        cf_rv.setLayoutManager(safeLinearLayoutManager);

        // send
        cf_ll_send = rootView.findViewById(R.id.cf_ll_send);
        cf_ll_send.setOnClickListener(onClick_sendBtn);
        // edit
        cf_ase = rootView.findViewById(R.id.cf_ase);
        cf_ase.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Scrolls to the last row 300 ms after any focus change, whether gaining or losing
                // focus. If no message has arrived yet, the list is still null, and the resulting
                // exception is only logged.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            cf_rv.scrollToPosition(ChatManager.instance.getChatContentList().size() - 1);
                        } catch (Exception e) {
                            LOG.e(e);
                        }
                    }
                }, 300);

            }
        });

        // close
        rootView.findViewById(R.id.cf_ll_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appbaseActivity.finish();
            }
        });

        return rootView;
    }

    @Override
    protected void checkAds() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // profile image
        appbaseActivity.setProfileImage(
                (ImageView) appbaseActivity.findViewById(R.id.cf_iv_profile)
                , R.drawable.profile_basic_240, R.drawable.profile_basic_240
        );

        // The listener is keyed by this class, so another ChatFragment instance would replace it.
        // It is registered before connect so the first incoming messages already trigger a
        // refresh.
        ChatManager.instance.addEventListener(this.getClass(), chatEventListener);
        // An empty JSON object is passed, and connect only checks that it is non-null.
        ChatManager.instance.connect(appbaseActivity, new com.google.gson.JsonObject());
    }

    @Override
    public void onBackPressed() {
        appbaseActivity.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing by class drops whatever listener this class registered. disconnect then clears
        // the shared message list as well.
        ChatManager.instance.removeEventListener(this.getClass());
        ChatManager.instance.disconnect();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            checkAds();
        }
    }

    // event
    private ChatManager.EventListener chatEventListener = new ChatManager.EventListener() {

        @Override
        public void receiveChatContent() {
            // ChatManager calls this from the socket event callback, so the adapter and scroll
            // updates are moved onto the UI thread.
            appbaseActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    chatCommonAdapter.notifyDataSetChanged();
                    cf_rv.scrollToPosition(ChatManager.instance.getChatContentList().size() - 1);
                }
            });
        }
    };

    //onClick_sendBtn
    public View.OnClickListener onClick_sendBtn = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String text = cf_ase.getText().toString().trim();
            // Whitespace-only input trims to empty and is ignored.
            if(1 > text.length()) return;

            cf_ase.setText("");
            ChatManager.instance.sendMessage(appbaseActivity, text);
        }
    };
}
