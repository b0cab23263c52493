// Stand-in for the Amazon Mobile Ads SDK: a full-screen ad; a load answers NO_FILL unless a test turned fill on,
// showAd() reports dismissed once the ad is gone.
package com.amazon.device.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private final Context context;
    private AdListener listener;
    private boolean ready;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean loadAd() {
        final boolean fill = AdRegistration.isTestFill();
        AdRegistration.post(new Runnable() {
            @Override
            public void run() {
                ready = fill;
                if (listener == null) {
                    return;
                }
                if (fill) {
                    listener.onAdLoaded(InterstitialAd.this, new AdProperties());
                } else {
                    listener.onAdFailedToLoad(InterstitialAd.this, AdError.noFill());
                }
            }
        });
        return true;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean showAd() {
        if (!ready) {
            return false;
        }
        ready = false;
        // Nothing is displayed; the Amazon SDK shows the ad full screen and reports dismissed when
        // the user closes it.
        AdRegistration.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdDismissed(InterstitialAd.this);
                }
            }
        });
        return true;
    }
}
