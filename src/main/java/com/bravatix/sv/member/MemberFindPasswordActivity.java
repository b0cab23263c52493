/*
 * Runs a three-step password reset against a Cognito user pool: step 1 takes the account email,
 * step 2 takes the emailed code, and step 3 takes the new password. Each step is a child panel of
 * mfpa_ll_step_outer, and each goStepN hides the others before showing its own. One handler,
 * sendEmailAuthNo_handler, receives every Cognito callback. getResetCode stores the continuation
 * and opens step 2, and step 3 later feeds the code and password into that continuation. onSuccess
 * sets RESULT_OK and finishes the activity, so step 3 depends on step 1's request having reached
 * getResetCode first.
 */
package com.bravatix.sv.member;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidbase.constant.OVERLAY;
import androidbase.log.LOG;
import androidbase.text.Spannabler;

import com.amazonaws.AmazonClientException;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ForgotPasswordContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.ForgotPasswordHandler;
import com.amazonaws.services.cognitoidentityprovider.model.CodeMismatchException;
import com.amazonaws.services.cognitoidentityprovider.model.LimitExceededException;
import com.amazonaws.services.cognitoidentityprovider.model.UserNotFoundException;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.activity.AppbaseActivity;
import com.bravatix.sv.appbase.amazon.cognito.CognitoHelper;
import com.bravatix.sv.appbase.stringresource.SRMapper;
import com.bravatix.sv.appbase.view.AutoSetEdit;
import com.bravatix.sv.appbase.view.AutoSetText;

import io.realm.Realm;

public class MemberFindPasswordActivity extends AppbaseActivity {
    public static final int REQUEST_CODE = 7434;

    private LinearLayout mfpa_ll_step_outer;
    private AutoSetEdit mfps1_ase_signid;
    private AutoSetEdit mfps2_ase_auth;
    private AutoSetEdit mfps3_ase_new_password;
    private AutoSetEdit mfps3_ase_renew_password;
    private AutoSetText mfps3_tv_err;

    /**
     * Set only in getResetCode and replaced on each new code request; step 3 dereferences it on a
     * worker thread to submit the code and new password.
     */
    private ForgotPasswordContinuation forgotPasswordContinuation;

