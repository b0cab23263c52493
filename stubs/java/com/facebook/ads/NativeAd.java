// Stand-in for the Facebook Audience Network SDK: a native ad; a load answers no fill unless a test turned fill on.
// A filled ad carries no creative text: the getters answer null, except the SDK's own label.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeAd extends NativeAdBase {
    private final Context context;
    private final String placementId;
    private NativeAdListener listener;
    private View registeredView;
    private boolean loaded;
    private boolean destroyed;

    public NativeAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public NativeLoadAdConfigBuilder buildLoadAdConfig() {
        return new NativeLoadAdConfigBuilder();
    }

    public void loadAd(NativeLoadAdConfig config) {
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
                    listener.onAdLoaded(NativeAd.this);
                    listener.onMediaDownloaded(NativeAd.this);
                } else {
                    listener.onError(NativeAd.this, AdError.noFill());
                }
            }
        });
    }

    public boolean hasCallToAction() {
        return getAdCallToAction() != null;
    }

    public String getAdvertiserName() {
        return null;
    }

    public String getAdBodyText() {
        return null;
    }

    public String getAdSocialContext() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    /**
     * This stub always gives this fixed English word, where the Audience Network SDK gives a
     * translated label.
     */
    public String getSponsoredTranslation() {
        return "Sponsored";
    }

    /**
     * Only stores the view. Unlike the Audience Network SDK, it wires no clicks and logs no
     * impression, and the media and icon views stay empty.
     */
    public void registerViewForInteraction(View view, MediaView mediaView, MediaView adIconView, List<View> clickableViews) {
        registeredView = view;
    }

    public void unregisterView() {
        registeredView = null;
    }

    @Override
    public boolean isAdInvalidated() {
        return destroyed || !loaded;
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
        registeredView = null;
    }

    public static class NativeLoadAdConfig {
        private final NativeAdListener listener;

        NativeLoadAdConfig(NativeAdListener listener) {
            this.listener = listener;
        }
    }

    public static class NativeLoadAdConfigBuilder {
        private NativeAdListener listener;
        private MediaCacheFlag mediaCacheFlag;

        public NativeLoadAdConfigBuilder withAdListener(NativeAdListener listener) {
            this.listener = listener;
            return this;
        }

        public NativeLoadAdConfigBuilder withMediaCacheFlag(MediaCacheFlag flag) {
            this.mediaCacheFlag = flag;
            return this;
        }

        public NativeLoadAdConfig build() {
            return new NativeLoadAdConfig(listener);
        }
    }
}
