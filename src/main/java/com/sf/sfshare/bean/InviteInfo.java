/*
 * Read-only invitation data: a bean amount kept as text, an invite code and content, none of which
 * has a setter.
 */
package com.sf.sfshare.bean;

import java.io.Serializable;

/**
 * 邀请信息
 */
public class InviteInfo implements Serializable {
	private static final long serialVersionUID = 1900526343L;
	private String bean;
	private String inviteCode;
	private String content;

	public String getBean() {
		return bean;
	}

	public String getInviteCode() {
		return inviteCode;
	}

	public String getContent() {
		return content;
	}
}
