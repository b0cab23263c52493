/*
 * Supplies the list of languages the app supports and installs a chosen language's string table.
 * languageList answers from a static cached list. It fetches from the CDN through Network/Netback
 * when the list is empty, older than a day, or the stored stock count is not positive; the result
 * reaches the caller's Handler as a Message whose obj is the list. downloadStringResource runs at
 * most one background thread. That thread streams a text file of key/value lines into Realm in a
 * single transaction, then resets static caches and localizers and reports DOWNLOAD_COMPLETE or
 * DOWNLOAD_FAIL. Bound clients reach both methods through the binder.
 */
package com.bravatix.sv.appbase.language;

import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import androidbase.constant.COUNTRY;
import androidbase.localize.LocalizeDateTime;
import androidbase.localize.LocalizeNumber;
import androidbase.localize.LocalizePercent;
import androidbase.log.LOG;
import androidbase.network.Netback;
import androidbase.network.Network;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.bravatix.sv.R;
import com.bravatix.sv.appbase.api.Api;
import com.bravatix.sv.appbase.service.AppbaseService;
import com.bravatix.sv.appbase.storage.SP;
import com.bravatix.sv.appbase.stringresource.SRMapper;
import com.bravatix.sv.appbase.stringresource.StringResourceRealm;
import com.bravatix.sv.appcommon.common.CnCnUtil;
import com.bravatix.sv.appcommon.dt.SupportedLanguageDT;
import com.bravatix.sv.business.invest.InvestTimeEachCountryFragment;
import com.bravatix.sv.business.marketcountryselector.MarketCountrySelectorFragment;
import com.bravatix.sv.business.noti.DftNoti;
import com.bravatix.sv.business.ranktrade0.RankFragment;
import com.bravatix.sv.member.MemberRealm;
import com.bravatix.sv.tutorial.TutorialBaseFragment;

import io.realm.Realm;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

public class LanguageService extends AppbaseService
{

    /**
     * Returned from onBind; getService gives bound clients this service instance so they can call
     * the interface methods directly.
     */
    private final IBinder languageServiceBinder        = new LanguageServiceBinder();
    /**
     * Non-null while a download runs. downloadStringResource ignores new calls until finish() sets
     * it back to null. It is written both from the calling thread and from the worker.
     */
    private Thread        language_download_thread = null;
    /**
     * Time the list request was last started, shared by every instance. The initial -1 fails the 0
     * < languageList_reqTime cache test, so the first call always requests.
     */
    public  static long   languageList_reqTime     = -1;
    /**
     * Shared cached list, replaced by each successful response and sent as msg.obj to handlers.
     */
    public  static ArrayList<SupportedLanguageDT> languageList;
    /**
     * The what codes delivered to the download handler: 12 on success, 23 on any failure.
     */
    public  static final int                      DOWNLOAD_COMPLETE = 12;
    public  static final int                      DOWNLOAD_FAIL     = 23;
    /**
     * Set just before the worker starts, so the logged network delay covers connecting and reading
     * the response code.
     */
    private long          networkStartTime         = 0;

    /************************************************************************************/
    /** Life Cycle Service
     /************************************************************************************/
    public class LanguageServiceBinder extends Binder
    {
        public LanguageService getService()
        {
            return LanguageService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return languageServiceBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        return super.onStartCommand(intent, flags, startId);
    }

    /************************************************************************************/
    /** interface
     /************************************************************************************/
    public void languageList(Handler handler)
    {
        // With no handler there is nowhere to deliver the result, so no request is made.
        if(null == handler)
        {
            return;
        }

        /** cache time is day */
        if( 0 < languageList_reqTime
            && (System.currentTimeMillis()-languageList_reqTime) < (3600*1000*24)
            && null != languageList && 0 < languageList.size()
            && 0 < SP.instance.getStockCount(this)
        )
        {
            // Cache hit: 3600*1000*24 = 86,400,000 ms, one day. For example, a list fetched two
            // hours ago with a stored stock count of 5 is sent again without a request, in a
            // message whose what is 0.
            Message msg = new Message();
            msg.obj     = languageList;

            handler.sendMessage(msg);

            return;
        }

        // Same test written with <= instead of <, so a list exactly 86,400,000 ms old is also
        // served from cache.
        if( null != languageList && 0 < languageList.size()
            && 0 < languageList_reqTime
            && 0 < SP.instance.getStockCount(this)
            && (3600*1000*24) >= (System.currentTimeMillis()-languageList_reqTime)
        )
        {
            Message msg = new Message();
            msg.obj     = languageList;

            handler.sendMessage(msg);

            return;
        }

        // Otherwise the list is fetched. The handler later gets the list, or an empty message with
        // what -1 for a non-200 status.
        reqSupportedLanguageList(handler);
    }

