/*
 * Runs a banner ad waterfall inside one parent view, trying ad networks one after another until
 * one loads, and falling back to a house image ad when the queue runs out. loadAds builds a
 * per-instance queue of AdOptionRealm entries from a static, time-limited cache filled from Realm,
 * or from a built-in default order when Realm yields nothing. loadNextAd drops the queue head and
 * hands the new head to loadAd, which dispatches to one network loader by service enum. Every
 * network failure callback calls destroyAd and then loadNextAd, so the head of adOptionList is
 * always the entry being tried. Successful loads and clicks are reported to the optional
 * Ads.AdBannerListener with the current placement.
 */
package com.bravatix.sv.appcommon.ad;

import android.app.Service;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidbase.log.LOG;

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
import com.facebook.ads.AdError;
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
 * Holds at most one live network view per field; destroyAd nulls the fields so a later attempt
 * starts from an empty parent.
 */
public class AdLine {
    /**
     * Shared by every AdLine instance, so all banners reuse one query result until it ages out or
     * is too short; index 0 is always a blank placeholder entry.
     */
    private static List<AdOptionRealm> adOptionListCache = new ArrayList<>();
    /**
     * Epoch seconds of the last cache refresh, compared against a 1800-second window in loadAds.
     */
    private static long adOptionListCacheTimestamp = 0;
    private AppbaseActivity appbaseActivity;
    private ViewGroup adViewParent;
    /**
     * Per-instance work queue; its head is the option currently being loaded and is removed by
     * loadNextAd when that option fails.
     */
    private List<AdOptionRealm> adOptionList;
    private AdPlaceEnum adPlaceEnum;
    private Ads.AdBannerListener adBannerListener;
    private InMobiBanner adView_Inmobi;
    private com.smaato.soma.BannerView adView_Smaato;
    private MoPubView adView_MoPub;
    private AdLayout adView_AmazonMobileAds;
    private ViewGroup adView_HouseAd;
    private BannerView adView_AppNext;
    private AdView adView_FacebookEcpm;
    private AdView adView_FacebookFillRate;
    protected LayoutInflater inflater;

    public AdLine(AppbaseActivity appbaseActivity, ViewGroup adViewParent, Ads.AdBannerListener adBannerListener) {
        this.appbaseActivity = appbaseActivity;
        this.adViewParent = adViewParent;
        this.adOptionList = new ArrayList<>();
        this.adBannerListener = adBannerListener;
    }

    /**
     * Resets the queue and starts the waterfall for the given placement. The type filter only
     * applies when the cache is refreshed, so a call with another type inside the 30-minute window
     * reuses the rows queried earlier.
     */
    public void loadAds(AdPlaceEnum adPlaceEnum, AdTypeEnum adTypeEnum) {
        AdOptionRealm adOptionRealm;
        this.adPlaceEnum = adPlaceEnum;
        long timeseconds = System.currentTimeMillis() / 1000;
        adOptionList.clear();
        // Refreshes when the cache has fewer than 3 entries (placeholder plus at most one row) or
        // is older than 1800 s; e.g. a refresh at t=1000 is reused until t=2800.
        if (adOptionListCache.size() < 3 || adOptionListCacheTimestamp < timeseconds - 1800) {
            adOptionListCache.clear();
            adOptionListCacheTimestamp = timeseconds;
            Realm realm = Realm.getDefaultInstance();
            try {
                RealmResults<AdOptionRealm> realmResults = realm.where(AdOptionRealm.class)
                        .equalTo("type", adTypeEnum.NO)
                        .sort("vOrder", Sort.ASCENDING)
                        .findAll();
                // copyFromRealm detaches the rows so they stay usable after the Realm is closed
                // below; with zero rows the cache stays empty until the placeholder is added.
                if (realmResults.size() > 0) {
                    adOptionListCache = realm.copyFromRealm(realmResults);
                }
            } catch (Throwable e) {
                // Closes the Realm before rethrowing the original error, attaching any close
                // failure as a suppressed exception so it is not lost.
                try {
                    throw e;
                } finally {
                    if (realm != null) {
                        try {
                            realm.close();
                        } catch (Throwable e2) {
                            e.addSuppressed(e2);
                        }
                    }
                }
            }
            if (realm != null) {
                realm.close();
            }
            // Blank entry with no service set; it is taken from the cache into the queue and
            // skipped by loadAd unless its service matches a branch.
            adOptionRealm = new AdOptionRealm();
            adOptionListCache.add(0, adOptionRealm);
        }
        adOptionList.addAll(adOptionListCache);
        Log.e("aaaaa", "adOptionList size [" + adOptionList.size() + "]");

        // Size 1 or less means the cache held only the placeholder, i.e. Realm returned no rows,
        // so a fixed order is used: seven networks, then a second pass over four of them.
        if (1 >= adOptionList.size()) {
            adOptionList.add(new AdOptionRealm()
                    .setServiceEnum(AdServiceEnum.AmazonMobileAds));
            adOptionList.add(new AdOptionRealm()
                    .setServiceEnum(AdServiceEnum.MoPub));
            adOptionList.add(new AdOptionRealm()
                    .setServiceEnum(AdServiceEnum.Inmobi));
            adOptionList.add(new AdOptionRealm()
                    .setServiceEnum(AdServiceEnum.Smaato));
            adOptionList.add(new AdOptionRealm()
                    .setServiceEnum(AdServiceEnum.AppNext));
            adOptionList.add(new AdOptionRealm()
                    .setServiceEnum(AdServiceEnum.FacebookEcpm));
            adOptionList.add(new AdOptionRealm()
                    .setServiceEnum(AdServiceEnum.FacebookFillRate));

            adOptionList.add(new AdOptionRealm()
                    .setServiceEnum(AdServiceEnum.MoPub));
            adOptionList.add(new AdOptionRealm()
                    .setServiceEnum(AdServiceEnum.Inmobi));
            adOptionList.add(new AdOptionRealm()
                    .setServiceEnum(AdServiceEnum.Smaato));
            adOptionList.add(new AdOptionRealm()
                    .setServiceEnum(AdServiceEnum.AppNext));
        }

        // Leading entry that the first loadNextAd call removes, so the first real attempt is the
        // element after it.
        adOptionList.add(0, new AdOptionRealm());
        loadNextAd();
    }

