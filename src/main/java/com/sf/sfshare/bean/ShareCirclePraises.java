/*
 * Praise state of a share-circle post: the total count, whether the viewer praised it, and the
 * praising users. All three are settable, and praiseCount is stored independently of the userInfos
 * size, so updating one does not change the other.
 */
package com.sf.sfshare.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 分享圈中的赞
 */
public class ShareCirclePraises implements Serializable {
	private static final long serialVersionUID = 2449914040L;
	private int praiseCount;
	private boolean isPraise;
	private ArrayList<ShareCircleUserInfo> userInfos;

	public int getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(int praiseCount) {
		this.praiseCount = praiseCount;
	}

	public boolean isPraise() {
		return isPraise;
	}

	public void setPraise(boolean isPraise) {
		this.isPraise = isPraise;
	}

	public ArrayList<ShareCircleUserInfo> getUserInfos() {
		return userInfos;
	}

	public void setUserInfos(ArrayList<ShareCircleUserInfo> userInfos) {
		this.userInfos = userInfos;
	}
}
