// Stand-in for the AppNext SDK: a full-screen ad; loadAd() answers adError(no ads) unless a test turned
// fill on with setTestFill(true); showAd() reports opened and then closed.
package com.appnext.ads.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.appnext.core.AppnextError;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.appnext.core.callbacks.OnAdOpened;

public class Interstitial {
    private static volatile boolean testFill;

    private final Context context;
    private final String placementId;
    private OnAdLoaded onAdLoaded;
    private OnAdClosed onAdClosed;
    private OnAdOpened onAdOpened;
    private OnAdError onAdError;
    private boolean loaded;
    private boolean destroyed;

    public Interstitial(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    /** Tests only: true makes every later interstitial load fill; false (the default) answers no ads. */
    public static void setTestFill(boolean fill) {
        testFill = fill;
    }

    public void setOnAdLoadedCallback(OnAdLoaded callback) {
        this.onAdLoaded = callback;
    }

    public void setOnAdClosedCallback(OnAdClosed callback) {
        this.onAdClosed = callback;
    }

    public void setOnAdOpenedCallback(OnAdOpened callback) {
        this.onAdOpened = callback;
    }

    public void setOnAdErrorCallback(OnAdError callback) {
        this.onAdError = callback;
    }

    public void loadAd() {
        final boolean fill = testFill;
        post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                loaded = fill;
                if (fill) {
                    if (onAdLoaded != null) {
                        onAdLoaded.adLoaded(placementId);
                    }
                } else if (onAdError != null) {
                    onAdError.adError(AppnextError.NO_ADS);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded && !destroyed;
    }

    /**
     * Nothing appears on screen, unlike the AppNext SDK, which opens a full-screen ad. Here opened
     * and closed are posted back to back, to the callbacks set when this was called.
     */
    public void showAd() {
        if (!isAdLoaded()) {
            return;
        }
        loaded = false;
        final OnAdOpened opened = onAdOpened;
        final OnAdClosed closed = onAdClosed;
        post(new Runnable() {
            @Override
            public void run() {
                if (opened != null) {
                    opened.adOpened();
                }
                if (closed != null) {
                    closed.onAdClosed();
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
