// Stand-in for the AppLovin SDK: why an ad view could not display an ad.
package com.applovin.adview;

public enum AppLovinAdViewDisplayErrorCode {
    UNSPECIFIED
}
