/*
 * Exercises the step-counting services end to end under Robolectric. Each test signs a member in
 * through AppHost, starts services with explicit Intents, runs the services the app started, and
 * polls with HomeHost.pump until an asynchronous effect appears, such as an S3 object, a
 * shared-preference value or a started Intent. The backup bucket is read straight from files under
 * the directory named by the stub.s3.dir system property. Live counts come from sending the step
 * screen's connect broadcast and reading the service's newest reply. Reflection reads and sets
 * private static fields of LockScreenService and LockScreenServiceHelpService, so the state they
 * hold carries across steps within a test.
 */
package com.bravatix.sv.business.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.bravatix.sv.AppHost;
import com.bravatix.sv.appbase.storage.SP;
import com.bravatix.sv.appcommon.realm.GetSignedMember;
import com.bravatix.sv.appcommon.realm.SettingRealm;
import com.bravatix.sv.business.home.HomeActivity;
import com.bravatix.sv.business.home.HomeHost;
import com.bravatix.sv.member.MemberSignoutHelper;

import androidbase.crypt.CryptLib;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.realm.Realm;
import stub.server.StubServer;

/**
 * The step rules: StepRegistService's encrypted S3 round trip (a broken backup keeps the local steps), the starters' started-by-code flag, counting after sign-out, Home's
 * six-hour restart, time mining, and the restart alarm and watchdog that bring the service back.
 */
@RunWith(RobolectricTestRunner.class)
public class StepServicesTest {

    @Test
    public void stepBackupGoesEncryptedToS3AndComesBackWithTodaysCount() throws Exception {
        AppHost.signIn("steps41b", "steps41b@example.com", "Secret-123");
        // Running the services that sign-in started now means the later calls return the starts
        // this test causes.
        AppHost.runStartedServices();
        Application app = RuntimeEnvironment.getApplication();
        Calendar day = Calendar.getInstance();
        // Formatting with Locale.US keeps the digits ASCII, so parseInt gets the same yyyyMMdd
        // integer the dateYmd column is keyed by.
        int today = Integer.parseInt(new SimpleDateFormat("yyyyMMdd", Locale.US).format(day.getTime()));
        // Calendar.add rolls the month and the year over, so yesterday is correct on the first day
        // of a month too.
        day.add(Calendar.DAY_OF_MONTH, -1);
        int yesterday = Integer.parseInt(new SimpleDateFormat("yyyyMMdd", Locale.US).format(day.getTime()));
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(r -> {
                // The table is emptied first so exactly two rows exist: yesterday with 4321 steps
                // and today with 555, and later checks tell them apart by these values.
                r.delete(StepRealm.class);
                r.copyToRealmOrUpdate(step(yesterday, 4321, 2000));
                r.copyToRealmOrUpdate(step(today, 555, 300));
            });
        }
        // The member may already have a backup object, so the poll below waits for content that
        // differs from this snapshot rather than for any object.
        String before = s3("pedometer");

        app.startService(new Intent(app, StepRegistService.class).putExtra(StepRegistService.class.getCanonicalName(), "upload"));
        AppHost.runStartedServices();
        // The lambda returns null until the newest backup's content has changed, which is the
        // value pump waits for.
        String stored = HomeHost.pump(() -> {
            String now = s3("pedometer");
            return null != now && !now.equals(before) ? now : null;
        });
        assertNotNull(stored);
        // The plain count 4321 must not appear in the stored text, which is how the test sees that
        // the upload was encrypted.
        assertFalse(stored.contains("4321"));
        try (Realm realm = Realm.getDefaultInstance()) {
            // With every step row gone, any count found later can only have come from the
            // download.
            realm.executeTransaction(r -> r.delete(StepRealm.class));
        }

