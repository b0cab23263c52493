// Stand-in for the Cognito user pool service error NotAuthorizedException (status 400, error code "NotAuthorizedException").
package com.amazonaws.services.cognitoidentityprovider.model;

import com.amazonaws.AmazonServiceException;

public class NotAuthorizedException extends AmazonServiceException {

    public NotAuthorizedException(String message) {
        super(message, 400, "NotAuthorizedException", "AmazonCognitoIdentityProvider");
    }
}
