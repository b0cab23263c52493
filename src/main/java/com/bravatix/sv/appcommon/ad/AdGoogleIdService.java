/*
 * Sends the device's advertising ID to the server at most once a day, counted from the last
 * successful upload. Each start command compares the current time with the stored send time. After
 * a day it starts a background thread that reads the ID and skips the upload when
 * limit-ad-tracking is on or the ID is empty. Otherwise it PUTs the ID as JSON with authorization
 * and language headers. Only a 2xx reply, handled on the main looper, stores a new send time, so
 * any failure is retried on a later start.
 */
package com.bravatix.sv.appcommon.ad;

import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import androidbase.log.LOG;
import androidbase.network.Nandler;
import androidbase.network.Network;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.bravatix.sv.appbase.api.Api;
import com.bravatix.sv.appbase.service.AppbaseService;
import com.bravatix.sv.appbase.storage.SP;

import java.lang.ref.WeakReference;

public class AdGoogleIdService extends AppbaseService {
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service works only through start commands.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 86400000 ms is one day: a send at time T followed by a start at T plus 23 hours gives
        // 82,800,000, so no thread runs.
        if (86400000 <= System.currentTimeMillis() - SP.instance.getSendTime_googleId(this)) {
            // The advertising ID lookup blocks and Google Play services rejects it on the main
            // thread, so it runs on a separate thread.
            new GoogleIdThread().start();
        }

        // The system will not recreate the service after killing it; the next explicit start
        // repeats the time check.
        return START_NOT_STICKY;
    }

    private class GoogleIdThread extends Thread {
        @Override
        public void run() {
            AdvertisingIdClient.Info adInfo = null;
            try {
                adInfo = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());
            } catch (Exception e) {
                LOG.e(e);
                // Returning early leaves the send time unchanged, so a later start tries again.
                return;
            }

            String adId = null;

            try {
                if (adInfo != null) {
                    adId = adInfo.getId();
                }
            } catch (Exception e) {
                LOG.e(e);
                return;
            }

            LOG.e("google id " + adId);

            // A null info counts as tracking not limited, but adId is then null and the upload is
            // skipped anyway.
            boolean isLAT = adInfo != null && adInfo.isLimitAdTrackingEnabled();

            if (!isLAT && adId != null && !"".equals(adId)) {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("madid", adId);
                // The body is {"madid": id}. The handler holds the service only weakly, so a
                // pending request does not keep it alive.
                Network.request.byPut(new UserAdIdNandler(AdGoogleIdService.this), Api.getMainDomain() + "/user/putUserAdid", new StringBuilder(jsonObject.toString()))
                        .setHeader("Authorization", getAuthorization())
                        .setHeader("Content-Language", getMemberLanguageCode())
                        .start();
            }
        }
    }

    private static class UserAdIdNandler extends Nandler {
        private final WeakReference<AdGoogleIdService> ref;

        UserAdIdNandler(AdGoogleIdService context) {
            super(Looper.getMainLooper());

            ref = new WeakReference<>(context);
        }

        @Override
        public void res100s(JsonObject jsonObject, JsonArray jsonArray) {
        }

        @Override
        public void res200s(JsonObject jsonObject, JsonArray jsonArray) {
            // Only success moves the daily throttle forward; every other status handler is empty.
            SP.instance.setSendTime_googleId(ref.get(), System.currentTimeMillis());
        }

        @Override
        public void res300s(JsonObject jsonObject, JsonArray jsonArray) {
        }

        @Override
        public void res400s(JsonObject jsonObject, JsonArray jsonArray) {
        }

        @Override
        public void res401(JsonObject jsonObject, JsonArray jsonArray) {
        }

        @Override
        public void res406(JsonObject jsonObject, JsonArray jsonArray) {
        }

        @Override
        public void res499(JsonObject jsonObject, JsonArray jsonArray) {
        }

        @Override
        public void res500s(JsonObject jsonObject, JsonArray jsonArray) {
        }

        @Override
        public void res503(JsonObject jsonObject, JsonArray jsonArray) {
        }

        @Override
        public void res505(JsonObject jsonObject, JsonArray jsonArray) {
        }
    }
}
