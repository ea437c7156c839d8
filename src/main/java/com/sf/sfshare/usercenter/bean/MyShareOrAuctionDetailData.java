/*
 * Detail view of one share or auction, decoded by Gson: the share under "shareInfo", the donor
 * under "donator" and every applicant under "applicants" as ApplyListBean items. The other fields
 * are matched by their own names and are all kept as strings, even counts such as applyNum and
 * commentNum, so callers must parse them before doing arithmetic. MyrequestDetailBean has nearly
 * the same fields, plus hasReminded.
 */
package com.sf.sfshare.usercenter.bean;

import com.google.gson.annotations.SerializedName;
import com.sf.client.fmk.control.ResultData;

import java.util.ArrayList;

public class MyShareOrAuctionDetailData extends ResultData{

    @SerializedName("shareInfo")
    private ShareInfoBean shareInfoBean;
    @SerializedName("donator")
    private ShareUserInfoBean shareUserInfoBean;

    /**
     * The key here is plural, while the list beans use "applicant"; if either side is renamed,
     * this field is silently left null, because Gson skips JSON keys it does not recognize.
     */
    @SerializedName("applicants")
    private ArrayList<ApplyListBean> applyList;

    private String auctionEndTime;
    private String state;
    private String flag;
    private String waybills;
    /**
     * Stored as a string, so a value like "3" must go through Integer.parseInt; a null or
     * non-numeric value throws NumberFormatException there.
     */
    private String applyNum;
    private String commentNum;
    private String auctionBean;

    /**
     * applyState and isOrder are plain strings copied from keys of the same names; no set of
     * allowed values is checked here, so any text the server sends is kept as it is.
     */
    private String applyState;
    private String isOrder;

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

    public ArrayList<ApplyListBean> getApplyList() {
        return applyList;
    }

    public void setApplyList(ArrayList<ApplyListBean> applyList) {
        this.applyList = applyList;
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
