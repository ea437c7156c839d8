/*
 * Holds the same three values as SimpleUserInfo, with the image under userImg. The two classes are
 * unrelated types, so neither can be cast to the other.
 */
package com.sf.sfshare.bean;

import java.io.Serializable;

/**
 * 简要用户信息
 */
public class SimpleUserInfoBean implements Serializable {
	private static final long serialVersionUID = 125320945L;
	private String userId;
	private String nickName;
	private String userImg;

	public String getUserId() {
		return userId;
	}

	public String getNickName() {
		return nickName;
	}

	public String getUserImg() {
		return userImg;
	}
}
