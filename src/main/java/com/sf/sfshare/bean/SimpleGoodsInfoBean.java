/*
 * Read-only thumbnail of a share or request on a user page: id, image URL and an integer share
 * type.
 */
package com.sf.sfshare.bean;

import java.io.Serializable;

/**
 * 用户主页中的分享/申请缩略
 */
public class SimpleGoodsInfoBean implements Serializable {
	private static final long serialVersionUID = 2139813164L;
	private String id;
	private String imgUrl;
	private int shareType;

	public String getId() {
		return id;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public int getShareType() {
		return shareType;
	}
}
