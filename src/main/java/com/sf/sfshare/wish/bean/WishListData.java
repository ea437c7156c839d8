/*
 * Result wrapper for the WishBean list that WishListParse sets; a "[]" res gives an empty list
 * rather than null.
 */
package com.sf.sfshare.wish.bean;

import com.sf.client.fmk.control.ResultData;
import java.util.ArrayList;

/**
 * 心愿列表
 */
public class WishListData extends ResultData {
	private ArrayList<WishBean> wishBeanList;

	public ArrayList<WishBean> getWishBeanList() {
		return wishBeanList;
	}

	public void setWishBeanList(ArrayList<WishBean> wishBeanList) {
		this.wishBeanList = wishBeanList;
	}
}
