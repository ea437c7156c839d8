/*
 * User shown in the share circle: id, user name, real name and avatar. Only the id and avatar can
 * be changed after creation.
 */
package com.sf.sfshare.bean;

import java.io.Serializable;

/**
 * 分享圈中的用户
 */
public class ShareCircleUserInfo implements Serializable {
	private static final long serialVersionUID = 208100903L;
	private String userid;
	private String username;
	private String true_name;
	private String usr_img;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public String getTrue_name() {
		return true_name;
	}

	public String getUsr_img() {
		return usr_img;
	}

	public void setUsr_img(String usr_img) {
		this.usr_img = usr_img;
	}
}
