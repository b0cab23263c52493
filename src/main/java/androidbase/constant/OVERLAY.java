/*
 * Catalogs dialog contents by number, binding each constant to a title string resource, a message
 * string resource and one or more button label resources from the app's generated R class. Callers
 * read the public final fields; nothing here turns the ids into text, so a Resources lookup is
 * needed for that. Several constants share ids, so the same wording can appear under different
 * numbers.
 */
package androidbase.constant;

import com.bravatix.sv.R;

public enum OVERLAY {
    /**
     * Passes 0 as the title id; Android never assigns 0 to a resource, so looking it up would
     * throw Resources.NotFoundException and a zero title has to be checked before any lookup.
     */
    NO_800002(0, R.string.STAB0444, R.string.STAB0445, R.string.STAB0419),
    NO_800202(R.string.STAB0360, R.string.STAB0651, R.string.SUIN0006, R.string.SUIN0007),
    NO_800203(R.string.STAB0358, R.string.STAB0650, R.string.SUIN0006, R.string.SUIN0007),
    NO_800209(R.string.STAB0175, R.string.STAB0176, R.string.SUIN0006, R.string.SUIN0007),
    NO_800210(R.string.STAB0169, R.string.STAB0170, R.string.SUIN0006, R.string.SUIN0007),
    NO_800211(R.string.STAB0289, R.string.STAB0290, R.string.SUIN0006, R.string.SUIN0007),
    NO_800212(R.string.STAB0349, R.string.STAB0350, R.string.SUIN0006, R.string.SUIN0007),
    NO_800214(R.string.STAB0553, R.string.STAB0554, R.string.STAB0487, R.string.STAB0486),
    NO_800303(R.string.STAB0293, R.string.STAB0294, R.string.SUIN0006, R.string.SUIN0007),
    /**
     * Entries with three arguments yield a one-element button array, while those with four, like
     * the ones above, yield two elements.
     */
    NO_801111(R.string.STAB0354, R.string.STAB0355, R.string.SUIN0007),
    NO_801205(R.string.STAB0177, R.string.STAB0178, R.string.SUIN0007),
    NO_801204(R.string.STAB0171, R.string.STAB0172, R.string.SUIN0007),
    NO_801103(R.string.STAB0314, R.string.STAB0315, R.string.SUIN0007),
    NO_801106(R.string.STAB0231, R.string.STAB0234, R.string.SUPR0007),
    NO_801202(R.string.STAB0235, R.string.STAB0236, R.string.SUPR0007),
    NO_801107(R.string.STAB0173, R.string.STAB0174, R.string.SUIN0007),
    NO_801108(R.string.SULI0015, R.string.SULI0016, R.string.SUIN0007),
    NO_801113(R.string.STAB0179, R.string.STAB0180, R.string.SUIN0007),
    NO_801102(R.string.STAB0320, R.string.STAB0321, R.string.SUIN0007),
    NO_801120(R.string.STAB0467, R.string.STAB0468, R.string.SUIN0007),
    NO_801209(R.string.STAB0469, R.string.STAB0470, R.string.SUIN0007),
    NO_801217(R.string.STAB0491, R.string.STAB0492, R.string.SUIN0007),
    NO_801218(R.string.STAB0515, R.string.STAB0516, R.string.SUIN0007),
    NO_801301(R.string.SULI0013, R.string.SULI0014, R.string.SUIN0007),
    NO_801302(R.string.STAB0241, R.string.STAB0242, R.string.SUPR0007),
    NO_801306(R.string.STAB0511, R.string.STAB0512, R.string.SUIN0007),
    NO_801307(R.string.STAB0513, R.string.STAB0514, R.string.SUPR0007),
    NO_801104(R.string.STAB0328, R.string.STAB0319, R.string.SUIN0007),
    NO_801105(R.string.STAB0316, R.string.STAB0317, R.string.SUIN0007),
    NO_801501(R.string.STAB0502, R.string.STAB0510, R.string.SUIN0007),
    NO_801502(R.string.STAB0504, R.string.STAB0518, R.string.SUIN0007),
    NO_800305(R.string.STAB0505, R.string.STAB0506, R.string.STAB0507, R.string.STAB0508),
    NO_801109(R.string.SULI0002, R.string.STAB0336, R.string.SUIN0007),
    NO_801110(R.string.STAB0337, R.string.STAB0338, R.string.SUIN0007),
    NO_803101(R.string.STAB0623, R.string.STAB0625, R.string.SUIN0007),
    NO_803102(R.string.STAB0623, R.string.STAB0624, R.string.SUIN0007),
    NO_801116(R.string.SUNM0001, R.string.SUNM0005, R.string.SUIN0007),
    NO_801117(R.string.STAB0407, R.string.STAB0408, R.string.SUIN0007),
    NO_801118(R.string.STAB0456, R.string.STAB0454, R.string.SUIN0007),
    NO_801206(R.string.SUPR0005, R.string.SUPR0006, R.string.SUPR0007),
    NO_801207(R.string.STAB0052, R.string.STAB0053, R.string.SUPR0007),
    NO_801303(R.string.STAB0291, R.string.STAB0292, R.string.SUPR0007),
    NO_801304(R.string.STAB0439, R.string.STAB0440, R.string.SUIN0007),
    NO_801305(R.string.SVCM0001, R.string.SVCM0002, R.string.SUIN0007),
    NO_800101(R.string.STAB0450, R.string.STAB0451, R.string.SUIN0006, R.string.SUIN0007),
    NO_800102(R.string.STAB0446, R.string.STAB0447, R.string.SUIN0006, R.string.SUIN0007),
    NO_800103(R.string.STAB0448, R.string.STAB0449, R.string.SUIN0006, R.string.SUIN0007),
    /**
     * Passes exactly the same three ids as NO_801502, so both constants show identical text.
     */
    NO_800104(R.string.STAB0504, R.string.STAB0518, R.string.SUIN0007),
    /**
     * Reuses STAB0618 as both the title and the second button label.
     */
    NO_800105(R.string.STAB0618, R.string.STAB0619, R.string.SUIN0006, R.string.STAB0618),
    NO_800106(R.string.STAB0620, R.string.STAB0621, R.string.SUPR0003, R.string.SUPR0002),
;

    /**
     * Each of these ints is a resource id, not text, and is fixed per constant when the enum
     * loads.
     */
    public final int TITLE_STRING_ID;
    public final int MESSAGE_STRING_ID;
    /**
     * final fixes only the array reference; its elements can still be reassigned by any caller,
     * and labels keep the order they were passed in.
     */
    public final int[] BTN_STRING_IDS;

    /**
     * The varargs parameter lets constants list one or two button ids, and Java builds a separate
     * array for each constant's call.
     */
    OVERLAY(int strId01, int strId02, int... strId03) {
        this.TITLE_STRING_ID = strId01;
        this.MESSAGE_STRING_ID = strId02;
        this.BTN_STRING_IDS = strId03;
    }
}
