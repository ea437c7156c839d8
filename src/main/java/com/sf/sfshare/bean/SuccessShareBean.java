/*
 * Groups the data of a successful donation: the sharer's user info, the donation, its
 * applications, extended donor info and a timestamp. Here tm is a long rather than the String
 * timestamps used in other beans of this package. The applications can be replaced wholesale with
 * setApplicationInfos or appended one at a time with addApplicationInfoBean.
 */
package com.sf.sfshare.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 捐得成功与捐出的信息
 * 
 * com.sf.sfshare.bean SuccessShareBean.java Description：捐得成功与捐出的信息实体
 * 
 */

public class SuccessShareBean implements Serializable {
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1012L;
	@SerializedName("tm")
	private long tm;
	private UserInfoBean shareUserInfo;
	private DonationInfoBean donationInfoBean;
	/**
	 * Typed as List, so the setter accepts any List implementation, and it stays null until first
	 * set or first added to.
	 */
	private List<ApplicationInfoBean> applicationInfos;
	private ExtUserInfoBean extDonatorInfo;

	public ExtUserInfoBean getExtDonatorInfo() {
		return extDonatorInfo;
	}

	public void setExtDonatorInfo(ExtUserInfoBean extDonatorInfo) {
		this.extDonatorInfo = extDonatorInfo;
	}

	public long getTm() {
		return tm;
	}

	public void setTm(long tm) {
		this.tm = tm;
	}

	public UserInfoBean getShareUserInfo() {
		return shareUserInfo;
	}

	public void setShareUserInfo(UserInfoBean userInfo) {
		this.shareUserInfo = userInfo;
	}

	public DonationInfoBean getDonationInfoBean() {
		return donationInfoBean;
	}

	public void setDonationInfoBean(DonationInfoBean donationInfoBean) {
		this.donationInfoBean = donationInfoBean;
	}

	public List<ApplicationInfoBean> getApplicationInfos() {
		return applicationInfos;
	}

	public void setApplicationInfos(List<ApplicationInfoBean> applicationInfos) {
		this.applicationInfos = applicationInfos;
	}

	/**
	 * Creates an ArrayList on first use, so adding works on a fresh bean; two calls on a new bean
	 * leave a list of size 2. If a list was set from outside, items go into that same list, so an
	 * unmodifiable list passed to setApplicationInfos would throw UnsupportedOperationException
	 * here.
	 */
	public void addApplicationInfoBean(ApplicationInfoBean applicationInfoBean) {
		if (applicationInfos == null) {
			applicationInfos = new ArrayList<ApplicationInfoBean>();
		}
		applicationInfos.add(applicationInfoBean);
	}

}
