/*
 * Shows one web page whose address comes from the host activity's intent extra REQUEST_PARAM_URL.
 * onCreateView inflates the layout, wires the header back arrow and finishes the activity when the
 * extra is missing or fails the WEB_URL pattern. onActivityCreated then shows the overlay,
 * configures the WebView and loads the URL. The overlay hides when the page finishes or after 5 s,
 * whichever comes first, and back, from the header or the system, steps through WebView history
 * before closing.
 */
package com.bravatix.sv.appbase.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidbase.log.LOG;

import com.bravatix.sv.R;
import com.bravatix.sv.customizedlibraries.webview.NonLeakingWebView;

public class WebViewFragment extends AppbaseFragment {
    /**
     * Read from the host activity's intent, not from fragment arguments, so the launching code
     * must put the address on the intent.
     */
    public static final String REQUEST_PARAM_URL = "REQUEST_PARAM_URL";

    private NonLeakingWebView wvf_wv;
    private String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.web_view_fragment, null);

        wvf_wv = rootView.findViewById(R.id.wvf_wv);
        NonLeakingWebView.webViewInit(wvf_wv);

        defineHeadDefault();
        // Title and right-button ids are 0 so only the back icon is set, and the null right
        // listener leaves that button without a handler.
        initHeadDefaultValue(R.drawable.arrow_back_bk, 0, 0);
        initHeadDefaultEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wvf_wv.canGoBack()) {
                    wvf_wv.goBack();
                } else {
                    appbaseActivity.finish();
                }
            }
        }, null);

        try {
            url = appbaseActivity.getIntent().getStringExtra(REQUEST_PARAM_URL);
        } catch (Exception e) {
            LOG.e(e);
            appbaseActivity.finish();
        }

        // finish() only schedules closing the activity; this method still returns rootView.
        if (url == null || !Patterns.WEB_URL.matcher(url).matches()) {
            appbaseActivity.finish();
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showLoading(rootView);

        wvf_wv.getSettings().setJavaScriptEnabled(true);
        wvf_wv.getSettings().setBuiltInZoomControls(true);
        wvf_wv.getSettings().setSupportZoom(true);
        wvf_wv.getSettings().setLoadWithOverviewMode(true);
        wvf_wv.getSettings().setUseWideViewPort(true);
        wvf_wv.getSettings().setAllowFileAccessFromFileURLs(false);
        wvf_wv.getSettings().setAllowUniversalAccessFromFileURLs(false);
        wvf_wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false keeps every link inside this WebView instead of handing it to
                // another app.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideLoading(rootView);
            }
        });

        wvf_wv.loadUrl(url);

        // Fallback for pages that finish late or never report finishing; hideLoading has no effect
        // when the overlay is already gone.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideLoading(rootView);
            }
        }, 5000);
    }

    @Override
    public void onBackPressed() {
        if (wvf_wv.canGoBack()) {
            wvf_wv.goBack();
        } else {
            appbaseActivity.finish();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Ad checks run only when the fragment becomes visible; this class's checkAds does
        // nothing.
        if (isVisibleToUser) {
            checkAds();
        }
    }

    @Override
    protected void checkAds() {
    }
}
