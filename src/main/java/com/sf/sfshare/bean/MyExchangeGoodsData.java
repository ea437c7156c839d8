/*
 * Holds a user's exchanged-goods response on top of ResultData: a mark, two coupon counts, a list
 * of ExtGoodsBean and a list of ExchangeGoodsDetailBean, each read by Gson from the key in its
 * annotation.
 */
package com.sf.sfshare.bean;

import com.google.gson.annotations.SerializedName;
import com.sf.client.fmk.control.ResultData;

import java.util.ArrayList;

public class MyExchangeGoodsData extends ResultData{
	@SerializedName("mark")
	private String mark;
	/**
	 * The coupon counts are primitive ints, so a missing key leaves 0, which cannot be told apart
	 * from an actual count of zero.
	 */
	@SerializedName("sfCouponCount")
	private int sfCouponCount;
	@SerializedName("sfBestCouponCount")
	private int sfBestCouponCount;
	@SerializedName("extGoodsList")
	private ArrayList<ExtGoodsBean>extGoodsList;
	/**
	 * JSON "userGoodsDetail" maps to exchangeGoodsDetailBeanList. Both lists are null when their
	 * keys are absent.
	 */
	@SerializedName("userGoodsDetail")
	private ArrayList<ExchangeGoodsDetailBean>exchangeGoodsDetailBeanList;

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public int getSfCouponCount() {
        return sfCouponCount;
    }

    public void setSfCouponCount(int sfCouponCount) {
        this.sfCouponCount = sfCouponCount;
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

    public ArrayList<ExchangeGoodsDetailBean> getExchangeGoodsDetailBeanList() {
        return exchangeGoodsDetailBeanList;
    }

    public void setExchangeGoodsDetailBeanList(ArrayList<ExchangeGoodsDetailBean> exchangeGoodsDetailBeanList) {
        this.exchangeGoodsDetailBeanList = exchangeGoodsDetailBeanList;
    }
}
