/*
 * Holds app colors as packed ARGB ints, parsed once from hex strings when the class loads. Each
 * constant is named after its own hex digits, so callers can pass it directly wherever a color int
 * is expected.
 */
package com.bravatix.sv.appbase.color;

import android.graphics.Color;

public class COLOR {

	/**
	 * The eight-digit form puts alpha first, so this value is partly transparent; the six-digit
	 * strings parse as fully opaque.
	 */
	public static final int V_66e6e6e6 = Color.parseColor("#66e6e6e6");
	public static final int V_109d58 = Color.parseColor("#109d58");
	public static final int V_ffffff = Color.parseColor("#FFFFFF");
	public static final int V_d84737 = Color.parseColor("#d84737");
	public static final int V_8c8c8c = Color.parseColor("#8c8c8c");
	public static final int V_f6f6f6 = Color.parseColor("#f6f6f6");
	public static final int V_2f94fb = Color.parseColor("#2f94fb");
	public static final int V_e5e5e5 = Color.parseColor("#e5e5e5");
	public static final int V_4285f6 = Color.parseColor("#4285f6");
	public static final int V_919191 = Color.parseColor("#919191");
	public static final int V_f2f2f2 = Color.parseColor("#f2f2f2");
	public static final int V_242424 = Color.parseColor("#242424");
	public static final int V_999999 = Color.parseColor("#999999");
	public static final int V_939393 = Color.parseColor("#939393");
	public static final int V_3287d6 = Color.parseColor("#3287d6");
	public static final int V_989898 = Color.parseColor("#989898");
	public static final int V_ababab = Color.parseColor("#ababab");
	public static final int V_f0f0f0 = Color.parseColor("#f0f0f0");

}
