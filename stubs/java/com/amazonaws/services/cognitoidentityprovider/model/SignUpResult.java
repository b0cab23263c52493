// Stand-in for the Cognito sign-up result: whether the new user is confirmed, and its sub.
package com.amazonaws.services.cognitoidentityprovider.model;

public class SignUpResult {

    private final boolean userConfirmed;
    private final String userSub;

    public SignUpResult(boolean userConfirmed, String userSub) {
        this.userConfirmed = userConfirmed;
        this.userSub = userSub;
    }

    @Override
    public String toString() {
        return "{UserConfirmed: " + userConfirmed + ", UserSub: " + userSub + "}";
    }
}
