// Stand-in for the Cognito sign-in continuation: the caller sets the user's details, then continueTask()
// checks them and calls the handler's onSuccess or onFailure.
package com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations;

public interface AuthenticationContinuation {

    void setAuthenticationDetails(AuthenticationDetails authenticationDetails);

    void continueTask();
}
