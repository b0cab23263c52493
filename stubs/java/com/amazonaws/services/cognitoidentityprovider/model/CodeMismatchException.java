// Stand-in for the Cognito user pool service error CodeMismatchException (status 400, error code "CodeMismatchException").
package com.amazonaws.services.cognitoidentityprovider.model;

import com.amazonaws.AmazonServiceException;

public class CodeMismatchException extends AmazonServiceException {

    public CodeMismatchException(String message) {
        super(message, 400, "CodeMismatchException", "AmazonCognitoIdentityProvider");
    }
}
