/*
 * Holds one user's entry in a total-profit listing: profit rate, coin and result counts,
 * visibility flags, profile fields and a comment count. It is built either from values passed in
 * directly or from a Gson JsonObject. The JSON path reads each key on its own, so one bad key does
 * not stop the others from loading. After construction the object is read through getters, and
 * only the comment count can change.
 */
package com.bravatix.sv.business.earningratestatistics;

import androidbase.log.LOG;

import com.google.gson.JsonObject;

/**
 * Every field except rankCommentCnt is set only in a constructor. Both constructors are
 * package-private, so instances are created only from this package.
 */
public class UserTotalProfitItemList {

    /** profit_rate */
    private double profitRate;

    /** user_trade_status_no */
    private long userTradeStatusNo;

    /** vank_coin */
    private int vankCoin;

    /** vank_coin_res */
    private int vankCoinRes;

    /** invest_res */
    private int investRes;

    /** tag_id_open */
    private boolean tagIdOpen;

    /** profile_open */
    private boolean profileOpen;

    /** name_open */
    private boolean nameOpen;

    /** gender */
    private int gender;

    /** country_code */
    private String countryCode;

    /** tag_id */
    private String tagId;

    /** user_name */
    private String userName;

    /** profile */
    private String profile;

    /** rank_comment_cnt */
    private long rankCommentCnt;

    /**
     *
     * @param profitRate     profit_rate
     * @param userTradeStatusNo     user_trade_status_no
     * @param vankCoin     vank_coin
     * @param vankCoinRes     vank_coin_res
     * @param investRes     invest_res
     * @param tagIdOpen     tag_id_open
     * @param profileOpen     profile_open
     * @param nameOpen     name_open
     * @param gender     gender
     * @param countryCode     country_code
     * @param tagId     tag_id
     * @param userName     user_name
     * @param profile     profile
     * @param rankCommentCnt rank_comment_cnt
     */
    UserTotalProfitItemList(double profitRate, long userTradeStatusNo, int vankCoin, int vankCoinRes, int investRes,
                            boolean tagIdOpen, boolean profileOpen, boolean nameOpen, int gender, String countryCode, String tagId,
                            String userName, String profile, long rankCommentCnt) {
        // Values are stored as given, with no checks, so nulls and negative counts pass through
        // unchanged.
        this.profitRate = profitRate;
        this.userTradeStatusNo = userTradeStatusNo;
        this.vankCoin = vankCoin;
        this.vankCoinRes = vankCoinRes;
        this.investRes = investRes;
        this.tagIdOpen = tagIdOpen;
        this.profileOpen = profileOpen;
        this.nameOpen = nameOpen;
        this.gender = gender;
        this.countryCode = countryCode;
        this.tagId = tagId;
        this.userName = userName;
        this.profile = profile;
        this.rankCommentCnt = rankCommentCnt;
    }

    /**
     * Each key is read in its own try block. A missing key makes get return null, and the call on
     * it throws; a value of the wrong type also throws. Either way only that field keeps its Java
     * default (0, 0.0, false or null), a warning is logged, and parsing goes on with the next key.
     */
    UserTotalProfitItemList(JsonObject jsonObject) {
        try {
            // For example, a body without "profit_rate" leaves profitRate at 0.0, and a caller
            // cannot tell that apart from a real zero rate.
            this.profitRate = jsonObject.get("profit_rate").getAsDouble();
        } catch (Exception e) {
            LOG.w(e);
        }
        try {
            this.userTradeStatusNo = jsonObject.get("user_trade_status_no").getAsLong();
        } catch (Exception e) {
            LOG.w(e);
        }
        try {
            this.vankCoin = jsonObject.get("vank_coin").getAsInt();
        } catch (Exception e) {
            LOG.w(e);
        }
        try {
            this.vankCoinRes = jsonObject.get("vank_coin_res").getAsInt();
        } catch (Exception e) {
            LOG.w(e);
        }
        try {
            this.investRes = jsonObject.get("invest_res").getAsInt();
        } catch (Exception e) {
            LOG.w(e);
        }
        try {
            // The element's text has its double quotes removed and is then compared with "0". A
            // JSON 0 or "0" gives false; 1, "1" or any other text gives true. The same rule is
            // used for the other two flags below.
            this.tagIdOpen = !"0".equals(jsonObject.get("tag_id_open").toString().replace("\"", ""));
        } catch (Exception e) {
            LOG.w(e);
        }
        try {
            this.profileOpen = !"0".equals(jsonObject.get("profile_open").toString().replace("\"", ""));
        } catch (Exception e) {
            LOG.w(e);
        }
        try {
            this.nameOpen = !("0".equals(jsonObject.get("name_open").toString().replace("\"", "")));
        } catch (Exception e) {
            LOG.w(e);
        }
        try {
            this.gender = jsonObject.get("gender").getAsInt();
        } catch (Exception e) {
            // Sets gender to 0 explicitly after a failed read, which is the same as the int
            // default.
            this.gender = 0;
            LOG.w(e);
        }
        try {
            // Stores the element's JSON text from toString rather than getAsString. The same is
            // done for tag_id, user_name and profile.
            this.countryCode = jsonObject.get("country_code").toString();
        } catch (Exception e) {
            LOG.w(e);
        }
        try {
            this.tagId = jsonObject.get("tag_id").toString();
        } catch (Exception e) {
            LOG.w(e);
        }
        try {
            this.userName = jsonObject.get("user_name").toString();
        } catch (Exception e) {
            LOG.w(e);
        }
        try {
            this.profile = jsonObject.get("profile").toString();
        } catch (Exception e) {
            LOG.w(e);
        }
        try {
            // If the count is missing it stays 0 until setRankCommentCnt supplies a value.
            this.rankCommentCnt = jsonObject.get("rank_comment_cnt").getAsLong();
        } catch (Exception e) {
            LOG.w(e);
        }
    }

    public double getProfitRate() {
        return this.profitRate;
    }

    public long getUserTradeStatusNo() {
        return this.userTradeStatusNo;
    }

    public int getVankCoin() {
        return this.vankCoin;
    }

    public int getVankCoinRes() {
        return this.vankCoinRes;
    }

    public int getInvestRes() {
        return this.investRes;
    }

    public boolean isTagIdOpen() {
        return this.tagIdOpen;
    }

    public boolean isProfileOpen() {
        return this.profileOpen;
    }

    public boolean isNameOpen() {
        return this.nameOpen;
    }

    public int getGender() {
        return this.gender;
    }

    public String getCountryCode() {
        return this.countryCode;
    }

    public String getUserName() {
        return this.userName;
    }

    public String getTagId() {
        return this.tagId;
    }

    public String getProfile() {
        return this.profile;
    }

    public long getRankCommentCnt() {
        return this.rankCommentCnt;
    }

    /**
     * This is the only setter, so the comment count can be updated after construction while
     * everything else stays as parsed. It returns this so calls can be chained.
     */
    public UserTotalProfitItemList setRankCommentCnt(long rankCommentCnt) {
        this.rankCommentCnt = rankCommentCnt;
        return this;
    }
}
