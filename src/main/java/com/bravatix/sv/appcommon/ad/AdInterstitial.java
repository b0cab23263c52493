/*
 * Loads and shows one full-screen interstitial ad at a time by walking a waterfall of ad networks.
 * loadAds picks a set of placement ids and an ordered network list for the requested place, then
 * loadNextAd tries one network after another: each network's failure callback calls loadNextAd
 * again, and its success callback calls loadFinish, which records the winning network and notifies
 * the shared listener. showAd later shows the recorded network's ad, and every dismissal, display
 * failure, not-ready case or exception ends in destroyAd followed by closeAd. Network lists are
 * cached in static fields shared by all instances for up to 1800 seconds, and persisted counters
 * rotate the PROFIT and STOCK places through three placement sets each.
 */
package com.bravatix.sv.appcommon.ad;

import android.util.Log;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.InterstitialAd;
import com.appnext.ads.interstitial.Interstitial;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.appnext.core.callbacks.OnAdOpened;
import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.inmobi.sdk.InMobiSdk;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.smaato.soma.interstitial.InterstitialAdListener;
import com.bravatix.sv.appbase.application.App;
import com.bravatix.sv.appbase.storage.SP;
import com.bravatix.sv.business.home.HomeActivity;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;
import com.unity3d.services.UnityServices;
import com.unity3d.services.monetization.IUnityMonetizationListener;
import com.unity3d.services.monetization.UnityMonetization;
import com.unity3d.services.monetization.placementcontent.ads.ShowAdListenerAdapter;
import com.unity3d.services.monetization.placementcontent.ads.ShowAdPlacementContent;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instance state tracks one place's current waterfall and its loaded ad, while the network-order
 * caches and the listener are static and shared by every instance. All timestamps here are whole
 * seconds since the epoch, from System.currentTimeMillis() / 1000. loadAds must run before showAd,
 * because showAd reads the place that loadAds stored.
 */
public class AdInterstitial {

    //profit!!!
    private final static String PlacementProfit_AdColony_1 = "vzd6a1e4273cec44da93";
    /**
     * First PROFIT slot, used when the persisted PROFIT counter modulo 3 is 0. Each slot holds one
     * id per network, and the InMobi and Smaato ids are longs because those SDK calls take numeric
     * ids.
     */
    private final static long PlacementProfit_InMobi_1 = 1555650468185L;
    private final static String PlacementProfit_MoPub_1 = "040bc26c2a7c47c195c9a74271b26324";
    private final static String PlacementProfit_AppNext_1 = "5180dd7a-34e2-42ef-aada-01ec3712dfc4";
    private final static String PlacementProfit_Unity_1 = "InterstitialMenu";
    private final static String PlacementProfit_FacebookEcpm_1 = "863787090498512_1080991075444778";
    private final static String PlacementProfit_FacebookFillRate_1 = "863787090498512_1080991478778071";
    private final static long PlacementProfit_Smaato_1 = 130607272;

    /**
     * Second PROFIT slot, used when the PROFIT counter modulo 3 is 1.
     */
    private final static String PlacementProfit_AdColony_2 = "vzc2569d6d884e44ca8c";
    private final static long PlacementProfit_InMobi_2 = 1558092005901L;
    private final static String PlacementProfit_MoPub_2 = "769fdd5e16c84de495df40120585e18f";
    private final static String PlacementProfit_AppNext_2 = "5379e8df-fa27-4ba3-8028-281646bf264d";
    private final static String PlacementProfit_Unity_2 = "ProfitInterstitial_2";
    private final static String PlacementProfit_FacebookEcpm_2 = "863787090498512_1088552738021945";
    private final static String PlacementProfit_FacebookFillRate_2 = "863787090498512_1088552548021964";
    private final static long PlacementProfit_Smaato_2 = 130615319;

    /**
     * Third PROFIT slot, used for the remaining case, counter modulo 3 equal to 2.
     */
    private final static String PlacementProfit_AdColony_3 = "vz72fbd4c4b18f4977bc";
    private final static long PlacementProfit_InMobi_3 = 1557708160135L;
    private final static String PlacementProfit_MoPub_3 = "54d22ab262554220ad0042052d9ef7ff";
    private final static String PlacementProfit_AppNext_3 = "fdc56ec8-4b41-4216-aa22-9d0b56c7b479";
    private final static String PlacementProfit_Unity_3 = "ProfitInterstitial_3";
    private final static String PlacementProfit_FacebookEcpm_3 = "863787090498512_1090731111137441";
    private final static String PlacementProfit_FacebookFillRate_3 = "863787090498512_1090731681137384";
    private final static long PlacementProfit_Smaato_3 = 130616771;
    /**
     * Unity placement of the current slot. Unlike the other placement fields it is read after
     * loading as well, by isReadyUnity, showUnity and the Unity listener, so a later initPlacement
     * for another place changes which Unity content those calls look at.
     */
    private String placement_Unity = "";


    //stock!!!
    private final static String PlacementStock_AdColony_1 = "vz4a619c2b39a04aae92";
    /**
     * First STOCK slot. The three STOCK slots rotate exactly like the PROFIT ones, but they are
     * driven by the separate STOCK counter.
     */
    private final static long PlacementStock_InMobi_1 = 1557820645793L;
    private final static String PlacementStock_MoPub_1 = "69f55acfe0c741858d8e187ddec4fcff";
    private final static String PlacementStock_AppNext_1 = "1242141d-f8a9-4c58-8345-396a0b78338d";
    private final static String PlacementStock_Unity_1 = "InterstitialHomeAndroid";
    private final static String PlacementStock_FacebookEcpm_1 = "863787090498512_1076168995926986";
    private final static String PlacementStock_FacebookFillRate_1 = "863787090498512_1076168829260336";
    private final static long PlacementStock_Smaato_1 = 130607271;

    private final static String PlacementStock_AdColony_2 = "vz0ad1410146b94a0fb8";
    private final static long PlacementStock_InMobi_2 = 1555360317599L;
    private final static String PlacementStock_MoPub_2 = "4e10c9e7072447e19fdb53a33d9e9c30";
    private final static String PlacementStock_AppNext_2 = "b13df3b6-964f-4049-b4b3-a494a531e6af";
    private final static String PlacementStock_Unity_2 = "StockInterstitial_2";
    private final static String PlacementStock_FacebookEcpm_2 = "863787090498512_1083847148492504";
    private final static String PlacementStock_FacebookFillRate_2 = "863787090498512_1083846708492548";
    private final static long PlacementStock_Smaato_2 = 130615320;

    private final static String PlacementStock_AdColony_3 = "vze02390ab8d214620a4";
    private final static long PlacementStock_InMobi_3 = 1557163831023L;
    private final static String PlacementStock_MoPub_3 = "ba974f80874146c2b42f376056a7c2bf";
    private final static String PlacementStock_AppNext_3 = "9f672b91-217d-47cf-ac01-4f4eebbd57ad";
    private final static String PlacementStock_Unity_3 = "StockInterstitial_3";
    private final static String PlacementStock_FacebookEcpm_3 = "863787090498512_1090731817804037";
    private final static String PlacementStock_FacebookFillRate_3 = "863787090498512_1090732011137351";
    private final static long PlacementStock_Smaato_3 = 130616772;


    //common!!!
    private final static String PlacementCommon_AdColony_1 = "vz39e68fdb51ab40ac83";
    /**
     * The only slot for any place that is neither PROFIT nor STOCK; no counter rotates it.
     */
    private final static long PlacementCommon_InMobi_1 = 1555362000162L;
    private final static String PlacementCommon_MoPub_1 = "29ab35cc70474383b305f46aa782b512";
    private final static String PlacementCommon_AppNext_1 = "b54933c7-9b38-420a-ae87-4bc410ffa204";
    private final static String PlacementCommon_Unity_1 = "CommonInterstitial";
    private final static String PlacementCommon_FacebookEcpm_1 = "863787090498512_1088554041355148";
    private final static String PlacementCommon_FacebookFillRate_1 = "863787090498512_1088554118021807";
    private final static long PlacementCommon_Smaato_1 = 130615321;


