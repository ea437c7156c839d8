/*
 * Detail of one of the user's requests, decoded by Gson: the share under "shareInfo", the donor
 * under "donator" and the applicants under "applicants" into applyListData, with the other fields
 * matched by name. It mirrors MyShareOrAuctionDetailData field for field and adds hasReminded. Its
 * list getter, however, is getApplyListData rather than getApplyList, so code that handles both
 * types cannot share one accessor.
 */
package com.sf.sfshare.usercenter.bean;

import com.google.gson.annotations.SerializedName;
import com.sf.client.fmk.control.ResultData;

import java.util.ArrayList;

public class MyrequestDetailBean extends ResultData{

    @SerializedName("shareInfo")
    private ShareInfoBean shareInfoBean;
    @SerializedName("donator")
    private ShareUserInfoBean shareUserInfoBean;

    /**
     * Gson fills this from "applicants". Because the Java name differs from the key, renaming the
     * field is harmless, but changing the annotation silently breaks decoding and leaves the list
     * null.
     */
    @SerializedName("applicants")
    private ArrayList<ApplyListBean> applyListData;

    private String auctionEndTime;
    private String state;
    private String flag;
    private String waybills;
    /**
     * applyNum and commentNum are counts carried as text. Parse them with Integer.parseInt before
     * any arithmetic, and guard against null or empty values, which would throw
     * NumberFormatException.
     */
    private String applyNum;
    private String commentNum;
    private String auctionBean;

    private String applyState;
    private String isOrder;
    /**
     * Kept as a string like the other state fields; no allowed values are enforced here, and an
     * absent key leaves null.
     */
    private String hasReminded;

    /**
     * Stored as text, unlike the int failFlag in MyShareListBean, so comparisons here must use
     * strings.
     */
    private String failFlag;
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

    public String getWaybills() {
        return waybills;
    }

    public void setWaybills(String waybills) {
        this.waybills = waybills;
    }

    public ArrayList<ApplyListBean> getApplyListData() {
        return applyListData;
    }

    public void setApplyListData(ArrayList<ApplyListBean> applyListData) {
        this.applyListData = applyListData;
    }

    public String getApplyNum() {
        return applyNum;
    }

    public void setApplyNum(String applyNum) {
        this.applyNum = applyNum;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public String getAuctionBean() {
        return auctionBean;
    }

    public void setAuctionBean(String auctionBean) {
        this.auctionBean = auctionBean;
    }

    public String getApplyState() {
        return applyState;
    }

    public void setApplyState(String applyState) {
        this.applyState = applyState;
    }

    public String getIsOrder() {
        return isOrder;
    }

    public void setIsOrder(String isOrder) {
        this.isOrder = isOrder;
    }

    public String getHasReminded() {
        return hasReminded;
    }

    public void setHasReminded(String hasReminded) {
        this.hasReminded = hasReminded;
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
