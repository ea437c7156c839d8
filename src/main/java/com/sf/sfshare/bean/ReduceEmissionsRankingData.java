/*
 * Holds a carbon-reduction ranking response: a total count, a tm value, the current user's entry
 * from "currUserRankInfo" and the ranked entries from "userRankInfo", all as
 * ReduceEmissionsRankingBean. It mirrors the points-ranking response, with the same keys.
 */
package com.sf.sfshare.bean;

import com.google.gson.annotations.SerializedName;
import com.sf.client.fmk.control.ResultData;

import java.util.ArrayList;

/**
 * 
 * 
 * 类的详细说明：减碳排名Bean
 * 
 */
public class ReduceEmissionsRankingData extends ResultData{
    @SerializedName("count")
    private int count;

    @SerializedName("tm")
    private String tm;

    /**
     * The current user's entry comes from its own key, apart from the list, and is null when the
     * server does not send it.
     */
    @SerializedName("currUserRankInfo")
    private ReduceEmissionsRankingBean currentUserReduceEmissionsRankingBean;

    /**
     * The ranked entries for this response. count is a separate integer, so do not assume it
     * equals the list size.
     */
    @SerializedName("userRankInfo")
    private ArrayList<ReduceEmissionsRankingBean> reduceEmissionsRankingBeanList;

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

    public ReduceEmissionsRankingBean getCurrentUserReduceEmissionsRankingBean() {
        return currentUserReduceEmissionsRankingBean;
    }

    public void setCurrentUserReduceEmissionsRankingBean(
            ReduceEmissionsRankingBean currentUserReduceEmissionsRankingBean) {
        this.currentUserReduceEmissionsRankingBean = currentUserReduceEmissionsRankingBean;
    }

    public ArrayList<ReduceEmissionsRankingBean> getReduceEmissionsRankingBeanList() {
        return reduceEmissionsRankingBeanList;
    }

    public void setReduceEmissionsRankingBeanList(
            ArrayList<ReduceEmissionsRankingBean> reduceEmissionsRankingBeanList) {
        this.reduceEmissionsRankingBeanList = reduceEmissionsRankingBeanList;
    }

}
