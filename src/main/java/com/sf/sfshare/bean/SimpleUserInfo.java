/*
 * Read-only user summary: with no setters and no constructor that takes values, userId, nickName
 * and img are filled only by deserialization or reflection.
 */
package com.sf.sfshare.bean;

import java.io.Serializable;

/**
 * 简要用户信息
 */
public class SimpleUserInfo implements Serializable {
	private static final long serialVersionUID = 3239724465L;
	private String userId;
	private String nickName;
	private String img;

	public String getUserId() {
		return userId;
	}

	public String getNickName() {
		return nickName;
	}

	public String getImg() {
		return img;
	}
}
