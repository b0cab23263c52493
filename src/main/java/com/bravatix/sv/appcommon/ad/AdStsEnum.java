/*
 * Maps the two ad status codes, caching and realtime, to constants and indexes them by code in a
 * static SparseArray for reverse lookup.
 */
package com.bravatix.sv.appcommon.ad;

import android.util.SparseArray;

public enum AdStsEnum {
    CACHING(2),
    REALTIME(3),
    ;

    public static final SparseArray<AdStsEnum> adStsSparseArray = new SparseArray<>();

    static {
        for(AdStsEnum e : AdStsEnum.values()) {
            adStsSparseArray.put(e.NO, e);
        }
    }

    AdStsEnum(int no) {
        this.NO = no;
    }

    public final int NO;
}
