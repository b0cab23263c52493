// Stand-in for the Facebook Audience Network SDK: listener of native ads.
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
