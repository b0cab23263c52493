/*
 * Realm entity holding one day's step count and time, keyed by the integer in dateYmd. Because
 * dateYmd is the primary key, copyToRealmOrUpdate replaces any existing row for the same day
 * instead of adding a second one.
 */
package com.bravatix.sv.business.lockscreen;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class StepRealm extends RealmObject {
    @PrimaryKey
    private int dateYmd;
    private int count;
    private int time;

    /**
     * Realm needs a public no-argument constructor to create managed instances.
     */
    public StepRealm() {}

    public int getDateYmd() {
        return dateYmd;
    }

    /**
     * Unlike the other setters, this one returns the object so calls can be chained.
     */
    public StepRealm setDateYmd(int dateYmd) {
        this.dateYmd = dateYmd;
        return this;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.getClass().getCanonicalName()).append(" \n ");
        sb.append("dateYmd").append(" : ").append(dateYmd).append(" \n ");
        sb.append("count").append(" : ").append(count).append(" \n ");
        sb.append("time").append(" : ").append(time).append(" \n ");
        return sb.toString();
    }

    public int getCount() {
        return this.count;
    }

    public void setCount(int count) { this.count = count; }

    public int getTime() {
        return this.time;
    }

    public void setTime(int time) { this.time = time; }
}
