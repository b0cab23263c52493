// Stand-in for Realm Java (io.realm.Sort): the sort directions of a query.
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
