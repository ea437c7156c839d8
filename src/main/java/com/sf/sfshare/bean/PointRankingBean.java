/*
 * Row of a points ranking: user id, nickname, user name, image, points, and creation and update
 * times. Every value is stored as a string, so points must be parsed before any numeric
 * comparison.
 */
package com.sf.sfshare.bean;

import java.io.Serializable;

/**
 * 积分排行
 */
public class PointRankingBean implements Serializable {
	private static final long serialVersionUID = 1121835124L;
	private String userId;
	private String nickName;
	private String userName;
	/**
	 * Named user_img, unlike the usr_img fields elsewhere in this package.
	 */
	private String user_img;
	private String point;
	private String createAt;
	private String updateAt;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUser_img() {
		return user_img;
	}

	public void setUser_img(String user_img) {
		this.user_img = user_img;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public void setCreateAt(String createAt) {
		this.createAt = createAt;
	}

	public void setUpdateAt(String updateAt) {
		this.updateAt = updateAt;
	}
}
