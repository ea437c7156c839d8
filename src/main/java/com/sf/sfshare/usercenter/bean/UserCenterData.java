/*
 * Result record for the user-centre counts. It extends ResultData so a parse step can return it
 * through the framework's request callbacks. It carries several integer counters, a RelateToUser
 * link and the user's UserInfoBean. Counters that are never set read as 0, and the two object
 * fields read as null.
 */
package com.sf.sfshare.usercenter.bean;

import com.sf.client.fmk.control.ResultData;
import com.sf.sfshare.bean.UserInfoBean;

import java.io.Serializable;

public class UserCenterData extends ResultData implements Serializable{

	private int applyStarNum;
	private int participateNum;
	private int waitStarNum;
	/**
	 * Null until setRelateToUser is called; the getter returns the stored reference itself rather
	 * than a copy.
	 */
	private RelateToUser relateToUser;
	private int waitToSendNum;
	private UserInfoBean userInfo;
	private int waitShareNum;
	
	public int getParticipateNum() {
		return participateNum;
	}
	public void setParticipateNum(int participateNum) {
		this.participateNum = participateNum;
	}
	public int getWaitStarNum() {
		return waitStarNum;
	}
	public void setWaitStarNum(int waitStarNum) {
		this.waitStarNum = waitStarNum;
	}
	public int getWaitToSendNum() {
		return waitToSendNum;
	}
	public void setWaitToSendNum(int waitToSendNum) {
		this.waitToSendNum = waitToSendNum;
	}
	public RelateToUser getRelateToUser() {
		return relateToUser;
	}
	public void setRelateToUser(RelateToUser relateToUser) {
		this.relateToUser = relateToUser;
	}
	public UserInfoBean getUserInfo() {
		return userInfo;
	}
	public void setUserInfo(UserInfoBean userInfo) {
		this.userInfo = userInfo;
	}
	public int getWaitShareNum() {
		return waitShareNum;
	}
	public void setWaitShareNum(int waitShareNum) {
		this.waitShareNum = waitShareNum;
	}
	public int getApplyStarNum() {
		return applyStarNum;
	}
	public void setApplyStarNum(int applyStarNum) {
		this.applyStarNum = applyStarNum;
	}

}
