// Stand-in for the AppNext SDK: options of a banner request.
package com.appnext.banners;

public class BannerAdRequest {
    private boolean mute;
    private String creativeType;

    public BannerAdRequest setMute(boolean mute) {
        this.mute = mute;
        return this;
    }

    public BannerAdRequest setCreativeType(String creativeType) {
        this.creativeType = creativeType;
        return this;
    }
}
