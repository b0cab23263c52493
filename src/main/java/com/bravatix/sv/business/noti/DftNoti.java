/*
 * Builds the app's default notification, which opens the splash activity when tapped, and can also
 * remove it. getNoti takes its title from the STAB0501 string stored in Realm when one exists, and
 * otherwise uses the bundled string resource. On API 26 and above it registers a channel under
 * CHANNEL_ID before building; below that it uses the compat builder. getNoti only returns the
 * notification, and removeDftNoti cancels whatever was posted under ID.
 */
package com.bravatix.sv.business.noti;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import androidbase.log.LOG;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.bravatix.sv.R;
import com.bravatix.sv.appbase.stringresource.StringResourceRealm;
import com.bravatix.sv.intro.IntroSplashActivity;

import io.realm.Realm;

public class DftNoti {
    //////////////////// 시스템설정변경 감지용 ///////////////////////////////////////////////////////////////////////////
    public static final String NOTI_UPDATE_BY_LANGUAGE_CHANGE = "NOTI_UPDATE_BY_LANGUAGE_CHANGE";
    //////////////////// 시스템설정변경 감지용 ///////////////////////////////////////////////////////////////////////////

    ////////////////////// 노티바 전용 ///////////////////////////////////////////////////////////////////
    public static final int ID = 9000;
    /**
     * getNoti creates the channel under this id and removeDftNoti deletes it, so the two methods
     * must keep using the same constant.
     */
    public static final String CHANNEL_ID = "CHANNEL_ID";

    public static Notification getNoti(Context context) {
        Intent notificationIntent = new Intent(context, IntroSplashActivity.class);

        // The bundled string is the fallback title. It is used when Realm has no matching row or
        // the lookup throws.
        String stabName = context.getString(R.string.STAB0501);
        // 저장된 문자열 리소스가 있으면 제목으로 사용
        try(Realm realm = Realm.getDefaultInstance()){
            StringResourceRealm stringResourceRealm = realm.where(StringResourceRealm.class).equalTo("key", "STAB0501").findFirst();
            if(stringResourceRealm != null){
                stabName = stringResourceRealm.getVal();
            }
        }catch (Exception e){
            LOG.e(e);
        }

        ////////////////////// 조건 ///////////////////////////////////////////////////////////////////
        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { //API 26버전 이상
            NotificationChannel notificationChannel = new NotificationChannel(
                    CHANNEL_ID
                    , stabName
                    , NotificationManager.IMPORTANCE_DEFAULT
            );
            notificationChannel.setDescription(stabName);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.setShowBadge(false);
            notificationChannel.setVibrationPattern(new long[]{0L});

            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel with an id that already exists adds no second channel; the system
            // updates its name and description. Calling this on every getNoti can therefore carry
            // a newly stored title into the channel.
            manager.createNotificationChannel(notificationChannel);

            notification = new Notification.Builder(context, CHANNEL_ID)
                    .setSmallIcon(R.drawable.sqaure_logo_130)
                    .setColor(ContextCompat.getColor(context, R.color.mainNavyColor))
                    .setAutoCancel(true)
                    .setContentTitle(stabName)
                    .setNumber(0)
                    .setWhen(0)
                    .setTicker("")
                    .setContentIntent(PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT))
                    .build();

            notification.flags |= Notification.FLAG_AUTO_CANCEL; //터치 시 알림 제거
        } else {
            // This builder takes no channel id, since channels exist only from API 26. Priority is
            // used here in place of channel importance.
            notification = new NotificationCompat.Builder(context)
                    .setVibrate(new long[]{0L})
                    .setSmallIcon(R.drawable.sqaure_logo_130)
                    .setColor(ContextCompat.getColor(context, R.color.mainNavyColor))
                    .setPriority(NotificationCompat.PRIORITY_MIN)
                    .setAutoCancel(true)
                    .setContentTitle(stabName)
                    .setWhen(0)
                    .setTicker("")
                    .setContentIntent(PendingIntent.getActivity(context, ID, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT))
                    .build();
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
        }

        return notification;
    }

    /**
     * Call this when the default notification should disappear entirely. On API 26 and above the
     * channel is also removed.
     */
    public static void removeDftNoti(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.deleteNotificationChannel(CHANNEL_ID);
        }
        // Cancels with no tag, so it matches only a notification posted under ID with a null tag.
        manager.cancel(ID);
    }
}
