/*
 * Models one earning item: its type, an enable/disable status, a coin amount and the time of its
 * last request. The TYPE table maps each numeric server code to a widget ID, an optional URL path
 * and a minimum delay between requests. The constructor turns raw numeric codes into these enums.
 * isRequestableTime uses the stored request time and the type's delay to decide whether the item
 * may be requested again.
 */
package com.bravatix.sv.business.profit;

import com.bravatix.sv.business.lockscreensetting.LockScreenWidget;

public class ProfitableDT {

    /**
     * NO is the numeric code that the constructor matches and that ProfitableManager uses as its
     * SparseArray key. ID comes from LockScreenWidget or is 0. URL_PATH is empty for several
     * types. Every MIN_REQ_DELAY is 10 * 1000 = 10000 ms.
     */
    public static enum TYPE {
        STEP(201, LockScreenWidget.STEP.ID, "", 10 * 1000),
        TIME(202, 0, "", 10 * 1000),
        SCHEDULE(203, LockScreenWidget.SCHEDULE.ID, "", 10 * 1000),
        BONUS(204, LockScreenWidget.BONUS.ID, "/cash/putUserCashBonusPopupMine", 10 * 1000),
        INVITE(205, LockScreenWidget.INVITE.ID, "", 10 * 1000),
        WISE(209, LockScreenWidget.WISE.ID, "/cash/putUserCashWiseSayingMine", 10 * 1000),
        INFINITY(210, 0, "/cash/putUserCashInfinityMine", 10 * 1000),
        MEGA_1(212, 0, "", 10 * 1000),
        MEGA_2(213, 0, "", 10 * 1000),
        MEGA_3(214, 0, "", 10 * 1000),
        MEGA_4(215, 0, "", 10 * 1000),
        MEGA_5(216, 0, "", 10 * 1000),
        CONNECTED_APP_INSTALL(217, 0, "/cash/putUserCashConnectedAppsMine", 10 * 1000),
        CONNECTED_APP_DFT(218, 0, "/cash/putUserCashConnectedPopupMine", 10 * 1000),
        ;

        public final int NO;
        public final int ID;
        public final String URL_PATH;
        public final long MIN_REQ_DELAY;

        TYPE(int no, int id, String urlPath, long minReqDelay) {
            this.NO = no;
            this.ID = id;
            this.URL_PATH = urlPath;
            this.MIN_REQ_DELAY = minReqDelay;
        }
    }

    /**
     * NO values: 1 means ENABLE and 0 means DISABLE. ProfitableManager only counts ENABLE items.
     */
    public static enum STS {
        ENABLE(1),
        DISABLE(0),
        ;

        public final int NO;

        STS(int no) {
            this.NO = no;
        }
    }

    private TYPE type;
    private STS sts;
    private long vankCoin;
    /**
     * Epoch milliseconds of the last request, set by callers through setReqTime. A value of 0 or
     * below counts as never requested.
     */
    private long reqTime = 0;

    /**
     * Linear search by code. For example, typeNo 204 gives BONUS. A code that matches no type
     * leaves type null, and ProfitableManager skips such entries.
     */
    public ProfitableDT(int typeNo, int stsNo, long vankCoin) {
        for (TYPE type : TYPE.values()) {
            if (type.NO == typeNo) {
                this.setType(type);
                break;
            }
        }

        // DISABLE is set first so that an unknown stsNo, such as 7, gives DISABLE instead of a
        // null status.
        this.setSts(STS.DISABLE);
        for (STS sts : STS.values()) {
            if (sts.NO == stsNo) {
                this.setSts(sts);
                break;
            }
        }

        this.setVankCoin(vankCoin);
    }

    public TYPE getType() {
        return type;
    }

    /**
     * Setters return this so calls can be chained.
     */
    public ProfitableDT setType(TYPE type) {
        this.type = type;
        return this;
    }

    public STS getSts() {
        return sts;
    }

    public ProfitableDT setSts(STS sts) {
        this.sts = sts;
        return this;
    }

    /**
     * Uses the same fallback as the constructor: any number other than 1 or 0 gives DISABLE.
     */
    public ProfitableDT setSts(int no) {
        this.setSts(STS.DISABLE);
        for (STS sts : STS.values()) {
            if (sts.NO == no) {
                this.setSts(sts);
                break;
            }
        }

        return this;
    }

