/*
 * Lets the signed-in member change their password: the head's action button runs
 * reqPasswordChange, which checks the three fields locally and then asks the Cognito user pool to
 * change the password for the user keyed by the member's email. The reply arrives in
 * changePasswordCallback; on success the new password is written to the Realm member record
 * flagged signin, the signed member is refreshed in both the activity and AppbaseService, and an
 * overlay whose button finishes the activity is shown. isRequesting is the state shared by the
 * request, the callback and onBackPressed. A link opens MemberFindPasswordActivity, and a
 * successful return from it shows the same closing overlay.
 */
package com.bravatix.sv.member;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidbase.constant.OVERLAY;
import androidbase.log.LOG;

import com.amazonaws.AmazonClientException;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GenericHandler;
import com.amazonaws.services.cognitoidentityprovider.model.LimitExceededException;
import com.amazonaws.services.cognitoidentityprovider.model.NotAuthorizedException;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.amazon.cognito.CognitoHelper;
import com.bravatix.sv.appbase.fragment.AppbaseFragment;
import com.bravatix.sv.appbase.service.AppbaseService;
import com.bravatix.sv.appbase.view.AutoSetText;

import io.realm.Realm;

public class MemberChangePasswordFragment extends AppbaseFragment {

    private AutoSetText mcpf_ast_findPassword;
    private EditText mcpf_et_current_password, mcpf_et_new_password, mcpf_et_renew_password;
    private LinearLayout mcpf_ll_current_cleaner, mcpf_ll_new_cleaner, mcpf_ll_renew_cleaner;
    /**
     * Set true just before the Cognito call and cleared only on failure or when the success
     * overlay's button is tapped; while it is true, onBackPressed does nothing.
     */
    private boolean isRequesting;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.member_change_password_fragment, null);

        defineHeadDefault();
        initHeadDefaultValue(R.drawable.arrow_back_bk, R.string.STAB0297, R.string.STAB0081);
        // The first listener finishes the host activity; the second starts the password change.
        initHeadDefaultEvent(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().finish();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        reqPasswordChange();
                    }
                });

        // Views are looked up here because onActivityCreated, which runs after onCreateView,
        // attaches listeners to them.
        mcpf_et_current_password = (EditText) rootView.findViewById(R.id.mcpf_et_current_password);
        mcpf_et_new_password = (EditText) rootView.findViewById(R.id.mcpf_et_new_password);
        mcpf_et_renew_password = (EditText) rootView.findViewById(R.id.mcpf_et_renew_password);

        mcpf_ll_current_cleaner = (LinearLayout) rootView.findViewById(R.id.mcpf_ll_current_cleaner);
        mcpf_ll_new_cleaner = (LinearLayout) rootView.findViewById(R.id.mcpf_ll_new_cleaner);
        mcpf_ll_renew_cleaner = (LinearLayout) rootView.findViewById(R.id.mcpf_ll_renew_cleaner);

        mcpf_ast_findPassword = (AutoSetText) rootView.findViewById(R.id.mcpf_ast_findPassword);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Each cleaner only empties its paired field and triggers no validation.
        mcpf_ll_current_cleaner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mcpf_et_current_password.setText("");
            }
        });
        mcpf_ll_new_cleaner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mcpf_et_new_password.setText("");
            }
        });
        mcpf_ll_renew_cleaner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mcpf_et_renew_password.setText("");
            }
        });

        mcpf_ast_findPassword.setOnClickListener(onClick_findPassword);
    }

    private View.OnClickListener onClick_findPassword = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Request code 7434 is what onActivityResult matches to recognise this screen's
            // return.
            startActivityForResult(new Intent(appbaseActivity, MemberFindPasswordActivity.class), 7434);
        }
    };
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the find-password screen shows the closing overlay; a
        // cancel or any other request code is ignored.
        if (7434 == requestCode && Activity.RESULT_OK == resultCode) {
            appbaseActivity.showOverlay(rootView,
                    OVERLAY.NO_801118,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            appbaseActivity.finish();
                        }
                    }
            );
        }
    }

    @Override
    public void onBackPressed() {
        if (isRequesting) { return; }
        getActivity().finish();
    }

    private void reqPasswordChange() {
        appbaseActivity.hideKeyboard();

        String current = mcpf_et_current_password.getText().toString();
        String newP = mcpf_et_new_password.getText().toString();
        String renewP = mcpf_et_renew_password.getText().toString();

        // Checks run in order (empty, too short, mismatch), and the first failure shows its
        // overlay and returns, so only one message appears. For example, current "abc123", new
        // "abcdef" and repeat "abcdeg" pass the first two checks and stop at the mismatch overlay.
        if ("".equals(current) || "".equals(newP) || "".equals(renewP)) {
            appbaseActivity.showOverlay(rootView,
                    OVERLAY.NO_801107,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            appbaseActivity.hideOverlayButtonOne(rootView);
                        }
                    }
            );
            return;
        }
        // The six-character minimum applies to the current password as well as to both new fields.
        if (6 > current.length() || 6 > newP.length() || 6 > renewP.length()) {
            appbaseActivity.showOverlay(rootView,
                    OVERLAY.NO_801109,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            appbaseActivity.hideOverlayButtonOne(rootView);
                        }
                    }
            );
            return;
        }
        if (!newP.equals(renewP)) {
            appbaseActivity.showOverlay(rootView,
                    OVERLAY.NO_801110,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            appbaseActivity.hideOverlayButtonOne(rootView);
                        }
                    }
            );
            return;
        }

        // The flag is raised before the spinner and the call, so back presses are ignored from the
        // moment the request starts.
        isRequesting = true;
        showLoading(rootView);

        // The pool is created on first use and cached on the activity for later calls.
        if (null == appbaseActivity.cognitoUserPool)
            appbaseActivity.cognitoUserPool = CognitoHelper.getCognitoUserPool(appbaseActivity);

        // The reply is delivered to changePasswordCallback, not returned here.
        appbaseActivity.cognitoUserPool.getUser(
                appbaseActivity.getSignedMember().getEmail()
        ).changePasswordInBackground(current, newP, changePasswordCallback);
    }
    GenericHandler changePasswordCallback = new GenericHandler() {

        @Override
        public void onSuccess() {
            hideLoading(rootView);

            // The stored value is read from the field when the callback runs, not captured when
            // the request was sent.
            String newP = mcpf_et_new_password.getText().toString();
            Realm realm = Realm.getDefaultInstance();
            // finally closes the Realm instance even if a step inside the transaction throws.
            try {
                realm.beginTransaction();
                MemberRealm tmpRealm = (MemberRealm) realm.where(MemberRealm.class).equalTo("signin", true).findFirst();
                tmpRealm.setPassword(newP);
                realm.insertOrUpdate(tmpRealm);
                realm.commitTransaction();
            } finally {
                if (null != realm) {
                    realm.close();
                }
            }
            // Runs after the commit, so both refreshes can see the updated record.
            appbaseActivity.refreshSignedMember();
            AppbaseService.refreshSignedMember();
            appbaseActivity.showOverlay(rootView,
                    OVERLAY.NO_801118,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // On success the flag is cleared only here, so back stays blocked
                            // while the success overlay is showing.
                            isRequesting = false;
                            appbaseActivity.finish();
                        }
                    }
            );
        }

        @Override
        public void onFailure(Exception e) {
            LOG.e("changePasswordCallback onFailure : " + e.toString());
            hideLoading(rootView);
            // Clearing the flag on every failure lets the user edit the fields and submit again.
            isRequesting = false;

            // The specific Cognito exceptions are tested before AmazonClientException, which they
            // extend; reversing the order would send them to the network-error branch.
            // LimitExceededException shows nothing, and any other exception is only logged.
            if (e instanceof NotAuthorizedException) {
                appbaseActivity.showOverlay(rootView,
                        OVERLAY.NO_801108,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                appbaseActivity.hideOverlayButtonOne(rootView);
                            }
                        }
                );

            } else if (e instanceof LimitExceededException) {
                return;

            } else if (e instanceof AmazonClientException) {
                appbaseActivity.showNetworkError();
            }
        }
    };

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
