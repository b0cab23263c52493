/*
 * Picks one rectangle ad for a placement by trying ad networks in order until one fills, and falls
 * back to an image house ad when the list runs out. loadAds builds the ordered option list from a
 * static cache of stored options, or from a built-in network order. loadNextAd then pops the head,
 * and loadAd dispatches on its service to one loader per network. Each loader puts its view into
 * the shared parent and wires its network's callbacks: loads and clicks go to the optional
 * listener with the stored placement, while any failure calls destroyAd and then loadNextAd, so
 * the chain advances one entry per failure.
 */
package com.bravatix.sv.appcommon.ad;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdProperties;
import com.appnext.banners.BannerAdRequest;
import com.appnext.banners.BannerListener;
import com.appnext.banners.BannerSize;
import com.appnext.banners.BannerView;
import com.appnext.core.AppnextError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.facebook.ads.Ad;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.listeners.BannerAdEventListener;
import com.inmobi.sdk.InMobiSdk;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.smaato.soma.bannerutilities.constant.BannerStatus;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.activity.AppbaseActivity;
import com.bravatix.sv.appbase.storage.SP;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances are not tied to one placement: each loadAds call overwrites the placement and rebuilds
 * the option list, while the option cache below is static and shared by every instance.
 */
public class AdRect {

    private AppbaseActivity appbaseActivity;
    /**
     * Container that every loader fills; it is emptied before each attempt and by destroyAd, so it
     * holds only the current attempt's view.
     */
    private ViewGroup adViewParent;
    /**
     * Created lazily from the activity by the loaders that inflate layouts, then reused.
     */
    protected LayoutInflater inflater;
    /**
     * Working queue for the current load: the head is the option being tried, and loadNextAd drops
     * it before trying the next.
     */
    private List<AdOptionRealm> adOptionList;
    /**
     * May be null; every callback checks it before reporting.
     */
    private Ads.AdBannerListener adBannerListener;

    /**
     * Kept so that asynchronous callbacks can report which placement their event belongs to.
     */
    private AdPlaceEnum adPlaceEnum;

    public AdRect(AppbaseActivity activity, ViewGroup adViewParent, Ads.AdBannerListener adListener) {
        appbaseActivity = activity;
        this.adViewParent = adViewParent;
        adOptionList = new ArrayList<>();
        adBannerListener = adListener;
    }

    /**
     * The cache is refreshed when it holds fewer than three entries or was filled more than 1800
     * seconds (30*60) ago; otherwise stored options are reused without a query. Example: stored
     * rows A and B give cache [blank, A, B], and the working list becomes [blank, blank, A, B].
     * loadNextAd drops one blank and dispatches the other by its default service. Once A is at the
     * head and fails, B is tried, and after B fails the list is empty and the house ad is shown.
     */
    public void loadAds(AdPlaceEnum val, AdTypeEnum ate) {
        adPlaceEnum = val;

        long nowSeconds = System.currentTimeMillis() / 1000;
        adOptionList.clear();

        // The timestamp is set even when the query finds nothing, but an empty result leaves the
        // cache at one entry, below three, so the next call queries again.
        if (adOptionListCache.size() < 3 || adOptionListCacheTimestamp < nowSeconds - 30 * 60) {

            adOptionListCache.clear();
            adOptionListCacheTimestamp = nowSeconds;

            // try-with-resources closes the Realm at the end of the block; copyFromRealm returns
            // unmanaged copies, so the cached objects stay usable after the close.
            try (Realm realm = Realm.getDefaultInstance()) {
                RealmResults<AdOptionRealm> stuff = realm.where(AdOptionRealm.class)
                        .equalTo("type", Integer.valueOf(ate.NO))
                        .sort("vOrder", Sort.ASCENDING)
                        .findAll();

                // When no rows match, the cleared cache is kept instead of being replaced.
                if (stuff.size() > 0) {
                    adOptionListCache = realm.copyFromRealm(stuff);
                }
            }
            // Every refreshed cache starts with this blank entry, so a cache of size one means no
            // stored options were found.
            adOptionListCache.add(0, new AdOptionRealm());
        }

        // The cache is copied rather than aliased, so the removals in loadNextAd never shrink the
        // shared static cache.
        adOptionList.addAll(adOptionListCache);
        // A size of one means only the blank entry is present, so the built-in order is appended:
        // seven networks, from InMobi to AppNext, which loadNextAd then walks in this order.
        if (1 >= adOptionList.size()) {
            adOptionList.add(new AdOptionRealm().setServiceEnum(AdServiceEnum.Inmobi));
            adOptionList.add(new AdOptionRealm().setServiceEnum(AdServiceEnum.AmazonMobileAds));
            adOptionList.add(new AdOptionRealm().setServiceEnum(AdServiceEnum.FacebookEcpm));
            adOptionList.add(new AdOptionRealm().setServiceEnum(AdServiceEnum.FacebookFillRate));
            adOptionList.add(new AdOptionRealm().setServiceEnum(AdServiceEnum.MoPub));
            adOptionList.add(new AdOptionRealm().setServiceEnum(AdServiceEnum.Smaato));
            adOptionList.add(new AdOptionRealm().setServiceEnum(AdServiceEnum.AppNext));
        }

        adOptionList.add(0, new AdOptionRealm()); // this is due to adOptionList.remove(0); in loadNextAd
        loadNextAd();
    }

