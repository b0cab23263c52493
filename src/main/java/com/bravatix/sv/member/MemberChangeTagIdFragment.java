/*
 * Lets the signed-in member change their tag id. A text watcher forces the input to lower case and
 * re-validates it on every change, showing a green or red message. The head's action button
 * applies the same rule again and then sends a PUT with {"tag_id": value} and the activity's
 * Authorization header to the user setTagId endpoint. A 2xx reply sets RESULT_OK and finishes the
 * activity, a 403 shows a red message in the description, and a 401 re-signs in and retries. The
 * remaining status handlers are passed to the activity.
 */
package com.bravatix.sv.member;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidbase.network.Nandler;
import androidbase.network.Network;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.api.Api;
import com.bravatix.sv.appbase.fragment.AppbaseFragment;
import com.bravatix.sv.appbase.stringresource.SRMapper;
import com.bravatix.sv.appbase.view.AutoSetEdit;
import com.bravatix.sv.appbase.view.AutoSetText;

import java.util.regex.Pattern;

public class MemberChangeTagIdFragment extends AppbaseFragment {

    private AutoSetEdit mctf_ase_tagid;
    private AutoSetText mctf_ast_desc;
    String email;


    public static final int REQUEST_CODE = 8833;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.member_change_tagid_fragment, null);

        defineHeadDefault();

        initHeadDefaultValue(R.drawable.arrow_back_bk, R.string.STAB0453, R.string.STAB0081);
        initHeadDefaultEvent(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().finish();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClick_checkTagId();
                    }
                }
        );

        email = appbaseActivity.getSignedMember().getEmail();

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // These are looked up here rather than in onCreateView, so they stay null until
        // onActivityCreated has run.
        mctf_ase_tagid = (AutoSetEdit) rootView.findViewById(R.id.mctf_ase_tagid);
        mctf_ast_desc = (AutoSetText) rootView.findViewById(R.id.mctf_ast_desc);

        // Clearing the field fires the watcher below. Because "" differs from the last lower-cased
        // text, it rewrites "", then re-enters, and checkTagId shows the red message, since the
        // length 0 is under 5.
        rootView.findViewById(R.id.msin_et_tagid_remover).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AutoSetEdit) rootView.findViewById(R.id.mctf_ase_tagid)).setText("");
            }
        });

        mctf_ase_tagid.addTextChangedListener(new TextWatcher() {

            // beforeTagId holds the last text the watcher itself wrote, so the nested call caused
            // by its own setText is recognised and only validated.
            private String beforeTagId = "";
            private String lowerCase;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                // Lower-cases the input once; the resulting re-entry validates it
                if (s.toString().equals(beforeTagId)) {
                    checkTagId();
                } else {
                    // Typing "Ab" gives "Ab" ≠ beforeTagId, so "ab" is written back. The nested
                    // call sees "ab" equal to beforeTagId and runs checkTagId, which marks it red
                    // because it is shorter than 5. The cursor is moved to the end after setText.
                    beforeTagId = lowerCase = s.toString().toLowerCase();
                    mctf_ase_tagid.setText(lowerCase);
                    mctf_ase_tagid.setSelection(lowerCase.length());
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        getActivity().finish();
    }

    private void checkTagId() {
        String tmp = mctf_ase_tagid.getText().toString();
        // A valid id has 5 to 32 characters inclusive, all underscores, lowercase letters or
        // digits. The regex alone would accept an empty string, but the length check rejects it.
        // "user_01" is valid (green) and "abcd" is not (red).
        if (5 <= tmp.length() && 32 >= tmp.length() && Pattern.matches("^[_a-z0-9]*$", tmp)) {
            SRMapper.instance.set(mctf_ast_desc, R.string.STAB0324);
            mctf_ast_desc.setTextColor(Color.parseColor("#109d58"));
        } else {
            SRMapper.instance.set(mctf_ast_desc,R.string.STAB0325);
            mctf_ast_desc.setTextColor(Color.parseColor("#eb4436"));
        }
    }

    public void onClick_checkTagId () {
        String tmp = mctf_ase_tagid.getText().toString();
        // The same rule as checkTagId is applied again at submit time. On failure a one-button
        // overlay is shown, dismissed by onClick.
        if (5 <= tmp.length() && 32 >= tmp.length() && Pattern.matches("^[_a-z0-9]*$", tmp)) {
            showLoading(rootView);
            reqUpdate_NewTagId(mctf_ase_tagid.getText().toString().toLowerCase());
        } else {
            appbaseActivity.showOverlayButtonOne(rootView, R.string.STAB0325, R.string.SUIN0007, onClick);
        }
    }

    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            appbaseActivity.hideOverlayButtonOne();
        }
    };

    private void reqUpdate_NewTagId (String tag_id) {
        appbaseActivity.hideKeyboard();

        JsonObject payload = new JsonObject();
        payload.addProperty("tag_id", tag_id);

        // Clearing the description removes any earlier validation or 403 message while the request
        // is pending.
        mctf_ast_desc.setText("");

        Network.request.byPut(
                new Nandler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        // Hides the spinner for every response message, whatever its status range.
                        hideLoading(rootView);
                    }

                    @Override
                    public void res100s(JsonObject networkResponseAsJsonObject, JsonArray networkResponseAsJsonArray) {}

                    @Override
                    public void res200s(JsonObject networkResponseAsJsonObject, JsonArray networkResponseAsJsonArray) {
                        hideLoading(rootView);
                        // RESULT_OK tells the activity that started this screen that the tag id
                        // was saved.
                        appbaseActivity.setResult(Activity.RESULT_OK);
                        appbaseActivity.finish();
                    }

                    @Override
                    public void res300s(JsonObject networkResponseAsJsonObject, JsonArray networkResponseAsJsonArray) {}

                    @Override
                    public void res400s(JsonObject networkResponseAsJsonObject, JsonArray networkResponseAsJsonArray) {
                        // Of the codes routed here, only 403 writes a message; any other 4xx
                        // leaves the description empty.
                        if (403 == super.getStatusCode()) {
                            SRMapper.instance.set(mctf_ast_desc, R.string.STAB0326);
                            mctf_ast_desc.setTextColor(Color.parseColor("#eb4436"));
                        }
                    }

                    @Override
                    public void res401(JsonObject networkResponseAsJsonObject, JsonArray networkResponseAsJsonArray) {
                        // After re-signing in, the same tag_id is sent again through a fresh
                        // request; if re-sign-in fails, a network error is shown.
                        appbaseActivity.reSiginin_when401(
                                new Runnable() { @Override public void run() { reqUpdate_NewTagId(tag_id); } },
                                new Runnable() { @Override public void run() { appbaseActivity.showNetworkError(rootView); } }
                        );
                    }

                    @Override
                    public void res406(JsonObject networkResponseAsJsonObject, JsonArray networkResponseAsJsonArray) {
                        appbaseActivity.showServerResponse_when406(rootView, networkResponseAsJsonObject, networkResponseAsJsonArray);
                    }

                    @Override
                    public void res499(JsonObject networkResponseAsJsonObject, JsonArray networkResponseAsJsonArray) {
                        appbaseActivity.showForcedSignout_499Dialog();
                    }

                    @Override
                    public void res500s(JsonObject networkResponseAsJsonObject, JsonArray networkResponseAsJsonArray) {}

                    @Override
                    public void res503(JsonObject networkResponseAsJsonObject, JsonArray networkResponseAsJsonArray) {
                        appbaseActivity.res503_serverUnderstructure(networkResponseAsJsonObject, networkResponseAsJsonArray);
                    }

                    @Override
                    public void res505(JsonObject networkResponseAsJsonObject, JsonArray networkResponseAsJsonArray) {
                        appbaseActivity.res505_forcedUpdate(networkResponseAsJsonObject, networkResponseAsJsonArray);
                    }
                },
                Api.getMainDomain() + "/user/setTagId",
                new StringBuilder().append(payload.toString())
        )
                .setHeader("Authorization", appbaseActivity.getAuthorization())
                .start();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // checkAds runs each time the fragment becomes visible to the user.
        if (isVisibleToUser) { checkAds(); }
    }
    @Override
    protected void checkAds() {
    }
}
