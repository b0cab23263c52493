/*
 * Drives the schedule feature through its real screens under Robolectric. A member signs in, the
 * menu's schedule item opens a FragmentHolderActivity hosting ScheduleFragment, and each child
 * screen (create, day of week, sound) is built from the Intent its caller started, with its result
 * handed back by returnResult. Alarms are found in ShadowAlarmManager by their exact trigger time
 * and fired by sending their PendingIntent, and the ScheduleAlarmDialog that follows is read from
 * ShadowDialog. Backups are checked through ScheduleHost's view of files in S3 buckets, and the
 * day list and calendar are read by laying out their RecyclerViews at a fixed size. HomeHost.pump
 * polls until an asynchronous result appears.
 */
package com.bravatix.sv.business.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravatix.sv.AppHost;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.fragmentholder.FragmentHolderActivity;
import com.bravatix.sv.appbase.view.EllipsisTextView;
import com.bravatix.sv.business.home.HomeActivity;
import com.bravatix.sv.business.home.HomeHost;
import com.bravatix.sv.business.menu.MenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The schedule screen from the side menu; adding a one-time schedule sets the service's alarm, which shows it. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

    @Test
    public void anAddedScheduleIsListedDottedAndItsAlarmShowsIt() throws Exception {
        FragmentHolderActivity screen = openSchedule("sched40a");
        Calendar today = Calendar.getInstance();

        ScheduleCreateActivity create = openCreate(screen);
        ((EditText) create.findViewById(R.id.sca_et_desc)).setText("Dentist 40a");
        // ring later looks for an alarm at 23:59 today, so the time picked here must match the one
        // passed there.
        pickTime(create, 23, 59);
        // The header's right button saves the schedule and finishes the create screen.
        create.findViewById(R.id.ahd_ll_right_btn).performClick();
        assertTrue(create.isFinishing());
        // Hands the create screen's result to the schedule screen as the system would, which makes
        // it reload its list.
        returnResult(screen, create);

        // the day list shows it, the calendar dots today
        assertNotNull(HomeHost.pump(() -> listTexts(screen).contains("Dentist 40a") ? true : null));
        // Calendar cells show day numbers as text, so today's day of month is compared as a
        // string.
        assertTrue(dottedDays(screen).contains(String.valueOf(today.get(Calendar.DAY_OF_MONTH))));

        // the service set the exact alarm for that minute; when it fires, the dialog lists the schedule
        Dialog dialog = ring(23, 59);
        assertEquals("Dentist 40a", ((TextView) dialog.findViewById(R.id.tvAlarmContent)).getText().toString());
        // The off button dismisses the dialog.
        dialog.findViewById(R.id.tvAlarm_offBtn).performClick();
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void aRepeatingScheduleIsBackedUpEncryptedAndRestoredAfterItsDeletion() throws Exception {
        FragmentHolderActivity screen = openSchedule("sched40b");
        Calendar today = Calendar.getInstance();
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes the
        // array; Wednesday gives 4 - 1 = 3, "wed", and the view id add_home_alarm_day_of_week_wed.
        String weekday = new String[] {"sun", "mon", "tue", "wed", "thu", "fri", "sat"}[today.get(Calendar.DAY_OF_WEEK) - 1];

        // every week on today's weekday at 23:58
        ScheduleCreateActivity create = openCreate(screen);
        ((EditText) create.findViewById(R.id.sca_et_desc)).setText("Gym 40b");
        pickTime(create, 23, 58);
        create.findViewById(R.id.sca_ll_repeat).performClick();
        Intent daysIntent = shadowOf(create).peekNextStartedActivityForResult().intent;
        ScheduleDayOfWeekActivity days = Robolectric.buildActivity(ScheduleDayOfWeekActivity.class, ScheduleHost.parceled(daysIntent)).setup().get();
        // getIdentifier finds the weekday's button by its resource name at run time.
        days.findViewById(days.getResources().getIdentifier("add_home_alarm_day_of_week_" + weekday, "id", days.getPackageName())).performClick();
        days.findViewById(R.id.ahd_ll_right_btn).performClick();
        // The weekday choice goes back to the create screen first; the create screen then saves
        // and its result goes to the schedule screen.
        returnResult(create, days);
        create.findViewById(R.id.ahd_ll_right_btn).performClick();
        returnResult(screen, create);
        assertNotNull(HomeHost.pump(() -> listTexts(screen).contains("Gym 40b") ? true : null));
        ScheduleRealm saved = ScheduleHost.schedule(screen, "Gym 40b");
        assertTrue(saved.isRepeat());
        // The last four digits of ymdhm hold hour and minute, so for 23:58 the remainder by 10000
        // is 2358.
        assertEquals(2358, saved.getYmdhm() % 10000);

        // backup: the S3 stand-in keeps the file, encrypted (the description is not readable in it)
        java.util.Map<java.nio.file.Path, String> before = ScheduleHost.s3Files("file.bucket.example", "alarm");
        // The header's right button opens a two-choice view; its top button starts the backup and,
        // further down, its bottom button the restore.
        screen.findViewById(R.id.ahri_ll_right_btn).performClick();
        screen.findViewById(R.id.aovbt_tv_top_btn).performClick();
        AppHost.runStartedServices();
        java.io.File backup = HomeHost.pump(() -> ScheduleHost.s3Changed("file.bucket.example", "alarm", before));
        assertNotNull(backup);
        assertTrue(!new String(java.nio.file.Files.readAllBytes(backup.toPath())).contains("Gym 40b"));

        // delete it from its edit screen
        ScheduleHost.tapCard(screen, "Gym 40b");
        Intent editIntent = shadowOf(screen).peekNextStartedActivityForResult().intent;
        ScheduleCreateActivity edit = Robolectric.buildActivity(ScheduleCreateActivity.class, ScheduleHost.parceled(editIntent)).setup().get();
        // The edit screen opens filled with the saved description.
        assertEquals("Gym 40b", ((EditText) edit.findViewById(R.id.sca_et_desc)).getText().toString());
        edit.findViewById(R.id.sca_tv_delete).performClick();
        returnResult(screen, edit);
        assertNotNull(HomeHost.pump(() -> !listTexts(screen).contains("Gym 40b") ? true : null));

        // restore brings it back, with its date and time
        screen.findViewById(R.id.ahri_ll_right_btn).performClick();
        screen.findViewById(R.id.aovbt_tv_bottom_btn).performClick();
        assertNotNull(HomeHost.pump(() -> {
            try {
                AppHost.runStartedServices();
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            return listTexts(screen).contains("Gym 40b") ? true : null;
        }));
        ScheduleRealm restored = ScheduleHost.schedule(screen, "Gym 40b");
        // Compared with the row read before the backup, so both the date and the time must survive
        // the round trip.
        assertEquals(saved.getYmdhm(), restored.getYmdhm());
        assertTrue(restored.isRepeat());
    }

    @Test
    public void aScheduleBackedUpAtSignOutIsRestoredOnTheScheduleScreenAfterTheNextSignIn() throws Exception {
        AppHost.backend();
        Intent homeIntent = HomeHost.signInToHome("sched40f", "sched40f@example.com", "Secret-123");
        ScheduleHost.clearSchedules();
        AppHost.runStartedServices();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup().get();
        // The row is stored directly, dated 2031 so that it lies in the future, with combineYmdhm
        // building the packed date and time.
        ScheduleRealm row = new ScheduleRealm();
        row.setPk("pk-40f");
        row.setYmdhm(ScheduleUtil.combineYmdhm(2031, 3, 4, 9, 45));
        row.setDesc("Visa 40f");
        row.setIsTime(true);
        ScheduleHost.store(row);

        // settings tab, sign out with the schedule backup ticked (its default): the file goes to the schedules' bucket
        java.util.Map<java.nio.file.Path, String> before = ScheduleHost.s3Files("file.bucket.example", "alarm");
        ((ViewGroup) ((ViewGroup) home.findViewById(R.id.ha_tablayout)).getChildAt(0)).getChildAt(4).performClick();
        HomeHost.aSecondLater();
        home.findViewById(R.id.sf_rl_signout).performClick();
        HomeHost.aSecondLater();
        // Confirms the sign-out; the backup option is left as it is, ticked by default.
        home.findViewById(R.id.mso_ast_signout).performClick();
        assertNotNull(HomeHost.pump(() -> {
            try {
                AppHost.runStartedServices();
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            return ScheduleHost.s3Changed("file.bucket.example", "alarm", before);
        }));
        // Sign-out ends on IntroBlankActivity.
        assertNotNull(HomeHost.started(home, com.bravatix.sv.intro.IntroBlankActivity.class));

        // a new device: no schedules; the member signs in and the schedule screen offers the backup found
        ScheduleHost.clearSchedules();
        // Emptying the table and setting the first-login flag makes the device look new, so the
        // schedule screen checks for a backup.
        com.bravatix.sv.appbase.storage.SP.instance.setSchedule_firstLogin(home, true);
        FragmentHolderActivity screen = scheduleScreen(HomeHost.toHome(
                AppHost.submitSignIn(AppHost.startToSignIn(), "sched40f@example.com", "Secret-123")));
        // Waits for the offer bar to show; its right button accepts the restore.
        HomeHost.pump(() -> View.VISIBLE == screen.findViewById(R.id.aobtwt_ll).getVisibility() ? true : null);
        screen.findViewById(R.id.aobtwt_tv_right_btn).performClick();
        ScheduleRealm restored = HomeHost.pump(() -> {
            try {
                AppHost.runStartedServices();
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            // schedule returns null until the restored row exists, which keeps pump polling.
            return ScheduleHost.schedule(screen, "Visa 40f");
        });
        assertNotNull(restored);
        assertEquals(row.getYmdhm(), restored.getYmdhm());
    }

    @Test
    public void theSoundScreenShowsTheSoundChosenBefore() throws Exception {
        // ScheduleHost.alarmSounds provides the device tones; the list below expects two of them,
        // "Tone 1" and "Tone 2".
        ScheduleHost.alarmSounds();
        FragmentHolderActivity screen = openSchedule("sched40e");
        ScheduleCreateActivity create = openCreate(screen);
        pickTime(create, 7, 30);

        // first visit: no sound yet, "off" is checked; the user picks the second tone
        ScheduleAlarmSoundSettingActivity sound = openSound(create);
        assertTrue(soundOff(sound).isChecked());
        ViewGroup tones = sound.findViewById(R.id.alarm_sound_list);
        assertEquals(2, tones.getChildCount());
        // Index 1 is the second tone.
        tones.getChildAt(1).performClick();
        sound.findViewById(R.id.ahd_ll_right_btn).performClick();
        returnResult(create, sound);
        assertEquals("Tone 2", ((TextView) create.findViewById(R.id.sca_tv_sound)).getText().toString());

        // second visit: the screen gets the chosen sound (a Serializable extra) and shows it checked
        ScheduleAlarmSoundSettingActivity again = openSound(create);
        ViewGroup listed = again.findViewById(R.id.alarm_sound_list);
        // On the second visit the second row's radio button is checked and "off" is not.
        assertTrue(((android.widget.RadioButton) listed.getChildAt(1).findViewById(R.id.alarm_sound_switch)).isChecked());
        assertTrue(!soundOff(again).isChecked());
    }

    @Test
    public void theCardsTogglesStoreVibrationAndTheDevicesFirstTone() throws Exception {
        ScheduleHost.alarmSounds();
        FragmentHolderActivity screen = openSchedule("sched40g");
        ScheduleCreateActivity create = openCreate(screen);
        ((EditText) create.findViewById(R.id.sca_et_desc)).setText("Walk 40g");
        pickTime(create, 23, 54);
        create.findViewById(R.id.ahd_ll_right_btn).performClick();
        returnResult(screen, create);
        assertNotNull(HomeHost.pump(() -> listTexts(screen).contains("Walk 40g") ? true : null));
        ScheduleRealm saved = ScheduleHost.schedule(screen, "Walk 40g");
        // A schedule saved without choosing a sound starts with sound off.
        assertTrue(!saved.isSound());

        // Turning sound on from the card stores the device's first tone at volume 50, and the
        // vibration tap flips the stored value.
        ScheduleHost.tapOnCard(screen, "Walk 40g", R.id.home_alarm_sound);
        ScheduleHost.tapOnCard(screen, "Walk 40g", R.id.home_alarm_vibration);
        ScheduleRealm toggled = ScheduleHost.schedule(screen, "Walk 40g");
        assertTrue(toggled.isSound());
        assertEquals("Tone 1", toggled.getSoundTitle());
        assertEquals(50, toggled.getSoundVolume());
        assertEquals(!saved.isVibe(), toggled.isVibe());

        // its alarm plays the tone at the stored volume: a finite gain below full
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ring(23, 54);
        // mediaPlayer is static, so it is read with null as its target.
        Field player = ScheduleAlarmDialog.class.getDeclaredField("mediaPlayer");
        player.setAccessible(true);
        float gain = shadowOf((MediaPlayer) player.get(null)).getLeftVolume();
        // A stored volume of 50 is expected to become a gain strictly between 0 and 1.
        assertTrue("gain " + gain, 0 < gain && gain < 1);
    }

    /** Fires the service's exact alarm set for that minute today; the dialog it shows. */
    static Dialog ring(int hour, int minute) throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
        // The trigger is today at the given hour and minute with seconds and milliseconds zeroed,
        // because alarms are matched by exact equality.
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, hour);
        at.set(Calendar.MINUTE, minute);
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        ShadowAlarmManager.ScheduledAlarm alarm = HomeHost.pump(() -> {
            for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
                if (a.getTriggerAtMs() == at.getTimeInMillis()) {
                    return a;
                }
            }
            return null;
        });
        assertNotNull("no alarm at " + at.getTime(), alarm);
        alarm.operation.send();
        // Polls until the latest dialog is the schedule alarm dialog, since the alarm reaches it
        // asynchronously.
        Dialog dialog = HomeHost.pump(() -> ShadowDialog.getLatestDialog() instanceof ScheduleAlarmDialog ? ShadowDialog.getLatestDialog() : null);
        assertNotNull(dialog);
        return dialog;
    }

    private static ScheduleAlarmSoundSettingActivity openSound(ScheduleCreateActivity create) {
        // The sound row starts the sound screen for result, which is built from that Intent;
        // peeking leaves the request for returnResult.
        create.findViewById(R.id.sca_ll_sound).performClick();
        Intent next = shadowOf(create).peekNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(ScheduleAlarmSoundSettingActivity.class, ScheduleHost.parceled(next)).setup().get();
    }

    private static android.widget.RadioButton soundOff(Activity sound) {
        return sound.findViewById(R.id.select_alarm_sound_radio_button_sound_off);
    }

    /** Launcher, sign-in, Home, the services sign-in started, the menu's schedule item: the schedule screen. */
    static FragmentHolderActivity openSchedule(String user) throws Exception {
        AppHost.backend();
        Intent homeIntent = HomeHost.signInToHome(user, user + "@example.com", "Secret-123");
        // Emptying the table keeps rows left by earlier tests off the screen.
        ScheduleHost.clearSchedules();
        return scheduleScreen(homeIntent);
    }

    /** Home, the services sign-in started, the menu's schedule item: the schedule screen. */
    static FragmentHolderActivity scheduleScreen(Intent homeIntent) throws Exception {
        AppHost.runStartedServices();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup().get();
        MenuActivity menu = HomeHost.openMenu(home);
        HomeHost.aSecondLater();
        menu.findViewById(R.id.mf_rl_schedule).performClick();
        // Unlike peek, getNextStartedActivityForResult takes the request off the queue, which is
        // fine because the menu's result is never returned.
        ShadowActivity.IntentForResult opened = shadowOf(menu).getNextStartedActivityForResult();
        // The menu asks the holder activity to host ScheduleFragment.
        assertEquals(ScheduleFragment.class.getCanonicalName(), opened.intent.getStringExtra(FragmentHolderActivity.REQUEST_PARAM_TARGET_FRAGMENT));
        FragmentHolderActivity screen = Robolectric.buildActivity(FragmentHolderActivity.class, opened.intent).setup().get();
        // Waits until the aol_ll view is no longer visible before the screen is used.
        HomeHost.pump(() -> View.VISIBLE != screen.findViewById(R.id.aol_ll).getVisibility() ? true : null);
        return screen;
    }

    /** The add button opens the create screen as the app opens it. */
    static ScheduleCreateActivity openCreate(FragmentHolderActivity screen) throws Exception {
        HomeHost.aSecondLater();
        screen.findViewById(R.id.fab_default).performClick();
        // Peeking leaves the request queued so returnResult can take it after the create screen
        // finishes.
        Intent next = shadowOf(screen).peekNextStartedActivityForResult().intent;
        assertEquals(ScheduleCreateActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ScheduleCreateActivity.class, ScheduleHost.parceled(next)).setup().get();
    }

    static void pickTime(ScheduleCreateActivity create, int hour, int minute) {
        create.findViewById(R.id.sca_ll_time).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The picker's positive button is pressed as a user would, so the create screen's own
        // listener stores the time.
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static void pickDate(ScheduleCreateActivity create, int year, int month, int day) {
        create.findViewById(R.id.sca_ll_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so callers pass 0 for January.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The screen gets the result the activity it started finished with. */
    static void returnResult(Activity caller, Activity finished) {
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        Intent result = shadowOf(finished).getResultIntent();
        // The caller's oldest pending request is answered; a finished activity without a result
        // Intent passes null.
        shadowOf(caller).receiveResult(started.intent, shadowOf(finished).getResultCode(), null == result ? null : ScheduleHost.parceled(result));
    }

    /** The descriptions the day list shows. */
    static List<String> listTexts(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.home_alarm_list_recyclerView);
        // Measuring and laying out at 1080 by 1920 makes the RecyclerView create its item views;
        // only items that fit in that height are read.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            EllipsisTextView content = list.getChildAt(i).findViewById(R.id.si_etv_content);
            if (null != content) {
                // fullTextView holds the whole description, not the shortened text shown.
                texts.add(content.fullTextView.getText().toString());
            }
        }
        return texts;
    }

    /** The day numbers of the calendar cells that show a dot. */
    static List<String> dottedDays(Activity screen) {
        RecyclerView grid = screen.findViewById(R.id.home_alarm_calendar_recyclerView);
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        List<String> days = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            ViewGroup cell = (ViewGroup) grid.getChildAt(i);
            // A day counts as dotted when its alarm mark is visible.
            if (View.VISIBLE == cell.findViewById(R.id.item_calendar_cell_alarm).getVisibility()) {
                days.add(((TextView) cell.findViewById(R.id.item_calendar_cell_day)).getText().toString());
            }
        }
        return days;
    }
}
