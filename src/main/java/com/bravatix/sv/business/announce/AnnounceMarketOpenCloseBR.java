/*
 * Handles the broadcast fired by the market open/close alarm and posts the matching notifications.
 * Each receipt first builds an AnnounceMarketOpenCloseRegister, which schedules the next alarm, or
 * deletes the stored records when nobody is signed in. For its own action it recovers the stored
 * alarm time from the extra and loads the signed-in member. It then loads every stored record due
 * at that exact time and reads the member's "pm" settings. Those settings decide whether to notify
 * for all of those records, only those whose country appears under "pm2", or none. getNotification
 * builds each notification, localizing its text and opening the splash activity on tap.
 */
package com.bravatix.sv.business.announce;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import androidbase.localize.LocalizeDateTime;
import androidbase.log.LOG;
import androidbase.text.Spannabler;

import androidx.core.content.ContextCompat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.stringresource.SRMapper;
import com.bravatix.sv.intro.IntroSplashActivity;
import com.bravatix.sv.member.MemberRealm;

import io.realm.Realm;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class AnnounceMarketOpenCloseBR extends BroadcastReceiver {

    /**
     * Shared by every receiver instance in the process and added to the current time in
     * getNotification, so two notifications built in the same millisecond still get different
     * PendingIntent request codes.
     */
    private static int requestCodeSeq = 0;

    @Override
    public void onReceive(final Context context, final Intent intent) {

        LOG.d("AnnounceMarketOpenCloseBR onReceive : " + (null == intent ? "null==intent" : intent.toString()));

        // Runs on every broadcast, before the action check, so the next alarm is scheduled (or the
        // records deleted when signed out) even when the intent is not one this receiver handles.
        new AnnounceMarketOpenCloseRegister(context.getApplicationContext());

        // Only the action that AnnounceMarketOpenCloseRegister puts on its PendingIntent proceeds;
        // a null intent or action simply ends here.
        if (
                null != intent
                        &&
                        null != intent.getAction()
                        &&
                        intent.getAction().equals(AnnounceMarketOpenCloseBR.class.getCanonicalName())
        ) {

            // A missing extra yields 0, which the next check rejects, so nothing is shown.
            long alarmTime_sv_stock_openClose = intent.getLongExtra("sv_stock_openClose_alarm_time", 0);

            // Worked example: a record stored with time 1,000,000,000 arrives with 1,000,060,000
            // in the extra, and subtracting 60000 gives back 1,000,000,000 so the exact-equality
            // query below matches. The random offset the register adds changes only the trigger
            // time, not this extra.
            if (Long.MIN_VALUE != alarmTime_sv_stock_openClose && 0 < alarmTime_sv_stock_openClose) {

                // the scheduled extra carries the stored alarm time plus the default delay
                alarmTime_sv_stock_openClose -= 60000L;

                MemberRealm memberRealm = null;
                // Copies the signed-in member out of Realm so its fields stay readable after this
                // instance closes; without a signed-in member nothing is notified.
                try (Realm realm1 = Realm.getDefaultInstance()) {
                    MemberRealm myInfo = realm1.where(MemberRealm.class).equalTo("signin", true).findFirst();

                    if (null != myInfo) { memberRealm = realm1.copyFromRealm(myInfo); }

                }

                if (null == memberRealm) return;




                List<AnnounceMarketOpenCloseRealm> announceMarketOpenCloseRealms = null;
                try (Realm realm = Realm.getDefaultInstance()) {
                    // Records are matched by exact equality with the recovered time, so several
                    // countries sharing one alarm time are all returned and each gets its own
                    // notification.
                    announceMarketOpenCloseRealms = realm.where(AnnounceMarketOpenCloseRealm.class)
                                                    .equalTo("sv_stock_openClose_alarm_time", alarmTime_sv_stock_openClose)
                                                    .findAll(); //설정시간에 보일 항목들
                    if (null != announceMarketOpenCloseRealms) {
                        // Detached copies let the list be iterated after the Realm instance closes
                        // at the end of this block.
                        announceMarketOpenCloseRealms = realm.copyFromRealm(announceMarketOpenCloseRealms);
                    }
                }




                //설정시간에 notification 보여주기...
                if (null != announceMarketOpenCloseRealms && announceMarketOpenCloseRealms.size() > 0) {

                    JsonObject jPushAlarm_market = null;
                    // Any exception here, such as a missing "pm" member, is only logged and leaves
                    // the settings object null. The next step then fails too, the alarm type stays
                    // 0, and no branch below runs.
                    try {
                        jPushAlarm_market = memberRealm.getExtraAttributes_asJsonObject().get("pm").getAsJsonObject();
                        if (null == jPushAlarm_market) {
                            LOG.d("null == jPushAlarm_market");
                            return;
                        } else {
                            LOG.d("jPushAlarm_market : " + jPushAlarm_market.toString());
                        }
                    } catch (Exception e) {
                        LOG.e(e);
                    }




                    // Alarm type read from "pm1": 0 returns at once, 1 notifies for every due
                    // record, 2 filters by the "pm2" keys, and any other value posts nothing.
                    int m_marketAlarmType = 0;
                    try {
                        m_marketAlarmType = jPushAlarm_market.get("pm1").getAsInt();
                        if (0 == m_marketAlarmType) return;
                    } catch (Exception e) {
                        LOG.e(e);
                    }

                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    if (1 == m_marketAlarmType) {
                        // Notification ids restart at 100 on every broadcast, so a later alarm
                        // replaces notifications posted earlier under the same ids instead of
                        // stacking. A failed notification does not advance the id.
                        int idx_cnt = 0;

                        for (AnnounceMarketOpenCloseRealm item : announceMarketOpenCloseRealms) {
                            try {
                                notificationManager.notify((100 + idx_cnt), getNotification(context, item,memberRealm));
                                idx_cnt++;
                            } catch (Exception e) {
                                LOG.e(e);
                            }
                        }

                    } else if (2 == m_marketAlarmType) {

                        JsonObject jPushAlarm_market_except = jPushAlarm_market.get("pm2").getAsJsonObject();

                        Set<Map.Entry<String, JsonElement>> pushAlarm_market_except_entrySet = jPushAlarm_market_except.entrySet();
                        int pushAlarm_market_except_size = pushAlarm_market_except_entrySet.size();
                        // Only the keys of the "pm2" object are compared with each record's
                        // country code; their values are never read.
                        String[] pushAlarm_market_except_keyArr = new String[pushAlarm_market_except_size];

                        int idx_keyArr = 0;
                        for (Map.Entry<String, JsonElement> entry : pushAlarm_market_except_entrySet) {
                            pushAlarm_market_except_keyArr[idx_keyArr] = entry.getKey();
                            idx_keyArr++;
                        }




                        int idx_cnt = 0;

                        // notify only for the countries listed under "pm2"
                        for (AnnounceMarketOpenCloseRealm item : announceMarketOpenCloseRealms) {

                            // Gson object keys are unique, so each record matches at most one key
                            // and is posted at most once.
                            for (int i = 0; i < pushAlarm_market_except_size; i++) {

                                if (pushAlarm_market_except_keyArr[i].equals(item.getCountry_code())) {
                                    try {
                                        notificationManager.notify((100 + idx_cnt), getNotification(context, item,memberRealm));
                                        idx_cnt++;
                                    } catch (Exception e) {
                                        LOG.e(e);
                                    }
                                }

                            }

                        }


                    }


                }


            }

        }

    }

    /**
     * Builds the resource name "ST0010" plus the country code, e.g. "ST0010" + "US" gives
     * "ST0010US", looks it up as a string resource in this package and resolves it through
     * SRMapper.
     */
    private String getCountryName(final Context context, final String countryCode){

        final int resId = context.getResources().getIdentifier("ST0010" + countryCode, "string", context.getPackageName());

        final String res = SRMapper.instance.getStringValue(context, resId);

        return res;

    }

    /**
     * Builds one notification for a record. The text template is STAA0173 when the record's open
     * date equals its alarm target and STAA0169 otherwise. _value1_ becomes the alarm time
     * formatted in the member's locale and _value2_ the country name. Tapping it opens
     * IntroSplashActivity, carrying the country code in an extra keyed by this receiver's
     * canonical class name.
     */
    public Notification getNotification(final Context context, final AnnounceMarketOpenCloseRealm realmItem, final MemberRealm memberRealm) {

        String country_code = realmItem.getCountry_code();

        String tmpText = realmItem.getSv_stock_date_open() == realmItem.getSv_stock_openClose_alarm_target() ?
                                Spannabler.instance
                                    .getString_withoutTag(SRMapper.instance.getStringValue(context, R.string.STAA0173))
                                :   Spannabler.instance
                                        .getString_withoutTag(SRMapper.instance.getStringValue(context, R.string.STAA0169));

        // prepare must run before the LocalizeDateTime.get call below so the date is formatted for
        // the member's locale.
        LocalizeDateTime.prepare(memberRealm.getLocale());

        final String alarmText = tmpText
                                    .replaceAll("_value1_", LocalizeDateTime.get(LocalizeDateTime.TYPE.YMDHM, realmItem.getSv_stock_openClose_alarm_time()))
                                    .replaceAll("_value2_", getCountryName(context, country_code))
        ;

        Intent notificationIntent = new Intent(context, IntroSplashActivity.class)
                .putExtra(AnnounceMarketOpenCloseBR.class.getCanonicalName(), country_code);

        // The truncated current time plus an increasing sequence is used as the request code so
        // each PendingIntent stays distinct and FLAG_ONE_SHOT intents do not collide.
        int requestCode = (int) System.currentTimeMillis() + requestCodeSeq++;




        // All notifications share the "pushalarm_market" channel. Creating a channel whose id
        // already exists updates its name and description, so the channel ends up named after the
        // most recently built alarm text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final String channelId = "pushalarm_market";
            final NotificationChannel channel = new NotificationChannel(channelId, alarmText,NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(alarmText);
            channel.enableLights(true);
            channel.setLightColor(Color.BLUE);
            channel.setShowBadge(true);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
            // FLAG_ONE_SHOT lets each PendingIntent be sent only once, which is why every
            // notification gets its own request code.
            return new Notification.Builder(context, channelId)
                    .setSmallIcon(R.drawable.sqaure_logo_130)
                    .setColor(ContextCompat.getColor(context, R.color.mainNavyColor))
                    .setAutoCancel(true)
                    .setContentTitle(alarmText)
                    .setWhen(0)
                    .setTicker("")
                    .setContentIntent(PendingIntent.getActivity(context, requestCode, notificationIntent, PendingIntent.FLAG_ONE_SHOT))
                    .build();
        }
        else {
            // Before Android O there are no channels, and this branch sets no accent color.
            Notification.Builder builder = new Notification.Builder(context);
            return builder
                    .setSmallIcon(R.drawable.sqaure_logo_130)
                    .setAutoCancel(true)
                    .setContentTitle(alarmText)
                    .setWhen(0)
                    .setTicker("")
                    .setContentIntent(PendingIntent.getActivity(context, requestCode, notificationIntent, PendingIntent.FLAG_ONE_SHOT))
                    .build();
        }

    }

}
