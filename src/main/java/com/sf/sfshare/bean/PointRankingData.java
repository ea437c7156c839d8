/*
 * Holds a points-ranking response: a total count, a tm value, the current user's entry from
 * "currUserRankInfo" and the ranked entries from "userRankInfo", all as PointRankingListBean.
 */
package com.sf.sfshare.bean;

import com.google.gson.annotations.SerializedName;
import com.sf.client.fmk.control.ResultData;

import java.util.ArrayList;

/**
 * 
 * 类的详细说明：积分排名Bean
 * 
 */
public class PointRankingData extends ResultData {
    @SerializedName("count")
    private int count;

    @SerializedName("tm")
    private String tm;

    /**
     * The current user's row comes from a separate key, so it is filled even when the user does
     * not appear in the list page, and it is null if the server omits it.
     */
    @SerializedName("currUserRankInfo")
    private PointRankingListBean currUserpointRankingListBean;

    /**
     * Ranked rows for this response. count is a separate field, so the list size and count may
     * differ.
     */
    @SerializedName("userRankInfo")
    private ArrayList<PointRankingListBean> pointRankingListBeanList;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getTm() {
        return tm;
    }

    public void setTm(String tm) {
        this.tm = tm;
    }

    public PointRankingListBean getCurrUserpointRankingListBean() {
        return currUserpointRankingListBean;
    }

    public void setCurrUserpointRankingListBean(PointRankingListBean currUserpointRankingListBean) {
        this.currUserpointRankingListBean = currUserpointRankingListBean;
    }

    public ArrayList<PointRankingListBean> getPointRankingListBeanList() {
        return pointRankingListBeanList;
    }

    public void setPointRankingListBeanList(ArrayList<PointRankingListBean> pointRankingListBeanList) {
        this.pointRankingListBeanList = pointRankingListBeanList;
    }

}
