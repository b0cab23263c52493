// Stand-in for the Unity Ads SDK (monetization API): how a shown ad ended.
package com.unity3d.ads;

public class UnityAds {
    public enum FinishState {
        ERROR,
        SKIPPED,
        COMPLETED
    }
}
