/*
 * Brings the stored string table up to date each time the service is started. It reads the
 * highest-version StringResourceRealm row to learn the installed locale, language and version. It
 * then asks the CDN for entries for that version and writes the returned rows into Realm in one
 * transaction, under the server's version_no_final. A static timestamp keeps successful checks at
 * least a minute apart. After writing, the activity and SRMapper string caches are cleared and
 * reloaded. onBind returns null, so the service is only started, and START_NOT_STICKY means it is
 * not restarted after being killed.
 */
package com.bravatix.sv.appbase.language;

import android.content.Intent;
import android.os.IBinder;
import android.os.Message;

import androidbase.log.LOG;
import androidbase.network.Netback;
import androidbase.network.Network;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.activity.AppbaseActivity;
import com.bravatix.sv.appbase.api.Api;
import com.bravatix.sv.appbase.service.AppbaseService;
import com.bravatix.sv.appbase.stringresource.SRMapper;
import com.bravatix.sv.appbase.stringresource.StringResourceRealm;

import io.realm.Realm;
import io.realm.Sort;

public class LanguageUpdateService extends AppbaseService
{
    /**
     * Time of the last 200 response, shared by every instance. Zero means no recent success, so
     * the next start requests again.
     */
    private static long reqLanguageUpdateList_resTime;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        reqLanguageUpdateList();

        return START_NOT_STICKY;
    }

    private void reqLanguageUpdateList()
    {
        /**
         * cache time is 1 minute
         */
        if( 0 < reqLanguageUpdateList_resTime
            && 60000 > (System.currentTimeMillis() - reqLanguageUpdateList_resTime)
        )
        {
            // For example, a start 30 s after a successful check has age 30000, which is under
            // 60000, so nothing is requested.
            return;
        }

        StringResourceRealm stringResourceRealm;

        try (Realm realm = getDefaultRealm())
        {
            // The row with the highest version supplies the locale, language and version used in
            // the request URL.
            stringResourceRealm = realm.where(StringResourceRealm.class).sort("version", Sort.DESCENDING).findFirst();

            if (null != stringResourceRealm)
            {
                // copyFromRealm gives a detached object, so its getters still work after the try
                // block closes the Realm.
                stringResourceRealm = realm.copyFromRealm(stringResourceRealm);
            }
        }

        // With no stored strings there is no installed table to update.
        if(null == stringResourceRealm)
        {
            return;
        }

        // Underscores become hyphens for the URL, so en_US becomes en-US. This hyphenated form is
        // also the locale written into the new rows.
        final String LOCALE       = stringResourceRealm.getLocale().replaceAll("_", "-");
        final int    VERSION      = stringResourceRealm.getVersion();
        final String LANGUAGE     = stringResourceRealm.getLanguage();
        final String RES_URL      = Api.getCdnDomain()+"/3600/common/getLanguageByVersion/"+LOCALE+"/"+VERSION;

        Netback netback = new Netback()
        {
            @Override
            public boolean handleMessage(Message msg)
            {

                super.handleMessage(msg);

                if(200 != getStatusCode())
                {
                    // A failed response clears the timestamp, so the next start retries at once
                    // instead of waiting a minute.
                    reqLanguageUpdateList_resTime = 0;
                }
                else
                {
                    reqLanguageUpdateList_resTime = System.currentTimeMillis();
                }

                return false;
            }

            @Override
            public void res100s(JsonObject json, JsonArray msgArr)
            {

            }

            @Override
            public void res200s(JsonObject json, JsonArray msgArr)
            {
                try
                {
                    // Every row gets the response's version_no_final. If that field is missing,
                    // get returns null, and the NullPointerException is caught and logged with
                    // nothing written.
                    resLanguageUpdateList( getAsJsonArray(json), LOCALE, LANGUAGE, json.get("version_no_final").getAsInt() );
                }
                catch (NullPointerException e)
                {
                    LOG.e(e);
                }
            }

            @Override
            public void res503(JsonObject json, JsonArray msgArr)
            {

            }

            @Override
            public void res400s(JsonObject json, JsonArray msgArr)
            {

            }

            @Override
            public void res300s(JsonObject json, JsonArray msgArr)
            {

            }

            @Override
            public void res505(JsonObject json, JsonArray msgArr)
            {

            }

            @Override
            public void res499(JsonObject json, JsonArray msgArr)
            {

            }

            @Override
            public void res406(JsonObject json, JsonArray msgArr)
            {

            }

            @Override
            public void res401(JsonObject json, JsonArray msgArr)
            {

            }

            @Override
            public void res500s(JsonObject json, JsonArray msgArr)
            {

            }
        };

        Network.request
                .byGet(netback, RES_URL)
                .start();
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    private void resLanguageUpdateList( JsonArray jArr, String _locale, String _language, int _version )
    {
        // A null or empty array leaves the stored strings and the caches untouched.
        if(null == jArr || 0 >= jArr.size())
        {
            return;
        }

        String               key;
        String               val;
        JsonObject           string_resource_json;
        StringResourceRealm  string_resource;

        try (Realm realm = getDefaultRealm())
        {
            realm.beginTransaction();

            for (int i = 0; i < jArr.size(); i++)
            {
                string_resource_json = jArr.get(i).getAsJsonObject();

                // Each element needs key_nm and ment. A missing one throws NullPointerException
                // inside the transaction, and that exception reaches the catch in res200s.
                key = string_resource_json.get("key_nm").getAsString();
                val = string_resource_json.get("ment").getAsString();

                string_resource = new StringResourceRealm();
                string_resource.setKey(key);
                string_resource.setVal(val);
                string_resource.setLocale(_locale);
                string_resource.setLanguage(_language);
                string_resource.setVersion(_version);

                realm.insertOrUpdate(string_resource);
            }

            realm.commitTransaction();
        }

        // The caches are cleared only after the commit, so the reload below reads the updated
        // rows.
        AppbaseActivity.clearStringResource();
        SRMapper.instance.destroy();
        /** load base string resource again */
        SRMapper.instance.getStringValue(this, R.string.STAB0386);
    }
}
