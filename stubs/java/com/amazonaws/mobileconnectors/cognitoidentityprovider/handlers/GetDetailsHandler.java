// Stand-in for the Cognito user-details callbacks.
package com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserDetails;

public interface GetDetailsHandler {

    void onSuccess(CognitoUserDetails cognitoUserDetails);

    void onFailure(Exception exception);
}
