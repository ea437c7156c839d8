/*
 * One Serializable row of ranking data whose fields are all strings with plain getters and
 * setters; values that look numeric are not parsed here, so any conversion falls to the caller.
 */
package com.sf.sfshare.index.bean;

import java.io.Serializable;

public class RankData implements Serializable{

	private String userId;
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	private String usr_img;
	private String nickName;
	private String fromCity;
	private String userCount;
	private String isFriend;
	/**
	 * Kept as text, so comparing two ranks as strings orders them lexically: "10" sorts before "9"
	 * unless the caller parses them first.
	 */
	private String rank;
	private String level;
	public String getUsr_img() {
		return usr_img;
	}
	public void setUsr_img(String usr_img) {
		this.usr_img = usr_img;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getFromCity() {
		return fromCity;
	}
	public void setFromCity(String fromCity) {
		this.fromCity = fromCity;
	}
	public String getUserCount() {
		return userCount;
	}
	public void setUserCount(String userCount) {
		this.userCount = userCount;
	}
	public String getIsFriend() {
		return isFriend;
	}
	public void setIsFriend(String isFriend) {
		this.isFriend = isFriend;
	}
	public String getRank() {
		return rank;
	}
	public void setRank(String rank) {
		this.rank = rank;
	}
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	
}
