/*
 * Holds a delivery-related response decoded by Gson: whether the applicant has ordered, a waybill
 * number, an apply id and tm, plus nested share and applicant objects read from the JSON keys
 * "shareInfo" and "applicantInfo". Each field is set once by Gson or a setter and then read back
 * unchanged.
 */
package com.sf.sfshare.usercenter.bean;

import com.google.gson.annotations.SerializedName;
import com.sf.client.fmk.control.ResultData;

public class DeliveryBean extends ResultData{

    /**
     * This is a string, so compare it against "1" rather than treating it as a boolean; a missing
     * key leaves null, which matches neither "0" nor "1".
     */
    private String hasOrdered;//"0":没下单  "1":下过单
    private String waybill;//运单号
    private String tm;
    private String applyId;
    @SerializedName("shareInfo")
    private ShareInfoBean shareInfoBean;
    @SerializedName("applicantInfo")
    private ApplyListBean applicantInfo;


    public ShareInfoBean getShareInfoBean() {
        return shareInfoBean;
    }

    public void setShareInfoBean(ShareInfoBean shareInfoBean) {
        this.shareInfoBean = shareInfoBean;
    }

    public ApplyListBean getApplicantInfo() {
        return applicantInfo;
    }

    public void setApplicantInfo(ApplyListBean applicantInfo) {
        this.applicantInfo = applicantInfo;
    }

    public String getHasOrdered() {
        return hasOrdered;
    }

    public void setHasOrdered(String hasOrdered) {
        this.hasOrdered = hasOrdered;
    }

    public String getWaybill() {
        return waybill;
    }

    public void setWaybill(String waybill) {
        this.waybill = waybill;
    }

    public String getTm() {
        return tm;
    }

    public void setTm(String tm) {
        this.tm = tm;
    }

    public String getApplyId() {
        return applyId;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }
}
