// Stand-in for Realm Java (io.realm.RealmObject): base class of the models. An instance is
// "managed" once a store holds it (see Realm): its setters then change the stored row directly.
package io.realm;

import java.util.Collections;

/**
 * Realm Java's RealmObject also offers isValid, isManaged and change listeners, none of which this
 * stub has; only deleteFromRealm is present.
 */
public abstract class RealmObject {

    /** The store holding this instance, or null while it is unmanaged. */
    transient Realm.Store store;
    /** Set once the instance has been deleted from its store. */
    transient boolean removed;

    public final void deleteFromRealm() {
        if (store == null) throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        if (removed) throw new IllegalStateException("Object malformed: missing object in Realm. It was deleted already.");
        store.remove(Collections.singletonList(this));
    }
}
