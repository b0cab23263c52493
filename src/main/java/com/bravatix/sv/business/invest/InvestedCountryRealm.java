/*
 * Realm model for a market country, with a market time and a long named ec, keyed uniquely by
 * pushKey. Its setters return this, so the fields can be set in one chained expression.
 */
package com.bravatix.sv.business.invest;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * 투자국가 관련 로컬 저장 추상화 객체
 */
public class InvestedCountryRealm extends RealmObject {
    /**
     * Realm primary key, so no two stored rows can share a pushKey.
     */
    @PrimaryKey
    private String pushKey;
    private long marketTime;
    private String marketCountryCode;
    private long ec;

    public String getPushKey() {
        return pushKey;
    }

    /**
     * Returns this so that calls can be chained, as every setter in this class does.
     */
    public InvestedCountryRealm setPushKey(String pushKey) {
        this.pushKey = pushKey;
        return this;
    }

    public long getMarketTime() {
        return marketTime;
    }

    public InvestedCountryRealm setMarketTime(long marketTime) {
        this.marketTime = marketTime;
        return this;
    }

    public String getMarketCountryCode() {
        return marketCountryCode;
    }

    public InvestedCountryRealm setMarketCountryCode(String marketCountryCode) {
        this.marketCountryCode = marketCountryCode;
        return this;
    }

    public long getEc() {
        return ec;
    }

    public InvestedCountryRealm setEc(long ec) {
        this.ec = ec;
        return this;
    }

    @Override
    public String toString() {
        // Appends every field to the RealmObject text, for logging.
        return super.toString() + ", pushKey : " + pushKey + ", marketTime : " + marketTime + ", marketCountryCode : " + marketCountryCode + ", ec : " + ec;
    }
}
