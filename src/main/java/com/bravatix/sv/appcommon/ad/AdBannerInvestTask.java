/*
 * Runs a waterfall of ad requests for an overlay screen inside an AppbaseActivity, trying one ad
 * network at a time in the order given by a JSON config. The constructor parses "ad_order", fills
 * the overlay's title, descriptions and icon, then calls startNextAd, which tears down the
 * previous attempt with destroy, drops the head of adOptionList and hands the new head to startAd.
 * Each network method puts its view into the shared adParent frame and reports through
 * AdBannerInvestListener: a load callback calls adLoadSuccess, while a failure callback calls
 * startNextAd to move on. When the list runs out the listener gets adAllFail, and a HouseAd or
 * null option instead shows a fallback image fetched with Glide. The per-network view fields are
 * shared with destroy, which releases whichever of them are set.
 */
package com.bravatix.sv.appcommon.ad;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidbase.constant.OPERATION;
import androidbase.log.LOG;

import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdProperties;
import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinAdViewDisplayErrorCode;
import com.applovin.adview.AppLovinAdViewEventListener;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.appnext.banners.BannerAdRequest;
import com.appnext.banners.BannerListener;
import com.appnext.banners.BannerSize;
import com.appnext.banners.BannerView;
import com.appnext.core.AppnextError;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;
import com.inmobi.ads.listeners.NativeAdEventListener;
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
import com.bravatix.sv.appbase.stringresource.SRMapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Warnings are suppressed for the whole class. All work starts from the constructor; there is no
 * separate start call, so a caller can get its first listener callback synchronously from inside
 * the constructor on an early failure, or later from an ad SDK callback.
 */
@SuppressWarnings("all")
public class AdBannerInvestTask {

    /**
     * Callbacks back to the owner of the overlay: adLoadSuccess when some network or the fallback
     * image has produced content, adAllFail when the config is unusable, the activity is gone or
     * every option has failed, and onClick_ok after the OK button has already torn the ad views
     * down.
     */
    public interface AdBannerInvestListener {
        void adLoadSuccess(final AdBannerInvestTask investTask);

        void onClick_ok(final AdBannerInvestTask investTask);

        void adAllFail(final AdBannerInvestTask investTask);
    }

    /**
     * Host activity; it is the Context for every SDK call and is checked with isFinishing before
     * each new attempt.
     */
    private final AppbaseActivity appbaseActivity;
    /**
     * Obtained once from the activity's system service and reused to inflate every provider
     * layout.
     */
    private final LayoutInflater layoutInflater;
    /**
     * Frame that holds whichever ad view is current. It is cleared by destroy and again by
     * startNextAd before each attempt.
     */
    private final FrameLayout adParent;
    /**
     * Pending options. Once loading has started the head is the option being tried; startNextAd
     * removes the head before moving on, so the list shrinks by one per attempt.
     */
    private final List<AdOptionRealm> adOptionList;
    /**
     * Receives every outcome this task reports.
     */
    final AdBannerInvestListener adBannerInvestListener;
    /**
     * Glide request manager supplied by the caller, used for the loading GIF, the InMobi icon and
     * the fallback image.
     */
    private RequestManager requestManager;

    /**
     * Builds the task and immediately starts the first attempt. title, desc1 and desc2 go to
     * SRMapper.instance.set for the overlay's text views, and icon is a drawable resource id set
     * on the icon view. Early exits (no ad frame, unparsable config, empty order) call adAllFail
     * and return before any ad is requested.
     */
    public AdBannerInvestTask(final AppbaseActivity appbaseActivity, final JsonObject config,
                              final AdBannerInvestListener listener, final int title, final int icon, final int desc1, final int desc2, RequestManager requestManager) {
        this.appbaseActivity = appbaseActivity;
        this.adBannerInvestListener = listener;
        this.adOptionList = new ArrayList<>();
        this.requestManager = requestManager;

        // The cast is needed because getSystemService returns Object.
        this.layoutInflater = (LayoutInflater) appbaseActivity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        // Can be null when the current layout has no such frame; that case is checked below, after
        // the loading GIF has already been queued.
        this.adParent = this.appbaseActivity.findViewById(R.id.abio_fl_ad_parent);

        // Posting defers the Glide load to a later pass of the view's message queue instead of
        // running it inside the constructor; the GIF is queued even on paths that fail right
        // after.
        this.appbaseActivity.findViewById(R.id.abio_iv_loading_gif).post(() -> {
            this.requestManager.load(R.raw.ec_get_loading_v3).into((ImageView) this.appbaseActivity.findViewById(R.id.abio_iv_loading_gif));
        });

        // Without the frame no provider has anywhere to put its view, so total failure is reported
        // at once.
        if (this.adParent == null) {
            this.adBannerInvestListener.adAllFail(AdBannerInvestTask.this);
            return;
        }

        // The click listener does nothing, but setting one makes the view clickable, so taps on it
        // are consumed here instead of reaching views underneath.
        this.appbaseActivity.findViewById(R.id.abio_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Returning false leaves the touch event to the view's normal handling, which includes the
        // click listener above.
        this.appbaseActivity.findViewById(R.id.abio_ll).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        // Each element of ad_order must be an object with an integer ad_no, which becomes the
        // service of a BANNER_INVEST option. A missing array, a non-object row, a missing key or a
        // wrong type throws and is treated as total failure, so one bad row rejects the whole
        // config. Example: [{"ad_no":3},{"ad_no":5}] yields two options, tried in that order.
        try {
            JsonArray adOrder = config.getAsJsonArray("ad_order");
            JsonObject jsonRow;
            for (JsonElement row : adOrder) {
                jsonRow = row.getAsJsonObject();
                adOptionList.add(new AdOptionRealm()
                        .setService(jsonRow.get("ad_no").getAsInt())
                        .setType(AdTypeEnum.BANNER_INVEST.NO)
                );
            }
        } catch (Exception e) {
            this.adBannerInvestListener.adAllFail(AdBannerInvestTask.this);
            return;
        }

        // An empty ad_order array parses without error but leaves nothing to try.
        if (adOptionList.size() <= 0) {
            this.adBannerInvestListener.adAllFail(AdBannerInvestTask.this);
            return;
        }

        // Overlay text and icon are filled only after the config is known to be usable.
        SRMapper.instance.set(this.appbaseActivity.findViewById(R.id.abio_ast_title), title);
        SRMapper.instance.set(this.appbaseActivity.findViewById(R.id.abio_ast_desc1), desc1);
        SRMapper.instance.set(this.appbaseActivity.findViewById(R.id.abio_ast_desc2), desc2);
        ((ImageView) this.appbaseActivity.findViewById(R.id.abio_iv_icon)).setImageResource(icon);

        // destroy runs first, so every ad view is already released when the owner handles
        // onClick_ok.
        this.appbaseActivity.findViewById(R.id.abio_ast_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                destroy();
                adBannerInvestListener.onClick_ok(AdBannerInvestTask.this);
            }
        });

