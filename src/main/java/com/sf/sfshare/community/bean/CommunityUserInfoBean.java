/*
 * Read-only. stars and userType are strings, so numeric use needs parsing first. With no setters,
 * values arrive only through deserialization or reflection.
 */
package com.sf.sfshare.community.bean;

import java.io.Serializable;

/**
 * 社区中的用户信息
 */
public class CommunityUserInfoBean implements Serializable {
	private static final long serialVersionUID = 2896164171L;
	private String userId;
	private String nickName;
	private String img;
	private String stars;
	private String userType;

	public String getUserId() {
		return userId;
	}

	public String getNickName() {
		return nickName;
	}

	public String getImg() {
		return img;
	}

	public String getStars() {
		return stars;
	}

	public String getUserType() {
		return userType;
	}
}
