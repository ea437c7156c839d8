/*
 * Collects a user's award summary from JSON: two coupon counts, a list of external goods, a list
 * of lottery prize details and a mark string.
 */
package com.sf.sfshare.bean;

import com.google.gson.annotations.SerializedName;
import com.sf.client.fmk.control.ResultData;

import java.util.ArrayList;

public class AwardData extends ResultData{
    /**
     * Read from sfCouponCount; both counts are ints and default to 0 when their keys are missing.
     */
    @SerializedName("sfCouponCount")
    private int couponCount;

    @SerializedName("sfBestCouponCount")
    private int sfBestCouponCount;

    @SerializedName("extGoodsList")
    private ArrayList<ExtGoodsBean> extGoodsList;

    /**
     * Filled from userLotteryGoodsDetail; like extGoodsList it stays null, not empty, when the key
     * is absent.
     */
    @SerializedName("userLotteryGoodsDetail")
    private ArrayList<AwardDetailBean> awardDetailBeanList;
    
    /**
     * Kept as raw text; nothing here interprets it.
     */
    @SerializedName("mark")
    private String mark;

    public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public int getCouponCount() {
        return couponCount;
    }

    public void setCouponCount(int couponCount) {
        this.couponCount = couponCount;
    }

    public int getSfBestCouponCount() {
        return sfBestCouponCount;
    }

    public void setSfBestCouponCount(int sfBestCouponCount) {
        this.sfBestCouponCount = sfBestCouponCount;
    }

    public ArrayList<ExtGoodsBean> getExtGoodsList() {
        return extGoodsList;
    }

    public void setExtGoodsList(ArrayList<ExtGoodsBean> extGoodsList) {
        this.extGoodsList = extGoodsList;
    }

    public ArrayList<AwardDetailBean> getAwardDetailBeanList() {
        return awardDetailBeanList;
    }

    public void setAwardDetailBeanList(ArrayList<AwardDetailBean> awardDetailBeanList) {
        this.awardDetailBeanList = awardDetailBeanList;
    }
}