    /**
     * Time of the last refresh of each static cache below. The starting value 0 forces a Realm
     * query on first use, because any real time minus 1800 is greater than 0.
     */
    private static long adOptionListCacheTimestampProfit_1 = 0;
    private static long adOptionListCacheTimestampProfit_2 = 0;
    private static long adOptionListCacheTimestampProfit_3 = 0;
    private static long adOptionListCacheTimestampStock_1 = 0;
    private static long adOptionListCacheTimestampStock_2 = 0;
    private static long adOptionListCacheTimestampStock_3 = 0;
    private static long adOptionListCacheTimestampCommon = 0;
    /**
     * Detached copies of the Realm network order for each place and slot, with an empty
     * AdOptionRealm placeholder at index 0. They are static, so every AdInterstitial instance
     * reads and refreshes the same lists.
     */
    private static List<AdOptionRealm> adOptionListCacheProfit_1 = new ArrayList<>();
    private static List<AdOptionRealm> adOptionListCacheProfit_2 = new ArrayList<>();
    private static List<AdOptionRealm> adOptionListCacheProfit_3 = new ArrayList<>();
    private static List<AdOptionRealm> adOptionListCacheStock_1 = new ArrayList<>();
    private static List<AdOptionRealm> adOptionListCacheStock_2 = new ArrayList<>();
    private static List<AdOptionRealm> adOptionListCacheStock_3 = new ArrayList<>();
    private static List<AdOptionRealm> adOptionListCacheCommon = new ArrayList<>();


    /**
     * Stores the listener in a static field, so the last listener set through any instance
     * receives load and close events from every instance. It must be set before a load can finish,
     * because loadFinish and closeAd call it without a null check.
     */
    public void setAdInterstitialListener(Ads.AdInterstitialListener adInterstitialListener) {
        AdInterstitial.adInterstitialListener = adInterstitialListener;
    }

    private static Ads.AdInterstitialListener adInterstitialListener = null;
    /**
     * Place given by the latest loadAds or showAd call; it is passed back to the listener with
     * every event.
     */
    private AdPlaceEnum adPlaceEnum;
    /**
     * Time the current waterfall started. loadAds and hasAd treat a loaded ad as stale once this
     * is 600 seconds or more in the past.
     */
    private long loadTimestampLast = 0;
    /**
     * Time of the latest load attempt. loadAds ignores calls within 3 seconds of it, and loadAd
     * refreshes it for each network attempt.
     */
    private long loadingTimestamp = 0;
    /**
     * Working queue for the current waterfall: a fresh copy of the cached list, whose head is the
     * entry that is loading now.
     */
    private List<AdOptionRealm> adOptionList = new ArrayList<>();

    private long viewTimestampLast = 0;
    public long getViewTimestampLast() {
        return viewTimestampLast;
    }
    public void setViewTimestampLast(long viewTimestampLast) {
        this.viewTimestampLast = viewTimestampLast;
    }

    /**
     * Extra data from the latest showAd, handed unchanged to onAdClose.
     */
    private Map<String, String> subData = new HashMap<>();
    private String placement_AdColony = "";
    private long placement_Inmobi = 0;
    private String placement_MoPub = "";
    private String placement_AppNext = "";
    private String placement_FacebookEcpm = "";
    private String placement_FacebookFillRate = "";
    private long placement_Smaato = 0L;

    /**
     * Sets all eight per-network placement fields from the place and its rotation counter. For
     * example, PROFIT with a stored ProfitOrder of 5 gives 5 % 3 = 2; neither of the first two
     * tests matches, so the slot 3 ids are used. The counter is read through SP again for the
     * second test.
     */
    private void initPlacement(AdPlaceEnum adPlaceEnum) {

        // Places are matched by their NO values rather than by object identity, here and in
        // setAdOptionList and showAd.
        if (AdPlaceEnum.PROFIT.NO == adPlaceEnum.NO) {
            if (SP.instance.getAdInterstitial_ProfitOrder(App.getAppContext()) % 3 == 0) {
                this.placement_AdColony = PlacementProfit_AdColony_1;
                this.placement_Inmobi = PlacementProfit_InMobi_1;
                this.placement_MoPub = PlacementProfit_MoPub_1;
                this.placement_AppNext = PlacementProfit_AppNext_1;
                this.placement_Unity = PlacementProfit_Unity_1;
                this.placement_FacebookEcpm = PlacementProfit_FacebookEcpm_1;
                this.placement_FacebookFillRate = PlacementProfit_FacebookFillRate_1;
                this.placement_Smaato = PlacementProfit_Smaato_1;
            } else if (SP.instance.getAdInterstitial_ProfitOrder(App.getAppContext()) % 3 == 1) {
                this.placement_AdColony = PlacementProfit_AdColony_2;
                this.placement_Inmobi = PlacementProfit_InMobi_2;
                this.placement_MoPub = PlacementProfit_MoPub_2;
                this.placement_AppNext = PlacementProfit_AppNext_2;
                this.placement_Unity = PlacementProfit_Unity_2;
                this.placement_FacebookEcpm = PlacementProfit_FacebookEcpm_2;
                this.placement_FacebookFillRate = PlacementProfit_FacebookFillRate_2;
                this.placement_Smaato = PlacementProfit_Smaato_2;
            } else {
                this.placement_AdColony = PlacementProfit_AdColony_3;
                this.placement_Inmobi = PlacementProfit_InMobi_3;
                this.placement_MoPub = PlacementProfit_MoPub_3;
                this.placement_AppNext = PlacementProfit_AppNext_3;
                this.placement_Unity = PlacementProfit_Unity_3;
                this.placement_FacebookEcpm = PlacementProfit_FacebookEcpm_3;
                this.placement_FacebookFillRate = PlacementProfit_FacebookFillRate_3;
                this.placement_Smaato = PlacementProfit_Smaato_3;
            }
        } else if (AdPlaceEnum.STOCK.NO == adPlaceEnum.NO) {
            if (SP.instance.getAdInterstitial_StockOrder(App.getAppContext()) % 3 == 0) {
                this.placement_AdColony = PlacementStock_AdColony_1;
                this.placement_Inmobi = PlacementStock_InMobi_1;
                this.placement_MoPub = PlacementStock_MoPub_1;
                this.placement_AppNext = PlacementStock_AppNext_1;
                this.placement_Unity = PlacementStock_Unity_1;
                this.placement_FacebookEcpm = PlacementStock_FacebookEcpm_1;
                this.placement_FacebookFillRate = PlacementStock_FacebookFillRate_1;
                this.placement_Smaato = PlacementStock_Smaato_1;
            } else if (SP.instance.getAdInterstitial_StockOrder(App.getAppContext()) % 3 == 1) {
                this.placement_AdColony = PlacementStock_AdColony_2;
                this.placement_Inmobi = PlacementStock_InMobi_2;
                this.placement_MoPub = PlacementStock_MoPub_2;
                this.placement_AppNext = PlacementStock_AppNext_2;
                this.placement_Unity = PlacementStock_Unity_2;
                this.placement_FacebookEcpm = PlacementStock_FacebookEcpm_2;
                this.placement_FacebookFillRate = PlacementStock_FacebookFillRate_2;
                this.placement_Smaato = PlacementStock_Smaato_2;
            } else {
                this.placement_AdColony = PlacementStock_AdColony_3;
                this.placement_Inmobi = PlacementStock_InMobi_3;
                this.placement_MoPub = PlacementStock_MoPub_3;
                this.placement_AppNext = PlacementStock_AppNext_3;
                this.placement_Unity = PlacementStock_Unity_3;
                this.placement_FacebookEcpm = PlacementStock_FacebookEcpm_3;
                this.placement_FacebookFillRate = PlacementStock_FacebookFillRate_3;
                this.placement_Smaato = PlacementStock_Smaato_3;
            }
        } else {
            // Every other place shares the single common placement set.
            this.placement_AdColony = PlacementCommon_AdColony_1;
            this.placement_Inmobi = PlacementCommon_InMobi_1;
            this.placement_MoPub = PlacementCommon_MoPub_1;
            this.placement_AppNext = PlacementCommon_AppNext_1;
            this.placement_Unity = PlacementCommon_Unity_1;
            this.placement_FacebookEcpm = PlacementCommon_FacebookEcpm_1;
            this.placement_FacebookFillRate = PlacementCommon_FacebookFillRate_1;
            this.placement_Smaato = PlacementCommon_Smaato_1;
        }
    }

