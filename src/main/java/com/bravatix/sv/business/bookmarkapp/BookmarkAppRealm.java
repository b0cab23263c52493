/*
 * Realm-stored record for one bookmarked app, keyed by its package string, with an order value, a
 * view type and a separate long counter. Each setter returns the object itself, so calls can be
 * chained.
 */
package com.bravatix.sv.business.bookmarkapp;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

@Deprecated
public class BookmarkAppRealm extends RealmObject {
    /**
     * Realm primary key, so the package string must be unique among stored records.
     */
    @PrimaryKey
    private String appPackge;
    private int vorder;
    private int viewType;
    private long incrementKey;

    public BookmarkAppRealm() {
    }

    //getter, setter
    public String getAppPackge() {
        return appPackge;
    }

    public BookmarkAppRealm setAppPackge(String appPackge) {
        this.appPackge = appPackge;
        return this;
    }

    public int getVorder() {
        return vorder;
    }

    public BookmarkAppRealm setVorder(int vorder) {
        this.vorder = vorder;
        return this;
    }

    public int getViewType() {
        return viewType;
    }

    public BookmarkAppRealm setViewType(int viewType) {
        this.viewType = viewType;
        return this;
    }

    public long getIncrementKey() {
        return incrementKey;
    }

    public BookmarkAppRealm setIncrementKey(long incrementKey) {
        this.incrementKey = incrementKey;
        return this;
    }

    @Override
    public String toString() {
        // Puts each field on its own CRLF-separated line after the default Object text.
        return super.toString()
                + "\r\n appPackge : " + appPackge
                + "\r\n vorder : " + vorder
                + "\r\n viewType : " + viewType
                + "\r\n incrementKey : " + incrementKey
                ;
    }
}
