/*
 * Wraps a list of SFBestCouponBean in a ResultData. The list is null until set, and the getter
 * returns the same reference the setter stored.
 */
package com.sf.sfshare.bean;

import com.sf.client.fmk.control.ResultData;

import java.util.ArrayList;

public class SFBestCouponData extends ResultData{
    private ArrayList<SFBestCouponBean> sfBestCouponBeanList;

    public ArrayList<SFBestCouponBean> getSfBestCouponBeanList() {
        return sfBestCouponBeanList;
    }

    public void setSfBestCouponBeanList(
            ArrayList<SFBestCouponBean> sfBestCouponBeanList) {
        this.sfBestCouponBeanList = sfBestCouponBeanList;
    }

}
