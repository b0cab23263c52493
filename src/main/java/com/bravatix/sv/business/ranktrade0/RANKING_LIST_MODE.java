/*
 * Each constant ties a row layout to a default sort and the list of sorts it accepts; all three
 * are fixed at construction and cannot change afterwards.
 */
package com.bravatix.sv.business.ranktrade0;

import com.bravatix.sv.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The four looks of the ranking list: the row layout, the sorts its header offers and the sort
 * used before the user picks one.
 * Mode_1: rank number, stock and coins, always by coins. Mode_2 and Mode_4: rate, multiple and
 * coins, sortable by each. Mode_3: rate and multiple sorts only.
 */
public enum RANKING_LIST_MODE {
    /**
     * Arguments are the layout, the default sort, then the accepted sorts; each default here also
     * appears in its own list.
     */
    Mode_1(R.layout.rank_mode1_item, RANKING_SORT_TYPE.COIN, RANKING_SORT_TYPE.COIN),
    Mode_2(R.layout.rank_mode2_item, RANKING_SORT_TYPE.RATE, RANKING_SORT_TYPE.RATE, RANKING_SORT_TYPE.MULTIPLE, RANKING_SORT_TYPE.COIN),
    Mode_3(R.layout.rank_mode3_item, RANKING_SORT_TYPE.RATE, RANKING_SORT_TYPE.RATE, RANKING_SORT_TYPE.MULTIPLE),
    Mode_4(R.layout.rank_mode4_item, RANKING_SORT_TYPE.RATE, RANKING_SORT_TYPE.RATE, RANKING_SORT_TYPE.MULTIPLE, RANKING_SORT_TYPE.COIN);

    /** Row layout inflated for this mode. */
    public final int LAYOUT_ID;
    public final RANKING_SORT_TYPE DFT_SORT_TYPE;
    /** Sorts this mode accepts; a stored sort outside it falls back to DFT_SORT_TYPE. */
    public final List<RANKING_SORT_TYPE> SORT_TYPE_LIST;

    RANKING_LIST_MODE(int layoutId, RANKING_SORT_TYPE dftSortType, RANKING_SORT_TYPE... sortTypes) {
        LAYOUT_ID = layoutId;
        DFT_SORT_TYPE = dftSortType;
        // Wrapping Arrays.asList in unmodifiableList blocks add, remove and set, so the enum's
        // shared list cannot be altered by callers.
        SORT_TYPE_LIST = Collections.unmodifiableList(Arrays.asList(sortTypes));
    }
}
