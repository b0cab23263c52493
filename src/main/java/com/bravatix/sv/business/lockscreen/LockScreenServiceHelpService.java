/*
 * Foreground watchdog service that records its own liveness in Realm and restarts
 * LockScreenService when that service's record goes stale. onStartCommand writes a SettingRealm
 * heartbeat, keyed by this class's canonical name, in epoch seconds. It then starts a
 * once-per-second Timer whose ScheduledJob refreshes the heartbeat about every minute and checks
 * LockScreenService's heartbeat about every five minutes. onDestroy arms a repeating alarm to
 * RestartReceiver, and onCreate cancels it again, so the alarm runs only while this service is
 * down.
 */
package com.bravatix.sv.business.lockscreen;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

import androidbase.log.LOG;

import com.bravatix.sv.appbase.storage.SP;
import com.bravatix.sv.appcommon.realm.SettingRealm;
import com.bravatix.sv.business.noti.DftNoti;

import io.realm.Realm;

import java.util.Timer;
import java.util.TimerTask;

public class LockScreenServiceHelpService extends Service {
    public static final int REQUEST_CODE = 89043;

    /**
     * Tick thresholds; the Timer ticks once per second, so these are roughly seconds.
     */
    private static final int COUNT_DOWN_TIME_CHECK_60 = 60;
    private static final int COUNT_DOWN_TIME_CHECK_120 = 120;
    /**
     * 300 ticks, the five-minute check interval.
     */
    private static final int COUNT_DOWN_INTERVAL_FIVE_MIN = 60 * 5;

    /**
     * Static tick counters, shared with the Timer thread and reset by every onStartCommand.
     */
    private static int timeFiveMinuteCnt;
    public static int timeOneMinuteCnt;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Cancels the restart alarm left by an earlier onDestroy. The PendingIntent matches only
        // because component, action and request code 0 are built exactly as in
        // registerRestartAlarm.
        unRegisterRestartAlarm();
        startForegroundRegist();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //언어설정 여부 조사. 로컬라이즈 언어 설정 바뀌면 노티 바꿔 줘야 함.
        if (intent != null && "NOTI_UPDATE_BY_LANGUAGE_CHANGE".equals(intent.getStringExtra(DftNoti.class.getCanonicalName()))) {
            startForegroundRegist();
            return START_NOT_STICKY;
        }

        // 이 서비스가 살아있음을 알리는 시각 기록
        try (Realm r = Realm.getDefaultInstance( )) {
            // Heartbeat values are epoch seconds, which the 120-second staleness check relies on.
            long nowTimestamp = System.currentTimeMillis() / 1000L;
            SettingRealm timestamp = new SettingRealm();
            timestamp.setPkValue(LockScreenServiceHelpService.class.getCanonicalName());
            timestamp.setLongValue(nowTimestamp);
            r.beginTransaction();
            r.copyToRealmOrUpdate(timestamp);
            r.commitTransaction();
            r.close( );
        }

        // Resetting the counters puts the next heartbeat refresh about 61 seconds after this
        // start.
        timeOneMinuteCnt = 0;
        timeFiveMinuteCnt = 0;
        // Only one Timer is ever created; repeat start commands reuse it. It first ticks after 3
        // s, then every 1 s.
        if (mTiemr == null) {
            mTiemr = new Timer();
            mTiemr.scheduleAtFixedRate(new ScheduledJob(), 3000, 1000);
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Starts a repeating wakeup alarm: first after 10 s of elapsed realtime, then every 10 s,
        // delivered to RestartReceiver.
        registerRestartAlarm();
        stopForeground(true);
        if (mTiemr != null) {
            mTiemr.cancel();
            mTiemr = null;
        }
    }

    private void registerRestartAlarm() {
        Intent intent = new Intent(LockScreenServiceHelpService.this, RestartReceiver.class);
        intent.setAction("RestartReceiver.bravatix.restart");
        PendingIntent sender = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1000 * 10,
                1000 * 10, sender);
    }

    private void unRegisterRestartAlarm() {
        Intent intent = new Intent(LockScreenServiceHelpService.this, RestartReceiver.class);
        intent.setAction("RestartReceiver.bravatix.restart");
        PendingIntent sender = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.cancel(sender);
    }

    /**
     * 포그라운드 서비스로 등록 - 상태바에 노티 표시하기
     */
    private void startForegroundRegist() {
        try {
            // Notification id 9000. If startForeground throws, the error is logged and the service
            // keeps running without foreground status.
            startForeground(9000, DftNoti.getNoti(this));
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /**
     * 업데이트 타이머
     */
    private Timer mTiemr = null;

    /**
     * Runs on the Timer's own background thread, so it opens a Realm instance of its own for each
     * tick that does work.
     */
    private class ScheduledJob extends TimerTask {
        @Override
        public void run() {
            boolean updateOneMinute = false;
            boolean updateFiveMinute = false;
            timeOneMinuteCnt++;
            timeFiveMinuteCnt++;

            // Strict comparison: the flag fires when the count reaches 61, so refreshes happen
            // every 61 ticks. The five-minute flag likewise fires at 301.
            if (COUNT_DOWN_TIME_CHECK_60 < timeOneMinuteCnt) {
                timeOneMinuteCnt = 0;
                updateOneMinute = true;
            }
            if (COUNT_DOWN_INTERVAL_FIVE_MIN < timeFiveMinuteCnt) {
                timeFiveMinuteCnt = 0;
                updateFiveMinute = true;
            }

            if (updateOneMinute || updateFiveMinute) {
                try (Realm r = Realm.getDefaultInstance( )) {
                    long nowTimestamp = System.currentTimeMillis() / 1000L;
                    if(updateOneMinute) {
                        SettingRealm timestamp = new SettingRealm();
                        timestamp.setPkValue(LockScreenServiceHelpService.class.getCanonicalName());
                        timestamp.setLongValue(nowTimestamp);
                        r.beginTransaction();
                        r.copyToRealmOrUpdate(timestamp);
                        r.commitTransaction();
                    }

                    if (updateFiveMinute) {
                        // Reads the heartbeat that LockScreenService stores under its own
                        // canonical name.
                        SettingRealm timestamp = r.where(SettingRealm.class).equalTo("pkValue", LockScreenService.class.getCanonicalName()).findFirst();
                        //LockScreenService의 기록이 없거나 120초 이상 갱신되지 않았으면 다시 시작
                        if (timestamp == null  || nowTimestamp - COUNT_DOWN_TIME_CHECK_120 > timestamp.getLongValue()) {
                            LOG.e("nowTimestamp [" + nowTimestamp + "] long [" + (timestamp == null ? "null" : String.valueOf(timestamp.getLongValue())) + "]");

                            Intent lockScreenService = new Intent(LockScreenServiceHelpService.this, LockScreenService.class);
                            // The flag is set before startService, so LockScreenService can see it
                            // was started by this code.
                            SP.instance.setLockScreenServiceStartedByCode(LockScreenServiceHelpService.this, true);
                            startService(lockScreenService);
                        }
                    }
                    r.close( );
                }
            }
        }
    }
}
