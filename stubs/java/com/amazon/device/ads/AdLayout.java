// Stand-in for the Amazon Mobile Ads SDK: a banner view; a load answers NO_FILL unless a test turned fill on.
// A filled ad shows at once when auto show is on.
package com.amazon.device.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdLayout extends FrameLayout implements Ad {
    private AdSize adSize;
    private AdListener listener;
    private boolean autoShow;
    private boolean showing;
    private boolean loading;
    private boolean destroyed;

    public AdLayout(Context context) {
        super(context);
    }

    public AdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdLayout(Context context, AdSize adSize) {
        super(context);
        this.adSize = adSize;
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public void enableAutoShow() {
        autoShow = true;
    }

    public boolean loadAd() {
        return loadAd(new AdTargetingOptions());
    }

    /**
     * The options are ignored and no request is made; the Amazon SDK sends targeting with its ad
     * request.
     */
    public boolean loadAd(AdTargetingOptions options) {
        if (destroyed || loading) {
            return false;
        }
        loading = true;
        final boolean fill = AdRegistration.isTestFill();
        AdRegistration.post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                if (destroyed) {
                    return;
                }
                // Only a flag: no ad view is added to the layout.
                showing = fill && autoShow;
                if (listener == null) {
                    return;
                }
                if (fill) {
                    listener.onAdLoaded(AdLayout.this, new AdProperties());
                } else {
                    listener.onAdFailedToLoad(AdLayout.this, AdError.noFill());
                }
            }
        });
        return true;
    }

    public boolean isShowing() {
        return showing && !destroyed;
    }

    public void destroy() {
        destroyed = true;
        showing = false;
    }
}