    /**
     * Starts a waterfall for the place, or reports an already loaded ad at once. For example, a
     * call at t=100 sets loadingTimestamp to 100. A second call at t=102 sees 100 > 99 and
     * returns, while a call at t=103 sees 100 > 100 as false and goes on.
     */
    public void loadAds(AdPlaceEnum adPlaceEnum) {
        long timeNow = System.currentTimeMillis() / 1000L;

        // Because loadAd refreshes the stamp, this guard also blocks new calls for 3 seconds after
        // each individual network attempt, not only after the first call.
        if (loadingTimestamp > (timeNow - 3)) {
            return;
        }
        loadingTimestamp = timeNow;
        this.adPlaceEnum = adPlaceEnum;

        // Placements and the network list must be set before any network is tried, because every
        // loader reads the placement fields.
        initPlacement(this.adPlaceEnum);
        setAdOptionList(timeNow);

        // A loaded ad is dropped once the waterfall that found it started 600 or more seconds ago.
        // For example, with loadTimestampLast 1000 and now 1700, 1000 < 1100, so adServiceEnum
        // becomes null and a new waterfall runs.
        if (loadTimestampLast < (timeNow - (60 * 10))) {
            adServiceEnum = null;
        }

        // A still-fresh ad is reported again through loadFinish without reloading.
        // loadTimestampLast is not moved, so the ad keeps aging toward the 600-second limit.
        if (adServiceEnum != null) {
            loadFinish(adServiceEnum);
        } else {
            // loadTimestampLast marks when the waterfall starts, not when an ad arrives.
            loadTimestampLast = timeNow;
            loadNextAd();
        }
    }

    /**
     * Refills the working queue from the static cache for the current place and slot. The cache is
     * refreshed from Realm when it holds fewer than 3 entries, placeholder included, or was
     * refreshed more than 1800 seconds ago. Because the placeholder counts, a query that returns a
     * single row leaves a size of 2, so Realm is queried again on every load.
     */
    private void setAdOptionList(long timeNow) {
        // The queue is rebuilt on each call, so entries that loadNextAd removed in the previous
        // waterfall come back.
        adOptionList.clear();

        if (AdPlaceEnum.PROFIT.NO == adPlaceEnum.NO) {

            if (SP.instance.getAdInterstitial_ProfitOrder(App.getAppContext()) % 3 == 0) {

                if (adOptionListCacheProfit_1.size() < 3 || adOptionListCacheTimestampProfit_1 < timeNow - 1800) {
                    // Cleared first so the old order is gone even when the query returns no rows;
                    // a non-empty result then replaces the list object.
                    adOptionListCacheProfit_1.clear();

                    // The refresh time is recorded before the query, so an empty result also
                    // counts as refreshed; the size rule still forces another query next time.
                    adOptionListCacheTimestampProfit_1 = timeNow;

                    // Try-with-resources closes the Realm instance. copyFromRealm gives standalone
                    // objects that stay readable after the close.
                    try (Realm realm = Realm.getDefaultInstance()) {
                        // Selects the rows whose type matches this slot, in ascending vOrder, so
                        // networks with a lower vOrder are tried first.
                        RealmResults<AdOptionRealm> results = realm.where(AdOptionRealm.class)
                                .equalTo("type", AdTypeEnum.INTERSTITIAL_PROFIT_1.NO)
                                .sort("vOrder", Sort.ASCENDING)
                                .findAll();

                        if (results.size() > 0) {
                            adOptionListCacheProfit_1 = realm.copyFromRealm(results);
                        } else {
                            // With no configured networks for this slot, the PROFIT counter is
                            // advanced so the next load uses the following slot. This load still
                            // goes on with only the placeholder, so loadNextAd ends it at once
                            // with loadFinish(null).
                            SP.instance.setAdInterstitial_ProfitOrder(App.getAppContext(),
                                    SP.instance.getAdInterstitial_ProfitOrder(App.getAppContext()) + 1);
                        }
                    }

                    // The placeholder goes at index 0 because loadNextAd removes the head before
                    // trying the new head; without it, the first configured network would never be
                    // tried.
                    adOptionListCacheProfit_1.add(0, new AdOptionRealm());
                }
                // addAll copies only the references, so removing entries from adOptionList never
                // shrinks the cache.
                adOptionList.addAll(adOptionListCacheProfit_1);

            } else if (SP.instance.getAdInterstitial_ProfitOrder(App.getAppContext()) % 3 == 1) {

                // Same refresh rule as slot 1, applied to the second PROFIT cache and its own
                // timestamp.
                if (adOptionListCacheProfit_2.size() < 3 || adOptionListCacheTimestampProfit_2 < timeNow - 1800) {
                    adOptionListCacheProfit_2.clear();

                    adOptionListCacheTimestampProfit_2 = timeNow;

                    try (Realm realm = Realm.getDefaultInstance()) {
                        RealmResults<AdOptionRealm> results = realm.where(AdOptionRealm.class)
                                .equalTo("type", AdTypeEnum.INTERSTITIAL_PROFIT_2.NO)
                                .sort("vOrder", Sort.ASCENDING)
                                .findAll();

                        if (results.size() > 0) {
                            adOptionListCacheProfit_2 = realm.copyFromRealm(results);
                        } else {
                            // An empty result moves the PROFIT counter on, here from slot 2 toward
                            // slot 3.
                            SP.instance.setAdInterstitial_ProfitOrder(App.getAppContext(),
                                    SP.instance.getAdInterstitial_ProfitOrder(App.getAppContext()) + 1);
                        }
                    }

                    adOptionListCacheProfit_2.add(0, new AdOptionRealm());
                }
                adOptionList.addAll(adOptionListCacheProfit_2);

            } else {

                // Same refresh rule, applied to the third PROFIT cache.
                if (adOptionListCacheProfit_3.size() < 3 || adOptionListCacheTimestampProfit_3 < timeNow - 1800) {
                    adOptionListCacheProfit_3.clear();

                    adOptionListCacheTimestampProfit_3 = timeNow;

                    try (Realm realm = Realm.getDefaultInstance()) {
                        RealmResults<AdOptionRealm> results = realm.where(AdOptionRealm.class)
                                .equalTo("type", AdTypeEnum.INTERSTITIAL_PROFIT_3.NO)
                                .sort("vOrder", Sort.ASCENDING)
                                .findAll();

                        if (results.size() > 0) {
                            adOptionListCacheProfit_3 = realm.copyFromRealm(results);
                        } else {
                            // An empty result moves the PROFIT counter on; for example, 2 becomes
                            // 3, and 3 % 3 is 0, so the rotation wraps back to slot 1.
                            SP.instance.setAdInterstitial_ProfitOrder(App.getAppContext(),
                                    SP.instance.getAdInterstitial_ProfitOrder(App.getAppContext()) + 1);
                        }
                    }

                    adOptionListCacheProfit_3.add(0, new AdOptionRealm());
                }
                adOptionList.addAll(adOptionListCacheProfit_3);
            }

        } else if (AdPlaceEnum.STOCK.NO == adPlaceEnum.NO) {

            // The STOCK place mirrors the PROFIT logic with its own three caches, and an empty
            // result advances the STOCK counter.
            if (SP.instance.getAdInterstitial_StockOrder(App.getAppContext()) % 3 == 0) {

                if (adOptionListCacheStock_1.size() < 3 || adOptionListCacheTimestampStock_1 < timeNow - 1800) {
                    adOptionListCacheStock_1.clear();

                    adOptionListCacheTimestampStock_1 = timeNow;

                    try (Realm realm = Realm.getDefaultInstance()) {
                        RealmResults<AdOptionRealm> results = realm.where(AdOptionRealm.class)
                                .equalTo("type", AdTypeEnum.INTERSTITIAL_STOCK_1.NO)
                                .sort("vOrder", Sort.ASCENDING)
                                .findAll();

                        if (results.size() > 0) {
                            adOptionListCacheStock_1 = realm.copyFromRealm(results);
                        } else {
                            // No rows for this STOCK slot, so the next load moves to the next
                            // STOCK slot.
                            SP.instance.setAdInterstitial_StockOrder(App.getAppContext(),
                                    SP.instance.getAdInterstitial_StockOrder(App.getAppContext()) + 1);
                        }
                    }

                    adOptionListCacheStock_1.add(0, new AdOptionRealm());
                }
                adOptionList.addAll(adOptionListCacheStock_1);

            } else if (SP.instance.getAdInterstitial_StockOrder(App.getAppContext()) % 3 == 1) {

                if (adOptionListCacheStock_2.size() < 3 || adOptionListCacheTimestampStock_2 < timeNow - 1800) {
                    adOptionListCacheStock_2.clear();

                    adOptionListCacheTimestampStock_2 = timeNow;

                    try (Realm realm = Realm.getDefaultInstance()) {
                        RealmResults<AdOptionRealm> results = realm.where(AdOptionRealm.class)
                                .equalTo("type", AdTypeEnum.INTERSTITIAL_STOCK_2.NO)
                                .sort("vOrder", Sort.ASCENDING)
                                .findAll();

                        if (results.size() > 0) {
                            adOptionListCacheStock_2 = realm.copyFromRealm(results);
                        } else {
                            SP.instance.setAdInterstitial_StockOrder(App.getAppContext(),
                                    SP.instance.getAdInterstitial_StockOrder(App.getAppContext()) + 1);
                        }
                    }

                    adOptionListCacheStock_2.add(0, new AdOptionRealm());
                }
                adOptionList.addAll(adOptionListCacheStock_2);

            } else {

                if (adOptionListCacheStock_3.size() < 3 || adOptionListCacheTimestampStock_3 < timeNow - 1800) {
                    adOptionListCacheStock_3.clear();

                    adOptionListCacheTimestampStock_3 = timeNow;

                    try (Realm realm = Realm.getDefaultInstance()) {
                        RealmResults<AdOptionRealm> results = realm.where(AdOptionRealm.class)
                                .equalTo("type", AdTypeEnum.INTERSTITIAL_STOCK_3.NO)
                                .sort("vOrder", Sort.ASCENDING)
                                .findAll();

                        if (results.size() > 0) {
                            adOptionListCacheStock_3 = realm.copyFromRealm(results);
                        } else {
                            SP.instance.setAdInterstitial_StockOrder(App.getAppContext(),
                                    SP.instance.getAdInterstitial_StockOrder(App.getAppContext()) + 1);
                        }
                    }

                    adOptionListCacheStock_3.add(0, new AdOptionRealm());
                }
                adOptionList.addAll(adOptionListCacheStock_3);
            }
        } else {

            // The common place uses the same cache rule, but an empty result advances no counter
            // because it has only one slot.
            if (adOptionListCacheCommon.size() < 3 || adOptionListCacheTimestampCommon < timeNow - 1800) {
                adOptionListCacheCommon.clear();

                adOptionListCacheTimestampCommon = timeNow;

                try (Realm realm = Realm.getDefaultInstance()) {
                    RealmResults<AdOptionRealm> results = realm.where(AdOptionRealm.class)
                            .equalTo("type", AdTypeEnum.INTERSTITIAL_COMMON.NO)
                            .sort("vOrder", Sort.ASCENDING)
                            .findAll();

                    if (results.size() > 0) {
                        adOptionListCacheCommon = realm.copyFromRealm(results);
                    }
                }

                // The same leading placeholder that loadNextAd removes first.
                adOptionListCacheCommon.add(0, new AdOptionRealm());
            }
            adOptionList.addAll(adOptionListCacheCommon);
        }
    }

