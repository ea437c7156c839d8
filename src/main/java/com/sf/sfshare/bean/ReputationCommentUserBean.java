/*
 * Read-only reviewer data: nickname, image and a star rating stored as a double, so fractional
 * ratings such as 4.5 are kept.
 */
package com.sf.sfshare.bean;

import java.io.Serializable;

/**
 * 评价人
 */
public class ReputationCommentUserBean implements Serializable {
	private static final long serialVersionUID = 1394344370L;
	private String nickName;
	private String img;
	private double stars;

	public String getNickName() {
		return nickName;
	}

	public String getImg() {
		return img;
	}

	public double getStars() {
		return stars;
	}
}
