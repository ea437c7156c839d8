/*
 * Read-only sharer profile for channel shares: id, nickname, image, and reputation and stars as
 * text, plus a nested UserLevelDetailBean that may be null.
 */
package com.sf.sfshare.bean;

import java.io.Serializable;

/**
 * 频道分享的分享者信息
 */
public class ShareDonatorInfo implements Serializable {
	private static final long serialVersionUID = 893393155L;
	private String userId;
	private String nickName;
	private String img;
	private String reputation;
	private String stars;
	private UserLevelDetailBean userLevelDetail;

	public String getUserId() {
		return userId;
	}

	public String getNickName() {
		return nickName;
	}

	public String getImg() {
		return img;
	}

	public String getReputation() {
		return reputation;
	}

	public String getStars() {
		return stars;
	}

	public UserLevelDetailBean getUserLevelDetail() {
		return userLevelDetail;
	}
}
