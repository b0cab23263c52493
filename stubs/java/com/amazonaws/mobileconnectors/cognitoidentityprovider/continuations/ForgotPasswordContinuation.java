// Stand-in for the Cognito forgot-password continuation: where the code went, then the new password and
// the code; continueTask() checks the code and calls the handler's onSuccess or onFailure.
package com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserCodeDeliveryDetails;

public interface ForgotPasswordContinuation {

    CognitoUserCodeDeliveryDetails getParameters();

    void setPassword(String password);

    void setVerificationCode(String verificationCode);

    void continueTask();
}
