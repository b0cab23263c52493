/*
 * A generic key/value row: callers use whichever of the string, long or byte array fields fits the
 * value they keep under a key.
 */
package com.bravatix.sv.appcommon.realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * One key/value setting, e.g. "scheduleEncryptBytes" (the 64-byte key of schedule.realm), push
 * topics by type name, service alive times by class name. pkValue is the primary key, so saving a
 * row with the same key replaces the stored one. Setters return this so calls can be chained.
 */
public class SettingRealm extends RealmObject {

    /**
     * Lookups go by pkValue. Fields left unset on a new row are saved as null or 0.
     */
    @PrimaryKey
    private String pkValue;
    private String strValue;
    private long longValue;
    private byte[] byteValue;

    public SettingRealm() {
    }

    public String getPkValue() {
        return pkValue;
    }

    public SettingRealm setPkValue(String pkValue) {
        this.pkValue = pkValue;
        return this;
    }

    public String getStrValue() {
        return strValue;
    }

    public SettingRealm setStrValue(String strValue) {
        this.strValue = strValue;
        return this;
    }

    public long getLongValue() {
        return longValue;
    }

    public SettingRealm setLongValue(long longValue) {
        this.longValue = longValue;
        return this;
    }

    public byte[] getByteValue() {
        return byteValue;
    }

    public SettingRealm setByteValue(byte[] byteValue) {
        this.byteValue = byteValue;
        return this;
    }

    @Override
    public String toString() {
        // byteValue is not part of the text this method builds.
        return super.toString() + ", pkValue : " + pkValue + ", strValue : " + strValue + ", longValue : " + longValue;
    }
}
