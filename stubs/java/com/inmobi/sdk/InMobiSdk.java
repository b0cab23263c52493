// Stand-in for the InMobi SDK: SDK init (recorded with its consent object) and the fill switch that only tests call.
package com.inmobi.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class InMobiSdk {
    private static volatile boolean testFill;
    private static volatile String accountId;
    private static volatile JSONObject consent;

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

    public static void init(Context context, String accountId) {
        init(context, accountId, null);
    }

    /**
     * Only records the arguments here, whereas the real SDK starts up with this account id and
     * consent.
     */
    public static void init(Context context, String accountId, JSONObject consentObject) {
        InMobiSdk.accountId = accountId;
        InMobiSdk.consent = consentObject;
    }
}
