/*
 * Title and URL pair with the same shape as AboutUsBean, with getters and no setters.
 */
package com.sf.sfshare.us.bean;

import java.io.Serializable;

/**
 * 新手指南条目
 */
public class NewnerGuideBean implements Serializable {
	private static final long serialVersionUID = 3218415335L;
	private String title;
	private String url;

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}
