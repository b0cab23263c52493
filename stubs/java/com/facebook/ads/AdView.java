// Stand-in for the Facebook Audience Network SDK: a banner view; a load answers no fill unless a test turned fill on.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {
    private String placementId;
    private AdSize adSize;
    private boolean loaded;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    public AdViewLoadConfigBuilder buildLoadAdConfig() {
        return new AdViewLoadConfigBuilder();
    }

    /**
     * Fetches and draws nothing. The Audience Network SDK logs an impression only once the banner
     * is on screen, but a filled load here reports it straight after onAdLoaded.
     */
    public void loadAd(AdViewLoadConfig config) {
        final AdListener listener = config.listener;
        final boolean fill = AudienceNetworkAds.isTestFill();
        AudienceNetworkAds.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || listener == null) {
                    return;
                }
                loaded = fill;
                if (fill) {
                    listener.onAdLoaded(AdView.this);
                    listener.onLoggingImpression(AdView.this);
                } else {
                    listener.onError(AdView.this, AdError.noFill());
                }
            }
        });
    }

    @Override
    public boolean isAdInvalidated() {
        return destroyed || !loaded;
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
    }

    public static class AdViewLoadConfig {
        private final AdListener listener;

        AdViewLoadConfig(AdListener listener) {
            this.listener = listener;
        }
    }

    public static class AdViewLoadConfigBuilder {
        private AdListener listener;

        public AdViewLoadConfigBuilder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public AdViewLoadConfig build() {
            return new AdViewLoadConfig(listener);
        }
    }
}
