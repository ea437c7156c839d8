/*
 * Holds a display-share user's id, real name and image, with getters only.
 */
package com.sf.sfshare.bean;

import java.io.Serializable;

/**
 * 晒单用户
 */
public class DisplayShaUser implements Serializable {
	private static final long serialVersionUID = 3321949156L;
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
