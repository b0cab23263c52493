// Stand-in for the InMobi SDK: a native ad; a load answers no fill unless a test turned fill on.
// A filled ad carries no creative: text getters answer null, the rating 0, the primary view is empty.
package com.inmobi.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.inmobi.ads.listeners.NativeAdEventListener;
import com.inmobi.sdk.InMobiSdk;

public class InMobiNative {
    private final Context context;
    private final long placementId;
    private final NativeAdEventListener listener;
    private boolean loaded;
    private boolean destroyed;

    public InMobiNative(Context context, long placementId, NativeAdEventListener listener) {
        this.context = context;
        this.placementId = placementId;
        this.listener = listener;
    }

    public void load() {
        final boolean fill = InMobiSdk.isTestFill();
        InMobiSdk.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                loaded = fill;
                if (fill) {
                    listener.onAdLoadSucceeded(InMobiNative.this);
                } else {
                    listener.onAdLoadFailed(InMobiNative.this, InMobiAdRequestStatus.noFill());
                }
            }
        });
    }

    public String getAdIconUrl() {
        return null;
    }

    public String getAdTitle() {
        return null;
    }

    public String getAdDescription() {
        return null;
    }

    public String getAdCtaText() {
        return null;
    }

    public float getAdRating() {
        return 0f;
    }

    /** Null while no ad is loaded. */
    public View getPrimaryViewOfWidth(Context context, View convertView, ViewGroup parent, int width) {
        if (!loaded || destroyed) {
            return null;
        }
        FrameLayout view = new FrameLayout(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    public void reportAdClickAndOpenLandingPage() {
        if (!loaded || destroyed) {
            return;
        }
        // No landing page is opened; only the click and leave-app callbacks run, and they run at
        // once rather than posted.
        listener.onAdClicked(this);
        listener.onUserWillLeaveApplication(this);
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
    }
}
