/*
 * Lets the user pick an alarm ringtone from the device's alarm sounds, or choose no sound, and
 * returns the choice to the calling activity. initAlarmSound builds one row per ringtone, each
 * tagged with its AlarmSoundDT. onCreate then checks the row whose URI matches the sound passed
 * in, and falls back to sound off when none matches. Tapping a row selects it and plays a preview
 * that a shared static handler stops after five seconds. The isSound flags on the row tags hold
 * the selection, and the complete button reads them back.
 */
package com.bravatix.sv.business.schedule;

import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidbase.log.LOG;

import com.bravatix.sv.R;
import com.bravatix.sv.appbase.activity.AppbaseActivity;

public class ScheduleAlarmSoundSettingActivity extends AppbaseActivity {
    /**
     * Static so the static stop runnable can reach it; each preview stops the previous player
     * before creating a new one here.
     */
    private static MediaPlayer mediaPlayer;
    private RadioButton soundOff;
    private static final int MAX_VOLUME = 100;
    /**
     * Handler and runnable are static, so the pending timer and any instance stop the same static
     * player.
     */
    private static Handler soundStopHandler = new Handler();
    private static Runnable soundStopRunnable = new Runnable() {
        @Override
        public void run() {
            sound_stop();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        setContentView(R.layout.schedule_alarm_sound_setting_activity);
        defineHead();
        setHeadTitle(R.string.STAB0089);
        setHeadRightText(R.string.STAB0081);
        setHeadLeftImage(R.drawable.arrow_back_bk);

        setHeadLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        setHeadRightEvent(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClick_complete();
            }
        });

        findViewById(R.id.sassa_rl_soundOff).setOnClickListener(onClick_soundOff);
        soundOff = findViewById(R.id.select_alarm_sound_radio_button_sound_off);

        initAlarmSound();

