/*
 * Loads the terms text from the server and lays it out as text views in a scrolling screen, whose
 * header back arrow and back key both close the hosting Activity. onCreateView inflates the layout
 * and finds the paragraph container, then onActivityCreated starts reqTerms. reqTerms builds the
 * URL from the cached string-resource locale, shows a loading indicator and sends a GET whose
 * Netback sends each status code to its own handler. A 200 passes the "values_terms" array to
 * resTerms, which rebuilds the container. Failures without their own dialog show a network-error
 * overlay whose button runs reqTerms again.
 */
package com.bravatix.sv.business.terms;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidbase.network.Netback;
import androidbase.network.Network;
import androidbase.text.Spannabler;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.api.Api;
import com.bravatix.sv.appbase.fragment.AppbaseFragment;
import com.bravatix.sv.appbase.stringresource.StringResourceRealm;
import com.bravatix.sv.appbase.view.AutoSetText;

/**
 * Terms of service (SettingFragment's sf_rl_agreement). The text comes from the same getTerm
 * request the sign-up screen uses; each entry of "values_terms" becomes one paragraph.
 */
public class TermsFragment extends AppbaseFragment {

    /**
     * Vertical container from terms_fragment that receives the generated paragraph views; resTerms
     * empties and refills it.
     */
    private LinearLayout tf_ll_terms;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.terms_fragment, null);

        defineHeadDefault();
        // Header with the back arrow and the title resource; below, the left click listener closes
        // the Activity and the right one is null.
        initHeadDefaultValue(R.drawable.arrow_back_bk, R.string.SUPR0005, 0);
        initHeadDefaultEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appbaseActivity.finish();
            }
        }, null);

        tf_ll_terms = (LinearLayout) rootView.findViewById(R.id.tf_ll_terms);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView has set rootView and tf_ll_terms, which showLoading, the
        // callbacks and resTerms all use.
        reqTerms();
    }

    private void reqTerms() {
        StringResourceRealm stringResourceRealm = appbaseActivity.getStringResource();
        // Without a cached locale there is no terms URL to build.
        if (null == stringResourceRealm || null == stringResourceRealm.getLocale()) {
            restartApp();
            // Returns before showLoading, so no loading indicator is left on screen when no
            // request is sent.
            return;
        }

        // Server locale uses a dash: "en_US" requests ".../getTerm/en-US".
        String url = Api.getCdnDomain() + "/3600/common/getTerm/" + stringResourceRealm.getLocale().replaceAll("_", "-");

        // Hidden again in handleMessage for every response that reaches it, whatever its code.
        showLoading(rootView);

        Network.request.byGet(new Netback() {
            @Override
            public boolean handleMessage(Message msg) {
                // A response that arrives once the Activity is gone or finishing is ignored:
                // nothing below runs, neither the loading hide nor the retry overlay.
                if (null == appbaseActivity || appbaseActivity.isFinishing()) return false;

                // Runs before getStatusCode is read below.
                super.handleMessage(msg);

                hideLoading(rootView);

                // Any other failure than those with their own dialog (406, 499, 503, 505) offers a
                // retry of the same request.
                int code = getStatusCode();
                // Example: a 404 or a 500 fails every test and gets the retry overlay, while a 503
                // is left to res503 and its own dialog.
                if (200 != code && 406 != code && 499 != code && 503 != code && 505 != code) {
                    appbaseActivity.showNetworkError(rootView, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Removes the overlay, then repeats the whole request, including the
                            // locale check and a new loading indicator.
                            appbaseActivity.hideOverlayButtonOne(rootView);
                            reqTerms();
                        }
                    });
                }
                return false;
            }

            @Override
            public void res200s(JsonObject termsAndPrivacy, JsonArray arr) {
                // Only the "values_terms" member of the response object is used; each element must
                // be a JSON string, since resTerms reads it with getAsString.
                resTerms(termsAndPrivacy.get("values_terms").getAsJsonArray());
            }

            @Override
            public void res406(JsonObject obj, JsonArray arr) {
                appbaseActivity.showServerResponse_when406(rootView, obj, arr);
            }

            @Override
            public void res499(JsonObject obj, JsonArray arr) {
                appbaseActivity.showForcedSignout_499Dialog();
            }

            @Override
            public void res503(JsonObject obj, JsonArray arr) {
                appbaseActivity.res503_serverUnderstructure(obj, arr);
            }

            @Override
            public void res505(JsonObject obj, JsonArray arr) {
                appbaseActivity.res505_forcedUpdate(obj, arr);
            }

            // The other codes are covered by the retry overlay in handleMessage.
            @Override
            public void res100s(JsonObject obj, JsonArray arr) { }
            @Override
            public void res300s(JsonObject obj, JsonArray arr) { }
            @Override
            public void res400s(JsonObject obj, JsonArray arr) { }
            @Override
            public void res401(JsonObject obj, JsonArray arr) { }
            @Override
            public void res500s(JsonObject obj, JsonArray arr) { }
        }, url).start();
    }

    private void resTerms(JsonArray terms) {
        // Cleared first so that a repeated successful response replaces the paragraphs instead of
        // adding a second copy below them.
        tf_ll_terms.removeAllViews();

        // One LayoutParams instance is shared by all paragraphs: full width, with height fitting
        // each view's own text.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < terms.size(); i++) {
            AutoSetText ast = new AutoSetText(appbaseActivity);
            ast.setLayoutParams(lp);
            ast.setTextColor(Color.parseColor("#242424"));
            ast.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.5f);
            // Spannabler gets the size already converted to pixels by getTextSize, so the 12.5sp
            // set above must come before this call.
            ast.setText(Spannabler.instance.getSpannable(terms.get(i).getAsString(), ast.getTextSize(), ast));
            tf_ll_terms.addView(ast);
        }
    }

    @Override
    public void onBackPressed() {
        // The back key closes the Activity, the same as the header arrow.
        appbaseActivity.finish();
    }

    // This screen shows no ads.
    @Override
    protected void checkAds() {}
}
