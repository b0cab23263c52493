/*
 * Maps two-letter continent codes to the string resource ids of their display names.
 */
package com.bravatix.sv.appbase.constant;

import com.bravatix.sv.R;

public enum CONTINENT {
	NorthAmerica("NA", R.string.STAB0495)
	, Europe("EU", R.string.STAA0037)
	, SouthAmerica("SA", R.string.STAB0496)
	, Asia("AS", R.string.STAA0075)
	, Africa("AF", R.string.STAA0107)
	, Oceania("OC", R.string.STAB0497);

	public final String CODE;
	public final int STRING_RESOURCE;

	CONTINENT(String code, int string_resource_id){
		CODE = code;
		STRING_RESOURCE = string_resource_id;
	}

	/**
	 * Matching upper-cases the input, so "eu" yields Europe's resource; a null or unknown code
	 * returns 0, which callers must treat as no match.
	 */
	public static int getStringResource(String code) {
		if(code == null) return 0;
		for(CONTINENT continent : CONTINENT.values()) {
			if(continent.CODE.equals(code.toUpperCase())) return continent.STRING_RESOURCE;
		}
		return 0;
	}
}
