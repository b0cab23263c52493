// Stand-in for the MoPub SDK: a banner view; a load answers NO_FILL unless a test turned fill on.
package com.mopub.mobileads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.mopub.common.MoPub;

public class MoPubView extends FrameLayout {
    private String adUnitId;
    private BannerAdListener bannerAdListener;
    private boolean destroyed;

    public MoPubView(Context context) {
        super(context);
    }

    public MoPubView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setBannerAdListener(BannerAdListener bannerAdListener) {
        this.bannerAdListener = bannerAdListener;
    }

    public void loadAd() {
        final boolean fill = MoPub.isTestFill();
        MoPub.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || bannerAdListener == null) {
                    return;
                }
                if (fill) {
                    bannerAdListener.onBannerLoaded(MoPubView.this);
                } else {
                    bannerAdListener.onBannerFailed(MoPubView.this, MoPubErrorCode.NO_FILL);
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
        bannerAdListener = null;
    }

    /**
     * This stub never calls onBannerClicked, onBannerExpanded or onBannerCollapsed; the real SDK
     * calls them on taps and when the banner opens or closes a full-screen view.
     */
    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }
}
