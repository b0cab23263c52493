/*
 * Keeps one shared, static SparseArray of ProfitableDT keyed by TYPE.NO and fills it lazily so
 * that every type has an entry. Each call to getList adds a disabled, zero-coin entry for any
 * missing type, so callers can change entries without checking for null. clear disables every
 * entry. hasProfitableItem scans for an entry that is enabled, past its request delay and of a
 * qualifying type.
 */
package com.bravatix.sv.business.profit;

import android.util.SparseArray;

import androidbase.log.LOG;

public class ProfitableManager {

    public static long timestamp_now;
    private static SparseArray<ProfitableDT> profitableSparseArray;

    /**
     * Existing entries are never replaced, so status, coins and reqTime set earlier are kept. The
     * fill loop runs again on every call.
     */
    public static SparseArray<ProfitableDT> getList() {
        if (null == ProfitableManager.profitableSparseArray) {
            ProfitableManager.profitableSparseArray = new SparseArray<>();
        }

        for (ProfitableDT.TYPE type : ProfitableDT.TYPE.values()) {
            if (null == ProfitableManager.profitableSparseArray.get(type.NO)) {
                ProfitableManager.profitableSparseArray.put(type.NO, new ProfitableDT(type.NO, ProfitableDT.STS.DISABLE.NO, 0));
            }
        }

        return ProfitableManager.profitableSparseArray;
    }

    /**
     * Only the status is reset; the coin amount and reqTime stay as they were.
     */
    public static void clear() {
        for (int i = 0; i < getList().size(); i++) {
            getList().valueAt(i).setSts(ProfitableDT.STS.DISABLE.NO);
        }

    }

    /**
     * 수익성 항목이 있으면 return true 를 리턴
     */
    public static boolean hasProfitableItem() {
        for (int i = 0; i < getList().size(); i++) {

            ProfitableDT.TYPE type = null;
            ProfitableDT.STS sts = null;
            ProfitableDT profitableDT = null;
            try {
                profitableDT = getList().valueAt(i);
                type = profitableDT.getType();
                sts = profitableDT.getSts();
            } catch (Exception ex) {
                LOG.e(ex);
            }

            // The first branch skips unreadable, non-ENABLE or still-throttled entries. STEP,
            // SCHEDULE, INVITE, WISE and MEGA_1 to MEGA_4 then qualify directly, while INFINITY
            // and BONUS also need a coin amount above 0. TIME, MEGA_5 and both CONNECTED_APP types
            // never qualify in this check.
            if (null == profitableDT || null == type || null == sts || ProfitableDT.STS.ENABLE != sts    // ENABLE 아니면 PASS
                    || !profitableDT.isRequestableTime()) {       // 재요청후 대기시간이 지나지 않으면 PASS
                // pass
            } else if (ProfitableDT.TYPE.STEP == type          //  STEP
                    || (ProfitableDT.TYPE.INFINITY == type && 0 < profitableDT.getVankCoin()) //  INFINITY
                    || ProfitableDT.TYPE.SCHEDULE == type           //  SCHEDULE
                    || ProfitableDT.TYPE.INVITE == type           //  INVITE
                    || ProfitableDT.TYPE.WISE == type           //  WISE
                    || (ProfitableDT.TYPE.BONUS == type && null != getList().get(type.NO) && 0 < getList().get(type.NO).getVankCoin()) //  BONUS
                    || ProfitableDT.TYPE.MEGA_1 == profitableDT.getType()           //  MEGA_1
                    || ProfitableDT.TYPE.MEGA_2 == profitableDT.getType()           //  MEGA_2
                    || ProfitableDT.TYPE.MEGA_3 == profitableDT.getType()           //  MEGA_3
                    || ProfitableDT.TYPE.MEGA_4 == profitableDT.getType()           //  MEGA_4
                    ) {
                // Stops at the first qualifying entry; the order follows the SparseArray's
                // ascending keys.
                return true;
            }
        }

        return false;
    }

}
