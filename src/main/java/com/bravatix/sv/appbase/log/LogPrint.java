/*
 * Records when two click handlers fire and, only if the support click came first and the introduce
 * click after it, dumps every stored LogRealm entry to logcat. The two timestamps are shared
 * static state: the set methods stamp them and printCheck reads and then clears them.
 */
package com.bravatix.sv.appbase.log;

import android.util.Log;

import com.bravatix.sv.appcommon.realm.LogRealm;

import io.realm.Realm;
import io.realm.RealmResults;

public class LogPrint {
    private static long supportClick;
    private static long introduceClick;

    /**
     * Stamps the current wall-clock time; printCheck treats a value of 0 as "not clicked".
     */
    public static void setSupport_onClick() {
        supportClick = System.currentTimeMillis();
    }

    public static void setIntroduce_onClick() {
        introduceClick = System.currentTimeMillis();
    }

    public static void printCheck() {
        // Both clicks must have been recorded since the last check, and the support click must be
        // strictly earlier; for example, support at 1000 and introduce at 1500 prints the log,
        // while the reverse order does not.
        if (0 != supportClick && 0 != introduceClick) {
            if (supportClick < introduceClick) {
                try {
                    print();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Both stamps are cleared on every call, printed or not, so each dump needs a fresh pair
        // of clicks.
        supportClick = 0;
        introduceClick = 0;
    }

    private static void print() {
        Log.e("Log Print ", "=========================== START ===========================");

        // try-with-resources closes the Realm instance after the loop.
        try (Realm realm = Realm.getDefaultInstance()) {
            RealmResults<LogRealm> logRealmList = realm.where(LogRealm.class).findAll();
            for (LogRealm logRealm : logRealmList) {
                Log.e("Log Print ", logRealm.toString());
            }
        }

        Log.e("Log Print ", "===========================  END  ===========================");
    }
}