    /**
     * Advances the waterfall: clears any view left by the failed attempt, drops the head, then
     * loads the new head. With 12 entries after the leading blank is removed, 11 failures later
     * the queue is empty and the house ad is shown.
     */
    private void loadNextAd() {
        adViewParent.removeAllViews();

        if (0 < adOptionList.size()) {
            adOptionList.remove(0);
        }
        if (1 > adOptionList.size()) {
            loadHouseAd();
        } else {
            loadAd(adOptionList.get(0));
        }
    }

    /**
     * Maps the option's service to its loader; an unrecognised service (such as the blank
     * placeholder) falls to the final else and is skipped via loadNextAd, while null goes straight
     * to the house ad.
     */
    private void loadAd(AdOptionRealm adOptionRealm) {
        if (null == adOptionRealm) {
            loadHouseAd();
        } else if (AdServiceEnum.Inmobi == adOptionRealm.getServiceEnum()) {
            Log.e("aaaaa", "loadAd Inmobi");
            loadInmobi();
        } else if (AdServiceEnum.MoPub == adOptionRealm.getServiceEnum()) {
            Log.e("aaaaa", "loadAd MoPub");
            initMoPub();
        } else if (AdServiceEnum.AppNext == adOptionRealm.getServiceEnum()) {
            Log.e("aaaaa", "loadAd AppNext");
            loadAppNext();
        } else if (AdServiceEnum.FacebookEcpm == adOptionRealm.getServiceEnum()) {
            Log.e("aaaaa", "loadAd FacebookEcpm");
            loadFacebookEcpm();
        } else if (AdServiceEnum.FacebookFillRate == adOptionRealm.getServiceEnum()) {
            Log.e("aaaaa", "loadAd FacebookFillRate");
            loadFacebookFillRate();
        } else if (AdServiceEnum.Smaato == adOptionRealm.getServiceEnum()) {
            Log.e("aaaaa", "loadAd Smaato");
            loadSmaato();
        } else if (AdServiceEnum.AmazonMobileAds == adOptionRealm.getServiceEnum()) {
            Log.e("aaaaa", "loadAd AmazonMobileAds");
            loadAmazonMobileAds();
        } else if (AdServiceEnum.HouseAd == adOptionRealm.getServiceEnum()) {
            Log.e("aaaaa", "loadAd HouseAd");
            loadHouseAd();
        } else {
            loadNextAd();
        }
    }

