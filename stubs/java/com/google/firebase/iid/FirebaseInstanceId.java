// Stand-in for Firebase Instance ID: one random token per process, made on the first getToken().
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private String token;

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken() {
        if (token == null) {
            // The real getToken may return null before a token is fetched.
            token = UUID.randomUUID().toString().replace("-", "");
        }
        return token;
    }
}
