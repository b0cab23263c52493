/*
 * An immutable description of one supported language, read from a JSON object into public final
 * fields when it is constructed.
 */
package com.bravatix.sv.appcommon.dt;

import com.google.gson.JsonObject;

public class SupportedLanguageDT {
    public final String LOCALE;
    public final int VERSION_NO;
    public final String LANGUAGE;
    public final String RES_URL;
    public final int VORDER;
    public final int STOCK_COUNT;
    public final int VERSION_STOCK;
    public final int VERSION_WISE;

    /**
     * Every key must be present, because a missing key makes Gson return null and the getAs call
     * throws. stock_cnt fills STOCK_COUNT.
     */
    public SupportedLanguageDT(JsonObject json) {
        LOCALE = json.get("locale").getAsString();
        VERSION_NO = json.get("version_no").getAsInt();
        LANGUAGE = json.get("language").getAsString();
        RES_URL = json.get("res_url").getAsString();
        VORDER = json.get("vorder").getAsInt();
        STOCK_COUNT = json.get("stock_cnt").getAsInt();
        VERSION_STOCK = json.get("version_stock").getAsInt();
        VERSION_WISE = json.get("version_wise").getAsInt();
    }
}
