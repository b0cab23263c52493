/*
 * onStartCommand passes the intent's locale and flag to reqWiseSaying, which reads the stored
 * version from Realm and sends an asynchronous GET. The 200 callback hands the array to
 * resWiseSaying, which writes every row in one transaction. Realm is opened separately in each
 * step and closed before leaving it.
 */
package com.bravatix.sv.business.queto;

import android.content.Intent;
import android.os.IBinder;

import androidbase.log.LOG;
import androidbase.network.Netback;
import androidbase.network.Network;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.bravatix.sv.appbase.api.Api;
import com.bravatix.sv.appbase.service.AppbaseService;
import com.bravatix.sv.business.lockscreen.LockScreenWiseRealm;

import io.realm.Realm;
import io.realm.Sort;

/**
 * Started by HomeActivity.checkWiseSaying. Fetches the wise sayings of one locale and stores them
 * in LockScreenWiseRealm. A forced upsert replaces the whole stored set (new locale); otherwise
 * only the sayings newer than the stored version_last are asked for and upserted.
 */
public class QuetoCheckService extends AppbaseService
{
    /**
     * Extra keys the starting intent must use; without a non-empty locale extra nothing is
     * requested.
     */
    private static final String REQUEST_PARAM_SIGNEND_MEMBER_LOCALE = "REQUEST_PARAM_SIGNEND_MEMBER_LOCALE";
    private static final String REQUEST_PARAM_FORCED_UPSERT = "REQUEST_PARAM_FORCED_UPSERT";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        if (null != intent)
        {
            // A missing flag extra defaults to false, so a plain start does an incremental fetch.
            reqWiseSaying(intent.getStringExtra(REQUEST_PARAM_SIGNEND_MEMBER_LOCALE), intent.getBooleanExtra(REQUEST_PARAM_FORCED_UPSERT, false));
        }

        // If the process is killed the request is not retried until the service is started again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    private void reqWiseSaying(String _locale, final boolean _isForcedUpsert)
    {
        // Returns before any Realm or network work, so an empty locale never reaches the URL.
        if (null == _locale || 0 >= _locale.length())
        {
            return;
        }

        // The server locale uses a dash, e.g. "en_US" becomes "en-US".
        final String LOCALE = _locale.replaceAll("_", "-");

        // A forced upsert asks for every saying (version 0); otherwise the request starts from
        // the highest version_last stored for this locale.
        int version = 0;
        if (!_isForcedUpsert)
        {
            try (Realm realm = getDefaultRealm())
            {
                // Only this locale's rows count, and sorting version_last descending puts the
                // highest first; with none stored, version stays 0 and a non-forced first run also
                // fetches everything.
                LockScreenWiseRealm last = realm.where(LockScreenWiseRealm.class).equalTo("locale", LOCALE).sort("version_last", Sort.DESCENDING).findFirst();
                if (null != last) version = last.getVersion_last();
            }
            catch (Exception e)
            {
                // On a Realm error the request still goes out with version 0: a full fetch,
                // upserted without the delete.
                LOG.e(e);
            }
        }

        // Example: locale "en_US" stored at version 12 gives the path
        // /3600/common/getWiseSaying/en-US/12 on the CDN domain.
        final String RES_URL = Api.getCdnDomain() + "/3600/common/getWiseSaying/" + LOCALE + "/" + version;

        // The callback runs after this method has returned, so it uses only the final LOCALE and
        // flag it captured.
        Netback netback = new Netback()
        {
            @Override
            public void res200s(JsonObject json, JsonArray msgArr)
            {
                try
                {
                    // version_no_final becomes the version_last of every stored row; a missing
                    // field throws and is only logged, so nothing is stored.
                    resWiseSaying(getAsJsonArray(json), LOCALE, json.get("version_no_final").getAsInt(), _isForcedUpsert);
                }
                catch (Exception e)
                {
                    LOG.e(e);
                }
            }

            // Every other response is ignored; HomeActivity starts this service again on its next
            // version check.
            @Override
            public void res100s(JsonObject json, JsonArray msgArr) { }
            @Override
            public void res300s(JsonObject json, JsonArray msgArr) { }
            @Override
            public void res400s(JsonObject json, JsonArray msgArr) { }
            @Override
            public void res401(JsonObject json, JsonArray msgArr) { }
            @Override
            public void res406(JsonObject json, JsonArray msgArr) { }
            @Override
            public void res499(JsonObject json, JsonArray msgArr) { }
            @Override
            public void res500s(JsonObject json, JsonArray msgArr) { }
            @Override
            public void res503(JsonObject json, JsonArray msgArr) { }
            @Override
            public void res505(JsonObject json, JsonArray msgArr) { }
        };

        Network.request
                .byGet(netback, RES_URL)
                .start();
    }

    /**
     * An empty list changes nothing, so a forced upsert never leaves the lock screen without
     * sayings.
     */
    private void resWiseSaying(JsonArray jArr, String _locale, int _versionLast, boolean _isForcedUpsert)
    {
        if (null == jArr || 0 >= jArr.size())
        {
            return;
        }

        // A new Realm is opened because the one used in reqWiseSaying was closed before the
        // request went out.
        try (Realm realm = getDefaultRealm())
        {
            // Delete and inserts share one transaction, so readers never see the table empty
            // between them. A row missing a key throws before commitTransaction is reached, and
            // res200s only logs it.
            realm.beginTransaction();

            if (_isForcedUpsert)
            {
                realm.delete(LockScreenWiseRealm.class);
            }

            for (int i = 0; i < jArr.size(); i++)
            {
                JsonObject wise = jArr.get(i).getAsJsonObject();

                // insertOrUpdate matches by the model's primary key, so a saying sent again
                // replaces the stored row; every row gets the same _versionLast, which the next
                // incremental run reads back.
                realm.insertOrUpdate(new LockScreenWiseRealm()
                        .setKey_nm(wise.get("key_nm").getAsString())
                        .setAuthor(wise.get("author").getAsString())
                        .setMent(wise.get("ment").getAsString())
                        .setVersion(wise.get("version").getAsInt())
                        .setVersion_last(_versionLast)
                        .setLocale(_locale)
                );
            }

            realm.commitTransaction();
        }
    }
}
