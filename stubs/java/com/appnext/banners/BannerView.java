// Stand-in for the AppNext SDK: a banner view; a load answers onError(no ads) unless a test turned fill on
// with setTestFill(true), then onAdLoaded and adImpression.
package com.appnext.banners;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.appnext.core.AppnextError;

public class BannerView extends FrameLayout {
    private static volatile boolean testFill;

    private String placementId;
    private BannerSize bannerSize;
    private BannerListener bannerListener;
    private boolean destroyed;

    public BannerView(Context context) {
        super(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Tests only: true makes every later banner load fill; false (the default) answers no ads. */
    public static void setTestFill(boolean fill) {
        testFill = fill;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setBannerSize(BannerSize bannerSize) {
        this.bannerSize = bannerSize;
    }

    public void setBannerListener(BannerListener bannerListener) {
        this.bannerListener = bannerListener;
    }

    /**
     * The request's mute and creative type are ignored and nothing is drawn in the view, unlike
     * the AppNext SDK, which fetches and renders a banner.
     */
    public void loadAd(BannerAdRequest request) {
        final boolean fill = testFill;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || bannerListener == null) {
                    return;
                }
                if (fill) {
                    bannerListener.onAdLoaded(placementId);
                    bannerListener.adImpression();
                } else {
                    bannerListener.onError(new AppnextError(AppnextError.NO_ADS));
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
        bannerListener = null;
    }
}
