/*
 * Title and URL pair with getters only; both stay null unless filled from outside the class.
 */
package com.sf.sfshare.us.bean;

import java.io.Serializable;

/**
 * 关于我们条目
 */
public class AboutUsBean implements Serializable {
	private static final long serialVersionUID = 1690057923L;
	private String title;
	private String url;

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}
