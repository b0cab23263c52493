/*
 * Every constructor passes the application context up to WebView, so getContext on this view
 * returns that context rather than the inflating Activity.
 */
package com.bravatix.sv.customizedlibraries.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView built on the application context instead of the Activity that inflates it, so a page
 * that outlives its screen cannot hold that Activity in memory.
 */
public class NonLeakingWebView extends WebView {

    public NonLeakingWebView(Context context) {
        super(context.getApplicationContext());
    }

    public NonLeakingWebView(Context context, AttributeSet attrs) {
        super(context.getApplicationContext(), attrs);
    }

    public NonLeakingWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context.getApplicationContext(), attrs, defStyleAttr);
    }

    /**
     * Common settings for every screen: JavaScript and DOM storage on, and links open inside the
     * view. Callers that need more set their own settings or WebViewClient after this call.
     */
    public static void webViewInit(NonLeakingWebView webView) {
        // Static, so a caller applies it to an instance after creation or inflation.
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A plain WebViewClient makes clicked links load in this view instead of being handed to
        // another app.
        webView.setWebViewClient(new WebViewClient());
    }
}
