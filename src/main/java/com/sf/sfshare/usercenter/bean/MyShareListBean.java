/*
 * One entry of the user's share list, and the item type used by MyAllShareData, MyShareListData,
 * MyWaitEvaluationData, MyWaitSelectApplicantData and MyWaitSendData. Gson fills the nested share
 * from "shareInfo", the donor from "donator" and the applicants from "applicant", and matches the
 * other fields by name. Here flag and failFlag are ints, unlike the string versions in
 * MyRequestListBean.
 */
package com.sf.sfshare.usercenter.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class MyShareListBean implements Serializable {

    /**
     * Pins the serialized form so stored instances stay readable; changing it or the field types
     * breaks that.
     */
    private static final long serialVersionUID = -1558527579314625418L;
    @SerializedName("shareInfo")
    private ShareInfoBean shareInfoBean;
    @SerializedName("donator")
    private ShareUserInfoBean shareUserInfoBean;
    private String auctionEndTime;
    private String state;
    private int flag;
    /**
     * A missing key decodes to 0, which reads the same as "not a failed auction", so an absent
     * value and a real 0 cannot be told apart.
     */
    private int failFlag; // 0是未流拍 1是流拍
    private String applyId;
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

    public int getFailFlag() {
        return failFlag;
    }

    public void setFailFlag(int failFlag) {
        this.failFlag = failFlag;
    }

    public String getApplyId() {
        return applyId;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public ArrayList<ApplyUserInfoBean> getApplyUserInfoBeanList() {
        return applyUserInfoBeanList;
    }

    public void setApplyUserInfoBeanList(ArrayList<ApplyUserInfoBean> applyUserInfoBeanList) {
        this.applyUserInfoBeanList = applyUserInfoBeanList;
    }
}
