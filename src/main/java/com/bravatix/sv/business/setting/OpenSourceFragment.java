/*
 * Shows a remote licence page in the app's NonLeakingWebView, set up in onCreateView and loaded in
 * onActivityCreated after the WebViewClient is attached. The header back arrow and the system back
 * button both go through onBackPressed. A failed main page swaps in the activity's network-error
 * view, whose button closes the activity.
 */
package com.bravatix.sv.business.setting;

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
 * Open source licences (SettingFragment's sf_rl_license): the licence page of the app site in a
 * WebView, like the investment rules and privacy policy pages. Back walks the WebView history
 * before closing the host activity.
 */
public class OpenSourceFragment extends AppbaseFragment {

    private NonLeakingWebView osf_wv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.open_source_fragment, null);

        osf_wv = (NonLeakingWebView) rootView.findViewById(R.id.osf_wv);
        NonLeakingWebView.webViewInit(osf_wv);

        defineHeadDefault();
        initHeadDefaultValue(R.drawable.arrow_back_bk, R.string.open_source_title, 0);
        // The header arrow shares the back-button path, so it also steps through WebView history
        // first.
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

        // The client is attached before loadUrl, so errors from the first load already reach
        // onReceivedError.
        osf_wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Failures of sub-resources such as images are ignored; only a failed main
                // document replaces the page with the error view.
                if (!request.isForMainFrame()) return;

                appbaseActivity.showNetworkError(rootView, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        appbaseActivity.finish();
                    }
                });
            }
        });

        osf_wv.loadUrl("https://www.app.example/page/opensource/opensource.html");
    }

    @Override
    public void onBackPressed() {
        // Pages opened from links inside the licence page are walked back one at a time before the
        // activity closes.
        if (osf_wv.canGoBack()) {
            osf_wv.goBack();
        } else {
            appbaseActivity.finish();
        }
    }

    // This screen shows no ads.
    @Override
    protected void checkAds() {}
}
