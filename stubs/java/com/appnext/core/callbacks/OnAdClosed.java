// Stand-in for the AppNext SDK: interstitial callback.
package com.appnext.core.callbacks;

public interface OnAdClosed {
    void onAdClosed();
}
