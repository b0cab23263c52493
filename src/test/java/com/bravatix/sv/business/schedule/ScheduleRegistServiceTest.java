/*
 * Exercises ScheduleRegistService under Robolectric in two ways. One test writes a row straight
 * into the encrypted schedule realm, starts the service with "upload", wipes the rows, starts it
 * again with "download", and checks the restored row and the alarm set from it. The other starts
 * one service instance several times and counts its registered alarm receivers. The private
 * helpers open the schedule realm with the key kept in the default realm's settings row, so every
 * helper call needs a signed-in user whose setup has stored that key.
 */
package com.bravatix.sv.business.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.bravatix.sv.AppHost;
import com.bravatix.sv.appcommon.realm.SettingRealm;
import com.bravatix.sv.business.home.HomeHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

import io.realm.Realm;
import io.realm.RealmConfiguration;

/** Rules of ScheduleRegistService: its S3 backup round trip keeps the 12-digit dates, and starts add no second receiver. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleRegistServiceTest {

    @Test
    public void itsBackupRoundTripKeepsTheDateAndSetsTheAlarmFromTheRestoredRows() throws Exception {
        AppHost.signIn("sched40c", "sched40c@example.com", "Secret-123");
        AppHost.runStartedServices();
        Application app = RuntimeEnvironment.getApplication();
        Calendar at = Calendar.getInstance();
        // Two days ahead keeps 08:15 in the future whatever time of day the test runs, so the
        // service has an alarm to set.
        at.add(Calendar.DAY_OF_MONTH, 2);
        at.set(Calendar.HOUR_OF_DAY, 8);
        at.set(Calendar.MINUTE, 15);
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        // Calendar.MONTH is zero-based, hence the +1: March reads as 2 and is passed as 3.
        long ymdhm = ScheduleUtil.combineYmdhm(at.get(Calendar.YEAR), at.get(Calendar.MONTH) + 1, at.get(Calendar.DAY_OF_MONTH), 8, 15);
        write(one("pk-40c", ymdhm, "Flight 40c"));

        // This snapshot of the bucket's files is what s3Changed compares against, so only a file
        // written by this upload counts.
        java.util.Map<java.nio.file.Path, String> before = ScheduleHost.s3Files("file.bucket.example", "alarm");
        app.startService(new Intent(app, ScheduleRegistService.class).putExtra(ScheduleRegistService.class.getCanonicalName(), "upload"));
        AppHost.runStartedServices();
        assertNotNull(HomeHost.pump(() -> ScheduleHost.s3Changed("file.bucket.example", "alarm", before)));
        // With the realm emptied, the row read below can only have come back through the download.
        clear();

        app.startService(new Intent(app, ScheduleRegistService.class).putExtra(ScheduleRegistService.class.getCanonicalName(), "download"));
        AppHost.runStartedServices();
        ScheduleRealm restored = HomeHost.pump(() -> read("pk-40c"));
        assertNotNull(restored);
        assertEquals(ymdhm, restored.getYmdhm());
        assertEquals(8, restored.getHour());
        assertEquals(15, restored.getMinute());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The trigger is matched to the millisecond, which works only because the seconds and
        // milliseconds of at were zeroed.
        assertNotNull("no alarm at " + at.getTime(), HomeHost.pump(() -> alarms.getScheduledAlarms().stream()
                .filter(a -> a.getTriggerAtMs() == at.getTimeInMillis()).findFirst().orElse(null)));
    }

    @Test
    public void startsOfTheRunningServiceKeepOneAlarmReceiver() throws Exception {
        AppHost.signIn("sched40d", "sched40d@example.com", "Secret-123");
        Application app = RuntimeEnvironment.getApplication();
        int before = receivers(app);
        ServiceController<ScheduleRegistService> service = Robolectric.buildService(ScheduleRegistService.class).create();
        // Three start commands go to one created instance, and the receiver count must still rise
        // by exactly one, so registration is tied to creation rather than to each start.
        service.startCommand(0, 1);
        service.startCommand(0, 2);
        service.startCommand(0, 3);
        assertEquals(before + 1, receivers(app));
        // a refresh with nothing due leaves no alarm
        clear();
        app.sendBroadcast(new Intent(ScheduleRegistService.AlarmBroadcastReceiver_IntentFilter_Action).putExtra(ScheduleRegistService.ALARM.refresh.name(), true));
        // The condition holds at once; the assertion below relies on the refresh broadcast having
        // been handled by then.
        HomeHost.pump(() -> true);
        assertNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
    }

    private static int receivers(Application app) {
        return (int) shadowOf(app).getRegisteredReceivers().stream()
                .filter(w -> w.intentFilter.hasAction(ScheduleRegistService.AlarmBroadcastReceiver_IntentFilter_Action)).count();
    }

    private static ScheduleRealm one(String pk, long ymdhm, String desc) {
        ScheduleRealm row = new ScheduleRealm();
        row.setPk(pk);
        row.setYmdhm(ymdhm);
        row.setDesc(desc);
        row.setIsTime(true);
        // The last four digits of ymdhm are hour and minute: for a value ending in 0815, /100 %100
        // gives 8 and %100 gives 15.
        row.setHour((int) (ymdhm / 100 % 100));
        row.setMinute((int) (ymdhm % 100));
        return row;
    }

    private static RealmConfiguration config() {
        try (Realm realm = Realm.getDefaultInstance()) {
            // The key is read from the default realm under pkValue "scheduleEncryptBytes";
            // findFirst returns null until sign-in has stored that row, and getByteValue then
            // throws.
            byte[] key = realm.where(SettingRealm.class).equalTo("pkValue", "scheduleEncryptBytes").findFirst().getByteValue();
            return new RealmConfiguration.Builder().name("schedule.realm").encryptionKey(key).build();
        }
    }

    private static void write(ScheduleRealm row) {
        try (Realm realm = Realm.getInstance(config())) {
            // copyToRealmOrUpdate replaces a row with the same primary key instead of failing, so
            // writing one pk twice leaves one row.
            realm.executeTransaction(r -> r.copyToRealmOrUpdate(row));
        }
    }

    private static void clear() {
        try (Realm realm = Realm.getInstance(config())) {
            realm.executeTransaction(r -> r.delete(ScheduleRealm.class));
        }
    }

    private static ScheduleRealm read(String pk) {
        try (Realm realm = Realm.getInstance(config())) {
            ScheduleRealm row = realm.where(ScheduleRealm.class).equalTo("pk", pk).findFirst();
            // copyFromRealm detaches the row; the managed object would be unusable once the try
            // block closes the realm.
            return null == row ? null : realm.copyFromRealm(row);
        }
    }
}
