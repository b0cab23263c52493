/*
 * Shows an agreement or notice page in a web view and records the user's choice on the server.
 * onCreate reads the agreement extras, hides both button boxes and reveals the one- or two-button
 * box. The matching init method labels the buttons, wires their listeners and loads agreementUrl.
 * Every accept or decline tap goes through setAgreement, which sends the notice id and button
 * number with a PUT and closes the screen only on a 2xx reply. When agreementForce is set,
 * declining skips the server and cancels instead.
 */
package com.bravatix.sv.webviewactivity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import androidbase.log.LOG;
import androidbase.network.Netback;
import androidbase.network.Network;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.activity.AppbaseActivity;
import com.bravatix.sv.appbase.api.Api;
import com.bravatix.sv.appbase.view.AutoSetText;
import com.bravatix.sv.customizedlibraries.webview.NonLeakingWebView;

public class ServiceAlertActivity extends AppbaseActivity {

    private AutoSetText saa_ast_one_btn_box_b1;
    private AutoSetText saa_ast_two_btn_box_b1;
    private AutoSetText saa_ast_two_btn_box_b2;

    private LinearLayout saa_ll_right_btn;
    private LinearLayout saa_ll_one_btn_box;
    private LinearLayout saa_ll_two_btn_box;

    private NonLeakingWebView saa_wv;

    String agreementUrl;
    public static final String REQUEST_PARAM_BUTTON_COUNT = "REQUEST_PARAM_BUTTON_COUNT";

    /**
     * Read with default 0 and only logged; the layout choice at the end of onCreate rereads the
     * extra itself.
     */
    int agreementButtonCount;
    String agreementButton1;
    String agreementButton2;

    /**
     * Sent back unchanged as agreement_notice in setAgreement's body; it is 0 when the extra is
     * absent.
     */
    int agreementNotice;

