/*
 * Background service that keeps a cached list of open country codes in Realm up to date. On each
 * start it reads the first stored record. If there is none, or that record's time is more than 12
 * hours from now, it fetches the list by GET from the CDN endpoint. A 2xx reply becomes one record
 * per country, all stamped with the same time and written in one transaction. Replies with 499,
 * 503 and 505 are passed to base-class handlers.
 */
package com.bravatix.sv.business.countryopen;

import android.content.Intent;

import androidbase.log.LOG;
import androidbase.network.Netback;
import androidbase.network.Network;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.bravatix.sv.appbase.api.Api;
import com.bravatix.sv.appbase.service.AppbaseService;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CountryOpenListService extends AppbaseService {

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        CountryOpenListRealm countryOpenListRealm = null;

        try {
            Realm realm = Realm.getDefaultInstance();
            try {
                countryOpenListRealm = realm.where(CountryOpenListRealm.class).findFirst();
                if (countryOpenListRealm != null) {
                    // Copying detaches the record, so its fields can still be read after the Realm
                    // is closed in finally.
                    countryOpenListRealm = realm.copyFromRealm(countryOpenListRealm);
                }
            } finally {
                realm.close();
            }
        } catch (Exception e) { LOG.e(e); }


        if (countryOpenListRealm == null) {

            reqCountryOpenList();

        } else {
            Calendar calendar = Calendar.getInstance();
            long now = calendar.getTimeInMillis();
            long localTime = countryOpenListRealm.getResponseTime();
            // Math.abs also counts a stored time in the future as stale. Example: now 100,000,000
            // and stored 50,000,000 give a difference of 50,000,000 ms, which is above 43,200,000,
            // so the list is requested.
            long dif = Math.abs(now - localTime);
            // refresh when the cached list is older than 12 hours
            if (43200000L < dif) {
                reqCountryOpenList();
            }
        }

        // 2 is Service.START_NOT_STICKY, so the system does not recreate the service if it is
        // killed.
        return 2;
    }

    private void reqCountryOpenList() {
        // Only the 2xx, 499, 503 and 505 callbacks act. Any other status leaves the cached records
        // as they were.
        Netback netback = new Netback() {
            @Override
            public void res100s(JsonObject jo, JsonArray ja) {
            }

            @Override
            public void res200s(JsonObject jo, JsonArray ja) {
                resCountryOpenList(ja);
            }

            @Override
            public void res300s(JsonObject jo, JsonArray ja) {
            }

            @Override
            public void res400s(JsonObject jo, JsonArray ja) {
            }

            @Override
            public void res401(JsonObject jo, JsonArray ja) {
            }

            @Override
            public void res406(JsonObject jo, JsonArray ja) {
            }

            @Override
            public void res499(JsonObject jo, JsonArray ja) {
                showForcedSignout_499Dialog();
            }

            @Override
            public void res500s(JsonObject jo, JsonArray ja) {
            }

            @Override
            public void res503(JsonObject jo, JsonArray ja) {
                res503_serverUnderstructure(jo, ja);
            }

            @Override
            public void res505(JsonObject jo, JsonArray ja) {
                res505_forcedUpdate(jo, ja);
            }
        };

        Network.request.byGet(
                netback
                , Api.getCdnDomain() + "/300/common/getCountryListOpen"
        ).start();

    }

    /**
     * Every record gets the same timestamp, so the single record read on start stands for the
     * whole list. A reply element without "country_code" throws before the transaction, and
     * nothing is written.
     */
    private void resCountryOpenList(JsonArray ja) {
        List<CountryOpenListRealm> countryOpenListRealmList = new ArrayList<>();

        Calendar calendar = Calendar.getInstance();
        long now = calendar.getTimeInMillis();

        for(JsonElement je : ja) {
            JsonObject jo = je.getAsJsonObject();

            CountryOpenListRealm countryOpenListRealm = new CountryOpenListRealm();
            countryOpenListRealm.setCode(jo.get("country_code").getAsString());
            countryOpenListRealm.setResponseTime(now);
            countryOpenListRealmList.add(countryOpenListRealm);
        }

        Realm realm = Realm.getDefaultInstance();
        try {
            realm.beginTransaction();
            // insertOrUpdate replaces rows that have matching codes. Codes that are no longer in
            // the reply are not removed and keep their old timestamps.
            realm.insertOrUpdate(countryOpenListRealmList);
            realm.commitTransaction();
        } finally {
            realm.close();
        }
    }
}
