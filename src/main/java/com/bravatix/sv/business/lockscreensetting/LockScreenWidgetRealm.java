/*
 * Realm record pairing a widget id, its primary key, with an ordering value; each setter returns
 * the object so calls can be chained.
 */
package com.bravatix.sv.business.lockscreensetting;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

@Deprecated
public class LockScreenWidgetRealm extends RealmObject {
    @PrimaryKey
    private int id;

    private int order;

    public int getId() {
        return id;
    }

    public LockScreenWidgetRealm setId(int id) {
        this.id = id;
        return this;
    }

    public int getOrder() {
        return order;
    }

    public LockScreenWidgetRealm setOrder(int order) {
        this.order = order;
        return this;
    }
}
