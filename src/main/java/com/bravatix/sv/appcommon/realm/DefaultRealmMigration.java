/*
 * Realm calls migrate when the stored schema version is older than the one configured, passing
 * both versions. Here both are only logged and the DynamicRealm is left unchanged.
 */
package com.bravatix.sv.appcommon.realm;

import android.content.Context;

import androidbase.log.LOG;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;

/**
 * Migration of default.realm, passed to Realm.migrateRealm by App with schema version 1.
 */
public class DefaultRealmMigration implements RealmMigration {

    private final Context context;

    public DefaultRealmMigration(Context context) {
        this.context = context;
    }

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        // Schema version 1 is the first version this code knows of: no older schema is known, so
        // there is nothing to migrate. A later schema change adds its step here (oldVersion == 1).
        LOG.d("DefaultRealmMigration " + oldVersion + " -> " + newVersion + " : nothing to migrate");
    }
}
