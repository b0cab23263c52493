// Stand-in for the InMobi SDK: a full-screen ad; a load answers no fill unless a test turned fill on,
// show() reports displayed and then dismissed.
package com.inmobi.ads;

import android.content.Context;

import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.inmobi.sdk.InMobiSdk;

public class InMobiInterstitial {
    private final Context context;
    private final long placementId;
    private final InterstitialAdEventListener listener;
    private boolean ready;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
        this.context = context;
        this.placementId = placementId;
        this.listener = listener;
    }

    public void load() {
        final boolean fill = InMobiSdk.isTestFill();
        InMobiSdk.post(new Runnable() {
            @Override
            public void run() {
                ready = fill;
                if (fill) {
                    listener.onAdLoadSucceeded(InMobiInterstitial.this);
                } else {
                    listener.onAdLoadFailed(InMobiInterstitial.this, InMobiAdRequestStatus.noFill());
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (!ready) {
            InMobiSdk.post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdDisplayFailed(InMobiInterstitial.this);
                }
            });
            return;
        }
        ready = false;
        InMobiSdk.post(new Runnable() {
            @Override
            public void run() {
                // Dismissal follows display at once; a real ad stays on screen until the user
                // closes it.
                listener.onAdDisplayed(InMobiInterstitial.this);
                listener.onAdDismissed(InMobiInterstitial.this);
            }
        });
    }
}
