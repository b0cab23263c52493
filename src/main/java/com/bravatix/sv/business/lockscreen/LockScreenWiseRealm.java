/*
 * Realm model for a lock-screen entry, keyed uniquely by key_nm. It holds an author, a ment text,
 * a version, a version_last and a locale. Its setters return this, so the fields can be filled in
 * one chained expression. toString lists every field for logging.
 */
package com.bravatix.sv.business.lockscreen;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class LockScreenWiseRealm extends RealmObject {
    /**
     * Primary key: Realm allows only one stored row per key_nm.
     */
    @PrimaryKey
    private String key_nm;
    private String author;
    private String ment;
    /**
     * Stored as given; nothing in this class compares version with version_last.
     */
    private int version;
    private int version_last;
    private String locale;

    public String getKey_nm() {
        return key_nm;
    }

    /**
     * Like every setter here, it returns this so that calls can be chained.
     */
    public LockScreenWiseRealm setKey_nm(String key_nm) {
        this.key_nm = key_nm;
        return this;
    }

    public String getAuthor() {
        return author;
    }

    public LockScreenWiseRealm setAuthor(String author) {
        this.author = author;
        return this;
    }

    public String getMent() {
        return ment;
    }

    public LockScreenWiseRealm setMent(String ment) {
        this.ment = ment;
        return this;
    }

    public int getVersion() {
        return version;
    }

    public LockScreenWiseRealm setVersion(int version) {
        this.version = version;
        return this;
    }

    public int getVersion_last() {
        return version_last;
    }

    public LockScreenWiseRealm setVersion_last(int version_last) {
        this.version_last = version_last;
        return this;
    }

    public String getLocale() {
        return locale;
    }

    public LockScreenWiseRealm setLocale(String locale) {
        this.locale = locale;
        return this;
    }

    @Override
    public String toString() {
        // Appends every field to the RealmObject text, for logging.
        return super.toString() + ", key_nm : " + key_nm + ", author : " + author + ", ment : " + ment + ", version : " + version + ", version_last : " + version_last + ", locale : " + locale;
    }
}
