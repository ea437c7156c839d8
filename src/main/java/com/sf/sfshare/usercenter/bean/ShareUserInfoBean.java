/*
 * Sharer's id, nickname and stars, all strings with getters only; stars needs parsing before
 * numeric use.
 */
package com.sf.sfshare.usercenter.bean;

import java.io.Serializable;

/**
 * 分享者信息
 */
public class ShareUserInfoBean implements Serializable {
	private static final long serialVersionUID = 3159039054L;
	private String userId;
	private String nickName;
	private String stars;

	public String getUserId() {
		return userId;
	}

	public String getNickName() {
		return nickName;
	}

	public String getStars() {
		return stars;
	}
}
