/*
 * Runs a foreground service that counts the signed-in member's steps and keeps today's count and
 * estimated walking seconds in SharedPreferences through PedometerSP. Steps come from the hardware
 * step counter when the device has one, or from accelerometer samples passed to a StepDetector.
 * Each counted step goes through setStep, which rolls the day over, adds walking seconds,
 * broadcasts totals to a connected screen, saves a Realm snapshot at certain counts, and posts a
 * step-reward request once enough steps have accumulated. A Timer posts a time-reward request at
 * most about every 1900 seconds. Most state is static, so it outlives a single instance of the
 * service. When the service is destroyed or its task is removed while a member is signed in,
 * alarms start it again, and the "started by code" flag in SP lets onCreate tell an expected start
 * from an unexpected one.
 */
package com.bravatix.sv.business.lockscreen;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;

import androidbase.constant.OPERATION;
import androidbase.log.LOG;
import androidbase.network.Netback;
import androidbase.network.Network;
import androidbase.network.NetworkConnectChecker;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.bravatix.sv.appbase.api.Api;
import com.bravatix.sv.appbase.service.AppbaseService;
import com.bravatix.sv.appbase.storage.SP;
import com.bravatix.sv.appcommon.interfaces.StepListener;
import com.bravatix.sv.appcommon.realm.SettingRealm;
import com.bravatix.sv.business.noti.DftNoti;
import com.bravatix.sv.member.MemberRealm;

