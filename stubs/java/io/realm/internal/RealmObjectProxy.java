// Stand-in for Realm Java (io.realm.internal.RealmObjectProxy): the interface that Realm's
// generated managed subclasses implement. This stand-in never makes such subclasses, so the
// models' "this instanceof RealmObjectProxy" checks are always false.
package io.realm.internal;

public interface RealmObjectProxy {
    /**
     * Only realm$injectObjectContext is declared in this stub, while Realm's own RealmObjectProxy
     * also declares realmGet$proxyState().
     */
    void realm$injectObjectContext();
}
