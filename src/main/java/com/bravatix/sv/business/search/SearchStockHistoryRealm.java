/*
 * Realm model for one search history entry, keyed by stock number, so each stock has at most one
 * row, while searchedTime orders the history list newest first. Setters return this, so
 * saveSearchedStock can build an entry in one chained call.
 */
package com.bravatix.sv.business.search;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class SearchStockHistoryRealm extends RealmObject {

    private String country_code;
    private String real_stock_code;
    /**
     * As the primary key, insertOrUpdate of an entry for a stock already stored replaces that row.
     */
    @PrimaryKey
    private int real_stock_code_no;
    private int real_stock_type;
    private String stock_nm_trans;
    /**
     * Milliseconds from System.currentTimeMillis at save time; showSearchLatest sorts on it in
     * descending order.
     */
    private long searchedTime;

    public int getReal_stock_code_no() {
        return real_stock_code_no;
    }

    public SearchStockHistoryRealm setReal_stock_code_no(int real_stock_code_no) {
        this.real_stock_code_no = real_stock_code_no;
        return this;
    }

    public int getReal_stock_type() {
        return real_stock_type;
    }

    public SearchStockHistoryRealm setReal_stock_type(int real_stock_type) {
        this.real_stock_type = real_stock_type;
        return this;
    }

    public String getCountry_code() {
        return country_code;
    }

    public SearchStockHistoryRealm setCountry_code(String country_code) {
        this.country_code = country_code;
        return this;
    }

    public String getReal_stock_code() {
        return real_stock_code;
    }

    public SearchStockHistoryRealm setReal_stock_code(String real_stock_code) {
        this.real_stock_code = real_stock_code;
        return this;
    }

    public String getStock_nm_trans() {
        return stock_nm_trans;
    }

    public SearchStockHistoryRealm setStock_nm_trans(String stock_nm_trans) {
        this.stock_nm_trans = stock_nm_trans;
        return this;
    }

    public long getSearchedTime() {
        return searchedTime;
    }

    public SearchStockHistoryRealm setSearchedTime(long searchedTime) {
        this.searchedTime = searchedTime;
        return this;
    }

    /**
     * Builds a new SearchStockRealm from this entry's fields, passing stock_nm_trans to
     * setStock_nm.
     */
    public SearchStockRealm getAs_RealmStockForSearch() {
        return new SearchStockRealm()
                .setReal_stock_code_no(real_stock_code_no)
                .setReal_stock_type(real_stock_type)
                .setCountry_code(country_code)
                .setReal_stock_code(real_stock_code)
                .setStock_nm(stock_nm_trans)
                ;
    }

    @Override
    public String toString() {
        // Puts each field on its own line after the class's canonical name.
        return this.getClass().getCanonicalName() + " \n real_stock_code_no : " +
                real_stock_code_no + " \n real_stock_type : " +
                real_stock_type + " \n country_code : " +
                country_code + " \n real_stock_code : " +
                real_stock_code + " \n stock_nm_trans : " +
                stock_nm_trans + " \n searchedTime : " +
                searchedTime;
    }
}