    /**
     * Builds a new list of nine entries, each carrying only its service, in a fixed order from
     * FacebookEcpm to AmazonMobileAds. Unlike the cached lists, it has no placeholder at the head.
     */
    private List<AdOptionRealm> getDefaultOrder() {
        List<AdOptionRealm> adOptionList = new ArrayList<>();
        adOptionList.add(new AdOptionRealm().setServiceEnum(AdServiceEnum.FacebookEcpm));
        adOptionList.add(new AdOptionRealm().setServiceEnum(AdServiceEnum.FacebookFillRate));
        adOptionList.add(new AdOptionRealm().setServiceEnum(AdServiceEnum.Unity));
        adOptionList.add(new AdOptionRealm().setServiceEnum(AdServiceEnum.Inmobi));
        adOptionList.add(new AdOptionRealm().setServiceEnum(AdServiceEnum.MoPub));
        adOptionList.add(new AdOptionRealm().setServiceEnum(AdServiceEnum.AdColony));
        adOptionList.add(new AdOptionRealm().setServiceEnum(AdServiceEnum.AppNext));
        adOptionList.add(new AdOptionRealm().setServiceEnum(AdServiceEnum.Smaato));
        adOptionList.add(new AdOptionRealm().setServiceEnum(AdServiceEnum.AmazonMobileAds));
        return adOptionList;
    }

    /**
     * Moves the waterfall forward by dropping the head (the placeholder on the first call, or the
     * network that just failed) and trying the new head. For example, with the queue [placeholder,
     * Unity, MoPub], the first call tries Unity. Unity's failure callback calls this again, so
     * MoPub is tried. MoPub's failure empties the queue, and loadFinish(null) reports that nothing
     * loaded.
     */
    private void loadNextAd() {
        // The size check keeps remove(0) from throwing when a failure arrives after the queue is
        // already empty.
        if (adOptionList.size() > 0) {
            adOptionList.remove(0);
        }

        if (1 > adOptionList.size()) {
            loadFinish(null);
        } else {
            AdOptionRealm adOptionRealm = adOptionList.get(0);
            loadAd(adOptionRealm);
        }
    }

    /**
     * Sends the entry to its network's loader. Results arrive later through that loader's
     * callbacks, which call loadFinish on success and loadNextAd on failure. Each matched branch
     * refreshes loadingTimestamp.
     */
    private void loadAd(AdOptionRealm adOptionRealm) {
        long timeNow = System.currentTimeMillis() / 1000L;

        // A null entry ends the waterfall as if nothing loaded.
        if (adOptionRealm == null) {
            loadFinish(null);

        } else if (AdServiceEnum.AdColony == adOptionRealm.getServiceEnum()) {
            loadingTimestamp = timeNow;
            loadAdColony();

        } else if (AdServiceEnum.Inmobi == adOptionRealm.getServiceEnum()) {
            loadingTimestamp = timeNow;
            loadInmobi();

        } else if (AdServiceEnum.MoPub == adOptionRealm.getServiceEnum()) {
            loadingTimestamp = timeNow;
            // MoPub goes through initMoPub, which initializes the SDK first when needed and only
            // then loads.
            initMoPub();

        } else if (AdServiceEnum.AppNext == adOptionRealm.getServiceEnum()) {
            loadingTimestamp = timeNow;
            loadAppNext();

        } else if (AdServiceEnum.Unity == adOptionRealm.getServiceEnum()) {
            loadingTimestamp = timeNow;
            loadUnity();

        } else if (AdServiceEnum.FacebookEcpm == adOptionRealm.getServiceEnum()) {
            loadingTimestamp = timeNow;
            loadFacebookEcpm();

        } else if (AdServiceEnum.FacebookFillRate == adOptionRealm.getServiceEnum()) {
            loadingTimestamp = timeNow;
            loadFacebookFillRate();

        } else if (AdServiceEnum.Smaato == adOptionRealm.getServiceEnum()) {
            loadingTimestamp = timeNow;
            loadSmaato();

        } else if (AdServiceEnum.AmazonMobileAds == adOptionRealm.getServiceEnum()) {
            loadingTimestamp = timeNow;
            loadAmazonMobileAds();

        } else {
            // Any entry whose service matches none of the branches above is skipped by moving
            // straight to the next one, so such entries never stall the waterfall.
            loadNextAd();
        }
    }

