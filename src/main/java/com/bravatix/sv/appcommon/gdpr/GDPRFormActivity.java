/*
 * Shows the GDPR consent screen, whose buttons store the user's answer and pass it to several ad
 * SDKs. Agree and disagree both call setADConsensuses, mark this consent version as checked,
 * return RESULT_OK and finish. Back presses are ignored, so those two buttons are the only ways
 * out. A policies link swaps the information and consent panels for a policies panel with a back
 * link. Partner links load that partner's privacy page into an embedded web view, and the app's
 * own link opens an in-app policy fragment.
 */
package com.bravatix.sv.appcommon.gdpr;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidbase.log.LOG;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAppOptions;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.mopub.common.MoPub;
import com.mopub.common.privacy.PersonalInfoManager;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.activity.AppbaseActivity;
import com.bravatix.sv.appbase.fragmentholder.FragmentHolderActivity;
import com.bravatix.sv.appbase.storage.SP;
import com.bravatix.sv.business.privacypolicy.PrivacyPolicyFragment;
import com.bravatix.sv.customizedlibraries.webview.NonLeakingWebView;
import com.unity3d.ads.metadata.MetaData;

public class GDPRFormActivity extends AppbaseActivity {

    public static final int REQUEST_CODE_GDPR = 2981;
    public static final int GDPR_VERSION = 2;

