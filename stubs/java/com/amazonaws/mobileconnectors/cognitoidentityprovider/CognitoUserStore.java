// Stand-in store behind the Cognito user pool stand-in (not a class of the real SDK): the users (password,
// sub, attributes, pending reset code) and the token-signing secret in one JSON file, read and written on
// every call, so a server stand-in in this JVM or another one shares them. The file is the system property
// "stub.cognito.users", default <java.io.tmpdir>/stub-cognito-users.json. It uses no Android class, so a
// plain JVM can load it. Tokens are header.payload.signature, each part base64url, the signature an
// HMAC-SHA256 over "header.payload" with the file's secret.
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.services.cognitoidentityprovider.model.CodeMismatchException;
import com.amazonaws.services.cognitoidentityprovider.model.NotAuthorizedException;
import com.amazonaws.services.cognitoidentityprovider.model.UserNotFoundException;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class CognitoUserStore {

    private static final String SERVICE = "AmazonCognitoIdentityProvider";
    private static final long ACCESS_SECONDS = 3600;
    private static final long REFRESH_SECONDS = 30L * 24 * 3600;
    private static final SecureRandom RANDOM = new SecureRandom();

    private CognitoUserStore() {
    }

    /** The username an access token names, or null if it is not a valid, unexpired access token of a known user. */
    public static String usernameForAccessToken(String jwt) {
        JsonObject claims = claims(jwt, "access");
        return null == claims ? null : claims.get("username").getAsString();
    }

    /** The claims of a valid, unexpired token of this use ("access", "id", "refresh") naming a known user, or null. */
    public static synchronized JsonObject claims(String jwt, String tokenUse) {
        if (null == jwt) {
            return null;
        }
        String[] parts = jwt.split("\\.");
        if (3 != parts.length) {
            return null;
        }
        try {
            JsonObject store = load();
            if (!sign(store, parts[0] + "." + parts[1]).equals(parts[2])) {
                return null;
            }
            String payload = new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8);
            JsonObject claims = JsonParser.parseString(payload).getAsJsonObject();
            if (!tokenUse.equals(claims.get("token_use").getAsString())
                    || claims.get("exp").getAsLong() <= now()
                    || !users(store).has(claims.get("username").getAsString())) {
                return null;
            }
            return claims;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The reset code forgot-password last sent to this user (by username or email), or null: stands in for the mail. */
    public static synchronized String pendingCode(String userId) {
        JsonObject user = user(load(), userId);
        return null == user || !user.has("resetCode") ? null : user.get("resetCode").getAsString();
    }

    /** Sets one attribute of a user, as the app's backend does for profile changes. */
    public static synchronized void setAttribute(String username, String name, String value) {
        JsonObject store = load();
        JsonObject user = users(store).getAsJsonObject(username);
        if (null == user) {
            throw new UserNotFoundException("User does not exist.");
        }
        user.getAsJsonObject("attributes").addProperty(name, value);
        save(store);
    }

    /** Removes a user, as the app's backend does when an account is deleted. */
    public static synchronized void deleteUser(String username) {
        JsonObject store = load();
        if (null != users(store).remove(username)) {
            save(store);
        }
    }

    static synchronized String signUp(String username, String password, Map<String, String> attributes) {
        // Only emptiness is checked; Cognito also applies the pool's password policy and then
        // answers InvalidPasswordException.
        if (null == username || username.isEmpty() || null == password || password.isEmpty()) {
            throw new AmazonServiceException("Username and password must not be empty.", 400, "InvalidParameterException", SERVICE);
        }
        JsonObject store = load();
        JsonObject users = users(store);
        if (null != user(store, username)) {
            throw new AmazonServiceException("User already exists", 400, "UsernameExistsException", SERVICE);
        }
        String email = attributes.get("email");
        if (null != email && null != user(store, email)) {
            throw new AmazonServiceException("An account with the given email already exists.", 400, "AliasExistsException", SERVICE);
        }
        JsonObject attrs = new JsonObject();
        for (Map.Entry<String, String> entry : attributes.entrySet()) {
            attrs.addProperty(entry.getKey(), entry.getValue());
        }
        String sub = UUID.randomUUID().toString();
        JsonObject user = new JsonObject();
        user.addProperty("password", password);
        user.addProperty("sub", sub);
        user.addProperty("status", "CONFIRMED");
        user.add("attributes", attrs);
        users.add(username, user);
        save(store);
        return sub;
    }

    /** The username of a user named by username or email, or null. */
    static synchronized String username(String userId) {
        JsonObject store = load();
        JsonObject user = user(store, userId);
        if (null == user) {
            return null;
        }
        for (Map.Entry<String, JsonElement> entry : users(store).entrySet()) {
            if (entry.getValue() == user) {
                return entry.getKey();
            }
        }
        return null;
    }

    /** Checks the password and returns the id, access and refresh tokens and the username. */
    static synchronized String[] signIn(String userId, String password, String clientId, String issuer) {
        JsonObject store = load();
        String username = username(userId);
        if (null == username) {
            throw new UserNotFoundException("User does not exist.");
        }
        JsonObject user = users(store).getAsJsonObject(username);
        if (!user.get("password").getAsString().equals(password)) {
            throw new NotAuthorizedException("Incorrect username or password.");
        }
        JsonObject attrs = user.getAsJsonObject("attributes");
        long now = now();

        JsonObject access = claims(user, username, "access", now, ACCESS_SECONDS, issuer);
        access.addProperty("client_id", clientId);
        JsonObject id = claims(user, username, "id", now, ACCESS_SECONDS, issuer);
        // Cognito id tokens carry the name only as cognito:username; claims() also adds a plain
        // username claim to every token here.
        id.addProperty("cognito:username", username);
        id.addProperty("aud", clientId);
        // Always true here; Cognito reports the user's actual email_verified attribute.
        id.addProperty("email_verified", true);
        for (Map.Entry<String, JsonElement> entry : attrs.entrySet()) {
            if (!id.has(entry.getKey())) {
                id.add(entry.getKey(), entry.getValue());
            }
        }
        // A readable signed JWT here; Cognito refresh tokens are encrypted and opaque to the
        // client.
        JsonObject refresh = claims(user, username, "refresh", now, REFRESH_SECONDS, issuer);
        return new String[] { token(store, id), token(store, access), token(store, refresh), username };
    }

    static synchronized void changePassword(String username, String oldPassword, String newPassword) {
        JsonObject store = load();
        JsonObject user = users(store).getAsJsonObject(username);
        if (null == user) {
            throw new UserNotFoundException("User does not exist.");
        }
        if (!user.get("password").getAsString().equals(oldPassword)) {
            throw new NotAuthorizedException("Incorrect username or password.");
        }
        setPassword(store, user, newPassword);
    }

    static synchronized Map<String, String> attributes(String username) {
        JsonObject user = users(load()).getAsJsonObject(username);
        if (null == user) {
            throw new UserNotFoundException("User does not exist.");
        }
        Map<String, String> map = new LinkedHashMap<>();
        map.put("sub", user.get("sub").getAsString());
        // Always true here, as in the id token; Cognito returns the stored attribute.
        map.put("email_verified", "true");
        for (Map.Entry<String, JsonElement> entry : user.getAsJsonObject("attributes").entrySet()) {
            map.put(entry.getKey(), entry.getValue().isJsonNull() ? null : entry.getValue().getAsString());
        }
        return map;
    }

    /** Keeps a new 6-digit reset code for the user and returns the masked email it "went" to. */
    static synchronized String sendResetCode(String userId) {
        JsonObject store = load();
        JsonObject user = user(store, userId);
        if (null == user) {
            throw new UserNotFoundException("Username/client id combination not found.");
        }
        // The code is kept until used, with no expiry, unlike Cognito's reset codes.
        user.addProperty("resetCode", String.format("%06d", RANDOM.nextInt(1000000)));
        save(store);
        JsonElement email = user.getAsJsonObject("attributes").get("email");
        String address = null == email ? "" : email.getAsString();
        int at = address.indexOf('@');
        return at <= 0 ? address : address.charAt(0) + "***" + address.substring(at);
    }

    static synchronized void resetPassword(String userId, String code, String newPassword) {
        JsonObject store = load();
        JsonObject user = user(store, userId);
        if (null == user) {
            throw new UserNotFoundException("Username/client id combination not found.");
        }
        if (null == code || !user.has("resetCode") || !user.get("resetCode").getAsString().equals(code)) {
            throw new CodeMismatchException("Invalid verification code provided, please try again.");
        }
        user.remove("resetCode");
        setPassword(store, user, newPassword);
    }

    private static void setPassword(JsonObject store, JsonObject user, String password) {
        if (null == password || password.isEmpty()) {
            throw new AmazonServiceException("Password must not be empty.", 400, "InvalidPasswordException", SERVICE);
        }
        user.addProperty("password", password);
        save(store);
    }

    private static JsonObject claims(JsonObject user, String username, String tokenUse, long now, long seconds, String issuer) {
        JsonObject claims = new JsonObject();
        claims.addProperty("sub", user.get("sub").getAsString());
        claims.addProperty("username", username);
        JsonElement email = user.getAsJsonObject("attributes").get("email");
        if (null != email) {
            claims.add("email", email);
        }
        claims.addProperty("token_use", tokenUse);
        claims.addProperty("iss", issuer);
        claims.addProperty("auth_time", now);
        claims.addProperty("iat", now);
        claims.addProperty("exp", now + seconds);
        claims.addProperty("jti", UUID.randomUUID().toString());
        return claims;
    }

    private static String token(JsonObject store, JsonObject claims) {
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        // HS256 with the file's shared secret; Cognito signs its tokens with RS256 keys published
        // for the pool.
        String header = encoder.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
        String payload = encoder.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8));
        return header + "." + payload + "." + sign(store, header + "." + payload);
    }

    private static String sign(JsonObject store, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(store.get("secret").getAsString().getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new AmazonClientException("Cannot sign token", e);
        }
    }

    /** A user by username, or else by email (ignoring case), or null. */
    private static JsonObject user(JsonObject store, String userId) {
        if (null == userId) {
            return null;
        }
        JsonObject users = users(store);
        if (users.has(userId)) {
            return users.getAsJsonObject(userId);
        }
        for (Map.Entry<String, JsonElement> entry : users.entrySet()) {
            JsonElement email = entry.getValue().getAsJsonObject().getAsJsonObject("attributes").get("email");
            if (null != email && !email.isJsonNull() && email.getAsString().equalsIgnoreCase(userId)) {
                return entry.getValue().getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject users(JsonObject store) {
        return store.getAsJsonObject("users");
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static File file() {
        String fallback = new File(System.getProperty("java.io.tmpdir"), "stub-cognito-users.json").getPath();
        return new File(System.getProperty("stub.cognito.users", fallback));
    }

    private static JsonObject load() {
        File file = file();
        JsonObject store = new JsonObject();
        if (file.isFile()) {
            try {
                String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                if (!text.trim().isEmpty()) {
                    store = JsonParser.parseString(text).getAsJsonObject();
                }
            } catch (IOException | RuntimeException e) {
                throw new AmazonClientException("Cannot read the user store " + file, e);
            }
        }
        if (!store.has("secret") || !store.has("users")) {
            if (!store.has("secret")) {
                byte[] secret = new byte[32];
                RANDOM.nextBytes(secret);
                store.addProperty("secret", Base64.getUrlEncoder().withoutPadding().encodeToString(secret));
            }
            if (!store.has("users")) {
                store.add("users", new JsonObject());
            }
            save(store);
        }
        return store;
    }

    private static void save(JsonObject store) {
        File file = file().getAbsoluteFile();
        try {
            file.getParentFile().mkdirs();
            File temp = File.createTempFile("users", ".tmp", file.getParentFile());
            Files.write(temp.toPath(), store.toString().getBytes(StandardCharsets.UTF_8));
            Files.move(temp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            throw new AmazonClientException("Cannot write the user store " + file, e);
        }
    }
}
