/*
 * Response wrapper for the request list: Gson maps "shares" to MyRequestListBean items and "tm" to
 * a string, and both are read back unchanged. A missing "shares" key leaves the list null, so
 * callers must check it before looping.
 */
package com.sf.sfshare.usercenter.bean;

import com.google.gson.annotations.SerializedName;
import com.sf.client.fmk.control.ResultData;

import java.util.ArrayList;

public class MyRequestListData extends ResultData{

    @SerializedName("shares")
    private ArrayList<MyRequestListBean> myRequestListBeanList;
    @SerializedName("tm")
    private String tm;

    public ArrayList<MyRequestListBean> getMyRequestListBeanList() {
        return myRequestListBeanList;
    }

    public void setMyRequestListBeanList(ArrayList<MyRequestListBean> myRequestListBeanList) {
        this.myRequestListBeanList = myRequestListBeanList;
    }

    public String getTm() {
        return tm;
    }

    public void setTm(String tm) {
        this.tm = tm;
    }
}
