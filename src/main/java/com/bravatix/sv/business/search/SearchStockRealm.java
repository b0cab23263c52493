/*
 * Stores one stock row that stock search reads, keyed by real_stock_code_no so that a later write
 * with the same number replaces the row instead of adding another. Every setter returns this, so a
 * whole row can be built in one chained expression, which is how SearchStockUpdateService builds
 * rows from its JSON response. The class is a Realm model, so rows are stored and read through a
 * Realm instance.
 */
package com.bravatix.sv.business.search;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class SearchStockRealm extends RealmObject
{
    /**
     * Realm's insertOrUpdate matches on this key, so writing a stock number that is already stored
     * overwrites that row.
     */
    @PrimaryKey
    private int real_stock_code_no;
    private int real_stock_type;
    private String country_code;
    private String real_stock_code;
    private String stock_nm_trans;
    private String stock_nm_en;
    private String stock_nm;
    /**
     * SearchStockUpdateService fills this with the code and three names, lowercased and joined by
     * single spaces, so one field can be matched against typed search text.
     */
    private String searchValue;

    /**
     * Realm needs a public no-argument constructor to build model instances.
     */
    public SearchStockRealm()
    {

    }

    public int getReal_stock_code_no()
    {
        return real_stock_code_no;
    }

    /**
     * Each setter returns this so calls can be chained.
     */
    public SearchStockRealm setReal_stock_code_no(int real_stock_code_no)
    {
        this.real_stock_code_no = real_stock_code_no;
        return this;
    }

    public int getReal_stock_type()
    {
        return real_stock_type;
    }

    public SearchStockRealm setReal_stock_type(int real_stock_type)
    {
        this.real_stock_type = real_stock_type;
        return this;
    }

    public String getCountry_code()
    {
        return country_code;
    }

    public SearchStockRealm setCountry_code(String country_code)
    {
        this.country_code = country_code;
        return this;
    }

    public String getReal_stock_code()
    {
        return real_stock_code;
    }

    public SearchStockRealm setReal_stock_code(String real_stock_code)
    {
        this.real_stock_code = real_stock_code;
        return this;
    }

    public String getStock_nm_en()
    {
        return stock_nm_en;
    }

    public SearchStockRealm setStock_nm_en(String stock_nm_en)
    {
        this.stock_nm_en = stock_nm_en;
        return this;
    }

    public String getStock_nm_trans()
    {
        return stock_nm_trans;
    }

    public SearchStockRealm setStock_nm_trans(String stock_nm_trans)
    {
        this.stock_nm_trans = stock_nm_trans;
        return this;
    }

    public String getStock_nm()
    {
        return stock_nm;
    }

    public SearchStockRealm setStock_nm(String stock_nm)
    {
        this.stock_nm = stock_nm;
        return this;
    }

    public String getSearchValue()
    {
        return searchValue;
    }

    public SearchStockRealm setSearchValue(String searchValue)
    {
        this.searchValue = searchValue;
        return this;
    }

    /**
     * Prints every field after the class name; null fields appear as "null".
     */
    @Override
    public String toString()
    {
        return getClass().getCanonicalName()
                + ", real_stock_code_no : " + real_stock_code_no
                + ", real_stock_type : " + real_stock_type
                + ", country_code : " + country_code
                + ", real_stock_code : " + real_stock_code
                + ", stock_nm_trans : " + stock_nm_trans
                + ", stock_nm_en : " + stock_nm_en
                + ", stock_nm : " + stock_nm
                + ", searchValue : " + searchValue;
    }

}
