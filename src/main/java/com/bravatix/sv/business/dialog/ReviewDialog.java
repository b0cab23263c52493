/*
 * Asks the user about reviewing the app in a full-window dialog with three buttons. Each button
 * dismisses the dialog and sends a PUT to /user/setReviewStatus carrying a status code. A 401 asks
 * the activity to sign in again and then retries with the same code, while 406, 499, 503 and 505
 * are handed to the activity's shared handlers. Every other status is ignored. The first button
 * also opens the app's store page.
 */
package com.bravatix.sv.business.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidbase.network.Nandler;
import androidbase.network.Network;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.activity.AppbaseActivity;
import com.bravatix.sv.appbase.api.Api;

public class ReviewDialog {
    /**
     * This is null until dialogStart runs, and reviewClick dereferences it, so dialogStart must be
     * called first.
     */
    public Dialog reviewDialog;
    private AppbaseActivity activity;

    public ReviewDialog(AppbaseActivity activity) {
        this.activity = activity;
    }

    public void dialogStart() {
        // Theme_Translucent_NoTitleBar makes the dialog fill the window over a see-through
        // background, with no title bar.
        reviewDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        reviewDialog.setContentView(R.layout.dialog_review);
        // Back and outside touches cannot close it, so one of the three buttons must be pressed.
        reviewDialog.setCancelable(false);
        reviewDialog.findViewById(R.id.dr_tv_first_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button sends a fixed status code as "sts": "1", "90" or "300". Only "1"
                // also opens the store, here, so a retry after a 401 does not open it again.
                goGoogleStore();
                reviewClick("1");
            }
        });
        reviewDialog.findViewById(R.id.dr_tv_second_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reviewClick("90");
            }
        });
        reviewDialog.findViewById(R.id.dr_tv_third_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reviewClick("300");
            }
        });

        reviewDialog.show();
    }

    /**
     * Dismisses the dialog before sending the request, so a retry after a 401 calls dismiss again
     * on a dialog that is already gone, which is harmless.
     */
    public void reviewClick(String _urlParameter) {
        reviewDialog.dismiss();

        // For the second button the request body is {"sts":"90"}, sent to the main domain plus
        // /user/setReviewStatus.
        String domainPath = Api.getMainDomain() + "/user/setReviewStatus";
        JsonObject body = new JsonObject();
        body.addProperty("sts", _urlParameter);
        // The JSON text goes in as a StringBuilder, and the Authorization header comes from the
        // activity. Nothing is sent until start() is called.
        Network.request.byPut(new Nandler() {
                                  @Override
                                  public void res401(JsonObject headers, JsonArray body) {
                                      // The first runnable repeats this same request with the same
                                      // code. The second shows a network error in the ha_fl_base
                                      // view.
                                      activity.reSiginin_when401(new Runnable() {
                                          @Override
                                          public void run() {
                                              reviewClick(_urlParameter);
                                          }
                                      }, new Runnable() {
                                          @Override
                                          public void run() {
                                              activity.showNetworkError((View) activity.findViewById(R.id.ha_fl_base));
                                          }
                                      });
                                  }

                                  @Override
                                  public void res406(JsonObject headers, JsonArray body) {
                                      // The activity shows the server's 406 response in the same
                                      // base view.
                                      activity.showServerResponse_when406( activity.findViewById(R.id.ha_fl_base), headers, body );
                                  }

                                  @Override
                                  public void res503(final JsonObject headers, JsonArray body) {
                                      activity.res503_serverUnderstructure( headers, body );
                                  }

                                  @Override
                                  public void res505(final JsonObject headers, JsonArray body) {
                                      activity.res505_forcedUpdate( headers, body );
                                  }

                                  @Override
                                  public void res499(JsonObject headers, JsonArray body) {
                                      activity.showForcedSignout_499Dialog();
                                  }

                                  // Success and all other statuses do nothing, because the dialog
                                  // was already dismissed before the request was sent.
                                  @Override
                                  public void res100s(JsonObject headers, JsonArray body) {
                                  }

                                  @Override
                                  public void res200s(JsonObject headers, JsonArray body) {
                                  }

                                  @Override
                                  public void res300s(JsonObject headers, JsonArray body) {
                                  }

                                  @Override
                                  public void res500s(JsonObject headers, JsonArray body) {
                                  }

                                  @Override
                                  public void res400s(JsonObject headers, JsonArray body) {
                                  }
                              }
                , domainPath, new StringBuilder().append(body.toString())

        ).setHeader("Authorization", activity.getAuthorization())
                .start();
    }

    /**
     * This opens the store page the same way as the forced-update dialog, market: first and then
     * https, but it leaves the activity running.
     */
    public void goGoogleStore() {
        final String appPackageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException anfe) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
