// Stand-in for the Cognito user pool's AccessToken: holds the JWT the stand-in pool issued.
package com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens;

public class CognitoAccessToken {

    private final String jwt;

    public CognitoAccessToken(String jwt) {
        this.jwt = jwt;
    }

    public String getJWTToken() {
        return jwt;
    }
}
