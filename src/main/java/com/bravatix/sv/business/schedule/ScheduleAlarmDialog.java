/*
 * Shows a full-screen translucent alarm popup that lists one row per message from the launching
 * intent and plays a looping alarm ringtone, a repeating vibration, or both. onCreate reads the
 * intent extras into an AlarmSoundDT and closes itself if the intent or message list is missing or
 * empty. Otherwise it builds the rows, starts sound and vibration, then registers a call-state
 * listener and a screen-on receiver. A call or the screen turning on stops output without closing
 * the dialog; the buttons dismiss it, and dismiss stops output and unregisters both. The
 * MediaPlayer and Vibrator are static, so all instances share them.
 */
package com.bravatix.sv.business.schedule;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidbase.constant.OPERATION;
import androidbase.localize.LocalizeTime;
import androidbase.log.LOG;

import com.crashlytics.android.Crashlytics;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.stringresource.SRMapper;
import com.bravatix.sv.appbase.view.AutoSetText;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

/**
 * 스케줄 알림 커스텀 다이아로그
 */
public class ScheduleAlarmDialog extends Dialog {

    /**
     * The top of the stored alarm volume; soundOn maps a stored volume onto a logarithmic gain.
     */
    private static final int MAX_VOLUME = 100;

    /**
     * 미디어 플레이어 : 멤버변수 사용한다.
     */
    private static MediaPlayer mediaPlayer;

    /**
     * 진동 : 멤버변수 사용한다.
     */
    private static Vibrator vibrator;

    private final Intent intent;

    private AlarmSoundDT alarmSoundDT;

    /**
     * Locale passed to LocalizeTime for each row's time; when null the time view keeps its layout
     * text.
     */
    private String locale;

    /**
     * Kept so dismiss can pass it back with LISTEN_NONE; null before registration and after
     * removal.
     */
    private PhoneStateListener phoneStateListener;

    /**
     * Non-null only while registered, so dismiss unregisters at most once.
     */
    private ScreenOnBroadCastReciever screenOnReceiver;

