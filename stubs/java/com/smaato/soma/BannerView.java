// Stand-in for the Smaato SOMA SDK: a banner view; asyncLoadNewBanner() answers status ERROR (no ad available)
// unless a test turned fill on with setTestFill(true). Auto reload is only recorded.
package com.smaato.soma;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.smaato.soma.bannerutilities.constant.BannerStatus;

import java.util.ArrayList;
import java.util.List;

public class BannerView extends FrameLayout implements AdDownloaderInterface {
    private static volatile boolean testFill;

    private final AdSettings adSettings = new AdSettings();
    private final List<AdListenerInterface> listeners = new ArrayList<>();
    private boolean locationUpdateEnabled;
    private boolean autoReloadEnabled;
    private boolean autoReloadPaused;
    private boolean destroyed;

    public BannerView(Context context) {
        super(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Tests only: true makes every later banner request fill; false (the default) answers ERROR. */
    public static void setTestFill(boolean fill) {
        testFill = fill;
    }

    public void addAdListener(AdListenerInterface listener) {
        listeners.add(listener);
    }

    /**
     * Nothing reads these settings in this stub, whereas Smaato's SDK sends the publisher and ad
     * space ids with each banner request.
     */
    public AdSettings getAdSettings() {
        return adSettings;
    }

    public void setLocationUpdateEnabled(boolean enabled) {
        locationUpdateEnabled = enabled;
    }

    public void setAutoReloadEnabled(boolean enabled) {
        autoReloadEnabled = enabled;
    }

    public void pauseAutoReload() {
        autoReloadPaused = true;
    }

    public void resumeAutoReload() {
        autoReloadPaused = false;
    }

    public void asyncLoadNewBanner() {
        final boolean fill = testFill;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                ReceivedBannerInterface banner = new ReceivedBannerInterface() {
                    @Override
                    public BannerStatus getStatus() {
                        return fill ? BannerStatus.SUCCESS : BannerStatus.ERROR;
                    }

                    @Override
                    public String getErrorMessage() {
                        return fill ? null : "No ad available";
                    }
                };
                for (AdListenerInterface listener : new ArrayList<>(listeners)) {
                    if (destroyed) {
                        return;
                    }
                    listener.onReceiveAd(BannerView.this, banner);
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
        listeners.clear();
    }
}
