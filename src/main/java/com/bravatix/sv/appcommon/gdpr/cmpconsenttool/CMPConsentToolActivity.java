/*
 * Hosts a web consent form. openCmpConsentToolView parks the caller's callback in a static field
 * and starts this activity with the settings. onCreate records the subject-to-GDPR flag and loads
 * the form URL, and the WebViewClient watches for the consent scheme to save the result and close.
 * onDestroy then fires the parked callback once and drops it.
 */
package com.bravatix.sv.appcommon.gdpr.cmpconsenttool;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bravatix.sv.R;
import com.bravatix.sv.appbase.activity.AppbaseActivity;
import com.bravatix.sv.appcommon.gdpr.cmpconsenttool.callbacks.OnCloseCallback;
import com.bravatix.sv.appcommon.gdpr.cmpconsenttool.model.CMPSettings;
import com.bravatix.sv.appcommon.gdpr.cmpconsenttool.storage.CMPStorage;

/**
 * Shows the consent tool page of CMPSettings. The page hands the user's consent string back by
 * opening "consent://<consent string>"; it is stored in CMPStorage and the screen closes. The
 * callback given to openCmpConsentToolView is told when the screen closes, however it closes.
 */
public class CMPConsentToolActivity extends AppbaseActivity {

    private static final String CONSENT_SCHEME = "consent://";
    /**
     * Query parameter under which an earlier consent string is passed to the page.
     */
    private static final String CONSENT_STRING_PARAM = "code64";

    /**
     * Static because the callback cannot travel in the Intent; one consent tool is open at a time.
     */
    private static OnCloseCallback onCloseCallback;

    private WebView ccta_wv;

    public static void openCmpConsentToolView(CMPSettings cmpSettings, Context context, OnCloseCallback onCloseCallback) {
        CMPConsentToolActivity.onCloseCallback = onCloseCallback;
        // NEW_TASK lets the call come from a Context that is not an Activity.
        context.startActivity(new Intent(context, CMPConsentToolActivity.class)
                .putExtra(CMPSettings.class.getCanonicalName(), cmpSettings)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cmp_consent_tool_activity);

        // The settings must have been put as a Serializable extra by openCmpConsentToolView.
        // Without them cmpSettings is null and the next line throws.
        CMPSettings cmpSettings = (CMPSettings) getIntent().getSerializableExtra(CMPSettings.class.getCanonicalName());
        CMPStorage.setSubjectToGdpr(this, cmpSettings.getSubjectToGdpr());

        ccta_wv = findViewById(R.id.ccta_wv);
        ccta_wv.getSettings().setJavaScriptEnabled(true);
        ccta_wv.getSettings().setDomStorageEnabled(true);
        ccta_wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (null != url && url.startsWith(CONSENT_SCHEME)) {
                    CMPStorage.setConsentString(CMPConsentToolActivity.this, url.substring(CONSENT_SCHEME.length()));
                    finish();
                    // Returning true stops the WebView from trying to load the consent scheme
                    // itself.
                    return true;
                }
                // Any other link, including navigation inside the tool, loads in this WebView.
                return false;
            }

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

        // A consent string given or stored before is handed to the tool so it opens with the
        // earlier choices.
        String consentString = null != cmpSettings.getConsentString() ? cmpSettings.getConsentString() : CMPStorage.getConsentString(this);
        // buildUpon keeps any query already in the configured URL, and appendQueryParameter adds
        // the consent string after it, URL-encoded.
        Uri.Builder url = Uri.parse(cmpSettings.getConsentToolUrl()).buildUpon();
        if (null != consentString) {
            url.appendQueryParameter(CONSENT_STRING_PARAM, consentString);
        }
        ccta_wv.loadUrl(url.build().toString());
    }

    @Override
    public void onBackPressed() {
        // Back first walks the tool's page history; only at its first page does it close the
        // screen.
        if (ccta_wv.canGoBack()) {
            ccta_wv.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // isFinishing leaves out destroys caused by a configuration change, so the callback fires
        // only when the screen really closes.
        if (isFinishing() && null != onCloseCallback) {
            onCloseCallback.onWebViewClosed();
            // Clearing the static field drops the reference to the caller's callback and keeps it
            // from firing twice.
            onCloseCallback = null;
        }
        super.onDestroy();
    }

    @Override
    public void permissionResult_true(int requestCode) {

    }

    @Override
    public void permissionResult_false(int requestCode) {

    }
}
