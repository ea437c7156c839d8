/*
 * Serializable holder of a community user's three counts, kept as strings; only getters are
 * declared, so nothing in this class sets them.
 */
package com.sf.sfshare.community.bean;

import java.io.Serializable;

/**
 * 社区用户的分享数、粉丝数、关注数
 */
public class CommunityUserParamsBean implements Serializable {
	private static final long serialVersionUID = 1110123275L;
	private String donationNum;
	private String fansNum;
	private String concernNum;

	public String getDonationNum() {
		return donationNum;
	}

	public String getFansNum() {
		return fansNum;
	}

	public String getConcernNum() {
		return concernNum;
	}
}
