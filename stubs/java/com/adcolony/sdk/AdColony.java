// Stand-in for the AdColony SDK: configure (recorded), interstitial requests that answer onRequestNotFilled
// unless a test turned fill on with setTestFill(true), then onRequestFilled.
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class AdColony {
    private static volatile boolean testFill;
    private static volatile boolean configured;
    private static volatile AdColonyAppOptions appOptions;

    /** Tests only: true makes every later request fill; false (the default) answers not filled. */
    public static void setTestFill(boolean fill) {
        testFill = fill;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * This stub records the options and always returns true, ignoring the activity, app ID and
     * zone IDs, which the AdColony SDK uses to set itself up.
     */
    public static boolean configure(Activity activity, AdColonyAppOptions options, String appId, String... zoneIds) {
        appOptions = options;
        configured = true;
        return true;
    }

    public static boolean requestInterstitial(final String zoneId, final AdColonyInterstitialListener listener) {
        if (listener == null) {
            return false;
        }
        final boolean fill = testFill;
        post(new Runnable() {
            @Override
            public void run() {
                if (fill) {
                    listener.onRequestFilled(new AdColonyInterstitial(zoneId, listener));
                } else {
                    listener.onRequestNotFilled(new AdColonyZone(zoneId));
                }
            }
        });
        return true;
    }
}
