/*
 * Lets a signed-in member enter an inviter's code and submit it with one authorized PUT. The
 * button first runs a length check, then reqRecommendUserCode shows the loading view and sends a
 * JSON body. The Netback subclass hides the loading view for every response before the matching
 * resXXX callback runs. Success sets the static on BravatixCodeFragment and, once the message is
 * dismissed, finishes with RESULT_OK. A 401 signs in again and repeats the same request.
 */
package com.bravatix.sv.invite;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import androidbase.network.Netback;
import androidbase.network.Network;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.activity.AppbaseActivity;
import com.bravatix.sv.appbase.api.Api;
import com.bravatix.sv.appbase.stringresource.SRMapper;
import com.bravatix.sv.business.supervankcode.BravatixCodeFragment;

/**
 * Registers the code of the member who invited the signed-in member (PUT setRecommendUserCode).
 * The extra INVITE_CODE prefills the code.
 */
public class InviteActivity extends AppbaseActivity {

    /**
     * Extra key for the prefilled code; without the extra the field stays empty and shows its
     * hint.
     */
    public static final String INVITE_CODE = "INVITE_CODE";

    private EditText iiic_et_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invite_activity);
        defineHead();
        setHeadLeftImage(R.drawable.arrow_back_bk);
        setHeadTitle(R.string.SUIN0001);
        setHeadLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        SRMapper.instance.set(findViewById(R.id.iima_tv_message), R.string.SXIN0001);
        // Kept as a field because onClick_checkInviteCode reads it on every tap.
        iiic_et_code = findViewById(R.id.iiic_et_code);
        SRMapper.instance.hint(iiic_et_code, R.string.SXIN0002);
        if (null != getIntent().getStringExtra(INVITE_CODE)) {
            iiic_et_code.setText(getIntent().getStringExtra(INVITE_CODE));
        }

        SRMapper.instance.set(findViewById(R.id.iiic_ast_nextBtn), R.string.SXIN0006);
        findViewById(R.id.iiic_ast_nextBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClick_checkInviteCode(view);
            }
        });
    }

    /**
     * Invite codes are 6 or 7 characters long; anything else is refused before a request is sent.
     */
    public void onClick_checkInviteCode(View view) {
        hideKeyboard();
        // The text is trimmed before it is measured, so " ABC123 " counts as 6 characters and is
        // sent as "ABC123". "ABC12" (5) or "ABCD1234" (8) only show the SXIN0003 overlay.
        String code = iiic_et_code.getText().toString().trim();
        if (code.length() < 6 || 7 < code.length()) {
            showOverlayButtonOne(R.string.SXIN0003, R.string.SUIN0007, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideOverlayButtonOne();
                }
            });
            return;
        }
        reqRecommendUserCode(code);
    }

    /**
     * code is final so the retry Runnable in res401 can send the same value again.
     */
    private void reqRecommendUserCode(final String code) {
        showLoading();

        JsonObject body = new JsonObject();
        // The body is a single-field object, for example {"recommend_user_code":"ABC123"}.
        body.addProperty("recommend_user_code", code);

        Network.request.byPut(new Netback() {
            @Override
            public boolean handleMessage(Message msg) {
                // hideLoading runs for every message before the base handling, so no outcome
                // leaves the loading view up; the retry after a 401 shows it again through
                // reqRecommendUserCode.
                hideLoading();
                return super.handleMessage(msg);
            }

            @Override
            public void res200s(JsonObject obj, JsonArray arr) {
                // The invite button of the code tab is hidden from now on.
                BravatixCodeFragment.is_already_recommend = true;
                showOverlayButtonOne(R.string.SXIN0004, R.string.SUIN0007, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideOverlayButtonOne();
                        // RESULT_OK is set only when the user dismisses the message, just before
                        // finish, so a caller started for result learns of the success as this
                        // screen closes.
                        setResult(RESULT_OK);
                        finish();
                    }
                });
            }

            @Override
            public void res400s(JsonObject obj, JsonArray arr) {
                // Unknown code, own code or an inviter already registered.
                showOverlayButtonOne(R.string.SXIN0005, R.string.SUIN0007, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideOverlayButtonOne();
                    }
                });
            }

            @Override
            public void res401(JsonObject obj, JsonArray arr) {
                // After a successful re-sign-in the same code is sent again with the new
                // authorization; if signing in again fails, only the network error is shown.
                reSiginin_when401(new Runnable() {
                    @Override
                    public void run() {
                        reqRecommendUserCode(code);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        showNetworkError();
                    }
                });
            }

            @Override
            public void res406(JsonObject obj, JsonArray arr) {
                // The server's own message is shown; the screen stays open so the user can try
                // again.
                showServerResponse_when406(obj, arr);
            }

            @Override
            public void res499(JsonObject obj, JsonArray arr) {
                showForcedSignout_499Dialog();
            }

            @Override
            public void res503(JsonObject obj, JsonArray arr) {
                res503_serverUnderstructure(obj, arr);
            }

            @Override
            public void res505(JsonObject obj, JsonArray arr) {
                res505_forcedUpdate(obj, arr);
            }

            @Override
            public void res100s(JsonObject obj, JsonArray arr) {
                // Statuses in the 1xx, 3xx and 5xx ranges only show the generic network error, and
                // the screen stays open.
                showNetworkError();
            }

            @Override
            public void res300s(JsonObject obj, JsonArray arr) {
                showNetworkError();
            }

            @Override
            public void res500s(JsonObject obj, JsonArray arr) {
                showNetworkError();
            }
        }, Api.getMainDomain() + "/user/setRecommendUserCode", new StringBuilder(body.toString()))
                .setHeader("Authorization", getAuthorization())
                .start();
    }

    @Override
    public void permissionResult_true(int requestCode) {

    }

    @Override
    public void permissionResult_false(int requestCode) {

    }
}
