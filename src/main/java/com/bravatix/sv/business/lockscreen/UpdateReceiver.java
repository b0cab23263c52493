/*
 * Reacts to any broadcast it is registered for by making sure both background services are running
 * while a member is signed in. It marks the lock-screen service as started by code before starting
 * it, as StepRegistService also does. Each service is started only when its running check fails.
 * On Android O and later both services are started as foreground services.
 */
package com.bravatix.sv.business.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.bravatix.sv.appbase.storage.SP;
import com.bravatix.sv.appcommon.common.Utiles;
import com.bravatix.sv.appcommon.realm.GetSignedMember;
import com.bravatix.sv.business.schedule.ScheduleRegistService;

public class UpdateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if(GetSignedMember.getMemberSignedIn() != null) {
            // The started-by-code flag is set only on this path, not when the service is already
            // running.
            if(!Utiles.isLockScreenServiceRunningCheck(context)) {
                SP.instance.setLockScreenServiceStartedByCode(context, true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(new Intent(context, LockScreenService.class));
                } else {
                    context.startService(new Intent(context, LockScreenService.class));
                }
            }

            // This check is independent of the lock-screen check, so either service, both or
            // neither may be started.
            if(!Utiles.isScheduleRegistServiceRunningCheck(context)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(new Intent(context, ScheduleRegistService.class));
                } else {
                    context.startService(new Intent(context, ScheduleRegistService.class));
                }
            }
        }
    }
}
