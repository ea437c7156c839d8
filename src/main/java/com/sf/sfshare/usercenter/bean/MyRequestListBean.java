/*
 * One entry of the user's request list, filled by Gson through MyRequestListData's "shares" array.
 * It carries the same nested share, donor and applicant data as MyAuctionListBean, but flag and
 * failFlag are strings here, and it adds the applyId of the request.
 */
package com.sf.sfshare.usercenter.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class MyRequestListBean implements Serializable{

    /**
     * Fixes the serialized form; altering it or the field types breaks reading back instances that
     * were serialized earlier.
     */
    private static final long serialVersionUID = -2868586015812184951L;

    @SerializedName("shareInfo")
    private ShareInfoBean shareInfoBean;
    @SerializedName("donator")
    private ShareUserInfoBean shareUserInfoBean;
    private String auctionEndTime;
    private String state;
    /**
     * Unlike the int flag in MyShareListBean, this decodes as text, so any test must compare
     * strings.
     */
    @SerializedName("flag")
    private String flag;
    @SerializedName("applicant")
    private ArrayList<ApplyUserInfoBean> applyUserInfoBeanList;
    /**
     * Compare against "1" as a string; a null from a missing key is neither case and needs its own
     * handling.
     */
    private String failFlag; // "0"是未流拍 "1"是流拍
    private String applyId;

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

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public ArrayList<ApplyUserInfoBean> getApplyUserInfoBeanList() {
        return applyUserInfoBeanList;
    }

    public void setApplyUserInfoBeanList(ArrayList<ApplyUserInfoBean> applyUserInfoBeanList) {
        this.applyUserInfoBeanList = applyUserInfoBeanList;
    }

    public String getFailFlag() {
        return failFlag;
    }

    public void setFailFlag(String failFlag) {
        this.failFlag = failFlag;
    }

    public String getApplyId() {
        return applyId;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }
}
