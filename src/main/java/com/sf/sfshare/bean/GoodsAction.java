/*
 * Holds the counters and flags for one goods item as seen by the current user, read by Gson. The
 * values include donation and request numbers, praises, comments, follow state, flower state and
 * application state. It implements Serializable but not ResultData, and GoodsDetailDataBean holds
 * one as a field. Two getters derive values instead of returning a field: getAppStateInt parses
 * appState, and getRefreshNum picks the larger of two counts.
 */
package com.sf.sfshare.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GoodsAction implements Serializable {
	
	/**
	 * getSerialversionuid returns the literal 1010 instead of reading this field, so both must
	 * change together.
	 */
	private static final long serialVersionUID = 1010l;
	@SerializedName("donation_num")
	private int donationNum;
	@SerializedName("req_num")
	private int reqNum;
	private boolean isPraise;
	private int praiseNum;
	private int userAppCountOneDay;
	private boolean isApplication;
	private int commentNum;
	private boolean isShare;
	private int relationNum; //关注数量
	private boolean isRelation; //是否已关注，TRUE:已关注,FALSE:未关注
	private boolean canSendFlower;
	private boolean alreadySendFlower;
	private String tm;
	/**
	 * Kept as a String exactly as parsed. Use getAppStateInt for numeric comparisons against the
	 * codes listed here.
	 */
	private String appState;//申请	状态0-没有用户申请/没有替代方案，1-有用户申请或接受替代方案（10分钟免回收商免审核），2-被申请用户接受替代方案（被申请用户2小时免回收商免审核），3-已选定申请用户，4-申请成功，5-已赠送，6-申请被拒绝，7-即将分享，8-未能申请
	private int appSuccessNum;//申请成功用户数量
	private int donationCount;
	private boolean viewDonator;// 中奖列表是否可以看 TRUE 可看 false 不可看(互相关注了)
	private String templateId;
	private boolean reqRedirectStatus;
	private String reqPutUrl;
	private int reputation;

	public int getReputation() {
		return reputation;
	}

	public void setReputation(int reputation) {
		this.reputation = reputation;
	}
	
	public int getUserAppCountOneDay() {
		return userAppCountOneDay;
	}

	public void setUserAppCountOneDay(int userAppCountOneDay) {
		this.userAppCountOneDay = userAppCountOneDay;
	}

	public String getTemplateId() {
		return templateId;
	}

	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}

	public boolean getReqRedirectStatus() {
		return reqRedirectStatus;
	}

	public void setReqRedirectStatus(boolean reqRedirectStatus) {
		this.reqRedirectStatus = reqRedirectStatus;
	}

	public String getReqPutUrl() {
		return reqPutUrl;
	}

	public void setReqPutUrl(String reqPutUrl) {
		this.reqPutUrl = reqPutUrl;
	}

	public String getAppState() {
		return appState;
	}

    public int getAppStateInt() {
        // A value of 0 is returned when parsing fails, which is the same as the "no applicant"
        // code, so callers cannot tell a bad value from state 0.
        int apsInt=0;
        try {
            // Integer.parseInt accepts only an optional sign and digits. "5" gives 5, while null,
            // "" or " 3" throw NumberFormatException, which is printed and yields 0.
            apsInt=Integer.parseInt(appState);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return apsInt;
    }

    public void setAppState(String appState) {
		this.appState = appState;
	}

	public static long getSerialversionuid() {
		// Returns the same number as serialVersionUID without reading it.
		return 1010;
	}

	public int getDonationNum() {
		return donationNum;
	}

	public void setDonationNum(int donationNum) {
		this.donationNum = donationNum;
	}

	public int getReqNum() {
		return reqNum;
	}

	public void setReqNum(int reqNum) {
		this.reqNum = reqNum;
	}

	public int getRefreshNum() {
		// Returns the larger of the donation and request counts. For example, donationNum 3 and
		// reqNum 7 give 7, and two zeros give 0.
		return Math.max(donationNum, reqNum);
	}

	public boolean isPraise() {
		return isPraise;
	}

	public void setPraise(boolean isPraise) {
		this.isPraise = isPraise;
	}

	public int getPraiseNum() {
		return praiseNum;
	}

	public void setPraiseNum(int praiseNum) {
		this.praiseNum = praiseNum;
	}

	public boolean isApplication() {
		return isApplication;
	}

	public void setApplication(boolean isApplication) {
		this.isApplication = isApplication;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	public boolean isShare() {
		return isShare;
	}

	public void setShare(boolean isShare) {
		this.isShare = isShare;
	}

	public int getRelationNum() {
		return relationNum;
	}

	public void setRelationNum(int relationNum) {
		this.relationNum = relationNum;
	}

	public boolean isRelation() {
		return isRelation;
	}

	public void setRelation(boolean isRelation) {
		this.isRelation = isRelation;
	}

	public boolean isCanSendFlower() {
		return canSendFlower;
	}

	public void setCanSendFlower(boolean canSendFlower) {
		this.canSendFlower = canSendFlower;
	}

	public boolean isAlreadySendFlower() {
		return alreadySendFlower;
	}

	public void setAlreadySendFlower(boolean alreadySendFlower) {
		this.alreadySendFlower = alreadySendFlower;
	}

	public String getTm() {
		return tm;
	}

	public void setTm(String tm) {
		this.tm = tm;
	}

	public int getDonationCount() {
		return donationCount;
	}

	public void setDonationCount(int donationCount) {
		this.donationCount = donationCount;
	}


	public int getAppSuccessNum() {
		return appSuccessNum;
	}

	public void setAppSuccessNum(int appSuccessNum) {
		this.appSuccessNum = appSuccessNum;
	}

	public boolean isViewDonator() {
		return viewDonator;
	}

	public void setViewDonator(boolean viewDonator) {
		this.viewDonator = viewDonator;
	}
}
