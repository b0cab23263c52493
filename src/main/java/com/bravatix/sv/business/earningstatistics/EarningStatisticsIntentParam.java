/*
 * Carries one user's earning-statistics entry between screens as a Serializable value, tagged with
 * a comment type that is fixed at construction. The JSON constructor fills the trade number,
 * investment, profit, profit ratio, comment count and country code from a server object. Display
 * fields such as name, country name, ranking, date and profile image are filled only through the
 * setters. Each setter returns the same instance, so a constructor call can be followed by a chain
 * of setters.
 */
package com.bravatix.sv.business.earningstatistics;

import androidbase.log.LOG;

import com.google.gson.JsonObject;
import com.bravatix.sv.R;

import java.io.Serializable;

public class EarningStatisticsIntentParam implements Serializable {

    /**
     * Each comment type pairs a number with the string resource id of its subtitle: amount is 0
     * and ratio is 1.
     */
    public enum COMMENT_TYPE {
        amount(0, R.string.STAB0251),
        ratio(1, R.string.STAB0250);

        public int NO;
        public int SUB_TITLE;
        COMMENT_TYPE(int _no, int _subTitle) {
            NO = _no;
            SUB_TITLE = _subTitle;
        }
    }

    public EarningStatisticsIntentParam(COMMENT_TYPE type) {
        commentType = type;
    }
    /**
     * Every key read here except vank_coin_rate must be present, since Gson returns null for a
     * missing key and the chained call then throws out of the constructor.
     */
    public EarningStatisticsIntentParam(COMMENT_TYPE type, JsonObject rhJo) {
        commentType = type;
        userTradeStatusNo = rhJo.get("user_trade_status_no").getAsLong();
        investEc = rhJo.get("vank_coin_invest").getAsLong();
        investProfitEc = rhJo.get("vank_coin_profit").getAsLong();
        // vank_coin_rate is read as a string and then parsed. If it is missing or not numeric, the
        // error is logged, investProfitRatio keeps its default of 0.0, and the constructor still
        // completes.
        try {
            investProfitRatio = Double.parseDouble(rhJo.get("vank_coin_rate").getAsString());
        } catch (Exception e) {
            LOG.e(e);
        }
        rankCommentCnt = rhJo.get("rank_comment_cnt").getAsLong();
        countryCode = String.valueOf(rhJo.get("country_code").getAsString());
    }

    private long userTradeStatusNo;
    private String userName;
    private String countryName;
    private String profileImageUrl;
    private int profileDefaultImage;
    /**
     * Until a setter changes them, the profile counts as open and the ranking is -1.
     */
    private boolean isProfileOpen = true;
    private int ranking = -1;
    private double investProfitRatio;
    private long investEc;
    private long investProfitEc;
    private String ymd;
    /**
     * The only final field; both constructors set it and it has no setter.
     */
    public final COMMENT_TYPE commentType;
    private String countryCode;
    private long rankCommentCnt;

    public long getUserTradeStatusNo() {
        return userTradeStatusNo;
    }

    /**
     * Returns this so that calls can be chained after a constructor.
     */
    public EarningStatisticsIntentParam setUserTradeStatusNo(long userTradeStatusNo) {
        this.userTradeStatusNo = userTradeStatusNo;
        return this;
    }

    public String getUserName() {
        return userName;
    }

    public EarningStatisticsIntentParam setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public String getCountryName() {
        return countryName;
    }

    public EarningStatisticsIntentParam setCountryName(String countryName) {
        this.countryName = countryName;
        return this;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public EarningStatisticsIntentParam setProfileImageUrl(String profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
        return this;
    }

    public int getProfileDefaultImage() {
        return profileDefaultImage;
    }

    public EarningStatisticsIntentParam setProfileDefaultImage(int profileDefaultImage) {
        this.profileDefaultImage = profileDefaultImage;
        return this;
    }

    public boolean isProfileOpen() {
        return isProfileOpen;
    }

    public EarningStatisticsIntentParam setProfileOpen(boolean profileOpen) {
        isProfileOpen = profileOpen;
        return this;
    }

    public int getRanking() {
        return ranking;
    }

    public EarningStatisticsIntentParam setRanking(int ranking) {
        this.ranking = ranking;
        return this;
    }

    public double getInvestProfitRatio() {
        return investProfitRatio;
    }

    public EarningStatisticsIntentParam setInvestProfitRatio(double investProfitRatio) {
        this.investProfitRatio = investProfitRatio;
        return this;
    }

    public long getInvestEc() {
        return investEc;
    }

    public EarningStatisticsIntentParam setInvestEc(long investEc) {
        this.investEc = investEc;
        return this;
    }

    public long getInvestProfitEc() {
        return investProfitEc;
    }

    public EarningStatisticsIntentParam setInvestProfitEc(long investProfitEc) {
        this.investProfitEc = investProfitEc;
        return this;
    }

    public String getYmd() {
        return ymd;
    }

    public EarningStatisticsIntentParam setYmd(String ymd) {
        this.ymd = ymd;
        return this;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public EarningStatisticsIntentParam setCountryCode(String countryCode) {
        this.countryCode = countryCode;
        return this;
    }

    public long getRankCommentCnt() {
        return rankCommentCnt;
    }

    public EarningStatisticsIntentParam setRankCommentCnt(long rankCommentCnt) {
        this.rankCommentCnt = rankCommentCnt;
        return this;
    }

    /**
     * Starts with Object's default class-and-hash text, then gives one field per line;
     * userTradeStatusNo is not included.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        sb.append("\nuserName:").append(userName);
        sb.append("\ncountryName:").append(countryName);
        sb.append("\nprofileImageUrl:").append(profileImageUrl);
        sb.append("\nprofileDefaultImage:").append(profileDefaultImage);
        sb.append("\nisProfileOpen:").append(isProfileOpen);
        sb.append("\nranking:").append(ranking);
        sb.append("\ninvestProfitRatio:").append(investProfitRatio);
        sb.append("\ninvestEc:").append(investEc);
        sb.append("\ninvestProfitEc:").append(investProfitEc);
        sb.append("\ncommentType:").append(commentType);
        sb.append("\ncountryCode:").append(countryCode);
        sb.append("\nrankCommentCnt:").append(rankCommentCnt);
        sb.append("\nymd:").append(ymd);

        return sb.toString();
    }
}
