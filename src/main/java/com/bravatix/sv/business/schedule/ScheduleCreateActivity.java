/*
 * Keeps a detached ScheduleRealm copy and a Calendar as the working state, and lets the user
 * change date, time, repeat days, sound, vibration and description before anything is stored.
 * Pickers and child-activity results only update `date`, the day list or the sound fields of the
 * copy, then call refreshViews, which redraws every label from that state. Nothing reaches the
 * database until the header's right button runs onClick_complete, which folds the Calendar,
 * switches and day list into the record in one transaction. Delete removes the row by pk instead.
 * Both paths end in finishWithRefresh, which broadcasts the refresh and returns RESULT_OK.
 */
package com.bravatix.sv.business.schedule;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import androidbase.localize.LocalizeDateTime;
import androidbase.localize.LocalizeTime;

import com.bravatix.sv.R;
import com.bravatix.sv.appbase.activity.AppbaseActivity;
import com.bravatix.sv.appbase.stringresource.SRMapper;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.UUID;

/**
 * Adds a schedule (extra REQUEST_CODE = ALARM_ADD, on the day of REQUEST_PARAM_YEAR/MONTH/DAY,
 * month 0-based) or edits or deletes one (ALARM_EDIT, pk under ScheduleRealm's canonical name) in
 * the encrypted schedule.realm, then asks ScheduleRegistService to refresh its alarm. Repeat days
 * come from ScheduleDayOfWeekActivity, the sound from ScheduleAlarmSoundSettingActivity.
 */
public class ScheduleCreateActivity extends AppbaseActivity {

    /**
     * onActivityResult tells the repeat-day result apart from the sound result by these codes.
     */
    private static final int REQUEST_DAY_OF_WEEK = 3661;
    private static final int REQUEST_ALARM_SOUND = 3662;

    /**
     * Built once in onCreate. Every read and write below opens its own short-lived Realm from it
     * with try-with-resources, so no Realm stays open between calls.
     */
    private RealmConfiguration realmConfiguration;
    /**
     * A detached object, either copied out of Realm or newly created, so it can be changed outside
     * a transaction. The sound fields set in onActivityResult ride on it until copyToRealmOrUpdate
     * writes it by pk.
     */
    private ScheduleRealm schedule;
    /** Date, and time when isTime, of the schedule; the start day of a repeating one. */
    private final Calendar date = Calendar.getInstance();
    /** Sunday to Saturday, as ScheduleDayOfWeekActivity expects. */
    private final ArrayList<DayOfWeekDT> dayOfWeekDTArrayList = new ArrayList<>();

