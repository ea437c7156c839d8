/*
 * Read-only report record: target key and type, content, report type and reason, time, state and
 * reply, all strings without setters.
 */
package com.sf.sfshare.bean;

import java.io.Serializable;

/**
 * 举报信息
 */
public class ReportInfoBean implements Serializable {
	private static final long serialVersionUID = 992022540L;
	private String _key;
	private String _type;
	private String b_content;
	private String informType;
	private String informReason;
	private String createAt;
	/**
	 * state is text, not a number, so comparisons must use string equality.
	 */
	private String state;
	private String reply;

	public String get_key() {
		return _key;
	}

	public String get_type() {
		return _type;
	}

	public String getB_content() {
		return b_content;
	}

	public String getInformType() {
		return informType;
	}

	public String getInformReason() {
		return informReason;
	}

	public String getCreateAt() {
		return createAt;
	}

	public String getState() {
		return state;
	}

	public String getReply() {
		return reply;
	}
}
