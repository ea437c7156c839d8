/*
 * Registration result with the new user's id, names, contact details, avatar, rank, ticket,
 * encrypted value, server and invite code, all strings. Only user_name and encrypt_value can be
 * changed after parsing; the rest are read-only.
 */
package com.sf.sfshare.bean;

import com.sf.client.fmk.control.ResultData;

/**
 * 注册结果
 */
public class RegistBean extends ResultData {
	private String userid;
	private String user_name;
	private String true_name;
	private String phone;
	private String email;
	private String usr_img;
	/**
	 * rank is text here, so numeric comparisons need parsing.
	 */
	private String rank;
	private String ticket;
	private String encrypt_value;
	private String server;
	private String inviteCode;

	public String getUserid() {
		return userid;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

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

	public String getTicket() {
		return ticket;
	}

	public String getEncrypt_value() {
		return encrypt_value;
	}

	public void setEncrypt_value(String encrypt_value) {
		this.encrypt_value = encrypt_value;
	}

	public String getServer() {
		return server;
	}

	public String getInviteCode() {
		return inviteCode;
	}
}
