/*
 * Holds one auction application: its id, phone, a flag string and the nested delivery address.
 */
package com.sf.sfshare.auctionshare.bean;

import java.io.Serializable;

/**
 * 竞拍申请信息（收货地址、电话）
 */
public class AuctionapplyInfo implements Serializable {
	private static final long serialVersionUID = 303045618L;
	private String id;
	private String phone;
	private String flag;
	/**
	 * Nested AuctionDetailAddress; it may be null if the data has none.
	 */
	private AuctionDetailAddress detailAddress;

	public String getId() {
		return id;
	}

	public String getPhone() {
		return phone;
	}

	public String getFlag() {
		return flag;
	}

	public AuctionDetailAddress getDetailAddress() {
		return detailAddress;
	}
}
