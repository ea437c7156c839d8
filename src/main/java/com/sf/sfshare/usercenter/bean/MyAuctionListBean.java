/*
 * Gson target for one entry in the user's auction list: the nested share under "shareInfo", the
 * donor under "donator" and the applicants under "applicant" (a singular key holding a list), plus
 * end time, state and an integer flag. These items arrive through MyAuctionListData's "shares"
 * array, and the class is Serializable so a whole entry can be passed along.
 */
package com.sf.sfshare.usercenter.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @Description: 我的竞拍list_bean
 */
public class MyAuctionListBean implements Serializable {
    /**
     * Changing this value, or the field types, makes previously serialized instances fail to
     * deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = -2970563334296949492L;
    @SerializedName("shareInfo")
    private ShareInfoBean shareInfoBean;
    @SerializedName("donator")
    private ShareUserInfoBean shareUserInfoBean;
    private String auctionEndTime;
    private String state;
    /**
     * This is an int here, while MyRequestListBean keeps flag as a string; a missing key decodes
     * to 0.
     */
    private int flag;
    @SerializedName("applicant")
    private ArrayList<ApplyUserInfoBean> applyUserInfoBeanList;

    public ShareInfoBean getShareInfoBean() {
        return shareInfoBean;
    }

    public void setShareInfoBean(ShareInfoBean shareInfoBean) {
        this.shareInfoBean = shareInfoBean;
    }

    public ShareUserInfoBean getShareUserInfoBean() {
        return shareUserInfoBean;
    }

    public void setShareUserInfoBean(ShareUserInfoBean shareUserInfoBean) {
        this.shareUserInfoBean = shareUserInfoBean;
    }


    public String getAuctionEndTime() {
        return auctionEndTime;
    }

    public void setAuctionEndTime(String auctionEndTime) {
        this.auctionEndTime = auctionEndTime;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public ArrayList<ApplyUserInfoBean> getApplyUserInfoBeanList() {
        return applyUserInfoBeanList;
    }

    public void setApplyUserInfoBeanList(ArrayList<ApplyUserInfoBean> applyUserInfoBeanList) {
        this.applyUserInfoBeanList = applyUserInfoBeanList;
    }
}
