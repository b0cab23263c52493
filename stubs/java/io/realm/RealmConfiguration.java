// Stand-in for Realm Java (io.realm.RealmConfiguration): names the store a Realm opens. Each name
// is its own in-memory store; schemaVersion is what Realm.migrateRealm compares against. The key
// is checked like the real one (64 bytes) but an in-memory store needs no encryption, and
// deleteRealmIfMigrationNeeded has nothing to do because the stand-in's schema never changes.
package io.realm;

/**
 * Unlike Realm Java's configuration, the built object keeps only the name and schema version and
 * has no getters such as getSchemaVersion; the key and the delete-on-migration request leave
 * nothing behind.
 */
public class RealmConfiguration {

    final String name;
    final long schemaVersion;

    private RealmConfiguration(Builder builder) {
        name = builder.name;
        schemaVersion = builder.schemaVersion;
    }

    public static class Builder {

        private String name = Realm.DEFAULT_REALM_NAME;
        private long schemaVersion;

        public Builder name(String name) {
            if (name == null || name.isEmpty()) throw new IllegalArgumentException("A non-empty filename must be provided");
            this.name = name;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            if (schemaVersion < 0) throw new IllegalArgumentException("Realm schema version numbers must be 0 (zero) or higher. Yours was: " + schemaVersion);
            this.schemaVersion = schemaVersion;
            return this;
        }

        public Builder encryptionKey(byte[] key) {
            if (key == null) throw new IllegalArgumentException("A non-null key must be provided");
            if (key.length != 64) throw new IllegalArgumentException("The provided key must be 64 bytes. Yours was: " + key.length);
            return this;
        }

        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
