/*
 * Holds one application to an auction as parsed data: the applicant's user info, the application
 * details and plain string fields. Every scalar value is a string, numeric ones included, so
 * readers convert them. The list adapters compare isClosest with "1" to pick the winning row and
 * parse recommendValue as a float.
 */
package com.sf.sfshare.auctionshare.bean;

public class ApplyBean {
	

	private AuctionUserInfo userInfo ;
	private AuctionapplyInfo applyInfo ;
	/**
	 * Winner flag as text: "1" marks the closest bid, and any other value marks a losing one.
	 */
	private String isClosest;
	private String createTm;
	private String applyReason;
	private String doneSHANum;
	private String point;
	/**
	 * Numeric text; the completion adapter truncates it to a whole number for display.
	 */
	private String recommendValue;
	private String auctionBean;
	private String storeId;
	private String storeName;
	
	public String getApplyReason() {
		return applyReason;
	}

	public void setApplyReason(String applyReason) {
		this.applyReason = applyReason;
	}

	public String getDoneSHANum() {
		return doneSHANum;
	}

	public void setDoneSHANum(String doneSHANum) {
		this.doneSHANum = doneSHANum;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getRecommendValue() {
		return recommendValue;
	}

	public void setRecommendValue(String recommendValue) {
		this.recommendValue = recommendValue;
	}

	public String getAuctionBean() {
		return auctionBean;
	}

	public void setAuctionBean(String auctionBean) {
		this.auctionBean = auctionBean;
	}

	public AuctionUserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(AuctionUserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public AuctionapplyInfo getApplyInfo() {
		return applyInfo;
	}

	public void setApplyInfo(AuctionapplyInfo applyInfo) {
		this.applyInfo = applyInfo;
	}

	public String getIsClosest() {
		return isClosest;
	}

	public void setIsClosest(String isClosest) {
		this.isClosest = isClosest;
	}

	public String getCreateTm() {
		return createTm;
	}

	public void setCreateTm(String createTm) {
		this.createTm = createTm;
	}

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}
}
