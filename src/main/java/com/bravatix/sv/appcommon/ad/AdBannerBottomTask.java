/*
 * Runs a bottom banner waterfall: it copies an ordered list of ad network options out of Realm,
 * tries one network at a time inside a container view, and moves on to the next entry whenever the
 * current network reports a load failure. adOptionList works as a queue whose head is the network
 * being tried. startNextAd drops that head, tears down every network view through onDestroy and
 * destroy, clears the container, and hands the new head to startAd, which posts the matching ad
 * method to the UI thread. When the queue runs out, a local image tagged HOUSE_AD is shown
 * instead. onResume rebuilds the queue and restarts the waterfall whenever it finds that image.
 */
package com.bravatix.sv.appcommon.ad;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidbase.constant.OPERATION;
import androidbase.log.LOG;

import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdTargetingOptions;
import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.appnext.banners.BannerAdRequest;
import com.appnext.banners.BannerListener;
import com.appnext.banners.BannerSize;
import com.appnext.banners.BannerView;
import com.appnext.core.AppnextError;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.listeners.BannerAdEventListener;
import com.inmobi.sdk.InMobiSdk;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.smaato.soma.AdDimension;
import com.smaato.soma.AdDownloaderInterface;
import com.smaato.soma.AdListenerInterface;
import com.smaato.soma.ReceivedBannerInterface;
import com.smaato.soma.bannerutilities.constant.BannerStatus;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.activity.AppbaseActivity;
import com.bravatix.sv.appbase.storage.SP;

