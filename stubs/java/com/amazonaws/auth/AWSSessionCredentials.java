// Stand-in for the AWS SDK's temporary credentials: key id, secret key and session token.
package com.amazonaws.auth;

public interface AWSSessionCredentials {

    String getAWSAccessKeyId();

    String getAWSSecretKey();

    String getSessionToken();
}
