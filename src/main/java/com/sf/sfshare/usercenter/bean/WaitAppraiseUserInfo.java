/*
 * Nickname and image string of a user still to be rated, both read-only and null until filled from
 * outside.
 */
package com.sf.sfshare.usercenter.bean;

import java.io.Serializable;

/**
 * 待评价的用户
 */
public class WaitAppraiseUserInfo implements Serializable {
	private static final long serialVersionUID = 3577129493L;
	private String nickName;
	private String img;

	public String getNickName() {
		return nickName;
	}

	public String getImg() {
		return img;
	}
}
