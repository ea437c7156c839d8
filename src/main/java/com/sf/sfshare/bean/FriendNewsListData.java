/*
 * ResultData subclass wrapping a list of FriendNewsBean entries that starts empty; addFriendNews
 * appends and ignores null entries.
 */
package com.sf.sfshare.bean;

import com.sf.client.fmk.control.ResultData;

import java.util.ArrayList;

public class FriendNewsListData extends ResultData {
	private ArrayList<FriendNewsBean> friendnewslist =new   ArrayList<FriendNewsBean>();


	
	public void addFriendNews(FriendNewsBean info) {
		if (info != null) {
			friendnewslist.add(info);
		}
	}

	public ArrayList<FriendNewsBean> getFriendnewslist() {
		return friendnewslist;
	}

	/**
	 * Replaces the list object itself, so later addFriendNews calls go into the list passed here.
	 */
	public void setFriendnewslist(ArrayList<FriendNewsBean> friendnewslist) {
		this.friendnewslist = friendnewslist;
	}

	
	
}
