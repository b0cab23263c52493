/*
 * Exercises the step screen with a simulated step-counter sensor and the stub server. The first
 * test clears stored steps, registers a counter, signs in, runs the services Home starts, and
 * opens the step screen from the menu. It then feeds readings into the sensor manager the service
 * kept and checks the shown count, the server's mining record and profit, the Realm row, and the
 * backup sent from the header. The second test seeds Realm days, switches period tabs and the
 * previous-period arrow, then changes gender and reads it back from the signed member, the server
 * and the screen. The static helpers open the screen, build rows, send readings, and look up
 * profits.
 */
package com.bravatix.sv.business.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravatix.sv.AppHost;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.fragmentholder.FragmentHolderActivity;
import com.bravatix.sv.appcommon.realm.GetSignedMember;
import com.bravatix.sv.business.home.HomeActivity;
import com.bravatix.sv.business.home.HomeHost;
import com.bravatix.sv.business.lockscreen.LockScreenService;
import com.bravatix.sv.business.lockscreen.LockScreenServiceHelpService;
import com.bravatix.sv.business.lockscreen.StepRealm;
import com.bravatix.sv.business.menu.MenuActivity;
import com.bravatix.sv.business.setting.SettingHost;
import com.google.android.material.tabs.TabLayout;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import io.realm.Realm;
import stub.server.ScheduleEndpoints;
import stub.server.StubServer;