    private void loadInmobi() {
        // In the EEA or an unknown location without recorded consent, the SDK is initialised with
        // a consent object marking consent unavailable; everywhere else it is initialised without
        // one.
        if (SP.instance.get_isinEEAorUnknownLocation(appbaseActivity)) {
            if (!SP.instance.get_GDPRConsent_version_status(appbaseActivity)) {
                LOG.d("inmobi non-personalized");
                JSONObject consentObject = new JSONObject();
                try {
                    consentObject.put("gdpr_consent_available", false);
                    consentObject.put("gdpr", "0");
                    LOG.d("gdpr compliant");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Provide the consent object to SDK
                InMobiSdk.init(appbaseActivity, "YOUR_INMOBI_ACCOUNT_ID", consentObject);
            } else {
                LOG.d("inmobi personalized");
                InMobiSdk.init(appbaseActivity, "YOUR_INMOBI_ACCOUNT_ID");
            }

        } else {
            LOG.d("inmobi personalized");
            InMobiSdk.init(appbaseActivity, "YOUR_INMOBI_ACCOUNT_ID");
        }

        if (null == inflater) {
            inflater = (LayoutInflater) appbaseActivity.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        }
        // With a root and no attach flag the layout is attached to adViewParent and the parent
        // itself is returned, so findViewById searches the whole parent.
        ViewGroup morrisBackgroundCapchaLayout = (ViewGroup) inflater.inflate(R.layout.ad_inmobi_capcha_line_banner, adViewParent);
        adView_Inmobi = morrisBackgroundCapchaLayout.findViewById(R.id.adViewBanner);

        adView_Inmobi.setListener(new BannerAdEventListener() {
            @Override
            public void onAdDisplayed(InMobiBanner ad) {
                super.onAdDisplayed(ad);
                LOG.d("AdRect Inmobi onAdDisplayed");
                if (null != adBannerListener) {
                    adBannerListener.onAdView(adPlaceEnum, AdServiceEnum.Inmobi);
                }
            }

            @Override
            public void onAdDismissed(InMobiBanner ad) {
                super.onAdDismissed(ad);
                LOG.d("AdRect Inmobi onAdDismissed");
            }

            @Override
            public void onUserLeftApplication(InMobiBanner inMobiBanner) {
                super.onUserLeftApplication(inMobiBanner);
                LOG.d("AdRect Inmobi onUserLeftApplication");
                // Leaving the app is the only InMobi event reported as a click; onAdClicked only
                // logs.
                if (null != adBannerListener) {
                    adBannerListener.onAdClick(adPlaceEnum, AdServiceEnum.Inmobi);
                }
            }

            @Override
            public void onRewardsUnlocked(InMobiBanner ad, Map<Object, Object> rewards) {
                super.onRewardsUnlocked(ad, rewards);
                LOG.d("AdRect Inmobi onRewardsUnlocked");
            }

            @Override
            public void onAdLoadSucceeded(InMobiBanner banner) {
                super.onAdLoadSucceeded(banner);
                LOG.d("AdRect Inmobi onAdLoadSucceeded");
                if (null != adBannerListener) {
                    adBannerListener.onAdLoad(adPlaceEnum, AdServiceEnum.Inmobi);
                }
            }

            @Override
            public void onAdLoadFailed(InMobiBanner banner, InMobiAdRequestStatus inMobiAdRequestStatus) {
                super.onAdLoadFailed(banner, inMobiAdRequestStatus);
                LOG.d("AdRect Inmobi onAdLoadFailed inMobiAdRequestStatus [" + inMobiAdRequestStatus.getMessage() + "]");
                // destroyAd clears the parent and views before loadNextAd removes this option and
                // tries the next one.
                destroyAd();
                loadNextAd();
            }

            @Override
            public void onAdClicked(InMobiBanner banner, Map<Object, Object> event) {
                super.onAdClicked(banner, event);
                LOG.d("AdRect Inmobi onAdClicked");
            }
        });
        adView_Inmobi.load();
    }

    /**
     * The banner is only built once the SDK reports initialisation finished; if already
     * initialised it loads immediately.
     */
    private void initMoPub() {
        SdkConfiguration.Builder sdkConfiguration = new SdkConfiguration.Builder("YOUR_MOPUB_AD_UNIT_ID");
        if (!MoPub.isSdkInitialized()) {
            MoPub.initializeSdk(appbaseActivity, sdkConfiguration.build(), () -> {
                Log.d("AdRect", "MoPub onInitializationFinished");
                loadMoPub();
            });
        } else {
            loadMoPub();
        }
    }

    /**
     * Inflates the MoPub layout into the parent, wires the listener, applies consent, then loads;
     * consent has to be set before loadAd for the request to carry it.
     */
    private void loadMoPub() {
        if (null == inflater) {
            inflater = (LayoutInflater) appbaseActivity.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        }
        ViewGroup morrisBackgroundCapchaLayout = (ViewGroup) inflater.inflate(R.layout.ad_mopub_line_banner, adViewParent);
        adView_MoPub = morrisBackgroundCapchaLayout.findViewById(R.id.adViewBanner);
        adView_MoPub.setAdUnitId("YOUR_MOPUB_AD_UNIT_ID");

        adView_MoPub.setBannerAdListener(new MoPubView.BannerAdListener() {
            @Override
            public void onBannerLoaded(MoPubView banner) {
                Log.d("AdRect", "MoPub onBannerLoaded");
                if (null != adBannerListener) {
                    adBannerListener.onAdLoad(adPlaceEnum, AdServiceEnum.MoPub);
                }
            }

            @Override
            public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                Log.e("AdRect", "MoPub : onBannerFailed errorCode [" + errorCode.toString() + "]");
                destroyAd();
                loadNextAd();
            }

            @Override
            public void onBannerClicked(MoPubView banner) {
                Log.d("AdRect", "MoPub onBannerClicked");
                if (null != adBannerListener) {
                    adBannerListener.onAdClick(adPlaceEnum, AdServiceEnum.MoPub);
                }
            }

            @Override
            public void onBannerExpanded(MoPubView banner) {
                Log.d("AdRect", "MoPub onBannerExpanded");
            }

            @Override
            public void onBannerCollapsed(MoPubView banner) {
                Log.d("AdRect", "MoPub onBannerCollapsed");
            }
        });
        // Consent is revoked only in the EEA or an unknown location without stored consent;
        // otherwise it is granted. A null manager skips the call.
        PersonalInfoManager gdprManager = MoPub.getPersonalInformationManager();
        if (SP.instance.get_isinEEAorUnknownLocation(appbaseActivity)) {
            if (!SP.instance.get_GDPRConsent_version_status(appbaseActivity)) {
                if (gdprManager != null) {
                    gdprManager.revokeConsent();
                }
            } else {
                if (gdprManager != null) {
                    gdprManager.grantConsent();
                }
            }
        } else {
            if (gdprManager != null) {
                gdprManager.grantConsent();
            }
        }
        adView_MoPub.loadAd();
    }

