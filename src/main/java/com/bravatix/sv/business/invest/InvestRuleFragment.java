package com.bravatix.sv.business.invest;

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
import com.bravatix.sv.appbase.api.Api;
import com.bravatix.sv.appbase.fragment.AppbaseFragment;
import com.bravatix.sv.customizedlibraries.webview.NonLeakingWebView;

/**
 * Shows the investment rules page in a WebView. A fixed store link and mailto links are handed to
 * other apps.
 */
public class InvestRuleFragment extends AppbaseFragment {

    private NonLeakingWebView irf_wv;




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.invest_rule_fragment, null);


        irf_wv = (NonLeakingWebView)(rootView.findViewById(R.id.irf_wv));
        // Initialization runs right after the view lookup, before the settings in
        // onActivityCreated, so those settings are applied on top of it.
        NonLeakingWebView.webViewInit(irf_wv);


        defineHeadDefault();
        initHeadDefaultValue(R.drawable.arrow_back_bk, R.string.STAA0159, 0);
        initHeadDefaultEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appbaseActivity.finish();
            }
        }, null);


        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        //////////////////////////////////////////////////
        // Web View Setting
        //////////////////////////////////////////////////
        irf_wv.getSettings().setJavaScriptEnabled(true);
        irf_wv.getSettings().setBuiltInZoomControls(true);
        irf_wv.getSettings().setSupportZoom(true);
        irf_wv.getSettings().setLoadWithOverviewMode(true); // true 일경우 컨텐츠 크기 자동 조절
        irf_wv.getSettings().setUseWideViewPort(true); // 너비에 꽉 차게 할
        irf_wv.getSettings().setAllowFileAccess(false);
        irf_wv.getSettings().setAllowFileAccessFromFileURLs(false);
        irf_wv.getSettings().setAllowUniversalAccessFromFileURLs(false);

        // Both shouldOverrideUrlLoading overloads go through handleUri. Older platform versions
        // call the String form and newer ones the request form.
        irf_wv.setWebViewClient(new WebViewClient(){
            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urls) {
                return handleUri(Uri.parse(urls));
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return handleUri(request.getUrl());
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Loading is also hidden when the page finishes, so an error followed by a finish
                // still leaves it hidden.
                hideLoading(rootView);
            }

            // This overload is only called on newer platform versions, so older ones show no error
            // dialog here.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);

                if (!request.isForMainFrame()) {
                    return;
                }

                hideLoading(rootView);


                // A main page failure shows the error dialog, and its button closes the screen.
                appbaseActivity.showNetworkError(rootView, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        appbaseActivity.finish();
                    }
                });
            }

            // Returns true when the link was sent to another app, so the WebView does not load it.
            // Returns false to let the WebView load the URL itself.
            public boolean handleUri(Uri uri) {
                // The whole URL must match exactly. Links with extra parameters fall through to
                // the WebView.
                if(uri.toString().equals("market://details?id=com.example.app")) { //if condition control the opening of other app Link

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=com.example.app"));
                    startActivity(intent);

                    return true; //indicates control of the url loading by the overriding method.
                }


                if (uri.toString().startsWith("mailto:")) {
                    // ACTION_SENDTO with the mailto URI hands the link to a mail app. If no app
                    // can handle it, the link is ignored.
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(uri.toString()));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // No mail app available.
                    }
                    return true; //indicates control of the url loading by the overriding method.
                }




                return false;
            }
        });
        // The page load starts before showLoading is called. Moving the load after showLoading
        // would not change when onPageFinished hides it.
        // The backend setting (Api.BACKEND_PROPERTY) points the page's host at this machine too.
        irf_wv.loadUrl(System.getProperty(Api.BACKEND_PROPERTY, "https://www.app.example") + "/page/investment/investment.html");


        //////////////////////////////////////////////////
        // Loading
        //////////////////////////////////////////////////
        showLoading(rootView);
    }




    //////////////////////////////////////////////////
    //
    // Appbase only code.
    //
    //////////////////////////////////////////////////


    @Override
    protected void checkAds() {
    }

    @Override
    public void onBackPressed() {
        appbaseActivity.finish();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            checkAds();
        }
    }
}