    /**
     * Advances the chain: it clears whatever the previous attempt left in the parent, drops the
     * option just tried, and either dispatches the new head or shows the house ad once the list
     * has run out. Example: with [A, B] left, a failure of A removes A and loads B; when B fails
     * too, the list is empty and loadHouseAd runs, which has no failure branch, so the chain ends
     * there.
     */
    private void loadNextAd() {
        adViewParent.removeAllViews();
        // This guard lets the method run on an empty list without throwing.
        if(adOptionList.size() > 0){
            adOptionList.remove(0);
        }
        if(1 > adOptionList.size()) {
            loadHouseAd();
            return;
        }
        AdOptionRealm aor = adOptionList.get(0);
        loadAd(aor);
    }
    /**
     * Maps the option's service to its loader. A null option or the house-ad service goes straight
     * to the house ad, and a service that matches no branch is skipped by advancing the chain.
     */
    private void loadAd(AdOptionRealm adOptionRealm) {

        if(adOptionRealm == null) {
            loadHouseAd();
        } else if(AdServiceEnum.Inmobi == adOptionRealm.getServiceEnum()) {
            loadInmobi();
        } else if(AdServiceEnum.MoPub == adOptionRealm.getServiceEnum()) {
            initMoPub();
        } else if(AdServiceEnum.AppNext == adOptionRealm.getServiceEnum()) {
            loadAppNext();
        } else if(AdServiceEnum.FacebookEcpm == adOptionRealm.getServiceEnum()) {
            loadFacebookEcpm();
        } else if(AdServiceEnum.FacebookFillRate == adOptionRealm.getServiceEnum()) {
            loadFacebookFillRate();
        } else if(AdServiceEnum.Smaato == adOptionRealm.getServiceEnum()) {
            loadSmaato();
        } else if(AdServiceEnum.AmazonMobileAds == adOptionRealm.getServiceEnum()) {
            loadAmazonMobileAds();
        } else if(AdServiceEnum.HouseAd == adOptionRealm.getServiceEnum()) {
            loadHouseAd();
        } else {
            loadNextAd();
        }
    }


    /**
     * Shared by all instances and filled by loadAds; it is replaced, not just cleared, when a
     * query returns rows.
     */
    private static List<AdOptionRealm> adOptionListCache = new ArrayList<>();
    /**
     * Epoch seconds of the last refresh; the initial zero is older than 30 minutes, so it also
     * forces a refresh.
     */
    private static long adOptionListCacheTimestamp = 0;


