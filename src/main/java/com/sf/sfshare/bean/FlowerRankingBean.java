/*
 * Read-only row of a flower ranking: user identity, avatar, rank, flower total, origin and a
 * friend flag.
 */
package com.sf.sfshare.bean;

import java.io.Serializable;

/**
 * 送花排行
 */
public class FlowerRankingBean implements Serializable {
	private static final long serialVersionUID = 872233685L;
	private String userId;
	private String nickName;
	private String userName;
	private String usr_img;
	private int rank;
	/**
	 * flowers is kept as text while rank is an int, so sorting or summing by flowers needs parsing
	 * first.
	 */
	private String flowers;
	private String comeFrom;
	private boolean isFriend;

	public String getUserId() {
		return userId;
	}

	public String getNickName() {
		return nickName;
	}

	public String getUserName() {
		return userName;
	}

	public String getUsr_img() {
		return usr_img;
	}

	public int getRank() {
		return rank;
	}

	public String getFlowers() {
		return flowers;
	}

	public String getComeFrom() {
		return comeFrom;
	}

	public boolean isFriend() {
		return isFriend;
	}
}
