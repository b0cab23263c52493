/*
 * Refreshes the stored stock search list from a server and records which list version it holds. On
 * start it stops unless at least one SearchStockRealm row and a locale from the first
 * StringResourceRealm row are stored. It then turns the locale into a two-letter language code and
 * sends a GET request carrying the saved version number. A 2xx reply leads to
 * resSearchStockUpdateList, which upserts every returned stock in one Realm transaction and only
 * then saves the new version. Other reply codes are ignored, so the saved version stays unchanged.
 */
package com.bravatix.sv.business.search;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidbase.log.LOG;
import androidbase.network.Netback;
import androidbase.network.Network;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.bravatix.sv.appbase.api.Api;
import com.bravatix.sv.appbase.storage.SP;
import com.bravatix.sv.appbase.stringresource.StringResourceRealm;

import io.realm.Realm;

/**
 *
 * 검색 주식 정보를 업데이트 한다.
 *
 */
public class SearchStockUpdateService extends Service
{
    /**
     * Returning null means the service can only be started, not bound.
     */
    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {

        reqSearchStockUpdateList();
        // START_NOT_STICKY: if the system kills the service, it is not recreated unless a new
        // start arrives.
        return Service.START_NOT_STICKY;
    }

    /**
     * 검색용 주식 코드 업데이트 조회
     */
    private void reqSearchStockUpdateList()
    {
        SearchStockRealm searchStockRealm = null;

        try (Realm realm = Realm.getDefaultInstance())
        {
            searchStockRealm = realm.where(SearchStockRealm.class).findFirst();

            if (null != searchStockRealm)
            {
                // copyFromRealm makes a detached copy that is still usable after the try block
                // closes the Realm; after this, only its null check is used.
                searchStockRealm = realm.copyFromRealm(searchStockRealm);
            }
        }

        // With no stock row stored there is nothing to refresh, so no request is sent.
        if (null == searchStockRealm)
        {
            return;
        }


        String local = null;

        try
        {
            StringResourceRealm stringResourceRealm = null;


            try (Realm realm = Realm.getDefaultInstance())
            {
                stringResourceRealm = realm.where(StringResourceRealm.class).findFirst();

                if (null != stringResourceRealm)
                {
                    local = stringResourceRealm.getLocale();
                }
            }

        }
        catch (Exception e)
        {
            LOG.e(e);
        }

        if (null == local)
        {
            return;
        }

        // Underscores become hyphens and only the first part is kept: "ko_KR" becomes "ko-KR",
        // then "ko".
        String filteringLanguage = local.replaceAll("_", "-").split("-")[0];


        // Only two-letter language codes are sent; for example "fil" has length 3 and stops the
        // update here.
        if (2 != filteringLanguage.length())
        {
            return;
        }


        final Context context = this;

        // The version saved after the last successful update goes into the URL with the language.
        int version_no = SP.instance.getSearchStockVersion(context);
        String url = Api.getCdnDomain() + "/3600/common/getStockListByVersion/" + version_no + "/" + filteringLanguage;
        Netback netback = new Netback()
        {
            @Override
            public void res200s(JsonObject header, JsonArray jsonArray)
            {
                try
                {
                    // The new version is read from "version_no_final" in the header; if reading it
                    // or writing the rows throws, the error is logged and the saved version is not
                    // changed.
                    resSearchStockUpdateList(super.getAsJsonArray(header), header.get("version_no_final").getAsInt());
                }
                catch (Exception e)
                {
                    LOG.e(e);
                }
            }
            // Non-2xx replies do nothing, so the next start sends the same version again.
            @Override
            public void res100s(JsonObject header, JsonArray jsonArray) { }
            @Override
            public void res300s(JsonObject header, JsonArray jsonArray) { }
            @Override
            public void res400s(JsonObject header, JsonArray jsonArray) { }
            @Override
            public void res503(JsonObject header, JsonArray jsonArray) { }
            @Override
            public void res500s(JsonObject header, JsonArray jsonArray) { }
            @Override
            public void res401(JsonObject header, JsonArray jsonArray) { }
            @Override
            public void res505(JsonObject header, JsonArray jsonArray) { }
            @Override
            public void res499(JsonObject header, JsonArray jsonArray) { }
            @Override
            public void res406(JsonObject header, JsonArray jsonArray) { }
        };
        Network.request.byGet(netback, url).start();
    }

    /**
     * 검색용 주식 업데이트 콜백
     * @param stockList
     */
    private void resSearchStockUpdateList (JsonArray stockList, int versionNo)
    {
        // An empty or missing list returns before the version is saved.
        if (null == stockList || 0 >= stockList.size())
        {
            return;
        }



        try (Realm realm = Realm.getDefaultInstance())
        {
            // All rows are written in a single transaction and committed together after the loop.
            realm.beginTransaction();

            for (int i = 0; i < stockList.size(); i++)
            {
                JsonObject stockObject = stockList.get(i).getAsJsonObject();
                // Every field is required: a missing key returns null from get and throws, which
                // ends the loop and leaves the version unsaved. The server's real_market_type is
                // stored as real_stock_type.
                SearchStockRealm searchStockRealm = new SearchStockRealm()
                    .setReal_stock_code_no(stockObject.get("real_stock_code_no").getAsInt())
                    .setReal_stock_type(stockObject.get("real_market_type").getAsInt())
                    .setReal_stock_code(stockObject.get("real_stock_code").getAsString())
                    .setCountry_code(stockObject.get("country_code").getAsString())
                    .setStock_nm(stockObject.get("real_stock_name").getAsString())
                    .setStock_nm_en(stockObject.get("us_stock_nm").getAsString())
                    .setStock_nm_trans(stockObject.get("other_stock_nm").getAsString())
                    .setSearchValue(stockObject.get("real_stock_code").getAsString().toLowerCase()
                            + " " + stockObject.get("real_stock_name").getAsString().toLowerCase()
                            + " " + stockObject.get("us_stock_nm").getAsString().toLowerCase()
                            + " " + stockObject.get("other_stock_nm").getAsString().toLowerCase());

                realm.insertOrUpdate(searchStockRealm);
            }

            realm.commitTransaction();
        }

        // Saved only after the commit, so a failed write leaves the old version for the next run.
        SP.instance.setSearchStockVersion(this, versionNo);
    }
}
