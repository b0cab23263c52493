/*
 * Shows a support web page inside a fragment and steers in-page navigation. onCreateView inflates
 * the layout, prepares the WebView and wires the header's back arrow. onActivityCreated then
 * attaches the WebViewClient and starts the page load, so the client is in place before any page
 * arrives. The spf_wv field set in onCreateView is shared by the later methods, which rely on that
 * call having run first.
 */
package com.bravatix.sv.business.support;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bravatix.sv.R;
import com.bravatix.sv.appbase.fragment.AppbaseFragment;
import com.bravatix.sv.customizedlibraries.webview.NonLeakingWebView;

/**
 * Customer center (SettingFragment's sf_rl_custom_center): the support page of the service site
 * in a WebView. HomeActivity puts the member's language in a cookie for that site. Back walks the
 * WebView history before closing the host activity; mailto links go to a mail app.
 */
public class SupportFragment extends AppbaseFragment {

    private NonLeakingWebView spf_wv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.support_fragment, null);

        spf_wv = (NonLeakingWebView) rootView.findViewById(R.id.spf_wv);
        NonLeakingWebView.webViewInit(spf_wv);

        defineHeadDefault();
        initHeadDefaultValue(R.drawable.arrow_back_bk, R.string.support_title, 0);
        // The header's back arrow takes the same path as the device Back key, so both step back
        // through the page history before the activity closes.
        initHeadDefaultEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, null);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        spf_wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // mailto links are handed to a mail app; every other link loads in the WebView.
                if (url.startsWith("mailto:")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        // no mail app installed; stay on the page
                    }
                    // Returning true tells the WebView the URL was handled, whether or not a mail
                    // app opened, so it never tries to load the mailto URL as a page.
                    return true;
                }
                return false;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Failures of sub-resources such as images or scripts are ignored; only a failed
                // main page replaces the screen with the network error view, whose button closes
                // the activity.
                if (!request.isForMainFrame()) {
                    return;
                }

                appbaseActivity.showNetworkError(rootView, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        appbaseActivity.finish();
                    }
                });
            }
        });

        spf_wv.loadUrl("https://www.service.example/page/support/support.html");
    }

    @Override
    public void onBackPressed() {
        if (spf_wv.canGoBack()) {
            spf_wv.goBack();
        } else {
            appbaseActivity.finish();
        }
    }

    // This screen shows no ads.
    @Override
    protected void checkAds() {}
}
