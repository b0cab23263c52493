/*
 * Holds one stock's ranking values, built from a response item or as a zero placeholder; every
 * constructor ends in the four-argument one, and all fields are public and mutable.
 */
package com.bravatix.sv.business.ranktrade0;

import com.google.gson.JsonObject;

/**
 * One stock's values in a ranking snapshot. The values stay strings as received and are
 * formatted when a row is bound; the changed flags mark a value that was just highlighted.
 */
public class RankStockValueDT {
    public int STOCK_CODE_NO;
    public String TOTAL_VANK_COIN;
    public String RATE;
    public String MULTIPLE;
    /**
     * Both flags start false; nothing in this class sets them.
     */
    public boolean rateChanged;
    public boolean multipleChanged;

    /**
     * Placeholder for a snapshot that lacks this stock: no stock, zero values.
     */
    public RankStockValueDT() {
        this(0, "0", "0", "0");
    }

    /**
     * One "rd" item of the ranking response: n = stock code no, c = total coins, r = rate,
     * m = multiple.
     */
    public RankStockValueDT(JsonObject rdItem) {
        // Every key is required; a missing one makes get() return null and the chained call throw.
        this(rdItem.get("n").getAsInt(),
                rdItem.get("c").getAsString(),
                rdItem.get("r").getAsString(),
                rdItem.get("m").getAsString());
    }

    public RankStockValueDT(int stockCodeNo, String totalVankCoin, String rate, String multiple) {
        STOCK_CODE_NO = stockCodeNo;
        TOTAL_VANK_COIN = totalVankCoin;
        RATE = rate;
        MULTIPLE = multiple;
    }
}
