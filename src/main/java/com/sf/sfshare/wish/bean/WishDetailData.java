/*
 * Result wrapper holding the one WishBean that WishDetailParse sets on a successful response.
 */
package com.sf.sfshare.wish.bean;

import com.sf.client.fmk.control.ResultData;

/**
 * 心愿详情
 */
public class WishDetailData extends ResultData {
	private WishBean wishBean;

	public WishBean getWishBean() {
		return wishBean;
	}

	public void setWishBean(WishBean wishBean) {
		this.wishBean = wishBean;
	}
}
