// Stand-in for a remembered Cognito device; the stand-in pool tracks no devices and passes null.
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

public class CognitoDevice {
}