    /**
     * Set only when an AdColony request is filled. isReadyAdColony also rejects an ad that has
     * expired since then.
     */
    private AdColonyInterstitial adcolonyInterstitial;
    private boolean isReadyAdColony() {
        return (adcolonyInterstitial != null) && (!adcolonyInterstitial.isExpired());
    }
    private void showAdColony() {
        adcolonyInterstitial.show();
    }


    private InMobiInterstitial inMobiInterstitial;
    private boolean isReadyInmobi() {
        return (inMobiInterstitial != null) && inMobiInterstitial.isReady();
    }
    private void showInmobi() {
        inMobiInterstitial.show();
    }


    /**
     * isReadyMoPub also requires the MoPub SDK itself to be initialized, not just a loaded
     * interstitial.
     */
    private MoPubInterstitial mopubInterstitial;
    private boolean isReadyMoPub() {
        return MoPub.isSdkInitialized()
                && (mopubInterstitial != null)
                && mopubInterstitial.isReady();
    }
    private void showMoPub() {
        mopubInterstitial.show();
    }


    /**
     * The two Facebook instances use separate placements and fields, so both can be tried within
     * one waterfall without replacing each other.
     */
    private com.facebook.ads.InterstitialAd facebookInterstitialFillRate;
    private boolean isReadyFacebookFillRate() {
        return (facebookInterstitialFillRate != null)
                && facebookInterstitialFillRate.isAdLoaded();
    }
    private void showFacebookFillRate() {
        facebookInterstitialFillRate.show();
    }


    private com.facebook.ads.InterstitialAd facebookInterstitialEcpm;
    private boolean isReadyFacebookEcpm() {
        return (facebookInterstitialEcpm != null)
                && facebookInterstitialEcpm.isAdLoaded();
    }
    private void showFacebookEcpm() {
        facebookInterstitialEcpm.show();
    }


    private com.smaato.soma.interstitial.Interstitial smaatoInterstitial;
    private boolean isReadySmaato() {
        return (smaatoInterstitial != null)
                && smaatoInterstitial.isReadyToShow();
    }
    private void showSmaato() {
        smaatoInterstitial.show();
    }


    private Interstitial appNextInterstitial;
    private boolean isReadyAppNext() {
        return (appNextInterstitial != null)
                && appNextInterstitial.isAdLoaded();
    }
    private void showAppNext() {
        appNextInterstitial.showAd();
    }


    /**
     * No Unity object is kept here; readiness is read from UnityMonetization for placement_Unity,
     * and only show-ad content counts as ready.
     */
    private boolean isReadyUnity() {
        return UnityMonetization.getPlacementContent(placement_Unity) instanceof ShowAdPlacementContent;
    }
    /**
     * showAd reaches this only after isReadyUnity has confirmed the content type, so the cast
     * holds. It shows in HomeActivity.homeActivity, and any finish state ends in destroyAd and
     * closeAd.
     */
    private void showUnity() {
        ShowAdPlacementContent unityShow = (ShowAdPlacementContent) UnityMonetization.getPlacementContent(placement_Unity);
        unityShow.show(HomeActivity.homeActivity, new ShowAdListenerAdapter() {
            @Override
            public void onAdStarted(String placementId) {
                Log.i("AdInterstitial", "Unity view");
            }

            @Override
            public void onAdFinished(String placementId, UnityAds.FinishState finishState) {
                destroyAd();
                closeAd(AdServiceEnum.Unity);
            }
        });
    }


    private boolean isReadyAmazonMobileAds() {
        return (amazonMobileAdsInterstitial != null)
                && amazonMobileAdsInterstitial.isReady();
    }
    private InterstitialAd amazonMobileAdsInterstitial;