    /**
     * AppNext is skipped entirely, without destroying anything, when in the EEA or an unknown
     * location without consent.
     */
    private void loadAppNext() {

        if (SP.instance.get_isinEEAorUnknownLocation(appbaseActivity)) {
            if (!SP.instance.get_GDPRConsent_version_status(appbaseActivity)) {
                Log.e("AdRect", "appnext rect not consented");

                loadNextAd();
                return;
            }
        }

        // Built in code rather than inflated, so it has to be added to the parent explicitly
        // below.
        adView_AppNext = new BannerView(appbaseActivity);
        adView_AppNext.setPlacementId("YOUR_APPNEXT_PLACEMENT_ID");
        adView_AppNext.setBannerSize(BannerSize.LARGE_BANNER);

        adView_AppNext.setBannerListener(new BannerListener() {
            @Override
            public void onAdLoaded(String bannerId) {
                super.onAdLoaded(bannerId);
                Log.i("AdRect", "appnext rect onAdLoaded view [" + bannerId + "]");

                if (null != adBannerListener) {
                    adBannerListener.onAdLoad(adPlaceEnum, AdServiceEnum.AppNext);
                }
            }

            @Override
            public void adImpression() {
                super.adImpression();
                Log.i("AdRect", "appnext rect adImpression");

            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                Log.i("AdRect", "appnext rect onAdClicked");

                if (null != adBannerListener) {
                    adBannerListener.onAdClick(adPlaceEnum, AdServiceEnum.AppNext);
                }
            }

            @Override
            public void onError(AppnextError error) {
                super.onError(error);
                Log.i("AdRect", "appnext rect onError [" + error.getErrorMessage() + "]");

                destroyAd();
                loadNextAd();
            }
        });

        BannerAdRequest bannerAdRequest = new BannerAdRequest();
        bannerAdRequest
                .setMute(true)
                .setCreativeType("all");

        // The load starts before the view is attached; if attaching throws, the view is destroyed
        // and the waterfall moves on.
        adView_AppNext.loadAd(bannerAdRequest);

        FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        adParams.gravity = Gravity.CENTER;

        try {
            adViewParent.addView(adView_AppNext, adParams);
        } catch (Exception e) {
            destroyAd();
            loadNextAd();
        }

    }

