// Stand-in for the Facebook Audience Network SDK: SDK init, and the fill switch that only tests call.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AudienceNetworkAds {
    private static volatile boolean initialized;
    private static volatile boolean testFill;

    /** Tests only: true makes every later load fill; false (the default) answers no fill. */
    public static void setTestFill(boolean fill) {
        testFill = fill;
    }

    static boolean isTestFill() {
        return testFill;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** The stand-in never runs a separate ad process. */
    public static boolean isInAdsProcess(Context context) {
        return false;
    }

    public static boolean isInitialized(Context context) {
        return initialized;
    }

    /**
     * Only sets the flag, unlike the Audience Network SDK, which starts its real initialization.
     */
    public static void initialize(Context context) {
        initialized = true;
    }
}