    /**
     * The checked state of sca_s_time, not schedule.isTime(), decides which rows are visible and
     * what onClick_complete stores.
     */
    private Switch sca_s_time, sca_s_vibe;
    private EditText sca_et_desc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schedule_create_activity);
        defineHead();
        setHeadLeftImage(R.drawable.arrow_back_bk);
        setHeadTitle(R.string.STAA0142);
        setHeadRightText(R.string.STAB0081);
        setHeadLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setHeadRightEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick_complete();
            }
        });

        // Every Realm opened in this activity uses this same file name and encryption key.
        realmConfiguration = new RealmConfiguration.Builder()
                .name("schedule.realm")
                .encryptionKey(getEncryptKey())
                .build();

        // Any other value of the extra, or no extra at all, means add mode.
        boolean isEdit = ScheduleFragment.REQUEST_CODE.ALARM_EDIT.name()
                .equals(getIntent().getStringExtra(ScheduleFragment.REQUEST_CODE.class.getCanonicalName()));
        // With seconds and milliseconds cleared, date.getTimeInMillis() falls on a whole minute.
        date.clear(Calendar.SECOND);
        date.clear(Calendar.MILLISECOND);
        if (isEdit) {
            try (Realm realm = Realm.getInstance(realmConfiguration)) {
                // copyFromRealm detaches the row, so it stays readable and editable after the
                // Realm closes at the end of this block.
                schedule = realm.copyFromRealm(realm.where(ScheduleRealm.class)
                        .equalTo("pk", getIntent().getStringExtra(ScheduleRealm.class.getCanonicalName()))
                        .findFirst());
            }
            // The month from ScheduleUtil is 1-based, because onClick_complete stores
            // Calendar.MONTH + 1. The -1 turns it back into Calendar's 0-based month; for example,
            // a stored 3 becomes Calendar.MONTH 2.
            date.set(ScheduleUtil.getYear(schedule.getYmdhm()), ScheduleUtil.getMonth(schedule.getYmdhm()) - 1,
                    ScheduleUtil.getDay(schedule.getYmdhm()));
            // An untimed schedule keeps the current hour and minute in `date`. They only seed the
            // time picker, because onClick_complete saves 0 for both.
            if (schedule.isTime()) {
                date.set(Calendar.HOUR_OF_DAY, schedule.getHour());
                date.set(Calendar.MINUTE, schedule.getMinute());
            }
        } else {
            // A new schedule starts on the day chosen on the calendar, at the current time.
            schedule = new ScheduleRealm();
            schedule.setPk(UUID.randomUUID().toString());
            schedule.setIsTime(true);
            schedule.setVibe(true);
            // Each missing extra falls back to today's field, so without extras the new schedule
            // starts today. REQUEST_PARAM_MONTH must already be 0-based.
            date.set(getIntent().getIntExtra("REQUEST_PARAM_YEAR", date.get(Calendar.YEAR)),
                    getIntent().getIntExtra("REQUEST_PARAM_MONTH", date.get(Calendar.MONTH)),
                    getIntent().getIntExtra("REQUEST_PARAM_DAY", date.get(Calendar.DAY_OF_MONTH)));
        }

        // The index order 0 = Sunday to 6 = Saturday must match the loop below and the get(0) to
        // get(6) reads in onClick_complete.
        boolean[] days = new boolean[] {schedule.isSun(), schedule.isMon(), schedule.isTue(), schedule.isWed(),
                schedule.isThu(), schedule.isFri(), schedule.isSat()};
        for (int i = 0; i < 7; i++) {
            // Calendar.SUNDAY is 1, so Calendar.SUNDAY + i walks SUNDAY through SATURDAY (1 to 7)
            // while days[i] supplies the matching flag.
            dayOfWeekDTArrayList.add(new DayOfWeekDT(LocalizeDateTime.getDayOfWeek(Calendar.SUNDAY + i),
                    LocalizeDateTime.getDayOfWeek_short(Calendar.SUNDAY + i), days[i]));
        }

        SRMapper.instance.set(findViewById(R.id.sca_tv_date_label), R.string.SXSC0001);
        SRMapper.instance.set(findViewById(R.id.sca_tv_time_label), R.string.SXSC0003);
        SRMapper.instance.set(findViewById(R.id.sca_tv_repeat_label), R.string.STAB0105);
        SRMapper.instance.set(findViewById(R.id.sca_tv_sound_label), R.string.STAB0089);
        SRMapper.instance.set(findViewById(R.id.sca_tv_delete), R.string.SXSC0006);

        sca_s_time = findViewById(R.id.sca_s_time);
        SRMapper.instance.set(sca_s_time, R.string.SXSC0002);
        sca_s_time.setChecked(schedule.isTime());
        // Toggling only redraws. The schedule itself takes the switch value when onClick_complete
        // runs.
        sca_s_time.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                refreshViews();
            }
        });
        sca_s_vibe = findViewById(R.id.sca_s_vibe);
        SRMapper.instance.set(sca_s_vibe, R.string.SXSC0004);
        sca_s_vibe.setChecked(schedule.isVibe());

        sca_et_desc = findViewById(R.id.sca_et_desc);
        SRMapper.instance.hint(sca_et_desc, R.string.SXSC0005);
        if (null != schedule.getDesc()) {
            sca_et_desc.setText(schedule.getDesc());
        }

        findViewById(R.id.sca_ll_date).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DatePickerDialog reports a 0-based month, as Calendar does, so the values go
                // straight into `date` and the hour and minute are kept.
                new DatePickerDialog(ScheduleCreateActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        date.set(year, month, dayOfMonth);
                        refreshViews();
                    }
                }, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        findViewById(R.id.sca_ll_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker follows the device's 12- or 24-hour setting. Only HOUR_OF_DAY and
                // MINUTE change, so the chosen day is kept.
                new TimePickerDialog(ScheduleCreateActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        date.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        date.set(Calendar.MINUTE, minute);
                        refreshViews();
                    }
                }, date.get(Calendar.HOUR_OF_DAY), date.get(Calendar.MINUTE), DateFormat.is24HourFormat(ScheduleCreateActivity.this)).show();
            }
        });
        findViewById(R.id.sca_ll_repeat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole seven-entry list is sent; onActivityResult replaces it with the list
                // that comes back.
                startActivityForResult(new Intent(ScheduleCreateActivity.this, ScheduleDayOfWeekActivity.class)
                        .putParcelableArrayListExtra(DayOfWeekDT.class.getCanonicalName(), dayOfWeekDTArrayList), REQUEST_DAY_OF_WEEK);
            }
        });
        findViewById(R.id.sca_ll_sound).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ScheduleCreateActivity.this, ScheduleAlarmSoundSettingActivity.class);
                // An AlarmSoundDT with the stored id, uri, title and volume is passed only when
                // sound is on. Otherwise the sound screen receives no current choice.
                if (schedule.isSound()) {
                    AlarmSoundDT alarmSoundDT = new AlarmSoundDT();
                    alarmSoundDT.setIsSound(true);
                    alarmSoundDT.setSoundId(schedule.getSoundId());
                    alarmSoundDT.setSoundUri(schedule.getSoundUri());
                    alarmSoundDT.setSoundTitle(schedule.getSoundTitle());
                    alarmSoundDT.setSoundVolume(schedule.getSoundVolume());
                    intent.putExtra(AlarmSoundDT.class.getCanonicalName(), alarmSoundDT);
                }
                startActivityForResult(intent, REQUEST_ALARM_SOUND);
            }
        });
        // The delete row stays hidden unless an existing record is being edited.
        if (isEdit) {
            findViewById(R.id.sca_tv_delete).setVisibility(View.VISIBLE);
            findViewById(R.id.sca_tv_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClick_delete();
                }
            });
        }

        // This first draw runs after the state and all views are set up, because refreshViews
        // reads both.
        refreshViews();
    }

    /**
     * Time, sound and vibration only apply to a schedule with a time.
     */
    private void refreshViews() {
        // The switch is read rather than the schedule, so rows follow the toggle before anything
        // is saved.
        boolean isTime = sca_s_time.isChecked();
        ((TextView) findViewById(R.id.sca_tv_date)).setText(LocalizeDateTime.get(LocalizeDateTime.TYPE.YMDE, date.getTimeInMillis()));
        ((TextView) findViewById(R.id.sca_tv_time)).setText(LocalizeTime.getDateByTimeInMillis(LocalizeTime.DATE_FORMAT_TYPE.HOUR_MINUTE, this, date.getTimeInMillis()));

        // Selected days are joined by single spaces in Sunday-first order. For example, Monday and
        // Wednesday give "Mon Wed" in the localized short names.
        StringBuilder repeat = new StringBuilder();
        for (DayOfWeekDT dt : dayOfWeekDTArrayList) {
            if (dt.getIsSelected()) {
                repeat.append(0 < repeat.length() ? " " : "").append(dt.getLocalizeDayOfWeekShort());
            }
        }
        // With no day selected, the SXSC0008 string is shown instead of an empty label.
        if (0 < repeat.length()) {
            ((TextView) findViewById(R.id.sca_tv_repeat)).setText(repeat.toString());
        } else {
            SRMapper.instance.set(findViewById(R.id.sca_tv_repeat), R.string.SXSC0008);
        }

        // The sound label follows schedule.isSound(), which onActivityResult sets. An untimed
        // schedule hides the row instead of clearing it.
        if (schedule.isSound()) {
            ((TextView) findViewById(R.id.sca_tv_sound)).setText(schedule.getSoundTitle());
        } else {
            SRMapper.instance.set(findViewById(R.id.sca_tv_sound), R.string.SXSC0007);
        }

        // Rows are hidden, not reset, so switching the time back on shows the earlier time, sound
        // and vibration choices again.
        findViewById(R.id.sca_ll_time).setVisibility(isTime ? View.VISIBLE : View.GONE);
        findViewById(R.id.sca_ll_sound).setVisibility(isTime ? View.VISIBLE : View.GONE);
        sca_s_vibe.setVisibility(isTime ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child screen, or one that returns no data, leaves the state unchanged and
        // skips the redraw.
        if (RESULT_OK != resultCode || null == data) {
            return;
        }
        if (REQUEST_DAY_OF_WEEK == requestCode) {
            // onClick_complete reads indexes 0 to 6, so the returned list must hold seven
            // Sunday-first entries.
            ArrayList<DayOfWeekDT> result = data.getParcelableArrayListExtra(DayOfWeekDT.class.getCanonicalName());
            dayOfWeekDTArrayList.clear();
            dayOfWeekDTArrayList.addAll(result);
        } else if (REQUEST_ALARM_SOUND == requestCode) {
            // No AlarmSoundDT means the sound was turned off.
            AlarmSoundDT alarmSoundDT = (AlarmSoundDT) data.getSerializableExtra(AlarmSoundDT.class.getCanonicalName());
            // When the sound is turned off only the flag changes; the old id, uri, title and
            // volume stay on the record.
            schedule.setSound(null != alarmSoundDT);
            if (null != alarmSoundDT) {
                schedule.setSoundId(alarmSoundDT.getSoundId());
                schedule.setSoundUri(alarmSoundDT.getSoundUri());
                schedule.setSoundTitle(alarmSoundDT.getSoundTitle());
                schedule.setSoundVolume(alarmSoundDT.getSoundVolume());
            }
        }
        refreshViews();
    }

    /**
     * ymdhm holds the date and, with a time, its hour and minute (0000 without one), as the
     * calendar, the restore and ScheduleRegistService read it.
     */
    private void onClick_complete() {
        // An untimed schedule stores hour 0 and minute 0, whatever `date` holds.
        boolean isTime = sca_s_time.isChecked();
        int hour = isTime ? date.get(Calendar.HOUR_OF_DAY) : 0;
        int minute = isTime ? date.get(Calendar.MINUTE) : 0;

        schedule.setDesc(sca_et_desc.getText().toString());
        schedule.setIsTime(isTime);
        schedule.setHour(hour);
        schedule.setMinute(minute);
        // Calendar.MONTH is 0-based, so it is passed +1; March (MONTH 2) goes in as 3. An untimed
        // day goes in with hour 0 and minute 0.
        schedule.setYmdhm(ScheduleUtil.combineYmdhm(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1,
                date.get(Calendar.DAY_OF_MONTH), hour, minute));
        // The list is Sunday-first, so index 0 is Sunday and index 6 is Saturday.
        schedule.setSun(dayOfWeekDTArrayList.get(0).getIsSelected());
        schedule.setMon(dayOfWeekDTArrayList.get(1).getIsSelected());
        schedule.setTue(dayOfWeekDTArrayList.get(2).getIsSelected());
        schedule.setWed(dayOfWeekDTArrayList.get(3).getIsSelected());
        schedule.setThu(dayOfWeekDTArrayList.get(4).getIsSelected());
        schedule.setFri(dayOfWeekDTArrayList.get(5).getIsSelected());
        schedule.setSat(dayOfWeekDTArrayList.get(6).getIsSelected());
        // repeat is derived rather than chosen: it is true exactly when at least one weekday is
        // set.
        schedule.setRepeat(schedule.isSun() || schedule.isMon() || schedule.isTue() || schedule.isWed()
                || schedule.isThu() || schedule.isFri() || schedule.isSat());
        // Vibration and sound are kept only for timed schedules. An untimed one stores both as
        // false, whatever the switch or the earlier sound choice was.
        schedule.setVibe(isTime && sca_s_vibe.isChecked());
        schedule.setSound(isTime && schedule.isSound());

        try (Realm realm = Realm.getInstance(realmConfiguration)) {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm _realm) {
                    // copyToRealmOrUpdate inserts a row for a new pk and overwrites the row with
                    // an existing pk, so add and edit share this path.
                    _realm.copyToRealmOrUpdate(schedule);
                }
            });
        }
        finishWithRefresh();
    }

    private void onClick_delete() {
        try (Realm realm = Realm.getInstance(realmConfiguration)) {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm _realm) {
                    // The row is matched by pk, so at most the edited row is removed. If it is
                    // already gone, nothing is deleted and the screen still finishes.
                    _realm.where(ScheduleRealm.class).equalTo("pk", schedule.getPk()).findAll().deleteAllFromRealm();
                }
            });
        }
        finishWithRefresh();
    }

    private void finishWithRefresh() {
        // Sent after executeTransaction has returned and committed, so the receiver sees the saved
        // or deleted row.
        sendBroadcast(new Intent(ScheduleRegistService.AlarmBroadcastReceiver_IntentFilter_Action)
                .putExtra(ScheduleRegistService.ALARM.refresh.name(), true));
        // RESULT_OK tells the caller that something changed. Leaving by the back arrow sets no
        // result, so the caller gets Android's default RESULT_CANCELED.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Both permission callbacks are empty, so no permission result changes this screen.
     */
    @Override
    public void permissionResult_true(int requestCode) {

    }

    @Override
    public void permissionResult_false(int requestCode) {

    }
}
