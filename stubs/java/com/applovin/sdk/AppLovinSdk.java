// Stand-in for the AppLovin SDK: the SDK instance (init is recorded) and the fill switch that only tests call.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppLovinSdk {
    private static volatile boolean testFill;
    private static AppLovinSdk instance;

    private volatile boolean initialized;

    private AppLovinSdk() {
    }

    /** Tests only: true makes every later load fill; false (the default) answers no fill. */
    public static void setTestFill(boolean fill) {
        testFill = fill;
    }

    public static boolean isTestFill() {
        return testFill;
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    /**
     * Only sets a flag, unlike the AppLovin SDK, which starts its real initialization here.
     */
    public void initializeSdk() {
        initialized = true;
    }
}
