// Stand-in for the Cognito forgot-password callbacks: getResetCode hands over the continuation that
// takes the code and the new password; onSuccess/onFailure report its outcome.
package com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ForgotPasswordContinuation;

public interface ForgotPasswordHandler {

    void onSuccess();

    void getResetCode(ForgotPasswordContinuation continuation);

    void onFailure(Exception exception);
}
