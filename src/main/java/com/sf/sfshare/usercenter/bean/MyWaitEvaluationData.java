/*
 * Response wrapper with the same shape as MyShareListData: Gson maps the "shares" array to
 * MyShareListBean items and "tm" to a string. A missing "shares" key leaves the list null, not
 * empty.
 */
package com.sf.sfshare.usercenter.bean;

import com.google.gson.annotations.SerializedName;
import com.sf.client.fmk.control.ResultData;

import java.util.ArrayList;

public class MyWaitEvaluationData extends ResultData {

    @SerializedName("shares")
    private ArrayList<MyShareListBean> myShareListBeanList;
    @SerializedName("tm")
    private String tm;

    public ArrayList<MyShareListBean> getMyShareListBeanList() {
        return myShareListBeanList;
    }

    public void setMyShareListBeanList(ArrayList<MyShareListBean> myShareListBeanList) {
        this.myShareListBeanList = myShareListBeanList;
    }

    public String getTm() {
        return tm;
    }

    public void setTm(String tm) {
        this.tm = tm;
    }
}
