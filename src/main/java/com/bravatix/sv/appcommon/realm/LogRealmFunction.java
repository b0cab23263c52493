/*
 * Writes one log row inside a transaction on the default Realm and trims the table in the same
 * transaction.
 */
package com.bravatix.sv.appcommon.realm;

import androidbase.log.LOG;

import io.realm.Realm;

/**
 * Saves a log line from any thread, with its own Realm instance. Like AppbaseActivity.logSave, the
 * whole table is cleared once it passes 2000 rows. Failures are only logged.
 */
public class LogRealmFunction {

    public static void saveLogRealm(final String msg) {
        try (Realm realm = Realm.getDefaultInstance()) {
            // executeTransaction rolls back when the write fails.
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm r) {
                    r.insertOrUpdate(new LogRealm().setMsg(msg));
                    // The count includes the row just added, so the 2001st row triggers the delete
                    // and the table starts over empty, that row included.
                    if (2000 < r.where(LogRealm.class).count()) {
                        r.delete(LogRealm.class);
                    }
                }
            });
        } catch (Exception e) {
            LOG.e(e);
        }
    }
}