        // Placeholder at the head: startNextAd always drops the head before starting the next one,
        // so this entry is what the first call removes. Example: [p, opt(3), opt(5)] starts
        // opt(3); on failure [opt(5)] starts opt(5); on failure the list is empty and adAllFail
        // fires.
        this.adOptionList.add(0, new AdOptionRealm());

        // Starts the waterfall; every network's failure callback re-enters startNextAd.
        startNextAd();
    }

    /**
     * Advances the waterfall by one step: checks the activity is still usable, tears down the
     * previous attempt, pops the head (the option that just failed, or the placeholder on the
     * first call) and starts the new head. It is re-entered from failure callbacks and from the
     * skip branch of startAd, so a run of unusable options is walked through by nested calls.
     */
    private void startNextAd() {
        // A finishing activity ends the waterfall with adAllFail instead of creating more SDK
        // views for a screen that is going away.
        if (null == appbaseActivity || appbaseActivity.isFinishing() || null == adParent) {
            if(null != adBannerInvestListener)
                adBannerInvestListener.adAllFail(AdBannerInvestTask.this);
            return;
        }

        // Releases the previous attempt's objects before a new one is made; this also calls
        // MoPub.onDestroy on every step.
        destroy();

        // Removing the head here is what keeps the head equal to the option being tried.
        if (adOptionList != null && adOptionList.size() > 0) {
            adOptionList.remove(0);
        }

        // No options left: every configured entry has been tried.
        if (adOptionList != null && 1 > adOptionList.size()) {
            adBannerInvestListener.adAllFail(AdBannerInvestTask.this);
            return;
        }

        if (adOptionList != null) {
            // destroy has already emptied the frame on this path; it is emptied again right before
            // the next provider adds to it.
            adParent.removeAllViews();
            startAd(adOptionList.get(0));
        } else {
            adBannerInvestListener.adAllFail(AdBannerInvestTask.this);
        }
    }

    /**
     * Dispatches one option to its network method by comparing getServiceEnum with each
     * AdServiceEnum constant. Every branch also requires that constant's BANNER_LAYOUT to be
     * positive, so a service whose layout value is zero or less falls to the final else and is
     * skipped, as is any service not listed here.
     */
    private void startAd(final AdOptionRealm adOption) {
        // A null option goes straight to the fallback image rather than to the next option.
        if (null == adOption) {
            adAllFailed();
        } else if (AdServiceEnum.Google == adOption.getServiceEnum()
                && adOption.getServiceEnum().BANNER_LAYOUT > 0) {
            adGoogle();

        } else if (AdServiceEnum.Inmobi == adOption.getServiceEnum()
                && adOption.getServiceEnum().BANNER_LAYOUT > 0) {
            adInmobi();

        } else if (AdServiceEnum.AppLovin == adOption.getServiceEnum()
                && adOption.getServiceEnum().BANNER_LAYOUT > 0) {
            adAppLovin();

        } else if (AdServiceEnum.AppNext == adOption.getServiceEnum()
                && adOption.getServiceEnum().BANNER_LAYOUT > 0) {
            adAppnext();

        } else if (AdServiceEnum.FacebookFillRate == adOption.getServiceEnum()
                && adOption.getServiceEnum().BANNER_LAYOUT > 0) {
            adFacebookFillRate();

        } else if (AdServiceEnum.FacebookEcpm == adOption.getServiceEnum()
                && adOption.getServiceEnum().BANNER_LAYOUT > 0) {
            adFacebookEcpm();

        } else if (AdServiceEnum.FacebookFillRate_Type2 == adOption.getServiceEnum()
                && adOption.getServiceEnum().BANNER_LAYOUT > 0) {
            adFacebookFillRate_Type2();

        } else if (AdServiceEnum.FacebookEcpm_Type2 == adOption.getServiceEnum()
                && adOption.getServiceEnum().BANNER_LAYOUT > 0) {
            adFacebookEcpm_Type2();

        }else if (AdServiceEnum.MoPub == adOption.getServiceEnum()
                && adOption.getServiceEnum().BANNER_LAYOUT > 0) {
            adMoPub();

        } else if (AdServiceEnum.AmazonMobileAds == adOption.getServiceEnum()
                && adOption.getServiceEnum().BANNER_LAYOUT > 0) {
            adAmazonType1();

        } else if (AdServiceEnum.Smaato == adOption.getServiceEnum()
                && adOption.getServiceEnum().BANNER_LAYOUT > 0) {
            adSmaato();

        } else if (AdServiceEnum.HouseAd == adOption.getServiceEnum()
                && adOption.getServiceEnum().BANNER_LAYOUT > 0) {
            // HouseAd ends the waterfall here: the fallback image is shown and later options are
            // not tried.
            adAllFailed();

        } else {
            // Skipping still consumes this option, because startNextAd removes the head before
            // starting the next one.
            startNextAd();
        }
    }

    /**
     * Public teardown used between attempts and when the OK button is pressed. It destroys
     * whichever provider objects are non-null, each in its own try so one failing teardown does
     * not stop the rest, then empties adParent and calls MoPub.onDestroy. The fields are not reset
     * here; several failure callbacks set their own field to null, which makes later calls skip
     * that object.
     */
    public void destroy() {
        if (null != adView_appnext) {
            try {
                adView_appnext.destroy();
            } catch (Exception e) {
                Log.e("AdBannerInvestTatk", e.toString());
            }
        }

        if (null != adView_facebook_fill_rate) {
            try {
                adView_facebook_fill_rate.destroy();
            } catch (Exception e) {
                Log.e("AdBannerInvestTatk", e.toString());
            }
        }

        if (null != adView_facebook_ecpm) {
            try {
                adView_facebook_ecpm.destroy();
            } catch (Exception e) {
                Log.e("AdBannerInvestTatk", e.toString());
            }
        }

        if (null != adView_google) {
            try {
                adView_google.destroy();
            } catch (Exception e) {
                Log.e("AdBannerInvestTatk", e.toString());
            }
        }

        if (null != adView_inmobi) {
            try {
                adView_inmobi.destroy();
            } catch (Exception e) {
                Log.e("AdBannerInvestTatk", e.toString());
            }
        }

        if (null != adView_appLovin) {
            try {
                adView_appLovin.destroy();
            } catch (Exception e) {
                Log.e("AdBannerInvestTatk", e.toString());
            }
        }

        if (null != mopub_ad_view) {
            try {
                mopub_ad_view.destroy();
            } catch (Exception e) {
                Log.e("AdBannerInvestTatk", e.toString());
            }
        }

        if (null != amazon_ad_view) {
            try {
                amazon_ad_view.destroy();
            } catch (Exception e) {
                Log.e("AdBannerInvestTatk", e.toString());
            }
        }

        if (null != smatoo_ad_view) {
            try {
                smatoo_ad_view.destroy();
            } catch (Exception e) {
                Log.e("AdBannerInvestTatk", e.toString());
            }
        }

        if (null != facebook_bannerAd_ecpm) {
            try {
                facebook_bannerAd_ecpm.destroy();
            } catch (Exception e) {
                Log.e("AdBannerInvestTatk", e.toString());
            }
        }

        if (null != facebook_bannerAd_fill_rate) {
            try {
                facebook_bannerAd_fill_rate.destroy();
            } catch (Exception e) {
                Log.e("AdBannerInvestTatk", e.toString());
            }
        }

        // Removing the children detaches whichever provider view or fallback view is showing.
        if (null != adParent) {
            try {
                adParent.removeAllViews();
            } catch (Exception e) {
                Log.e("AdBannerInvestTatk", e.toString());
            }
        }

        // Runs on every teardown whether or not MoPub was used in this run; an exception is
        // printed and ignored.
        try {
            MoPub.onDestroy(this.appbaseActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Current Google banner; set to null on load failure so destroy leaves it alone.
     */
    private AdView adView_google;
    /**
     * Inflates the Google banner layout, attaches it to adParent before the request, then loads it
     * with a request chosen by consent state. A load reports adLoadSuccess; any load failure logs
     * the error code and moves to the next option.
     */
    private void adGoogle() {
        // Inflating with a null root gives the view no layout params, so addView applies the
        // frame's defaults.
        adView_google = (AdView) layoutInflater.inflate(R.layout.ad_banner_overlay_google_invest, null);
        adParent.addView(adView_google);
        adView_google.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                Log.e("InvestTask", "AdBannerInvestTask Google onAdOpened");
            }

            @Override
            public void onAdLeftApplication() {
                Log.e("InvestTask", "AdBannerInvestTask Google onAdLeftApplication");
            }

            @Override
            public void onAdClosed() {
                Log.e("InvestTask", "AdBannerInvestTask Google onAdClosed");
            }

            @Override
            public void onAdLoaded() {
                Log.e("InvestTask", "AdBannerInvestTask Google onAdLoaded");

                // An exception thrown by the owner's success handler is only logged, so it neither
                // crashes the SDK callback nor advances the waterfall.
                try {
                    adBannerInvestListener.adLoadSuccess(AdBannerInvestTask.this);
                } catch (Exception e) {
                    Log.e("InvestTask", e.toString());
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The error codes are only logged; every code, including unlisted ones, ends in
                // the same move to the next option.
                if (AdRequest.ERROR_CODE_INTERNAL_ERROR == errorCode) {
                    Log.d("InvestTask", "AdBannerInvestTask Google onAdFailedToLoad AdRequest.ERROR_CODE_INTERNAL_ERROR");
                } else if (AdRequest.ERROR_CODE_INVALID_REQUEST == errorCode) {
                    Log.d("InvestTask", "AdBannerInvestTask Google onAdFailedToLoad AdRequest.ERROR_CODE_INVALID_REQUEST");
                } else if (AdRequest.ERROR_CODE_NETWORK_ERROR == errorCode) {
                    Log.d("InvestTask", "AdBannerInvestTask Google onAdFailedToLoad AdRequest.ERROR_CODE_NETWORK_ERROR");
                } else if (AdRequest.ERROR_CODE_NO_FILL == errorCode) {
                    Log.d("InvestTask", "AdBannerInvestTask Google onAdFailedToLoad AdRequest.ERROR_CODE_NO_FILL");
                }
                // Clearing the field first means the destroy inside startNextAd skips this failed
                // view.
                adView_google = null;
                startNextAd();
            }
        });
        // When get_isinEEAorUnknownLocation is true and get_GDPRConsent_version_status is false,
        // the request carries an AdMobAdapter extras bundle with "npa" set to "1"; every other
        // combination sends a plain request.
        if (SP.instance.get_isinEEAorUnknownLocation(appbaseActivity)) {
            //if in eea or unknown
            if (SP.instance.get_GDPRConsent_version_status(appbaseActivity)) {
                //if gdpr consented
                LOG.d("AdBannerInvestTask google pa banner ad");
                adView_google.loadAd(new AdRequest.Builder().build());
            } else {
                //if gdpr not consented
                LOG.d("AdBannerInvestTask google npa banner ad");
                Bundle extras = new Bundle();
                extras.putString("npa", "1");

                AdRequest adRequest =
                        new AdRequest.Builder()
                                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                                .build();
                adView_google.loadAd(adRequest);
            }
        } else {
            LOG.d("AdBannerInvestTask google pa banner ad");
            adView_google.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Current Appnext banner, released by destroy.
     */
    private BannerView adView_appnext;
    /**
     * Shows an Appnext medium-rectangle banner only when consent allows: with
     * get_isinEEAorUnknownLocation true and no consent, the option is skipped before any view is
     * created. Otherwise the view is added to adParent first and loaded with a new
     * BannerAdRequest; onAdLoaded reports success and onError moves on.
     */
    private void adAppnext() {
        if (SP.instance.get_isinEEAorUnknownLocation(appbaseActivity)
                && !SP.instance.get_GDPRConsent_version_status(appbaseActivity)) {
            //if in eea or unknown and gdpr not consented
            LOG.e("AdBannerInvestTask appnext not consented");
            // Skipping still consumes this option through startNextAd.
            startNextAd();
            return;
        }

        adView_appnext = new BannerView(appbaseActivity);
        adView_appnext.setPlacementId(appbaseActivity.getString(R.string.ad_appnext_banner));
        adView_appnext.setBannerSize(BannerSize.MEDIUM_RECTANGLE);
        adParent.addView(adView_appnext);

        adView_appnext.setBannerListener(new BannerListener() {
            @Override
            public void onAdLoaded(String bannerId) {
                super.onAdLoaded(bannerId);
                Log.i("InvestTask", "appnext View");

                adBannerInvestListener.adLoadSuccess(AdBannerInvestTask.this);
            }

            @Override
            public void onError(AppnextError error) {
                super.onError(error);

                Log.i("InvestTask", "AdBannerInvestTask appnext onError");
                startNextAd();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void adImpression() {
                super.adImpression();
            }
        });

        // A synchronous exception from loadAd is handled like a load error and moves to the next
        // option.
        try {
            adView_appnext.loadAd(new BannerAdRequest());
        } catch (Exception e) {
            Log.d("InvestTask", e.toString());
            startNextAd();
        }
    }

    /**
     * Current InMobi native ad; its icon URL, title, description, CTA text and primary view are
     * read from it once loading succeeds.
     */
    private InMobiNative adView_inmobi;
    /**
     * Initialises the InMobi SDK according to consent, then loads a native ad whose parts are laid
     * out by hand into AdServiceEnum.Inmobi.BANNER_LAYOUT. Nothing is added to adParent until
     * onAdLoadSucceeded has built the whole view tree; an exception while building it is logged
     * and treated as a failure of this option.
     */
    private void adInmobi() {
        //INMOBI
        if (SP.instance.get_isinEEAorUnknownLocation(appbaseActivity)) {
            //if in eea or unknown
            if (SP.instance.get_GDPRConsent_version_status(appbaseActivity)) {
                //if gdpr consented
                LOG.d("AdBannerInvestTask inmobi personalized");

                InMobiSdk.init(appbaseActivity, appbaseActivity.getString(R.string.ad_inmobi_ad_banner_task_key_account));
            } else {
                //if gdpr not consented
                LOG.d("AdBannerInvestTask inmobi non-personalized");

                // Without consent, init receives a JSON object with gdpr_consent_available false
                // and gdpr "0"; a JSONException while building it is only printed, and init still
                // runs with whatever keys were put.
                JSONObject consentObject = new JSONObject();
                try {
                    consentObject.put("gdpr_consent_available", false);
                    consentObject.put("gdpr", "0");
                    LOG.d("AdBannerInvestTask gdpr compliant");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                InMobiSdk.init(appbaseActivity, appbaseActivity.getString(R.string.ad_inmobi_ad_banner_task_key_account), consentObject);
            }
        } else {
            LOG.d("AdBannerInvestTask inmobi personalized");

            // Outside that location the init call matches the consented one.
            InMobiSdk.init(appbaseActivity, appbaseActivity.getString(R.string.ad_inmobi_ad_banner_task_key_account));
        }

        // The placement id is a string resource parsed as a long; Long.parseLong throws
        // NumberFormatException for a non-numeric value, and this call sits outside any try in
        // this method.
        final long ACCOUNT_ID = Long.parseLong(appbaseActivity.getString(R.string.ad_inmobi_ad_invest_banner));
        adView_inmobi = new InMobiNative(this.appbaseActivity, ACCOUNT_ID, new NativeAdEventListener() {
            @Override
            public void onAdLoadSucceeded(final InMobiNative imNative) {
                super.onAdLoadSucceeded(imNative);

                Log.d("InvestTask", "AdBannerInvestTask InMobi onAdLoadSucceeded");
                try {
                    // Inflated with adParent as root but not attached, so it gets the frame's
                    // layout params yet is added only at the end, after every child is filled.
                    ViewGroup viewGroup = (ViewGroup) layoutInflater.inflate(AdServiceEnum.Inmobi.BANNER_LAYOUT, adParent, false);
                    ImageView adIcon = viewGroup.findViewById(R.id.adIcon);
                    TextView adTitle = viewGroup.findViewById(R.id.adTitle);
                    TextView adDescription = viewGroup.findViewById(R.id.adDescription);
                    FrameLayout adContent = viewGroup.findViewById(R.id.adContent);

                    // parentViewGroup is never attached itself; only its inner container is handed
                    // to the SDK.
                    ViewGroup parentViewGroup = (ViewGroup) layoutInflater.inflate(R.layout.ad_banner_overlay_inmobi_container, adContent, false);
                    //same ViewGroup would be passed in getPrimaryViewOfWidth() method as parent viewgroup
                    ViewGroup primaryViewContainer = (ViewGroup) parentViewGroup.findViewById(R.id.container);

                    //Setting Ad Icon(optional)
                    adIcon.post(() -> {
                        // Runs later from the icon view's queue and reads adView_inmobi at that
                        // time, not now.
                        requestManager.load(adView_inmobi.getAdIconUrl()).into(adIcon);
                    });
                    //Setting Ad Title(optional)
                    adTitle.setText(adView_inmobi.getAdTitle());
                    //Setting Ad Description(optional)
                    adDescription.setText(adView_inmobi.getAdDescription());
                    //Handling Ad CTA
                    final Button adCTAButton = (Button) viewGroup.findViewById(R.id.adAction);
                    //Setting Ad CTA text(optional)
                    adCTAButton.setText(adView_inmobi.getAdCtaText());
                    adCTAButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Clicks on the custom CTA button are forwarded to the SDK through
                            // reportAdClickAndOpenLandingPage.
                            adView_inmobi.reportAdClickAndOpenLandingPage();
                        }
                    });

                    RatingBar adRating = (RatingBar) viewGroup.findViewById(R.id.adRating);
                    // A rating of exactly 0.0 counts as no rating and hides the bar; any other
                    // value is shown. Example: 4.5 sets the bar and leaves it VISIBLE, 0.0 leaves
                    // it unset and GONE.
                    float rating = imNative.getAdRating();
                    if (rating != 0.0) {
                        adRating.setRating(rating);
                    }
                    adRating.setVisibility(rating == 0.0 ? View.GONE : View.VISIBLE);
                    DisplayMetrics metrics = new DisplayMetrics();
                    appbaseActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    //get native ad view which can loaded inside layout container
                    View adView = adView_inmobi.getPrimaryViewOfWidth(appbaseActivity, adContent, primaryViewContainer, adParent.getWidth());
                    adContent.addView(adView);
                    //attach the parent viewgroups to get must views inside layout container
                    adParent.addView(viewGroup);

                    // Success is reported only after the full tree is attached; an exception
                    // before this line sends the waterfall on instead.
                    adBannerInvestListener.adLoadSuccess(AdBannerInvestTask.this);

                    Log.i("InvestTask", "InMobi View");
                } catch (Exception e) {
                    Log.d("InvestTask", e.toString());
                    startNextAd();
                }
            }

            @Override
            public void onAdLoadFailed(InMobiNative inMobiNative, InMobiAdRequestStatus inMobiAdRequestStatus) {
                super.onAdLoadFailed(inMobiNative, inMobiAdRequestStatus);
                Log.i("InvestTask error", "InMobiNative onAdLoadFailed " + inMobiAdRequestStatus.getMessage());
                // A load failure logs the status message and moves to the next option; the
                // remaining overrides only forward to the superclass.
                startNextAd();
            }
            @Override
            public void onAdFullScreenDismissed(InMobiNative inMobiNative) {
                super.onAdFullScreenDismissed(inMobiNative);
            }
            @Override
            public void onAdFullScreenWillDisplay(InMobiNative inMobiNative) {
                super.onAdFullScreenWillDisplay(inMobiNative);
            }
            @Override
            public void onAdFullScreenDisplayed(InMobiNative inMobiNative) {
                super.onAdFullScreenDisplayed(inMobiNative);
            }
            @Override
            public void onUserWillLeaveApplication(InMobiNative inMobiNative) {
                super.onUserWillLeaveApplication(inMobiNative);
            }
            @Override
            public void onAdImpressed(InMobiNative inMobiNative) {
                super.onAdImpressed(inMobiNative);
            }
            @Override
            public void onAdClicked(InMobiNative inMobiNative) {
                super.onAdClicked(inMobiNative);
            }
            @Override
            public void onAdStatusChanged(InMobiNative inMobiNative) {
                super.onAdStatusChanged(inMobiNative);
            }
            @Override
            public void onRequestPayloadCreated(byte[] bytes) {
                super.onRequestPayloadCreated(bytes);
            }
            @Override
            public void onRequestPayloadCreationFailed(InMobiAdRequestStatus inMobiAdRequestStatus) {
                super.onRequestPayloadCreationFailed(inMobiAdRequestStatus);

            }
        });

        // Asynchronous; the listener above receives the outcome.
        adView_inmobi.load();
    }

    /**
     * Current Facebook native ad for the fill-rate placement; left set on error and released by
     * destroy.
     */
    private NativeAd adView_facebook_fill_rate;
    /**
     * Ad unit layout from the most recently inflated Facebook native view; shared by both native
     * methods and passed to AdOptionsView.
     */
    private NativeAdLayout facebookAdLayout;
    /**
     * Loads a Facebook native ad for the fill-rate placement and, once loaded, fills
     * AdServiceEnum.FacebookFillRate.BANNER_LAYOUT with the advertiser name, body, social context,
     * CTA text and sponsored label before attaching it. Media caching is turned off in the load
     * config. In DEVELOPE mode a test device id is registered with AdSettings before the request.
     */
    private void adFacebookFillRate() {
        if (OPERATION.mode == OPERATION.MODE.DEVELOPE) {
            AdSettings.addTestDevice("82793b25-8793-4552-bc73-66164906f11c");
        }

        adView_facebook_fill_rate = new NativeAd(appbaseActivity, appbaseActivity.getString(R.string.ad_facebook_invest_native_fill_rate));
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                Log.d("InvestTask", "AdBannerInvestTask FACEBOOK onAdLoadSucceeded ");

                // Drops any earlier view binding before registerViewForInteraction below binds the
                // ad again.
                if (null != adView_facebook_fill_rate) {
                    adView_facebook_fill_rate.unregisterView();
                }
                try {
                    ViewGroup viewGroup = (ViewGroup) layoutInflater.inflate(AdServiceEnum.FacebookFillRate.BANNER_LAYOUT, adParent, false);
                    facebookAdLayout = viewGroup.findViewById(R.id.native_ad_unit);
                    // Set the Text.
                    TextView nativeAdAdvertiserName = viewGroup.findViewById(R.id.native_ad_title);
                    TextView nativeAdBody = viewGroup.findViewById(R.id.native_ad_body);
                    TextView nativeAdSocialContext = viewGroup.findViewById(R.id.native_ad_social_context);
                    TextView sponsoredLabel = viewGroup.findViewById(R.id.sponsored_label);
                    Button nativeAdCallToAction = viewGroup.findViewById(R.id.native_ad_call_to_action);
                    // INVISIBLE rather than GONE keeps the button's space in the layout when the
                    // ad has no call to action.
                    nativeAdCallToAction.setVisibility(adView_facebook_fill_rate.hasCallToAction()
                            ? View.VISIBLE
                            : View.INVISIBLE);

                    // Create a AdOptionsView
                    LinearLayout adChoicesContainer =
                            viewGroup.findViewById(R.id.ad_choices_container);
                    AdOptionsView adOptionsView =
                            new AdOptionsView(appbaseActivity, adView_facebook_fill_rate, facebookAdLayout);
                    // The container is emptied before the options view goes in at index 0, so it
                    // holds only this one.
                    adChoicesContainer.removeAllViews();
                    adChoicesContainer.addView(adOptionsView, 0);

                    nativeAdAdvertiserName.setText(adView_facebook_fill_rate.getAdvertiserName());
                    nativeAdBody.setText(adView_facebook_fill_rate.getAdBodyText());
                    nativeAdSocialContext.setText(adView_facebook_fill_rate.getAdSocialContext());
                    nativeAdCallToAction.setText(adView_facebook_fill_rate.getAdCallToAction());
                    sponsoredLabel.setText(adView_facebook_fill_rate.getSponsoredTranslation());

                    // Register the CTA button to listen for clicks.
                    MediaView nativeAdIcon = viewGroup.findViewById(R.id.native_ad_icon);
                    MediaView nativeAdMedia = viewGroup.findViewById(R.id.native_ad_media);
                    // Only the CTA button is registered as clickable for this placement; the eCPM
                    // variant also registers the title.
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(nativeAdCallToAction);
                    // adParent is passed as the ad's view before viewGroup is added to it; both
                    // steps must succeed before success is reported.
                    adView_facebook_fill_rate.registerViewForInteraction(
                            adParent, nativeAdMedia, nativeAdIcon, clickableViews);
                    adParent.addView(viewGroup);

                    adBannerInvestListener.adLoadSuccess(AdBannerInvestTask.this);

                    Log.i("InvestTask", "Facebook(Fill Rate) View");
                } catch (Exception e) {
                    Log.d("InvestTask", e.toString());
                    startNextAd();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d("InvestTask", "AdBannerInvestTask FACEBOOK onAdClicked ");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d("InvestTask", "AdBannerInvestTask FACEBOOK onLoggingImpression ");
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
                Log.d("InvestTask", "AdBannerInvestTask FACEBOOK onMediaDownloaded [" + ad.isAdInvalidated() + "]");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.i("InvestTask", "AdBannerInvestTask FACEBOOK onError [" + adError.getErrorMessage() + "]");
                // Any load error moves to the next option; the field stays set and the destroy in
                // startNextAd releases it.
                startNextAd();
            }
        };
        adView_facebook_fill_rate.loadAd(
                adView_facebook_fill_rate.buildLoadAdConfig()
                        .withAdListener(nativeAdListener)
                        .withMediaCacheFlag(NativeAdBase.MediaCacheFlag.NONE)
                        .build());
    }

    /**
     * Current Facebook native ad for the eCPM placement; left set on error and released by
     * destroy.
     */
    private NativeAd adView_facebook_ecpm;
    /**
     * Same flow as adFacebookFillRate, using the eCPM placement string and the same DEVELOPE-mode
     * test device entry, but registering both the title and the CTA button as clickable.
     */
    private void adFacebookEcpm() {
        if (OPERATION.mode == OPERATION.MODE.DEVELOPE) {
            AdSettings.addTestDevice("82793b25-8793-4552-bc73-66164906f11c");
        }

        adView_facebook_ecpm = new NativeAd(appbaseActivity, appbaseActivity.getString(R.string.ad_facebook_invest_native_ecpm));
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                Log.d("InvestTask", "AdBannerInvestTask FACEBOOK_TYPE_2 onAdLoadSucceeded ");
                if (null != adView_facebook_ecpm) {
                    adView_facebook_ecpm.unregisterView();
                }
                try {
                    // The view comes from AdServiceEnum.FacebookFillRate.BANNER_LAYOUT, so both
                    // native variants share one layout and one set of view ids.
                    ViewGroup viewGroup = (ViewGroup) layoutInflater.inflate(AdServiceEnum.FacebookFillRate.BANNER_LAYOUT, adParent, false);
                    facebookAdLayout = viewGroup.findViewById(R.id.native_ad_unit);
                    // Set the Text.
                    TextView nativeAdAdvertiserName = viewGroup.findViewById(R.id.native_ad_title);
                    TextView nativeAdBody = viewGroup.findViewById(R.id.native_ad_body);
                    TextView nativeAdSocialContext = viewGroup.findViewById(R.id.native_ad_social_context);
                    TextView sponsoredLabel = viewGroup.findViewById(R.id.sponsored_label);
                    Button nativeAdCallToAction = viewGroup.findViewById(R.id.native_ad_call_to_action);
                    nativeAdCallToAction.setVisibility(adView_facebook_ecpm.hasCallToAction()
                            ? View.VISIBLE
                            : View.INVISIBLE);

                    // Create a AdOptionsView
                    LinearLayout adChoicesContainer =
                            viewGroup.findViewById(R.id.ad_choices_container);
                    AdOptionsView adOptionsView =
                            new AdOptionsView(appbaseActivity, adView_facebook_ecpm, facebookAdLayout);
                    adChoicesContainer.removeAllViews();
                    adChoicesContainer.addView(adOptionsView, 0);

                    nativeAdAdvertiserName.setText(adView_facebook_ecpm.getAdvertiserName());
                    nativeAdBody.setText(adView_facebook_ecpm.getAdBodyText());
                    nativeAdSocialContext.setText(adView_facebook_ecpm.getAdSocialContext());
                    nativeAdCallToAction.setText(adView_facebook_ecpm.getAdCallToAction());
                    sponsoredLabel.setText(adView_facebook_ecpm.getSponsoredTranslation());

                    // Register the Title and CTA button to listen for clicks.
                    MediaView nativeAdIcon = viewGroup.findViewById(R.id.native_ad_icon);
                    MediaView nativeAdMedia = viewGroup.findViewById(R.id.native_ad_media);
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(nativeAdAdvertiserName);
                    clickableViews.add(nativeAdCallToAction);
                    adView_facebook_ecpm.registerViewForInteraction(
                            adParent, nativeAdMedia, nativeAdIcon, clickableViews);
                    adParent.addView(viewGroup);

                    adBannerInvestListener.adLoadSuccess(AdBannerInvestTask.this);

                    Log.i("InvestTask", "Facebook(eCPM) View");
                } catch (Exception e) {
                    Log.d("InvestTask", e.toString());
                    startNextAd();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d("InvestTask", "AdBannerInvestTask FACEBOOK_TYPE_2 onAdClicked ");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d("InvestTask", "AdBannerInvestTask FACEBOOK_TYPE_2 onLoggingImpression ");
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
                Log.d("InvestTask", "AdBannerInvestTask FACEBOOK_TYPE_2 onMediaDownloaded [" + ad.isAdInvalidated() + "]");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d("InvestTask", "AdBannerInvestTask FACEBOOK_TYPE_2 onError [" + adError.getErrorMessage() + "]");
                // Errors move on without clearing the field; the destroy in startNextAd releases
                // it.
                startNextAd();
            }
        };
        adView_facebook_ecpm.loadAd(
                adView_facebook_ecpm.buildLoadAdConfig()
                        .withAdListener(nativeAdListener)
                        .withMediaCacheFlag(NativeAdBase.MediaCacheFlag.NONE)
                        .build());
    }

    /**
     * Current Facebook banner for the eCPM placement; nulled on error so destroy skips it.
     */
    private com.facebook.ads.AdView facebook_bannerAd_ecpm;
    /**
     * Requests a Facebook banner of size RECTANGLE_HEIGHT_250. The AdView is created and stored in
     * the field inside the same expression that builds its load config, then added to adParent
     * centred at full width and wrap-content height before loadAd, so the empty view is in place
     * while the request runs. onAdLoaded reports success; onError destroys the view and moves on.
     */
    private void adFacebookEcpm_Type2() {
        if (OPERATION.mode == OPERATION.MODE.DEVELOPE) {
            AdSettings.addTestDevice("ee29c6d2-8ed9-4207-94aa-34fc91b56ddd");
        }

        String uid = appbaseActivity.getString(R.string.ad_facebook_profit_banner_ecpm);
        // Instantiate an ad view object.
        com.facebook.ads.AdView.AdViewLoadConfig bc_ad_view_load_config_ad =
                (this.facebook_bannerAd_ecpm = new com.facebook.ads.AdView(appbaseActivity,
                        uid,
                        AdSize.RECTANGLE_HEIGHT_250)
                )
                        .buildLoadAdConfig()
                        .withAdListener(new com.facebook.ads.AdListener() {
                            @Override
                            public void onError(Ad ad, AdError adError) {
                                // Ad error callback
                                Log.d("InvestTask", "FacebookEcpm_Type2 onError [" + adError.getErrorMessage() + "]");

                                // Destroying and nulling here keeps the destroy at the start of
                                // startNextAd from touching this view a second time.
                                if (null != facebook_bannerAd_ecpm) {
                                    facebook_bannerAd_ecpm.destroy();
                                    facebook_bannerAd_ecpm = null;
                                }
                                startNextAd();
                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                                // Ad loaded callback
                                adBannerInvestListener.adLoadSuccess(AdBannerInvestTask.this);
                                Log.i("InvestTask", "FacebookEcpm_Type2 View");
                            }

                            @Override
                            public void onAdClicked(Ad ad) {
                                // Ad clicked callback
                                Log.d("InvestTask", "FacebookEcpm_Type2 onAdClicked ");
                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {
                                // Ad impression logged callback
                            }
                        })
                        .build();

        // Add the ad view to your activity layout
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        this.adParent.addView(this.facebook_bannerAd_ecpm, params);

        // Request an ad
        facebook_bannerAd_ecpm.loadAd(bc_ad_view_load_config_ad);
    }

    /**
     * Current Facebook banner for the fill-rate placement; handled like facebook_bannerAd_ecpm.
     */
    private com.facebook.ads.AdView facebook_bannerAd_fill_rate;
    /**
     * Same as adFacebookEcpm_Type2 except for the placement string and the test device id
     * registered in DEVELOPE mode.
     */
    private void adFacebookFillRate_Type2() {
        if (OPERATION.mode == OPERATION.MODE.DEVELOPE) {
            AdSettings.addTestDevice("ae7ac46d-0030-4c40-a6c3-1bbea0b555c1");
        }
        String uid = appbaseActivity.getString(R.string.ad_facebook_profit_banner_fill_rate);
        // Instantiate an ad view object.
        com.facebook.ads.AdView.AdViewLoadConfig bc_ad_view_load_config_ad =
                (this.facebook_bannerAd_fill_rate = new com.facebook.ads.AdView(appbaseActivity,
                        uid,
                        AdSize.RECTANGLE_HEIGHT_250)
                )
                        .buildLoadAdConfig()
                        .withAdListener(new com.facebook.ads.AdListener() {
                            @Override
                            public void onError(Ad ad, AdError adError) {
                                // Ad error callback
                                Log.d("InvestTask", "FacebookFillRate_Type2 onError [" + adError.getErrorMessage() + "]");

                                // Same release-before-advance step as the eCPM banner.
                                if (null != facebook_bannerAd_fill_rate) {
                                    facebook_bannerAd_fill_rate.destroy();
                                    facebook_bannerAd_fill_rate = null;
                                }
                                startNextAd();
                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                                // Ad loaded callback
                                adBannerInvestListener.adLoadSuccess(AdBannerInvestTask.this);
                                Log.i("InvestTask", "FacebookFillRate_Type2 View");
                            }

                            @Override
                            public void onAdClicked(Ad ad) {
                                // Ad clicked callback
                                Log.d("InvestTask", "FacebookFillRate_Type2 onAdClicked ");
                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {
                                // Ad impression logged callback
                            }
                        })
                        .build();

        // Add the ad view to your activity layout
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        this.adParent.addView(this.facebook_bannerAd_fill_rate, params);

        // Request an ad
        facebook_bannerAd_fill_rate.loadAd(bc_ad_view_load_config_ad);
    }

    /**
     * AppLovin view found inside applovin_cached_view.
     */
    private AppLovinAdView adView_appLovin;
    /**
     * Inflated AppLovin layout kept until an ad arrives; it is added to adParent only in
     * adReceived.
     */
    private ViewGroup applovin_cached_view;
    /**
     * Initialises the AppLovin SDK, sets its consent flag, then inflates the layout and loads an
     * ad into the view inside it. initializeSdk runs on every attempt that reaches this network.
     * Only a received ad attaches the layout; failure to receive or to display moves to the next
     * option.
     */
    private void adAppLovin() {
        //applovin
        AppLovinSdk.getInstance(appbaseActivity).initializeSdk();
        // Consent is false only when get_isinEEAorUnknownLocation is true and
        // get_GDPRConsent_version_status is false; every other case sets it to true.
        if (SP.instance.get_isinEEAorUnknownLocation(appbaseActivity)) {
            //if in eea or unknown
            if (SP.instance.get_GDPRConsent_version_status(appbaseActivity)) {
                //if gdpr consented
                AppLovinPrivacySettings.setHasUserConsent(true, appbaseActivity);
            } else {
                //if gdpr not consented
                AppLovinPrivacySettings.setHasUserConsent(false, appbaseActivity);
            }
        } else {
            AppLovinPrivacySettings.setHasUserConsent(true, appbaseActivity);
        }

        // Reads the flag back so the log shows the value the SDK now holds.
        LOG.d("AdBannerInvestTask appLovin user consent : " + AppLovinPrivacySettings.hasUserConsent(appbaseActivity));

        applovin_cached_view = (ViewGroup) layoutInflater.inflate(AdServiceEnum.AppLovin.BANNER_LAYOUT, adParent, false);
        applovin_cached_view.findViewById(R.id.applovinLayout).setVisibility(View.VISIBLE);
        adView_appLovin = applovin_cached_view.findViewById(R.id.ad_view);

        adView_appLovin.setAdLoadListener(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                Log.d("InvestTask", "AdBannerInvestTask AppLovin MRec adReceived");
                try {
                    // If addView throws, for example because the layout already has a parent, the
                    // option is treated as failed.
                    adParent.addView(applovin_cached_view);
                    adBannerInvestListener.adLoadSuccess(AdBannerInvestTask.this);
                    Log.i("InvestTask", "AppLovin View");
                } catch (Exception e) {
                    Log.d("InvestTask", "AdBannerInvestTask AppLovin MRec adReceived", e);
                    startNextAd();
                }
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                Log.i("InvestTask", "AdBannerInvestTask AppLovin MRec failedToReceiveAd " + errorCode);

                startNextAd();
            }
        });
        adView_appLovin.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd ad) {
                Log.d("InvestTask", "AdBannerInvestTask AppLovin MRec adDisplayed");
            }

            @Override
            public void adHidden(AppLovinAd ad) {
                Log.d("InvestTask", "AdBannerInvestTask AppLovin MRec adHidden");
            }
        });
        adView_appLovin.setAdClickListener(new AppLovinAdClickListener() {
            @Override
            public void adClicked(AppLovinAd ad) {
                Log.d("InvestTask", "AdBannerInvestTask AppLovin MRec adClicked");
            }
        });
        adView_appLovin.setAdViewEventListener(new AppLovinAdViewEventListener() {
            @Override
            public void adOpenedFullscreen(AppLovinAd ad, AppLovinAdView adView) {
                Log.d("InvestTask", "AdBannerInvestTask AppLovin MRec adOpenedFullscreen");
            }

            @Override
            public void adClosedFullscreen(AppLovinAd ad, AppLovinAdView adView) {
                Log.d("InvestTask", "AdBannerInvestTask AppLovin MRec adClosedFullscreen");
            }

            @Override
            public void adLeftApplication(AppLovinAd ad, AppLovinAdView adView) {
                Log.d("InvestTask", "AdBannerInvestTask AppLovin MRec adLeftApplication");
            }

            @Override
            public void adFailedToDisplay(AppLovinAd ad, AppLovinAdView adView, AppLovinAdViewDisplayErrorCode code) {
                Log.d("InvestTask", "AdBannerInvestTask AppLovin MRec adFailedToDisplay " + code);
                // A display failure after a successful receive also advances the waterfall, which
                // tears down the view that was just reported as loaded.
                startNextAd();
            }
        });
        adView_appLovin.loadNextAd();
    }

    /**
     * MoPub banner found inside mopub_cached_view; nulled on failure so destroy skips it.
     */
    private MoPubView mopub_ad_view;
    /**
     * Inflated MoPub layout, attached to adParent only once a banner loads.
     */
    private ViewGroup mopub_cached_view;
    /**
     * Sets MoPub consent, initialises the SDK and, only inside the initialisation callback,
     * inflates the layout, configures the banner and loads it. The same string resource serves as
     * the SdkConfiguration ad unit and the banner's ad unit id. The MoPub.onDestroy call in
     * destroy runs just before this method on each step that reaches it.
     */
    private void adMoPub() {
        //MOPUB
        final PersonalInfoManager personalInformationManager = MoPub.getPersonalInformationManager();
        // Consent is changed only when get_isinEEAorUnknownLocation is true: granted with consent,
        // revoked without. Elsewhere the manager keeps its current state, and a null manager skips
        // the change.
        if (SP.instance.get_isinEEAorUnknownLocation(appbaseActivity)) {
            //if in eea or unknown
            if (SP.instance.get_GDPRConsent_version_status(appbaseActivity)) {
                //if gdpr consented
                if (null != personalInformationManager) {
                    personalInformationManager.grantConsent();
                }
            } else {
                //if gdpr not consented
                if (null != personalInformationManager) {
                    personalInformationManager.revokeConsent();
                }
            }
        }

        // Build SDK configuration
        SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(appbaseActivity.getString(R.string.ad_mopub_invest))
                .build();

        // Initialize SDK
        MoPub.initializeSdk(appbaseActivity, sdkConfiguration, new SdkInitializationListener() {
            @Override
            public void onInitializationFinished() {
                // SDK initialization is complete.
                Log.d("InvestTask", "MoPub onInitializationFinished");

                // Any exception while building or loading the banner counts as a failure of this
                // option.
                try {
                    mopub_cached_view = (ViewGroup) layoutInflater.inflate(AdServiceEnum.MoPub.BANNER_LAYOUT, adParent, false);
                    mopub_ad_view = mopub_cached_view.findViewById(R.id.mopub_ad_view);

                    mopub_ad_view.setAdUnitId(appbaseActivity.getString(R.string.ad_mopub_invest));

                    mopub_ad_view.setBannerAdListener(new MoPubView.BannerAdListener() {
                        @Override
                        public void onBannerLoaded(MoPubView banner) {
                            try {
                                // Attaching happens only here, so a banner that fails never
                                // appears in adParent.
                                adParent.addView(mopub_cached_view);
                                adBannerInvestListener.adLoadSuccess(AdBannerInvestTask.this);
                                Log.i("InvestTask", "MoPub View");
                            } catch (Exception e) {
                                startNextAd();
                            }
                        }
                        @Override
                        public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                            Log.i("InvestTask", "AdBannerInvestTask MoPub onBannerFailed errorCode [" + errorCode.toString() + "]");

                            try {
                                // Destroyed and nulled before advancing so destroy skips it; an
                                // exception from destroy is swallowed and the waterfall still
                                // advances.
                                if (null != mopub_ad_view) {
                                    mopub_ad_view.destroy();
                                    mopub_ad_view = null;
                                }
                            } catch (Exception e) {
                            }

                            startNextAd();
                        }
                        @Override
                        public void onBannerClicked(MoPubView banner) {
                            Log.d("InvestTask", "MoPub onBannerClicked");
                        }
                        @Override
                        public void onBannerExpanded(MoPubView banner) {
                            Log.d("InvestTask", "MoPub onBannerExpanded");
                        }
                        @Override
                        public void onBannerCollapsed(MoPubView banner) {
                            Log.d("InvestTask", "MoPub onBannerCollapsed");
                        }
                    });

                    mopub_ad_view.loadAd();
                } catch (Exception e) {
                    startNextAd();
                }
            }
        });
    }

    /**
     * Amazon banner; nulled after a failed load.
     */
    private AdLayout amazon_ad_view;
    /**
     * Creates a 300x250 Amazon AdLayout, attaches it to adParent at once, enables auto show and
     * loads. A failure tears the layout down and always advances; a load advances nothing and only
     * reports success when the layout is showing.
     */
    private void adAmazonType1() {
        amazon_ad_view = new AdLayout(appbaseActivity, com.amazon.device.ads.AdSize.SIZE_300x250);
        adParent.addView(amazon_ad_view);

        amazon_ad_view.setListener(new com.amazon.device.ads.AdListener() {
            @Override
            public void onAdLoaded(com.amazon.device.ads.Ad ad, AdProperties adProperties) {
                // An ad that loads while the layout is not showing neither reports success nor
                // moves to the next option.
                if (amazon_ad_view.isShowing()) {
                    adBannerInvestListener.adLoadSuccess(AdBannerInvestTask.this);
                    Log.i("InvestTask", "Amazon Mobile Ads View");
                }
            }

            @Override
            public void onAdFailedToLoad(com.amazon.device.ads.Ad ad, com.amazon.device.ads.AdError error) {
                Log.i("InvestTask", "AmazonType1 onAdFailedToLoad [" + error.getMessage() + " : " + error.getCode() + "]");

                try {
                    if (null != amazon_ad_view) {
                        // The listener is detached before destroy, then the field is nulled so the
                        // destroy in startNextAd skips it.
                        amazon_ad_view.setListener(null);
                        amazon_ad_view.destroy();
                        amazon_ad_view = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // finally makes the waterfall advance even if teardown throws.
                    startNextAd();
                }
            }

            @Override
            public void onAdExpanded(com.amazon.device.ads.Ad ad) {
                Log.d("InvestTask", "AmazonType1 onAdExpanded");
            }

            @Override
            public void onAdCollapsed(com.amazon.device.ads.Ad ad) {
                Log.d("InvestTask", "AmazonType1 onAdCollapsed");
            }

            @Override
            public void onAdDismissed(com.amazon.device.ads.Ad ad) {
                Log.d("InvestTask", "AmazonType1 onAdDismissed");
            }
        });

        amazon_ad_view.enableAutoShow();
        amazon_ad_view.loadAd();
    }

    /**
     * Smaato banner; nulled when it reports an error.
     */
    private com.smaato.soma.BannerView smatoo_ad_view;
    /**
     * Configures a Smaato medium-rectangle BannerView with publisher and adspace ids parsed from
     * string resources, enables location updates and loads asynchronously. A local listener class
     * decides the outcome from the received banner's status: ERROR tears the view down and
     * advances, any other status attaches the view and reports success. The view is not in
     * adParent while loading.
     */
    private void adSmaato() {
        smatoo_ad_view = new com.smaato.soma.BannerView(appbaseActivity);

        class SmaatoListener implements AdListenerInterface {
            @Override
            public void onReceiveAd(AdDownloaderInterface downloader, ReceivedBannerInterface receivedBanner) {
                if (receivedBanner.getStatus() == BannerStatus.ERROR) {
                    Log.d("InvestTask", "Smaato onReceiveAd  getStatus [" + receivedBanner.getStatus() + "] [" + receivedBanner.getErrorMessage() + "]");

                    try {
                        if (null != smatoo_ad_view) {
                            smatoo_ad_view.destroy();
                            smatoo_ad_view = null;
                        }
                    } catch (Exception e) {
                    }
                    startNextAd();
                } else {
                    try {
                        // The frame is cleared before adding; an exception in this block is only
                        // logged, so it neither advances nor reports success.
                        adParent.removeAllViews();

                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.gravity = Gravity.CENTER;
                        adParent.addView(smatoo_ad_view, params);

                        adBannerInvestListener.adLoadSuccess(AdBannerInvestTask.this);
                        Log.i("InvestTask", "Smaato View");
                    } catch (Exception e) {
                        Log.d("InvestTask", e.toString());
                    }
                }
            }
        }
        ;
        // Registered before the settings and the load call so the first banner result reaches it.
        smatoo_ad_view.addAdListener(new SmaatoListener());

        smatoo_ad_view.getAdSettings().setAdDimension(AdDimension.MEDIUMRECTANGLE);
        // Long.parseLong throws for a non-numeric resource; these calls are outside any try, so
        // that exception would propagate out of startAd.
        smatoo_ad_view.getAdSettings().setPublisherId(Long.parseLong(appbaseActivity.getString(R.string.ad_smaato_publisher_id)));
        smatoo_ad_view.getAdSettings().setAdspaceId(Long.parseLong(appbaseActivity.getString(R.string.ad_smaato_adspace_id_invest)));
        smatoo_ad_view.setLocationUpdateEnabled(true);
        smatoo_ad_view.asyncLoadNewBanner();
    }

    /**
     * Fallback for a null option or a HouseAd option: inflates ad_banner_overlay_all_failed,
     * attaches it immediately and loads the image from get_adURL into it with Glide. The Glide
     * listener turns the image result into the task's outcome: a ready image reports
     * adLoadSuccess, a failed load reports adAllFail.
     */
    private void adAllFailed() {
        ViewGroup viewGroup = (ViewGroup) layoutInflater.inflate(R.layout.ad_banner_overlay_all_failed, adParent, false);
        viewGroup.findViewById(R.id.allFailedLayout).setVisibility(View.VISIBLE);
        // The load is posted through the image view, so Glide starts after this method returns, by
        // which time the addView below has placed the group in adParent.
        viewGroup.findViewById(R.id.allFailedImage).post(() -> {
            requestManager
                    .load(SP.instance.get_adURL(appbaseActivity))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            adBannerInvestListener.adAllFail(AdBannerInvestTask.this);
                            // Returning false in both callbacks lets Glide carry on with its
                            // normal handling of the target after the listener runs.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            adBannerInvestListener.adLoadSuccess(AdBannerInvestTask.this);
                            return false;
                        }
                    })
                    .into((ImageView) viewGroup.findViewById(R.id.allFailedImage));
        });
        adParent.addView(viewGroup);
    }
}
