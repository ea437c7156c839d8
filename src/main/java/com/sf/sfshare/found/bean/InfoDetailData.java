/*
 * Detail record with title, two content parts, time, source, redirect fields, images and an
 * optional ExtraInfoInACT, all read-only; nothing in the class sets a field. isRedirect is held as
 * a String, so any flag arrives as text.
 */
package com.sf.sfshare.found.bean;

import java.io.Serializable;

/**
 * 资讯详情
 */
public class InfoDetailData implements Serializable {
	private static final long serialVersionUID = 3082275042L;
	private String title;
	private String content;
	private String contentAfter;
	private String createTm;
	private String source;
	private String redirectUrl;
	private String isRedirect;
	/**
	 * getImgs hands out this array itself, so a caller's changes to it show in this object too.
	 */
	private String[] imgs;
	private ExtraInfoInACT extraInfoInACT;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getContentAfter() {
		return contentAfter;
	}

	public String getCreateTm() {
		return createTm;
	}

	public String getSource() {
		return source;
	}

	public String getRedirectUrl() {
		return redirectUrl;
	}

	public String getIsRedirect() {
		return isRedirect;
	}

	public String[] getImgs() {
		return imgs;
	}

	public ExtraInfoInACT getExtraInfoInACT() {
		return extraInfoInACT;
	}
}
