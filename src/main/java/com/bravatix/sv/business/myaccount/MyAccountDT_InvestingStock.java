/*
 * Turns one Gson JsonObject into the fields of a stock-investing row, then exposes them through
 * plain getters and setters. The constructor copies seven values out of the JSON. The detail-view
 * flag is the only field not read from JSON, so it starts false and changes only through its
 * setter.
 */
package com.bravatix.sv.business.myaccount;

import com.google.gson.JsonObject;

public class MyAccountDT_InvestingStock {

    private String country_code; //국가코드
    private long sv_stock_date_close;
    private long real_stock_dt;
    private long vank_coin;
    private int real_stock_code_no;
    private String user_a_type_0_no;
    private long vank_coin_total;
    private boolean viewModeDetail; //뷰모드 변경용으로 사용.

    /**
     * Each of the seven keys must be present. For a missing key, get returns null and the chained
     * getAs call throws a NullPointerException. A JSON null, or a value that can't convert to the
     * requested type, also makes the getAs call throw. Nothing is caught here, so a single bad key
     * fails the whole row.
     */
    public MyAccountDT_InvestingStock(JsonObject dataJnOj) {
        this.country_code = dataJnOj.get("country_code").getAsString();
        this.sv_stock_date_close = dataJnOj.get("sv_stock_date_close").getAsLong();
        this.real_stock_dt = dataJnOj.get("real_stock_dt").getAsLong();
        this.vank_coin = dataJnOj.get("vank_coin").getAsLong();
        // getAsInt accepts a JSON number or a numeric string.
        this.real_stock_code_no = dataJnOj.get("real_stock_code_no").getAsInt();
        // Read as a string even though the name ends in _no. A numeric JSON value is accepted and
        // stored as its text form.
        this.user_a_type_0_no = dataJnOj.get("user_a_type_0_no").getAsString();
        this.vank_coin_total = dataJnOj.get("vank_coin_total").getAsLong();
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public long getSv_stock_date_close() {
        return sv_stock_date_close;
    }

    public void setSv_stock_date_close(long sv_stock_date_close) {
        this.sv_stock_date_close = sv_stock_date_close;
    }

    public long getReal_stock_dt() {
        return real_stock_dt;
    }

    public void setReal_stock_dt(long real_stock_dt) {
        this.real_stock_dt = real_stock_dt;
    }

    public long getVank_coin() {
        return vank_coin;
    }

    public void setVank_coin(long vank_coin) {
        this.vank_coin = vank_coin;
    }

    public int getReal_stock_code_no() {
        return real_stock_code_no;
    }

    public void setReal_stock_code_no(int real_stock_code_no) {
        this.real_stock_code_no = real_stock_code_no;
    }

    public String getUser_a_type_0_no() {
        return user_a_type_0_no;
    }

    public void setUser_a_type_0_no(String user_a_type_0_no) {
        this.user_a_type_0_no = user_a_type_0_no;
    }

    public long getVank_coin_total() {
        return vank_coin_total;
    }

    public void setVank_coin_total(long vank_coin_total) {
        this.vank_coin_total = vank_coin_total;
    }

    public boolean isViewModeDetail() {
        return viewModeDetail;
    }

    /**
     * This flag has no JSON source, so callers can toggle a row between display modes without
     * re-parsing it.
     */
    public void setViewModeDetail(boolean viewModeDetail) {
        this.viewModeDetail = viewModeDetail;
    }
}