import io.realm.Realm;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdBannerBottomTask {

    /**
     * Tag put on the fallback image view, so isAdHouse can tell it apart from a network banner by
     * looking at the container's first child.
     */
    private final String HOUSE_AD = "HOUSE_AD";
    private AppbaseActivity appbaseActivity;
    private LayoutInflater inflater;
    private ViewGroup adViewParent;
    /**
     * Queue of network options in which index 0 is always the network currently being tried; every
     * failure callback removes that head through startNextAd. Right after init_adOptionList the
     * head is a blank placeholder that the first startNextAd discards.
     */
    private List<AdOptionRealm> adOptionList;

    /**
     * Each view field below holds one network's view while that network is active, so destroy,
     * onPause and onResume can reach it; a field stays null until its network is first tried.
     */
    private com.google.android.gms.ads.AdView adView_google;
    private BannerView adView_appNext;
    private MoPubView adView_mopub;
    private AppLovinAdView adView_appLovin;
    private AdLayout amazon_ad_view;
    private AdView adView_facebook_fill_rate;
    private AdView adView_facebook_ecpm;
    private InMobiBanner adView_inmobi;
    private com.smaato.soma.BannerView smatoo_ad_view;
    /**
     * Builds the queue and starts the first network straight away, so the container must already
     * be usable when the task is created.
     */
    public AdBannerBottomTask(AppbaseActivity appbaseActivity, ViewGroup adContainer) {
        this.appbaseActivity = appbaseActivity;
        this.inflater = (LayoutInflater) appbaseActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.adViewParent = adContainer;
        init_adOptionList();
        startNextAd();
    }

    private void init_adOptionList() {
        // Uses the default Realm instance only when no activity was given.
        Realm realm = (appbaseActivity == null) ? Realm.getDefaultInstance() : appbaseActivity.getDefaultRealm();
        // Also called again from onResume, so an existing list is emptied instead of being
        // replaced.
        if (adOptionList == null) {
            adOptionList = new ArrayList<>();
        } else {
            adOptionList.clear();
        }
        try {
            // copyFromRealm returns detached in-memory copies, so the entries stay readable apart
            // from the live query results. Only rows of the line banner type are kept, and their
            // ascending vOrder becomes the waterfall order.
            List<AdOptionRealm> realmList = realm.copyFromRealm(realm.where(AdOptionRealm.class).equalTo("type", AdTypeEnum.BANNER_LINE.NO).sort("vOrder", Sort.ASCENDING).findAll());
            for( AdOptionRealm adOptionRealm : realmList ) {
                adOptionList.add(adOptionRealm);
                Log.e("AdBannerBottom", "AdBannerBottomTask - " + adOptionRealm.toString());
            }
        } catch (Exception e) {
            // A failed query is only logged; the list then holds whatever was added, possibly
            // nothing, and the placeholder and fallback steps below still run.
            e.printStackTrace();
        }

        // The placeholder at index 0 is needed because startNextAd always removes the head before
        // starting one; without it the first real option would be dropped untried.
        adOptionList.add(0, new AdOptionRealm()); // 기본값을 넣음
    //# debug , release 일때 대비
        if( 1 >= adOptionList.size() ) {
            // Reached only when Realm supplied no rows, leaving the placeholder alone. Example:
            // the list becomes the placeholder plus these eight entries, the first startNextAd
            // drops the placeholder, and Amazon is tried first. Eight failures in a row, ending
            // with AppNext, empty the queue and bring up the house image.
            adOptionList.add(new AdOptionRealm().setServiceEnum(AdServiceEnum.AmazonMobileAds));
            adOptionList.add(new AdOptionRealm().setServiceEnum(AdServiceEnum.FacebookEcpm));
            adOptionList.add(new AdOptionRealm().setServiceEnum(AdServiceEnum.FacebookFillRate));
            adOptionList.add(new AdOptionRealm().setServiceEnum(AdServiceEnum.Smaato));
            adOptionList.add(new AdOptionRealm().setServiceEnum(AdServiceEnum.Inmobi));
            adOptionList.add(new AdOptionRealm().setServiceEnum(AdServiceEnum.MoPub));
            adOptionList.add(new AdOptionRealm().setServiceEnum(AdServiceEnum.AppLovin));
            adOptionList.add(new AdOptionRealm().setServiceEnum(AdServiceEnum.AppNext));

        } // if (1 >= adOptionList.size())

    }

    /**
     * Advances the waterfall. It drops the head (the placeholder on the first call, otherwise the
     * network that just failed), tears down all network views, clears the container, and then
     * either shows the house image or starts the new head.
     */
    private void startNextAd() {
        if( adOptionList != null && adOptionList.size() > 0 ){
            adOptionList.remove(0);
        }

        // Goes through onDestroy rather than destroy, so every advance also logs and runs
        // MoPub.onDestroy, not only the per-view teardown.
        onDestroy();
        if( adViewParent != null ){
            // Clearing here keeps at most one network's banner in the container, because every ad
            // method except adSmaato adds its view without clearing first.
            adViewParent.removeAllViews();
        }
        // An empty queue means every option has been tried; the house image is posted to the UI
        // thread just like the network methods.
        if( adViewParent != null && 1 > adOptionList.size() ){
            appbaseActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adHouse();//무조건 HOUSE_AD만 나오도록
                }
            });
        }
        else {
            // Starts the new head; it stays in the queue until that network reports a failure.
            startAd(adOptionList.get(0));
        }
    }

    /**
     * Maps the option's service enum to its loader and posts that loader to the UI thread, so SDK
     * views are created and attached there whichever thread called in. Google is handled here even
     * though the built-in fallback list never contains it, so it runs only when a Realm row names
     * it.
     */
    private void startAd(AdOptionRealm adOptionItem) {
        // A null entry ends the waterfall early with the house image and leaves the rest of the
        // queue untouched.
        if (adOptionItem == null) {
            appbaseActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adHouse();//무조건 HOUSE_AD만 나오도록
                }
            });
        } else if (AdServiceEnum.Google == adOptionItem.getServiceEnum()) {
            appbaseActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adGoogle();
                }
            });
        } else if (AdServiceEnum.FacebookFillRate == adOptionItem.getServiceEnum()) {
            appbaseActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adFacebookFillRate();
                }
            });
        } else if (AdServiceEnum.FacebookEcpm == adOptionItem.getServiceEnum()) {
            appbaseActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adFacebookEcpm();
                }
            });
        }
        else if (AdServiceEnum.AppLovin == adOptionItem.getServiceEnum()) {
            appbaseActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adAppLovin();
                }
            });
        } else if (AdServiceEnum.AppNext == adOptionItem.getServiceEnum()) {
            appbaseActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adAppNext();
                }
            });
        } else if (AdServiceEnum.MoPub == adOptionItem.getServiceEnum()) {
            appbaseActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adMoPub();
                }
            });
        } else if (AdServiceEnum.Inmobi == adOptionItem.getServiceEnum()) {
            appbaseActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adInmobi();
                }
            });
        } else if (AdServiceEnum.AmazonMobileAds == adOptionItem.getServiceEnum()) {
            appbaseActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adAmazonType1();
                }
            });
        } else if (AdServiceEnum.Smaato == adOptionItem.getServiceEnum()) {
            appbaseActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adSmaato();
                }
            });
        }
        else{
            // An enum not matched above is skipped synchronously: startNextAd removes it and tries
            // the next entry at once, so a run of unmatched entries recurses once per entry.
            startNextAd();
        }
    }


