/*
 * Holds per-share counters that Gson reads from JSON: an order number and the donation, request,
 * praise and comment counts, plus one count that callers set locally. Each JSON key matches its
 * field name except req_counts, which fills reqCounts.
 */
package com.sf.sfshare.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RelateToShareBean implements Serializable{
    private static final long serialVersionUID = -7296065145968039743L;
    @SerializedName("orderNum")
    private String orderNum;
    @SerializedName("donationCount")
    private int donationCount;
    /**
     * The JSON key has an underscore, and only this annotation links it to the camel-case field.
     * If the key is renamed on one side, the field quietly stays 0.
     */
    @SerializedName("req_counts")
    private int reqCounts;
    @SerializedName("praiseNum")
    private int praiseNum;
    @SerializedName("commentNum")
    private int commentNum;
    /**
     * Being an int, it reads 0 until a caller sets it.
     */
    private int newDonationNum;//这个不是网络返回回来的，有需要时自行添加

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public int getDonationCount() {
        return donationCount;
    }

    public void setDonationCount(int donationCount) {
        this.donationCount = donationCount;
    }

    public int getReqCounts() {
        return reqCounts;
    }

    public void setReqCounts(int reqCounts) {
        this.reqCounts = reqCounts;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public int getNewDonationNum() {
        return newDonationNum;
    }

    public void setNewDonationNum(int newDonationNum) {
        this.newDonationNum = newDonationNum;
    }
}
