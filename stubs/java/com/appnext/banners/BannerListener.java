// Stand-in for the AppNext SDK: banner callbacks, empty by default.
package com.appnext.banners;

import com.appnext.core.AppnextError;

public class BannerListener {
    public void onAdLoaded(String placementId) {
    }

    public void onError(AppnextError error) {
    }

    public void adImpression() {
    }

    public void onAdClicked() {
    }
}
