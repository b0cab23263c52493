/*
 * Realm-stored announcement for one country: market open and close dates, the alarm time that
 * scheduling and matching use, a target compared with the open date to pick the message, and a
 * response time.
 */
package com.bravatix.sv.business.announce;

import io.realm.RealmObject;

import lombok.Getter;
import lombok.Setter;

/**
 * Lombok adds getters for every field, and setters only where no method of that name is declared.
 * It therefore generates the alarm time and target setters, while the four explicit setters return
 * this for chaining.
 */
@Getter
@Setter
public class AnnounceMarketOpenCloseRealm extends RealmObject {public static final int REQUEST_CODE = 12893;

    private String country_code;
    private long sv_stock_date_open;
    private long sv_stock_date_close;
    private long sv_stock_openClose_alarm_time;
    private long sv_stock_openClose_alarm_target;
    private long responseTime;



    public AnnounceMarketOpenCloseRealm setCountry_code(final String country_code) { this.country_code = country_code; return this;}
    public AnnounceMarketOpenCloseRealm setSv_stock_date_open(final long sv_stock_date_open) { this.sv_stock_date_open = sv_stock_date_open; return this; }
    public AnnounceMarketOpenCloseRealm setSv_stock_date_close(final long sv_stock_date_close) { this.sv_stock_date_close = sv_stock_date_close; return this; }
    public AnnounceMarketOpenCloseRealm setResponseTime(final long responseTime) { this.responseTime = responseTime; return this; }

    @Override
    public String toString() {
        return super.toString() + ", country_code : " + country_code + ", sv_stock_date_open : " + sv_stock_date_open
                + ", sv_stock_date_close : " + sv_stock_date_close
                + ", sv_stock_openClose_alarm_time : " + sv_stock_openClose_alarm_time
                + ", sv_stock_openClose_alarm_target : " + sv_stock_openClose_alarm_target
                + ", responseTime : " + responseTime;
    }

}
