/*
 * Builds one immutable market-time record from a JSON object, read back through getters; only the
 * country name is added later through its setter.
 */
package com.bravatix.sv.business.invest;

import com.google.gson.JsonObject;

/**
 * One country's market times of getStockDailyTime: open and close in epoch ms, and whether
 * investing is open now (status 0).
 */
public class InvestTimeDT {
    private final String countryCode;
    private final long openTime;
    private final long closeTime;
    private final int status;
    /**
     * Not read from the JSON, so it stays null until setCountryName is called.
     */
    private String countryName;

    /**
     * Keys: country_code, sv_stock_date_open and sv_stock_date_close (ms), is_close (0 = open to
     * investing).
     */
    public InvestTimeDT(JsonObject item) {
        // A missing key makes get() return null and the chained conversion throw, so a partial
        // entry never produces an object.
        countryCode = item.get("country_code").getAsString();
        openTime = item.get("sv_stock_date_open").getAsLong();
        closeTime = item.get("sv_stock_date_close").getAsLong();
        status = item.get("is_close").getAsInt();
    }

    public String getCountryCode() {
        return countryCode;
    }

    public long getOpenTime() {
        return openTime;
    }

    public long getCloseTime() {
        return closeTime;
    }

    public int getStatus() {
        return status;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }
}
