// Stand-in for the Cognito user pool client's internal error (a client-side failure, not a service answer).
package com.amazonaws.mobileconnectors.cognitoidentityprovider.exceptions;

import com.amazonaws.AmazonClientException;

public class CognitoInternalErrorException extends AmazonClientException {

    public CognitoInternalErrorException(String message) {
        super(message);
    }
}
