/*
 * Network-change broadcast receiver that only writes a debug log line with its class name when
 * NetworkConnectChecker reports the network as enabled.
 */
package com.bravatix.sv.appbase.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidbase.log.LOG;
import androidbase.network.NetworkConnectChecker;

public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {

        if (NetworkConnectChecker.instance.isNetworkEnable(context, 0)) {
            LOG.d(getClass().getCanonicalName());
        }
    }
}
