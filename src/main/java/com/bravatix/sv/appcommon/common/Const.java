/*
 * Shared constants: the countdown defaults read by SharePref, and enums for gender and
 * body-measurement units.
 */
package com.bravatix.sv.appcommon.common;

@SuppressWarnings("WeakerAccess")
public class Const {

    public static final int COUNT_DOWN_TIME_MAIN = 60000;
    public static final int COUNT_DOWN_INTERVAL  = 120;

    public enum GENDER {
        male(0),
        female(1);
        /**
         * Numeric code fixed per gender by the constructor argument: 0 for male, 1 for female.
         */
        public final int NO;
        GENDER(int i) {
            NO = i;
        }
    }

    public enum WEIGHT_UNIT {
        kg, lbs;
    }

    public enum HEIGHT_UNIT {
        cm, inch;
    }

}