        app.startService(new Intent(app, StepRegistService.class).putExtra(StepRegistService.class.getCanonicalName(), "download"));
        // run accumulates the Intents from every pass, so a restart started in an earlier pass is
        // still found by the filter.
        List<Intent> run = AppHost.runStartedServices();
        Intent restart = HomeHost.pump(() -> {
            try {
                run.addAll(AppHost.runStartedServices());
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            // The restore is recognised by a LockScreenService start that carries the
            // backUPPedometerFromHomeActivity extra; its todayCount extra holds today's restored
            // count.
            return run.stream().filter(i -> null != i.getStringExtra(StepRegistService.backUPPedometerFromHomeActivity)
                    && LockScreenService.class.getName().equals(i.getComponent().getClassName())).findFirst().orElse(null);
        });
        assertNotNull(restart);
        assertEquals(555, restart.getIntExtra("todayCount", 0));
        try (Realm realm = Realm.getDefaultInstance()) {
            // Yesterday's row comes back with its 4321 steps, so history is restored as well as
            // today's count.
            assertEquals(4321, realm.where(StepRealm.class).equalTo("dateYmd", yesterday).findFirst().getCount());
        }
        // the restarted service carries on from the restored count
        assertEquals(555, liveSteps(app));

        // a backup with an entry that lacks its time restores nothing and keeps the local steps
        String uuid = GetSignedMember.getMemberSignedIn().getUuid();
        // The newest backup file is rewritten in place: decrypted with the member's uuid as key,
        // the first entry's "time" removed, then encrypted again with the same key.
        Path backup = s3File("pedometer");
        CryptLib crypt = new CryptLib();
        JSONArray entries = new JSONArray(crypt.decryptSimple(s3("pedometer"), uuid));
        entries.getJSONObject(0).remove("time");
        Files.write(backup, crypt.encryptSimple(entries.toString(), uuid).getBytes(StandardCharsets.UTF_8));
        // Clearing the first-backup id lets the download run again; the poll waits for the id to
        // be set back to the uuid, which marks that the download has finished before the rows are
        // checked.
        SP.instance.setPedometer_isFirstBackUpID(app, "");
        app.startService(new Intent(app, StepRegistService.class).putExtra(StepRegistService.class.getCanonicalName(), "download"));
        assertNotNull(HomeHost.pump(() -> {
            try {
                AppHost.runStartedServices();
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            return uuid.equals(SP.instance.getPedometer_isFirstBackUpID(app)) ? true : null;
        }));
        try (Realm realm = Realm.getDefaultInstance()) {
            assertEquals(4321, realm.where(StepRealm.class).equalTo("dateYmd", yesterday).findFirst().getCount());
        }
    }

    @Test
    public void everyStarterSetsTheFlagAndStepsAreNotCountedAfterSignOut() throws Exception {
        AppHost.signIn("steps41c", "steps41c@example.com", "Secret-123");
        Application app = RuntimeEnvironment.getApplication();
        // Declaring the step-counter feature and adding a TYPE_STEP_COUNTER sensor gives the
        // service a counter sensor to register with.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER, true);
        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(counter);
        AppHost.runStartedServices();

        // on boot: the service is started with the flag that keeps it running
        SP.instance.setLockScreenServiceStartedByCode(app, false);
        new UpdateReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertTrue(SP.instance.isLockScreenServiceStartedByCode(app));
        assertTrue(AppHost.runStartedServices().stream().anyMatch(i -> LockScreenService.class.getName().equals(i.getComponent().getClassName())));

        // Events have to reach the SensorManager the service registered with, which may differ
        // from the one the application returns.
        SensorManager used = serviceSensorManager(app);
        int before = liveSteps(app);
        // The first reading, a running total of 9000 at second 1, is expected to add exactly one
        // step to today's count.
        walk(used, counter, 9000, 1);
        assertEquals(before + 1, liveSteps(app));

        // signed out (the helper tells the running service to re-read the member): it stops counting
        MemberSignoutHelper.signout(app, true);
        // A lambda that is non-null at once makes pump return after a single pass, giving the
        // service a turn to handle the sign-out before the next reading.
        HomeHost.pump(() -> true);
        // A higher total of 9005 one second later would raise the count if the service were still
        // counting; the count stays at before + 1.
        walk(used, counter, 9005, 2);
        assertEquals(before + 1, liveSteps(app));
    }

    @Test
    public void homeRestartsAStepServiceRunningOverSixHoursAndTheNewOneKeepsRunning() throws Exception {
        Intent homeIntent = HomeHost.signInToHome("steps41d", "steps41d@example.com", "Secret-123");
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup();
        // Home's first resume restores the (empty) step backup and starts the service; the device runs it
        String uuid = GetSignedMember.getMemberSignedIn().getUuid();
        // The first-backup id becoming the uuid shows that Home's resume ran the restore.
        assertNotNull(HomeHost.pump(() -> uuid.equals(SP.instance.getPedometer_isFirstBackUpID(app)) ? true : null));
        Intent first = HomeHost.startedServices().stream()
                .filter(i -> LockScreenService.class.getName().equals(i.getComponent().getClassName())).reduce((a, b) -> b).get();
        // startCommand(0, 1) passes flags 0 and start id 1; a service that did not stop itself
        // accepted the start.
        ServiceController<LockScreenService> running = Robolectric.buildService(LockScreenService.class, first).create().startCommand(0, 1);
        assertFalse(shadowOf(running.get()).isStoppedBySelf());

        // six hours later Home comes back: it stops the running service and starts it again (without setting the flag)
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, LockScreenService.class);
        // The ActivityManager shadow now reports LockScreenService as running, which Home's check
        // looks for.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
        // Seven hours back is past the six-hour limit Home checks on resume.
        SP.instance.setLastPedometerStartedTime(app, System.currentTimeMillis() - 7 * 3600 * 1000L);
        home.pause().resume();
        assertEquals(LockScreenService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Destroying the controller runs the old service's onDestroy, as the system would after
        // the stop.
        running.destroy();
        Intent again = HomeHost.startedServices().stream()
                .filter(i -> LockScreenService.class.getName().equals(i.getComponent().getClassName())).findFirst().orElse(null);
        assertNotNull(again);
        // the stopped service's onDestroy set the started-by-code flag (its restart alarm), so the new one keeps running
        ServiceController<LockScreenService> restarted = Robolectric.buildService(LockScreenService.class, again).create().startCommand(0, 1);
        assertFalse(shadowOf(restarted.get()).isStoppedBySelf());
        // Clears the running-services list this test installed.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.emptyList());
    }

    @Test
    public void theServiceAsksForTimeMiningWhenTheIntervalIsOverAndTheServerMakesItClaimable() throws Exception {
        // The StubServer from AppHost.backend exposes the member's server-side state read at the
        // end.
        StubServer server = AppHost.backend();
        AppHost.signIn("steps41e", "steps41e@example.com", "Secret-123");
        Application app = RuntimeEnvironment.getApplication();
        // The last click is set 1901 seconds back, old enough that the service treats the interval
        // as over.
        SP.instance.setLastInfinityMineClickedTime(app, System.currentTimeMillis() - 1901 * 1000L);
        AppHost.runStartedServices();
        // the service's timer (3 s after its start) posts userCashInfinityMineRequest; the answer restarts the interval
        assertNotNull(HomeHost.pump(() -> System.currentTimeMillis() - SP.instance.getLastInfinityMineClickedTime(app) < 60_000 ? true : null));
        JsonObject infinity = null;
        // The loop keeps the last profit with point_type_no 210; if none matches, infinity stays
        // null and the assertion below throws.
        for (JsonElement p : server.memberState("steps41e").getAsJsonArray("profits")) {
            if (210 == p.getAsJsonObject().get("point_type_no").getAsInt()) {
                infinity = p.getAsJsonObject();
            }
        }
        assertEquals(1, infinity.get("sts").getAsInt());
    }

    @Test
    public void aStoppedStepServiceComesBackByItsRestartAlarmAndByTheWatchdog() throws Exception {
        AppHost.signIn("steps41f", "steps41f@example.com", "Secret-123");
        Application app = RuntimeEnvironment.getApplication();
        // Taking the starts already queued here leaves the next call with only what the service
        // starts.
        HomeHost.startedServices();
        // With the flag set, the service keeps running instead of stopping itself.
        SP.instance.setLockScreenServiceStartedByCode(app, true);
        ServiceController<LockScreenService> service = Robolectric.buildService(LockScreenService.class).create().startCommand(0, 1);
        // The watchdog service started by the step service is kept so it can be run later.
        Intent helper = HomeHost.startedServices().stream()
                .filter(i -> LockScreenServiceHelpService.class.getName().equals(i.getComponent().getClassName())).findFirst().orElse(null);
        assertNotNull(helper);

        // the system ends the service: it leaves a 10 s repeating alarm; RestartReceiver starts it again, and it stays
        service.destroy();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm restart = restartAlarm(alarms);
        assertEquals(10_000, restart.getIntervalMs());
        // Sending the alarm's PendingIntent and idling the main looper delivers its broadcast to
        // RestartReceiver.
        restart.operation.send();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent again = HomeHost.startedServices().stream()
                .filter(i -> LockScreenService.class.getName().equals(i.getComponent().getClassName())).findFirst().orElse(null);
        assertNotNull(again);
        ServiceController<LockScreenService> back = Robolectric.buildService(LockScreenService.class, again).create().startCommand(0, 1);
        assertFalse(shadowOf(back.get()).isStoppedBySelf());
        // Once the service is back, its restart alarm has been cancelled, so restartAlarm finds
        // none.
        assertNull(restartAlarm(alarms));

        // the watchdog: at its five-minute check the step service's stamp is older than 120 s, so it starts it with the flag
        SP.instance.setLockScreenServiceStartedByCode(app, false);
        try (Realm realm = Realm.getDefaultInstance()) {
            SettingRealm stamp = new SettingRealm().setPkValue(LockScreenService.class.getCanonicalName());
            // The stamp is stored in seconds, 200 s old, past the 120 s the watchdog allows.
            stamp.setLongValue(System.currentTimeMillis() / 1000 - 200);
            realm.executeTransaction(r -> r.copyToRealmOrUpdate(stamp));
        }
        Robolectric.buildService(LockScreenServiceHelpService.class, helper).create().startCommand(0, 1);
        Field minutes = LockScreenServiceHelpService.class.getDeclaredField("timeFiveMinuteCnt");
        minutes.setAccessible(true);
        // The field is static, so setInt takes null as its target.
        minutes.setInt(null, 300); // five minutes have passed but for the last tick
        assertNotNull(HomeHost.pump(() -> HomeHost.startedServices().stream()
                .anyMatch(i -> LockScreenService.class.getName().equals(i.getComponent().getClassName())) ? true : null));
        assertTrue(SP.instance.isLockScreenServiceStartedByCode(app));
    }

    private static ShadowAlarmManager.ScheduledAlarm restartAlarm(ShadowAlarmManager alarms) {
        // Matches alarms by the action of the Intent saved in their PendingIntent; it returns null
        // when none matches, which the check after the restart relies on.
        return alarms.getScheduledAlarms().stream()
                .filter(a -> null != a.operation && "RestartReceiver.bravatix.restart".equals(shadowOf(a.operation).getSavedIntent().getAction()))
                .findFirst().orElse(null);
    }

    /** Today's count as the step service reports it to a screen that connects (the step screen's way). */
    private static int liveSteps(Application app) {
        // setPackage keeps the broadcast within this app, and idling the main looper lets the
        // service receive it and reply.
        app.sendBroadcast(new Intent(LockScreenService.STEP_CONNECT_ACTIVITY).setPackage(app.getPackageName())
                .putExtra("isConnectWalkSensor", true).putExtra("connectType", LockScreenService.CONNECT_TYPE_STEP));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Replies are scanned newest first so the latest count wins; a reply without stepCount
        // yields -1.
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (LockScreenService.STEP_REGIST_ACTIVITY.equals(sent.get(i).getAction())) {
                return sent.get(i).getIntExtra("stepCount", -1);
            }
        }
        throw new AssertionError("no step report");
    }