        // The currently chosen sound, if any, arrives under the class's canonical name as key;
        // with none, sound off is checked.
        AlarmSoundDT alarmSoundDT = (AlarmSoundDT) getIntent().getSerializableExtra(AlarmSoundDT.class.getCanonicalName());
        if (alarmSoundDT == null) {
            soundOff.setChecked(true);
        } else {
            boolean soundFlag = false;
            for (int i = 0; i < ((LinearLayout) findViewById(R.id.alarm_sound_list)).getChildCount(); i++) {
                RelativeLayout rl = (RelativeLayout) ((LinearLayout) findViewById(R.id.alarm_sound_list)).getChildAt(i);
                AlarmSoundDT a = (AlarmSoundDT) rl.getTag();

                // A row or input without a URI can never match, so it is skipped rather than
                // compared.
                if (alarmSoundDT.getSoundUri() == null || a.getSoundUri() == null) {
                    continue;
                }
                // An empty incoming URI matches nothing; the first equal URI wins and the loop
                // stops, so a later row with the same URI stays unchecked.
                if (alarmSoundDT.getSoundUri().length() > 0 && alarmSoundDT.getSoundUri().equals(a.getSoundUri())) {
                    setSelectSound(rl);
                    soundFlag = true;
                    break;
                }
            }
            // No row matched, for example a sound that is not among the listed ringtones, so sound
            // off is checked instead of leaving nothing selected.
            if (!soundFlag) {
                onClick_soundOff(null);
            }
        }
    }

    private void initAlarmSound() {
        RingtoneManager rm = new RingtoneManager(getApplicationContext());
        rm.setType(RingtoneManager.TYPE_ALARM);
        // Because of the type set above, the cursor lists only alarm-type ringtones.
        Cursor mRingtoneCursor = rm.getCursor();

        while (mRingtoneCursor.moveToNext()) {
            AlarmSoundDT alarmSoundDT = new AlarmSoundDT();
            // The cursor's first two columns are stored as the sound's id and title.
            alarmSoundDT.setSoundId(mRingtoneCursor.getString(0));
            alarmSoundDT.setSoundTitle(mRingtoneCursor.getString(1));
            // The URI is built for the row at the cursor's current position, so it must be read
            // before the next moveToNext.
            Uri ringUri = rm.getRingtoneUri(mRingtoneCursor.getPosition());
            alarmSoundDT.setSoundUri(ringUri.toString());

            ((LinearLayout) findViewById(R.id.alarm_sound_list)).addView(getAlarmSoundView(alarmSoundDT));
        }
    }

    private RelativeLayout getAlarmSoundView(AlarmSoundDT alarmSoundDT) {
        RelativeLayout rl = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.schedule_alarm_sound_setting_item, null);
        // The tag carries the row's data; setSelectSound, uncheck_allAlarmSound,
        // getSelected_alarmSoundDT and onCreate all read it back from the view.
        rl.setTag(alarmSoundDT);
        ((TextView) rl.findViewById(R.id.alarm_sound_title)).setText(alarmSoundDT.getSoundTitle());
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row is selected before playback, so if parsing or playing fails the row
                // stays selected and the error is only logged.
                setSelectSound((RelativeLayout) view);
                try {
                    Uri ringUri = Uri.parse(((AlarmSoundDT) view.getTag()).getSoundUri());
                    sound_start(ringUri);
                } catch (Exception e) {
                    LOG.e(e);
                }
            }
        });

        return rl;
    }

    private void sound_start(Uri alarmUri) {
        // Stopping first releases any preview still playing, so a new tap does not overlap the old
        // sound.
        sound_stop();

        // MAX_VOLUME - 1 is the formula's full volume: log(1) is 0, so volume = 1.
        int soundVolume = MAX_VOLUME - 1;
        // Logarithmic scale over 0 to 99: for example, soundVolume 90 gives 1 - log(10)/log(100) =
        // 1 - 0.5 = 0.5.
        final float volume = (float) (1 - (Math.log(MAX_VOLUME - soundVolume) / Math.log(MAX_VOLUME)));

        mediaPlayer = MediaPlayer.create(this, alarmUri);
        mediaPlayer.setVolume(volume, volume);
        mediaPlayer.start();
        mediaPlayer.setLooping(false); //반복여부
        // Each preview is cut off by the delayed stop 5000 ms after it starts.
        sound_stop(5000);
    }

    private void sound_stop(int lastingTime) {
        // Removing the pending runnable first restarts the timer, so only the latest preview's
        // five seconds count.
        soundStopHandler.removeCallbacks(soundStopRunnable);
        soundStopHandler.postDelayed(soundStopRunnable, lastingTime);
    }

    private static void sound_stop() {
        if (mediaPlayer == null) {
            return;
        }

        // Each step has its own try, so a failing stop still lets reset and release run.
        try {
            mediaPlayer.stop();
        } catch (Exception e) {
            LOG.e(e);
        }

        try {
            mediaPlayer.reset();
        } catch (Exception e) {
            LOG.e(e);
        }

        try {
            mediaPlayer.release();
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /**
     * Keeps a single choice: every row is cleared and sound off is unchecked, then this row's
     * button and isSound flag are set.
     */
    private void setSelectSound(RelativeLayout relativeLayout) {
        uncheck_allAlarmSound();
        soundOff.setChecked(false);
        ((RadioButton) relativeLayout.findViewById(R.id.alarm_sound_switch)).setChecked(true);
        ((AlarmSoundDT) relativeLayout.getTag()).setIsSound(true);
    }

    private void uncheck_allAlarmSound() {
        for (int i = 0; i < ((LinearLayout) findViewById(R.id.alarm_sound_list)).getChildCount(); i++) {
            RelativeLayout rl = (RelativeLayout) ((LinearLayout) findViewById(R.id.alarm_sound_list)).getChildAt(i);
            ((AlarmSoundDT) rl.getTag()).setIsSound(false);
            ((RadioButton) rl.findViewById(R.id.alarm_sound_switch)).setChecked(false);
        }
    }

    /**
     * Returns the first row whose tag has isSound set, or null when sound off is chosen.
     */
    private AlarmSoundDT getSelected_alarmSoundDT() {
        for (int i = 0; i < ((LinearLayout) findViewById(R.id.alarm_sound_list)).getChildCount(); i++) {
            AlarmSoundDT a = (AlarmSoundDT) ((LinearLayout) findViewById(R.id.alarm_sound_list)).getChildAt(i).getTag();
            if (a.isSound()) {
                return a;
            }
        }
        return null;
    }

    private View.OnClickListener onClick_soundOff = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onClick_soundOff(view);
        }
    };

    /**
     * Stops the preview, clears every row's flag and button, and checks sound off; the view
     * argument is not read, so onCreate can pass null.
     */
    public void onClick_soundOff(View view) {
        sound_stop();
        uncheck_allAlarmSound();
        soundOff.setChecked(true);
    }

    /**
     * Always finishes with RESULT_OK. The extra is added only when a row is selected, and that
     * sound gets volume 100; an intent without the extra means no sound.
     */
    private void onClick_complete() {
        sound_stop();
        Intent intent = new Intent();
        AlarmSoundDT a = this.getSelected_alarmSoundDT();
        if (a != null) {
            a.setSoundVolume(MAX_VOLUME);
            intent.putExtra(AlarmSoundDT.class.getCanonicalName(), a);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops a playing preview as soon as the screen leaves the foreground, instead of waiting
        // for the five second timer.
        sound_stop();
    }

    @Override
    public void permissionResult_true(int requestCode) {

    }

    @Override
    public void permissionResult_false(int requestCode) {

    }
}
