/*
 * Shows a tax form page in a web view and collects an electronic signature drawn over it. The form
 * is chosen by whether the user is marked as in the US. onCreateView reads the exchange data
 * object from the hosting activity's intent, and onActivityCreated configures the web view and
 * loads the form. The signature overlay's done button captures and uploads the drawing. A
 * successful upload stores the returned address on the shared data object, which is posted as JSON
 * to the cash request endpoint; a 2xx reply supplies a record number that opens the password step.
 * When that step returns RESULT_OK, this screen passes RESULT_OK up and closes.
 */
package com.bravatix.sv.business.exchange;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidbase.constant.PERMISSION;
import androidbase.log.LOG;
import androidbase.network.Netback;
import androidbase.network.Network;

import androidx.core.app.ActivityCompat;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.api.Api;
import com.bravatix.sv.appbase.fragment.AppbaseFragment;
import com.bravatix.sv.appbase.fragmentholder.FragmentHolderActivity;
import com.bravatix.sv.appbase.view.AutoSetText;
import com.bravatix.sv.customizedlibraries.electronicsignature.SignatureView;
import com.bravatix.sv.customizedlibraries.webview.NonLeakingWebView;

public class ExchangeByPaypal_StepTax3_DocuFragment extends AppbaseFragment {

    /**
     * Request code passed with the storage permission request made from the signature overlay's
     * done button.
     */
    public static int REQUEST_CODE = 10080;

    /**
     * Shared exchange data, null until onCreateView runs. onActivityCreated reads it to pick the
     * form URL, and the upload listener and the 2xx handler fill in fields on it before it is sent
     * on, so all of these depend on onCreateView having run first.
     */
    private ExchangeByPaypalWithTaxDT exchangeByPaypalWithTaxDT;

    private AutoSetText electronic_signature;
    private NonLeakingWebView ebpstdf_wv;

    public ExchangeByPaypal_StepTax3_DocuFragment() {}

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The extra is keyed by the data class's canonical name; if it is missing the field stays
        // null and onActivityCreated fails when it reads the US flag.
        this.exchangeByPaypalWithTaxDT = (ExchangeByPaypalWithTaxDT) appbaseActivity.getIntent().getSerializableExtra(ExchangeByPaypalWithTaxDT.class.getCanonicalName());

        rootView = inflater.inflate(R.layout.exchange_by_paypal_step_tax3_docu_fragment, null);

