/*
 * Integer constants, one per sub-page. Each is distinct and lies between 103 and 123, and 105,
 * 108, 115 and 116 are not assigned in this list.
 */
package com.bravatix.sv.appcommon.common;

/**
 * sub page num define
 */
@SuppressWarnings("WeakerAccess")
public class ConstPageInfo {
    /**
     * These are compile-time constants, so code compiled against them holds copies of the numbers.
     * Changing a value only reaches other code when that code is recompiled.
     */
    public static final int PAGE_NUM_STEP             = 103;
    public static final int PAGE_NUM_ALARM            = 104;
    public static final int PAGE_NUM_LAMP             = 106;
    public static final int PAGE_NUM_ONECLICK         = 107;
    public static final int PAGE_NUM_GUILD            = 109;
    public static final int PAGE_NUM_ADD_FRIEND       = 110;
    public static final int PAGE_NUM_POPUP            = 111;
    public static final int PAGE_NUM_MY_ACCOUNT       = 112;
    public static final int PAGE_NUM_ACCOUNT_HISTORY  = 113;
    public static final int PAGE_NUM_NEW_NOTICE       = 114;
    public static final int PAGE_NUM_WITHDRAWAL       = 117;
    public static final int PAGE_NUM_SETTING          = 118;
    public static final int PAGE_NUM_LOCK_SCREEN_SETTING = 119;
    public static final int PAGE_NUM_INTRODUCE        = 120;
    public static final int PAGE_NUM_VIDEO            = 121;
    public static final int PAGE_NUM_VOTE             = 122;
    public static final int PAGE_NUM_VOICE_IT         = 123;
}
