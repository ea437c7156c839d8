/*
 * Applicant row with id, nickname, stars, reason and the applicant's ExpressInfo, read through
 * getters. stars is a String, so a star count needs parsing before numeric use.
 */
package com.sf.sfshare.usercenter.bean;

import java.io.Serializable;

/**
 * 申请者列表项
 */
public class ApplyListBean implements Serializable {
	private static final long serialVersionUID = 2500441341L;
	private String userId;
	private String nickName;
	private String stars;
	private String reason;
	private ExpressInfo expressInfo;

	public String getUserId() {
		return userId;
	}

	public String getNickName() {
		return nickName;
	}

	public String getStars() {
		return stars;
	}

	public String getReason() {
		return reason;
	}

	public ExpressInfo getExpressInfo() {
		return expressInfo;
	}
}
