// Stand-in for a Cognito user's details: its attributes.
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

public class CognitoUserDetails {

    /**
     * The real class also has getSettings.
     */
    private final CognitoUserAttributes attributes;

    CognitoUserDetails(CognitoUserAttributes attributes) {
        this.attributes = attributes;
    }

    public CognitoUserAttributes getAttributes() {
        return attributes;
    }
}