    /**
     * Both Facebook loaders share this structure and differ only in placement and the service enum
     * they report.
     */
    private void loadFacebookEcpm() {
        adView_FacebookEcpm = new AdView(appbaseActivity, "YOUR_FACEBOOK_ECPM_PLACEMENT_ID", AdSize.BANNER_HEIGHT_90);

        // onLoggingImpression is empty, so impressions are not reported to adBannerListener.
        AdView.AdViewLoadConfig loadAdConfig = adView_FacebookEcpm.buildLoadAdConfig().withAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                Log.d("profitTask", "FacebookEcpm_Type2 onError [" + error.getErrorMessage() + "]");
                destroyAd();
                loadNextAd();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.i("profitTask", "FacebookEcpm_Type2 View");
                if (null != adBannerListener) {
                    adBannerListener.onAdLoad(adPlaceEnum, AdServiceEnum.FacebookEcpm);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d("profitTask", "FacebookEcpm_Type2 onAdClicked ");
                if (null != adBannerListener) {
                    adBannerListener.onAdClick(adPlaceEnum, AdServiceEnum.FacebookEcpm);
                }

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        }).build();


        FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        adParams.gravity = Gravity.CENTER;
        // The view is attached before loadAd so the banner can render into the parent as soon as
        // it arrives.
        adViewParent.addView(adView_FacebookEcpm,adParams);