///////////////////////////////////////////////////////////////////////////
// Smaato View Type
    private void adSmaato() {
        // Unlike the other networks, this view joins the container only once a banner arrives. The
        // container is cleared first, so a later result replaces the previous child instead of
        // stacking on it.
        smatoo_ad_view = new com.smaato.soma.BannerView(appbaseActivity);
        smatoo_ad_view.addAdListener(new AdListenerInterface() {
            @Override
            public void onReceiveAd(AdDownloaderInterface adDownloaderInterface, ReceivedBannerInterface receivedBannerInterface) {
                Log.d("AdBannerBottom", "Smaato onReceiveAd  getStatus [" + receivedBannerInterface.getStatus() + "] [" + receivedBannerInterface.getErrorMessage() + "]");
                // An ERROR status destroys and forgets this view before advancing, so the destroy
                // run inside startNextAd skips it.
                if ( receivedBannerInterface.getStatus() == BannerStatus.ERROR) {
                //# START NEXT ADVERTISE
                    try {
                        if ( smatoo_ad_view != null ) {
                            smatoo_ad_view.destroy();
                            smatoo_ad_view = null;
                        }
                    }
                    catch (Exception ignored){}
                    startNextAd();
                }
                else{
                    Log.i("AdBannerBottom", "Smaato View");
                    adViewParent.removeAllViews();
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    // Pins the banner to the bottom centre when the container honours FrameLayout
                    // params.
                    params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                    adViewParent.addView(smatoo_ad_view, params);
                }
            }
        });



    //# ADSIZE
        smatoo_ad_view.getAdSettings().setAdDimension(AdDimension.XXLARGE);

    //# PUBLISHER & ADSPACE ID
        smatoo_ad_view.getAdSettings().setPublisherId(Long.parseLong(appbaseActivity.getString(R.string.ad_smaato_publisher_id)));
        // Both ids are string resources parsed as longs, so a non-numeric value throws
        // NumberFormatException here and no request is ever made.
        smatoo_ad_view.getAdSettings().setAdspaceId(Long.parseLong(appbaseActivity.getString(R.string.ad_smaato_adspace_id_line)));

    //# LOCATION
        smatoo_ad_view.setLocationUpdateEnabled(true);//# 위치정보

    //# AUTO RELOAD
        smatoo_ad_view.setAutoReloadEnabled(true);

        // The request is asynchronous; its outcome arrives only through the listener set above.
        smatoo_ad_view.asyncLoadNewBanner();
    }
///////////////////////////////////////////////////////////////////////////

