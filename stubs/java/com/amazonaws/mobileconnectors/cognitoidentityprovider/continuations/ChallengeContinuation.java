// Stand-in for a Cognito sign-in challenge; the stand-in pool never raises one.
package com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations;

public interface ChallengeContinuation {

    String getChallengeName();
}