    /**
     * Destroys any previous Ecpm instance, creates a new one for placement_FacebookEcpm and loads
     * it. An error continues the waterfall, a load ends it through loadFinish, and a dismissal
     * releases all ads and reports the close.
     */
    private void loadFacebookEcpm() {
        if (facebookInterstitialEcpm != null) {
            facebookInterstitialEcpm.destroy();
            facebookInterstitialEcpm = null;
        }

        facebookInterstitialEcpm = new com.facebook.ads.InterstitialAd(
                App.getAppContext(),
                placement_FacebookEcpm);
        com.facebook.ads.InterstitialAd.InterstitialLoadAdConfig loadAdConfig
                = facebookInterstitialEcpm.buildLoadAdConfig()
                .withAdListener(new AbstractAdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        super.onError(ad, adError);
                        Log.i("AdInterstitial", "FacebookEcpm fail");

                        // The failed instance is destroyed before the next network is tried.
                        if (facebookInterstitialEcpm != null) {
                            facebookInterstitialEcpm.destroy();
                        }
                        loadNextAd();
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        super.onAdLoaded(ad);
                        Log.i("AdInterstitial", "facebookInterstitialEcpm load");
                        loadFinish(AdServiceEnum.FacebookEcpm);
                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        super.onInterstitialDisplayed(ad);
                        Log.i("AdInterstitial", "facebookInterstitialEcpm view");
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        super.onInterstitialDismissed(ad);
                        // destroyAd runs before closeAd so that every ad object is released before
                        // the listener reacts to the close.
                        destroyAd();
                        closeAd(AdServiceEnum.FacebookEcpm);
                    }
                }).build();

        facebookInterstitialEcpm.loadAd(loadAdConfig);
    }

    /**
     * Same flow as the Ecpm loader, on its own instance and placement_FacebookFillRate.
     */
    private void loadFacebookFillRate() {
        if (facebookInterstitialFillRate != null) {
            facebookInterstitialFillRate.destroy();
            facebookInterstitialFillRate = null;
        }

        facebookInterstitialFillRate = new com.facebook.ads.InterstitialAd(
                App.getAppContext(),
                placement_FacebookFillRate);
        com.facebook.ads.InterstitialAd.InterstitialLoadAdConfig loadAdConfig
                = facebookInterstitialFillRate.buildLoadAdConfig()
                .withAdListener(new AbstractAdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        super.onError(ad, adError);
                        Log.i("AdInterstitial", "FacebookFillRate fail");

                        if (facebookInterstitialFillRate != null) {
                            facebookInterstitialFillRate.destroy();
                        }
                        loadNextAd();
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        super.onAdLoaded(ad);
                        Log.i("AdInterstitial", "FacebookInterstitialFillRate load");
                        loadFinish(AdServiceEnum.FacebookFillRate);
                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        super.onInterstitialDisplayed(ad);
                        Log.i("AdInterstitial", "FacebookInterstitialFillRate view");
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        super.onInterstitialDismissed(ad);
                        destroyAd();
                        closeAd(AdServiceEnum.FacebookFillRate);
                    }
                }).build();

        facebookInterstitialFillRate.loadAd(loadAdConfig);
    }

    /**
     * Initializes the InMobi SDK on every attempt, then creates and loads an interstitial for
     * placement_Inmobi. The previous instance is only dereferenced, never destroyed.
     */
    private void loadInmobi() {
        if (inMobiInterstitial != null) {
            inMobiInterstitial = null;
        }

        // When the stored EEA-or-unknown flag is set, the consent object follows the stored
        // consent status: false and "0" without consent, true and "1" with it. Outside that case,
        // init gets no consent object.
        if (SP.instance.get_isinEEAorUnknownLocation(App.getAppContext())) {
            if (!SP.instance.get_GDPRConsent_version_status(App.getAppContext())) {
                JSONObject consentObject = new JSONObject();
                try {
                    consentObject.put("gdpr_consent_available", false);
                    consentObject.put("gdpr", "0");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                InMobiSdk.init(App.getAppContext(), "YOUR_INMOBI_ACCOUNT_ID", consentObject);
            } else {
                JSONObject consentObject = new JSONObject();
                try {
                    consentObject.put("gdpr_consent_available", true);
                    consentObject.put("gdpr", "1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                InMobiSdk.init(App.getAppContext(), "YOUR_INMOBI_ACCOUNT_ID", consentObject);
            }
        } else {
            InMobiSdk.init(App.getAppContext(), "YOUR_INMOBI_ACCOUNT_ID");
        }

        inMobiInterstitial = new InMobiInterstitial(App.getAppContext(), placement_Inmobi, new InterstitialAdEventListener() {
            @Override
            public void onAdLoadSucceeded(InMobiInterstitial ad) {
                super.onAdLoadSucceeded(ad);
                Log.i("AdInterstitial", "InmobiInterstitial load");
                loadFinish(AdServiceEnum.Inmobi);
            }

            @Override
            public void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status) {
                super.onAdLoadFailed(ad, status);
                Log.i("AdInterstitial", "InmobiInterstitial fail");
                loadNextAd();
            }

            // A failure to display is handled like a dismissal, so the caller of showAd still gets
            // its onAdClose.
            @Override
            public void onAdDisplayFailed(InMobiInterstitial ad) {
                super.onAdDisplayFailed(ad);
                destroyAd();
                closeAd(AdServiceEnum.Inmobi);
            }

            @Override
            public void onAdDismissed(InMobiInterstitial ad) {
                super.onAdDismissed(ad);
                destroyAd();
                closeAd(AdServiceEnum.Inmobi);
            }

            @Override
            public void onAdDisplayed(InMobiInterstitial ad) {
                super.onAdDisplayed(ad);
                Log.i("AdInterstitial", "InmobiInterstitial view");
            }
        });
        inMobiInterstitial.load();
    }

    /**
     * Replaces any previous Smaato instance and loads a new one. onReadyToShow counts as loaded,
     * onFailedToLoadAd continues the waterfall, and onWillClose ends the show.
     */
    private void loadSmaato() {
        if (smaatoInterstitial != null) {
            smaatoInterstitial.destroy();
            smaatoInterstitial = null;
        }

        smaatoInterstitial = new com.smaato.soma.interstitial.Interstitial(App.getAppContext());
        smaatoInterstitial.setInterstitialAdListener(new InterstitialAdListener() {
            @Override
            public void onWillOpenLandingPage() {
            }

            @Override
            public void onReadyToShow() {
                Log.i("AdInterstitial", "Smaato load");
                loadFinish(AdServiceEnum.Smaato);
            }

            @Override
            public void onWillShow() {
                Log.i("AdInterstitial", "Smaato view");
            }

            @Override
            public void onWillClose() {
                destroyAd();
                closeAd(AdServiceEnum.Smaato);
            }

            @Override
            public void onFailedToLoadAd() {
                Log.i("AdInterstitial", "Smaato fail");
                loadNextAd();
            }
        });
        // The settings are applied before the load call: the ad space id comes from the current
        // slot, and the publisher id is a fixed value.
        smaatoInterstitial.getAdSettings().setPublisherId(1100040833L);
        smaatoInterstitial.getAdSettings().setAdspaceId(placement_Smaato);
        smaatoInterstitial.setLocationUpdateEnabled(true);
        smaatoInterstitial.asyncLoadNewBanner();
    }

    /**
     * Applies the consent choice, then loads either at once or after SDK initialization finishes.
     * The SdkConfiguration built from the current MoPub placement is used only when the SDK is not
     * yet initialized.
     */
    private void initMoPub() {
        SdkConfiguration.Builder builder = new SdkConfiguration.Builder(
                placement_MoPub);

        PersonalInfoManager personalInformationManager = MoPub.getPersonalInformationManager();
        // Consent changes only when the stored EEA-or-unknown flag is set: it is revoked without
        // stored consent and granted with it. Outside that case it is left untouched. Both calls
        // are guarded against a null manager.
        if (SP.instance.get_isinEEAorUnknownLocation(App.getAppContext())) {
            if (!SP.instance.get_GDPRConsent_version_status(App.getAppContext())) {
                if (personalInformationManager != null) {
                    personalInformationManager.revokeConsent();
                }
            } else {
                if (personalInformationManager != null) {
                    personalInformationManager.grantConsent();
                }
            }
        }

        if (!MoPub.isSdkInitialized()) {
            // Loading waits for the initialization callback, so it never starts before the SDK is
            // ready; isReadyMoPub checks the same condition at show time.
            MoPub.initializeSdk(App.getAppContext(), builder.build(), new SdkInitializationListener() {
                @Override
                public void onInitializationFinished() {
                    loadMoPub();
                }
            });
        } else {
            loadMoPub();
        }
    }

    /**
     * The interstitial is created with HomeActivity.homeActivity as its context, so that activity
     * must exist whenever a MoPub attempt runs.
     */
    private void loadMoPub() {
        if (mopubInterstitial != null) {
            mopubInterstitial.destroy();
            mopubInterstitial = null;
        }

        mopubInterstitial = new MoPubInterstitial(HomeActivity.homeActivity, placement_MoPub);

        mopubInterstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(MoPubInterstitial interstitial) {
                loadFinish(AdServiceEnum.MoPub);
                Log.i("AdInterstitial", "MoPub load");
            }

            @Override
            public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                Log.i("AdInterstitial", "MoPub fail");
                loadNextAd();
            }

            @Override
            public void onInterstitialShown(MoPubInterstitial interstitial) {
                Log.i("AdInterstitial", "MoPub view");
            }

            @Override
            public void onInterstitialClicked(MoPubInterstitial interstitial) {
            }

            @Override
            public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                // Clears the loaded-ad record on dismissal, so hasAd reports false after the ad
                // has been seen.
                if (adServiceEnum != null) {
                    adServiceEnum = null;
                }
                destroyAd();
                closeAd(AdServiceEnum.MoPub);
            }
        });
        mopubInterstitial.load();
    }

    /**
     * When the stored EEA-or-unknown flag is set without stored consent, this network is skipped
     * without any SDK call and the waterfall continues.
     */
    private void loadAppNext() {
        if (SP.instance.get_isinEEAorUnknownLocation(App.getAppContext())) {
            if (!SP.instance.get_GDPRConsent_version_status(App.getAppContext())) {
                Log.i("AdInterstitial", "AppNext fail 00");
                loadNextAd();
                return;
            }

        }

        // Any previous AppNext instance is destroyed before a new one is created for
        // placement_AppNext.
        if (appNextInterstitial != null) {
            appNextInterstitial.destroy();
            appNextInterstitial = null;
        }

        appNextInterstitial = new Interstitial(App.getAppContext(), placement_AppNext);
        appNextInterstitial.setOnAdLoadedCallback(new OnAdLoaded() {
            @Override
            public void adLoaded(String placementId) {
                Log.i("AdInterstitial", "AppNext load");
                loadFinish(AdServiceEnum.AppNext);
            }
        });
        appNextInterstitial.setOnAdClosedCallback(new OnAdClosed() {
            @Override
            public void onAdClosed() {
                // Same clearing as the other dismiss callbacks, so a dismissed ad is not reported
                // as loaded.
                if (adServiceEnum != null) {
                    adServiceEnum = null;
                }
                destroyAd();
                closeAd(AdServiceEnum.AppNext);
            }
        });
        appNextInterstitial.setOnAdOpenedCallback(new OnAdOpened() {
            @Override
            public void adOpened() {
                Log.i("AdInterstitial", "AppNext view");
            }
        });
        appNextInterstitial.setOnAdErrorCallback(new OnAdError() {
            @Override
            public void adError(String error) {
                Log.i("AdInterstitial", "AppNext fail");

                loadNextAd();
            }
        });

        appNextInterstitial.loadAd();
    }

    /**
     * True while this instance waits for Unity content. The Unity listener checks it, so content
     * that becomes ready later, or content for another placement, does not trigger a second
     * loadFinish.
     */
    private boolean isUnityLoading = false;
    /**
     * Commits the consent metadata and registers the listener. It then finishes at once when
     * content is already ready, or initializes Unity and waits for onPlacementContentReady or
     * onUnityServicesError.
     */
    private void loadUnity() {
        isUnityLoading = true;
        MetaData mDisabledVideo = new MetaData(App.getAppContext());

        // Consent is true outside the EEA-or-unknown case. Inside it, consent is true only when
        // both the stored status flag and the checked flag are true; for example, status true with
        // checked false commits false.
        if (SP.instance.get_isinEEAorUnknownLocation(App.getAppContext())) {
            if (!SP.instance.get_GDPRConsent_version_status(App.getAppContext())) {
                mDisabledVideo.set("gdpr.consent", false);
                mDisabledVideo.commit();
            } else {
                if (SP.instance.get_GDPRConsent_version_checked(App.getAppContext())) {
                    mDisabledVideo.set("gdpr.consent", true);
                    mDisabledVideo.commit();
                } else {
                    mDisabledVideo.set("gdpr.consent", false);
                    mDisabledVideo.commit();
                }
            }
        } else {
            mDisabledVideo.set("gdpr.consent", true);
            mDisabledVideo.commit();
        }

        // The listener is registered on each attempt, so the ready and error callbacks reach this
        // instance even when initialize is skipped.
        UnityMonetization.setListener(unityMonetizationListener);

        // Content that is already cached for the placement finishes the attempt without calling
        // initialize.
        if (UnityMonetization.isReady(placement_Unity)) {
            isUnityLoading = false;
            Log.i("AdInterstitial", "Unity load");
            loadFinish(AdServiceEnum.Unity);
        } else {
            UnityMonetization.initialize(HomeActivity.homeActivity, "YOUR_UNITY_GAME_ID", unityMonetizationListener);
        }
    }

    /**
     * Shared by setListener and initialize. A services error clears the pending flag and moves to
     * the next network; state changes are ignored.
     */
    private final IUnityMonetizationListener unityMonetizationListener = new IUnityMonetizationListener() {
        @Override
        public void onUnityServicesError(UnityServices.UnityServicesError error, String message) {
            Log.i("AdInterstitial", "Unity fail");
            isUnityLoading = false;
            loadNextAd();
        }

        @Override
        public void onPlacementContentReady(String placementId, PlacementContent placementContent) {
            // Reports a load only for the current Unity placement and only while a Unity attempt
            // is pending.
            if (placementId.equals(placement_Unity) && isUnityLoading) {
                Log.i("AdInterstitial", "Unity load");
                isUnityLoading = false;
                loadFinish(AdServiceEnum.Unity);
            }
        }

        @Override
        public void onPlacementContentStateChange(String placementId, PlacementContent placementContent, UnityMonetization.PlacementContentState oldState, UnityMonetization.PlacementContentState newState) {
        }
    };


    /**
     * Configures AdColony on HomeActivity.homeActivity, using the signed-in member's uuid as the
     * user id, so a signed member must be available. It then requests an interstitial for
     * placement_AdColony.
     */
    private void loadAdColony() {
        // In the EEA-or-unknown case GDPR is marked as required, with the consent string "1" when
        // stored consent exists and "0" otherwise. Outside it, only the user id is set.
        if (SP.instance.get_isinEEAorUnknownLocation(App.getAppContext())) {
            if (!SP.instance.get_GDPRConsent_version_status(App.getAppContext())) {
                AdColonyAppOptions appOptions = new AdColonyAppOptions()
                        .setUserID(HomeActivity.homeActivity.getSignedMember().getUuid())
                        .setGDPRConsentString("0")
                        .setGDPRRequired(true);
                AdColony.configure(HomeActivity.homeActivity, appOptions, "YOUR_ADCOLONY_APP_ID", placement_AdColony);
            } else {
                AdColonyAppOptions appOptions = new AdColonyAppOptions()
                        .setUserID(HomeActivity.homeActivity.getSignedMember().getUuid())
                        .setGDPRConsentString("1")
                        .setGDPRRequired(true);
                AdColony.configure(HomeActivity.homeActivity, appOptions, "YOUR_ADCOLONY_APP_ID", placement_AdColony);
            }
        } else {
            AdColonyAppOptions appOptions = new AdColonyAppOptions().setUserID(HomeActivity.homeActivity.getSignedMember().getUuid());
            AdColony.configure(HomeActivity.homeActivity, appOptions, "YOUR_ADCOLONY_APP_ID", placement_AdColony);
        }

        AdColony.requestInterstitial(placement_AdColony, new AdColonyInterstitialListener() {
            @Override
            public void onRequestFilled(AdColonyInterstitial ad) {
                Log.i("AdInterstitial", "AdColony load");
                // The filled ad is stored before loadFinish, so isReadyAdColony can find it when
                // showAd runs.
                adcolonyInterstitial = ad;
                loadFinish(AdServiceEnum.AdColony);
            }

            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                super.onRequestNotFilled(zone);
                Log.i("AdInterstitial", "AdColony fail");
                loadNextAd();
            }

            @Override
            public void onExpiring(AdColonyInterstitial ad) {
                super.onExpiring(ad);
            }

            @Override
            public void onClosed(AdColonyInterstitial ad) {
                super.onClosed(ad);
                // Clears the loaded-ad record when the AdColony ad closes.
                if (adServiceEnum != null) {
                    adServiceEnum = null;
                }
                destroyAd();
                closeAd(AdServiceEnum.AdColony);
            }

            @Override
            public void onOpened(AdColonyInterstitial ad) {
                super.onOpened(ad);
                Log.i("AdInterstitial", "AdColony view");
            }
        });
    }

    /**
     * Drops the reference to any previous Amazon ad, creates one with the app context and loads
     * it. No placement id is passed.
     */
    private void loadAmazonMobileAds() {
        if (amazonMobileAdsInterstitial != null) {
            amazonMobileAdsInterstitial = null;
        }

        amazonMobileAdsInterstitial = new InterstitialAd(App.getAppContext());
        amazonMobileAdsInterstitial.setListener(new AdListener() {
            @Override
            public void onAdLoaded(com.amazon.device.ads.Ad ad, AdProperties adProperties) {
                Log.i("AdInterstitial", "AmazonMobileAds load");
                loadFinish(AdServiceEnum.AmazonMobileAds);
            }

            @Override
            public void onAdFailedToLoad(com.amazon.device.ads.Ad ad, com.amazon.device.ads.AdError adError) {
                Log.i("AdInterstitial", "AmazonMobileAds fail");
                loadNextAd();
            }

            @Override
            public void onAdExpanded(com.amazon.device.ads.Ad ad) {
            }

            @Override
            public void onAdCollapsed(com.amazon.device.ads.Ad ad) {
            }

            @Override
            public void onAdDismissed(com.amazon.device.ads.Ad ad) {
                // Clears the loaded-ad record when the Amazon ad is dismissed.
                if (adServiceEnum != null) {
                    adServiceEnum = null;
                }
                destroyAd();
                closeAd(AdServiceEnum.AmazonMobileAds);
            }
        });
        amazonMobileAdsInterstitial.loadAd();
    }

    private void showAmazonMobileAds() {
        amazonMobileAdsInterstitial.showAd();
    }



    /**
     * The network whose ad is loaded and waiting to be shown. It is null when nothing is loaded,
     * when the waterfall ended without a fill, or after a show. Only loadFinish sets it to a
     * network.
     */
    private AdServiceEnum adServiceEnum = null;

    /**
     * Shows the loaded ad, or reports a close at once when none can be shown, so each call leads
     * to a single onAdClose once the ad is done. For example, when hasAd is false, adServiceEnum
     * is null, and destroyAd and closeAd(null) run immediately.
     */
    public void showAd(AdPlaceEnum adPlaceEnum, Map<String, String> subData) {

        // The counter is advanced on every show attempt, using the place stored by loadAds before
        // it is replaced below, so the next load of that place uses the next slot. For example, a
        // PROFIT counter of 4 (slot 2) becomes 5 (slot 3).
        if (AdPlaceEnum.PROFIT.NO == this.adPlaceEnum.NO) {
            SP.instance.setAdInterstitial_ProfitOrder(App.getAppContext(),
                    SP.instance.getAdInterstitial_ProfitOrder(App.getAppContext()) + 1);
        } else if (AdPlaceEnum.STOCK.NO == this.adPlaceEnum.NO) {
            SP.instance.setAdInterstitial_StockOrder(App.getAppContext(),
                    SP.instance.getAdInterstitial_StockOrder(App.getAppContext()) + 1);
        }

        // Reset so closeAd reports exactly once for this show.
        calledClose = false;
        this.subData = subData;
        this.adPlaceEnum = adPlaceEnum;

        if (adServiceEnum == null) {
            destroyAd();
            closeAd(adServiceEnum);
            return;
        }
        Log.i("AdInterstitial", "showAd adServiceEnum [" + adServiceEnum.NO + "]");

        try {
            if (AdServiceEnum.AdColony.equals(adServiceEnum)) {
                // Cleared before showing so the same ad is never shown twice and hasAd turns
                // false; showing again needs a new loadAds.
                adServiceEnum = null;
                if (isReadyAdColony()) {
                    showAdColony();
                } else {
                    // A recorded ad that is no longer ready, such as an expired AdColony ad, is
                    // released and reported closed at once, so the caller is not left waiting.
                    destroyAd();
                    closeAd(AdServiceEnum.AdColony);
                }
            } else if (AdServiceEnum.Inmobi.equals(adServiceEnum)) {
                adServiceEnum = null;
                if (isReadyInmobi()) {
                    showInmobi();
                } else {
                    destroyAd();
                    closeAd(AdServiceEnum.Inmobi);
                }
            } else if (AdServiceEnum.MoPub.equals(adServiceEnum)) {
                adServiceEnum = null;
                if (isReadyMoPub()) {
                    showMoPub();
                } else {
                    destroyAd();
                    closeAd(AdServiceEnum.MoPub);
                }
            } else if (AdServiceEnum.FacebookFillRate.equals(adServiceEnum)) {
                adServiceEnum = null;
                adServiceEnum = null;
                if (isReadyFacebookFillRate()) {
                    showFacebookFillRate();
                } else {
                    destroyAd();
                    closeAd(AdServiceEnum.FacebookFillRate);
                }
            } else if (AdServiceEnum.FacebookEcpm.equals(adServiceEnum)) {
                adServiceEnum = null;
                if (isReadyFacebookEcpm()) {
                    showFacebookEcpm();
                } else {
                    destroyAd();
                    closeAd(AdServiceEnum.FacebookEcpm);
                }
            } else if (AdServiceEnum.Smaato.equals(adServiceEnum)) {
                adServiceEnum = null;
                if (isReadySmaato()) {
                    showSmaato();
                } else {
                    destroyAd();
                    closeAd(AdServiceEnum.Smaato);
                }
            } else if (AdServiceEnum.AppNext.equals(adServiceEnum)) {
                adServiceEnum = null;
                if (isReadyAppNext()) {
                    showAppNext();
                } else {
                    destroyAd();
                    closeAd(AdServiceEnum.AppNext);
                }
            } else if (AdServiceEnum.Unity.equals(adServiceEnum)) {
                adServiceEnum = null;
                // Unity readiness is checked again at show time, because the content for
                // placement_Unity can change after loading.
                if (isReadyUnity()) {
                    showUnity();
                } else {
                    destroyAd();
                    closeAd(AdServiceEnum.Unity);
                }
            } else if (AdServiceEnum.AmazonMobileAds.equals(adServiceEnum)) {
                adServiceEnum = null;
                if (isReadyAmazonMobileAds()) {
                    showAmazonMobileAds();
                } else {
                    destroyAd();
                    closeAd(AdServiceEnum.AmazonMobileAds);
                }
            } else {
                adServiceEnum = null;
                destroyAd();
                closeAd(adServiceEnum);
            }
        } catch (Exception e) {
            if (adServiceEnum != null) {
                adServiceEnum = null;
            }
            destroyAd();
            closeAd(adServiceEnum);
        }
    }


    /**
     * Releases every network's ad object, not just the one that was shown, each inside its own try
     * so one failing destroy does not stop the rest. The InMobi and Amazon references are only
     * cleared, and MoPub.onDestroy runs on every call, even with no MoPub ad. When no destroy
     * throws, every isReady check except Unity's returns false afterward.
     */
    public void destroyAd() {
        if (inMobiInterstitial != null) {
            try {
                inMobiInterstitial = null;
            }  catch (Exception e) { e.printStackTrace(); }
        }

        if (facebookInterstitialEcpm != null) {
            try {
                facebookInterstitialEcpm.destroy();
                facebookInterstitialEcpm = null;
            }  catch (Exception e) { e.printStackTrace(); }
        }

        if (facebookInterstitialFillRate != null) {
            try {
                facebookInterstitialFillRate.destroy();
                facebookInterstitialFillRate = null;
            }  catch (Exception e) { e.printStackTrace(); }
        }

        if (smaatoInterstitial != null) {
            try {
                smaatoInterstitial.destroy();
                smaatoInterstitial = null;
            }  catch (Exception e) { e.printStackTrace(); }
        }

        if (mopubInterstitial != null) {
            try {
                mopubInterstitial.destroy();
                mopubInterstitial = null;
            }  catch (Exception e) { e.printStackTrace(); }
        }
        try {
            MoPub.onDestroy(HomeActivity.homeActivity);
        }  catch (Exception e) { e.printStackTrace(); }

        if (appNextInterstitial != null) {
            try {
                appNextInterstitial.destroy();
                appNextInterstitial = null;
            }  catch (Exception e) { e.printStackTrace(); }
        }

        if (adcolonyInterstitial != null) {
            try {
                adcolonyInterstitial.destroy();
                adcolonyInterstitial = null;
            }  catch (Exception e) { e.printStackTrace(); }
        }

        if (amazonMobileAdsInterstitial != null) {
            try {
                amazonMobileAdsInterstitial = null;
            }  catch (Exception e) { e.printStackTrace(); }
        }
    }


    /**
     * Forwards the host activity's lifecycle to MoPub for HomeActivity.homeActivity. Errors are
     * logged and swallowed, so a MoPub problem never reaches the caller.
     */
    public void onResume() {
        try {
            MoPub.onResume(HomeActivity.homeActivity);
        }  catch (Exception e) { e.printStackTrace(); }
    }
    public void onStart() {
        try {
            MoPub.onStart(HomeActivity.homeActivity);
        }  catch (Exception e) { e.printStackTrace(); }
    }
    public void onPause() {
        try {
            MoPub.onPause(HomeActivity.homeActivity);
        }  catch (Exception e) { e.printStackTrace(); }
    }
    public void onStop() {
        try {
            MoPub.onStop(HomeActivity.homeActivity);
        }  catch (Exception e) { e.printStackTrace(); }
    }


    /**
     * True only when an ad is recorded and its waterfall started less than 600 seconds ago. For
     * example, with loadTimestampLast 1000: at now=1500, 1000 > 900, so it returns true; at
     * now=1700, 1000 > 1100 is false.
     */
    public boolean hasAd() {
        if ((adServiceEnum != null)
                && (loadTimestampLast > ((System.currentTimeMillis() / 1000L) - (60 * 10)))) {
            return true;
        }
        return false;
    }

    /**
     * Records the result and notifies the listener. A null service means the waterfall ran out of
     * networks. This is called by each network's success callback and by loadAds for an ad that is
     * still fresh.
     */
    private void loadFinish(AdServiceEnum adServiceEnum) {
        this.adServiceEnum = adServiceEnum;
        adInterstitialListener.onLoadFinish(adPlaceEnum, adServiceEnum);
    }



    /**
     * Several callbacks can end one show, such as dismissal, display failure, finish or a
     * not-ready check. This flag limits the listener to one onAdClose per showAd, which resets it.
     */
    private boolean calledClose = false;

    /**
     * Only the first call after showAd reaches the listener; later calls are ignored until the
     * next showAd.
     */
    private void closeAd(AdServiceEnum adServiceEnum) {
        if (!calledClose) {
            calledClose = true;
            adInterstitialListener.onAdClose(adPlaceEnum, adServiceEnum, subData);
        }
    }


}
