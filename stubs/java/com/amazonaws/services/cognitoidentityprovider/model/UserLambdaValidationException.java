// Stand-in for the Cognito user pool service error UserLambdaValidationException (status 400, error code "UserLambdaValidationException").
package com.amazonaws.services.cognitoidentityprovider.model;

import com.amazonaws.AmazonServiceException;

public class UserLambdaValidationException extends AmazonServiceException {

    public UserLambdaValidationException(String message) {
        super(message, 400, "UserLambdaValidationException", "AmazonCognitoIdentityProvider");
    }
}
