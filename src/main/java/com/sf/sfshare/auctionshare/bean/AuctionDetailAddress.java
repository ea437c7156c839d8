/*
 * Holds the province, city and district names and the street address of a bidder's delivery
 * address; it has only getters.
 */
package com.sf.sfshare.auctionshare.bean;

import java.io.Serializable;

/**
 * 竞拍申请人的收货地址
 */
public class AuctionDetailAddress implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized objects readable after the class changes.
	 */
	private static final long serialVersionUID = 2271291587L;
	private String provinceName;
	private String cityName;
	private String districtName;
	private String address;

	public String getProvinceName() {
		return provinceName;
	}

	public String getCityName() {
		return cityName;
	}

	public String getDistrictName() {
		return districtName;
	}

	public String getAddress() {
		return address;
	}
}