    private InMobiBanner adView_Inmobi;
    /**
     * The SDK is initialised on every call before the banner loads. In the EEA or an unknown
     * location without recorded consent, it gets a consent object marking consent as unavailable;
     * otherwise it is initialised without one.
     */
    private void loadInmobi() {
        if (SP.instance.get_isinEEAorUnknownLocation(appbaseActivity)) {
            boolean isConsent = SP.instance.get_GDPRConsent_version_status(appbaseActivity);
            if (!isConsent) {
                JSONObject consentObject = new JSONObject();
                try {
                    consentObject.put("gdpr_consent_available", false);
                    consentObject.put("gdpr", "0");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                InMobiSdk.init(appbaseActivity, "YOUR_INMOBI_ACCOUNT_ID", consentObject);
            } else {
                InMobiSdk.init(appbaseActivity, "YOUR_INMOBI_ACCOUNT_ID");
            }
        } else {
            InMobiSdk.init(appbaseActivity, "YOUR_INMOBI_ACCOUNT_ID");
        }

        if (inflater == null) {
            inflater = (LayoutInflater) appbaseActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        // inflate with a root and no attach flag attaches the layout to the parent and returns the
        // parent itself, so findViewById searches the whole container for the banner.
        ViewGroup parent = (ViewGroup) inflater.inflate(R.layout.ad_inmobi_capcha_rect_banner, adViewParent);
        adView_Inmobi = parent.findViewById(R.id.adViewBanner);
        adView_Inmobi.setListener(new BannerAdEventListener() {
            @Override
            public void onAdDisplayed(InMobiBanner inMobiBanner) {
                super.onAdDisplayed(inMobiBanner);
                Log.i("AdRect","Inmobi onAdDisplayed");
                // Display is reported through onAdView, separately from the load report below.
                if(null != adBannerListener) adBannerListener.onAdView(adPlaceEnum, AdServiceEnum.Inmobi);
            }

            @Override
            public void onAdDismissed(InMobiBanner inMobiBanner) {
                super.onAdDismissed(inMobiBanner);
                Log.i("AdRect","Inmobi onAdDismissed");
            }

            @Override
            public void onUserLeftApplication(InMobiBanner inMobiBanner) {
                super.onUserLeftApplication(inMobiBanner);
                Log.i("AdRect","Inmobi onUserLeftApplication");
                // Leaving the app is reported as this network's click; onAdClicked only logs.
                if(null != adBannerListener) adBannerListener.onAdClick(adPlaceEnum, AdServiceEnum.Inmobi);
            }

            @Override
            public void onRewardsUnlocked(InMobiBanner inMobiBanner, Map<Object, Object> map) {
                super.onRewardsUnlocked(inMobiBanner, map);
                Log.i("AdRect","Inmobi onRewardsUnlocked");
            }

            @Override
            public void onAdLoadSucceeded(InMobiBanner inMobiBanner) {
                super.onAdLoadSucceeded(inMobiBanner);
                Log.i("AdRect","Inmobi onAdLoadSucceeded");
                if(null != adBannerListener) adBannerListener.onAdLoad(adPlaceEnum, AdServiceEnum.Inmobi);
            }

            @Override
            public void onAdLoadFailed(InMobiBanner inMobiBanner, InMobiAdRequestStatus inMobiAdRequestStatus) {
                super.onAdLoadFailed(inMobiBanner, inMobiAdRequestStatus);
                Log.i("AdRect","Inmobi onAdLoadFailed inMobiAdRequestStatus [" + inMobiAdRequestStatus.getMessage() + "]");
                // The failure order matters: destroyAd empties the parent and drops the view
                // reference before loadNextAd starts the next network.
                destroyAd();
                loadNextAd();
            }

            @Override
            public void onAdClicked(InMobiBanner inMobiBanner, Map<Object, Object> map) {
                super.onAdClicked(inMobiBanner, map);
                Log.i("AdRect","Inmobi onAdClicked");
            }
        });
        adView_Inmobi.load();
    }


    private MoPubView adView_MoPub;
    /**
     * Loading waits for SDK initialisation: the first call starts it and loads from the completion
     * callback, and later calls load at once.
     */
    private void initMoPub() {

        SdkConfiguration.Builder builder = new SdkConfiguration.Builder("YOUR_MOPUB_AD_UNIT_ID");

        if ((!MoPub.isSdkInitialized())) {
            MoPub.initializeSdk(appbaseActivity, builder.build(), () -> {
                Log.i("AdRect", "MoPub onInitializationFinished");
                loadMoPub();
            });
        } else {
            loadMoPub();
        }
    }
    private void loadMoPub() {
        if (inflater == null) {
            inflater = (LayoutInflater) appbaseActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        // As with the other inflated banners, the layout is attached to the parent and the parent
        // is returned.
        ViewGroup parent = (ViewGroup) inflater.inflate(R.layout.ad_mopub_rect_banner, adViewParent);
        adView_MoPub = parent.findViewById(R.id.adViewBanner);
        adView_MoPub.setAdUnitId("YOUR_MOPUB_AD_UNIT_ID");
        adView_MoPub.setBannerAdListener(new MoPubView.BannerAdListener() {
            @Override
            public void onBannerLoaded(MoPubView banner) {
                Log.i("AdRect","MoPub onBannerLoaded");
                if(null != adBannerListener) adBannerListener.onAdLoad(adPlaceEnum, AdServiceEnum.MoPub);
            }
            @Override
            public void onBannerClicked(MoPubView banner) {
                Log.i("AdRect","MoPub onBannerClicked");
                if(null != adBannerListener) adBannerListener.onAdClick(adPlaceEnum, AdServiceEnum.MoPub);
            }
            @Override
            public void onBannerExpanded(MoPubView banner) {
                Log.i("AdRect","MoPub onBannerExpanded");
            }
            @Override
            public void onBannerCollapsed(MoPubView banner) {
                Log.i("AdRect","MoPub onBannerCollapsed");
            }
            @Override
            public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                Log.i("AdRect","MoPub : onBannerFailed errorCode [" + errorCode.toString() + "]");
                destroyAd();
                loadNextAd();
            }
        });

        // Consent is set before loadAd. It is revoked in the EEA or an unknown location without
        // consent and granted everywhere else; a null manager is skipped.
        PersonalInfoManager mgr = MoPub.getPersonalInformationManager();
        if (SP.instance.get_isinEEAorUnknownLocation(appbaseActivity)) {
            if (!SP.instance.get_GDPRConsent_version_status(appbaseActivity)) {
                if (mgr != null) mgr.revokeConsent();
            } else {
                if (mgr != null) mgr.grantConsent();
            }
        } else {
            if (mgr != null) mgr.grantConsent();
        }

        adView_MoPub.loadAd();
    }

    private BannerView adView_AppNext;
    /**
     * Without consent in the EEA or an unknown location, this network is skipped entirely and the
     * chain moves on before any view is created.
     */
    private void loadAppNext() {

        if (SP.instance.get_isinEEAorUnknownLocation(appbaseActivity)) {
            boolean isConsent = SP.instance.get_GDPRConsent_version_status(appbaseActivity);
            if (!isConsent) {
                Log.i("AdRect", "appnext rect not consented");
                loadNextAd();
                return;
            }
        }

        adView_AppNext = new BannerView(appbaseActivity);
        adView_AppNext.setPlacementId("YOUR_APPNEXT_PLACEMENT_ID");
        adView_AppNext.setBannerSize(BannerSize.MEDIUM_RECTANGLE);
        adView_AppNext.setBannerListener(new BannerListener() {
            @Override
            public void onAdLoaded(String bannerId) {
                super.onAdLoaded(bannerId);
                Log.i("AdRect","appnext rect onAdLoaded view [" + bannerId + "]");
                if(null != adBannerListener) adBannerListener.onAdLoad(adPlaceEnum, AdServiceEnum.AppNext);
            }

            @Override
            public void adImpression() {
                super.adImpression();
                Log.i("AdRect","appnext rect adImpression");
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                Log.i("AdRect","appnext rect onAdClicked");
                if(null != adBannerListener) adBannerListener.onAdClick(adPlaceEnum, AdServiceEnum.AppNext);
            }

            @Override
            public void onError(AppnextError appnextError) {
                super.onError(appnextError);
                Log.i("AdRect","appnext rect onError [" + appnextError.getErrorMessage() + "]");
                destroyAd();
                loadNextAd();
            }
        });

        BannerAdRequest bannerAdRequest = new BannerAdRequest();
        bannerAdRequest.setMute(true)
            .setCreativeType("all");

        // The request starts before the view is attached; if attaching throws, the view is
        // destroyed and the next network is tried.
        adView_AppNext.loadAd(bannerAdRequest);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;

        try {
            adViewParent.addView(adView_AppNext, params);
        } catch (Exception e) {
            destroyAd();
            loadNextAd();
        }
    }



    private AdView adView_FacebookEcpm;
    /**
     * Unlike the inflated banners, this view is built in code and added to the parent before its
     * load starts, so the destroyAd in a failure callback removes it again.
     */
    private void loadFacebookEcpm(){
        adView_FacebookEcpm = new com.facebook.ads.AdView(appbaseActivity, "YOUR_FACEBOOK_ECPM_PLACEMENT_ID", AdSize.RECTANGLE_HEIGHT_250);
        AdView.AdViewLoadConfig loadAdConfig = adView_FacebookEcpm.buildLoadAdConfig().
            withAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, com.facebook.ads.AdError adError) {
                    Log.i("AdRect","FacebookEcpm_Type2 onError [" + adError.getErrorMessage() + "]");
                    destroyAd();
                    loadNextAd();
                }

                @Override
                public void onAdLoaded(com.facebook.ads.Ad ad) {
                    Log.i("AdRect","FacebookEcpm_Type2 View");
                    if(null != adBannerListener) adBannerListener.onAdLoad(adPlaceEnum, AdServiceEnum.FacebookEcpm);
                }

                @Override
                public void onAdClicked(com.facebook.ads.Ad ad) {
                    Log.i("AdRect","FacebookEcpm_Type2 onAdClicked ");
                    if(null != adBannerListener) adBannerListener.onAdClick(adPlaceEnum, AdServiceEnum.FacebookEcpm);
                }

                @Override
                public void onLoggingImpression(com.facebook.ads.Ad ad) {
                }
            }).build();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        adViewParent.addView(adView_FacebookEcpm, params);
        adView_FacebookEcpm.loadAd(loadAdConfig);
    }

    private AdView adView_FacebookFillRate;
    /**
     * Same flow as loadFacebookEcpm with a separate placement id, reporting under
     * FacebookFillRate.
     */
    private void loadFacebookFillRate(){
        adView_FacebookFillRate = new com.facebook.ads.AdView(appbaseActivity, "YOUR_FACEBOOK_FILLRATE_PLACEMENT_ID", AdSize.RECTANGLE_HEIGHT_250);
        AdView.AdViewLoadConfig loadAdConfig = adView_FacebookFillRate.buildLoadAdConfig().
            withAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, com.facebook.ads.AdError adError) {
                    Log.i("AdRect","FacebookEcpm_Type2 onError [" + adError.getErrorMessage() + "]");
                    destroyAd();
                    loadNextAd();
                }

                @Override
                public void onAdLoaded(com.facebook.ads.Ad ad) {
                    Log.i("AdRect","FacebookEcpm_Type2 View");
                    if(null != adBannerListener) adBannerListener.onAdLoad(adPlaceEnum, AdServiceEnum.FacebookFillRate);
                }

                @Override
                public void onAdClicked(com.facebook.ads.Ad ad) {
                    Log.i("AdRect","FacebookEcpm_Type2 onAdClicked ");
                    if(null != adBannerListener) adBannerListener.onAdClick(adPlaceEnum, AdServiceEnum.FacebookFillRate);
                }

                @Override
                public void onLoggingImpression(com.facebook.ads.Ad ad) {
                }
            }).build();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        adViewParent.addView(adView_FacebookFillRate, params);
        adView_FacebookFillRate.loadAd(loadAdConfig);
    }

    private com.smaato.soma.BannerView adView_Smaato;
    private void loadSmaato() {

        if (inflater == null) {
            inflater = (LayoutInflater) appbaseActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        ViewGroup parent = (ViewGroup) inflater.inflate(com.bravatix.sv.R.layout.ad_smaato_capcha_rect_banner, adViewParent);
        adView_Smaato = parent.findViewById(com.bravatix.sv.R.id.adViewBanner);
        // A single callback covers both outcomes: an ERROR status is a failure that advances the
        // chain, and any other status counts as a load.
        adView_Smaato.addAdListener((adDownloader, receivedBanner) -> {
            if(BannerStatus.ERROR == receivedBanner.getStatus()) {
                Log.i("AdRect","Smaato onReceiveAd  [" + receivedBanner.getErrorMessage() + "]");
                destroyAd();
                loadNextAd();
            } else {
                Log.i("AdRect", "Smaato onReceiveAd");
                if(null != adBannerListener) adBannerListener.onAdLoad(adPlaceEnum, AdServiceEnum.Smaato);
            }

        });
        // Both ids come from string resources and must parse as long integers, or parseLong throws
        // here before the banner is requested.
        adView_Smaato.getAdSettings().setPublisherId(Long.parseLong(appbaseActivity.getString(com.bravatix.sv.R.string.ad_smaato_publisher_id)));
        adView_Smaato.getAdSettings().setAdspaceId(Long.parseLong(appbaseActivity.getString(com.bravatix.sv.R.string.ad_smaato_adspace_id_invest)));
        adView_Smaato.asyncLoadNewBanner();
    }


    private AdLayout adView_AmazonMobileAds;
    /**
     * The view is attached before its listener and load are set up; auto-show lets the SDK display
     * the ad as soon as it arrives.
     */
    private void loadAmazonMobileAds() {
        adView_AmazonMobileAds = new AdLayout(appbaseActivity, com.amazon.device.ads.AdSize.SIZE_300x250);
        adViewParent.addView(adView_AmazonMobileAds);
        adView_AmazonMobileAds.setListener(new com.amazon.device.ads.AdListener() {

            @Override
            public void onAdExpanded(com.amazon.device.ads.Ad ad) {
                Log.i("AdRect","Amazon onAdExpanded");
            }

            @Override
            public void onAdCollapsed(com.amazon.device.ads.Ad ad) {
                Log.i("AdRect","Amazon onAdCollapsed");
            }

            @Override
            public void onAdDismissed(com.amazon.device.ads.Ad ad) {
                Log.i("AdRect","Amazon onAdDismissed");
                if(null != adBannerListener) adBannerListener.onAdClick(adPlaceEnum, AdServiceEnum.AmazonMobileAds);
            }

            @Override
            public void onAdLoaded(com.amazon.device.ads.Ad ad, final AdProperties adProperties) {
                Log.i("AdRect","Amazon onAdLoaded");
                if(null != adBannerListener) adBannerListener.onAdLoad(adPlaceEnum, AdServiceEnum.AmazonMobileAds);
            }

            @Override
            public void onAdFailedToLoad(com.amazon.device.ads.Ad ad, com.amazon.device.ads.AdError adError) {
                Log.i("AdRect","Amazon onAdFailedToLoad [" + adError.getMessage() + " : " + adError.getCode() + "]");
                destroyAd();
                loadNextAd();
            }

        });
        adView_AmazonMobileAds.enableAutoShow();
        adView_AmazonMobileAds.loadAd();
    }

    /**
     * Last resort once every network has failed: it shows an image from the URL stored in
     * preferences, with no further fallback if the image also fails.
     */
    private void loadHouseAd() {
        if (inflater == null) {
            inflater = (LayoutInflater) appbaseActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        // Inflated without attaching so that it can be added below with centred layout params.
        ViewGroup v = (ViewGroup) inflater.inflate(com.bravatix.sv.R.layout.ad_banner_overlay_all_failed, adViewParent, false);
        v.findViewById(com.bravatix.sv.R.id.allFailedLayout).setVisibility(View.VISIBLE);
        String image = SP.instance.get_adURL(appbaseActivity);
        ImageView im = v.findViewById(com.bravatix.sv.R.id.allFailedImage);
        Glide.with(appbaseActivity).load(image).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException glideException, Object o, Target<Drawable> target, boolean b) {
                // Returning false from either callback lets Glide update the ImageView as usual; a
                // failed image is not reported to the listener.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                // The house ad counts as loaded only once the image is ready, not when the layout
                // is added.
                if(null != adBannerListener) adBannerListener.onAdLoad(adPlaceEnum, AdServiceEnum.HouseAd);
                return false;
            }
        }).into(im);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        adViewParent.addView(v, params);
    }


    /**
     * Public teardown that is also used between attempts. The parent is emptied first, then each
     * network's view reference is destroyed and nulled inside its own try, so one failing SDK call
     * does not stop the rest.
     */
    public void destroyAd() {
        adViewParent.removeAllViews();

        if (adView_Inmobi != null) {
            try {
                adView_Inmobi = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (adView_MoPub != null) {
            try {
                adView_MoPub.destroy();
                adView_MoPub = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Runs on every call, whether or not a MoPub view was created.
        try
        {
            MoPub.onDestroy(appbaseActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (adView_AppNext != null) {
            try {
                adView_AppNext.destroy();
                adView_AppNext = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (adView_FacebookEcpm != null) {
            try {
                adView_FacebookEcpm.destroy();
                adView_FacebookEcpm = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (adView_FacebookFillRate != null) {
            try {
                adView_FacebookFillRate.destroy();
                adView_FacebookFillRate = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (adView_Smaato != null) {
            try {
                adView_Smaato.destroy();
                adView_Smaato = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (adView_AmazonMobileAds != null) {
            try {
                adView_AmazonMobileAds.destroy();
                adView_AmazonMobileAds = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
