// Stand-in for the Facebook Audience Network SDK: base of native ads, holding the media cache choice.
package com.facebook.ads;

public abstract class NativeAdBase implements Ad {
    public enum MediaCacheFlag {
        /**
         * Only NONE here; the real SDK's flag also has ALL.
         */
        NONE
    }
}
