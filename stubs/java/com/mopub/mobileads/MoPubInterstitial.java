// Stand-in for the MoPub SDK: a full-screen ad; a load answers NO_FILL unless a test turned fill on,
// show() reports shown and then dismissed.
package com.mopub.mobileads;

import android.app.Activity;

import com.mopub.common.MoPub;

public class MoPubInterstitial {
    private final Activity activity;
    private final String adUnitId;
    private InterstitialAdListener listener;
    private boolean ready;
    private boolean destroyed;

    public MoPubInterstitial(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        final boolean fill = MoPub.isTestFill();
        MoPub.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || listener == null) {
                    return;
                }
                ready = fill;
                if (fill) {
                    listener.onInterstitialLoaded(MoPubInterstitial.this);
                } else {
                    listener.onInterstitialFailed(MoPubInterstitial.this, MoPubErrorCode.NO_FILL);
                }
            }
        });
    }

    public boolean isReady() {
        return ready && !destroyed;
    }

    public boolean show() {
        if (!isReady()) {
            return false;
        }
        ready = false;
        final InterstitialAdListener shownTo = listener;
        MoPub.post(new Runnable() {
            @Override
            public void run() {
                if (shownTo == null) {
                    return;
                }
                shownTo.onInterstitialShown(MoPubInterstitial.this);
                shownTo.onInterstitialDismissed(MoPubInterstitial.this);
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        ready = false;
        listener = null;
    }

    /**
     * This stub never calls onInterstitialClicked; the real SDK calls it when the user taps the
     * ad.
     */
    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }
}
