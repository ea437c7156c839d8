/*
 * Read-only image, title and content used when forwarding a share to a third party; the fields
 * have no setters.
 */
package com.sf.sfshare.bean;

import java.io.Serializable;

/**
 * 转发到第三方时的图片、标题、内容
 */
public class ForwardInfoBean implements Serializable {
	private static final long serialVersionUID = 757517231L;
	private String img;
	private String title;
	private String content;

	public String getImg() {
		return img;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