    /**
     * When true, declining is not recorded: the decline control sets RESULT_CANCELED and calls
     * finishAffinity instead of setAgreement(0).
     */
    boolean agreementForce;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_alert_activity);

        saa_ll_right_btn = findViewById(R.id.saa_ll_right_btn);

        saa_wv = findViewById(R.id.saa_wv);
        // File access is switched off before the intent's page is loaded, so the page cannot reach
        // local files through file: URLs.
        saa_wv.getSettings().setAllowFileAccess(false);
        saa_wv.getSettings().setAllowFileAccessFromFileURLs(false);
        saa_wv.getSettings().setAllowUniversalAccessFromFileURLs(false);

        saa_ll_one_btn_box = findViewById(R.id.saa_ll_one_btn_box);
        saa_ll_two_btn_box = findViewById(R.id.saa_ll_two_btn_box);
        // Both boxes start hidden, and exactly one is made visible below, matching the init method
        // that wires its buttons.
        saa_ll_one_btn_box.setVisibility(View.GONE);
        saa_ll_two_btn_box.setVisibility(View.GONE);

        saa_ast_one_btn_box_b1 = findViewById(R.id.saa_ast_one_btn_box_b1);

        saa_ast_two_btn_box_b1 = findViewById(R.id.saa_ast_two_btn_box_b1);
        saa_ast_two_btn_box_b2 = findViewById(R.id.saa_ast_two_btn_box_b2);

        // This close handler is temporary: onCreate always calls initOneButton or initTwoButtons,
        // and both replace it.
        saa_ll_right_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        NonLeakingWebView.webViewInit(saa_wv);

        agreementNotice = getIntent().getIntExtra("agreement_notice", 0);
        agreementUrl = getIntent().getStringExtra("agreement_url");
        agreementButtonCount = getIntent().getIntExtra("agreement_button_cnt", 0);
        agreementButton1 = getIntent().getStringExtra("agreement_button_1");
        agreementButton2 = getIntent().getStringExtra("agreement_button_2");
        agreementForce = getIntent().getBooleanExtra("agreement_force", false);

        LOG.d("agreementNotice" + agreementNotice);
        LOG.d("agreementUrl " + agreementUrl);
        LOG.d("agreementButtonCount " + agreementButtonCount);
        LOG.d("agreementButton1 " + agreementButton1);
        LOG.d("agreementButton2 " + agreementButton2);
        LOG.d("agreementForce " + agreementForce);

        // Only a count of exactly 1 picks the one-button box, and a missing extra defaults to 1
        // here. Any other value, such as 2 or 0, gets the two-button box.
        if (1 == getIntent().getIntExtra("agreement_button_cnt", 1)) {
            saa_ll_one_btn_box.setVisibility(View.VISIBLE);
            initOneButton();
        } else {
            saa_ll_two_btn_box.setVisibility(View.VISIBLE);
            initTwoButtons();
        }
    }

    /**
     * 버튼이 1개일 떄 호출.
     */
    private void initOneButton() {
        saa_ast_one_btn_box_b1.setText(agreementButton1);

        LOG.d("initOneButton");
        LOG.d("agreement_notice : " + agreementNotice);

        // Accepting sends button number 1.
        saa_ast_one_btn_box_b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAgreement(1);
            }
        });

        // In the one-button layout the close control is the only way to decline, so it sends 0
        // unless declining is forced to exit.
        if (!agreementForce) {
            saa_ll_right_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setAgreement(0);
                }
            });
        } else {
            saa_ll_right_btn.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    ((Activity) view.getContext()).setResult(RESULT_CANCELED);
                    finishAffinity();
                }
            });
        }
        saa_wv.loadUrl(agreementUrl);
    }

    private void initTwoButtons() {
        saa_ast_two_btn_box_b1.setText(agreementButton1);
        saa_ast_two_btn_box_b2.setText(agreementButton2);

        // Button 1 always accepts with number 1, whether or not declining is forced.
        saa_ast_two_btn_box_b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAgreement(1);
            }
        });

        if (!agreementForce) {
            saa_ast_two_btn_box_b2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setAgreement(0);
                }
            });
        } else {
            saa_ast_two_btn_box_b2.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    ((Activity) view.getContext()).setResult(RESULT_CANCELED);
                    finishAffinity();
                }
            });
        }

        // Close repeats button 2's tap, so it follows the same forced or unforced decline rule.
        saa_ll_right_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saa_ast_two_btn_box_b2.performClick();
            }
        });

        saa_wv.loadUrl(agreementUrl);
    }

    /**
     * result is the button number sent to the server: 1 for accept, 0 for decline.
     */
    private void setAgreement(int result) {
        // The loading indicator stays up until the Netback's handleMessage runs and hides it.
        showLoading();

        JsonObject send = new JsonObject();
        send.addProperty("agreement_notice", agreementNotice);
        send.addProperty("agreement_btn_no", result);

        // The body is the JSON pair agreement_notice and agreement_btn_no, e.g.
        // {"agreement_notice":5,"agreement_btn_no":1}. It is sent with the Authorization header,
        // and start() runs the request.
        Network.request.byPut(new Netback() {
            @Override
            public boolean handleMessage(Message msg) {
                super.handleMessage(msg);
                hideLoading();

                return false;
            }

            @Override
            public void res100s(JsonObject param, JsonArray body) {

            }

            @Override
            public void res200s(JsonObject param, JsonArray body) {
                // Only a 2xx reply closes the screen. Every other status handler is empty, so the
                // page stays open and the user can tap again.
                ServiceAlertActivity.this.finish();
            }

            @Override
            public void res300s(JsonObject param, JsonArray body) {

            }

            @Override
            public void res400s(JsonObject param, JsonArray body) {

            }

            @Override
            public void res401(JsonObject param, JsonArray body) {

            }

            @Override
            public void res406(JsonObject param, JsonArray body) {

            }

            @Override
            public void res499(JsonObject param, JsonArray body) {

            }

            @Override
            public void res500s(JsonObject param, JsonArray body) {

            }

            @Override
            public void res503(JsonObject param, JsonArray body) {

            }

            @Override
            public void res505(JsonObject param, JsonArray body) {

            }
        }, Api.getMainDomain() + "/user/setAgreement", new StringBuilder().append(send.toString())).setHeader("Authorization", getAuthorization()).start();
    }

    /**
     * No permission result changes this screen, so both callbacks are empty.
     */
    @Override
    public void permissionResult_true(int requestCode) {

    }

    @Override
    public void permissionResult_false(int requestCode) {

    }
}
