// Stand-in for the Unity Ads SDK (monetization API): a filled ad placement; show() reports started and then finished
// (COMPLETED), after which the content is used up.
package com.unity3d.services.monetization.placementcontent.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.ads.UnityAds;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

public class ShowAdPlacementContent extends PlacementContent {
    public ShowAdPlacementContent(String placementId) {
        super(placementId, true);
    }

    /**
     * The activity is ignored here, whereas the real SDK plays the ad in it and reports the finish
     * once the user has watched or skipped it.
     */
    public void show(Activity activity, final ShowAdListenerAdapter listener) {
        final boolean wasReady = ready;
        ready = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (wasReady) {
                    listener.onAdStarted(placementId);
                    listener.onAdFinished(placementId, UnityAds.FinishState.COMPLETED);
                } else {
                    listener.onAdFinished(placementId, UnityAds.FinishState.ERROR);
                }
            }
        });
    }
}