    public long getVankCoin() {
        return vankCoin;
    }

    public ProfitableDT setVankCoin(long vankCoin) {
        this.vankCoin = vankCoin;
        return this;
    }

    public long getReqTime() {
        return reqTime;
    }

    public ProfitableDT setReqTime(long reqTime) {
        this.reqTime = reqTime;
        return this;
    }

    /**
     * Allowed when reqTime is 0 or below, or when strictly more than MIN_REQ_DELAY has passed.
     * With reqTime = NOW - 10000 the test 10000 < 10000 fails; with NOW - 10001 it passes.
     */
    public boolean isRequestableTime() {
        // Read once, so every branch compares against the same instant.
        final long NOW = System.currentTimeMillis();

        if (TYPE.STEP == this.getType()) {
            if (0 >= this.reqTime) {
                return true;
            } else if (TYPE.STEP.MIN_REQ_DELAY < (NOW - this.reqTime)) {
                return true;
            }
        } else if (TYPE.INFINITY == this.getType()) {
            if (0 >= this.reqTime) {
                return true;
            } else if (TYPE.INFINITY.MIN_REQ_DELAY < (NOW - this.reqTime)) {
                return true;
            }
        } else if (TYPE.SCHEDULE == this.getType()) {
            if (0 >= this.reqTime) {
                return true;
            } else if (TYPE.SCHEDULE.MIN_REQ_DELAY < (NOW - this.reqTime)) {
                return true;
            }
        } else if (TYPE.INVITE == this.getType()) {
            if (0 >= this.reqTime) {
                return true;
            } else if (TYPE.INVITE.MIN_REQ_DELAY < (NOW - this.reqTime)) {
                return true;
            }
        } else if (TYPE.WISE == this.getType()) {
            if (0 >= this.reqTime) {
                return true;
            } else if (TYPE.WISE.MIN_REQ_DELAY < (NOW - this.reqTime)) {
                return true;
            }
        } else if (TYPE.BONUS == this.getType()) {
            if (0 >= this.reqTime) {
                return true;
            } else if (TYPE.BONUS.MIN_REQ_DELAY < (NOW - this.reqTime)) {
                return true;
            }
        } else if (TYPE.MEGA_1 == this.getType()) {
            if (0 >= this.reqTime) {
                return true;
            } else if (TYPE.MEGA_1.MIN_REQ_DELAY < (NOW - this.reqTime)) {
                return true;
            }
        } else if (TYPE.MEGA_2 == this.getType()) {
            if (0 >= this.reqTime) {
                return true;
            } else if (TYPE.MEGA_2.MIN_REQ_DELAY < (NOW - this.reqTime)) {
                return true;
            }
        } else if (TYPE.MEGA_3 == this.getType()) {
            if (0 >= this.reqTime) {
                return true;
            } else if (TYPE.MEGA_3.MIN_REQ_DELAY < (NOW - this.reqTime)) {
                return true;
            }
        } else if (TYPE.MEGA_4 == this.getType()) {
            if (0 >= this.reqTime) {
                return true;
            } else if (TYPE.MEGA_4.MIN_REQ_DELAY < (NOW - this.reqTime)) {
                return true;
            }
        } else if (TYPE.CONNECTED_APP_DFT == this.getType()) {
            if (0 >= this.reqTime) {
                return true;
            } else if (TYPE.CONNECTED_APP_DFT.MIN_REQ_DELAY < (NOW - this.reqTime)) {
                return true;
            }
        } else if (TYPE.CONNECTED_APP_INSTALL == this.getType()) {
            if (0 >= this.reqTime) {
                return true;
            } else if (TYPE.CONNECTED_APP_INSTALL.MIN_REQ_DELAY < (NOW - this.reqTime)) {
                return true;
            }
        }

        // Reached when the delay has not yet passed, and for TIME, MEGA_5 or a null type, which no
        // branch handles.
        return false;
    }

    @Override
    public String toString() {
        return super.toString() + " type : " + type + ", sts : " + sts + ", vankCoin : " + vankCoin + ", reqTime : " + reqTime;
    }
}