///////////////////////////////////////////////////////////////////////////
// Google Admob View Type
    private void adGoogle() {
        // With a non-null root, inflate attaches the layout to the container and returns the
        // container itself, so findViewById searches the container for the banner.
        final View adLayout = inflater.inflate(R.layout.ad_banner_bottom_google, adViewParent);
        adView_google = (com.google.android.gms.ads.AdView) adLayout.findViewById(R.id.adViewBanner);
        // Only a load failure moves the waterfall on; the other callbacks just log.
        adView_google.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                final String tag = "adGoogle : onAdLoaded";
                Log.e("AdBannerBottom", tag);
            }

            @Override
            public void onAdOpened() {
                final String tag = "adGoogle : onAdOpened";
                Log.e("AdBannerBottom", tag);
            }

            @Override
            public void onAdLeftApplication() {
                final String tag = "adGoogle : onAdLeftApplication";
                Log.e("AdBannerBottom", tag);
            }

            @Override
            public void onAdClosed() {
                final String tag = "adGoogle : onAdClosed";
                Log.e("AdBannerBottom", tag);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                final String tag = "adGoogle : onAdFailedToLoad";
                Log.e("AdBannerBottom", tag + " errorCode : " + errorCode);
                startNextAd();
            }
        });


        // In the EEA or an unknown location without the stored consent flag, the request carries
        // the npa=1 extra through AdMobAdapter so that a non-personalized ad is asked for. Every
        // other case sends a plain request.
        if (SP.instance.get_isinEEAorUnknownLocation(appbaseActivity)) {
            if(! SP.instance.get_GDPRConsent_version_status(appbaseActivity)) {
                Log.e("AdBannerBottom", "google npa banner ad");
                Bundle extras = new Bundle();
                extras.putString("npa", "1");

                adView_google.loadAd(new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build()
                );
            } else {
                Log.e("AdBannerBottom", "google pa banner ad");
                adView_google.loadAd(new AdRequest.Builder().build());
            }
        } else {
            Log.e("AdBannerBottom", "google pa banner ad");
            adView_google.loadAd(new AdRequest.Builder().build());
        }

    }
///////////////////////////////////////////////////////////////////////////

///////////////////////////////////////////////////////////////////////////
// Facebook View Type : Fill Rate
    private void adFacebookFillRate() {
        // In development mode a fixed test device id is registered before the view is built.
        if (OPERATION.mode == OPERATION.MODE.DEVELOPE) {
            AdSettings.addTestDevice("2d17cdc1-43f3-4233-97e2-ced0101f33fb");
        }
        // The placement id comes from a string resource, and BANNER_HEIGHT_50 fixes the banner at
        // a 50 dp height.
        adView_facebook_fill_rate = new AdView(appbaseActivity, appbaseActivity.getString(R.string.ad_facebook_bottom_banner_fill_rate), AdSize.BANNER_HEIGHT_50);


        AdView.AdViewLoadConfig loadAdConfig = adView_facebook_fill_rate.buildLoadAdConfig()
                .withAdListener(new com.facebook.ads.AdListener() {

                    @Override
                    public void onAdLoaded(Ad ad) {
                        Log.i("AdBannerBottom", "Facebook(Fill Rate) View");
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        Log.d("AdBannerBottom", "adFacebookView : onAdClicked");
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        Log.d("AdBannerBottom", "adFacebookView : onLoggingImpression");
                    }

                    @Override
                    public void onError(Ad ad, AdError error) {
                        // # START NEXT AD
                        Log.i("AdBannerBottom", "adFacebookView : onError : " + ad + ", adError [msg:" + error.getErrorMessage() + ", code:" + error.getErrorCode() + "]");
                        // On failure, the view added below is removed and destroyed by startNextAd
                        // before the next network starts.
                        startNextAd();
                    }
                })
                .build();
        // The view is attached before loading, so it sits empty in the container until an ad
        // arrives.
        adViewParent.addView(adView_facebook_fill_rate);
        adView_facebook_fill_rate.loadAd(loadAdConfig);
    }
///////////////////////////////////////////////////////////////////////////
///////////////////////////////////////////////////////////////////////////
// Facebook View Type : eCPM
    private void adFacebookEcpm() {
        if (OPERATION.mode == OPERATION.MODE.DEVELOPE) {
            AdSettings.addTestDevice("2d17cdc1-43f3-4233-97e2-ced0101f33fb");
        }
        // Same flow as adFacebookFillRate, but with a separate placement id resource and its own
        // field, so destroy tears the two down independently.
        adView_facebook_ecpm = new AdView(appbaseActivity, appbaseActivity.getString(R.string.ad_facebook_bottom_banner_ecpm), AdSize.BANNER_HEIGHT_50);

        AdView.AdViewLoadConfig loadAdConfig = adView_facebook_ecpm.buildLoadAdConfig()
                .withAdListener(new com.facebook.ads.AdListener() {

                    @Override
                    public void onAdLoaded(Ad ad) {
                        Log.i("AdBannerBottom", "Facebook(eCPM) View");
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        Log.d("AdBannerBottom", "adFacebookType_2 : onAdClicked");
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        Log.d("AdBannerBottom", "adFacebookType_2 : onLoggingImpression");
                    }

                    @Override
                    public void onError(Ad ad, AdError error) {
                        Log.i("AdBannerBottom", "adFacebookType_2 : onError : " + ad + ", adError [msg:" + error.getErrorMessage() + ", code:" + error.getErrorCode() + "]");
                        startNextAd();
                    }
                })
                .build();
        adViewParent.addView(adView_facebook_ecpm);
        adView_facebook_ecpm.loadAd(loadAdConfig);
    }
