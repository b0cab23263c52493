// Stand-in for the Cognito user pool's RefreshToken: holds the token the stand-in pool issued.
package com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens;

public class CognitoRefreshToken {

    private final String token;

    public CognitoRefreshToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
