/*
 * ResultData subclass holding a list of FriendinfoBean entries plus an application count. The list
 * starts empty and addFriendinfo appends to it, skipping null entries.
 */
package com.sf.sfshare.bean;

import com.sf.client.fmk.control.ResultData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 好友列表信息
 * 
 */
public class FriendListData extends ResultData implements Serializable {

	private List<FriendinfoBean> friendinfolist = new ArrayList<FriendinfoBean>();

	private int applicationCount = 0;


	public List<FriendinfoBean> getFriendinfolist() {
		return friendinfolist;
	}

	/**
	 * Replaces the list object itself, so later addFriendinfo calls append to the list passed
	 * here.
	 */
	public void setFriendinfolist(List<FriendinfoBean> friendinfolist) {
		this.friendinfolist = friendinfolist;
	}

	public void addFriendinfo(FriendinfoBean info) {
		if (info != null) {
			friendinfolist.add(info);
		}
	}

	public int getApplicationCount() {
		return applicationCount;
	}

	public void setApplicationCount(int applicationCount) {
		this.applicationCount = applicationCount;
	}
}
