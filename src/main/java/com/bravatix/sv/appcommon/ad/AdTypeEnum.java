/*
 * Defines ad slot types by numeric code: a line banner, an invest banner, three profit-taking and
 * three stock-update interstitials, a common interstitial and a capture rectangle, with a static
 * SparseArray for code-to-constant lookup.
 */
package com.bravatix.sv.appcommon.ad;

import android.util.SparseArray;

public enum AdTypeEnum {

    BANNER_LINE(3),
    BANNER_INVEST(100),

    // 利益確定
    INTERSTITIAL_PROFIT_1(103),
    INTERSTITIAL_PROFIT_2(104),
    INTERSTITIAL_PROFIT_3(105),
    
    // 在庫更新
    INTERSTITIAL_STOCK_1(106),
    INTERSTITIAL_STOCK_2(107),
    INTERSTITIAL_STOCK_3(108),

    // 共通広告枠
    INTERSTITIAL_COMMON(109),
    
    // キャプチャー
    RECT_CAPCHA(110),

    ;
    public static final SparseArray<AdTypeEnum> adTypeSparseArray = new SparseArray<>();

    static {
        for(AdTypeEnum e : AdTypeEnum.values()) {
            adTypeSparseArray.put(e.NO, e);
        }
    }

    AdTypeEnum(int no) {
        this.NO = no;
    }

    public final int NO;
}
