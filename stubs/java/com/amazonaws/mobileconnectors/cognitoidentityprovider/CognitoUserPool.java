// Stand-in for the Cognito user pool client: users live in CognitoUserStore (shared with the server
// stand-in); sign-up confirms new users at once; a username or an email names a user. Sessions of signed-in
// users are kept in the context's shared preferences, as the real client caches them; getCurrentUser() is
// the last user who signed in and did not sign out. signUpInBackground calls its handler on the calling
// thread before it returns.
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazonaws.AmazonClientException;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.SignUpHandler;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.cognitoidentityprovider.model.SignUpResult;

import java.util.HashMap;
import java.util.Map;

public class CognitoUserPool {

    private final Context context;
    private final String userPoolId;
    private final String clientId;
    private final Regions region;

    /**
     * The client secret is ignored; the real pool uses it to add a secret hash to each request.
     */
    public CognitoUserPool(Context context, String userPoolId, String clientId, String clientSecret, Regions region) {
        this.context = context;
        this.userPoolId = userPoolId;
        this.clientId = clientId;
        this.region = region;
    }

    public CognitoUser getUser(String userId) {
        return new CognitoUser(this, userId);
    }

    public CognitoUser getCurrentUser() {
        return new CognitoUser(this, prefs().getString(clientId + ".LastAuthUser", null));
    }

    /**
     * validationData is ignored; the real client sends it with the sign-up request.
     */
    public void signUpInBackground(String userId, String password, CognitoUserAttributes userAttributes,
            Map<String, String> validationData, SignUpHandler handler) {
        String sub;
        try {
            sub = CognitoUserStore.signUp(userId, password,
                    null == userAttributes ? new HashMap<String, String>() : userAttributes.getAttributes());
        } catch (AmazonClientException e) {
            handler.onFailure(e);
            return;
        }
        handler.onSuccess(getUser(userId), new SignUpResult(true, sub));
    }

    /** Checks the password, then issues and caches a new session. */
    CognitoUserSession signIn(String userId, String password) {
        String issuer = "https://cognito-idp." + region.getName() + ".amazonaws.com/" + userPoolId;
        String[] tokens = CognitoUserStore.signIn(userId, password, clientId, issuer);
        CognitoUserSession session = new CognitoUserSession(tokens[0], tokens[1], tokens[2], tokens[3]);
        prefs().edit()
                .putString(key(tokens[3], "idToken"), tokens[0])
                .putString(key(tokens[3], "accessToken"), tokens[1])
                .putString(key(tokens[3], "refreshToken"), tokens[2])
                .putString(clientId + ".LastAuthUser", tokens[3])
                .apply();
        return session;
    }

    /** Whether this user holds a cached session whose refresh token is still valid. */
    boolean hasSession(String username) {
        return null != CognitoUserStore.claims(prefs().getString(key(username, "refreshToken"), null), "refresh");
    }

    void signOut(String userId) {
        String username = CognitoUserStore.username(userId);
        SharedPreferences.Editor editor = prefs().edit();
        for (String name : new String[] { userId, username }) {
            if (null == name) {
                continue;
            }
            editor.remove(key(name, "idToken")).remove(key(name, "accessToken")).remove(key(name, "refreshToken"));
            if (name.equals(prefs().getString(clientId + ".LastAuthUser", null))) {
                editor.remove(clientId + ".LastAuthUser");
            }
        }
        editor.apply();
    }

    private String key(String username, String name) {
        return clientId + "." + username + "." + name;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("CognitoIdentityProviderCache", Context.MODE_PRIVATE);
    }
}
