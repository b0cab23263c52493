// Stand-in for Realm Java (io.realm.RealmMigration): called by Realm.migrateRealm when the stored
// schema version is lower than the configuration's.
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
