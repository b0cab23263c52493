// Stand-in for the AppNext SDK: banner sizes.
package com.appnext.banners;

public enum BannerSize {
    BANNER,
    LARGE_BANNER,
    MEDIUM_RECTANGLE
}
