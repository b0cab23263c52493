// Stand-in for a Cognito user pool user, against CognitoUserStore. getSessionInBackground always asks the
// handler for the password (getAuthenticationDetails) and never reuses a cached session; continueTask()
// checks it: wrong password -> NotAuthorizedException "Incorrect username or password.", unknown user ->
// UserNotFoundException, else onSuccess with new tokens (device null). Forgot-password keeps a 6-digit
// code in the store (CognitoUserStore.pendingCode) that continueTask() checks. Change password and details
// need a session from an earlier sign-in. New users are confirmed at sign-up, so confirm and resend answer
// as for a confirmed user. Callbacks run at once when the caller is on the thread that made the request,
// else they are posted to that thread's looper (the main looper when it had none).
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

import android.os.Handler;
import android.os.Looper;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ForgotPasswordContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.ForgotPasswordHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GenericHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GetDetailsHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.VerificationHandler;
import com.amazonaws.services.cognitoidentityprovider.model.NotAuthorizedException;
import com.amazonaws.services.cognitoidentityprovider.model.UserNotFoundException;

import java.util.Map;

public class CognitoUser {

    private final CognitoUserPool pool;
    private final String userId;

    CognitoUser(CognitoUserPool pool, String userId) {
        this.pool = pool;
        this.userId = userId;
    }

    public void getSessionInBackground(final AuthenticationHandler handler) {
        final Looper looper = callerLooper();
        handler.getAuthenticationDetails(new AuthenticationContinuation() {
            private AuthenticationDetails details;

            @Override
            public void setAuthenticationDetails(AuthenticationDetails authenticationDetails) {
                details = authenticationDetails;
            }

            @Override
            public void continueTask() {
                final CognitoUserSession session;
                try {
                    if (null == details) {
                        throw new AmazonClientException("Authentication details are not set.");
                    }
                    session = pool.signIn(null == details.getUserId() ? userId : details.getUserId(), details.getPassword());
                } catch (final AmazonClientException e) {
                    deliver(looper, () -> handler.onFailure(e));
                    return;
                }
                deliver(looper, () -> handler.onSuccess(session, null));
            }
        }, userId);
    }

    public void forgotPasswordInBackground(final ForgotPasswordHandler handler) {
        final Looper looper = callerLooper();
        final CognitoUserCodeDeliveryDetails delivery;
        try {
            delivery = new CognitoUserCodeDeliveryDetails(CognitoUserStore.sendResetCode(userId), "EMAIL", "email");
        } catch (AmazonClientException e) {
            // Called directly on the caller's thread, as getResetCode next is; the real SDK makes
            // the request in the background and calls back later.
            handler.onFailure(e);
            return;
        }
        handler.getResetCode(new ForgotPasswordContinuation() {
            private String password;
            private String verificationCode;

            @Override
            public CognitoUserCodeDeliveryDetails getParameters() {
                return delivery;
            }

            @Override
            public void setPassword(String password) {
                this.password = password;
            }

            @Override
            public void setVerificationCode(String verificationCode) {
                this.verificationCode = verificationCode;
            }

            @Override
            public void continueTask() {
                try {
                    CognitoUserStore.resetPassword(userId, verificationCode, password);
                } catch (final AmazonClientException e) {
                    deliver(looper, () -> handler.onFailure(e));
                    return;
                }
                deliver(looper, handler::onSuccess);
            }
        });
    }

    /**
     * Runs and calls the handler before returning, on the caller's thread; the real SDK does this
     * work in the background.
     */
    public void changePasswordInBackground(String oldPassword, String newPassword, GenericHandler handler) {
        try {
            CognitoUserStore.changePassword(sessionUsername(), oldPassword, newPassword);
        } catch (AmazonClientException e) {
            handler.onFailure(e);
            return;
        }
        handler.onSuccess();
    }

    /**
     * Also synchronous, unlike the real SDK; the attributes come from the store, not from a
     * service call.
     */
    public void getDetailsInBackground(GetDetailsHandler handler) {
        CognitoUserAttributes attributes = new CognitoUserAttributes();
        try {
            for (Map.Entry<String, String> entry : CognitoUserStore.attributes(sessionUsername()).entrySet()) {
                attributes.addAttribute(entry.getKey(), entry.getValue());
            }
        } catch (AmazonClientException e) {
            handler.onFailure(e);
            return;
        }
        handler.onSuccess(new CognitoUserDetails(attributes));
    }

    public void resendConfirmationCodeInBackground(VerificationHandler handler) {
        if (null == CognitoUserStore.username(userId)) {
            handler.onFailure(new UserNotFoundException("Username/client id combination not found."));
        } else {
            handler.onFailure(new AmazonServiceException("User is already confirmed.", 400, "InvalidParameterException",
                    "AmazonCognitoIdentityProvider"));
        }
    }

    public void confirmSignUpInBackground(String confirmationCode, boolean forcedAliasCreation, GenericHandler handler) {
        if (null == CognitoUserStore.username(userId)) {
            handler.onFailure(new UserNotFoundException("Username/client id combination not found."));
        } else {
            handler.onFailure(new NotAuthorizedException("User cannot be confirmed. Current status is CONFIRMED"));
        }
    }

    public void signOut() {
        pool.signOut(userId);
    }

    private String sessionUsername() {
        String username = CognitoUserStore.username(userId);
        if (null == username || !pool.hasSession(username)) {
            throw new AmazonClientException("User is not authenticated.");
        }
        return username;
    }

    private static Looper callerLooper() {
        Looper looper = Looper.myLooper();
        return null == looper ? Looper.getMainLooper() : looper;
    }

    private static void deliver(Looper looper, Runnable callback) {
        if (looper == Looper.myLooper()) {
            callback.run();
        } else {
            new Handler(looper).post(callback);
        }
    }
}
