/*
 * Holds a carbon-reduction detail response: a count, a tm value and the detail rows read by Gson
 * from the "userCEDetail" key into ReduceEmissionsDetailBean.
 */
package com.sf.sfshare.bean;

import com.google.gson.annotations.SerializedName;
import com.sf.client.fmk.control.ResultData;

import java.util.ArrayList;

/**
 * 
 * 
 * 类的详细说明：减碳明细list
 * 
 */
public class ReduceEmissionsDetailData extends ResultData{
    /**
     * count and tm have no annotation, so under Gson's default naming they match keys with the
     * same names. count is 0 when that key is absent.
     */
    private int count;
    
    private String tm;
    
    /**
     * Null rather than empty when "userCEDetail" is missing from the response.
     */
    @SerializedName("userCEDetail")
    private ArrayList<ReduceEmissionsDetailBean> reduceEmissionsDetailList;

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

    public ArrayList<ReduceEmissionsDetailBean> getReduceEmissionsDetailList() {
        return reduceEmissionsDetailList;
    }

    public void setReduceEmissionsDetailList(ArrayList<ReduceEmissionsDetailBean> reduceEmissionsDetailList) {
        this.reduceEmissionsDetailList = reduceEmissionsDetailList;
    }

}
