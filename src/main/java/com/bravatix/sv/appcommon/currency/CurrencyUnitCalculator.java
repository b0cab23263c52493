/*
 * Builds three currency figures from server JSON: a dollar value, a user-currency value and a
 * store-currency value, each with an upper-cased code. The first element of currency_values
 * becomes the dollar entry, and later elements fill the user entry, which falls back to the dollar
 * entry when none is set. Then currency_nation_values is scanned for a store entry whose price is
 * scaled by the dollar value. All state is set once in the constructor, and the getters only read
 * it.
 */
package com.bravatix.sv.appcommon.currency;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * 여러 단위로 표시되는 재화(가격에 해당하는)를 표시하기 위한 환율 계산기
 * - 유저가 사용하는 단위
 * - 스토어 단위
 */
public class CurrencyUnitCalculator {

    /**
     * -1 marks an amount that has not been set; the user and store amounts are tested against or
     * reset to this value.
     */
    private double usdCurrency = -1;
    private String usdCurrencyCode;
    
    private double userCurrency = -1;
    private String userCurrencyCode;
    
    private double stockCurrency = -1;
    private String stockCurrencyCode;
    
    
    public CurrencyUnitCalculator(JsonObject json) {
        this(json.getAsJsonArray("currency_values"), json.getAsJsonArray("currency_nation_values"));
    }

    public CurrencyUnitCalculator(JsonArray array_currency_values, JsonArray array_currency_nation_values) {

        // Index 0 fills the dollar fields and each later index overwrites the user fields, so with
        // three entries the third one wins. An empty array leaves both codes null, so the code
        // comparison below needs at least one entry.
        for(int i = 0, size = array_currency_values.size(); i < size; ++i) {
            if(0 == i) {
                usdCurrency = array_currency_values.get(i).getAsJsonObject().get("price_vc").getAsDouble();
                usdCurrencyCode = array_currency_values.get(i).getAsJsonObject().get("currency_code").getAsString().toUpperCase();
            } else {
                userCurrency = array_currency_values.get(i).getAsJsonObject().get("price_vc").getAsFloat();
                userCurrencyCode = array_currency_values.get(i).getAsJsonObject().get("currency_code").getAsString().toUpperCase();
            }
        }
        
        // Catches a list holding only the dollar entry. For example, [{USD, 1.0}] leaves
        // userCurrency at -1, so the user fields copy USD and 1.0.
        if(0 > userCurrency) {
            userCurrency = usdCurrency;
            userCurrencyCode = usdCurrencyCode;
        }

        for (JsonElement currency_nation_element : array_currency_nation_values) {
            // The stock fields take each element's values before the test, so the else branch must
            // clear them. An empty nation array keeps -1 and null from the field initializers.
            stockCurrency = currency_nation_element.getAsJsonObject().get("price").getAsDouble();
            stockCurrencyCode = currency_nation_element.getAsJsonObject().get("currency_code").getAsString().toUpperCase();

            /**
             * 달러 통화와 사용자 통화 둘 다와 다른 첫 번째 현지 통화를 스토어 통화로 사용한다.
             * 그런 통화가 없으면 스토어 통화는 -1, 코드는 null 이 된다.
             */
            if (!usdCurrencyCode.equals(stockCurrencyCode) && !userCurrencyCode.equals(stockCurrencyCode)) {
                // 스토어 통화 값에 달러 값을 곱한다
                stockCurrency = (usdCurrency * stockCurrency);
                // Example: usdCurrency 2.0 and price 1100 give a stock amount of 2200.0.
                break;

            } else {
                stockCurrency = -1;
                stockCurrencyCode = null;
            }

        }
    }

    public double getUsdCurrency() {
        return usdCurrency;
    }

    public String getUsdCurrencyCode() {
        return usdCurrencyCode;
    }

    public double getUserCurrency() {
        return userCurrency;
    }

    public String getUserCurrencyCode() {
        return userCurrencyCode;
    }

    public double getStockCurrency() {
        return stockCurrency;
    }

    public String getStockCurrencyCode() {
        return stockCurrencyCode;
    }

    @Override
    public String toString() {
        // One field per line, with CRLF separators after the default Object text.
        return super.toString()
                + "\r\n"
                + "usdCurrency : " + usdCurrency
                + "\r\n"
                + "usdCurrencyCode : " + usdCurrencyCode
                + "\r\n"
                + "userCurrency : " + userCurrency
                + "\r\n"
                + "userCurrencyCode : " + userCurrencyCode
                + "\r\n"
                + "stockCurrency : " + stockCurrency
                + "\r\n"
                + "stockCurrencyCode : " + stockCurrencyCode;
    }
}
