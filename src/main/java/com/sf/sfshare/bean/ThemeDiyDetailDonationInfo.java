/*
 * Read-only shared item with its count and time kept as text and a nested DetailAddressBean.
 */
package com.sf.sfshare.bean;

import java.io.Serializable;

/**
 * 主题DIY中的分享信息
 */
public class ThemeDiyDetailDonationInfo implements Serializable {
	private static final long serialVersionUID = 2117540808L;
	private String id;
	private String title;
	private String story;
	private String icon;
	private String state;
	/**
	 * Kept as text; compare it numerically only after parsing, since "10" sorts before "9" as a
	 * string.
	 */
	private String maxAppCount;
	private String createTm;
	/**
	 * Serializing this bean writes the address too, so a non-null DetailAddressBean must be
	 * Serializable or writing throws NotSerializableException.
	 */
	private DetailAddressBean detailAddress;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getStory() {
		return story;
	}

	public String getIcon() {
		return icon;
	}

	public String getState() {
		return state;
	}

	public String getMaxAppCount() {
		return maxAppCount;
	}

	public String getCreateTm() {
		return createTm;
	}

	public DetailAddressBean getDetailAddress() {
		return detailAddress;
	}
}
