/*
 * Serializable holder for one completed exchange entry: the user's display data (profile image,
 * name, country code, gender), when it was updated, the amount exchanged and a running sum, plus
 * comment text, comment count, a status number and a comment key. All fields are public, so
 * callers may fill them directly after the empty constructor.
 */
package com.bravatix.sv.business.exchange;

import java.io.Serializable;

public class ExchangeCompletedItemList implements Serializable {

    public long exchangeNo;
    public String userProfileImage;
    public String userName;
    public String countryCode;
    public int gender;

    public long updateTimestamp;
    public float exchangedAmount;
    public float sumExchangedAmount;

    public String comment;
    public int exchangeCommentCnt;
    public long exchangeStatusNum;
    public long commentKeyNo;

    public ExchangeCompletedItemList() {

    }


    /**
     * Package-private, so only classes in this package can build a filled item; each argument is
     * copied unchanged into the field of the same name.
     */
    ExchangeCompletedItemList(long exchangeNo, String userProfileImage, String userName, String countryCode, int gender, long updateTimestamp, float exchangedAmount, float sumExchangedAmount, String comment, int exchangeCommentCnt, long exchangeStatusNum, long commentKeyNo) {

        this.exchangeNo = exchangeNo;
        this.userProfileImage = userProfileImage;
        this.userName = userName;
        this.countryCode = countryCode;
        this.gender = gender;
        this.updateTimestamp = updateTimestamp;
        this.exchangedAmount = exchangedAmount;
        this.sumExchangedAmount = sumExchangedAmount;
        this.comment = comment;
        this.exchangeCommentCnt = exchangeCommentCnt;
        this.exchangeStatusNum = exchangeStatusNum;
        this.commentKeyNo = commentKeyNo;

    }
}
