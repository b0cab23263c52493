// Stand-in for the Cognito identity pool credentials provider. With a valid id token of the user pool
// stand-in among the logins, getIdentityId() is a stable id for that user ("<region>:<uuid>", the uuid
// made from the identity pool id and the user's sub) and getCredentials() gives random temporary
// credentials valid one hour. No login, or a token the stand-in pool did not issue or that has expired ->
// com.amazonaws.services.cognitoidentity.model.NotAuthorizedException.
package com.amazonaws.auth;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserStore;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.cognitoidentity.model.NotAuthorizedException;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CognitoCredentialsProvider {

    private static final long CREDENTIALS_MILLIS = 3600 * 1000L;

    private final String identityPoolId;
    private final Regions region;
    private Map<String, String> logins = new HashMap<>();
    private String identityId;
    private AWSSessionCredentials credentials;
    private long credentialsExpiry;

    public CognitoCredentialsProvider(String identityPoolId, Regions region) {
        this.identityPoolId = identityPoolId;
        this.region = region;
    }

    public synchronized void setLogins(Map<String, String> logins) {
        this.logins = null == logins ? new HashMap<String, String>() : new HashMap<>(logins);
        identityId = null;
        credentials = null;
    }

    public synchronized String getIdentityId() {
        if (null == identityId) {
            identityId = identityIdFor(login());
        }
        return identityId;
    }

    public synchronized AWSSessionCredentials getCredentials() {
        if (null == credentials || credentialsExpiry <= System.currentTimeMillis()) {
            JsonObject claims = login();
            if (null == identityId) {
                identityId = identityIdFor(claims);
            }
            // Made locally; the real provider gets them from Cognito Identity, and no AWS service
            // accepts these.
            credentials = new SessionCredentials("ASIA" + random(16).toUpperCase(), random(40), random(64));
            credentialsExpiry = System.currentTimeMillis() + CREDENTIALS_MILLIS;
        }
        return credentials;
    }

    public synchronized void clear() {
        identityId = null;
        credentials = null;
    }

    public synchronized void clearCredentials() {
        credentials = null;
    }

    /** The claims of the first valid user pool id token among the logins. */
    private JsonObject login() {
        if (logins.isEmpty()) {
            throw new NotAuthorizedException("Unauthenticated access is not supported for this identity pool.");
        }
        for (String token : logins.values()) {
            JsonObject claims = CognitoUserStore.claims(token, "id");
            if (null != claims) {
                return claims;
            }
        }
        throw new NotAuthorizedException("Invalid login token. The token is not a valid, unexpired id token of the user pool.");
    }

    private String identityIdFor(JsonObject claims) {
        String seed = identityPoolId + "/" + claims.get("sub").getAsString();
        return region.getName() + ":" + UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8));
    }

    private static String random(int length) {
        StringBuilder builder = new StringBuilder();
        while (builder.length() < length) {
            builder.append(UUID.randomUUID().toString().replace("-", ""));
        }
        return builder.substring(0, length);
    }

    private static final class SessionCredentials implements AWSSessionCredentials {

        private final String accessKeyId;
        private final String secretKey;
        private final String sessionToken;

        SessionCredentials(String accessKeyId, String secretKey, String sessionToken) {
            this.accessKeyId = accessKeyId;
            this.secretKey = secretKey;
            this.sessionToken = sessionToken;
        }

        @Override
        public String getAWSAccessKeyId() {
            return accessKeyId;
        }

        @Override
        public String getAWSSecretKey() {
            return secretKey;
        }

        @Override
        public String getSessionToken() {
            return sessionToken;
        }
    }
}