        defineHeadDefault();
        initHeadDefaultValue(
                R.drawable.arrow_back_bk,
                0,
                0
        );
        // The header's back arrow closes the whole hosting activity rather than stepping back
        // inside it.
        initHeadDefaultEvent(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        appbaseActivity.finish();
                    }
                },
                null
        );

        electronic_signature = rootView.findViewById(R.id.electronic_signature);
        ebpstdf_wv = rootView.findViewById(R.id.ebpstdf_wv);
        // The web view gets its base setup here; onActivityCreated adds the settings, client and
        // URL once the activity exists.
        NonLeakingWebView.webViewInit(ebpstdf_wv);

        return rootView;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The overlay is wired only when the signature row is tapped; each tap re-registers every
        // overlay listener, replacing the ones set before.
        electronic_signature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                showSignatureView(rootView);
            }
        });

        appbaseActivity.reSiginin_when401(new Runnable() {
            @Override
            public void run() {
            }
        }, new Runnable() {
            @Override
            public void run() {
            }
        });
        // JavaScript is on so the form page can run, and zoom plus wide viewport let a wide page
        // fit the screen and be zoomed. File access from and to file URLs is switched off.
        final WebSettings wcs = ebpstdf_wv.getSettings();
        wcs.setJavaScriptEnabled(true);
        wcs.setBuiltInZoomControls(true);
        wcs.setSupportZoom(true);
        wcs.setLoadWithOverviewMode(true);
        wcs.setUseWideViewPort(true);
        wcs.setAllowFileAccessFromFileURLs(false);
        wcs.setAllowFileAccess(false);
        wcs.setAllowUniversalAccessFromFileURLs(false);
        // Both shouldOverrideUrlLoading overloads hand the link to handleUri, so older and newer
        // platforms route links the same way; returning true stops the web view from loading the
        // link itself.
        ebpstdf_wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUri(Uri.parse(url));
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request) {
                return handleUri(request.getUrl());
            }

            @Override
            public void onPageFinished(final WebView view, final String url) {
                super.onPageFinished(view, url);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onReceivedError(final WebView view, final WebResourceRequest request, final WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only a loading error for the page itself shows the network error, and its
                // button closes the whole screen; sub-resource errors are ignored.
                if (!request.isForMainFrame()) {
                    return;
                }
                appbaseActivity.showNetworkError(
                        rootView,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                appbaseActivity.finish();
                            }
                        }
                );
            }

            boolean handleUri(final Uri uri) {
                if (uri.toString().equals("market://details?id=com.bravatix.sv")) {
                    final Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=com.bravatix.sv"));

                    startActivity(intent);
                    return true;
                } else if (uri.toString().startsWith("mailto:")) {
                    final Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(uri.toString()));

                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // No app can handle the mail link; stay on the page.
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });

        // An is_us value of 1 loads the W-9 URL; any other value, including 0, loads the W-8BEN
        // URL.
        if (1 == exchangeByPaypalWithTaxDT.getIs_us()) {
            ebpstdf_wv.loadUrl(exchangeByPaypalWithTaxDT.getW_9_url());
        } else {
            ebpstdf_wv.loadUrl(exchangeByPaypalWithTaxDT.getW_8_ben_url());
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the password step's request code together with RESULT_OK (-1) counts. The screen
        // then reports RESULT_OK to its own caller and finishes, so the whole flow unwinds; a
        // cancel leaves this screen open.
        if (ExchangeByPaypal_StepX_PasswordFragment.REQUEST_CODE == requestCode && -1 == resultCode) {
            appbaseActivity.setResult(-1);
            appbaseActivity.finish();
        }
    }

    @Override
    public void onBackPressed() {
        // A first back press closes an open signature overlay and keeps the drawing; a back press
        // with no overlay showing closes the activity.
        if (rootView.findViewById(R.id.aoes_ll).getVisibility() == View.VISIBLE) {
            rootView.findViewById(R.id.aoes_ll).setVisibility(View.GONE);
        } else {
            appbaseActivity.finish();
        }
    }

    /**
     * customView is the fragment's root, and every overlay view is looked up under it. A missing
     * view's NullPointerException is logged as a warning and any other exception as an error, so
     * the screen stays up without a working overlay.
     */
    public void showSignatureView(final View customView) {
        try {
            final SignatureView signatureView = customView.findViewById(R.id.aoes_signature_view);
            signatureView.setSignatureFileUploadListener(signatureFileUploadListener);
            customView.findViewById(R.id.aoes_ll).setVisibility(View.VISIBLE);
            customView.findViewById(R.id.aoes_ll).setOnTouchListener(appbaseActivity.dummyTouch);
            customView.findViewById(R.id.aoes_tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    customView.findViewById(R.id.aoes_ll).setVisibility(View.GONE);
                }
            });
            // Tapping the overlay backdrop hides it and also clears the drawing, unlike the cancel
            // button, which keeps the strokes for the next opening.
            customView.findViewById(R.id.aoes_ll).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    customView.findViewById(R.id.aoes_ll).setVisibility(View.GONE);
                    signatureView.drawLine.clear();
                }
            });
            customView.findViewById(R.id.aoes_tv_done).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // From API 23 on, both storage permissions must be granted at runtime. If
                    // either is missing, a prompt appears whose button requests both under
                    // REQUEST_CODE, and nothing is uploaded on this tap.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (
                                PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(
                                        appbaseActivity,
                                        "android.permission.READ_EXTERNAL_STORAGE"
                                )
                                        ||
                                        PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(
                                                appbaseActivity,
                                                "android.permission.WRITE_EXTERNAL_STORAGE"
                                        )
                        ) {
                            appbaseActivity.showOverlayButtonOne(
                                    R.string.STAB0675,
                                    R.string.SUIN0007,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            appbaseActivity.hideOverlayButtonOne();
                                            ActivityCompat.requestPermissions(
                                                    appbaseActivity,
                                                    new String[]{
                                                            PERMISSION.READ_EXTERNAL_STORAGE.name,
                                                            PERMISSION.WRITE_EXTERNAL_STORAGE.name
                                                    },
                                                    ExchangeByPaypal_StepTax3_DocuFragment.REQUEST_CODE
                                            );
                                        }
                                    }
                            );
                        } else {
                            // A remaining-space result under 10 shows a message and skips the
                            // upload: 9 stops here, while 10 goes on to capture.
                            if (appbaseActivity.checkRemainingSpace() < 10L) {
                                appbaseActivity.showOverlayButtonOne(
                                        R.string.STAB0622,
                                        R.string.SUPR0007,
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                appbaseActivity.hideOverlayButtonOne();
                                            }
                                        }
                                );
                            } else {
                                // The screenshot must come before the upload so there is an image
                                // of the signature view to send. The outcome comes back through
                                // signatureFileUploadListener.
                                signatureView.screenshot(customView.findViewById(R.id.aoes_signature_view));
                                signatureView.uploadSignatureToAmazonS3();
                            }
                        }
                    } else {
                        // Below API 23 the storage permissions are granted at install, so only the
                        // space check runs before capture and upload.
                        if (appbaseActivity.checkRemainingSpace() < 10L) {
                            appbaseActivity.showOverlayButtonOne(
                                    R.string.STAB0622,
                                    R.string.SUPR0007,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            appbaseActivity.hideOverlayButtonOne();
                                        }
                                    }
                            );
                        } else {
                            signatureView.screenshot(customView.findViewById(R.id.aoes_signature_view));
                            signatureView.uploadSignatureToAmazonS3();
                        }
                    }
                }
            });

            // The eraser clears the strokes but leaves the overlay open. bringToFront keeps the
            // icon drawn above the signature view so it still receives taps.
            customView.findViewById(R.id.aoes_iv_erase).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    signatureView.drawLine.clear();
                }
            });
            customView.findViewById(R.id.aoes_iv_erase).bringToFront();
        } catch (final NullPointerException e) {
            LOG.w(e);
        } catch (final Exception e) {
            LOG.e(e);
        }
    }

    /**
     * The listener is created together with the fragment, before onCreateView, but it reads
     * exchangeByPaypalWithTaxDT and rootView only when called, which happens after an upload
     * started from the overlay.
     */
    private SignatureView.SignatureFileUploadListener signatureFileUploadListener = new SignatureView.SignatureFileUploadListener() {
        @Override
        public void success(String signatureUrl) {
            // The returned address gets ".png" appended, so ".../abc" is stored as ".../abc.png"
            // and sent as signature_url.
            exchangeByPaypalWithTaxDT.setSignature_url(signatureUrl.concat(".png"));

            reqExchangeInfo(exchangeByPaypalWithTaxDT);
        }

        @Override
        public void fail(Exception e) {
            // On upload failure the overlay closes and the strokes are cleared, so the user signs
            // again from an empty pad.
            rootView.findViewById(R.id.aoes_ll).setVisibility(View.GONE);
            ((SignatureView) rootView.findViewById(R.id.aoes_signature_view)).drawLine.clear();
            appbaseActivity.showNetworkError(rootView);
        }
    };

    /**
     * The parameter shadows the field of the same name; both callers pass the field. Each value is
     * copied into a flat JSON body with the same key names, including the signature URL set just
     * before.
     */
    private void reqExchangeInfo(final ExchangeByPaypalWithTaxDT exchangeByPaypalWithTaxDT) {
        final JsonObject json = new JsonObject();
        json.addProperty("email", exchangeByPaypalWithTaxDT.getEmail());
        json.addProperty("user_name", exchangeByPaypalWithTaxDT.getUser_name());
        json.addProperty("user_name_en", exchangeByPaypalWithTaxDT.getUser_name_en());
        json.addProperty("paypal", exchangeByPaypalWithTaxDT.getPaypal());
        json.addProperty("country_no", exchangeByPaypalWithTaxDT.getCountry_no());
        json.addProperty("mobile_no", exchangeByPaypalWithTaxDT.getMobile_no());
        json.addProperty("country_code", exchangeByPaypalWithTaxDT.getCountry_code());
        json.addProperty("country_code_tax", exchangeByPaypalWithTaxDT.getCountry_code_tax());
        json.addProperty("vank_coin", exchangeByPaypalWithTaxDT.getVank_coin());
        json.addProperty("currency_code", exchangeByPaypalWithTaxDT.getCurrency_code());
        json.addProperty("is_us", exchangeByPaypalWithTaxDT.getIs_us());
        json.addProperty("zip_code", exchangeByPaypalWithTaxDT.getZip_code());
        json.addProperty("addr_1", exchangeByPaypalWithTaxDT.getAddr_1());
        json.addProperty("ssn", exchangeByPaypalWithTaxDT.getSsn());
        json.addProperty("signature_url", exchangeByPaypalWithTaxDT.getSignature_url());

        // The JSON text is posted as the body with the session's Authorization header; start sends
        // it, and the reply is dispatched by status range to the callbacks below.
        Network.request.byPost(
                new Netback() {
                    @Override
                    public boolean handleMessage(final Message msg) {
                        // Replies are handled only while the activity exists and is not finishing,
                        // so a late answer does not touch a screen being closed.
                        if (null != appbaseActivity && !appbaseActivity.isFinishing()) {
                            super.handleMessage(msg);
                        }
                        return false;
                    }

                    @Override
                    public void res200s(final JsonObject json, final JsonArray jsa) {
                        // The record number from the reply is stored on the shared data, where
                        // goPassword reads it to pass on as pk_value.
                        ExchangeByPaypal_StepTax3_DocuFragment.this.exchangeByPaypalWithTaxDT.setUser_paypal_no(
                                json.get("user_paypal_no").getAsInt()
                        );

                        goPassword();
                    }

                    // 1xx and 3xx replies get no handling and show nothing to the user.
                    @Override
                    public void res100s(final JsonObject json, final JsonArray jsa) {
                    }

                    @Override
                    public void res300s(final JsonObject json, final JsonArray jsa) {
                    }

                    @Override
                    public void res406(final JsonObject json, final JsonArray jsa) {
                        appbaseActivity.showServerResponse_when406(json, jsa);
                    }

                    @Override
                    public void res503(final JsonObject json, final JsonArray jsa) {
                        appbaseActivity.res503_serverUnderstructure(json, jsa);
                    }

                    @Override
                    public void res505(final JsonObject json, final JsonArray jsa) {
                        appbaseActivity.res505_forcedUpdate(json, jsa);
                    }

                    @Override
                    public void res400s(final JsonObject json, final JsonArray jsa) {
                        appbaseActivity.showNetworkError(rootView);
                    }

                    @Override
                    public void res401(final JsonObject json, final JsonArray jsa) {
                        // After a 401 the user is signed in again and the same request is resent
                        // with the same data; if signing in fails, the network error is shown.
                        appbaseActivity.reSiginin_when401(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        reqExchangeInfo(exchangeByPaypalWithTaxDT);
                                    }
                                },
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        appbaseActivity.showNetworkError(rootView);
                                    }
                                }
                        );
                    }

                    @Override
                    public void res499(final JsonObject json, final JsonArray jsa) {
                        appbaseActivity.showForcedSignout_499Dialog();
                    }

                    @Override
                    public void res500s(final JsonObject json, final JsonArray jsa) {
                        appbaseActivity.showNetworkError(rootView);
                    }
                },
                Api.getMainDomain() + "/cash/userCashPaypalSecondRequest",
                new StringBuilder().append(json.toString())
        ).setHeader("Authorization", appbaseActivity.getAuthorization()).start();
    }

    /**
     * The password step runs inside FragmentHolderActivity with the record number as pk_value. Its
     * result comes back to onActivityResult under the same request code.
     */
    private void goPassword() {
        startActivityForResult(
                new Intent()
                        .setClass(appbaseActivity, FragmentHolderActivity.class)
                        .putExtra(
                                FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT,
                                ExchangeByPaypal_StepX_PasswordFragment.class.getCanonicalName()
                        )
                        .putExtra("pk_value", exchangeByPaypalWithTaxDT.getUser_paypal_no()),
                ExchangeByPaypal_StepX_PasswordFragment.REQUEST_CODE
        );
    }

    @Override
    protected void checkAds() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Each time the fragment becomes visible it calls checkAds, which this class overrides
        // with an empty body.
        if (isVisibleToUser) {
            checkAds();
        }
    }
}
