// Stand-in for the Cognito identity pool's NotAuthorizedException: a login token the pool does not accept.
package com.amazonaws.services.cognitoidentity.model;

import com.amazonaws.AmazonServiceException;

public class NotAuthorizedException extends AmazonServiceException {

    public NotAuthorizedException(String message) {
        super(message, 400, "NotAuthorizedException", "AmazonCognitoIdentity");
    }
}
