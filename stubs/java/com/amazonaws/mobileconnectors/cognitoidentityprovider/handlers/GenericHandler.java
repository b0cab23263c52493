// Stand-in for the Cognito callbacks of calls that return nothing (change password, confirm sign-up).
package com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers;

public interface GenericHandler {

    void onSuccess();

    void onFailure(Exception exception);
}
