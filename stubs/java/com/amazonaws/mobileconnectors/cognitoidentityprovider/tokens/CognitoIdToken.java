// Stand-in for the Cognito user pool's IdToken: holds the JWT the stand-in pool issued.
package com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens;

public class CognitoIdToken {

    private final String jwt;

    public CognitoIdToken(String jwt) {
        this.jwt = jwt;
    }

    public String getJWTToken() {
        return jwt;
    }
}
