/*
 * Three plain constants; renaming one changes its name() and so any text built from it.
 */
package com.bravatix.sv.business.ranktrade0;

/**
 * What a ranking list is sorted by. name() is the "type" segment of the ranking URL.
 * RATE: profit rate, MULTIPLE: profit multiple, COIN: invested coins.
 */
public enum RANKING_SORT_TYPE {
    RATE,
    MULTIPLE,
    COIN
}