    private void reqSupportedLanguageList(final Handler _handler)
    {
        // The path ends with the device's current locale string, such as en_US, so the response
        // depends on the device language setting.
        final String RES_URL = Api.getCdnDomain()+"/3600/common/getLanguageListV2/"+getResources().getConfiguration().locale.toString();

        Netback netback = new Netback()
        {
            @Override
            public boolean handleMessage(Message msg)
            {
                super.handleMessage(msg);

                // Any status other than 200 sends what -1 with no obj. No other status branch here
                // notifies the caller.
                if(200 != getStatusCode())
                {
                    _handler.sendEmptyMessage(-1);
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
                JsonArray jArr = getAsJsonArray(json);

                // The old list object is emptied before the field is replaced, so a caller still
                // holding it from an earlier message sees it become empty.
                if(null != languageList)
                {
                    languageList.clear();
                }

                languageList = new ArrayList<>();

                for(int i=0; i<jArr.size(); i++)
                {
                    languageList.add(new SupportedLanguageDT(jArr.get(i).getAsJsonObject()));
                }

                // The first entry's STOCK_COUNT is stored because the cache test in languageList
                // requires a positive stored count.
                SP.instance.setStockCount(LanguageService.this, languageList.get(0).STOCK_COUNT);

                Message msg = new Message();
                msg.obj     = languageList;

                _handler.sendMessage(msg);
            }

            @Override
            public void res503(JsonObject json, JsonArray msgArr)
            {
                // Only 503 and 505 are passed on to the service base class; the other status
                // groups do nothing.
                LanguageService.this.res503_serverUnderstructure(json, msgArr);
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
                LanguageService.this.res505_forcedUpdate(json, msgArr);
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
        }
        ;

        Network.request
                .byGet(netback, RES_URL)
                .start();

        // The timestamp is taken when the request starts, not when a response arrives.
        languageList_reqTime = System.currentTimeMillis();
    }

    public void downloadStringResource(final SupportedLanguageDT _language, final Handler _handler)
    {
        // A call made while another download runs returns without notifying its handler at all.
        if(null != language_download_thread)
        {
            return;
        }

        language_download_thread = new Thread()
        {
            // These are thread fields rather than locals; realm in particular must be reachable
            // from the catch block so it can be closed.
            private HttpsURLConnection connection;
            private BufferedReader bufferedReader;
            private String           key;
            private String           val;
            private String[]         lineArr;
            private Realm            realm;

            @Override
            public void run()
            {
                try
                {
                    connection = (HttpsURLConnection)new URL(_language.RES_URL).openConnection();
                    connection.setDoInput(true);
                    connection.setUseCaches(true);
                    connection.setAllowUserInteraction(true);
                    connection.setRequestMethod("GET");
                    connection.setRequestProperty("Content-type", "application/json; charset=UTF-8");
                    connection.setRequestProperty("User-Agent", "BravaTix-HttpClient-versionCode=42-osType=android");

                    // A non-200 status ends with DOWNLOAD_FAIL and leaves the stored strings
                    // untouched, unlike the exception path below.
                    if(200 != connection.getResponseCode())
                    {
                        finish(DOWNLOAD_FAIL);

                        return;
                    }

                    LOG.d(_language.RES_URL+" language download network delay : "+(System.currentTimeMillis() - networkStartTime));

                    bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));

                    String             line;
                    long               insertStartTime = System.currentTimeMillis();
                    int                insertCount     = 0;
                    realm                              = Realm.getDefaultInstance();
                    StringResourceRealm string_resource;

                    // All rows and the signed-in member's locale change go into one transaction,
                    // so an exception part-way leaves none of them committed.
                    realm.beginTransaction();

                    while((line = bufferedReader.readLine())!=null)
                    {
                        // Each line has the form "KEY",,"Hi<br>there". Splitting gives "KEY and
                        // Hi<br>there". Dropping the first quote and the last character, then
                        // replacing <br>, yields key KEY and value Hi\r\nthere. A line without the
                        // ",," separator throws and sends the whole download to the catch block.
                        lineArr = line.split("\",,\"");
                        key     = lineArr[0].replaceFirst("\"", "");
                        val     = lineArr[1].substring(0,lineArr[1].length()-1);
                        val     = val.replaceAll("<br>", "\r\n");

                        string_resource = new StringResourceRealm();
                        string_resource.setKey(key);
                        string_resource.setVal(val);
                        string_resource.setLocale(_language.LOCALE);
                        string_resource.setLanguage(_language.LANGUAGE);
                        // Each row carries the pack's version, which LanguageUpdateService later
                        // sorts on to find the installed version.
                        string_resource.setVersion(_language.VERSION_NO);

                        realm.insertOrUpdate(string_resource);

                        insertCount++;
                    }

                    // Only the first signed-in member row is given the new locale; when none is
                    // signed in, this step is skipped.
                    MemberRealm memberRealm = realm.where(MemberRealm.class).equalTo("signin", true).findFirst();
                    if (null != memberRealm)
                    {
                        memberRealm.setLocale(_language.LOCALE);
                    }

                    LOG.d(_language.RES_URL+" language insert delay ("+insertCount+"count) : "+(System.currentTimeMillis()-insertStartTime));

                    realm.commitTransaction();
                    realm.close();
                    realm = null;

                    LanguageService.this.startForeground(9000, DftNoti.getNoti(LanguageService.this));

                    /** cache data clear */
                    RankFragment.rankMeta                               = null;
                    COUNTRY.countryNameMap                              = null;
                    COUNTRY.userLang                                    = null;
                    InvestTimeEachCountryFragment.resTime               = 0;
                    TutorialBaseFragment.resTime_tutorialList           = 0;
                    MarketCountrySelectorFragment.resTime               = 0;

                    // Runs after the commit and after the static caches above are reset, so the
                    // following string lookup sees the newly written rows.
                    SRMapper.instance.destroy();
                    /** cache data end */

                    /** load base string resource again */
                    SRMapper.instance.getStringValue(LanguageService.this, R.string.STAB0386);

                    SP.instance.setSearchStockVersion(LanguageService.this, _language.VERSION_STOCK);

                    // Each localizer is cleared before prepare, so all three are rebuilt for the
                    // new locale after it passes through CnCnUtil.forInside.
                    LocalizeNumber.clear();
                    LocalizeDateTime.clear();
                    LocalizePercent.clear();

                    LocalizeNumber.prepare(CnCnUtil.forInside(_language.LOCALE));
                    LocalizeDateTime.prepare(CnCnUtil.forInside(_language.LOCALE));
                    LocalizePercent.prepare(CnCnUtil.forInside(_language.LOCALE));

                    finish(DOWNLOAD_COMPLETE);
                }
                catch (Exception e)
                {
                    LOG.e(e);
                    // Closing cancels a transaction the pack left open and frees the write lock.
                    if (null != realm) realm.close();

                    // Any exception, including one malformed line, deletes every
                    // StringResourceRealm row for all locales, not just this pack's. A new Realm
                    // instance is opened because the worker's own instance was closed above.
                    try(Realm realm = Realm.getDefaultInstance())
                    {
                        realm.beginTransaction();
                        realm.delete(StringResourceRealm.class);
                        realm.commitTransaction();
                    }
                    catch (Exception cleanupError)
                    {
                        LOG.e(cleanupError);
                    }

                    // DOWNLOAD_FAIL is still reported when the cleanup itself throws.
                    finish(DOWNLOAD_FAIL);
                }
            }

            private void finish(int what)
            {
                // The handler receives an empty message whose what is DOWNLOAD_COMPLETE or
                // DOWNLOAD_FAIL.
                if(null != _handler)
                {
                    Message msg = new Message();
                    msg.what    = what;
                    msg.obj     = _language;

                    _handler.sendEmptyMessage(what);
                }

                // Clearing the field lets the next downloadStringResource call start a new thread.
                language_download_thread = null;
            }
        };

        // Recorded before start() so the worker measures from this moment.
        networkStartTime = System.currentTimeMillis();

        language_download_thread.start();
    }
}
