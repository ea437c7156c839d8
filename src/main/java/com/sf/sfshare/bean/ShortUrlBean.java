/*
 * Holds the short link read from the url_short key via Gson; renaming the field does not affect
 * parsing.
 */
package com.sf.sfshare.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 新浪短链接接口返回的短链接（url_short）
 */
public class ShortUrlBean implements Serializable {
	private static final long serialVersionUID = 3786050673L;
	@SerializedName("url_short")
	private String shortUrl;

	public String getShortUrl() {
		return shortUrl;
	}
}
