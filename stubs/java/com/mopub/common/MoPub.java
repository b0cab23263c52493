// Stand-in for the MoPub SDK: SDK init (recorded; the init listener is called back on the main looper),
// lifecycle forwards (no-ops), and the fill switch that only tests call.
package com.mopub.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mopub.common.privacy.PersonalInfoManager;

public class MoPub {
    private static volatile boolean testFill;
    private static volatile boolean sdkInitialized;
    private static PersonalInfoManager personalInfoManager;

    /** Tests only: true makes every later load fill; false (the default) answers NO_FILL. */
    public static void setTestFill(boolean fill) {
        testFill = fill;
    }

    public static boolean isTestFill() {
        return testFill;
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * The context and configuration are ignored in this stub; the real SDK takes the ad unit id
     * and its other settings from the configuration.
     */
    public static void initializeSdk(Context context, SdkConfiguration configuration, final SdkInitializationListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                synchronized (MoPub.class) {
                    if (personalInfoManager == null) {
                        personalInfoManager = new PersonalInfoManager();
                    }
                }
                sdkInitialized = true;
                if (listener != null) {
                    listener.onInitializationFinished();
                }
            }
        });
    }

    public static boolean isSdkInitialized() {
        return sdkInitialized;
    }

    /** Null until the SDK has been initialized. */
    public static synchronized PersonalInfoManager getPersonalInformationManager() {
        return personalInfoManager;
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }
}
