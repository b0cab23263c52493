/*
 * Holds the varargs int array given to each constant, mostly R.string IDs; NO_800001 starts with 0
 * and has four entries.
 */
package androidbase.constant;

import com.bravatix.sv.R;

public enum VERTICALOVERLAY {
	NO_800001(0, R.string.STAB0444, R.string.STAB0445, R.string.STAB0419),
	NO_800002(R.string.STAB0360, R.string.STAB0361, R.string.SUIN0006);
	
	public final int[] MESSAGE_STRING_ID;
	VERTICALOVERLAY(int ... messageStringId) {
		this.MESSAGE_STRING_ID = messageStringId;
	}
}
