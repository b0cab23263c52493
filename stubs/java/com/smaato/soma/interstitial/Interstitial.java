// Stand-in for the Smaato SOMA SDK: a full-screen ad; asyncLoadNewBanner() answers onFailedToLoadAd unless a
// test turned fill on with setTestFill(true); show() reports will-show and then will-close.
package com.smaato.soma.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.smaato.soma.AdSettings;

public class Interstitial {
    private static volatile boolean testFill;

    private final Context context;
    private final AdSettings adSettings = new AdSettings();
    private InterstitialAdListener listener;
    private boolean locationUpdateEnabled;
    private boolean ready;
    private boolean destroyed;

    public Interstitial(Context context) {
        this.context = context;
    }

    /** Tests only: true makes every later interstitial load fill; false (the default) answers a failed load. */
    public static void setTestFill(boolean fill) {
        testFill = fill;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Nothing reads these settings in this stub, whereas Smaato's SDK sends the publisher and ad
     * space ids with each interstitial request.
     */
    public AdSettings getAdSettings() {
        return adSettings;
    }

    public void setLocationUpdateEnabled(boolean enabled) {
        locationUpdateEnabled = enabled;
    }

    public void asyncLoadNewBanner() {
        final boolean fill = testFill;
        post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || listener == null) {
                    return;
                }
                ready = fill;
                if (fill) {
                    listener.onReadyToShow();
                } else {
                    listener.onFailedToLoadAd();
                }
            }
        });
    }

    public boolean isReadyToShow() {
        return ready && !destroyed;
    }

    public void show() {
        if (!isReadyToShow()) {
            return;
        }
        ready = false;
        final InterstitialAdListener shownTo = listener;
        post(new Runnable() {
            @Override
            public void run() {
                if (shownTo == null) {
                    return;
                }
                shownTo.onWillShow();
                shownTo.onWillClose();
            }
        });
    }

    public void destroy() {
        destroyed = true;
        ready = false;
        listener = null;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
