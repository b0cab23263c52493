/*
 * Restarts LockScreenService when a broadcast arrives, but only while a member is signed in and
 * the service is not already running; it records in SP that code started it before making the
 * start call.
 */
package com.bravatix.sv.business.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.bravatix.sv.appbase.storage.SP;
import com.bravatix.sv.appcommon.common.Utiles;
import com.bravatix.sv.appcommon.realm.GetSignedMember;

/**
 * Target of the repeating restart alarm ("RestartReceiver.bravatix.restart") that LockScreenService
 * sets when it is destroyed. Starts the service again while a member is signed in; the service's
 * onCreate cancels the alarm.
 */
public class RestartReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The two checks keep a broadcast from starting a service that is already running, or
        // starting one with nobody signed in.
        if (GetSignedMember.getMemberSignedIn() != null && !Utiles.isLockScreenServiceRunningCheck(context)) {
            // LockScreenService stops itself unless it was started with this flag set.
            SP.instance.setLockScreenServiceStartedByCode(context, true);
            // From Android O on, a receiver may only start a background service through
            // startForegroundService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On O and later the started service must call startForeground shortly after it
                // starts, which LockScreenService has to do itself.
                context.startForegroundService(new Intent(context, LockScreenService.class));
            } else {
                context.startService(new Intent(context, LockScreenService.class));
            }
        }
    }
}
