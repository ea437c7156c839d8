/*
 * One home-feed item. It pairs a tm string with the goods entry, the donator, the share relation
 * and the extended donator info, each parsed by Gson from a JSON key that differs from the field
 * name. HomeDataBean keeps a list of these items. The class only stores and returns values.
 */
package com.sf.sfshare.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 首页初根据tm获取的数据bean
 * 
 */
public class HomeShareBean implements Serializable {
	private static final long serialVersionUID = 349699769251223370L;

	@SerializedName("tm")
	private String tm;
	@SerializedName("donationInfo")
	private HomeGoodsInfoBean homeGoodsInfo;
	@SerializedName("donatorInfo")
	private UserInfoBean userInfoBean;
	@SerializedName("relateToSHA")
	private RelateToShareBean relateToShareBean;
	@SerializedName("extDonatorInfo")
	private ExtUserInfoBean extUserInfoBean;
	/**
	 * Has no annotation, so Gson's default naming matches only a JSON key named "applicantInfo".
	 */
	private ApplicationUserInfoBean applicantInfo;

	public String getTm() {
		return tm;
	}

	public void setTm(String tm) {
		this.tm = tm;
	}

	public HomeGoodsInfoBean getHomeGoodsInfo() {
		return homeGoodsInfo;
	}

	public void setHomeGoodsInfo(HomeGoodsInfoBean homeGoodsInfo) {
		this.homeGoodsInfo = homeGoodsInfo;
	}

	public UserInfoBean getUserInfoBean() {
		return userInfoBean;
	}

	public void setUserInfoBean(UserInfoBean userInfoBean) {
		this.userInfoBean = userInfoBean;
	}

	public RelateToShareBean getRelateToShareBean() {
		return relateToShareBean;
	}

	public void setRelateToShareBean(RelateToShareBean relateToShareBean) {
		this.relateToShareBean = relateToShareBean;
	}

	public ExtUserInfoBean getExtUserInfoBean() {
		return extUserInfoBean;
	}

	public void setExtUserInfoBean(ExtUserInfoBean extUserInfoBean) {
		this.extUserInfoBean = extUserInfoBean;
	}

	public ApplicationUserInfoBean getApplicantInfo() {
		return applicantInfo;
	}

	public void setApplicantInfo(ApplicationUserInfoBean applicantInfo) {
		this.applicantInfo = applicantInfo;
	}

}
