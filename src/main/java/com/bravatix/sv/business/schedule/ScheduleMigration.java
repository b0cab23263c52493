/*
 * Exports every schedule row from the encrypted Realm database named "schedule.realm" into a
 * private app file named "alarm", then returns a file Uri for it. The single method runs in a
 * fixed order: it deletes any earlier export, copies each row into a JSON object while the Realm
 * is open, and then encrypts the array's text with CryptLib under cryptKey. Finally it writes the
 * ciphertext into the app's files directory. The Realm encryption key and the CryptLib key are
 * separate inputs and are used at different steps.
 */
package com.bravatix.sv.business.schedule;

import android.content.Context;
import android.net.Uri;

import androidbase.crypt.CryptLib;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleMigration {

    /**
     * Each exported object holds pk, ymdhm, desc, isTime, isRepeat and the seven day flags; vibe,
     * sound, hour, minute and isFullDesc are not written. The Uri is built from the path alone, so
     * it is returned even when encryption or writing failed.
     */
    public static Uri RealmToJson(Context context, byte[] encryptionKey, String cryptKey) {
        File file = new File(context.getFilesDir(), "alarm");
        // Removing the old export first means that if a later step throws, no file remains at the
        // returned path.
        if(file.exists()) {
            file.delete();
        }

        JSONArray jArrayScheduleRealm = new JSONArray();
        // The Realm closes when this block ends, so each row must be copied into JSON inside it;
        // the RealmResults cannot be read after the close.
        try (Realm realm = Realm.getInstance(new RealmConfiguration.Builder().name("schedule.realm").encryptionKey(encryptionKey).build())) {

            RealmResults<ScheduleRealm> scheduleRealmResult = realm.where(ScheduleRealm.class).findAll();

            // A JSONException ends the loop, but the objects already added stay in the array and
            // are still encrypted and written below.
            try {
                for (int i = 0; i < scheduleRealmResult.size(); i++) {
                    JSONObject jObjScheduleRealm = new JSONObject();
                    jObjScheduleRealm.put("pk", scheduleRealmResult.get(i).getPk());
                    jObjScheduleRealm.put("ymdhm", scheduleRealmResult.get(i).getYmdhm());
                    jObjScheduleRealm.put("desc", scheduleRealmResult.get(i).getDesc());
                    jObjScheduleRealm.put("isTime", scheduleRealmResult.get(i).isTime());
                    jObjScheduleRealm.put("isRepeat", scheduleRealmResult.get(i).isRepeat());
                    jObjScheduleRealm.put("sun", scheduleRealmResult.get(i).isSun());
                    jObjScheduleRealm.put("mon", scheduleRealmResult.get(i).isMon());
                    jObjScheduleRealm.put("tue", scheduleRealmResult.get(i).isTue());
                    jObjScheduleRealm.put("wed", scheduleRealmResult.get(i).isWed());
                    jObjScheduleRealm.put("thu", scheduleRealmResult.get(i).isThu());
                    jObjScheduleRealm.put("fri", scheduleRealmResult.get(i).isFri());
                    jObjScheduleRealm.put("sat", scheduleRealmResult.get(i).isSat());

                    jArrayScheduleRealm.put(jObjScheduleRealm);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // With no rows the encrypted text is "[]"; the file is still written.
        try {
            //create encrypt string
            String encrypt = new CryptLib().encryptSimple(jArrayScheduleRealm.toString(), cryptKey);

            try {
                // openFileOutput writes into getFilesDir(), the same folder as the file created
                // above, so the returned Uri names this output. getBytes uses the platform default
                // charset.
                FileOutputStream fos = context.openFileOutput("alarm", Context.MODE_PRIVATE);
                fos.write(encrypt.getBytes());
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return Uri.fromFile(file);
    }
}