///////////////////////////////////////////////////////////////////////////

///////////////////////////////////////////////////////////////////////////
// MoPub View Type
private void adMoPub() {
    // Consent is changed only for users in the EEA or an unknown location: revoked without the
    // stored consent flag and granted with it. Elsewhere the manager is left as it is, and the
    // null checks skip the call when no manager is returned.
    final PersonalInfoManager personalInformationManager = MoPub.getPersonalInformationManager();

    if (SP.instance.get_isinEEAorUnknownLocation(appbaseActivity)) {
        if(! SP.instance.get_GDPRConsent_version_status(appbaseActivity)) {
            if(personalInformationManager != null){
                personalInformationManager.revokeConsent();
            }
        } else {
            if(personalInformationManager != null){
                personalInformationManager.grantConsent();
            }
        }
    }

    // The same string resource is used for the SDK configuration and for the banner's ad unit id
    // below.
    SdkConfiguration.Builder builder = new SdkConfiguration.Builder(appbaseActivity.getString(R.string.ad_mopub_line));
    SdkConfiguration sdkConfiguration = builder.build();
    // The banner is created only inside the completion callback, so nothing reaches the container
    // until initialization finishes.
    MoPub.initializeSdk(appbaseActivity, sdkConfiguration, new SdkInitializationListener() {
        @Override
        public void onInitializationFinished() {
            Log.d("profitTask", "MoPub onInitializationFinished");
            // As in adGoogle, inflate attaches into the container and returns it, and findViewById
            // searches that container.
            final View adLayout = inflater.inflate(R.layout.ad_banner_bottom_mopub, adViewParent);
            adView_mopub = (MoPubView) adLayout.findViewById(R.id.adViewBanner);
            adView_mopub.setAdUnitId(appbaseActivity.getString(R.string.ad_mopub_line));
            adView_mopub.setBannerAdListener(new MoPubView.BannerAdListener() {
                @Override
                public void onBannerLoaded(MoPubView banner) {
                    Log.i("AdBannerBottom", "MoPub view");
                }

                @Override
                public void onBannerClicked(MoPubView banner) {
                    Log.d("AdBannerBottom", "MoPub onBannerClicked");
                }

                @Override
                public void onBannerExpanded(MoPubView banner) {
                    Log.d("AdBannerBottom", "MoPub onBannerExpanded");
                }

                @Override
                public void onBannerCollapsed(MoPubView banner) {
                    Log.d("AdBannerBottom", "MoPub onBannerCollapsed");
                }

                @Override
                public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                    Log.i("AdBannerBottom", "MoPub : onBannerFailed errorCode [" + errorCode.toString() + "]");
                    // Only a failed banner advances the waterfall; the other callbacks just log.
                    startNextAd();
                }
            });
            adView_mopub.loadAd();
        }
    });
}
///////////////////////////////////////////////////////////////////////////

