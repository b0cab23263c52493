// Stand-in for a Cognito user pool session: the id, access and refresh tokens of one sign-in.
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens.CognitoAccessToken;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens.CognitoIdToken;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens.CognitoRefreshToken;

/**
 * No isValid or isValidForThreshold here; the real session checks token expiry with them.
 */
public class CognitoUserSession {

    private final CognitoIdToken idToken;
    private final CognitoAccessToken accessToken;
    private final CognitoRefreshToken refreshToken;
    private final String username;

    CognitoUserSession(String idToken, String accessToken, String refreshToken, String username) {
        this.idToken = new CognitoIdToken(idToken);
        this.accessToken = new CognitoAccessToken(accessToken);
        this.refreshToken = new CognitoRefreshToken(refreshToken);
        this.username = username;
    }

    public CognitoIdToken getIdToken() {
        return idToken;
    }

    public CognitoAccessToken getAccessToken() {
        return accessToken;
    }

    public CognitoRefreshToken getRefreshToken() {
        return refreshToken;
    }

    public String getUsername() {
        return username;
    }

    @Override
    public String toString() {
        return "CognitoUserSession{username=" + username + "}";
    }
}
