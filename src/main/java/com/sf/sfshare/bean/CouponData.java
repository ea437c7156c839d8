/*
 * Wraps a list of coupons.
 */
package com.sf.sfshare.bean;

import com.sf.client.fmk.control.ResultData;

import java.util.ArrayList;

public class CouponData extends ResultData{
    /**
     * Null until set, so a caller must check it before iterating.
     */
    private ArrayList<CouponBean> couponBeanList;

    public ArrayList<CouponBean> getCouponBeanList() {
        return couponBeanList;
    }

    public void setCouponBeanList(ArrayList<CouponBean> couponBeanList) {
        this.couponBeanList = couponBeanList;
    }
}