///////////////////////////////////////////////////////////////////////////
// AppNext View Type
private void adAppNext() {
    // Without consent in the EEA or an unknown location, AppNext is skipped outright: startNextAd
    // moves on, and the return stops this method from building a view.
    if (SP.instance.get_isinEEAorUnknownLocation(appbaseActivity)) {
        if (! SP.instance.get_GDPRConsent_version_status(appbaseActivity)) {
            Log.e("AdBannerBottom", "appnext not consented");
            startNextAd();
            return ;
        }
    }
    adView_appNext = new BannerView(appbaseActivity);
    adView_appNext.setPlacementId(appbaseActivity.getString(R.string.ad_appnext_line_banner)); // Your placement ID
    adView_appNext.setBannerSize(BannerSize.BANNER);
    adView_appNext.setBannerListener(new BannerListener() {
        public void onError(AppnextError error) {
            // An Error Occurred, see error Message
            Log.i("AdBannerBottom", "appnext onError [" + error.getErrorMessage() + "]");
            // Advances before calling the superclass; this BannerView is then torn down by the
            // destroy inside startNextAd.
            startNextAd();

            super.onError(error);
        }

        public void onAdLoaded(String bannerId) {
            // Ad was loaded successfully
            Log.i("AdBannerBottom", "appnext view [" + bannerId + "]");
            super.onAdLoaded(bannerId);
        }

        @Override
        public void adImpression() {
            // Triggered when an ad was shown
            super.adImpression();
        }

        @Override
        public void onAdClicked() {
            // Triggered when an ad was clicked
            super.onAdClicked();
        }
    });
    BannerAdRequest adRequest = new BannerAdRequest();
    adRequest.setMute(true);
    adRequest.setCreativeType("all");
    // The request is issued before the view joins the container.
    adView_appNext.loadAd(adRequest); // Set BannerAdRequest to fetch the AdView
    try {
        // If attaching throws, that is treated like a load error and the next network is tried.
        adViewParent.addView(adView_appNext);
    } catch (Exception e) {
        startNextAd();
    }
}
///////////////////////////////////////////////////////////////////////////
///////////////////////////////////////////////////////////////////////////
// AppLovin View Type
private void adAppLovin() {
    // The SDK is initialized every time this network is tried, before consent is set and the view
    // is built.
    AppLovinSdk.getInstance(appbaseActivity).initializeSdk();

    // Consent is set false only in the EEA or an unknown location without the stored consent flag;
    // every other case, including users outside the EEA, sets it true.
    if (SP.instance.get_isinEEAorUnknownLocation(appbaseActivity)) {
        if (! SP.instance.get_GDPRConsent_version_status(appbaseActivity)) {
            Log.e("AdBannerBottom", "applovin npa banner received");

            // The user's choice came back as 'no', user does not give consent.
            AppLovinPrivacySettings.setHasUserConsent(false, appbaseActivity);
        } else {
            Log.e("AdBannerBottom", "applovin pa bottom banner received");

            // The user's choice came back as 'yes', user gives consent.
            AppLovinPrivacySettings.setHasUserConsent(true, appbaseActivity);
        }
    } else {
        Log.e("AdBannerBottom", "applovin pa bottom banner received");

        // The user's choice came back as 'yes', user gives consent.
        AppLovinPrivacySettings.setHasUserConsent(true, appbaseActivity);
    }

    adView_appLovin = new AppLovinAdView(AppLovinAdSize.BANNER, appbaseActivity);
    adView_appLovin.setAdLoadListener(new AppLovinAdLoadListener() {
        @Override
        public void adReceived(AppLovinAd appLovinAd) {
            Log.i("AdBannerBottom", "adAppLovin view");
        }

        @Override
        public void failedToReceiveAd(int errorCode) {
            // Look at AppLovinErrorCodes.java for list of error codes.
            Log.i("AdBannerBottom", "adAppLovin : failedToReceiveAd : " + errorCode);
            startNextAd();
        }
    });

    // The view is attached first, then loadNextAd requests the banner; failedToReceiveAd advances
    // the waterfall.
    adViewParent.addView(adView_appLovin);
    adView_appLovin.loadNextAd();
}
///////////////////////////////////////////////////////////////////////////

