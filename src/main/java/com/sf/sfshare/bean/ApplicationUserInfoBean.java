/*
 * Holds an applicant's user name, real name, image and declaration.
 */
package com.sf.sfshare.bean;

import java.io.Serializable;

/**
 * 申请人信息
 */
public class ApplicationUserInfoBean implements Serializable {
	private static final long serialVersionUID = 3583857721L;
	/**
	 * username and declaration have setters only; their values are still carried when the object
	 * is serialized.
	 */
	private String username;
	private String true_name;
	private String usr_img;
	private String declaration;

	public void setUsername(String username) {
		this.username = username;
	}

	public String getTrue_name() {
		return true_name;
	}

	public void setTrue_name(String true_name) {
		this.true_name = true_name;
	}

	public String getUsr_img() {
		return usr_img;
	}

	public void setUsr_img(String usr_img) {
		this.usr_img = usr_img;
	}

	public void setDeclaration(String declaration) {
		this.declaration = declaration;
	}
}
