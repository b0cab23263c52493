// Stand-in for the Facebook Audience Network SDK: a full-screen ad; a load answers no fill unless a test turned fill on,
// show() reports displayed and then dismissed.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private final Context context;
    private final String placementId;
    private AbstractAdListener listener;
    private boolean loaded;
    private boolean destroyed;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public InterstitialAdLoadConfigBuilder buildLoadAdConfig() {
        return new InterstitialAdLoadConfigBuilder();
    }

    public void loadAd(InterstitialLoadAdConfig config) {
        listener = config.listener;
        final boolean fill = AudienceNetworkAds.isTestFill();
        AudienceNetworkAds.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || listener == null) {
                    return;
                }
                loaded = fill;
                if (fill) {
                    listener.onAdLoaded(InterstitialAd.this);
                } else {
                    listener.onError(InterstitialAd.this, AdError.noFill());
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded && !destroyed;
    }

    /**
     * Nothing appears on screen. In the Audience Network SDK, dismissal waits for the user to
     * close the ad, but here displayed, impression and dismissed are posted in one run.
     */
    public boolean show() {
        if (!isAdLoaded()) {
            return false;
        }
        loaded = false;
        AudienceNetworkAds.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                listener.onInterstitialDisplayed(InterstitialAd.this);
                listener.onLoggingImpression(InterstitialAd.this);
                listener.onInterstitialDismissed(InterstitialAd.this);
            }
        });
        return true;
    }

    @Override
    public boolean isAdInvalidated() {
        return destroyed || !loaded;
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
    }

    public static class InterstitialLoadAdConfig {
        private final AbstractAdListener listener;

        InterstitialLoadAdConfig(AbstractAdListener listener) {
            this.listener = listener;
        }
    }

    public static class InterstitialAdLoadConfigBuilder {
        private AbstractAdListener listener;

        public InterstitialAdLoadConfigBuilder withAdListener(AbstractAdListener listener) {
            this.listener = listener;
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return new InterstitialLoadAdConfig(listener);
        }
    }
}
