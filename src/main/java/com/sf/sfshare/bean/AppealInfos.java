/*
 * Holds one appeal: its id, the poster's nickname, the text, a state string and the creation time.
 */
package com.sf.sfshare.bean;

import java.io.Serializable;

/**
 * 申诉信息
 */
public class AppealInfos implements Serializable {
	private static final long serialVersionUID = 820233065L;
	private String id;
	private String nickName;
	private String context;
	private String state;
	/**
	 * The time is kept as the string received; it is not parsed here.
	 */
	private String createTm;

	public String getId() {
		return id;
	}

	public String getNickName() {
		return nickName;
	}

	public String getContext() {
		return context;
	}

	public String getState() {
		return state;
	}

	public String getCreateTm() {
		return createTm;
	}
}
