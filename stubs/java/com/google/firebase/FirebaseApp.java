// Stand-in for the Firebase SDK's FirebaseApp: remembers the application context it was started with.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static FirebaseApp instance;

    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp(context.getApplicationContext());
        }
        return instance;
    }

    /** Returns null until initializeApp was called. */
    public static synchronized FirebaseApp getInstance() {
        // The real getInstance throws IllegalStateException instead of returning null.
        return instance;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
