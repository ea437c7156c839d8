/*
 * Read-only channel name, inner image and detail text. With no setters, values arrive only through
 * deserialization or reflection.
 */
package com.sf.sfshare.channel.bean;

import java.io.Serializable;

/**
 * 频道简介信息
 */
public class ChannelIntroInfoBean implements Serializable {
	private static final long serialVersionUID = 269937538L;
	private String name;
	private String innerImg;
	private String detailInfo;

	public String getName() {
		return name;
	}

	public String getInnerImg() {
		return innerImg;
	}

	public String getDetailInfo() {
		return detailInfo;
	}
}
