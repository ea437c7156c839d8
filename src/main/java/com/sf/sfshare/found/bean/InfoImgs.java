/*
 * Pairs an image URL with its descriptive text; both are read-only strings that stay null unless
 * set from outside.
 */
package com.sf.sfshare.found.bean;

import java.io.Serializable;

/**
 * 资讯详情中的图片及其说明
 */
public class InfoImgs implements Serializable {
	private static final long serialVersionUID = 1155875338L;
	private String imgUrl;
	private String imgDetail;

	public String getImgUrl() {
		return imgUrl;
	}

	public String getImgDetail() {
		return imgDetail;
	}
}
