/*
 * Shows a fixed HTTPS privacy policy page inside a fragment's NonLeakingWebView. onCreateView
 * inflates the layout, initialises the WebView and sets up the header, whose back button steps
 * back through the WebView's history and finishes the host activity once there is none left.
 * onActivityCreated then configures the WebView, installs a client that sends market and mailto
 * links to other apps, and loads the page, so it relies on onCreateView having already assigned
 * the WebView. A main-frame load error swaps in the activity's network error screen.
 */
package com.bravatix.sv.business.privacypolicy;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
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

public class PrivacyPolicyFragment extends AppbaseFragment {

    /**
     * Assigned in onCreateView; onActivityCreated, both back handlers and the WebView client all
     * read it afterwards.
     */
    private NonLeakingWebView ppf_wv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        this.rootView = inflater.inflate(R.layout.privacy_policy_fragment, null);

        ppf_wv = (NonLeakingWebView) this.rootView.findViewById(R.id.ppf_wv);
        NonLeakingWebView.webViewInit(ppf_wv);

        defineHeadDefault();
        // Header gets the back-arrow drawable and the STAB0027 title string; the third argument is
        // passed as 0.
        initHeadDefaultValue(R.drawable.arrow_back_bk, R.string.STAB0027, 0);

        // Same rule as onBackPressed, so the header arrow and the hardware back key behave the
        // same way: leave the activity only when there is no WebView history left.
        initHeadDefaultEvent(new View.OnClickListener() {   //  default onclick 이벤트 재작성
            @Override
            public void onClick(View v) {
                if( ppf_wv.canGoBack() ) {
                    ppf_wv.goBack();
                } else {
                    PrivacyPolicyFragment.this.appbaseActivity.finish();
                }
            }
        }, null);

        return this.rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //웹뷰 자바스크립트 사용 가능하도록 설정
        ppf_wv.getSettings().setJavaScriptEnabled(true);
        // Zoom and wide-viewport overview mode let the page fit the screen and still be zoomed;
        // the three file-access switches below are turned off.
        ppf_wv.getSettings().setBuiltInZoomControls(true);
        ppf_wv.getSettings().setSupportZoom(true);
        ppf_wv.getSettings().setLoadWithOverviewMode(true);
        ppf_wv.getSettings().setUseWideViewPort(true);
        ppf_wv.getSettings().setAllowFileAccessFromFileURLs(false);
        ppf_wv.getSettings().setAllowUniversalAccessFromFileURLs(false);
        ppf_wv.getSettings().setAllowFileAccess(false);

        // Both shouldOverrideUrlLoading overloads feed handleUri. Returning true stops the WebView
        // from loading the link itself, and false lets it navigate normally.
        ppf_wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                final Uri uri = Uri.parse(url);
                return handleUri(uri);
            }

            // This request-based overload is the one called on Lollipop and later; older platforms
            // call the String overload above.
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request) {
                final Uri uri = request.getUrl();
                return handleUri(uri);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Errors from sub-resources such as images or scripts are ignored, so only a
                // failure of the page itself shows the error screen.
                if (!request.isForMainFrame()) {
                    return;
                }

                // A main-page error replaces the view with the network error screen whose button
                // closes the activity.
                PrivacyPolicyFragment.this.appbaseActivity.showNetworkError(PrivacyPolicyFragment.this.rootView, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PrivacyPolicyFragment.this.appbaseActivity.finish();
                    }
                });
            }

            // Two kinds of link are handed to other apps: the exact market link and any mailto:
            // link. Every other URI returns false and loads inside the WebView.
            public boolean handleUri(final Uri uri) {
                // The comparison is an exact string match, so a market link with any other text
                // falls through to the WebView.
                if (uri.toString().equals("market://details?id=APP_PACKAGE_ID")) {
                    final Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=APP_PACKAGE_ID"));
                    startActivity(intent);
                    return true;
                } else if (uri.toString().startsWith("mailto:")) {
                    final Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(uri.toString()));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // No app can handle the mail link; stay on the page.
                    }
                    // Returns true even when no mail app exists, so the WebView never tries to
                    // open the mailto: link as a page.
                    return true;
                }
                return false;
            }
        });

        String url = "https://www.policy-site.example/page/privacy/privacy.html";

        // The client is installed before this load, so a failure of this first page already
        // reaches onReceivedError.
        ppf_wv.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if( ppf_wv.canGoBack() ) {
            ppf_wv.goBack();
        } else {
            this.appbaseActivity.finish();
        }
    }

    @Override
    protected void checkAds() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            this.checkAds();
        }
    }
}
