// Stand-in for the AppLovin SDK: a banner view; loadNextAd() answers failedToReceiveAd(NO_FILL)
// unless a test turned fill on, then adReceived and adDisplayed.
package com.applovin.adview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinAdView extends FrameLayout {
    private static final int NO_FILL = 204; // the SDK's code for "no ad to serve"

    private AppLovinAdSize adSize;
    private AppLovinAdLoadListener adLoadListener;
    private AppLovinAdDisplayListener adDisplayListener;
    private AppLovinAdClickListener adClickListener;
    private AppLovinAdViewEventListener adViewEventListener;
    private boolean destroyed;

    public AppLovinAdView(Context context) {
        super(context);
    }

    public AppLovinAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppLovinAdView(AppLovinAdSize adSize, Context context) {
        super(context);
        this.adSize = adSize;
    }

    public void setAdLoadListener(AppLovinAdLoadListener listener) {
        this.adLoadListener = listener;
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        this.adDisplayListener = listener;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        this.adClickListener = listener;
    }

    public void setAdViewEventListener(AppLovinAdViewEventListener listener) {
        this.adViewEventListener = listener;
    }

    /**
     * Unlike the AppLovin SDK, which requests an ad over the network, nothing is fetched or drawn
     * here. The result depends only on the test fill switch as it stood when this was called.
     */
    public void loadNextAd() {
        final boolean fill = AppLovinSdk.isTestFill();
        AppLovinSdk.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (!fill) {
                    if (adLoadListener != null) {
                        adLoadListener.failedToReceiveAd(NO_FILL);
                    }
                    return;
                }
                AppLovinAd ad = new AppLovinAd() {
                };
                if (adLoadListener != null) {
                    adLoadListener.adReceived(ad);
                }
                if (adDisplayListener != null && !destroyed) {
                    adDisplayListener.adDisplayed(ad);
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
