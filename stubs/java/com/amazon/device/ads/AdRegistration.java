// Stand-in for the Amazon Mobile Ads SDK: app registration (recorded) and the fill switch that only tests call.
package com.amazon.device.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AdRegistration {
    private static volatile boolean testFill;
    private static volatile String appKey;
    private static volatile boolean registered;

    /** Tests only: true makes every later load fill; false (the default) answers NO_FILL. */
    public static void setTestFill(boolean fill) {
        testFill = fill;
    }

    static boolean isTestFill() {
        return testFill;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Only stored; the Amazon SDK sends the app key with its ad requests.
     */
    public static void setAppKey(String key) {
        appKey = key;
    }

    public static void registerApp(Context context) {
        registered = true;
    }
}