        adView_FacebookEcpm.loadAd(loadAdConfig);
    }

    private void loadFacebookFillRate() {
        adView_FacebookFillRate = new AdView(appbaseActivity, "YOUR_FACEBOOK_FILLRATE_PLACEMENT_ID", AdSize.BANNER_HEIGHT_90);

        AdView.AdViewLoadConfig loadAdConfig = adView_FacebookFillRate.buildLoadAdConfig().withAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                Log.d("profitTask", "FacebookEcpm_Type2 onError [" + error.getErrorMessage() + "]");
                destroyAd();
                loadNextAd();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.i("profitTask", "FacebookEcpm_Type2 View");
                if (null != adBannerListener) {
                    adBannerListener.onAdLoad(adPlaceEnum, AdServiceEnum.FacebookFillRate);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d("profitTask", "FacebookEcpm_Type2 onAdClicked ");
                if (null != adBannerListener) {
                    adBannerListener.onAdClick(adPlaceEnum, AdServiceEnum.FacebookFillRate);
                }

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        }).build();

        FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        adParams.gravity = Gravity.CENTER;
        adViewParent.addView(adView_FacebookFillRate,adParams);

        adView_FacebookFillRate.loadAd(loadAdConfig);
    }

    /**
     * Inflates the Smaato layout into the parent like the InMobi loader, so the banner is looked
     * up inside the parent.
     */
    private void loadSmaato() {
        if (null == inflater) {
            inflater = (LayoutInflater) appbaseActivity.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        }
        ViewGroup morrisBackgroundCapchaLayout = (ViewGroup) inflater.inflate(R.layout.ad_smaato_capcha_line_banner, adViewParent);
        adView_Smaato = morrisBackgroundCapchaLayout.findViewById(R.id.adViewBanner);

        // One callback serves both outcomes: an ERROR status moves the waterfall on, any other
        // status is reported as a load.
        adView_Smaato.addAdListener((adDownloader, receivedBanner) -> {

            if (BannerStatus.ERROR == receivedBanner.getStatus()) {
                Log.d("AdRect", "Smaato onReceiveAd  [" + receivedBanner.getErrorMessage() + "]");
                destroyAd();
                loadNextAd();
            } else {
                Log.d("AdRect", "Smaato onReceiveAd");
                if (null != adBannerListener) {
                    adBannerListener.onAdLoad(adPlaceEnum, AdServiceEnum.Smaato);
                }
            }
        });
        // Both ids come from string resources; a non-numeric value makes Long.parseLong throw
        // before any request is made.
        adView_Smaato.getAdSettings().setPublisherId(Long.parseLong(appbaseActivity.getString(R.string.ad_smaato_publisher_id)));
        adView_Smaato.getAdSettings().setAdspaceId(Long.parseLong(appbaseActivity.getString(R.string.ad_smaato_adspace_id_line)));
        adView_Smaato.asyncLoadNewBanner();
    }

    private void loadAmazonMobileAds() {


        // Fixed 320x50 size, added to the parent before the listener is set and the ad fetched.
        adView_AmazonMobileAds = new AdLayout(appbaseActivity, com.amazon.device.ads.AdSize.SIZE_320x50);

        adViewParent.addView(adView_AmazonMobileAds);

        //Set up the implementation of AdListener
        adView_AmazonMobileAds.setListener(new com.amazon.device.ads.AdListener() {

            @Override
            public void onAdExpanded(com.amazon.device.ads.Ad ad) {
                Log.e("AdRect", "Amazon onAdExpanded");
            }

            @Override
            public void onAdCollapsed(com.amazon.device.ads.Ad ad) {
                Log.e("AdRect", "Amazon onAdCollapsed");
            }

            @Override
            public void onAdDismissed(com.amazon.device.ads.Ad ad) {
                Log.e("AdRect", "Amazon onAdDismissed");
                // For Amazon, dismissal is what gets reported as a click; there is no separate
                // click callback here.
                if (null != adBannerListener) {
                    adBannerListener.onAdClick(adPlaceEnum, AdServiceEnum.AmazonMobileAds);
                }
            }

            @Override
            public void onAdLoaded(com.amazon.device.ads.Ad ad, AdProperties adProperties) {
                Log.e("AdRect", "Amazon onAdLoaded");
                if (null != adBannerListener) {
                    adBannerListener.onAdLoad(adPlaceEnum, AdServiceEnum.AmazonMobileAds);
                }
            }

            @Override
            public void onAdFailedToLoad(com.amazon.device.ads.Ad ad, com.amazon.device.ads.AdError error) {
                Log.e("AdRect", "Amazon onAdFailedToLoad [" + error.getMessage() + " : " + error.getCode() + "]");
                destroyAd();
                loadNextAd();
            }
        });

        // Auto-show lets the view display the ad itself once loaded, without a separate show call.
        adView_AmazonMobileAds.enableAutoShow();
        //Fetch the ad
        adView_AmazonMobileAds.loadAd();

    }

    /**
     * Final fallback that never moves the waterfall on; if the image fails to load nothing else is
     * tried and nothing is reported.
     */
    private void loadHouseAd() {

        if (null == inflater) {
            inflater = (LayoutInflater) appbaseActivity.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        }
        // Inflated without attaching, so the layout root is returned and added below with
        // centered, full-width params.
        adView_HouseAd = (ViewGroup) inflater.inflate(R.layout.ad_banner_overlay_all_failed, adViewParent, false);

        adView_HouseAd.findViewById(R.id.allFailedLayout).setVisibility(View.VISIBLE);

        // The image comes from a URL held in shared preferences.
        Glide.with(appbaseActivity)
                .load(SP.instance.get_adURL(appbaseActivity))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false in both callbacks lets Glide continue its normal
                        // handling (placeholder or setting the image) after the listener.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // The house ad counts as loaded only once its image is ready, not when its
                        // layout is added.
                        if (null != adBannerListener) {
                            adBannerListener.onAdLoad(adPlaceEnum, AdServiceEnum.HouseAd);
                        }
                        return false;
                    }
                })
                .into((ImageView) adView_HouseAd.findViewById(R.id.allFailedImage));

        FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        adParams.gravity = Gravity.CENTER;
        adViewParent.addView(adView_HouseAd, adParams);

    }

    /**
     * Public so the host can tear down the banner too; each network is released in its own try so
     * a failing destroy does not stop the rest, and each field is nulled so a repeat call skips
     * it.
     */
    public void destroyAd() {

        adViewParent.removeAllViews();

        // The InMobi view is only dropped by reference; its views were already removed by
        // removeAllViews above.
        if (null != adView_Inmobi) {
            try {
                adView_Inmobi = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (null != adView_MoPub) {
            try {
                adView_MoPub.destroy();
                adView_MoPub = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // Called on every destroyAd, whether or not MoPub was the network in use.
            MoPub.onDestroy(appbaseActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (null != adView_AppNext) {
            try {
                adView_AppNext.destroy();
                adView_AppNext = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (null != adView_FacebookEcpm) {
            try {
                adView_FacebookEcpm.destroy();
                adView_FacebookEcpm = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (null != adView_FacebookFillRate) {
            try {
                adView_FacebookFillRate.destroy();
                adView_FacebookFillRate = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (null != adView_Smaato) {
            try {
                adView_Smaato.destroy();
                adView_Smaato = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (null != adView_AmazonMobileAds) {
            try {
                adView_AmazonMobileAds.destroy();
                adView_AmazonMobileAds = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
