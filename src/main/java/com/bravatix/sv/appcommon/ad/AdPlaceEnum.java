/*
 * Numeric codes for ad placements, with a SparseArray for looking an entry up by its code.
 */
package com.bravatix.sv.appcommon.ad;

import android.util.SparseArray;

public enum AdPlaceEnum {
    PROFIT(1),
    COMMON(2),
    STOCK(3),
    INVEST(3),
    CAPCHA(4);

    public final int NO;
    public static final SparseArray<AdPlaceEnum> adTypeSparseArray = new SparseArray<>();

    static {
        // Entries are inserted in declaration order; STOCK and INVEST share 3, so a lookup of 3
        // returns INVEST.
        for (AdPlaceEnum adTypeEnum : AdPlaceEnum.values()) {
            adTypeSparseArray.put(adTypeEnum.NO, adTypeEnum);
        }
    }

    AdPlaceEnum(int NO) {
        this.NO = NO;
    }
}
