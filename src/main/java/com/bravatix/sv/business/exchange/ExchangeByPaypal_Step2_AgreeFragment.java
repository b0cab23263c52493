/*
 * Shows the refund-policy page named in the ExchangeByPaypalDT from step 1, and asks the user to
 * agree before the amount-input step. Agree opens step 3 with the same DT. Disagree, back and the
 * right head button all open an overlay: one button cancels and closes, the other hides the
 * overlay and continues. Store and mailto links leave the WebView through intents, and step 3's OK
 * result is passed up so the chain unwinds.
 */
package com.bravatix.sv.business.exchange;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidbase.constant.OVERLAY;

import com.bravatix.sv.R;
import com.bravatix.sv.appbase.fragment.AppbaseFragment;
import com.bravatix.sv.appbase.fragmentholder.FragmentHolderActivity;
import com.bravatix.sv.customizedlibraries.webview.NonLeakingWebView;

public class ExchangeByPaypal_Step2_AgreeFragment extends AppbaseFragment {
    /**
     * Step 1 starts this screen with this code and matches its result against it.
     */
    public static int REQUEST_CODE = 10015;
    private NonLeakingWebView ebpsaf_wv;
    /**
     * The data handed over by step 1 under the DT's class-name key.
     */
    public ExchangeByPaypalDT exchangeByPaypalDT;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        exchangeByPaypalDT = (ExchangeByPaypalDT) appbaseActivity.getIntent().getSerializableExtra(ExchangeByPaypalDT.class.getCanonicalName());
        // finish() only schedules closing, so the view is still inflated below.
        if(exchangeByPaypalDT == null){
            appbaseActivity.finish();
        }

        rootView = inflater.inflate(R.layout.exchange_by_paypal_step2_agree_fragment, null);

        // The right head button behaves exactly like the disagree button.
        rootView.findViewById(R.id.ebpsaf_ll_right_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick_disagree.onClick(v);
            }
        });

        rootView.findViewById(R.id.ebpsaf_ast_agree).setOnClickListener(onClick_agree);
        rootView.findViewById(R.id.ebpsaf_ast_disagree).setOnClickListener(onClick_disagree);

        ebpsaf_wv = rootView.findViewById(R.id.ebpsaf_wv);
        NonLeakingWebView.webViewInit(ebpsaf_wv);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both shouldOverrideUrlLoading overloads are overridden because older Android versions
        // call the String form and newer ones the WebResourceRequest form. Both go through
        // handleUri.
        ebpsaf_wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                return handleUri(Uri.parse(url));
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return handleUri(request.getUrl());
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides the progress cover once the page has loaded.
                rootView.findViewById(R.id.ebpsaf_rl_progress).setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Errors for images, scripts and other subresources are ignored; only a failed
                // main page hides progress and shows an error that closes the screen.
                if (!request.isForMainFrame()) {
                    return;
                }

                rootView.findViewById(R.id.ebpsaf_rl_progress).setVisibility(View.GONE);
                appbaseActivity.showNetworkError(rootView, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        appbaseActivity.finish();
                    }
                });
            }

            // Returns true when a link is handled by an intent and false to let the WebView load
            // it. Only the exact store link and mailto: links are handled here.
            public boolean handleUri(final Uri uri) {
                final String url = uri.toString();
                if (url.equals("market://details?id=com.bravatix.sv")) {
                    final Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=com.bravatix.sv"));
                    startActivity(intent);
                    return true;
                } else if (url.startsWith("mailto:")) {
                    // ACTION_SENDTO with the mailto URI hands the address to a mail app.
                    final Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // No app can handle the mail link; stay on the page.
                    }
                    return true;
                }
                return false;
            }


        });


        final WebSettings webSettings = ebpsaf_wv.getSettings();
        // JavaScript is on, and zoom plus the wide viewport let a desktop-width page fit the
        // screen.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

        // File access is turned off, so this page cannot read local files through file: URLs.
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        // Loading starts only after the client and settings are in place, so they apply to the
        // first page.
        ebpsaf_wv.loadUrl(exchangeByPaypalDT.getRefund_policy_url());

        // Shown until onPageFinished or a main-frame error hides it.
        rootView.findViewById(R.id.ebpsaf_rl_progress).setVisibility(View.VISIBLE);

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only step 3's OK is passed up. Any other result leaves the user here to agree or
        // disagree again.
        if(requestCode == ExchangeByPaypal_Step3_InputMoneyFragment.REQUEST_CODE){
            if(resultCode == Activity.RESULT_OK){
                appbaseActivity.setResult(Activity.RESULT_OK);
                appbaseActivity.finish();
            }
        }
    }

    private View.OnClickListener onClick_agree = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            goNextStep();
        }
    };

    private View.OnClickListener onClick_disagree = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The first overlay button cancels and closes this host. The second hides the overlay
            // and continues as if the user had agreed.
            appbaseActivity.showOverlay(rootView, OVERLAY.NO_800106, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    appbaseActivity.setResult(Activity.RESULT_CANCELED);
                    appbaseActivity.finish();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    appbaseActivity.hideOverlayButtonTwo(rootView);
                    goNextStep();
                }
            });
        }
    };

    private void goNextStep(){
        // Hides the progress cover before leaving, in case the page has not finished loading.
        rootView.findViewById(R.id.ebpsaf_rl_progress).setVisibility(View.GONE);
        startActivityForResult(new Intent().setClass(appbaseActivity, FragmentHolderActivity.class)
                    .putExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT, ExchangeByPaypal_Step3_InputMoneyFragment.class.getCanonicalName())
                    .putExtra(ExchangeByPaypalDT.class.getCanonicalName(), exchangeByPaypalDT),
                ExchangeByPaypal_Step3_InputMoneyFragment.REQUEST_CODE);
    }

    @Override
    public void onBackPressed() {
        // Back behaves like disagree; null is passed because that listener never reads its view.
        onClick_disagree.onClick(null);
    }



    @Override
    public void setUserVisibleHint(boolean isUser) {
        super.setUserVisibleHint(isUser);
        // Checks ads only when the page becomes visible to the user; this class's checkAds does
        // nothing.
        if(isUser)
            checkAds();
    }

    @Override
    protected void checkAds() {

    }
}
