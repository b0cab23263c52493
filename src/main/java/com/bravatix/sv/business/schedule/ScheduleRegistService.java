/*
 * A started foreground Android service keeps at most one pending exact alarm for the next timed
 * entry in an encrypted schedule Realm, and shows an overlay dialog when that alarm fires. Each
 * start and each alarm broadcast runs alarm_refresh. It cancels the pending alarm, finds the
 * earliest upcoming one-time and weekly-repeat entries, and registers one PendingIntent whose
 * extras merge every entry due at that minute. A start Intent can also ask for an S3 backup upload
 * or a restore download. A restore rebuilds the schedule Realm from the decrypted JSON and then
 * refreshes the alarm.
 */
package com.bravatix.sv.business.schedule;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.view.WindowManager;

import androidbase.crypt.CryptLib;
import androidbase.log.LOG;

import com.bravatix.sv.appbase.amazon.s3.AmaonS3FileDownlaodDT;
import com.bravatix.sv.appbase.amazon.s3.AmazonS3FileDownloadBroadcastReceiver;
import com.bravatix.sv.appbase.amazon.s3.AmazonS3FileDownloadService;
import com.bravatix.sv.appbase.amazon.s3.AmazonS3FileRealm;
import com.bravatix.sv.appbase.amazon.s3.AmazonS3FileUploadBroadcastReceiver;
import com.bravatix.sv.appbase.amazon.s3.AmazonS3FileUploadService;
import com.bravatix.sv.appbase.service.AppbaseService;
import com.bravatix.sv.appcommon.realm.GetSignedMember;
import com.bravatix.sv.business.noti.DftNoti;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScheduleRegistService extends AppbaseService {
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes this a start-only service; it cannot be bound.
        return null;
    }

    /**
     * onStartCommand matches these names against the string extra keyed by this class's canonical
     * name to choose a backup upload or a restore download.
     */
    public enum SCHEDULE_MIGRATION {upload, download}
    /**
     * The names are Intent extra keys: refresh and run are boolean flags read by
     * AlarmBroadcastReceiver, and desc carries the descriptions due at the alarm time.
     */
    public enum ALARM {refresh, run, desc}
    /**
     * The names are extra keys under which alarm_refresh_step3_add_alarms stores the merged
     * trigger time and sound settings for the dialog.
     */
    public enum ALARM_SOUND {date, isVibration, isSound, soundId, soundUri, soundTitle, soundVolume}

    /**
     * Both the cancel in step1 and the set in step3 use this code. A PendingIntent's identity is
     * its request code plus its Intent action, and extras do not count, so each refresh replaces
     * the alarm the previous one set.
     */
    final private static int ALARM_REQUEST_CODE = 43098;
    /**
     * Because the field is static, alarm_run_show can dismiss a dialog that is still open, even
     * one left by an earlier service instance, before it shows a new one.
     */
    private static ScheduleAlarmDialog dialog = null;

    /**
     * The inner class's canonical name is also the broadcast action. The receiver's filter, its
     * action check and every alarm Intent use this string, so all three must change together.
     */
    public static final String AlarmBroadcastReceiver_IntentFilter_Action = AlarmBroadcastReceiver.class.getCanonicalName();

    @Override
    public void onCreate() {
        super.onCreate();
        // Posts the foreground notification as soon as the service is created.
        startForegroundRegist();
    }

    @SuppressWarnings("all")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // Runs before any branch below reads getSignedMember.
            refreshSignedMember();

            // A language change only needs the notification rebuilt. startForeground with the same
            // id replaces it, and the early START_NOT_STICKY return skips migration and the alarm
            // refresh.
            if (intent != null && "NOTI_UPDATE_BY_LANGUAGE_CHANGE".equals(intent.getStringExtra(DftNoti.class.getCanonicalName()))){
                startForegroundRegist();
                return START_NOT_STICKY;
            }

            if(intent != null && intent.getExtras() != null){
                // A missing value defaults to the empty string, which matches neither name, so a
                // plain start only refreshes alarms.
                if(SCHEDULE_MIGRATION.download.name().equals(intent.getExtras().getString(ScheduleRegistService.class.getCanonicalName(), ""))) {
                    // Builds one download request for the backup file. It is saved in the app's
                    // files directory, where jsonToRealm later opens it by bare name through
                    // openFileInput.
                    ArrayList<AmaonS3FileDownlaodDT> list = new ArrayList<>();
                    AmaonS3FileDownlaodDT data = new AmaonS3FileDownlaodDT();
                    data.setDownloadType(ScheduleRegistService.class.getCanonicalName());
                    data.setBucketName("file.bucket.example");
                    data.setBucketFolderName("users/private/");
                    data.setBucketFileName("alarm");
                    data.setDownloadPathName(getFilesDir().getPath());
                    data.setDownloadFileName("alarm");
                    data.setIsWithIdentity(true);
                    data.setIsRegistReceive(true);
                    list.add(data);

                    // The receiver may still be registered from an earlier request. Unregistering
                    // first avoids a double registration, and the exception thrown when it was not
                    // registered is ignored.
                    try{unregisterReceiver(fileDownloadBR);}catch(Exception ig){}
                    registerAppReceiver(fileDownloadBR, new IntentFilter("S3_FILE_TRANSFER_DOWNLOAD_INTENT_FILTER"));
                    // The receiver is registered before the download service starts, so its
                    // broadcasts have a listener from the start.
                    startService(new Intent(this, AmazonS3FileDownloadService.class).putParcelableArrayListExtra(AmaonS3FileDownlaodDT.class.getCanonicalName(), list));
                }else if(SCHEDULE_MIGRATION.upload.name().equals(intent.getExtras().getString(ScheduleRegistService.class.getCanonicalName(), ""))) {
                    // Exports the schedule to a file and gets its Uri. It passes the same encrypt
                    // key and member uuid that downloadSuccess later passes to jsonToRealm.
                    Uri uri = ScheduleMigration.RealmToJson(this, getEncryptKey(), getSignedMember().getUuid());

                    AmazonS3FileRealm realmData = new AmazonS3FileRealm();
                    // With the fixed primary key "alarm", insertOrUpdate replaces any earlier
                    // pending upload record instead of adding a second one.
                    realmData.setPrimaryKey("alarm");
                    realmData.setUri(uri);
                    realmData.setServerBucketName("file.bucket.example");
                    realmData.setServerBucketDir("users/private/");
                    realmData.setServerFileName("alarm");
                    realmData.setDeleteRealmFromRealmWhenTransferSuccess(true);
                    realmData.setUsingIdentityId(true);
                    realmData.setAwsCognitoIdToken(getSignedMember().getAwsCognitoIdToken());
                    realmData.setTempFileDir(getFilesDir().getAbsolutePath());
                    realmData.setTempFileName("alarm");

                    // The upload request is handed over only through this default-Realm record;
                    // the Intent started below carries no extras.
                    try(Realm realm = Realm.getDefaultInstance();){
                        realm.beginTransaction();
                        realm.insertOrUpdate(realmData);
                        realm.commitTransaction();
                    }

                    try{unregisterReceiver(fileUploadBR);}catch(Exception ig){}
                    registerAppReceiver(fileUploadBR, new IntentFilter("S3_FILE_TRANSFER_UPLOAD_INTENT_FILTER"));
                    startService(new Intent(this, AmazonS3FileUploadService.class));
                }

                intent.getExtras().clear();
            }
        }catch(Exception ex){
            // Any migration failure is printed and swallowed, so the alarm registration below
            // still runs.
            ex.printStackTrace();
        }

        // register the alarm receiver once per service instance
        if(alarmReceiver == null) {
            setAlarmBroadcastReceiverIntentFilter();
        }

        // Every start, a sticky restart included, recomputes and re-registers the next alarm.
        alarm_refresh();

        // With no signed-in member the alarm is still refreshed first, and then the service stops
        // itself. START_STICKY asks the system to recreate the service if it is killed while
        // started.
        if(GetSignedMember.getMemberSignedIn() == null) stopSelf();
        return START_STICKY;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing true also removes the foreground notification.
        stopForeground(true);
    }

    /**
     * Handles both the alarm broadcast set in step3 and refresh requests. It receives them only
     * after setAlarmBroadcastReceiverIntentFilter has registered it.
     */
    private class AlarmBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if(intent == null || intent.getAction() == null || !intent.getAction().equals(AlarmBroadcastReceiver_IntentFilter_Action)) return;
            // A refresh request only reschedules; it shows no dialog.
            if(intent.getBooleanExtra(ALARM.refresh.name(), false)) alarm_refresh();
            if(intent.getBooleanExtra(ALARM.run.name(), false)) {
                // Rescheduling comes before the dialog, so the next alarm stays pending even if
                // showing fails. The minute that just fired is not picked again: a one-time entry
                // must be later than now, and today's repeats at or before the current hour and
                // minute are skipped. So a 07:30 alarm handled at 07:30 yields the following
                // alarm.
                alarm_refresh();
                // The fired Intent is passed on whole, so the dialog gets the ALARM and
                // ALARM_SOUND extras set in step3.
                alarm_run_show(context, intent);
            }
        }
    }

    private void alarm_run_show(Context context, Intent intent){
        if(dialog != null) { dialog.dismiss(); dialog = null; }
        try{
            dialog = new ScheduleAlarmDialog(context, intent, getSignedMember().getLocale());
            // A dialog built from a Service context has no activity window, so it needs an overlay
            // window type: TYPE_APPLICATION_OVERLAY from API 26, TYPE_SYSTEM_ALERT on 23 to 25,
            // and TYPE_PHONE below. Any exception while building or showing is only logged.
            if (26 <= Build.VERSION.SDK_INT) dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            else if (23 <= Build.VERSION.SDK_INT) dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            else dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
            dialog.show();
        }catch (Exception exception) {
            LOG.e("alarm_run_show", exception);
        }
    }

    private void alarm_refresh(){
        // The cancel always runs first, so a refresh that finds no upcoming entry leaves no alarm;
        // step3 returns early on an empty list.
        alarm_refresh_step1_del_alarm();
        alarm_refresh_step3_add_alarms(alarm_refresh_step2_get_nextAlarms());
    }

    private void alarm_refresh_step1_del_alarm(){
        AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(AlarmBroadcastReceiver_IntentFilter_Action);
        // The action and request code match step3, so this addresses the alarm registered there.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(getApplicationContext(), ALARM_REQUEST_CODE, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager.cancel(alarmIntent);
    }

    /**
     * Returns the entries due at the earliest upcoming minute, or an empty list when there are
     * none or no encrypt key is available. One-time candidates share the first future ymdhm.
     * Repeat candidates come from the first day, counting from today, that has a qualifying weekly
     * entry. The earlier group wins, and on a tie both are kept.
     */
    private ArrayList<AlarmSoundDT> alarm_refresh_step2_get_nextAlarms(){
        ArrayList<AlarmSoundDT> rr = new ArrayList<>();             // result
        ArrayList<AlarmSoundDT> dts_oneTime = new ArrayList<>();    // oneday
        ArrayList<AlarmSoundDT> dts_repeat = new ArrayList<>();     // repeat day

        // The schedule Realm is encrypted with this key; without it nothing can be read, and no
        // alarm gets set.
        if(getEncryptKey() == null) return rr;

            ArrayList<DayOfWeekDT> dayOfWeekDTS = new ArrayList<>();

            // These fields snapshot now; cal itself is reused below, first for the one-time time
            // and then for each scanned day.
            Calendar cal = GregorianCalendar.getInstance(Locale.getDefault());
            cal.clear(Calendar.MILLISECOND);
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH);
            int dayOfMonth = cal.get(Calendar.DATE);
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            int minute = cal.get(Calendar.MINUTE);
            // Calendar.SUNDAY is 1 and SATURDAY is 7. The day loop below advances this value past
            // 7 and reduces it with %7.
            int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
            // The last weekday to scan for repeats; values above 7 mean next week.
            int lastDayOfWeek;

            // try-with-resources closes this instance, which matters because Realm.deleteRealm in
            // jsonToRealm throws while any instance of the file is open.
            try (Realm realm = Realm.getInstance(new RealmConfiguration.Builder()
                    .name("schedule.realm")
                    .encryptionKey(getEncryptKey())
                    .build());) {

                // find one time
                RealmResults<ScheduleRealm> realmResults = realm.where(ScheduleRealm.class)
                        .equalTo("isTime", true)
                        .equalTo("isRepeat", false)
                        .greaterThan("ymdhm", ScheduleUtil.getYmdhmNow())
                        .sort("ymdhm", Sort.ASCENDING, "desc", Sort.ASCENDING)
                        .findAll();
                if (realmResults.size() > 0) {
                    // Calendar months start at 0, hence the -1. Seconds are set to 0 and
                    // milliseconds were cleared above, so the time falls exactly on the minute.
                    cal.set(
                            ScheduleUtil.getYear(realmResults.get(0).getYmdhm()),
                            ScheduleUtil.getMonth(realmResults.get(0).getYmdhm()) - 1,
                            ScheduleUtil.getDay(realmResults.get(0).getYmdhm()),
                            ScheduleUtil.getHour(realmResults.get(0).getYmdhm()),
                            ScheduleUtil.getMinute(realmResults.get(0).getYmdhm()),
                            0);
                    // Example: today Wednesday (4) and the one-time entry on Monday (2) give
                    // lastDayOfWeek 9, so Wednesday through Monday is scanned. A one-time entry on
                    // a Wednesday gives 11, which scans eight days, through next Wednesday.
                    lastDayOfWeek = cal.get(Calendar.DAY_OF_WEEK);

                    for (int i = 0; i < realmResults.size(); i++) {
                        // The sort places equal ymdhm values together, so the loop stops at the
                        // first later one, and all collected one-time entries share one time.
                        if (realmResults.get(0).getYmdhm() != realmResults.get(i).getYmdhm()) { break; }
                        AlarmSoundDT dt = new AlarmSoundDT();
                        dt.setPk(realmResults.get(i).getPk());
                        dt.setDesc(realmResults.get(i).getDesc());
                        dt.setIsVibration(realmResults.get(i).isVibe());
                        dt.setIsSound(realmResults.get(i).isSound());
                        dt.setSoundId(realmResults.get(i).getSoundId());
                        dt.setSoundUri(realmResults.get(i).getSoundUri());
                        dt.setSoundTitle(realmResults.get(i).getSoundTitle());
                        dt.setSoundVolume(realmResults.get(i).getSoundVolume());
                        dt.setTimeInMillis(cal.getTimeInMillis());

                        dts_oneTime.add(dt);
                    }

                    // a weekday not after today's is searched into the following week
                    if(dayOfWeek >= lastDayOfWeek) lastDayOfWeek = lastDayOfWeek + 7;
                } else {
                    // With no one-time entry, seven days are scanned; for Wednesday (4) that is
                    // days 4 to 10, today through next Tuesday.
                    lastDayOfWeek = dayOfWeek + 6;
                }

                // find repeat day
                while(dayOfWeek <= lastDayOfWeek){
                    DayOfWeekDT dt = new DayOfWeekDT();
                    // 8 % 7 is 1, Sunday; 7 % 7 and 14 % 7 are 0, which falls to the default,
                    // Saturday.
                    switch(dayOfWeek%7){
                        // The short names are also the boolean day fields of ScheduleRealm, which
                        // the per-day query filters with equalTo.
                        case Calendar.SUNDAY:  dt.setLocalizeDayOfWeekShort("sun"); break;
                        case Calendar.MONDAY:  dt.setLocalizeDayOfWeekShort("mon"); break;
                        case Calendar.TUESDAY: dt.setLocalizeDayOfWeekShort("tue"); break;
                        case Calendar.WEDNESDAY: dt.setLocalizeDayOfWeekShort("wed"); break;
                        case Calendar.THURSDAY: dt.setLocalizeDayOfWeekShort("thu"); break;
                        case Calendar.FRIDAY: dt.setLocalizeDayOfWeekShort("fri"); break;
                        default: dt.setLocalizeDayOfWeekShort("sat"); break;
                    }
                    dayOfWeekDTS.add(dt);

                    dayOfWeek++;
                }

                // find repeat days
                cal.set(year, month, dayOfMonth);
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.clear(Calendar.MINUTE);
                cal.clear(Calendar.SECOND);
                cal.clear(Calendar.MILLISECOND);
                // The loop adds one day before using cal, so stepping back one day first makes
                // index 0 today and index i the day i days ahead, in step with dayOfWeekDTS.
                cal.add(Calendar.DAY_OF_MONTH, -1);

                loop_week:
                for (int i = 0; i < dayOfWeekDTS.size(); i++) {

                    // Sorting by hour then minute makes the first qualifying entry of the day the
                    // earliest.
                    RealmResults<ScheduleRealm> realmResults_day = realm.where(ScheduleRealm.class)
                            .equalTo("isTime", true)
                            .equalTo("isRepeat", true)
                            .equalTo(dayOfWeekDTS.get(i).getLocalizeDayOfWeekShort(), true)
                            .sort("hour", Sort.ASCENDING, "minute", Sort.ASCENDING)
                            .findAll();

                    cal.add(Calendar.DAY_OF_MONTH, 1);
                    // -1 means no time has been chosen for this day yet. After that the variable
                    // holds minutes since midnight despite its name; 07:30 gives 450.
                    long ymdhm = -1;

                    loop_day:
                    for (int o = 0; o < realmResults_day.size(); o++) {
                        // on today, skip times that are not after the current time
                        if (i == 0) {
                            // Index 0 stands for today, since dayOfWeek itself was advanced in the
                            // loop above. Example at 14:20: an entry at 13:00 is skipped by hour,
                            // one at 14:20 by minute, and one at 14:21 is kept.
                            if (hour > realmResults_day.get(o).getHour()) {
                                continue loop_day;
                            }
                            if ((hour == realmResults_day.get(o).getHour() && minute >= realmResults_day.get(o).getMinute())) {
                                continue loop_day;
                            }
                        }

                        // The first entry that qualifies fixes the alarm time for this day. Only
                        // entries with the same hour and minute are grouped with it.
                        if(ymdhm == -1) {
                            ymdhm = realmResults_day.get(o).getHour() * 60 + realmResults_day.get(o).getMinute();
                            // The Calendar time comes from the entry's ymdhm, while grouping
                            // compares the hour and minute fields; for entries restored by
                            // jsonToRealm, both come from the same ymdhm.
                            cal.set(Calendar.HOUR_OF_DAY, ScheduleUtil.getHour(realmResults_day.get(o).getYmdhm()));
                            cal.set(Calendar.MINUTE, ScheduleUtil.getMinute(realmResults_day.get(o).getYmdhm()));
                        }

                        if (ymdhm != realmResults_day.get(o).getHour() * 60 + realmResults_day.get(o).getMinute()) {
                            // ymdhm 이 다른면 여기로 들어옴. 현재 루프를 중단함. 어차피 날짜별로 시간순서대로 정렬 해 놔서.
                            break loop_day;
                        }

                        AlarmSoundDT dt = new AlarmSoundDT();
                        dt.setPk(realmResults_day.get(o).getPk());
                        // Every entry of the day's group gets the same millis from cal.
                        dt.setTimeInMillis(cal.getTimeInMillis());
                        dt.setDesc(realmResults_day.get(o).getDesc());
                        dt.setIsVibration(realmResults_day.get(o).isVibe());
                        dt.setIsSound(realmResults_day.get(o).isSound());
                        dt.setSoundId(realmResults_day.get(o).getSoundId());
                        dt.setSoundUri(realmResults_day.get(o).getSoundUri());
                        dt.setSoundTitle(realmResults_day.get(o).getSoundTitle());
                        dt.setSoundVolume(realmResults_day.get(o).getSoundVolume());

                        dts_repeat.add(dt);
                    }

                    // The first day with any qualifying entry ends the scan, because any later day
                    // can only be later.
                    if (dts_repeat.size() > 0) { break loop_week; }
                }

                dayOfWeekDTS.clear();

                // Each list holds one time, so comparing index 0 is enough. Example: a one-time
                // entry next Monday at 09:00 against a repeat tomorrow at 08:00 returns only the
                // repeat list. Equal millis return both lists, one-time first, and step3 merges
                // them into one alarm.
                if(dts_repeat.size() > 0 && dts_oneTime.size() > 0){
                    if(dts_repeat.get(0).getTimeInMillis() > dts_oneTime.get(0).getTimeInMillis()){        // repeat 보다 oneTime 이 빠름.
                        rr.addAll(dts_oneTime);
                    }else if(dts_repeat.get(0).getTimeInMillis() < dts_oneTime.get(0).getTimeInMillis() ){ // repeat 이 oneTime 보다 빠름
                        rr.addAll(dts_repeat);
                    }else{                                                                                   // repeat 과 oneTime 과 동일함
                        rr.addAll(dts_oneTime);
                        rr.addAll(dts_repeat);
                    }
                }else{
                    if(dts_repeat.size() > 0){
                        rr.addAll(dts_repeat);
                    }else if(dts_oneTime.size() > 0){
                        rr.addAll(dts_oneTime);
                    }else {
                        rr.clear();
                    }
                }

            }
        return rr;
    }

    /**
     * Merges every entry due at the same minute into one PendingIntent, since the fixed request
     * code and action allow only one pending alarm.
     */
    private void alarm_refresh_step3_add_alarms(ArrayList<AlarmSoundDT> dts){
        if(dts == null || dts.size() <= 0) return;

        Intent intent = new Intent(AlarmBroadcastReceiver_IntentFilter_Action);
        AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);

        ArrayList<String> descList = new ArrayList<>();
        // dt_sound starts silent and non-vibrating, and the entries below can only switch these
        // settings on.
        AlarmSoundDT dt_sound = new AlarmSoundDT();
            dt_sound.setIsSound(false);
            dt_sound.setIsVibration(false);
            dt_sound.setSoundVolume(0);
            dt_sound.setSoundTitle("");
            dt_sound.setSoundUri("");
            dt_sound.setSoundId("");

        // Every description is kept, and the date ends as the last entry's time, the same minute
        // as the others. The settings of the last sound-enabled entry win, and vibration turns on
        // if any entry vibrates. Example: A sounds at volume 5 and B only vibrates, giving isSound
        // true with A's settings and isVibration true.
        for(AlarmSoundDT dt:dts){
            descList.add(dt.getDesc());
            dt_sound.setTimeInMillis(dt.getTimeInMillis());
            if(dt.isSound()){
                dt_sound.setIsSound(true);
                dt_sound.setSoundVolume(dt.getSoundVolume());
                dt_sound.setSoundId(dt.getSoundId());
                dt_sound.setSoundUri(dt.getSoundUri());
                dt_sound.setSoundTitle(dt.getSoundTitle());
            }
            if(dt.isVibration()){
                dt_sound.setIsVibration(true);
            }
        }

        // The run flag makes AlarmBroadcastReceiver reschedule and then show the dialog.
        intent.putExtra(ALARM.run.name(), true)
                .putStringArrayListExtra(ALARM.desc.name(), descList)
                .putExtra(ALARM_SOUND.date.name(), dt_sound.getTimeInMillis())
                .putExtra(ALARM_SOUND.isVibration.name(), dt_sound.isVibration())
                .putExtra(ALARM_SOUND.isSound.name(), dt_sound.isSound())
                .putExtra(ALARM_SOUND.soundId.name(), dt_sound.getSoundId())
                .putExtra(ALARM_SOUND.soundUri.name(), dt_sound.getSoundUri())
                .putExtra(ALARM_SOUND.soundTitle.name(), dt_sound.getSoundTitle())
                .putExtra(ALARM_SOUND.soundVolume.name(), dt_sound.getSoundVolume())
                ;
        // FLAG_UPDATE_CURRENT keeps the same PendingIntent but replaces its extras with these, so
        // the dialog reads the current group.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(this, ALARM_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Every entry shares one time, so the first entry gives the trigger.
        long triggerTime = dts.get(0).getTimeInMillis();
        // RTC_WAKEUP uses wall-clock millis, matching timeInMillis, and wakes the device. From API
        // 23, setExactAndAllowWhileIdle fires on time even in Doze; from API 19, setExact avoids
        // the batching that plain set may apply.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)          // API 23
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime, alarmIntent);
        else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)// API 19
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerTime, alarmIntent);
        else
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, alarmIntent);
    }

    /**
     * Registers the one receiver of this service instance; onStartCommand calls this only while
     * none is registered.
     */
    private BroadcastReceiver alarmReceiver;
    private void setAlarmBroadcastReceiverIntentFilter(){
        IntentFilter intentFilter = new IntentFilter();
        alarmReceiver = new AlarmBroadcastReceiver();
        intentFilter.addAction(AlarmBroadcastReceiver_IntentFilter_Action);
        try{unregisterReceiver(alarmReceiver);}catch(Exception ex){LOG.w(ex);}
        registerAppReceiver(alarmReceiver, intentFilter);
    }

    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter){
        // API 33 added the flag argument. RECEIVER_NOT_EXPORTED keeps broadcasts from other apps
        // away from the alarm receiver and both S3 receivers.
        if (33 <= Build.VERSION.SDK_INT) registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else registerReceiver(receiver, filter);
    }

    /**
     * onStartCommand registers this receiver for each restore request, and it unregisters itself
     * on success or failure. Callbacks act only when downloadType equals this class's canonical
     * name, the type set on the request, and ignore downloads of any other type.
     */
    private final AmazonS3FileDownloadBroadcastReceiver fileDownloadBR = new AmazonS3FileDownloadBroadcastReceiver() {
        @Override public void downloadInProgress(AmaonS3FileDownlaodDT dt, String downloadType, int percent) {
            if( downloadType.equals(ScheduleRegistService.class.getCanonicalName()) ){
                LOG.d("uploadInProgress : " + dt.getDownloadFileName() + " , percent : " + percent);
            }
        }
        @Override public void downloadUnknown(AmaonS3FileDownlaodDT dt){
            LOG.d("uploadUnknown : " + dt.getDownloadFileName());
        }

        @Override public void downloadFail(AmaonS3FileDownlaodDT dt, String downloadType){
            if( downloadType.equals(ScheduleRegistService.class.getCanonicalName()) ){
                LOG.d("uploadFail : " + dt.getDownloadFileName());
                try{unregisterReceiver(fileDownloadBR);}catch(Exception ig){}
            }
        }

        @Override public void downloadSuccess(AmaonS3FileDownlaodDT dt, String downloadType){
            if( downloadType.equals(ScheduleRegistService.class.getCanonicalName()) ){
                LOG.d("uploadSuccess : " + dt.getDownloadFileName());
                try{unregisterReceiver(fileDownloadBR);}catch(Exception ig){}
                // The member is reloaded at completion time, and its uuid becomes the third
                // argument of jsonToRealm, the same value the upload path exports with.
                refreshSignedMember();
                jsonToRealm(dt, getEncryptKey(), getSignedMember().getUuid());
            }
        }
    };

    /**
     * Unlike the download receiver, these callbacks check no type; the receiver unregisters after
     * either success or failure.
     */
    private AmazonS3FileUploadBroadcastReceiver fileUploadBR = new AmazonS3FileUploadBroadcastReceiver() {
        @Override public void uploadInProgress(String uploadType, int percent) {
            LOG.d("uploadInProgress : " + uploadType + " , percent : " + percent);
        }

        @Override public void uploadUnknown(String uploadType){
            LOG.d("uploadUnknown : " + uploadType);
        }

        @Override public void uploadFail(String uploadType, Exception e){
            LOG.e("uploadFail : " + uploadType, e);
            try{unregisterReceiver(fileUploadBR);}catch(Exception ig){}
        }

        @Override public void uploadSuccess(String uploadType){
            LOG.d("uploadSuccess : " + uploadType);
            try{unregisterReceiver(fileUploadBR);}catch(Exception ig){}
        }
    };

    /**
     * Reads the downloaded file, decrypts it with the third argument and parses the JSON array
     * into ScheduleRealm objects. Only when all of that succeeds does it delete and recreate the
     * schedule Realm with realm_key and reschedule. Any failure before the delete returns with the
     * existing schedule untouched.
     */
    public void jsonToRealm(AmaonS3FileDownlaodDT dt, byte[] realm_key, String awsCognitoIdToken){
        JSONArray array;
        final ArrayList<ScheduleRealm> scheduleRealmList = new ArrayList<>();
        try {
            CryptLib aesFileLibrary = new CryptLib();
            StringBuilder sb = new StringBuilder();

            File file = new File(dt.getDownloadPathName() + "/" + dt.getDownloadFileName());
            if(file.exists()) {
                // openFileInput takes a bare name inside the app's files directory. That matches
                // the file only because onStartCommand set the download path to getFilesDir.
                InputStream inputStream = this.openFileInput(file.getName());
                if (inputStream != null) {
                    InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                    BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                    String receiveString = "";
                    // readLine strips line endings, so lines are joined with no separator before
                    // decryption.
                    while ((receiveString = bufferedReader.readLine()) != null) { sb.append(receiveString); }
                    inputStream.close();
                }
            }
            // The file is deleted right after reading and before decryption, so a failed restore
            // cannot be retried from this copy.
            if(file.exists()){ file.delete(); }

            String plainText = aesFileLibrary.decryptSimple(sb.toString(), awsCognitoIdToken);

            array = new JSONArray(plainText);

            for (int i = 0; i < array.length(); i++) {
                // Each element is reparsed from its string form. getString, getLong and getBoolean
                // throw on any missing key, which aborts the whole restore before the delete.
                JSONObject obj = new JSONObject(array.get(i).toString());

                ScheduleRealm scheduleRealm = new ScheduleRealm();
                scheduleRealm.setPk(obj.getString("pk"));
                // ymdhm holds date and time in one long, and ScheduleUtil splits it into hour and
                // minute. Entries without a time store 0:00, and step2 skips them because it
                // queries isTime true.
                scheduleRealm.setYmdhm(obj.getLong("ymdhm"));
                scheduleRealm.setDesc(obj.getString("desc"));
                scheduleRealm.setIsTime(obj.getBoolean("isTime"));
                if (!scheduleRealm.isTime()) {
                    scheduleRealm.setHour(0);
                    scheduleRealm.setMinute(0);
                } else {
                    scheduleRealm.setHour(ScheduleUtil.getHour(scheduleRealm.getYmdhm()));
                    scheduleRealm.setMinute(ScheduleUtil.getMinute(scheduleRealm.getYmdhm()));
                }
                scheduleRealm.setRepeat(obj.getBoolean("isRepeat"));
                scheduleRealm.setSun(obj.getBoolean("sun"));
                scheduleRealm.setMon(obj.getBoolean("mon"));
                scheduleRealm.setTue(obj.getBoolean("tue"));
                scheduleRealm.setWed(obj.getBoolean("wed"));
                scheduleRealm.setThu(obj.getBoolean("thu"));
                scheduleRealm.setFri(obj.getBoolean("fri"));
                scheduleRealm.setSat(obj.getBoolean("sat"));

                scheduleRealmList.add(scheduleRealm);
            }

            // Deleting the whole file rather than single rows drops entries missing from the
            // backup. The delete runs only after every entry has parsed.
            Realm.deleteRealm(new RealmConfiguration.Builder()
                    .name("schedule.realm")
                    .encryptionKey(realm_key)
                    .build());

        }catch(Exception ex){
            ex.printStackTrace();
            return;
        }

        try(Realm realm = Realm.getInstance(new RealmConfiguration.Builder()
                .name("schedule.realm")
                .encryptionKey(realm_key)
                .build())
        ) {
            Calendar calendar = Calendar.getInstance();

            // All entries are written in one transaction, so a failure inside it commits none of
            // them.
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    realm.copyToRealmOrUpdate(scheduleRealmList);
                }
            });

            // Schedules the next alarm from the restored entries.
            alarm_refresh();
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    private void startForegroundRegist(){
        try{
            // The fixed id 9000 means a second call replaces the same notification. Failures are
            // only logged, so the caller continues.
            startForeground(9000, DftNoti.getNoti(this));
        }catch(Exception ex){
            LOG.e(ex);
        }
    }
}
