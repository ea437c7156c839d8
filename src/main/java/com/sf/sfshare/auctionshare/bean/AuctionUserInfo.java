/*
 * Holds the id, nickname and image of a user applying in an auction, with getters only.
 */
package com.sf.sfshare.auctionshare.bean;

import java.io.Serializable;

/**
 * 竞拍申请人的用户信息
 */
public class AuctionUserInfo implements Serializable {
	private static final long serialVersionUID = 1745925545L;
	private String userId;
	private String nickName;
	private String img;

	public String getUserId() {
		return userId;
	}

	public String getNickName() {
		return nickName;
	}

	public String getImg() {
		return img;
	}
}
