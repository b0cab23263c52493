// Stand-in for the Cognito user pool service error UserNotFoundException (status 400, error code "UserNotFoundException").
package com.amazonaws.services.cognitoidentityprovider.model;

import com.amazonaws.AmazonServiceException;

public class UserNotFoundException extends AmazonServiceException {

    public UserNotFoundException(String message) {
        super(message, 400, "UserNotFoundException", "AmazonCognitoIdentityProvider");
    }
}
