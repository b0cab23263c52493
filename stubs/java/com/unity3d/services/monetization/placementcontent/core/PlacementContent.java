// Stand-in for the Unity Ads SDK (monetization API): the content the SDK holds for one placement.
package com.unity3d.services.monetization.placementcontent.core;

public class PlacementContent {
    protected final String placementId;
    protected boolean ready;

    public PlacementContent(String placementId, boolean ready) {
        this.placementId = placementId;
        this.ready = ready;
    }

    public boolean isReady() {
        return ready;
    }
}
