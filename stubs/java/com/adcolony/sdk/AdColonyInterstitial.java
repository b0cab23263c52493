// Stand-in for the AdColony SDK: a filled interstitial; show() reports opened and then closed.
package com.adcolony.sdk;

public class AdColonyInterstitial {
    private final String zoneId;
    private final AdColonyInterstitialListener listener;
    private boolean shown;
    private boolean destroyed;

    AdColonyInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        this.zoneId = zoneId;
        this.listener = listener;
    }

    /** A filled ad stays valid until it has been shown or destroyed. */
    public boolean isExpired() {
        return shown || destroyed;
    }

    public boolean show() {
        if (isExpired()) {
            return false;
        }
        shown = true;
        // Nothing appears on screen; AdColony calls onClosed only when the user closes the ad.
        AdColony.post(new Runnable() {
            @Override
            public void run() {
                listener.onOpened(AdColonyInterstitial.this);
                listener.onClosed(AdColonyInterstitial.this);
            }
        });
        return true;
    }

    public boolean destroy() {
        destroyed = true;
        return true;
    }
}
