/*
 * Lets the signed-in user edit their own exchange comment. onCreateView fills the edit box from
 * the intent's "myComment" extra and shows the user's profile image and name. The right header
 * button calls reviseComment, which sends the text in a PUT request. On a 2xx response the
 * activity finishes with RESULT_OK. Back does not leave at once: it opens a two-button overlay
 * that either hides itself or finishes the activity without setting a result.
 */
package com.bravatix.sv.business.exchange;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidbase.network.Netback;
import androidbase.network.Network;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.api.Api;
import com.bravatix.sv.appbase.fragment.AppbaseFragment;
import com.bravatix.sv.appbase.view.AutoSetText;

public class ExchangeCompletedEditCommentFragment extends AppbaseFragment {
    public static final int REQUEST_CODE = 8574;

    EditText myComment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.exchange_completed_edit_comment_fragment, null);

        defineHeadDefault();
        initHeadDefaultValue(R.drawable.arrow_back_bk, R.string.STAB0724, R.string.STAB0081);
        initHeadDefaultEvent(new View.OnClickListener() {
            @Override
            public void onClick(View _v) {
                onBackPressed();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View _v) {
                reviseComment();
            }
        });

        myComment = (EditText) rootView.findViewById(R.id.eccf_et_my_exchange_comment);
        // A missing extra yields null, which EditText shows as empty text.
        myComment.setText(appbaseActivity.getIntent().getStringExtra("myComment"));
        appbaseActivity.setProfileImage((ImageView) rootView.findViewById(R.id.eccf_iv_my_profile_image), R.drawable.profile_male_160, R.drawable.profile_female_160);
        ((AutoSetText) rootView.findViewById(R.id.eccf_ast_my_username)).setText(appbaseActivity.getSignedMember().getUser_name());

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Replaces the default back behaviour with a confirmation overlay, so unsaved edits are not
     * dropped by a single press.
     */
    @Override
    public void onBackPressed(){
        appbaseActivity.showOverlayVerticalButtonTwo(
                R.string.STAB0715,
                R.string.STAB0418,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hides the overlay's container found in this fragment's root view and
                        // keeps the edited text.
                        rootView.findViewById(R.id.aovbt_ll).setVisibility(View.GONE);
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Finishes without setResult, so the caller receives the default
                        // RESULT_CANCELED.
                        appbaseActivity.finish();
                    }
                }
        );
    }

    /**
     * Sends {"comment": text} with the current edit-box content as is, even when it is empty. The
     * loading overlay shown here is hidden in handleMessage before any status callback runs.
     */
    public void reviseComment(){
        JsonObject sendData = new JsonObject();
        sendData.addProperty("comment", myComment.getText().toString());
        String url = Api.getMainDomain() + "/exchange/modifyMyExchangedComment";
        appbaseActivity.showLoading();

        Network.request.byPut(new Netback() {
            @Override
            public boolean handleMessage(Message _message) {
                appbaseActivity.hideLoading();
                return super.handleMessage(_message);
            }

            @Override
            public void res100s(JsonObject result, JsonArray results) {
                appbaseActivity.showNetworkError();
            }

            @Override
            public void res200s(JsonObject result, JsonArray results) {
                // RESULT_OK lets the caller know the comment changed before this screen closes.
                appbaseActivity.setResult(Activity.RESULT_OK);
                appbaseActivity.finish();
            }

            @Override
            public void res300s(JsonObject result, JsonArray results) {
            }

            @Override
            public void res400s(JsonObject result, JsonArray results) {
            }

            @Override
            public void res401(JsonObject result, JsonArray results) {
                // The retry calls reviseComment again, which re-reads the edit box, so any text
                // typed meanwhile is what gets sent.
                appbaseActivity.reSiginin_when401(new Runnable() {
                    @Override
                    public void run() {
                        reviseComment();
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        appbaseActivity.showNetworkError(rootView);
                    }
                });
            }

            @Override
            public void res406(JsonObject result, JsonArray results) {
                appbaseActivity.showServerResponse_when406(rootView, result, results);
            }

            @Override
            public void res499(JsonObject result, JsonArray results) {
                appbaseActivity.showForcedSignout_499Dialog();
            }

            // 3xx, 4xx and 5xx responses other than those handled above only hide the loading
            // overlay and leave the user on this screen.
            @Override
            public void res500s(JsonObject result, JsonArray results) {
            }

            @Override
            public void res503(JsonObject result, JsonArray results) {
                appbaseActivity.res503_serverUnderstructure(result, results);
            }

            @Override
            public void res505(JsonObject result, JsonArray results) {
                appbaseActivity.res505_forcedUpdate(result, results);
            }
        }, url, new StringBuilder().append(sendData.toString()))
                .setHeader("Authorization", appbaseActivity.getAuthorization())
                .start();
    }


    @Override
    public void setUserVisibleHint(boolean _isVisibleToUser) {
        super.setUserVisibleHint(_isVisibleToUser);
        if(_isVisibleToUser){
            checkAds();
        }
    }

    @Override
    protected void checkAds() { }
}
