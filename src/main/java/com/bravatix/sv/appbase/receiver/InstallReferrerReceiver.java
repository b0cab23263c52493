/*
 * Handles the Play install-referrer broadcast and stores a referrer of 6 or 7 characters as the
 * invited user code. An already stored code of that length is kept. An empty, missing or default
 * organic referrer is treated as no referrer.
 */
package com.bravatix.sv.appbase.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidbase.log.LOG;

import com.bravatix.sv.appbase.storage.SP;

public class InstallReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the install-referrer action is handled; any other action is ignored.
        if (intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) {
            String recommendKey = "";
            try {
                // A missing extras bundle or referrer value throws here and falls to the catch,
                // which leaves recommendKey empty.
                recommendKey = intent.getExtras().getString("referrer");
                Log.e("InstallReferrerReceiver", "referrer 0 [" + recommendKey + "]");

                if ("".equals(recommendKey)) recommendKey = "";
                else if (recommendKey.isEmpty()) recommendKey = "";
                else if ("utm_source=google-play&utm_medium=organic".equals(recommendKey)) recommendKey = "";

            } catch (Exception e) {
                recommendKey = "";
            }

            LOG.e("REFERRER: [" + recommendKey + "]");

            String userCode = SP.instance.getInvited_UserCodeLength_6_or_7(context);

            Log.e("InstallReferrerReceiver", "recommendKey [" + recommendKey + "] userCode [" + userCode + "]");

            // Only referrers of 6 or 7 characters are stored. For example, "AB12CD" (6 characters)
            // qualifies, while the cleared empty value or a long campaign string never reaches the
            // store.
            if (6 <= recommendKey.length() && recommendKey.length() <= 7) {
                // An empty stored code or the "@SUPER" marker is replaced by the referrer.
                if (userCode.equals("") || userCode.equals("@SUPER")) {
                    SP.instance.setInvited_UserCodeLength_6_or_7(context, recommendKey);
                } else if (6 <= userCode.length() && userCode.length() <= 7) {
                    // a valid user code is already stored; keep it
                    ;
                } else {
                    // A stored code of any other length, for example 5 or 8 characters, is
                    // overwritten by the valid referrer.
                    SP.instance.setInvited_UserCodeLength_6_or_7(context, recommendKey);
                }
            }
        }
    }
}
