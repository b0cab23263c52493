// Stand-in for a Cognito user's attributes: a name-to-value map.
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

import java.util.LinkedHashMap;
import java.util.Map;

public class CognitoUserAttributes {

    private final Map<String, String> attributes = new LinkedHashMap<>();

    public CognitoUserAttributes() {
    }

    public void addAttribute(String name, String value) {
        attributes.put(name, value);
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }
}