/**
 * The step service counts the step counter's readings, the step screen shows the count rising, the server credits the
 * mining request, and the screen's backup puts the day on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class StepFragmentTest {

    @Test
    public void stepsCountedShownMinedAndBackedUp() throws Exception {
        StubServer server = AppHost.backend();
        // Today as a yyyyMMdd integer, the form dateYmd holds, used to find today's row both in
        // Realm and on the server.
        int today = Integer.parseInt(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()));
        try (Realm realm = Realm.getDefaultInstance()) {
            // Deleting every StepRealm row keeps earlier days from adding to today's count.
            realm.executeTransaction(r -> r.delete(StepRealm.class));
        }
        Context app = RuntimeEnvironment.getApplication();
        // The step-counter feature and sensor are set up before sign-in, ahead of any service Home
        // starts.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER, true);
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        sensors.addSensor(counter);

        Intent homeIntent = HomeHost.signInToHome("steps41a", "steps41a@example.com", "Secret-123");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup().get();
        // Home restores the (empty) server backup and restarts the step service; the device runs what was started
        List<Intent> run = new ArrayList<>();
        // Each pump turn runs the services started so far and collects their intents, stopping
        // once one carries the backUPPedometerFromHomeActivity extra.
        assertNotNull(HomeHost.pump(() -> {
            try {
                run.addAll(AppHost.runStartedServices());
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            return run.stream().anyMatch(i -> null != i.getStringExtra("backUPPedometerFromHomeActivity")) ? true : null;
        }));
        // A second pass picks up services started by the ones just run.
        run.addAll(AppHost.runStartedServices());
        assertTrue(run.stream().anyMatch(i -> LockScreenService.class.getName().equals(i.getComponent().getClassName())));
        // the step service started its watchdog
        assertTrue(run.stream().anyMatch(i -> LockScreenServiceHelpService.class.getName().equals(i.getComponent().getClassName())));

        FragmentHolderActivity screen = openStepScreen(home);
        TextView count = screen.findViewById(R.id.tv_walk_count);
        // The count starts at 0 because the table was emptied above.
        assertNotNull(HomeHost.pump(() -> "0".equals(count.getText().toString()) ? true : null));

        // the counter's running total: the first reading is one step, then the differences
        SensorManager used = serviceSensorManager(app);
        walk(used, counter, 5000, 1);
        assertNotNull(HomeHost.pump(() -> "1".equals(count.getText().toString()) ? true : null));
        walk(used, counter, 5010, 2);
        assertNotNull(HomeHost.pump(() -> "11".equals(count.getText().toString()) ? true : null));
        // 5,010 − 5,000 = 10 added to 1 gives 11; 5,300 − 5,010 = 290 added to 11 gives 301.
        walk(used, counter, 5300, 60);
        assertNotNull(HomeHost.pump(() -> "301".equals(count.getText().toString()) ? true : null));

        // 301 steps pass the 300 the server asks for: the request carries them plus 10, the step profit is claimable
        assertNotNull(HomeHost.pump(() -> 311 == ScheduleEndpoints.stepsMined("steps41a") ? true : null));
        // The member's profit with point_type_no 201 must have sts 1; profit throws if no such
        // entry exists.
        assertEquals(1, profit(server.memberState("steps41a"), 201).get("sts").getAsInt());
        try (Realm realm = Realm.getDefaultInstance()) {
            // The local Realm row for today holds the same 301.
            assertEquals(301, realm.where(StepRealm.class).equalTo("dateYmd", today).findFirst().getCount());
        }

        // backup from the screen's header: the server keeps today's count
        HomeHost.aSecondLater();
        screen.findViewById(R.id.ahri_ll_right_btn).performClick();
        ((ViewGroup) screen.findViewById(R.id.aovob_ll_ll)).getChildAt(0).performClick();
        // The snackbar turning visible marks the end of the backup round trip.
        assertNotNull(HomeHost.pump(() -> View.VISIBLE == screen.findViewById(R.id.customSnackBar).getVisibility() ? true : null));
        JsonObject day = null;
        // The loop keeps the last entry whose dateYmd is today, so with duplicates the last copy
        // is the one compared.
        for (JsonElement step : server.memberState("steps41a").getAsJsonArray("steps")) {
            if (today == step.getAsJsonObject().get("dateYmd").getAsInt()) {
                day = step.getAsJsonObject();
            }
        }
        assertNotNull(day);
        assertEquals(301, day.get("count").getAsInt());
    }

    @Test
    public void theTabsTotalTheirPeriodsAndTheGenderGoesToTheServer() throws Exception {
        AppHost.backend();
        Calendar now = Calendar.getInstance();
        // (year − 1) × 10000 plus MMdd gives yyyyMMdd, so adding 615 and 701 yields last year's
        // 0615 and 0701.
        int lastYear = (now.get(Calendar.YEAR) - 1) * 10000;
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(r -> {
                r.delete(StepRealm.class);
                // Today's row holds 700 steps over 600 of time.
                r.copyToRealmOrUpdate(step(Integer.parseInt(new SimpleDateFormat("yyyyMMdd", Locale.US).format(now.getTime())), 700, 600));
                // The two past rows hold 400 + 500 = 900 steps and 1,800 + 1,800 = 3,600 of time.
                r.copyToRealmOrUpdate(step(lastYear + 615, 400, 1800));
                r.copyToRealmOrUpdate(step(lastYear + 701, 500, 1800));
            });
        }
        Intent homeIntent = HomeHost.signInToHome("steps41g", "steps41g@example.com", "Secret-123");
        FragmentHolderActivity screen = openStepScreen(Robolectric.buildActivity(HomeActivity.class, homeIntent).setup().get());
        TextView count = screen.findViewById(R.id.tv_walk_count);
        TabLayout tabs = screen.findViewById(R.id.tabs_walk);

        // week, month and year hold today's 700; the year before holds the two other days, walked in one hour
        for (int tab = 1; tab <= 3; tab++) {
            // Idling the main looper after each selection lets the tab's total reach the text view
            // before it is read.
            tabs.getTabAt(tab).select();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals("700", count.getText().toString());
        }
        // The previous arrow on the year tab moves one year back, where only the two seeded past
        // days fall: 400 + 500 = 900.
        screen.findViewById(R.id.ll_walk_prev).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("900", count.getText().toString());
        float km = Float.parseFloat(((TextView) screen.findViewById(R.id.tv_distance_value)).getText().toString());
        assertTrue(km > 0);
        // With the past year's time summing to 3,600, the shown distance and pace must match
        // within 0.01.
        assertEquals(km, Float.parseFloat(((TextView) screen.findViewById(R.id.tv_pace_value)).getText().toString()), 0.01f);

        // gender: female is chosen and confirmed; the server keeps it, then the screen and the member show it
        screen.findViewById(R.id.ll_gender).performClick();
        screen.findViewById(R.id.og_iv_right).performClick();
        screen.findViewById(R.id.og_confirm).performClick();
        // Pumps until the signed member's gender reads 1, the value this flow expects after the
        // confirm.
        assertNotNull(HomeHost.pump(() -> 1 == GetSignedMember.getMemberSignedIn().getGender() ? true : null));
        assertEquals("female", SettingHost.attribute("steps41g", "gender"));
        // The screen's gender label must equal the STAB0075 string resource.
        assertEquals(screen.getString(R.string.STAB0075), ((TextView) screen.findViewById(R.id.tv_my_gender)).getText().toString());
    }

    /** The menu's step item opens the step screen. */
    static FragmentHolderActivity openStepScreen(HomeActivity home) throws Exception {
        MenuActivity menu = HomeHost.openMenu(home);
        HomeHost.aSecondLater();
        menu.findViewById(R.id.mf_rl_step).performClick();
        Intent opened = HomeHost.started(menu, FragmentHolderActivity.class);
        // Checking the target-fragment extra fails early if the menu item opened a different
        // screen.
        assertEquals(StepFragment.class.getCanonicalName(), opened.getStringExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT));
        return Robolectric.buildActivity(FragmentHolderActivity.class, opened).setup().get();
    }

    /**
     * Builds an unmanaged row for copyToRealmOrUpdate, which writes it inside the caller's
     * transaction.
     */
    private static StepRealm step(int ymd, int count, int time) {
        StepRealm row = new StepRealm();
        row.setDateYmd(ymd);
        row.setCount(count);
        row.setTime(time);
        return row;
    }

    /** A reading of the step counter at the given second. */
    static void walk(SensorManager manager, Sensor counter, int total, long second) {
        // The timestamp is in nanoseconds: second 60 becomes 60 × 1,000,000,000 = 60,000,000,000.
        SensorEvent event = SensorEventBuilder.newBuilder().setSensor(counter).setValues(new float[] {total})
                .setTimestamp(second * 1_000_000_000L).build();
        shadowOf(manager).sendSensorEventToListeners(event);
    }

    /** The sensor manager the step service registered with (it keeps the first one it got). */
    static SensorManager serviceSensorManager(Context app) throws Exception {
        // The field is static, so it is read by reflection with a null receiver.
        Field field = LockScreenService.class.getDeclaredField("sensorManager");
        field.setAccessible(true);
        SensorManager kept = (SensorManager) field.get(null);
        // Falls back to the application's own sensor manager when the service has kept none.
        return null != kept ? kept : (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    }

    static JsonObject profit(JsonObject member, int type) {
        // A linear scan of the member's profits for the first entry whose point_type_no equals
        // type.
        for (JsonElement value : member.getAsJsonArray("profits")) {
            if (type == value.getAsJsonObject().get("point_type_no").getAsInt()) {
                return value.getAsJsonObject();
            }
        }
        throw new AssertionError("no profit " + type);
    }
}
