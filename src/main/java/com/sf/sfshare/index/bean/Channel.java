/*
 * Channel record in which name and icon are the only fields with setters, so only those two can
 * change after the object is built; the other five are read-only.
 */
package com.sf.sfshare.index.bean;

import java.io.Serializable;

/**
 * 频道
 */
public class Channel implements Serializable {
	/**
	 * Fixed so that serialized channels stay readable after compatible edits to the class.
	 */
	private static final long serialVersionUID = 1604109921L;
	private String id;
	private String name;
	private String code;
	private String icon;
	private String innerImg;
	private String detailInfo;
	private String introduce;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getInnerImg() {
		return innerImg;
	}

	public String getDetailInfo() {
		return detailInfo;
	}

	public String getIntroduce() {
		return introduce;
	}
}