    private static StepRealm step(int ymd, int count, int time) {
        StepRealm row = new StepRealm();
        row.setDateYmd(ymd);
        row.setCount(count);
        row.setTime(time);
        return row;
    }

    static void walk(SensorManager manager, Sensor counter, int total, long second) {
        shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(counter)
                .setValues(new float[] {total}).setTimestamp(second * 1_000_000_000L).build());
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The sensor manager the step service registered with (it keeps the first one it got). */
    static SensorManager serviceSensorManager(Context app) throws Exception {
        Field field = LockScreenService.class.getDeclaredField("sensorManager");
        field.setAccessible(true);
        // The field is static; when it is still null, the application's SensorManager is used.
        SensorManager kept = (SensorManager) field.get(null);
        return null != kept ? kept : (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    }

    /** The contents of the member's newest object with this name in the steps' bucket, or null. */
    private static String s3(String name) {
        Path newest = s3File(name);
        try {
            return null == newest ? null : new String(Files.readAllBytes(newest), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The member's newest object with this name in the steps' bucket, or null. */
    private static Path s3File(String name) {
        // Objects are looked for under the file.example folder of the directory in the stub.s3.dir
        // property; no folder means no object yet.
        Path root = new File(System.getProperty("stub.s3.dir"), "file.example").toPath();
        if (!Files.exists(root)) {
            return null;
        }
        // try-with-resources closes the directory handles Files.walk keeps open.
        try (Stream<Path> files = Files.walk(root)) {
            Path newest = null;
            // Casting the method reference to Iterable lets a for loop walk the stream.
            for (Path p : (Iterable<Path>) files::iterator) {
                if (Files.isRegularFile(p) && p.getFileName().toString().equals(name)
                        && (null == newest || p.toFile().lastModified() >= newest.toFile().lastModified())) {
                    newest = p;
                }
            }
            return newest;
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
