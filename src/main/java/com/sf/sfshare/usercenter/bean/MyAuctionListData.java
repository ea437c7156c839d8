/*
 * Response wrapper for the auction list: Gson maps the "shares" array to MyAuctionListBean items
 * and "tm" to a string. The getter hands back the stored list itself, so any change a caller makes
 * is seen by every other holder of this object.
 */
package com.sf.sfshare.usercenter.bean;

import com.google.gson.annotations.SerializedName;
import com.sf.client.fmk.control.ResultData;

import java.util.ArrayList;

/**
 * @Description: 我的竞拍list
 */
public class MyAuctionListData extends ResultData {
    @SerializedName("shares")
    private ArrayList<MyAuctionListBean> myAuctionListBeanList;
    @SerializedName("tm")
    private String tm;

    public ArrayList<MyAuctionListBean> getMyAuctionListBeanList() {
        return myAuctionListBeanList;
    }

    public void setMyAuctionListBeanList(ArrayList<MyAuctionListBean> myAuctionListBeanList) {
        this.myAuctionListBeanList = myAuctionListBeanList;
    }

    public String getTm() {
        return tm;
    }

    public void setTm(String tm) {
        this.tm = tm;
    }
}