    /**
     * The web view is created from the layout in onCreate and then reused for every partner page.
     */
    NonLeakingWebView gf_webview_policy;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gdpr_form_activity);

        gf_webview_policy = (NonLeakingWebView) findViewById(R.id.gf_webview_policy);
        // After the shared web view setup, file access is switched off, because only https policy
        // pages are loaded here.
        NonLeakingWebView.webViewInit(gf_webview_policy);
        gf_webview_policy.getSettings().setAllowFileAccess(false);
        gf_webview_policy.getSettings().setAllowFileAccessFromFileURLs(false);
        gf_webview_policy.getSettings().setAllowUniversalAccessFromFileURLs(false);
        // The loading indicator shows while a page starts and hides when it finishes.
        gf_webview_policy.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showLoading();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideLoading();
            }
        });

        findViewById(R.id.gf_ast_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The agree and disagree handlers differ only in the boolean passed. Both set the
                // checked flag, so either answer counts as answered. Because both return
                // RESULT_OK, a caller has to read the stored consent status to learn which answer
                // was chosen.
                setADConsensuses(getString(R.string.ad_adColony_media_app_id), getString(R.string.ad_adColony_media_zone_id), true);
                SP.instance.set_GDPRConsent_version_checked(GDPRFormActivity.this, true);
                setResult(RESULT_OK);
                finish();
            }
        });

        findViewById(R.id.gf_ast_disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setADConsensuses(getString(R.string.ad_adColony_media_app_id), getString(R.string.ad_adColony_media_zone_id), false);
                SP.instance.set_GDPRConsent_version_checked(GDPRFormActivity.this, true);
                setResult(RESULT_OK);
                finish();
            }
        });

        findViewById(R.id.gf_ast_go_policies).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These four visibility changes form the policies state, and the back link's else
                // branch reverses exactly these four.
                findViewById(R.id.gf_information).setVisibility(View.GONE);
                findViewById(R.id.gf_policies).setVisibility(View.VISIBLE);
                findViewById(R.id.gf_ll_consent).setVisibility(View.GONE);
                findViewById(R.id.gf_ll_back).setVisibility(View.VISIBLE);
            }
        });

        findViewById(R.id.gf_ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back link closes an open partner page first, so leaving the policies panel
                // takes a second tap.
                if (View.VISIBLE == findViewById(R.id.gf_ll_webview).getVisibility()) {
                    // 웹뷰를 닫고 내용을 비운다
                    findViewById(R.id.gf_ll_webview).setVisibility(View.GONE);
                    try {
                        gf_webview_policy.stopLoading();
                        // Loading about:blank and clearing cache, history and form data means the
                        // next partner page starts from an empty view.
                        gf_webview_policy.loadUrl("about:blank");
                        gf_webview_policy.clearCache(true);
                        gf_webview_policy.clearHistory();
                        gf_webview_policy.clearFormData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    findViewById(R.id.gf_information).setVisibility(View.VISIBLE);
                    findViewById(R.id.gf_policies).setVisibility(View.GONE);
                    findViewById(R.id.gf_ll_consent).setVisibility(View.VISIBLE);
                    findViewById(R.id.gf_ll_back).setVisibility(View.GONE);
                }
            }
        });

        View.OnClickListener policyLinkListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the app's own link leaves this screen. It opens PrivacyPolicyFragment
                // inside FragmentHolderActivity, naming the fragment by its canonical class name.
                if (R.id.gf_tv_bravatix == v.getId()) {
                    startActivity(new Intent(GDPRFormActivity.this, FragmentHolderActivity.class)
                            .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, PrivacyPolicyFragment.class.getCanonicalName()));
                } else {
                    // Partner links make the web view visible before loading into it. A view with
                    // an id missing from the switch shows the web view without loading anything.
                    if (View.GONE == findViewById(R.id.gf_ll_webview).getVisibility()) {
                        findViewById(R.id.gf_ll_webview).setVisibility(View.VISIBLE);
                    }
                    switch (v.getId()) {
                        case R.id.gf_tv_adcolony:
                            gf_webview_policy.loadUrl("https://www.adcolony.com/privacy-policy/");
                            break;
                        case R.id.gf_tv_applovin:
                            gf_webview_policy.loadUrl("https://www.applovin.com/privacy/");
                            break;
                        case R.id.gf_tv_appnext:
                            gf_webview_policy.loadUrl("https://www.appnext.com/policy/");
                            break;
                        case R.id.gf_tv_facebook:
                            gf_webview_policy.loadUrl("https://www.facebook.com/about/privacy/update");
                            break;
                        case R.id.gf_tv_google:
                            gf_webview_policy.loadUrl("https://policies.google.com/technologies/partner-sites");
                            break;
                        case R.id.gf_tv_mopub:
                            gf_webview_policy.loadUrl("https://www.mopub.com/legal/");
                            break;
                        case R.id.gf_tv_unity:
                            gf_webview_policy.loadUrl("https://unity3d.com/kr/legal/privacy-policy");
                            break;
                        case R.id.gf_tv_vungle:
                            gf_webview_policy.loadUrl("https://vungle.com/privacy/");
                            break;
                        default:
                            break;
                    }
                }
            }
        };

        // Nine links share one listener, which branches on the clicked view's id.
        findViewById(R.id.gf_tv_adcolony).setOnClickListener(policyLinkListener);
        findViewById(R.id.gf_tv_appnext).setOnClickListener(policyLinkListener);
        findViewById(R.id.gf_tv_facebook).setOnClickListener(policyLinkListener);
        findViewById(R.id.gf_tv_google).setOnClickListener(policyLinkListener);
        findViewById(R.id.gf_tv_unity).setOnClickListener(policyLinkListener);
        findViewById(R.id.gf_tv_vungle).setOnClickListener(policyLinkListener);
        findViewById(R.id.gf_tv_mopub).setOnClickListener(policyLinkListener);
        findViewById(R.id.gf_tv_applovin).setOnClickListener(policyLinkListener);
        findViewById(R.id.gf_tv_bravatix).setOnClickListener(policyLinkListener);
    }

    /** 동의 여부를 저장하고 각 광고 SDK 에 반영한다. **/
    public void setADConsensuses(String appId, String zoneId, boolean consent) {
        // The stored status is written first, then each SDK receives the same answer: AdColony
        // through a "1" or "0" consent string with GDPR marked as required, AppLovin through its
        // privacy setting, Unity through the gdpr.consent metadata, and MoPub through grant or
        // revoke.
        if (consent) {
            SP.instance.set_GDPRConsent_version_status(this, true);
            AdColonyAppOptions options = new AdColonyAppOptions().setUserID("unique_user_id").setGDPRConsentString("1").setGDPRRequired(true);
            // AdColony is configured again with these options on every answer, using the app and
            // zone ids passed in from string resources.
            AdColony.configure(this, options, appId, zoneId);
            AppLovinPrivacySettings.setHasUserConsent(true, getApplicationContext());
            MetaData gdprMetaData = new MetaData(getApplicationContext());
            gdprMetaData.set("gdpr.consent", true);
            // The consent value reaches Unity only after commit. Setting the value alone is not
            // enough.
            gdprMetaData.commit();
            // If MoPub returns no personal-information manager, the MoPub step is skipped and the
            // other SDKs still get the answer.
            PersonalInfoManager personalInfoManager = MoPub.getPersonalInformationManager();
            if (personalInfoManager != null) {
                personalInfoManager.grantConsent();
            }
            // These lines log the stored status and each SDK's value read back after the update,
            // to confirm the write.
            LOG.d("consent information : " + SP.instance.get_GDPRConsent_version_status(this));
            LOG.d("adcolony gdpr String : " + options.getGDPRConsentString());
            LOG.d("adcolony gdpr Required : " + options.getGDPRRequired());
            LOG.d("applovin : " + AppLovinPrivacySettings.hasUserConsent(getApplicationContext()));
            LOG.d("unity : " + gdprMetaData.getData().toString());
        } else {
            // This branch mirrors the consent branch, with false, "0" and revokeConsent.
            SP.instance.set_GDPRConsent_version_status(this, false);
            AdColonyAppOptions options = new AdColonyAppOptions().setUserID("unique_user_id").setGDPRConsentString("0").setGDPRRequired(true);
            AdColony.configure(this, options, appId, zoneId);
            AppLovinPrivacySettings.setHasUserConsent(false, getApplicationContext());
            MetaData gdprMetaData = new MetaData(getApplicationContext());
            gdprMetaData.set("gdpr.consent", false);
            gdprMetaData.commit();
            PersonalInfoManager personalInfoManager = MoPub.getPersonalInformationManager();
            if (personalInfoManager != null) {
                personalInfoManager.revokeConsent();
            }
            LOG.d("consent information : " + SP.instance.get_GDPRConsent_version_status(this));
            LOG.d("adcolony gdpr String : " + options.getGDPRConsentString());
            LOG.d("adcolony gdpr Required : " + options.getGDPRRequired());
            LOG.d("applovin : " + AppLovinPrivacySettings.hasUserConsent(getApplicationContext()));
            LOG.d("unity : " + gdprMetaData.getData().toString());
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Forwards lifecycle events to MoPub, resuming in onPostResume and pausing and stopping in
        // the matching callbacks.
        MoPub.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MoPub.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        MoPub.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /** 뒤로 가기로는 액티비티를 닫을 수 없다. **/
    @Override
    public void onBackPressed() {

    }

    /**
     * Both permission callbacks are empty, so permission results change nothing on this screen.
     */
    @Override
    public void permissionResult_true(int requestCode) {

    }

    @Override
    public void permissionResult_false(int requestCode) {

    }




}
