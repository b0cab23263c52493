// Stand-in for Firebase Dynamic Links: the result of buildShortDynamicLink. No shortening service
// exists here, so the "short" link is the long link itself.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public class ShortDynamicLink {

    private final Uri shortLink;

    public ShortDynamicLink(Uri shortLink) {
        this.shortLink = shortLink;
    }

    public Uri getShortLink() {
        return shortLink;
    }
}
