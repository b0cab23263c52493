/*
 * Immutable holder for one entry of the ranking response's country_values array. The fragment
 * sorts entries by region order and reads the code and region name to build rows.
 */
package com.bravatix.sv.business.countrytotalcoin;

public class CountryValues {
    private String countryCode,keyNmCountry,keyNmRegion;
    private int regionOrder, isClose, vorder;

    /**
     * Parameters follow the order in which res200s reads the JSON fields, not the field order, and
     * values are stored without checks.
     */
    public CountryValues(String countryCode, int regionOrder, int isClose, int vorder, String keyNmCountry, String keyNmRegion){
        this.countryCode = countryCode;
        this.regionOrder = regionOrder;
        this.isClose = isClose;
        this.vorder = vorder;
        this.keyNmCountry = keyNmCountry;
        this.keyNmRegion = keyNmRegion;
    }


    public String getCountryCode() {
        return countryCode;
    }

    public int getRegionOrder() {
        return regionOrder;
    }

    public int getIsClose() {
        return isClose;
    }

    public int getVorder() {
        return vorder;
    }

    public String getKeyNmCountry() {
        return keyNmCountry;
    }

    public String getKeyNmRegion() {
        return keyNmRegion;
    }
}
