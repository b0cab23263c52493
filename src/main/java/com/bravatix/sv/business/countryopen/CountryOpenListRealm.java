/*
 * Realm-stored record of one open country code. The code is the primary key, so inserting the same
 * code again replaces the row. responseTime holds the epoch milliseconds at which the list
 * containing it was fetched.
 */
package com.bravatix.sv.business.countryopen;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class CountryOpenListRealm extends RealmObject {

    @PrimaryKey
    private String code;
    private long responseTime;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public long getResponseTime() {
        return responseTime;
    }

    public void setResponseTime(long responseTime) {
        this.responseTime = responseTime;
    }

    @Override
    public String toString() {
        return super.toString() +
                "code : " + code +
                ", responseTime : " + responseTime;
    }

}
