// Stand-in for the Cognito MFA-code continuation; the stand-in pool never asks for a code.
package com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations;

public interface MultiFactorAuthenticationContinuation {
}