import io.realm.Realm;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class LockScreenService extends AppbaseService {
    /**
     * Holds the text most recently appended to a development-mode log file.
     */
    private String LOGS;
    private Context mContext;
    /**
     * Screen on/off receiver. It is registered from onCreate through unRegisterRestartAlarm and
     * unregistered in onDestroy or registerRestartAlarm.
     */
    private ScreenStatusReceiver mReceiver;
    /**
     * Created once per instance in onStartCommand and cancelled in onDestroy, so repeated start
     * commands never stack timers.
     */
    private Timer mTimer = null;
    /**
     * Cached signed-in member. It is loaded when null and re-read after a time-reward success or a
     * member-refresh message.
     */
    private static MemberRealm signedMember;
    private static Netback reqStepMineRequest_netback;
    private Netback reqTimeMineRequest_netback;
    /**
     * True while a time-reward request is in flight. requestTimeMine sets it just before sending,
     * the Netback clears it when a reply is handled, and ScheduledJob skips its tick while it is
     * set.
     */
    private static boolean reqTimeMining = false;
    /**
     * The last whole sensor second that was credited with one walking second. Several small step
     * batches within the same second therefore add only one second.
     */
    private static int numSec;
    /**
     * Last cumulative step-counter reading. A value of 0 means no baseline is set yet, and -1 is
     * the baseline used after the counter reports 0.
     */
    private static int numStepsBefore;
    private static boolean isMemberSignin;
    private static Sensor accel;
    private static PedometerSP pedometerSP;
    /**
     * Set by ConnectedActivityReceiver. While true, setStep broadcasts the totals after every
     * step.
     */
    private static boolean isConnectWalkSensor;
    /**
     * Reused broadcast intent. putExtra overwrites stepCount and stepSec on each send.
     */
    private Intent stepResponseIntent;
    /**
     * Chosen in onCreate. It decides which sensor is registered and which branch of
     * onSensorChanged runs.
     */
    private static boolean hasStepSensor;
    private static SensorManager sensorManager;
    private static BroadcastReceiver connectedActivityReceiver;
    private static StepDetector simpleStepDetector;
    private static StepListener simpleStepDetectorListener;
    private static SensorEventListener sensorEventListener;
    /**
     * Scratch values from the most recent setStep call: steps per second and the seconds since the
     * previous step.
     */
    private double stepRatio = 0;
    private int stepTimeGap;
    private boolean getLanmp = false;
    private static long nowTimeStamp;
    /**
     * Both endpoint URLs are built once, when the class loads, from the current Api main domain.
     */
    private static final String reqInfinityMineRequest_url = Api.getMainDomain() + "/cash/userCashInfinityMineRequest";
    private static final String reqStepMineRequest_url = Api.getMainDomain() + "/cash/userCashStepRequest";


    /**
     * Values of the connectType extra. CONNECT_TYPE_REALM_REFRESH re-reads the member; any other
     * value, including the default 0 when the extra is missing, is handled as a step-screen
     * connect.
     */
    public static final int CONNECT_TYPE_STEP = 0;
    public static final int CONNECT_TYPE_REALM_REFRESH = 10;

    /**
     * STEP_REGIST_ACTIVITY is sent by this service with stepCount and stepSec extras.
     * STEP_CONNECT_ACTIVITY is the action it listens for.
     */
    public final static String STEP_REGIST_ACTIVITY = "LockScreenService.STEP_REGIST_ACTIVITY";
    public final static String STEP_CONNECT_ACTIVITY = "LockScreenService.STEP_CONNECT_ACTIVITY";

    private final IntentFilter activityConnectIntentFilter = new IntentFilter(STEP_CONNECT_ACTIVITY);

    /**
     * Starting at -1 means the first request always passes the 5-second repeat guard.
     */
    private long reqTimeMineRequest_lastReqTime = -1;
    private long reqStepMineRequest_lastReqTime = -1;

    /**
     * Returning null means the service can only be started, not bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LOG.e("LockScreenService service Created");

        // The static pedometerSP and signedMember are built only when still null, so values from
        // an earlier instance are kept.
        if (pedometerSP == null) pedometerSP = new PedometerSP();
        if (signedMember == null) signedMember = getSignedMember();

        PackageManager packageManager = getPackageManager();
        // The step counter sensor needs API 19 or later and the feature flag. Otherwise the
        // accelerometer path is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
                packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER)) {
            hasStepSensor = true;
        } else {
            hasStepSensor = false;
        }

        nowTimeStamp = System.currentTimeMillis();

        // Stores the start time in epoch seconds in a SettingRealm row keyed by this class's
        // canonical name. copyToRealmOrUpdate replaces the row, so only the latest start is kept.
        try (Realm realm = getDefaultRealm()) {
            long nowTime = (long) (System.currentTimeMillis() / 1000);

            SettingRealm objSettingRealm = new SettingRealm();
            objSettingRealm.setPkValue(LockScreenService.class.getCanonicalName());
            objSettingRealm.setLongValue(nowTime);
            realm.beginTransaction();
            realm.copyToRealmOrUpdate(objSettingRealm);
            realm.commitTransaction();
        }

        // Cancels any pending restart alarm and, as part of the same call, registers the screen
        // on/off receiver.
        unRegisterRestartAlarm();
        mContext = this;

        // Enters the foreground right away, before the started-by-code check can stop the service.
        startForegroundRegist();

        // If the flag set by registerRestartAlarm or onTaskRemoved is missing, the service stops
        // itself. The flag is cleared on every creation, so each restart needs it set again.
        if (!SP.instance.isLockScreenServiceStartedByCode(this)) {
            stopSelf();
            // In development mode, appends a timestamped line to lockScreenLifecycle.txt in the
            // app folder on external storage. Write failures are only logged.
            if (OPERATION.mode == OPERATION.MODE.DEVELOPE) {
                try {
                    String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/bravatix";
                    File dir = new File(rootPath);
                    try {
                        BufferedWriter writer = new BufferedWriter(new FileWriter(dir + "/lockScreenLifecycle.txt", true));
                        Date now = new Date();
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss", Locale.US);
                        LOGS = "락스크린 stopSelf : " + sdf.format(now) + "\n";
                        writer.write(LOGS);
                        writer.flush();

                        writer.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        LOG.e(e);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LOG.e(e);
                }

            }
        }
        SP.instance.setLockScreenServiceStartedByCode(this, false);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LOG.e("LockScreenService onStartCommand()");

        // A language-change notice just rebuilds the foreground notification with the new text and
        // returns. Sensors, timers and counters are left alone.
        if (intent != null && "NOTI_UPDATE_BY_LANGUAGE_CHANGE".equals(intent.getStringExtra(DftNoti.class.getCanonicalName()))) {
            startForegroundRegist();
            return START_STICKY;
        }


        if (pedometerSP == null) pedometerSP = new PedometerSP();
        if (signedMember == null) signedMember = getSignedMember();

        // Without a member, stopSelf is requested but the method still continues. setStep then
        // ignores steps because isMemberSignin stays false.
        if (signedMember == null) stopSelf();

        // The connected-screen flag is dropped on each start until a ConnectedActivityReceiver
        // message sets it again.
        isConnectWalkSensor = false;

        nowTimeStamp = System.currentTimeMillis();

        getLanmp = false;
        // Resetting numSec lets the first step second after a start always be credited.
        numSec = 0;

        if (signedMember != null) {
            isMemberSignin = true;
            // the companion service watches this one's start stamp and restarts it when stale
            startService(new Intent(this, LockScreenServiceHelpService.class));
        } else {
            isMemberSignin = false;
        }

        try {
            // An intent carrying this matching extra resets today's date to today and the count
            // and seconds to zero.
            if (intent != null && "`".equals(intent.getStringExtra("`"))) {
                pedometerSP.pedometer_setTodayStepDate(Integer.parseInt(getTodayYMD()));
                pedometerSP.pedometer_setTodayStep(0);
                pedometerSP.pedometer_setTodayStepTime(0);
            }
        } catch (NullPointerException npe) {
            LOG.e(npe);
        }


        try {
            // Restores today's count and walking seconds from the todayCount and todayTime extras,
            // dated today. A missing extra gives 0.
            if (intent != null && "backUPPedometerFromHomeActivity".equals(intent.getStringExtra("backUPPedometerFromHomeActivity"))) {
                pedometerSP.pedometer_setTodayStepDate(Integer.parseInt(getTodayYMD()));
                pedometerSP.pedometer_setTodayStep(intent.getIntExtra("todayCount", 0));//총걸음수
                pedometerSP.pedometer_setTodayStepTime(intent.getIntExtra("todayTime", 0));
            }
        } catch (NullPointerException npe) {
            LOG.e(npe);
        }


        // A stored date of 0 means nothing has been saved yet, so today starts from zero.
        if (pedometerSP.pedometer_getTodayStepDate() == 0) {
            pedometerSP.pedometer_setTodayStepDate(Integer.parseInt(getTodayYMD()));
            pedometerSP.pedometer_setTodayStepTime(0);
            pedometerSP.pedometer_setTodayStep(0);
        }

        // First run after 3 seconds, then every 180000 ms (3 minutes) at a fixed rate on the
        // Timer's own thread.
        if (mTimer == null) {
            mTimer = new Timer();
            mTimer.scheduleAtFixedRate(new ScheduledJob(), 3000, 1000 * 60 * 3);
        }

        // The detector and both listeners are static and built only once. onDestroy nulls them so
        // the next start builds fresh ones.
        if (simpleStepDetector == null) simpleStepDetector = new StepDetector();
        if (sensorEventListener == null) {
            sensorEventListener = new SensorEventListener() {
                @Override
                public void onAccuracyChanged(Sensor sensor, int accuracy) {
                    // 여기서는 정확도 값이 바뀌는 것을 사용하지 않는다. 따라서 비워두고 넘어간다.
                }

                @Override
                public void onSensorChanged(SensorEvent event) {
                    // The step counter reports a cumulative total since boot, so the delta is the
                    // reading minus the baseline. With no baseline, a first reading of 5000 sets
                    // the baseline to 4999 and credits 1 step; a following 5003 credits 3. A
                    // reading of 0 sets the baseline to -1, which also credits 1.
                    if (hasStepSensor) {
                        if ((int) event.values[0] == 0) {
                            numStepsBefore = -1;
                        }
                        if (numStepsBefore == 0) {
                            numStepsBefore = (int) event.values[0] - 1;
                        }

                        if (isMemberSignin) {
                            // The event timestamp is in nanoseconds, so dividing by 10^9 gives
                            // whole seconds for setStep.
                            setStep((int) (event.timestamp / 1000000000L), (int) event.values[0] - numStepsBefore);
                            numStepsBefore = (int) event.values[0];
                            pedometerSP.pedometer_setSteppedTime(event.timestamp);
                        } else {
                            // While signed out, the baseline still follows the counter, so steps
                            // taken then are never credited after a later sign-in.
                            numStepsBefore = (int) event.values[0];
                            pedometerSP.pedometer_setSteppedTime(event.timestamp);
                        }
                    } else {
                        // Without a step counter, raw x/y/z accelerometer values go to the
                        // detector, which calls simpleStepDetectorListener for each step it finds.
                        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                            if (simpleStepDetector != null) {
                                simpleStepDetector.updateAccel(event.timestamp, event.values[0], event.values[1], event.values[2]);
                            }
                        }
                    }
                }
            };
        }

        if (simpleStepDetectorListener == null) {
            simpleStepDetectorListener = new StepListener() {
                @Override
                public void step(long timeNs) {
                    // Each detected step is passed to setStep as a delta of 1, and its time is
                    // stored for the next gap calculation.
                    if (isMemberSignin) {
                        setStep((int) (timeNs / 1000000000L), 1);
                        pedometerSP.pedometer_setSteppedTime(timeNs);
                    }
                }

            };
        }

        simpleStepDetector.registerListener(simpleStepDetectorListener);

        if (sensorManager == null)
            sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        /**
         * 센서 Listener 등록
         */
        if (hasStepSensor) {
            // The step counter is sampled at UI delay, and the accelerometer at the fastest rate
            // for the detector. accel is static, so the sensor found on the first start is reused.
            if (accel == null) accel = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
            sensorManager.registerListener(sensorEventListener, accel, SensorManager.SENSOR_DELAY_UI);
        } else {
            if (accel == null) accel = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            sensorManager.registerListener(sensorEventListener, accel, SensorManager.SENSOR_DELAY_FASTEST);
        }

        // Clearing the baseline makes the first counter event after a start credit one step
        // instead of the whole total since boot.
        numStepsBefore = 0;

        // 앱에서 넘어오는 메세지 받기위한 리시버를 설정.
        connectedActivityReceiver = new ConnectedActivityReceiver();
        // On API 33 and later the receiver is registered as not exported, so only broadcasts from
        // this app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(connectedActivityReceiver, activityConnectIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(connectedActivityReceiver, activityConnectIntentFilter);
        }

        // START_STICKY lets the system recreate the service after a kill, possibly with a null
        // intent. That is why each intent access above checks for null.
        return START_STICKY;

    }

    @Override
    public void onLowMemory() {
        LOG.e("onLowMemory ----- ");
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        LOG.e("onTrimMemory [" + level + "] ----- ");
        super.onTrimMemory(level);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleanup always happens; the restart alarm is set only while a member is signed in.

            if (sensorManager != null) {
                sensorManager.unregisterListener(sensorEventListener, accel);
                sensorManager = null;
            }
            if (sensorEventListener != null) {
                sensorEventListener = null;
            }
            if (simpleStepDetectorListener != null) {
                simpleStepDetectorListener = null;
            }
            if (simpleStepDetector != null) {
                // Detaches the listener before dropping the detector, so a detector still
                // referenced elsewhere stops calling back.
                simpleStepDetector.registerListener(null);
                simpleStepDetector = null;
            }
            if (mTimer != null) {
                try {
                    mTimer.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            try {
                if (connectedActivityReceiver != null) {
                    unregisterReceiver(connectedActivityReceiver);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Reads the member fresh instead of using the cache. When signed in, the restart alarm
            // is set and that path unregisters the screen receiver; otherwise the screen receiver
            // is unregistered here.
            if (getSignedMember() != null) {
                registerRestartAlarm();
            } else if (mReceiver != null) {
                unregisterReceiver(mReceiver);
            }

            // Passing true also removes the foreground notification.
            stopForeground(true);


    }


    private void registerRestartAlarm() {

        SP.instance.setLockScreenServiceStartedByCode(mContext, true);

        Intent intent = new Intent(this, RestartReceiver.class);
        intent.setAction("RestartReceiver.bravatix.restart");

        // Request code 0 and this action must match unRegisterRestartAlarm so that cancel finds
        // the same PendingIntent.
        PendingIntent sender = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, 0);
        long firstTime = SystemClock.elapsedRealtime();
        firstTime += 10 * 1000;
        final long INTERVAL_TIME = 1000 * 10;

        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        // Fires a broadcast to RestartReceiver 10 seconds from now and then every 10 seconds on
        // the elapsed-realtime clock, waking the device, until cancelled.
        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, INTERVAL_TIME, sender);

        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }

    private void unRegisterRestartAlarm() {

        Intent intent = new Intent(this, RestartReceiver.class);
        intent.setAction("RestartReceiver.bravatix.restart");

        PendingIntent sender = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, 0);
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        am.cancel(sender);

        registerScreenStateReceiver();
    }

    private void startForegroundRegist() {
        // Notification id 9000 is reused, so a later call replaces the notification text in place.
        // Exceptions are only logged.
        try {
            startForeground(9000, DftNoti.getNoti(this));
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /**
     * The numSec parameter shadows the static field, which is reached as LockScreenService.numSec.
     * The delta is added to both the reward counter and today's count. Walking seconds are then
     * estimated from the gap since the previously stored step time.
     */
    public void setStep(int numSec, int stepDelta) {
        if (isMemberSignin && signedMember != null) {

            // The reward counter is increased before the day check, so on a day change this delta
            // is wiped from it too.
            pedometerSP.pedometer_setCurrentStepToGetMine(pedometerSP.pedometer_getCurrentStepToGetMine() + stepDelta);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            LOG.e("todayYMD [" + getTodayYMD() + "]");
            // On a new day, all of today's values are zeroed before this delta is added, so the
            // new day starts at stepDelta.
            if (!getTodayYMD().equals(String.valueOf(pedometerSP.pedometer_getTodayStepDate()))) {

                pedometerSP.pedometer_setCurrentStepToGetMine(0);
                pedometerSP.pedometer_setTodayStepDate(Integer.parseInt(getTodayYMD()));
                pedometerSP.pedometer_setTodayStep(0);
                pedometerSP.pedometer_setTodayStepTime(0);
            }

            pedometerSP.pedometer_setTodayStep(pedometerSP.pedometer_getTodayStep() + stepDelta);
            // Both timestamps are sensor times, so the gap is in seconds. For example, a stored
            // 100 s and a current 103 s with 4 steps give a gap of 3 and a ratio of 1.33. A gap of
            // 0 gives an infinite or NaN ratio, not an exception.
            stepTimeGap = (int) (numSec - (pedometerSP.pedometer_getSteppedTime() / 1000000000L));
            stepRatio = ((double) stepDelta / (double) stepTimeGap);

            // Worked cases: gap 3 with 4 steps takes the first branch and adds 1 second once per
            // new second. Gap 20 with 30 steps (ratio 1.5) adds 20. Gap 20 with 8 steps (ratio
            // 0.4) adds (int)(8/1.5) = 5. Gap 2 with 50 steps (ratio 25) adds 50/5 = 10. Gap 100
            // with 10 steps fits no branch and adds 1.
            if (stepTimeGap <= 10 && stepDelta <= 5) {
                if (LockScreenService.numSec != numSec) {
                    LockScreenService.numSec = numSec;
                    pedometerSP.pedometer_setTodayStepTime(pedometerSP.pedometer_getTodayStepTime() + 1);
                }
            } else if (stepRatio <= 5 && stepRatio > 0.8) {
                pedometerSP.pedometer_setTodayStepTime(pedometerSP.pedometer_getTodayStepTime() + stepTimeGap);
            } else if (stepRatio < 0.8 && stepDelta < 10) {
                pedometerSP.pedometer_setTodayStepTime(pedometerSP.pedometer_getTodayStepTime() + (int) ((double) stepDelta / 1.5f));
            } else if (stepDelta > 10 && stepRatio > 5) {
                stepTimeGap = stepDelta / 5;
                pedometerSP.pedometer_setTodayStepTime(pedometerSP.pedometer_getTodayStepTime() + stepTimeGap);
            } else {
                pedometerSP.pedometer_setTodayStepTime(pedometerSP.pedometer_getTodayStepTime() + 1);
            }

            // The totals are pushed only while a screen has said it is connected. The extras hold
            // today's totals, not the delta.
            if (isConnectWalkSensor) {
                if (stepResponseIntent == null)
                    stepResponseIntent = new Intent(STEP_REGIST_ACTIVITY).setPackage(getPackageName());
                sendBroadcast(stepResponseIntent.
                        putExtra("stepCount", pedometerSP.pedometer_getTodayStep()).
                        putExtra("stepSec", pedometerSP.pedometer_getTodayStepTime()));
            }

            // Saves a snapshot when today's count is 1, 101, 201 and so on. A batch that jumps
            // over such a value, like 99 plus 3, writes no snapshot for that hundred.
            if (pedometerSP.pedometer_getTodayStep() % 100 == 1) {
                try (Realm realm = getDefaultRealm()) {
                    final StepRealm objRelam = new StepRealm();
                    objRelam.setDateYmd(pedometerSP.pedometer_getTodayStepDate());
                    objRelam.setCount(pedometerSP.pedometer_getTodayStep());
                    objRelam.setTime(pedometerSP.pedometer_getTodayStepTime());
                    realm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            try {
                                realm.copyToRealmOrUpdate(objRelam);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }

            // The threshold starts at 300 and is replaced by next_step from each step-reward
            // reply. At 301 counted steps the request sends 311. The counter is zeroed even when
            // the network check fails, so those steps are not carried forward.
            if (pedometerSP.pedometer_getCurrentStepToGetMine() >= pedometerSP.pedometer_getRequiredStepToGetMine()) {
                if (NetworkConnectChecker.instance.isNetworkEnable(mContext, 0)) {
                    requestStepMine(pedometerSP.pedometer_getCurrentStepToGetMine() + 10);
                }
                pedometerSP.pedometer_setCurrentStepToGetMine(0);
            }

        } else {
            LOG.d("setStep return");
        }
    }


    /**
     * Runs on the Timer thread every 3 minutes. With no cached member, it loads one or returns if
     * nobody is signed in.
     */
    private class ScheduledJob extends TimerTask {
        @Override
        public void run() {
            if (signedMember == null) {
                if (getSignedMember() == null) {
                    return;
                } else {
                    signedMember = getSignedMember();
                }

            }
            if (reqTimeMining) return;
            // Waits more than 1900 seconds after the last success (or 403) stamp. A stamp 1800 s
            // old skips this tick; three minutes later it is 1980 s old and a request is sent.
            if (((System.currentTimeMillis() - SP.instance.getLastInfinityMineClickedTime(LockScreenService.this)) / 1000) <= 1900) {
                return;
            }
            requestTimeMine();
            reqTimeMineRequest_lastReqTime = System.currentTimeMillis();
            // In development mode, appends a timestamped line to requestTimeMine.txt in the same
            // external folder.
            if (OPERATION.mode == OPERATION.MODE.DEVELOPE) {

                try {
                    String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/bravatix";
                    File dir = new File(rootPath);
                    try {
                        BufferedWriter writer = new BufferedWriter(new FileWriter(dir + "/requestTimeMine.txt", true));
                        Date now = new Date();
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss", Locale.US);
                        LOGS = "requestTimeMine : " + sdf.format(now) + "\n";
                        writer.write(LOGS);
                        writer.flush();

                        writer.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        LOG.e(e);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LOG.e(e);
                }

            }

        }
    }

    private void requestTimeMine() {
        // Calls within 5 seconds of the previous attempt return at once. The stamp is set before
        // the credentials check, so a call that ends up not sending still starts the 5-second
        // window.
        if (System.currentTimeMillis() - reqTimeMineRequest_lastReqTime < 5 * 1000) {
            return;
        }
        // 최근 시간채굴요청 과 현재 시간차이가 5초 이내일경우
        reqTimeMineRequest_lastReqTime = System.currentTimeMillis();
        reqTimeMineRequest_netback = new Netback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Clears the in-flight flag before the base Netback handles the reply, so the next
                // timer tick can run even if a status handler does nothing.
                reqTimeMining = false;
                super.handleMessage(msg);
                return false;
            }

            @Override
            public void res401(JsonObject response, JsonArray headers) {
                // A 401 asks the base service to sign in again and then rerun requestTimeMine,
                // which passes through the same 5-second guard. The failure runnable is empty.
                LockScreenService.this.reSiginin_when401(new Runnable() {
                    @Override
                    public void run() {
                        LockScreenService.this.requestTimeMine();
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void res499(JsonObject response, JsonArray headers) {
                LockScreenService.this.showForcedSignout_499Dialog();
            }

            @Override
            public void res100s(JsonObject response, JsonArray headers) {
            }

            @Override
            public void res200s(JsonObject response, JsonArray headers) {
                // Re-reads the member, then takes user_seq from the reply. If user_seq is missing
                // or not a number, the method returns before stamping, so the next tick may
                // request again.
                long responseUserSeq = 0;
                // the member signed in now, not a copy cached by an earlier start
                signedMember = getSignedMember();
                try {
                    // 시간채굴에 성공하면 API를 이용하여 user_seq를 획득합니다.
                    responseUserSeq = response.get("user_seq").getAsLong();
                } catch (Exception e) {
                    LOG.e(e);
                    return;
                }

                // 가져온 user_seq가 로그인 회원의 user_seq와 일치하는지 비교합니다.
                if (signedMember != null && responseUserSeq != signedMember.getUserSeq()) {
                    // 획득한 user_seq가 새로운 값이라면 Realm에 저장합니다.
                    try (Realm realm = getDefaultRealm()) {
                        // user_seq is set on the cached member object before the asynchronous
                        // transaction copies it into Realm.
                        signedMember.setUserSeq(responseUserSeq);
                        final MemberRealm objMemberRealm = signedMember;
                        realm.executeTransactionAsync(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                try {
                                    realm.copyToRealmOrUpdate(objMemberRealm);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }

                // The stamp marks a success and starts the 1900-second wait checked by
                // ScheduledJob.
                SP.instance.setLastInfinityMineClickedTime(LockScreenService.this, System.currentTimeMillis());
            }

            @Override
            public void res300s(JsonObject response, JsonArray headers) {
            }

            @Override
            public void res400s(JsonObject response, JsonArray headers) {
                // A 403 also stamps, so a refused request waits the full interval. Other 4xx codes
                // leave the stamp alone, and the next tick tries again.
                if (getStatusCode() == 403) {
                    SP.instance.setLastInfinityMineClickedTime(LockScreenService.this, System.currentTimeMillis());
                }
            }

            @Override
            public void res406(JsonObject response, JsonArray headers) {
            }

            @Override
            public void res500s(JsonObject response, JsonArray headers) {
            }

            @Override
            public void res503(JsonObject response, JsonArray headers) {
                LockScreenService.this.res503_serverUnderstructure(response, headers);
            }

            @Override
            public void res505(JsonObject response, JsonArray headers) {
                LockScreenService.this.res505_forcedUpdate(response, headers);
            }
        };


        // 시간채굴 요청에 필요한 인증토큰을 불러옵니다.
        String authorization = null, lang = null;
        try {
            authorization = getAuthorization();
            lang = getMemberLanguageCode();
        } catch (Exception e) {
            LOG.e(e);
        }

        // 인증토큰 형식이 불완전한경우 함수를 벗어납니다.
        if (authorization == null || authorization.length() <= 0 ||
                lang == null || lang.length() <= 0) return;

        // 시간채굴 요청을 할 수 있는 상태를 변경합니다.
        reqTimeMining = true;
        // 백그라운드 요청을 보냅니다.
        Netback netback = reqTimeMineRequest_netback;
        String url = reqInfinityMineRequest_url;
        // The body is an empty JSON object; the member is identified only by the Authorization
        // header.
        JsonObject params = new JsonObject();

        Network.request.
                byPost(netback, url, new StringBuilder().append(params.toString())).
                setHeader("Authorization", authorization).
                setHeader("Content-Language", lang).
                start();
    }

    private void requestStepMine(final int stepsCntCurrent) {
        // Uses the same 5-second guard as requestTimeMine, with its own stamp. There is no
        // in-flight flag, so replies are handled independently.
        if (System.currentTimeMillis() - reqStepMineRequest_lastReqTime < 5 * 1000) {
            return;
        }
        // 최근 걸음채굴요청 과 현재 시간차이가 5초 이내일경우
        reqStepMineRequest_lastReqTime = System.currentTimeMillis();
        reqStepMineRequest_netback = new Netback() {
            @Override
            public boolean handleMessage(Message msg) {

                super.handleMessage(msg);
                return false;
            }

            @Override
            public void res401(JsonObject response, JsonArray headers) {
                LockScreenService.this.reSiginin_when401(new Runnable() {
                    @Override
                    public void run() {
                        // The 401 retry resends the same step count once the sign-in completes, if
                        // outside the 5-second window.
                        LockScreenService.this.requestStepMine(stepsCntCurrent);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void res499(JsonObject response, JsonArray headers) {
                LockScreenService.this.showForcedSignout_499Dialog();
            }

            @Override
            public void res100s(JsonObject response, JsonArray headers) {
            }

            @Override
            public void res200s(JsonObject response, JsonArray headers) {
                // next_step becomes the new threshold checked in setStep. A missing or non-numeric
                // value keeps the old threshold.
                try {
                    int diffNextStep = response.get("next_step").getAsInt();
                    pedometerSP.pedometer_setRequiredStepToGetMine(diffNextStep);
                } catch (Exception e) {
                    LOG.e(e);
                }
            }

            @Override
            public void res300s(JsonObject response, JsonArray headers) {
            }

            @Override
            public void res400s(JsonObject response, JsonArray headers) {
                // Any 4xx reply other than those with their own handlers, such as 401, refreshes
                // the signed member through refreshTokenCall.
                refreshTokenCall();
            }

            @Override
            public void res406(JsonObject response, JsonArray headers) {
            }

            @Override
            public void res500s(JsonObject response, JsonArray headers) {
            }

            @Override
            public void res503(JsonObject response, JsonArray headers) {
                LockScreenService.this.res503_serverUnderstructure(response, headers);
            }

            @Override
            public void res505(JsonObject response, JsonArray headers) {
                LockScreenService.this.res505_forcedUpdate(response, headers);
            }
        };

        // 백그라운드 요청을 보냅니다.
        Netback netback = reqStepMineRequest_netback;
        String url = reqStepMineRequest_url;
        JsonObject params = new JsonObject();
        // Sends {"step_cnt": N}, where N is the counted steps plus the 10 added by setStep.
        params.addProperty("step_cnt", stepsCntCurrent);

        Network.request.
                byPost(netback, url, new StringBuilder().append(params)).
                setHeader("Authorization", getAuthorization()).
                setHeader("Content-Language", getMemberLanguageCode()).
                start();

    }

    private void refreshTokenCall() {
        // Delegates to the base service's refreshSignedMember; the cached signedMember here is not
        // replaced.
        refreshSignedMember();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        LOG.d("lockscreenservice task removed");
        if (OPERATION.mode == OPERATION.MODE.DEVELOPE) {
            try {
                String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/bravatix";
                File dir = new File(rootPath);
                try {
                    BufferedWriter writer = new BufferedWriter(new FileWriter(dir + "/lockScreenLifecycle.txt", true));
                    Date now = new Date();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss", Locale.US);
                    LOGS = "락스크린 onTaskRemoved : " + sdf.format(now) + "\n";
                    LOGS += "락스크린 onTaskRemoved SP : " + SP.instance.isLockScreenServiceStartedByCode(this) + "\n";
                    writer.write(LOGS);
                    writer.flush();

                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    LOG.e(e);
                }
            } catch (Exception e) {
                e.printStackTrace();
                LOG.e(e);
            }

        }
        // With a cached member, it sets the started-by-code flag and schedules a one-shot service
        // start 1 second later. ELAPSED_REALTIME does not wake the device, so the start waits
        // until the device is awake. Request code 1 keeps this PendingIntent apart from the
        // restart broadcast.
        if (signedMember != null) {
            SP.instance.setLockScreenServiceStartedByCode(this, true);
            Intent restartService = new Intent(getApplicationContext(), this.getClass());
            restartService.setPackage(getPackageName());
            PendingIntent restartServicePI = PendingIntent.getService(getApplicationContext(), 1, restartService, PendingIntent.FLAG_ONE_SHOT);
            AlarmManager alarmService = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
            alarmService.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 1000, restartServicePI);

            super.onTaskRemoved(rootIntent);
        }

    }

    /**
     * Screen on/off broadcasts reach only dynamically registered receivers, so this is done at
     * runtime. One receiver instance is reused for every registration.
     */
    private void registerScreenStateReceiver() {

        final IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        if (mReceiver == null) mReceiver = new ScreenStatusReceiver();

        registerReceiver(mReceiver, filter);
    }

    /**
     * Wraps the "pedometer" preferences file, opening it and one shared editor lazily. As a
     * non-static inner class it holds the LockScreenService that created it, and the static
     * pedometerSP keeps that first instance.
     */
    public class PedometerSP {


        private SharedPreferences sp;
        private SharedPreferences.Editor edit;


        private SharedPreferences reader() {
            if (sp == null) {
                sp = LockScreenService.this.getSharedPreferences("pedometer", MODE_PRIVATE);
            }
            return sp;
        }

        private SharedPreferences.Editor writer() {
            if (edit == null) {
                edit = reader().edit();
            }
            return edit;
        }


        /**
         * Removes every key, so each getter falls back to its default, including the 300-step
         * threshold.
         */
        public void clear() {
            writer().clear().apply();
        }


        public void pedometer_setTodayStepDate(int todayStepDate) {
            // The date and threshold use commit, which writes synchronously, while the other
            // setters use apply. Both update the in-memory values at once, so reads right after
            // see the new value.
            writer().putInt("todayStepDate", todayStepDate).commit();
        }

        public int pedometer_getTodayStepDate() {
            return reader().getInt("todayStepDate", 0);
        }

        public void pedometer_setTodayStep(int todayStep) {
            writer().putInt("todayStep", todayStep).apply();
        }

        public int pedometer_getTodayStep() {
            return reader().getInt("todayStep", 0);
        }

        public void pedometer_setTodayStepTime(int todayStepTime) {
            writer().putInt("todayStepTime", todayStepTime).apply();
        }

        public int pedometer_getTodayStepTime() {
            return reader().getInt("todayStepTime", 0);
        }

        public void pedometer_setSteppedTime(long steppedTime) {
            writer().putLong("steppedTime", steppedTime).apply();
        }

        /**
         * Returns a boxed Long that setStep unboxes. The default is 0 before any step time is
         * stored.
         */
        public Long pedometer_getSteppedTime() {
            return reader().getLong("steppedTime", 0);
        }


        public void pedometer_setCurrentStepToGetMine(int currentStepToGetMine) {
            writer().putInt("stepCurrentToGetMine", currentStepToGetMine).apply();
        }

        public int pedometer_getCurrentStepToGetMine() {
            return reader().getInt("stepCurrentToGetMine", 0);
        }

        public void pedometer_setRequiredStepToGetMine(int requiredStepToGetMine) {
            writer().putInt("stepRequired", requiredStepToGetMine).commit();
        }

        public int pedometer_getRequiredStepToGetMine() {
            // The default threshold of 300 applies until a step-reward reply stores next_step.
            return reader().getInt("stepRequired", 300);
        }
    }


    /**
     * Formats today in the device time zone as yyyyMMdd. Integer.parseInt accepts Unicode digits,
     * so the round trip turns any locale digits into plain ASCII digits. If parsing fails, it
     * reformats with Locale.US. Callers parse or compare the eight-digit result.
     */
    private String getTodayYMD() {
        Calendar calendar = GregorianCalendar.getInstance();
        String localeDate = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(calendar.getTimeInMillis());
        String kstDateToLocaleDate = "";

        try {
            kstDateToLocaleDate = String.valueOf(Integer.parseInt(localeDate));
        } catch (Exception e) {
            kstDateToLocaleDate = new SimpleDateFormat("yyyyMMdd", Locale.US).format(calendar.getTimeInMillis());
        }
        return kstDateToLocaleDate;
    }

    final class ConnectedActivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing connectType reads as 0, which is CONNECT_TYPE_STEP.
            int connectType = intent.getIntExtra("connectType", 0);
            if (connectType != CONNECT_TYPE_REALM_REFRESH) {
                // A connect message with isConnectWalkSensor false, or without the extra, stops
                // the per-step broadcasts from setStep.
                isConnectWalkSensor = intent.getBooleanExtra("isConnectWalkSensor", false);
                if (isConnectWalkSensor) {

                    if (stepResponseIntent != null) stepResponseIntent = null;
                    stepResponseIntent = new Intent(STEP_REGIST_ACTIVITY).setPackage(getPackageName());

                    try (Realm realm = getDefaultRealm()) {
                        final StepRealm objRealm = new StepRealm();

                        // Rolls the day over if needed before snapshotting, so a screen connecting
                        // after midnight gets today's zeros, not yesterday's totals.
                        if (pedometerSP.pedometer_getTodayStepDate() != Integer.parseInt(getTodayYMD())) {
                            pedometerSP.pedometer_setTodayStepDate(Integer.parseInt(getTodayYMD()));
                            pedometerSP.pedometer_setTodayStep(0);
                            pedometerSP.pedometer_setTodayStepTime(0);
                        }

                        objRealm.setDateYmd(pedometerSP.pedometer_getTodayStepDate());
                        objRealm.setCount(pedometerSP.pedometer_getTodayStep());
                        objRealm.setTime(pedometerSP.pedometer_getTodayStepTime());
                        realm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                try {
                                    realm.copyToRealmOrUpdate(objRealm);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    }
                    // Replies right away with the current totals, so the screen has figures before
                    // the next step arrives.
                    sendBroadcast(stepResponseIntent.
                            putExtra("stepCount", pedometerSP.pedometer_getTodayStep()).
                            putExtra("stepSec", pedometerSP.pedometer_getTodayStepTime()));
                }
            } else {
                // from MemberSignoutHelper.signout: re-read the member (null once signed out)
                isMemberSignin = false;
                // refreshSignedMember runs first, then the member is read again. isMemberSignin
                // becomes true only if someone is still signed in.
                refreshSignedMember();
                signedMember = getSignedMember();
                if (signedMember != null) isMemberSignin = true;
            }
        }

    }
}
