/*
 * Lists the ad services, each with a numeric id and a banner overlay layout resource, where 0
 * names no layout. When the enum loads, it fills a static SparseArray keyed by id so that a stored
 * id maps back to its constant.
 */
package com.bravatix.sv.appcommon.ad;

import android.util.SparseArray;

import com.bravatix.sv.R;

public enum AdServiceEnum {

    Google(1, R.layout.ad_banner_overlay_google_invest),
    FacebookFillRate(2, R.layout.ad_native_overlay_facebook),
    AdColony(3, 0),
    Vungle(4, 0),
    Inmobi(5, R.layout.ad_banner_overlay_inmobi),
    MoPub(6, R.layout.ad_banner_overlay_mopub_rect),
    AppNext(7, R.layout.ad_banner_overlay_appnext),
    AppLovin(8, R.layout.ad_banner_overlay_applovin),
    Unity(11, 0),
    AerServ(12, R.layout.ad_banner_overlay_aerserv),
    FacebookEcpm(14, R.layout.ad_native_overlay_facebook),
    Smaato(17, R.layout.ad_banner_overlay_smatoo_rect),
    AmazonMobileAds(19, 0),
    FacebookEcpm_Type2(20, 0),
    FacebookFillRate_Type2(21, 0),

    HouseAd(100000, R.layout.ad_banner_overlay_all_failed),
    ;

    public static final SparseArray<AdServiceEnum> adServiceSparseArray = new SparseArray<>();

    static {
        for(AdServiceEnum e : values()) {
            // Every id is unique, so no entry overwrites another, and get on an unknown id returns
            // null.
            adServiceSparseArray.put(e.NO, e);
        }
    }

    public final int NO;
    public final int BANNER_LAYOUT;

    AdServiceEnum(int no, int bannerLayout) {
        this.NO = no;
        this.BANNER_LAYOUT = bannerLayout;
    }
}