    ScheduleAlarmDialog(Context context, Intent intent, String locale) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.alarmSoundDT = new AlarmSoundDT();
        this.intent = intent;
        this.locale = locale;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schedule_alarm_dialog);

        // Off First.
        vibrationOff();
        // Stops any sound or vibration still running from an earlier dialog, since the player and
        // vibrator are static and shared.
        soundOff();

        // Intent Null Check.
        if (intent == null) {
            dismiss();
            return;
        }

        ArrayList<String> alarmDescList = null;
        try {

            // Missing extras fall back to 0 or false for numbers and flags and to null for
            // strings; a null soundUri later selects the first alarm ringtone.
            alarmSoundDT.setTimeInMillis(intent.getLongExtra(ScheduleRegistService.ALARM_SOUND.date.name(), 0));
            alarmSoundDT.setIsVibration(intent.getBooleanExtra(ScheduleRegistService.ALARM_SOUND.isVibration.name(), false));
            alarmSoundDT.setIsSound(intent.getBooleanExtra(ScheduleRegistService.ALARM_SOUND.isSound.name(), false));
            alarmSoundDT.setSoundId(intent.getStringExtra(ScheduleRegistService.ALARM_SOUND.soundId.name()));
            alarmSoundDT.setSoundUri(intent.getStringExtra(ScheduleRegistService.ALARM_SOUND.soundUri.name()));
            alarmSoundDT.setSoundTitle(intent.getStringExtra(ScheduleRegistService.ALARM_SOUND.soundTitle.name()));
            alarmSoundDT.setSoundVolume(intent.getIntExtra(ScheduleRegistService.ALARM_SOUND.soundVolume.name(), 0));
            alarmDescList = intent.getStringArrayListExtra(ScheduleRegistService.ALARM.desc.name());
        } catch (NullPointerException e) {
            // Catches a null dereference while reading extras and closes the dialog before any
            // view or listener is set up.
            dismiss();
            return;
        }

        // Intent Null Check.
        if (alarmDescList == null || alarmDescList.size() <= 0) {
            // With no message rows there is nothing to show, so the dialog closes before starting
            // sound or vibration.
            dismiss();
            return;
        }

        // Alarm DTO Null Check.
        if (alarmSoundDT == null) {
            dismiss();
            return;
        }

        // Intent Data Construct By DTO.
        final LinearLayout alarmListLayout = (LinearLayout) findViewById(R.id.llAlarmList);
        final LinearLayout xButtonLayout = (LinearLayout) findViewById(R.id.llAlarm_xBtn);
        final AutoSetText offButton = (AutoSetText) findViewById(R.id.tvAlarm_offBtn);
        // Both the close area and the off button only call dismiss, which does the cleanup.
        xButtonLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        offButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // 목록만큼 알람을 띄운다.
        LinearLayout anAlarmLayout = null;
        for (String alarmDesc : alarmDescList) {
            anAlarmLayout = getAnAlarmView(alarmDesc);
            if (anAlarmLayout != null) {
                alarmListLayout.addView(anAlarmLayout);
            }
        }

        // 진동 벨소리 켬.
        if (alarmSoundDT.isVibration()) {
            vibrationOn();
        } else {
            vibrationOff();
        }
        if (alarmSoundDT.isSound()) {
            soundOn(alarmSoundDT);
        } else {
            soundOff();
        }

        // 전화 수신 대응.
        TelephonyManager telephonyManager = (TelephonyManager) this.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            // A ringing or answered call silences the alarm but leaves the dialog open. The
            // listener is removed on dismiss.
            telephonyManager.listen(phoneStateListener = new PhoneStateListener() {
                @Override
                public void onCallStateChanged(int state, String incomingNumber) {
                    switch (state) {
                        case TelephonyManager.CALL_STATE_OFFHOOK:
                        case TelephonyManager.CALL_STATE_RINGING:
                            vibrationOff();
                            soundOff();
                            break;
                        default:
                            break;
                    }
                }
            }, PhoneStateListener.LISTEN_CALL_STATE);
        }

        // BroadCast Registation.
        IntentFilter theFilter = new IntentFilter();
        theFilter.addAction(Intent.ACTION_SCREEN_ON);
        ScreenOnBroadCastReciever theScreenOnReceiver = new ScreenOnBroadCastReciever();
        // Turning the screen on also silences the alarm. The receiver is registered on the
        // dialog's context and is unregistered on dismiss.
        this.getContext().registerReceiver(theScreenOnReceiver, theFilter);
        // Stored only after registerReceiver returns, so dismiss never unregisters a receiver that
        // was not registered.
        screenOnReceiver = theScreenOnReceiver;
    }

    /**
     * Builds one detached row; the time shown is the current time when the row is built, formatted
     * as hour and minute, not the alarm's scheduled time.
     */
    private LinearLayout getAnAlarmView(String desc) {

        // Popup Alarm Layout.
        final LayoutInflater thisInflater = LayoutInflater.from(this.getContext());
        final LinearLayout alarmLayout = (LinearLayout) thisInflater.inflate(R.layout.item_popup_alarm, null);

        // Components.
        final TextView alarmTimeTextView = (TextView) alarmLayout.findViewById(R.id.tvAlarmTime);
        final TextView alarmContentTextView = (TextView) alarmLayout.findViewById(R.id.tvAlarmContent);

        // Set Time.
        if (locale == null) {

        } else {
            alarmTimeTextView.setText(LocalizeTime.getDateNow(LocalizeTime.DATE_FORMAT_TYPE.HOUR_MINUTE, locale));
        }

        // Set Contents.
        C: {
            // 내용 디코딩.
            try {
                // Decodes the message as URL-encoded UTF-8, so a '+' becomes a space and '%2C' a
                // comma; on UnsupportedEncodingException the undecoded text is kept.
                desc = URLDecoder.decode(desc, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                LOG.e(e);
            }

            // 내용 설정.
            if (desc != null && 1 <= desc.length()) {
                alarmContentTextView.setText(desc);
            } else {
                // A null or empty message shows a fixed localized placeholder string instead.
                SRMapper.instance.set(alarmContentTextView, R.string.STAB0079);
            }
        }

        return alarmLayout;
    }

    /**
     * Runs for the buttons and for every early exit in onCreate; each cleanup step checks for
     * null, so calling it before registration or more than once only repeats harmless stops.
     */
    @Override
    public void dismiss() {
        soundOff();
        vibrationOff();

        if (phoneStateListener != null) {
            TelephonyManager telephonyManager = (TelephonyManager) this.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            }
            phoneStateListener = null;
        }
        if (screenOnReceiver != null) {
            this.getContext().unregisterReceiver(screenOnReceiver);
            screenOnReceiver = null;
        }

        // Failures from the base dismiss are logged, and in deployed mode also sent to
        // Crashlytics, instead of reaching the caller.
        try {
            super.dismiss();
        } catch (Exception e) {
            LOG.e(e);
            if (OPERATION.mode == OPERATION.MODE.DEPLOYED) {
                Crashlytics.logException(e);
            }
        }

    }

    /**
     * 벨소리 On.
     */
    private void soundOn(AlarmSoundDT alarmSound) {
        // Maps the stored volume onto a logarithmic gain, gain = 1 - ln(100 - v) / ln(100) with v
        // capped at 99. For v = 0 the gain is 0; v = 50 gives 1 - ln 50 / ln 100 ≈ 1 - 0.849 =
        // 0.151; v = 90 gives 1 - ln 10 / ln 100 = 0.5; v = 99 or more gives 1.0.
        int streamMaxVolume = MAX_VOLUME;
        // The formula takes 0 to max - 1 (full volume); log(0) at max would give an infinite gain.
        int currVolume = Math.min(alarmSound.getSoundVolume(), streamMaxVolume - 1);
        float volume = (float) (1 - (Math.log(streamMaxVolume - currVolume) / Math.log(streamMaxVolume)));

        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer.create(getContext(), getSoundUri(alarmSound));
        } else {

            try {
                mediaPlayer.stop();
            } catch (Exception e) {
                LOG.e(e);
            }

            try {
                mediaPlayer.release();
            } catch (Exception e) {
                LOG.e(e);
            }

            try {
                mediaPlayer.reset();
            } catch (Exception e) {
                LOG.e(e);
            }
        }

        // Each player call is wrapped on its own, so one failure is logged without skipping the
        // later steps.
        try {
            mediaPlayer.setVolume(volume, volume);
        } catch (Exception e) {
            LOG.e(e);
        }

        try {
            mediaPlayer.setLooping(true);
        } catch (Exception e) {
            LOG.e(e);
        }

        try {
            mediaPlayer.start();
        } catch (Exception e) {
            LOG.e(e);
        }

    }

    /**
     * 벨소리 Off.
     */
    private void soundOff() {
        // Stops, resets and releases the shared player, then clears the field so the next soundOn
        // builds a fresh one and further calls do nothing.
        if (mediaPlayer == null) {
        } else {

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

            mediaPlayer = null;
        }

    }

    /**
     * 벨소리 URI 결정.
     */
    private Uri getSoundUri(AlarmSoundDT alarmSound) {
        // Chooses from the device's alarm-type ringtones the one whose URI string equals the
        // stored soundUri, or else the first in the list.
        RingtoneManager ringtoneManager = new RingtoneManager(this.getContext());
        ringtoneManager.setType(RingtoneManager.TYPE_ALARM);
        Cursor cursor = ringtoneManager.getCursor();

        // Ring tone Select.
        Uri defaultRingtongUri = null;
        Uri ringtongUriTemp = null;
        boolean isFirst = true;
        Uri tempUri = null;
        // Stops at the first match and remembers the first entry as the fallback. With an empty
        // list both stay null and null is returned; a null stored URI never equals any entry.
        C: while (cursor.moveToNext()) {
            tempUri = ringtoneManager.getRingtoneUri(cursor.getPosition());
            if (isFirst) {
                defaultRingtongUri = tempUri;
                isFirst = false;
            }
            if (tempUri.toString().equals(alarmSound.getSoundUri())) {
                ringtongUriTemp = tempUri;
            }
            if (ringtongUriTemp != null) {
                break C;
            }
        }
        cursor.close();

        // Ring tong Select.
        if (ringtongUriTemp != null) {
            return ringtongUriTemp;
        } else {
            return defaultRingtongUri;
        }
    }

    /**
     * 진동 On.
     */
    private void vibrationOn() {
        // Fetched lazily and kept in the static field shared by all dialogs.
        if (vibrator == null) {
            vibrator = (Vibrator) this.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        } else {
        }

        // Off / High / Low
        long[] pattern = new long[]{
                0,
                500, 500,
                500, 500
        };
        if (vibrator != null) {
            // Repeat index 1 makes the pattern loop from its second entry, alternating 500 ms on
            // and 500 ms off until vibrationOff cancels it; the leading 0 means no initial delay.
            vibrator.vibrate(pattern, 1);
        } else {
        }
    }

    /**
     * 진동 Off.
     */
    private void vibrationOff() {
        if (vibrator == null) {
        } else {
            vibrator.cancel();
        }
    }

    /**
     * Inner class, so it can call this dialog's sound and vibration stops; it silences the alarm
     * but does not dismiss it.
     */
    public class ScreenOnBroadCastReciever extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                // intent Check.
                LOG.i("Check Screen went ON");

                // 진동 벨소리 끔.
                vibrationOff();
                soundOff();
            }
        }
    }
}