    /**
     * Each listener field forwards to the public method of the same name, so that logic can also
     * be called directly, as onClick_reqNewEmailAuthCode does with a null view.
     */
    private View.OnClickListener onClick_check_forGoStep2 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onClick_check_forGoStep2(v);
        }
    };

    private View.OnClickListener onClick_checkAuth = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onClick_checkAuth(v);
        }
    };

    private View.OnClickListener onClick_check_forChangePassword = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onClick_check_forChangePassword(v);
        }
    };

    private View.OnClickListener onClick_reqNewEmailAuthCode = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onClick_reqNewEmailAuthCode(v);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_find_password_activity);

        defineHead();
        setHeadLeftImage(R.drawable.arrow_back_bk);
        setHeadLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Submits step 3 from the header; the button is hidden here and made visible only in
        // goStep3.
        setHeadRightEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick_check_forChangePassword(v);
            }
        });
        ahd_ll_right_btn.setVisibility(View.GONE);

        mfpa_ll_step_outer = (LinearLayout) findViewById(R.id.mfpa_ll_step_outer);
        mfps1_ase_signid = (AutoSetEdit) findViewById(R.id.mfps1_ase_signid);
        mfps2_ase_auth = (AutoSetEdit) findViewById(R.id.mfps2_ase_auth);
        mfps3_ase_new_password = (AutoSetEdit) findViewById(R.id.mfps3_ase_new_password);
        mfps3_ase_renew_password = (AutoSetEdit) findViewById(R.id.mfps3_ase_renew_password);
        mfps3_tv_err = (AutoSetText) findViewById(R.id.mfps3_tv_err);

        findViewById(R.id.mfps1_ll_signid_remover).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mfps1_ase_signid.setText("");
            }
        });

        findViewById(R.id.mfps2_ll_auth_remover).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mfps2_ase_auth.setText("");
            }
        });

        findViewById(R.id.mfps3_ll_new_password_remover).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mfps3_ase_new_password.setText("");
            }
        });

        findViewById(R.id.mfps3_ll_renew_password_remover).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mfps3_ase_renew_password.setText("");
            }
        });

        findViewById(R.id.mfps1_ast_check_forGoStep2).setOnClickListener(onClick_check_forGoStep2);
        findViewById(R.id.mfps2_ast_reqNewEmailAuthCode).setOnClickListener(onClick_reqNewEmailAuthCode);
        findViewById(R.id.mfps2_ast_checkAuth).setOnClickListener(onClick_checkAuth);
        findViewById(R.id.mfps3_ast_check_forChangePassword).setOnClickListener(onClick_check_forChangePassword);

        // Strips every character outside the class in match as the user types or pastes the code.
        mfps2_ase_auth.addTextChangedListener(new TextWatcher() {
            private String filtered;
            private final String match = "[^가-힣xfe0-9a-zA-Z\\s]";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // setText fires this watcher again, so it detaches itself first to avoid endless
                // recursion and reattaches after the replacement.
                mfps2_ase_auth.removeTextChangedListener(this);

                filtered = s.toString().replaceAll(match, "");
                mfps2_ase_auth.setText(filtered);
                // setText resets the cursor, so it is moved to the end of the filtered text;
                // typing "12-3" leaves "123" with the cursor at 3.
                mfps2_ase_auth.setSelection(filtered.length());

                mfps2_ase_auth.addTextChangedListener(this);
            }
        });


        // signin된 멤버 정보로 채우기
        MemberRealm memberRealm = null;
        // try-with-resources closes the Realm, and copyFromRealm detaches the record so getEmail
        // can still be read after the close.
        try (Realm realm = Realm.getDefaultInstance()) {
            MemberRealm memberRealm1 = realm.where(MemberRealm.class).equalTo("signin", true).findFirst();
            if (memberRealm1 != null) {
                memberRealm = realm.copyFromRealm(memberRealm1);
            }
        }

        // With no signed-in member, the email field starts empty and the keyboard opens on it.
        // Otherwise the email is filled in and locked, its clear button is hidden, and no keyboard
        // is shown.
        if (memberRealm == null) {
            goStep1(true);
        } else {
            mfps1_ase_signid.setText(memberRealm.getEmail());
            mfps1_ase_signid.setEnabled(false);
            findViewById(R.id.mfps1_ll_signid_remover).setVisibility(View.GONE);
            goStep1(false);
        }
    }

    /**
     * Hides every child of the step container, so whichever panel the caller shows next is the
     * only one visible.
     */
    private void hideAllSteps() {
        for (int i = 0; i < mfpa_ll_step_outer.getChildCount(); i++) {
            mfpa_ll_step_outer.getChildAt(i).setVisibility(View.GONE);
        }
    }

    /**
     * Empty overrides; this screen takes no action on any permission result.
     */
    @Override
    public void permissionResult_true(int permissionID) {}
    @Override
    public void permissionResult_false(int permissionID) {}

    // step 1 ***********************************************************************************************************************
    private void goStep1(boolean keyboard) {
        hideAllSteps();
        setHeadTitle(R.string.STAB0339);
        setHeadRightText(0);
        findViewById(R.id.mfps1_ll).setVisibility(View.VISIBLE);
        if (keyboard) {
            showKeyboard(R.id.mfps1_ase_signid);
        }
        ahd_ll_right_btn.setVisibility(View.GONE);
    }

    /**
     * Validates in order: an empty field first, then the email pattern. Each failure shows a
     * one-button overlay whose button reopens the keyboard on the email field. The view argument
     * is never read, which lets onClick_reqNewEmailAuthCode pass null.
     */
    public void onClick_check_forGoStep2(View view) {
        final String signid = ((EditText) findViewById(R.id.mfps1_ase_signid)).getText().toString();

        if (signid.length() <= 0) {
            hideKeyboard();
            showOverlayButtonOne(R.string.SUEM0003, R.string.SUPR0007, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideOverlayButtonOne();
                    showKeyboard(R.id.mfps1_ase_signid);
                }
            });
            return;
        }

        if (!Patterns.EMAIL_ADDRESS.matcher(signid).matches()) {
            hideKeyboard();
            showOverlayButtonOne(R.string.SUEM0004, R.string.SUPR0007, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideOverlayButtonOne();
                    showKeyboard(R.id.mfps1_ase_signid);
                }
            });
            return;
        }
        hideKeyboard(R.id.mfps1_ase_signid);

        showLoading();
        // The user pool field is created on first use only and reused for later requests, such as
        // a resend.
        if (cognitoUserPool == null) {
            cognitoUserPool = CognitoHelper.getCognitoUserPool(this);
        }
        CognitoUser cognitoUser = cognitoUserPool.getUser(signid);
        // The loading indicator stays up until one of the handler's callbacks hides it.
        cognitoUser.forgotPasswordInBackground(sendEmailAuthNo_handler);
    }

    /**
     * One handler serves both the initial request and the later continueTask in step 3. In
     * Cognito's forgot-password flow, onSuccess arrives only after the continuation completes,
     * which is why it ends the activity.
     */
    private ForgotPasswordHandler sendEmailAuthNo_handler = new ForgotPasswordHandler() {
        @Override
        public void onSuccess() {
            hideLoading();

            // loading이 있으므로 확인하고 오라고 이전 activity로 넘기고 finish한다.
            setResult(RESULT_OK);
            finish();
        }

        @Override
        public void getResetCode(ForgotPasswordContinuation continuation) {
            // 메일 보냄
            forgotPasswordContinuation = continuation;

            hideLoading();
            goStep2();
        }

        @Override
        public void onFailure(final Exception exception) {
            hideLoading();
            LOG.e(exception);

            // Only the log and the hidden loading indicator result; the user sees no message.
            if (exception instanceof LimitExceededException) {
                // 필요시 추가 처리
                return;
            }

            // A wrong code surfaces here after step 3's continueTask, so the user is sent back to
            // step 2 with the invalid-code message.
            if (exception instanceof CodeMismatchException) {
                goStep2();
                SRMapper.instance.set(findViewById(R.id.mfps2_ast_invalid_msg), R.string.SUEM0011);
                return;
            }

            if (exception instanceof UserNotFoundException) {
                showOverlay(OVERLAY.NO_801301, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideOverlayButtonOne();
                    }
                });
                return;
            }

            // The Cognito model exceptions tested above extend AmazonClientException, so those
            // checks must come first or they would show as network errors. Exceptions of any other
            // type are only logged.
            if (exception instanceof AmazonClientException) {
                showNetworkError();
            }
        }
    };

    // step 2 ***********************************************************************************************************************
    private void goStep2() {
        hideAllSteps();
        setHeadTitle(R.string.STAB0343);
        setHeadRightText(0);
        findViewById(R.id.mfps2_ll).setVisibility(View.VISIBLE);
        ahd_ll_right_btn.setVisibility(View.GONE);

        String msg = SRMapper.instance.getStringValue(this, R.string.SUEM0008, getString(R.string.SUEM0008));
        msg = msg.replace("_value_", ((EditText) findViewById(R.id.mfps1_ase_signid)).getText().toString());
        Spannabler.instance.set(findViewById(R.id.mfps2_ast_desc), msg);
    }

    /**
     * Only the length is checked here: "12345" shows SUEM0011 and "123456" moves on. The server
     * checks the code itself only when step 3 calls continueTask.
     */
    public void onClick_checkAuth(View view) {
        if (6 != mfps2_ase_auth.getText().toString().length()) {
            SRMapper.instance.set(findViewById(R.id.mfps2_ast_invalid_msg), R.string.SUEM0011);
            return;
        }

        goStep3();
    }

    // step 3 ***********************************************************************************************************************
    private void goStep3() {
        hideAllSteps();
        setHeadTitle(R.string.STAB0345);
        setHeadRightText(R.string.STAB0081);
        findViewById(R.id.mfps3_ll).setVisibility(View.VISIBLE);
        showKeyboard(R.id.mfps3_ase_new_password);
        ahd_ll_right_btn.setVisibility(View.VISIBLE);
    }

    /**
     * Checks in order: empty gives SUPW0003, fewer than 6 characters gives SUPW0004, for example
     * "abc12" with 5. A confirmation that does not match gives SUPW0003 and refocuses the confirm
     * field.
     */
    public void onClick_check_forChangePassword(View view) {
        final String password = mfps3_ase_new_password.getText().toString();

        // Both fields lose the keyboard before validation, and only the mismatch case brings it
        // back.
        hideKeyboard(mfps3_ase_new_password);
        hideKeyboard(mfps3_ase_renew_password);
        if (password.length() <= 0) {
            SRMapper.instance.set(mfps3_tv_err, R.string.SUPW0003);
            return;
        }

        if (password.length() < 6) {
            SRMapper.instance.set(mfps3_tv_err, R.string.SUPW0004);
            return;
        }

        if (!password.equals(mfps3_ase_renew_password.getText().toString())) {
            SRMapper.instance.set(mfps3_tv_err, R.string.SUPW0003);
            showKeyboard(mfps3_ase_renew_password);
            return;
        }

        // 확인을 하고 오라고 비번 바꾸는거 callback에서 이후처리하는 로직을 넣는다.
        mfps3_tv_err.setText("");
        showLoading();

        // continueTask는 별도 스레드에서 실행한다.
        new Thread() {
            @Override
            public void run() {
                // Logs the continuation's parameters at error level under the tag "test" before
                // submitting.
                Log.e("test", "Map : forgotPasswordCallback getResetCode : " + forgotPasswordContinuation.getParameters().toString());
                forgotPasswordContinuation.setPassword(password);
                forgotPasswordContinuation.setVerificationCode(mfps2_ase_auth.getText().toString());
                forgotPasswordContinuation.continueTask();
            }
        }.start();
    }

    // btn ***********************************************************************************************************************
    public void onClick_reqNewEmailAuthCode(View view) {
        ((TextView) findViewById(R.id.mfps2_ast_invalid_msg)).setText("");
        ((AutoSetEdit) findViewById(R.id.mfps2_ase_auth)).setText("");
        onClick_check_forGoStep2(null);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reopens the keyboard on the code field whenever the user comes back while step 2 is
        // showing, for example after switching away to read the email.
        if (findViewById(R.id.mfps2_ll).getVisibility() == View.VISIBLE) {
            showKeyboard(R.id.mfps2_ase_auth);
        }
    }
}