///////////////////////////////////////////////////////////////////////////
// Amazon Mobile Ads
    private void adAmazonType1() {
        // A fixed 320x50 banner, attached to the container before its listener and load request
        // are set up.
        amazon_ad_view = new AdLayout(appbaseActivity, com.amazon.device.ads.AdSize.SIZE_320x50);
        adViewParent.addView(amazon_ad_view);

        amazon_ad_view.setListener(new com.amazon.device.ads.AdListener() {
            @Override
            public void onAdLoaded(com.amazon.device.ads.Ad ad, AdProperties adProperties) {
                Log.i("AdBannerBottom", "Amazon Mobile Ads View");
            }

            @Override
            public void onAdFailedToLoad(com.amazon.device.ads.Ad ad, com.amazon.device.ads.AdError adError) {
                Log.i("AdBannerBottom", "AmazonType1 onAdFailedToLoad [" + adError.getMessage() + " : " + adError.getCode() + "]");
                // Here the listener is detached and the view destroyed and nulled, so the destroy
                // run by startNextAd finds nothing left of it. The finally block advances the
                // waterfall even if this teardown throws.
                try {
                    if ( amazon_ad_view != null ) {
                        amazon_ad_view.setListener(null);
                        amazon_ad_view.destroy();
                        amazon_ad_view = null;
                    }
                }
                catch ( Exception e ) {
                    e.printStackTrace();
                }
                finally {
                    startNextAd();
                }
            }

            @Override
            public void onAdExpanded(com.amazon.device.ads.Ad ad) {
                Log.d("AdBannerBottom", "AmazonType1 onAdExpanded");
            }

            @Override
            public void onAdCollapsed(com.amazon.device.ads.Ad ad) {
                Log.d("AdBannerBottom", "AmazonType1 onAdCollapsed");
            }

            @Override
            public void onAdDismissed(com.amazon.device.ads.Ad ad) {
                Log.d("AdBannerBottom", "AmazonType1 onAdDismissed");
            }

        });

        // Auto show lets the layout display the ad itself once it loads, so onAdLoaded only logs.
        amazon_ad_view.enableAutoShow();

        AdTargetingOptions options = new AdTargetingOptions();
     //# gps정보를 수집할 것인지
        options.enableGeoLocation(true);
        // The request carries the targeting options built just above; its result returns through
        // the listener.
        amazon_ad_view.loadAd(options);

    }
