/*
 * Schedules the next market open/close announcement alarm from stored records, or clears those
 * records when no member is signed in. Construction does all the work. It finds the earliest
 * stored alarm time at or after now and adds a fixed one-minute delay. It then sets a wake-up
 * alarm a random 10 to 58 seconds after that, which broadcasts to AnnounceMarketOpenCloseBR with
 * the delayed time as an extra. The receiver constructs this class again on each broadcast, so
 * each alarm schedules the next one.
 */
package com.bravatix.sv.business.announce;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidbase.log.LOG;

import com.bravatix.sv.member.MemberRealm;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Random;

/**
 * The delay is added to a stored alarm time before it goes into the extra; the receiver subtracts
 * the same 60000 ms to find the matching records.
 */
public class AnnounceMarketOpenCloseRegister {public static final long ANNOUNCE_MARKET_OPEN_CLOSE_ALARM_DFT_DELAY = 60000L;

    /**
     * Single receiver registered on the application context, created at most once per process
     * under the class lock.
     */
    private static AnnounceMarketOpenCloseBR registeredReceiver;



    public AnnounceMarketOpenCloseRegister(final Context context) {

        if (null == context) return;

        // When signed out, every stored announcement record is deleted in one transaction and no
        // alarm is set.
        if (null == getSignedMember()) { //로그인 상태가 아니면 AnnounceMarketOpenCloseRealm 삭제

            try (Realm realm = Realm.getDefaultInstance()) {
                realm.beginTransaction();
                realm.delete(AnnounceMarketOpenCloseRealm.class);
                realm.commitTransaction();

            }

            return;
        }

        setAnnounce(context);
    }

    private void setAnnounce(final Context context) {
        long time_marketOpenClose = getNextAnnounceTime_marketOpenClose();
        // Long.MIN_VALUE from the lookup means there is no future record, so nothing is scheduled.
        if (0 >= time_marketOpenClose) return;

        time_marketOpenClose += ANNOUNCE_MARKET_OPEN_CLOSE_ALARM_DFT_DELAY;

        final int REQUEST_CODE = AnnounceMarketOpenCloseRealm.REQUEST_CODE;
        // A fixed request code with the same component and action makes every call resolve to one
        // PendingIntent. FLAG_UPDATE_CURRENT replaces its extra with the new time, and setting an
        // alarm with an equal PendingIntent replaces the one already pending.
        PendingIntent pendingIntent = PendingIntent.getBroadcast( //AnnounceBR
                                context
                                , REQUEST_CODE
                                , new Intent(context, AnnounceMarketOpenCloseBR.class)
                                .putExtra("sv_stock_openClose_alarm_time", time_marketOpenClose) //조치할 내용을 담아서..
                                .setAction(AnnounceMarketOpenCloseBR.class.getCanonicalName())
                                , PendingIntent.FLAG_UPDATE_CURRENT);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AnnounceMarketOpenCloseBR.class.getCanonicalName());
        synchronized (AnnounceMarketOpenCloseRegister.class) {
            if (null == registeredReceiver) {
                registeredReceiver = new AnnounceMarketOpenCloseBR();
                context.getApplicationContext().registerReceiver(registeredReceiver, intentFilter);
            }
        }

        {
            Calendar expectedTime = GregorianCalendar.getInstance();
            expectedTime.setTimeInMillis(time_marketOpenClose);
            LOG.e("다음 장 푸시 알림 시간 : " +
                            expectedTime.get(Calendar.YEAR) + "_" + expectedTime.get(Calendar.MONTH) + "_" + expectedTime.get(Calendar.DAY_OF_MONTH) +
                            " " + expectedTime.get(Calendar.HOUR_OF_DAY) + ":" + expectedTime.get(Calendar.MINUTE) + ":" + expectedTime.get(Calendar.SECOND) +
                            " millis (" + expectedTime.getTimeInMillis() + ")");
        }

        try (Realm realm = Realm.getDefaultInstance()) {
            Iterable<AnnounceMarketOpenCloseRealm> announceMarketOpenCloseRealms = realm.where(AnnounceMarketOpenCloseRealm.class).sort("sv_stock_openClose_alarm_time", Sort.ASCENDING).findAll();

            // Logs only the records due at the scheduled time, found by taking the delay back off.
            for (AnnounceMarketOpenCloseRealm item : announceMarketOpenCloseRealms) {

                if (item.getSv_stock_openClose_alarm_time() == time_marketOpenClose - AnnounceMarketOpenCloseRegister.ANNOUNCE_MARKET_OPEN_CLOSE_ALARM_DFT_DELAY) {
                    LOG.e(item.toString());
                }

            }

        }

        // 이걸 매니저로 예약 걸어줌
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (null == alarmManager) {
            LOG.e("AnnounceMarketOpenCloseService alarmManager == null");
            return;
        }

        // nextInt(49) gives 0 to 48, so the offset is 10 to 58 seconds. For a record at T the
        // alarm fires between T + 70,000 and T + 118,000 ms, while the extra still holds T +
        // 60,000.
        int m_randomInt = new Random().nextInt(49) + 10;
        long m_randomTimeMillis = 1000 * m_randomInt;
        // Android M and later can fire while the device idles, KitKat and later fire at the exact
        // time, and older releases use set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, (time_marketOpenClose + m_randomTimeMillis), pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, (time_marketOpenClose + m_randomTimeMillis), pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, (time_marketOpenClose + m_randomTimeMillis), pendingIntent);
        }
    }

    /**
     * Returns the alarm time of the earliest record at or after the current time. It returns
     * Long.MIN_VALUE when no record is found or when get(0) throws the logged
     * ArrayIndexOutOfBoundsException.
     */
    private long getNextAnnounceTime_marketOpenClose() {

        AnnounceMarketOpenCloseRealm announceMarketOpenCloseRealm = null;

        long currentTimeMills = GregorianCalendar.getInstance().getTimeInMillis();

        try (Realm realm = Realm.getDefaultInstance()) {
            RealmResults<AnnounceMarketOpenCloseRealm> announceMarketOpenCloseRealms =
                    realm.where(AnnounceMarketOpenCloseRealm.class)
                            .greaterThanOrEqualTo("sv_stock_openClose_alarm_time", currentTimeMills)
                            .sort("sv_stock_openClose_alarm_time", Sort.ASCENDING)
                            .findAll();

            if (null != announceMarketOpenCloseRealms) {
                try {
                    announceMarketOpenCloseRealm = announceMarketOpenCloseRealms.get(0);

                    if (null != announceMarketOpenCloseRealm) {
                        // Detached copy so its alarm time can still be read after the Realm
                        // closes.
                        announceMarketOpenCloseRealm = realm.copyFromRealm(announceMarketOpenCloseRealm);
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    LOG.w(e);
                }
            }

        }

        if (null == announceMarketOpenCloseRealm) {
            return Long.MIN_VALUE;
        } else {
            return announceMarketOpenCloseRealm.getSv_stock_openClose_alarm_time();
        }

    }

    /**
     * Returns a detached copy of the first member flagged as signed in, or null when there is
     * none. The constructor uses this to choose between deleting records and scheduling.
     */
    public MemberRealm getSignedMember() {

        MemberRealm memberRealm = null;
        try (Realm realm = Realm.getDefaultInstance()) {
            MemberRealm myInfo = realm.where(MemberRealm.class).equalTo("signin", true).findFirst();

            if (null != myInfo) { memberRealm = realm.copyFromRealm(myInfo); }

        }

        return memberRealm;
    }

}
