/*
 * ResultData subclass carrying a friend flag and a tm string, read through isFriend and getTm and
 * set through setFriend and setTm.
 */
package com.sf.sfshare.bean;

import com.sf.client.fmk.control.ResultData;

public class FriendJudgeData extends ResultData {
	
	private boolean isFriend;
	private String tm;
	
	public boolean isFriend() {
		return isFriend;
	}
	
	public void setFriend(boolean isFriend) {
		this.isFriend = isFriend;
	}
	
	public String getTm() {
		return tm;
	}
	
	public void setTm(String tm) {
		this.tm = tm;
	}
	
}