///////////////////////////////////////////////////////////////////////////


    private void adInmobi() {
        // In the EEA or an unknown location without stored consent, the SDK is initialized with a
        // consent object; in every other case init is called without one. init runs each time this
        // network is tried.
        if (SP.instance.get_isinEEAorUnknownLocation(appbaseActivity)) {
            if (! SP.instance.get_GDPRConsent_version_status(appbaseActivity)) {
                LOG.d("AdBannerInvestTask inmobi non-personalized");
                JSONObject consentObject = new JSONObject();
                try {
                    // Provide correct consent value to sdk which is obtained by User
                    consentObject.put("gdpr_consent_available", false);
                    // Provide 0 if GDPR is not applicable and 1 if applicable
                    consentObject.put("gdpr", "0");
                    LOG.d("AdBannerInvestTask gdpr compliant");
                } catch (JSONException e) {
                    // A JSONException is only logged, so init below still receives the object with
                    // whatever keys were stored.
                    e.printStackTrace();
                }
                //# Non-Personalized
                InMobiSdk.init(appbaseActivity, appbaseActivity.getString(R.string.ad_inmobi_ad_banner_task_key_account), consentObject);
            } else {
                LOG.d("AdBannerInvestTask inmobi personalized");
                InMobiSdk.init(appbaseActivity, appbaseActivity.getString(R.string.ad_inmobi_ad_banner_task_key_account));
            }
        } else {
            LOG.d("AdBannerInvestTask inmobi personalized");
            InMobiSdk.init(appbaseActivity, appbaseActivity.getString(R.string.ad_inmobi_ad_banner_task_key_account));
        }
        // Inflating into the container attaches the banner layout before load is called, and
        // findViewById searches that container.
        final View adLayout = inflater.inflate(R.layout.ad_banner_bottom_inmobi, adViewParent);
        adView_inmobi = (InMobiBanner) adLayout.findViewById(R.id.adViewBanner);
        adView_inmobi.setAnimationType(InMobiBanner.AnimationType.ROTATE_HORIZONTAL_AXIS);

        adView_inmobi.setListener(new BannerAdEventListener() {
                                      @Override
                                      public void onAdLoadSucceeded(InMobiBanner inMobiBanner) {
                                          super.onAdLoadSucceeded(inMobiBanner);
                                          Log.i("AdBannerBottom", "Inmobi view");
                                      }

                                      @Override
                                      public void onAdLoadFailed(InMobiBanner inMobiBanner, InMobiAdRequestStatus inMobiAdRequestStatus) {
                                          super.onAdLoadFailed(inMobiBanner, inMobiAdRequestStatus);
                                          Log.i("AdBannerBottom", "Inmobi onAdLoadFailed inMobiAdRequestStatus [" + inMobiAdRequestStatus.getMessage() + "]");
                                          // Only a load failure advances the waterfall; the super
                                          // calls keep the listener's default handling for every
                                          // event.
                                          startNextAd();
                                      }

                                      @Override
                                      public void onAdClicked(InMobiBanner inMobiBanner, Map<Object, Object> map) {
                                          super.onAdClicked(inMobiBanner, map);
                                      }

                                      @Override
                                      public void onAdDisplayed(InMobiBanner inMobiBanner) {
                                          super.onAdDisplayed(inMobiBanner);
                                      }
                                  }
        );

        adView_inmobi.load();
    }



    /**
     * Recognises the house image by the tag on the container's first child. An empty container
     * returns false, because getChildAt gives null for a missing index.
     */
    private boolean isAdHouse() {
        View vAdHouseTag = adViewParent.getChildAt(0);
        if( vAdHouseTag != null ){
            if( HOUSE_AD.equals(vAdHouseTag.getTag()) ) {
                return true;
            }
        }
        return false;
    }


    /**
     * Tears down every network view and clears the container before adding the default banner
     * image. That keeps the image as the only child, at the index isAdHouse checks.
     */
    private void adHouse() {
        destroy();
        adViewParent.removeAllViews();

        ImageView vHouseAd = new ImageView(appbaseActivity);
        vHouseAd.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        vHouseAd.setMaxHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        vHouseAd.setImageResource(R.drawable.banner_default);
        vHouseAd.setTag(HOUSE_AD);
        adViewParent.addView(vHouseAd);
    }
    /**
     * Resumes the two networks that have explicit pause handling. When the house image is showing,
     * it then reloads the queue from Realm and starts over from the first option, so the networks
     * get another try after each resume.
     */
    public void onResume() {
        final String tag = "onResume";
        Log.e("AdBannerBottom", tag);

        if (adView_google != null) {
            adView_google.resume();
        }
        if (smatoo_ad_view != null) {
            smatoo_ad_view.resumeAutoReload();
        }
        if ( isAdHouse() ) {
            destroy();
            init_adOptionList();//# RESET with *CACHE_REALMOBJECT*
            startNextAd();
        }
    }

    /**
     * Only Google and Smaato are paused here; the other network views are left running.
     */
    public void onPause() {
        final String tag = "onPause";
        Log.e("AdBannerBottom", tag);

        if (adView_google != null) {
            adView_google.pause();
        }
        if (smatoo_ad_view != null) {
            smatoo_ad_view.pauseAutoReload();
        }
    }

    /**
     * Also called by startNextAd on every advance, not only when the screen ends.
     */
    public void onDestroy() {
        final String tag = "onDestroy";
        Log.e("AdBannerBottom", tag);
        destroy();
    }

    /**
     * Tears down every network view that has been created, each inside its own try so that one SDK
     * throwing does not stop the rest. It leaves the container and the queue untouched.
     */
    private void destroy() {

        if (adView_facebook_fill_rate != null) {
            try {
                adView_facebook_fill_rate.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (adView_facebook_ecpm != null) {
            try {
                adView_facebook_ecpm.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (adView_mopub != null) {
            try {
                adView_mopub.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // InMobi's banner is paused and its field cleared rather than destroyed.
        if (adView_inmobi != null) {
            try {
                adView_inmobi.pause();
                adView_inmobi = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Children and the listener are removed before destroy, so no later callback from this
        // view can call startNextAd.
        if (adView_google != null) {
            try {
                adView_google.removeAllViews();
                adView_google.setAdListener(null);
                adView_google.destroy();
                adView_google = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (adView_appLovin != null) {
            try {
                adView_appLovin.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (adView_appNext != null) {
            try {
                adView_appNext.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (smatoo_ad_view != null) {
            try {
                smatoo_ad_view.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (amazon_ad_view != null) {
            try {
                amazon_ad_view.setListener(null);
                amazon_ad_view.destroy();
                amazon_ad_view = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // MoPub.onDestroy runs on every call, whether or not MoPub was the active network.
        try {
            MoPub.onDestroy(appbaseActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
