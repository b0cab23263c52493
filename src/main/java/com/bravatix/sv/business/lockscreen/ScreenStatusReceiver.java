/*
 * Logs the action of every broadcast it receives and does nothing else, so it keeps no state and
 * needs no call order.
 */
package com.bravatix.sv.business.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidbase.log.LOG;

/**
 * Screen on/off receiver that LockScreenService registers while it runs. The lock-screen page it
 * would open on screen off is not part of the project, so it only logs the change.
 */
public class ScreenStatusReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the action is logged; extras are not read.
        LOG.d("ScreenStatusReceiver : " + intent.getAction());
    }
}
