// Stand-in for the Cognito sign-in details: user id, password and validation data.
package com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations;

import java.util.Map;

public class AuthenticationDetails {

    private final String userId;
    private final String password;
    /**
     * Only toString reads it here; the SDK class also offers getValidationData.
     */
    private final Map<String, String> validationData;

    public AuthenticationDetails(String userId, String password, Map<String, String> validationData) {
        this.userId = userId;
        this.password = password;
        this.validationData = validationData;
    }

    public String getUserId() {
        return userId;
    }

    public String getPassword() {
        return password;
    }

    @Override
    public String toString() {
        return "AuthenticationDetails{userId=" + userId + ", validationData=" + validationData + "}";
    }
}
