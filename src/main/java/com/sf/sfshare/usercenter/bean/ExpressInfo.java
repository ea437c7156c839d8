/*
 * Recipient name and phone plus an address split into province, city, district and street parts,
 * each a read-only string. The class has no method that joins them into one line.
 */
package com.sf.sfshare.usercenter.bean;

import java.io.Serializable;

/**
 * 收货信息
 */
public class ExpressInfo implements Serializable {
	private static final long serialVersionUID = 3616936804L;
	private String name;
	private String tel;
	private String provinceName;
	private String cityName;
	private String districtName;
	private String address;

	public String getName() {
		return name;
	}

	public String getTel() {
		return tel;
	}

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
