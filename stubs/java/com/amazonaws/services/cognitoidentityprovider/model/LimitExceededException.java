// Stand-in for the Cognito user pool service error LimitExceededException (status 400, error code "LimitExceededException").
package com.amazonaws.services.cognitoidentityprovider.model;

import com.amazonaws.AmazonServiceException;

public class LimitExceededException extends AmazonServiceException {

    public LimitExceededException(String message) {
        super(message, 400, "LimitExceededException", "AmazonCognitoIdentityProvider");
    }
}
