/*
 * Holds the other user's id, name and image string in snake_case fields, each with a matching
 * snake_case getter and no setter.
 */
package com.sf.sfshare.index.bean;

import java.io.Serializable;

/**
 * 通知中的对方用户
 */
public class RelateUserInfo implements Serializable {
	private static final long serialVersionUID = 2803369949L;
	private String userid;
	private String true_name;
	private String usr_img;

	public String getUserid() {
		return userid;
	}

	public String getTrue_name() {
		return true_name;
	}

	public String getUsr_img() {
		return usr_img;
	}
}
