// Stand-in for the Facebook SDK core: only remembers that it was initialized.
package com.facebook;

import android.content.Context;

public class FacebookSdk {

    private static volatile boolean initialized;

    public static boolean isInitialized() {
        return initialized;
    }

    public static void sdkInitialize(Context context) {
        initialized = true;
    }
}
