/*
 * Exports every stored step record to an encrypted private file and returns that file's Uri for
 * upload. All StepRealm rows are read in one Realm session and turned into a JSON array of objects
 * with dateYmd, count and time. The array text is encrypted with the caller's key and written to
 * "pedometer" in the app's files directory. Any earlier file of that name is removed first, so the
 * existence check at the end reflects only this call.
 */
package com.bravatix.sv.business.lockscreen;

import android.content.Context;
import android.net.Uri;

import androidbase.crypt.CryptLib;
import androidbase.log.LOG;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StepMigration {
    public static Uri RealmToJson(Context context, String aWC1)
    {
        File file = new File(context.getFilesDir(), "pedometer");
        if(file.exists())
        {
            LOG.d("delete existing pedometer");
            // If this call writes nothing, no older export is left behind for the uploader to
            // send.
            file.delete();
        }

        JSONArray jsonArray = new JSONArray();
        try (Realm realm = Realm.getInstance (Realm.getDefaultConfiguration ()))
        {
            RealmResults<StepRealm> realmResults = realm.where(StepRealm.class).findAll();

            // A JSONException ends the loop early, but the objects already added stay in the array
            // and are still encrypted and written.
            try {
                for (int i=0; i < realmResults.size(); i++) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("dateYmd", realmResults.get(i).getDateYmd());
                    jsonObject.put("count", realmResults.get(i).getCount());
                    jsonObject.put("time", realmResults.get(i).getTime());
                    jsonArray.put(jsonObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // With an empty table nothing is written, and the returned Uri points to a file that does
        // not exist.
        if(jsonArray.length() > 0) {
            try {
                CryptLib _crypt = new CryptLib();
                String encryptedParams = _crypt.encryptSimple(jsonArray.toString(), aWC1);
                try {
                    FileOutputStream fos = context.openFileOutput("pedometer", Context.MODE_PRIVATE);
                    fos.write(encryptedParams.getBytes());
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if(file.exists()) {
            LOG.d("pedometer successfully encrypted");
        } else {
            LOG.d("pedometer encrypting not successed");
        }

        // The Uri is returned whether or not the write succeeded, so callers cannot assume the
        // file is there.
        return Uri.fromFile(file);
    }
}
