/*
 * Holds one system message. Only its id, type and content can be changed after loading; title,
 * url, creation time and images stay as loaded.
 */
package com.sf.sfshare.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 系统消息
 */
public class SystemMsgInfoBean implements Serializable {
	private static final long serialVersionUID = 1596426459L;
	private String systemMsgId;
	private String msgType;
	private String title;
	private String content;
	private String url;
	private String createTm;
	/**
	 * getImgs returns this list itself, not a copy, so changes to it change the bean. It may be
	 * null.
	 */
	private ArrayList<String> imgs;

	public String getSystemMsgId() {
		return systemMsgId;
	}

	public void setSystemMsgId(String systemMsgId) {
		this.systemMsgId = systemMsgId;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public String getCreateTm() {
		return createTm;
	}

	public ArrayList<String> getImgs() {
		return imgs;
	}
}
