/*
 * Profile values returned after saving. Only declaration has a setter, so it alone can change
 * after loading; name, phone, email, image and rank stay as loaded.
 */
package com.sf.sfshare.bean;

import com.sf.client.fmk.control.ResultData;

/**
 * 完善资料后返回的用户信息
 */
public class UploadUserInfoBean extends ResultData {
	private String true_name;
	private String phone;
	private String email;
	private String usr_img;
	private String rank;
	private String declaration;

	public String getTrue_name() {
		return true_name;
	}

	public String getPhone() {
		return phone;
	}

	public String getEmail() {
		return email;
	}

	public String getUsr_img() {
		return usr_img;
	}

	public String getRank() {
		return rank;
	}

	public String getDeclaration() {
		return declaration;
	}

	public void setDeclaration(String declaration) {
		this.declaration = declaration;
	}
}
