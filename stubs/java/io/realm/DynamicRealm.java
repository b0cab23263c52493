// Stand-in for Realm Java (io.realm.DynamicRealm): the handle given to a RealmMigration. The
// stand-in store has no schema to change, so it carries only the configuration being migrated.
package io.realm;

public class DynamicRealm {

    final RealmConfiguration configuration;

    DynamicRealm(RealmConfiguration configuration) {
        this.configuration = configuration;
    }
}
