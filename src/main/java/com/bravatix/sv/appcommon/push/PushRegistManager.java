/*
 * Keeps the device's Firebase Cloud Messaging topic subscriptions in step with Realm. init first
 * unsubscribes from every topic name stored in SettingRealm rows keyed by a Types name. It then
 * builds new topic names from the language, the raw time zone offset, the OS, the app version
 * code, today's date, a persisted random bucket and one fixed topic. Each name is subscribed and
 * stored under its Types key, and those stored names are what the next allUnsubscribe removes.
 */
package com.bravatix.sv.appcommon.push;

import android.content.Context;

import androidbase.log.LOG;

import com.google.firebase.messaging.FirebaseMessaging;
import com.bravatix.sv.appbase.activity.AppbaseActivity;
import com.bravatix.sv.appbase.application.App;
import com.bravatix.sv.appbase.stringresource.StringResourceRealm;
import com.bravatix.sv.appcommon.realm.SettingRealm;

import io.realm.Realm;
import io.realm.Sort;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

public class PushRegistManager {


    /**
     * The context chooses where the language code comes from and whether init can restart the app.
     */
    public PushRegistManager(Context context) {
        this.context = context;
    }

    private final Context context;

    /**
     * Unsubscribing must come first, because allSubscribe overwrites the stored names; in the
     * reverse order the new topics would be removed and the old ones kept.
     */
    public void init() {
        try {
            allUnsubscribe();
            allSubscribe();
        } catch (Exception e) {
            // A Realm or Firebase failure is logged, and the app restarts only when the context is
            // an AppbaseActivity; otherwise the failure is swallowed.
            LOG.e(e);
            if(this.context instanceof AppbaseActivity){
                ((AppbaseActivity) this.context).restartApp();
            }
        }
    }

    public void allUnsubscribe(){
        try(Realm realm = Realm.getDefaultInstance()){
            for (Types type : Types.values()) {
                SettingRealm settingRealm = realm.where(SettingRealm.class).equalTo("pkValue", type.name()).findFirst();
                // Types with no stored row, as on a first run, are skipped.
                if(settingRealm != null){
                    FirebaseMessaging.getInstance().unsubscribeFromTopic(settingRealm.getStrValue());
                }
            }
        }
    }

    public void allSubscribe(){
        // One Calendar supplies both the zone offset and the date, so both describe the same
        // moment.
        Calendar c = Calendar.getInstance();
        String condition_lang_str;
        if(this.context instanceof AppbaseActivity){
            condition_lang_str = Types.condition_lang.name() + "_" + ((AppbaseActivity)this.context).getStringResouce_languageCode();
        }else{
            String localeCode;
            try(Realm localRealm = Realm.getDefaultInstance()){
                StringResourceRealm localResource = localRealm.where(StringResourceRealm.class).sort("version", Sort.DESCENDING).findFirst();
                // The newest string resource's locale is normalised, so "en-US" becomes "en_US"
                // and then "en". With no row the code is empty and the topic becomes
                // "condition_lang_".
                localeCode = (localResource != null) ? localRealm.copyFromRealm(localResource).getLocale().replaceAll("-", "_").split("_")[0].toLowerCase() : "";
            }
            condition_lang_str = Types.condition_lang.name() + "_" + localeCode;
        }
        FirebaseMessaging.getInstance().subscribeToTopic(condition_lang_str);
        saveToRealm(Types.condition_lang.name(), condition_lang_str);

        //condition_zone_m0000
        long rawTime = c.getTimeZone().getRawOffset() / 1000;
        long hour = rawTime / 3600;
        long min = rawTime % 3600 / 60;
        String condition_zone_str;
        // For negative offsets hour and min are negative; the sign goes into "_m", so -03:30
        // yields "_m0330".
        if (rawTime < 0) {
            condition_zone_str = Types.condition_zone.name() + "_m" + (-hour < 10 ? "0" + -hour : -hour) + "" + (-min < 10 ? "0" + -min : -min);
        } else {
            condition_zone_str = Types.condition_zone.name() + "_p" + (hour < 10 ? "0" + hour : hour) + "" + (min < 10 ? "0" + min : min);
        }
        FirebaseMessaging.getInstance().subscribeToTopic(condition_zone_str);
        saveToRealm(Types.condition_zone.name(), condition_zone_str);

        //condition_os_android
        String condition_os_str = Types.condition_os.name() + "_android";
        FirebaseMessaging.getInstance().subscribeToTopic(condition_os_str);
        saveToRealm(Types.condition_os.name(), condition_os_str);

        //condition_version_versionCode
        String condition_version_str = Types.condition_version.name() + "_" + App.getInstance().getAppVersionCode();
        FirebaseMessaging.getInstance().subscribeToTopic(condition_version_str);
        saveToRealm(Types.condition_version.name(), condition_version_str);

        //condition_connect_yyyyMMdd
        String condition_connect_str = Types.condition_connect.name() + "_" + new SimpleDateFormat("yyyyMMdd",Locale.US).format(c.getTimeInMillis());
        FirebaseMessaging.getInstance().subscribeToTopic(condition_connect_str);
        saveToRealm(Types.condition_connect.name(), condition_connect_str);

        //condition_number_n
        String condition_number_str;
        try(Realm realm = Realm.getDefaultInstance()){
            SettingRealm settingRealm = realm.where(SettingRealm.class).equalTo("pkValue", Types.condition_number.name()).findFirst();
            if(settingRealm == null || settingRealm.getStrValue() == null){
                Random r = new Random();
                // nextInt(60) returns 0 to 59, so the bucket runs from 1 to 60. It is saved only
                // when first generated, so later runs reuse the same bucket.
                condition_number_str = Types.condition_number.name() + "_" + (r.nextInt(60) + 1);
                saveToRealm(Types.condition_number.name(), condition_number_str);
            }else{
                condition_number_str = settingRealm.getStrValue();
            }
        }
        FirebaseMessaging.getInstance().subscribeToTopic(condition_number_str);

        //push_etc
        String push_etc_str = Types.push_etc.name();
        FirebaseMessaging.getInstance().subscribeToTopic(push_etc_str);
        saveToRealm(Types.push_etc.name(), push_etc_str);

        LOG.e("push subscribe list \n" + condition_lang_str + ", " + condition_zone_str + ", " + condition_os_str + ", " + condition_version_str + ", " + condition_connect_str + ", " + condition_number_str + ", " + push_etc_str);
    }

    /**
     * Each call opens its own Realm instance and transaction and upserts one SettingRealm row for
     * the key.
     */
    private void saveToRealm(String pkValue, String strValue){
        try(Realm local = Realm.getDefaultInstance()){
            local.beginTransaction();
            local.insertOrUpdate(new SettingRealm().setPkValue(pkValue).setStrValue(strValue));
            local.commitTransaction();
        }
    }

    /**
     * Each constant name serves as both a SettingRealm key and a topic prefix, and allUnsubscribe
     * visits every constant.
     */
    enum Types{
        condition_lang,
        condition_zone,
        condition_os,
        condition_version,
        condition_connect,
        condition_number,
        push_etc;
    }
}
