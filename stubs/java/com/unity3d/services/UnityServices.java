// Stand-in for the Unity Ads SDK (monetization API): service errors.
package com.unity3d.services;

public class UnityServices {
    public enum UnityServicesError {
        INVALID_ARGUMENT
    }
}
