// Stand-in for the Amazon Mobile Ads SDK: targeting of a request.
package com.amazon.device.ads;

public class AdTargetingOptions {
    private boolean geoLocation;

    public AdTargetingOptions enableGeoLocation(boolean enabled) {
        geoLocation = enabled;
        return this;
    }
}
