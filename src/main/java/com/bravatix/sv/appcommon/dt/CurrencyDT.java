/*
 * Holds one currency entry, a price_vc amount with its code and symbol, filled either through the
 * setters or from a JSON object.
 */
package com.bravatix.sv.appcommon.dt;

import com.google.gson.JsonObject;

public class CurrencyDT {

    private float priceVc;
    private String currencyCode;
    private String currencySymbol;

    public CurrencyDT() {

    }

    public CurrencyDT(JsonObject src) {
        // Each of the three keys must be present. Gson returns null for a missing key, so the
        // getAs call would throw NullPointerException. The code is kept as sent, with no
        // upper-casing.
        this.priceVc = src.get("price_vc").getAsFloat();
        this.currencyCode = src.get("currency_code").getAsString();
        this.currencySymbol = src.get("currency_symbol").getAsString();
    }

    public float getPriceVc() {
        return priceVc;
    }

    public void setPriceVc(float priceVc) {
        this.priceVc = priceVc;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    @Override
    public String toString() {
        // Appends the three fields to the default Object text on a single line.
        return super.toString()
                + " priceVc : " + priceVc
                + " currencyCode : " + currencyCode
                + " currencySymbol : " + currencySymbol;
    }
}
