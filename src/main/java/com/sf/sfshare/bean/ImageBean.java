/*
 * Read-only holder for one carousel image URL, filled without a setter.
 */
package com.sf.sfshare.bean;

import java.io.Serializable;

/**
 * 轮播图片
 */
public class ImageBean implements Serializable {
	private static final long serialVersionUID = 936982546L;
	private String imageUrl;

	public String getImageUrl() {
		return imageUrl;
	}
}
