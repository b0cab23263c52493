// Stand-in for the InMobi SDK: a banner view; a load answers no fill unless a test turned fill on.
package com.inmobi.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.inmobi.ads.listeners.BannerAdEventListener;
import com.inmobi.sdk.InMobiSdk;

public class InMobiBanner extends FrameLayout {
    public enum AnimationType {
        ROTATE_HORIZONTAL_AXIS
    }

    private AnimationType animationType;
    private BannerAdEventListener listener;
    private boolean paused;

    public InMobiBanner(Context context) {
        super(context);
    }

    public InMobiBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimationType(AnimationType animationType) {
        // Stored only; no transition is shown, as nothing is ever drawn.
        this.animationType = animationType;
    }

    public void setListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    public void load() {
        final boolean fill = InMobiSdk.isTestFill();
        InMobiSdk.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (fill) {
                    listener.onAdLoadSucceeded(InMobiBanner.this);
                } else {
                    listener.onAdLoadFailed(InMobiBanner.this, InMobiAdRequestStatus.noFill());
                }
            }
        });
    }

    public void pause() {
        // Only sets a flag; no refresh runs that pausing could stop, and there is no resume.
        paused = true;
    }
}
