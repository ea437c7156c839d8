/*
 * Minimal applicant record of user id and nickname, both read-only strings left null unless filled
 * from outside.
 */
package com.sf.sfshare.usercenter.bean;

import java.io.Serializable;

/**
 * 申请者信息
 */
public class ApplyUserInfoBean implements Serializable {
	private static final long serialVersionUID = 2485093967L;
	private String userId;
	private String nickName;

	public String getUserId() {
		return userId;
	}

	public String getNickName() {
		return nickName;
	}
}
